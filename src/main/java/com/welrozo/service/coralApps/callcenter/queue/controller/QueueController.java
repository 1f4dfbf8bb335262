/*
 * Exposes the call-center queue operations as HTTP POST endpoints under /api/v2/queue. Each
 * handler passes its path variable, query parameter, request body or authenticated principal
 * straight to the injected QueueService. The returned RequestResponse is always the response body:
 * HTTP 200 when its status equals Constants.Error.OK, and 400 with the same body otherwise. The
 * controller keeps no state besides the service and a logger, and any exception the service throws
 * propagates to Spring.
 */
package com.welrozo.service.coralApps.callcenter.queue.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.queue.model.AgentPositionModel;
import com.welrozo.service.coralApps.callcenter.queue.model.AgentQueueModel;
import com.welrozo.service.coralApps.callcenter.queue.model.QueueModel;
import com.welrozo.service.coralApps.callcenter.queue.model.QueueServicesModel;
import com.welrozo.service.coralApps.callcenter.queue.model.TiersPositionModel;
import com.welrozo.service.coralApps.callcenter.queue.service.QueueService;

import java.io.IOException;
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

@RequestMapping("/api/v2/queue")
@RestController
public class QueueController {

    /**
     * Only the /list handler writes to this logger, at info level on both outcomes.
     */
    private static final Logger logger = LogManager.getLogger(QueueController.class);
    /**
     * Field injection means Spring sets this after construction, so a controller created with new
     * has a null service and every handler would fail.
     */
    @Autowired
    QueueService queueService;

    /**
     * Takes the search criteria as a JSON body and returns the queue list from
     * queueService.getList.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllExtensionView(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = queueService.getList(searchRequest);
        // The status is dereferenced without a check, so the service must return a response whose
        // status is non-null; the OK check is an equals comparison against the constant.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            logger.info("queue list successfully!");
            return ResponseEntity.ok(returnValue);
        }
        logger.info("failed on getting queue list!");
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> storeData(@RequestBody QueueServicesModel data, Principal principal) throws IOException {
        RequestResponse returnValue = queueService.create(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateQueue(@RequestBody QueueModel data) {
        RequestResponse returnValue = queueService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The mapping has no leading slash, but Spring resolves it the same as /delete/{id}; the id
     * must parse as an int or the request fails before this method runs.
     */
    @PostMapping("delete/{id}")
    public ResponseEntity<RequestResponse> delete(@PathVariable("id") int id) {
        RequestResponse returnValue = queueService.deleteQueue(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Literal paths such as /list, /create and /listAll win over this pattern in Spring's
     * matching, so only unmatched single segments reach here, and they must parse as int.
     */
    @PostMapping("/{id}")
    public ResponseEntity<RequestResponse> getQueueById(@PathVariable("id") int id) {
        RequestResponse returnValue = queueService.getById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * No request body; the result depends only on the caller's principal.
     */
    @PostMapping("/list/acdList")
    public ResponseEntity<RequestResponse> getAcdList(Principal principal) {
        RequestResponse returnValue = queueService.getAcdList(principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Returns the agent-queue list, using the same SearchRequest body as /list but calling
     * getListAgentQueue.
     */
    @PostMapping("/list/agentQueue")
    public ResponseEntity<RequestResponse> getAllCallingFeatures(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = queueService.getListAgentQueue(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The body names a queue and an agent, which createTiers uses to add the entry.
     */
    @PostMapping("/create/tier")
    public ResponseEntity<RequestResponse> createByAgentQueue(@RequestBody AgentQueueModel data) {
        RequestResponse returnValue = queueService.createTiers(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Same shape as /create/tier plus a position, forwarded to updatePosition.
     */
    @PostMapping("/update/tier")
    public ResponseEntity<RequestResponse> updateTier(@RequestBody AgentPositionModel data) {

        RequestResponse returnValue = queueService.updatePosition(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

    }

    /**
     * Takes no body and returns whatever getAll yields, unlike /list, which is driven by search
     * criteria.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAll() {
        RequestResponse returnValue = queueService.getAll();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * arrowDirection is a required query parameter, so a request without it is rejected by Spring
     * before the service runs; its value and the body's two ids go to the service unchanged.
     */
    @PostMapping("/update/tierPosition")
    public ResponseEntity<RequestResponse> updatePositionInTiers(@RequestBody TiersPositionModel data, @RequestParam String arrowDirection) {
        RequestResponse returnValue = queueService.updatePositionInTiers(data, arrowDirection);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Creates from a QueueModel body through createDataInQueue, separate from /create, which takes
     * QueueServicesModel and the principal.
     */
    @PostMapping("/createQueue")
    public ResponseEntity<RequestResponse> create(@RequestBody QueueModel data) {
        RequestResponse returnValue = queueService.createDataInQueue(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Updates through updateQueueById, a different service method from the one behind /update,
     * although both take a QueueModel.
     */
    @PostMapping("/updateQueue")
    public ResponseEntity<RequestResponse> updateById(@RequestBody QueueModel data) {
        RequestResponse returnValue = queueService.updateQueueById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The id travels in a JSON body as InputIdModel here, whereas delete/{id} takes it from the
     * path.
     */
    @PostMapping("/deleteQueue")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = queueService.deleteQueueById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/filteredList")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = queueService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * The file arrives as the multipart part named file, and the name comes from the path; both go
     * to uploadWavFile.
     */
    @PostMapping("/upload/{fileName}")
    public ResponseEntity<RequestResponse> upload(@RequestParam("file") MultipartFile file, @PathVariable("fileName") String fileName) {
        RequestResponse returnValue = queueService.uploadWavFile(file, fileName);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Separate from /listAll: this one calls getAllQueue.
     */
    @PostMapping("/listAll/queue")
    public ResponseEntity<RequestResponse> getAllQueue() {
        RequestResponse returnValue = queueService.getAllQueue();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
