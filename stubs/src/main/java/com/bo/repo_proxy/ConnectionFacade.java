// Stand-in for the outside package com.bo.repo_proxy (the repository server's proxy), which can't be
// had: reads database connections (connection.<id>=<networkLayer>|<rdbms>|<connect>|<param>) and the
// system's audit connection (auditConnection=<id>).
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.ObjectIdentifier;

public class ConnectionFacade {
	public DataConnection getConnection(String token, ObjectIdentifier id, boolean b) throws RepoAccessException {
		RepoSession s = RepositoryProxy.findSession(token);
		if (s == null)
			throw new RepoAccessException("Unknown logon token");
		String[] v = RepositoryStore.of(s).fields("connection", id.getId());
		DataConnection c = new DataConnection();
		c.networkLayer = v[0];
		c.rdbmsName = v[1];
		c.connect = v[2];
		c.param = v[3];
		return c;
	}

	/** The id of the system's audit connection, null when it has none (or the session is not valid). */
	public Integer getAuditConnectionId(RepoSession s) {
		try {
			String id = RepositoryStore.of(s).get("auditConnection");
			return id == null ? null : Integer.valueOf(RepositoryStore.number(id));
		} catch (RepoAccessException e) {
			return null;
		}
	}
}
