/*
 * Exposes the user-role operations as HTTP POST endpoints under /api/v2/userRole, each passing its
 * input to UserRoleService and turning the RequestResponse it returns into an HTTP response. Every
 * handler follows the same shape: call the service once, compare the returned status with
 * Constants.Error.OK, and send the same body back with either 200 or 400. The controller keeps no
 * state of its own, so handlers do not depend on each other or on the order in which they are
 * called.
 */
package com.welrozo.service.user.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.model.MultiUserRoleModel;
import com.welrozo.service.user.model.UserRoleModel;
import com.welrozo.service.user.service.UserRoleService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/userRole")
@RestController
public class UserRoleController {
	/**
	 * Field injection by Spring; the service is the only collaborator and does all lookup,
	 * validation and persistence.
	 */
	@Autowired
	private UserRoleService userRoleService;

	// this will get all userroles with their respective roles againde user id
	@PostMapping("/user/{id}")
	public ResponseEntity<RequestResponse> getUserRole(final @PathVariable("id") int userId) {
		// The path segment is bound to an int before this runs, so a non-numeric id never reaches
		// the service.
		final RequestResponse returnValue = userRoleService.rolesAgainstUser(userId);
		// Any status other than OK, whatever its value, becomes a 400 with the service's body, so
		// clients must read the body to tell failures apart.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	// this will get all userroles with their respective users against role id
	@PostMapping("/role/{id}")
	public ResponseEntity<RequestResponse> getRoleUsers(final @PathVariable("id") int roleId) {
		final RequestResponse returnValue = userRoleService.usersAgainstRole(roleId);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Takes a single UserRoleModel as the JSON body, unlike multiCreate, which takes a
	 * MultiUserRoleModel.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> addUserRole(final @RequestBody UserRoleModel data,
			final Principal principal) {
		// The authenticated caller's Principal is handed to the service unchanged; this controller
		// never reads it.
		final RequestResponse returnValue = userRoleService.createUserRole(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Same request and response handling as /create, but the body type differs and the service
	 * method is createMultipleUserRole.
	 */
	@PostMapping("/multiCreate")
	public ResponseEntity<RequestResponse> createMultiple(@RequestBody MultiUserRoleModel data,
			final Principal principal) {
		final RequestResponse returnValue = userRoleService.createMultipleUserRole(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllUserRoleByFilter(final @RequestBody SearchRequest searchRequest) {
		// Filtering, paging or sorting is whatever the service makes of SearchRequest; the
		// controller only forwards it.
		final RequestResponse returnValue = userRoleService.getAllUserRoleByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteUser(final @RequestBody InputIdModel id) {
		// The id arrives wrapped in an InputIdModel body rather than in the path, and it goes to
		// deleteUserRole.
		final RequestResponse returnValue = userRoleService.deleteUserRole(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Takes no input; POST is used even though nothing is sent.
	 */
	@PostMapping("/listAll/taskManager")
	public ResponseEntity<RequestResponse> getAllTaskManager() {
		final RequestResponse returnValue = userRoleService.getAllTaskManager();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/listAll/user")
	public ResponseEntity<RequestResponse> getAllUserRole() {
		final RequestResponse returnValue = userRoleService.getAllUserRole();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Differs from /listAll/user only by the trailing s, yet calls getAllUsersExcludingRoleAdmin
	 * rather than getAllUserRole.
	 */
	@PostMapping("/listAll/users")
	public ResponseEntity<RequestResponse> getUsersExcludingAdmin() {
		final RequestResponse returnValue = userRoleService.getAllUsersExcludingRoleAdmin();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
