/*
 * A modal summary that lists each document with a success or failure label and, for failures, a
 * button that opens its exception in an ErrorWindow. docs[i] is paired with result[i], so result
 * must be at least as long as docs. Each button carries its row index in its action command, and
 * actionPerformed parses that index back out.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ReportWindow extends JDialog implements ActionListener {
	
	private static final String OK = "OK";
	private static final String VIEWLOG = "VIEWLOG_";
	
	private Exception[] m_result;
	private JFrame m_parent;

	public ReportWindow(JFrame f, Document[] docs, Exception[] result) {
		super(f, true);
		m_parent = f;
		m_result = result;
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		JPanel p = new JPanel(new BorderLayout(8, 4));
		String success = LocMessages.label("MIGTOOL_SUCCESS");
		String failed = LocMessages.label("MIGTOOL_FAILED");
		String viewlog = LocMessages.label("MIGTOOL_REPORT_VIEWLOG");
		
		// All three column grids have docs.length rows. They stay aligned because each loop adds
		// exactly one component per document, using an empty label where no button is needed.
		JPanel pp = new JPanel(new GridLayout(docs.length, 1));
		p.add(pp, BorderLayout.WEST);
		for (int i = 0; i < docs.length; i++) {
			pp.add(new JLabel(docs[i].m_sName));
		}
		
		pp = new JPanel(new GridLayout(docs.length, 1));
		p.add(pp, BorderLayout.CENTER);
		for (int i = 0; i < docs.length; i++) {
			pp.add(new JLabel(result[i] == null ? success : failed));
		}

		pp = new JPanel(new GridLayout(docs.length, 1));
		p.add(pp, BorderLayout.EAST);
		for (int i = 0; i < docs.length; i++) {
			if (result[i] == null) {
				pp.add(new JLabel(""));
			} else {
				JButton b = new JButton(viewlog);
				// Row 3 gets "VIEWLOG_3"; actionPerformed recovers 3 from the text after the last
				// '_'.
				b.setActionCommand(VIEWLOG + String.valueOf(i));
				b.addActionListener(this);
				pp.add(b);
			}
		}

		// Placing the grid in NORTH keeps rows at their preferred height at the top of the scroll
		// pane instead of stretching them.
		pp = new JPanel(new BorderLayout());
		pp.add(p, BorderLayout.NORTH);
		c.add(new JScrollPane(pp), BorderLayout.CENTER);

		p = new JPanel(new BorderLayout());
		pp = new JPanel(new FlowLayout());
		JButton b = new JButton(LocMessages.label("MIGTOOL_OK"));
		b.setActionCommand(OK);
		b.addActionListener(this);
		pp.add(b);
		p.add(pp, BorderLayout.EAST);
		c.add(p, BorderLayout.SOUTH);

		
		
		pack();
		Dimension d = getSize();
		// Enforces a minimum size of 400 by 300 after packing.
		d.width = Math.max(d.width, 400);
		d.height = Math.max(d.height, 300);
		setSize(d);
		setResizable(false);
	}

	public void actionPerformed(ActionEvent e) {
		String ac = e.getActionCommand();
		if (ac.equals(OK)) {
			setVisible(false);
			return;
		}
		// Any command other than OK is a view-log command, e.g. "VIEWLOG_12" gives index 12.
		int i = Integer.valueOf(ac.substring(ac.lastIndexOf('_') + 1));

		ErrorWindow w = new ErrorWindow(m_parent, 
						m_result[i].getMessage(),
						m_result[i]);
        MigrationUtilities.center(m_parent,w);
		w.setVisible(true);
	}
}
