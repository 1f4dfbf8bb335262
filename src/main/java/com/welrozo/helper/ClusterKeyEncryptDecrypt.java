package com.welrozo.helper;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Encrypts the cluster key before it is stored in the node configuration and the settings file,
 * and decrypts it again. AES-256-GCM under a key derived from the setting welrozo.secret-key, which
 * must be the same on every node of the cluster.
 */
@Component
public class ClusterKeyEncryptDecrypt {

	private static final String SECRET_SETTING = "welrozo.secret-key";

	/**
	 * The empty default lets the application start without this setting.
	 */
	@Value("${" + SECRET_SETTING + ":}")
	private String secretKey;

	public String encrypt(String clusterKey) {
		// Encrypting the same key twice gives different text, so stored values cannot be matched
		// as text.
		return SecretCipher.encryptRandomized(key(), clusterKey);
	}

	/**
	 * A blank value (no key set) is given back as it is; any other value not encrypted with the
	 * configured key throws IllegalArgumentException.
	 */
	public String decrypt(String encryptedClusterKey) {
		if (!StringUtils.hasText(encryptedClusterKey)) {
			return encryptedClusterKey;
		}
		return SecretCipher.decryptRandomized(key(), encryptedClusterKey);
	}

	private byte[] key() {
		// Changing welrozo.secret-key makes every value stored earlier undecryptable.
		return SecretCipher.deriveKey(secretKey, "cluster-key", SECRET_SETTING);
	}
}
