/*
 * Serves as the data model of a table with one boolean column, as that table's header renderer,
 * and as a mouse listener on its header. The header cell over the chosen column is a shared
 * checkbox; other header cells show a JComponent header value as it is, or else the value's text
 * in a label styled like the header. Clicking that header toggles the checkbox, copies its state
 * into each Boolean cell of the column, and marks the owning page modified.
 */
package com.bo.migration;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Table model that also draws its table's header (a checkbox over the boolean column) and listens
 * to clicks on it: a click on the boolean column ticks or clears every Boolean cell of it.
 */
public class MigrationTableModel extends DefaultTableModel implements TableCellRenderer, MouseListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so all instances share one checkbox: each constructor restyles it and each
	 * setBooleanCol sets its state for every table using this class.
	 */
	public static JCheckBox m_check = new JCheckBox();

	private boolean m_editable = true;
	/**
	 * -1 matches no model column, so until setBooleanCol is called no header shows the checkbox
	 * and header clicks are ignored.
	 */
	private int m_boolCol = -1;
	private Object m_owner;
	private JLabel m_header = new JLabel();

	public MigrationTableModel() {
		m_check.setHorizontalAlignment(SwingConstants.CENTER);
		m_check.setBorderPainted(true);
		m_check.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		m_header.setHorizontalAlignment(SwingConstants.CENTER);
		m_header.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public void setCellEditable(boolean flag) {
		m_editable = flag;
	}

	public boolean isCellEditable(int row, int column) {
		return m_editable;
	}

	/**
	 * Makes column col the one under the header checkbox; owner (a MigrationPage) is marked
	 * modified when the header ticks or clears the column.
	 */
	public void setBooleanCol(int col, Object owner, boolean selected) {
		m_boolCol = col;
		m_owner = owner;
		m_check.setSelected(selected);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Compared as a model index, so the checkbox stays over the boolean column if columns are
		// moved.
		if (table != null && table.convertColumnIndexToModel(column) == m_boolCol) {
			m_check.setBackground(UIManager.getColor("TableHeader.background"));
			return m_check;
		}
		if (value instanceof JComponent)
			return (JComponent) value;
		JTableHeader h = table == null ? null : table.getTableHeader();
		if (h != null) {
			m_header.setFont(h.getFont());
			m_header.setForeground(h.getForeground());
			m_header.setBackground(h.getBackground());
		}
		m_header.setText(value == null ? "" : value.toString());
		return m_header;
	}

	public void mouseClicked(MouseEvent e) {
		if (!(e.getSource() instanceof JTableHeader))
			return;
		JTableHeader h = (JTableHeader) e.getSource();
		JTable table = h.getTable();
		int col = h.columnAtPoint(e.getPoint());
		if (table == null || col < 0 || table.convertColumnIndexToModel(col) != m_boolCol)
			return;
		// Cancelling first keeps an open editor from writing its old value over the cell once the
		// loop has set it.
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
		m_check.setSelected(!m_check.isSelected());
		Boolean b = Boolean.valueOf(m_check.isSelected());
		for (int i = 0; i < getRowCount(); i++) {
			// Cells holding other objects, such as placeholders, are left unchanged.
			if (getValueAt(i, m_boolCol) instanceof Boolean)
				setValueAt(b, i, m_boolCol);
		}
		h.repaint();
		if (m_owner instanceof MigrationPage)
			((MigrationPage) m_owner).setModified(true);
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
