package unix.utils.credentials;

import any.common.CollectorException;

import com.ibm.jac.CollectorV2;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

/**
 * CredentialsProvider that reads the users from /etc/passwd and /etc/shadow
 * and the groups from /etc/group.
 */
public class FileCredentialsProvider extends CredentialsProvider {

	/** Password file */
	private static final String PASSWD_FILE = "/etc/passwd";

	/** Group file */
	private static final String GROUP_FILE = "/etc/group";

	/**
	 * @param parentCollector the collector that gets the messages about bad lines
	 */
	public FileCredentialsProvider(CollectorV2 parentCollector) {
		this.parentCollector = parentCollector;
		this.passwordManager = new ShadowPasswordManager();
	}

	/**
	 * Reads the users of /etc/passwd.
	 * @param skipRemoteFileSystems leave out the users whose home is on a remote file system
	 * @param retrieveShadow read the password details of shadowed accounts from /etc/shadow
	 * @return List of User, with an InvalidUserEntry for each bad line
	 */
	public List retrieveUsers(boolean skipRemoteFileSystems, boolean retrieveShadow) throws CollectorException {
		BufferedReader reader = getReaderForFile(PASSWD_FILE);
		try {
			return parseUserInfo(reader, skipRemoteFileSystems, retrieveShadow);
		} finally {
			close(reader);
		}
	}

	/**
	 * Reads the groups of /etc/group.
	 * @return List of Group
	 */
	public List retrieveGroups() throws CollectorException {
		BufferedReader reader = getReaderForFile(GROUP_FILE);
		try {
			return parseGroupInfo(reader);
		} finally {
			close(reader);
		}
	}

	private void close(BufferedReader reader) {
		try {
			reader.close();
		} catch (IOException ioe) {
			logger.error("An error occured when closing a file: " + ioe);
		}
	}
}
