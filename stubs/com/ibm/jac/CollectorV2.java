/*
 * Stand-in for com.ibm.jac.CollectorV2 of the collector framework, which is
 * not available: the base class of the collectors that call this library,
 * a plain concrete class here.
 */
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.logging.Logger;

/**
 * Base class of a collector.
 */
public class CollectorV2 {

	/**
	 * Logs a message of the collector as a warning.
	 * @param msgId          message id
	 * @param bundleName     ResourceBundle the message id belongs to
	 * @param defaultMessage default message, with substitution parameters
	 * @param params         parameters for the substitution
	 */
	public void logMessage(String msgId, String bundleName, String defaultMessage, Object[] params) {
		Logger.getLogger(getClass().getName()).warning(msgId + ": " + MessageFormat.format(defaultMessage, params));
	}
}
