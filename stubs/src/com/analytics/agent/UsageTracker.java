// Stand-in for the outside usage-analytics library the activities call; no registry serves it.
// It records nothing remotely: it only logs which screen was resumed or paused.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class UsageTracker {
  public static void onResume(Context context) {
    Log.d("UsageTracker", "resume " + context.getClass().getSimpleName());
  }

  public static void onPause(Context context) {
    Log.d("UsageTracker", "pause " + context.getClass().getSimpleName());
  }
}
