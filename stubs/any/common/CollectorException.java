/*
 * Stand-in for any.common.CollectorException of the collector framework,
 * which is not available: the exception that collectors raise.
 */
package any.common;

import com.ibm.jac.LocalizedException;

/**
 * Exception raised by a collector, with a message id and its catalog.
 */
public class CollectorException extends LocalizedException {

	/**
	 * @param id          message id
	 * @param bundleName  ResourceBundle the message id belongs to
	 * @param defaultMessage default message, with substitution parameters
	 * @param params      parameters for the substitution
	 */
	public CollectorException(String id, String bundleName, String defaultMessage, Object[] params) {
		super(id, bundleName, defaultMessage, params);
	}

	/**
	 * @param id          message id
	 * @param bundleName  ResourceBundle the message id belongs to
	 * @param defaultMessage default message, with substitution parameters
	 * @param params      parameters for the substitution
	 * @param cause       the exception that caused this one
	 */
	public CollectorException(String id, String bundleName, String defaultMessage, Object[] params, Throwable cause) {
		super(id, bundleName, defaultMessage, params);
		initCause(cause);
	}
}
