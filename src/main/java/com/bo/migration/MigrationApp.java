/*
 * Holds the source and destination repository sessions, both opened through one RepositoryProxy,
 * and every call the tool makes to the repositories. After the logons, buildTree reads the source
 * repository into a Swing tree and getDocuments lists the documents of a node. convert then writes
 * each document into a .wid file through the collocated container, and publishWID sends that file
 * to the destination, recording the new id in m_rep2wid for updateWID and restoreSecurity. The
 * static isWorkGroupMode, set by config(), turns the repository calls off: logons succeed without
 * sessions, the tree has only its root, and sources are read from each Document's file. Most
 * lookups log a failure and return an empty or null value instead of throwing.
 */
package com.bo.migration;

import com.bo.repo_proxy.CategoryFacade;
import com.bo.repo_proxy.DocumentFacade;
import com.bo.repo_proxy.FolderFacade;
import com.bo.repo_proxy.RepoSession;
import com.bo.repo_proxy.RepositoryProxy;
import com.bo.repo_proxy.serialization.DocumentInfo;
import com.businessobjects.cdz_inproc.client.CollocatedContainer;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * The session with the source and the destination repositories: logons, the source tree, the
 * documents, their conversion through the collocated container, and publishing at the destination.
 */
public class MigrationApp {
	private static Logger m_logger = Logger.getLogger(MigrationApp.class);

	/**
	 * True when the settings hold ct_mode=workgroup: files from the disk, no repository server.
	 */
	public static boolean isWorkGroupMode = false;

	/**
	 * Source document id (Integer) to the id of the document published from it (Integer).
	 */
	public Hashtable m_rep2wid = new Hashtable();

	/**
	 * One proxy serves both sessions; each call chooses the repository by the session it is given.
	 */
	private RepositoryProxy m_proxy = new RepositoryProxy();
	private RepoSession m_srcSession;
	private RepoSession m_destSession;
	private String m_destSystem = "";
	/**
	 * Kept after a successful destination logon so that reInitDestRepository can log on again;
	 * m_destUser stays null until then.
	 */
	private String m_destUser, m_destPassword, m_destAuth;
	private DefaultMutableTreeNode m_tree;
	/**
	 * Collation locale for sort(), replaced by buildTree.
	 */
	private Locale m_locale = Locale.getDefault();
	/**
	 * A document kind that getDocuments skips, matched ignoring case; null keeps every kind.
	 */
	private String m_filter;
	private boolean m_compareDocs;
	/**
	 * Set by addConnection; the URL alone decides hasAuditConnection.
	 */
	private String m_auditUrl, m_auditUser, m_auditPassword;
	/**
	 * Created on the first getWIDFile call outside workgroup mode, then reused.
	 */
	private File m_tempFolder;

	public MigrationApp() {
	}

	public static void config() {
		// A missing ct_mode gives null, which equalsIgnoreCase treats as no match, so the mode
		// stays off.
		isWorkGroupMode = "workgroup".equalsIgnoreCase(MigrationUtilities.loadProperties().getProperty("ct_mode"));
	}

	public static Locale getLocale() {
		// Returns the JVM default, not the locale given to buildTree.
		return Locale.getDefault();
	}

	public boolean isWorkGroupMode() {
		return isWorkGroupMode;
	}

	// ---- logons ----------------------------------------------------------------------------

	public boolean sourceCMSLogin(String system, String user, String password, String auth) {
		// No session is opened in workgroup mode, so m_srcSession stays null and
		// getLogonTokenSource returns null.
		if (isWorkGroupMode)
			return true;
		try {
			m_srcSession = m_proxy.logon(system, user, password, auth);
			return true;
		} catch (Exception e) {
			m_logger.info("Source logon to " + system + " refused");
			// A refused logon is reported through MigrationUtilities.error and as false; the
			// session from any earlier logon stays in place.
			MigrationUtilities.error(null, "MIGTOOL_ERRMSG_LOGON", e);
			return false;
		}
	}

	public boolean destinationCMSLogin(String system, String user, String password, String auth) {
		// The system name is kept even in workgroup mode, because getDomains reports it.
		m_destSystem = (system == null) ? "" : system;
		if (isWorkGroupMode)
			return true;
		try {
			m_destSession = m_proxy.logon(system, user, password, auth);
			// Credentials are kept only after the logon has succeeded.
			m_destUser = user;
			m_destPassword = password;
			m_destAuth = auth;
			return true;
		} catch (Exception e) {
			m_logger.info("Destination logon to " + system + " refused");
			MigrationUtilities.error(null, "MIGTOOL_ERRMSG_LOGON", e);
			return false;
		}
	}

	/**
	 * Opens a new destination session with the remembered credentials, then closes the old one.
	 */
	public void reInitDestRepository() {
		if (isWorkGroupMode || m_destUser == null)
			return;
		try {
			RepoSession old = m_destSession;
			// The new session is opened before the old one is closed; if the logon throws,
			// m_destSession still holds the old session.
			m_destSession = m_proxy.logon(m_destSystem, m_destUser, m_destPassword, m_destAuth);
			if (old != null)
				m_proxy.logoff(old);
		} catch (Exception e) {
			m_logger.error("Unable to log on again to " + m_destSystem, e);
		}
	}

	public void logoff() {
		RepoSession[] sessions = { m_srcSession, m_destSession };
		for (int i = 0; i < sessions.length; i++) {
			// Each logoff has its own try, so a failing source logoff does not skip the
			// destination.
			try {
				if (sessions[i] != null)
					m_proxy.logoff(sessions[i]);
			} catch (Exception e) {
				m_logger.error("Logoff failed", e);
			}
		}
	}

	public RepoSession getSessionInfoSource() {
		return m_srcSession;
	}

	public RepoSession getSessionInfoDestination() {
		return m_destSession;
	}

	public RepoSession getInternalSessionInfoSource() {
		return m_srcSession;
	}

	public RepoSession getInternalSessionInfoDestination() {
		return m_destSession;
	}

	public String getLogonTokenSource() {
		return m_srcSession == null ? null : m_srcSession.logonToken();
	}

	public RepositoryProxy getRepositoryProxy() {
		return m_proxy;
	}

	public String[] getDomains() {
		// A single entry: the destination system as given at logon, or "" before any logon.
		return new String[] { m_destSystem };
	}

	// ---- source tree -----------------------------------------------------------------------

	/**
	 * Builds the source tree: public folders, the user's favorites, corporate categories and
	 * personal categories, each level sorted by name with the locale's collation.
	 */
	public void buildTree(String user, Locale locale) {
		m_locale = (locale == null) ? Locale.getDefault() : locale;
		// Each call starts a fresh root; in workgroup mode the root gets no children.
		m_tree = new DefaultMutableTreeNode(LocMessages.label("MIGTOOL_TREE_ROOT"));
		if (isWorkGroupMode)
			return;
		try {
			FolderFacade ff = m_proxy.getFolderFacade();
			CategoryFacade cf = m_proxy.getCategoryFacade();

			FolderNode pub = new FolderNode(new Folder(ff.getRootFolderInfo(m_srcSession, true)), 0);
			pub.setName(LocMessages.label("MIGTOOL_PUBLICFOLDER"));
			// loadFolders reads the whole sub-tree at once, so the folder branches are complete
			// before the tree is shown.
			loadFolders(pub);
			m_tree.add(pub);

			FolderNode fav = new FolderNode(new Folder(ff.getRootFavoriteFolderInfo(m_srcSession, true)), 0);
			fav.setName(LocMessages.label("MIGTOOL_FAVORITEFOLDER"));
			loadFolders(fav);
			m_tree.add(fav);

			// Both category branches start from the same root category; the Boolean passed to
			// loadCategories splits its first level into corporate and personal children.
			com.bo.repo_proxy.serialization.Category rootInfo = cf.getRootCategoryInfo(m_srcSession, true);

			Category corp = new Category(rootInfo);
			corp.m_sName = LocMessages.label("MIGTOOL_CORPORATE_CATEGORIES");
			CategoryNode corpNode = new CategoryNode(corp, 0);
			loadCategories(corpNode, Boolean.FALSE);
			m_tree.add(corpNode);

			Category pers = new Category(rootInfo);
			pers.m_sName = LocMessages.label("MIGTOOL_PERSONAL_CATEGORIES");
			pers.m_bPersonal = true;
			CategoryNode persNode = new CategoryNode(pers, 0);
			loadCategories(persNode, Boolean.TRUE);
			m_tree.add(persNode);
		} catch (Exception e) {
			// A failure keeps the branches added before it, and the branches after it are not
			// added.
			m_logger.error("Unable to build the source tree", e);
			MigrationUtilities.error(null, "MIGTOOL_ERRMSG_UNKNOWN", e);
		}
	}

	public DefaultMutableTreeNode getSourceTree() {
		return m_tree;
	}

	private void loadFolders(FolderNode node) throws Exception {
		com.bo.repo_proxy.serialization.Folder[] subs = m_proxy.getFolderFacade().getSubFolders(m_srcSession, node.getFolder().getId());
		FolderNode[] nodes = new FolderNode[subs.length];
		String[] names = new String[subs.length];
		for (int i = 0; i < subs.length; i++) {
			nodes[i] = new FolderNode(new Folder(subs[i]), 0);
			names[i] = subs[i].folderName;
		}
		// Each level is sorted before the recursion, so children are added in collation order;
		// every sub-folder costs one repository call.
		Object[] sorted = sort(nodes, names);
		for (int i = 0; i < sorted.length; i++) {
			node.add((FolderNode) sorted[i]);
			loadFolders((FolderNode) sorted[i]);
		}
	}

	/**
	 * personal: TRUE keeps only personal categories at this level, FALSE only corporate ones,
	 * null all of them.
	 */
	private void loadCategories(CategoryNode node, Boolean personal) {
		Category[] categs = getSourceCategories(node.getCategory());
		for (int i = 0; i < categs.length; i++) {
			// Filtering happens only at the first level, because children are loaded with null,
			// which keeps both kinds. Example: with personal TRUE, a corporate child at the first
			// level is skipped together with its whole sub-tree.
			if (personal != null && categs[i].m_bPersonal != personal.booleanValue())
				continue;
			CategoryNode child = new CategoryNode(categs[i], 0);
			node.add(child);
			loadCategories(child, null);
		}
	}

	/**
	 * Sorts values by their names with the locale's collator, through SortElement.
	 */
	private Object[] sort(Object[] values, String[] names) {
		Collator collator = Collator.getInstance(m_locale);
		SortElement[] elements = new SortElement[values.length];
		for (int i = 0; i < values.length; i++) {
			elements[i] = new SortElement();
			// A null name sorts as the empty string instead of reaching the collator.
			elements[i].key = collator.getCollationKey(names[i] == null ? "" : names[i]);
			elements[i].value = values[i];
		}
		// Arrays.sort uses SortElement's natural ordering, and as a stable sort for objects it
		// keeps equal names in their input order.
		Arrays.sort(elements);
		Object[] result = new Object[values.length];
		for (int i = 0; i < elements.length; i++)
			result[i] = elements[i].value;
		return result;
	}

	public void setFilter(String kind) {
		m_filter = kind;
	}

	/**
	 * The source documents of a FolderNode's folder or a CategoryNode's category, less the filtered
	 * kind, sorted by name.
	 */
	public Document[] getDocuments(DefaultMutableTreeNode node) {
		if (isWorkGroupMode)
			return new Document[0];
		try {
			DocumentFacade df = m_proxy.getDocumentFacade();
			DocumentInfo[] infos;
			if (node instanceof FolderNode)
				infos = df.getDocumentsInFolder(m_srcSession, ((FolderNode) node).getFolder().getId());
			else if (node instanceof CategoryNode)
				infos = df.getDocumentsInCategory(m_srcSession, ((CategoryNode) node).getCategory().m_iCatId);
			else
				return new Document[0];

			Vector docs = new Vector();
			Vector names = new Vector();
			for (int i = 0; i < infos.length; i++) {
				DocumentInfo info = infos[i];
				// Documents of the filtered kind are dropped before their categories are looked
				// up.
				if (m_filter != null && m_filter.equalsIgnoreCase(info.kind))
					continue;
				Document doc = new Document(info.id, info.name, info.folderId, DocumentInfo.typeOf(info.kind));
				Vector corp = new Vector(), pers = new Vector();
				// Each category id costs one repository lookup. An id that fails is logged and
				// left out of both arrays, so the document is still listed.
				int[] ids = info.categoryIds == null ? new int[0] : info.categoryIds;
				for (int j = 0; j < ids.length; j++) {
					try {
						com.bo.repo_proxy.serialization.Category c = m_proxy.getCategoryFacade().getCategoryInfo(m_srcSession, ids[j], false);
						(c.personal ? pers : corp).add(new Integer(ids[j]));
					} catch (Exception e) {
						m_logger.error("Category " + ids[j] + " of document " + info.id + " not found", e);
					}
				}
				doc.m_corporateCategoriesId = toIntArray(corp);
				doc.m_personalCategoriesId = toIntArray(pers);
				docs.add(doc);
				names.add(info.name);
			}
			// docs and names are filled in step, so index i of each refers to the same document.
			Object[] sorted = sort(docs.toArray(), (String[]) names.toArray(new String[names.size()]));
			Document[] result = new Document[sorted.length];
			System.arraycopy(sorted, 0, result, 0, sorted.length);
			return result;
		} catch (Exception e) {
			m_logger.error("Unable to list the documents of " + node, e);
			return new Document[0];
		}
	}

	private static int[] toIntArray(List v) {
		int[] a = new int[v.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = ((Integer) v.get(i)).intValue();
		return a;
	}

	/**
	 * The sub-categories of a source category, sorted by name.
	 */
	public Category[] getSourceCategories(Category parent) {
		try {
			// On failure, the empty array ends the recursion of loadCategories at that category.
			com.bo.repo_proxy.serialization.Category[] subs = m_proxy.getCategoryFacade().getSubCategories(m_srcSession, parent.m_iCatId);
			Category[] categs = new Category[subs.length];
			String[] names = new String[subs.length];
			for (int i = 0; i < subs.length; i++) {
				categs[i] = new Category(subs[i]);
				names[i] = subs[i].name;
			}
			Object[] sorted = sort(categs, names);
			Category[] result = new Category[sorted.length];
			System.arraycopy(sorted, 0, result, 0, sorted.length);
			return result;
		} catch (Exception e) {
			m_logger.error("Unable to list the sub-categories of " + parent, e);
			return new Category[0];
		}
	}

	// ---- destination -----------------------------------------------------------------------

	/**
	 * The destination's sub-folders of a folder, in the repository's order.
	 */
	public Folder[] getDestinationFolders(int parentId) {
		try {
			com.bo.repo_proxy.serialization.Folder[] subs = m_proxy.getFolderFacade().getSubFolders(m_destSession, parentId);
			Folder[] folders = new Folder[subs.length];
			for (int i = 0; i < subs.length; i++)
				folders[i] = new Folder(subs[i]);
			return folders;
		} catch (Exception e) {
			// The empty array makes FolderChooser show the node with no children, and it asks
			// again on the next expansion.
			m_logger.error("Unable to list the destination folders of " + parentId, e);
			return new Folder[0];
		}
	}

	public Folder getFolderDest(int id) {
		try {
			return new Folder(m_proxy.getFolderFacade().getFolderInfo(m_destSession, id, true));
		} catch (Exception e) {
			m_logger.error("Destination folder " + id + " not found", e);
			// An unreadable folder becomes id 0 with an empty name.
			return new Folder(null);
		}
	}

	/**
	 * The destination folder of that CUID; when it is missing, an empty folder of id -1, which holds
	 * no documents.
	 */
	public com.bo.repo_proxy.serialization.Folder getRCTFolder(String cuid) {
		try {
			return m_proxy.getFolderFacade().getFolderFromCuid(m_destSession, cuid, 3, false);
		} catch (Exception e) {
			m_logger.error("Destination folder " + cuid + " not found", e);
			com.bo.repo_proxy.serialization.Folder f = new com.bo.repo_proxy.serialization.Folder();
			f.folderId = -1;
			f.cuid = cuid;
			f.folderName = "";
			return f;
		}
	}

	public Document[] getWebiDocumentsByFolder(Folder f) {
		try {
			DocumentInfo[] infos = m_proxy.getDocumentFacade().getDocumentsInFolder(m_destSession, f.getId());
			Document[] docs = new Document[infos.length];
			for (int i = 0; i < infos.length; i++)
				docs[i] = new Document(infos[i].id, infos[i].name, infos[i].folderId, DocumentInfo.typeOf(infos[i].kind));
			return docs;
		} catch (Exception e) {
			m_logger.error("Unable to list the documents of destination folder " + f, e);
			return new Document[0];
		}
	}

	public Category findCategoryAtDestination(int destCategoryId) {
		try {
			// Returns null when the lookup fails, unlike getFolderDest, which returns an empty
			// Folder.
			return new Category(m_proxy.getCategoryFacade().getCategoryInfo(m_destSession, destCategoryId, false));
		} catch (Exception e) {
			m_logger.error("Destination category " + destCategoryId + " not found", e);
			return null;
		}
	}

	// ---- audit database --------------------------------------------------------------------

	/**
	 * The id of the source system's audit connection, null when it has none.
	 */
	public Integer getAuditConnection() {
		try {
			// A lookup failure also yields null, so callers cannot tell an error from a system
			// without an audit connection.
			return m_proxy.getConnectionFacade().getAuditConnectionId(m_srcSession);
		} catch (Exception e) {
			m_logger.error("Unable to read the audit connection", e);
			return null;
		}
	}

	/**
	 * Registers the audit database: connect is the JDBC URL, param is user/password.
	 */
	public void addConnection(String networkLayer, String rdbms, String connect, String param) {
		String p = (param == null) ? "" : param;
		int slash = p.indexOf('/');
		m_auditUrl = connect;
		// Splits at the first '/': "audit/pw" gives user "audit" and password "pw", "a/b/c" gives
		// "a" and "b/c", and text without '/' is all user with an empty password.
		m_auditUser = (slash < 0) ? p : p.substring(0, slash);
		m_auditPassword = (slash < 0) ? "" : p.substring(slash + 1);
		// networkLayer and rdbms are only logged; the password is not logged.
		m_logger.info("Audit connection registered: " + networkLayer + " " + rdbms + " " + connect);
	}

	public boolean hasAuditConnection() {
		return m_auditUrl != null;
	}

	public Connection openAuditConnection() throws SQLException {
		if (m_auditUrl == null)
			throw new SQLException("No audit connection registered");
		// DriverManager needs a JDBC driver for this URL, else it throws SQLException.
		return DriverManager.getConnection(m_auditUrl, m_auditUser, m_auditPassword);
	}

	public boolean isCompareDocs() {
		return m_compareDocs;
	}

	public void setCompareDocs(boolean compare) {
		m_compareDocs = compare;
	}

	// ---- conversion ------------------------------------------------------------------------

	private File getSourceFile(Document doc) throws Exception {
		// In workgroup mode the document's own file is read; a Document built from a File carries
		// it.
		if (isWorkGroupMode)
			return doc.m_file;
		return m_proxy.getDocumentFacade().getDocumentContent(m_srcSession, doc.m_iDocId);
	}

	/**
	 * The converted file: <id>.wid in a temporary folder of this session; in workgroup mode the
	 * source path less its last four characters plus ".temp".
	 */
	public File getWIDFile(Document doc) {
		if (isWorkGroupMode) {
			String path = doc.m_file.getPath();
			// Drops the last four characters, so "C:\rep\sales.rep" becomes "C:\rep\sales.temp".
			return new File(path.substring(0, path.length() - 4) + ".temp");
		}
		if (m_tempFolder == null) {
			try {
				m_tempFolder = Files.createTempDirectory("rct").toFile();
			} catch (Exception e) {
				m_logger.error("Unable to create a temporary folder", e);
				// If no private temporary folder can be made, the system temporary folder is used
				// instead.
				m_tempFolder = new File(System.getProperty("java.io.tmpdir"));
			}
			// deleteOnExit removes entries in reverse order of registration, so the .wid files,
			// registered later, are removed before their folder, which must be empty to be
			// deleted.
			m_tempFolder.deleteOnExit();
		}
		// One file per source id, so a second conversion of the same document reuses the same
		// name.
		File wid = new File(m_tempFolder, doc.m_iDocId + ".wid");
		wid.deleteOnExit();
		return wid;
	}

	public int convert(Document doc, boolean freeHandSql) throws Exception {
		File target = getWIDFile(doc);
		// Removes any file left by an earlier conversion of the same document before the container
		// writes the new one.
		target.delete();
		return CollocatedContainer.instance().convert(getSourceFile(doc), target, freeHandSql);
	}

	public boolean usesFreeHandSql(Document doc) throws Exception {
		return CollocatedContainer.instance().usesFreeHandSql(getSourceFile(doc));
	}

	public List compare(Document doc) throws Exception {
		// Reads the file that convert writes, so convert must have run for this document first.
		return CollocatedContainer.instance().compare(getSourceFile(doc), getWIDFile(doc));
	}

	// ---- publishing ------------------------------------------------------------------------

	public void publishWID(File wid, int docId, String name, int folderId, boolean overwrite) throws Exception {
		int newId = m_proxy.getDocumentFacade().publishDocument(m_destSession, wid, name, folderId, "wid", overwrite);
		// The mapping lets updateWID and restoreSecurity find the published copy; publishing the
		// same source again replaces the mapping.
		m_rep2wid.put(new Integer(docId), new Integer(newId));
	}

	private int publishedId(Document doc) throws Exception {
		Integer id = (Integer) m_rep2wid.get(new Integer(doc.m_iDocId));
		if (id == null)
			throw new Exception("Document " + doc.m_sName + " was not published");
		return id.intValue();
	}

	/**
	 * Assigns the categories (destination or source ones) to the published document, each found at
	 * the destination by its CUID. Returns 1 when all were found, else 2.
	 */
	public int updateWID(Document doc, String name, int folderId, Vector categories) throws Exception {
		int widId = publishedId(doc);
		Vector ids = new Vector();
		boolean all = true;
		for (int i = 0; categories != null && i < categories.size(); i++) {
			Object o = categories.elementAt(i);
			try {
				// Each element must be a Category; it is matched to the destination category with
				// the same CUID.
				com.bo.repo_proxy.serialization.Category c = m_proxy.getCategoryFacade().getCategoryInfoFromCuid(m_destSession, ((Category) o).m_sCuid, false);
				Integer id = new Integer(c.categId);
				// Categories that resolve to the same destination id are set once.
				if (!ids.contains(id))
					ids.add(id);
			} catch (Exception e) {
				m_logger.info("Category " + o + " not found at the destination");
				all = false;
			}
		}
		// Sets the found ids even when some categories were missing. Example: three categories,
		// one of them unknown at the destination, sets two ids and returns 2; a null or empty
		// Vector sets none and returns 1.
		m_proxy.getDocumentFacade().setDocumentCategories(m_destSession, widId, toIntArray(ids));
		return all ? 1 : 2;
	}

	/**
	 * Copies the source document's rights to the document published from it.
	 */
	public void restoreSecurity(Document doc, String name, String folderName) throws Exception {
		int widId = publishedId(doc);
		// Rights are read from the source document and written unchanged to its published id.
		String[] rights = m_proxy.getDocumentFacade().getRights(m_srcSession, doc.m_iDocId);
		m_proxy.getDocumentFacade().setRights(m_destSession, widId, rights);
	}
}
