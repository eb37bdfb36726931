/*
 * Lets the user pick one folder of the destination repository in a modal tree dialog. The
 * constructor reads the destination's root folder through the app's repository proxy, loads its
 * first level and expands it. Deeper levels load through getDestinationFolders when a node is
 * about to expand. select() shows the dialog and, once OK, Cancel or the close box hides it, reads
 * the tree's single selection, using m_cancel as set by actionPerformed.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal dialog choosing one folder of the destination's public folders. Call select() right after
 * creating it.
 */
public class FolderChooser extends JDialog implements ActionListener, TreeWillExpandListener {
	private static final long serialVersionUID = 1L;
	private static final String OK = "OK";
	private static final String CANCEL = "CANCEL";

	private MigrationApp m_migapp;
	private JTree m_tree;
	private DefaultTreeModel m_tmodel;
	private FolderNode m_root;
	/**
	 * True unless OK ended the dialog; select() presets it so that closing the window counts as a
	 * cancel.
	 */
	private transient boolean m_cancel;

	/**
	 * Any failure reading the destination root folder propagates out of the constructor.
	 */
	public FolderChooser(MigrationTool tool, MigrationApp app, MigrationCellRenderer renderer) throws Exception {
		super(tool, true);
		m_migapp = app;
		setTitle(LocMessages.label("MIGTOOL_SELECT_FOLDER"));

		m_root = new FolderNode(new Folder(app.getRepositoryProxy().getFolderFacade()
				.getRootFolderInfo(app.getInternalSessionInfoDestination(), true)), 0);
		m_root.setName(LocMessages.label("MIGTOOL_PUBLICFOLDER"));
		// The model asks allowsChildren, so every folder shows a handle before its children load.
		m_tree = new JTree(m_tmodel = new DefaultTreeModel(m_root, true));
		m_tree.setRootVisible(true);
		m_tree.setCellRenderer(renderer);
		// Single selection keeps the result of select() to at most one node.
		m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		m_tree.addTreeWillExpandListener(this);
		loadFolders(m_root);
		m_tree.expandPath(new TreePath(m_root));

		JScrollPane jsp = new JScrollPane(m_tree);
		jsp.setPreferredSize(new Dimension(350, 250));

		JPanel pp = new JPanel(new FlowLayout());
		pp.setOpaque(false);
		pp.add(button("MIGTOOL_OK", OK, "ok"));
		pp.add(button("MIGTOOL_CANCEL", CANCEL, "cancel"));
		JPanel p = new JPanel(new BorderLayout());
		p.setOpaque(false);
		p.add(pp, BorderLayout.EAST);

		Container cp = getContentPane();
		((JComponent) cp).setBorder(new EmptyBorder(10, 10, 10, 10));
		cp.setBackground(MigrationUtilities.BACK);
		cp.setLayout(new BorderLayout(8, 8));
		cp.add(jsp, BorderLayout.CENTER);
		cp.add(p, BorderLayout.SOUTH);

		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		pack();
	}

	private JButton button(String key, String command, String name) {
		JButton b = new JButton(LocMessages.label(key));
		b.setActionCommand(command);
		b.setName(name);
		b.addActionListener(this);
		return b;
	}

	private void loadFolders(FolderNode node) {
		Folder[] folders = m_migapp.getDestinationFolders(node.getFolder().getId());
		// insertNodeInto notifies the model's listeners so the visible tree updates, and a null
		// array adds nothing. A failed listing comes back empty from getDestinationFolders, which
		// leaves the node with no children.
		for (int i = 0; folders != null && i < folders.length; i++)
			m_tmodel.insertNodeInto(new FolderNode(folders[i], 0), node, i);
	}

	public void treeWillExpand(TreeExpansionEvent event) {
		FolderNode node = (FolderNode) event.getPath().getLastPathComponent();
		// Children load on the first expansion only; an empty folder is asked again each time.
		if (node.getChildCount() == 0)
			loadFolders(node);
	}

	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	public void actionPerformed(ActionEvent e) {
		// Only the OK command clears the cancel flag; Cancel sets it.
		m_cancel = !OK.equals(e.getActionCommand());
		setVisible(false);
	}

	/**
	 * Shows the dialog modally; returns a Vector holding the selected FolderNode, or null on
	 * Cancel, on close or when nothing is selected.
	 */
	public Vector select() {
		m_cancel = true;
		setVisible(true);
		TreePath p = m_tree.getSelectionPath();
		// Closing the window leaves the preset flag true, so it returns null like Cancel; OK with
		// nothing selected also gives null.
		if (m_cancel || p == null)
			return null;
		Vector v = new Vector();
		v.addElement(p.getLastPathComponent());
		return v;
	}
}
