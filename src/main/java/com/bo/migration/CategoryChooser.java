/*
 * Provides a modal dialog for picking repository categories from a tree whose nodes are loaded
 * lazily: a node's children are fetched through MigrationApp when it is first expanded. In
 * multi-select mode, Add copies the selected tree categories into a one-column table without
 * duplicates, Remove deletes the selected rows, and select() returns the table's contents. In
 * single mode, select() returns the selected node's category. The caller constructs the dialog and
 * then calls select(), which shows it and blocks until OK or Cancel hides it; the m_cancel flag
 * tells the two apart.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This dialog enables the selection of one or more categories.
 */
public class CategoryChooser extends JDialog implements ActionListener, TreeWillExpandListener
{
	// Constants

	private final static String ADD = "ADD";
	private final static String DEL = "DEL";
	private final static String OK = "OK";
	private final static String CANCEL = "CANCEL";

	// Fields

	private JTree m_tree;
	private DefaultTreeModel m_tmodel;
	private JTable m_table;
	private DefaultTableModel m_model;
	private CategoryNode m_root;
	private MigrationApp m_migapp;
	private boolean m_multi;
	/**
	 * Set to true by select() before showing and cleared only by OK, so Cancel and closing the
	 * window both make select() return null.
	 */
	private transient boolean m_cancel;

	/**
	 * Should call select() right after creating the cat browser.
	 */
	public CategoryChooser(JFrame f, MigrationApp migapp, Vector categs) throws Exception
	{
		// A Vector of preselected categories turns on multi-select mode.
		this(f,migapp,categs,true);
	}

        public CategoryChooser(JFrame f, MigrationApp migapp, Category categ) throws Exception
        {
                // A single Category turns on single-select mode and becomes the only element of
                // the initial list.
                this(f,migapp,categ,false);
        }

	protected CategoryChooser(JFrame f, MigrationApp migapp, Object data, boolean multi)
		throws Exception
	{
		super(f,true);
		m_multi = multi;
		Vector categs;
                // Normalizes data into a Vector: a Vector is used as is, any other non-null object
                // becomes its single element, and null gives an empty list.
                if(data instanceof Vector){
                  categs = (Vector)(data==null ? new Vector() : data);
                }else{
                  categs = new Vector();
                  if(data !=null){
		    categs.addElement(data);
                  }
                }

		m_migapp = migapp;

		setTitle(LocMessages.label(multi ? "MIGTOOL_SELECT_CATEG" : "MIGTOOL_SELECT_BACKUP"));

		JPanel p, pp, c;
		JScrollPane jsp;
		JButton b;

		// center

		c = new JPanel();
		c.setOpaque(false);
		// Root category node; children are loaded on expansion
		m_root = new CategoryNode(new Category(
		m_migapp.getRepositoryProxy().getCategoryFacade().
			getRootCategoryInfo(m_migapp.getInternalSessionInfoSource(),true)),0);
		m_table = new JTable(m_model = new DefaultTableModel());
		m_tree = new JTree(m_tmodel = new DefaultTreeModel(m_root));
		m_tree.setRootVisible(true);
		m_tree.addTreeWillExpandListener(this);
		m_tree.setCellRenderer(new MigrationCellRenderer(
			m_table.getDefaultRenderer(Object.class)));

		if(multi){
			c.setLayout(new BoxLayout(c,BoxLayout.X_AXIS));

			jsp = new JScrollPane(m_tree);
			jsp.setPreferredSize(new Dimension(200,200));
			jsp.setMinimumSize(new Dimension(200,200));
			c.add(jsp);
			c.add(Box.createHorizontalStrut(8));

			b = new JButton(LocMessages.label("MIGTOOL_ADD"));
			b.setActionCommand(ADD);
			b.addActionListener(this);
			b.setAlignmentY(JButton.CENTER_ALIGNMENT);
			c.add(b);
			c.add(Box.createHorizontalStrut(8));

			p = new JPanel(new BorderLayout(8,8));
			p.setOpaque(false);
			jsp = new JScrollPane(m_table);
			jsp.getViewport().setBackground(java.awt.Color.white);
			p.add(jsp,BorderLayout.CENTER);

			m_model.addColumn(LocMessages.label("MIGTOOL_COLUMN_TGT_CATEGS"));
	
			pp = new JPanel(); pp.setOpaque(false);
			pp.setLayout(new BoxLayout(pp,BoxLayout.X_AXIS));
			b = new JButton(LocMessages.label("MIGTOOL_REMOVE")); b.setActionCommand(DEL); b.addActionListener(this);
			pp.add(b);
			p.add(pp,BorderLayout.SOUTH);

			c.add(p);
		}else{
			c.setLayout(new BorderLayout());
			jsp = new JScrollPane(m_tree);
			jsp.setPreferredSize(new Dimension(350,200));
			c.add(jsp,BorderLayout.CENTER);
			// Single selection means select() returns at most one category. In multi mode the tree
			// keeps its default selection model, so several nodes can be added at once.
			m_tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		}

		// bottom panel

		p = new JPanel(new BorderLayout());
		p.setOpaque(false);

		pp = new JPanel(new FlowLayout());
		pp.setOpaque(false);
		b = new JButton(LocMessages.label("MIGTOOL_OK")); b.setActionCommand(OK); b.addActionListener(this); pp.add(b);
		b = new JButton(LocMessages.label("MIGTOOL_CANCEL")); b.setActionCommand(CANCEL); b.addActionListener(this); pp.add(b);
		p.add(pp,BorderLayout.EAST);

		// main

		Container cp = getContentPane();
		((JComponent)cp).setBorder(new EmptyBorder(10,10,10,10));
		cp.setBackground(MigrationUtilities.BACK);
		cp.setLayout(new BorderLayout(8,8));
		cp.add(c,BorderLayout.CENTER);
		cp.add(p,BorderLayout.SOUTH);

		// Runs after both models exist: it fills the table and loads the root's children.
		initCategories(categs);

		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		pack();
		Dimension d = getSize();
		// Enforces a minimum of 400x300 on the packed size, so a packed 350x220 becomes 400x300,
		// while larger sizes are kept.
		d.width = Math.max(d.width,400);
		d.height = Math.max(d.height,300);
		setSize(d);
	}

	private void initCategories(Vector v)
		throws Exception
	{
		// Every element must be a Category. Each one whose id is not 45 becomes a table row, in
		// list order.
		for(int i=0; i<v.size(); i++){
			Category c = (Category)v.elementAt(i);
			if( c.m_iCatId != 45)  // category id 45 is never listed
			{
				m_model.addRow(new Object[]{c});
			}
		}

		loadCategories(m_root);
		// The root's children are already loaded, so expanding it here passes the child-count
		// guard in treeWillExpand without a second fetch.
		m_tree.expandPath(new TreePath(m_tmodel.getPathToRoot(m_root)));
	}

	private void loadCategories(CategoryNode node)
		throws Exception
	{
		Category c = node.getCategory();
		// Fetches the node's direct children and inserts them in the returned order through the
		// tree model, so the tree is notified of each insertion.
		Category[] categs = m_migapp.getSourceCategories(c);

		for(int i=0; i<categs.length; i++)
			m_tmodel.insertNodeInto(new CategoryNode(categs[i],0),node,i);
	}

	/**
	 * Implements {@link javax.swing.event.TreeWillExpandListener}
	 */
	public void treeWillCollapse(TreeExpansionEvent event)
	{
	}

	/**
	 * Implements {@link javax.swing.event.TreeWillExpandListener}
	 */
	public void treeWillExpand(TreeExpansionEvent event)
	{
		TreePath path = event.getPath();
		CategoryNode node = (CategoryNode)path.getLastPathComponent();

		// A node that already has children is not reloaded, so collapsing and re-expanding does
		// not duplicate them. A load failure is reported in an error dialog and the node stays
		// empty.
		if(m_tmodel.getChildCount(node)>0) return;

		try {
			loadCategories(node);
		}catch(Exception e){
			MigrationUtilities.error(this, "MIGTOOL_ERRMSG_UNKNOWN", e);
		}
	}

	private void addCategory(Category c)
	{
		// A linear scan by m_iCatId keeps the table free of duplicates, even if the same category
		// is added twice.
		for(int i=0; i<m_model.getRowCount(); i++){
			Category cc = (Category)m_model.getValueAt(i,0);
			if(c.m_iCatId == cc.m_iCatId) return;
		}

		m_model.addRow(new Object[]{c});
	}

	/**
	 * Implements {@link java.awt.event.ActionListener}
	 */
	public void actionPerformed(ActionEvent e)
	{
		String ac = e.getActionCommand();

		if(ac.equals(OK)){
			setVisible(false);
			m_cancel = false;
		}else if(ac.equals(CANCEL)){
			setVisible(false);
		}else if(ac.equals(ADD)){
			TreePath[] p = m_tree.getSelectionPaths();
			// getSelectionPaths returns null when nothing is selected in the tree.
			if(p==null) return;
			for(int i=0; i<p.length; i++)
				addCategory(((CategoryNode)p[i].getLastPathComponent()).getCategory());
		}else if(ac.equals(DEL)){
			int[] rows = m_table.getSelectedRows();
			if(rows==null) return;
			// Removing rows from the highest index down keeps the remaining indices valid: with
			// rows {1,3} selected, row 3 goes first and row 1 is still row 1.
			for(int i=rows.length-1; i>=0; i--)
				m_model.removeRow(rows[i]);
		}
	}

	public Vector select()
	{
		m_cancel = true;
		// Blocks here, the dialog being modal, until an action hides it.
		setVisible(true);

		if(m_cancel) return null;

		Vector v = new Vector();

		if(m_multi){
			for(int i=0; i<m_model.getRowCount(); i++)
				v.addElement(m_model.getValueAt(i,0));
		}else{
			TreePath p = m_tree.getSelectionModel().getSelectionPath();
			// Pressing OK with nothing selected in single mode also yields null.
			if(p==null) return null;
			v.addElement(((CategoryNode)p.getLastPathComponent()).getCategory());
		}

		return v;
	}
}
