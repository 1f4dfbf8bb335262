/*
 * Exposes team leader to queue assignments over HTTP under one base path, and every endpoint uses
 * POST. Each handler passes its input straight to the service and maps the returned status: OK
 * becomes 200 with the response body, and any other status becomes 400 with the same body. Clients
 * therefore read error text from the message fields, not from the HTTP code alone. The
 * authenticated principal goes only to create and update, where the service records who made the
 * change.
 */
package com.welrozo.service.coralApps.callcenter.queueTL.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.queueTL.model.QueueTLModel;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;

import java.security.Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/queueTL")
@RestController
public class QueueTLController {

	private static final Logger logger = LogManager.getLogger(QueueTLController.class);

	@Autowired
	QueueTLService queueTLService;

	/**
	 * The body holds a list of queue ids and one team leader id. The service checks every queue
	 * before it saves any of them, so one duplicate association rejects the whole request with
	 * 400.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> createData(@RequestBody QueueTLModel data, Principal principal) {

		RequestResponse returnValue = queueTLService.create(data, principal);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return (ResponseEntity.ok(returnValue));
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Updates one record by its id using the single queueData value, not the queue list. A missing
	 * id or a clash with an existing association both come back as 400.
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateData(@RequestBody QueueTLModel data, Principal principal) {

		RequestResponse returnValue = queueTLService.updateById(data, principal);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return (ResponseEntity.ok(returnValue));
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Takes a list of ids. The first id that does not exist stops processing and gives 400, but
	 * records handled before it may already be deleted.
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {

		RequestResponse returnValue = queueTLService.deleteQueueTL(id);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return (ResponseEntity.ok(returnValue));
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}


	/**
	 * The service reports an empty table as an error status, so this endpoint answers 400 with an
	 * empty list, not 200.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAll() {

		RequestResponse returnValue  = queueTLService.getAll();
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return (ResponseEntity.ok(returnValue));
		}else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The id comes from the path even though the endpoint is mapped to POST. An unknown id gives
	 * 400.
	 */
	@PostMapping("/read/{id}")
	public ResponseEntity<RequestResponse> getById(@PathVariable("id") Integer id) {

		RequestResponse returnValue  = queueTLService.getQueueTL(id);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return (ResponseEntity.ok(returnValue));
		}else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Lists the team leaders that can be chosen for assignment. As with listAll, an empty result
	 * gives 400.
	 */
	@PostMapping("/listTL")
	public ResponseEntity<RequestResponse> getAllTL() {

		RequestResponse returnValue  = queueTLService.getAllTeamLead();
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return (ResponseEntity.ok(returnValue));
		}else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}


	/**
	 * Paged, filtered and sorted search. Whether this returns 200 or 400 depends only on the
	 * status left on the service's response.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllExtensionView(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = queueTLService.getList(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info("queueTL list successfully!");
			return ResponseEntity.ok(returnValue);
		} else {
			logger.info("failed on getting queueTL list!");
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
