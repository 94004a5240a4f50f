/*
 * TextView that stores a word entry next to the text it shows: the word, translation, phonetic,
 * example and an integer size. These are plain fields with getters and setters; nothing in the
 * class draws them or applies size, so callers must set the displayed text themselves.
 */
package cn.soldedor.dialect.mxvagdh.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	/**
	 * Separate from TextView's own text size; it stays 0 until setSize is called.
	 */
	private int size;
	private String word;
	private String translation;
	private String phonetic;
	private String example;
	/** A favourites row: its group type and the ids and title its click opens. */
	private int type;
	private String itemId, parentId, childId, title;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final int getSize() {
		return this.size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final void setWord(String word) {
		this.word = word;
	}

	public final String getWord() {
		return word;
	}

	public final void setTranslation(String translation) {
		this.translation = translation;
	}

	public final String getTranslation() {
		return translation;
	}

	public final void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public final String getPhonetic() {
		return phonetic;
	}

	public final void setExample(String example) {
		this.example = example;
	}

	public final String getExample() {
		return example;
	}

	public final void setEntry(int type, String itemId, String parentId, String childId, String title) {
		this.type = type;
		this.itemId = itemId;
		this.parentId = parentId;
		this.childId = childId;
		this.title = title;
	}

	public final int getType() {
		return type;
	}

	public final String getItemId() {
		return itemId;
	}

	public final String getParentId() {
		return parentId;
	}

	public final String getChildId() {
		return childId;
	}

	public final String getTitle() {
		return title;
	}
}
