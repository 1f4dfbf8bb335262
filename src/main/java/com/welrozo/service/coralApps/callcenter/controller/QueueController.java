/*
 * Exposes the call-center queue operations as POST endpoints under /api/v2/queue. Each handler
 * passes its request body or path id to QueueService, then returns the RequestResponse with HTTP
 * 200 when its status equals Constants.Error.OK and with 400 otherwise, using the same body in
 * both cases. All routes use POST, reads included, and only the list endpoint logs.
 */
package com.welrozo.service.coralApps.callcenter.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.model.AgentPositionModel;
import com.welrozo.service.coralApps.callcenter.model.AgentQueueModel;
import com.welrozo.service.coralApps.callcenter.model.QueueModel;
import com.welrozo.service.coralApps.callcenter.model.QueueServicesModel;
import com.welrozo.service.coralApps.callcenter.service.QueueService;

import java.io.IOException;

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

@RequestMapping(value = "/api/v2/queue")
@RestController
public class QueueController {

    private static final Logger logger = LogManager.getLogger(QueueController.class);

    @Autowired
    QueueService queueService;

    /**
     * Spring prefers this literal path over /{id}, so a request to /list never reaches
     * getQueueById.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllExtensionView(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = queueService.getList(searchRequest);
        // Expects the service to always set a status; a null status would throw
        // NullPointerException here, as in every handler below.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            logger.info("queue list successfully!");
            return ResponseEntity.ok(returnValue);
        }
        logger.info("failed on getting queue list!");
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> storeData(@RequestBody QueueServicesModel data) throws IOException {
        RequestResponse returnValue = queueService.create(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Update takes a QueueModel, while create takes a QueueServicesModel, so the two endpoints
     * expect JSON bodies of different shapes.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateQueue(@RequestBody QueueModel data) {
        RequestResponse returnValue = queueService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Spring joins this path with the class prefix to give /api/v2/queue/delete/{id}. The id is
     * bound as an int, so a non-numeric value fails conversion before the method runs.
     */
    @PostMapping("delete/{id}")
    public ResponseEntity<RequestResponse> delete(@PathVariable("id") int id) {
        RequestResponse returnValue = queueService.deleteQueue(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Fetches a single queue by id using POST with no request body.
     */
    @PostMapping("/{id}")
    public ResponseEntity<RequestResponse> getQueueById(@PathVariable("id") int id) {
        RequestResponse returnValue = queueService.getById(id);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes no input; the result comes entirely from QueueService.getAcdList.
     */
    @PostMapping("/list/acdList")
    public ResponseEntity<RequestResponse> getAcdList() {
        RequestResponse returnValue = queueService.getAcdList();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes the same SearchRequest body type as /list but passes it to
     * QueueService.getListAgentQueue.
     */
    @PostMapping("/list/agentQueue")
    public ResponseEntity<RequestResponse> getAllCallingFeatures(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = queueService.getListAgentQueue(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Maps to QueueService.createTiers with an AgentQueueModel, so /create/tier differs from
     * /create in both body type and service call.
     */
    @PostMapping("/create/tier")
    public ResponseEntity<RequestResponse> createByAgentQueue(@RequestBody AgentQueueModel data) {
        RequestResponse returnValue = queueService.createTiers(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Sends /update/tier to QueueService.updatePosition with an AgentPositionModel body.
     */
    @PostMapping("/update/tier")
    public ResponseEntity<RequestResponse> updateTier(@RequestBody AgentPositionModel data) {
        RequestResponse returnValue = queueService.updatePosition(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
