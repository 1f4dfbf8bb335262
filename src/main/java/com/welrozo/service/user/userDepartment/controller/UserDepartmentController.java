/*
 * Exposes user-department operations as POST endpoints under /api/v2/userDepartment. Each handler
 * passes its request body, if it has one, to UserDepartmentService and turns the returned
 * RequestResponse into the HTTP reply. Every handler follows the same rule: a status equal to
 * Constants.Error.OK gives 200, any other status gives 400, and the body is the service's
 * RequestResponse in both cases.
 */
package com.welrozo.service.user.userDepartment.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.userDepartment.model.CreateUserDepartment;
import com.welrozo.service.user.userDepartment.service.UserDepartmentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/userDepartment")
@RestController
public class UserDepartmentController {

	@Autowired
	private UserDepartmentService userDepartmentService;
	
	/**
	 * Replaces the departments of every listed username with the listed departments. An empty or
	 * missing username list, or a missing department list, comes back from the service as an error
	 * status and so as 400.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody CreateUserDepartment data){

		RequestResponse returnValue = userDepartmentService.associateUserDepartment(data);

		if(returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * The body's string ids are usernames. If any of them has no rows, the service returns a
	 * not-found status and deletes nothing.
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteByUsername(@RequestBody InputIdModel id){

		RequestResponse returnValue = userDepartmentService.deleteByUsername(id);

		if(returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Takes no body and returns every username with its department codes and descriptions.
	 */
	@PostMapping("/list/userDepartment")
	public ResponseEntity<RequestResponse> getGroupedDepartments(){

		RequestResponse returnValue = userDepartmentService.getGroupedDepartments();

		if(returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/list/userDepartmentFilter")
    public ResponseEntity<RequestResponse> getGroupedDepartmentsFlter(@RequestBody SearchRequest searchRequest) {

        RequestResponse returnValue = userDepartmentService.getGroupedDepartmentsFilter(searchRequest);

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
