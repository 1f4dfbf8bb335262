/*
 * Exposes create, list, update, delete and filtered-search endpoints for task types under
 * /api/v2/taskType, all mapped to POST. Each handler passes its request body to TaskTypeService,
 * and for create and update also the caller's Principal. It then turns the returned
 * RequestResponse into an HTTP reply: 200 when the status equals Constants.Error.OK, otherwise 400
 * with the same body. No handler inspects or changes the body itself.
 */
package com.welrozo.service.pbx.taskType.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.taskType.model.TaskTypeModel;
import com.welrozo.service.pbx.taskType.service.TaskTypeService;

import java.security.Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/taskType")
public class TaskTypeController {
	private static final Logger logger = LogManager.getLogger(TaskTypeController.class);

	@Autowired TaskTypeService taskTypeService;
	
	/**
	 * The Principal is forwarded so the service can record the caller's name as the creator, or as
	 * the updater in the update handler below.
	 */
	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> createTaskType(@RequestBody TaskTypeModel taskTypeModel,Principal principal) {
		RequestResponse returnValue = taskTypeService.createTaskType(taskTypeModel,principal);

		return returnValue.getStatus().equals(Constants.Error.OK) 
				? ResponseEntity.ok(returnValue) 
						: new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Takes no body and returns stored task types merged with category codes by the service; any
	 * non-OK status still becomes 400.
	 */
	@PostMapping(value = "/listAll")
	public ResponseEntity<RequestResponse> getAllTaskType() {
		RequestResponse returnValue = taskTypeService.getAllTaskType();

		if (returnValue.getStatus().equals(Constants.Error.OK)) { 
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateTaskType(@RequestBody TaskTypeModel taskTypeModel,Principal principal) {
		RequestResponse returnValue = taskTypeService.updateTaskType(taskTypeModel,principal);

		return returnValue.getStatus().equals(Constants.Error.OK) 
				? ResponseEntity.ok(returnValue) 
						: new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * The body carries the ids to delete; a RECORDS_NOT_FOUND status from the service is answered
	 * with 400, not 404.
	 */
	@PostMapping(value = "/delete") 
	public ResponseEntity<RequestResponse> deleteTaskType(@RequestBody InputIdModel id) { 
		RequestResponse returnValue = taskTypeService.deleteTaskType(id);

		return returnValue.getStatus().equals(Constants.Error.OK) 
				? ResponseEntity.ok(returnValue) 
						: new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST); 
	}

	/**
	 * Paging, sorting and filter options travel in the SearchRequest body, and the page metadata
	 * and rows come back in the response's data.
	 */
	@PostMapping(value = "/list") 
	public ResponseEntity<RequestResponse> getFilterTaskTypes(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = taskTypeService.getFilterTaskTypes(searchRequest); 

		return returnValue.getStatus().equals(Constants.Error.OK) 
				? ResponseEntity.ok(returnValue) 
						: new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST); 
	}

}
