// Stand-in for the outside package com.crystaldecisions.sdk.framework (the server SDK's sessions),
// which can't be had: gives a session's logon token.
package com.crystaldecisions.sdk.framework;

public interface ILogonTokenMgr {
	String getDefaultToken();
}
