/*
 * Serves /api/v2/uc endpoints for call detail records, voicemails, faxes, phone book contacts,
 * missed calls, call history and notification counts, plus marking notifications and deleting
 * missed calls. Each handler only delegates to one of five injected services and wraps the result.
 * The cdr, vm and fax handlers build their own RequestResponse and always return 200. The rest
 * return the service's RequestResponse with 200 when its status equals Constants.Error.OK and 400
 * otherwise. No handler here logs or re-serializes its input.
 */
package com.welrozo.service.uc.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.billing.main.uc_notification.service.UcNotificationService;
import com.welrozo.service.uc.service.ChannelService;
import com.welrozo.service.uc.service.PhoneBookService;
import com.welrozo.service.uc.service.UCService;
import com.welrozo.service.uc.service.ViewChannelUCService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/uc")
@RestController
public class UCController {

    /**
     * The services are field-injected; notificationService is private and the other four are
     * package-private.
     */
    @Autowired
    UCService ucService;

    @Autowired
    PhoneBookService phoneBookService;

    @Autowired
    ChannelService channelService;

    @Autowired
    ViewChannelUCService vChannelUCService;

    @Autowired
    private UcNotificationService notificationService;

    /**
     * Only the principal's name reaches getCDR, which selects the records. This handler sets data
     * but no status on the fresh RequestResponse, and the HTTP status is always 200.
     */
    @PostMapping("/cdr")
    public ResponseEntity<RequestResponse> currentStatus(Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        returnValue.setData(ucService.getCDR(principal.getName()));
        return ResponseEntity.ok(returnValue);
    }

    /**
     * Same shape as currentStatus: the name-keyed voicemail lookup becomes the data of a fresh
     * RequestResponse, returned with 200 whatever it contains.
     */
    @PostMapping("/vm")
    public ResponseEntity<RequestResponse> getVoiceMails(Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        returnValue.setData(ucService.getVoiceMails(principal.getName()));
        return ResponseEntity.ok(returnValue);
    }

    /**
     * Same shape again for faxes, keyed by the principal's name.
     */
    @PostMapping("/fax")
    public ResponseEntity<RequestResponse> getFax(Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        returnValue.setData(ucService.getFax(principal.getName()));
        return ResponseEntity.ok(returnValue);
    }

    /**
     * It is used to list phone book contact
     *
     * @param searchRequest
     * @return
     */
    @PostMapping("/phoneBook/list")
    public ResponseEntity<RequestResponse> getAllPhoneBook(
            @RequestBody SearchRequest searchRequest) {
        // No caller identity is passed here, neither a Principal nor an Authentication, so only
        // the SearchRequest reaches getAll.
        RequestResponse returnValue = phoneBookService.getAll(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * It is used to get phone book contact
     *
     * @param principal
     * @return
     */
    @PostMapping("/phoneBook/listAll")
    public ResponseEntity<RequestResponse> getAllPhoneBookContact(
            Principal principal) {
        // The whole Principal, not just its name, goes to getAllData, and no search criteria are
        // taken.
        RequestResponse returnValue = phoneBookService.getAllData(principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * It is used to list all missed call
     *
     * @param extensionSearchRequest
     * @param authentication
     * @return
     */
    @PostMapping("/missedCall/list")
    public ResponseEntity<RequestResponse> getAllMissedCall(
            @RequestBody SearchRequest extensionSearchRequest, Authentication authentication) {
        // Missed calls are read through channelService.getAllChannel, which receives the search
        // plus the full Authentication.
        RequestResponse returnValue = channelService.getAllChannel(extensionSearchRequest, authentication);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * It is used to list Call History
     *
     * @param vChannelSearchRequest
     * @param principal
     * @return
     */
    @PostMapping("/callHistory/list")
    public ResponseEntity<RequestResponse> getAllCallHistory(
            @RequestBody SearchRequest vChannelSearchRequest, Principal principal) {
        // Call history comes from vChannelUCService, which receives the SearchRequest as sent
        // together with the Principal.
        RequestResponse returnValue = vChannelUCService.getAllHistory(vChannelSearchRequest, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * It is used for Update Notification
     *
     * @param rowId
     * @param authentication
     * @param messageType
     * @return
     */
    @PostMapping("/update/{messageType}")
    private ResponseEntity<RequestResponse> updateNotification(
            @RequestBody InputIdModel rowId, Authentication authentication,
            @PathVariable("messageType") String messageType) {

        // messageType is taken as sent from the URL segment; for example, a POST to
        // /api/v2/uc/update/abc passes "abc". The controller does not check it and leaves the
        // service to act on the row id in the body for that type.
        RequestResponse returnValue = ucService.updateNotification(rowId, authentication, messageType);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * It is used to get notification
     *
     * @param authentication
     * @return
     */
    @PostMapping("/countNotification/list")
    public ResponseEntity<RequestResponse> getAllMessage(Authentication authentication) {
        RequestResponse returnValue = new RequestResponse();
        // Counts come from UcNotificationService rather than ucService, and the status it sets
        // chooses between 200 and 400.
        returnValue = notificationService.getCountNotification(authentication);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/deleteMissedCall")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // Only the id body reaches deleteMissedCall; no Authentication or Principal is passed
        // along.
        RequestResponse returnValue = ucService.deleteMissedCall(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
