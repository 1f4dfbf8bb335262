/*
 * Exposes video recording operations as POST endpoints under one base path; each handler passes
 * its body to the injected service and turns the returned RequestResponse into an HTTP reply.
 * Every handler sends 200 when the status equals Constants.Error.OK and 400 otherwise, and the
 * response body is the same in both cases, so the error details reach the client either way.
 */
package com.welrozo.service.pbx.videoRecording.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.videoRecording.model.MultipleVideoRecordings;
import com.welrozo.service.pbx.videoRecording.model.VideoRecordingMultipleUpdates;
import com.welrozo.service.pbx.videoRecording.service.VideoRecordingService;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/videoRecordings")
@RestController
public class VideoRecordingController {

    @Autowired
    private VideoRecordingService videoRecordingsService;

    /**
     * Accepts a wrapper holding a list of recording models rather than a bare list, so the JSON
     * body must contain a videoRecordingsModel array.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> addVideoRecordings(@RequestBody MultipleVideoRecordings multipleVideoRecordings) {
        RequestResponse returnValue;
        returnValue = videoRecordingsService.createVideoRecordings(multipleVideoRecordings);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The filter, paging and sort criteria all come from the SearchRequest body.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllVideoRecordings(@RequestBody SearchRequest searchRequest) {

        RequestResponse returnValue = videoRecordingsService.getFilterVideoData(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Unlike create, the body here is a plain JSON array of integer ids, such as [4, 7].
     */
    @PostMapping("/multiDelete")
    public ResponseEntity<RequestResponse> deleteAll(@RequestBody List<Integer> ids) {
        RequestResponse returnValue;
        returnValue = videoRecordingsService.deleteMultipleRecords(ids);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The servlet request and the current user's Authentication are passed to the service along
     * with the update body. An IOException from the service propagates out of the handler instead
     * of becoming a 400 reply.
     */
    @PostMapping("/multiUpdate")
    public ResponseEntity<RequestResponse> partialUpdateOutboundCos(HttpServletRequest request, @RequestBody VideoRecordingMultipleUpdates data, Authentication authentication) throws IOException {
        RequestResponse returnValue = videoRecordingsService.updateAll(request, (data), authentication);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
