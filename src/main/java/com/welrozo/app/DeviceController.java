/*
 * Handles POST requests that send a reset or erase command for one extension to the messaging
 * service. The id is checked first, and the reply's HTTP status is chosen from the status held in
 * the returned RequestResponse.
 */
package com.welrozo.app;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.messaging.MessagingService;

import java.text.MessageFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/app/v2/device")
@RestController
public class DeviceController {
	@Autowired
	MessagingService messagingService;

	@PostMapping(path = { "/action/{actionType}/{id}" })
	public ResponseEntity<RequestResponse> updateAction(@PathVariable("actionType") String actionType, @PathVariable("id") String id) {
		RequestResponse returnValue = new RequestResponse();
		// The id is placed directly into the command text, so an id containing a space or control
		// character is refused. For example, "12 erase" would add an extra word to the command.
		if (!isCommandToken(id)) {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
		if (actionType.equals("reset")) {
			messagingService.executeCommand(MessageFormat.format("extension update {0} factoryReset", id));
		} else if (actionType.equals("clearData")) {
			messagingService.executeCommand(MessageFormat.format("extension update {0} erase", id));
		}

		// The outcome depends on the status held by the freshly built RequestResponse, which this
		// method does not change.
		if (returnValue.getStatus() == Constants.Error.OK) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Returns true only for a non-empty value with no whitespace or ISO control character; null
	 * and the empty string return false.
	 */
	private static boolean isCommandToken(String value) {
		if (value == null || value.isEmpty()) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c)) {
				return false;
			}
		}
		return true;
	}
}
