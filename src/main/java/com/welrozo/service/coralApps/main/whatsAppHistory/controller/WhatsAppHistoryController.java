/*
 * Serves GET /api/v2/whatsAppHistory/{customerNumber}, which returns the stored chat messages for
 * one customer number through WhatsAppHistoryService. The service's status sets the HTTP code: OK
 * gives 200 with the list, and anything else gives 400. A customer with no stored messages
 * therefore gets a 400.
 */
package com.welrozo.service.coralApps.main.whatsAppHistory.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.coralApps.main.whatsAppHistory.service.WhatsAppHistoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/whatsAppHistory")
public class WhatsAppHistoryController {

    @Autowired
    WhatsAppHistoryService whatsAppHistoryService;
    /**
     * The path segment goes unchanged to the service's repository lookup.
     */
    @GetMapping(value = "/{customerNumber}")
    public ResponseEntity<RequestResponse> getByCustomerNumber(
            @PathVariable(value = "customerNumber") String customerNumber) {
        RequestResponse returnValue;
        returnValue = whatsAppHistoryService.getByCustomerNumber(customerNumber);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

}
