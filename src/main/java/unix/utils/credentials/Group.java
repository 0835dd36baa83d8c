package unix.utils.credentials;

import java.util.List;

/**
 * A group of the group file.
 */
public class Group {

	private Long gid;
	private String name;
	private List users;

	/** @return the group id */
	public Long getGid() {
		return gid;
	}

	/** @param gid the group id */
	public void setGid(Long gid) {
		this.gid = gid;
	}

	/** @return the group name */
	public String getName() {
		return name;
	}

	/** @param name the group name */
	public void setName(String name) {
		this.name = name;
	}

	/** @return the List of member names */
	public List getUsers() {
		return users;
	}

	/** @param users the List of member names */
	public void setUsers(List users) {
		this.users = users;
	}
}
