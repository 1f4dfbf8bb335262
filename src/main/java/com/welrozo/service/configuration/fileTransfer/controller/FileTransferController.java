/*
 * Exposes a POST endpoint that hands a file-transfer request to the service and turns its status
 * into an HTTP response.
 */
package com.welrozo.service.configuration.fileTransfer.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.configuration.fileTransfer.model.FileTransferModel;
import com.welrozo.service.configuration.fileTransfer.service.FileTransferService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/file")
public class FileTransferController {

    @Autowired
    FileTransferService fileTransferService;

    /**
     * The body's host, credentials, method type and remote path can be overwritten by the service
     * from its configuration file. OK maps to HTTP 200, anything else to HTTP 400 with the same
     * body.
     */
    @PostMapping("/transfer")
    public ResponseEntity<RequestResponse> sendFile(@RequestBody FileTransferModel data) {

        RequestResponse returnValue = fileTransferService.transferFile(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
