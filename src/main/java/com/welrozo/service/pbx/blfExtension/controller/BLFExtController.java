/*
 * Exposes BLFExtService under /api/v2/blfExtension as POST endpoints. These list a source
 * extension's links, fetch raw status, start a dispatcher call, and create and delete links. Each
 * handler forwards to the service and maps an OK status to 200 and any other status to 400,
 * returning the RequestResponse body in both cases.
 */
package com.welrozo.service.pbx.blfExtension.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.blfExtension.BLFExtService;
import com.welrozo.service.pbx.blfExtension.model.BLFModel;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/blfExtension")
@RestController
public class BLFExtController {

    @Autowired
    BLFExtService blfExtService;

    /**
     * Listing uses POST with the source extension in the path. An extension with no stored links
     * comes back as 400.
     */
    @PostMapping("/{sourceExtension}")
    public ResponseEntity<RequestResponse> getAllByFilter(
            @PathVariable("sourceExtension") String sourceExtension) {
        var returnValue = blfExtService.getSelectedExtension(sourceExtension);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * blfList is required, so Spring rejects a request without it before the service is called.
     */
    @PostMapping("/status")
    public ResponseEntity<RequestResponse> getBLFData(
            @RequestParam(value = "blfList", required = true)String extList) {
        var returnValue = blfExtService.getBLFData(extList);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/dispatcherCall")
    public ResponseEntity<RequestResponse> dispatcherCall() {
        var returnValue = blfExtService.callDispatcher();

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createRecord(@RequestBody BLFModel data, Principal principal) {
        var returnValue = blfExtService.createData(data, principal);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * This overload of createRecord deletes the link from the caller's own extension to ext.
     */
    @PostMapping("/delete/{ext}")
    public ResponseEntity<RequestResponse> createRecord(@PathVariable("ext") String data, Principal principal) {
        var returnValue = blfExtService.deleteData(data, principal);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
