/*
 * Exposes message listing, mark-as-read and delete as three POST endpoints under
 * /api/v2/messageDetail. Listing goes to MessageDetailService with the caller's Authentication,
 * while update and delete go to NotificationService with a list of ids. Each handler returns the
 * service's RequestResponse unchanged as the body, with HTTP 200 when its status equals
 * Constants.Error.OK and 400 for any other status.
 */
package com.welrozo.service.billing.main.messageDetail.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.billing.main.messageDetail.service.MessageDetailService;
import com.welrozo.service.billing.main.notification.service.NotificationService;
import com.welrozo.service.uc.service.UCService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/messageDetail")
@RestController
public class MessageDetailController {
    @Autowired
    UCService ucService;
    @Autowired
    MessageDetailService service;
    @Autowired
    NotificationService notificationService;


    /**
     * Spring supplies the authenticated caller, which the service passes both to the UC
     * notification step and to the filter builder.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllMessages(@RequestBody SearchRequest searchRequest, Authentication authentication) {
        RequestResponse returnValue = service.getList(searchRequest,authentication);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Marks each given notification id as read; ids that have no record are skipped rather than
     * failing the call.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateNotification(@RequestBody InputIdModel data) {
        RequestResponse returnValue = notificationService.bulkUpdateNotification(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Deletion stops at the first unknown id, so a 400 here can follow the deletion of ids earlier
     * in the list.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteData(@RequestBody InputIdModel id) {
        RequestResponse returnValue = notificationService.deleteNotification(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
