// Stand-in for the outside package com.bo.repo_proxy (the repository server's proxy), which can't be
// had: reads and publishes documents (document.<id>=<folder id>|<cuid>|<name>|<kind>|<category ids,
// commas>|<rights, commas>, content in <dir>/<system>/<id>.<kind>); changes are written back at once.
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.DocumentInfo;
import com.bo.repo_proxy.serialization.ObjectIdentifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DocumentFacade {
	/** kind: 1 rep, 2 wid, 0 other (DocumentInfo.typeOf). */
	public boolean isDocumentExist(RepoSession s, ObjectIdentifier folder, int kind, String name)
		throws RepoAccessException {
		return find(RepositoryStore.of(s), folder.getId(), kind, name) != null;
	}

	/** The documents of a folder, in id order (none when the session is not valid). */
	public DocumentInfo[] getDocumentsInFolder(RepoSession s, int folderId) {
		return list(s, folderId, -1);
	}

	/** The documents of a category, in id order (none when the session is not valid). */
	public DocumentInfo[] getDocumentsInCategory(RepoSession s, int categoryId) {
		return list(s, -1, categoryId);
	}

	public File getDocumentContent(RepoSession s, int docId) throws RepoAccessException {
		RepositoryStore st = RepositoryStore.of(s);
		DocumentInfo d = document(st, docId);
		File f = st.content(d.id, d.kind);
		if (!f.isFile())
			throw new RepoAccessException("No content for document " + docId + " in " + st.m_system);
		return f;
	}

	/** Copies the content in as a new document of the folder; returns its id. */
	public int publishDocument(RepoSession s, File content, String name, int folderId, String kind, boolean replace)
		throws RepoAccessException {
		RepositoryStore st = RepositoryStore.of(s);
		synchronized (st) {
			st.fields("folder", folderId);
			int id = st.newId();
			try {
				st.content(id, kind).getParentFile().mkdirs();
				Files.copy(content.toPath(), st.content(id, kind).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new RepoAccessException("Cannot copy " + content + ": " + e);
			}
			DocumentInfo old = replace ? find(st, folderId, DocumentInfo.typeOf(kind), name) : null;
			if (old != null) {
				st.remove("document", old.id);
				st.content(old.id, old.kind).delete();
			}
			String cuid = "A" + UUID.randomUUID().toString().replaceAll("-", "").substring(0, 22);
			st.set("document", id, new String[] { "" + folderId, cuid, name, kind, "", "" });
			st.save();
			return id;
		}
	}

	public void setDocumentCategories(RepoSession s, int docId, int[] categoryIds) throws RepoAccessException {
		RepositoryStore st = RepositoryStore.of(s);
		String ids = "";
		for (int i = 0; i < categoryIds.length; i++) {
			st.fields("category", categoryIds[i]);
			ids += (i > 0 ? "," : "") + categoryIds[i];
		}
		update(st, docId, 4, ids);
	}

	public String[] getRights(RepoSession s, int docId) throws RepoAccessException {
		return document(RepositoryStore.of(s), docId).rights;
	}

	public void setRights(RepoSession s, int docId, String[] rights) throws RepoAccessException {
		update(RepositoryStore.of(s), docId, 5, String.join(",", rights));
	}

	private static void update(RepositoryStore st, int docId, int field, String value) throws RepoAccessException {
		synchronized (st) {
			String[] v = st.fields("document", docId);
			v[field] = value;
			st.set("document", docId, v);
			st.save();
		}
	}

	private static DocumentInfo[] list(RepoSession s, int folderId, int categoryId) {
		List docs = new ArrayList();
		try {
			RepositoryStore st = RepositoryStore.of(s);
			int[] ids = st.ids("document");
			for (int i = 0; i < ids.length; i++) {
				DocumentInfo d = document(st, ids[i]);
				boolean inCategory = false;
				for (int j = 0; j < d.categoryIds.length; j++)
					inCategory |= d.categoryIds[j] == categoryId;
				if (d.folderId == folderId || inCategory)
					docs.add(d);
			}
		} catch (RepoAccessException e) {
			docs.clear();
		}
		return (DocumentInfo[]) docs.toArray(new DocumentInfo[docs.size()]);
	}

	private static DocumentInfo find(RepositoryStore st, int folderId, int kind, String name) throws RepoAccessException {
		int[] ids = st.ids("document");
		for (int i = 0; i < ids.length; i++) {
			DocumentInfo d = document(st, ids[i]);
			if (d.folderId == folderId && DocumentInfo.typeOf(d.kind) == kind && d.name.equals(name))
				return d;
		}
		return null;
	}

	private static DocumentInfo document(RepositoryStore st, int id) throws RepoAccessException {
		String[] v = st.fields("document", id);
		DocumentInfo d = new DocumentInfo();
		d.id = id;
		d.folderId = RepositoryStore.number(v[0]);
		d.cuid = v[1];
		d.name = v[2];
		d.kind = v[3];
		String[] cats = v[4].length() == 0 ? new String[0] : v[4].split(",");
		d.categoryIds = new int[cats.length];
		for (int i = 0; i < cats.length; i++)
			d.categoryIds[i] = RepositoryStore.number(cats[i]);
		d.rights = v[5].length() == 0 ? new String[0] : v[5].split(",");
		return d;
	}
}
