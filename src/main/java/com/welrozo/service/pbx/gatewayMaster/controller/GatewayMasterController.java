/*
 * Exposes gateway records over HTTP. Each POST handler under /api/v2/gateway passes its input, if
 * it has any, to the injected GatewayMasterService and wraps the RequestResponse that comes back.
 * The handlers share no state beyond that service, and all of them follow one rule: a status equal
 * to Constants.Error.OK gives HTTP 200, and any other status gives HTTP 400 with the same body.
 */
package com.welrozo.service.pbx.gatewayMaster.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.gatewayMaster.model.GatewayMasterModel;
import com.welrozo.service.pbx.gatewayMaster.service.GatewayMasterService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every route below is mapped to POST, including the read-only listings and lookups, so clients
 * must send POST even to fetch data.
 */
@RequestMapping("/api/v2/gateway")
@RestController
public class GatewayMasterController {

    private static final Logger logger = LogManager.getLogger(GatewayMasterController.class);

    /**
     * Spring injects this service by field. It is the only collaborator, and each handler calls it
     * once per request.
     */
    @Autowired
    GatewayMasterService gatewayMasterService;

    @PostMapping(path = "/listAll")
    public ResponseEntity<RequestResponse> getAll() {
        RequestResponse returnValue = gatewayMasterService.getAll();
        // The status is compared with equals, so any status not equal to Constants.Error.OK falls
        // through to the 400 branch below.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        // On failure the service's RequestResponse is still sent as the body, so its error details
        // reach the client along with status 400.
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The /create and /update routes accept the same GatewayMasterModel JSON shape; only the
     * service method they call differs.
     */
    @PostMapping(path = "/create")
    public ResponseEntity<RequestResponse> create(@RequestBody GatewayMasterModel data) {
        RequestResponse returnValue = gatewayMasterService.createData(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The /list route takes a SearchRequest body for filtered results, whereas /listAll takes no
     * body at all.
     */
    @PostMapping(path = "/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = gatewayMasterService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping(path = "/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody GatewayMasterModel data) {
        RequestResponse returnValue = gatewayMasterService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The id to delete arrives wrapped in an InputIdModel JSON body, not as a path variable.
     */
    @PostMapping(path = "/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = gatewayMasterService.deleteById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The routes /list/gwCode and /listAll/gwCode are separate and call different service methods,
     * getAllGwCode and getAllGwCodeByQuery.
     */
    @PostMapping(path = "/list/gwCode")
    public ResponseEntity<RequestResponse> getAllGwCode() {
        RequestResponse returnValue = gatewayMasterService.getAllGwCode();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The code comes from the last path segment; for example, POST /api/v2/gateway/properties/ABC
     * passes "ABC" to getDataByGwCode.
     */
    @PostMapping(path = "/properties/{code}")
    public ResponseEntity<RequestResponse> getDataByGwCode(@PathVariable String code) {
        RequestResponse returnValue = gatewayMasterService.getDataByGwCode(code);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping(path = "/list/gwGroup")
    public ResponseEntity<RequestResponse> getAllGwGroup() {
        RequestResponse returnValue = gatewayMasterService.getAllGwGroup();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping(path = "/listAll/gwCode")
    public ResponseEntity<RequestResponse> getAllGwCodeByQuery() {
        RequestResponse returnValue = gatewayMasterService.getAllGwCodeByQuery();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
