/*
 * Exposes four POST endpoints under /api/v2/leadMaster for listing leads and reading an uploaded
 * lead file. Each handler passes its path variables and body straight to LeadMasterService and
 * maps the returned RequestResponse to HTTP. A status equal to Constants.Error.OK gives 200 with
 * the body, and anything else gives 400 with the same body. Apart from the injected service, the
 * controller keeps no state of its own.
 */
package com.welrozo.service.coralApps.callcenter.leadMaster.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.leadMaster.service.LeadMasterService;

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

@RequestMapping("/api/v2/leadMaster")
@RestController
public class LeadMasterController {

	private static final Logger logger = LogManager.getLogger(LeadMasterController.class);

	@Autowired
	LeadMasterService leadMasterService;

	/**
	 * The path has no campaignId template variable, so campaignId stays null and the list spans
	 * all campaigns.
	 */
	@PostMapping(path = ("/list"))
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest,@PathVariable(value = "campaignId", required = false) Long campaignId) {
		RequestResponse returnValue = leadMasterService.getAllByFilter(searchRequest, campaignId);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Lists every lead of the first campaign found for the given queue, without paging. This
	 * request takes no body.
	 */
	@PostMapping("/listAll/{queue}")
	public ResponseEntity<RequestResponse> getAllLeadMasterByQueue(@PathVariable("queue") Long queue){
		RequestResponse returnValue=leadMasterService.getAllLeadMasterByQueue(queue);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Runs the same paged search as /list but scoped to the campaign in the path. The returned
	 * rows carry no campaign name.
	 */
	@PostMapping("/listAllLeadMaster/{campaignId}")
	public ResponseEntity<RequestResponse> getAllLeadMasterByCampaignId(@PathVariable("campaignId") Long campaignId,@RequestBody SearchRequest searchRequest){
		RequestResponse returnValue=leadMasterService.getAllLeadMasterFilterAgainstCampaign(searchRequest,campaignId);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
		}
	}
		/**
		 * This route matches only when a segment follows /list, so it does not clash with the
		 * plain list route. The uuid selects the lead upload whose stored CSV file is returned as
		 * JSON rows.
		 */
		@PostMapping("/list/{uuid}")
		public ResponseEntity<RequestResponse> getCSVFile(@PathVariable("uuid") String uuid){
			RequestResponse returnValue=leadMasterService.convertCsvToJsonByUuid(uuid);
			if(returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			}
			else {
				return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
			}
		}

}
