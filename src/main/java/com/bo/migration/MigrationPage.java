package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A page of the wizard: a header with its step, and the content below it.
 */
public abstract class MigrationPage extends JPanel {
	private String m_id;
	private boolean m_modified = false;
	private String m_previousID = null;
	private JLabel m_header;
	private JPanel m_content = null;

	public MigrationPage(String id) {
		super(new BorderLayout(8, 8));
		m_id = id;
		setBorder(new EmptyBorder(8, 8, 0, 8));
		setOpaque(MigrationUtilities.opaqueValue);
		m_header = new JLabel(" ");
		m_header.setName("pageHeader");
		m_header.setFont(m_header.getFont().deriveFont(Font.BOLD));
		add(m_header, BorderLayout.NORTH);
	}

	public String getID() {
		return m_id;
	}

	/**
	 * Shows the step in the header, e.g. "Step 2 of 4".
	 */
	public void setPage(int n, int total) {
		m_header.setText(LocMessages.label("MIGTOOL_STEP") + " " + n + " " + LocMessages.label("MIGTOOL_OF") + " " + total);
	}

	public void setContent(JPanel p) {
		if (m_content != null)
			remove(m_content);
		m_content = p;
		add(p, BorderLayout.CENTER);
		revalidate();
	}

	public boolean isModified() {
		return m_modified;
	}

	public void setModified(boolean b) {
		m_modified = b;
	}

	/**
	 * The ID of the page that follows, or null for the next one in order.
	 */
	public String getNextID() {
		return null;
	}

	public String getPreviousID() {
		return m_previousID;
	}

	public void setPreviousID(String id) {
		m_previousID = id;
	}

	public void startAction() {
	}

	public void restoreStatus() {
	}

	public void exitAction() {
	}

	public void clearAction() {
	}
}
