/*
 * Exposes POST endpoints under /api/v2/graphTopologyNoLeaf that pass each request body to
 * GraphTopologyNoLeafService and turn its RequestResponse into an HTTP reply. Every handler maps
 * the result the same way: a status equal to Constants.Error.OK gives 200, and any other status
 * gives 400, with the service's RequestResponse as the body either way. Create and list pass the
 * caller's identity in explicitly. Update and delete leave the ownership check to the service,
 * which reads the authenticated name from the security context.
 */
package com.welrozo.service.telemetry.main.userWidget.graphTopologNoLeaf.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.graphTopologNoLeaf.model.GraphTopologyNoLeafModel;
import com.welrozo.service.telemetry.main.userWidget.graphTopologNoLeaf.service.GraphTopologyNoLeafService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/graphTopologyNoLeaf")
@RestController
public class GraphTopologyNoLeafController {

    @Autowired
    GraphTopologyNoLeafService graphTopologyNoLeafService;

    /**
     * The service sets the uuid, creator and creation time itself, so any such fields in the body
     * are ignored; on success the 200 body carries the new uuid in its data.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody GraphTopologyNoLeafModel data, Principal principal) {
        RequestResponse returnValue = graphTopologyNoLeafService.createData(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }else{
            return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
        }
       }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody GraphTopologyNoLeafModel data) {
        RequestResponse returnValue = graphTopologyNoLeafService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }else{
            return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Every integer id in the InputIdModel is deleted in turn; a not-found status on any id still
     * gives 400, even though ids earlier in the list may already be gone.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = graphTopologyNoLeafService.deleteGraphTopologyNoLeafById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }else{
            return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllGraphTopologyByFilter(@RequestBody SearchRequest searchRequest,
                                                                          Principal principal) {
        // The caller's name is handed to the service, which passes it into the filter
        // specification along with the search request.
        RequestResponse returnValue = graphTopologyNoLeafService.getAllGraphTopologyNoLeafByFilter(searchRequest, principal.getName());
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }else{
            return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
        }
    }

}
