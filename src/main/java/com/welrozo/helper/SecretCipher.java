package com.welrozo.helper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.util.StringUtils;

/**
 * AES helpers shared by PasswordConversion, DecryptCredential and ClusterKeyEncryptDecrypt. Keys
 * come from configured secrets (never from the code): each use derives its own 256-bit keys from
 * the secret with SHA-256 over "purpose:secret". Results are Base64 text.
 */
final class SecretCipher {

	/**
	 * 12 bytes is the IV size GCM uses directly; decryptRandomized splits the IV off at the same
	 * length.
	 */
	private static final int GCM_IV_BYTES = 12;
	private static final int GCM_TAG_BITS = 128;
	private static final int CBC_IV_BYTES = 16;
	/**
	 * One shared instance; SecureRandom can be used by several threads at once.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private SecretCipher() {
	}

	/**
	 * SHA-256 of "purpose:secret"; a blank secret is refused, so nothing is ever encrypted under a
	 * key anyone could guess.
	 */
	static byte[] deriveKey(String secret, String purpose, String settingName) {
		if (!StringUtils.hasText(secret)) {
			throw new IllegalStateException("The setting " + settingName + " is not set; no key to encrypt or decrypt with");
		}
		try {
			// Each purpose gives an unrelated key from one secret: purpose "a" hashes "a:s" and
			// purpose "b" hashes "b:s".
			return MessageDigest.getInstance("SHA-256")
					.digest((purpose + ":" + secret).getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("SHA-256 not available", e);
		}
	}

	/**
	 * AES-256-GCM with a random 12-byte IV: Base64 of IV followed by ciphertext and tag. The same
	 * text gives a different result each time.
	 */
	static String encryptRandomized(byte[] key, String plainText) {
		try {
			byte[] iv = new byte[GCM_IV_BYTES];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(GCM_TAG_BITS, iv));
			byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			// Layout is 12 IV bytes, then ciphertext as long as the text, then the 16-byte tag. A
			// 5-byte text gives 33 bytes, which is 44 Base64 characters.
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + cipherText.length).put(iv).put(cipherText).array());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Encryption failed", e);
		}
	}

	/**
	 * Reverses encryptRandomized; text that was not made with this key, or was altered, is
	 * refused with IllegalArgumentException.
	 */
	static String decryptRandomized(byte[] key, String encrypted) {
		byte[] data = decodeBase64(encrypted);
		// Anything made by encryptRandomized has at least 28 bytes (IV and tag). Shorter values
		// that pass this check fail in doFinal and are refused the same way.
		if (data.length <= GCM_IV_BYTES) {
			throw new IllegalArgumentException("Encrypted value too short");
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
					new GCMParameterSpec(GCM_TAG_BITS, data, 0, GCM_IV_BYTES));
			byte[] plain = cipher.doFinal(data, GCM_IV_BYTES, data.length - GCM_IV_BYTES);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Value cannot be decrypted with the configured key", e);
		}
	}

	/**
	 * Deterministic encryption (synthetic IV): the IV is the first 16 bytes of HMAC-SHA256 of the
	 * text, then AES-256-CBC. The same text always gives the same result, so stored values can be
	 * compared without decrypting them. Base64 of IV followed by ciphertext.
	 */
	static String encryptDeterministic(byte[] encryptionKey, byte[] macKey, String plainText) {
		try {
			byte[] plain = plainText.getBytes(StandardCharsets.UTF_8);
			// The IV depends on the whole text, so it must be computed before encrypting.
			byte[] iv = syntheticIv(macKey, plain);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptionKey, "AES"), new IvParameterSpec(iv));
			byte[] cipherText = cipher.doFinal(plain);
			// Padding rounds the text up to whole 16-byte blocks. A 5-byte text gives 16 + 16 = 32
			// bytes; a 16-byte text gives 16 + 32 = 48.
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + cipherText.length).put(iv).put(cipherText).array());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Encryption failed", e);
		}
	}

	/**
	 * Reverses encryptDeterministic and checks the IV against the decrypted text, so text not
	 * made with these keys is refused with IllegalArgumentException.
	 */
	static String decryptDeterministic(byte[] encryptionKey, byte[] macKey, String encrypted) {
		byte[] data = decodeBase64(encrypted);
		// A valid value is the IV plus a whole, non-zero number of 16-byte blocks.
		if (data.length <= CBC_IV_BYTES || (data.length - CBC_IV_BYTES) % CBC_IV_BYTES != 0) {
			throw new IllegalArgumentException("Encrypted value has a wrong length");
		}
		byte[] iv = Arrays.copyOfRange(data, 0, CBC_IV_BYTES);
		byte[] plain;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryptionKey, "AES"), new IvParameterSpec(iv));
			plain = cipher.doFinal(data, CBC_IV_BYTES, data.length - CBC_IV_BYTES);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Value cannot be decrypted with the configured key", e);
		}
		// A wrong key can still produce valid padding by chance; recomputing the IV catches that.
		// isEqual does not stop at the first differing byte.
		if (!MessageDigest.isEqual(iv, syntheticIv(macKey, plain))) {
			throw new IllegalArgumentException("Value cannot be decrypted with the configured key");
		}
		return new String(plain, StandardCharsets.UTF_8);
	}

	private static byte[] syntheticIv(byte[] macKey, byte[] plain) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
			// Only the first 16 of the 32 HMAC bytes are kept, the AES block size.
			return Arrays.copyOf(mac.doFinal(plain), CBC_IV_BYTES);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("HMAC-SHA256 not available", e);
		}
	}

	private static byte[] decodeBase64(String encrypted) {
		if (encrypted == null) {
			throw new IllegalArgumentException("No value to decrypt");
		}
		try {
			// Whitespace around the value is dropped; whitespace or line breaks inside it still
			// fail decoding.
			return Base64.getDecoder().decode(encrypted.trim());
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("Encrypted value is not Base64", e);
		}
	}
}
