/*
 * Exercises the tool from its construction: login with wrong and right passwords, the About box,
 * the close button, a full four-step round and switching language, plus the message bundles read
 * directly. Before each test a security manager is installed that turns System.exit into a
 * SecurityException and records the status in exit. Exit paths can then be asserted without ending
 * the test JVM, and that manager stays in place until allowExit runs after the class. The
 * constructor only returns after login, so tools built through later are read back through
 * AtomicReference once their windows have been answered.
 */
package com.bo.migration;

import static com.bo.migration.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.security.Permission;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import com.businessobjects.cdz_inproc.client.CollocatedContainer;

/** Start, log in, the wizard's round, About and exit; the message bundles. */
public class WizardFlowTest {
	/** The status of the last System.exit, which is turned into an exception. */
	private static final AtomicReference<Integer> exit = new AtomicReference<Integer>();

	@Before
	public void setUp() throws Exception {
		setUpEnvironment();
		// Cleared for each test, so an exit recorded by an earlier test is not seen.
		exit.set(null);
		// Kept until all tests ran: a failed test's windows still running a login loop end in exit.
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed; only exits are blocked.
			public void checkPermission(Permission p) {
			}

			public void checkExit(int s) {
				exit.set(s);
				// Throwing keeps System.exit from ending the JVM; the caller of exit gets the
				// SecurityException instead.
				throw new SecurityException("exit " + s);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		disposeAll();
		settle();
	}

	@AfterClass
	public static void allowExit() {
		// Restores normal exits once every test of the class has run.
		System.setSecurityManager(null);
	}

	/**
	 * The text of the component named pageHeader, such as Step 1 of 4.
	 */
	private static String header(MigrationTool t) throws Exception {
		return text(t.getContentPane(), "pageHeader");
	}

	@Test
	public void wrongPasswordThenRightReachesSelectPage() throws Exception {
		final AtomicReference<MigrationTool> tool = new AtomicReference<MigrationTool>();
		// tool stays null until the constructor returns after a good login; meanwhile this thread
		// fills in the login window.
		later(() -> tool.set(new MigrationTool()));
		login(waitForWindow(LoginWindow.class), "wrong");
		// The refused login brings an error window; after ok, the login window shows again.
		answer(ErrorWindow.class, "ok");
		Window login = waitForWindow(LoginWindow.class);
		// Only the refused side, the source, is cleared.
		assertEquals("", text(login, "srcUser"));
		assertEquals("", text(login, "srcPassword"));
		// The destination user keeps USER while the source fields are emptied.
		assertEquals(USER, text(login, "destUser"));
		login(login, PASSWORD);
		waitUntil(() -> tool.get() != null);
		MigrationTool t = tool.get();
		onEdt(() -> t.setVisible(true));
		// The title names the logged-in user for both the source and the destination side.
		assertTrue(t.getTitle(), t.getTitle().contains("[Administrator-@ source]"));
		assertTrue(t.getTitle(), t.getTitle().contains("[Administrator-@ destination]"));
		assertEquals("Step 1 of 4", header(t));
		assertNotNull(onEdt(() -> find(t.getContentPane(), "sourceTree")));

		// About opens the about box, which closes with OK.
		click(t, LocMessages.label("MIGTOOL_ABOUT_TITLE"));
		answer(AboutBox.class, LocMessages.label("MIGTOOL_OK"));
	}

	@Test
	public void cancelOnLoginEndsTheProgram() throws Exception {
		later(() -> {
			// The constructor's exit comes back as the SecurityException thrown by checkExit;
			// catching it lets later's task end quietly.
			try {
				new MigrationTool();
			} catch (SecurityException e) {
				// the exit
			}
		});
		click(waitForWindow(LoginWindow.class), "cancel");
		waitUntil(() -> exit.get() != null);
		// Cancel on the login window exits with status 0.
		assertEquals(0, exit.get().intValue());
	}

	@Test
	public void noAfterCloseButtonKeepsTheContainer() throws Exception {
		MigrationTool t = startTool();
		// Sends the closing event the close button would; answering no must leave the window up,
		// call no exit and keep the container started.
		later(() -> t.dispatchEvent(new WindowEvent(t, WindowEvent.WINDOW_CLOSING)));
		answer(ConfirmExit.class, "no");
		assertNull(exit.get());
		assertTrue(t.isShowing());
		assertTrue(CollocatedContainer.instance().isStarted());
		MigrationApp app = app(t);
		// The app can still convert document 10 into a non-empty WID file, so the container still
		// works.
		assertEquals(0, app.convert(new Document(10, "Sales Summary", 2, 1), false));
		assertTrue(app.getWIDFile(new Document(10, "Sales Summary", 2, 1)).length() > 0);
	}

	@Test
	public void continueOnFinishPageStartsACleanRound() throws Exception {
		MigrationTool t = startTool();
		JTree tree = onEdt(() -> (JTree) find(t.getContentPane(), "sourceTree"));
		onEdt(() -> {
			TreeModel m = tree.getModel();
			Object root = m.getRoot();
			TreePath path = new TreePath(root);
			// Walks Public Folders, Sales, Revenue Formulas by label, expanding each non-leaf node
			// on the way; if labels repeat, the last match is used.
			for (String name : new String[] { "Public Folders", "Sales", "Revenue Formulas" }) {
				Object child = null;
				for (int i = 0; i < m.getChildCount(path.getLastPathComponent()); i++)
					if (m.getChild(path.getLastPathComponent(), i).toString().equals(name))
						child = m.getChild(path.getLastPathComponent(), i);
				// A missing label fails with that label as the message.
				assertNotNull(name, child);
				path = path.pathByAddingChild(child);
				if (!m.isLeaf(child))
					tree.expandPath(path);
			}
			tree.setSelectionPath(path);
		});
		click(t, "add");
		JTable chosen = onEdt(() -> (JTable) find(t.getContentPane(), "chosenTable"));
		// Waits until the one chosen document shows in the chosen table.
		waitUntil(() -> onEdt(() -> chosen.getRowCount() == 1));
		click(t, "next");
		// The status window has to be closed before the page moves on to step 2.
		closeStatus();
		waitUntil(() -> "Step 2 of 4".equals(header(t)));
		click(t, "next");
		waitUntil(() -> "Step 3 of 4".equals(header(t)));
		// The converted row is ticked, so Publish stands in for Next.
		assertTrue(onEdt(() -> ((AbstractButton) find(t.getContentPane(), "publish")).isVisible()));
		click(t, "publish");
		closeStatus();
		waitUntil(() -> "Step 4 of 4".equals(header(t)));
		// Continue on the finish page returns to step 1 with the chosen table emptied and Next
		// disabled, as at a fresh start.
		click(t, LocMessages.label("CONTINUE_BUTTON"));
		waitUntil(() -> "Step 1 of 4".equals(header(t)));
		assertEquals(0, (int) onEdt(() -> chosen.getRowCount()));
		assertFalse(onEdt(() -> ((AbstractButton) find(t.getContentPane(), "next")).isEnabled()));
	}

	@Test
	public void anotherLanguageRebuildsTheLoginWindowInIt() throws Exception {
		Properties fr = load("messages_fr.properties");
		final AtomicReference<MigrationTool> tool = new AtomicReference<MigrationTool>();
		later(() -> tool.set(new MigrationTool()));
		Window en = waitForWindow(LoginWindow.class);
		// Choosing fr replaces the login window with a new one, so the wait skips the old instance
		// en, which must no longer be showing.
		select(en, "language", "fr");
		Window login = waitForWindow(w -> w instanceof LoginWindow && w != en);
		assertFalse(en.isShowing());
		assertEquals(fr.getProperty("MIGTOOL_LOGIN_TITLE"), ((LoginWindow) login).getTitle());
		// The title must differ from the English one, so a French lookup that fell back to English
		// would fail here.
		assertNotEquals(load("messages.properties").getProperty("MIGTOOL_LOGIN_TITLE"), ((LoginWindow) login).getTitle());
		login(login, PASSWORD);
		waitUntil(() -> tool.get() != null);
		// After login, the main window uses the French label for Next as well.
		assertEquals(fr.getProperty("NEXT_BUTTON"), onEdt(() -> ((AbstractButton) find(tool.get(), "next")).getText()));
	}

	@Test
	public void messagesInFrenchWithEnglishFallback() throws Exception {
		Properties en = load("messages.properties"), fr = load("messages_fr.properties");
		// Every English key must also be present in the French bundle.
		for (String key : en.stringPropertyNames())
			assertTrue(key, fr.containsKey(key));
		LocMessages.init("fr");
		assertEquals("fr", LocMessages.getLanguage());
		assertEquals(fr.getProperty("CONTINUE_BUTTON"), LocMessages.label("CONTINUE_BUTTON"));
		assertNotEquals(en.getProperty("CONTINUE_BUTTON"), LocMessages.label("CONTINUE_BUTTON"));
		// The unsupported language de makes init fall back to en.
		LocMessages.init("de");
		assertEquals("en", LocMessages.getLanguage());
		assertEquals(en.getProperty("CONTINUE_BUTTON"), LocMessages.label("CONTINUE_BUTTON"));
		// An unknown key comes back as the key itself.
		assertEquals("NO_SUCH_KEY", LocMessages.label("NO_SUCH_KEY"));
	}

	private static Properties load(String name) throws Exception {
		Properties p = new Properties();
		// Reads a bundle from the resources beside LocMessages; a name that is not there gives a
		// null stream, which Properties.load rejects with a NullPointerException.
		try (InputStream in = LocMessages.class.getResourceAsStream(name)) {
			p.load(in);
		}
		return p;
	}
}
