package com.bo.migration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node holding a Category; it always allows children (loaded on expansion).
 */
public class CategoryNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;
	private int m_type;

	public CategoryNode(Category c, int type) {
		super(c, true);
		m_type = type;
	}

	public Category getCategory() {
		return (Category) getUserObject();
	}

	public String toString() {
		return getCategory().m_sName;
	}
}
