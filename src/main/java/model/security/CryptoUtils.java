/*
 * Provides symmetric and RSA encryption with Base64 transport, salted PBKDF2 password hashing, and
 * decoding of tokens handled by the DotNet methods. Public-key overloads use RSA/ECB/PKCS1Padding
 * with no IV, and secret-key overloads use AES/CBC/PKCS5Padding with the static IV. Both kinds
 * funnel into the four-argument encrypt or decrypt, which builds a fresh Cipher on each call. The
 * SHA1PRNG and the BouncyCastle provider are set up lazily by init(), which the hashing methods
 * call first and the encryption methods do not. The DotNet paths decode a key and payload, strip
 * framing bytes and run AES-CBC through BouncyCastle's lightweight engine API rather than JCE.
 */
package model.security;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.paddings.ZeroBytePadding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class CryptoUtils {

    /**
     * Passed to every Cipher.init; RSA PKCS#1 encryption draws its random padding bytes from it.
     */
    private static final SecureRandom mSecureRandom = new SecureRandom();
    /**
     * Stays null until init() succeeds; if getInstance fails it remains null and getSaltedHash
     * then throws NullPointerException.
     */
    private static SecureRandom SHA1PRNG = null;

    /**
     * Every secret-key overload encrypts and decrypts with these same 16 bytes, so changing them
     * makes the first block of previously stored ciphertext decrypt wrongly.
     */
    private static byte[] AES_CBC_INIT_VECTOR = {
        // 16 bytes
        (byte) 0xcb, 0x53, 0x03, 0x0f,
        (byte) 0xe0, 0x79, (byte) 0x9d, (byte) 0xdc, (byte) 0x80, (byte) 0xa9, (byte) 0x83, (byte) 0xf1, 0x03,
        (byte) 0xb6, 0x59, (byte) 0x83
    };

    /**
     * Salt length in bytes; 32 bytes become 44 Base64 characters in the stored string.
     */
    private static final int V1_SALT_LEN = 32;
    /**
     * Changing this or the other V1 values changes every derived hash, so existing "$1$" strings
     * would no longer pass check().
     */
    private static final int V1_ITERATIONS = 10000;
    /**
     * Length in bits, as generateDerivedParameters expects: 256 bits give a 32-byte key and a
     * 44-character Base64 hash.
     */
    private static final int V1_KEY_LEN = 256;

    /**
     * Synchronized, with the null check, so concurrent first callers run the setup once. The
     * provider is loaded by reflection, so a missing class is ignored without output. SHA1PRNG is
     * assigned before the provider is created, so if provider creation fails, later calls skip the
     * whole block and never retry.
     */
    public static synchronized void init() {
        try {
            if (SHA1PRNG == null) {
                SHA1PRNG = SecureRandom.getInstance("SHA1PRNG");
                Provider p;
                p = (Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance();
                Security.addProvider(p);
            }
        } catch (ClassNotFoundException ex) {
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * MD5 yields 16 bytes, so the result is always an AES-128 key, and the same secret always
     * gives the same key.
     */
    public static SecretKey createSecretKey(String secret) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(secret.getBytes("UTF8"));
        byte[] secretBytes = md.digest();
        SecretKey secretKey = new SecretKeySpec(secretBytes, "AES");
        return secretKey;
    }

    /**
     * Same derivation over raw bytes; for the UTF-8 bytes of a string it gives a key equal to the
     * String overload's.
     */
    public static SecretKey createSecretKey(byte[] secret) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(secret);
        byte[] secretBytes = md.digest();
        SecretKey secretKey = new SecretKeySpec(secretBytes, "AES");
        return secretKey;
    }

    public static byte[] encrypt(String plain, PublicKey key) throws Exception {
        return encrypt(plain.getBytes("UTF8"), key, "RSA/ECB/PKCS1Padding", null);
    }

    public static byte[] encrypt(String plain, SecretKey key) throws Exception {
        return encrypt(plain.getBytes("UTF8"), key, "AES/CBC/PKCS5Padding", AES_CBC_INIT_VECTOR);
    }

    public static byte[] encrypt(byte[] plain, SecretKey key) throws Exception {
        return encrypt(plain, key, "AES/CBC/PKCS5Padding", AES_CBC_INIT_VECTOR);
    }

    public static String encryptAndEncode(String plain, PublicKey key) throws Exception {
        return encryptAndEncode(plain.getBytes("UTF8"), key, "RSA/ECB/PKCS1Padding", null);
    }

    public static String encryptAndEncode(String plain, SecretKey key) throws Exception {
        return encryptAndEncode(plain.getBytes("UTF8"), key, "AES/CBC/PKCS5Padding", AES_CBC_INIT_VECTOR);
    }

    public static String encryptAndEncode(byte[] plain, PublicKey key) throws Exception {
        return encryptAndEncode(plain, key, "RSA/ECB/PKCS1Padding", null);
    }

    public static String encryptAndEncode(byte[] plain, SecretKey key) throws Exception {
        return encryptAndEncode(plain, key, "AES/CBC/PKCS5Padding", AES_CBC_INIT_VECTOR);
    }

    /**
     * Base64 output is ASCII, so decoding it with the platform charset keeps the text intact.
     */
    public static String encryptAndEncode(byte[] plain, Key key, String algorithm, byte[] iv) throws Exception {
        return new String(Base64.encode(encrypt(plain, key, algorithm, iv)));
    }

    /**
     * A null iv leaves ivSpec null, which is what the RSA overloads pass; a new Cipher per call
     * means only mSecureRandom is shared between threads.
     */
    public static byte[] encrypt(byte[] plain, Key key, String algorithm, byte[] iv) throws Exception {
        IvParameterSpec ivSpec = null;
        if (iv != null) {
            ivSpec = new IvParameterSpec(iv);
        }
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec, mSecureRandom);
        return cipher.doFinal(plain);
    }

    public static byte[] decrypt(String encrypted, PrivateKey key) throws Exception {
        return decryptEncoded(encrypted, key, "RSA/ECB/PKCS1Padding", null);
    }

    public static byte[] decrypt(String encrypted, SecretKey key) throws Exception {
        return decryptEncoded(encrypted, key, "AES/CBC/PKCS5Padding", AES_CBC_INIT_VECTOR);
    }

    public static byte[] decrypt(byte[] encrypted, PrivateKey key) throws Exception {
        return decrypt(encrypted, key, "RSA/ECB/PKCS1Padding", null);
    }

    public static byte[] decrypt(byte[] encrypted, SecretKey key) throws Exception {
        return decrypt(encrypted, key, "AES/CBC/PKCS5Padding", AES_CBC_INIT_VECTOR);
    }

    public static String decryptString(String encrypted, PrivateKey key) throws Exception {
        return new String(decryptEncoded(encrypted, key, "RSA/ECB/PKCS1Padding", null), "UTF8");
    }

    public static String decryptString(String encrypted, SecretKey key) throws Exception {
        return new String(decryptEncoded(encrypted, key, "AES/CBC/PKCS5Padding", AES_CBC_INIT_VECTOR), "UTF8");
    }

    public static String decryptString(byte[] encrypted, PrivateKey key) throws Exception {
        return new String(decrypt(encrypted, key, "RSA/ECB/PKCS1Padding", null), "UTF8");
    }

    public static String decryptString(byte[] encrypted, SecretKey key) throws Exception {
        return new String(decrypt(encrypted, key, "AES/CBC/PKCS5Padding", AES_CBC_INIT_VECTOR), "UTF8");
    }

    /**
     * Expects standard Base64 text; the decoded bytes go straight into the byte-array decrypt.
     */
    public static byte[] decryptEncoded(String encrypted, Key key, String algorithm, byte[] iv) throws Exception {
        return decrypt(Base64.decode(encrypted), key, algorithm, iv);
    }

    /**
     * Must receive the same algorithm and IV used to encrypt; a wrong padding or key surfaces as
     * an exception from doFinal.
     */
    public static byte[] decrypt(byte[] encrypted, Key key, String algorithm, byte[] iv) throws Exception {
        IvParameterSpec ivSpec = null;
        if (iv != null) {
            ivSpec = new IvParameterSpec(iv);
        }

        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec, mSecureRandom);
        return cipher.doFinal(encrypted);
    }

    /**
     * Generates a random salt and hashes the password using that salt.
     *
     * @return $1$[B64(salt)]$[B64(hash)]
     */
    public static String getSaltedHash(String password) throws Exception {
        // Ensures SHA1PRNG is set before generateSeed is called on it.
        init();

        // Use random salt
        byte[] salt = SHA1PRNG.generateSeed(V1_SALT_LEN);
        // Example layout: "$1$" plus a 44-character salt, "$", then a 44-character hash. The
        // Base64 alphabet has no '$', so splitting on '$' yields exactly four parts.
        return "$1$" + new String(Base64.encode(salt)) + "$" + hash(password, salt);
    }

    /**
     * Checks if a password is correct as compared to the stored hash.
     *
     * @param password The password to test.
     * @param stored The stored hash.
     * @return true if the password matches; false otherwise.
     */
    public static boolean check(String password, String stored) throws Exception {
        init();

        // The leading '$' makes the first element empty, so parts are ["", "1", salt, hash].
        String[] saltAndPass = stored.split("\\$");
        if (saltAndPass.length != 4) {
            return false;
        }

        // Re-derives with the stored salt and the same iterations and key length; the result
        // matches only if the password is identical.
        String hashOfInput = hash(password, Base64.decode(saltAndPass[2]));
        return hashOfInput.equals(saltAndPass[3]);
    }

    // PBKDF2 (PKCS#5 v2) via BouncyCastle
    private static String hash(String password, byte[] salt) throws Exception {
        // Because of this check, check() throws for a null or empty password rather than returning
        // false.
        if (password == null || password.length() == 0) {
            throw new IllegalArgumentException("Empty passwords are not supported.");
        }
        PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator();

        // The password is UTF-8 encoded; the no-argument generator uses HMAC-SHA1 as its PRF.
        gen.init(PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(password.toCharArray()), salt, V1_ITERATIONS);
        byte[] derivedKey = ((KeyParameter) gen.generateDerivedParameters(V1_KEY_LEN)).getKey();
        return new String(Base64.encode(derivedKey));
    }

    /**
     * Reverses a URL-safe Base64 form in which '+' became '-', '/' became '_', and trailing '='
     * characters were replaced by one digit counting them. Example: "YWI1" ends in '1', so "YWI"
     * gains one '=' to form "YWI=", which decodes to the bytes of "ab".
     */
    public static byte[] urlTokenDecode(String input) throws IOException {
        if (input == null) {
            throw new NullPointerException("input");
        }

        int len = input.length();
        if (len < 1) {
            // An empty string decodes to an empty array rather than reaching the charAt(len - 1)
            // below.
            return new byte[0];
        }

        // The last character holds the number of stripped padding chars (=)
        int numPadChars = (int) input.charAt(len - 1) - (int) '0';
        // A final character whose offset from '0' falls outside 0 to 10 is rejected with null
        // rather than an exception.
        if (numPadChars < 0 || numPadChars > 10) {
            return null;
        }

        // Create array of char (in base64)
        char[] base64Char = new char[len - 1 + numPadChars];
        // Copies all but the count character, mapping the two URL-safe characters back to the
        // standard alphabet.
        for (int iter = 0; iter < len - 1; iter++) {
            char c = input.charAt(iter);

            switch (c) {
                case '-':
                    base64Char[iter] = '+';
                    break;

                case '_':
                    base64Char[iter] = '/';
                    break;

                default:
                    base64Char[iter] = c;
                    break;
            }
        }
        // Appends numPadChars '=' characters after the copied text, so the array length matches
        // the restored Base64 length.
        for (int iter = len - 1; iter < base64Char.length; iter++) {
            base64Char[iter] = '=';
        }

        // Do the actual conversion
        return Base64.decode(new String(base64Char));
    }

    /**
     * Drops the last 20 bytes, for example 52 bytes in gives the first 32 out; input shorter than
     * 20 bytes throws NegativeArraySizeException.
     */
    public static byte[] getUnHashedData(byte[] data) throws Exception {
        final byte[] data2 = new byte[data.length - 20];
        System.arraycopy(data, 0, data2, 0, data2.length);
        return data2;
    }

    /**
     * Odd-length input returns null. Two characters make one byte: "1F" gives (1 << 4) + 15 = 31.
     */
    public static byte[] hexStringToByteArray(String str) {
        if ((str.length() & 1) == 1) {
            // if odd number of characters - error!
            return null;
        }

        // Create table (if reused, could be prebuilt as static)
        byte[] table = null;
        if (table == null) {
            // Indexed by character code up to 'f' (102); '0'-'9', 'a'-'f' and 'A'-'F' get their
            // digit values and every other slot stays 0.
            table = new byte[103];
            for (int n = table.length; --n >= 0;) {
                if ((n >= 48) && (n <= 57)) {
                    table[n] = (byte) (n - 48);
                } else if ((n >= 97) && (n <= 102)) {
                    table[n] = (byte) ((n - 97) + 10);
                } else if ((n >= 65) && (n <= 70)) {
                    table[n] = (byte) ((n - 65) + 10);
                }
            }
        }

        // Do the convert
        byte[] byteArr = new byte[str.length() / 2];
        int strPos = 0;
        int bytePos = 0;
        // A character code above 102 indexes past the table, and the caught exception turns the
        // whole result into null; other non-hex characters below 103 count as digit 0.
        for (int n = byteArr.length; --n >= 0;) {
            try {
                int val0 = table[str.charAt(strPos++)] << 4;
                int val1 = table[str.charAt(strPos++)];
                byteArr[bytePos++] = (byte) (val0 + val1);
            } catch (Exception e) {
                return null;
            }
        }
        return byteArr;
    }

    /**
     * The first 16 bytes are the IV and the rest is the ciphertext; the AES key size follows from
     * the key array's length.
     */
    public static String decryptDotNet(byte[] data, byte[] key) throws Exception {

        byte[] iv = new byte[16];
        byte[] iv2 = new byte[data.length - iv.length];

        System.arraycopy(data, 0, iv, 0, iv.length);
        System.arraycopy(data, iv.length, iv2, 0, iv2.length);

        BlockCipher engine = new AESEngine();
        CBCBlockCipher blockCipher = new CBCBlockCipher(engine);
        // ZeroBytePadding is the padding the DotNet2 variant does not use; that one keeps
        // PaddedBufferedBlockCipher's default padding.
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(blockCipher, new ZeroBytePadding());

        CipherParameters ivAndKey = new ParametersWithIV(new KeyParameter(key), iv);

        cipher.init(false, ivAndKey);

        int osize = cipher.getOutputSize(iv2.length);
        byte[] output = new byte[osize];
        int nProcessed = cipher.processBytes(iv2, 0, iv2.length, output, 0);
        // The returned count is not used below; the trimming works from output.length instead.
        nProcessed = cipher.doFinal(output, nProcessed);

        // The last byte, read as a signed value, gives a count of bytes to drop. Example: 64
        // output bytes ending in 4 keep 64 - 8 - 20 - 4 = 32 bytes starting at offset 8.
        int valm = output[output.length - 1];
        byte[] output2 = new byte[output.length - 8 - 20 - valm];

        System.arraycopy(output, 8, output2, 0, output2.length);

        // Decoded with the platform default charset.
        return new String(output2);
    }

    /**
     * Chains the steps in order: hex key, URL-token decode, drop 20 trailing bytes, then decrypt.
     * A null from either decoder surfaces as a NullPointerException further down.
     */
    public static String decodeAndDecryptDotNet(String encoded, String key, String validation) throws Exception {

        byte[] bkey = hexStringToByteArray(key);

        byte[] encodedBytes = urlTokenDecode(encoded);

        byte[] unhashed = getUnHashedData(encodedBytes);

        String decrypted = decryptDotNet(unhashed, bkey);

        return decrypted;
    }

    /**
     * The AES key size again follows from the key array's length.
     */
    public static String decryptDotNet2(byte[] data, byte[] key) throws Exception {

        // The IV is taken from the last 16 bytes, the ciphertext precedes it
        byte[] iv = new byte[16];
        byte[] iv2 = new byte[data.length - iv.length];

        System.arraycopy(data, iv2.length, iv, 0, iv.length);
        System.arraycopy(data, 0, iv2, 0, iv2.length);

        BlockCipher engine = new AESEngine();
        CBCBlockCipher blockCipher = new CBCBlockCipher(engine);
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(blockCipher);

        CipherParameters ivAndKey = new ParametersWithIV(new KeyParameter(key), iv);
        cipher.init(false, ivAndKey);

        int osize = cipher.getOutputSize(iv2.length);
        byte[] output = new byte[osize];
        int offset = cipher.processBytes(iv2, 0, iv2.length, output, 0);
        int last = cipher.doFinal(output, offset);

        // offset + last is the real plaintext length; getOutputSize can overstate it by the
        // padding that doFinal removed.
        byte[] output2 = new byte[offset + last];

        System.arraycopy(output, 0, output2, 0, output2.length);

        // Writes the plaintext bytes to standard output as unsigned decimals before returning.
        printArrayDec(output2);
        // With no byte-order mark, Java's UTF-16 decoder reads the bytes as big-endian.
        return new String(output2, "UTF-16");
    }

    /**
     * Both the key and the payload are standard Base64 here, unlike the URL-token and hex forms
     * used by decodeAndDecryptDotNet.
     */
    public static String decodeAndDecryptDotNet2(String encrypted, String key) throws Exception {
        byte[] bkey = Base64.decode(key);
        byte[] encodedBytes = Base64.decode(encrypted);
        String decrypted = decryptDotNet2(encodedBytes, bkey);
        return decrypted;
    }

    /**
     * %02X formats a negative byte as its unsigned value, so {1, -1} prints "Array(2)[01, FF]".
     */
    public static void printArray(byte[] a) {
        StringBuilder str = new StringBuilder();
        str.append("Array(").append(a.length).append(")");
        str.append("[");

        for (int i = 0; i < a.length; i++) {
            str.append(String.format("%02X", a[i]));

            if (i < a.length - 1) {
                str.append(", ");
            }
        }

        str.append("]");

        System.out.println(str.toString());
    }

    public static void printArrayDec(byte[] a) {
        StringBuilder str = new StringBuilder();
        str.append("Array(").append(a.length).append(")");
        str.append("[");

        for (int i = 0; i < a.length; i++) {
            // Masking with 0xff prints bytes as 0 to 255, so -1 appears as 255.
            str.append(a[i] & 0xff);

            if (i < a.length - 1) {
                str.append(", ");
            }
        }

        str.append("]");

        System.out.println(str.toString());
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];

        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);

        return c;
    }

    /**
     * Returns 64 lowercase hex characters for the UTF-8 bytes of data.
     */
    public static String sha256(String data) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest mdEnc = MessageDigest.getInstance("SHA-256");
        byte[] byteData = mdEnc.digest(data.getBytes("UTF-8"));
        String digest = new String(Hex.encode(byteData));
        return digest;
    }

    /**
     * Hex inputs are decoded as given. The key length picks the AES size, and for CBC modes hexIV
     * must decode to 16 bytes or Cipher.init rejects it.
     */
    public static String decryptHexAES(String hexEncrypted, String hexKey, String algo, String hexIV) throws Exception {
        byte[] encrypted = Hex.decode(hexEncrypted);
        SecretKey key = new SecretKeySpec(Hex.decode(hexKey), "AES");
        byte[] iv = Hex.decode(hexIV);
        byte[] decrypted = decrypt(encrypted, key, algo, iv);
        return new String(decrypted, "UTF-8");
    }


        /**
         * Derives and prints the PBKDF2 hash of a fixed password under a fixed Base64 salt, using
         * the same hash() that check() compares against.
         */
        public static void main (String[]args) throws Exception {
            
            init();
            
            String pass = "<password>";
            String encodedSalt = "de6D4qOjiSChqImkQy3XtUTu+0zM8FQ/wCvH+0rHwy4=";
            byte [] salt = Base64.decode(encodedSalt);
            String newHash = hash(pass,salt);
            String encodedHash = "rjxVZpsHAASAVYvz9pZd1RtcShl8f9FJqEbFtr5ZbOc=";

            
            System.out.println(newHash);
            
        }}
