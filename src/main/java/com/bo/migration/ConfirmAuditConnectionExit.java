package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Asks whether to go on without auditing when no audit connection could be read. getStatus() is
 * true after Yes, false after No or a closed window.
 */
public class ConfirmAuditConnectionExit extends JDialog implements ActionListener {

	private boolean m_status = false;

	public ConfirmAuditConnectionExit(MigrationTool tool, MigrationApp app) {
		super(tool, LocMessages.label("MIGTOOL_WINDOW_TITLE"), true);
		Container c = getContentPane();
		((JComponent) c).setBorder(new EmptyBorder(15, 20, 10, 20));
		c.setLayout(new BorderLayout(8, 15));
		c.add(new JLabel(LocMessages.label("MIGTOOL_AUDIT_CONNECTION_EXIT")), BorderLayout.CENTER);

		c.add(ConfirmExit.yesNo(this), BorderLayout.SOUTH);

		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setResizable(false);
		pack();
	}

	public boolean getStatus() {
		return m_status;
	}

	public void actionPerformed(ActionEvent e) {
		m_status = ConfirmExit.YES.equals(e.getActionCommand());
		setVisible(false);
	}
}
