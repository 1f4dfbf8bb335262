package com.welrozo.helper;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Encrypts credentials exchanged with the web client: user names and passwords the client sends
 * encrypted, and the SIP password sent back at login. AES-256-GCM, key = SHA-256 of
 * "credential:" followed by the setting welrozo.credential-key, which the client must share; text
 * is Base64 of the 12-byte IV followed by ciphertext and tag.
 */
@Component
public class DecryptCredential {

	private static final String SECRET_SETTING = "welrozo.credential-key";

	/**
	 * The empty default lets the context start when the setting is absent; the key is derived on
	 * every call to key(), not at startup.
	 */
	@Value("${" + SECRET_SETTING + ":}")
	private String credentialKey;

	/**
	 * The encrypted form of the text; null stays null.
	 */
	public String encryptData(String plainText) {
		if (plainText == null) {
			return null;
		}
		return SecretCipher.encryptRandomized(key(), plainText);
	}

	/**
	 * The plain text; null stays null. Text not encrypted with the configured key throws
	 * IllegalArgumentException.
	 */
	public String decryptData(String encryptedText) {
		if (encryptedText == null) {
			return null;
		}
		return SecretCipher.decryptRandomized(key(), encryptedText);
	}

	/**
	 * Derived again on each call from the current setting, with "credential" as the label.
	 */
	private byte[] key() {
		return SecretCipher.deriveKey(credentialKey, "credential", SECRET_SETTING);
	}
}
