/*
 * Exposes campaign operations as HTTP POST endpoints under /api/v2/campaign. Each handler passes
 * its request body, plus the queue path value or the caller's Principal where present, straight to
 * CampaignService. Every handler follows one response rule: the service's RequestResponse is
 * always the body, with HTTP 200 when its status equals Constants.Error.OK and 400 otherwise. The
 * controller keeps no state of its own beyond the injected service.
 */
package com.welrozo.service.coralApps.callcenter.campaign.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.campaign.model.CampaignModel;
import com.welrozo.service.coralApps.callcenter.campaign.service.CampaignService;

import java.security.Principal;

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

@RequestMapping("/api/v2/campaign")
@RestController
public class CampaignController {

    private static final Logger logger = LogManager.getLogger(CampaignController.class);
    /**
     * Spring fills this by field injection after the no-argument constructor runs, so it is still
     * null inside that constructor.
     */
    @Autowired
    CampaignService campaignService;

    public CampaignController() {
    }


    /**
     * The queue id comes from the last path segment, so /listAll/5 passes 5L. A segment that
     * doesn't parse as a Long fails binding before this method is entered.
     */
    @PostMapping("/listAll/{queue}")
    public ResponseEntity<RequestResponse> GetAllData(@PathVariable("queue") Long queue, @RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = campaignService.getAllCampaignByFilterForCampaignAgainstQueue(searchRequest, queue);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        }
        // Non-OK statuses still return the service's full body, so the client can read the error
        // detail, just under status 400.
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody CampaignModel data, Principal principal) {
        // The authenticated caller's Principal goes to the service along with the model. Spring
        // passes null here when the request carries no authenticated user.
        RequestResponse returnValue = campaignService.createData(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllCampaignByFilter(@RequestBody SearchRequest searchRequest, @PathVariable(value = "queue", required = false) Long queue) {
        RequestResponse returnValue = campaignService.getAllCampaignByFilter(searchRequest, queue);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody CampaignModel data) {
        // The campaign to update is identified by the id inside the CampaignModel body, not by the
        // path.
        RequestResponse returnValue = campaignService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteCampaignById(@RequestBody InputIdModel id) {
        // The id to delete is read from the InputIdModel body; how an unknown id is reported is
        // decided by the service's status.
        RequestResponse returnValue = campaignService.deleteCampaignById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
