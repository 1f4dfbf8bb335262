/*
 * Exposes create, list, update, delete and per-type listing of action codes as POST endpoints
 * under /api/v2/actionCodeMaster, each delegating to ActionCodeListService. Each handler returns
 * the service's RequestResponse as the body. It sends HTTP 200 when the status equals
 * Constants.Error.OK and 400 for any other status.
 */
package com.welrozo.service.pbx.actionCodeList.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.actionCodeList.model.ActionCodeListModel;
import com.welrozo.service.pbx.actionCodeList.service.ActionCodeListService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/actionCodeMaster")
@RestController
public class ActionCodeListController {

    /**
     * The field is package-private and injected by Spring, so the service is available only once
     * the container has built this controller.
     */
    @Autowired
    ActionCodeListService actionCodeListService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody ActionCodeListModel data) {
        RequestResponse returnValue = actionCodeListService.createData(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Filtering is driven entirely by the SearchRequest body, which is passed through unchanged.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = actionCodeListService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Update takes the whole ActionCodeListModel, and updateById decides which record changes from
     * the fields inside it.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody ActionCodeListModel data) {
        RequestResponse returnValue = actionCodeListService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The id arrives wrapped in an InputIdModel body and is passed on to deleteAgentById.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = actionCodeListService.deleteAgentById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Unlike /list, this takes no SearchRequest. The code type comes from the URL path and is
     * passed on as-is.
     */
    @PostMapping("/listAll/{codeType}")
    public ResponseEntity<RequestResponse> getAllByCodetype(@PathVariable("codeType") String codeType) {
        RequestResponse returnValue = actionCodeListService.getAllByCodetype(codeType);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
