/*
 * Exposes dial code list create, update, delete and filtered-list operations as POST endpoints
 * under one base path, and each one hands its request body to DialCodeListService. All handlers
 * follow one pattern: a returned RequestResponse with status Constants.Error.OK is sent as HTTP
 * 200, any other status as 400, and the body is the same either way. Only create also receives the
 * authenticated Principal along with its model.
 */
package com.welrozo.service.pbx.dialCodeList.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.dialCodeList.model.DialCodeListModel;
import com.welrozo.service.pbx.dialCodeList.service.DialCodeListService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/dialCodeList")
@RestController
public class DialCodeListController {


    @Autowired
    DialCodeListService dialCodeListService;

    @PostMapping(value = "/create")
    public ResponseEntity<RequestResponse> create(@RequestBody DialCodeListModel data, Principal principal) {

        // The Principal goes to the service together with the model, whereas update receives no
        // Principal at all.
        RequestResponse returnValue = dialCodeListService.createData(data, principal);

        // Only the returned status is checked; the message and data reach the client unchanged in
        // both branches.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    @PostMapping(value = "/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody DialCodeListModel data) {

        RequestResponse returnValue = dialCodeListService.updateById(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {

        // Delete takes an InputIdModel of ids rather than a dial code model, and it calls the
        // service's deleteDialCode method rather than a method named deleteById.
        RequestResponse returnValue = dialCodeListService.deleteDialCode(id);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {

        // Search criteria, paging and sorting all come in the SearchRequest body, and the returned
        // status alone decides between 200 and 400.
        RequestResponse returnValue = dialCodeListService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
