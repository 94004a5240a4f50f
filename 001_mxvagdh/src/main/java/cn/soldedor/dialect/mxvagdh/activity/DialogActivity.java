/*
 * Lists dialog chapters and, when one is chosen, switches to a paged view with one page of
 * sentences per dialog item. A star on each page saves or removes the current item in the
 * gdh_dialog table. The screen has two modes. In list mode listView is visible; in pagination mode
 * showDialogPages adds a new ViewPager to paginationView, and the back button or back key removes
 * it and shows the list again. Sentence pronunciation goes through playSound, which plays a cached
 * file, starts a NetworkTask with command 1 whose result onRequestSuccess saves and plays, or streams
 * the sound. pages, currentPage and loadTask are package-visible so the static helpers can set
 * them.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.adapter.DialogListAdapter;
import cn.soldedor.dialect.mxvagdh.adapter.DialogPagerAdapter;
import cn.soldedor.dialect.mxvagdh.adapter.SentenceListAdapter;
import cn.soldedor.dialect.mxvagdh.app.AppPrefs;
import cn.soldedor.dialect.mxvagdh.app.MyImageView;
import cn.soldedor.dialect.mxvagdh.model.DialogChapter;
import cn.soldedor.dialect.mxvagdh.model.DialogItem;
import cn.soldedor.dialect.mxvagdh.util.AudioPlayer;
import cn.soldedor.dialect.mxvagdh.util.DictData;
import cn.soldedor.dialect.mxvagdh.util.NetworkTask;
import cn.soldedor.dialect.mxvagdh.util.SoundCallback;
import cn.soldedor.dialect.mxvagdh.util.SqlHelper;
import cn.soldedor.dialect.mxvagdh.util.TaskListener;
import cn.soldedor.dialect.mxvagdh.util.ToastHelper;
import cn.soldedor.dialect.mxvagdh.util.UrlSigner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogActivity extends Activity implements OnClickListener, SoundCallback, TaskListener {

  /** 视图标题文字 */
  TextView titleText;
  /** 返回按钮 */
  ImageView backButton;
  /** 列表视图 */
  ListView listView;
  /** 列表适配器 */
  DialogListAdapter chapterAdapter;
  /** 分页视图 */
  LinearLayout paginationView;
  /** 分页索引文字 */
  TextView pageIndexText;
  /** 收藏视图 */
  MyImageView starView;
  /** 分页器 */
  ViewPager pager;
  /** 分页适配器 */
  DialogPagerAdapter pagerAdapter;
  /** 对话条目列表 */
  List pages;
  /** 页总数 */
  int pageCount;
  /** 当前页索引 */
  int currentPage;
  /** 等待视图 **/
  View waitView;
  /** 等待提示 **/
  TextView waitTips;
  /** 引导视图 */
  View guideView;
  /** 加载异步任务 */
  NetworkTask loadTask = null;

  /**
   * 显示选中章节的对话分页
   * 
   * @param activity 对话视图
   * @param chapter 选中的章节
   */
  static void showDialogPages(DialogActivity activity, DialogChapter chapter) {
    // A null chapter, or a chapter with no items, leaves the screen in list mode with nothing
    // changed.
    if (chapter != null) {
      activity.pages = DictData.getDialogItems(chapter);
      if (activity.pages != null && activity.pages.size() > 0) {
        activity.pageCount = activity.pages.size();
        // The index text starts at page 1 of pageCount, matching the currentPage of 0 set below.
        activity.pageIndexText.setText("1 / " + activity.pageCount);
        // 每个对话生成一页
        List views = new ArrayList<>();
        for (int i = 0; i < activity.pages.size(); i++) {
          DialogItem item = (DialogItem) activity.pages.get(i);
          // Each dialog item gets its own inflated page, sentence adapter and click listener, and
          // the listener is given that page's adapter.
          View view = View.inflate(activity, R.layout.paginationpage, null);
          ListView pageList = (ListView) view.findViewById(R.id.pagination_page_list);
          SentenceListAdapter adapter = new SentenceListAdapter(activity);
          pageList.setAdapter(adapter);
          pageList.setOnItemClickListener(new SentenceItemClickListener(activity, adapter));
          adapter.setData(item.getSentences());
          views.add(view);
        }
        // 检查首页收藏状态
        activity.currentPage = 0;
        // The star shows whether the first item is saved. Saved rows are keyed by parentId and
        // dialogId. setHighlighted stores that state for onClick to toggle.
        DialogItem item = (DialogItem) activity.pages.get(activity.currentPage);
        boolean result = SqlHelper.exists("dictcn_gdh.ddb",
          "SELECT * FROM gdh_dialog WHERE parentId = ? and dialogId = ?",
          new String[] { item.getParentId(), item.getDialogId() });
        if (result) {
          activity.starView.setImageResource(R.drawable.star02);
        } else {
          activity.starView.setImageResource(R.drawable.star01);
        }
        activity.starView.setHighlighted(result);
        // 安装分页器
        activity.pager = new ViewPager(activity);
        activity.pager.setOnPageChangeListener(new DialogPageChangeListener(activity));
        activity.pagerAdapter = new DialogPagerAdapter();
        activity.pager.setAdapter(activity.pagerAdapter);
        // The page views are handed to the adapter only after it has been attached to the pager.
        activity.pagerAdapter.setPages(views);
        // 切换到分页模式
        activity.paginationView.addView(activity.pager);
        activity.paginationView.setVisibility(View.VISIBLE);
        activity.titleText.setText(chapter.getName());
        activity.backButton.setVisibility(View.VISIBLE);
        activity.listView.setVisibility(View.GONE);
        // 多页时显示一次引导帮助
        if (AppPrefs.getInstance().shouldShowDialogGuide() && activity.pages.size() > 1) {
          activity.guideView.setVisibility(View.VISIBLE);
          AppPrefs.getInstance().markDialogGuideShown();
        }
      }
    }
  }

  /**
   * 播放发音
   * 
   * @param activity 对话视图
   * @param word 发音标识
   */
  static void playSound(DialogActivity activity, String word) {
    // 如果启用缓存，则先从缓存读取
    if (new File(DictData.sdcard() + "/.dialect.gdh//sound").exists()) {
      String file = DictData.sdcard() + "/.dialect.gdh//sound/" + word + ".mp3";
      if (new File(file).exists()) {
        AudioPlayer.playFile(file, activity);
      } else {
        // 请求发音接口，然后存储在缓存并播放发音
        if (activity.loadTask != null) {
          activity.loadTask.cancel(true);
          activity.loadTask = null;
        }
        if (activity.waitView.getVisibility() == View.INVISIBLE) {
          activity.waitView.setVisibility(View.VISIBLE);
        }
        activity.waitTips.setText(R.string.sound_requesting);
        activity.loadTask = new NetworkTask(activity, 1, new Object[] { word });
        activity.loadTask.execute(UrlSigner.getSoundUrl(word));
      }
    } else {
      // 未启用缓存，直接在线播放发音
      AudioPlayer.playUrl(UrlSigner.getSoundUrl(word), activity);
    }
  }

  /**
   * 隐藏等待视图
   */
  private void hideWait() {
    if (waitView.getVisibility() == View.VISIBLE) {
      waitView.setVisibility(View.INVISIBLE);
      waitTips.setText(null);
    }
  }

  /**
   * 任务请求失败
   * 
   * @param error 错误代码
   * @param cmd 请求命令
   */
  @Override
  public final void onRequestFailed(int error, int cmd) {
    // Clearing the task reference lets the next request or onResume start without cancelling a
    // finished task. Only a failed sound request (command 1) shows a toast.
    loadTask = null;
    hideWait();
    // 发音数据请求失败
    if (cmd == 1) {
      ToastHelper.show(getApplicationContext(), R.string.sound_fail);
    }
  }

  /**
   * 任务请求完成时执行的动作
   * 
   * @param result 请求返回的数据
   * @param cmd 请求命令
   */
  @Override
  public final void onRequestSuccess(ByteArrayOutputStream result, int cmd, Object[] tags) {
    // tags[0] is the word given to playSound. An empty word skips saving, and a null file from
    // saveSound skips playback.
    loadTask = null;
    hideWait();
    // 发音数据响应
    if (cmd == 1) {
      // 生成声音文件名称
      String word = (String) tags[0];
      if (word == null || "".equals(word)) {
        return;
      }
      String file = DictData.saveSound(word, result);
      // 播放发音
      if (file != null) {
        AudioPlayer.playFile(file, this);
      }
    }
  }

  /**
   * 音频开始播放时执行的动作
   */
  @Override
  public final void onSoundStart() {

  }

  /**
   * 音频播放完成时执行的动作
   * 
   * @param file 音频文件名称
   */
  @Override
  public final void onSoundComplete(String file) {
    // 删除临时文件
    File tmp = new File(file);
    // deleteOnExit only schedules removal for when the virtual machine terminates, so the cached
    // file stays available to playSound until then.
    tmp.deleteOnExit();
  }

  /**
   * 音频播放停止时执行的动作
   */
  @Override
  public final void onSoundStop() {

  }

  /**
   * Sets up list mode. The chapter list gets its data immediately, while the pagination, star and
   * guide views are only prepared here and are shown later by showDialogPages.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    setContentView(R.layout.dialog);
    // 获取等待框控件
    waitView = findViewById(R.id.requstingWaitView);
    waitTips = (TextView) findViewById(R.id.requstingWaitTips);
    // 获取视图标题控件
    titleText = (TextView) findViewById(R.id.dialogTitleText);
    // 返回按钮
    backButton = (ImageView) findViewById(R.id.dialogBackBtn);
    backButton.setOnClickListener(this);
    // 获取分页栏视图
    paginationView = (LinearLayout) findViewById(R.id.dialogPaginationView);
    // 设置分页栏背景
    // Tiles the bitmap in both directions as the pagination area's background.
    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.daily_content_bg);
    BitmapDrawable bd = new BitmapDrawable(bitmap);
    bd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
    bd.setDither(true);
    paginationView.setBackgroundDrawable(bd);
    // 获取列表视图设置监听器，并安装列表适配器
    listView = (ListView) findViewById(R.id.dialogListView);
    // Chapters are loaded synchronously. Choosing one goes through DialogItemClickListener, which
    // receives this activity.
    listView.setOnItemClickListener(new DialogItemClickListener(this));
    chapterAdapter = new DialogListAdapter(this);
    listView.setAdapter(chapterAdapter);
    // 设置数据
    chapterAdapter.setData(DictData.getDialogChapters());
    // 获取分页视图索引文字
    pageIndexText = (TextView) findViewById(R.id.paginationTitle_text);
    // 获取分页视图收藏标志控件
    starView = (MyImageView) findViewById(R.id.paginationTitle_image);
    starView.setOnClickListener(this);
    // 获取引导视图
    guideView = findViewById(R.id.dialog_guideView);
    // The guide overlay gets its own click listener, built with this activity.
    guideView.setOnClickListener(new DialogCloseClickListener(this));
  }

  /**
   * 点击事件处理
   * 
   * @param v 被点击的控件
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.paginationTitle_image: // 收藏视图点击
        // 如果收藏，则取消收藏
        if (starView.isHighlighted()) {
          starView.setImageResource(R.drawable.star01);
          ToastHelper.show(getApplicationContext(), R.string.uncollected);
          // 删除收藏记录
          DialogItem item = (DialogItem) pages.get(currentPage);
          SqlHelper.execute("dictcn_gdh.ddb",
            "DELETE FROM gdh_dialog WHERE parentId = ? and dialogId = ?",
            new String[] { item.getParentId(), item.getDialogId() });
        } else {
          // 否则，收藏
          starView.setImageResource(R.drawable.star02);
          ToastHelper.show(getApplicationContext(), R.string.collected);
          // 插入一条收藏记录
          DialogItem item = (DialogItem) pages.get(currentPage);
          SqlHelper.execute("dictcn_gdh.ddb",
            "INSERT INTO gdh_dialog(parentId,dialogId,parentName,fileName) VALUES(?,?,?,?)", new Object[] {
              item.getParentId(), item.getDialogId(), item.getParentName(), item.getFileName() });
        }
        // The flag is flipped only after the table has changed, so the next tap takes the opposite
        // branch.
        starView.setHighlighted(!starView.isHighlighted());
        break;
      case R.id.dialogBackBtn: // 分页模式下，返回列表
        // 停止加载页面数据
        if (waitView.getVisibility() == View.VISIBLE) {
          waitView.setVisibility(View.INVISIBLE);
          waitTips.setText(null);
          if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
          }
        }
        // 恢复到列表模式
        paginationView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Removing the pager lets the next showDialogPages add a fresh one in its place.
        paginationView.removeView(pager);
        titleText.setText(R.string.dialog_title_text);
        backButton.setVisibility(View.GONE);
        break;
      default: // 其它什么也不做
        break;
    }
  }

  /**
   * 按键按下事件
   * 
   * @param keyCode 按键代码
   * @param event 按键事件
   * @return 是否相应了按键
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The guide check does not return, so the same press continues to the branches below. The
      // guide is only shown in pagination mode, so that press also leaves pagination unless the
      // wait view is showing.
      if (guideView.getVisibility() == View.VISIBLE) {
        guideView.setVisibility(View.GONE);
        AppPrefs.getInstance().markDialogGuideShown();
      }
      // The order is: cancel a pending download first, then leave pagination mode, and only in
      // list mode ask whether to quit.
      if (waitView.getVisibility() == View.VISIBLE) {
        waitView.setVisibility(View.INVISIBLE);
        waitTips.setText(null);
        // 停止加载页面数据
        if (loadTask != null) {
          loadTask.cancel(true);
          loadTask = null;
        }
      } else if (paginationView.getVisibility() == View.VISIBLE) {
        // 恢复到列表模式
        paginationView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        paginationView.removeView(pager);
        titleText.setText(R.string.dialog_title_text);
        backButton.setVisibility(View.GONE);
      } else {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.tips));
        dialog.setMessage(getString(R.string.quit_confirmation));
        // The OK button goes to DialogQuitOkListener and the cancel button to
        // DialogDismissListener.
        dialog.setButton(getString(R.string.ok), new DialogQuitOkListener(this));
        dialog.setButton2(getString(R.string.cancel), new DialogDismissListener(this));
        dialog.show();
      }
    } else {
      // Keys other than back get the default Activity handling and its result.
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  /**
   * 暂停
   */
  @Override
  protected void onPause() {
    super.onPause();
    com.analytics.agent.UsageTracker.onPause(this);
  }

  /**
   * 恢复
   */
  @Override
  protected void onResume() {
    super.onResume();
    com.analytics.agent.UsageTracker.onResume(this);
    // 停止加载任务
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
    // 记录进入访问
    loadTask = new NetworkTask(this, 3);
    loadTask.execute(UrlSigner.buildStatUrl("D/PHONE/AND/GDH/DIALOG/START"));
    // 如果在分段页面，设置收藏状态
    if (paginationView.getVisibility() == View.VISIBLE) {
      // 检查收藏
      DialogItem item = (DialogItem) pages.get(currentPage);
      boolean result = SqlHelper.exists("dictcn_gdh.ddb",
        "SELECT * FROM gdh_dialog WHERE parentId = ? and dialogId = ?",
        new String[] { item.getParentId(), item.getDialogId() });
      // 如果收藏则更新标识
      if (result) {
        starView.setImageResource(R.drawable.star02);
      } else { // 否则取消标识
        starView.setImageResource(R.drawable.star01);
      }
      starView.setHighlighted(result);
    }
  }
}
