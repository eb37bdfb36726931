/*
 * Runs the wizard end to end on a private copy of the sample repository to check the audit page.
 * Each test first rewrites the source system's audit connection in source.properties. It points it
 * at a fresh H2 file database, at an address that refuses connections, or removes it. Then it
 * chooses documents, converts them with comparison ticked and waits for the audit page. It checks
 * the result counts, the storeAudit checkbox, whether Next reaches the publish page, and the
 * Boolean the tool keeps under "AUDIT_PAGE". tearDown closes the tool only when a test got as far
 * as starting it.
 */
package com.bo.migration;

import static com.bo.migration.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The audit page stores the conversion results in the audit database. */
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
		// The connection entry named by auditConnection holds "|"-separated fields, and the third
		// is the URL. The pipe is escaped because split takes a regular expression.
		String old = p.getProperty("connection." + p.getProperty("auditConnection")).split("\\|")[2];
		// With null, the multiline pattern blanks the whole auditConnection line, leaving no audit
		// connection. Otherwise every occurrence of the old URL text is replaced.
		editSource(repo, s -> url == null ? s.replaceAll("(?m)^auditConnection=.*$", "") : s.replace(old, url));
		return old;
	}

	/** Starts the wizard, chooses the documents, converts them and waits for the audit page. */
	private void toAudit(boolean yesNoAudit, int... ids) throws Exception {
		tool = startTool();
		choose(tool, ids);
		click(tool, "compare");
		click(tool, "next");
		// Only the test that removed the audit connection passes true, expecting
		// ConfirmAuditConnectionExit and answering yes.
		if (yesNoAudit)
			click(waitForWindow(ConfirmAuditConnectionExit.class), "yes");
		closeStatus();
		waitUntil(() -> "AUDIT_PAGE".equals(pageId(tool)));
	}

	private void nextAndCloseError() throws Exception {
		click(tool, "next");
		// The error dialog is answered and awaited, then settle lets queued events run before the
		// page id is read.
		answer(ErrorWindow.class, "ok");
		settle();
	}

	@Test
	public void storesOneRowPerConvertedDocumentAndMovesToPublish() throws Exception {
		// The database file lives beside the repository copy in the temporary home, so each run
		// starts empty.
		String url = "jdbc:h2:" + new File(repo.getParentFile(), "audit").getAbsolutePath();
		assertTrue(audit(url).startsWith("jdbc:h2:"));
		// Documents 10, 12 and 14 give one full, one partial and one failed conversion, as the
		// three counts below show.
		toAudit(false, 10, 12, 14);
		assertEquals("1", text(tool, "fullCount"));
		assertEquals("1", text(tool, "partialCount"));
		assertEquals("1", text(tool, "notConvertedCount"));
		JCheckBox store = find(tool, "storeAudit");
		assertTrue(onEdt(() -> store.isEnabled() && store.isSelected()));
		click(tool, "next");
		waitUntil(() -> MigrationPublishPage.PUBLISH_PAGE_ID.equals(pageId(tool)));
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
		// One row per document in DOC_ID order, including the failed one, all stored under the
		// logged-on user.
		assertEquals("10|Sales Summary|0|4|Administrator;12|Macro Report|1|3|Administrator;14|Empty Report|-1|0|Administrator;",
			rows.toString());
	}

	@Test
	public void unreachableDatabaseKeepsTheAuditPage() throws Exception {
		// Port 1 on the loopback address refuses connections, so storing fails.
		audit("jdbc:h2:tcp://127.0.0.1:1/x");
		toAudit(false, 10);
		nextAndCloseError();
		assertEquals("AUDIT_PAGE", pageId(tool));
		assertEquals(Boolean.FALSE, tool.getData("AUDIT_PAGE"));
		// A second Next fails again, so the page keeps retrying rather than giving up.
		nextAndCloseError();
		assertEquals("AUDIT_PAGE", pageId(tool));
	}

	@Test
	public void noAuditConnectionDisablesStoringAndMovesOn() throws Exception {
		audit(null);
		toAudit(true, 10);
		JCheckBox store = find(tool, "storeAudit");
		assertFalse(onEdt(() -> store.isEnabled() || store.isSelected()));
		click(tool, "next");
		waitUntil(() -> MigrationPublishPage.PUBLISH_PAGE_ID.equals(pageId(tool)));
		assertEquals(Boolean.FALSE, tool.getData("AUDIT_PAGE"));
	}
}
