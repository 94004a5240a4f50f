// Stand-in for the outside debug-log library the app calls; no registry serves it.
// It only keeps the application context and writes through android.util.Log.
package com.common.log;

import android.content.Context;
import android.util.Log;

public class DebugLog {
  private static Context context;

  public static void init(Context ctx) {
    context = ctx.getApplicationContext();
    Log.d("DebugLog", "init " + context.getPackageName());
  }
}
