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
	private static final String YES = "YES";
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

		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton b = new JButton(LocMessages.label("MIGTOOL_YES"));
		b.setName("yes");
		b.setActionCommand(YES);
		b.addActionListener(this);
		p.add(b);
		JButton no = new JButton(LocMessages.label("MIGTOOL_NO"));
		no.setName("no");
		no.setActionCommand(NO);
		no.addActionListener(this);
		p.add(no);
		c.add(p, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(no);

		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setResizable(false);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		if (YES.equals(e.getActionCommand())) {
			m_tool.stopContainer();
			if (m_app != null)
				m_app.logoff();
			System.exit(0);
		}
		setVisible(false);
	}
}
