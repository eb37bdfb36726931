// Stand-in for the outside package com.bo.repo_proxy (the repository server's proxy), which can't be
// had: reads categories (category.<id>=<parent id>|<cuid>|<name>|corporate or personal) of the
// session's system.
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Category;

public class CategoryFacade {
	public Category getCategoryInfo(RepoSession s, int id, boolean b) throws RepoAccessException {
		return category(RepositoryStore.of(s), id);
	}

	public Category getCategoryInfoFromCuid(RepoSession s, String cuid, boolean b) throws RepoAccessException {
		RepositoryStore st = RepositoryStore.of(s);
		int[] ids = st.ids("category");
		for (int i = 0; i < ids.length; i++) {
			Category c = category(st, ids[i]);
			if (c.cuid.equals(cuid))
				return c;
		}
		throw new RepoAccessException("No category " + cuid + " in " + st.m_system);
	}

	public Category getRootCategoryInfo(RepoSession s, boolean b) throws RepoAccessException {
		RepositoryStore st = RepositoryStore.of(s);
		return category(st, RepositoryStore.number(st.get("rootCategory")));
	}

	/** The sub-categories of a category, in id order (none when the session is not valid). */
	public Category[] getSubCategories(RepoSession s, int parentId) {
		try {
			RepositoryStore st = RepositoryStore.of(s);
			int[] ids = st.ids("category");
			int n = 0;
			Category[] all = new Category[ids.length];
			for (int i = 0; i < ids.length; i++) {
				Category c = category(st, ids[i]);
				if (c.parentId == parentId)
					all[n++] = c;
			}
			Category[] sub = new Category[n];
			System.arraycopy(all, 0, sub, 0, n);
			return sub;
		} catch (RepoAccessException e) {
			return new Category[0];
		}
	}

	private static Category category(RepositoryStore st, int id) throws RepoAccessException {
		String[] v = st.fields("category", id);
		Category c = new Category();
		c.categId = id;
		c.parentId = RepositoryStore.number(v[0]);
		c.cuid = v[1];
		c.name = v[2];
		c.personal = "personal".equals(v[3]);
		return c;
	}
}
