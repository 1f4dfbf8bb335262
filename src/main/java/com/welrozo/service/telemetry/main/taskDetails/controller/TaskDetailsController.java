/*
 * Exposes POST endpoints under /api/v2/taskDetails to create, list, filter, update and delete task
 * details. Each handler passes its input to TaskDetailsService and returns the RequestResponse the
 * service builds. The service decides the outcome. If the response status equals
 * Constants.Error.OK, the body goes back with HTTP 200; any other status sends the same body with
 * HTTP 400. Create and update also pass the authenticated Principal to the service, while the list
 * and delete calls pass only the request data.
 */
package com.welrozo.service.telemetry.main.taskDetails.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.taskDetails.model.TaskDetailsCreateModel;
import com.welrozo.service.telemetry.main.taskDetails.model.TaskDetailsModel;
import com.welrozo.service.telemetry.main.taskDetails.service.TaskDetailsService;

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

@RestController
@RequestMapping("/api/v2/taskDetails")
public class TaskDetailsController {

    private static final Logger logger = LogManager.getLogger(TaskDetailsController.class);

    /**
     * Spring fills this through field injection, and every handler delegates all its work to it.
     */
    @Autowired
    private TaskDetailsService taskDetailsService;

    /**
     * Binds the JSON body to TaskDetailsCreateModel, so both of its timestamp fields must match
     * the yyyy-MM-dd HH:mm:ss pattern or binding fails before the service is reached.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createTaskDetail(@RequestBody TaskDetailsCreateModel taskDetailsModel, Principal principal) {
        RequestResponse returnValue = taskDetailsService.createTaskDetail(taskDetailsModel, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        // Any non-OK status becomes a 400, whatever the reason. The service's response body is
        // kept, so the client still sees the status it set.
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    /**
     * Takes no request body even though it is mapped to POST, and passes no filter, so the service
     * decides the whole result.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAllTaskDetails() {
        RequestResponse returnValue = taskDetailsService.getAllTaskDetails();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    /**
     * The taskId comes from the URL path; for example, POST /api/v2/taskDetails/listAll/7 passes 7
     * to the service.
     */
    @PostMapping("/listAll/{taskId}")
    public ResponseEntity<RequestResponse> getByTaskId(@PathVariable("taskId") Integer taskId) {
        RequestResponse returnValue = taskDetailsService.getByTaskId(taskId);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    /**
     * Update binds TaskDetailsModel, which holds its timestamps as strings and adds a designation
     * field, unlike the create model.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateTaskDetails(@RequestBody TaskDetailsModel taskDetailsModel, Principal principal) {
        RequestResponse returnValue = taskDetailsService.updateTaskDetails(taskDetailsModel, principal);
        return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue)
                : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The record id arrives wrapped in an InputIdModel body rather than in the path.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteTaskDetails(@RequestBody InputIdModel id) {
        RequestResponse returnValue = taskDetailsService.deleteTaskDetails(id);
        return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue)
                : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    /**
     * The service interprets the criteria in SearchRequest; this handler only maps the result to
     * 200 or 400.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getFilterTaskDetails(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = taskDetailsService.getFilterTaskDetails(searchRequest);
        return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue)
                : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
