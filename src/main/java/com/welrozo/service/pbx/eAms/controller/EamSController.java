/*
 * Exposes one POST endpoint that passes a JSON-bound EamSModel to EamSService for saving. It then
 * maps the returned RequestResponse onto an HTTP status code.
 */
package com.welrozo.service.pbx.eAms.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.eAms.model.EamSModel;
import com.welrozo.service.pbx.eAms.service.EamSService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v2/eams")
public class EamSController {

    @Autowired
    private EamSService eamSService;

    /**
     * Served at /api/v2/eams/create. The request body must deserialize into EamSModel.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createData(@RequestBody EamSModel data) {
        RequestResponse returnValue = eamSService.createData(data);
        // Any status other than Constants.Error.OK becomes 400 Bad Request. The same body is sent
        // either way, so callers can read the message in both cases.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
