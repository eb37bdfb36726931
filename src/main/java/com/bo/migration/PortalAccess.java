/*
 * A modal dialog that collects the protocol, host, port and web-app path for either the source or
 * the destination system, saves them through MigrationUtilities properties and builds URLs from
 * them. The first dialog created in the JVM blanks every saved connection key, so defaults appear.
 * Each dialog then fills its fields from the saved properties for whichever radio button is
 * selected, and refills them on mouse clicks. OK or Logon writes the fields back for that side
 * only and keeps the whole property set in p_src or p_dest. The static getURLbase depends on that:
 * it reads the kept set chosen by MigrationPublishPage.bIsSrc, so that side must have been
 * confirmed in this run first.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class PortalAccess extends JDialog implements ActionListener, MouseListener {
	
	private static final long serialVersionUID = -8590767946649006595L;
	/**
	 * Action commands that actionPerformed compares against the command set on each button.
	 */
	private static final String OK = "OK";
    private static final String CANCEL = "CANCEL";
    private static final String BROWSE = "BROWSE";
    private static final String LOGON = "LOGON";
    /**
     * Keys in the saved properties. Protocol is one key shared by both sides, while host, port and
     * web app each have a source and a destination key.
     */
    private static final String PROTOCOL = "ct_protocol"; 
    private static final String HOST_SRC = "ct_host_src";
    private static final String HOST_DEST = "ct_host_dest";
    private static final String PORT_SRC = "ct_port_src";
    private static final String PORT_DEST = "ct_port_dest";
    private static final String WEBAPP_SRC = "ct_webapp_src";
    private static final String WEBAPP_DEST = "ct_webapp_dest";
    
    
    private JComboBox m_protocol;
    private JTextField m_host;
    private JTextField m_port;
    private JTextField m_webapp;
    /**
     * Static so that the static getHostName can read the selection; each new dialog replaces them,
     * so the newest dialog's buttons decide.
     */
    private static JRadioButton jrb_src;
    private static JRadioButton jrb_dest;
    /**
     * Set by OK or Logon to the property set just saved for that side, and read by getURLbase;
     * null until that happens.
     */
    static Properties p_src = null;
    static Properties p_dest = null;
    /**
     * When non-null, getURL returns it instead of building a URL from the fields; the constructor
     * and Cancel reset it to null.
     */
    private String m_url;
    private static Logger m_logger = Logger.getLogger (PortalAccess.class);
    private MigrationTool migTool = null;
    private MigrationApp migApp = null;
    /**
     * Only Cancel sets this to true; each construction resets it, so callers check it after the
     * modal dialog returns.
     */
    public boolean actionCancelled = false;
    
    /**
     * Makes the blanking of connection properties happen once per JVM, not on every dialog.
     */
    private static boolean isFirst = true;

     /**
      * logonButton chooses a Logon button (save and open a browser) or an OK button (save only). A
      * null m_system becomes "INFOVIEWPROP", which matches neither special value, so both sides
      * stay selectable.
      */
     public PortalAccess (MigrationTool theMigTool, MigrationApp theMigApp, boolean logonButton, String m_system) {
        super(theMigTool, LocMessages.label("MIGTOOL_PORTAL_TITLE"),true);
        // Wiping the saved values here means the first dialog shows the computed defaults. Later
        // dialogs show whatever the user last confirmed.
        if (isFirst) {
        Properties p = MigrationUtilities.loadProperties();
        
        //Initializing all connection properties to empty strings
        
        p.put(PROTOCOL,"");
        p.put(HOST_SRC,"");
        p.put(PORT_SRC,"");
        p.put(WEBAPP_SRC,"");
        p.put(HOST_DEST,"");
        p.put(PORT_DEST,"");
        p.put(WEBAPP_DEST,"");
        
        MigrationUtilities.saveProperties(p);
        isFirst = false;
        }
        migTool = theMigTool;
        migApp = theMigApp;
        actionCancelled = false;
        Container c = getContentPane();
        ((JComponent)c).setBorder(new EmptyBorder(10,10,10,10));
        //m_system is the variable which if set to "OPENSAVED" or "OPENCONVERTED" decides if we give the option of choosing the source or destination system in portal acces dialog.
        if (m_system == null)
        	m_system = "INFOVIEWPROP";
        JPanel p_selection = new JPanel(new BorderLayout(8,10));
        p_selection.setOpaque(false);
        jrb_src = new JRadioButton(LocMessages.label("MIGTOOL_SOURCE"));
        jrb_dest = new JRadioButton(LocMessages.label("MIGTOOL_DESTINATION"));
        // "OPENCONVERTED" locks the dialog to the destination and "OPENSAVED" locks it to the
        // source; any other value preselects the source and enables both.
        if (m_system.equals("OPENCONVERTED")) {
        	jrb_dest.setSelected(true);
        	jrb_src.setEnabled(false);
        	jrb_dest.setEnabled(true);
        } else if (m_system.equals("OPENSAVED")) {
        	jrb_src.setSelected(true);
        	jrb_src.setEnabled(true);
        	jrb_dest.setEnabled(false);
        } else {
        	jrb_src.setSelected(true);
        	jrb_src.setEnabled(true);
        	jrb_dest.setEnabled(true);
        }
        // A mouse listener rather than an action listener is used: clicking a radio button runs
        // mouseClicked, which refills the fields for the newly selected side.
        jrb_src.addMouseListener(this);
        jrb_dest.addMouseListener(this);
        ButtonGroup group = new ButtonGroup();
        group.add(jrb_src);
        group.add(jrb_dest);
        p_selection.add(jrb_src, BorderLayout.WEST);
        p_selection.add(jrb_dest);
        c.add(p_selection, BorderLayout.NORTH);
        JPanel p = new JPanel(new BorderLayout(8,10));
        p.setOpaque(false);
        c.add(p);
        
        // Two parallel four-row grids, labels on the west and editors in the center; rows line up
        // only because both grids add their components in the same order.
        JPanel pp = new JPanel(new GridLayout(4,1,8,8));
        pp.setBorder(new EmptyBorder(10,10,10,0));
        pp.setOpaque(false);
        p.add(pp, BorderLayout.WEST);
        pp.add(new JLabel(LocMessages.label("MIGTOOL_PORTAL_PROTOCOL")));
        pp.add(new JLabel(LocMessages.label("MIGTOOL_PORTAL_HOST")));
        pp.add(new JLabel(LocMessages.label("MIGTOOL_PORTAL_PORT")));
        pp.add(new JLabel(LocMessages.label("MIGTOOL_PORTAL_WEBAPP")));
       
        pp = new JPanel(new GridLayout(4,1,8,8));
        pp.setBorder(new EmptyBorder(10,10,10,0));
        pp.setOpaque(false);
        p.add(pp, BorderLayout.CENTER);
        // Index 0 is "http" and index 1 is "https"; the restore logic below selects by index and
        // relies on this order.
        pp.add(m_protocol = new JComboBox(new String[]{"http","https"}));
        pp.add(m_host = new JTextField(32));
        pp.add(m_port = new JTextField(5));
        pp.add(m_webapp = new JTextField());
        
        p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        pp = new JPanel(new FlowLayout());
        pp.setOpaque(false);
        JButton b = null;
        if(logonButton)
        {
         b = new JButton(LocMessages.label("MIGTOOL_PORTAL_LOGON"));
         b.addActionListener(this);
         b.setActionCommand(LOGON);
        }
        else
        {
          b = new JButton(LocMessages.label("MIGTOOL_OK"));
          b.addActionListener(this);
          b.setActionCommand(OK);
        }
        pp.add(b);
        b = new JButton(LocMessages.label("MIGTOOL_CANCEL"));
        b.addActionListener(this);
        b.setActionCommand(CANCEL);
        pp.add(b);
        p.add(pp, BorderLayout.EAST);
        c.add(p, BorderLayout.SOUTH);
        
        // A click anywhere on the content pane also runs mouseClicked, which reloads the fields
        // from the saved properties.
        c.addMouseListener(this);
        
        m_url = null;
        
        // Loaded again after the possible first-time blanking, so the fields reflect the current
        // saved state.
        Properties prop = MigrationUtilities.loadProperties();
        
        String s = prop.getProperty(PROTOCOL);
        // Empty, missing or "http" selects index 0; any other stored value selects https, e.g.
        // "ftp" gives https.
        m_protocol.setSelectedIndex((s == null || s.length() ==0 || s.equals("http")) ? 0 : 1);
        if (jrb_src.isSelected()) {
        	s = prop.getProperty(HOST_SRC);
        	m_host.setText((s == null || s.length() ==0) ? getHostName() : s);
        	s = prop.getProperty(PORT_SRC);
        	// Empty values fall back to getHostName() for the host and "8080" for the port.
        	m_port.setText((s == null || s.length() ==0) ? "8080" : s);
        	s = prop.getProperty(WEBAPP_SRC);
            try
            {
            	// The web-app default depends on the source session version: below 1200 it is the
            	// long enterprise115 path, otherwise "/InfoViewApp". Any exception from the
            	// session lookup leaves the field empty.
            	if(migApp.getInternalSessionInfoSource().getVersion() < 1200)
            	{
            	m_webapp.setText((s == null || s.length() ==0) ? "/businessobjects/enterprise115/desktoplaunch/InfoView" : s);
            	}
            	else
            	{
            		m_webapp.setText((s == null || s.length() ==0) ? "/InfoViewApp" : s);
            	}
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
          } else {
        	s = prop.getProperty(HOST_DEST);
        	m_host.setText((s == null || s.length() ==0) ? getHostName() : s);
        	s = prop.getProperty(PORT_DEST);
        	m_port.setText((s == null || s.length() ==0) ? "8080" : s);
        	s = prop.getProperty(WEBAPP_DEST);
        	// The destination default is fixed, with no version check.
        	m_webapp.setText((s == null || s.length() ==0) ? "/BOE/InfoView" : s);
        }
        
        setResizable(false);
        // Packed after the fields are filled so the layout fits their text.
        pack();
    }
    
    /**
     * Dispatches on the action command. Hiding the modal dialog returns control to whoever showed
     * it, and isActionCancelled then tells Cancel apart from OK or Logon.
     */
    public void actionPerformed (ActionEvent e) {
        String cmd = e.getActionCommand();
        
        if (cmd.equals(CANCEL)) {
            m_url = null;
            actionCancelled = true;
            setVisible(false);
        }
        else if (cmd.equals(BROWSE)) {
            
            JFileChooser fc = new JFileChooser();
            fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
            fc.showOpenDialog(this);
            File f = fc.getSelectedFile();
            if (f == null || !f.exists()) return;
        }
        else if (cmd.equals(LOGON)||cmd.equals(OK)) {
       	
        	// Reloaded so the other side's saved keys are kept; only the selected side's three
        	// keys and the shared protocol are overwritten.
        	Properties p = MigrationUtilities.loadProperties();
        	
        	p.put(PROTOCOL, m_protocol.getSelectedItem());
        	if (jrb_src.isSelected()) {
        		p.put(HOST_SRC, m_host.getText());
        		p.put(PORT_SRC, m_port.getText());
        		p.put(WEBAPP_SRC, m_webapp.getText());
        	} else {
        		p.put(HOST_DEST, m_host.getText());
        		p.put(PORT_DEST, m_port.getText());
        		p.put(WEBAPP_DEST, m_webapp.getText());
        	}
        	
        	MigrationUtilities.saveProperties(p);
            
        	// The source URL adds the logon path and the source session's default token; the
        	// destination URL is the plain getURL() result. An exception leaves URL null, so no
        	// browser opens, but the settings are already saved and the dialog still closes.
        	String URL = null;
            try{
            	if (jrb_src.isSelected())
            	{
            		p_src = p ;
            		URL = getURL() + "/logon/logon.do?token=" + migApp.getInternalSessionInfoSource().getDefaultToken();
            		
            	}else
            	{
            		p_dest = p;
            		URL = getURL();
            	}
            }
            catch(Exception e1)
            {
            	e1.printStackTrace();
            }
            // Only Logon opens a browser; OK just saves and closes.
            if (cmd.equals(LOGON) && URL != null)
            	BrowserControl.displayURL(URL);
            
            setVisible(false);
   	}
        
    }
    
    public  String getURL () {
    	return (m_url == null )? m_protocol.getSelectedItem() + "://" + m_host.getText() + ":" + m_port.getText() + m_webapp.getText() : m_url;
    }
    
    public static String getURLbase() {
    	StringBuffer url = new StringBuffer();
    	Properties prop = null;
    	
        if (MigrationPublishPage.bIsSrc)
        	prop = p_src;
        else
        	prop = p_dest;
    	
        String s = prop.getProperty(PROTOCOL);
        url.append((s == null || s.length() ==0) ? "http" : s);
        url.append("://");
        if (MigrationPublishPage.bIsSrc) {
        	s = prop.getProperty(HOST_SRC);
        	// The host fallback follows the static radio button of the last dialog, not bIsSrc.
        	url.append((s == null || s.length() ==0) ? getHostName() : s);
        	url.append(":");
        	s = prop.getProperty(PORT_SRC);
        	url.append((s == null || s.length() ==0) ? "8080" : s);
        } else {
        	s = prop.getProperty(HOST_DEST);
        	url.append((s == null || s.length() ==0) ? getHostName() : s);
    		url.append(":");
        	s = prop.getProperty(PORT_DEST);
        	url.append((s == null || s.length() ==0) ? "8080" : s);
        }
        
        MigrationUtilities.saveProperties(prop);
        return url.toString();
    }
    
    /**
     * Returns LoginWindow's source or destination system value depending on the last dialog's
     * radio selection. Any exception, such as jrb_src not yet created, falls back to "localhost".
     */
    private static String getHostName () {
     	try {
     		if (jrb_src.isSelected())
     			return LoginWindow.src_systemValue;
     		return LoginWindow.dest_systemValue;
    	} catch (Exception e) {
    	}
    	return "localhost";
        
    }
    
    /**
     * True only when both host and port are non-empty in the saved properties for the requested
     * side; protocol and web app are not checked. Right after the first dialog blanks everything,
     * this is false until the user confirms.
     */
    public static boolean isConnectionProvided(boolean isSource) {
    	boolean connProp = true;
    	
    	Properties prop = MigrationUtilities.loadProperties();
    	if (isSource) {
        	if ((prop.getProperty(HOST_SRC) == null || prop.getProperty(HOST_SRC).length() == 0) || (prop.getProperty(PORT_SRC) == null || prop.getProperty(PORT_SRC).length() == 0))
        			connProp = false;
    	} else {
        	if ((prop.getProperty(HOST_DEST) == null || prop.getProperty(HOST_DEST).length() == 0) || (prop.getProperty(PORT_DEST) == null || prop.getProperty(PORT_DEST).length() == 0))
        			connProp = false;
    	}

    	return connProp;
    }

	public boolean isActionCancelled() {
		return actionCancelled;
	}

	
	/**
	 * Repeats the constructor's field filling except for the protocol, which is left unchanged. It
	 * runs after the press and release that change the radio selection, so jrb_src already
	 * reflects the click.
	 */
	public void mouseClicked(MouseEvent mouseEvent) {
		Properties prop = MigrationUtilities.loadProperties();
		if (jrb_src.isSelected()) {
        	String s = prop.getProperty(HOST_SRC);
        	m_host.setText((s == null || s.length() ==0) ? getHostName() : s);
        	s = prop.getProperty(PORT_SRC);
        	m_port.setText((s == null || s.length() ==0) ? "8080" : s);
        	s = prop.getProperty(WEBAPP_SRC);
            try
            {
            	if(migApp.getInternalSessionInfoSource().getVersion() < 1200)
            	{
            	m_webapp.setText((s == null || s.length() ==0) ? "/businessobjects/enterprise115/desktoplaunch/InfoView" : s);
            	}
            	else
            	{
            		m_webapp.setText((s == null || s.length() ==0) ? "/InfoViewApp" : s);
            	}
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
          } else {
        	String s = prop.getProperty(HOST_DEST);
        	m_host.setText((s == null || s.length() ==0) ? getHostName() : s);
        	s = prop.getProperty(PORT_DEST);
        	m_port.setText((s == null || s.length() ==0) ? "8080" : s);
        	s = prop.getProperty(WEBAPP_DEST);
        	m_webapp.setText((s == null || s.length() ==0) ? "/BOE/InfoView" : s);
        }
	}
	/**
	 * Only clicks matter to this dialog, so the remaining MouseListener callbacks do nothing.
	 */
	public void mousePressed(MouseEvent e) {
		
	}
	public void mouseReleased(MouseEvent arg0) {
		
	}
	public void mouseEntered(MouseEvent arg0) {
		
	}
	public void mouseExited(MouseEvent arg0) {
		
	}
   
}
