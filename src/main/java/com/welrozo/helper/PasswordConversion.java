package com.welrozo.helper;

import com.welrozo.db.users.main.entity.ChangePassword;
import com.welrozo.db.users.main.repository.ChangePasswordRepository;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * Password work for users and extensions:
 * <ul>
 * <li>SIP passwords are stored encrypted (encryptContains / decryptContains). The encryption is
 * deterministic, so a stored value can be compared with encryptContains of a plain password. The
 * key comes from the setting welrozo.secret-key.</li>
 * <li>changePasswordValid keeps users from reusing a password still in their change history.</li>
 * </ul>
 */
@Component
public class PasswordConversion {

	private static final Logger logger = LogManager.getLogger(PasswordConversion.class);
	private static final String SECRET_SETTING = "welrozo.secret-key";

	/** Same algorithm as the application's password encoder, used only to compare with stored hashes. */
	private final PasswordEncoder bcrypt = new BCryptPasswordEncoder();

	@Autowired
	private ChangePasswordRepository changePasswordRepository;

	/**
	 * The empty default lets the context start without the setting; keys are derived only when a
	 * password is encrypted or decrypted.
	 */
	@Value("${" + SECRET_SETTING + ":}")
	private String secretKey;

	/**
	 * The stored form of a SIP password; null stays null.
	 */
	public String encryptContains(String plainPassword) {
		if (plainPassword == null) {
			return null;
		}
		// Equal passwords give equal stored values, so a stored value can be found or compared by
		// encrypting the plain text again.
		return SecretCipher.encryptDeterministic(encryptionKey(), macKey(), plainPassword);
	}

	/**
	 * The plain SIP password from its stored form; null stays null. A value not made by
	 * encryptContains with the configured key throws IllegalArgumentException.
	 */
	public String decryptContains(String storedPassword) {
		if (storedPassword == null) {
			return null;
		}
		return SecretCipher.decryptDeterministic(encryptionKey(), macKey(), storedPassword);
	}

	/**
	 * False when the new password matches one of the user's passwords kept in the change history
	 * (the history keeps as many as the password configuration allows), true otherwise.
	 */
	public boolean changePasswordValid(Integer userId, String newPassword) {
		// Missing input counts as not valid, so the change is refused.
		if (userId == null || newPassword == null) {
			return false;
		}
		// The repository takes a Long id; entries come newest first.
		List<ChangePassword> history = changePasswordRepository.findAllByUserIdOrderByIdDesc(Long.valueOf(userId));
		for (ChangePassword previous : history) {
			// Each entry costs one bcrypt check, so time grows with the length of the history.
			// Entries without a hash are skipped.
			if (previous.getPassword() != null && bcrypt.matches(newPassword, previous.getPassword())) {
				logger.info("User {} tried to reuse a password from the change history", userId);
				return false;
			}
		}
		return true;
	}

	private byte[] encryptionKey() {
		// Two labels give two separate keys from one setting. Changing the setting leaves every
		// stored SIP password undecryptable.
		return SecretCipher.deriveKey(secretKey, "sip-password-aes", SECRET_SETTING);
	}

	private byte[] macKey() {
		return SecretCipher.deriveKey(secretKey, "sip-password-mac", SECRET_SETTING);
	}
}
