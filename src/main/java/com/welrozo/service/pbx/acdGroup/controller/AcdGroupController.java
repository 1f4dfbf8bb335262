/*
 * Exposes ACD group operations over HTTP as POST endpoints under /api/v2/acd. Each endpoint passes
 * its input straight to a service and wraps the returned RequestResponse. Most calls go to
 * AcdService, while the OC group extension listing goes to OperatorService. Every handler maps a
 * status equal to Constants.Error.OK to HTTP 200 and any other status to 400. The same body is
 * sent in both cases, so callers read error details from the response body.
 */
package com.welrozo.service.pbx.acdGroup.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.acdGroup.service.AcdService;
import com.welrozo.service.pbx.extension.model.ExtensionsModel;
import com.welrozo.service.pbx.extension_service.model.ServiceCodeAttribute;
import com.welrozo.service.pbx.operator.service.OperatorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/acd")
public class AcdGroupController {
    @Autowired
    private AcdService acdService;
    @Autowired
    private OperatorService operatorService;

    /**
     * Takes a ServiceCodeAttribute rather than an extension model. The range to create is whatever
     * createExtensionByGivenRange reads from it.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createExtensionByRange(@RequestBody ServiceCodeAttribute data) {
        RequestResponse returnValue = acdService.createExtensionByGivenRange(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The body is an ExtensionsModel passed to updateAcd, so an ACD group is updated through the
     * extension model's shape.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateExtension(@RequestBody ExtensionsModel data) {
        RequestResponse returnValue = acdService.updateAcd(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The extension to delete comes from the URL path, not the body, and the deletion is requested
     * with POST rather than DELETE.
     */
    @PostMapping("/delete/{extension}")
    public ResponseEntity<RequestResponse> deleteByExtension(@PathVariable("extension") String extension) {
        RequestResponse returnValue = acdService.deleteBySingleExtensionValue(extension);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Served by OperatorService instead of AcdService and takes no input. The ternary applies the
     * same rule as the other handlers: OK gives 200, anything else gives 400.
     */
    @PostMapping("/extensions/ocgroup")
    public ResponseEntity<RequestResponse> getAllExtension() {
        RequestResponse response = operatorService.getAllExtension();
        return response.getStatus().equals(Constants.Error.OK)
                ? ResponseEntity.ok(response)
                : new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
    }

    /**
     * The SearchRequest body is passed through unchanged, so all filtering and paging is decided
     * by getFilteredExtensionByType.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getFilteredExtensions(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = acdService.getFilteredExtensionByType(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes no body, and the status check chooses between 200 and 400 as in the other handlers.
     */
    @PostMapping("/userWithNoExtension")
    public ResponseEntity<RequestResponse> getUserWithNoExtension() {
        RequestResponse returnValue = acdService.getUserWithNoExtension();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
