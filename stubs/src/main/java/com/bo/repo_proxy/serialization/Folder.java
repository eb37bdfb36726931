// Stand-in for the outside package com.bo.repo_proxy.serialization (the repository server's data
// objects), which can't be had: a folder.
package com.bo.repo_proxy.serialization;

public class Folder {
	public int folderId;
	public int parentId;
	public String cuid;
	public String folderName;
}
