/*
 * Collects the source and destination logon data, and the user-interface language, in one modal
 * dialog. login() resets its flags and blocks until the dialog hides. On OK, actionPerformed
 * copies the fields into private values and the host parts into the public static fields; the
 * getters then return these. Choosing another language re-initialises LocMessages, saves the
 * language under ct_locale and hides the dialog at once. The source user name saved under ct_user
 * prefills both user fields next time.
 */
package com.bo.migration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Modal logon dialog for the source and the destination system, with the language of the
 * program. Cancel or a closed window give null users; a new language hides it with
 * isLangChanged() true, so that the caller builds it again in that language.
 */
public class LoginWindow extends JDialog implements ActionListener {
	private static final String OK = "OK";
	private static final String CANCEL = "CANCEL";
	/**
	 * Choices of both authentication combos; the getters return the selected string as it is.
	 */
	private static final String[] AUTHENTICATIONS = { "secEnterprise", "secLDAP" };
	/** The languages of the shipped bundles. */
	private static final String[] LANGUAGES = { "en", "fr" };

	/** The host part of each system, the text before ':'. */
	public static String src_systemValue = null;
	public static String dest_systemValue = null;

	private JTextField m_srcSystem, m_srcUser, m_destSystem, m_destUser;
	private JPasswordField m_srcPassword, m_destPassword;
	private JComboBox m_srcAuth, m_destAuth, m_language;

	/**
	 * Copies of the fields taken on OK; the getters return them only while m_cancelled is false.
	 */
	private String m_srcSystemValue = "", m_srcUserValue = "", m_srcPasswordValue = "", m_srcAuthValue = "";
	private String m_destSystemValue = "", m_destUserValue = "", m_destPasswordValue = "", m_destAuthValue = "";
	private boolean m_langChanged = false;
	/**
	 * Starts true and is set true again by login(), so any way of hiding other than OK leaves the
	 * getters returning null.
	 */
	private boolean m_cancelled = true;
	private boolean m_workgroup;

	public LoginWindow(MigrationTool tool) {
		super(tool, LocMessages.label("MIGTOOL_LOGIN_TITLE"), true);
		// The mode is read once here, so a later change of MigrationApp.isWorkGroupMode does not
		// affect this dialog.
		m_workgroup = MigrationApp.isWorkGroupMode;
		Properties p = MigrationUtilities.loadProperties();
		// The source user saved by the last OK prefills both user fields, or "" when none was
		// saved.
		String user = p.getProperty("ct_user", "");

		Container c = getContentPane();
		((JComponent) c).setBorder(new EmptyBorder(10, 10, 10, 10));
		c.setLayout(new BorderLayout(8, 8));

		m_srcSystem = field("srcSystem", "source");
		m_srcUser = field("srcUser", user);
		m_srcPassword = new JPasswordField(16);
		m_srcPassword.setName("srcPassword");
		m_srcAuth = new JComboBox(AUTHENTICATIONS);
		m_srcAuth.setName("srcAuth");
		m_destSystem = field("destSystem", "destination");
		m_destUser = field("destUser", user);
		m_destPassword = new JPasswordField(16);
		m_destPassword.setName("destPassword");
		m_destAuth = new JComboBox(AUTHENTICATIONS);
		m_destAuth.setName("destAuth");

		JPanel sides = new JPanel(new GridLayout(1, 2, 10, 0));
		sides.add(side("MIGTOOL_SOURCE", m_srcSystem, m_srcUser, m_srcPassword, m_srcAuth));
		sides.add(side("MIGTOOL_DESTINATION", m_destSystem, m_destUser, m_destPassword, m_destAuth));
		c.add(sides, BorderLayout.CENTER);

		JPanel south = new JPanel(new BorderLayout());
		JPanel lang = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lang.add(new JLabel(LocMessages.label("MIGTOOL_LOGIN_LANGUAGE")));
		m_language = new JComboBox(LANGUAGES);
		m_language.setName("language");
		m_language.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus) {
				super.getListCellRendererComponent(list, value, index, sel, focus);
				if (value != null) {
					// Each language code is shown named in its own language, so "en" shows as
					// "English".
					Locale l = new Locale(value.toString());
					setText(l.getDisplayLanguage(l));
				}
				return this;
			}
		});
		// Preselects the language in use; a code not in LANGUAGES leaves the non-editable combo's
		// selection unchanged.
		m_language.setSelectedItem(LocMessages.getLanguage());
		// Added after the preselection, which fires an action event of its own.
		m_language.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				languageChanged();
			}
		});
		lang.add(m_language);
		south.add(lang, BorderLayout.WEST);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = button("ok", "MIGTOOL_OK", OK);
		buttons.add(ok);
		buttons.add(button("cancel", "MIGTOOL_CANCEL", CANCEL));
		south.add(buttons, BorderLayout.EAST);
		c.add(south, BorderLayout.SOUTH);
		// Enter triggers OK.
		getRootPane().setDefaultButton(ok);

		// In workgroup mode every logon field is disabled; only the language, OK and Cancel stay
		// usable.
		if (m_workgroup) {
			JComponent[] fields = { m_srcSystem, m_srcUser, m_srcPassword, m_srcAuth, m_destSystem, m_destUser, m_destPassword, m_destAuth };
			for (int i = 0; i < fields.length; i++)
				fields[i].setEnabled(false);
		}
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setResizable(false);
		pack();
	}

	private JTextField field(String name, String text) {
		JTextField f = new JTextField(text, 16);
		f.setName(name);
		return f;
	}

	private JButton button(String name, String key, String cmd) {
		JButton b = new JButton(LocMessages.label(key));
		b.setName(name);
		b.setActionCommand(cmd);
		b.addActionListener(this);
		return b;
	}

	private JPanel side(String key, JTextField system, JTextField user, JPasswordField password, JComboBox auth) {
		JPanel p = new JPanel(new BorderLayout(8, 0));
		p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(LocMessages.label(key)),
			new EmptyBorder(4, 6, 6, 6)));
		JPanel labels = new JPanel(new GridLayout(4, 1, 0, 6));
		JPanel fields = new JPanel(new GridLayout(4, 1, 0, 6));
		String[] keys = { "MIGTOOL_LOGIN_SYSTEM", "MIGTOOL_LOGIN_USER", "MIGTOOL_LOGIN_PASSWORD", "MIGTOOL_LOGIN_AUTH" };
		JComponent[] comps = { system, user, password, auth };
		for (int i = 0; i < keys.length; i++) {
			labels.add(new JLabel(LocMessages.label(keys[i])));
			fields.add(comps[i]);
		}
		p.add(labels, BorderLayout.WEST);
		p.add(fields, BorderLayout.CENTER);
		return p;
	}

	private void languageChanged() {
		String lang = (String) m_language.getSelectedItem();
		// Choosing the language already in use does nothing, so the dialog stays open.
		if (lang == null || lang.equals(LocMessages.getLanguage()))
			return;
		LocMessages.init(lang);
		Properties p = MigrationUtilities.loadProperties();
		p.put("ct_locale", lang);
		// The choice is kept in the settings under ct_locale. m_cancelled stays true as login()
		// set it, so the getters return null after this hide.
		MigrationUtilities.saveProperties(p);
		m_langChanged = true;
		setVisible(false);
	}

	private static String hostPart(String system) {
		// Keeps the text before the first ':', so "srv01:6400" gives "srv01"; text without ':' is
		// returned whole.
		int i = system.indexOf(':');
		return i < 0 ? system : system.substring(0, i);
	}

	public void actionPerformed(ActionEvent e) {
		if (OK.equals(e.getActionCommand())) {
			// In workgroup mode OK blanks the system, user and password values but still takes
			// both authentication choices, and it saves nothing to the settings.
			if (m_workgroup) {
				m_srcSystemValue = m_srcUserValue = m_srcPasswordValue = "";
				m_destSystemValue = m_destUserValue = m_destPasswordValue = "";
			} else {
				m_srcSystemValue = m_srcSystem.getText().trim();
				m_srcUserValue = m_srcUser.getText().trim();
				// The password is copied from the field's char array into a String; unlike the
				// source user name, it is never written to the settings.
				m_srcPasswordValue = new String(m_srcPassword.getPassword());
				m_destSystemValue = m_destSystem.getText().trim();
				m_destUserValue = m_destUser.getText().trim();
				m_destPasswordValue = new String(m_destPassword.getPassword());
				// Only the source user is saved as ct_user, and the next dialog puts it into both
				// user fields.
				Properties p = MigrationUtilities.loadProperties();
				p.put("ct_user", m_srcUserValue);
				MigrationUtilities.saveProperties(p);
			}
			m_srcAuthValue = (String) m_srcAuth.getSelectedItem();
			m_destAuthValue = (String) m_destAuth.getSelectedItem();
			// The static host parts are set on every OK, to "" in workgroup mode, and keep their
			// last values after Cancel.
			src_systemValue = hostPart(m_srcSystemValue);
			dest_systemValue = hostPart(m_destSystemValue);
			m_cancelled = false;
		} else {
			m_cancelled = true;
		}
		setVisible(false);
	}

	/**
	 * Shows the dialog modally; it returns after OK, Cancel, a closed window or a new language.
	 */
	public void login() {
		// Both flags are reset before showing, so a dialog shown again never reports the previous
		// round's OK or language change.
		m_langChanged = false;
		m_cancelled = true;
		setVisible(true);
	}

	public boolean isLangChanged() {
		return m_langChanged;
	}

	public Locale getlocale() {
		return new Locale(LocMessages.getLanguage());
	}

	public void deleteSourceInfo() {
		// Clears only the visible fields; values taken by an earlier OK are still returned by the
		// getters.
		m_srcUser.setText("");
		m_srcPassword.setText("");
	}

	public void deleteDestinationInfo() {
		m_destUser.setText("");
		m_destPassword.setText("");
	}

	public String getSrcDomain() {
		return m_cancelled ? null : m_srcSystemValue;
	}

	public String getSrcUser() {
		return m_cancelled ? null : m_srcUserValue;
	}

	public String getSrcPassword() {
		return m_cancelled ? null : m_srcPasswordValue;
	}

	public String getSrcAuthentication() {
		return m_cancelled ? null : m_srcAuthValue;
	}

	public String getDestDomain() {
		return m_cancelled ? null : m_destSystemValue;
	}

	public String getDestUser() {
		return m_cancelled ? null : m_destUserValue;
	}

	public String getDestPassword() {
		return m_cancelled ? null : m_destPasswordValue;
	}

	public String getDestAuthentication() {
		return m_cancelled ? null : m_destAuthValue;
	}
}
