package com.bo.migration;

/**
 * A repository folder as the pages and choosers show it. A null repository folder gives an empty
 * one (id 0, name "").
 */
public class Folder {
	public int _id;
	public String _name = "";

	public Folder(com.bo.repo_proxy.serialization.Folder f) {
		if (f != null) {
			_id = f.folderId;
			_name = f.folderName == null ? "" : f.folderName;
		}
	}

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	public String getName() {
		return _name;
	}

	public String toString() {
		return _name;
	}
}
