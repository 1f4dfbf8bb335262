/*
 * Exposes feature-code operations as POST endpoints under /api/v2/featureCode, split between two
 * services. FeatureCodeService handles create, update, delete, filtered listing, group updates and
 * the dirty/clean master change. FeatureCodeHistoryService records check-code entries and looks up
 * history by extension. Every handler forwards its input unchanged and maps a Constants.Error.OK
 * status to 200 and any other status to 400, returning the service's RequestResponse as the body
 * in both cases.
 */
package com.welrozo.service.hotel.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.hotel.model.FeatureCodeModel;
import com.welrozo.service.hotel.model.UpdateGroupModel;
import com.welrozo.service.hotel.service.FeatureCodeHistoryService;
import com.welrozo.service.hotel.service.FeatureCodeService;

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

@RestController
@RequestMapping("/api/v2/featureCode")
public class FeatureCodeController {
    private static final Logger logger = LogManager.getLogger(FeatureCodeController.class);
    @Autowired
    private FeatureCodeService featureCodeService;
    /**
     * The history service is used only by /saveCheckCodeCDR and /getTodayHistory.
     */
    @Autowired private FeatureCodeHistoryService featureCodeHistoryService;


    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createData(@RequestBody FeatureCodeModel data) {
        RequestResponse returnValue = featureCodeService.createFeatureCode(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateData(@RequestBody FeatureCodeModel data) {
        RequestResponse returnValue = featureCodeService.updateFeatureCode(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = featureCodeService.deleteFeatureCode(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllExtensionView(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = featureCodeService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            logger.info("Code list successfully!");
            return ResponseEntity.ok(returnValue);
        } else
            logger.info("failed on getting code list!");
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/updateGroup")
    public ResponseEntity<RequestResponse> updateGroup(@RequestBody UpdateGroupModel model) {
        // Group changes arrive as one UpdateGroupModel body and go to updateGroup in a single
        // call, so any per-item handling happens in the service.
        RequestResponse returnValue = featureCodeService.updateGroup(model);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/updateDirtyCleanMaster/{id}")
    public ResponseEntity<RequestResponse> updateDirtyCleanMaster(@PathVariable Long id) {
        RequestResponse returnValue = featureCodeService.updateDirtyCleanMaster(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/saveCheckCodeCDR")
    public ResponseEntity<RequestResponse> saveCheckCodeCDR(@RequestBody FeatureCodeModel data) {
        // This takes the same FeatureCodeModel body as /create, but it is sent to the history
        // service's createFeatureCdeHistory rather than to FeatureCodeService.
        RequestResponse returnValue = featureCodeHistoryService.createFeatureCdeHistory(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


    @PostMapping("/getTodayHistory/{extension}")
    public ResponseEntity<RequestResponse> getAllHotel(@PathVariable("extension") String extension) {
        RequestResponse returnValue = featureCodeHistoryService.getFeatureCodeHistoryByRoomNumber(extension);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
