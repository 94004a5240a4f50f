/*
 * One dialog (one page): the chapter it belongs to (parentId, parentName, fileName), its own id
 * and its sentences, each a VocabularyItem (id, text, explanation, sound name). Rows of gdh_dialog
 * read back by SqlHelper have no sentences until DictData.findDialogs loads them.
 */
package cn.soldedor.dialect.mxvagdh.model;

import java.util.ArrayList;
import java.util.List;

public class DialogItem {
	private final String parentId, dialogId, parentName, fileName;
	private final List<VocabularyItem> sentences = new ArrayList<VocabularyItem>();

	public DialogItem(String parentId, String dialogId, String parentName, String fileName) {
		this.parentId = parentId;
		this.dialogId = dialogId;
		this.parentName = parentName;
		this.fileName = fileName;
	}

	public String getParentId() { return parentId; }
	public String getDialogId() { return dialogId; }
	public String getParentName() { return parentName; }
	public String getFileName() { return fileName; }
	public List<VocabularyItem> getSentences() { return sentences; }
}
