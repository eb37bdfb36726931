/*
 * Shows how many chosen documents converted fully, partly or not at all, and on leaving writes one
 * audit row per document over the application's audit connection. Both steps read the
 * MigrationThread stored under "SELECT_PAGE_SUB", whose status array runs parallel to its docs
 * array. startAction fills the counts and the store checkbox and marks the page modified so that
 * exitAction runs, and exitAction then publishes under this page's own ID whether anything was
 * written.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Scanner;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Shows the conversion counts and stores one row per converted document in the audit database.
 * Sets "AUDIT_PAGE" to Boolean.TRUE only when rows were written.
 */
public class MigrationAuditPage extends MigrationPage
{
	private static final String INSERT = "INSERT INTO RCT_AUDIT (DOC_ID, DOC_NAME, CONVERSION_STATUS, "
		+ "COMPARISON_STATUS, USER_NAME, AUDIT_DATE) VALUES (?, ?, ?, ?, ?, ?)";

	private MigrationTool m_tool;
	private MigrationApp m_migapp;
	private JLabel m_full, m_partial, m_notConverted;
	private JCheckBox m_store;

	public MigrationAuditPage(MigrationTool tool, MigrationApp app)
	{
		super("AUDIT_PAGE");
		m_tool = tool;
		m_migapp = app;

		JPanel counts = new JPanel(new GridLayout(0, 2, 8, 4));
		m_full = addCount(counts, "MIGTOOL_SUMMARY_FULLY_CONVERTED", "fullCount");
		m_partial = addCount(counts, "MIGRATION_RESULTS_PM", "partialCount");
		m_notConverted = addCount(counts, "MIGTOOL_SUMMARY_NOT_CONVERTED", "notConvertedCount");

		m_store = new JCheckBox(LocMessages.label("MIGTOOL_AUDIT_STORE"));
		m_store.setName("storeAudit");
		m_store.setOpaque(MigrationUtilities.opaqueValue);

		JPanel p = new JPanel(new BorderLayout(8, 16));
		p.add(new JLabel(LocMessages.label("MIGTOOL_AUDIT_TITLE")), BorderLayout.NORTH);
		p.add(counts, BorderLayout.CENTER);
		p.add(m_store, BorderLayout.SOUTH);

		JPanel main = new JPanel(new BorderLayout());
		main.setBorder(new EmptyBorder(10, 30, 10, 20));
		main.add(p, BorderLayout.NORTH);
		setContent(main);
	}

	/**
	 * Adds a caption and an empty value label as one row of the two-column grid and returns the
	 * value label for startAction to fill.
	 */
	private JLabel addCount(JPanel panel, String key, String name)
	{
		JLabel l = new JLabel();
		l.setName(name);
		panel.add(new JLabel(LocMessages.label(key)));
		panel.add(l);
		return l;
	}

	public void startAction()
	{
		MigrationThread t = (MigrationThread) m_tool.getData("SELECT_PAGE_SUB");
		int full = 0, partial = 0, bad = 0;
		// Status 0 counts as full, 1 as partial and any other value as not converted; for statuses
		// {0, 1, 2, 0} the labels read 2, 1 and 1.
		for (int i = 0; i < t.status.length; i++) {
			if (t.status[i] == 0) full++;
			else if (t.status[i] == 1) partial++;
			else bad++;
		}
		m_full.setText(String.valueOf(full));
		m_partial.setText(String.valueOf(partial));
		m_notConverted.setText(String.valueOf(bad));

		boolean audit = m_migapp.hasAuditConnection();
		// Without an audit connection the box is disabled and unticked, so exitAction writes
		// nothing; with one, storing is the default.
		m_store.setEnabled(audit);
		m_store.setSelected(audit);
		// Always modified, so that moving forward runs exitAction.
		setModified(true);
	}

	/**
	 * On a database error the page's modified flag is cleared, which keeps the wizard here.
	 */
	public void exitAction()
	{
		boolean written = false;
		if (m_store.isSelected()) {
			try {
				// True only when at least one row was inserted; an exception leaves it false, so
				// false is still published below.
				written = store((MigrationThread) m_tool.getData("SELECT_PAGE_SUB")) > 0;
			} catch (Exception e) {
				MigrationUtilities.error(m_tool, "MIGTOOL_ERRMSG_AUDIT", e);
				setModified(false);
			}
		}
		m_tool.setData("AUDIT_PAGE", Boolean.valueOf(written));
	}

	/**
	 * Creates the audit table when missing (audit.sql) and writes a row per document.
	 *
	 * @return the number of rows written
	 */
	private int store(MigrationThread t) throws Exception
	{
		String user = m_migapp.getSessionInfoSource() == null ? "" : m_migapp.getSessionInfoSource().getUser();
		// One timestamp for the whole call, so every row written here shares the same AUDIT_DATE.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		int rows = 0;
		try (Connection c = m_migapp.openAuditConnection()) {
			try (InputStream in = MigrationAuditPage.class.getResourceAsStream("/com/bo/migration/audit.sql");
				Statement s = c.createStatement()) {
				// The \A delimiter reads the whole script as one token, which is then cut into
				// statements at each semicolon; blank pieces, such as the one after a final
				// semicolon, are skipped.
				String[] sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";");
				for (int i = 0; i < sql.length; i++)
					if (sql[i].trim().length() > 0)
						s.execute(sql[i]);
			}
			try (PreparedStatement ps = c.prepareStatement(INSERT)) {
				for (int i = 0; i < t.docs.length; i++) {
					ps.setInt(1, t.docs[i].m_iDocId);
					ps.setString(2, t.docs[i].m_sName);
					// status[i] belongs to docs[i], while the comparison status is looked up by
					// document id.
					ps.setInt(3, t.status[i]);
					ps.setInt(4, t.comparisonHelper.getDocStatus(t.docs[i].m_iDocId));
					ps.setString(5, user);
					ps.setTimestamp(6, now);
					rows += ps.executeUpdate();
				}
			}
		}
		return rows;
	}

	public void clearAction()
	{
		m_full.setText("");
		m_partial.setText("");
		m_notConverted.setText("");
	}
}
