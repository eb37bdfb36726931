package com.bo.migration;

/**
 * A document shown as a link (underlined, blue) in the publish table.
 */
public class DocumentWithHyperLink {
	private Document m_doc;

	public DocumentWithHyperLink(Document doc) {
		m_doc = doc;
	}

	public Document getDoc() {
		return m_doc;
	}

	public String toString() {
		return m_doc.m_sName;
	}
}
