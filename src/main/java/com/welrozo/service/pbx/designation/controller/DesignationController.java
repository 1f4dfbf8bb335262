/*
 * Exposes designation create, full-list, update, delete and filtered-list operations as POST
 * endpoints under one base path, and each one hands its work to DesignationService. Each handler
 * looks only at the status of the returned RequestResponse. Constants.Error.OK becomes HTTP 200
 * and any other status becomes 400, with the same body either way. Only the create handler also
 * passes the authenticated Principal, so the service can record who created the entry.
 */
package com.welrozo.service.pbx.designation.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.designation.model.DesignationModel;
import com.welrozo.service.pbx.designation.service.DesignationService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/designation")
@RestController
public class DesignationController {

    @Autowired
    DesignationService designationService;

    @PostMapping(value = "/create")
    public ResponseEntity<RequestResponse> createData(@RequestBody DesignationModel data, Principal principal) {

        // The Principal is passed on unchanged, and the service reads its name as the creator of
        // the record.
        RequestResponse returnValue = designationService.createData(data, principal);

        // Only the status decides the HTTP code; the message, detail and data go back to the
        // client as the service set them.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/listAll")
    public ResponseEntity<RequestResponse> getAll() {

        // Takes no request body and returns every designation, unfiltered and unpaged, as
        // DesignationModel objects.
        RequestResponse returnValue = designationService.getAllDesignation();

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody DesignationModel data) {

        RequestResponse returnValue = designationService.updateById(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * This path has no leading slash, unlike the others, but Spring still joins it to the
     * class-level path as a sub-path.
     */
    @PostMapping(value = "delete")
    public ResponseEntity<RequestResponse> delete(@RequestBody InputIdModel id) {

        // The body carries a list of integer ids, and a single id with no record makes the service
        // report RECORDS_NOT_FOUND, which is sent as 400.
        RequestResponse returnValue = designationService.deleteById(id);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        // Filter criteria, page number, page size and sort settings all come from the
        // SearchRequest body; the service supplies the defaults.
        RequestResponse returnValue = designationService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

}
