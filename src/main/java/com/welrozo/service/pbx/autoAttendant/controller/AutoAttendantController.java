/*
 * Exposes HTTP endpoints under /api/v2/autoAttendant that each hand their input to
 * AutoattendantServiceNew. Every handler maps the returned status the same way: Constants.Error.OK
 * gives HTTP 200, and any other status gives 400, with the service's RequestResponse as the body
 * in both cases. Besides the injected service the controller keeps no state. Several read-only
 * operations (list, fileList, listAll) are mapped as POST and take no request body.
 */
package com.welrozo.service.pbx.autoAttendant.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.autoAttendant.model.AutoAttendantModel;
import com.welrozo.service.pbx.autoAttendant.model.IVRTree;
import com.welrozo.service.pbx.autoAttendant.service.AutoattendantServiceNew;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping("/api/v2/autoAttendant")
@RestController
public class AutoAttendantController {

    /**
     * This is the controller's only collaborator, and all filtering, persistence and file handling
     * happen inside it.
     */
    @Autowired
    private AutoattendantServiceNew autoAttendantService;

    @PostMapping("/filteredList")
    public ResponseEntity<RequestResponse> getAutoAttendantByFilter(@RequestBody SearchRequest data) {
        RequestResponse requestResponse = autoAttendantService.getAutoAttendantByFilter(data);
        // getStatus() is dereferenced directly, so a response with a null status throws here
        // instead of becoming a 400.
        if (requestResponse.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Creation takes an AutoAttendantModel, while update takes an IVRTree, so the two endpoints
     * expect different JSON shapes.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createAutoAttendant(
            @RequestBody AutoAttendantModel data) {
        RequestResponse requestResponse = autoAttendantService.createAutoAttendant(data);
        if (requestResponse.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The whole IVRTree body goes to updateAutoAttendant, which decides what changes.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateAttendant(@RequestBody IVRTree data) {
        RequestResponse requestResponse = autoAttendantService.updateAutoAttendant(data);
        if (requestResponse.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }
    
    /**
     * The ivrGroup path segment is passed on as a raw string with no checks here.
     */
    @GetMapping("/ivrDetails/{ivrGroup}")
    public ResponseEntity<RequestResponse> getIVRData(@PathVariable("ivrGroup") String ivrGroup) {
        RequestResponse requestResponse = autoAttendantService.getIVRGroup(ivrGroup);
        if (requestResponse.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }
    
    /**
     * Mapped as POST even though it sends nothing to the service.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getSimpleList() {
        RequestResponse requestResponse = autoAttendantService.getSimpleList();
        if (requestResponse.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The service alone decides which files are listed, because no directory or filter is passed
     * from the request.
     */
    @PostMapping("/fileList")
    public ResponseEntity<RequestResponse> getFileList() {
        RequestResponse requestResponse = autoAttendantService.getFileList();
        if (requestResponse.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }
    
    /**
     * Expects a multipart part named "file". The folderName path segment is forwarded unchanged,
     * so fileUpload alone decides where the upload is stored.
     */
    @PostMapping("/{folderName}/uploadFile")
    public ResponseEntity<RequestResponse> uploadFile(
            @RequestParam("file") MultipartFile file,
            @PathVariable("folderName") String folderName) {
        RequestResponse requestResponse = autoAttendantService.fileUpload(file, folderName);
        if (requestResponse.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }
    /**
     * Same mapping as the others, with no parameters, served by getDropdownList.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getDropdownList() {
        RequestResponse requestResponse = autoAttendantService.getDropdownList();
        if (requestResponse.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(requestResponse);
        } else {
            return new ResponseEntity<>(requestResponse, HttpStatus.BAD_REQUEST);
        }
    }
    
}
