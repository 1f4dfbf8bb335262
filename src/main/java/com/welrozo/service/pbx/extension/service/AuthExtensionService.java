/*
 * Resolves a user name to an extension number through the user table and the AuthExtension table,
 * and renames an extension found by its number. The user look-up tries the user's contact number
 * first and falls back to the phone extension assigned to that user. Results are returned as a
 * plain string or a RequestResponse, and missing rows never throw.
 */
package com.welrozo.service.pbx.extension.service;

import com.welrozo.db.telephony.pbx.entity.AuthExtension;
import com.welrozo.db.telephony.pbx.repository.AuthExtensionRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.extension.model.ExtensionNameUpdateModel;

import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Extension look-ups for the logged-in user and the extension name update, on the narrow
 * AuthExtension view of pbx.extensions.
 */
@Service
public class AuthExtensionService {
	private static final Logger logger = LogManager.getLogger(AuthExtensionService.class);

	@Autowired
	AuthExtensionRepository authExtensionRepository;

	@Autowired
	UserRepository userRepository;

	/**
	 * The user's contact number is tried first and returned if it names an "agent" or "phone"
	 * extension; otherwise the "phone" extension assigned to the user. "" when there is none.
	 */
	public String getExtensionOfUser(String username) {
		// An unknown user name skips both look-ups and gives the empty string.
		Optional<User> user = userRepository.findByUsername(username);
		if (user.isPresent()) {
			String contactNo = user.get().getContactNo();
			// The contact number counts only if it is itself an extension of type agent or phone.
			// A number of any other type, or one with no extension row, falls through to the
			// assigned-extension search.
			if (contactNo != null) {
				Optional<AuthExtension> data = authExtensionRepository.findByExtension(contactNo);
				if (data.isPresent()) {
					String extensionType = data.get().getExtensionType();
					if ("agent".equals(extensionType) || "phone".equals(extensionType)) {
						return contactNo;
					}
				}
			}
			// Searched by the user name, not by the contact number.
			Optional<AuthExtension> extension = authExtensionRepository.findByAssignedUserAndExtensionType(username, "phone");
			if (extension.isPresent()) {
				return extension.get().getExtension();
			}
		}
		// Returns the empty string rather than null, so callers need no null check.
		return "";
	}

	public RequestResponse updateExtensionName(ExtensionNameUpdateModel model) {
		logger.debug("Update name of extension {}", model.getExtensionNo());
		RequestResponse returnValue = new RequestResponse();
		// model must not be null, since its extension number is read before any check.
		Optional<AuthExtension> extension = authExtensionRepository.findByExtension(model.getExtensionNo());
		if (extension.isPresent()) {
			extension.get().setName(model.getExtensionName());
			// Only the name changes; the rest of the row is saved as it was read.
			authExtensionRepository.save(extension.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("Extension name updated successfully");
			logger.info(returnValue.getMessage());
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Extension Not Found");
			logger.info(returnValue.getMessageDetail());
		}
		return returnValue;
	}
}
