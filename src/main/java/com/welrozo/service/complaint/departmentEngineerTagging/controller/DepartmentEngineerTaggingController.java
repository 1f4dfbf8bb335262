/*
 * Exposes a POST endpoint that asks the service for the department-engineer tagging list and maps
 * the service's status to an HTTP code.
 */
package com.welrozo.service.complaint.departmentEngineerTagging.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.complaint.departmentEngineerTagging.service.DepartmentEngineerTaggingService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/deptEngineerTagging")
public class DepartmentEngineerTaggingController {

    private static final Logger logger = LogManager.getLogger(DepartmentEngineerTaggingController.class);

    @Autowired
    DepartmentEngineerTaggingService departmentEngineerTaggingService;

    /**
     * Takes no request body. A status of OK gives HTTP 200, and any other status gives HTTP 400
     * carrying the same RequestResponse, so clients read error details from the body either way.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAllDepartmentEngineer() {
        RequestResponse returnValue = departmentEngineerTaggingService.getAllDepartmentEngineer();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
