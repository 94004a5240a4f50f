/*
 * Shows the user's saved favorites (daily sentences, vocabulary, example sentences and dialogs)
 * and lets each be opened, played and saved or removed. reloadCollectList builds the expandable
 * list's groups from database queries, and the static show* methods, each given the activity, fill
 * one detail panel, hide the list and show the back button. Only one detail panel is meant to be
 * visible at a time, so onClick, onKeyDown and onResume pick their action by testing which panel
 * is visible. Star toggles write straight to dictcn_gdh.ddb and flip the star view's highlight
 * flag, which later taps read as the saved state. Missing sound files are fetched by a NetworkTask
 * whose result comes back through the TaskListener callbacks.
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
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.app.MyImageView;
import cn.soldedor.dialect.mxvagdh.adapter.CollectExpandableAdapter;
import cn.soldedor.dialect.mxvagdh.adapter.DialogContentAdapter;
import cn.soldedor.dialect.mxvagdh.adapter.DialogPagerAdapter;
import cn.soldedor.dialect.mxvagdh.adapter.MultipleCollectAdapter;
import cn.soldedor.dialect.mxvagdh.bean.CategoryGroup;
import cn.soldedor.dialect.mxvagdh.model.DailyContent;
import cn.soldedor.dialect.mxvagdh.model.DialogItem;
import cn.soldedor.dialect.mxvagdh.model.VocabularyItem;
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
import java.util.HashMap;
import java.util.List;

public class CollectActivity extends Activity implements OnClickListener,
		SoundCallback, TaskListener {

	/**
	 * Notice for an empty favorites list; reloadCollectList shows it only when none of the four
	 * queries returns rows.
	 */
	private View noCollectView;
	/**
	 * Progress overlay shown while a sound download runs; it is switched between VISIBLE and
	 * INVISIBLE, and both back paths hide it and cancel the download.
	 */
	private View waitView;
	private TextView waitTips;
	TextView titleText;// 标题
	ImageView backButton;// 返回按钮
	ExpandableListView collectListView;// 收藏夹列表
	private CollectExpandableAdapter collectAdapter;// 收藏夹适配器

	// 词典首页每天一句收藏的模块
	View dailyContentView;// 收藏夹内容和答题
	/**
	 * Set by startSoundAnimation from the daily sound icon's background; stays null until the
	 * first playback while the daily panel is visible, hence the null checks before stop().
	 */
	AnimationDrawable soundAnimation;
	TextView vocabularyText;// 词汇文本

	// 图标
	private ImageView ansASelect, ansBSelect, ansCSelect;// A B C选项的默认图
	private ImageView ansARight, ansBRight, ansCRight;// A B C选项的对错图
	private ImageView dailySoundIcon;// 声音图标
	ImageView dailyCollectIcon;// 收藏图标
	TextView ansAText, ansBText, ansCText;
	/**
	 * Set only by showDailyContent; the daily click cases and onResume's daily branch dereference
	 * it, so they rely on that panel having been opened first.
	 */
	DailyContent dailyWord;
	/**
	 * Mirrors whether gdh_daily has a row for dailyWord's date; the collect tap reads it to choose
	 * delete or insert, then flips it.
	 */
	boolean dailyCollected;

	// 收藏首页词汇的部分模块
	ListView vocabularyList;// 词汇或者例句
	MultipleCollectAdapter vocabularyAdapter;// 收藏夹适配器
	View singleView;// 收藏夹一个词汇或者例句
	/**
	 * Its highlight flag is the saved state: the tap handler deletes when highlighted and inserts
	 * otherwise, then flips the flag.
	 */
	MyImageView vocabularyCollect;// 收藏按钮
	TextView vocabularyExplain;// 解释
	/**
	 * Set by showSentence; the single-view star toggle and onResume use its id as the
	 * gdh_vocabulary key.
	 */
	VocabularyItem currentVocabulary;// 当前单个词汇

	// 收藏首页对话的部分模块
	LinearLayout dialogContentView;// 对话布局
	/**
	 * Parallel to the pager's pages: element i is the DialogItem shown on page i, read by the
	 * dialog star with pageIndex.
	 */
	List dialogList;// 对话列表
	ViewPager pager;// 对话分页布局
	DialogPagerAdapter pageAdapter;// 对话分页适配器
	TextView paginationText;// 对话标题
	MyImageView paginationImage;// 对话收藏图标
	/**
	 * pageIndex is reset to 0 whenever pages are rebuilt; the dialog star and onResume read
	 * dialogList at this index.
	 */
	int pageIndex, pageCount;// 对话页码索引,分页总数
	/**
	 * Stored on each showDialogPages call, before any emptiness check.
	 */
	String dialogKey;// 关键字

	/** 网络任务类 */
	private NetworkTask loadTask = null;

	/**
	 * 显示收藏的每日一句，date 的前两位为月份，其余为日期
	 */
	static void showDailyContent(CollectActivity activity, String date) {
		// The collected state comes from a row count on gdh_daily for the loaded item's date, not
		// from any stored flag.
		activity.dailyWord = DictData.getDaily(date);
		if (SqlHelper.queryCount("dictcn_gdh.ddb",
				"SELECT * FROM gdh_daily WHERE gdh_date = ?",
				new String[] { activity.dailyWord.getDate() }) > 0) {
			activity.dailyCollectIcon.setImageResource(R.drawable.collected);
			activity.dailyCollected = true;
		} else {
			activity.dailyCollectIcon.setImageResource(R.drawable.uncollected);
			activity.dailyCollected = false;
		}
		// 选项文本取 '=' 之后的部分
		activity.ansAText.setText(activity.dailyWord.getOptionA().substring(
				activity.dailyWord.getOptionA().indexOf('=') + 1));
		activity.ansBText.setText(activity.dailyWord.getOptionB().substring(
				activity.dailyWord.getOptionB().indexOf('=') + 1));
		activity.ansCText.setText(activity.dailyWord.getOptionC().substring(
				activity.dailyWord.getOptionC().indexOf('=') + 1));
		activity.collectListView.setVisibility(View.GONE);
		activity.dailyContentView.setVisibility(View.VISIBLE);
		// The first two characters are the month and the rest the day: "0315" gives month 3, day
		// 15 and the title "3 月 15 日". A date shorter than two characters or containing non-digits
		// throws.
		int month = Integer.parseInt(date.substring(0, 2));
		int day = Integer.parseInt(date.substring(2));
		activity.titleText.setText(month + " 月 " + day + " 日");
		activity.backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示某个分类下收藏的词汇
	 */
	static void showVocabularyList(CollectActivity activity, String categoryId,
			String categoryName) {
		// When the category has no saved rows nothing changes and the list stays on screen.
		List vocabularyItemList = SqlHelper.queryVocabulary(categoryId);
		if (vocabularyItemList != null && vocabularyItemList.size() > 0) {
			// Every saved vocabulary id is passed to the adapter so each row can show its star
			// state; the category id is kept in the adapter so onResume can rerun this query.
			HashMap validIdMap = SqlHelper.queryIds("dictcn_gdh.ddb",
					"SELECT id FROM gdh_vocabulary");
			activity.vocabularyAdapter.setCategoryId(categoryId);
			activity.vocabularyAdapter.setCollectedIds(validIdMap);
			activity.vocabularyAdapter.setItems(vocabularyItemList);
			activity.collectListView.setVisibility(View.GONE);
			activity.vocabularyList.setVisibility(View.VISIBLE);
			activity.titleText.setText(activity.getResources().getString(
					R.string.vocabulary)
					+ " - " + categoryName);
			activity.backButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示收藏的对话，每个对话一页
	 */
	static void showDialogPages(CollectActivity activity, String key,
			String categoryName, String category) {
		activity.dialogKey = key;
		// All saved dialog items are read, then findDialogs keeps those for the given category;
		// the panel opens only when that result is non-empty.
		List dialogItemList = SqlHelper.queryDialogItems();
		if (dialogItemList != null && dialogItemList.size() > 0) {
			activity.dialogList = DictData.findDialogs(category, dialogItemList);
			if (activity.dialogList != null && activity.dialogList.size() > 0) {
				activity.pageCount = activity.dialogList.size();
				// The label starts at the first page, e.g. three dialogs give "1 / 3".
				activity.paginationText.setText("1 / " + activity.pageCount);
				// The star starts filled and highlighted without a database check; onResume later
				// re-checks the current page against gdh_dialog.
				activity.paginationImage.setImageResource(R.drawable.star02);
				activity.paginationImage.setHighlighted(true);
				activity.pageIndex = 0;
				List pages = new ArrayList();
				// One page is inflated per DialogItem, in list order, each with its own content
				// adapter and item listener, so page i matches dialogList.get(i).
				for (int i = 0; i < activity.dialogList.size(); i++) {
					DialogItem di = (DialogItem) activity.dialogList.get(i);
					View page = View.inflate(activity, R.layout.paginationpage,
							null);
					ListView pageList = (ListView) page
							.findViewById(R.id.pagination_page_list);
					DialogContentAdapter contentAdapter = new DialogContentAdapter(
							activity);
					pageList.setAdapter(contentAdapter);
					pageList.setOnItemClickListener(new SentenceItemClickListener(
							activity, contentAdapter));
					contentAdapter.setItems(di.getSentences());
					pages.add(page);
				}
				// A new ViewPager is created on every call; the back handlers and onResume remove it
				// with removeView(pager), so each opening adds exactly one pager to the layout.
				activity.pager = new ViewPager(activity);
				activity.pager
						.setOnPageChangeListener(new CollectPageChangeListener(
								activity));
				activity.pageAdapter = new DialogPagerAdapter();
				activity.pager.setAdapter(activity.pageAdapter);
				activity.pageAdapter.setPages(pages);
				activity.dialogContentView.addView(activity.pager);
				activity.dialogContentView.setVisibility(View.VISIBLE);
				activity.collectListView.setVisibility(View.GONE);
				activity.titleText.setText(activity.getResources().getString(
						R.string.dialog)
						+ " - " + categoryName);
				activity.backButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示单个收藏的例句
	 */
	static void showSentence(CollectActivity activity, String id) {
		// Only the first row of the query is shown; an empty result leaves the screen unchanged.
		List sentenceList = SqlHelper.querySentence(id);
		if (sentenceList != null && sentenceList.size() > 0) {
			activity.currentVocabulary = (VocabularyItem) sentenceList.get(0);
			// The star state is looked up by id in gdh_vocabulary and also stored as the highlight
			// flag that the star's tap handler reads.
			boolean collected = SqlHelper.exists("dictcn_gdh.ddb",
					"SELECT * FROM gdh_vocabulary WHERE id = ?",
					new String[] { activity.currentVocabulary.getId() });
			if (collected) {
				activity.vocabularyCollect.setImageResource(R.drawable.star02);
			} else {
				activity.vocabularyCollect.setImageResource(R.drawable.star01);
			}
			activity.vocabularyCollect.setHighlighted(collected);
			// 文本后附加发音图标
			String html = activity.currentVocabulary.getWord()
					+ "&nbsp;<img src=\"voice.png\"/>";
			// VoiceImageGetter supplies the drawable for the img tag, so the icon appears inline
			// after the text.
			activity.vocabularyText.setText(Html.fromHtml(html,
					new VoiceImageGetter(activity), null));
			// The tag carries the sound name that the vocabulary_text_c click case reads back to
			// play.
			activity.vocabularyText.setTag(activity.currentVocabulary
					.getSoundName());
			activity.vocabularyExplain.setText(activity.currentVocabulary
					.getExplanation());
			// The star's top padding is 2 when the text wraps to more than one line and 8 when it
			// fits on one.
			if (activity.vocabularyText.getLineCount() > 1) {
				activity.vocabularyCollect.setPadding(10, 2, 10, 10);
			} else {
				activity.vocabularyCollect.setPadding(10, 8, 10, 10);
			}
			activity.collectListView.setVisibility(View.GONE);
			activity.singleView.setVisibility(View.VISIBLE);
			activity.titleText.setText(activity.getResources().getString(
					R.string.sentence));
			activity.backButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; besides views bound in onCreate it handles the
		// list-row ids vocabulary_multiple_view and vocabulary_multiple_collect, whose views carry
		// their sound name or row position.
		switch (v.getId()) {
		case R.id.collectBackBtn:// 收藏夹内容,返回到收藏夹列表
			// Leaving a panel also hides the wait overlay and cancels a running download, so its
			// result cannot arrive for a panel already closed.
			if (waitView.getVisibility() == View.VISIBLE) {
				waitView.setVisibility(View.INVISIBLE);
				waitTips.setText(null);// 清空文本提示
				if (loadTask != null) {// 隐藏等待进度条的同时,取消网络请求任务
					loadTask.cancel(true);
					loadTask = null;
				}
			}
			// Only the first visible panel in this order is hidden; the list is then shown
			// whichever one it was.
			if (dailyContentView.getVisibility() == View.VISIBLE) {
				dailyContentView.setVisibility(View.GONE);
			} else if (vocabularyList.getVisibility() == View.VISIBLE) {// 词汇/例句
				vocabularyList.setVisibility(View.GONE);
			} else if (singleView.getVisibility() == View.VISIBLE) {// 单个词汇/例句
				singleView.setVisibility(View.GONE);
			} else if (dialogContentView.getVisibility() == View.VISIBLE) {// 对话
				// Removing the pager lets the next showDialogPages add its fresh one without
				// stacking old pages.
				dialogContentView.removeView(pager);// 移除分页布局
				dialogContentView.setVisibility(View.GONE);
			}
			collectListView.setVisibility(View.VISIBLE);// 显示收藏夹列表
			titleText.setText(getResources().getString(R.string.collect_title_text));// 恢复收藏夹标题
			backButton.setVisibility(View.GONE);
			// Stars may have been toggled inside the panel, so the groups are rebuilt from the
			// database.
			reloadCollectList();
			break;

		case R.id.dailySoundView:
			// Forwards to the sound icon so a tap anywhere on that row follows the daily_soundIv
			// case.
			dailySoundIcon.performClick();
			break;

		case R.id.daily_soundIv:// 朗读一句
			// A null or empty sound name plays nothing.
			if (dailyWord.getSoundName() != null
					&& dailyWord.getSoundName().length() != 0) {
				playSound(dailyWord.getSoundName());
			}
			break;

		case R.id.dailyCollect_Iv: {
			// The icon and toast change first, then the row is deleted or inserted (date plus
			// content), and dailyCollected flips after either branch so the next tap reverses it.
			if (dailyCollected) {
				dailyCollectIcon.setImageResource(R.drawable.uncollected);
				ToastHelper.cancel();
				ToastHelper.show(getApplicationContext(), R.string.uncollected);
				SqlHelper
						.execute(
								"dictcn_gdh.ddb",
								"DELETE FROM gdh_daily WHERE gdh_date = ?",
								new String[] { dailyWord.getDate() });
			} else {
				dailyCollectIcon.setImageResource(R.drawable.collected);
				ToastHelper.cancel();
				ToastHelper.show(getApplicationContext(), R.string.collected);
				SqlHelper
						.execute(
								"dictcn_gdh.ddb",
								"INSERT INTO gdh_daily(gdh_date,gdh_content) VALUES(?,?)",
								new Object[] { dailyWord.getDate(), dailyWord.getContent() });
			}
			dailyCollected = !dailyCollected;
		}
			break;

		case R.id.ansAView: // 选择A
			// The chosen option gets the choose02 marker and the others choose01; only the chosen
			// option's right or wrong icon is shown. With answer "B", tapping A shows A as wrong
			// and B's icon stays hidden.
			ansASelect.setImageResource(R.drawable.choose02);
			ansBSelect.setImageResource(R.drawable.choose01);
			ansCSelect.setImageResource(R.drawable.choose01);
			if ("A".equals(dailyWord.getAnswer())) {
				ansARight.setImageResource(R.drawable.right);
			} else {
				ansARight.setImageResource(R.drawable.wrong);
			}
			ansARight.setVisibility(View.VISIBLE);
			ansBRight.setVisibility(View.INVISIBLE);
			ansCRight.setVisibility(View.INVISIBLE);
			break;

		case R.id.ansBView: // 选择B
			ansASelect.setImageResource(R.drawable.choose01);
			ansBSelect.setImageResource(R.drawable.choose02);
			ansCSelect.setImageResource(R.drawable.choose01);
			if ("B".equals(dailyWord.getAnswer())) {
				ansBRight.setImageResource(R.drawable.right);
			} else {
				ansBRight.setImageResource(R.drawable.wrong);
			}
			ansARight.setVisibility(View.INVISIBLE);
			ansBRight.setVisibility(View.VISIBLE);
			ansCRight.setVisibility(View.INVISIBLE);
			break;

		case R.id.ansCView: // 选择C
			ansASelect.setImageResource(R.drawable.choose01);
			ansBSelect.setImageResource(R.drawable.choose01);
			ansCSelect.setImageResource(R.drawable.choose02);
			if ("C".equals(dailyWord.getAnswer())) {
				ansCRight.setImageResource(R.drawable.right);
			} else {
				ansCRight.setImageResource(R.drawable.wrong);
			}
			ansARight.setVisibility(View.INVISIBLE);
			ansBRight.setVisibility(View.INVISIBLE);
			ansCRight.setVisibility(View.VISIBLE);
			break;

		case R.id.vocabulary_text_c: {// 词汇/例句朗读
			// Plays the sound name that showSentence put in the tag; a null tag plays nothing.
			String soundName = (String) vocabularyText.getTag();
			if (soundName != null) {
				playSound(soundName);
			}
		}
			break;

		case R.id.vocabulary_collect: {// 词汇/例句收藏按钮
			// Both branches write the database before flipping the highlight flag; the insert
			// stores id, category id, category name and content.
			if (vocabularyCollect.isHighlighted()) {// 已收藏，取消收藏
				vocabularyCollect.setImageResource(R.drawable.star01);
				SqlHelper
						.execute(
								"dictcn_gdh.ddb",
								"DELETE FROM gdh_vocabulary WHERE id = ?",
								new String[] { currentVocabulary.getId() });
				vocabularyCollect.setHighlighted(!vocabularyCollect
						.isHighlighted());
				ToastHelper.cancel();
				ToastHelper.show(getApplicationContext(),
						R.string.uncollected);
			} else {// 未收藏，进行收藏
				vocabularyCollect.setImageResource(R.drawable.star02);
				SqlHelper
						.execute(
								"dictcn_gdh.ddb",
								"INSERT INTO gdh_vocabulary(id,categoryId,categoryName,vocabularyContent) VALUES(?,?,?,?)",
								new Object[] { currentVocabulary.getId(),
										currentVocabulary.getCategoryId(),
										currentVocabulary.getCategoryName(),
										currentVocabulary.getContent() });
				vocabularyCollect.setHighlighted(!vocabularyCollect
						.isHighlighted());
				ToastHelper.cancel();
				ToastHelper.show(getApplicationContext(), R.string.collected);
			}
		}
			break;

		case R.id.vocabulary_multiple_view: {// 数据列表朗读按钮
			// List-row play view: the sound name is read from the clicked view's own tag.
			String soundName = (String) v.getTag();
			if (soundName != null) {
				playSound(soundName);
			}
		}
			break;

		case R.id.vocabulary_multiple_collect: {// 数据列表收藏按钮
			// The clicked star reports its adapter row through getPosition; a null item at that
			// position makes the tap do nothing.
			MyImageView mv = (MyImageView) v;
			VocabularyItem vi = (VocabularyItem) vocabularyAdapter.getItem(mv
					.getPosition());
			if (vi != null) {
				if (mv.isHighlighted()) {// 取消收藏
					mv.setImageResource(R.drawable.star01);
					SqlHelper
							.execute(
									"dictcn_gdh.ddb",
									"DELETE FROM gdh_vocabulary WHERE id = ?",
									new String[] { vi.getId() });
					mv.setHighlighted(!mv.isHighlighted());
					ToastHelper.cancel();
					ToastHelper.show(getApplicationContext(),
							R.string.uncollected);
				} else {// 进行收藏
					mv.setImageResource(R.drawable.star02);
					SqlHelper
							.execute(
									"dictcn_gdh.ddb",
									"INSERT INTO gdh_vocabulary(id,categoryId,categoryName,vocabularyContent) VALUES(?,?,?,?)",
									new Object[] { vi.getId(), vi.getCategoryId(),
											vi.getCategoryName(), vi.getContent() });
					mv.setHighlighted(!mv.isHighlighted());
					ToastHelper.cancel();
					ToastHelper.show(getApplicationContext(), R.string.collected);
				}
			}
		}
			break;

		case R.id.paginationTitle_image: {// 对话收藏图标
			if (paginationImage.isHighlighted()) {// 取消收藏
				paginationImage.setImageResource(R.drawable.star01);
				ToastHelper.cancel();
				ToastHelper.show(getApplicationContext(), R.string.uncollected);
				// The current page's item gives the parentId and dialogId pair that keys
				// gdh_dialog rows.
				DialogItem di = (DialogItem) dialogList.get(pageIndex);
				SqlHelper.execute("dictcn_gdh.ddb",
						"DELETE FROM gdh_dialog WHERE parentId = ? and dialogId = ?",
						new String[] { di.getParentId(), di.getDialogId() });
			} else {// 改成收藏
				paginationImage.setImageResource(R.drawable.star02);
				ToastHelper.cancel();
				ToastHelper.show(getApplicationContext(), R.string.collected);
				DialogItem di = (DialogItem) dialogList.get(pageIndex);
				SqlHelper.execute("dictcn_gdh.ddb",
						"INSERT INTO gdh_dialog(parentId,dialogId,parentName,fileName) VALUES(?,?,?,?)",
						new Object[] {
						di.getParentId(), di.getDialogId(),
						di.getParentName(), di.getFileName() });
			}
			// Flipped after either branch, so the flag matches what was just written.
			paginationImage.setHighlighted(!paginationImage.isHighlighted());
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys adjust the music stream, which playback uses, while this screen is
		// in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);// 设置音乐音量控制
		setContentView(R.layout.collect);
		waitView = findViewById(R.id.requstingWaitView);// 等待布局
		waitTips = (TextView) findViewById(R.id.requstingWaitTips);
		titleText = (TextView) findViewById(R.id.collectTitleText);// 标题
		backButton = (ImageView) findViewById(R.id.collectBackBtn);
		backButton.setOnClickListener(this);
		collectAdapter = new CollectExpandableAdapter(this);
		collectListView = (ExpandableListView) findViewById(R.id.collectListView);
		collectListView.setAdapter(collectAdapter);
		collectListView
				.setOnGroupClickListener(new CollectGroupClickListener(this));
		collectListView
				.setOnChildClickListener(new CollectChildClickListener(this));

		// 每天一句收藏内容
		dailyContentView = findViewById(R.id.dailyContentView);// 每日一句的背景部分
		// The daily panel gets a repeating, dithered tile of daily_content_bg; the dialog panel
		// below gets the same treatment from the same resource.
		Bitmap bmDaily = BitmapFactory.decodeResource(getResources(),
				R.drawable.daily_content_bg);
		BitmapDrawable bmpDrawableDaily = new BitmapDrawable(bmDaily);
		bmpDrawableDaily.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		bmpDrawableDaily.setDither(true);
		dailyContentView.setBackgroundDrawable(bmpDrawableDaily);
		dailySoundIcon = (ImageView) findViewById(R.id.daily_soundIv);
		dailySoundIcon.setOnClickListener(this);
		dailyCollectIcon = (ImageView) findViewById(R.id.dailyCollect_Iv);
		dailyCollectIcon.setOnClickListener(this);
		ansASelect = (ImageView) findViewById(R.id.ansA_selectIV);
		ansAText = (TextView) findViewById(R.id.ansA_text);
		ansARight = (ImageView) findViewById(R.id.ansA_rightIV);
		ansARight.setVisibility(View.INVISIBLE);
		ansBSelect = (ImageView) findViewById(R.id.ansB_selectIV);
		ansBText = (TextView) findViewById(R.id.ansB_text);
		ansBRight = (ImageView) findViewById(R.id.ansB_rightIV);
		ansBRight.setVisibility(View.INVISIBLE);
		ansCSelect = (ImageView) findViewById(R.id.ansC_selectIV);
		ansCText = (TextView) findViewById(R.id.ansC_text);
		ansCRight = (ImageView) findViewById(R.id.ansC_rightIV);
		ansCRight.setVisibility(View.INVISIBLE);
		findViewById(R.id.dailySoundView).setOnClickListener(this);
		// Each answer row is bound to this click handler and also to its own touch listener object
		// built with the row view.
		final View ansAView = findViewById(R.id.ansAView);
		ansAView.setOnClickListener(this);
		ansAView.setOnTouchListener(new ButtonPressTouchListener(this, ansAView));
		View ansBView = findViewById(R.id.ansBView);
		ansBView.setOnClickListener(this);
		ansBView.setOnTouchListener(new ItemPressTouchListener(this, ansBView));
		View ansCView = findViewById(R.id.ansCView);
		ansCView.setOnClickListener(this);
		ansCView.setOnTouchListener(new HeaderPressTouchListener(this, ansCView));

		// 词汇/例句
		vocabularyList = (ListView) findViewById(R.id.vocabularyListView);
		// onClick holds the cases for the row ids vocabulary_multiple_view and
		// vocabulary_multiple_collect.
		vocabularyAdapter = new MultipleCollectAdapter(this, this);
		vocabularyList.setAdapter(vocabularyAdapter);
		singleView = findViewById(R.id.contentSingleView);
		vocabularyCollect = (MyImageView) findViewById(R.id.vocabulary_collect);
		vocabularyCollect.setOnClickListener(this);
		vocabularyText = (TextView) findViewById(R.id.vocabulary_text_c);// 文本
		vocabularyText.setOnClickListener(this);
		vocabularyExplain = (TextView) findViewById(R.id.vocabulary_text_f);// 解释

		// 收藏的对话
		dialogContentView = (LinearLayout) findViewById(R.id.dialogContentView);
		Bitmap bmDialog = BitmapFactory.decodeResource(getResources(),
				R.drawable.daily_content_bg);
		BitmapDrawable bmpDrawableDialog = new BitmapDrawable(bmDialog);
		bmpDrawableDialog.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		bmpDrawableDialog.setDither(true);
		dialogContentView.setBackgroundDrawable(bmpDrawableDialog);
		paginationText = (TextView) findViewById(R.id.paginationTitle_text);// 导航标题文本
		paginationImage = (MyImageView) findViewById(R.id.paginationTitle_image);// 导航标题图标
		paginationImage.setOnClickListener(this);

		// Fetched last; reloadCollectList toggles it.
		noCollectView = findViewById(R.id.noCollectView);// 无收藏提示
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys go to the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back press during a download only hides the overlay and cancels the task, leaving
			// the current panel open, unlike the back button, which also closes the panel.
			if (waitView.getVisibility() == View.VISIBLE) {// 隐藏等待进度条的同时,取消网络请求任务
				waitView.setVisibility(View.INVISIBLE);
				waitTips.setText(null);// 清空文本提示
				if (loadTask != null) {
					loadTask.cancel(true);
					loadTask = null;
				}
			} else if (dailyContentView.getVisibility() == View.VISIBLE) {// 每日一句
				dailyContentView.setVisibility(View.GONE);
				collectListView.setVisibility(View.VISIBLE);// 显示收藏夹列表
				titleText.setText(getResources().getString(R.string.collect_title_text));// 恢复收藏夹标题
				backButton.setVisibility(View.GONE);
				reloadCollectList();
			} else if (vocabularyList.getVisibility() == View.VISIBLE) {// 词汇/例句
				collectListView.setVisibility(View.VISIBLE);
				vocabularyList.setVisibility(View.GONE);
				titleText.setText(getResources().getString(R.string.collect_title_text));// 恢复收藏夹标题
				backButton.setVisibility(View.GONE);
				reloadCollectList();
			} else if (singleView.getVisibility() == View.VISIBLE) {// 单个词汇/例句
				collectListView.setVisibility(View.VISIBLE);
				singleView.setVisibility(View.GONE);
				titleText.setText(getResources().getString(R.string.collect_title_text));// 恢复收藏夹标题
				backButton.setVisibility(View.GONE);
				reloadCollectList();
			} else if (dialogContentView.getVisibility() == View.VISIBLE) {// 对话
				dialogContentView.removeView(pager);// 移除分页布局
				collectListView.setVisibility(View.VISIBLE);
				dialogContentView.setVisibility(View.GONE);
				titleText.setText(getResources().getString(R.string.collect_title_text));// 恢复收藏夹标题
				backButton.setVisibility(View.GONE);
				reloadCollectList();
			} else {
				// 新建并显示对话框
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle(getString(R.string.tips));// 窗口标题
				dialog.setMessage(getString(R.string.quit_confirmation));// 窗口消息
				dialog.setButton(getString(R.string.ok),
						new CollectDialogOkListener(this));
				dialog.setButton2(getString(R.string.cancel),
						new CollectDialogCancelListener(this));// 设置取消按钮
				dialog.show();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.analytics.agent.UsageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.analytics.agent.UsageTracker.onResume(this);
		// 取消加载任务
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// 发送收藏页启动统计请求
		loadTask = new NetworkTask(this, 3);
		loadTask.execute(UrlSigner.buildStatUrl("D/PHONE/AND/GDH/COLLECT/START"));

		// 更新显示内容
		if (dailyContentView.getVisibility() == View.VISIBLE) {// 更新每日一句界面
			int count = SqlHelper.queryCount("dictcn_gdh.ddb",
					"SELECT * FROM gdh_daily WHERE gdh_date = ?",
					new String[] { dailyWord.getDate() });
			if (count > 0) {
				dailyCollectIcon.setImageResource(R.drawable.collected);
				this.dailyCollected = true;
				return;
			} else {
				dailyCollectIcon.setImageResource(R.drawable.uncollected);
				this.dailyCollected = false;
				dailyContentView.setVisibility(View.GONE);
			}
		} else if (vocabularyList.getVisibility() == View.VISIBLE) {// 更新词汇/例句列表
			// Requeries with the category id that showVocabularyList stored in the adapter.
			List vocabularyItemList = SqlHelper.queryVocabulary(vocabularyAdapter
					.getCategoryId());
			if (vocabularyItemList != null && vocabularyItemList.size() > 0) {
				HashMap validIdMap = SqlHelper.queryIds("dictcn_gdh.ddb",
						"SELECT id FROM gdh_vocabulary");// 查询HashMap
				vocabularyAdapter.setCollectedIds(validIdMap);
				vocabularyAdapter.setItems(vocabularyItemList);
				return;
			} else {
				vocabularyList.setVisibility(View.GONE);
			}
		} else if (singleView.getVisibility() == View.VISIBLE) {// 更新单个词汇/例句
			// Here the list reload for a removed item happens inside the branch, and the return
			// below keeps it from running twice.
			boolean collected = SqlHelper.exists("dictcn_gdh.ddb",
					"SELECT * FROM gdh_vocabulary WHERE id = ?",
					new String[] { currentVocabulary.getId() });
			if (collected) {
				vocabularyCollect.setImageResource(R.drawable.star02);
			} else {
				vocabularyCollect.setImageResource(R.drawable.star01);
				singleView.setVisibility(View.GONE);
				reloadCollectList();
			}
			vocabularyCollect.setHighlighted(collected);
			return;
		} else if (dialogContentView.getVisibility() == View.VISIBLE) {
			List dialogItemList = SqlHelper
					.queryDialogItems();
			// Only whether any dialog is saved at all is checked here; the star then reflects the
			// current page's own row.
			if (dialogItemList != null && dialogItemList.size() > 0) {
				// 更新当前显示所在页
				DialogItem di = (DialogItem) dialogList.get(pageIndex);
				boolean collected = SqlHelper.exists("dictcn_gdh.ddb",
						"SELECT * FROM gdh_dialog WHERE parentId = ? and dialogId = ?",
						new String[] { di.getParentId(), di.getDialogId() });
				if (collected) {
					paginationImage.setImageResource(R.drawable.star02);
				} else {
					paginationImage.setImageResource(R.drawable.star01);
				}
				paginationImage.setHighlighted(collected);
				return;
			}
			dialogContentView.removeView(pager);// 移除分页布局
			dialogContentView.setVisibility(View.GONE);
		}
		// Also reached on the first resume, when no detail panel is visible yet.
		reloadCollectList();
	}

	/**
	 * 重装收藏资料
	 */
	private void reloadCollectList() {
		// Groups are added in a fixed order (daily type 0, vocabulary 1, sentence 2, dialog 3),
		// and a kind with no saved rows adds no group. If all four are empty the list stays null
		// and null is passed to the adapter.
		long startTime = System.currentTimeMillis();
		List categoryGroupList = null;

		// 每日一句
		List dailyCategoryItemList = SqlHelper
				.queryDailyCategories();
		if (dailyCategoryItemList != null && dailyCategoryItemList.size() > 0) {
			categoryGroupList = new ArrayList();
			CategoryGroup group = new CategoryGroup();
			group.setType(0);
			group.setItems(dailyCategoryItemList);
			group.setTitle(getResources().getString(R.string.daily));
			categoryGroupList.add(group);
		}
		// 词汇
		List vocabularyCategoryItemList = SqlHelper
				.queryVocabularyCategories();
		if (vocabularyCategoryItemList != null
				&& vocabularyCategoryItemList.size() > 0) {
			if (categoryGroupList == null) {
				categoryGroupList = new ArrayList();
			}
			CategoryGroup group = new CategoryGroup();
			group.setType(1);
			group.setItems(vocabularyCategoryItemList);
			group.setTitle(getResources().getString(R.string.vocabulary));
			categoryGroupList.add(group);
		}
		// 例句
		List sentenceCategoryItemList = SqlHelper
				.querySentenceCategories();
		if (sentenceCategoryItemList != null
				&& sentenceCategoryItemList.size() > 0) {
			if (categoryGroupList == null) {
				categoryGroupList = new ArrayList();
			}
			CategoryGroup group = new CategoryGroup();
			group.setType(2);
			group.setItems(sentenceCategoryItemList);
			group.setTitle(getResources().getString(R.string.sentence));
			categoryGroupList.add(group);
		}
		// 对话
		List dialogCategoryItemList = SqlHelper
				.queryDialogCategories();
		if (dialogCategoryItemList != null && dialogCategoryItemList.size() > 0) {
			if (categoryGroupList == null) {
				categoryGroupList = new ArrayList();
			}
			CategoryGroup group = new CategoryGroup();
			group.setType(3);
			group.setItems(dialogCategoryItemList);
			group.setTitle(getResources().getString(R.string.dialog));
			categoryGroupList.add(group);
		}
		long endTime = System.currentTimeMillis();// 结束时间
		// Logs how many milliseconds the four queries took.
		Log.i("=======获取数据=======", (endTime - startTime) + "");
		collectAdapter.setGroups(categoryGroupList);
		// With saved content the list is shown only when no detail panel is visible, so a refresh
		// never covers an open panel.
		if (categoryGroupList != null && categoryGroupList.size() > 0) {// 有收藏内容
			noCollectView.setVisibility(View.GONE);
			if (dailyContentView.getVisibility() != View.VISIBLE// 每日一句收藏内容详情不显示
					&& vocabularyList.getVisibility() != View.VISIBLE// 词汇或者例句收藏内容详情不显示
					&& singleView.getVisibility() != View.VISIBLE// 单个词汇或例句收藏内容详情不显示
					&& dialogContentView.getVisibility() != View.VISIBLE) {// 对话收藏内容详情不显示
				collectListView.setVisibility(View.VISIBLE);
				titleText.setText(getResources().getString(R.string.collect_title_text));
			}
		} else {// 无收藏内容
			titleText.setText(getResources().getString(R.string.collect_title_text));
			noCollectView.setVisibility(View.VISIBLE);
			collectListView.setVisibility(View.GONE);
			dailyContentView.setVisibility(View.GONE);
			vocabularyList.setVisibility(View.GONE);
			singleView.setVisibility(View.GONE);
		}
	}

	/**
	 * 播放发音：有本地声音目录时优先播放缓存文件，缺失则下载；否则在线播放
	 */
	final void playSound(String soundName) {
		// Without the local sound directory the sound is streamed from its URL. With it, a cached
		// mp3 plays directly, e.g. "abc" maps to "/sdcard/.dialect.gdh//sound/abc.mp3", and a
		// missing one is downloaded first.
		if (!new File(DictData.sdcard() + "/.dialect.gdh//sound").exists()) {
			AudioPlayer.release();
			AudioPlayer.playUrl(UrlSigner.getSoundUrl(soundName), this);
		} else {
			String fileName = DictData.sdcard() + "/.dialect.gdh//sound/" + soundName
					+ ".mp3";
			if (!new File(fileName).exists()) {
				if (loadTask != null) {
					loadTask.cancel(true);
					loadTask = null;
				}
				// The overlay shows the requesting message until a TaskListener callback or a back
				// action hides it.
				if (waitView.getVisibility() == View.INVISIBLE) {
					waitView.setVisibility(View.VISIBLE);
				}
				waitTips.setText(R.string.sound_requesting);
				// 任务类型 1：发音请求
				loadTask = new NetworkTask(this, 1,
						new Object[] { soundName });
				loadTask.execute(UrlSigner.getSoundUrl(soundName));
			} else {
				AudioPlayer.release();
				AudioPlayer.playFile(fileName, this);
			}
		}
	}

	// ================================================
	// 以下实现SoundCallback接口
	// ================================================
	/***** 开始播放声音 *****/
	@Override
	public final void onSoundStart() {
		// The playing animation is shown only on the daily sound icon, whose background is swapped
		// for the daily_sound animation drawable.
		if (dailyContentView.getVisibility() == View.VISIBLE) {
			dailySoundIcon.setBackgroundResource(R.drawable.daily_sound);
			soundAnimation = (AnimationDrawable) dailySoundIcon.getBackground();
			soundAnimation.start();
		}
	}

	/***** 停止播放声音 *****/
	@Override
	public final void onSoundStop() {
		// Restores the static sound01 background, stopping the animation first if one was started.
		if (dailyContentView.getVisibility() == View.VISIBLE) {
			if (soundAnimation != null) {
				soundAnimation.stop();
			}
			dailySoundIcon.setBackgroundResource(R.drawable.sound01);
		}
	}

	/***** 播放结束 *****/
	@Override
	public final void onSoundComplete(String filePath) {
		if (dailyContentView.getVisibility() == View.VISIBLE) {
			if (soundAnimation != null) {
				soundAnimation.stop();
			}
			dailySoundIcon.setBackgroundResource(R.drawable.sound01);
		}
		// **** 删除临时声音文件 *****
		File f = new File(filePath);
		// deleteOnExit only schedules removal for when the virtual machine exits; the file stays
		// on disk until then.
		f.deleteOnExit();
	}

	// =====================================================
	// 以下实现TaskListener接口
	// =====================================================
	/***** 请求失败 *****/
	@Override
	public final void onRequestFailed(int errorCode, int taskType) {
		// Clearing loadTask and the overlay happens for every task type, but only a failed sound
		// request (type 1) shows a toast; a failed type 3 request is silent.
		loadTask = null;
		hideWaitView();
		if (taskType == 1) {// 发音请求失败
			// 提示获取发音失败
			ToastHelper.cancel();
			ToastHelper.show(this.getApplicationContext(), R.string.sound_fail);
		}
	}

	/***** 发音文件已经获取成功 *****/
	@Override
	public final void onRequestSuccess(ByteArrayOutputStream result, int taskType,
			Object[] extras) {
		// **** 隐藏等待界面 *****
		loadTask = null;
		// The overlay is hidden for every task type; only type 1 results are saved and played.
		hideWaitView();
		// **** 获取请求类型 ****
		if (taskType == 1) {
			String soundName = (String) extras[0];
			if (soundName == null || "".equals(soundName)) {
				return;
			}
			// saveSound returns the stored file's path, or null, in which case nothing plays.
			String filePath = DictData.saveSound(soundName, result);
			if (filePath != null) {
				AudioPlayer.playFile(filePath, this);
			}
		}
	}

	/***** 隐藏等待界面 *****/
	private void hideWaitView() {
		// Shared by both TaskListener callbacks; the overlay goes back to INVISIBLE and its text
		// is cleared.
		if (waitView.getVisibility() == View.VISIBLE) {
			waitView.setVisibility(View.INVISIBLE);
			waitTips.setText(null);
		}
	}
}
