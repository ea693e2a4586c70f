package com.ti.eps.activation.utils;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * What the activation GUI needs to know of the system and of the host program.
 */
public class ActivationGuiUtils {

	/** System property naming the licence file, a properties file with an appID entry. */
	public static final String LICENSE_FILE_PROPERTY = "activation.licenseFile";

	private static String appTitle;

	public static boolean isMac() {
		// Lower-cased prefix test, so "Mac OS X" matches.
		return System.getProperty("os.name").toLowerCase().startsWith("mac");
	}

	/**
	 * The host program's title, or null until the host sets it.
	 */
	public static String getAppTitle() {
		return appTitle;
	}

	public static void setAppTitle(String title) {
		appTitle = title;
	}

	/**
	 * Returns the appID entry of the licence file, or an empty string when there is no such file
	 * or entry.
	 */
	public static String getAppIDFromLicense() {
		// Stays empty when the property is unset or the file cannot be read, so the lookup below
		// falls back to the empty default.
		Properties license = new Properties();
		String path = System.getProperty(LICENSE_FILE_PROPERTY);
		if (path != null) {
			// Try-with-resources closes the reader even when loading fails.
			try (Reader in = new FileReader(path)) {
				license.load(in);
			} catch (IOException e) {
				// An unreadable licence gives no app ID.
			}
		}
		return license.getProperty("appID", "");
	}
}
