/*
 * Checks that CryptoUtils's salted password hashes accept only the right password, and that AES
 * text encrypted and encoded with a key decrypts back with it.
 */
package model.security;

import static org.junit.Assert.*;

import javax.crypto.SecretKey;

import org.junit.Test;

public class CryptoUtilsTest {

    @Test
    public void saltedHashAcceptsOnlyTheRightPassword() throws Exception {
        String stored = CryptoUtils.getSaltedHash("s3cret");
        assertTrue(stored.startsWith("$1$"));
        assertTrue(CryptoUtils.check("s3cret", stored));
        assertFalse(CryptoUtils.check("S3cret", stored));
        // A stored value that is not in the hash's format gives false rather than an exception.
        assertFalse(CryptoUtils.check("s3cret", "not-a-hash"));
        // Hashing the same password twice gives two different strings, which shows each call uses
        // a new salt.
        assertFalse(stored.equals(CryptoUtils.getSaltedHash("s3cret")));
    }

    @Test
    public void aesRoundTrip() throws Exception {
        SecretKey key = CryptoUtils.createSecretKey("0123456789abcdef");
        String encoded = CryptoUtils.encryptAndEncode("card 4111", key);
        // The encoded ciphertext must not show any of the plain text.
        assertFalse(encoded.contains("card"));
        assertEquals("card 4111", CryptoUtils.decryptString(encoded, key));
    }
}
