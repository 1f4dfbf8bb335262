/*
 * Exposes POST endpoints under /api/v2/chatMessage that pass request bodies to ChatMessageService
 * and wrap its RequestResponse in an HTTP reply. Each handler returns 200 with the body when the
 * service status equals Constants.Error.OK, and 400 with the same body otherwise. The zone,
 * department and listing routes take the authenticated Principal so the service can resolve the
 * caller's extension. The socket and single-extension routes take no principal, and the service
 * pushes their alerts without storing any rows.
 */
package com.welrozo.service.pbx.chatMessage.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.chatMessage.model.SendMessageModel;
import com.welrozo.service.pbx.chatMessage.model.SendSingleMessageModel;
import com.welrozo.service.pbx.chatMessage.service.ChatMessageService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/chatMessage")
@RestController
public class ChatMessageController {
	
	@Autowired
	ChatMessageService chatMessageService;
	
	/**
	 * Stores the message as a sent copy and a received copy for each phone extension in the zone
	 * other than the caller.
	 */
	@PostMapping("/send/zone")
	public ResponseEntity<RequestResponse> sendZone(@RequestBody SendMessageModel data, Principal principal) {
	    RequestResponse returnValue = chatMessageService.sendMessageByZone(data, principal);
	    if (returnValue.getStatus().equals(Constants.Error.OK)) {
	        return ResponseEntity.ok(returnValue);
	    } else {
	        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	    }
	}

	/**
	 * Same storage flow as the zone route, with receivers chosen by department.
	 */
	@PostMapping("/send/department")
	public ResponseEntity<RequestResponse> sendDepartment(@RequestBody SendMessageModel data, Principal principal) {
	    RequestResponse returnValue = chatMessageService.sendMessageByDepartment(data, principal);
	    if (returnValue.getStatus().equals(Constants.Error.OK)) {
	        return ResponseEntity.ok(returnValue);
	    } else {
	        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	    }
	}
	
	/**
	 * Takes no body: the caller's extension, derived from the principal, selects which stored rows
	 * are listed.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAll(Principal principal) {
		RequestResponse returnValue = chatMessageService.getAllData(principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}
	
	/**
	 * No Principal here, so the caller's own extension is not excluded from the pushed alerts.
	 */
	@PostMapping("/sendSocket/zone")
	public ResponseEntity<RequestResponse> sendSocketZone(@RequestBody SendMessageModel data) {
		RequestResponse returnValue = chatMessageService.sendSocketMessageByZone(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	@PostMapping("/sendSocket/department")
	public ResponseEntity<RequestResponse> sendSocketDepartment(@RequestBody SendMessageModel data) {
		RequestResponse returnValue = chatMessageService.sendSocketMessageByDepartment(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * An unknown extension comes back as 400, carrying the service's not-found message as its
	 * text.
	 */
	@PostMapping("/sendMessageByExtension")
	public ResponseEntity<RequestResponse> sendSingleMessage(@RequestBody SendSingleMessageModel data) {
		RequestResponse returnValue = chatMessageService.sendMessageToExtension(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
