/*
 * Exposes SNMP rule create, update, delete and filtered list operations as POST endpoints under
 * /api/v2/snmpRules, each passing the request body straight to SNMPRulesService. Every handler
 * turns the service's RequestResponse into an HTTP reply the same way: a status equal to
 * Constants.Error.OK gives 200 with the body, and any other status gives 400 with the same body,
 * so error details reach the client either way.
 */
package com.welrozo.service.telemetry.main.snmpRules.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.snmpRules.model.SNMPRulesModel;
import com.welrozo.service.telemetry.main.snmpRules.service.SNMPRulesService;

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
@RequestMapping("/api/v2/snmpRules")
public class SNMPRulesController  {

    private static final Logger logger = LogManager.getLogger(SNMPRulesController.class);


    /**
     * Injected by Spring; beyond this shared service the controller holds no state of its own.
     */
    @Autowired
     SNMPRulesService snmpRulesService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody SNMPRulesModel data,Principal principal) {
        RequestResponse requestResponse = snmpRulesService.createData(data,principal);
        if (requestResponse.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(requestResponse);
        }else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody SNMPRulesModel data) {
        RequestResponse requestResponse = snmpRulesService.updateById(data);
        if (requestResponse.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(requestResponse);
        }else {
            return new ResponseEntity<RequestResponse>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse requestResponse = snmpRulesService.deleteById(id);
        if (requestResponse.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(requestResponse);
        }else{
            return new ResponseEntity<RequestResponse>(requestResponse, HttpStatus.BAD_REQUEST);

        }
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse requestResponse = snmpRulesService.getAllByFilter(searchRequest);

        if (requestResponse.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<RequestResponse>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

}
