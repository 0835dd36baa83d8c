/*
 * Stand-in for com.ibm.jac.utils.JL of the collector framework, which is not
 * available: logs catalog messages through java.util.logging.
 */
package com.ibm.jac.utils;

import com.ibm.log.Level;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * Logs messages of a message catalog.
 */
public class JL {

	/**
	 * Looks the message id up in the named ResourceBundle, fills in the
	 * parameters and logs it with its id; where the bundle or the id is
	 * missing, logs the id and the parameters.
	 * @param level      level of the message
	 * @param className  class that logs
	 * @param methodName method that logs, or null
	 * @param msgId      message id
	 * @param bundleName ResourceBundle of the message id
	 * @param params     parameters for the substitution
	 */
	public static void message(Level level, String className, String methodName, String msgId, String bundleName, Object[] params) {
		String text;
		try {
			text = MessageFormat.format(ResourceBundle.getBundle(bundleName).getString(msgId), params);
		} catch (MissingResourceException e) {
			text = Arrays.asList(params).toString();
		}
		Logger.getLogger(className).logp(level, className, methodName, msgId + ": " + text);
	}
}
