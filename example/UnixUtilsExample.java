/*
 * Example: uses the library as a collector of the framework would.
 * Run: mvn -q compile exec:java -Dexec.mainClass=UnixUtilsExample -Dexec.args="DIR BLACKLIST"
 */
import any.common.CollectorException;

import com.ibm.jac.CollectorV2;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unix.utils.FileSystem;
import unix.utils.UnixFile;
import unix.utils.credentials.FileCredentialsProvider;
import unix.utils.credentials.Group;
import unix.utils.credentials.InvalidUserEntry;
import unix.utils.credentials.User;
import unix.utils.password.blacklist.ldap.PasswordBlacklistSource;
import unix.utils.password.blacklist.ldap.PasswordBlacklistSourceFactory;
import unix.utils.password.blacklist.ldap.UsernamePasswordBlacklistSource;

/**
 * Prints the file attributes, the file system, the users and the groups
 * that the library finds, and the users whose password is blacklisted.
 */
public class UnixUtilsExample {

	/**
	 * @param args the folder to scan and the blacklist (a file or an http or ftp URL)
	 */
	public static void main(String[] args) throws Exception {
		File dir = new File(args[0]);
		CollectorV2 collector = new CollectorV2();

		Object[] attributes = UnixFile.getAttributesWithSize(dir, null, null, null, true, true);
		System.out.println(attributes == null ? dir + " has no attributes" : "Attributes: " + Arrays.asList(attributes));
		Collection entries = UnixFile.getAttributesRecursive(dir, null, null, null, null, true, true, true, false, 0, 0);
		if (entries != null) {
			for (Iterator it = entries.iterator(); it.hasNext();) {
				System.out.println("  " + Arrays.asList((Object[]) it.next()));
			}
		}
		System.out.println("Processed files: " + UnixFile.getProcessedFiles() + ", directories: "
				+ UnixFile.getProcessedDirs() + ", returned: " + UnixFile.getFilesReturn());

		Object[] fsData = FileSystem.getFSData(args[0], System.getProperty("os.name"));
		System.out.println("File system: " + (fsData == null ? null : Arrays.asList(fsData)));
		System.out.println("Remote mounts: " + Arrays.asList(UnixFile.getMountedRemoteFileSystems()));

		FileCredentialsProvider provider = new FileCredentialsProvider(collector);
		List users = provider.retrieveUsers(false, true);
		PasswordBlacklistSource blacklist;
		try {
			blacklist = PasswordBlacklistSourceFactory.createFromURL(args[1]);
		} catch (CollectorException e) {
			System.out.println(e.getMessage());
			return;
		}
		PasswordBlacklistSource userNames = new UsernamePasswordBlacklistSource(users);

		System.out.println("Users:");
		for (Iterator it = users.iterator(); it.hasNext();) {
			User user = (User) it.next();
			if (user instanceof InvalidUserEntry) {
				System.out.println("  invalid entry: " + ((InvalidUserEntry) user).getErrorEntry());
				continue;
			}
			System.out.print("  " + user.getUserName() + " uid=" + user.getUid() + " gid=" + user.getGid()
					+ " home=" + user.getHome() + " fs=" + user.getFileSystem() + " mount=" + user.getMountPoint());
			if (user.getPassword() == null) {
				System.out.println(" no password entry");
			} else {
				System.out.println(" sameAsUsername=" + user.getPassword().isSameAsUsername()
						+ " blacklisted=" + blacklist.isBlacklistedPassword(user.getPassword())
						+ " userName=" + userNames.isBlacklistedPassword(user.getPassword()));
			}
		}

		System.out.println("Groups:");
		for (Iterator it = provider.retrieveGroups().iterator(); it.hasNext();) {
			Group group = (Group) it.next();
			System.out.println("  " + group.getName() + " gid=" + group.getGid() + " members=" + group.getUsers());
		}
		blacklist.releaseResources();
		userNames.releaseResources();
	}
}
