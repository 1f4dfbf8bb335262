/*
 * Serves /api/v2/voicemail endpoints to list voicemails, transfer one, mark one read, delete one,
 * list the users returned by getUnLoggedUser, and send a voicemail by email. Every handler
 * delegates to VoicemailService, passing the caller's Authentication or only its name. A returned
 * status of Constants.Error.OK maps to 200 and anything else to 400 with the same body. The list
 * and transfer handlers also re-serialize their body with a fresh ObjectMapper to log it before
 * and after the call. They answer 400 with "Invalid json data" if that serialization or the
 * service throws JsonProcessingException.
 */
package com.welrozo.service.uc.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.billing.main.notification.service.NotificationService;
import com.welrozo.service.billing.main.voicemail_msgs.model.VoicemailTransferModel;
import com.welrozo.service.pbx.emailDetail.model.CustomEmailDetailModel;
import com.welrozo.service.uc.service.UCService;
import com.welrozo.service.uc.service.VoicemailService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.MessageFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/voicemail")
@RestController
public class VoicemailController {

    /**
     * Info-level logger, written to only by the list and transfer handlers.
     */
    private static final Logger logger = LogManager.getLogger(VoicemailController.class);
    /**
     * Substituted for {0} in every pattern below, which places it after the JSON in each log line.
     */
    private static final String CONTROLLER_NAME = "Voicemail";

    @Autowired
    UCService ucService;

    /**
     * The only injected collaborator that the handlers here call; Spring fills the field.
     */
    @Autowired
    VoicemailService voicemailService;
    
    @Autowired
    NotificationService notificationService;

    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getList(Authentication authentication, @RequestBody SearchRequest searchRequest) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String dataReceived = objectMapper.writeValueAsString(searchRequest);
            // The entry log uses the pattern "{1} create : {0}", the same as /transfer. A list
            // request whose body serializes as J therefore logs as "J create : Voicemail", and
            // only the follow-up line mentions the list.
            String message = MessageFormat.format("{1} create : {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);
            // The service receives the search and the Authentication, and its status alone decides
            // between 200 and 400.
            RequestResponse returnValue = voicemailService.getAllVoiceMail(searchRequest, authentication);
            if (returnValue.getStatus().equals(Constants.Error.OK)) {
                message = MessageFormat.format("{1} data processed successfully for getting list : {0}",
                        CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            }

            message = MessageFormat.format("{1} unable to process data for getting list: {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

        } catch (JsonProcessingException e) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Invalid json data");
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Transfer logs the VoicemailTransferModel and then hands it to voiceMailTransfer; its
     * follow-up log lines speak of creation.
     */
    @PostMapping(value = "/transfer")
    public ResponseEntity<RequestResponse> createVMTransferDetails(Authentication authentication,
                                                                   @RequestBody VoicemailTransferModel data) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String dataReceived = objectMapper.writeValueAsString(data);
            String message = MessageFormat.format("{1} create : {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);
            RequestResponse returnValue = voicemailService.voiceMailTransfer(data, authentication);
            if (returnValue.getStatus().equals(Constants.Error.OK)) {
                message = MessageFormat.format("{1} data processed successfully for creation : {0}",
                        CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            }
            message = MessageFormat.format("{1} unable to process data for creation: {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        } catch (JsonProcessingException e) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Invalid json data");
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Only the id model and the Authentication reach readVoicemail, and nothing is logged.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateNotification(
             @RequestBody InputIdModel data, Authentication authentication) {

        // marks the voicemail as read
        RequestResponse returnValue = voicemailService.readVoicemail(data, authentication);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    /**
     * Deletion passes the id and the Authentication to deleteVoicemail without logging; status
     * mapping is as elsewhere.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteData(@RequestBody InputIdModel id, Authentication authentication) {
        RequestResponse returnValue = voicemailService.deleteVoicemail(id, authentication);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    @PostMapping("/unLoggedUser/list")
    public ResponseEntity<RequestResponse> getUnLoggedUser(
             Authentication authentication) {
        // Only the authenticated name is passed, not the Authentication object, so the service
        // works from that name string alone.
        RequestResponse returnValue = voicemailService.getUnLoggedUser(authentication.getName());

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    /**
     * Binds a CustomEmailDetailModel and passes it with the Authentication to emailTransfer.
     * Unlike /transfer, it neither logs nor re-serializes the body, so it has no JSON error
     * branch.
     */
    @PostMapping(value = "/mailTransfer")
    public ResponseEntity<RequestResponse> create(
            @RequestBody CustomEmailDetailModel data, Authentication authentication) {

        RequestResponse returnValue = voicemailService.emailTransfer(data, authentication);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

    }
}
