// Stand-in for the outside package com.crystaldecisions.sdk.framework (the server SDK's sessions),
// which can't be had: logs on again with a session's token.
package com.crystaldecisions.sdk.framework;

public interface ISessionMgr {
	IEnterpriseSession logonWithToken(String token) throws Exception;
}
