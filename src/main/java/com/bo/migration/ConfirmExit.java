/*
 * Builds a modal quit confirmation whose Yes/No panel comes from the static yesNo, which
 * ConfirmAuditConnectionExit also uses, matching on the YES command. Yes calls the tool's
 * stopContainer(), logs off both repository sessions when an app is given, and exits the JVM. Any
 * other command only hides the dialog.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Asks whether to quit. Yes stops the container, logs off and ends the program; No hides.
 */
public class ConfirmExit extends JDialog implements ActionListener {
	static final String YES = "YES";
	private static final String NO = "NO";

	private MigrationTool m_tool;
	private MigrationApp m_app;

	public ConfirmExit(MigrationTool tool, MigrationApp app) {
		super(tool, LocMessages.label("MIGTOOL_WINDOW_TITLE"), true);
		m_tool = tool;
		m_app = app;
		Container c = getContentPane();
		((JComponent) c).setBorder(new EmptyBorder(15, 20, 10, 20));
		c.setLayout(new BorderLayout(8, 15));
		c.add(new JLabel(LocMessages.label("MIGTOOL_EXIT_CONFIRM")), BorderLayout.CENTER);

		JPanel p = yesNo(this);
		c.add(p, BorderLayout.SOUTH);
		// Component 1 of the panel is the No button, because yesNo adds Yes then No, so Enter
		// declines.
		getRootPane().setDefaultButton((JButton) p.getComponent(1));

		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setResizable(false);
		pack();
	}

	/**
	 * The Yes and No buttons (names "yes" and "no", commands YES and NO) of a confirmation.
	 */
	static JPanel yesNo(ActionListener l) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
		String[] keys = { "MIGTOOL_YES", "MIGTOOL_NO" };
		String[] commands = { YES, NO };
		for (int i = 0; i < keys.length; i++) {
			JButton b = new JButton(LocMessages.label(keys[i]));
			b.setName(commands[i].toLowerCase());
			b.setActionCommand(commands[i]);
			b.addActionListener(l);
			p.add(b);
		}
		return p;
	}

	public void actionPerformed(ActionEvent e) {
		if (YES.equals(e.getActionCommand())) {
			// The container is stopped before logoff and exit. System.exit does not return, so the
			// final hide runs only for No.
			m_tool.stopContainer();
			if (m_app != null)
				m_app.logoff();
			System.exit(0);
		}
		setVisible(false);
	}
}
