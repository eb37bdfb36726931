package com.bo.migration;

import static com.bo.migration.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue 5: the audit page stores the conversion results in the audit database. */
public class AuditPageTest {
	private File repo;
	private MigrationTool tool;

	@Before
	public void setUp() throws Exception {
		repo = setUpEnvironment();
	}

	@After
	public void tearDown() throws Exception {
		if (tool != null) {
			tool.stopContainer();
			onEdt(() -> tool.dispose());
		}
	}

	/** Points the source system's audit connection at url (null: no audit connection); returns the sample URL. */
	private String audit(String url) throws Exception {
		File f = new File(repo, "source.properties");
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		String old = p.getProperty("connection." + p.getProperty("auditConnection")).split("\\|")[2];
		String text = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
		text = url == null ? text.replaceAll("(?m)^auditConnection=.*$", "") : text.replace(old, url);
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return old;
	}

	/** Starts the wizard, chooses the documents, converts them and waits for the audit page. */
	private void toAudit(boolean yesNoAudit, Integer... ids) throws Exception {
		tool = startTool();
		JTree tree = find(tool, "sourceTree");
		onEdt(() -> {
			for (int r = 0; r < tree.getRowCount(); r++)
				tree.expandRow(r);
			for (int r = 0; r < tree.getRowCount(); r++) {
				TreePath p = tree.getPathForRow(r);
				Object o = ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
				if (o instanceof Document && Arrays.asList(ids).contains(((Document) o).m_iDocId))
					tree.addSelectionPath(p);
			}
		});
		click(tool, "add");
		click(tool, "compare");
		click(tool, "next");
		if (yesNoAudit)
			click(waitForWindow(ConfirmAuditConnectionExit.class), "yes");
		Window st = waitForWindow(MigrationStatus.class);
		waitUntil(() -> onEdt(() -> LocMessages.label("MIGTOOL_CLOSE").equals(((AbstractButton) find(st, "close")).getText())));
		click(st, "close");
		waitUntil(() -> "AUDIT_PAGE".equals(page()));
	}

	private String page() throws Exception {
		return onEdt(() -> {
			for (Component c : tool.getContentPane().getComponents())
				if (c instanceof MigrationPage)
					return ((MigrationPage) c).getID();
			return null;
		});
	}

	private String text(String name) throws Exception {
		return onEdt(() -> ((JLabel) find(tool, name)).getText());
	}

	private void nextAndCloseError() throws Exception {
		click(tool, "next");
		click(waitForWindow(ErrorWindow.class), "ok");
		waitUntil(() -> !isShowing(ErrorWindow.class));
		settle();
	}

	@Test
	public void storesOneRowPerConvertedDocumentAndMovesToPublish() throws Exception {
		String url = "jdbc:h2:" + new File(repo.getParentFile(), "audit").getAbsolutePath();
		assertTrue(audit(url).startsWith("jdbc:h2:"));
		toAudit(false, 10, 12, 14);
		assertEquals("1", text("fullCount"));
		assertEquals("1", text("partialCount"));
		assertEquals("1", text("notConvertedCount"));
		JCheckBox store = find(tool, "storeAudit");
		assertTrue(onEdt(() -> store.isEnabled() && store.isSelected()));
		click(tool, "next");
		waitUntil(() -> MigrationPublishPage.PUBLISH_PAGE_ID.equals(page()));
		assertEquals(Boolean.TRUE, tool.getData("AUDIT_PAGE"));
		StringBuilder rows = new StringBuilder();
		try (Connection c = DriverManager.getConnection(url, "sa", "");
			ResultSet rs = c.createStatement().executeQuery("SELECT DOC_ID, DOC_NAME, CONVERSION_STATUS, "
				+ "COMPARISON_STATUS, USER_NAME, AUDIT_DATE FROM RCT_AUDIT ORDER BY DOC_ID")) {
			while (rs.next()) {
				assertNotNull(rs.getTimestamp(6));
				rows.append(rs.getInt(1) + "|" + rs.getString(2) + "|" + rs.getInt(3) + "|" + rs.getInt(4) + "|" + rs.getString(5) + ";");
			}
		}
		assertEquals("10|Sales Summary|0|4|Administrator;12|Macro Report|1|3|Administrator;14|Empty Report|-1|0|Administrator;",
			rows.toString());
	}

	@Test
	public void unreachableDatabaseKeepsTheAuditPage() throws Exception {
		audit("jdbc:h2:tcp://127.0.0.1:1/x");
		toAudit(false, 10);
		nextAndCloseError();
		assertEquals("AUDIT_PAGE", page());
		assertEquals(Boolean.FALSE, tool.getData("AUDIT_PAGE"));
		nextAndCloseError();
		assertEquals("AUDIT_PAGE", page());
	}

	@Test
	public void noAuditConnectionDisablesStoringAndMovesOn() throws Exception {
		audit(null);
		toAudit(true, 10);
		JCheckBox store = find(tool, "storeAudit");
		assertFalse(onEdt(() -> store.isEnabled() || store.isSelected()));
		click(tool, "next");
		waitUntil(() -> MigrationPublishPage.PUBLISH_PAGE_ID.equals(page()));
		assertEquals(Boolean.FALSE, tool.getData("AUDIT_PAGE"));
	}
}
