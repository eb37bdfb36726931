package com.bo.migration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node holding a Folder; it always allows children, so a tree whose model asks for it can
 * show an expand handle before the sub-folders are loaded.
 */
public class FolderNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	public FolderNode() {
		this(new Folder(null), 0);
	}

	public FolderNode(Folder f) {
		this(f, 0);
	}

	public FolderNode(Folder f, int type) {
		super(f, true);
	}

	public Folder getFolder() {
		return (Folder) getUserObject();
	}

	public void setName(String name) {
		getFolder()._name = name;
	}

	public String toString() {
		return getFolder().getName();
	}
}
