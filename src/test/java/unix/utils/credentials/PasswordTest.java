package unix.utils.credentials;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.commons.codec.digest.Crypt;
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
		Password sha512 = password(Crypt.crypt("secret", "$6$saltsalt"));
		assertTrue(sha512.equals("secret"));
		assertFalse(sha512.equals("other"));
		assertTrue(password(Crypt.crypt("secret", "ab")).equals("secret"));
		assertFalse(password("x").equals("x"));
		assertFalse(password("!" + Crypt.crypt("secret", "ab").substring(1)).equals("secret"));
	}

	@Test
	public void hashOfAnUnknownSchemeCannotBeChecked() {
		try {
			password("$y$j9T$abcdefghijklmnop$0123456789012345678901234567890123456789012").equals("secret");
			fail();
		} catch (InvalidEncryptionException e) {
			assertTrue(e.getMessage().startsWith("HCVUU0007E"));
		}
	}
}
