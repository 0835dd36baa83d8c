/*
 * Stand-in for com.ibm.jac.LocalizedException of the collector framework,
 * which is not available: an exception that carries a message id, its
 * catalog and the default message.
 */
package com.ibm.jac;

import java.text.MessageFormat;

/**
 * Checked exception whose message is the message id and the default
 * message with its parameters filled in.
 */
public class LocalizedException extends Exception {

	/**
	 * @param id          message id
	 * @param bundleName  ResourceBundle the message id belongs to
	 * @param defaultMessage default message, with substitution parameters
	 * @param params      parameters for the substitution
	 */
	public LocalizedException(String id, String bundleName, String defaultMessage, Object[] params) {
		super(id + ": " + (params == null ? defaultMessage : MessageFormat.format(defaultMessage, params)));
	}

	/**
	 * @param id          message id
	 * @param bundleName  ResourceBundle the message id belongs to
	 * @param defaultMessage default message
	 */
	public LocalizedException(String id, String bundleName, String defaultMessage) {
		this(id, bundleName, defaultMessage, null);
	}
}
