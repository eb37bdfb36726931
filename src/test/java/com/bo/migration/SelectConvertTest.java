/*
 * Drives the migration tool's select page against a repository prepared by setUpEnvironment, whose
 * source text some tests edit before starting the tool. Each test starts a tool, chooses documents
 * by id and presses Next. The convert helper answers the freehand SQL dialog when it comes up. It
 * then returns the MigrationThread the tool stores under SELECT_PAGE_SUB, whose docs and status
 * arrays line up index by index. tearDown disposes the windows and stops the container only when a
 * test got as far as starting a tool.
 */
package com.bo.migration;

import static com.bo.migration.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The select page, converting the chosen documents, freehand SQL and the audit connection check. */
public class SelectConvertTest {
	/**
	 * The prepared repository, passed to editSource by tests that change the source before the
	 * tool reads it.
	 */
	private File repo;
	/**
	 * Stays null when a test fails before startTool, which is why tearDown checks it before
	 * stopping the container.
	 */
	private MigrationTool tool;

	@Before
	public void setUp() throws Exception {
		repo = setUpEnvironment();
	}

	@After
	public void tearDown() throws Exception {
		disposeAll();
		if (tool != null)
			tool.stopContainer();
	}

	@Test
	public void convertsChosenDocumentsWithStatusesFromTheirContents() throws Exception {
		// The locale's collation sorts these first, a plain String order puts alpha and \u00c9mile last.
		editSource(repo, s -> s + "\nfolder.7=1|AzAnn7Qq1Ww2Ee3Rr4Tt5Y|alpha\nfolder.8=1|AzBet8Qq1Ww2Ee3Rr4Tt5Y|Beta"
			+ "\nfolder.9=1|AzEmi9Qq1Ww2Ee3Rr4Tt5Y|\u00c9mile\n");
		// startTool runs after the edit, so the tree is built from the source with the three added
		// folders.
		tool = startTool();
		TreeNode root = onEdt(() -> (TreeNode) ((JTree) find(tool, "sourceTree")).getModel().getRoot());
		TreeNode pub = child(root, "Public Folders");
		assertEquals("[alpha, Beta, \u00c9mile, Finance, Legacy, Sales]", names(pub));
		// Root children are reached by position here: index 2 must hold Archive and Regional, and
		// index 3 must hold My Reports, so a new root node ahead of them changes these checks.
		assertEquals("[Archive, Regional]", names(root.getChildAt(2)));
		assertEquals("[My Reports]", names(root.getChildAt(3)));
		// Sales lists no documents until some of them are chosen; after add it shows the three
		// chosen ones.
		assertEquals(0, child(pub, "Sales").getChildCount());
		// Next stays disabled while the chosen table is empty.
		assertFalse(find(tool, "next").isEnabled());

		// Chooses documents 10 to 15 and adds them, then waits with settle before the tree and
		// table are read.
		choose(tool, 10, 11, 12, 13, 14, 15);
		click(tool, "add");
		settle();
		assertEquals("[Chart Report, Revenue Formulas, Sales Summary]", names(child(pub, "Sales")));
		JTable chosen = find(tool, "chosenTable");
		// Six ids give six rows, so no document is listed twice.
		assertEquals("each document once", 6, chosen.getRowCount());
		// Each row pairs the Document in column 0 with the FolderNode in column 1 whose folder id
		// equals the document's m_parentId.
		for (int r = 0; r < 6; r++)
			assertEquals(((Document) chosen.getValueAt(r, 0)).m_parentId, ((FolderNode) chosen.getValueAt(r, 1)).getFolder().getId());
		assertTrue(find(tool, "next").isEnabled());

		click(tool, "compare");
		// true leaves the freehand SQL document 13 ticked, so it is converted along with the rest.
		MigrationThread t = convert(true);
		Map<Integer, Integer> st = new TreeMap<Integer, Integer>();
		for (int i = 0; i < t.docs.length; i++) {
			st.put(t.docs[i].m_iDocId, t.status[i]);
			// A WID file must exist exactly when the status is 0 or 1, and for no other status.
			assertEquals(t.status[i] == 0 || t.status[i] == 1, app(tool).getWIDFile(t.docs[i]).exists());
		}
		// The TreeMap sorts by id, so the string is stable: 12 expects 1, 14 expects -1 and the
		// others 0.
		assertEquals("{10=0, 11=0, 12=1, 13=0, 14=-1, 15=0}", st.toString());
		ComparisonHelper ch = t.comparisonHelper;
		assertEquals(4, ch.getDocStatus(10));
		assertEquals(3, ch.getDocStatus(11));
		assertEquals(6, ch.getDocStatus(15));
		// Comparison statuses are checked for four ids only; 14, whose conversion status was -1,
		// gets 0 here.
		assertEquals(0, ch.getDocStatus(14));
		// With an audit connection in the source, conversion leads straight on to AUDIT_PAGE.
		assertTrue(app(tool).hasAuditConnection());
		assertEquals("AUDIT_PAGE", pageId(tool));
	}

	@Test
	public void untickedFreehandSqlDocumentIsNotConverted() throws Exception {
		tool = startTool();
		// Chooses 12 and 13 and then removes 12 again; 12's row is looked up, because the table's
		// row order is not assumed.
		choose(tool, 12, 13);
		JTable chosen = find(tool, "chosenTable");
		onEdt(() -> {
			int r = ((Document) chosen.getValueAt(0, 0)).m_iDocId == 12 ? 0 : 1;
			chosen.setRowSelectionInterval(r, r);
		});
		click(tool, "remove");
		settle();
		assertEquals(1, chosen.getRowCount());

		// false unticks 13 in the freehand SQL dialog, so it reaches the thread with status 2 and
		// no WID file.
		MigrationThread t = convert(false);
		assertEquals(1, t.docs.length);
		assertEquals(13, t.docs[0].m_iDocId);
		assertEquals(2, t.status[0]);
		assertFalse(app(tool).getWIDFile(t.docs[0]).exists());
	}

	@Test
	public void noAuditConnectionAsksNoStaysYesGoesOnWithoutAuditing() throws Exception {
		// Deletes every auditConnection line together with its line break, so the source system
		// has no audit connection.
		editSource(repo, s -> s.replaceAll("(?m)^auditConnection=.*\\R", ""));
		tool = startTool();
		choose(tool, 10);
		click(tool, "next");
		// Answering no keeps the tool on the select page: no status window opens and no thread is
		// stored.
		answer(ConfirmAuditConnectionExit.class, "no");
		settle();
		settle();
		assertFalse(isShowing(MigrationStatus.class));
		assertEquals("SELECT_PAGE", pageId(tool));
		assertNull(tool.getData("SELECT_PAGE_SUB"));

		click(tool, "next");
		// Yes goes on; Next was already pressed, so convert gets null and only waits for the
		// status window and the thread.
		click(waitForWindow(ConfirmAuditConnectionExit.class), "yes");
		MigrationThread t = convert(null);
		assertEquals(0, t.status[0]);
		assertEquals("AUDIT_PAGE", pageId(tool));
		assertFalse(app(tool).hasAuditConnection());
		// Without an audit connection, the audit page disables storeAudit.
		assertFalse(onEdt(() -> find(tool, "storeAudit").isEnabled()));
	}

	/** Clicks Next (unless null: already clicked), answers the freehand SQL dialog, waits for the conversion. */
	private MigrationThread convert(Boolean tick) throws Exception {
		if (tick != null) {
			// The dialog must list exactly one row, document 13 in column 1, with its tick box in
			// column 0.
			click(tool, "next");
			Window d = waitForWindow(MigrationFHSQLStatus.class);
			onEdt(() -> {
				JTable t = first(d, JTable.class);
				assertEquals(1, t.getRowCount());
				assertEquals(13, ((Document) t.getValueAt(0, 1)).m_iDocId);
				if (!tick) {
					// Starts column 0's editor with a press in the middle of its cell, then clicks
					// the editor's checkbox to untick it, all on the event thread.
					Rectangle r = t.getCellRect(0, 0, true);
					t.editCellAt(0, 0, new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + r.width / 2, r.y + r.height / 2, 1, false));
					((JCheckBox) t.getEditorComponent()).doClick();
				}
			});
			click(d, "OK");
		}
		closeStatus();
		// The thread is read only after the tool has stored it under SELECT_PAGE_SUB.
		waitUntil(() -> tool.getData("SELECT_PAGE_SUB") != null);
		settle();
		return (MigrationThread) tool.getData("SELECT_PAGE_SUB");
	}

	/**
	 * Child labels by toString in model order, as a list string such as [Archive, Regional].
	 */
	private static String names(TreeNode n) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < n.getChildCount(); i++)
			l.add(n.getChildAt(i).toString());
		return l.toString();
	}
}
