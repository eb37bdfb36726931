// Stand-in for the outside package com.businessobjects.cdz_inproc.client (the in-process host of the
// conversion engine), which can't be had. The container must be initialized and started before its
// engine calls work; destroy() stops it. The engine is a plain stand-in working on text documents of
// lines "kind: text": convert rewrites "formula" lines from <Object> to [Object] syntax, drops "macro"
// lines (partly converted) and refuses "sql" lines (freehand SQL) unless told to keep them; compare
// lists the lines found in only one of the two files, or gives null for a source with a "chart" line.
package com.businessobjects.cdz_inproc.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class CollocatedContainer {
	private static CollocatedContainer s_current;
	private boolean m_initialized;
	private boolean m_started;

	public static synchronized CollocatedContainer instance() {
		if (s_current == null)
			s_current = new CollocatedContainer();
		return s_current;
	}

	public static synchronized void destroy() throws ContainerException {
		if (s_current != null)
			s_current.m_started = false;
		s_current = null;
	}

	public synchronized void init(ContainerInfo info) throws ContainerException {
		if (info == null)
			throw new ContainerException("No container info");
		m_initialized = true;
	}

	public synchronized void start(boolean wait) throws ContainerException {
		if (!m_initialized)
			throw new ContainerException("The container is not initialized");
		m_started = true;
	}

	public synchronized boolean isStarted() {
		return m_started;
	}

	/** 0 converted, 1 partly (macro lines dropped), 2 not converted (freehand SQL refused). */
	public int convert(File source, File target, boolean freeHandSql) throws ContainerException {
		List lines = read(source);
		if (lines.isEmpty())
			throw new ContainerException("Empty document: " + source);
		if (!freeHandSql && has(lines, "sql"))
			return 2;
		int status = 0;
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			String kind = kindOf(line);
			if (kind.equals("macro")) {
				status = 1;
				continue;
			}
			if (kind.equals("formula"))
				line = line.replaceAll("<([^<>]*)>", "[$1]");
			out.append(line).append('\n');
		}
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(target), "UTF-8");
			try {
				w.write(out.toString());
			} finally {
				w.close();
			}
		} catch (IOException e) {
			throw new ContainerException("Cannot write " + target, e);
		}
		return status;
	}

	public boolean usesFreeHandSql(File source) throws ContainerException {
		return has(read(source), "sql");
	}

	/** The lines found in only one of the files ("- " source, "+ " target); null when the source has a chart. */
	public List compare(File source, File target) throws ContainerException {
		List src = read(source);
		if (has(src, "chart"))
			return null;
		List tgt = read(target);
		List diff = new ArrayList();
		for (int i = 0; i < src.size(); i++)
			if (!tgt.remove(src.get(i)))
				diff.add("- " + src.get(i));
		for (int i = 0; i < tgt.size(); i++)
			diff.add("+ " + tgt.get(i));
		return diff;
	}

	private List read(File f) throws ContainerException {
		if (!isStarted())
			throw new ContainerException("The container is not started");
		if (f == null || !f.isFile())
			throw new ContainerException("No such document: " + f);
		List lines = new ArrayList();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
			try {
				for (String line = r.readLine(); line != null; line = r.readLine())
					if (line.trim().length() > 0)
						lines.add(line);
			} finally {
				r.close();
			}
		} catch (IOException e) {
			throw new ContainerException("Cannot read " + f, e);
		}
		return lines;
	}

	private static String kindOf(String line) {
		int i = line.indexOf(':');
		return i < 0 ? "" : line.substring(0, i).trim();
	}

	private static boolean has(List lines, String kind) {
		for (int i = 0; i < lines.size(); i++)
			if (kindOf((String) lines.get(i)).equals(kind))
				return true;
		return false;
	}
}
