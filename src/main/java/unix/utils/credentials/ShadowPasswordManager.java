package unix.utils.credentials;

import any.common.CollectorException;
import any.common.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * PasswordManager for systems that keep the password hashes in /etc/shadow.
 */
public class ShadowPasswordManager implements PasswordManager {

	/** Common logger */
	private static Logger logger = Logger.getInstance();

	/** File that holds the hashes */
	private static final String SHADOW_FILE = "/etc/shadow";

	/** Account whose hash is in the password file */
	private static final int PASSWD_ACCOUNT = 1;

	/**
	 * @param passwordField the password field of /etc/passwd
	 * @return 2 for the field x (the hash is in /etc/shadow), else 1
	 */
	public int getAccountType(String passwordField) {
		return "x".equals(passwordField) ? SHADOWED_ACCOUNT : PASSWD_ACCOUNT;
	}

	/**
	 * Reads the user's line of /etc/shadow.
	 * @param userName name of the user
	 * @return the hash and the shadow fields of the user, or null when the user has no line
	 * @throws CollectorException HCVHC0002E when /etc/shadow cannot be read
	 */
	public Password retrievePassword(String userName) throws CollectorException {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(SHADOW_FILE));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// name:hash:lastchg:min:max:warn:inactive:expire:flag
					String[] fields = line.split(":", -1);
					if (fields[0].equals(userName)) {
						Password password = createPassword(fields.length > 1 ? fields[1] : "");
						password.setShadowLastChange(toLong(fields, 2));
						password.setShadowMin(toLong(fields, 3));
						password.setShadowMax(toLong(fields, 4));
						password.setShadowWarning(toLong(fields, 5));
						password.setShadowInactive(toLong(fields, 6));
						password.setShadowExpire(toLong(fields, 7));
						password.setShadowFlag(toLong(fields, 8));
						return password;
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException ioe) {
			logger.error("An error occured when reading " + SHADOW_FILE + ": " + ioe);
			throw new CollectorException( "HCVHC0002E", "com.ibm.jac.msg.CollectorMessages",
					"An error occurred reading the file {0}.",
					new Object[] { SHADOW_FILE } );
		}
		logger.debug("No " + SHADOW_FILE + " entry for user " + userName);
		return null;
	}

	/**
	 * @param passwordField the password field of /etc/passwd
	 * @return a Password with that field as its hash
	 */
	public Password createPassword(String passwordField) {
		Password password = new Password();
		password.setPasswordHash(passwordField);
		return password;
	}

	// The number in the field, or null where the field is empty or missing
	private static Long toLong(String[] fields, int index) {
		if (index >= fields.length || fields[index].trim().length() == 0) {
			return null;
		}
		return new Long(fields[index].trim());
	}
}
