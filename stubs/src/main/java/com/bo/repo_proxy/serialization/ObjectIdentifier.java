// Stand-in for the outside package com.bo.repo_proxy.serialization (the repository server's data
// objects), which can't be had: the id of a repository object.
package com.bo.repo_proxy.serialization;

public class ObjectIdentifier {
	private int m_id;

	public ObjectIdentifier(int id) {
		m_id = id;
	}

	public int getId() {
		return m_id;
	}
}
