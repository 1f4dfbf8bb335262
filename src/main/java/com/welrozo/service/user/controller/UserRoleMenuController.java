/*
 * Exposes a single POST endpoint, /api/v2/userRoleMenu/create, that passes a UserRoleMenuModel
 * JSON body to UserRoleMenuService. The result is sent back as 200 when its status equals
 * Constants.Error.OK and as 400 with the same body otherwise.
 */
package com.welrozo.service.user.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.user.model.UserRoleMenuModel;
import com.welrozo.service.user.service.UserRoleMenuService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/userRoleMenu")
@RestController
public class UserRoleMenuController {
	@Autowired
	private UserRoleMenuService userRoleMenuService;

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> addUserRoleMenu(final @RequestBody UserRoleMenuModel data) {
		// Validation and storage happen in the service; this layer only maps the status to an HTTP
		// code.
		final RequestResponse returnValue = userRoleMenuService.createUserRoleMenu(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}
