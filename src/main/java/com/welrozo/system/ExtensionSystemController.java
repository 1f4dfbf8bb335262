/*
 * Exposes extension operations under /system/v2/extensions as thin REST wrappers over
 * ExtensionsService. POST and DELETE on /updateHSS/{extensionNumber} pass the path value to
 * updateHSS or deleteHSS, and GET /ec returns the result of getExtensionTypeEC. Each handler
 * returns the service's RequestResponse as the body, with 200 when its status equals
 * Constants.Error.OK and 400 for any other status.
 */
package com.welrozo.system;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.extension.service.ExtensionsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/system/v2/extensions")
@RestController
public class ExtensionSystemController {

    @Autowired
    private ExtensionsService extensionsService;
    @PostMapping("/updateHSS/{extensionNumber}")
    public ResponseEntity<RequestResponse> updateHSS(@PathVariable("extensionNumber") String extensionNumber) {
        // The path segment is passed on exactly as given, with no checks at this layer.
        RequestResponse returnValue = extensionsService.updateHSS(extensionNumber);

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


    /**
     * Shares the /updateHSS path with the POST handler; the HTTP method alone decides that
     * deleteHSS runs.
     */
    @DeleteMapping("/updateHSS/{extensionNumber}")
    public ResponseEntity<RequestResponse> deleteHSS(@PathVariable("extensionNumber") String extensionNumber) {
        RequestResponse returnValue = extensionsService.deleteHSS(extensionNumber);

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Serves GET /ec from getExtensionTypeEC; the Java method name plays no part in routing.
     */
    @GetMapping("/ec")
    public ResponseEntity<RequestResponse> getAllParticipants() {
        RequestResponse returnValue = extensionsService.getExtensionTypeEC();
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


}
