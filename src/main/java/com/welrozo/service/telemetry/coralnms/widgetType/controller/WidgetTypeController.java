/*
 * Exposes widget-type create, update, delete, paged search and full listing as POST endpoints
 * under /api/v2/widgetType, each passing its request body straight to WidgetTypeService. Every
 * handler turns the service's RequestResponse into an HTTP reply the same way: status
 * Constants.Error.OK gives 200, any other status gives 400, and the RequestResponse is the body in
 * both cases.
 */
package com.welrozo.service.telemetry.coralnms.widgetType.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.coralnms.widgetType.model.WidgetTypeModel;
import com.welrozo.service.telemetry.coralnms.widgetType.service.WidgetTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/widgetType")
@RestController
public class WidgetTypeController {

    @Autowired
    WidgetTypeService widgetTypeService;


    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody WidgetTypeModel data) {

        RequestResponse returnValue = widgetTypeService.create(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            // Failures the service catches, such as a save error reported as UNKNOWN_ERROR, end up
            // here as 400 rather than 500.
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> update(@RequestBody WidgetTypeModel data) {
        RequestResponse returnValue = widgetTypeService.update(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            // An unknown id comes back from the service as RECORDS_NOT_FOUND, so it is answered
            // with 400, not 404.
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // The body carries a list of ids, and the service stops at the first one it cannot find.
        RequestResponse returnValue = widgetTypeService.delete(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getList(@RequestBody SearchRequest searchRequest) {

        RequestResponse returnValue = widgetTypeService.getList(searchRequest);

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

    }

    /**
     * Takes no request body, unlike the other endpoints.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAll() {

        RequestResponse returnValue = widgetTypeService.getAll();

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

    }
}
