package com.bo.migration;

import java.io.File;

/**
 * Workgroup mode: one document file to save, its converted file, the target folder and whether
 * the source's folders are recreated under the target folder.
 */
public class StandAloneMigrationFileSet {

	private File m_rep;
	private File m_wid;
	private String m_targetPath;
	private boolean m_createSubFolder;

	public StandAloneMigrationFileSet(File rep, File wid, String targetPath, boolean createSubFolder) {
		m_rep = rep;
		m_wid = wid;
		m_targetPath = targetPath;
		m_createSubFolder = createSubFolder;
	}

	public File getRepFile() {
		return m_rep;
	}

	public File getWIDFile() {
		return m_wid;
	}

	public String getTargetPath() {
		return m_targetPath;
	}

	public boolean getCreateSubFolder() {
		return m_createSubFolder;
	}
}
