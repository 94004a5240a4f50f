/*
 * Shows one day's quiz entry with three answer options and lets the user pick an option, see
 * whether it matches the stored answer, play the entry's pronunciation and toggle a saved record
 * of the entry. onCreate builds a day key from the current date, loads the entry through DictData
 * and wires the clickable views to onClick. Pronunciation is played from a cached file when one
 * exists. Otherwise a NetworkTask with command 1 fetches it, and onRequestSuccess saves the bytes and
 * plays them, while the SoundCallback methods drive the button animation. onResume cancels any
 * running task, sends a visit log request with command 3 and reloads the saved state from the
 * gdh_daily table.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.model.DailyContent;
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
import java.util.Calendar;

public class DailyActivity extends Activity implements OnClickListener, SoundCallback, TaskListener {
  /** 装载任务 */
  private NetworkTask loadTask = null;
  /** 发音按钮 **/
  private ImageView soundView;
  /** 已收藏按钮 **/
  private ImageView collectView;
  /** 选项A勾选 **/
  private ImageView selectA;
  /** 选项A内容 **/
  private TextView  textA;
  /** 选项A结果 **/
  private ImageView rightA;
  /** 选项B勾选 **/
  private ImageView selectB;
  /** 选项B内容 **/
  private TextView  textB;
  /** 选项B结果 **/
  private ImageView rightB;
  /** 选项C勾选 **/
  private ImageView selectC;
  /** 选项C内容 **/
  private TextView  textC;
  /** 选项C结果 **/
  private ImageView rightC;
  /** 等待视图 **/
  private View waitView;
  /** 等待提示 **/
  private TextView waitTips;
  /** 每日一练内容 **/
  private DailyContent daily;
  /** 是否已收藏 **/
  private boolean collected;
  /** 动画 **/
  AnimationDrawable soundAnimation;

  /**
   * 隐藏等待视图
   */
  private void hideWait() {
    // Only acts while the wait view is visible, so calling it again after the view is hidden does
    // nothing; both request callbacks rely on this.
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
    // Clearing the reference means a later sound click or onResume does not try to cancel a task
    // that has already ended. Only command 1 (sound) shows a failure toast; a failed command 3 log
    // request is silent.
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
    // tags[0] is the sound id passed in when onClick created the task. It names the saved file,
    // and an empty id skips both saving and playback.
    loadTask = null;
    hideWait();
    // 发音数据响应
    if (cmd == 1) {
      // 生成声音文件名称
      String word = (String) tags[0];
      if (word == null || "".equals(word)) {
        return;
      }
      // A null return from saveSound means nothing was written, so playback is skipped.
      String file = DictData.saveSound(word, result);
      // 播放发音
      if (file != null) {
        AudioPlayer.playFile(file, this);
      }
    }
  }

  /**
   * 音频播放完成时执行的动作
   * 
   * @param file 音频文件名称
   */
  @Override
  public final void onSoundComplete(String file) {
    // 停止播放
    if (soundAnimation != null) {
      // The animation only exists after onSoundStart has run, so the null check covers a
      // completion that arrives without a start.
      soundAnimation.stop();
    }
    soundView.setBackgroundResource(R.drawable.sound01);
    // 删除临时文件
    File tmp = new File(file);
    // deleteOnExit only schedules removal for when the virtual machine terminates, so the file
    // remains for the cache check in onClick until then.
    tmp.deleteOnExit();
  }

  /**
   * 音频开始播放时执行的动作
   */
  @Override
  public final void onSoundStart() {
    // The animation drawable must be installed as the background before getBackground can return
    // it. The cast requires daily_sound to be an animation resource.
    soundView.setBackgroundResource(R.drawable.daily_sound);
    soundAnimation = (AnimationDrawable) soundView.getBackground();
    soundAnimation.start();
  }

  /**
   * 音频播放停止时执行的动作
   */
  @Override
  public final void onSoundStop() {
    // 停止播放
    if (soundAnimation != null) {
      soundAnimation.stop();
    }
    soundView.setBackgroundResource(R.drawable.sound01);
  }

  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Makes the hardware volume keys adjust the media stream while this screen is in front.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    setContentView(R.layout.daily);
    // 初始化
    waitView = findViewById(R.id.requstingWaitView);
    waitTips = (TextView) findViewById(R.id.requstingWaitTips);
    // 设置内容视图背景
    View view = findViewById(R.id.dailyContentView);
    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.daily_content_bg);
    BitmapDrawable bd = new BitmapDrawable(bitmap);
    // Repeats the bitmap in both directions instead of stretching it over the content view.
    bd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
    bd.setDither(true);
    view.setBackgroundDrawable(bd);
    // 获取今天日期
    Calendar cal = Calendar.getInstance();
    int year = cal.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based, so one is added to get the calendar month.
    int month = cal.get(Calendar.MONTH) + 1; // 取月份
    int day = cal.get(Calendar.DAY_OF_MONTH);
    String today = String.valueOf(year);
    // Pads month and day to two digits so today is always eight characters: year, then month, then
    // day. For example, month 3 appends "03" and day 15 appends "15".
    if (month < 10) {
      today = today + "0" + month;
    } else {
      today = today + month;
    }
    if (day < 10) {
      today = today + "0" + day;
    } else {
      today = today + day;
    }
    // 获取每日一练
    daily = DictData.getDaily(today.substring(4));
    // 设置日期
    TextView title = (TextView) findViewById(R.id.dailyTitleText);
    // Parsing the padded parts again removes leading zeros for the title, so "03" is shown as 3.
    month = Integer.parseInt(today.substring(4, 6));
    day = Integer.parseInt(today.substring(6));
    title.setText(month + " \u6708 " + day + " \u65e5");
    // 发音按钮
    soundView = (ImageView) findViewById(R.id.daily_soundIv);
    soundView.setOnClickListener(this);
    // 收藏按钮
    collectView = (ImageView) findViewById(R.id.dailyCollect_Iv);
    collectView.setOnClickListener(this);
    // 选项A勾选框
    selectA = (ImageView) findViewById(R.id.ansA_selectIV);
    textA = (TextView) findViewById(R.id.ansA_text);
    rightA = (ImageView) findViewById(R.id.ansA_rightIV);
    // Result marks stay hidden until an option is chosen in onClick.
    rightA.setVisibility(View.INVISIBLE);
    // 选项B勾选框
    selectB = (ImageView) findViewById(R.id.ansB_selectIV);
    textB = (TextView) findViewById(R.id.ansB_text);
    rightB = (ImageView) findViewById(R.id.ansB_rightIV);
    rightB.setVisibility(View.INVISIBLE);
    // 选项C勾选框
    selectC = (ImageView) findViewById(R.id.ansC_selectIV);
    textC = (TextView) findViewById(R.id.ansC_text);
    rightC = (ImageView) findViewById(R.id.ansC_rightIV);
    rightC.setVisibility(View.INVISIBLE);
    // 发音视图
    view = findViewById(R.id.dailySoundView);
    // A tap on the surrounding sound area is forwarded to soundView through performClick in
    // onClick, so both taps use the same playback code.
    view.setOnClickListener(this);
    // 选项A视图
    view = findViewById(R.id.ansAView);
    view.setOnClickListener(this);
    // Each option row gets a touch listener as well as the click listener; the three rows use
    // three different listener classes.
    view.setOnTouchListener(new DailyPressTouchListener(this, view));
    // 选项B视图
    view = findViewById(R.id.ansBView);
    view.setOnClickListener(this);
    view.setOnTouchListener(new DailyTabTouchListener(this, view));
    // 选项C视图
    view = findViewById(R.id.ansCView);
    view.setOnClickListener(this);
    view.setOnTouchListener(new DailyItemTouchListener(this, view));
    // 初始化选项
    textA.setText(daily.getOptionA().substring(daily.getOptionA().indexOf('=') + 1));
    textB.setText(daily.getOptionB().substring(daily.getOptionB().indexOf('=') + 1));
    textC.setText(daily.getOptionC().substring(daily.getOptionC().indexOf('=') + 1));
  }

  /**
   * 点击事件
   * 
   * @param v 被点击的视图
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dailySoundView: // 发音按钮
        soundView.performClick();
        break;
      case R.id.daily_soundIv:
        // With no sound id, nothing is played or requested.
        String soundName = daily.getSoundName();
        if (soundName == null || soundName.length() == 0) {
          return;
        }
        // 如果启用缓存，则先从缓存读取
        File soundDir = new File(DictData.sdcard() + "/.dialect.gdh//sound");
        // Whether the cache directory exists decides the mode. If it exists, a cached mp3 named by
        // the id is played directly or fetched and saved. If it does not, the signed URL is
        // streamed without saving.
        if (soundDir.exists()) {
          String file = DictData.sdcard() + "/.dialect.gdh//sound/" + soundName + ".mp3";
          // 优先从缓存声音文件播放
          File f = new File(file);
          if (f.exists()) {
            AudioPlayer.playFile(file, this);
            return;
          }
          // 否则请求发音接口，然后存储在缓存并播放发音
          if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
          }
          if (waitView.getVisibility() == View.INVISIBLE) {
            waitView.setVisibility(View.VISIBLE);
          }
          waitTips.setText(R.string.sound_requesting);
          // Command 1 and the id in tags tell onRequestSuccess to save and play the result. The break
          // skips the streaming path below.
          loadTask = new NetworkTask(this, 1, new Object[] { soundName });
          loadTask.execute(UrlSigner.getSoundUrl(soundName));
          break;
        }
        // 未启用缓存，直接在线播放发音
        AudioPlayer.playUrl(UrlSigner.getSoundUrl(soundName), this);
        break;
      case R.id.dailyCollect_Iv: // 收藏
        // collected is loaded in onResume. The image, toast and table row change together, and the
        // flag is flipped afterwards.
        if (collected) { // 取消收藏
          collectView.setImageResource(R.drawable.uncollected);
          ToastHelper.show(getApplicationContext(), R.string.uncollected);
          // Saved rows are keyed by the entry's date, so every row with that date is removed.
          SqlHelper.execute("dictcn_gdh.ddb", "DELETE FROM gdh_daily WHERE gdh_date = ?",
            new String[] { daily.getDate() });
        } else { // 收藏
          collectView.setImageResource(R.drawable.collected);
          ToastHelper.show(getApplicationContext(), R.string.collected);
          // Stores the date together with the full content, so a saved row holds the entry text
          // itself.
          SqlHelper.execute("dictcn_gdh.ddb", "INSERT INTO gdh_daily(gdh_date,gdh_content) VALUES(?,?)", new Object[] {
            daily.getDate(), daily.getContent() });
        }
        collected = !collected;
        break;
      case R.id.ansAView:
        // choose02 marks the picked option and the other two are reset to choose01. Only the
        // picked row's mark is shown: right when its letter equals getAnswer, wrong otherwise.
        selectA.setImageResource(R.drawable.choose02);
        selectB.setImageResource(R.drawable.choose01);
        selectC.setImageResource(R.drawable.choose01);
        if ("A".equals(daily.getAnswer())) {
          rightA.setImageResource(R.drawable.right);
        } else {
          rightA.setImageResource(R.drawable.wrong);
        }
        rightA.setVisibility(View.VISIBLE);
        rightB.setVisibility(View.INVISIBLE);
        rightC.setVisibility(View.INVISIBLE);
        break;
      case R.id.ansBView:
        selectA.setImageResource(R.drawable.choose01);
        selectB.setImageResource(R.drawable.choose02);
        selectC.setImageResource(R.drawable.choose01);
        if ("B".equals(daily.getAnswer())) {
          rightB.setImageResource(R.drawable.right);
        } else {
          rightB.setImageResource(R.drawable.wrong);
        }
        rightA.setVisibility(View.INVISIBLE);
        rightB.setVisibility(View.VISIBLE);
        rightC.setVisibility(View.INVISIBLE);
        break;
      case R.id.ansCView:
        selectA.setImageResource(R.drawable.choose01);
        selectB.setImageResource(R.drawable.choose01);
        selectC.setImageResource(R.drawable.choose02);
        if ("C".equals(daily.getAnswer())) {
          rightC.setImageResource(R.drawable.right);
        } else {
          rightC.setImageResource(R.drawable.wrong);
        }
        rightA.setVisibility(View.INVISIBLE);
        rightB.setVisibility(View.INVISIBLE);
        rightC.setVisibility(View.VISIBLE);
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
    // Returning true reports the back key as consumed.
    boolean result = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back first dismisses the wait view and cancels a pending sound request. Only when no wait
      // view is showing does it ask whether to quit.
      if (waitView.getVisibility() == View.VISIBLE) {
        waitView.setVisibility(View.INVISIBLE);
        waitTips.setText(null);
        // 停止加载页面数据
        if (loadTask != null) {
          loadTask.cancel(true);
          loadTask = null;
        }
      } else {
        // The OK button goes to QuitOkListener and the cancel button to DailyDismissListener.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.tips));
        dialog.setMessage(getString(R.string.quit_confirmation));
        dialog.setButton(getString(R.string.ok), new QuitOkListener(this));
        dialog.setButton2(getString(R.string.cancel), new DailyDismissListener(this));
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
    loadTask.execute(UrlSigner.buildStatUrl("D/PHONE/AND/GDH/DAILY/START"));
    // 检查是否为收藏
    if (SqlHelper.queryCount("dictcn_gdh.ddb", "SELECT * FROM gdh_daily WHERE gdh_date = ?",
      new String[] { daily.getDate() }) > 0) {
      collectView.setImageResource(R.drawable.collected);
      collected = true;
    } else {
      collectView.setImageResource(R.drawable.uncollected);
      collected = false;
    }
  }
}
