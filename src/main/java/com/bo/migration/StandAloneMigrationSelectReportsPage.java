package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Workgroup mode select page: a folder of the disk is browsed, its document files are listed, and
 * the ones moved to the chosen table are converted when the page is left forward.
 */
public class StandAloneMigrationSelectReportsPage extends MigrationPage implements ActionListener {
	private static final long serialVersionUID = 1L;

	public static final String SELECT_PAGE_ID = "SELECT_PAGE";

	private static final String BROWSE = "BROWSE";
	private static final String ADD = "ADD";
	private static final String REMOVE = "REMOVE";

	private MigrationTool m_tool;
	private MigrationApp m_app;

	private File m_dir;
	private JTextField m_folder;
	private DefaultTableModel m_availableModel;
	private DefaultTableModel m_chosenModel;
	private JTable m_availableTable;
	private JTable m_chosenTable;

	public StandAloneMigrationSelectReportsPage(MigrationTool tool, MigrationApp app, int row) {
		super(SELECT_PAGE_ID);
		m_tool = tool;
		m_app = app;

		// Folder line: the folder shown, Browse picks one.
		JPanel folderPanel = new JPanel(new BorderLayout(8, 0));
		folderPanel.add(new JLabel(LocMessages.label("MIGTOOL_STAND_FOLDER")), BorderLayout.WEST);
		m_folder = new JTextField();
		m_folder.setName("folder");
		m_folder.setEditable(false);
		folderPanel.add(m_folder, BorderLayout.CENTER);
		folderPanel.add(button("MIGTOOL_STAND_BROWSE", BROWSE, "browse"), BorderLayout.EAST);

		m_availableModel = new ReadOnlyModel(new String[] { LocMessages.label("MIGTOOL_COLUMN_SOURCE_DOCNAME") });
		m_availableTable = table(m_availableModel, "availableTable");

		// Column 0 the document, as MigrationThread reads it; column 1 its folder.
		m_chosenModel = new ReadOnlyModel(new String[] {
			LocMessages.label("MIGTOOL_COLUMN_SOURCE_DOCNAME"), LocMessages.label("MIGTOOL_STAND_FOLDER_COLUMN") });
		m_chosenTable = table(m_chosenModel, "chosenTable");

		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
		buttons.add(Box.createVerticalGlue());
		JButton add = button("MIGTOOL_ADD", ADD, "add");
		JButton remove = button("MIGTOOL_REMOVE", REMOVE, "remove");
		Dimension d = new Dimension(110, 25);
		add.setMaximumSize(d);
		remove.setMaximumSize(d);
		buttons.add(add);
		buttons.add(Box.createVerticalStrut(8));
		buttons.add(remove);
		buttons.add(Box.createVerticalGlue());

		JPanel tables = new JPanel(new GridLayout(1, 2, 8, 0));
		tables.add(titled("MIGTOOL_STAND_AVAILABLE", m_availableTable));
		tables.add(titled("MIGTOOL_STAND_CHOSEN", m_chosenTable));

		JPanel center = new JPanel(new BorderLayout(8, 8));
		center.add(tables, BorderLayout.CENTER);
		center.add(buttons, BorderLayout.EAST);

		JPanel main = new JPanel(new BorderLayout(8, 8));
		main.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 20));
		JPanel north = new JPanel(new BorderLayout(8, 8));
		north.add(new JLabel(LocMessages.label("MIGTOOL_STAND_SELECT_TITLE")), BorderLayout.NORTH);
		north.add(folderPanel, BorderLayout.CENTER);
		main.add(north, BorderLayout.NORTH);
		main.add(center, BorderLayout.CENTER);

		setContent(main);
	}

	private JButton button(String key, String cmd, String name) {
		JButton b = new JButton(LocMessages.label(key));
		b.setActionCommand(cmd);
		b.setName(name);
		b.addActionListener(this);
		return b;
	}

	private static JTable table(DefaultTableModel model, String name) {
		JTable t = new JTable(model);
		t.setName(name);
		t.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		t.getTableHeader().setReorderingAllowed(false);
		t.setRowHeight(20);
		return t;
	}

	private static JPanel titled(String key, JTable t) {
		JPanel p = new JPanel(new BorderLayout(4, 4));
		p.add(new JLabel(LocMessages.label(key)), BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(t);
		sp.setPreferredSize(new Dimension(200, 300));
		p.add(sp, BorderLayout.CENTER);
		return p;
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (BROWSE.equals(cmd)) {
			JFileChooser chooser = new JFileChooser(m_dir);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle(LocMessages.label("MIGTOOL_STAND_CHOOSE_FOLDER"));
			if (chooser.showOpenDialog(m_tool) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null)
				loadFolder(chooser.getSelectedFile());
		} else if (ADD.equals(cmd)) {
			move(m_availableTable, m_availableModel, true);
		} else if (REMOVE.equals(cmd)) {
			move(m_chosenTable, m_chosenModel, false);
		}
	}

	/**
	 * Lists the document files of a folder in the available table. A folder or drive that can't be
	 * read brings AlertMessage for its drive and leaves the list empty.
	 */
	public void loadFolder(File dir) {
		// absolute, so that the file handler can walk every parent folder when recreating them
		dir = dir.getAbsoluteFile();
		m_dir = dir;
		m_folder.setText(dir.getPath());
		if (!fill(dir)) {
			AlertMessage alert = new AlertMessage(m_tool, m_app, driveOf(dir));
			MigrationUtilities.center(m_tool, alert);
			alert.setVisible(true);
		}
		changed();
	}

	/**
	 * Fills the available table with the folder's document files not chosen yet; false when the
	 * folder can't be read.
	 */
	private boolean fill(File dir) {
		m_availableModel.setRowCount(0);
		File[] files = dir.listFiles(new RepFileFilter());
		if (files == null)
			return false;
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile() && !isChosen(files[i]))
				m_availableModel.addRow(new Object[] { new Document(files[i]) });
		}
		return true;
	}

	/**
	 * The drive of a folder as AlertMessage shows it (it drops the last character): "D:\" on
	 * Windows; where the root is a bare separator, the folder itself.
	 */
	private static String driveOf(File dir) {
		File abs = dir.getAbsoluteFile();
		String drive = abs.getPath();
		try {
			Path root = abs.toPath().getRoot();
			if (root != null && root.toString().length() > 1)
				drive = root.toString();
		} catch (RuntimeException e) {
			// an invalid path: the folder itself is named
		}
		if (!drive.endsWith(File.separator))
			drive = drive + File.separator;
		return drive;
	}

	private boolean isChosen(File f) {
		for (int i = 0; i < m_chosenModel.getRowCount(); i++) {
			if (f.equals(((Document)m_chosenModel.getValueAt(i, 0)).m_file))
				return true;
		}
		return false;
	}

	/**
	 * Moves the selected rows to the chosen table (add) or back to the available table (remove;
	 * only files of the folder shown go back to its list).
	 */
	private void move(JTable from, DefaultTableModel fromModel, boolean add) {
		if (from.isEditing())
			from.getCellEditor().stopCellEditing();
		int[] rows = from.getSelectedRows();
		if (rows.length == 0)
			return;
		Arrays.sort(rows);
		Document[] docs = new Document[rows.length];
		for (int i = 0; i < rows.length; i++)
			docs[i] = (Document)fromModel.getValueAt(rows[i], 0);
		for (int i = rows.length - 1; i >= 0; i--)
			fromModel.removeRow(rows[i]);
		for (int i = 0; i < docs.length; i++) {
			if (add) {
				File parent = docs[i].m_file.getAbsoluteFile().getParentFile();
				m_chosenModel.addRow(new Object[] { docs[i], parent == null ? "" : parent.getPath() });
			} else if (m_dir != null && m_dir.getAbsoluteFile().equals(docs[i].m_file.getAbsoluteFile().getParentFile())) {
				insertAvailable(docs[i]);
			}
		}
		changed();
	}

	private void insertAvailable(Document doc) {
		int i = 0;
		while (i < m_availableModel.getRowCount()
			&& ((Document)m_availableModel.getValueAt(i, 0)).m_file.compareTo(doc.m_file) < 0)
			i++;
		m_availableModel.insertRow(i, new Object[] { doc });
	}

	private void changed() {
		setModified(true);
		m_tool.setNextEnabled(m_chosenModel.getRowCount() > 0);
	}

	/**
	 * A new round: nothing chosen, the folder shown listed again.
	 */
	public void startAction() {
		m_chosenModel.setRowCount(0);
		if (m_dir == null || !fill(m_dir))
			m_availableModel.setRowCount(0);
		m_tool.setNextEnabled(false);
		setModified(false);
	}

	public void restoreStatus() {
		m_tool.setNextEnabled(m_chosenModel.getRowCount() > 0);
	}

	/**
	 * Converts the chosen files; MigrationThread writes each converted file beside its source.
	 */
	public void exitAction() {
		MigrationThread t = new MigrationThread(m_tool, m_app, m_chosenModel);
		t.execute();
		m_tool.setData("SELECT_PAGE_SUB", t);
	}

	private static class ReadOnlyModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		ReadOnlyModel(String[] columns) {
			super(columns, 0);
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}
}
