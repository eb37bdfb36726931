// Stand-in for the outside package com.bo.repo_proxy.serialization (the repository server's data
// objects), which can't be had: what to publish a document as.
package com.bo.repo_proxy.serialization;

public class WIDocumentSpec {
	public String name;
	public String newName;
	public int parentId;
}
