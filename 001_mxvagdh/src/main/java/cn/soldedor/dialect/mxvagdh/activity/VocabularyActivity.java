/*
 * Runs the vocabulary screen, where a category list, a suggestion list, a single-word view and a
 * multi-word list share one area, and the handlers switch between them by making one visible and
 * hiding the rest. Typing filters the tab-separated lines from DictApplication into suggestions,
 * and the search button looks for an exact match; choosing an item fills the single view through
 * showItem. Star images add or remove rows in the gdh_vocabulary table of dictcn_gdh.ddb. Tapping
 * a word plays its sound from the cache folder, from a NetworkTask download, or straight from a
 * URL. The requestTask field holds at most one request: each new one cancels the old, and the
 * TaskListener callbacks clear it.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.adapter.CategoryAdapter;
import cn.soldedor.dialect.mxvagdh.adapter.MultipleCollectAdapter;
import cn.soldedor.dialect.mxvagdh.adapter.SuggestionAdapter;
import cn.soldedor.dialect.mxvagdh.app.DictApplication;
import cn.soldedor.dialect.mxvagdh.app.MyImageView;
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

public class VocabularyActivity extends Activity implements TextWatcher, View.OnClickListener, SoundCallback, TaskListener {

    /**
     * These fields are package-private because the listener classes in this package, such as
     * SearchKeyListener and CategoryItemClickListener, read and change them directly.
     */
    EditText searchInput;
    ImageView searchButton;
    ListView vocabularyListView;
    CategoryAdapter vocabularyAdapter;
    ListView suggestionListView;
    SuggestionAdapter suggestionAdapter;
    ListView contentMultipleView;
    MultipleCollectAdapter multipleAdapter;
    View contentSingleView;
    private MyImageView collectImage;
    private TextView contentText;
    private TextView fieldText;
    private View waitView;
    private TextView waitTips;

    /**
     * Item shown in the single view. Search and SuggestionItemClickListener set it, and the
     * collect button and onResume read it. A search that finds no match leaves it as it was.
     */
    VocabularyItem currentItem;

    /**
     * Holds the one running request, either a sound download (type 1) or the statistics call (type
     * 3). Code that replaces it always cancels the old task first, and both result callbacks set
     * it back to null.
     */
    private NetworkTask requestTask = null;

    /**
     * Fills the single view from the item and makes that view the only visible one. A null item,
     * which is what a failed search produces, only shows the search_fail toast and leaves the
     * views as they were.
     */
    private void showItem(VocabularyItem item) {

        if (item != null) {
            // The star shows whether a row with this id is already in gdh_vocabulary. The flag
            // stored on collectImage decides whether the next tap in onClick deletes or inserts.
            boolean isCollected = SqlHelper.exists("dictcn_gdh.ddb", "SELECT * FROM gdh_vocabulary WHERE id = ?", new String[]{item.getId()});
            if (isCollected) {
                collectImage.setImageResource(R.drawable.star02);
            } else {
                collectImage.setImageResource(R.drawable.star01);
            }
            collectImage.setCollected(isCollected);

            // Adds an inline voice image after the word: for the word "abc" the HTML is
            // "abc&nbsp;<img src="voice.png"/>", and VoiceImageGetter is passed as the image
            // getter for that src.
            String text = item.getWord() + "&nbsp;<img src=\"voice.png\"/>";

            contentText.setText(Html.fromHtml(text, new VoiceImageGetter(this), null));
            // The sound id is kept in the view's tag, and onClick reads it back when the word text
            // is tapped.
            contentText.setTag(item.getSoundName());
            fieldText.setText(item.getExplanation());

            // When the word wraps onto a second line, the star gets less top padding.
            if (contentText.getLineCount() > 1) {
                collectImage.setPadding(10, 2, 10, 10);
            } else {
                collectImage.setPadding(10, 8, 10, 10);
            }

            contentSingleView.setVisibility(View.VISIBLE);
            suggestionListView.setVisibility(View.GONE);
            vocabularyListView.setVisibility(View.GONE);
            contentMultipleView.setVisibility(View.GONE);
        } else {
            ToastHelper.show(getApplicationContext(), R.string.search_fail);
        }
    }

    /**
     * Gives the listener classes in this package a way to call the private showItem.
     */
    static void showSelectedItem(VocabularyActivity activity, VocabularyItem item) {
        activity.showItem(item);
    }

    private void playSound(String voice) {

        // Play a cached file when the sound folder exists, otherwise stream from the network
        if (new File(DictData.sdcard() + "/.dialect.gdh//sound").exists()) {
            // For example, the voice "abc" gives "/sdcard/.dialect.gdh//sound/abc.mp3".
            String filePath = DictData.sdcard() + "/.dialect.gdh//sound/" + voice + ".mp3";
            if (new File(filePath).exists()) {
                AudioPlayer.playFile(filePath, this);
            } else {
                // Only one download runs at a time, so tapping a sound while another request is
                // running cancels that request.
                if (requestTask != null) {
                    requestTask.cancel(true);
                    requestTask = null;
                }
                if (waitView.getVisibility() == View.INVISIBLE) {
                    waitView.setVisibility(View.VISIBLE);
                }
                waitTips.setText(R.string.sound_requesting);
                // Type 1 marks the request as a sound download. The voice name is passed as extra
                // so that onRequestSuccess can save the bytes under that name and play the file.
                requestTask = new NetworkTask(this, 1, new Object[]{voice});
                requestTask.execute(UrlSigner.getSoundUrl(voice));
            }
        } else {
            // Without the cache folder nothing is saved, and the sound URL goes straight to the
            // player.
            AudioPlayer.playUrl(UrlSigner.getSoundUrl(voice), this);
        }
    }

    /**
     * Hides the waiting overlay and clears its text. Both request callbacks call it, and it does
     * nothing if the overlay is already hidden.
     */
    private void hideWaitView() {
        if (waitView.getVisibility() == View.VISIBLE) {
            waitView.setVisibility(View.INVISIBLE);
            waitTips.setText(null);
        }
    }

    /**
     * Only onTextChanged reacts to edits; this method and beforeTextChanged are empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View view) {
        VocabularyItem item = null;

        switch (view.getId()) {
            // Exact search: the input must equal field 1 of a line, compared without trimming. So
            // "abc " does not match "abc" even though it passes the blank check, and input of only
            // spaces skips the loop.
            case R.id.vocabulary_search:
                String word = searchInput.getText().toString();
                if (word != null && !"".equals(word.trim())) {
                    String[] items = DictApplication.getInstance().getVocabularyLines();
                    if (items != null && items.length > 0) {
                        for (int i = 0; i < items.length; i++) {
                            // Lines are tab-separated; field 1 holds the word
                            if (items[i].split("\t")[1].equals(word)) {
                                item = new VocabularyItem();
                                item.parse(items[i]);
                                break;
                            }
                        }
                    }
                }
                // When nothing matches, currentItem keeps the item still on screen (the star and
                // onResume use it), and showItem then shows the failure toast.
                if (item != null) {
                    currentItem = item;
                }
                showItem(item);
                break;
            // Works on currentItem, whose id is the table key. The star image is swapped before
            // the database write, and the collected flag is flipped afterwards so that the next
            // tap does the opposite.
            case R.id.vocabulary_collect:
                String itemId = currentItem.getId();
                String categoryId = currentItem.getCategoryId();
                String categoryName = currentItem.getCategoryName();
                String contentC = currentItem.getContent();

                if (collectImage.isCollected()) {
                    collectImage.setImageResource(R.drawable.star01);
                    SqlHelper.execute("dictcn_gdh.ddb", "DELETE FROM gdh_vocabulary WHERE id = ?", new String[]{itemId});
                    collectImage.setCollected(!collectImage.isCollected());
                    ToastHelper.show(getApplicationContext(), R.string.uncollected);
                } else {
                    collectImage.setImageResource(R.drawable.star02);
                    SqlHelper.execute("dictcn_gdh.ddb", "INSERT INTO gdh_vocabulary(id,categoryId,categoryName,vocabularyContent) VALUES(?,?,?,?)", new Object[]{itemId, categoryId, categoryName, contentC});
                    collectImage.setCollected(!collectImage.isCollected());
                    ToastHelper.show(getApplicationContext(), R.string.collected);
                }
                break;
            // A tap on the word text plays the sound id that showItem stored in the tag; with no
            // tag, nothing plays.
            case R.id.vocabulary_text_c:
                String voice = (String) contentText.getTag();
                if (voice != null) {
                    playSound(voice);
                }
                break;
            // Rows of the multiple list carry their sound id in their own tag.
            case R.id.vocabulary_multiple_view:
                String tag = (String) view.getTag();
                if (tag != null) {
                    playSound(tag);
                }
                break;
            // Star in the multiple list: the MyImageView holds its row position, which picks the
            // item from multipleAdapter. It toggles between delete and insert the same way as the
            // single star, but uses its own flag.
            case R.id.vocabulary_multiple_collect:
                MyImageView image = (MyImageView) view;
                int position = image.getPosition();
                VocabularyItem vocabularyItem = (VocabularyItem) multipleAdapter.getItem(position);

                if (vocabularyItem != null) {
                    String id = vocabularyItem.getId();
                    String cateId = vocabularyItem.getCategoryId();
                    String cateName = vocabularyItem.getCategoryName();
                    String content = vocabularyItem.getContent();

                    if (image.isCollected()) {
                        image.setImageResource(R.drawable.star01);
                        SqlHelper.execute("dictcn_gdh.ddb", "DELETE FROM gdh_vocabulary WHERE id = ?", new String[]{id});
                        image.setCollected(!image.isCollected());
                        ToastHelper.show(getApplicationContext(), R.string.uncollected);
                    } else {
                        image.setImageResource(R.drawable.star02);
                        SqlHelper.execute("dictcn_gdh.ddb", "INSERT INTO gdh_vocabulary(id,categoryId,categoryName,vocabularyContent) VALUES(?,?,?,?)", new Object[]{id, cateId, cateName, content});
                        image.setCollected(!image.isCollected());
                        ToastHelper.show(getApplicationContext(), R.string.collected);
                    }
                }
                break;
        }
    }

    /**
     * Finds the views and attaches the listeners. The category list is filled right away from
     * DictData.getCategories, while the suggestion and multiple lists start empty and are filled
     * by typing and by tapping a category.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.vocabulary);

        waitView = findViewById(R.id.requstingWaitView);
        waitTips = (TextView) findViewById(R.id.requstingWaitTips);

        searchInput = (EditText) findViewById(R.id.vocabulary_input);
        // Selecting everything on focus, together with SearchInputClickListener on tap, lets a new
        // word replace the old one.
        searchInput.setSelectAllOnFocus(true);
        searchInput.addTextChangedListener(this);
        // Pressing Enter or the D-pad center in the input clicks searchButton through
        // SearchKeyListener.
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        searchInput.setOnClickListener(new SearchInputClickListener(this));

        searchButton = (ImageView) findViewById(R.id.vocabulary_search);
        searchButton.setOnClickListener(this);

        vocabularyListView = (ListView) findViewById(R.id.vocabularyListView);
        vocabularyListView.setOnItemClickListener(new CategoryItemClickListener(this));
        vocabularyAdapter = new CategoryAdapter(this);
        vocabularyListView.setAdapter(vocabularyAdapter);
        vocabularyAdapter.setItems(DictData.getCategories());

        suggestionListView = (ListView) findViewById(R.id.suggestionListView);
        suggestionListView.setOnItemClickListener(new SuggestionItemClickListener(this));
        suggestionAdapter = new SuggestionAdapter(this);
        suggestionListView.setAdapter(suggestionAdapter);

        contentMultipleView = (ListView) findViewById(R.id.contentMultipleView);
        multipleAdapter = new MultipleCollectAdapter(this, this);
        contentMultipleView.setAdapter(multipleAdapter);

        contentSingleView = findViewById(R.id.contentSingleView);
        collectImage = (MyImageView) findViewById(R.id.vocabulary_collect);
        collectImage.setOnClickListener(this);
        contentText = (TextView) findViewById(R.id.vocabulary_text_c);
        contentText.setOnClickListener(this);
        fieldText = (TextView) findViewById(R.id.vocabulary_text_f);
    }

    /**
     * Back undoes one layer at a time. It first closes the waiting overlay and cancels its
     * request; otherwise it closes the suggestion, single or multiple view and returns to the
     * category list. Only from the category list does it ask whether to quit. Returning true uses
     * up the Back key, and other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (waitView.getVisibility() == View.VISIBLE) {
                waitView.setVisibility(View.INVISIBLE);
                waitTips.setText(null);
                if (requestTask != null) {
                    requestTask.cancel(true);
                    requestTask = null;
                }
            } else if (suggestionListView.getVisibility() == View.VISIBLE) {
                suggestionListView.setVisibility(View.GONE);
                vocabularyListView.setVisibility(View.VISIBLE);
            } else if (contentSingleView.getVisibility() == View.VISIBLE) {
                contentSingleView.setVisibility(View.GONE);
                vocabularyListView.setVisibility(View.VISIBLE);
            } else if (contentMultipleView.getVisibility() == View.VISIBLE) {
                contentMultipleView.setVisibility(View.GONE);
                vocabularyListView.setVisibility(View.VISIBLE);
            } else {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(getString(R.string.tips));
                dialog.setMessage(getString(R.string.quit_confirmation));
                dialog.setButton(getString(R.string.ok), new QuitConfirmListener(this));
                dialog.setButton2(getString(R.string.cancel), new DialogCancelListener(this));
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

        // Any pending request, including an unfinished sound download, is cancelled before the
        // type 3 statistics request takes its place.
        if (requestTask != null) {
            requestTask.cancel(true);
            requestTask = null;
        }
        requestTask = new NetworkTask(this, 3);
        requestTask.execute(UrlSigner.buildStatUrl("D/PHONE/AND/GDH/VOCABULARY/START"));

        // Reads the collected state from the database again for the content view on screen, so the
        // stars match the database after the screen returns. The multiple list gets a new id map
        // and redraws.
        if (contentSingleView.getVisibility() == View.VISIBLE) {
            boolean isCollected = SqlHelper.exists("dictcn_gdh.ddb", "SELECT * FROM gdh_vocabulary WHERE id = ?", new String[]{currentItem.getId()});
            if (isCollected) {
                collectImage.setImageResource(R.drawable.star02);
            } else {
                collectImage.setImageResource(R.drawable.star01);
            }
            collectImage.setCollected(isCollected);
        } else if (contentMultipleView.getVisibility() == View.VISIBLE) {
            HashMap result = SqlHelper.queryIds("dictcn_gdh.ddb", "SELECT id FROM gdh_vocabulary");
            multipleAdapter.setCollectedIds(result);
            multipleAdapter.notifyDataSetChanged();

        } else if (contentSingleView.getVisibility() == View.VISIBLE) {
            boolean isCollected = SqlHelper.exists("dictcn_gdh.ddb", "SELECT * FROM gdh_vocabulary WHERE id = ?", new String[]{currentItem.getId()});
            if (isCollected) {
                collectImage.setImageResource(R.drawable.star02);
            } else {
                collectImage.setImageResource(R.drawable.star01);
            }
            collectImage.setCollected(isCollected);
        }

    }

    /**
     * Clearing the input returns to the category list. Otherwise, while suggestions are enabled,
     * lines whose field 1 or field 2 contains the keyword become suggestions, in file order.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        List<VocabularyItem> result;

        if (s.length() == 0) {
            vocabularyListView.setVisibility(View.VISIBLE);
            suggestionListView.setVisibility(View.GONE);
            contentSingleView.setVisibility(View.GONE);
            contentMultipleView.setVisibility(View.GONE);
            return;
        }

        if (suggestionAdapter.isSuggestEnabled()) {
            String keyword = s.toString();
            result = null;

            // A keyword of only spaces leaves result null, so the views do not change.
            if (keyword != null && !"".equals(keyword.trim())) {
                String[] items = DictApplication.getInstance().getVocabularyLines();

                if (items != null && items.length > 0) {
                    result = new ArrayList<VocabularyItem>();
                    // Match the keyword against fields 1 and 2, at most 20 suggestions
                    for (int i = 0; i < items.length; i++) {
                        String[] fields = items[i].split("\t");
                        if (fields[1].contains(keyword) || fields[2].contains(keyword)) {
                            VocabularyItem item = new VocabularyItem();
                            item.parse(items[i]);
                            result.add(item);
                        }
                        // The size is checked after every line, so the loop stops as soon as the
                        // twentieth match is added.
                        if (result.size() == 20) {
                            break;
                        }
                    }
                }
            }

            // With no matches, the current view stays as it is instead of showing an empty list.
            if (result != null && result.size() > 0) {
                suggestionAdapter.setItems(result);
                suggestionListView.setVisibility(View.VISIBLE);
                vocabularyListView.setVisibility(View.GONE);
                contentSingleView.setVisibility(View.GONE);
                contentMultipleView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public final void onRequestStart() {
    }

    /**
     * Clears the finished task and hides the overlay. Only type 1, the sound download started by
     * playSound, shows a failure toast, so a failed statistics request gives no message.
     */
    @Override
    public final void onRequestFailed(int status, int type) {
        requestTask = null;
        hideWaitView();
        if (type == 1) {
            ToastHelper.show(getApplicationContext(), R.string.sound_fail);
        }
    }

    @Override
    public final void onRequestSuccess(ByteArrayOutputStream result, int type, Object[] extra) {
        requestTask = null;
        hideWaitView();
        if (type == 1) {
            String voice = (String) extra[0];
            if (voice != null && !"".equals(voice)) {
                String path = DictData.saveSound(voice, result);
                if (path != null) {
                    AudioPlayer.playFile(path, this);
                }
            }
        }
    }

    @Override
    public final void onRequestEnd() {
    }

    /**
     * Asks the JVM to delete the file when it exits, not right away.
     */
    @Override
    public final void onSoundComplete(String tempFile) {
        new File(tempFile).deleteOnExit();
    }
}
