/*
 * Shows the app's main screen: four tab activities inside a TabHost, with custom tab icons and a
 * highlight image that slides under the selected icon. It also runs several background
 * NetworkTasks that report back through onRequestSuccess and onRequestFailed, identified by an
 * integer task ID: 1 is the update check, 2 is feedback, 3 is the start statistic, 4 is the cid
 * fetch and 5 is activation. IDs 1 and 2 share the updateTask field, so starting either one
 * cancels the other. A successful cid fetch is what starts the activation request. The wait
 * overlay is shown for user-started requests and hidden when any request ends.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.app.AppPrefs;
import cn.soldedor.dialect.mxvagdh.app.DictApplication;
import cn.soldedor.dialect.mxvagdh.parser.CidParser;
import cn.soldedor.dialect.mxvagdh.util.AppVersion;
import cn.soldedor.dialect.mxvagdh.util.NetworkChecker;
import cn.soldedor.dialect.mxvagdh.util.NetworkTask;
import cn.soldedor.dialect.mxvagdh.util.ResponseParser;
import cn.soldedor.dialect.mxvagdh.util.StreamReader;
import cn.soldedor.dialect.mxvagdh.util.TaskListener;
import cn.soldedor.dialect.mxvagdh.util.ToastHelper;
import cn.soldedor.dialect.mxvagdh.util.UpdateParser;
import cn.soldedor.dialect.mxvagdh.util.UrlSigner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MainActivity extends TabActivity implements View.OnClickListener, TaskListener {

  /**
   * Holds the TabHost of this TabActivity. It is set in onCreate and used by createTabSpec, so
   * tabs can only be built after that assignment.
   */
  TabHost tabHost;

  private RelativeLayout rootLayout;

  /**
   * Containers for the four tab icons. The placeholder highlight is first added to one of them,
   * then replaced by a view in rootLayout.
   */
  private RelativeLayout tabPanel1, tabPanel2, tabPanel3, tabPanel4;

  ImageView tabIcon1, tabIcon2, tabIcon3, tabIcon4;

  private View waitView;

  private TextView waitTipsView;

  private ImageView indicatorView;

  private int indicatorWidth;

  private int indicatorHeight;

  /**
   * X position of the sliding highlight in rootLayout coordinates. It is set once, when the
   * highlight is attached, and every later offset is measured from it.
   */
  private int indicatorStartX;

  /**
   * Current translation of the highlight from indicatorStartX. It becomes the start point of the
   * next animation so the slide continues from where the last one ended.
   */
  private int indicatorOffsetX;

  private Intent dailyIntent;

  private Intent dialogIntent;

  private Intent vocabularyIntent;

  private Intent collectIntent;

  /**
   * Starts as an index from 1 to 4 that picks the panel for the placeholder in onCreate. onCreate
   * then replaces it with the matching R.id.tab view ID, which onClick compares against.
   */
  int selectedTabId = 1;

  /**
   * Becomes true after the first tab click, once the placeholder highlight has been swapped for
   * the movable one.
   */
  private boolean tabsPrepared = false;

  NetworkTask updateTask = null;

  private NetworkTask startTask = null;

  private NetworkTask activateTask = null;

  private NetworkTask cidTask = null;

  private final MessageHandler messageHandler = new MessageHandler(this);

  /**
   * Builds one tab whose label and icon come from resources and whose content is the given
   * activity intent.
   */
  private TabHost.TabSpec createTabSpec(String tag, int labelId, int iconId, Intent intent) {
    TabHost.TabSpec spec = tabHost.newTabSpec(tag);
    spec.setIndicator(getString(labelId), getResources().getDrawable(iconId));
    spec.setContent(intent);
    return spec;
  }

  /**
   * Clears the tips text only when the overlay was actually visible, so extra calls after a
   * request ends do nothing.
   */
  private void hideWaitView() {
    if (waitView.getVisibility() == View.VISIBLE) {
      waitView.setVisibility(View.INVISIBLE);
      waitTipsView.setText(null);
    }
  }

  /**
   * Shows the overlay if it is hidden and always replaces the tips text, so a second request
   * changes the message without toggling visibility.
   */
  private void showWaitMessage(int resId) {
    if (waitView.getVisibility() == View.INVISIBLE) {
      waitView.setVisibility(View.VISIBLE);
    }
    waitTipsView.setText(resId);
  }

  /**
   * Swaps the placeholder highlight for a movable one. It must run after layout, because the
   * placeholder's width, height and position are read from the laid-out view; this is why it is
   * called on the first click and not in onCreate.
   */
  private void attachIndicator(RelativeLayout parent) {
    ImageView iconView = (ImageView) parent.findViewWithTag("first");

    // 指针的宽高即选中图标的宽高
    indicatorWidth = iconView.getWidth();
    indicatorHeight = iconView.getHeight();

    // Adding the icon's position inside its panel to the panel's own position turns panel
    // coordinates into coordinates of the panel's parent. The new view then sits exactly over the
    // placeholder.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(indicatorWidth,
        indicatorHeight);

    // 获取图标相对于父容器的坐标
    params.leftMargin = iconView.getLeft() + ((RelativeLayout) iconView.getParent()).getLeft();
    params.topMargin = iconView.getTop() + ((RelativeLayout) iconView.getParent()).getTop();

    // 设置指针的初始坐标(相对于根容器)
    indicatorStartX = iconView.getLeft() + ((RelativeLayout) iconView.getParent()).getLeft();

    // 创建指针
    ImageView moveIndicator = new ImageView(this);
    // The "move" tag is how onClick finds this view again in rootLayout.
    moveIndicator.setTag("move");
    moveIndicator.setImageResource(R.drawable.topbar_select);
    moveIndicator.setPadding(1, 0, 1, 0);
    rootLayout.addView(moveIndicator, params);

    // 移除iconview
    parent.removeView(iconView);
  }

  /**
   * 显示更新内容对话框
   */
  static void showUpdateDialog(MainActivity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(activity.getString(R.string.update_content));
    String label = "";
    try {
      label = StreamReader.readString(activity.getAssets().open("update.txt"));
      label = label.replace("@version", AppVersion.getVersionName());
    } catch (Exception e) {
    }
    AlertDialog updateDialog = builder.create();

    View v = View.inflate(activity, R.layout.setting_help, null);
    ((TextView) v.findViewById(R.id.help_lable)).setText(label);
    updateDialog.setView(v, 0, 0, 0, 0);
    // Confirming the dialog is reported to the activity's messageHandler.
    updateDialog.setButton(activity.getString(R.string.ok), new UpdateConfirmListener(activity.messageHandler));
    updateDialog.show();
  }

  /**
   * The update content has loaded (message 0): shows it.
   */
  final void onDataLoaded() {
    showUpdateDialog(this);
  }

  /**
   * 发送反馈
   */
  static void sendFeedback(MainActivity activity, String feedback, String contact) {
    if (activity.updateTask != null) {
      activity.updateTask.cancel(true);
      activity.updateTask = null;
    }
    activity.showWaitMessage(R.string.send_feedback_ing);
    activity.updateTask = new NetworkTask(activity, 2);
    activity.updateTask.execute(UrlSigner.buildFeedbackUrl(feedback, contact));
  }

  /**
   * 检查是否有更新
   */
  private void checkUpdate(String action) {
    // The cancel-then-create order keeps at most one task in updateTask. The action string is
    // passed as the task's extras so onRequestSuccess can tell a menu check from an automatic one.
    // Only the "menu" action shows the wait overlay.
    boolean downloading = AppPrefs.getInstance().isDownloading();
    // Nothing is requested while an update package is being downloaded.
    if (!downloading) {
      if (updateTask != null) {
        updateTask.cancel(true);
        updateTask = null;
      }
      if ("menu".equals(action)) {
        showWaitMessage(R.string.checking_update);
      }
      updateTask = new NetworkTask(this, 1, new Object[]{action});
      updateTask.execute("http://client.updates.example/check.php?type=gdh&version="
          + AppVersion.getVersionCode() + "&cid=" + AppPrefs.getInstance().getSavedCid());
    }
  }

  @Override
  public final void onRequestFailed(int errorCode, int taskID) {
    hideWaitView();

    if (taskID == 1) {
      updateTask = null;
    } else if (taskID == 2) {
      updateTask = null;
    } else if (taskID == 3) {
      startTask = null;
    } else if (taskID == 4) {
      cidTask = null;
    } else if (taskID == 5) {
      activateTask = null;
    }
  }

  /** Compares dot-separated version names part by part, digits by their value, else as text. */
  private static int compareVersions(String a, String b) {
    String[] x = a.split("\\."), y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
      int c = p.matches("\\d{1,9}") && q.matches("\\d{1,9}") ? Integer.parseInt(p) - Integer.parseInt(q) : p.compareTo(q);
      if (c != 0) {
        return c;
      }
    }
    return 0;
  }

  @Override
  public final void onRequestSuccess(ByteArrayOutputStream result, int taskID, Object[] extras) {
    hideWaitView();
    if (taskID == 1) {
      updateTask = null;
      UpdateParser parser = new UpdateParser();
      parser.parse(result.toString());
      String version = parser.getVersion();
      String myVersion = AppVersion.getVersionName();
      // Newer compares the version names part by part, numbers as numbers, so 1.10 is after 1.9.
      if (version != null && compareVersions(version, myVersion) > 0) {
        Message msg = new Message();
        msg.what = 1;
        // handleMessage is called directly, so message 1 is handled synchronously on this thread
        // and is not queued.
        messageHandler.handleMessage(msg);
      } else {
        // extras[0] is the action given to checkUpdate. Only a check started from the menu reports
        // "no update", so the automatic check stays silent.
        if ("menu".equals(extras[0])) {
          ToastHelper.show(this, R.string.system_no_update);
        }
      }
    } else if (taskID == 2) {
      updateTask = null;
      hideWaitView();
      // The response's "status" value counts as success when it equals "OK", ignoring case and
      // surrounding spaces.
      String status = ResponseParser.getValue(result.toString(), "status");
      if ("OK".equalsIgnoreCase(status.trim())) {
        ToastHelper.show(this, R.string.send_feedback_success);
      } else {
        ToastHelper.show(this, R.string.send_feedback_fail);
      }
    } else if (taskID == 3) {
      startTask = null;
    } else if (taskID == 4) {
      cidTask = null;
      CidParser parser = new CidParser();
      // The cid is saved only when parsing succeeds and yields a value. Saving it means onCreate
      // skips the fetch on later launches, and activation is requested only in this branch.
      if (parser.parse(result.toString())) {
        if (parser.getCid() != null) {
          AppPrefs.getInstance().setCid(parser.getCid());
          // 发送激活
          if (activateTask != null) {
            activateTask.cancel(true);
            activateTask = null;
          }
          activateTask = new NetworkTask(this, 5);
          activateTask.execute(UrlSigner.buildStatUrl("D/PHONE/AND/GDH/ACTIVATE"));
        }
      }
    } else if (taskID == 5) {
      activateTask = null;
    }
  }

  @Override
  public void onClick(View v) {
    // The placeholder is attached for the tab selected in onCreate, and it happens only once. By
    // this time layout has finished, so sizes are known.
    if (!tabsPrepared) {
      switch (selectedTabId) {
        case R.id.tab1:
          attachIndicator(tabPanel1);
          break;
        case R.id.tab2:
          attachIndicator(tabPanel2);
          break;
        case R.id.tab3:
          attachIndicator(tabPanel3);
          break;
        case R.id.tab4:
          attachIndicator(tabPanel4);
          break;
      }
      tabsPrepared = true;
    }

    ImageView moveIndicator = (ImageView) rootLayout.findViewWithTag("move");
    int endXOffset = 0;
    boolean needAnim = false;
    switch (v.getId()) {
      case R.id.tab1:
        if (selectedTabId != R.id.tab1) {
          // Target left edge is the icon's center minus half the highlight width. For example,
          // with the icon's panel at x=300, the icon at 0 inside it, icon width 40 and highlight
          // width 40, the target is 300 + 20 − 20 = 300.
          endXOffset = (tabIcon1.getLeft() + ((RelativeLayout) tabIcon1.getParent()).getLeft())
              + tabIcon1.getWidth() / 2 - indicatorWidth / 2;
          selectedTabId = R.id.tab1;
          needAnim = true;
        }
        break;
      case R.id.tab2:
        if (selectedTabId != R.id.tab2) {
          endXOffset = (tabIcon2.getLeft() + ((RelativeLayout) tabIcon2.getParent()).getLeft())
              + tabIcon2.getWidth() / 2 - indicatorWidth / 2;
          selectedTabId = R.id.tab2;
          needAnim = true;
        }
        break;
      case R.id.tab3:
        if (selectedTabId != R.id.tab3) {
          endXOffset = (tabIcon3.getLeft() + ((RelativeLayout) tabIcon3.getParent()).getLeft())
              + tabIcon3.getWidth() / 2 - indicatorWidth / 2;
          selectedTabId = R.id.tab3;
          needAnim = true;
        }
        break;
      case R.id.tab4:
        if (selectedTabId != R.id.tab4) {
          endXOffset = (tabIcon4.getLeft() + ((RelativeLayout) tabIcon4.getParent()).getLeft())
              + tabIcon4.getWidth() / 2 - indicatorWidth / 2;
          selectedTabId = R.id.tab4;
          needAnim = true;
        }
        break;
    }
    // Clicking the tab that is already selected leaves needAnim false, so nothing moves.
    if (needAnim) {
      // 目标 - 原点坐标偏移
      TranslateAnimation anim = new TranslateAnimation(indicatorOffsetX, endXOffset
          - indicatorStartX, 0.0F, 0.0F);
      // 保存本次的坐标偏移
      indicatorOffsetX = endXOffset - indicatorStartX;
      anim.setDuration(200);
      anim.setFillAfter(true);

      moveIndicator.bringToFront();
      moveIndicator.startAnimation(anim);
      anim.setAnimationListener(new AnimationEndListener(this));
    }
  }

  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.main);

    // 没有 cid 时先获取
    if (AppPrefs.getInstance().getSavedCid() == null) {
      if (cidTask != null) {
        cidTask.cancel(true);
        cidTask = null;
      }
      cidTask = new NetworkTask(this, 4);
      cidTask.execute("http://client.accounts.example/getcid.php?ref=e");
    }

    dailyIntent = new Intent(this, DailyActivity.class);
    dialogIntent = new Intent(this, DialogActivity.class);
    vocabularyIntent = new Intent(this, VocabularyActivity.class);
    collectIntent = new Intent(this, CollectActivity.class);

    tabHost = getTabHost();
    tabHost.addTab(createTabSpec("tab_tag_daily", R.string.daily, R.drawable.radio_daily,
        dailyIntent));
    tabHost.addTab(createTabSpec("tab_tag_dialog", R.string.dialog, R.drawable.radio_dialog,
        dialogIntent));
    tabHost.addTab(createTabSpec("tab_tag_vocabulary", R.string.vocabulary,
        R.drawable.radio_vocabulary, vocabularyIntent));
    tabHost.addTab(createTabSpec("tab_tag_collect", R.string.collect,
        R.drawable.radio_collect, collectIntent));

    waitView = findViewById(R.id.requstingWaitView);
    waitTipsView = (TextView) findViewById(R.id.requstingWaitTips);

    rootLayout = (RelativeLayout) findViewById(R.id.root);

    tabPanel1 = (RelativeLayout) findViewById(R.id.layout1);
    tabPanel2 = (RelativeLayout) findViewById(R.id.layout2);
    tabPanel3 = (RelativeLayout) findViewById(R.id.layout3);
    tabPanel4 = (RelativeLayout) findViewById(R.id.layout4);

    tabIcon1 = (ImageView) findViewById(R.id.tab1);
    tabIcon1.setOnClickListener(this);

    tabIcon2 = (ImageView) findViewById(R.id.tab2);
    tabIcon2.setOnClickListener(this);

    tabIcon3 = (ImageView) findViewById(R.id.tab3);
    tabIcon3.setOnClickListener(this);

    tabIcon4 = (ImageView) findViewById(R.id.tab4);
    tabIcon4.setOnClickListener(this);

    RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The placeholder is centered in its panel, and attachIndicator later copies its measured size
    // and position.
    tipParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

    indicatorView = new ImageView(this);
    indicatorView.setTag("first");
    indicatorView.setImageResource(R.drawable.topbar_select);
    switch (selectedTabId) {
      case 1:
        tabPanel1.addView(indicatorView, tipParams);
        selectedTabId = R.id.tab1;
        break;
      case 2:
        tabPanel2.addView(indicatorView, tipParams);
        selectedTabId = R.id.tab2;
        break;
      case 3:
        tabPanel3.addView(indicatorView, tipParams);
        selectedTabId = R.id.tab3;
        break;
      case 4:
        tabPanel4.addView(indicatorView, tipParams);
        selectedTabId = R.id.tab4;
        break;
    }

    AppPrefs prefs = AppPrefs.getInstance();
    long preTimeStamp = prefs.getLastUpdateCheck();
    // A stored value of -1 means no check has happened yet, and that first check runs without
    // testing the network. After that, a check runs only once 43200000 ms (12 hours) have passed
    // and a network is available. The timestamp is saved before the request, so a failed check is
    // not retried until the next interval.
    if (preTimeStamp == -1L) {
      prefs.setLastUpdateCheck(System.currentTimeMillis());
      checkUpdate("");
    } else if (preTimeStamp + 43200000L < System.currentTimeMillis()) {
      if (NetworkChecker.isNetworkAvailable()) {
        prefs.setLastUpdateCheck(System.currentTimeMillis());
        checkUpdate("");
      }
    }

    // fire the network task to collect the start times.
    if (startTask != null) {
      startTask.cancel(true);
      startTask = null;
    }
    // The start statistic is sent on every creation and its reply is not used.
    startTask = new NetworkTask(this, 3);
    startTask.execute(UrlSigner.buildStatUrl("D/PHONE/AND/GDH/START"));

    // Registers this activity with the application object.
    DictApplication.getInstance().addActivity(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning true enables the menu, but its items are added in onPrepareOptionsMenu.
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent kEvent) {
    return super.onKeyDown(keyCode, kEvent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.home_update:
        checkUpdate("menu");
        break;

      case R.id.home_share:
        String message = "";
        try {
          // If the referrence.txt asset cannot be read, an empty text is shared.
          message = StreamReader.readString(getAssets().open("referrence.txt"));
        } catch (IOException e) {

        }
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/plain");
        it.putExtra(Intent.EXTRA_SUBJECT, "分享");
        it.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(it, getString(R.string.tell_friend_method)));
        break;

      case R.id.home_feedback:
        AlertDialog.Builder feedbackBuilder = new AlertDialog.Builder(this);
        feedbackBuilder.setTitle(R.string.set_feedback);
        final AlertDialog feedbackDialog = feedbackBuilder.create();

        View fbV = View.inflate(this, R.layout.feedback, null);
        final EditText fbET = (EditText) fbV.findViewById(R.id.feedbackET);
        final EditText contactET = (EditText) fbV.findViewById(R.id.contactET);

        Button bt_submit = (Button) fbV.findViewById(R.id.feedback_submit);
        // The submit and cancel listeners receive the dialog and the input fields, so they can
        // read the text and close the dialog themselves.
        bt_submit.setOnClickListener(new FeedbackSubmitListener(this, fbET, contactET, feedbackDialog));
        Button bt_cancel = (Button) fbV.findViewById(R.id.feedback_cancel);
        bt_cancel.setOnClickListener(new FeedbackCancelListener(this, feedbackDialog));

        feedbackDialog.setView(fbV, 0, 0, 0, 0);
        feedbackDialog.show();
        break;

      case R.id.home_about:
        String title = getString(R.string.set_about);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        String label = "";
        try {
          // As in showUpdateDialog, a read failure leaves the label empty, and "@version" is
          // replaced with the version name.
          label = StreamReader.readString(getAssets().open("about.txt"));
          label = label.replace("@version", AppVersion.getVersionName());
        } catch (Exception e) {
        }
        final AlertDialog aboutDialog = builder.create();

        View v = View.inflate(this, R.layout.setting_help, null);
        TextView helpLabelView = (TextView) v.findViewById(R.id.help_lable);
        helpLabelView.setText(label);

        final TextView dictLinkTV = (TextView) v.findViewById(R.id.dictTextView);
        dictLinkTV.setOnClickListener(new DictLinkListener(this));

        final TextView fyLinkTV = (TextView) v.findViewById(R.id.fyTextView);
        fyLinkTV.setOnClickListener(new FyLinkListener(this));
        aboutDialog.setView(v, 0, 0, 0, 0);
        aboutDialog.show();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with the tracker call in onResume so each visible period is reported.
    com.analytics.agent.UsageTracker.onPause(this);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Clearing and inflating again each time the menu opens prevents duplicate items.
    menu.clear();
    getMenuInflater().inflate(R.menu.home_menu, menu);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onResume() {
    super.onResume();
    com.analytics.agent.UsageTracker.onResume(this);
  }
}
