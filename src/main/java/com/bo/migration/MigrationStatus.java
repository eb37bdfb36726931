/*
 * Shows a worker's progress in a modal dialog: a scrolling list of lines, each with an optional
 * status text and icon, above a progress bar and a Cancel button. addLine, setStatus and finished
 * only queue their work with SwingUtilities.invokeLater, so the list model, bar and button are
 * changed on the event thread, and calls from one thread apply in the order they were made.
 * setStatus marks whichever line is last, so a worker sets a document's status before adding the
 * next line. The button, relabelled Close by finished, hides the dialog, which returns the
 * caller's modal setVisible.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Modal progress dialog of a worker thread: one line per document with its status. addLine,
 * setStatus and finished may be called from the worker. Closing it returns to the caller, which
 * then stops the worker.
 */
public class MigrationStatus extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	private DefaultListModel m_lines = new DefaultListModel();
	private JList m_list = new JList(m_lines);
	private JProgressBar m_progress;
	private JButton m_close;

	public MigrationStatus(MigrationTool tool, String titleKey, int total, String infoKey, boolean autoClose, Thread worker) {
		super(tool, true);
		setTitle(LocMessages.label(titleKey));

		m_list.setName("statusLines");
		m_list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus) {
				super.getListCellRendererComponent(list, value, index, sel, focus);
				int s = ((Line) value).m_code;
				// Maps the line's code to its icon: 0 (a line whose status is not yet set) gets
				// none, 1 migrated.gif, 2 not_migrated.gif, and any other value partially.gif.
				setIcon(s == 0 ? null : MigrationUtilities.getIcon(s == 1 ? "migrated.gif" : s == 2 ? "not_migrated.gif" : "partially.gif"));
				return this;
			}
		});
		JScrollPane jsp = new JScrollPane(m_list);
		jsp.setPreferredSize(new Dimension(500, 250));

		// A maximum of at least 1 keeps the bar's range non-empty when there are no documents;
		// with total 0, finished still fills it by setting 1.
		m_progress = new JProgressBar(0, Math.max(total, 1));
		m_progress.setStringPainted(true);
		m_close = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
		m_close.setName("close");
		m_close.addActionListener(this);
		JPanel p = new JPanel(new BorderLayout(8, 8));
		p.setOpaque(false);
		p.add(m_progress, BorderLayout.CENTER);
		p.add(m_close, BorderLayout.EAST);

		Container c = getContentPane();
		((JComponent) c).setBorder(new EmptyBorder(10, 10, 10, 10));
		c.setBackground(MigrationUtilities.BACK);
		c.setLayout(new BorderLayout(8, 8));
		c.add(new JLabel(LocMessages.label(infoKey)), BorderLayout.NORTH);
		c.add(jsp, BorderLayout.CENTER);
		c.add(p, BorderLayout.SOUTH);

		// Closing the window hides it just as the button does, so the caller's modal setVisible
		// returns either way.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		pack();
	}

	public void addLine(final String text, final String prefix) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_lines.addElement(new Line((prefix == null ? "" : prefix) + text));
				// The bar counts lines started, capped at the maximum: with total 3, the third
				// addLine shows 3 of 3 before that document's status is set.
				m_progress.setValue(Math.min(m_lines.size(), m_progress.getMaximum()));
				m_list.ensureIndexIsVisible(m_lines.size() - 1);
			}
		});
	}

	/**
	 * Sets the last line's status: 1 done, 2 failed, else partly.
	 */
	public void setStatus(final String text, final int status) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (m_lines.isEmpty())
					return;
				Line l = (Line) m_lines.lastElement();
				l.m_status = text == null ? "" : text.trim();
				l.m_code = status == 1 || status == 2 ? status : 3;
				// Setting the same mutated object back makes the model notify the list, so the
				// changed text and icon repaint.
				m_lines.setElementAt(l, m_lines.size() - 1);
			}
		});
	}

	public void finished() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_progress.setValue(m_progress.getMaximum());
				m_close.setText(LocMessages.label("MIGTOOL_CLOSE"));
			}
		});
	}

	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	private static class Line {
		String m_text;
		String m_status = "";
		int m_code;

		Line(String text) {
			m_text = text;
		}

		public String toString() {
			return m_status.length() == 0 ? m_text : m_text + "   " + m_status;
		}
	}
}
