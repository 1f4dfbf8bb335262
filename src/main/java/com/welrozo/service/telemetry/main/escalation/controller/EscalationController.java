/*
 * Exposes escalation create, update, delete and list as POST endpoints under api/v2/escalation,
 * each delegating its JSON body to EscalationService. Every handler follows the same rule: a
 * status equal to Constants.Error.OK returns 200 with the RequestResponse, and any other status
 * returns 400 with the same body. The controller holds no state besides the injected service and
 * does no checks of its own.
 */
package com.welrozo.service.telemetry.main.escalation.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.escalation.model.EscalationModel;
import com.welrozo.service.telemetry.main.escalation.service.EscalationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/v2/escalation")
public class EscalationController {

    /**
     * Field injection; the service owns all logic and builds every response body returned here.
     */
    @Autowired
    private EscalationService escalationService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody EscalationModel data) {
        RequestResponse returnValue = escalationService.createData(data);
        // Because equals is called on the returned status, the service must set a status for this
        // branch to work as intended.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            // Any non-OK status, whatever its cause, is reported to the client as 400.
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody EscalationModel data) {
        // The escalation body is handed on unchanged; how it is matched and merged is decided by
        // the service.
        RequestResponse returnValue = escalationService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // Delete delegates to deleteLocationTypeById with the full InputIdModel, whose ids select
        // what is removed.
        RequestResponse returnValue = escalationService.deleteLocationTypeById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllLocationTypeByFilter(@RequestBody SearchRequest searchRequest) {
        // The list handler forwards the SearchRequest as is, so paging, sorting and filter
        // defaults come from the service.
        RequestResponse returnValue = escalationService.getAllLocationTypeByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            // Failures from the listing call reach the client as 400 with the service's message
            // intact.
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
