package unix.utils.credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.CollectorV2;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class FileCredentialsProviderTest {

	/** Collector that keeps the ids of the messages it gets */
	private static class Collector extends CollectorV2 {
		List messages = new ArrayList();

		public void logMessage(String msgId, String bundleName, String defaultMessage, Object[] params) {
			messages.add(msgId);
		}
	}

	private static Object named(List entries, String name) {
		for (Iterator it = entries.iterator(); it.hasNext();) {
			Object entry = it.next();
			if (entry instanceof User && name.equals(((User) entry).getUserName())
					|| entry instanceof Group && name.equals(((Group) entry).getName())) {
				return entry;
			}
		}
		return null;
	}

	private static Long field(String[] fields, int index) {
		return fields[index].length() == 0 ? null : new Long(fields[index]);
	}

	@Test
	public void usersAndGroupsOfThisMachine() throws Exception {
		FileCredentialsProvider provider = new FileCredentialsProvider(new Collector());
		User root = (User) named(provider.retrieveUsers(false, true), "root");
		assertEquals(new Long(0), root.getUid());
		assertEquals(new Long(0), root.getGid());
		assertEquals("/root", root.getHome());
		assertTrue(root.getFileSystem().length() > 0);
		assertTrue(root.getHome().startsWith(root.getMountPoint()));

		String[] shadow = null;
		for (Iterator it = Files.readAllLines(Paths.get("/etc/shadow")).iterator(); it.hasNext();) {
			String line = (String) it.next();
			if (line.startsWith("root:")) {
				shadow = line.split(":", -1);
			}
		}
		Password password = root.getPassword();
		assertEquals(shadow[1], password.getPasswordHash());
		assertEquals(field(shadow, 2), password.getShadowLastChange());
		assertEquals(field(shadow, 3), password.getShadowMin());
		assertEquals(field(shadow, 4), password.getShadowMax());
		assertEquals(field(shadow, 5), password.getShadowWarning());
		assertEquals(field(shadow, 6), password.getShadowInactive());
		assertEquals(field(shadow, 7), password.getShadowExpire());
		assertEquals(field(shadow, 8), password.getShadowFlag());

		assertEquals(new Long(0), ((Group) named(provider.retrieveGroups(), "root")).getGid());
	}

	@Test
	public void badLinesAndPasswordsSameAsTheUserName() throws Exception {
		Collector collector = new Collector();
		FileCredentialsProvider provider = new FileCredentialsProvider(collector);
		String passwd = "broken:x:1:1\n"
				+ "alice:$6$saltsalt$nh..8GgioHdVc.cC090S0QvoPheWAXGp9DYE8r1jCvmVZtoMAbk/AE6.u3SS0gg7Kem7jzvSoY0rFfJ.3X.Qg0:1001:1001::/nonexistent:/bin/sh\n"
				+ "bob:$6$saltsalt$TVLlQcbpFVof5W3Yz4DTP6gRstiNuHwwTt6GLc1E5n0U0aDehy0S5knV8wiOQSpT0Y77vwPZN.Pq.H91p5hVO1:1002:1002::/nonexistent:/bin/sh\n";
		List users = provider.parseUserInfo(new BufferedReader(new StringReader(passwd)), false, true);

		assertEquals(3, users.size());
		assertEquals("HCVHC0028W", ((InvalidUserEntry) users.get(0)).getErrorEntry());
		assertEquals("HCVHC0028W", collector.messages.get(0));
		assertTrue(((User) users.get(1)).getPassword().isSameAsUsername());
		assertFalse(((User) users.get(2)).getPassword().isSameAsUsername());

		List groups = provider.parseGroupInfo(new BufferedReader(new StringReader("broken:x\nstaff:x:50:alice,bob\n")));
		assertEquals(1, groups.size());
		assertEquals(new Long(50), ((Group) groups.get(0)).getGid());
		assertEquals("HCVHC0028W", collector.messages.get(1));
	}
}
