// Stand-in for the outside package com.bo.repo_proxy (the repository server's proxy), which can't be
// had: a logon session on one system, valid until logoff.
package com.bo.repo_proxy;

public class RepoSession {
	private String m_token;
	private String m_system;
	private String m_user;
	private int m_version;
	boolean m_valid = true;

	RepoSession(String token, String system, String user, int version) {
		m_token = token;
		m_system = system;
		m_user = user;
		m_version = version;
	}

	public String logonToken() {
		return m_token;
	}

	public String getDefaultToken() {
		return m_token;
	}

	public boolean isValid() {
		return m_valid;
	}

	public int getVersion() {
		return m_version;
	}

	public String getSystem() {
		return m_system;
	}

	public String getUser() {
		return m_user;
	}
}
