/*
 * Opens a URL by starting an external process: rundll32 when
 * MigrationUtilities.isWindowsProcessRunning() is true, xdg-open otherwise. It logs the attempt
 * and any failure to start the process.
 */
package com.bo.migration;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Opens a URL with the platform's opener.
 */
public class BrowserControl {
	private static Logger m_logger = Logger.getLogger(BrowserControl.class);

	public static void displayURL(String url) {
		m_logger.info("Opening " + url);
		String[] cmd;
		if (MigrationUtilities.isWindowsProcessRunning())
			cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		else
			cmd = new String[] { "xdg-open", url };
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			m_logger.error("Could not open " + url, e);
		}
	}
}
