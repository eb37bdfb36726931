/*
 * A background thread that publishes each table row's document file into the destination
 * repository and reports a status line per row to a MigrationStatus. The caller must set rows and
 * wstatus before starting it, since the constructor does not. Clearing running stops the loop
 * between rows, and finished() is then skipped. Overwrite answers carry over from row to row.
 */
package com.bo.migration;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

import java.io.File;
import java.util.Vector;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class PublishThread extends Thread {
	
	private static ILogger LOG = LoggerManager.getLogger(MigrationApp.class);
	/**
	 * Per row, column 0 holds a DocumentWithHyperLink, 1 the target name, 3 a FolderNode or
	 * Folder, and 4 a Vector of categories.
	 */
	Object[][] rows;
	MigrationTool m_migtool;
	MigrationApp m_migapp;
	TableModel m_model;
	MigrationStatus wstatus;
    boolean running;
	private static Logger m_logger = Logger.getLogger(PublishThread.class);

	public PublishThread(MigrationTool migtool, MigrationApp migapp) {
		m_migtool = migtool;
		m_migapp = migapp;	
	}

	@Override
	public void run() {
		String pref = LocMessages.label("MIGTOOL_PUBLISH_STATUS_PREFFIX");
    	String success = "  " + LocMessages.label("MIGTOOL_STATUS_PUBLISH_COMPLETED");
    	String partiallyPublished = "  " + 
		LocMessages.label("MIGTOOL_PUBLISH_PARTIALLY");
    	String notPublished = " " + LocMessages.label("MIGTOOL_STATUS_PUBLISH_NOT");
		String failed = "  " + LocMessages.label("MIGTOOL_FAILED");
        running = true;
		int n = rows.length;
		boolean all = false;
		// -1 means not asked yet. 1 skips the existence check, so everything is published. 3 skips
		// further prompts and leaves existing documents unpublished. 2 skips only the current
		// existing document. 0 and 1 are logged as "yes".
		int overwrite = -1;

		for (int i = 0; i < n && running; i++) {
			// Runs at rows 0, 20, 40 and so on, reinitialising the destination repository every 20
			// documents.
			if ( i % 20 == 0) {
				m_migapp.reInitDestRepository();
				System.gc();
			}
			Document doc = ((DocumentWithHyperLink)rows[i][0]).getDoc();
			String tgtname = (String) rows[i][1];
			Folder folder = null;
			// Column 3 must hold a FolderNode or Folder, because folder is dereferenced just below
			// without a null check.
			if (rows[i][3] instanceof FolderNode) 
				folder = ((FolderNode) rows[i][3]).getFolder(); 
			else if (rows[i][3] instanceof Folder)
				folder = (Folder) rows[i][3];
			Vector categories = (Vector) rows[i][4];
			
			// check if another wid with same name and folder exists in CMS, if so, ask the user for overwrite option/flag
			
	    	
			File wid = null;		
		    
			WIDocumentSpec wiDocSpec = new WIDocumentSpec();
			wiDocSpec.name = doc.m_sName;
			wiDocSpec.newName = tgtname;
			wiDocSpec.parentId = folder.getId();
			
			boolean docIdSearch = false;
			try {
			    if (overwrite != 1)
				docIdSearch = m_migapp.getRepositoryProxy().getDocumentFacade().isDocumentExist(m_migapp.getInternalSessionInfoDestination(), new ObjectIdentifier(folder.getId()), 2, wiDocSpec.newName);
			} catch (Exception e) {
			    LOG.error("An Exception occured", e);
			    // unknown whether it exists: ask the user as for an existing one
			    docIdSearch = true;
			}
			wiDocSpec = null;
			
			// The user is asked only when a same-named document may exist and no answer that
			// covers all documents (1 or 3) has been given.
			if (docIdSearch && overwrite != 1 && overwrite != 3) {
			    overwrite = MigrationUtilities.overwrite(m_migtool, LocMessages.label("MIGTOOL_DOCMENU_TITLE") + doc.m_sName + 
						LocMessages.label("MIGTOOL_DOCUMENT_ALREADY_EXIST"));
			    m_logger.info("Document " + doc.m_sName + " exists in cms, overwrite it ? " + ((overwrite == 1 || overwrite == 0) ? "yes" : "no") );
			}			
			try {
				wid = m_migapp.getWIDFile(doc);
			    // A missing file adds no status line at all; exceptions in this block are logged
			    // as "not found" and the row is skipped.
			    if (wid.exists()) {
				wstatus.addLine(tgtname +
						(m_migapp.getDomains().length > 0 ?   ("(" + folder.getName() + ")") : ""), pref);
				if (docIdSearch && (overwrite == 2 || overwrite == 3)) {
				    wstatus.setStatus(notPublished, 2);
				    m_logger.info("Publish wid " +  doc.m_sName + " into CMS aborted by users."); 
				} else {
				try {
		    			m_migapp.publishWID(wid,doc.m_iDocId,tgtname,folder.getId(), true);
		    			int status = m_migapp.updateWID(doc,tgtname,folder.getId(), categories);					
		    			// Restore security
		    			try {
		    			m_migapp.restoreSecurity(doc, tgtname, folder.getName());
		    			} catch (Throwable t) {
		    			    t.printStackTrace();
		    			}
		    			
		    			// Status 1 means full success; any other value from updateWID is shown as
		    			// partial and passed on as the status code.
		    			if (status == 1) {
		    			    wstatus.setStatus(success, status);
		    			} else {
		    			    wstatus.setStatus(partiallyPublished,status);
		    			}
					m_logger.info("Publish wid" + doc.m_sName + " into CMS.");
					System.gc();
				} catch (Exception exception) {
				    MigrationUtilities.error(null,"MIGTOOL_ERRMSG_PUBLISHING",exception);
					wstatus.setStatus(failed,2);
				}
				}
			    }
			} catch (Exception e) {
			    m_logger.warn("wid " + (wid == null ? doc.m_sName : wid.getName()) + "not found in file system");
			}
		}
    
    	if (running)
    		wstatus.finished();
	}
}
