package com.bo.migration;

import java.io.File;

/**
 * Folders of the installation: the system property migration.home, else the working folder.
 */
public class BORegistry {

	private static String getHome() {
		return System.getProperty("migration.home", System.getProperty("user.dir"));
	}

	public static String getDefaultConfigFolder() {
		return getHome() + File.separator + "config";
	}

	public static String getDefaultHelpFolder() {
		return getHome() + File.separator + "help";
	}
}
