/*
 * Shows a modal warning message box with the given title over the parent component.
 */
package com.bo.migration;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MigrationAlert {

	public static void warning(Component parent, String title, String message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}
}
