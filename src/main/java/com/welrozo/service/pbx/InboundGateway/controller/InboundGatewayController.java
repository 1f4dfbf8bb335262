/*
 * Exposes inbound gateway create, update, delete and list operations as POST endpoints under
 * /api/v2/inboundGateway. Each handler passes the request body to InboundGatewayService unchanged
 * and converts its RequestResponse into an HTTP reply: status OK gives 200, and any other status
 * gives 400 with the same body.
 */
package com.welrozo.service.pbx.InboundGateway.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.InboundGateway.model.InboundGatewayModel;
import com.welrozo.service.pbx.InboundGateway.service.InboundGatewayService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/inboundGateway")
@RestController
public class InboundGatewayController {
	@Autowired
	InboundGatewayService inboundGatewayService;
	
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> createData(@RequestBody InboundGatewayModel data) {
		RequestResponse returnValue = inboundGatewayService.createData(data);
		// The service's message and data reach the client in both branches; only the HTTP status
		// differs.
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateModelDetail(@RequestBody InboundGatewayModel data) {
		RequestResponse returnValue = inboundGatewayService.updateById(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * The mapping has no leading slash; Spring joins it to the class-level path, giving
	 * /api/v2/inboundGateway/delete.
	 */
	@PostMapping("delete")
	public ResponseEntity<RequestResponse> delete(@RequestBody InputIdModel id) {
		// The InputIdModel carries the ids of the gateways to remove.
		RequestResponse returnValue = inboundGatewayService.deleteInboundGateway(id);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		// The SearchRequest body carries the filter criteria, and any failure reported by the
		// service becomes a 400.
		RequestResponse returnValue = inboundGatewayService.getAllByFilter(searchRequest);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
	}
}
