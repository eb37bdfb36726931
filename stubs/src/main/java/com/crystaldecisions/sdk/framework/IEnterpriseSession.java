// Stand-in for the outside package com.crystaldecisions.sdk.framework (the server SDK's sessions),
// which can't be had: a session of the server.
package com.crystaldecisions.sdk.framework;

public interface IEnterpriseSession {
	ILogonTokenMgr getLogonTokenMgr();
}
