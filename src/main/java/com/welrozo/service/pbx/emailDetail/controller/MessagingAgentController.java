/*
 * Exposes POST /api/v2/messagingAgent/sendMessage, which forwards a MessagingAgentModel to
 * MessagingAgentService.sendEmail. The outcome is reported as 200 when the returned status equals
 * Constants.Error.OK, and as 400 otherwise.
 */
package com.welrozo.service.pbx.emailDetail.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.emailDetail.model.MessagingAgentModel;
import com.welrozo.service.pbx.emailDetail.service.MessagingAgentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/messagingAgent")
public class MessagingAgentController {

    @Autowired
    private MessagingAgentService messagingAgentService;

    @PostMapping("/sendMessage")
    public ResponseEntity<RequestResponse> getCustomData(@RequestBody MessagingAgentModel data, Authentication authentication) {
        // The service's result reaches the client only through the RequestResponse status and
        // message. Nothing here catches exceptions, so a thrown exception bypasses both response
        // branches below.
        RequestResponse returnValue = messagingAgentService.sendEmail(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
