/*
 * Shows a modal, fixed-size prompt with a CD image asking the user to insert a disk into the named
 * drive, with one OK button that hides the dialog.
 */
package com.bo.migration;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class AlertMessage extends JDialog implements ActionListener
{
	/**
	 * Button caption, resolved from the localized labels once, when the class loads.
	 */
	private static String OK =LocMessages.label("MIGTOOL_OK");
	
	private MigrationApp migapp = null;

	public AlertMessage(JFrame parent, MigrationApp migapp, String drive)
	{
		super(parent, true);
		this.migapp = migapp;
		setTitle(LocMessages.label("MIGTOOL_ALERT_TITLE_FOR_CDROM"));
		
		Container c = getContentPane();
		((JComponent)c).setBorder(new EmptyBorder(10,10,10,10));
		JPanel panel_main = new JPanel();
		panel_main.setLayout(new BoxLayout(panel_main,BoxLayout.Y_AXIS));
		panel_main.add(Box.createVerticalGlue());
		
		JPanel panel_1 = new JPanel();
		FlowLayout flow = new FlowLayout();
		flow.setHgap(25);
		
		panel_1.setLayout(flow);
		JLabel img = new JLabel(MigrationUtilities.getIcon("CD.gif"));
        // The warning message occupies two lines.
        // Use JtextArea instead of Jlabel.
        Font def = getFont();
        Font f = new Font(def.getName(),def.getStyle(),def.getSize()+1);
        // The last character of drive is dropped, so a drive of "E:\" is shown as "E:"; drive must
        // hold at least one character.
        JTextArea warning_mesg=new JTextArea(LocMessages.label("MIGTOOL_STAND_INSERT_DISK")+" "+drive.substring(0,drive.length()-1));
        warning_mesg.setLineWrap(true);		
        warning_mesg.setFocusable(false);
		warning_mesg.setEditable(false);
		warning_mesg.setWrapStyleWord(true);
		// Matching the content pane background makes the text area look like a label while still
		// letting the message wrap over two lines.
		warning_mesg.setBackground(getContentPane().getBackground());
		warning_mesg.setPreferredSize(new Dimension(250,50));
		warning_mesg.setFont(f);
		panel_1.add(img);
		panel_1.add(warning_mesg);
		panel_main.add(panel_1);

		JPanel panel_2 = new JPanel();
		// The same FlowLayout instance, with its 25-pixel horizontal gap, also lays out the button
		// row. FlowLayout stores only its settings, so one instance can serve both panels.
		panel_2.setLayout(flow);
	    JButton b1 = new JButton(OK);
		// The action command is the fixed string "OK" rather than the localized caption, so
		// actionPerformed matches it in any language.
		b1.setActionCommand("OK");
        b1.addActionListener(this);
		panel_2.add(b1);
		panel_main.add(panel_2);	
		
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		getContentPane().add(panel_main);
		pack();
		// Applied after pack, this fixed 400x140 size replaces the packed size.
		setSize(400,140);
		setResizable(false);
	}

	/**
	 * Implements ActionListener.actionPerformed
	 */
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();

		if("OK".equalsIgnoreCase(cmd)) {
			setVisible(false);
		}
	} 
}
