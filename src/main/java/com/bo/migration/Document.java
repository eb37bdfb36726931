package com.bo.migration;

import java.io.File;

/**
 * A source document: a repository document, or in workgroup mode a file of the disk.
 */
public class Document {
	public int m_iDocId;
	public String m_sName;
	public int m_parentId;
	public int m_iDocType;
	public int[] m_corporateCategoriesId = new int[0];
	public int[] m_personalCategoriesId = new int[0];
	public File m_file;

	public Document(int id, String name, int parentId, int docType) {
		m_iDocId = id;
		m_sName = name;
		m_parentId = parentId;
		m_iDocType = docType;
	}

	public Document(File f) {
		this(0, f.getName(), 0, 1);
		m_file = f;
	}

	public int getId() {
		return m_iDocId;
	}

	public String toString() {
		return m_sName;
	}
}
