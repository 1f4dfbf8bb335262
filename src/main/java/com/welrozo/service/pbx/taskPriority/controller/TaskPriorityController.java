/*
 * REST endpoints under /api/v2/taskPriority, all mapped to POST, hand each request straight to
 * TaskPriorityService and turn the returned RequestResponse into an HTTP reply. A status equal to
 * Constants.Error.OK yields 200, and any other status yields 400 with the same body, so a missing
 * record and an internal failure look alike to the client apart from the message text. Create and
 * update also receive the authenticated Principal, which the service records as creator or
 * updater.
 */
package com.welrozo.service.pbx.taskPriority.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.taskPriority.model.TaskPriorityModel;
import com.welrozo.service.pbx.taskPriority.service.TaskPriorityService;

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
@RequestMapping("/api/v2/taskPriority")
public class TaskPriorityController {
    private static final Logger logger = LogManager.getLogger(TaskPriorityController.class);

    @Autowired
    private TaskPriorityService taskPriorityService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createTaskPriority(@RequestBody TaskPriorityModel taskPriorityModel,
            Principal principal) {
        RequestResponse returnValue = taskPriorityService.createTaskPriority(taskPriorityModel, principal);
        // A non-OK status such as RECORDS_NOT_FOUND or UNKNOWN_ERROR still returns the full body,
        // so the client can read message and messageDetail.
        return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue)
                : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAllTaskPriorities() {
        // The service sets OK on its only return path, so this answers 200 unless an exception
        // escapes the service.
        RequestResponse returnValue = taskPriorityService.getAllTaskPriorities();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateTaskPriority(@RequestBody TaskPriorityModel taskPriorityModel,
            Principal principal) {

        RequestResponse returnValue = taskPriorityService.updateTaskPriority(taskPriorityModel, principal);
        return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue)
                : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteTaskPriority(@RequestBody InputIdModel id) {
        // The body's intId list carries the stored ids to remove. Deletion stops at the first id
        // that is not found.
        RequestResponse returnValue = taskPriorityService.deleteTaskPriority(id);
        return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue)
                : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getFilterTaskPriorities(@RequestBody SearchRequest searchRequest) {
        // Paging, sorting and filter criteria all come from the SearchRequest body. The reply data
        // is a SearchResponse page of stored entities.
        RequestResponse returnValue = taskPriorityService.getFilterTaskPriority(searchRequest);
        return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue)
                : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
