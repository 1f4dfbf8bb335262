/*
 * Exposes manufacturer create, read, update, delete and filtered-listing operations as POST
 * endpoints under /api/v2/manufacturer. Each handler passes its input straight to
 * ManufacturerService and turns the returned RequestResponse into an HTTP reply. A status of
 * Constants.Error.OK gives 200 and any other status gives 400, with the same response object as
 * the body in both cases.
 */
package com.welrozo.service.pbx.manufacturer.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.manufacturer.model.ManufacturerModel;
import com.welrozo.service.pbx.manufacturer.service.ManufacturerService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/manufacturer")
@RestController
public class ManufacturerController {

	/**
	 * Field-injected service that every handler delegates to; the controller keeps no state of its
	 * own.
	 */
	@Autowired
	private ManufacturerService manufacturerService;

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> addUser(@RequestBody ManufacturerModel data) {
		RequestResponse returnValue = manufacturerService.createManufacturer(data);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Fetching by id also uses POST, with the id taken from the path, so POST
	 * /api/v2/manufacturer/7 looks up record 7. A missing record comes back as 400 rather than
	 * 404, because only OK maps to success.
	 */
	@PostMapping("/{id}")
	public ResponseEntity<RequestResponse> getUserById(@PathVariable("id") int id) {
		RequestResponse returnValue = manufacturerService.getById(id);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllUsers() {
		RequestResponse returnValue = manufacturerService.getAll();

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The raw request and the authenticated principal are passed to the service along with the
	 * body.
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateMenu(HttpServletRequest request,
			@RequestBody ManufacturerModel data, Authentication authentication) {
		RequestResponse returnValue = manufacturerService.updateManufacturer(request, data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Deletes the single record named in the path; the bulk variant below takes a body of ids
	 * instead.
	 */
	@PostMapping("/delete/{id}")
	public ResponseEntity<RequestResponse> delete(@PathVariable("id") int id) {

		RequestResponse returnValue = manufacturerService.deleteManufacturer(id);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	/**
	 * Takes an InputIdModel that carries several ids, and the single status the service reports
	 * for the whole batch picks 200 or 400.
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {

		RequestResponse returnValue = manufacturerService.deleteById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * The search body carries paging, sorting and filter criteria, and the service fills in
	 * defaults for blank sort fields and a zero page size.
	 */
	@PostMapping("/filteredList")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = manufacturerService.getAllByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

}
