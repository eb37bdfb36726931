package com.bo.migration;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The user-visible texts, read from the bundle com.bo.migration.messages of one language. A
 * language without a bundle gets the English one; the JVM's default locale never picks it.
 */
public class LocMessages {
	private static final String BUNDLE = "com.bo.migration.messages";

	private static ResourceBundle m_bundle = null;
	private static String m_lang = "en";

	public static synchronized void init(String lang) {
		if (lang == null || lang.length() == 0)
			lang = "en";
		try {
			m_bundle = ResourceBundle.getBundle(BUNDLE, new Locale(lang),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
			String l = m_bundle.getLocale().getLanguage();
			// The base bundle has an empty locale: it is the English one.
			m_lang = l.length() == 0 ? "en" : l;
		} catch (MissingResourceException e) {
			m_bundle = null;
			m_lang = "en";
		}
	}

	/**
	 * The language of the bundle in use, "en" when the English one serves.
	 */
	public static synchronized String getLanguage() {
		if (m_bundle == null)
			init("en");
		return m_lang;
	}

	/**
	 * The text for a key, or the key itself when the bundle has none.
	 */
	public static synchronized String label(String key) {
		if (m_bundle == null)
			init("en");
		if (m_bundle == null || key == null)
			return key;
		try {
			return m_bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
