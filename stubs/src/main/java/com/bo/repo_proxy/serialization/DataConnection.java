// Stand-in for the outside package com.bo.repo_proxy.serialization (the repository server's data
// objects), which can't be had: a database connection
// (for JDBC: connect is the URL, param is "user/password").
package com.bo.repo_proxy.serialization;

public class DataConnection {
	public String networkLayer;
	public String rdbmsName;
	public String connect;
	public String param;
}
