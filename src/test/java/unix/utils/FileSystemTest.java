package unix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void fileSystemAndMountPointOfAPath() throws Exception {
		String path = folder.getRoot().getPath();
		Object[] data = FileSystem.getFSData(path, System.getProperty("os.name"));
		String fileSystem = (String) data[FileSystem.FILESYSTEM];
		String mountPoint = (String) data[FileSystem.MOUNT_POINT];
		assertEquals(path, data[FileSystem.FILENAME]);
		assertTrue(fileSystem.length() > 0);
		assertEquals(fileSystem.trim(), fileSystem);
		assertEquals(mountPoint.trim(), mountPoint);
		assertTrue(path.startsWith(mountPoint));
		assertNull(FileSystem.getFSData(path + "/missing", System.getProperty("os.name")));
	}
}
