/*
 * Exposes four POST endpoints under /api/v2/sipFile that hand SIP trunk file work to
 * SipTrunkConfigurationService: listing stored files, reading one file by name, and writing a file
 * to the active or the default folder. Each handler passes its path variable and body straight
 * through. It maps the returned RequestResponse onto HTTP: status OK gives 200, and any other
 * status gives 400 with the same body, so callers still see the message and detail. The controller
 * holds no state besides the injected service.
 */
package com.welrozo.service.pbx.fileConfiguration.sipTrunkConfiguration.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.fileConfiguration.sipTrunkConfiguration.model.DataModel;
import com.welrozo.service.pbx.fileConfiguration.sipTrunkConfiguration.service.SipTrunkConfigurationService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/sipFile")
@RestController
public class SipTrunkConfigurationController {

    @Autowired
    SipTrunkConfigurationService sipTrunkConfigurationService;


// dropDown
@PostMapping("/dropDown")
public ResponseEntity<RequestResponse> getDropDown() throws IOException {
    // Although this only reads, it is mapped as POST, so clients must call it with POST; no body
    // is needed.
    RequestResponse returnValue = sipTrunkConfigurationService.getAllFiles();

    if (returnValue.getStatus().equals(Constants.Error.OK)) {
        return ResponseEntity.ok(returnValue);
    } else {
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}


    // list
    @PostMapping("/{fileName}/list")
    public ResponseEntity<RequestResponse> getFiles(@PathVariable String fileName) throws IOException {
        // fileName is a name without extension; the service appends .json and checks the active
        // folder before the default one, e.g. POST /trunk1/list returns the active trunk1.json
        // when it exists.
        RequestResponse returnValue = sipTrunkConfigurationService.retrieveData(fileName);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    // storeFile
    @PostMapping("/{fileName}/create")
    public ResponseEntity<RequestResponse> storeFile(@RequestBody DataModel data, @PathVariable String fileName) throws IOException {
        RequestResponse returnValue = sipTrunkConfigurationService.storeFile(data, fileName);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

   // storeDFile
    @PostMapping("/default/{fileName}/create")
    public ResponseEntity<RequestResponse> storeDFile(@RequestBody DataModel data, @PathVariable String fileName) throws IOException {
        // Same flow as storeFile, but the service writes under the default folder, which
        // getDropDown lists and list falls back to.
        RequestResponse returnValue = sipTrunkConfigurationService.storeDFile(data, fileName);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
