package unix.utils.password.blacklist.ldap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import any.common.CollectorException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unix.utils.credentials.InvalidUserEntry;
import unix.utils.credentials.Password;
import unix.utils.credentials.User;

public class PasswordBlacklistSourceTest {

	private static final byte[] BLACKLIST = "letmein\n\n  secret  \n".getBytes();

	private static final Map HASHES = new HashMap();
	static {
		HASHES.put("secret", "$1$salt$ez2vlPGdaLYkJam5pWs/Y1");
		HASHES.put("other", "$1$salt$N14KlRTvDefsX42kgyUz7.");
		HASHES.put("letmein", "$1$salt$bvDqL29IXg3sPhjeBKC/./");
		HASHES.put("1", "$1$salt$7puRREZ1wfcDwxMwEWrNY0");
		HASHES.put("root", "$1$salt$BSM4b6c3UpAtEoHVj7uIY0");
		HASHES.put("listeduser", "$1$salt$r1I.b297n6DQoDPV95yDD/");
		HASHES.put("invaliduser", "$1$salt$5hcZPxxwUt46ltoV/6Vvf1");
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Password hashOf(String word) {
		Password password = new Password();
		password.setPasswordHash((String) HASHES.get(word));
		return password;
	}

	private static void assertNoSuchFile(String url) {
		try {
			PasswordBlacklistSourceFactory.createFromURL(url);
			fail();
		} catch (CollectorException e) {
			assertTrue(e.getMessage().startsWith("HCVHC0003E"));
		}
	}

	@Test
	public void blacklistFromAFile() throws Exception {
		File file = folder.newFile("blacklist");
		Files.write(file.toPath(), BLACKLIST);
		PasswordBlacklistSource source = PasswordBlacklistSourceFactory.createFromURL(file.getPath());
		assertTrue(source.isBlacklistedPassword(hashOf("secret")));
		assertFalse(source.isBlacklistedPassword(hashOf("other")));
		assertNoSuchFile(file.getPath() + ".missing");
	}

	@Test
	public void blacklistFromAUrl() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/blacklist", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				exchange.sendResponseHeaders(200, BLACKLIST.length);
				OutputStream body = exchange.getResponseBody();
				body.write(BLACKLIST);
				body.close();
			}
		});
		server.start();
		PasswordBlacklistSource source;
		try {
			source = PasswordBlacklistSourceFactory.createFromURL(
					"http://127.0.0.1:" + server.getAddress().getPort() + "/blacklist");
		} finally {
			server.stop(0);
		}
		assertTrue(source.isBlacklistedPassword(hashOf("letmein")));
		assertFalse(source.isBlacklistedPassword(hashOf("other")));
		File copy = ((UrlPasswordBlacklistSource) source).getFile();
		source.releaseResources();
		assertFalse(copy.exists());
		assertNoSuchFile("gopher://127.0.0.1/blacklist");
	}

	@Test
	public void blacklistFromACollection() throws Exception {
		PasswordBlacklistSource source = new CollectionPasswordBlacklistSource(
				Arrays.asList(new Object[] { new Integer(1), "secret" }));
		assertTrue(source.isBlacklistedPassword(hashOf("secret")));
		assertFalse(source.isBlacklistedPassword(hashOf("1")));
	}

	@Test
	public void blacklistOfTheUserNames() throws Exception {
		List users = new ArrayList();
		User user = new User();
		user.setUserName("listeduser");
		users.add(user);
		InvalidUserEntry invalid = new InvalidUserEntry();
		invalid.setUserName("invaliduser");
		users.add(invalid);
		UsernamePasswordBlacklistSource source = new UsernamePasswordBlacklistSource(users);
		assertTrue(source.isBlacklistedPassword(hashOf("root")));
		assertTrue(source.isBlacklistedPassword(hashOf("listeduser")));
		assertFalse(source.isBlacklistedPassword(hashOf("invaliduser")));
		File file = source.getFile();
		source.releaseResources();
		assertFalse(file.exists());
	}
}
