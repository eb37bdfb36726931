/*
 * One renderer serves both the tool's tables and its source tree. In tables, label and Boolean
 * values are drawn as their own components in the table's selection colours, folder and category
 * nodes are unwrapped to their user objects, and folders, categories, category lists and documents
 * share one reusable label with an icon; anything else goes to the base renderer. In trees, the
 * default tree renderer draws the node and its icon is then swapped by node type.
 */
package com.bo.migration;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws labels, checkboxes, folders, categories and documents in the tables and trees of the
 * tool; any other table value goes to the base renderer.
 */
public class MigrationCellRenderer implements TableCellRenderer, TreeCellRenderer {
	private static final String FOLDER_ICON = "folder_closed.gif";
	private static final String CATEGORY_ICON = "category_closed.gif";
	private static final String DOCUMENT_ICON = "bodoc.gif";

	private TableCellRenderer m_base;
	/**
	 * Reused for every table cell this class draws, so each call resets its colours, font, text
	 * and icon.
	 */
	private JLabel m_label = new JLabel();
	private DefaultTreeCellRenderer m_tree = new DefaultTreeCellRenderer();

	public MigrationCellRenderer(TableCellRenderer base) {
		m_base = base;
		m_label.setOpaque(true);
	}

	/**
	 * Also used by MigrationCellEditor, so an edited checkbox is centred like a drawn one.
	 */
	public JComponent booleanComponent(JCheckBox cb) {
		cb.setHorizontalAlignment(SwingConstants.CENTER);
		cb.setOpaque(MigrationUtilities.opaqueValue);
		return cb;
	}

	private static void colours(JComponent c, JTable table, boolean isSelected) {
		c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		c.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof JLabel) {
			JLabel l = (JLabel) value;
			// The JLabel stored in the model is itself recoloured and returned.
			l.setOpaque(true);
			colours(l, table, isSelected);
			return l;
		}
		if (value instanceof Boolean) {
			JComponent c = booleanComponent(new JCheckBox("", ((Boolean) value).booleanValue()));
			colours(c, table, isSelected);
			return c;
		}
		// A folder or category node is drawn as the folder or category it holds.
		if (value instanceof FolderNode || value instanceof CategoryNode)
			value = ((DefaultMutableTreeNode) value).getUserObject();
		String text, icon = null;
		if (value instanceof Folder) {
			text = ((Folder) value).getName();
			icon = FOLDER_ICON;
		} else if (value instanceof Category) {
			text = ((Category) value).m_sName;
			icon = CATEGORY_ICON;
		} else if (value instanceof Vector) {
			StringBuffer sb = new StringBuffer();
			Vector v = (Vector) value;
			// Elements are joined with commas, so a vector of A and B reads "A, B" beside the
			// category icon.
			for (int i = 0; i < v.size(); i++)
				sb.append(i > 0 ? ", " : "").append(v.elementAt(i));
			text = sb.toString();
			icon = CATEGORY_ICON;
		} else if (value instanceof DocumentWithHyperLink) {
			text = "<html><u>" + ((DocumentWithHyperLink) value).getDoc().m_sName + "</u></html>";
		} else if (value instanceof Document) {
			text = ((Document) value).m_sName;
			icon = DOCUMENT_ICON;
		} else {
			return m_base.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		// The blue hyperlink colour is applied after these colours, so it holds even in a selected
		// row.
		colours(m_label, table, isSelected);
		if (value instanceof DocumentWithHyperLink)
			m_label.setForeground(Color.blue);
		m_label.setFont(table.getFont());
		m_label.setText(text);
		// A null icon clears the one left on the shared label by an earlier cell.
		m_label.setIcon(icon == null ? null : MigrationUtilities.getIcon(icon));
		return m_label;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		String icon = null;
		if (value instanceof FolderNode)
			icon = FOLDER_ICON;
		else if (value instanceof CategoryNode)
			icon = CATEGORY_ICON;
		else if (value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) value).getUserObject() instanceof Document)
			icon = DOCUMENT_ICON;
		// The default tree renderer is a JLabel, so the cast holds; nodes of no matching type keep
		// the icon it chose.
		JLabel l = (JLabel) m_tree.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (icon != null)
			l.setIcon(MigrationUtilities.getIcon(icon));
		return l;
	}
}
