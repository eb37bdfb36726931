package com.bo.migration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Helpers for the GUI tests: a private copy of the sample repository and settings folder,
 * finding, filling and clicking the components of the windows that the program shows, and the
 * wizard's steps that several tests take.
 */
public class GuiTestSupport {
	public static final String USER = "Administrator";
	public static final String PASSWORD = "Password1";
	private static final long TIMEOUT = 20000;

	/** Copies the sample systems to a temporary folder and points the program at it. */
	public static File setUpEnvironment() throws IOException {
		File home = Files.createTempDirectory("rct").toFile();
		File repo = new File(home, "repository");
		copy(new File("stubs/repository").toPath(), repo.toPath());
		System.setProperty("repository.dir", repo.getPath());
		System.setProperty("migration.home", home.getPath());
		LocMessages.init("en");
		MigrationApp.config();
		return repo;
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator)
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Rewrites the copied source system's file with f. */
	public static void editSource(File repo, UnaryOperator<String> f) throws IOException {
		Path p = new File(repo, "source.properties").toPath();
		Files.write(p, f.apply(new String(Files.readAllBytes(p), "ISO-8859-1")).getBytes("ISO-8859-1"));
	}

	/** Starts the wizard and logs on to both sample systems. */
	public static MigrationTool startTool() throws Exception {
		final AtomicReference<MigrationTool> tool = new AtomicReference<MigrationTool>();
		SwingUtilities.invokeLater(() -> tool.set(new MigrationTool()));
		login(waitForWindow(LoginWindow.class), PASSWORD);
		waitUntil(() -> tool.get() != null);
		onEdt(() -> tool.get().setVisible(true));
		return tool.get();
	}

	public static void login(Window login, String password) throws Exception {
		setText(login, "srcUser", USER);
		setText(login, "srcPassword", password);
		setText(login, "destUser", USER);
		setText(login, "destPassword", PASSWORD);
		click(login, "ok");
	}

	public static void onEdt(Runnable r) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeAndWait(r);
	}

	public static <T> T onEdt(Callable<T> c) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		onEdt(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	/** Runs r later on the event thread, for actions that open a modal dialog. */
	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	public static Window waitForWindow(Predicate<Window> p) throws Exception {
		final AtomicReference<Window> found = new AtomicReference<Window>();
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && p.test(w)) {
					found.set(w);
					return true;
				}
			return false;
		});
		return found.get();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
		return (T) waitForWindow(w -> type.isInstance(w));
	}

	public static boolean isShowing(Class<? extends Window> type) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && type.isInstance(w))
				return true;
		return false;
	}

	/** Waits for a dialog of that type, clicks the button and waits until it is gone. */
	public static void answer(Class<? extends Window> type, String button) throws Exception {
		click(waitForWindow(type), button);
		waitUntil(() -> !isShowing(type));
	}

	/** Waits for the shown status dialog to finish, closes it and returns its lines. */
	public static List<String> closeStatus() throws Exception {
		Window w = waitForWindow(MigrationStatus.class);
		waitUntil(() -> onEdt(() -> LocMessages.label("MIGTOOL_CLOSE").equals(((AbstractButton) find(w, "close")).getText())));
		List<String> lines = new ArrayList<String>();
		onEdt(() -> {
			ListModel m = ((JList) find(w, "statusLines")).getModel();
			for (int i = 0; i < m.getSize(); i++)
				lines.add(m.getElementAt(i).toString());
		});
		click(w, "close");
		waitUntil(() -> !w.isShowing());
		return lines;
	}

	public static void disposeAll() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** Finds a component by its name, or a button by its text. */
	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container root, String nameOrText) {
		for (Component c : root.getComponents()) {
			if (nameOrText.equals(c.getName()) || (c instanceof AbstractButton && nameOrText.equals(((AbstractButton) c).getText())))
				return (T) c;
			if (c instanceof Container) {
				T t = find((Container) c, nameOrText);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T first(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				return (T) c;
			T t = c instanceof Container ? first((Container) c, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/** The text of a label or text component found by name. */
	public static String text(Container root, String name) throws Exception {
		return onEdt(() -> {
			Component c = find(root, name);
			return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText();
		});
	}

	public static void setText(Container root, String name, String text) throws Exception {
		onEdt(() -> ((JTextComponent) find(root, name)).setText(text));
	}

	public static void select(Container root, String name, Object item) throws Exception {
		onEdt(() -> ((JComboBox) find(root, name)).setSelectedItem(item));
	}

	/** Clicks later on the event thread, so a modal dialog that opens does not block the test. */
	public static void click(Container root, String nameOrText) throws Exception {
		final AbstractButton b = onEdt(() -> (AbstractButton) find(root, nameOrText));
		if (b == null)
			throw new AssertionError("no button " + nameOrText);
		later(() -> b.doClick());
	}

	/** Waits for the event thread to run what was queued before. */
	public static void settle() throws Exception {
		onEdt(() -> { });
	}

	/** A private field of o, read by reflection. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static MigrationApp app(MigrationTool tool) {
		return field(tool, "m_migapp");
	}

	/** The ID of the wizard's current page. */
	public static String pageId(MigrationTool tool) throws Exception {
		return onEdt(() -> {
			MigrationPage p = first(tool.getContentPane(), MigrationPage.class);
			return p == null ? null : p.getID();
		});
	}

	public static DefaultMutableTreeNode child(TreeNode parent, String name) {
		for (int i = 0; i < parent.getChildCount(); i++)
			if (name.equals(parent.getChildAt(i).toString()))
				return (DefaultMutableTreeNode) parent.getChildAt(i);
		throw new AssertionError("no node " + name + " under " + parent);
	}

	/** Expands Public Folders and its folders, selects the documents of those ids in that order and clicks Add. */
	public static void choose(MigrationTool tool, int... ids) throws Exception {
		onEdt(() -> {
			JTree tree = find(tool, "sourceTree");
			DefaultMutableTreeNode pub = child((TreeNode) tree.getModel().getRoot(), "Public Folders");
			tree.expandPath(new TreePath(pub.getPath()));
			List<TreePath> paths = new ArrayList<TreePath>();
			for (int id : ids)
				for (int i = 0; i < pub.getChildCount(); i++) {
					DefaultMutableTreeNode f = (DefaultMutableTreeNode) pub.getChildAt(i);
					tree.expandPath(new TreePath(f.getPath()));
					for (int j = 0; j < f.getChildCount(); j++) {
						DefaultMutableTreeNode n = (DefaultMutableTreeNode) f.getChildAt(j);
						if (n.getUserObject() instanceof Document && ((Document) n.getUserObject()).m_iDocId == id)
							paths.add(new TreePath(n.getPath()));
					}
				}
			tree.setSelectionPaths(paths.toArray(new TreePath[0]));
		});
		click(tool, "add");
		settle();
	}
}
