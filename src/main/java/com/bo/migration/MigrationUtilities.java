package com.bo.migration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class MigrationUtilities {
	public static boolean opaqueValue = true;
	public static Color BACK = new Color(236, 236, 236);

	private static final String IMAGES = "/com/bo/migration/images/";
	private static final String SETTINGS = "migration.properties";
	private static Logger m_logger = Logger.getLogger(MigrationUtilities.class);

	/**
	 * An image of the images folder; a blank 16x16 icon when it is missing, never null.
	 */
	public static ImageIcon getIcon(String name) {
		URL u = MigrationUtilities.class.getResource(IMAGES + name);
		if (u == null)
			return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		return new ImageIcon(u);
	}

	public static boolean filexists(String name) {
		return MigrationUtilities.class.getResource(IMAGES + name) != null;
	}

	/**
	 * Centers c on its parent, or on the screen when the parent is null or not showing.
	 */
	public static void center(Component parent, Component c) {
		Rectangle r;
		if (parent != null && parent.isShowing()) {
			Point p = parent.getLocationOnScreen();
			r = new Rectangle(p, parent.getSize());
		} else {
			r = new Rectangle(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize());
		}
		Dimension d = c.getSize();
		c.setLocation(Math.max(0, r.x + (r.width - d.width) / 2), Math.max(0, r.y + (r.height - d.height) / 2));
	}

	public static void refresh(Component frame, Component page) {
		frame.validate();
		page.validate();
		frame.repaint();
		page.repaint();
	}

	private static File getSettingsFile() {
		return new File(BORegistry.getDefaultConfigFolder(), SETTINGS);
	}

	/**
	 * The settings; empty when the file is missing or unreadable.
	 */
	public static Properties loadProperties() {
		Properties p = new Properties();
		File f = getSettingsFile();
		if (f.isFile()) {
			InputStream in = null;
			try {
				in = new FileInputStream(f);
				p.load(in);
			} catch (IOException e) {
				m_logger.error("Could not read " + f, e);
			} finally {
				try { if (in != null) in.close(); } catch (IOException e) { }
			}
		}
		return p;
	}

	public static void saveProperties(Properties p) {
		File f = getSettingsFile();
		OutputStream out = null;
		try {
			f.getParentFile().mkdirs();
			out = new FileOutputStream(f);
			p.store(out, null);
		} catch (IOException e) {
			m_logger.error("Could not write " + f, e);
		} finally {
			try { if (out != null) out.close(); } catch (IOException e) { }
		}
	}

	public static boolean isWindowsProcessRunning() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	/**
	 * Sets the model's columns to the labels of the keys (an empty key gives an empty title), then
	 * each column's width and cell renderer.
	 */
	public static void setTableColumns(JTable t, DefaultTableModel m, String[] keys, int[] widths, TableCellRenderer r) {
		Object[] ids = new Object[keys.length];
		for (int i = 0; i < keys.length; i++)
			ids[i] = title(keys[i]);
		m.setColumnIdentifiers(ids);
		TableColumnModel cm = t.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			TableColumn c = cm.getColumn(i);
			if (widths != null && i < widths.length)
				c.setPreferredWidth(widths[i]);
			if (r != null)
				c.setCellRenderer(r);
		}
	}

	private static String title(String key) {
		return (key == null || key.length() == 0) ? "" : LocMessages.label(key);
	}

	/**
	 * Gives each column with an icon a header label holding its title and the icon <name>.gif,
	 * drawn by headerRenderer; widths and cell renderers stay as setTableColumns set them.
	 */
	public static void setTableColIcons(JTable t, DefaultTableModel m, String[] keys, int[] widths, String[] icons,
			TableCellRenderer r, TableCellRenderer headerRenderer) {
		TableColumnModel cm = t.getColumnModel();
		int n = Math.min(Math.min(keys.length, icons.length), cm.getColumnCount());
		for (int i = 0; i < n; i++) {
			if (icons[i] == null || icons[i].length() == 0)
				continue;
			TableColumn c = cm.getColumn(i);
			c.setHeaderValue(new JLabel(title(keys[i]), getIcon(icons[i] + ".gif"), JLabel.CENTER));
			c.setHeaderRenderer(headerRenderer);
		}
	}

	private static Frame frameOf(Component parent) {
		if (parent == null)
			return null;
		if (parent instanceof Frame)
			return (Frame) parent;
		return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
	}

	private static void runOnEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			m_logger.error("Dialog failed", e);
		}
	}

	/**
	 * Shows the label of key and the exception in a modal ErrorWindow, from any thread.
	 */
	public static void error(final Component parent, final String key, final Throwable e) {
		m_logger.error(LocMessages.label(key), e);
		runOnEventThread(new Runnable() {
			public void run() {
				ErrorWindow w = new ErrorWindow(frameOf(parent), LocMessages.label(key), e);
				center(parent, w);
				w.setVisible(true);
			}
		});
	}

	/**
	 * Asks whether to overwrite, from any thread: 0 Yes, 1 Yes to all, 2 No (also a closed
	 * window), 3 No to all.
	 */
	public static int overwrite(final Component parent, final String message) {
		final int[] res = { 2 };
		runOnEventThread(new Runnable() {
			public void run() {
				Object[] options = { LocMessages.label("MIGTOOL_YES"), LocMessages.label("MIGTOOL_YES_TO_ALL"),
					LocMessages.label("MIGTOOL_NO"), LocMessages.label("MIGTOOL_NO_TO_ALL") };
				int n = JOptionPane.showOptionDialog(parent, message, LocMessages.label("MIGTOOL_WINDOW_TITLE"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				res[0] = (n < 0) ? 2 : n;
			}
		});
		return res[0];
	}
}
