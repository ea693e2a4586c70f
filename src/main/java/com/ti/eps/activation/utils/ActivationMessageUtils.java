package com.ti.eps.activation.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the activation messages in the ActivationMessages bundle.
 */
public class ActivationMessageUtils {

	/**
	 * Loaded once with the class; a missing bundle makes class initialisation fail instead of
	 * making lookups return null.
	 */
	private static final ResourceBundle MESSAGES = ResourceBundle
			.getBundle("com.ti.eps.activation.utils.ActivationMessages");

	/**
	 * Returns the message for the key, or null when the bundle lacks it.
	 */
	public static String lookupMessage(String key) {
		try {
			return MESSAGES.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
