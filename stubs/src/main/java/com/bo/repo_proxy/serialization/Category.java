// Stand-in for the outside package com.bo.repo_proxy.serialization (the repository server's data
// objects), which can't be had: a category, corporate or personal.
package com.bo.repo_proxy.serialization;

public class Category {
	public int categId;
	public int parentId;
	public String cuid;
	public String name;
	public boolean personal;
}
