/*
 * Exposes department create, list-all, update, delete and filtered listing as POST endpoints under
 * /api/v2/department. Each handler delegates to DepartmentService and returns its RequestResponse.
 * A status equal to Constants.Error.OK becomes HTTP 200, and every other status becomes 400 with
 * the same body, so not-found and failure cases look the same to the client.
 */
package com.welrozo.service.pbx.department.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.department.model.DepartmentModel;
import com.welrozo.service.pbx.department.service.DepartmentService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/department")
@RestController
public class DepartmentController {

	@Autowired
	DepartmentService departmentService;
	
	/**
	 * The Principal is forwarded with the body for the service to use.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> createData(@RequestBody DepartmentModel data , Principal principal) {
		RequestResponse returnValue = departmentService.createData(data , principal);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Takes no request body; the whole result comes from departmentService.getAll.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAllUsers() {
		RequestResponse returnValue = departmentService.getAll();
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * The body carries the department to change; updateData decides how it is matched and which
	 * fields are copied.
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateModelDetail(@RequestBody DepartmentModel data) {
		RequestResponse returnValue = departmentService.updateData(data);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Accepts an InputIdModel, the same id wrapper the deny-list delete endpoint takes.
	 */
	@PostMapping("delete")
	public ResponseEntity<RequestResponse> delete(@RequestBody InputIdModel id) {
		RequestResponse returnValue = departmentService.deleteModelDetail(id);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		
	}
	
	/**
	 * Paging, sorting and filter criteria arrive together in the SearchRequest body and go to the
	 * service unchanged.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = departmentService.getAllByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
}
