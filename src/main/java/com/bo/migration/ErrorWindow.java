/*
 * Builds a modal error dialog: a wrapped, read-only message above a scrollable, read-only stack
 * trace, and an OK button. OK is also the default button, and it only hides the window.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog with an error message and the exception's stack trace. OK hides it.
 */
public class ErrorWindow extends JDialog implements ActionListener {

	public ErrorWindow(Frame parent, String message, Throwable e) {
		super(parent, LocMessages.label("MIGTOOL_ERROR_TITLE"), true);
		Container c = getContentPane();
		((JComponent) c).setBorder(new EmptyBorder(10, 10, 10, 10));
		c.setLayout(new BorderLayout(8, 8));

		// A null message becomes empty text.
		JTextArea msg = new JTextArea(message == null ? "" : message);
		msg.setName("message");
		msg.setEditable(false);
		msg.setLineWrap(true);
		msg.setWrapStyleWord(true);
		msg.setOpaque(false);
		c.add(msg, BorderLayout.NORTH);

		StringWriter sw = new StringWriter();
		// With no exception the trace area stays empty; printStackTrace writes the trace and its
		// causes into the StringWriter.
		if (e != null)
			e.printStackTrace(new PrintWriter(sw));
		JTextArea trace = new JTextArea(sw.toString());
		trace.setName("trace");
		trace.setEditable(false);
		// Puts the caret at the start so the scroll pane opens at the top of the trace.
		trace.setCaretPosition(0);
		JScrollPane sp = new JScrollPane(trace);
		// Fixes the trace area's preferred size so that pack() does not size the dialog to fit a
		// long trace.
		sp.setPreferredSize(new Dimension(560, 260));
		c.add(sp, BorderLayout.CENTER);

		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(LocMessages.label("MIGTOOL_OK"));
		ok.setName("ok");
		ok.addActionListener(this);
		p.add(ok);
		c.add(p, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);

		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}
}
