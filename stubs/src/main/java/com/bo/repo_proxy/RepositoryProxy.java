// Stand-in for the outside package com.bo.repo_proxy (the repository server's proxy), which can't be
// had. Logs on to a system of the stand-in server (see RepositoryStore): only "secEnterprise" with a
// user and password listed in the system's user.<name> entry succeeds. Sessions are kept by token.
package com.bo.repo_proxy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RepositoryProxy {
	private static Map s_sessions = new HashMap();
	private FolderFacade m_folders = new FolderFacade();
	private CategoryFacade m_categories = new CategoryFacade();
	private ConnectionFacade m_connections = new ConnectionFacade();
	private DocumentFacade m_documents = new DocumentFacade();

	/** system: the part before ':' names the system (e.g. "source:6400"). */
	public RepoSession logon(String system, String user, String password, String authentication)
		throws RepoAccessException {
		String name = system == null ? "" : system.split(":")[0].trim();
		if (!"secEnterprise".equals(authentication))
			throw new RepoAccessException("Authentication " + authentication + " is refused");
		RepositoryStore st = RepositoryStore.load(name);
		String entry = user == null ? null : st.get("user." + user);
		if (entry == null || !entry.split("\\|", -1)[0].equals(password))
			throw new RepoAccessException("Wrong user name or password for " + name);
		int version = Integer.parseInt(st.get("version").trim());
		RepoSession s = new RepoSession(UUID.randomUUID().toString(), name, user, version);
		synchronized (s_sessions) {
			s_sessions.put(s.logonToken(), s);
		}
		return s;
	}

	public void logoff(RepoSession s) {
		if (s == null)
			return;
		s.m_valid = false;
		synchronized (s_sessions) {
			s_sessions.remove(s.logonToken());
		}
	}

	/** The valid session of that token, null when there is none. */
	public static RepoSession findSession(String token) {
		synchronized (s_sessions) {
			RepoSession s = (RepoSession) s_sessions.get(token);
			return s != null && s.isValid() ? s : null;
		}
	}

	public RepoSession getSessionRegistry(String logonToken) throws RepoAccessException {
		RepoSession s = findSession(logonToken);
		if (s == null)
			throw new RepoAccessException("Unknown logon token");
		return s;
	}

	public FolderFacade getFolderFacade() {
		return m_folders;
	}

	public CategoryFacade getCategoryFacade() {
		return m_categories;
	}

	public ConnectionFacade getConnectionFacade() {
		return m_connections;
	}

	public DocumentFacade getDocumentFacade() {
		return m_documents;
	}
}
