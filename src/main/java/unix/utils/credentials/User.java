package unix.utils.credentials;

/**
 * A user of the password file.
 */
public class User {

	private String userName;
	private Long uid;
	private Long gid;
	private String gecos;
	private String home;
	private String shell;
	private Password password;
	private String fileSystem;
	private String mountPoint;

	/** @return the user name */
	public String getUserName() {
		return userName;
	}

	/** @param userName the user name */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** @return the user id */
	public Long getUid() {
		return uid;
	}

	/** @param uid the user id */
	public void setUid(Long uid) {
		this.uid = uid;
	}

	/** @return the id of the primary group */
	public Long getGid() {
		return gid;
	}

	/** @param gid the id of the primary group */
	public void setGid(Long gid) {
		this.gid = gid;
	}

	/** @return the description */
	public String getGecos() {
		return gecos;
	}

	/** @param gecos the description */
	public void setGecos(String gecos) {
		this.gecos = gecos;
	}

	/** @return the home directory */
	public String getHome() {
		return home;
	}

	/** @param home the home directory */
	public void setHome(String home) {
		this.home = home;
	}

	/** @return the shell */
	public String getShell() {
		return shell;
	}

	/** @param shell the shell */
	public void setShell(String shell) {
		this.shell = shell;
	}

	/** @return the password details */
	public Password getPassword() {
		return password;
	}

	/** @param password the password details */
	public void setPassword(Password password) {
		this.password = password;
	}

	/** @return the file system of the home directory */
	public String getFileSystem() {
		return fileSystem;
	}

	/** @param fileSystem the file system of the home directory */
	public void setFileSystem(String fileSystem) {
		this.fileSystem = fileSystem;
	}

	/** @return the mount point of the home directory */
	public String getMountPoint() {
		return mountPoint;
	}

	/** @param mountPoint the mount point of the home directory */
	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}
}
