package com.bo.migration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Converts the chosen documents one after the other behind a MigrationStatus dialog, and compares
 * them when comparing is on. status[i] is 0 full, 1 partial, 2 not converted, -1 failed.
 */
public class MigrationThread extends Thread {
	private static Logger m_logger = Logger.getLogger(MigrationThread.class);

	public Document[] docs;
	public int[] status;
	public TableModel m_model;
	public ComparisonHelper comparisonHelper = new ComparisonHelper();
	public MigrationStatus wstatus;
	public volatile boolean running;

	private MigrationTool m_tool;
	private MigrationApp m_app;
	/** The chosen documents that use freehand SQL */
	private List m_fhsqlUsers = new ArrayList();
	/** Those of them ticked in MigrationFHSQLStatus */
	private List m_fhsqlDocs = new ArrayList();

	public MigrationThread(MigrationTool tool, MigrationApp app, TableModel model) {
		m_tool = tool;
		m_app = app;
		m_model = model;
		int n = model.getRowCount();
		docs = new Document[n];
		status = new int[n];
		for (int i = 0; i < n; i++) {
			Object o = model.getValueAt(i, 0);
			docs[i] = (o instanceof DocumentWithHyperLink) ? ((DocumentWithHyperLink) o).getDoc() : (Document) o;
			// Documents left when the status dialog is closed early stay not converted.
			status[i] = 2;
		}
	}

	/**
	 * Called by MigrationFHSQLStatus's OK with the ticked documents.
	 */
	public void setFHSQLDocs(List fhsqlDocs) {
		m_fhsqlDocs = (fhsqlDocs == null) ? new ArrayList() : fhsqlDocs;
	}

	/**
	 * The label of a conversion status.
	 */
	static String statusText(int status) {
		switch (status) {
		case 0:
			return LocMessages.label("MIGTOOL_STATUS_CONVERTED");
		case 1:
			return LocMessages.label("MIGTOOL_STATUS_PARTIALLY");
		case 2:
			return LocMessages.label("MIGTOOL_STATUS_NOT_CONVERTED");
		default:
			return LocMessages.label("MIGTOOL_FAILED");
		}
	}

	/**
	 * On the calling (event) thread: asks which freehand SQL documents may be converted with it,
	 * then runs the conversion behind the modal status dialog.
	 */
	public void execute() {
		m_fhsqlUsers = new ArrayList();
		m_fhsqlDocs = new ArrayList();
		MigrationFHSQLStatus fhsql = null;
		for (int i = 0; i < docs.length; i++) {
			boolean uses = false;
			try {
				uses = m_app.usesFreeHandSql(docs[i]);
			} catch (Exception e) {
				m_logger.error("Unable to read " + docs[i].m_sName, e);
			}
			if (uses) {
				m_fhsqlUsers.add(docs[i]);
				if (fhsql == null)
					fhsql = new MigrationFHSQLStatus(m_tool, this);
				fhsql.addLine(docs[i]);
			}
		}
		if (fhsql != null) {
			MigrationUtilities.center(m_tool, fhsql);
			// Modal; its OK calls setFHSQLDocs, closing it leaves none ticked.
			fhsql.setVisible(true);
			fhsql.dispose();
		}

		wstatus = new MigrationStatus(m_tool, "MIGTOOL_STATUS_CONVERTING", docs.length, "MIGTOOL_CONVERT_INFO", false, this);
		MigrationUtilities.center(m_tool, wstatus);
		running = true;
		start();
		wstatus.setVisible(true);
		running = false;
		try {
			// the document under way finishes before the pages read the results
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void run() {
		String prefix = LocMessages.label("MIGTOOL_CONVERT_STATUS_PREFFIX");

		for (int i = 0; i < docs.length && running; i++) {
			Document doc = docs[i];
			if (wstatus != null)
				wstatus.addLine(doc.m_sName, prefix);

			int st;
			try {
				// Document has no equals: these look a document up by identity.
				boolean ticked = m_fhsqlDocs.contains(doc);
				if (m_fhsqlUsers.contains(doc) && !ticked)
					st = 2;
				else
					st = m_app.convert(doc, ticked);
			} catch (Exception e) {
				m_logger.error("Conversion of " + doc.m_sName + " failed", e);
				st = -1;
			}
			status[i] = st;
			m_logger.info("Converted " + doc.m_sName + ": " + st);

			if (m_app.isCompareDocs() && (st == 0 || st == 1)) {
				List differences = null;
				int cs;
				try {
					differences = m_app.compare(doc);
					cs = (differences == null) ? 6 : (differences.isEmpty() ? 4 : 3);
				} catch (Exception e) {
					m_logger.error("Comparison of " + doc.m_sName + " failed", e);
					cs = 7;
				}
				comparisonHelper.setResult(doc.m_iDocId, cs, differences);
			}

			if (wstatus != null)
				wstatus.setStatus(statusText(st), st == 0 ? 1 : st == 1 ? 3 : 2);
		}

		if (running && wstatus != null)
			wstatus.finished();
	}
}
