/*
 * Exposes conference mail text operations over HTTP under /api/v2/conferenceMailText, delegating
 * each POST to ConferenceMailTextService. Each handler returns the service's RequestResponse as
 * the body. The status is 200 when that response's status equals Constants.Error.OK and 400
 * otherwise, the same convention the company endpoints use.
 */
package com.welrozo.service.pbx.conferenceMailText.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.conferenceMailText.model.ConferenceMailTextModel;
import com.welrozo.service.pbx.conferenceMailText.service.ConferenceMailTextService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/conferenceMailText")
@RestController
public class ConferenceMailTextController {

    @Autowired
    ConferenceMailTextService conferenceMailTextService;

    /**
     * The caller's Spring Security Authentication is passed on with the body. This gives the
     * service the caller's identity and authorities along with the data to store.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody ConferenceMailTextModel data, Authentication authentication) {
        RequestResponse returnValue = conferenceMailTextService.createData(data, authentication);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The body both identifies the record and carries the new values. Which fields are applied is
     * up to the service.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody ConferenceMailTextModel data) {
        RequestResponse returnValue = conferenceMailTextService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The body is an InputIdModel, so one request can name several records to delete.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = conferenceMailTextService.deleteById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Filtered listing driven by a SearchRequest body that holds the filter, paging and sort
     * options. A 400 reply still carries the service's response body.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {

        RequestResponse returnValue = conferenceMailTextService.getAllByFilter(searchRequest);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * No body or paging parameters are sent, so the service alone decides what the full listing
     * contains. Only its status picks 200 or 400.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAll() {
        RequestResponse returnValue = conferenceMailTextService.getAll();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
