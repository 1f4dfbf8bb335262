/*
 * Exposes REST endpoints under /api/v2/callServerManagerFile that delegate to
 * CallServerManagerFileService to update and read the mail settings and to fetch email
 * configurations by type. Each handler returns the service's RequestResponse unchanged as the
 * body, with status 200 when its status equals Constants.Error.OK and 400 otherwise.
 */
package com.welrozo.service.pbx.fileConfiguration.callservermanager.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.fileConfiguration.callservermanager.model.CallServerManagerFileModel;
import com.welrozo.service.pbx.fileConfiguration.callservermanager.service.CallServerManagerFileService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/callServerManagerFile")
@RestController
public class CallServerManagerFileController {

    @Autowired
    CallServerManagerFileService callServerManagerFileService;

    /**
     * An IOException from the service is not caught here and leaves the handler as is.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> storeData(@RequestBody CallServerManagerFileModel data) throws IOException {
        RequestResponse returnValue = callServerManagerFileService.updateCallServerManagerFile(data);
        // Any status other than OK becomes 400, but the body still carries the service response,
        // so clients can read its details.
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Mapped as POST even though it reads no request body, so clients must use POST to list.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getData() {
        RequestResponse returnValue = callServerManagerFileService.getCallServerManager();
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The type path segment goes to the service as it is, with no checks in this layer.
     */
    @GetMapping("/emailList/{type}")
    public ResponseEntity<RequestResponse> getAllEmailConfiguration(@PathVariable ("type") String type) {
        RequestResponse returnValue = callServerManagerFileService.getAllEmailConfiguration(type);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
