/*
 * Exposes the user-shift REST API under api/v2/userShift. Every route is a POST that hands its
 * body, path value or caller Principal to UserShiftService and returns the RequestResponse it gets
 * back. Each handler maps that result the same way: a status equal to Constants.Error.OK gives
 * HTTP 200, and anything else gives 400 with the same body. The controller keeps no state besides
 * the injected service and checks nothing itself, so every rule about shifts, routes and zones is
 * applied in the service.
 */
package com.welrozo.service.user.userRouteShift.userShift.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.userRouteShift.userShift.model.RouteServiceModel3;
import com.welrozo.service.user.userRouteShift.userShift.model.UserShiftModel;
import com.welrozo.service.user.userRouteShift.userShift.service.UserShiftService;

import java.security.Principal;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/v2/userShift")
@RequiredArgsConstructor
public class UserShiftController {

    @Autowired
    UserShiftService userShiftService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createShift(@RequestBody UserShiftModel userShiftModel, Principal principal) {
        RequestResponse returnValue = userShiftService.createUserShift(userShiftModel, principal);

        // Ternary form of the same rule the if/else handlers below use: OK gives 200, anything
        // else gives 400.
        return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue) : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAllShift() {
        RequestResponse returnValue = userShiftService.getAllUserShift();

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateShift(@RequestBody UserShiftModel userShiftModel, Principal principal) {
        RequestResponse returnValue = userShiftService.updateUserShift(userShiftModel, principal);

        return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue) : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteShift(@RequestBody InputIdModel id, Principal principal) {
        RequestResponse returnValue = userShiftService.deleteUserShift(id, principal);

        return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue) : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/user/{username}")
    public ResponseEntity<RequestResponse> getUserData(@PathVariable("username") String username, Principal principal) {
        // Passes the path username with true. /loggedUserInfo calls the same service method with
        // an empty name and false, so the name and the flag are the only difference between the
        // two routes.
        RequestResponse returnValue = userShiftService.getLoggedUserShift(username, principal, true);

        return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue) : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/loggedUserInfo")
    public ResponseEntity<RequestResponse> getLoggedUserData(Principal principal) {
        // The request carries no name here, so an empty string is passed and the caller is known
        // only through the Principal.
        RequestResponse returnValue = userShiftService.getLoggedUserShift("", principal, false);

        return returnValue.getStatus().equals(Constants.Error.OK) ? ResponseEntity.ok(returnValue) : new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest, Principal principal) {
        // Unlike /listAll, the caller's Principal is passed along with the SearchRequest.
        RequestResponse returnValue = userShiftService.getAllByFilter(searchRequest, principal);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/routeFilter")
    public ResponseEntity<RequestResponse> getFilterList(@RequestBody RouteServiceModel3 routeServiceModel) {
        // Unlike /list, no Principal is passed, so the service receives only the route id, user id
        // and time window from the body.
        RequestResponse returnValue = userShiftService.getFilterList(routeServiceModel);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/unAssignRoute")
    public ResponseEntity<RequestResponse> unAssignRoute(@RequestBody UserShiftModel username) {
        // The whole UserShiftModel body goes to the service unchanged, even though the parameter
        // is named username.
        RequestResponse returnValue = userShiftService.unAssignRoute(username);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/unAssignZone")
    public ResponseEntity<RequestResponse> unAssignZone(@RequestBody UserShiftModel username) {
        // Same shape as unAssignRoute, passing the full body to the zone variant in the service.
        RequestResponse returnValue = userShiftService.unAssignZone(username);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        else return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


}
