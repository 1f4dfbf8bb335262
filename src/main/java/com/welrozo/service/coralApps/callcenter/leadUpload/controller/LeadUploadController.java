/*
 * Exposes lead upload operations as POST endpoints under /api/v2/leadUpload. Each endpoint
 * delegates to LeadUploadService and turns its RequestResponse into an HTTP reply. Every handler
 * follows the same rule: a status equal to Constants.Error.OK gives 200 with the body, and any
 * other status gives 400 with the same body, so the service's message and detail still reach the
 * client.
 */
package com.welrozo.service.coralApps.callcenter.leadUpload.controller;

import com.welrozo.db.coralapps.callcenter.repository.LeadMasterRepository;
import com.welrozo.db.coralapps.callcenter.repository.UploadLeadDataRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.leadUpload.model.PopUpRequestModel;
import com.welrozo.service.coralApps.callcenter.leadUpload.service.LeadUploadService;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping("/api/v2/leadUpload")
@RestController
public class LeadUploadController {

    private static final Logger logger = LogManager.getLogger(LeadUploadController.class);

    @Autowired
    LeadUploadService leadUploadService;

    @Autowired
    UploadLeadDataRepository uploadLeadDataRepository;

    @Autowired
    LeadMasterRepository leadMasterRepository;

    /**
     * The JSON body is bound to SearchRequest and passed unchanged to the service's paged search.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter (@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = leadUploadService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<> (returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Spring supplies the Principal of the authenticated request, and it is passed to
     * getDataOnCall together with the phone number and call type from the JSON body.
     */
    @PostMapping(value = "/update")
    public ResponseEntity<RequestResponse> getData(Principal principal, @RequestBody PopUpRequestModel data) {
        RequestResponse returnValue = leadUploadService.getDataOnCall(principal, data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<> (returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The id comes from the URL path and is converted to Long by Spring, so a non-numeric value is
     * rejected before this method runs. The id is then passed to updateAnswerCall.
     */
    @PostMapping(value = "/update/onAnswer/{id}")
    public ResponseEntity<RequestResponse> updateOnAnswer(@PathVariable("id") Long id) {
        RequestResponse returnValue = leadUploadService.updateAnswerCall(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<> (returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Multipart upload. The file part must be named file and campaignId is required, so Spring
     * rejects a request missing either one before the service is called. The file, the caller's
     * Principal and the campaign id then go to handleFileUpload.
     */
    @PostMapping("/upload")
    public ResponseEntity<RequestResponse> uploadLead (@RequestParam("file") MultipartFile file, Principal principal, @RequestParam( value = "campaignId", required = true) Long campaignId) {
        RequestResponse returnValue = leadUploadService.handleFileUpload(file, principal, campaignId);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<> (returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
