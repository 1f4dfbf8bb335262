/*
 * Exposes a POST endpoint that returns every user's login id and display label from the service.
 * It answers 200 when the service reports OK and 400 for any other status.
 */
package com.welrozo.service.user.userInfoView.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.user.userInfoView.service.UserInfoViewService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/userInfoView")
@RestController
public class UserInfoViewController {

	private static final Logger logger = LogManager.getLogger(UserInfoViewController.class);

	@Autowired
	UserInfoViewService userInfoViewService;

	@PostMapping(value = "/listAll")
	public ResponseEntity<RequestResponse> getAllUsernameAndLoginId() {

		// The service builds the whole list in one call and takes no filter or paging input, so
		// the response grows with the user table.
		RequestResponse returnValue = userInfoViewService.getAllUsernameAndLoginId();
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

}
