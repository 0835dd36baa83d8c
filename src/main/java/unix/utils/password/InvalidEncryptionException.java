package unix.utils.password;

import any.common.CollectorException;

/**
 * Raised when a password hash is of a scheme that cannot be checked.
 */
public class InvalidEncryptionException extends CollectorException {

	/**
	 * @param id          message id
	 * @param bundleName  ResourceBundle the message id belongs to
	 * @param defaultMessage default message, with substitution parameters
	 * @param params      parameters for the substitution
	 */
	public InvalidEncryptionException(String id, String bundleName, String defaultMessage, Object[] params) {
		super(id, bundleName, defaultMessage, params);
	}
}
