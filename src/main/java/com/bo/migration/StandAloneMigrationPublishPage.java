/*
 * Builds the workgroup-mode page that lists the outcome of the conversion run and saves the chosen
 * converted files into a folder. startAction reads the MigrationThread stored under
 * SELECT_PAGE_SUB, fills one row per document in the thread's order and records a file set for
 * each in DeletefileSets. exitAction reads the ticked rows and their edited names back from the
 * table, passes each to save, and shows the per-document results in ReportWindow. Both first stop
 * any cell edit, so the model holds what is on screen.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Workgroup mode save page: a row per converted file (a checkbox, none on failed or not converted
 * rows; the status; the target name, editable; the source document), a target folder and whether
 * the source's folders are recreated there. Leaving it forward saves the ticked rows and lists the
 * results in ReportWindow.
 */
public class StandAloneMigrationPublishPage extends MigrationPage implements ActionListener {
	private static final long serialVersionUID = 1L;

	public static final String SAVE_PAGE_ID = "SAVE_REPORTS";

	/**
	 * The file sets of this round; MigrationTool.exit() removes their converted .temp files.
	 */
	public static Vector DeletefileSets = new Vector();

	private static final String BROWSE = "BROWSE";

	private static final int COL_CHECK = 0;
	private static final int COL_STATUS = 1;
	private static final int COL_NAME = 2;
	private static final int COL_SOURCE = 3;

	private MigrationTool m_tool;
	private MigrationApp m_app;

	private DefaultTableModel m_model;
	private JTable m_table;
	private JTextField m_targetFolder;
	private JCheckBox m_recreate;

	public StandAloneMigrationPublishPage(MigrationTool tool, MigrationApp app) {
		super(SAVE_PAGE_ID);
		m_tool = tool;
		m_app = app;

		// Four columns in the order of the COL_ constants; SaveTableModel decides which cells can
		// be edited.
		m_model = new SaveTableModel(new String[] {
			" ",
			LocMessages.label("MIGTOOL_COLUMN_STATUS"),
			LocMessages.label("MIGTOOL_COLUMN_TGT_DOCNAME"),
			LocMessages.label("MIGTOOL_COLUMN_SOURCE_DOCNAME") });
		m_table = new JTable(m_model);
		m_table.setName("saveTable");
		m_table.setRowHeight(20);
		m_table.getTableHeader().setReorderingAllowed(false);

		MigrationCellRenderer renderer = new MigrationCellRenderer(m_table.getDefaultRenderer(Object.class));
		int[] widths = { 30, 150, 250, 250 };
		for (int i = 0; i < widths.length; i++) {
			TableColumn col = m_table.getColumnModel().getColumn(i);
			col.setPreferredWidth(widths[i]);
			// The name column keeps the table's default renderer; the others go through
			// MigrationCellRenderer.
			if (i != COL_NAME)
				col.setCellRenderer(renderer);
		}
		m_table.getColumnModel().getColumn(COL_CHECK).setMaxWidth(40);
		JCheckBox check = new JCheckBox();
		check.setHorizontalAlignment(SwingConstants.CENTER);
		// A checkbox editor yields Boolean values, which exitAction tests with Boolean.TRUE.
		m_table.getColumnModel().getColumn(COL_CHECK).setCellEditor(new DefaultCellEditor(check));

		// Target folder line
		JPanel folderPanel = new JPanel(new BorderLayout(8, 0));
		folderPanel.add(new JLabel(LocMessages.label("MIGTOOL_STAND_TARGET_FOLDER")), BorderLayout.WEST);
		// Starts at the user's home folder, which targetFolder also falls back to when the field
		// is blank.
		m_targetFolder = new JTextField(System.getProperty("user.home"));
		m_targetFolder.setName("targetFolder");
		folderPanel.add(m_targetFolder, BorderLayout.CENTER);
		JButton browse = new JButton(LocMessages.label("MIGTOOL_STAND_BROWSE"));
		browse.setName("browseTarget");
		browse.setActionCommand(BROWSE);
		browse.addActionListener(this);
		folderPanel.add(browse, BorderLayout.EAST);

		m_recreate = new JCheckBox(LocMessages.label("MIGTOOL_STAND_RECREATE_FOLDERS"));
		m_recreate.setName("recreate");

		JPanel south = new JPanel(new BorderLayout(8, 8));
		south.add(folderPanel, BorderLayout.NORTH);
		south.add(m_recreate, BorderLayout.CENTER);

		JScrollPane scroll = new JScrollPane(m_table);
		scroll.setPreferredSize(new Dimension(0, 300));

		JPanel main = new JPanel(new BorderLayout(8, 8));
		main.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 20));
		main.add(new JLabel(LocMessages.label("MIGTOOL_STAND_SAVE_TITLE")), BorderLayout.NORTH);
		main.add(scroll, BorderLayout.CENTER);
		main.add(south, BorderLayout.SOUTH);

		setContent(main);
	}

	public void actionPerformed(ActionEvent e) {
		if (BROWSE.equals(e.getActionCommand())) {
			JFileChooser chooser = new JFileChooser(targetFolder());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle(LocMessages.label("MIGTOOL_STAND_CHOOSE_FOLDER"));
			// Only an approved choice with a folder changes the field and marks the page modified;
			// cancelling leaves both as they were.
			if (chooser.showOpenDialog(m_tool) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
				m_targetFolder.setText(chooser.getSelectedFile().getPath());
				setModified(true);
			}
		}
	}

	private String targetFolder() {
		String t = m_targetFolder.getText().trim();
		return t.length() == 0 ? System.getProperty("user.home") : t;
	}

	/**
	 * The first target name: the source name less its extension, plus ".wid".
	 */
	private static String defaultName(Document doc) {
		String name = doc.m_sName;
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name whole when its only dot is its first character: "Sales.rep" gives
		// "Sales.wid", "a.b.rep" gives "a.b.wid", ".rep" gives ".rep.wid".
		if (dot > 0)
			name = name.substring(0, dot);
		return name + ".wid";
	}

	/**
	 * Lists the documents that the select page converted.
	 */
	public void startAction() {
		// Ends any edit before the rows are dropped, so the editor does not write into a row that
		// is gone.
		stopEditing();
		// DeletefileSets is rebuilt for this round, with a set for every document, failed or not,
		// using the target folder and recreate flag as they are now.
		DeletefileSets.clear();
		m_model.setRowCount(0);
		MigrationThread t = (MigrationThread)m_tool.getData("SELECT_PAGE_SUB");
		if (t != null) {
			String target = targetFolder();
			boolean recreate = m_recreate.isSelected();
			for (int i = 0; i < t.docs.length; i++) {
				Document doc = t.docs[i];
				int status = t.status[i];
				// Failed (-1) and not converted (2) rows get a blank label instead of a Boolean:
				// SaveTableModel keeps it uneditable and exitAction skips it. All other rows start
				// ticked.
				Object check = (status == -1 || status == 2) ? (Object)new JLabel(" ") : (Object)Boolean.TRUE;
				m_model.addRow(new Object[] { check, MigrationThread.statusText(status), defaultName(doc), doc });
				DeletefileSets.add(new StandAloneMigrationFileSet(doc.m_file, m_app.getWIDFile(doc), target, recreate));
			}
		}
		m_tool.setNextEnabled(true);
		// leaving forward always runs exitAction
		setModified(true);
	}

	public void restoreStatus() {
		m_tool.setNextEnabled(true);
	}

	public void clearAction() {
		stopEditing();
		// Only the rows are dropped; DeletefileSets keeps its sets until the next startAction
		// clears it.
		m_model.setRowCount(0);
	}

	private void stopEditing() {
		if (m_table.isEditing())
			m_table.getCellEditor().stopCellEditing();
	}

	/**
	 * Saves each ticked row into the target folder under its target name, then shows the results.
	 */
	public void exitAction() {
		// Commits a half-typed name or a pending tick into the model before the rows are read.
		stopEditing();
		String target = targetFolder();
		boolean recreate = m_recreate.isSelected();

		Vector docs = new Vector();
		Vector results = new Vector();
		for (int i = 0; i < m_model.getRowCount(); i++) {
			if (!Boolean.TRUE.equals(m_model.getValueAt(i, COL_CHECK)))
				continue;
			Document doc = (Document)m_model.getValueAt(i, COL_SOURCE);
			Object value = m_model.getValueAt(i, COL_NAME);
			String name = value == null ? "" : value.toString().trim();
			// A name cleared in the table falls back to defaultName rather than saving a file with
			// no name.
			if (name.length() == 0)
				name = defaultName(doc);

			// A fresh set is built so the target folder and recreate flag are read now, not as
			// they were when the page was entered.
			StandAloneMigrationFileSet set = new StandAloneMigrationFileSet(doc.m_file, m_app.getWIDFile(doc), target, recreate);
			docs.add(doc);
			// docs and results stay parallel: results[i] is null when docs[i] was saved, else its
			// failure.
			results.add(save(set, name));
		}

		// With no row ticked, nothing is saved and no report opens.
		if (docs.size() > 0) {
			Document[] docsArray = (Document[])docs.toArray(new Document[docs.size()]);
			Exception[] resultsArray = (Exception[])results.toArray(new Exception[results.size()]);
			ReportWindow w = new ReportWindow(m_tool, docsArray, resultsArray);
			MigrationUtilities.center(m_tool, w);
			w.setVisible(true);
		}
	}

	/**
	 * Saves one file set; saveFile reports nothing, so the outcome is read from the disk: null when
	 * the converted file was moved away to its target, else the failure.
	 */
	private static Exception save(StandAloneMigrationFileSet set, String name) {
		File wid = set.getWIDFile();
		// A missing converted file fails at once, and saveFile is not called for it.
		if (!wid.isFile())
			return new IOException(LocMessages.label("MIGTOOL_STAND_NO_CONVERTED_FILE") + " " + wid.getPath());
		new StandAloneMigrationFileHandler().saveFile(set, name);
		if (wid.exists())
			return new IOException(LocMessages.label("MIGTOOL_STAND_SAVE_FAILED") + " " + wid.getPath());
		return null;
	}

	/**
	 * Column 0 is editable where it holds a checkbox, column 2 (the target name) always.
	 */
	private static class SaveTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		SaveTableModel(String[] columns) {
			// No rows at the start; the four labels set the column count.
			super(columns, 0);
		}

		public boolean isCellEditable(int row, int column) {
			if (column == COL_CHECK)
				return getValueAt(row, column) instanceof Boolean;
			return column == COL_NAME;
		}
	}
}
