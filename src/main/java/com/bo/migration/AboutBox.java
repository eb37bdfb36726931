package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class AboutBox extends JDialog implements ActionListener
{
	// Constants

	private static String OK = "OK";
	
	public AboutBox(JFrame f)
	{
		// Modal to the given frame, so showing the dialog blocks input to that frame until it is
		// hidden.
		super(f, true);
		
		Container c = getContentPane();
		setMaximumSize(new Dimension(500,600));
		setTitle(LocMessages.label("MIGTOOL_ABOUT_TITLE"));

		JPanel main = new JPanel(new BorderLayout());
		main.setBackground(Color.WHITE);
		
		Image aboutImg = MigrationUtilities.getIcon("about_box_report_conversion_tool.gif").getImage();
		Image patternImg = MigrationUtilities.getIcon("aboutbox_pattern.gif").getImage();
		Image logo = MigrationUtilities.getIcon("aboutbox_sapbobj_logo.png").getImage();
		JLabel logoLabel = new JLabel(new ImageIcon(logo));
		logoLabel.setBorder(new EmptyBorder(10,0,0,10));
		logoLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		JLabel _imgViewer = new JLabel(new ImageIcon(aboutImg));
		JTextArea _legalTextArea;

		// legal text box
		_legalTextArea = new JTextArea();
		_legalTextArea.setEnabled(true);
		_legalTextArea.setEditable(false);
		_legalTextArea.setLineWrap(true);
		_legalTextArea.setWrapStyleWord(true);
		_legalTextArea.setMargin(new Insets(2,2,2,2));
		_legalTextArea.setBackground(Color.WHITE);
		JScrollPane scrTA = new JScrollPane(_legalTextArea);
		scrTA.setOpaque(false);
		scrTA.setPreferredSize(new Dimension(450,250));
		_legalTextArea.append(LocMessages.label("MIGTOOL_ABOUT_COPYRIGHT")+ LocMessages.label("MIGTOOL_ABOUT_ALLRIGHTSRESERVED"));
		_legalTextArea.append("\n");
		_legalTextArea.append(LocMessages.label("MIGTOOL_COPYRIGHT_CONTENT"));
		_legalTextArea.setFont(new java.awt.Font("Arial Regular", Font.PLAIN, 10));
		// Moves the caret back to the start after the appends, so the scroll pane opens at the top
		// of the legal text.
		_legalTextArea.setCaretPosition(0);
				
		/* dialog title panel */
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		panel.setBorder(new EmptyBorder(10,25,20,25));
		scrTA.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
		panel.add(scrTA);
		panel.add(Box.createVerticalStrut(10));
		panel.add(new JLabel(LocMessages.label("MIGTOOL_WINDOW_TITLE")));
		String build_number="";
		String version_number="";
		String property=MigrationTool.getVersionInfo();

	        if(property!=null){
	           build_number = property.substring(property.lastIndexOf(".")+1);
	           version_number = property.substring(0,property.lastIndexOf("."));
	        }
		panel.add(new JLabel(LocMessages.label("MIGTOOL_VERSION")+version_number));
		panel.add(new JLabel(LocMessages.label("MIGTOOL_BUILD")+build_number));
		panel.add(new JLabel(LocMessages.label("MIGTOOL_ABOUT_COPYRIGHT")+ LocMessages.label("MIGTOOL_ABOUT_ALLRIGHTSRESERVED")));

		JPanel _pImage = new JPanel(new BorderLayout());
		_pImage.setOpaque(false);
		
		JPanel header = new JPanel(new BorderLayout());
		// The header takes its height from the about image, so the pattern strip beside it matches
		// that height; its width is fixed at 500.
		Dimension head = new Dimension(500,aboutImg.getHeight(null));
		header.setPreferredSize(new Dimension(head));
		GUITexturePanel dummy = new GUITexturePanel(200, head.height,patternImg );	
		dummy.setPreferredSize(new Dimension(200,head.height));
		header.add(dummy, BorderLayout.WEST);
	
		_pImage.add(_imgViewer, BorderLayout.CENTER);
		header.add(_pImage,BorderLayout.CENTER);
	
		main.add(header, BorderLayout.NORTH);
		main.add(panel,BorderLayout.CENTER);
		
		// logo panel
		JPanel logoPanel = new JPanel(new BorderLayout());
		logoPanel.setOpaque(false);
		logoPanel.add(logoLabel, BorderLayout.EAST);
		logoPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		panel.add(logoPanel);

		JButton b = new JButton(LocMessages.label("MIGTOOL_OK"));
		b.setActionCommand(OK);
		b.addActionListener(this);
		b.setPreferredSize(new Dimension(70,20));		
		JPanel ok = new JPanel(new BorderLayout());
		ok.setOpaque(false);
		ok.setBorder(new EmptyBorder(0,0,10,25));
		ok.add(b, BorderLayout.EAST);
		main.add(ok,BorderLayout.SOUTH);

		c.add(main);
		// Hiding rather than disposing keeps the dialog reusable. Pack then sizes it from the
		// preferred sizes set above.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setResizable(false);
		pack();
	}
	
	/**
	 * Implements {@link java.awt.event.ActionListener#actionPerformed(ActionEvent)}
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Only the OK button is registered with this listener, so any action hides the dialog.
		setVisible(false);	
	}	
}
