/*
 * Exposes two POST endpoints under /api/v2/defaultFile that hand off to
 * DefaultConfigurationService and turn its RequestResponse status into an HTTP status. A status of
 * Constants.Error.OK gives 200, and any other status gives 400 with the same body. /create binds a
 * JSON body to DefaultConfigurationModel and stores it, while /list takes no body and returns the
 * stored defaults.
 */
package com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.model.DefaultConfigurationModel;
import com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.service.DefaultConfigurationService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/defaultFile")
@RestController
public class DefaultConfigurationController {

    /**
     * Spring injects this single service instance, and both endpoints use it to read and write the
     * same properties file.
     */
    @Autowired
    private DefaultConfigurationService extensionFileConfigurationService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> storeData(@RequestBody DefaultConfigurationModel data) throws IOException {
        RequestResponse returnValue = extensionFileConfigurationService.storeExtensionFile(data);
        // Only Constants.Error.OK counts as success, so a rejected callWaitingStatus and a file
        // error both come back as 400.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * This endpoint uses POST even though it only reads, and its data is a one-element list
     * holding the stored model.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getData() throws IOException {
        RequestResponse returnValue = extensionFileConfigurationService.getExtensionFile();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

}
