package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes and decodes the payment gateway's Crypt field: AES in CBC mode with PKCS5 padding,
 * the encryption key serving also as the IV, written as upper-case hex behind a leading '@'.
 */
public class CryptHelper {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/** Encrypts the text, read in the given charset, to the '@'-prefixed hex form. */
	public String encrypt(String charset, String key, String text)
			throws GeneralSecurityException, UnsupportedEncodingException {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, charset, key).doFinal(text.getBytes(charset));
		// Capacity is the '@' plus two digits per byte. PKCS5 pads to whole 16-byte blocks, so a
		// 5-byte text gives 16 bytes and 33 characters.
		StringBuilder out = new StringBuilder(1 + encrypted.length * 2);
		out.append('@');
		for (byte b : encrypted) {
			// Bytes are signed and the shift keeps the sign, so the mask is needed. For example,
			// byte -93 (0xA3) gives 'A' then '3'.
			out.append(HEX_DIGITS[(b >> 4) & 0x0f]);
			out.append(HEX_DIGITS[b & 0x0f]);
		}
		return out.toString();
	}

	/** Decrypts the hex form, with or without its leading '@', back to text in the charset. */
	public String decrypt(String charset, String key, String crypt)
			throws GeneralSecurityException, UnsupportedEncodingException {
		String hex = crypt.startsWith("@") ? crypt.substring(1) : crypt;
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("Odd number of hex digits");
		byte[] encrypted = new byte[hex.length() / 2];
		for (int i = 0; i < encrypted.length; i++) {
			// Character.digit returns -1 for a non-hex character, which is caught below;
			// lower-case digits are accepted too.
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0)
				throw new IllegalArgumentException("Not a hex digit at " + (2 * i));
			encrypted[i] = (byte) ((high << 4) | low);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, charset, key).doFinal(encrypted), charset);
	}

	private Cipher cipher(int mode, String charset, String key)
			throws GeneralSecurityException, UnsupportedEncodingException {
		byte[] keyBytes = key.getBytes(charset);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The key bytes also serve as the IV, which AES needs as 16 bytes. The key must therefore
		// encode to exactly 16 bytes in the charset, or init throws.
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
		return cipher;
	}
}
