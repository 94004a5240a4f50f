/* A dialog chapter: its id, name and the asset file (under dict/) that holds its dialogs. */
package cn.soldedor.dialect.mxvagdh.model;

public class DialogChapter {
	private final String id, name, fileName;

	public DialogChapter(String id, String name, String fileName) {
		this.id = id;
		this.name = name;
		this.fileName = fileName;
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public String getFileName() { return fileName; }
}
