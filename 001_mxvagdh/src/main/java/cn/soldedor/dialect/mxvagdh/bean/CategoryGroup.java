/*
 * A group of the favourites list: its type (0 daily, 1 vocabulary, 2 sentence, 3 dialog), its
 * title and its child rows (model.CollectItem).
 */
package cn.soldedor.dialect.mxvagdh.bean;

import java.util.List;

public class CategoryGroup {
	private int type;
	private String title;
	private List items;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public List getItems() { return items; }
	public void setItems(List items) { this.items = items; }
}
