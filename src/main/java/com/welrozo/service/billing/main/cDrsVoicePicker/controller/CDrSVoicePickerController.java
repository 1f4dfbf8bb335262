/*
 * Exposes a POST list endpoint that passes a search request to the voice picker service and
 * returns its paged result. It answers 200 when the response status equals OK and 400 otherwise.
 */
package com.welrozo.service.billing.main.cDrsVoicePicker.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.billing.main.cDrsVoicePicker.service.CDrSVoicePickerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v2/cdrsVoicePicker")
public class CDrSVoicePickerController {

    @Autowired
    CDrSVoicePickerService cDrSVoicePickerService;

    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse>getAllEpVoicePicker(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = cDrSVoicePickerService.getAllEpVoicePicker(searchRequest);
        // The response body is the same in both branches. Only the HTTP code depends on the status
        // carried in the response.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
