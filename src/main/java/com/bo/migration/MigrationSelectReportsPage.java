package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * First page: the source documents to convert are picked from the source tree into a table.
 * Column 0 of the table is the Document, column 1 the FolderNode or CategoryNode it was picked
 * under, as MigrationThread and MigrationPublishPage read them.
 */
public class MigrationSelectReportsPage extends MigrationPage implements ActionListener, TreeWillExpandListener
{
	private static final String ADD = "ADD";
	private static final String REMOVE = "REMOVE";
	private static final String COMPARE = "COMPARE";

	private MigrationTool m_tool;
	private MigrationApp m_migapp;
	private JTree m_tree;
	private DefaultTreeModel m_tmodel;
	private JTable m_table;
	private DefaultTableModel m_model;
	private JCheckBox m_compare;
	/**
	 * Folder and category nodes whose documents were already added to the tree.
	 */
	private Set m_loaded = new HashSet();

	public MigrationSelectReportsPage(MigrationTool tool, MigrationApp app, int row)
	{
		super("SELECT_PAGE");
		m_tool = tool;
		m_migapp = app;

		m_model = new DefaultTableModel(new Object[] {
			LocMessages.label("MIGTOOL_COLUMN_SOURCE_DOCNAME"), LocMessages.label("MIGTOOL_COLUMN_SOURCE_LOCATION") }, 0) {
			public boolean isCellEditable(int r, int c) {
				return false;
			}
		};
		m_table = new JTable(m_model);
		m_table.setName("chosenTable");
		MigrationCellRenderer renderer = new MigrationCellRenderer(m_table.getDefaultRenderer(Object.class));
		m_table.setDefaultRenderer(Object.class, renderer);
		m_table.getTableHeader().setReorderingAllowed(false);
		m_table.setRowHeight(20);

		DefaultMutableTreeNode root = app.getSourceTree();
		if (root == null)
			root = new DefaultMutableTreeNode(LocMessages.label("MIGTOOL_TREE_ROOT"));
		// Document nodes are made with allowsChildren false, so only they show as leaves and an
		// empty folder can still be expanded to list its documents.
		m_tree = new JTree(m_tmodel = new DefaultTreeModel(root, true));
		m_tree.setName("sourceTree");
		m_tree.setCellRenderer(renderer);
		m_tree.addTreeWillExpandListener(this);
		m_tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TreePath p = m_tree.getPathForLocation(e.getX(), e.getY());
				if (e.getClickCount() == 2 && p != null)
					addDocuments(new TreePath[] { p });
			}
		});
		m_tree.expandRow(row);

		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
		buttons.add(Box.createVerticalGlue());
		buttons.add(addButton("MIGTOOL_ADD", ADD, "add"));
		buttons.add(Box.createVerticalStrut(8));
		buttons.add(addButton("MIGTOOL_REMOVE", REMOVE, "remove"));
		buttons.add(Box.createVerticalGlue());

		JPanel lists = new JPanel();
		lists.setLayout(new BoxLayout(lists, BoxLayout.X_AXIS));
		JScrollPane jsp = new JScrollPane(m_tree);
		jsp.setPreferredSize(new Dimension(300, 400));
		lists.add(jsp);
		lists.add(Box.createHorizontalStrut(8));
		lists.add(buttons);
		lists.add(Box.createHorizontalStrut(8));
		jsp = new JScrollPane(m_table);
		jsp.setPreferredSize(new Dimension(400, 400));
		jsp.getViewport().setBackground(java.awt.Color.white);
		lists.add(jsp);

		m_compare = new JCheckBox(LocMessages.label("MIGTOOL_COMPARE_DOCS"), app.isCompareDocs());
		m_compare.setName("compare");
		m_compare.setActionCommand(COMPARE);
		m_compare.addActionListener(this);
		m_compare.setOpaque(MigrationUtilities.opaqueValue);

		JPanel main = new JPanel(new BorderLayout(8, 8));
		main.setBorder(new EmptyBorder(10, 30, 10, 20));
		main.add(new JLabel(LocMessages.label("MIGTOOL_SELECT_INFO")), BorderLayout.NORTH);
		main.add(lists, BorderLayout.CENTER);
		main.add(m_compare, BorderLayout.SOUTH);
		setContent(main);
	}

	private JButton addButton(String key, String cmd, String name)
	{
		JButton b = new JButton(LocMessages.label(key));
		b.setName(name);
		b.setActionCommand(cmd);
		b.addActionListener(this);
		b.setAlignmentX(JButton.CENTER_ALIGNMENT);
		b.setOpaque(MigrationUtilities.opaqueValue);
		return b;
	}

	/**
	 * Marks the page modified and lets Next go on only while a document is chosen.
	 */
	private void changed()
	{
		setModified(true);
		m_tool.setNextEnabled(m_model.getRowCount() > 0);
	}

	/**
	 * Adds the document nodes among the paths, each once (by document id).
	 */
	private void addDocuments(TreePath[] paths)
	{
		if (paths == null) return;
		boolean added = false;
		for (int i = 0; i < paths.length; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
			if (node.getUserObject() instanceof Document && !isChosen((Document) node.getUserObject())) {
				m_model.addRow(new Object[] { node.getUserObject(), node.getParent() });
				added = true;
			}
		}
		if (added) changed();
	}

	private boolean isChosen(Document doc)
	{
		for (int i = 0; i < m_model.getRowCount(); i++)
			if (((Document) m_model.getValueAt(i, 0)).m_iDocId == doc.m_iDocId)
				return true;
		return false;
	}

	public void actionPerformed(ActionEvent e)
	{
		String ac = e.getActionCommand();
		if (ac.equals(ADD)) {
			addDocuments(m_tree.getSelectionPaths());
		} else if (ac.equals(REMOVE)) {
			int[] rows = m_table.getSelectedRows();
			// From the last row down, so the removals do not shift the rows still to remove.
			for (int i = rows.length - 1; i >= 0; i--)
				m_model.removeRow(rows[i]);
			if (rows.length > 0) changed();
		} else if (ac.equals(COMPARE)) {
			m_migapp.setCompareDocs(m_compare.isSelected());
			changed();
		}
	}

	/**
	 * Lists the documents of a folder or category node the first time it is expanded, after its
	 * sub-folders or sub-categories.
	 */
	public void treeWillExpand(TreeExpansionEvent event)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
		if (!(node instanceof FolderNode || node instanceof CategoryNode) || !m_loaded.add(node))
			return;
		Document[] docs = m_migapp.getDocuments(node);
		for (int i = 0; docs != null && i < docs.length; i++)
			m_tmodel.insertNodeInto(new DefaultMutableTreeNode(docs[i], false), node, node.getChildCount());
	}

	public void treeWillCollapse(TreeExpansionEvent event)
	{
	}

	/**
	 * A new round: nothing chosen yet.
	 */
	public void startAction()
	{
		m_model.setRowCount(0);
		m_tool.setNextEnabled(false);
		setModified(false);
	}

	public void restoreStatus()
	{
		m_tool.setNextEnabled(m_model.getRowCount() > 0);
	}

	/**
	 * Converts the chosen documents; the thread is kept for the audit and publish pages.
	 */
	public void exitAction()
	{
		MigrationThread t = new MigrationThread(m_tool, m_migapp, m_model);
		t.execute();
		m_tool.setData("SELECT_PAGE_SUB", t);
	}
}
