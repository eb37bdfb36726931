/*
 * Runs the tool in workgroup mode, which is switched on by saving ct_mode=workgroup into the
 * properties and rereading them with MigrationApp.config before startTool. Tests copy .rep files
 * of the prepared repository into a temporary input folder and list that folder on the select
 * page. They convert the files, then tick or rename rows on the save page and save them into a
 * temporary output folder. Each conversion leaves a name.temp file beside its source until it is
 * saved. Other tests call StandAloneMigrationFileHandler directly, and the ReportWindow texts
 * collected by texts are searched for each file's outcome.
 */
package com.bo.migration;

import static com.bo.migration.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** Workgroup mode: document files of a folder are converted, then saved as files. */
public class WorkgroupTest {
	/**
	 * m_in holds the copied .rep files and their .temp conversions; m_out is the target folder
	 * typed into the save page.
	 */
	private File m_repo, m_in, m_out;
	private MigrationTool m_tool;

	@Before
	public void setUp() throws Exception {
		m_repo = setUpEnvironment();
		Properties p = MigrationUtilities.loadProperties();
		p.put("ct_mode", "workgroup");
		MigrationUtilities.saveProperties(p);
		// config follows saveProperties and comes before startTool, so the tool starts with the
		// mode just written.
		MigrationApp.config();
		m_in = Files.createTempDirectory("in").toFile();
		m_out = Files.createTempDirectory("out").toFile();
		// the login window's fields are disabled; its OK goes on without a server
		m_tool = startTool();
	}

	@After
	public void tearDown() throws Exception {
		disposeAll();
	}

	private void rep(String name, int id) throws Exception {
		// Copies the repository's source/<id>.rep into m_in under the given name; Files.copy
		// throws if that name already exists there.
		Files.copy(new File(m_repo, "source/" + id + ".rep").toPath(), new File(m_in, name).toPath());
	}

	private static String texts(Container c) {
		// Collects label and text-component texts depth first, each followed by |, so callers can
		// look for a name directly followed by its result.
		StringBuilder b = new StringBuilder();
		for (Component x : c.getComponents()) {
			if (x instanceof JLabel)
				b.append(((JLabel) x).getText()).append('|');
			if (x instanceof JTextComponent)
				b.append(((JTextComponent) x).getText()).append('|');
			if (x instanceof Container)
				b.append(texts((Container) x));
		}
		return b.toString();
	}

	private void loadFolder(File dir) throws Exception {
		// The page is found by its type; loadFolder runs through later, so callers settle or wait
		// for a window afterwards.
		StandAloneMigrationSelectReportsPage page = first(m_tool, StandAloneMigrationSelectReportsPage.class);
		later(() -> page.loadFolder(dir));
	}

	/** Lists m_in, chooses all its files, converts them; gives the save page's table. */
	private JTable convertAll() throws Exception {
		loadFolder(m_in);
		settle();
		// Selects every listed file before add, so all of m_in is chosen.
		onEdt(() -> ((JTable) find(m_tool, "availableTable")).selectAll());
		click(m_tool, "add");
		settle();
		click(m_tool, "next");
		closeStatus();
		// The save page has come up once saveTable can be found.
		waitUntil(() -> onEdt(() -> find(m_tool, "saveTable") != null));
		setText(m_tool, "targetFolder", m_out.getPath());
		return find(m_tool, "saveTable");
	}

	/** Next on the save page; gives the ReportWindow's texts, closing it. */
	private String save(Runnable inReport) throws Exception {
		click(m_tool, "next");
		// Next on the save page saves and opens a ReportWindow; its texts are taken before
		// inReport runs, since inReport may open further windows from the report.
		ReportWindow r = waitForWindow(ReportWindow.class);
		String s = onEdt(() -> texts(r));
		inReport.run();
		click(r, LocMessages.label("MIGTOOL_OK"));
		waitUntil(() -> !r.isShowing());
		return s;
	}

	private static String read(File f) throws Exception {
		// Decodes the whole file as UTF-8.
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void savesTickedFilesUnderTheirNewNames() throws Exception {
		rep("a.rep", 11);
		rep("b.rep", 12);
		// c.rep is a copy of document 14, the empty file that fails to convert.
		rep("c.rep", 14);
		JTable t = convertAll();
		onEdt(() -> {
			assertEquals(3, t.getRowCount());
			// Rows keep the order a, b, c; column 0 is the tick box, column 1 the status label and
			// column 2 the target name.
			assertEquals(LocMessages.label("MIGTOOL_STATUS_CONVERTED"), t.getValueAt(0, 1));
			assertEquals(LocMessages.label("MIGTOOL_STATUS_PARTIALLY"), t.getValueAt(1, 1));
			assertEquals("b.wid", t.getValueAt(1, 2));
			// the empty file failed to convert: no checkbox
			assertEquals(LocMessages.label("MIGTOOL_FAILED"), t.getValueAt(2, 1));
			assertFalse(t.isCellEditable(2, 0));
			// Renames a's target and unticks b before saving.
			t.setValueAt("renamed.wid", 0, 2);
			t.setValueAt(Boolean.FALSE, 1, 0);
		});
		// b's conversion sits as b.temp beside its source before saving.
		assertTrue(new File(m_in, "b.temp").isFile());
		String s = save(() -> { });
		assertTrue(s, s.contains("a.rep|") && s.contains(LocMessages.label("MIGTOOL_SUCCESS")));
		// Only saved rows are reported: neither the unticked b nor the failed c appears.
		assertFalse(s, s.contains("b.rep") || s.contains(LocMessages.label("MIGTOOL_FAILED")));
		// renamed.wid holds a's converted content, formula included.
		assertTrue(read(new File(m_out, "renamed.wid")).contains("formula: =[Revenue] * 2"));
		assertArrayEquals(new String[] { "renamed.wid" }, m_out.list());
		// the saved one is moved, the unticked one stays for exit(); the sources stay
		assertFalse(new File(m_in, "a.temp").exists());
		assertTrue(new File(m_in, "b.temp").exists());
		assertTrue(new File(m_in, "a.rep").isFile());
	}

	@Test
	public void recreatesFoldersAndReportsAFailedFile() throws Exception {
		rep("a.rep", 12);
		rep("b.rep", 10);
		convertAll();
		File bTemp = new File(m_in, "b.temp");
		// Deleting b.temp before saving makes b's save fail, and the log must then name that path.
		assertTrue(bTemp.delete());
		// Ticks recreate, so saved files go under copies of their source folders.
		onEdt(() -> ((JCheckBox) find(m_tool, "recreate")).setSelected(true));
		String s = save(() -> {
			try {
				// View log in the report opens an ErrorWindow; the test closes it and waits before
				// the report is dismissed.
				click(waitForWindow(ReportWindow.class), LocMessages.label("MIGTOOL_REPORT_VIEWLOG"));
				ErrorWindow e = waitForWindow(ErrorWindow.class);
				assertTrue(onEdt(() -> texts(e)).contains(bTemp.getPath()));
				click(e, "ok");
				waitUntil(() -> !e.isShowing());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// a succeeds and b fails, in that order in the report's texts.
		assertTrue(s, s.contains(LocMessages.label("MIGTOOL_SUCCESS") + "|" + LocMessages.label("MIGTOOL_FAILED")));
		// With recreate on, a.wid lands under m_out followed by m_in's absolute path, not directly
		// in m_out.
		File a = new File(new File(m_out, m_in.getAbsolutePath()), "a.wid");
		String content = read(a);
		// a is a copy of document 12; its saved content keeps the title and loses the macro line.
		assertTrue(content, content.contains("title: Macro Report") && !content.contains("macro:"));
		assertFalse(new File(m_out, "a.wid").exists() || new File(m_in, "a.temp").exists());
	}

	@Test
	public void saveFileMovesIntoTheTargetFolderOrReplacesOnAnotherFileSystem() throws Exception {
		File wid = new File(m_in, "a.temp");
		Files.write(wid.toPath(), "new".getBytes("UTF-8"));
		// recreating folders for a file named without a folder
		new StandAloneMigrationFileHandler().saveFile(new StandAloneMigrationFileSet(new File("a.rep"), wid, m_out.getPath(), true), "a.wid");
		// A source named without a folder, with recreate on, still saves straight into m_out.
		assertEquals("new", read(new File(m_out, "a.wid")));

		File shm = new File("/dev/shm");
		// The second case needs /dev/shm, usually a separate tmpfs, so the move crosses file
		// systems; where it is missing, the rest of the test is skipped.
		Assume.assumeTrue(shm.isDirectory());
		File other = Files.createTempDirectory(shm.toPath(), "out").toFile();
		// An older a.wid already in the target must be replaced.
		Files.write(new File(other, "a.wid").toPath(), "old".getBytes("UTF-8"));
		Files.write(wid.toPath(), "new".getBytes("UTF-8"));
		new StandAloneMigrationFileHandler().saveFile(new StandAloneMigrationFileSet(new File(m_in, "a.rep"), wid, other.getPath(), false), "a.wid");
		assertEquals("new", read(new File(other, "a.wid")));
		// The temp file is gone after saving, as after a move.
		assertFalse(wid.exists());
	}

	@Test
	public void unreadableFolderBringsAlertMessage() throws Exception {
		rep("a.rep", 10);
		loadFolder(m_in);
		settle();
		JTable available = find(m_tool, "availableTable");
		assertEquals(1, available.getRowCount());
		File missing = new File(m_in, "missing");
		// Loading a folder that does not exist brings an AlertMessage naming its path.
		loadFolder(missing);
		AlertMessage alert = waitForWindow(AlertMessage.class);
		assertTrue(onEdt(() -> texts(alert)).contains(missing.getPath()));
		click(alert, LocMessages.label("MIGTOOL_OK"));
		waitUntil(() -> !alert.isShowing());
		settle();
		// The earlier listing is cleared, so Next stays disabled.
		assertEquals(0, available.getRowCount());
		assertFalse(((JButton) find(m_tool, "next")).isEnabled());
	}

	@Test
	public void readSourceGivesTheWrittenObjectOrNullForAMissingFile() throws Exception {
		File f = new File(m_in, "o.ser");
		Vector<Object> v = new Vector<Object>(Arrays.asList("a.rep", 12));
		try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(f))) {
			o.writeObject(v);
		}
		StandAloneMigrationFileHandler h = new StandAloneMigrationFileHandler();
		// readSource gives back an object equal to the Vector written, and null for a missing
		// file.
		assertEquals(v, h.readSource(f));
		assertNull(h.readSource(new File(m_in, "missing")));
	}
}
