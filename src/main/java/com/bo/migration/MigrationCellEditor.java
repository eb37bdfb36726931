/*
 * Decides which publish-table cells may be edited and edits them in place. The table asks
 * isCellEditable first; getTableCellEditorComponent then builds a checkbox, a text field or the
 * base editor's component and keeps it in m_cell. Clicking the box or pressing Enter in the field
 * calls stopCellEditing, and the table reads the result through getCellEditorValue. A name cell is
 * editable only after markCellEditable names its view row, and that mark is dropped once a text
 * edit stops or cancels.
 */
package com.bo.migration;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
 * Editor of the publish table: a Boolean cell edits as a checkbox committed at once; the name
 * cell of the row marked by markCellEditable edits as text and is stored as a new JLabel (an empty
 * text keeps the document's own name). Any other edit is refused.
 */
public class MigrationCellEditor implements TableCellEditor, ActionListener {
	private MigrationTool m_tool;
	private JTable m_table;
	/**
	 * Model column holding the Document or DocumentWithHyperLink whose name fills an empty text
	 * edit.
	 */
	private int m_docColumn;
	private TableCellEditor m_editor;
	private MigrationCellRenderer m_renderer;
	private EventListenerList m_listeners = new EventListenerList();
	private Component m_cell;
	/**
	 * Model row of the current edit, so getCellEditorValue reads the right document even when view
	 * and model order differ.
	 */
	private int m_row = -1;
	/**
	 * View row allowed a name edit, or -1 for none; isCellEditable compares it against view rows.
	 */
	private int m_marked = -1;

	public MigrationCellEditor(MigrationTool tool, MigrationApp app, JTable table, int docColumn, TableCellEditor base, MigrationCellRenderer r) {
		m_tool = tool;
		m_table = table;
		m_docColumn = docColumn;
		m_editor = base;
		m_renderer = r;
	}

	/**
	 * Allows the next edit of the name cell of this row (view index), until it stops or cancels.
	 */
	public void markCellEditable(int row) {
		m_marked = row;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		m_row = table.convertRowIndexToModel(row);
		if (value instanceof Boolean) {
			JCheckBox cb = new JCheckBox("", ((Boolean) value).booleanValue());
			cb.addActionListener(this);
			m_cell = m_renderer.booleanComponent(cb);
		} else if (value instanceof JLabel) {
			JTextField tf = new JTextField(((JLabel) value).getText());
			tf.addActionListener(this);
			m_cell = tf;
		} else {
			m_cell = m_editor.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
		return m_cell;
	}

	public Object getCellEditorValue() {
		if (m_cell instanceof JCheckBox)
			return Boolean.valueOf(((JCheckBox) m_cell).isSelected());
		if (m_cell instanceof JTextField) {
			String s = ((JTextField) m_cell).getText().trim();
			// A blank entry falls back to the document's own name; a column holding neither
			// document type leaves it blank.
			if (s.length() == 0) {
				Object d = m_table.getModel().getValueAt(m_row, m_docColumn);
				if (d instanceof DocumentWithHyperLink)
					s = ((DocumentWithHyperLink) d).getDoc().m_sName;
				else if (d instanceof Document)
					s = ((Document) d).m_sName;
			}
			return new JLabel(s);
		}
		return m_editor.getCellEditorValue();
	}

	public boolean isCellEditable(EventObject e) {
		int row, col;
		if (e instanceof MouseEvent) {
			row = m_table.rowAtPoint(((MouseEvent) e).getPoint());
			col = m_table.columnAtPoint(((MouseEvent) e).getPoint());
		} else {
			row = m_table.getSelectionModel().getLeadSelectionIndex();
			col = m_table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
		}
		// Lead selection indexes are -1 when nothing is selected, and a point outside the rows or
		// columns also gives -1.
		if (row < 0 || col < 0 || row >= m_table.getRowCount() || col >= m_table.getColumnCount())
			return false;
		boolean marked = row == m_marked;
		col = m_table.convertColumnIndexToModel(col);
		Object value = m_table.getModel().getValueAt(m_table.convertRowIndexToModel(row), col);
		// Checkboxes start editing only on a mouse event, never from the keyboard.
		if (value instanceof Boolean)
			return e instanceof MouseEvent;
		// A name edit needs the marked row, a model column past 2 and a JLabel value; after
		// markCellEditable(3), a click on view row 3 in a label column 4 is accepted, in column 2
		// refused.
		return marked && col > 2 && value instanceof JLabel;
	}

	public boolean shouldSelectCell(EventObject e) {
		return true;
	}

	public boolean stopCellEditing() {
		// Only a checkbox change flags the page modified; an accepted name edit does not. Stopping
		// is never refused.
		boolean check = m_cell instanceof JCheckBox;
		fire(true);
		if (check && m_tool != null)
			m_tool.pageModified();
		return true;
	}

	public void cancelCellEditing() {
		fire(false);
	}

	private void fire(boolean stopped) {
		ChangeEvent ev = new ChangeEvent(this);
		Object[] l = m_listeners.getListenerList();
		// The listener array holds class and listener pairs, so odd indexes are the listeners,
		// notified last-added first.
		for (int i = l.length - 1; i > 0; i -= 2) {
			if (stopped)
				((CellEditorListener) l[i]).editingStopped(ev);
			else
				((CellEditorListener) l[i]).editingCanceled(ev);
		}
		if (m_cell instanceof JTextField)
			m_marked = -1;
	}

	public void addCellEditorListener(CellEditorListener l) {
		m_listeners.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		m_listeners.remove(CellEditorListener.class, l);
	}

	public void actionPerformed(ActionEvent e) {
		stopCellEditing();
	}
}
