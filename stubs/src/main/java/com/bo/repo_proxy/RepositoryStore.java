// Stand-in for the outside package com.bo.repo_proxy (the repository server's proxy), which can't be
// had. One system of the stand-in server: the properties file <dir>/<system>.properties (<dir> is the
// system property repository.dir, default stubs/repository), read at each logon and written back
// (keys sorted, ids in number order) when it changes; each document's content is in
// <dir>/<system>/<id>.<kind>. Entries hold fields split by '|' (see the README).
package com.bo.repo_proxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

class RepositoryStore {
	private static Map s_systems = new HashMap();
	final String m_system;
	private File m_file;
	private Properties m_props = new Properties();

	private RepositoryStore(String system) {
		m_system = system;
		m_file = new File(dir(), system + ".properties");
	}

	static File dir() {
		return new File(System.getProperty("repository.dir", "stubs/repository"));
	}

	/** Reads the system afresh; the sessions of that system see it from now on. */
	static synchronized RepositoryStore load(String system) throws RepoAccessException {
		RepositoryStore st = new RepositoryStore(system);
		if (system.length() == 0 || !st.m_file.isFile())
			throw new RepoAccessException("Unknown system: " + system);
		try {
			InputStream in = new FileInputStream(st.m_file);
			try {
				st.m_props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RepoAccessException("Cannot read " + st.m_file + ": " + e);
		}
		s_systems.put(system, st);
		return st;
	}

	static synchronized RepositoryStore of(RepoSession s) throws RepoAccessException {
		if (s == null || !s.isValid())
			throw new RepoAccessException("The session is not valid");
		return (RepositoryStore) s_systems.get(s.getSystem());
	}

	static int number(String s) throws RepoAccessException {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			throw new RepoAccessException("Not an id: " + s);
		}
	}

	String get(String key) {
		return m_props.getProperty(key);
	}

	/** The fields of an entry; throws when there is none. */
	String[] fields(String key) throws RepoAccessException {
		String v = get(key);
		if (v == null)
			throw new RepoAccessException("No " + key + " in " + m_system);
		return v.split("\\|", -1);
	}

	String[] fields(String type, int id) throws RepoAccessException {
		return fields(type + "." + id);
	}

	/** The ids of the entries of a type, ascending. */
	synchronized int[] ids(String type) {
		int n = 0;
		int[] ids = new int[m_props.size()];
		for (Iterator it = m_props.stringPropertyNames().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith(type + ".") && key.substring(type.length() + 1).matches("\\d+"))
				ids[n++] = Integer.parseInt(key.substring(type.length() + 1));
		}
		ids = Arrays.copyOf(ids, n);
		Arrays.sort(ids);
		return ids;
	}

	synchronized int newId() {
		int max = 0;
		String[] types = { "folder", "category", "document", "connection" };
		for (int t = 0; t < types.length; t++) {
			int[] ids = ids(types[t]);
			if (ids.length > 0)
				max = Math.max(max, ids[ids.length - 1]);
		}
		return max + 1;
	}

	synchronized void set(String type, int id, String[] fields) {
		m_props.setProperty(type + "." + id, String.join("|", fields));
	}

	synchronized void remove(String type, int id) {
		m_props.remove(type + "." + id);
	}

	File content(int id, String kind) {
		return new File(new File(m_file.getParentFile(), m_system), id + "." + kind);
	}

	synchronized void save() throws RepoAccessException {
		TreeMap sorted = new TreeMap();
		for (Iterator it = m_props.stringPropertyNames().iterator(); it.hasNext();) {
			String key = (String) it.next();
			int dot = key.lastIndexOf('.');
			String tail = key.substring(dot + 1);
			sorted.put(tail.matches("\\d{1,9}") && dot > 0 ? key.substring(0, dot + 1)
				+ (1000000000 + Integer.parseInt(tail)) : key, key);
		}
		StringBuffer b = new StringBuffer("# System \"" + m_system + "\" of the repository stand-in (see README)\n");
		for (Iterator it = sorted.values().iterator(); it.hasNext();) {
			String key = (String) it.next();
			b.append(escape(key, true)).append('=').append(escape(get(key), false)).append('\n');
		}
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(m_file), "ISO-8859-1");
			try {
				w.write(b.toString());
			} finally {
				w.close();
			}
		} catch (IOException e) {
			throw new RepoAccessException("Cannot write " + m_file + ": " + e);
		}
	}

	private static String escape(String s, boolean key) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || (key && "=: #!".indexOf(c) >= 0) || (i == 0 && (c == ' ' || c == '#' || c == '!')))
				b.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e)
				b.append(String.format("\\u%04x", Integer.valueOf(c)));
			else
				b.append(c);
		}
		return b.toString();
	}
}
