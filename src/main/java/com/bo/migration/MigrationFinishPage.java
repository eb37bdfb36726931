package com.bo.migration;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * The last page: the round is over. Continue starts a new one on the select page, Quit ends.
 */
public class MigrationFinishPage extends MigrationPage {
	public static final String FINISH_PAGE_ID = "FINISH_PAGE";

	public MigrationFinishPage(MigrationTool theMigTool, MigrationApp theMigApp) {
		super(FINISH_PAGE_ID);
		JPanel main = new JPanel(new BorderLayout());
		main.setBorder(new EmptyBorder(20, 30, 20, 30));
		main.setOpaque(MigrationUtilities.opaqueValue);
		JTextArea msg = new JTextArea(LocMessages.label("MIGTOOL_FINISH_MSG"));
		msg.setName("finishMessage");
		msg.setEditable(false);
		msg.setFocusable(false);
		msg.setLineWrap(true);
		msg.setWrapStyleWord(true);
		msg.setOpaque(false);
		main.add(msg, BorderLayout.NORTH);
		setContent(main);
	}

	public String getNextID() {
		return "SELECT_PAGE";
	}
}
