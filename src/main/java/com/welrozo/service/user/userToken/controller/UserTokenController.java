/*
 * Exposes two REST endpoints under /api/v2/userToken. create hands the posted model and the
 * caller's Spring Security authentication to UserTokenService, and verification builds a fixed OK
 * reply. Both send the RequestResponse as the body, and only the HTTP status changes with the
 * result.
 */
package com.welrozo.service.user.userToken.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.user.userToken.model.UserTokenModel;
import com.welrozo.service.user.userToken.service.UserTokenService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/userToken")
@RestController
public class UserTokenController {

    @Autowired
    UserTokenService userTokenService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody UserTokenModel data, Authentication authentication) {

        // The service catches its own failures and reports them through the status field, so the
        // controller branches on status instead of catching exceptions.
        var returnValue = userTokenService.createData(data, authentication);

        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);

        // Any non-OK status, such as BAD_CREDENTIAL from the service, maps to 400 with the same
        // body.
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


    @GetMapping("/verification")
    public ResponseEntity<RequestResponse> verify() {
        // No request data or token is read here; the reply content is fixed.
        RequestResponse returnValue = new RequestResponse();

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Above Token is valid");
        returnValue.setMessageDetail("Verified Successfully");


        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);

        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
