/*
 * Publishes widget create, update, delete, search and data-type listing as POST endpoints under
 * /api/v2/widget, delegating each one to WidgetService. The controller holds no state beyond the
 * injected service. Every handler returns 200 when the response status equals Constants.Error.OK,
 * and 400 with the unchanged body otherwise. Unlike the dashboard widget controller, create here
 * takes no Principal.
 */
package com.welrozo.service.telemetry.coralnms.widget.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.coralnms.widget.model.WidgetModel;
import com.welrozo.service.telemetry.coralnms.widget.service.WidgetService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/widget")
@RestController
public class WidgetController {

    @Autowired
    WidgetService widgetService;


    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody WidgetModel data) {
        RequestResponse returnValue = widgetService.create(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> update(@RequestBody WidgetModel data) {
        RequestResponse returnValue = widgetService.update(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // The handler is named deleteById but calls the service's delete, passing the whole
        // InputIdModel rather than an extracted id.
        RequestResponse returnValue = widgetService.delete(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }


    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getList(@RequestBody SearchRequest searchRequest) {
        // SearchRequest reaches getList unchanged; the controller neither checks its contents nor
        // fills in defaults.
        RequestResponse returnValue = widgetService.getList(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }


    @PostMapping("/dataTypeList")
    public ResponseEntity<RequestResponse> getList() {
        RequestResponse returnValue = widgetService.getAll();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

}
