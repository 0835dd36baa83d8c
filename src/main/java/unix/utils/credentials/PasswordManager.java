package unix.utils.credentials;

import any.common.CollectorException;

/**
 * Retrieves the password details of the users of a system.
 */
public interface PasswordManager {

	/** Account type of an account whose hash is kept apart from the password file */
	public static final int SHADOWED_ACCOUNT = 2;

	/**
	 * @param passwordField the password field of the password file
	 * @return the account type; SHADOWED_ACCOUNT marks a shadowed account
	 */
	public int getAccountType(String passwordField) throws CollectorException;

	/**
	 * @param userName name of the user
	 * @return the password details kept apart from the password file, or null
	 */
	public Password retrievePassword(String userName) throws CollectorException;

	/**
	 * @param passwordField the password field of the password file
	 * @return the password that the field holds
	 */
	public Password createPassword(String passwordField) throws CollectorException;
}
