/*
 * One dictionary line: id, word, explanation (Jyutping and meaning), sound name, category id and
 * category name, tab-separated. The whole line is the content stored in gdh_vocabulary.
 */
package cn.soldedor.dialect.mxvagdh.model;

public class VocabularyItem {
	private String content, id, word, explanation, soundName, categoryId, categoryName;

	public void parse(String line) {
		content = line;
		String[] f = line.split("\t");
		id = f[0];
		word = f.length > 1 ? f[1] : null;
		explanation = f.length > 2 ? f[2] : null;
		soundName = f.length > 3 ? f[3] : null;
		categoryId = f.length > 4 ? f[4] : null;
		categoryName = f.length > 5 ? f[5] : null;
	}

	public String getContent() { return content; }
	public String getId() { return id; }
	public String getWord() { return word; }
	public String getExplanation() { return explanation; }
	public String getSoundName() { return soundName; }
	public String getCategoryId() { return categoryId; }
	public String getCategoryName() { return categoryName; }
}
