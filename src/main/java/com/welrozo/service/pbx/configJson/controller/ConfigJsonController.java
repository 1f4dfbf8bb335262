/*
 * Exposes four HTTP endpoints under /api/v2/configJson that hand request bodies to
 * ConfigJsonService or ask it for stored JSON, then turn its RequestResponse into an HTTP reply.
 * Every handler uses the same rule: a status equal to Constants.Error.OK gives 200 with the body,
 * and any other status gives 400 with the same body. Config and geometry data go through separate
 * service methods but follow the same save-then-get pattern.
 */
package com.welrozo.service.pbx.configJson.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.configJson.service.ConfigJsonService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/configJson")
@RestController
public class ConfigJsonController {

    @Autowired
    ConfigJsonService configJsonService;

    @PostMapping("create")
    public ResponseEntity<RequestResponse> createFile(@RequestBody Object config) throws Exception {
        // The body is bound as a plain Object, so any JSON shape is accepted and passed on
        // unchanged to be written. When the write fails, the service throws rather than returning
        // an ERROR status, so the exception leaves through this method's throws clause instead of
        // the 400 branch.
        RequestResponse returnValue = configJsonService.saveConfig(config);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @GetMapping("/getConfigFile")
    public ResponseEntity<RequestResponse> getConfigJsonFile() throws IOException {
        // A missing or unreadable file comes back from the service as an ERROR status without an
        // exception, and the else branch turns that into 400.
        RequestResponse returnValue = configJsonService.getConfigJsonFile();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/saveGeometryData")
    public ResponseEntity<RequestResponse> createGeometryJson(@RequestBody Object config) throws Exception {
        // Same flow as createFile, but for geometry data: a write failure arrives as an exception,
        // not as a non-OK status.
        RequestResponse returnValue = configJsonService.saveGeometryData(config);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @GetMapping("/getGeometryData")
    public ResponseEntity<RequestResponse> getGeometryJson() throws IOException {
        RequestResponse returnValue = configJsonService.getGeometryData();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
