package unix.utils.credentials;

import com.sun.jna.Library;
import com.sun.jna.Native;

import unix.utils.password.InvalidEncryptionException;

/**
 * The password details of a user: the hash and the fields of /etc/shadow.
 */
public class Password {

	/** The system's crypt(3), from libcrypt. */
	private interface LibCrypt extends Library {
		String crypt(String key, String setting);
	}

	private static final LibCrypt LIBCRYPT = (LibCrypt) Native.load("crypt", LibCrypt.class);

	private String passwordHash;
	private Long shadowLastChange;
	private Long shadowMin;
	private Long shadowMax;
	private Long shadowWarning;
	private Long shadowInactive;
	private Long shadowExpire;
	private Long shadowFlag;
	private boolean sameAsUsername;

	/**
	 * Tells whether the candidate encrypts to the stored hash. A hash that
	 * starts with '$' is checked by its scheme, a 13 character hash by DES,
	 * both through the system's crypt(3);
	 * any other field (x, *, !, an empty or a locked field) never matches.
	 * @param candidate the clear text password
	 * @return true when the candidate encrypts to the hash
	 * @throws InvalidEncryptionException when the scheme of the hash cannot be computed
	 */
	public boolean equals(String candidate) throws InvalidEncryptionException {
		boolean crypted = passwordHash.startsWith("$");
		if (!crypted && passwordHash.length() != 13) {
			return false;
		}
		String hash = LIBCRYPT.crypt(candidate, passwordHash);
		if (hash == null || hash.startsWith("*")) {
			if (crypted) {
				throw new InvalidEncryptionException("HCVUU0007E", "unix.utils.unixFileMessages",
						"The password hash {0} is of a scheme that cannot be checked.",
						new Object[] { passwordHash.substring(0, passwordHash.indexOf('$', 1) + 1) });
			}
			return false;
		}
		return passwordHash.equals(hash);
	}

	/** @return the hash from the passwd or shadow file */
	public String getPasswordHash() {
		return passwordHash;
	}

	/** @param passwordHash the hash from the passwd or shadow file */
	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	/** @return days since 1970 of the last change, or null */
	public Long getShadowLastChange() {
		return shadowLastChange;
	}

	/** @param shadowLastChange days since 1970 of the last change, or null */
	public void setShadowLastChange(Long shadowLastChange) {
		this.shadowLastChange = shadowLastChange;
	}

	/** @return minimum days between changes, or null */
	public Long getShadowMin() {
		return shadowMin;
	}

	/** @param shadowMin minimum days between changes, or null */
	public void setShadowMin(Long shadowMin) {
		this.shadowMin = shadowMin;
	}

	/** @return maximum days between changes, or null */
	public Long getShadowMax() {
		return shadowMax;
	}

	/** @param shadowMax maximum days between changes, or null */
	public void setShadowMax(Long shadowMax) {
		this.shadowMax = shadowMax;
	}

	/** @return days of warning before the password expires, or null */
	public Long getShadowWarning() {
		return shadowWarning;
	}

	/** @param shadowWarning days of warning before the password expires, or null */
	public void setShadowWarning(Long shadowWarning) {
		this.shadowWarning = shadowWarning;
	}

	/** @return days after expiry until the account is disabled, or null */
	public Long getShadowInactive() {
		return shadowInactive;
	}

	/** @param shadowInactive days after expiry until the account is disabled, or null */
	public void setShadowInactive(Long shadowInactive) {
		this.shadowInactive = shadowInactive;
	}

	/** @return days since 1970 when the account expires, or null */
	public Long getShadowExpire() {
		return shadowExpire;
	}

	/** @param shadowExpire days since 1970 when the account expires, or null */
	public void setShadowExpire(Long shadowExpire) {
		this.shadowExpire = shadowExpire;
	}

	/** @return the reserved flag field, or null */
	public Long getShadowFlag() {
		return shadowFlag;
	}

	/** @param shadowFlag the reserved flag field, or null */
	public void setShadowFlag(Long shadowFlag) {
		this.shadowFlag = shadowFlag;
	}

	/** @return whether the password is the user name */
	public boolean isSameAsUsername() {
		return sameAsUsername;
	}

	/** @param sameAsUsername whether the password is the user name */
	public void setSameAsUsername(boolean sameAsUsername) {
		this.sameAsUsername = sameAsUsername;
	}
}
