/*
 * Exposes the SmDp server settings over REST under /api/v2/smdp. POST /create passes the request
 * body to SmDpServerService, which writes the config file, and GET /getData returns what the
 * service reads back. Both endpoints return the service's RequestResponse as the body unchanged
 * and pick the HTTP status only from its status field.
 */
package com.welrozo.service.pbx.smDp.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.smDp.model.SmDpServerModel;
import com.welrozo.service.pbx.smDp.service.SmDpServerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/smdp")
public class SmDpController {

    @Autowired
    private SmDpServerService smDpServerService;

    /**
     * Any status other than Constants.Error.OK becomes HTTP 500, and the service's message and
     * detail still go in the body.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createOrUpdateFile(@RequestBody SmDpServerModel model) {
        RequestResponse response = smDpServerService.createOrUpdateFile(model);
        if (Constants.Error.OK.equals(response.getStatus())) {
            return new ResponseEntity<>(response, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Returns the settings read from the config file. Read failures, including a missing file, map
     * to HTTP 400 rather than the 500 used by /create.
     */
    @GetMapping("/getData")
    public ResponseEntity<RequestResponse> getAllTaskPriorities() {
        RequestResponse returnValue = smDpServerService.retrieveDataFromFile();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
