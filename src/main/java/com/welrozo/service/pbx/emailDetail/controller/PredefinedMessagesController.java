/*
 * Provides create, update, delete, filtered-list and list-by-type endpoints for predefined
 * messages under /api/v2/predefinedMessage, each a thin POST wrapper over
 * PredefinedMessagesServices. Every handler follows the same pattern: call one service method,
 * then return the RequestResponse with 200 when its status equals Constants.Error.OK and 400
 * otherwise. The controller holds no state beyond the injected service, so the handlers can be
 * called in any order.
 */
package com.welrozo.service.pbx.emailDetail.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.emailDetail.model.PredefinedMessagesModel;
import com.welrozo.service.pbx.emailDetail.service.PredefinedMessagesServices;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v2/predefinedMessage")
public class PredefinedMessagesController {

    @Autowired
    private PredefinedMessagesServices predefinedMessagesServices;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createPredefinedMessages(@RequestBody PredefinedMessagesModel data) {
        RequestResponse returnValue = predefinedMessagesServices.createPredefinedMessages(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Accepts the same PredefinedMessagesModel shape as create. Which of its fields select the row
     * to change is left to updatePredefinedMessages.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updatePredefinedMessages(@RequestBody PredefinedMessagesModel data) {
        RequestResponse returnValue = predefinedMessagesServices.updatePredefinedMessages(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Deletion is a POST with the id wrapped in an InputIdModel JSON body, not a path variable or
     * a DELETE request. Clients must send that body.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = predefinedMessagesServices.deletePredefinedMessages(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Search criteria arrive as a SearchRequest body and are interpreted entirely by
     * getFilteredList.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getListPredefinedMessages(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = predefinedMessagesServices.getFilteredList(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The type comes from the last URL segment, and no body is read. For example, POST
     * /api/v2/predefinedMessage/listAll/X passes the string "X" to the service.
     */
    @PostMapping("/listAll/{type}")
    public ResponseEntity<RequestResponse> getAllPredefinedMessages(@PathVariable(value = "type") String type) {
        RequestResponse returnValue = predefinedMessagesServices.getAllPredefinedMessages(type);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


}
