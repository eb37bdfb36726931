package com.bo.migration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node holding a Category; it always allows children (loaded on expansion).
 */
public class CategoryNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	public CategoryNode(Category c, int type) {
		super(c, true);
	}

	public Category getCategory() {
		return (Category) getUserObject();
	}

	public String toString() {
		return getCategory().m_sName;
	}
}
