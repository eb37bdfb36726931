package com.bo.migration;

/**
 * A repository category (corporate or personal), built from the repository's serialized form.
 */
public class Category {
	public int m_iCatId;
	public String m_sName = "";
	public String m_sCuid;
	public boolean m_bPersonal;

	public Category(com.bo.repo_proxy.serialization.Category c) {
		if (c != null) {
			m_iCatId = c.categId;
			m_sName = c.name == null ? "" : c.name;
			m_sCuid = c.cuid;
			m_bPersonal = c.personal;
		}
	}

	public String toString() {
		return m_sName;
	}
}
