/*
 * Exposes POST endpoints under /api/v2/evaluation that take JSON bodies, pass them to
 * EvaluationService and turn its RequestResponse into an HTTP reply. Each handler returns 200 when
 * the response status equals Constants.Error.OK and otherwise returns 400. In both cases the same
 * body is sent, so the service's message reaches the client. Create and update also pass the
 * request's Principal, which the service uses to record who made the change. The controller holds
 * no state beyond the injected service.
 */
package com.welrozo.service.coralApps.callcenter.evaluation.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.evaluation.model.EvaluationModel;
import com.welrozo.service.coralApps.callcenter.evaluation.service.EvaluationService;

import java.security.Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/evaluation")
@RestController
public class EvaluationController {

    private static final Logger logger = LogManager.getLogger(EvaluationController.class);

    @Autowired
    private EvaluationService evaluationService;

    /**
     * The service calls getName on the Principal, so this request must come from an authenticated
     * user.
     */
    @PostMapping(value = "/create")
    public ResponseEntity<RequestResponse> createData(@RequestBody EvaluationModel data, Principal principal) {
        RequestResponse returnValue = evaluationService.createEvaluation(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * A missing id comes back from the service as a non-OK status and is answered with 400, the
     * same as any other failure.
     */
    @PostMapping(value = "/update")
    public ResponseEntity<RequestResponse> updateData(@RequestBody EvaluationModel data, Principal principal) {
        RequestResponse returnValue = evaluationService.updateEvaluation(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    /**
     * The body carries a list of integer ids. If any id is not found, the reply is 400 and no
     * record is removed, because the service checks every id before deleting.
     */
    @PostMapping(value = {"/delete"})
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = evaluationService.deleteEvaluation(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);

        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    /**
     * Paging, sorting and filter values are all read from the SearchRequest by the service. The
     * controller adds only the log line and the choice between 200 and 400.
     */
    @PostMapping(value = {"/list"})
    public ResponseEntity<RequestResponse> getAllExtensionView(@RequestBody SearchRequest searchRequest
    ) {
        RequestResponse returnValue = evaluationService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            logger.info("queueTL list successfully!");
            return ResponseEntity.ok(returnValue);
        } else {
            logger.info("failed on getting queueTL list!");
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

}
