// Stand-in for the outside package com.bo.repo_proxy.serialization (the repository server's data
// objects), which can't be had: a document, its folder,
// kind ("rep", "wid", ...), categories and rights.
package com.bo.repo_proxy.serialization;

public class DocumentInfo {
	public int id;
	public int folderId;
	public String cuid;
	public String name;
	public String kind;
	public int[] categoryIds;
	public String[] rights;

	/** 1 for "rep", 2 for "wid", 0 for any other kind. */
	public static int typeOf(String kind) {
		if ("rep".equals(kind))
			return 1;
		return "wid".equals(kind) ? 2 : 0;
	}
}
