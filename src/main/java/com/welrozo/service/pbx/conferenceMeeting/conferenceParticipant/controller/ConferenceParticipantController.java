/*
 * Exposes conference-participant operations as POST endpoints. Each endpoint passes its path
 * variables, request body, and the caller's Principal or Authentication straight to
 * ConferenceParticipantService, with no logic of its own. Every handler then maps the result the
 * same way: a RequestResponse whose status equals Constants.Error.OK is returned with HTTP 200,
 * and any other status returns the same body with HTTP 400. The injected service is the only state
 * the handlers share. Several routes differ only in path shape, so Spring's choice between
 * overlapping patterns decides which handler a URL reaches.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model.ConferenceModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model.ConferenceParticipantModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model.ParticipantEmailModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.service.ConferenceParticipantService;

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

/**
 * Every route below is relative to this prefix, so /list is served at
 * /api/v2/conferenceParticipant/list. Reads such as the list and detail routes also use POST, so a
 * GET to any of them is not mapped here.
 */
@RequestMapping(value = "/api/v2/conferenceParticipant")
@RestController
public class ConferenceParticipantController {


    /**
     * Spring injects this into the field, and each handler makes exactly one call on it and builds
     * its response from that call's result alone.
     */
    @Autowired
    ConferenceParticipantService conferenceParticipantService;


    /**
     * Creation reads a ParticipantEmailModel body, a different type from the
     * ConferenceParticipantModel that update takes, and passes the authenticated caller along with
     * it.
     */
    @PostMapping(value = "/create")
    public ResponseEntity<RequestResponse> create(@RequestBody ParticipantEmailModel data, Authentication authentication) {
        RequestResponse returnValue = conferenceParticipantService.createData(data, authentication);
        // equals is called on the status, so the service must always set one. Every status other
        // than OK collapses to 400 whatever its code, so clients must read the body to tell
        // failures apart.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Update takes the full ConferenceParticipantModel and the caller's Authentication, and maps
     * its result exactly as create does.
     */
    @PostMapping(value = "/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody ConferenceParticipantModel data, Authentication authentication) {
        RequestResponse returnValue = conferenceParticipantService.updateById(data, authentication);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The id arrives wrapped in an InputIdModel body rather than in the path, and unlike create
     * and update, no caller identity is passed to the service.
     */
    @PostMapping(value = "/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = conferenceParticipantService.deleteConferenceParticipantById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getAllConferenceParticipantByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = conferenceParticipantService.getAllConferenceParticipantByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Takes the same SearchRequest body as /list and maps the result identically; only the service
     * method called differs.
     */
    @PostMapping(value = "/list1")
    public ResponseEntity<RequestResponse> getAllConferenceParticipantByFilter1(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = conferenceParticipantService.getAllConferenceParticipantByFilter1(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Spring prefers the literal /list/extension over /list/{id}, so this path reaches here with
     * no body or parameters instead of failing Integer conversion in the handler below.
     */
    @PostMapping(value = "/list/extension")
    public ResponseEntity<RequestResponse> listNodes() {
        RequestResponse returnValue = conferenceParticipantService.getExtensionList();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    /**
     * The id segment is converted to Integer before the service runs, so Spring rejects a
     * non-numeric segment without calling getParticipantList.
     */
    @PostMapping(value = "/list/{id}")
    public ResponseEntity<RequestResponse> getAllConferenceParticipantByConferenceId(@PathVariable(value = "id") Integer id) {
        RequestResponse returnValue = conferenceParticipantService.getParticipantList(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The conference id is an Integer here, while the dial and detail routes keep their conference
     * ids as Strings; the caller's Principal is forwarded with it.
     */
    @PostMapping(value = "/conferenceCall/{confId}")
    public ResponseEntity<RequestResponse> makeConferenceCall(@PathVariable(value = "confId") Integer conferenceId, Principal principal) {
        RequestResponse returnValue = conferenceParticipantService.makeConferenceMeetingCall(conferenceId, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Unlike conferenceCall, stop forwards only the conference id, with no caller identity.
     */
    @PostMapping(value = "/stop/{confId}")
    public ResponseEntity<RequestResponse> stopConference(@PathVariable(value = "confId") Integer conferenceId) {
        RequestResponse returnValue = conferenceParticipantService.stopCall(conferenceId);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Three handlers share the name makeConferenceCall, which Java allows because their parameter
     * lists differ, and Spring routes by each mapping rather than by name. This one takes the
     * whole request as a ConferenceModel body.
     */
    @PostMapping(value = "/dialConference")
    public ResponseEntity<RequestResponse> makeConferenceCall(Principal principal, @RequestBody ConferenceModel data) {
        RequestResponse returnValue = conferenceParticipantService.callToParticipant(principal, data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * All five segments must be present. For example, /dial/1001/7/3000/true yields
     * participantNumber "1001", conferenceId "7", conferenceNumber "3000" and isModerator true,
     * and a last segment Spring cannot convert to Boolean stops the request before the service
     * runs.
     */
    @PostMapping(value = "/dial/{participantNumber}/{confId}/{conferenceNumber}/{isModerator}")
    public ResponseEntity<RequestResponse> makeConferenceCall(Principal principal, @PathVariable(value = "participantNumber") String participantNumber, @PathVariable(value = "confId") String conferenceId, @PathVariable(value = "conferenceNumber") String conferenceNumber, @PathVariable(value = "isModerator") Boolean isModerator) {
        RequestResponse returnValue = conferenceParticipantService.callToParticipant1(principal, participantNumber, conferenceId, conferenceNumber, isModerator);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The conference id stays a String here, so any segment text reaches getActiveCallDetails
     * without conversion.
     */
    @PostMapping(value = "/confCallDetail/{confId}")
    public ResponseEntity<RequestResponse> getListOfActiveCall(@PathVariable(value = "confId") String conferenceId) {
        RequestResponse returnValue = conferenceParticipantService.getActiveCallDetails(conferenceId);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Catches three-segment paths that no narrower route claims. Spring prefers the pattern with
     * fewer URI variables, so /unblock/a/b goes to unblock and /mute/all/7 goes to
     * muteOrUnMuteAll, while /mute/12/7 arrives here as action "mute", memberId "12", conferenceId
     * "7". The action text is passed on unchecked.
     */
    @PostMapping(value = "/{action}/{memberId}/{conferenceId}")
    public ResponseEntity<RequestResponse> muteOrUnMuteMember(@PathVariable(value = "action") String action, @PathVariable(value = "memberId") String memberId, @PathVariable(value = "conferenceId") String conferenceId) {
        RequestResponse returnValue = conferenceParticipantService.muteMember(action, memberId, conferenceId);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The literal all segment gives this route priority over the member route above for the same
     * action and conference id.
     */
    @PostMapping(value = "/{action}/all/{confId}")
    public ResponseEntity<RequestResponse> muteOrUnMuteAll(@PathVariable(value = "action") String action, @PathVariable(value = "confId") String conferenceId) {
        RequestResponse returnValue = conferenceParticipantService.muteAll(action, conferenceId);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Only the uuid from the path is forwarded; no conference id or caller identity accompanies
     * it.
     */
    @PostMapping(value = "/updateHandRaise/{uuid}")
    public ResponseEntity<RequestResponse> handRaiseUpdate(@PathVariable(value = "uuid") String uuid) {
        RequestResponse returnValue = conferenceParticipantService.handRaiseUpdate(uuid);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * All four segments stay Strings and are passed to allowUserToSpeak in path order, with the
     * moderator's member id last.
     */
    @PostMapping(value = "/unMuteRaisedUser/{confNumber}/{accessCode}/{memberId}/{moderatorMemberId}")
    public ResponseEntity<RequestResponse> permitHandRaisedUser(@PathVariable(value = "confNumber") String confNumber, @PathVariable(value = "accessCode") String accessCode, @PathVariable(value = "memberId") String memberId, @PathVariable(value = "moderatorMemberId") String moderatorMemberId) {
        RequestResponse returnValue = conferenceParticipantService.allowUserToSpeak(confNumber, accessCode, memberId, moderatorMemberId);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The access code leads the path and the literal kick sits second, so this four-segment route
     * overlaps no other mapping in the class.
     */
    @PostMapping(value = "/{accessCode}/kick/{memberId}/{extension}")
    public ResponseEntity<RequestResponse> removeMember(@PathVariable(value = "accessCode") String accessCode, @PathVariable(value = "memberId") String memberId, @PathVariable(value = "extension") String extension) {
        RequestResponse returnValue = conferenceParticipantService.removeMember(accessCode, memberId, extension);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Takes the same access code and extension that kick receives, but no member id.
     */
    @PostMapping(value = "/unblock/{accessCode}/{extension}")
    public ResponseEntity<RequestResponse> unblock(@PathVariable(value = "accessCode") String accessCode, @PathVariable(value = "extension") String extension) {
        RequestResponse returnValue = conferenceParticipantService.unblockMember(accessCode, extension);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Reads the same confId segment as /confCallDetail but asks the service through
     * getActiveCallsByJson instead of getActiveCallDetails.
     */
    @PostMapping(value = "/activeJsonList/{confId}")
    public ResponseEntity<RequestResponse> getListOfActiveCallByJson(@PathVariable(value = "confId") String conferenceId) {
        RequestResponse returnValue = conferenceParticipantService.getActiveCallsByJson(conferenceId);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok().body(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


}
