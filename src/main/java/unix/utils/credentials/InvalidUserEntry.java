package unix.utils.credentials;

/**
 * Stands for a line of the password file that is not valid.
 */
public class InvalidUserEntry extends User {

	private String errorEntry;

	/** @return the message id of the bad line */
	public String getErrorEntry() {
		return errorEntry;
	}

	/** @param errorEntry the message id of the bad line */
	public void setErrorEntry(String errorEntry) {
		this.errorEntry = errorEntry;
	}
}
