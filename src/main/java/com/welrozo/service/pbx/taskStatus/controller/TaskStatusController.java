/*
 * Exposes task status create, list, update, delete and filtered-list operations as POST endpoints
 * under one base path, and each one passes its request body straight to TaskStatusService. The
 * status inside the returned RequestResponse alone decides the HTTP code: Constants.Error.OK gives
 * 200, and any other status gives 400 with the same body. Create and update also pass the caller's
 * Principal so the service can record who made the change.
 */
package com.welrozo.service.pbx.taskStatus.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.taskStatus.model.TaskStatusModel;
import com.welrozo.service.pbx.taskStatus.service.TaskStatusService;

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
@RequestMapping("/api/v2/taskStatus")
public class TaskStatusController {
    private static final Logger logger = LogManager.getLogger(TaskStatusController.class);

    @Autowired
    private TaskStatusService taskStatusService;

    /**
     * Spring resolves the Principal for the request, and the service stores its name as createdBy.
     * A duplicate name or a failed save therefore comes back here as 400 with the service's
     * message.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createTaskStatus(@RequestBody TaskStatusModel taskStatusModel, Principal principal){
        RequestResponse returnValue = taskStatusService.createTaskStatus(taskStatusModel,principal);
        return returnValue.getStatus().equals(Constants.Error.OK)? ResponseEntity.ok(returnValue): new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes no body. The service sets OK after mapping every row, so the 400 branch is reached
     * only if the service reports another status.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAllTaskStatuses() {
        RequestResponse returnValue = taskStatusService.getAllTaskStatuses();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateTaskStatus(@RequestBody TaskStatusModel taskStatusModel, Principal principal){
        RequestResponse returnValue = taskStatusService.updateTaskStatus(taskStatusModel,principal);
        return returnValue.getStatus().equals(Constants.Error.OK)? ResponseEntity.ok(returnValue): new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The body carries a list of integer ids. The first id that is not found makes the service
     * return RECORDS_NOT_FOUND, which maps to 400 here.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteTaskStatus(@RequestBody InputIdModel id){
        RequestResponse returnValue = taskStatusService.deleteTaskStatus(id);
        return returnValue.getStatus().equals(Constants.Error.OK)? ResponseEntity.ok(returnValue): new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Paging, sorting and filter criteria all come from the SearchRequest. The service builds the
     * page, and this method only picks the HTTP code from the returned status.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getFilterTaskStatuses(@RequestBody SearchRequest searchRequest){
        RequestResponse returnValue = taskStatusService.getFilterTaskStatus(searchRequest);
        return returnValue.getStatus().equals(Constants.Error.OK)? ResponseEntity.ok(returnValue): new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
