/*
 * Exposes gateway controller records over HTTP under /api/v2/gatewayController. Every endpoint is
 * a POST that passes its JSON body straight to GatewayControllerService and returns the
 * RequestResponse it builds. A status equal to Constants.Error.OK is sent as 200, and any other
 * status as 400 Bad Request with the same body, so callers read the reason from the message fields
 * rather than from the HTTP code.
 */
package com.welrozo.service.pbx.gatewayController.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.gatewayController.model.GatewayControllerModel;
import com.welrozo.service.pbx.gatewayController.service.GatewayControllerService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/gatewayController")
@RestController
public class GatewayControllerController {

    private static final Logger logger = LogManager.getLogger(GatewayControllerController.class);

    /**
     * Injected by Spring; validation, persistence and the choice of status all happen in the
     * service, and this class only maps that status to an HTTP code.
     */
    @Autowired
    GatewayControllerService gatewayControllerService;

    /**
     * The id in the body is ignored on create; the service stamps createdOn itself and stores a
     * null rCoc as false.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody GatewayControllerModel data) {
        RequestResponse returnValue = gatewayControllerService.createData(data);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The SearchRequest carries filters, sort and zero-based paging; the response data holds a
     * SearchResponse with one page of models.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = gatewayControllerService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody GatewayControllerModel data) {
        RequestResponse returnValue = gatewayControllerService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Ids are processed in list order; the first unknown id ends the request with
     * RECORDS_NOT_FOUND and a 400, and ids earlier in the list are already deleted by then.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = gatewayControllerService.deleteById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes no body and returns every record as a plain list, with no filtering or paging.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> GetAllData() {
        RequestResponse returnValue = gatewayControllerService.getAllGatewayController();
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
