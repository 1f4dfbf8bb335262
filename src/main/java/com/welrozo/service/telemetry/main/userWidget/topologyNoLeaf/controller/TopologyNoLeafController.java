/*
 * Exposes topology-no-leaf user widgets through four POST endpoints under /api/v2/topologyNoLeaf.
 * Each endpoint hands its JSON body to TopologyNoLeafService and turns the returned
 * RequestResponse into an HTTP reply. A status equal to Constants.Error.OK gives 200, and any
 * other status gives 400 with the same body. Create and list pass the caller's identity on, while
 * update and delete rely on the service reading it from the security context.
 */
package com.welrozo.service.telemetry.main.userWidget.topologyNoLeaf.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.topologyNoLeaf.model.TopologyNoLeafModel;
import com.welrozo.service.telemetry.main.userWidget.topologyNoLeaf.service.TopologyNoLeafService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/topologyNoLeaf")
public class TopologyNoLeafController {

  @Autowired
  TopologyNoLeafService topologyNoLeafService;

  /**
   * The Principal is passed so the service can record its name as the creator. On success the
   * response data is the new widget's UUID.
   */
  @PostMapping(value = "/create")
  public ResponseEntity<RequestResponse> create(@RequestBody TopologyNoLeafModel data, Principal principal){
    RequestResponse returnValue = topologyNoLeafService.createData(data, principal);

    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
  }

  @PostMapping(value = "/update")
  public ResponseEntity<RequestResponse> updateById(@RequestBody TopologyNoLeafModel data){
    RequestResponse returnValue = topologyNoLeafService.updateById(data);

    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
  }

  /**
   * The service may delete some of the listed ids before failing on a later one, so a 400 here
   * does not mean nothing was removed.
   */
  @PostMapping(value = "/delete")
  public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id){
    RequestResponse returnValue = topologyNoLeafService.deleteTopologyNoLeafById(id);

    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
  }

  @PostMapping(value = "/list")
  public ResponseEntity<RequestResponse> getAllTopologyByFilter(@RequestBody SearchRequest searchRequest, Principal principal) {

    // Only the principal's name reaches the service, which hands it to the filter builder together
    // with the search request.
    RequestResponse returnValue = topologyNoLeafService.getAllTopologyNoLeafByFilter(searchRequest, principal.getName());

    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
  }

}
