/* A vocabulary category: its id (the categoryId of its words) and its name. */
package cn.soldedor.dialect.mxvagdh.model;

public class VocabularyCategory {
	private final String id, name;

	public VocabularyCategory(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }
	public String getName() { return name; }
}
