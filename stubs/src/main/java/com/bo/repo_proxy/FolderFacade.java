// Stand-in for the outside package com.bo.repo_proxy (the repository server's proxy), which can't be
// had: reads folders (folder.<id>=<parent id>|<cuid>|<name>) of the session's system.
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Folder;

/**
 * Builds Folder objects from the session system's folder.<id> entries (parent id|cuid|name); cuid
 * lookups and sub-folder lists scan all folder ids in ascending order, and the root, favorites and
 * inbox ids come from rootFolder and fields 1 and 2 of user.<name>.
 */
public class FolderFacade {
	public Folder getFolderInfo(RepoSession s, int id, boolean b) throws RepoAccessException {
		return folder(RepositoryStore.of(s), id);
	}

	public Folder getFolderFromCuid(RepoSession s, String cuid, int kind, boolean b) throws RepoAccessException {
		RepositoryStore st = RepositoryStore.of(s);
		int[] ids = st.ids("folder");
		for (int i = 0; i < ids.length; i++) {
			Folder f = folder(st, ids[i]);
			if (f.cuid.equals(cuid))
				return f;
		}
		throw new RepoAccessException("No folder " + cuid + " in " + st.m_system);
	}

	public Folder getRootFolderInfo(RepoSession s, boolean b) throws RepoAccessException {
		RepositoryStore st = RepositoryStore.of(s);
		return folder(st, RepositoryStore.number(st.get("rootFolder")));
	}

	/** The session user's favorites folder. */
	public Folder getRootFavoriteFolderInfo(RepoSession s, boolean b) throws RepoAccessException {
		RepositoryStore st = RepositoryStore.of(s);
		return folder(st, RepositoryStore.number(st.fields("user." + s.getUser())[1]));
	}

	/** The session user's inbox folder. */
	public Folder getRootInboxFolder(RepoSession s, boolean b) throws RepoAccessException {
		RepositoryStore st = RepositoryStore.of(s);
		return folder(st, RepositoryStore.number(st.fields("user." + s.getUser())[2]));
	}

	/** The sub-folders of a folder, in id order. */
	public Folder[] getSubFolders(RepoSession s, int parentId) throws RepoAccessException {
		RepositoryStore st = RepositoryStore.of(s);
		int[] ids = st.ids("folder");
		int n = 0;
		Folder[] all = new Folder[ids.length];
		for (int i = 0; i < ids.length; i++) {
			Folder f = folder(st, ids[i]);
			if (f.parentId == parentId)
				all[n++] = f;
		}
		Folder[] sub = new Folder[n];
		System.arraycopy(all, 0, sub, 0, n);
		return sub;
	}

	private static Folder folder(RepositoryStore st, int id) throws RepoAccessException {
		String[] v = st.fields("folder", id);
		Folder f = new Folder();
		f.folderId = id;
		f.parentId = RepositoryStore.number(v[0]);
		f.cuid = v[1];
		f.folderName = v[2];
		return f;
	}
}
