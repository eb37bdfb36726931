// Stand-in for the outside package com.bo.repo_proxy (the repository server's proxy), which can't be
// had: thrown when an object is not found, a session is not valid or a logon is refused.
package com.bo.repo_proxy;

public class RepoAccessException extends Exception {
	public RepoAccessException(String message) {
		super(message);
	}
}
