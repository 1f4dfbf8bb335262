/*
 * Offers four POST endpoints that pass the request body straight to TelephonyDeploymentService for
 * create, update, delete and filtered listing. Each endpoint returns the service's RequestResponse
 * unchanged as the body. The HTTP status is 200 when the response status equals Constants.Error.OK
 * and 400 for any other status.
 */
package com.welrozo.service.telemetry.main.telephonyDeployment.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.telephonyDeployment.model.TelephonyDeploymentModel;
import com.welrozo.service.telemetry.main.telephonyDeployment.service.TelephonyDeploymentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/telephonyDeployment")
@RestController
public class TelephonyDeploymentController {
  @Autowired TelephonyDeploymentService telephonyDeploymentService;

  @PostMapping("/create")
  public ResponseEntity<RequestResponse> create(@RequestBody TelephonyDeploymentModel data) {
    // Returns Request Response Model
    RequestResponse returnValue = telephonyDeploymentService.createData(data);

    // equals is called on the returned status, so the service has to set one. Every non-OK code,
    // whatever caused it, becomes a 400 with the same body.
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
  }

  @PostMapping("/update")
  public ResponseEntity<RequestResponse> updateById(@RequestBody TelephonyDeploymentModel data) {

    // Returns Request Response Model
    RequestResponse returnValue = telephonyDeploymentService.updateById(data);

    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
  }

  /**
   * The ids to delete arrive in the request body as an InputIdModel, in line with the other
   * endpoints, which also take POST bodies rather than path or query parameters.
   */
  @PostMapping("/delete")
  public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {

    // Returns Request Response Model
    RequestResponse returnValue = telephonyDeploymentService.deleteTelephonyDeploymentById(id);

    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
  }

  /**
   * Listing uses POST so that paging, sorting and filter criteria travel together in the
   * SearchRequest body.
   */
  @PostMapping("/list")
  public ResponseEntity<RequestResponse> getAllTelephonyDeploymentByFilter(
      @RequestBody SearchRequest searchRequest) {
    RequestResponse returnValue =
        telephonyDeploymentService.getAllTelephonyDeploymentByFilter(searchRequest);

    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
  }
}
