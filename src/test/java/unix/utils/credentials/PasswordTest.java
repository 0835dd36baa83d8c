package unix.utils.credentials;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import unix.utils.password.InvalidEncryptionException;

public class PasswordTest {

	private static Password password(String hash) {
		Password password = new Password();
		password.setPasswordHash(hash);
		return password;
	}

	@Test
	public void matchesOnlyWhatEncryptsToTheHash() throws Exception {
		Password sha512 = password("$6$saltsalt$TVLlQcbpFVof5W3Yz4DTP6gRstiNuHwwTt6GLc1E5n0U0aDehy0S5knV8wiOQSpT0Y77vwPZN.Pq.H91p5hVO1");
		assertTrue(sha512.equals("secret"));
		assertFalse(sha512.equals("other"));
		Password yescrypt = password("$y$j9T$7MkeWjd2HPaSmwpFH/$JhLPMfbkxW/pe/iVR2cD/y45DpmaNd0tJ9o4QCRZmd4");
		assertTrue(yescrypt.equals("erin"));
		assertFalse(yescrypt.equals("other"));
		assertTrue(password("abNANd1rDfiNc").equals("secret"));
		assertFalse(password("x").equals("x"));
		assertFalse(password("!bNANd1rDfiNc").equals("secret"));
	}

	@Test
	public void hashOfAnUnknownSchemeCannotBeChecked() {
		try {
			password("$9$abcdefgh$0123456789").equals("secret");
			fail();
		} catch (InvalidEncryptionException e) {
			assertTrue(e.getMessage().startsWith("HCVUU0007E"));
		}
	}
}
