/*
 * Checks the publish page through the real wizard and the file-backed sample systems.
 * toPublishPage chooses source documents by id, converts them and passes the audit page,
 * optionally ticking compare and storing. It then takes the page and its table from private
 * fields. Tests edit rows through the page's context menu items, publish, and compare the status
 * dialog's lines with the entries written to destination.properties, keyed through the
 * source-to-destination id table. Portal openings are observed by a log4j appender on
 * BrowserControl instead of a real browser. The last test drives the deployment dialog on its own.
 */
package com.bo.migration;

import static com.bo.migration.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The publish page reviews, edits and publishes the converted documents. */
public class PublishPageTest {
	private File repo;
	private MigrationTool tool;
	private MigrationPublishPage page;
	private JTable table;
	/** Whether toPublishPage ticks comparing and storing the audit rows. */
	private boolean compare, store;

	/**
	 * Each test gets its own repository copy and a tool already logged on to both systems.
	 */
	@Before
	public void setUp() throws Exception {
		repo = setUpEnvironment();
		tool = startTool();
	}

	@After
	public void tearDown() throws Exception {
		onEdt(() -> tool.dispose());
	}

	/** Converts the source documents ids (from the public folders) and goes through the audit page. */
	private void toPublishPage(int... ids) throws Exception {
		choose(tool, ids);
		if (compare)
			click(tool, "compare");
		click(tool, "next");
		closeStatus();
		// The audit page is recognised by its storeAudit checkbox, which appears only after the
		// status dialog closes.
		waitUntil(() -> onEdt(() -> find(tool, "storeAudit") != null));
		onEdt(() -> ((JCheckBox) find(tool, "storeAudit")).setSelected(store));
		click(tool, "next");
		// Index 2 of the tool's page list is the publish page, read by reflection since no
		// accessor is used.
		page = (MigrationPublishPage) ((Vector) field(tool, "m_pages")).get(2);
		waitUntil(() -> onEdt(() -> page.isShowing()));
		table = field(page, "pubDocTable");
	}

	/** Publishes, answering the overwrite question when answer is not null. */
	private List<String> publish(String answer) throws Exception {
		click(tool, "publish");
		if (answer != null)
			click(waitForWindow(w -> find(w, "Yes to all") != null), answer);
		return closeStatus();
	}

	private Object cell(int row, int col) throws Exception {
		return onEdt(() -> table.getModel().getValueAt(row, col));
	}

	private JMenuItem item(String command) {
		for (Component c : ((JPopupMenu) field(page, "contextMenu")).getComponents())
			if (command.equals(((JMenuItem) c).getActionCommand()))
				return (JMenuItem) c;
		return null;
	}

	private Hashtable ids() {
		return app(tool).m_rep2wid;
	}

	/** The destination's entry of document id, less its CUID. */
	private String dest(Object id) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(repo, "destination.properties"))) {
			p.load(in);
		}
		String s = p.getProperty("document." + id);
		// Drops the first "|" and the field after it, so "104|X|Sales Summary|…" becomes
		// "104|Sales Summary|…".
		return s == null ? null : s.replaceFirst("\\|[^|]*", "");
	}

	private boolean shown(String button) throws Exception {
		return onEdt(() -> find(tool, button).isVisible());
	}

	@Test
	public void publishesDocumentsIntoTheirFoldersWithCategoriesAndRights() throws Exception {
		toPublishPage(10, 11, 12);
		// Column 5 holds the target FolderNode and column 6 the category list of each row.
		assertEquals(104, ((FolderNode) cell(0, 5)).getFolder().getId());
		assertEquals(105, ((FolderNode) cell(2, 5)).getFolder().getId());
		assertEquals("[Regional]", cell(0, 6).toString());
		assertEquals("[Regional, My Reports]", cell(1, 6).toString());
		assertEquals("[]", cell(2, 6).toString());
		TableModel results = field(page, "migResultModel");
		// Two of three documents gives 66.6 %, so the shown percentage is cut at one decimal, not
		// rounded to 66.7.
		assertEquals(" 2  (66.6 %)", ((JLabel) results.getValueAt(0, 0)).getText());
		assertEquals(" 1  (33.3 %)", ((JLabel) results.getValueAt(0, 1)).getText());
		assertEquals(" 0  (0.0 %)", ((JLabel) results.getValueAt(0, 2)).getText());
		// Before publishing, Publish shows and Next is hidden; the header test below shows that
		// they swap.
		assertTrue(shown("publish"));
		assertFalse(shown("next"));

		// Macro Report gets the source category Archive, which the destination lacks
		onEdt(() -> table.setRowSelectionInterval(2, 2));
		// Clicked later because the chooser is modal and would block the event thread.
		later(() -> item("CHANGECATEGORY").doClick());
		Window chooser = waitForWindow(CategoryChooser.class);
		onEdt(() -> {
			JTree t = field(chooser, "m_tree");
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) t.getModel().getRoot();
			for (int i = 0; i < root.getChildCount(); i++)
				if (root.getChildAt(i).toString().equals("Archive"))
					t.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(i)).getPath()));
			((AbstractButton) find(chooser, "Add")).doClick();
		});
		click(chooser, "OK");
		// The category cell updates asynchronously after OK, so it is polled.
		waitUntil(() -> cell(2, 6).toString().equals("[Archive]"));

		// "Yes" answers the overwrite question. Archive is missing in the destination, so Macro
		// Report is published without categories and its entry's category field is empty.
		assertEquals(Arrays.asList("Publishing: Sales Summary(Sales)   Published",
				"Publishing: Revenue Formulas(Sales)   Published",
				"Publishing: Macro Report(Finance)   Published, some categories not assigned"), publish("Yes"));
		// m_rep2wid maps each published source id to its new destination id.
		assertEquals(3, ids().size());
		assertEquals("104|Sales Summary|wid|121|Everyone:view,Administrators:full", dest(ids().get(10)));
		assertEquals("104|Revenue Formulas|wid|121,122|Everyone:view,Administrators:full", dest(ids().get(11)));
		assertEquals("105|Macro Report|wid||Administrators:full", dest(ids().get(12)));
		// Entry 141 is the existing destination document that "Yes" replaced.
		assertNull("replaced", dest(141));
		// After publishing, the wizard shows its next page, index 3.
		waitUntil(() -> onEdt(() -> ((Component) ((Vector) field(tool, "m_pages")).get(3)).isShowing()));
	}

	@Test
	public void noKeepsTheExistingDocumentAndFailedRowsCannotBePublished() throws Exception {
		toPublishPage(10, 14);
		// Document 14 failed to convert, so its first cell is a label rather than a tick box and
		// it cannot be published.
		assertTrue(cell(1, 0) instanceof JLabel);
		assertEquals(102, ((FolderNode) cell(1, 5)).getFolder().getId());

		// the header checkbox clears and ticks every row; Next shows while none is ticked
		JTableHeader h = table.getTableHeader();
		// A single click at (2,2) lands on the header's checkbox column and toggles every row.
		Runnable header = () -> h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
		onEdt(header);
		assertEquals(Boolean.FALSE, cell(0, 0));
		assertTrue(shown("next"));
		assertFalse(shown("publish"));
		onEdt(header);
		assertEquals(Boolean.TRUE, cell(0, 0));
		assertTrue(shown("publish"));

		// "No" skips Sales Summary, and Empty Report was never publishable, so nothing is
		// published.
		assertEquals(Arrays.asList("Publishing: Sales Summary(Sales)   Not published"), publish("No"));
		assertTrue(ids().isEmpty());
		assertEquals("104|Sales Summary|wid|121|Everyone:view,Administrators:full", dest(141));
		// Without replacement no new entry is written; 142 is the next id checked for absence.
		assertNull("no new document", dest(142));
	}

	@Test
	public void renamedRowIsPublishedUnderItsNewName() throws Exception {
		toPublishPage(10);
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		// A blank name is entered first, then a real one; only the final name is asserted.
		for (String name : new String[] { " ", "Sales 2024" })
			onEdt(() -> {
				item("RENAME").doClick();
				((JTextField) table.getEditorComponent()).setText(name);
				table.getCellEditor().stopCellEditing();
			});
		assertEquals("Sales 2024", ((JLabel) cell(0, 3)).getText());
		// Column 3 refuses direct editing, so renaming goes only through the menu item.
		assertFalse("only through rename", onEdt(() -> table.editCellAt(0, 3)));

		// the new name is free in Sales: no overwrite question
		assertEquals(Arrays.asList("Publishing: Sales 2024(Sales)   Published"), publish(null));
		assertEquals("104|Sales 2024|wid|121|Everyone:view,Administrators:full", dest(ids().get(10)));
		// The original document keeps its entry, since the new name was free.
		assertEquals("104|Sales Summary|wid|121|Everyone:view,Administrators:full", dest(141));
	}

	/** The URLs that BrowserControl is handed from now on. */
	private static List<String> urls() {
		// A synchronized Vector, since the appender adds to it while the test thread reads it.
		List<String> urls = new Vector<String>();
		Logger.getLogger(BrowserControl.class).addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				String m = String.valueOf(e.getMessage());
				// substring(8) strips the eight characters of "Opening ".
				if (m.startsWith("Opening "))
					urls.add(m.substring(8));
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		return urls;
	}

	@Test
	public void openingTheConvertedDocumentOpensItsPublishedId() throws Exception {
		List<String> urls = urls();
		toPublishPage(11);
		publish(null);
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		later(() -> item("OPENCONVERTED").doClick());
		click(waitForWindow(PortalAccess.class), LocMessages.label("MIGTOOL_PORTAL_LOGON"));
		// Two URLs: the portal logon page first, then the document itself.
		waitUntil(() -> urls.size() == 2);
		assertEquals("http://destination:8080/BOE/InfoView", urls.get(0));
		// The document is opened by the destination id that publishing recorded for source id 11.
		assertEquals("http://destination:8080/BOE/OpenDocument/opendoc/openDocument.jsp?iDocID=" + ids().get(11) + "&sType=wid", urls.get(1));
	}

	@Test
	public void changedFolderIsPublishedIntoAndDifferencesAreShown() throws Exception {
		// Comparing is ticked so the difference viewer has lines to show.
		compare = true;
		toPublishPage(11);
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		later(() -> item("CHANGEFOLDER").doClick());
		Window chooser = waitForWindow(FolderChooser.class);
		onEdt(() -> {
			JTree t = field(chooser, "m_tree");
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) t.getModel().getRoot();
			t.expandPath(new TreePath(root.getPath()));
			t.setSelectionPath(new TreePath(child(root, "Finance").getPath()));
		});
		click(chooser, "ok");
		// Polls until the folder cell holds the Finance folder, id 105.
		waitUntil(() -> cell(0, 5) instanceof FolderNode && ((FolderNode) cell(0, 5)).getFolder().getId() == 105);
		assertEquals("Finance", cell(0, 5).toString());

		later(() -> item("LAUNCHDELTAVIEWER").doClick());
		Window delta = waitForWindow(w -> find(w, "differences") != null);
		ListModel m = ((JList) find(delta, "differences")).getModel();
		// Each difference is a removed line "-" followed by its replacement "+".
		assertEquals(Arrays.asList("- formula: =<Revenue> * 2", "+ formula: =[Revenue] * 2"), onEdt(() -> {
			List<Object> l = new Vector<Object>();
			for (int i = 0; i < m.getSize(); i++)
				l.add(m.getElementAt(i));
			return l;
		}));
		click(delta, "ok");
		waitUntil(() -> !delta.isShowing());

		assertEquals(Arrays.asList("Publishing: Revenue Formulas(Finance)   Published"), publish(null));
		assertEquals("105|Revenue Formulas|wid|121,122|Everyone:view,Administrators:full", dest(ids().get(11)));
	}

	@Test
	public void auditReportOpensInThePortalOrIsReportedMissing() throws Exception {
		List<String> urls = urls();
		// Storing is ticked on the audit page before the publish page is reached.
		store = true;
		toPublishPage(10);
		String open = LocMessages.label("OPEN_AUDIT_REPORT");
		click(tool, open);
		click(waitForWindow(PortalAccess.class), LocMessages.label("MIGTOOL_PORTAL_LOGON"));
		waitUntil(() -> urls.size() == 2);
		// The audit report is document 140 in the destination.
		assertTrue(urls.get(1), urls.get(1).endsWith("/openDocument.jsp?iDocID=140&sType=wid"));

		// the audit report is gone from the destination, read again as at a new logon
		Path p = new File(repo, "destination.properties").toPath();
		// Removing the document.140 line and rereading the destination makes the report absent.
		Files.write(p, Files.readAllLines(p).stream().filter(l -> !l.startsWith("document.140=")).collect(Collectors.toList()));
		app(tool).reInitDestRepository();
		click(tool, open);
		// The missing-report message is found as whichever window holds a JOptionPane.
		Window w = waitForWindow(d -> first(d, JOptionPane.class) != null);
		assertEquals(LocMessages.label("MIGTOOL_AUDIT_REPORTNOTEXIST"), onEdt(() -> first(w, JOptionPane.class).getMessage()));
		onEdt(() -> first(w, JButton.class).doClick());
		waitUntil(() -> !w.isShowing());
		// No further URL was opened after the message.
		assertEquals(2, urls.size());
	}

	@Test
	public void deploymentDialogGivesTheDestinationAndThePickedCategoryOrNullOnCancel() throws Exception {
		MigrationDeploy d = onEdt(() -> new MigrationDeploy(tool, app(tool)));
		later(() -> d.setVisible(true));
		JTable t = first(waitForWindow(MigrationDeploy.class), JTable.class);
		assertEquals(LocMessages.label("MIGTOOL_COLUMN_TGT_CATEG"), t.getColumnName(1));
		assertFalse(find(d, "OK").isEnabled());
		Runnable categoryCell = () -> {
			Rectangle r = t.getCellRect(0, 1, true);
			// The mouse event, placed 2 pixels inside cell (0, 1), starts editing the category
			// cell as a real click would.
			t.editCellAt(0, 1, new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, false));
		};
		// a click on the domain cell leaves the category cell as it was
		onEdt(categoryCell);
		onEdt(() -> t.editCellAt(0, 0));
		// Editing the domain cell moves away without setting a category.
		assertNull(t.getValueAt(0, 1));
		onEdt(categoryCell);
		// The category editor is a button that opens a modal CategoryChooser, hence the later
		// click.
		later(() -> ((JButton) t.getEditorComponent()).doClick());
		CategoryChooser c = waitForWindow(CategoryChooser.class);
		onEdt(() -> {
			JTree tree = first(c, JTree.class);
			tree.setSelectionPath(new TreePath(child((DefaultMutableTreeNode) tree.getModel().getRoot(), "Regional").getPath()));
		});
		click(c, "OK");
		// OK becomes enabled once a category has been picked.
		waitUntil(() -> onEdt(() -> find(d, "OK").isEnabled()));
		click(d, "OK");
		waitUntil(() -> !d.isShowing());
		assertEquals("destination", d.getDomain());
		assertEquals("[Regional]", d.getCategory().toString());

		later(() -> d.setVisible(true));
		waitForWindow(MigrationDeploy.class);
		click(d, LocMessages.label("MIGTOOL_CANCEL"));
		waitUntil(() -> !d.isShowing());
		// Cancel clears both the domain and the category that the previous OK set.
		assertNull(d.getDomain());
		assertNull(d.getCategory());
		onEdt(() -> d.dispose());
	}
}
