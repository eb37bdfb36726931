// Stand-in for the outside package com.crystaldecisions.sdk.framework (the server SDK's sessions),
// which can't be had: hands out the session manager, whose logonWithToken accepts only
// the tokens of valid sessions of the repository stand-in (RepositoryProxy.findSession).
package com.crystaldecisions.sdk.framework;

import com.bo.repo_proxy.RepoSession;
import com.bo.repo_proxy.RepositoryProxy;

public class CrystalEnterprise {
	public static ISessionMgr getSessionMgr() {
		return new ISessionMgr() {
			public IEnterpriseSession logonWithToken(String token) throws Exception {
				final RepoSession s = RepositoryProxy.findSession(token);
				if (s == null)
					throw new Exception("Logon refused: the token is not valid");
				return new IEnterpriseSession() {
					public ILogonTokenMgr getLogonTokenMgr() {
						return new ILogonTokenMgr() {
							public String getDefaultToken() {
								return s.getDefaultToken();
							}
						};
					}
				};
			}
		};
	}
}
