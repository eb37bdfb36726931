/*
 * Runs a Swing wizard that logs in to a source and a destination server, then steps the user
 * through a fixed list of MigrationPage screens. main sets up the locale and messages, shows a
 * timed splash, and builds the frame. The constructor starts the collocated container and blocks
 * in login until both logins succeed, then builds the button bar and the page list. Button clicks
 * reach actionPerformed, which moves between pages through goNext and setCurrentPage; these call
 * each page's exitAction, clearAction, startAction or restoreStatus. Pages share state through the
 * keyed data table and through the MigrationApp created at login.
 */
package com.bo.migration;

import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.businessobjects.cdz_inproc.client.CollocatedContainer;
import com.businessobjects.cdz_inproc.client.ContainerException;
import com.businessobjects.cdz_inproc.client.ContainerInfo;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class MigrationTool extends JFrame implements ActionListener {
	/**
	 * Logger for container start and stop and for look-and-feel errors; page moves go to the
	 * separate log4j logger declared below.
	 */
	private static ILogger LOG = LoggerManager.getLogger(MigrationApp.class);

	private static final String PREV_ACTION = "PREV";
	
	private static final String NEXT_ACTION = "NEXT";
	
	private static final String CANCEL_ACTION = "CANCEL";
	
	private static final String FINISH_ACTION = "FINISH";
	
	private static final String PUBLISH_ACTION = "PUBLISH";
	
	private static final String CONTINUE_ACTION = "CONTINUE";
	
	private static final String HELP_ACTION = "HELP";
	
	private static final String ABOUT_ACTION = "ABOUT";

	
	/**
	 * Ordered wizard pages; a page's position here is the index used by setCurrentPage and
	 * getPageIndex, and setCurrentPage keeps m_curidx and m_curpage pointing at the same page.
	 */
	private Vector m_pages;
	private boolean m_bFC;
	private MigrationPage m_curpage;
	private int m_curidx;
	private JPanel m_wizbar;
	private JButton m_butPrev;
	private JButton m_butNext;
	private JButton m_butFinish;
	private JButton m_butCancel;
	private JButton m_butPublish;
	private JButton m_butContinue;
	private JButton m_butHelp;
	private JButton m_about;
	
	/**
	 * Created anew on each login attempt; the pages built in the constructor receive the instance
	 * from the successful attempt.
	 */
	private MigrationApp m_migapp;
	
	static JFrame about_frame;
	String userNameSrc = "";
	String userNameDest = "";
	String domainNameSrc = "";
	String domainNameDest = "";
	
	Process pr = null;
	
	/**
	 * Replaced by the locale chosen in the login window and returned by getLocale.
	 */
	private Locale m_locale = Locale.getDefault();
	private static Logger m_logger = Logger.getLogger(MigrationTool.class); 
	
	/**
	 * Adds an action button
	 */
	private JButton addButton(String title, String cmd) {
		// Every button made here has a 90 by 25 preferred size and this frame as its listener, so
		// actionPerformed dispatches on the command string; callers add it to a panel themselves.
		JButton b = new JButton(LocMessages.label(title));
		b.setActionCommand(cmd);
		b.setPreferredSize(new Dimension(90, 25));
		b.addActionListener(this);
		b.setOpaque(MigrationUtilities.opaqueValue);

		return (b);
	}

	/**
	 * Adds the wizard control bar to the dialog
	 */
	private void addWizardBar() {
		JPanel wizardBar = new JPanel(new BorderLayout(8,8));
		m_wizbar = wizardBar;
		wizardBar.setBorder(new EmptyBorder(2,8,8,8));
		getContentPane().add(wizardBar, BorderLayout.SOUTH);
		wizardBar.add(new JSeparator(), BorderLayout.NORTH);
		wizardBar.setOpaque(MigrationUtilities.opaqueValue);

		JPanel eastPanel = new JPanel(new FlowLayout());
		wizardBar.add(eastPanel, BorderLayout.EAST);
		JPanel buttonPanel = new JPanel(new FlowLayout()); 
		buttonPanel.setOpaque(MigrationUtilities.opaqueValue);

		m_butPrev = addButton("PREVIOUS_BUTTON", PREV_ACTION);
		
		m_butNext = addButton("NEXT_BUTTON", NEXT_ACTION);
		m_butNext.setName("next");
		
		m_butFinish = addButton("FINISH_BUTTON", FINISH_ACTION);
		m_butFinish.setVisible(false);
		
		// Shows the Next label but sends PUBLISH_ACTION, which actionPerformed routes to goNext
		// just like Next.
		m_butPublish = addButton("NEXT_BUTTON", PUBLISH_ACTION);
		m_butPublish.setVisible(false);
		m_butPublish.setName("publish");
		
		// Built by hand instead of through addButton so that it can be 108 pixels wide.
		m_butContinue = new JButton(LocMessages.label("CONTINUE_BUTTON"));
		m_butContinue.setActionCommand(CONTINUE_ACTION);
		m_butContinue.setPreferredSize(new Dimension(108, 25));
		m_butContinue.addActionListener(this);
		m_butContinue.setOpaque(MigrationUtilities.opaqueValue);
		m_butContinue.setVisible(false);
		
		buttonPanel.add(m_butPrev);
		buttonPanel.add(m_butNext);
		buttonPanel.add(m_butContinue);
		buttonPanel.add(m_butFinish);
		buttonPanel.add(m_butPublish);
		
		m_butCancel = addButton("CANCEL_BUTTON", CANCEL_ACTION);
		
		buttonPanel.add(m_butCancel);
		m_butHelp = addButton("HELP_BUTTON", HELP_ACTION);
		
		m_about = addButton("MIGTOOL_ABOUT_TITLE", ABOUT_ACTION);
		
		buttonPanel.add(m_butHelp);
		buttonPanel.add(m_about);
		eastPanel.add(buttonPanel);
	}


	/**
	 * Constructor.
	 */
	public MigrationTool() {
		super(LocMessages.label("MIGTOOL_WINDOW_TITLE"));

		getContentPane().setLayout(new BorderLayout(8, 8));

		setSize(960, 720);
		setResizable(true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setIconImage(MigrationUtilities.getIcon("conversiontool.png").getImage());
		// The order matters: login creates m_migapp and fills the user and domain names, so it
		// must run before the title and the pages are built, and the wizard bar must exist before
		// setCurrentPage sets button visibility.
		startContainer();
		login();

		String windowTitle = null;
		if(MigrationApp.isWorkGroupMode) {
			windowTitle = LocMessages.label("MIGTOOL_WINDOW_TITLE") +  " - [Standalone Mode]";
		}
		else {
			windowTitle = LocMessages.label("MIGTOOL_WINDOW_TITLE") +  " - [" +
				userNameSrc + "-@ " + domainNameSrc + "]" + " - [" + userNameDest + "-@ " + domainNameDest + "]";
		}
		setTitle(windowTitle);
		
		
		addWizardBar();

		m_curpage = null;
		m_pages = new Vector();
		m_bFC = false;

		// Workgroup mode skips the audit page, giving three pages instead of four, which moves the
		// last page in setCurrentPage from index 3 to index 2.
		if (m_migapp.isWorkGroupMode())
		{
			m_pages.addElement(new StandAloneMigrationSelectReportsPage(this, this.m_migapp, 0));
			m_pages.addElement(new StandAloneMigrationPublishPage(this, this.m_migapp));
			m_pages.addElement(new MigrationFinishPage(this, this.m_migapp));
		}
		else
		{
			m_pages.addElement(new MigrationSelectReportsPage(this, this.m_migapp, 0));
			m_pages.addElement(new MigrationAuditPage(this, this.m_migapp));
			m_pages.addElement(new MigrationPublishPage(this, this.m_migapp));
			m_pages.addElement(new MigrationFinishPage(this, this.m_migapp));
		}
		// Index 0 with mod true, so the first page runs startAction.
		setCurrentPage(0, true);

		MigrationUtilities.center(null, this);
		m_migapp.setFilter("wqy");


		addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent w)
				{
					// The container is stopped by ConfirmExit only when the user confirms.
					exit();
				}
			});
	}
	
	/**
	 * Looks up the audit connection ID, fetches that connection through the repository proxy with
	 * the source logon token, and registers its network layer, database name, connect string and
	 * parameters with m_migapp. Any exception on the way, a null ID included, shows the
	 * audit-connection dialog, and its status, read after setVisible returns, decides whether
	 * goNext may leave the select page.
	 */
	public boolean checkAuditConnection() {//Checking Audit Connection
		DataConnection auditCnx = null;
		Integer cnx = null;
		try {			
			// A missing audit connection takes the same path as a failed lookup.
			cnx = m_migapp.getAuditConnection();
				
			if (cnx == null) {
				throw new Exception("No audit connection");
			}			

			auditCnx = (DataConnection) m_migapp.getRepositoryProxy().getConnectionFacade().getConnection(
				m_migapp.getLogonTokenSource(), new ObjectIdentifier(cnx.intValue()), false);
				
			m_migapp.addConnection(auditCnx.networkLayer, auditCnx.rdbmsName, auditCnx.connect, auditCnx.param);

			return true;
		} catch (Exception e) {
			ConfirmAuditConnectionExit exit = new ConfirmAuditConnectionExit(this, m_migapp);
			
			MigrationUtilities.center(null, exit);
			exit.setVisible(true);
			if(exit.getStatus())
				return true;
			else
				return false;
		}
	}
	


	/**
	 * Sets the current page
	 *
	 * @param page the page index
	 */
	public MigrationPage setCurrentPage(int page, boolean mod) {
		// Negative indexes, including the -1 that getPageIndex returns for an unknown ID, are
		// clamped to 0; an index past the end makes Vector.elementAt throw. The page is then told
		// its one-based position and the page count.
		if (page <= 0)
			page = 0;

		MigrationPage p = (MigrationPage)(m_pages.elementAt(page));
		p.setPage(page + 1, m_pages.size());

		// The CENTER area holds one page at a time, so the old one is removed before the new one
		// is added.
		if (m_curpage != null)
			getContentPane().remove(m_curpage);

		getContentPane().add(m_curpage = p, BorderLayout.CENTER);

		//checks for the select report page
		m_butPrev.setVisible(page > 0 && (page+1) < m_pages.size());
		
		//setting visibility of next button
		m_butNext.setVisible(page < 2 || (page+1) < m_pages.size());
		
		//setting visibility of cancel button
		m_butCancel.setVisible(page < 2 || (page+1) < m_pages.size());

		//check for the audit page in non-workgroupMode
		if (page == 1) {
			m_butNext.setVisible(true);
			m_butPublish.setVisible(false);
		} else {
		    m_butPublish.setVisible(false);
		}
		
		//checks to see if it's the finish page
		if (page > 1 && (page+1) == m_pages.size()) {
			m_butNext.setVisible(false);
			m_butContinue.setVisible(true);
			m_butFinish.setVisible(true);
			m_butFinish.setText(LocMessages.label("MIGTOOL_BUTTON_QUITE"));
		}
		else{
			m_butContinue.setVisible(false);
			m_butFinish.setVisible(false);
			m_butNext.setVisible(true);
		}
			
		m_curidx = page;

		MigrationUtilities.refresh(this, p);

		// mod true starts the page's work afresh; false, as Previous passes, restores the state
		// the page last held.
		if (mod)
			{
				p.startAction();
			}
		else
			p.restoreStatus();

		this.repaint();

		m_logger.info("Moving to page #" + (page+1));
		
		return p;
	}

	/**
	 * Gets the page index corresponding to a page ID
	 *
	 * @param id the page ID
	 * @return the page index, or -1 if no page exists with the given ID
	 */
	private int getPageIndex(String id) {
		// Matching is case-sensitive, unlike the equalsIgnoreCase ID checks in goNext.
		for (int i = 0; i < m_pages.size(); i ++)
			if (((MigrationPage)m_pages.elementAt(i)).getID().equals(id))
				return i;

		return -1;
	}

	/**
	 * Goes to the next page as specified by the current page
	 */
	public void goNext() {
		// isModified is read before exitAction because exitAction may clear the flag, and the
		// value read here also decides whether the next page starts afresh or restores.
		MigrationPage p = (MigrationPage)m_pages.elementAt(m_curidx);
		String next;
		boolean isModified = p.isModified();
			
		// Leaving the select page outside workgroup mode needs a usable audit connection, or the
		// user's consent to go on without one; otherwise the wizard stays put.
		if (p.getID().equalsIgnoreCase("SELECT_PAGE") && !m_migapp.isWorkGroupMode) {
			if (!checkAuditConnection()) {
				return;
			}
		}
			
		if (isModified)
		{
			p.exitAction();
			// If exitAction on the audit page clears the modified flag, the wizard stays on that
			// page and re-marks it modified, so the next press runs exitAction again.
			if(p.getID().equalsIgnoreCase("AUDIT_PAGE") && !p.isModified()) {
				p.setModified(true);
				return;
			}
			// Every later page runs clearAction, so no page after this one keeps results built
			// from the earlier input.
			for (int i = m_curidx + 1; i < m_pages.size(); i++)
				((MigrationPage)(m_pages.elementAt(i))).clearAction();
			p.setModified(false);
		}
		// A null next ID means the following index; an ID not in the list gives -1, which
		// setCurrentPage turns into page 0.
		next =  p.getNextID();
		
		MigrationPage pp = setCurrentPage(next == null ? m_curidx+1 : getPageIndex(next), isModified);

		// Recording the page just left lets Previous return to it even when the forward jump
		// skipped pages.
		pp.setPreviousID(p.getID());
	}
	

	/**
	 * Called when a button is pressed
	 *
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		MigrationPage p = (MigrationPage)m_pages.elementAt(m_curidx);

		if (cmd.equals(PREV_ACTION)) {
			// Previous passes mod false, so the target page restores its status; with no stored
			// previous ID it goes back one index, and from index 0 the resulting -1 is clamped to
			// 0.
			String prev = p.getPreviousID();
			setCurrentPage(prev == null ? m_curidx-1 : getPageIndex(prev), false);
		}
		else if (cmd.equals(NEXT_ACTION))
			goNext();
		else if (cmd.equals(CANCEL_ACTION))
			exit();
		else if (cmd.equals(HELP_ACTION)) {
			// The locale is ct_locale with one trailing underscore dropped, so "fr_" becomes "fr";
			// without that property it is the application locale's language.
			Properties pro = MigrationUtilities.loadProperties();
			String locale = (String)pro.get("ct_locale");
			
			if (locale != null) {
				if (pro.getProperty("ct_locale").endsWith("_"))
					locale = pro.getProperty("ct_locale").substring(0, pro.getProperty("ct_locale").length() - 1);
				else
					locale = pro.getProperty("ct_locale");
			} else
				locale = MigrationApp.getLocale().getLanguage();

			try{
				// The help path is the default help folder, a separator if it lacks one, the
				// locale, a backslash and the help file name. It is opened through rundll32 only
				// when isWindowsProcessRunning returns true, and any failure is only printed.
				String help_Folder = BORegistry.getDefaultHelpFolder();
				
				if(!help_Folder.endsWith("/") && !help_Folder.endsWith("\\"))
					help_Folder  = help_Folder + File.separator;				
				help_Folder = help_Folder + locale + "\\";
				help_Folder = help_Folder + "report_conversion_tool_help.chm";
				if ( MigrationUtilities.isWindowsProcessRunning() )
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+ help_Folder) ;
			}
			catch(Exception e1){
				e1.printStackTrace();
			}
		} else if (cmd.equals(FINISH_ACTION)) {
			// Finish runs the page's exitAction before the exit confirmation, whether or not the
			// user then confirms.
			p.exitAction();
			exit();
		} else if (cmd.equals(PUBLISH_ACTION)) {
			goNext();
		} else if (cmd.equals(CONTINUE_ACTION)) {
			// Forcing the modified flag makes goNext run exitAction, clear the later pages and
			// start the next page afresh.
			p.setModified(true);
			goNext();
		}		
			else if (cmd.equals(ABOUT_ACTION)) {
			// The about box is centred over this frame: a 960 by 720 frame at (0,0) and a 400 by
			// 300 box give an offset of (280,210).
			Rectangle r = this.getBounds();
			about_frame = new JFrame();
			AboutBox about = new AboutBox(about_frame);
			Dimension d = about.getSize();
			int x= ((r.width - d.width) / 2);
			int y = ((r.height - d.height) / 2);
			about.setBounds(r.x+x, r.y + y, d.width, d.height);
			about.setVisible(true);
		}
	}
	

	/**
	 * Marks the current page as being modified
	 */
	public void pageModified() {
		((MigrationPage)m_pages.elementAt(m_curidx)).setModified(true);
	}

	
	/**
	 * Shows the exit confirmation. On the save-reports page it first marks the .temp file of each
	 * file set in DeletefileSets for deletion at JVM exit, and that mark stays even if the user
	 * cancels.
	 */
	public void exit() {
		ConfirmExit exit = new ConfirmExit(this, m_migapp);
		
		MigrationUtilities.center(this, exit);
		if(m_curpage.getID().equals("SAVE_REPORTS")){
			Iterator itr= StandAloneMigrationPublishPage.DeletefileSets.iterator();
			while(itr.hasNext()){
				StandAloneMigrationFileSet fileSet= (StandAloneMigrationFileSet)itr.next();
				File repFile= fileSet.getRepFile();
				// The last four characters of the report path are replaced, so "a.rpt" gives
				// "a.temp".
				File del = new File (repFile.getPath().substring(0,repFile.getPath().length() - 4) + ".temp") ;
				del.deleteOnExit();
			}
		}
		exit.setVisible(true);
		
	}

	/**
	 * Transient field to remember if the page is in waiting mode
	 */
	private transient boolean m_wait = false;

	public void enterWait() {
		m_wait = true;
		// m_wait only records the state; the visible effect is the wait cursor on the root pane.
		getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void exitWait() {
		m_wait = false;
		getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Loops until the source and destination logins both succeed. A language change rebuilds the
	 * window and asks again, and a null source or destination user ends the JVM with status 0.
	 */
	public void login() {
		LoginWindow logwin = new LoginWindow(this);
		MigrationUtilities.center(null, logwin);

		boolean sourceSuccess = false;
		boolean destinationSuccess = false;

		while (true) {
			logwin.login();
			if(logwin.isLangChanged()) {
				logwin = new LoginWindow(this);
				MigrationUtilities.center(null, logwin);
				continue;
			}
			String u = logwin.getSrcUser();
			m_locale = logwin.getlocale();					
			String u1 = logwin.getDestUser();
			
			if (u == null || u1 == null)
				System.exit(0);

			boolean loginSuccess = false;

			domainNameSrc = logwin.getSrcDomain();
			userNameSrc = logwin.getSrcUser();
			domainNameDest = logwin.getDestDomain();
			userNameDest = logwin.getDestUser();

			// Each attempt builds a fresh MigrationApp, replacing the one from the previous
			// attempt.
			m_migapp = new MigrationApp();
							
			sourceSuccess =m_migapp.sourceCMSLogin(
							logwin.getSrcDomain(),
							u,
							logwin.getSrcPassword(),
							logwin.getSrcAuthentication());
			// The destination login is tried only after the source succeeds; the side that failed
			// has its stored details cleared before the window asks again.
			if(sourceSuccess) {
				destinationSuccess = m_migapp.destinationCMSLogin(
								logwin.getDestDomain(),
								u1,
								logwin.getDestPassword(),
								logwin.getDestAuthentication());
			}

			if(!sourceSuccess) {
				logwin.deleteSourceInfo();						
			}

			if(sourceSuccess && !destinationSuccess) {
				logwin.deleteDestinationInfo();
			}					
								
			if(sourceSuccess && destinationSuccess) {
				// On success the tree is built for the source user and the chosen locale, and
				// control returns to the constructor, which then builds the pages.
				m_migapp.buildTree(u, m_locale);
				return;
			}
		}
	} //end of login

	/**
	 * Data shared between the pages, stored by key
	 */

	private transient Hashtable m_data = new Hashtable();

	private void clearData()
	{
		m_data.clear();
	}

	public void clearData(String key)
	{
		m_data.remove(key);
	}

	public void setData(String key, Object data)
	{
		m_data.put(key, data);
	}

	public Object getData(String key)
	{
		return m_data.get(key);
	}

	public void setNextEnabled(boolean enabled)
	{
		// Only enables or disables the button; its visibility stays under setCurrentPage.
		m_butNext.setEnabled(enabled);
	}

	/*
	 * Overriding locale. Returns the locale
	 */
	public Locale getLocale() {
		// Overrides the component locale with the one chosen at login; until then it is
		// Locale.getDefault.
		return m_locale;
	}

	/**
	 * Reads the VERSION property of rct.txt in the default config folder. A null folder, a missing
	 * file or key, an empty value or any exception falls back to the built-in base version, and
	 * finally closes the stream in every case.
	 */
	public static String getVersionInfo() {
		String version = "";
		String base_version = "12.3.0.0";
		Properties versionProp = new Properties();
		FileInputStream fis   = null;
		try {

			String filePath = BORegistry.getDefaultConfigFolder();
			if(filePath != null) {
				// A separator is added only when the folder lacks a trailing one, so the folder
				// yields the same file path with or without it.
				if(!filePath.endsWith("/") && !filePath.endsWith("\\")) {
					filePath += File.separator;
				}
				String versionFile = filePath + "rct.txt";
				fis  = new FileInputStream(versionFile);
				versionProp.load(fis);
				version = versionProp.getProperty("VERSION");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(version != null && !version.equals("")) {
				return version;
			} else {
				return base_version;
			}
		} finally {
			try {
				if(fis != null)
					fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(version != null && !version.equals("")) {
			return version;
		} else {
			return base_version;
		}
	}
	CollocatedContainer _container;

	/**
	 * Initialises and starts the collocated container once per frame, skipping both steps when
	 * _container is already set. Errors are only logged, so construction and login go on without a
	 * running container.
	 */
	public void startContainer() {
		try {
			if (_container == null) {
				LOG.info("Initializing the collocated container");
				_container = CollocatedContainer.instance();
				ContainerInfo info = new ContainerInfo();
				_container.init(info);

				LOG.info("Starting the container");
				_container.start(false);
			}
		} catch (ContainerException e) {
			LOG.error("Error when creating container", e);
		} catch (Exception ex) {
			LOG.error("Error when creating container", ex);
		}
	}

	/**
	 * Destroys the shared container through the static call, independent of _container, which
	 * stays set.
	 */
	public synchronized void stopContainer() {
		try {
			LOG.info("Destroying the container");
			CollocatedContainer.destroy();
			LOG.info("Container destroyed");
		} catch (ContainerException e) {
			LOG.error("Error when destroying container", e);
		}
	}

	/**
	 * Main method
	 */
	public static void main(String[] args) throws Exception {
		// Same locale rule as the help action: ct_locale minus one trailing underscore, else the
		// application language.
		Properties p = MigrationUtilities.loadProperties();
		String locale = (String)p.get("ct_locale");
		if (locale != null) {
			if (p.getProperty("ct_locale").endsWith("_"))
				locale = p.getProperty("ct_locale").substring(0, p.getProperty("ct_locale").length() - 1);
			else
				locale = p.getProperty("ct_locale");
		} else
			locale = MigrationApp.getLocale().getLanguage();


		String lang = (locale != null ? locale : MigrationApp.getLocale().getLanguage());

		// A command-line argument wins; otherwise a Chinese locale keeps its full code such as
		// "zh_TW", and any other is cut to two letters, so "en_US" becomes "en".
		LocMessages.init(args.length > 0 ? args[0] : (lang.startsWith("zh")) ? lang : lang.substring(0, 2));

		// Look-and-feel failures are only logged, and the default look stays in place.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			LOG.error("Class not found error", e);
		} catch (InstantiationException e) {
			LOG.error("Error in Instatiation", e);
		} catch (IllegalAccessException e) {
			LOG.error("Illegal Access Exception", e);
		} catch (UnsupportedLookAndFeelException e) {
			LOG.error("An Exception has occured in Look and Feel", e);
		}

//start of splash screen logic
		JWindow jwin = new JWindow();
		int width = 420;
		int height = 287;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The splash is centred: on a 1920 by 1080 screen, (1920-420)/2 = 750 and (1080-287)/2 =
		// 396.
		int x = (screen.width - width) / 2;
		int y = (screen.height - height)/2;

		// Without the splash image there is no splash, no version read and no delay.
		if(MigrationUtilities.filexists("Splashscreen_report_conversion_tool.gif")) {
			ImageIcon splashImage = MigrationUtilities.getIcon("Splashscreen_report_conversion_tool.gif");
			Dimension splashSize = new Dimension(splashImage.getIconWidth() + 2, splashImage.getIconHeight() + 2);
			Dimension south = new Dimension(splashSize.width,75);
			Dimension box1 = new Dimension(splashSize.width,12);
			Dimension box2 = new Dimension(splashSize.width,12);
			Dimension foot = new Dimension(splashSize.width,60);

			JPanel panel_version = new JPanel();
			JPanel panel_build = new JPanel();
			JPanel panel_foot = new JPanel(new BorderLayout(splashSize.width,50));
			panel_build.setOpaque(false);
			panel_version.setOpaque(false);
			panel_foot.setOpaque(false);
			panel_build.setLayout(new BoxLayout(panel_build, BoxLayout.X_AXIS));
			panel_version.setLayout(new BoxLayout(panel_version, BoxLayout.X_AXIS));
			panel_foot.setPreferredSize(foot);
			panel_build.setPreferredSize(box2);
			panel_version.setPreferredSize(box1);

			String build_number ="";
			String version_number = "";

			String property = getVersionInfo();
			if(property != null) {
				build_number = property.substring(property.lastIndexOf(".")+1);
				version_number = property.substring(0, property.lastIndexOf("."));
			}

			// Displaying Version and Build Details
			JLabel ver = new JLabel(LocMessages.label("MIGTOOL_VERSION") + version_number);
			JLabel build = new JLabel(LocMessages.label("MIGTOOL_BUILD") + build_number);
			Font verInfoTxtFont = new Font("Arial Regular", Font.PLAIN,11);
			Font copyrightInfoTxtFont = new Font("Arial Regular", Font.PLAIN,9);
			ver.setFont(verInfoTxtFont);
			build.setFont(verInfoTxtFont);
			Dimension rigid = new Dimension(25,ver.getHeight());
			panel_version.add(Box.createRigidArea(rigid));
			panel_version.add(ver);

			panel_build.add(Box.createRigidArea(rigid));
			panel_build.add(build);

			JPanel vb = new JPanel(new BorderLayout(splashSize.width, 25));
			vb.setPreferredSize(new Dimension(splashSize.width, 25));
			vb.setOpaque(false);
			vb.add(panel_version, BorderLayout.NORTH);
			vb.add(panel_build, BorderLayout.SOUTH);

			//Panel that holds two displays
			JPanel bottom = new JPanel(new BorderLayout(splashSize.width, splashSize.height/4));
			bottom.setOpaque(false);
			bottom.setPreferredSize(south);
			//Panel to display Attribution
			JLabel footer = new JLabel(LocMessages.label("MIGTOOL_ABOUT_COPYRIGHT") + LocMessages.label("MIGTOOL_ABOUT_ALLRIGHTSRESERVED"));
			footer.setFont(copyrightInfoTxtFont);
			footer.setHorizontalAlignment(SwingConstants.CENTER);

			panel_foot.add(BorderLayout.CENTER, footer);
			bottom.add(vb, BorderLayout.NORTH);
			bottom.add(panel_foot, BorderLayout.SOUTH);

			JPanel PNL_SplashMain = new JPanel();
			PNL_SplashMain.setLayout(new BorderLayout());
			PNL_SplashMain.add(BorderLayout.SOUTH, bottom);
			PNL_SplashMain = wrapInBackgroundImage(PNL_SplashMain, splashImage.getImage());

			jwin.getContentPane().add(PNL_SplashMain);
			jwin.setBounds(x, y, width, height);
			jwin.setVisible(true);

			try{
				// The splash stays up for two seconds on the calling thread before the frame is
				// built.
				Thread.sleep(2000);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			jwin.setVisible(false);
			jwin.dispose();
		}
//ends the splash screen logic
		MigrationApp.config();
		MigrationTool frame = new MigrationTool();
		frame.setVisible(true);
	}

	/**
	 * One constraints object serves every wrap: cell (0,0) with full weight and fill in both
	 * directions, so each component added with it takes the whole panel.
	 */
	private static final GridBagConstraints gbc = new GridBagConstraints();

	static {
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 1f;
	gbc.weighty = 1f;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	}

	public static JPanel wrapInBackgroundImage(JPanel component, Image backgroundImage) {
		// Defaults the image to top and leading alignment.
		return wrapInBackgroundImage(component, backgroundImage, SwingConstants.TOP, SwingConstants.LEADING);
	}

	/**
	 * The content panel and the background label go into the same grid cell, so they overlap.
	 * Swing paints the first-added child, the content, on top, and setting it non-opaque lets the
	 * image show through. The label's icon is loaded by file name, and the passed image only sets
	 * the label's preferred and minimum size.
	 */
	public static JPanel wrapInBackgroundImage(JPanel component, Image backgroundImage, int verticalAlignment, int horizontalAlignment) {
		component.setOpaque(false);
		JPanel backgroundPanel = new JPanel(new GridBagLayout());
		backgroundPanel.add(component, gbc);
		JLabel background = new JLabel(MigrationUtilities.getIcon("Splashscreen_report_conversion_tool.gif"));

		background.setPreferredSize(new Dimension(backgroundImage.getWidth(null), backgroundImage.getHeight(null)));
		background.setMinimumSize(new Dimension(backgroundImage.getWidth(null), backgroundImage.getHeight(null)));
		background.setVerticalAlignment(verticalAlignment);
		background.setHorizontalAlignment(horizontalAlignment);
		backgroundPanel.add(background, gbc);
		return backgroundPanel;
	}

}
