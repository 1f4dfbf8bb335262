/*
 * Maps POST requests under /api/v2/tiers onto TiersService for creating, updating, repositioning,
 * deleting and filtered listing, plus two queries. Each handler passes its body or the caller's
 * Principal to one service method. It turns a Constants.Error.OK status into 200 and anything else
 * into 400, returning the service's RequestResponse as the body.
 */
package com.welrozo.service.coralApps.main.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.main.model.TiersModel;
import com.welrozo.service.coralApps.main.service.TiersService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/tiers")
public class TiersController {

	@Autowired
	TiersService tiersService;

	/**
	 * /update and /update/position both bind a TiersModel; the path alone decides between
	 * updateTier and swapOrUpdate.
	 */
	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateTierData(@RequestBody TiersModel data) {
		RequestResponse returnValue = tiersService.updateTier(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	/**
	 * Takes the same TiersModel body as /update but is routed to createDataInTiers instead.
	 */
	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> createTiers(@RequestBody TiersModel data) {

		RequestResponse returnValue = tiersService.createDataInTiers(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	/**
	 * The id arrives inside an InputIdModel JSON body, not as a path segment.
	 */
	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = tiersService.deleteTiersById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Although the route is /list, it requires a SearchRequest body, which getAllByFilter receives
	 * as is.
	 */
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = tiersService.getAllByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Spring matches whole paths, so /update/position never reaches the /update handler; this one
	 * passes the TiersModel to swapOrUpdate.
	 */
	@PostMapping(value = "/update/position")
	public ResponseEntity<RequestResponse> swapOrUpdate(@RequestBody TiersModel data) {
		RequestResponse returnValue = tiersService.swapOrUpdate(data);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Takes no input at all; the response comes from getWhatsAppQueueAgentList alone.
	 */
	@PostMapping(value = "/list/whatsappQueue")
	public ResponseEntity<RequestResponse> getQueueAgent() {
		RequestResponse returnValue = tiersService.getWhatsAppQueueAgentList();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The Principal is the only argument passed to getCountOfAgent.
	 */
	@PostMapping("/getCount")
	public ResponseEntity<RequestResponse> getCountOfAgent(Principal principal) {
		RequestResponse returnValue = tiersService.getCountOfAgent(principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
