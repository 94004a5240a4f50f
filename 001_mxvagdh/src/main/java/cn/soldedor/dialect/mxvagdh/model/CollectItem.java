/*
 * One child row of the favourites list: its id (daily: the MMDD date; vocabulary: the category id;
 * sentence: the word id; dialog: the chapter id), its title and, for dialogs, the chapter.
 */
package cn.soldedor.dialect.mxvagdh.model;

public class CollectItem {
	private final String id, title;
	private final DialogChapter dialog;

	public CollectItem(String id, String title, DialogChapter dialog) {
		this.id = id;
		this.title = title;
		this.dialog = dialog;
	}

	public String getId() { return id; }
	public String getTitle() { return title; }
	public DialogChapter getDialog() { return dialog; }
}
