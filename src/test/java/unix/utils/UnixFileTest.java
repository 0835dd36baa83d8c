package unix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.jac.LocalizedException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnixFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File root;
	private File file;

	/** root/{file, a/b/c, it's x/q f} */
	@Before
	public void makeTree() throws Exception {
		root = folder.getRoot();
		file = folder.newFile("file");
		Files.write(file.toPath(), "hello".getBytes());
		Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-r-----"));
		folder.newFolder("a", "b");
		folder.newFile("a/b/c");
		folder.newFolder("it's x");
		folder.newFile("it's x/q f");
	}

	private List names(Collection entries) {
		List names = new ArrayList();
		for (Iterator it = entries.iterator(); it.hasNext();) {
			names.add(((Object[]) it.next())[UnixFile.FILENAME]);
		}
		return names;
	}

	private List allNames() {
		String r = root.getPath();
		return Arrays.asList(new String[] { r, r + "/file", r + "/a", r + "/a/b", r + "/a/b/c", r + "/it's x", r + "/it's x/q f" });
	}

	@Test
	public void octalPermsOfSpecialBits() throws Exception {
		assertEquals("7755", UnixFile.getOctalPerms("-rwsr-sr-t"));
		assertEquals("7644", UnixFile.getOctalPerms("-rwSr-Sr-T"));
		assertEquals("0750", UnixFile.getOctalPerms("drwxr-x---"));
		try {
			UnixFile.getOctalPerms("-rwx");
			fail();
		} catch (LocalizedException e) {
			assertTrue(e.getMessage().startsWith("HCVUU0001E"));
		}
	}

	@Test
	public void attributesOfAFileAndItsFilters() throws Exception {
		String owner = Files.readAttributes(file.toPath(), PosixFileAttributes.class).owner().getName();
		String group = Files.readAttributes(file.toPath(), PosixFileAttributes.class).group().getName();
		Object[] attributes = UnixFile.getAttributesWithSize(file, null, null, null, true, true);
		assertEquals(file.getAbsolutePath(), attributes[UnixFile.FILENAME]);
		assertTrue(((String) attributes[UnixFile.PERMISSIONS_TEXT]).startsWith("-rw-r-----"));
		assertEquals("0640", attributes[UnixFile.PERMISSIONS_OCTAL]);
		assertEquals(owner, attributes[UnixFile.OWNER]);
		assertEquals(group, attributes[UnixFile.GROUP]);
		assertEquals(new Long(5), attributes[UnixFile.SIZE]);

		assertNotNull(UnixFile.getAttributes(file, "-rw-r-----?", null, null, true, true));
		assertNull(UnixFile.getAttributes(file, "!-rw-r-----?", null, null, true, true));
		assertNotNull(UnixFile.getAttributes(file, "!-rwxrwxrwx?", null, null, true, true));
		assertNotNull(UnixFile.getAttributes(file, null, owner, null, true, true));
		assertNull(UnixFile.getAttributes(file, null, "no" + owner, null, true, true));
		assertNull(UnixFile.getAttributes(new File(root, "missing")));
	}

	@Test
	public void resolvedLinkReportsItsTarget() throws Exception {
		File link = new File(root, "link");
		Files.createSymbolicLink(link.toPath(), file.toPath());
		Object[] attributes = UnixFile.getAttributes(link, null, null, null, true, true, true);
		assertEquals(file.getCanonicalPath(), attributes[UnixFile.FILENAME]);
		assertEquals("0640", attributes[UnixFile.PERMISSIONS_OCTAL]);
	}

	@Test
	public void recursiveWithSizeListsEveryEntryOnce() throws Exception {
		List names = names(UnixFile.getAttributesWithSizeRecursive(root, null, null, null, true, true, false));
		assertEquals(allNames().size(), names.size());
		assertEquals(new HashSet(allNames()), new HashSet(names));
	}

	@Test
	public void recursiveExceptLeavesOutTheExcludedTree() throws Exception {
		Vector excluded = new Vector();
		excluded.add(new File(root, "a").getPath());
		List names = names(UnixFile.getAttributesRecursiveExcept(root, excluded, null, null, null, true, true, false));
		List expected = new ArrayList(allNames());
		expected.removeAll(Arrays.asList(new String[] { root + "/a", root + "/a/b", root + "/a/b/c" }));
		assertEquals(new HashSet(expected), new HashSet(names));

		excluded.add(root.getPath());
		assertEquals(0, UnixFile.getAttributesRecursiveExcept(root, excluded, null, null, null, true, true, false).size());
	}

	@Test
	public void aListingBatchThatFailsFailsTheScan() throws Exception {
		char[] name = new char[250];
		Arrays.fill(name, 'd');
		for (int i = 0; i < 200; i++) {
			new File(root, i + new String(name)).mkdir();
		}
		// a cancelled caller: the wait for one of the 30 or so ls batches ends in InterruptedException
		Thread.currentThread().interrupt();
		try {
			UnixFile.getAttributesRecursive(root, null, null, null, null, true, true, true, false, 0, 0);
			fail();
		} catch (InterruptedException e) {
		}
	}

	@Test
	public void limitedScanEndsWithWarningAndDoesNotStopTheNext() throws Exception {
		List names = names(UnixFile.getAttributesRecursive(root, null, null, null, null, true, true, true, false, 0, 2));
		assertEquals(3, names.size());
		assertEquals("MAX_RETURN exceeded", names.get(2));
		assertEquals(3, UnixFile.getProcessedFiles());
		assertEquals(4, UnixFile.getProcessedDirs());
		assertEquals(2, UnixFile.getFilesReturn());

		assertEquals(allNames().size(), UnixFile.getAttributesWithSizeRecursive(root, null, null, null, true, true, false).size());

		assertEquals(allNames().size(), UnixFile.getAttributesRecursive(root, null, null, null, null, true, true, true, false, 0, 0).size());
		assertEquals(4, UnixFile.getProcessedDirs());
		assertEquals(allNames().size(), UnixFile.getFilesReturn());
	}

	@Test
	public void localFileIsLeftOutWhenLocalIsNotAllowed() throws Exception {
		assertFalse(Arrays.asList(UnixFile.getMountedRemoteFileSystems()).contains(root.getPath() + "/"));
		assertNull(UnixFile.getAttributes(file, null, null, null, false, true));
	}
}
