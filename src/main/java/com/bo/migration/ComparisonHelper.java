/*
 * Stores a comparison status and an optional list of differing lines for each source document id,
 * in two Hashtables keyed by Integer, and shows them in a modal dialog. setResult writes both maps
 * and getDocStatus reads the status. showDeltaViewer reads both maps to choose between a list of
 * differences and a single message.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Keeps the comparison result of each converted document: 0 not compared, 4 identical,
 * 3 modified, 6 manual check, 7 the comparison failed; and the differing lines.
 */
public class ComparisonHelper {
	private Hashtable m_status = new Hashtable();
	private Hashtable m_differences = new Hashtable();

	public ComparisonHelper() {
	}

	/**
	 * A null list removes any earlier one, so the viewer never pairs a new status with the
	 * differences of an earlier run.
	 */
	public void setResult(int docId, int status, List differences) {
		Integer id = new Integer(docId);
		m_status.put(id, new Integer(status));
		if (differences != null)
			m_differences.put(id, differences);
		else
			m_differences.remove(id);
	}

	public int getDocStatus(int docId) {
		Integer s = (Integer) m_status.get(new Integer(docId));
		// Ids never given to setResult read as 0, the not-compared status.
		return (s == null) ? 0 : s.intValue();
	}

	/**
	 * Shows a modal dialog with the differences of the document, or what its status tells.
	 */
	public void showDeltaViewer(int docId) {
		final JDialog dlg = new JDialog((Frame) null, LocMessages.label("MIGTOOL_DELTA_TITLE"), true);
		Container c = dlg.getContentPane();
		((JComponent) c).setBorder(new EmptyBorder(10, 10, 10, 10));
		c.setBackground(MigrationUtilities.BACK);
		c.setLayout(new BorderLayout(8, 8));

		int status = getDocStatus(docId);
		List differences = (List) m_differences.get(new Integer(docId));
		// The list shows only for status 3 with stored differences. Status 3 without a list falls
		// to the else branch and, matching none of 4, 6 and 7, shows the not-compared text.
		if (status == 3 && differences != null) {
			c.add(new JLabel(LocMessages.label("MIGTOOL_DELTA_DIFFERENCES")), BorderLayout.NORTH);
			JList list = new JList(differences.toArray());
			list.setName("differences");
			c.add(new JScrollPane(list), BorderLayout.CENTER);
		} else {
			String key = (status == 4) ? "MIGTOOL_DELTA_IDENTICAL"
					: (status == 6) ? "MIGTOOL_DELTA_MANUAL_CHECK"
					: (status == 7) ? "MIGTOOL_DELTA_FAILED" : "MIGTOOL_DELTA_NOT_COMPARED";
			JLabel label = new JLabel(LocMessages.label(key));
			label.setName("deltaMessage");
			c.add(label, BorderLayout.CENTER);
		}

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setOpaque(false);
		JButton ok = new JButton(LocMessages.label("MIGTOOL_OK"));
		ok.setName("ok");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlg.setVisible(false);
			}
		});
		buttons.add(ok);
		c.add(buttons, BorderLayout.SOUTH);

		dlg.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		dlg.setSize(520, 360);
		MigrationUtilities.center(null, dlg);
		// The dialog is modal, so setVisible blocks until OK or the close box hides it; dispose
		// then frees its resources.
		dlg.setVisible(true);
		dlg.dispose();
	}
}
