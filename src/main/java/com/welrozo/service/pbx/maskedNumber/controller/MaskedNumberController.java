/*
 * Exposes masked-number create, update, delete and filtered-list operations as POST endpoints
 * under /api/v2/maskedNumber. Each handler passes its JSON body straight to MaskedNumberService
 * and turns the RequestResponse it gets back into an HTTP reply. The reply is 200 with the body
 * when the status equals Constants.Error.OK, and 400 with the same body otherwise, so clients read
 * error details from the body either way. The controller keeps no state beyond the injected
 * service.
 */
package com.welrozo.service.pbx.maskedNumber.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.maskedNumber.model.MaskedNumberModel;
import com.welrozo.service.pbx.maskedNumber.service.MaskedNumberService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/maskedNumber")
@RestController
public class MaskedNumberController {

    @Autowired
    private MaskedNumberService maskedNumberService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> addMaskedNumber(@RequestBody MaskedNumberModel data) {
        // Create ignores any id in the body; the service builds a new record from the phone number
        // and strip only.
        RequestResponse returnValue = maskedNumberService.addMaskedNumber(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateMaskedNumber(@RequestBody MaskedNumberModel data) {
        RequestResponse returnValue = maskedNumberService.updateMaskedNumber(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // A body listing several ids is deleted as a batch; one unknown id makes the service
        // return RECORDS_NOT_FOUND, which is answered with 400 here.
        RequestResponse returnValue = maskedNumberService.deleteById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/filteredList")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        // Paging, sorting and filter criteria all come from the SearchRequest; the service applies
        // the defaults for missing sort and page size.
        RequestResponse returnValue = maskedNumberService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
