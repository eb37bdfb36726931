/*
 * Builds the publish page: a summary table of conversion results, an optional comparison summary,
 * and an editable table with one row per processed document. Each row holds a publish checkbox,
 * status icons, the target name, a source link, the destination folder and its categories.
 * startAction reads the finished conversion run from the tool's shared data, maps each document's
 * folder and categories from the source repository to the destination by CUID, and fills the
 * tables; exitAction copies the checked rows into a PublishThread and starts it. A right-click
 * menu and chooser dialogs let the user rename rows, change their folder or categories, open
 * documents in a browser, or start the delta viewer. folderSource and categSource keep each row's
 * first computed folder and categories, indexed like the table rows, so a cancelled chooser can
 * put them back.
 */
package com.bo.migration;

import com.bo.repo_proxy.RepoAccessException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * The page is also its own ActionListener, registered on the delta-viewer button; the popup menu
 * items dispatch through PopupMenuItemListener instead.
 */
public class MigrationPublishPage extends MigrationPage implements ActionListener {
	private static final long serialVersionUID = -8968874518486300466L;

	public static final String PUBLISH_PAGE_ID = "PUBLISH_PAGE";
	/**
	 * Read once, when the class loads, from the ct_user key of the loaded properties.
	 */
	public static final String userName = MigrationUtilities.loadProperties().getProperty("ct_user");
		private Logger m_logger = Logger.getLogger(MigrationPublishPage.class);
	
	private MigrationTableModel migResultModel;
	private MigrationTableModel compResultModel;
	private MigrationTableModel publishModel;
	private JTable conResultTable;
	private JTable comResultTable;
	private JTable pubDocTable;
	private JPanel ComparePanel;
	private JPanel panelAudit;
	private JScrollPane scrollPublicTable;
	private JPopupMenu contextMenu;
	
	/**
	 * Column widths shared by the converted summary table and the comparison summary table.
	 */
	private static final int[] resultColWidth = { 24, 24, 24,24,24,24 };
	/**
	 * One width per publish column, in the order of publishColumns and publishColumnsIcon: checkbox,
	 * status, compare, target name, source, folder, categories.
	 */
	private static final int[] publishColWidth = { 8, 8,8, 100, 100, 100, 200 };

	/**
	 * Positions of the items inside contextMenu. They must match the order in which the
	 * constructor adds items with buildMenuItem, because mousePressed and setVisibility address
	 * each item by its index.
	 */
	private static int RENAME_ITEM = 0;
	private static int CHANGE_FOLDER_ITEM = 1;
	private static int CHANGE_CATEGORY_ITEM = 2;
	private static int OPEN_SOURCE_DOCUMENT_ITEM = 3;
	private static int OPEN_CONVERTED_DOCUMENT_ITEM = 4;
	private static int INFOVIEW_PROP_ITEM = 5;
	private static int MIGTOOL_VIEW_DIFF_ITEM = 6;
/**
 * Public static flag set to true when a source document is opened and to false when a converted or
 * audit document is opened.
 */
public static	boolean bIsSrc=true;
	private static final String[] resultColumns = { "MIGTOOL_COMPARE_IDENTICAL", "MIGTOOL_COMPARE_MODIFIED","MIGTOOL_COMPARE_MANNUAL"};
	private static final String[] resultColumnsIcon = { "Identical", "Modified", "manual_check", "FCException" };
	private static final String[] resultColumnsWithoutCompare = {  "MIGTOOL_SUMMARY_FULLY_CONVERTED","MIGRATION_RESULTS_PM", "MIGTOOL_SUMMARY_NOT_CONVERTED" };
	private static final String[] resultColumnsIconWithoutCompare = { "migrated", "partially", "not_migrated" };
	private static final String[] publishColumns = { "", "", "", "MIGTOOL_COLUMN_TGT_DOCNAME", "MIGTOOL_COLUMN_SOURCE_DOCNAME", "MIGTOOL_COLUMN_TGT_FOLDER", "MIGTOOL_COLUMN_TGT_CATEGS" };
	private static final String[] publishColumnsIcon = { "", "rct", "comparison_start_icon", "widoc","bodoc", "folder_closed", "category_closed" };
	
	private static final String RENAME = "RENAME";
	private static final String CHANGE_CATEGORY = "CHANGE_CATEGORY";
	private static final String CHANGE_FOLDER = "CHANGE_FOLDER";
	private static final String OPEN_SOURCE_DOCUMENT = "OPEN_SOURCE_DOCUMENT";
	private static final String OPEN_CONVERTED_DOCUMENT = "OPEN_CONVERTED_DOCUMENT";
	private static final String INFOVIEW_PROP = "INFOVIEW_PROP";
	private static final String MIGTOOL_VIEW_DIFF = "MIGTOOL_VIEW_DIFF";
	private static final String SELECT = "SELECT";
	private static final String UNSELECT = "UNSELECT";

	private MigrationApp migApp;
	private MigrationTool migTool;
	/**
	 * Filled lazily by setModified with the frame's buttons named publish and next; it stays null
	 * until the first setModified(true).
	 */
	private Map actionContainer = null;
	private FolderNode destFolderRootNode = null;
	/**
	 * Fallback destination folder id, looked up once in the constructor; it stays 0 if that lookup
	 * throws.
	 */
	private int defaultDestFolderId;
	/**
	 * Set once the user completes a portal login dialog for that side. While a flag is false,
	 * opening a document on that side prompts for a login first.
	 */
	private boolean portalSessionCreated_src = false;
	private boolean portalSessionCreated_dest = false;
	private MigrationCellEditor pubMigEditor;
	MigrationCellRenderer publishDocRender;
	// var to cache the destination Folder(Aurora)as well As Destination Cats
	private Vector folderSource = null, categSource = null;
	private JButton viewAuditReport = null, infoViewConProp = null, launchDeltaViewer = null;
	private ComparisonHelper comparisonHelper = null;
	private MigrationCellRenderer resultRenderer = null;
	private MigrationCellRenderer compresultRenderer = null;

	/**
	 * Builds the three tables and the page layout, wires the listeners and the context menu, then
	 * builds the destination folder tree and looks up the default folder. Both lookups go through
	 * migApp's destination session info.
	 */
	public MigrationPublishPage(MigrationTool theMigTool, MigrationApp theMigapp) {
		super(PUBLISH_PAGE_ID);
		migApp = theMigapp;
		migTool = theMigTool;

		migResultModel = new MigrationTableModel();
		// The summary tables are display only: cells are not editable, rows cannot be selected,
		// and column widths and order are fixed.
		migResultModel.setCellEditable(false);
		conResultTable = new JTable(migResultModel);
		conResultTable.setRowSelectionAllowed(false);
		conResultTable.getTableHeader().setResizingAllowed(false);
		conResultTable.getTableHeader().setReorderingAllowed(false);
		conResultTable.setRowHeight(22);
		conResultTable.setRowMargin(1);
		resultRenderer = new MigrationCellRenderer(conResultTable.getDefaultRenderer(Object.class));

		
		// Table for compare result
		compResultModel = new MigrationTableModel();
		compResultModel.setCellEditable(false);
		comResultTable = new JTable(compResultModel);
		comResultTable.setRowSelectionAllowed(false);
		comResultTable.getTableHeader().setResizingAllowed(false);
		comResultTable.getTableHeader().setReorderingAllowed(false);
		comResultTable.setRowHeight(22);
		comResultTable.setRowMargin(1);
		compresultRenderer = new MigrationCellRenderer(conResultTable.getDefaultRenderer(Object.class));
		
		
		publishModel = new MigrationTableModel();
		publishModel.addColumn(LocMessages.label("MIGTOOL_TREE_ROOT"));
		// checkbox column
		publishModel.setBooleanCol(0, this, true);

		pubDocTable = new JTable(publishModel);
		pubDocTable.addMouseListener(new PublishTableListener());
		// The model itself handles header clicks and renders the header, so it implements both
		// MouseListener and TableCellRenderer.
		pubDocTable.getTableHeader().addMouseListener(publishModel);
		pubDocTable.getTableHeader().setDefaultRenderer(publishModel);
		pubDocTable.getTableHeader().setReorderingAllowed(false);
		pubDocTable.setRowHeight(20);
		publishDocRender = new MigrationCellRenderer(pubDocTable.getDefaultRenderer(Object.class));
		TableCellEditor pubEditor = pubDocTable.getDefaultEditor(Object.class);
		// The custom editor wraps the table's default editor and the publish renderer; the RENAME
		// action calls markCellEditable on it so that one row's target-name cell can be edited.
		pubMigEditor = new MigrationCellEditor(migTool, migApp, pubDocTable, 4, pubEditor, publishDocRender);

		pubDocTable.setDefaultEditor(Object.class, pubMigEditor);
		// Headers and widths come from publishColumns and publishColWidth, which must keep the
		// same length and order as the seven cells that startAction builds for each row.
		MigrationUtilities.setTableColumns(pubDocTable, publishModel, publishColumns, publishColWidth, publishDocRender);
		MigrationUtilities.setTableColIcons(pubDocTable, publishModel, publishColumns, publishColWidth, publishColumnsIcon, resultRenderer, new MigrationHeaderRenderer());
		JLabel resultLabel, publishLabel, auditInfo;

		JPanel main = new JPanel();
		main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));

		GridBagConstraints gridBagConstraintsouter = new GridBagConstraints();

		gridBagConstraintsouter.weighty = 1.0;
		gridBagConstraintsouter.weightx = 1.0;
		gridBagConstraintsouter.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsouter.gridx = 0;
		gridBagConstraintsouter.gridy = 0;
		gridBagConstraintsouter.ipadx = 100;
		gridBagConstraintsouter.anchor = GridBagConstraints.NORTHWEST;

		JPanel TitlePanel = new JPanel();

		FlowLayout flow = new FlowLayout();

		flow.setAlignment(FlowLayout.LEFT);
		TitlePanel.setLayout(flow);
		main.add(TitlePanel);

		// ---Results Title-------------------------------
		resultLabel = new JLabel(LocMessages.label("RESULTS_PAGE_TITLE"));

		TitlePanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 3, 20));
		TitlePanel.add(resultLabel);

		JSeparator sep1 = new JSeparator();

		sep1.setPreferredSize(new Dimension(500, 4));
		TitlePanel.add(sep1);

		// ---FC Table------------------------------------------
		JScrollPane scrollPane = new JScrollPane(conResultTable);

		// Both summary scroll panes are 42 pixels high with no vertical scroll bar, sized for a
		// header plus the single data row that buildResultTable keeps.
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(0, 42));

		JPanel tablePanel = new JPanel();

		tablePanel.setLayout(new GridLayout(1, 2));
		tablePanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 25, 465));
		tablePanel.add(scrollPane);

		// -----Audit File button
		viewAuditReport = new JButton(LocMessages.label("OPEN_AUDIT_REPORT"));
		viewAuditReport.setPreferredSize(new Dimension(140, 25));
		viewAuditReport.setActionCommand("OpenAudit");
		viewAuditReport.setEnabled(true);
		viewAuditReport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				launchAuditReportFIX();
			}
		});

		// -----InfoView Connection Properties button
		infoViewConProp = new JButton(LocMessages.label("MIGTOOL_INFO_CON_PROP"));
		infoViewConProp.setPreferredSize(new Dimension(140, 25));
		infoViewConProp.setActionCommand("OpenConProp");
		infoViewConProp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Opens the portal login dialog with no pending action. After a login that was not
				// cancelled, a non-null PortalAccess.p_src or p_dest marks that side's session as
				// created.
				PortalAccess portal = new PortalAccess(migTool, migApp, false,null);
				MigrationUtilities.center(migTool, portal);
				portal.setVisible(true);
				if (portal.isActionCancelled())return;
				if(PortalAccess.p_src!=null)
					portalSessionCreated_src = true;
				if(PortalAccess.p_dest!=null)
					portalSessionCreated_dest = true; 
				
			}
		});

		JPanel forAuditBtn = new JPanel();
		FlowLayout flow1 = new FlowLayout();
		flow1.setHgap(15);
		flow1.setAlignment(FlowLayout.LEFT);
		forAuditBtn.setLayout(flow);
		forAuditBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 455));
		forAuditBtn.add(viewAuditReport);
		forAuditBtn.add(infoViewConProp);

		main.add(tablePanel);

		panelAudit = new JPanel();
		panelAudit.setLayout(flow);
		main.add(panelAudit);
		panelAudit.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 20));

		auditInfo = new JLabel(LocMessages.label("MIGTOOL_COMPARE_RESULTS"));
		panelAudit.add(auditInfo);

		JScrollPane CompareScrollPane = new JScrollPane(comResultTable);

		CompareScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		CompareScrollPane.setPreferredSize(new Dimension(0, 42));

		ComparePanel = new JPanel();
		ComparePanel.setLayout(new GridLayout(1, 1));
		ComparePanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 25, 465));
		ComparePanel.add(CompareScrollPane);
		
		
		main.add(ComparePanel);
		
		
		// -----Publish Table Label-------------------
		JPanel pubLblPanel = new JPanel();

		pubLblPanel.setLayout(new GridLayout(1, 1));
		pubLblPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));

		publishLabel = new JLabel(LocMessages.label("MIGTOOL_PUB_DOCUMENT"));
		pubLblPanel.add(publishLabel);
		main.add(pubLblPanel);

		// ----publish table and scrollpane------------------
		JPanel PublishPanel = new JPanel();

		PublishPanel.setLayout(new BorderLayout());

		PublishPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 23));
		main.add(PublishPanel);

		scrollPublicTable = new JScrollPane(pubDocTable);

		scrollPublicTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPublicTable.setPreferredSize(new Dimension(0, 240));

		PublishPanel.add(scrollPublicTable);

		// ---- Button Panel---------------------------------

		JPanel buttonPanel = new JPanel();

		launchDeltaViewer = new JButton(LocMessages.label("MIGTOOL_MENUITEM_MIGTOOL_VIEW_DIFF"));
		launchDeltaViewer.setPreferredSize(new Dimension(140, 25));
		launchDeltaViewer.setActionCommand("LAUNCHDELTAVIEWER");
		launchDeltaViewer.addActionListener(this);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		buttonPanel.setLayout(flow1);
		// Stays disabled until the user clicks a row whose comparison status allows a diff.
		launchDeltaViewer.setEnabled(false);
		buttonPanel.add(forAuditBtn, BorderLayout.WEST);
		buttonPanel.add(launchDeltaViewer, BorderLayout.EAST);
		main.add(buttonPanel);

		// -----Pop Up Menu---------------------------------
		contextMenu = new JPopupMenu();
		// The order of these calls defines the positions RENAME_ITEM through
		// MIGTOOL_VIEW_DIFF_ITEM. For example, the second item shows the label
		// MIGTOOL_MENUITEM_CHANGE_FOLDER and dispatches the command CHANGEFOLDER.
		contextMenu.add(buildMenuItem("RENAME", RENAME));//rename
		contextMenu.add(buildMenuItem("CHANGE_FOLDER", "CHANGEFOLDER"));//Changed Folder
		contextMenu.add(buildMenuItem("CHANGE_CATEGORY", "CHANGECATEGORY"));//Change Category
		contextMenu.add(buildMenuItem("OPEN_SOURCE_DOCUMENT", "OPENSAVED"));//open Source Doc
		contextMenu.add(buildMenuItem("OPEN_CONVERTED_DOCUMENT", "OPENCONVERTED"));//open Converted Doc
		contextMenu.add(buildMenuItem("INFOVIEW_PROP", "INFOVIEWPROP"));//Info view Prop
		contextMenu.add(buildMenuItem("MIGTOOL_VIEW_DIFF", "LAUNCHDELTAVIEWER"));//View Differences
		
		// Built here, before any startAction call, because startAction searches this tree for each
		// document's destination folder.
		makeDestFolderTree();
		// Look up the default destination folder, used when the source location is not found at the destination
		try{
			// Resolves the default folder in the destination session from a fixed CUID. On any
			// failure the message is logged and defaultDestFolderId keeps its earlier value.
			com.bo.repo_proxy.serialization.Folder folderInfo = migApp.getRepositoryProxy().getFolderFacade().getFolderFromCuid(
					migApp.getRepositoryProxy().getSessionRegistry(migApp.getSessionInfoDestination().logonToken()), 
					"AYJLfyp9mYhDpDcAQzil1EE", 3, false);
			defaultDestFolderId = folderInfo.folderId;
		}
		catch(Exception e){
			m_logger.info("default Folder : \"Report Conversion Tool Documents\" Not Found");
		}
		
		setContent(main);
	}

	/**
	 * startAction calls this first, so the layout matches the current compare setting before any
	 * rows are added. With comparison on, the compare panel and the delta button are shown and the
	 * publish table keeps 240 pixels. With comparison off, both are hidden and the table grows to
	 * 380 pixels to take the freed space. The converted-summary columns are set up in both cases.
	 */
	public void setColumnsToTable(){
		System.out.println("MigrationPublishPage.setColumnsToTable()---  iscompare-- >"+migApp.isCompareDocs());
		if(migApp.isCompareDocs()){
			panelAudit.setVisible(true);
			ComparePanel.setVisible(true);
			scrollPublicTable.setPreferredSize(new Dimension(0, 240));
			launchDeltaViewer.setVisible(true);
			launchDeltaViewer.setEnabled(false);
			MigrationUtilities.setTableColumns(comResultTable, compResultModel, resultColumns, resultColWidth, compresultRenderer);
			MigrationUtilities.setTableColIcons(comResultTable, compResultModel, resultColumns, resultColWidth,			
					resultColumnsIcon, compresultRenderer, new MigrationHeaderRenderer());
		}
		else{
			panelAudit.setVisible(false);
			ComparePanel.setVisible(false);
			scrollPublicTable.setPreferredSize(new Dimension(0, 380));
			launchDeltaViewer.setVisible(false);
		}
		MigrationUtilities.setTableColumns(conResultTable, migResultModel, resultColumnsWithoutCompare, resultColWidth, resultRenderer);
		MigrationUtilities.setTableColIcons(conResultTable, migResultModel, resultColumnsWithoutCompare, resultColWidth,
				resultColumnsIconWithoutCompare, resultRenderer, new MigrationHeaderRenderer());
	}

	/**
	 * Creates one context-menu item whose label is localized and whose clicks go to a new
	 * PopupMenuItemListener.
	 */
	private JMenuItem buildMenuItem(String migToolAC, String ourAC) {
		// The menu label key is the first argument with the MIGTOOL_MENUITEM_ prefix. The action
		// command dispatched to PopupMenuItemListener is the second argument.
		JMenuItem mi = new JMenuItem(LocMessages.label("MIGTOOL_MENUITEM_" + migToolAC));

		mi.setActionCommand(ourAC);
		mi.addActionListener(new PopupMenuItemListener());
		return mi;
	}

	/**
	 * Looks up the destination copy of a fixed folder by CUID and lists its documents. It picks
	 * the first document named Report Conversion Tool Audit Statistics Report whose type prints as
	 * 2. A warning appears when the folder is empty or nothing matches. Otherwise the user is
	 * asked to log in to the portal, unless a connection and a destination session already exist,
	 * and the document is then opened.
	 */
	private void launchAuditReportFIX() {
		Folder f1 = migApp.getFolderDest(migApp.getRCTFolder("AX0OyM93QQZBmCjz8zfCWyc").folderId);
		Document[] d = migApp.getWebiDocumentsByFolder(f1);
		int i = 0;
		if (d.length <= 0) {
			MigrationAlert.warning(migTool, LocMessages.label("MIGTOOL_WINDOW_TITLE"), LocMessages.label("MIGTOOL_AUDIT_REPORTNOTEXIST"));
		} else {
	        // If nothing matches, the loop ends with i equal to d.length, and the check below
	        // relies on that.
	        for(i=0;i<d.length;i++){
	            if(d[i].m_sName.equals("Report Conversion Tool Audit Statistics Report") && (""+d[i].m_iDocType).equals("2"))
	                break;
	        }
	        if (i >= d.length) {
	        	MigrationAlert.warning(migTool, LocMessages.label("MIGTOOL_WINDOW_TITLE"), LocMessages.label("MIGTOOL_AUDIT_REPORTNOTEXIST"));
	        	return;
	        }
			int AUDIT_DOC_ID = d[i].m_iDocId;
	        String Dockind = d[i].m_iDocType+"";
			
			// Launch Audit Report in "Open in secondary InfoView" browser
			if ((!PortalAccess.isConnectionProvided(false)) || (portalSessionCreated_dest == false)) {
				PortalAccess portal = new PortalAccess(migTool, migApp, true, "OPENCONVERTED");
				MigrationUtilities.center(migTool, portal);
				migTool.enterWait();
				portal.setVisible(true);
				migTool.exitWait();
				if (portal.isActionCancelled()) {
					return;
				}
				portalSessionCreated_dest = true;
			}
			// The report is opened by its repository id through viewDocumentFix.
			viewDocumentFix(AUDIT_DOC_ID);
		}
	}

	/**
	 * Gets a source logon token, logging on again with the stored token if the source session is
	 * no longer valid, then waits three seconds. It then opens the OpenDocument URL for the id
	 * with sType=wid. For docId 123 the browser gets PortalAccess.getURLbase() followed by
	 * /BOE/OpenDocument/opendoc/openDocument.jsp?iDocID=123&sType=wid.
	 */
	private void viewDocumentFix(int docId) {
		String token = null;
		ISessionMgr sessionMgr;
		IEnterpriseSession eSession;
		try {
			token = migApp.getInternalSessionInfoSource().getDefaultToken();
			if (!migApp.getSessionInfoSource().isValid()) {
				sessionMgr = CrystalEnterprise.getSessionMgr();
				eSession = sessionMgr.logonWithToken(migApp.getLogonTokenSource());
				token = eSession.getLogonTokenMgr().getDefaultToken();
			}

			// Wait before opening the document URL
			Thread.sleep(3000);
		} catch (Exception e) {
			// A failure in the token step or the wait is only printed; the URL below is opened
			// anyway.
			e.printStackTrace();
		}

		// Marks that the document being opened is not a source document.
		bIsSrc=false;
		StringBuffer url = new StringBuffer(PortalAccess.getURLbase());

		url.append("/BOE/OpenDocument/opendoc/openDocument.jsp?" + "iDocID=");
		url.append(docId);
		url.append("&sType=wid");
		BrowserControl.displayURL(url.toString());
	}

	/**
	 * Adds each destination subfolder under node, depth first, and recurses into it. This makes
	 * one getDestinationFolders call per folder, and children keep the order in which that call
	 * returns them.
	 */
	private void loadFolder(FolderNode node) {
		Folder f = node.getFolder();
		Folder[] folders = migApp.getDestinationFolders(f._id);

		for (int i = 0; i < folders.length; i++) {
			FolderNode corporateSubFolder = new FolderNode(folders[i], 0);
			
			node.insert(corporateSubFolder, i);
			loadFolder(corporateSubFolder);
		}
	}

	/**
	 * Builds a Home root node with id -9. Under it go a My Folders node with id -99, which holds
	 * the favorites and inbox folders, and the public root, which is loaded recursively. An
	 * exception is logged and leaves the tree only partly built. destFolderRootNode is assigned
	 * before any repository call, so findDestFolder always has a root to search after this method
	 * runs.
	 */
	public void makeDestFolderTree() {
		try {
			destFolderRootNode = new FolderNode();
			
			destFolderRootNode.setName(LocMessages.label("MIGTOOL_HOME"));
			destFolderRootNode.getFolder().setId(-9);
			
			FolderNode myFolder = new FolderNode();
			
			myFolder.setName(LocMessages.label("MIGTOOL_MYFOLDERS"));
			myFolder.getFolder().setId(-99);
			
			destFolderRootNode.add(myFolder);
			
			com.bo.repo_proxy.serialization.Folder favoriteFolder = migApp.getRepositoryProxy().getFolderFacade().getRootFavoriteFolderInfo(migApp.getInternalSessionInfoDestination(), true);
			FolderNode fn = new FolderNode(new Folder(favoriteFolder));
			fn.setName(LocMessages.label("MIGTOOL_FAVORITEFOLDER"));
			myFolder.add(fn);
			// The My Folders node takes the favorites folder's repository name as its underlying
			// folder name.
			myFolder.getFolder()._name = favoriteFolder.folderName;
			
			com.bo.repo_proxy.serialization.Folder inboxFolder = migApp.getRepositoryProxy().getFolderFacade().getRootInboxFolder(migApp.getInternalSessionInfoDestination(), true);
			FolderNode inbox = new FolderNode(new Folder(inboxFolder));
			inbox.setName(LocMessages.label("MIGTOOL_INBOXFOLDER"));
			myFolder.add(inbox);
			
			FolderNode corporateFolder = new FolderNode(new Folder(migApp.getRepositoryProxy().getFolderFacade().getRootFolderInfo(migApp.getInternalSessionInfoDestination(), true)), 0);
			corporateFolder.setName(LocMessages.label("MIGTOOL_PUBLICFOLDER"));
			destFolderRootNode.add(corporateFolder);
			
			loadFolder(corporateFolder);
		} catch (Exception e) {
			m_logger.info("Unable to Make Destination repository(Aurora) Folder Tree structure");
			e.printStackTrace();
		}
	}

	/**
	 * Searches depth first in pre-order and returns the first node whose folder id equals
	 * destFolderID, or null when no node matches. For example, a folder under the public root is
	 * reached only after Home, My Folders, favorites and inbox have been checked.
	 */
	private FolderNode findDestFolder(FolderNode node, int destFolderID) {
		boolean found = false;
		FolderNode retNode = null;

		if (node.getFolder().getId() == destFolderID) {
			return node;
		}

		int childCount = node.getChildCount();

		for (int i = 0; i < childCount; i++) {
			retNode = findDestFolder((FolderNode) node.getChildAt(i), destFolderID);
			if (retNode != null) {
				found = true;
				break;
			}
		}

		if (found) {
			return retNode;
		}

		return null;
	}

	/**
	 * Fills both tables again from the conversion run stored under SELECT_PAGE_SUB. For each
	 * document it finds the destination folder, sorts the conversion status into a category,
	 * collects the destination categories and adds one publish row. The counts then feed
	 * buildResultTable. Rows are added in document order, so folderSource, categSource and the
	 * table rows stay aligned by index.
	 */
	public void startAction() {
		long nok = 0, npart = 0, nbad = 0,ndiff=0,ncheck=0;
		folderSource = new Vector();
		categSource = new Vector();
 
		setColumnsToTable();
		int prevConvDocCount = pubDocTable.getRowCount();
		// Rows are removed from the last index down, so each removal leaves the indexes still to
		// be removed unchanged.
		for (int convDocIndex = prevConvDocCount - 1; convDocIndex >= 0; convDocIndex--) {
			publishModel.removeRow(convDocIndex);
		}

		MigrationThread t = (MigrationThread) migTool.getData("SELECT_PAGE_SUB");

		// Kept in a field because the mouse listener and the delta-viewer actions query it by
		// document id.
		comparisonHelper = t.comparisonHelper;
		
		// n is the number of documents in the run; t.status, t.docs and the rows of t.m_model are
		// all read at the same index i.
		long n = t.status.length;
		
		ImageIcon fcIcon = MigrationUtilities.getIcon(resultColumnsIconWithoutCompare[0] + ".gif");
		ImageIcon pcIcon = MigrationUtilities.getIcon(resultColumnsIconWithoutCompare[1] + ".gif");
		ImageIcon ncIcon = MigrationUtilities.getIcon(resultColumnsIconWithoutCompare[2] + ".gif");
		ImageIcon statusIcon=null, CompareStatusIcon = null;
		
		MigrationUtilities.getIcon(resultColumnsIcon[1] + ".gif");
		ImageIcon FCIdenticalIcon = MigrationUtilities.getIcon("Identical.gif");
		ImageIcon FCModifedIcon = MigrationUtilities.getIcon("Modified.gif");
		ImageIcon FCMannualCheckIcon = MigrationUtilities.getIcon("manual_check.gif");
		MigrationUtilities.getIcon("FCException.gif");
		ImageIcon notComparedIcon = MigrationUtilities.getIcon("empty.gif");
		ImageIcon compareStatus =null;

		
		long numIdentical =0,numModified=0,numMannualCheck=0,numException=0;
		int iCompStatus = 0;
		for (int i = 0; i < n; i++) {

			Object obj = t.m_model.getValueAt(i, 1);
			Document document=t.docs[i];
			
			// The source folder's CUID is looked up at the destination. Any failure in either
			// lookup leaves the default folder id.
			int srcFolderId = document.m_parentId;
			int destFolderID = defaultDestFolderId;
			com.bo.repo_proxy.serialization.Folder srcFolderInfo = null;
			com.bo.repo_proxy.serialization.Folder destFolderInfo = null;
			try{
				srcFolderInfo = migApp.getRepositoryProxy().getFolderFacade()
					.getFolderInfo(migApp.getRepositoryProxy().getSessionRegistry(migApp.getSessionInfoSource().logonToken()), srcFolderId, false);
				// map the source folder to the destination by its CUID
				String srcFolderCUID = srcFolderInfo.cuid;
				destFolderInfo = migApp.getRepositoryProxy().getFolderFacade()
					.getFolderFromCuid(migApp.getRepositoryProxy().getSessionRegistry(migApp.getSessionInfoDestination().logonToken()), srcFolderCUID, 3, false);
				destFolderID = destFolderInfo.folderId;
				System.out.println("Src Folder Id : " + srcFolderId+" Dest Folder Id : "+destFolderID);
			}
			catch(Exception e){
				System.out.println("Source Folder with Folder Id "+srcFolderId + " not Found at destination location");
				destFolderID = defaultDestFolderId;
			}
			// If the mapped id is not in the tree, the default folder's node is used instead.
			// publishingNode can still be null if the default folder is missing from the tree too.
			FolderNode publishingNode = findDestFolder(destFolderRootNode, destFolderID);
			if (publishingNode == null) {
				destFolderID = defaultDestFolderId;
				publishingNode = findDestFolder(destFolderRootNode, destFolderID);
			}
			boolean bnotConv=false,bpartConv=false,bfullConv=false;
			compareStatus = notComparedIcon;
			iCompStatus = 0;
			// Statuses -1 and 2 through 6 all count as not converted, 0 as fully converted and 1
			// as partially converted.
			switch (t.status[i]) {
			case -1: // not converted
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				nbad++;
				bnotConv = true;
				break;
			case 0: // success
				nok++;
				bfullConv = true;
				// Only fully converted documents are looked up in the comparison helper;
				// iCompStatus stays 0 for the others.
				iCompStatus = comparisonHelper.getDocStatus(document.m_iDocId);
				if(iCompStatus == 4){ // identical
					numIdentical++; 
					compareStatus = FCIdenticalIcon;
				}
				else if(iCompStatus == 3){ // modified
					numModified++; 
					compareStatus = FCModifedIcon;
				}
				else if((iCompStatus == 6) || (iCompStatus == 7)){ // needs manual check
					numMannualCheck++;
					compareStatus = FCMannualCheckIcon;
				}
				else if(iCompStatus == 0){ // not compared
					numMannualCheck ++;
				}
				
				break;
			case 1: // partial
				npart++;
				bpartConv = true;
				break;
			}
			
			boolean convFailed = false;
			CompareStatusIcon = null;
			if(bfullConv){ // fully converted: show the comparison status
				statusIcon = fcIcon;
				// A fully converted document that was not compared (status 0) gets the
				// manual-check icon, which matches its count in numMannualCheck above.
				if(iCompStatus != 0)
					CompareStatusIcon = compareStatus ;
				else
					CompareStatusIcon = FCMannualCheckIcon;
			}
			else if(bpartConv){
				statusIcon = pcIcon;
			}else if(bnotConv){
				statusIcon = ncIcon;
				convFailed = true;
			}
			// Rows for failed conversions put a blank JLabel in column 0 instead of a Boolean.
			// Such rows cannot be checked, setModified and exitAction skip them, and mousePressed
			// treats any right-click on them as a click in column 0.
			if (convFailed) {
				// obj comes from column 1 of the selection model. For a FolderNode, the tree node
				// found above fills the folder column; otherwise a Folder fetched by id fills it,
				// so column 5 can hold either type.
				if (obj instanceof FolderNode) {
					folderSource.add(i, publishingNode);
					categSource.add(i, getCategories(document));
					publishModel.addRow(new Object[] {
											new JLabel(" "), 
											new JLabel(statusIcon),
											new JLabel(" "),
											new JLabel(document.m_sName),
										    new DocumentWithHyperLink(document),
										    folderSource.get(i), 
										    categSource.get(i)
										    });
				} else {
					folderSource.add(i, getFolderFromId(destFolderID));
					categSource.add(i, getCategories(document));
					publishModel.addRow(new Object[] {
										new JLabel(" "),
										new JLabel(statusIcon),
										new JLabel(" "),
										new JLabel(document.m_sName),
										new DocumentWithHyperLink(document),
										folderSource.get(i), 
										categSource.get(i) });
				}
			} else {
				if (obj instanceof FolderNode) {
					folderSource.add(i, publishingNode);
					categSource.add(i, getCategories(document));
					// The compare cell shows the comparison icon only when comparison is on;
					// otherwise it holds an empty label.
					if(migApp.isCompareDocs())
						publishModel.addRow(new Object[] { new Boolean(true), 
										   new JLabel(statusIcon),
										   new JLabel(CompareStatusIcon),
										   new JLabel(document.m_sName),
										   new DocumentWithHyperLink(document), 
										   folderSource.get(i),
										   categSource.get(i) });
					else
						publishModel.addRow(new Object[] { new Boolean(true), 
								   new JLabel(statusIcon),
								   new JLabel(""),
								   new JLabel(document.m_sName),
								   new DocumentWithHyperLink(document), 
								   folderSource.get(i),
								   categSource.get(i) });
				} else {
					folderSource.add(i, getFolderFromId(destFolderID));
					categSource.add(i, getCategories(document));
					if(migApp.isCompareDocs())
						publishModel.addRow(new Object[] { new Boolean(true),
								   new JLabel(statusIcon),
								   new JLabel(CompareStatusIcon),
								   new JLabel(document.m_sName),
								   new DocumentWithHyperLink(document),
								   folderSource.get(i), 
								   categSource.get(i) });
					else
						publishModel.addRow(new Object[] { new Boolean(true),
								   new JLabel(statusIcon),
								   new JLabel(""),
								   new JLabel(document.m_sName),
								   new DocumentWithHyperLink(document),
								   folderSource.get(i), 
								   categSource.get(i) });
				}
			}
		}
		// When comparison is on, both overloads run: the first fills the compare table and the
		// second the converted summary, which is rebuilt in both modes.
		if(migApp.isCompareDocs())
		buildResultTable(nok, npart, nbad, n, numIdentical, numModified, numMannualCheck, numException);
		buildResultTable(nok, npart, nbad, n);

		// setModified(true) then shows Publish if any row is checked and Next otherwise.
		setModified(true);
		// The AUDIT_PAGE entry in the tool's shared data must hold a Boolean; it decides whether
		// the audit button can be used.
		viewAuditReport.setEnabled((Boolean)migTool.getData("AUDIT_PAGE"));
		
	}

	/**
	 * Each percentage is floored to one decimal place. The not-converted share is 100 minus the
	 * two floored shares, or 0 when nc is 0. For fc=5, pc=2, nc=1, total=8 this gives 62.5, 25.0
	 * and (1000-625-250)/10 = 12.5. The table's single row is replaced.
	 */
	private void buildResultTable(long fc, long pc, long nc, long total) {
		// build full, partial and not converted labels
		double percent = (double) fc * 100 / total; // we want 1 decimal place
		double fc1 = Math.floor(percent * 10) / 10;
		JLabel fullConverted = new JLabel(" " + fc + "  (" + String.valueOf(fc1) + " %)");

		percent = (double) pc * 100 / total; // we want 1 decimal place 
		double pc1 = Math.floor(percent * 10) / 10;
		JLabel partiallyConverted = new JLabel(" " + pc + "  (" + String.valueOf(pc1) + " %)");

		double nc1 = (nc == 0) ? 0 : (1000 - ((long) (fc1 * 10)) - ((long) (pc1 * 10))) / 10.0;
		JLabel notConverted = new JLabel(" " + nc + "  (" + String.valueOf(nc1) + " %)");
		Font font = new Font("Arial", Font.BOLD, 12);

		fullConverted.setFont(font);
		partiallyConverted.setFont(font);
		notConverted.setFont(font);

		int conTableRows = migResultModel.getRowCount();

		if (conTableRows > 0) {
			migResultModel.removeRow(0);
		}
		migResultModel.addRow(new Object[] { fullConverted, partiallyConverted, notConverted });
	}
	
	/**
	 * Computes the same converted shares, plus the identical, modified, manual-check and exception
	 * counts, each as a share of total floored to one decimal place. It writes them as one
	 * six-cell row into the compare table, replacing any earlier row. For example, numIdentical=1
	 * with total=3 shows 1 (33.3%).
	 */
	private void buildResultTable(long fc, long pc, long nc, long total,long numIdentical, long numModified,
			long numMannualCheck, long numException ) {

		// build full, partial and not converted labels
		double percent = (double) fc * 100 / total; // we want 1 decimal place
		double fc1 = Math.floor(percent * 10) / 10;
		JLabel fullConverted = new JLabel(" " + fc + "  (" + String.valueOf(fc1) + " %)");

		percent = (double) pc * 100 / total; // we want 1 decimal place 
		double pc1 = Math.floor(percent * 10) / 10;
		JLabel partiallyConverted = new JLabel(" " + pc + "  (" + String.valueOf(pc1) + " %)");

		double nc1 = (nc == 0) ? 0 : (1000 - ((long) (fc1 * 10)) - ((long) (pc1 * 10))) / 10.0;
		JLabel notConverted = new JLabel(" " + nc + "  (" + String.valueOf(nc1) + " %)");
		
		double CompI = (double) numIdentical * 100 / total;
		JLabel Identical = new JLabel("" + numIdentical + " (" + String.valueOf(Math.floor(CompI * 10) / 10) + "%)");
		
		double CompM = (double) numModified * 100 / total;
		JLabel Modified = new JLabel("" + numModified + " (" + String.valueOf(Math.floor(CompM * 10) / 10) + "%)");
		
		double CompMC = (double) numMannualCheck * 100 / total;
		JLabel Mannual = new JLabel("" + numMannualCheck + " (" + String.valueOf(Math.floor(CompMC * 10) / 10) + "%)");
		
		double CompME = (double) numException * 100 / total;
		JLabel lException = new JLabel("" + numException + " (" + String.valueOf(Math.floor(CompME * 10) / 10) + "%)");

		Font font = new Font("Arial", Font.BOLD, 12);

		fullConverted.setFont(font);
		partiallyConverted.setFont(font);
		notConverted.setFont(font);
		Identical.setFont(font);
		Modified.setFont(font);
		Mannual.setFont(font);
		lException.setFont(font);
		
		int conTableRows = compResultModel.getRowCount();

		if (conTableRows > 0) {
			compResultModel.removeRow(0);
		}
		
		compResultModel.addRow(new Object[] { Identical, Modified, Mannual, lException, partiallyConverted, notConverted });
	}
	
	@SuppressWarnings("unused")
	private boolean isDocumentPresent(Document document) {
		for (int i = 0; i < publishModel.getRowCount(); i++) {
			Document sourceDoc=((DocumentWithHyperLink)publishModel.getValueAt(i,4)).getDoc();
			if (sourceDoc.m_iDocId == document.m_iDocId) return true;
		}
		return false;
	}

	/**
	 * Maps a category from source id to its CUID, then to the destination category that has the
	 * same CUID, and returns that category's id. A RepoAccessException from either lookup
	 * propagates, and getCategories uses it to skip categories missing at the destination.
	 */
	public int mapCatId_SrcToDest(int srcCategoryId) throws RepoAccessException{
		int destCategoryId=0;
		com.bo.repo_proxy.serialization.Category srcCategoryInfo = null;
		com.bo.repo_proxy.serialization.Category destCategoryInfo = null;
		srcCategoryInfo = migApp.getRepositoryProxy().getCategoryFacade()
		.getCategoryInfo(migApp.getRepositoryProxy().getSessionRegistry(migApp.getSessionInfoSource().logonToken()), srcCategoryId, false);
		
		String srcCategoryCUID = srcCategoryInfo.cuid;
		destCategoryInfo = migApp.getRepositoryProxy().getCategoryFacade()
			.getCategoryInfoFromCuid(migApp.getRepositoryProxy().getSessionRegistry(migApp.getSessionInfoDestination().logonToken()), srcCategoryCUID, false);
		destCategoryId = destCategoryInfo.categId;
		System.out.println("Src Category Id : " + srcCategoryId+" Dest Category Id : "+destCategoryId);
		return destCategoryId;
	}
	
	/**
	 * Collects the destination categories for the document's corporate categories and then its
	 * personal ones, skipping any that cannot be mapped. The corporate loop also catches other
	 * exceptions and only prints them, while the personal loop catches only RepoAccessException.
	 */
	private Vector getCategories(Document doc){
		Vector v = new Vector();
		int destCategoryId=0;
		
		for(int j=0; j<doc.m_corporateCategoriesId.length; j++){
			try{
				destCategoryId = mapCatId_SrcToDest(doc.m_corporateCategoriesId[j]);
				v.addElement(migApp.findCategoryAtDestination(destCategoryId));
			} 
			catch(RepoAccessException re){
				System.out.println("Source Category with category Id "+doc.m_corporateCategoriesId[j] + 
						" not Found at destination location");
			}
			catch(Exception e){ 
				System.out.println("MigrationPublishPage.getCategories()"+e.getMessage());
			}
		}
		for(int j=0; j<doc.m_personalCategoriesId.length; j++){
			try{
				destCategoryId = mapCatId_SrcToDest(doc.m_personalCategoriesId[j]);
				v.addElement(migApp.findCategoryAtDestination(destCategoryId));
				
			} 
			catch(RepoAccessException re){
				System.out.println("Source Category with category Id "+doc.m_personalCategoriesId[j] + 
						" not Found at destination location");
				
			}
		}
		return v;
	}
	/**
	 * Fetches the destination folder by id and wraps the result in a Folder; if the lookup throws,
	 * the stack trace is printed and the wrapped value is null.
	 */
	private Folder getFolderFromId(int parentid) {
		com.bo.repo_proxy.serialization.Folder f = null;

		try {
			f = migApp.getRepositoryProxy().getFolderFacade().getFolderInfo(migApp.getInternalSessionInfoDestination(), parentid, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Folder(f);
	}

	/**
	 * Handles the delta-viewer button: it takes the selected row's source document and opens the
	 * diff viewer later on the event thread.
	 */
	public void actionPerformed(ActionEvent event) {
		String ac = event.getActionCommand();

		if(ac.equals("LAUNCHDELTAVIEWER")){
			try {
				// With no selected row this is -1, the model lookup below throws, and the catch
				// only prints the trace.
				int selectedRow = pubDocTable.getSelectedRow();
				final DocumentWithHyperLink doc= (DocumentWithHyperLink) publishModel.getValueAt(selectedRow,4);
				SwingUtilities.invokeLater(new Runnable(){
	                public void run(){
	                	try{
	                		comparisonHelper.showDeltaViewer(doc.getDoc().getId());
	                	}
	                	catch(Exception e){
	                		e.printStackTrace();
	                	}
	                }
	            });
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks the component tree depth first, recording JButtons named publish or next, compared
	 * ignoring case, in actionContainer. Each level stops scanning its own list once both entries
	 * are present.
	 */
	private void findActionButtons(Component[] compList) {
		for (int i = 0; i < compList.length; i++) {
			Component comp = compList[i];

			if (comp instanceof JButton) {
				if ("publish".equalsIgnoreCase(comp.getName())) {
					actionContainer.put("publish", comp);
				} else if ("next".equalsIgnoreCase(comp.getName())) {
					actionContainer.put("next", comp);
				}

				if (actionContainer.size() == 2)
					return;
			}

			if (comp instanceof JPanel) {
				Component[] panelList = ((JPanel) comp).getComponents();

				findActionButtons(panelList);
			}
		}
	}

	/**
	 * After the base call, a modified state decides which navigation button shows. Publish is
	 * shown when at least one row's column 0 holds Boolean true, and Next otherwise, so only one
	 * of the two is visible.
	 */
	public void setModified(boolean b) {
		super.setModified(b);
		if (b) {
			boolean checked = false;

			for (int index = 0; index < publishModel.getRowCount(); index++) {
				if (publishModel.getValueAt(index, 0) instanceof Boolean) {
					checked = checked || ((Boolean) publishModel.getValueAt(index, 0)).booleanValue();
				}
			}

			Component[] compList = migTool.getContentPane().getComponents();
			// look up the action buttons only once
			if (actionContainer == null) {
				actionContainer = new HashMap();
				findActionButtons(compList);
			}
			JButton button = (JButton) actionContainer.get("publish");
			button.setVisible(checked);
			button = (JButton) actionContainer.get("next");
			button.setVisible(!checked);
			repaint();
		}
	}

	/**
	 * Collects every checked row into a new PublishThread, shows its status dialog and starts it.
	 * It then passes the source-session flag to later pages.
	 */
	public void exitAction() {
		super.exitAction();
		PublishThread publishThread = new PublishThread(migTool, migApp);
		int n = 0;

		for (int i = 0; i < publishModel.getRowCount(); i++) {
			if ((publishModel.getValueAt(i, 0) instanceof Boolean)
					&& ((Boolean) publishModel.getValueAt(i, 0)).booleanValue()) {
				n++;
			}
		}

		// The status dialog is told how many documents will be published and is linked to the
		// thread.
		publishThread.wstatus = new MigrationStatus(migTool, "MIGTOOL_STATUS_PUBLISHING", n, "MIGTOOL_PUBLISH_INFO", false, publishThread);
		MigrationUtilities.center(migTool, publishThread.wstatus);
		// Each row handed to the thread holds the source document link, the target name text, a
		// Failed placeholder status, the destination folder and the categories.
		publishThread.rows = new Object[n][5];
		n = 0;

		String failed = LocMessages.label("MIGTOOL_FAILED");

		for (int i = 0; i < publishModel.getRowCount(); i++) {
			if ((publishModel.getValueAt(i, 0) instanceof Boolean) && ((Boolean) publishModel.getValueAt(i, 0)).booleanValue()) {
				publishThread.rows[n][0] = publishModel.getValueAt(i, 4);
				publishThread.rows[n][1] = ((JLabel) publishModel.getValueAt(i, 3)).getText();
				publishThread.rows[n][2] = failed;
				publishThread.rows[n][3] = publishModel.getValueAt(i, 5);
				publishThread.rows[n][4] = publishModel.getValueAt(i, 6);
				n++;
			}
		}
		// The thread starts only if at least one row is checked.
		if(n>0){
			migTool.enterWait();
			publishThread.start();
			publishThread.wstatus.setVisible(true);
			// running is cleared once the status dialog's setVisible call returns.
			publishThread.running = false;
			
			migTool.exitWait();
		}
		// Shares whether a source portal session was created, under the key PORTAL SESSION.
		migTool.setData("PORTAL SESSION", new Boolean(portalSessionCreated_src));
		publishThread = null;
	}

	/**
	 * Recomputes the Publish and Next buttons when the page is shown again.
	 */
	public void restoreStatus() {
		setModified(true);
	}

	/**
	 * Listens for mouse events on the publish table: a click updates the delta button and the
	 * header checkbox, and a right-click builds and shows the context menu for the clicked column.
	 */
	class PublishTableListener implements MouseListener
	{
		/**
		 * Enables the delta-viewer button when the selected row's comparison status is 6 or 3, or
		 * is 4 with comparison on, and disables it otherwise or when no row is selected.
		 */
		public void mouseClicked(MouseEvent mouseEvent) {
            try {
                  int selectedRow = pubDocTable.getSelectedRow();
                  if (selectedRow>-1){
                      DocumentWithHyperLink doc= (DocumentWithHyperLink) publishModel.getValueAt(selectedRow,4);
                      int compStatus = comparisonHelper.getDocStatus(doc.getDoc().getId());
                      if((migApp.isCompareDocs() && compStatus == 4)|| (compStatus == 6) || 
                          (compStatus == 3)
                      ){
                          launchDeltaViewer.setEnabled(true);
                      }else{
                          launchDeltaViewer.setEnabled(false);
                      }
                  }else{
                      launchDeltaViewer.setEnabled(false);
                  }
                  // The header checkbox is selected only if every row's column 0 equals true. A
                  // failed row's JLabel never does, so one such row keeps it cleared; an empty
                  // table leaves check true and selects it.
                  boolean  check=true;
                  int rows=pubDocTable.getRowCount();
                  for(int i=0;i < rows;i++){
                      if(!pubDocTable.getValueAt(i,0).equals(true)){
                              check = false ;
                              break;
                      }
                }
                if(check==true){
                    MigrationTableModel.m_check.setSelected(true);//model
                }else{
                        MigrationTableModel.m_check.setSelected(false);
                }
        } catch (Exception e) {
                e.printStackTrace();
        }
}	

		/**
		 * Shows or hides the seven items in menu order; mousePressed passes one set of flags for
		 * each column.
		 */
		public void setVisibility(boolean bRename,boolean bChangeFolder, boolean bCategory,  boolean bOpenSaved,
				                  boolean bOpenConvert, boolean bInfoViewProp, boolean bLaunchAudit) { 
			contextMenu.getComponent(RENAME_ITEM).setVisible(bRename);
			contextMenu.getComponent(CHANGE_FOLDER_ITEM).setVisible(bChangeFolder);
			contextMenu.getComponent(CHANGE_CATEGORY_ITEM).setVisible(bCategory);
			contextMenu.getComponent(OPEN_SOURCE_DOCUMENT_ITEM).setVisible(bOpenSaved);
			contextMenu.getComponent(OPEN_CONVERTED_DOCUMENT_ITEM).setVisible(bOpenConvert);
			contextMenu.getComponent(INFOVIEW_PROP_ITEM).setVisible(bInfoViewProp);
			contextMenu.getComponent(MIGTOOL_VIEW_DIFF_ITEM).setVisible(bLaunchAudit);
		}
		
		/**
		 * Does nothing; mousePressed calls it at several points.
		 */
		public void setSelectUnselect() {
		}
		
		/**
		 * Handles a right-click on the table: it selects the row under the pointer, works out
		 * which model column was hit, sets up the menu items for that column and shows the menu at
		 * the click point.
		 */
		public void mousePressed(MouseEvent e) {

			int rowsel = 0;
			
			// only the right mouse button opens the context menu
			if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0){
				setSelectUnselect();
				return;
			}
			
			if (e.getSource() == pubDocTable)
			{
				setSelectUnselect();
				// A right-click first moves the selection to the row under the pointer, so the
				// actions below work on that row.
				rowsel = pubDocTable.rowAtPoint(e.getPoint());
				pubDocTable.changeSelection(rowsel, 0, false, false);
			
				int X = e.getX();
				int Y = e.getY();
				TableColumnModel cm = pubDocTable.getColumnModel();
				// col is a model index, so the menu follows the data column rather than the
				// on-screen position.
				int col = cm.getColumn(cm.getColumnIndexAtX(X)).getModelIndex();
				int row = pubDocTable.getSelectedRow();
				if (row < 0)
					return;
				// A JLabel in column 0 marks a failed conversion, and such a row gets the column 0
				// menu wherever it is clicked.
				if(pubDocTable.getValueAt(row, 0) instanceof JLabel)
					col = 0;
				
				// All items start disabled and hidden, and each column branch below enables and
				// shows only its own items.
				contextMenu.getComponent(RENAME_ITEM).setEnabled(false);
				contextMenu.getComponent(CHANGE_FOLDER_ITEM).setEnabled(false);
				contextMenu.getComponent(CHANGE_CATEGORY_ITEM).setEnabled(false);
				contextMenu.getComponent(OPEN_SOURCE_DOCUMENT_ITEM).setEnabled(false);
				contextMenu.getComponent(OPEN_CONVERTED_DOCUMENT_ITEM).setEnabled(false);
				contextMenu.getComponent(MIGTOOL_VIEW_DIFF_ITEM).setEnabled(false);
				
				setVisibility(false,false,false,false,false,false,false);
				
				DocumentWithHyperLink doc= (DocumentWithHyperLink) publishModel.getValueAt(row,4);
                int compStatus = comparisonHelper.getDocStatus(doc.getDoc().getId());
				// The delta-viewer button is enabled by the same status rule as in mouseClicked.
				if((migApp.isCompareDocs() && compStatus == 4) 
						|| (compStatus == 6) ||
						(compStatus == 3)
					 ){
					//enable view delta viewer
					launchDeltaViewer.setEnabled(true);
				}
				else
					launchDeltaViewer.setEnabled(false);
				
				// The checkbox and status columns offer only the properties item.
				if (col == 0 || col ==1)
				{
					contextMenu.getComponent(INFOVIEW_PROP_ITEM).setEnabled(true);
					setVisibility(false,false,false,false,false,false,false);
					setSelectUnselect();
				}
				else if (col == 2)
				{
					// Inside this branch row is at least 0, because a negative row has already
					// returned above.
					if (row > -1){
						
						//enable view delta viewer
						if((migApp.isCompareDocs() && compStatus == 4) ||
							   (compStatus == 6) ||
								(compStatus == 3)
								){
							contextMenu.getComponent(MIGTOOL_VIEW_DIFF_ITEM).setEnabled(true);
							setVisibility(false,false,false,false,false,false,true);
						}
						else{
							contextMenu.getComponent(MIGTOOL_VIEW_DIFF_ITEM).setEnabled(false);
							setVisibility(false,false,false,false,false,false,false);
						}
						setSelectUnselect();
					}
					else
						launchDeltaViewer.setEnabled(false);
					
					// The diff item's final visibility depends on whether the delta button is
					// shown, which is only when comparison is on. This overrides the setVisibility
					// calls above, while the item's enabled state still comes from the status
					// check.
					contextMenu.getComponent(INFOVIEW_PROP_ITEM).setEnabled(true);
					if(launchDeltaViewer.isVisible())
						setVisibility(false,false,false,false,false,false,true);
					else
						setVisibility(false,false,false,false,false,false,false);
					setSelectUnselect();
				}
				else if (col == 3)
				{
					// Rename
					contextMenu.getComponent(RENAME_ITEM).setEnabled(true);
					contextMenu.getComponent(OPEN_CONVERTED_DOCUMENT_ITEM).setEnabled(true);
					contextMenu.getComponent(INFOVIEW_PROP_ITEM).setEnabled(true);
					setVisibility(true, false, false, false, true, false, false);
					
				}
				else if (col == 4)
				{
					// Open source document
					contextMenu.getComponent(OPEN_SOURCE_DOCUMENT_ITEM).setEnabled(true);
					contextMenu.getComponent(INFOVIEW_PROP_ITEM).setEnabled(true);
					setVisibility(false, false, false, true, false, false, false);
				}
				else if (col == 5)
				{
					// Change Folder
					contextMenu.getComponent(CHANGE_FOLDER_ITEM).setEnabled(true);
					contextMenu.getComponent(INFOVIEW_PROP_ITEM).setEnabled(true);
					contextMenu.getComponent(CHANGE_FOLDER_ITEM).setVisible(true);
					setVisibility(false, true, false, false, false, false, false);
				}
				else if (col == 6)
				{
					// Change Category
					contextMenu.getComponent(CHANGE_CATEGORY_ITEM).setEnabled(true);
					contextMenu.getComponent(INFOVIEW_PROP_ITEM).setEnabled(true);
					
					setVisibility(false, false, true, false, false, false, false);
				}

				// With more than one row selected, rename and the open actions are turned off,
				// while folder and category changes still apply to every selected row.
				if (pubDocTable.getSelectedRowCount() > 1) {
					contextMenu.getComponent(RENAME_ITEM).setEnabled(false);
					contextMenu.getComponent(OPEN_SOURCE_DOCUMENT_ITEM).setEnabled(false);
					contextMenu.getComponent(OPEN_CONVERTED_DOCUMENT_ITEM).setEnabled(false);
				}
				// The properties item is enabled in every column, so it is always shown.
				contextMenu.getComponent(INFOVIEW_PROP_ITEM).setVisible(true);
				contextMenu.show(pubDocTable, X, Y);
			}
		}

		public void mouseReleased(MouseEvent arg0) {
		}

		public void mouseEntered(MouseEvent arg0) {
		}

		public void mouseExited(MouseEvent arg0) {
		}
	}

	/**
	 * Renders a header cell by returning its value as the component, so each header value must be
	 * a JComponent; any other value makes the cast throw a ClassCastException.
	 */
	class MigrationHeaderRenderer implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			return (JComponent)value;
		}
	}

	/**
	 * Carries out the context-menu commands on the table's selected rows, using folderSource and
	 * categSource to restore values when a chooser is cancelled.
	 */
	class PopupMenuItemListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			String ac = event.getActionCommand();
			int[] row = pubDocTable.getSelectedRows();

			// Every command needs at least one selected row.
			if (row.length > 0) {
				if (RENAME.equalsIgnoreCase(ac)) {
					int selectedRow = pubDocTable.getSelectedRow();

					// markCellEditable comes before editCellAt so that the custom editor accepts
					// editing of this row's name column; focus is then moved into the editor.
					pubMigEditor.markCellEditable(selectedRow);
					pubDocTable.changeSelection(selectedRow, 3, false, false);
					pubDocTable.editCellAt(selectedRow, 3);
					pubDocTable.getEditorComponent().requestFocusInWindow();
				}
				else if("LAUNCHDELTAVIEWER".equalsIgnoreCase(ac)){
					try {
						int selectedRow = pubDocTable.getSelectedRow();
						// Uses the same steps as the delta-viewer button in actionPerformed.
						final DocumentWithHyperLink doc= (DocumentWithHyperLink) publishModel.getValueAt(selectedRow,4);
						javax.swing.SwingUtilities.invokeLater(new Runnable(){
			                public void run(){
			                	try{
			                		comparisonHelper.showDeltaViewer(doc.getDoc().getId());
			                	}
			                	catch(Exception e){
			                		e.printStackTrace();
			                	}
			                }
			            });
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if ("CHANGECATEGORY".equalsIgnoreCase(ac)) {
					try {
						Vector catList = new Vector();

						for (int i = 0; i < row.length; i++) {
							// The chooser starts from all selected rows' categories joined
							// together, with duplicates kept.
							catList.addAll((Vector) publishModel.getValueAt(row[i], 6));
						}
						CategoryChooser catChooser = new CategoryChooser(migTool, migApp, catList);
						MigrationUtilities.center(migTool, catChooser);

						Vector targetCategories = catChooser.select();
						// A null result means the dialog was dismissed, and each row gets back the
						// categories startAction computed, discarding any later changes. Otherwise
						// every selected row receives the same chosen Vector.
						if (targetCategories == null) {
							for (int i = 0; i < row.length; i++) {
								publishModel.setValueAt(categSource.get(row[i]), row[i], 6);
							}
						} else {
							for (int i = 0; i < row.length; i++) {
								publishModel.setValueAt(targetCategories, row[i], 6);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						MigrationUtilities.error(migTool, "MIGTOOL_ERRMSG_UNKNOWN", ex);
					}
				} else if ("CHANGEFOLDER".equalsIgnoreCase(ac)) {
					try {
						Vector foldList = new Vector();

						for (int i = 0; i < row.length; i++) {
							foldList.add(publishModel.getValueAt(row[i], 5));
						}

						FolderChooser folderChooser = new FolderChooser(migTool, migApp, publishDocRender);
						MigrationUtilities.center(migTool, folderChooser);

						Vector targetFolders = folderChooser.select();
						// A null result restores each row's folder from folderSource, as
						// startAction set it.
						if (targetFolders == null) {
							for (int i = 0; i < row.length; i++) {
								publishModel.setValueAt(folderSource.get(row[i]), row[i], 5);
							}
						} else {
							for (int i = 0; i < row.length; i++) {
								// Only the first chosen folder is applied, and it goes to every
								// selected row.
								publishModel.setValueAt(targetFolders.get(0), row[i], 5);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						MigrationUtilities.error(migTool, "MIGTOOL_ERRMSG_UNKNOWN", e);
					}
				} else if ("INFOVIEWPROP".equalsIgnoreCase(ac)) {
					// Shows the portal login dialog with no pending action.
					PortalAccess portal = new PortalAccess(migTool, migApp, false,null);
					MigrationUtilities.center(migTool, portal);
					portal.setVisible(true);
					// As with the other login prompts, a cancel leaves the flag as it was.
					if (!portal.isActionCancelled())
						portalSessionCreated_src = true;
				}
				else if ("OPENCONVERTED".equalsIgnoreCase(ac)) {
					// A login is needed when no destination connection is provided or no
					// destination session was created on this page. A cancelled login aborts the
					// open.
					if ((!PortalAccess.isConnectionProvided(false)) || (portalSessionCreated_dest == false)) {
						migTool.enterWait();
						PortalAccess portal = new PortalAccess(migTool, migApp, true, "OPENCONVERTED");
						MigrationUtilities.center(migTool, portal);
						portal.setVisible(true);
						migTool.exitWait();
						if (portal.isActionCancelled()) return;
						portalSessionCreated_dest = true;
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// The document is opened later on the event thread, after the login
							// dialog has closed.
							viewDocument("Webi");
						}
					});
				}
				else if ("OPENSAVED".equalsIgnoreCase(ac)) {
					// Works like the converted case, but checks the source connection and the
					// source session flag.
					if ((!PortalAccess.isConnectionProvided(true)) || (portalSessionCreated_src == false)) {
						PortalAccess portal = new PortalAccess(migTool, migApp, true, "OPENSAVED");
						MigrationUtilities.center(migTool, portal);
						migTool.enterWait();
						portal.setVisible(true);
						migTool.exitWait();
						if (portal.isActionCancelled()) return;
						portalSessionCreated_src = true;
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							viewDocument("FC");
						}
					});
				}
				else if(SELECT.equalsIgnoreCase(ac))
				{
					for (int i = 0; i < row.length; i++) 
					{
						
						// Checks every selected row; UNSELECT below clears them in the same way.
						publishModel.setValueAt(true,row[i], 0);
					}
				}
				else if(UNSELECT.equalsIgnoreCase(ac))
				{
					for (int i = 0; i < row.length; i++) 
					{
						publishModel.setValueAt(false,row[i], 0);
						
					}
				}
			}
		}

		/**
		 * Opens the selected row's document in the browser after the same token refresh and
		 * three-second wait as viewDocumentFix. For FC it opens the source document by its own id
		 * with sType=rep, picking the path by the source version. For any other type it opens the
		 * converted document, whose id migApp.m_rep2wid gives for the source id, with sType=wid.
		 * If source id 42 maps to 57, the URL ends
		 * /BOE/OpenDocument/opendoc/openDocument.jsp?iDocID=57&sType=wid.
		 */
		private void viewDocument(String docType) {
			String token = null;
			ISessionMgr sessionMgr;
			IEnterpriseSession eSession;
			try {
				token = migApp.getInternalSessionInfoSource().getDefaultToken();
				if (!migApp.getSessionInfoSource().isValid()) {
					sessionMgr = CrystalEnterprise.getSessionMgr();
					eSession = sessionMgr.logonWithToken(migApp.getLogonTokenSource());
					token = eSession.getLogonTokenMgr().getDefaultToken();
				}

				// Wait before opening the document URL
				Thread.sleep(3000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int selectedRow = pubDocTable.getSelectedRow();
			DocumentWithHyperLink doc = (DocumentWithHyperLink)publishModel.getValueAt(selectedRow, 4);
			//open in InfoView
			StringBuffer url = null;
			if (docType.equals("FC")) {
				bIsSrc = true;
				try {
					// A source version below 1200 uses the enterprise115 desktoplaunch path, and
					// any other version uses the plain OpenDocument path.
					if (migApp.getInternalSessionInfoSource().getVersion() < 1200) {
						url = new StringBuffer(PortalAccess.getURLbase() + "/businessobjects/enterprise115/desktoplaunch/opendoc/openDocument.jsp?iDocID=");
					} else {
						url = new StringBuffer(PortalAccess.getURLbase() + "/OpenDocument/opendoc/openDocument.jsp?iDocID=");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				url.append(doc.getDoc().getId());
				url.append("&sType=rep");
			} else {
				bIsSrc = false;
				url = new StringBuffer(PortalAccess.getURLbase() + "/BOE/OpenDocument/opendoc/openDocument.jsp?iDocID=");
				url.append(migApp.m_rep2wid.get(new Integer(doc.getDoc().getId())));
				url.append("&sType=wid");
			}
	          
				BrowserControl.displayURL(url.toString());
		}
	}
}
