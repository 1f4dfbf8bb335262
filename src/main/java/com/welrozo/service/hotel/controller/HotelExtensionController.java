/*
 * Exposes hotel extension management under /api/v2/hotelExtension as POST endpoints that each
 * delegate to a single service call. Create, update, list, delete, level, voicemail/DND and
 * checked-in-user requests go to HotelExtensionService, and /callBarring goes to
 * FeatureCodeService. Every handler returns the service's RequestResponse as the body, with HTTP
 * 200 when its status equals Constants.Error.OK and HTTP 400 otherwise. The controller keeps no
 * request state between calls.
 */
package com.welrozo.service.hotel.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.hotel.model.HotelExtensionCreateModel;
import com.welrozo.service.hotel.model.UpdateGroupModel;
import com.welrozo.service.hotel.model.VmAndDndModel;
import com.welrozo.service.hotel.service.FeatureCodeService;
import com.welrozo.service.hotel.service.HotelExtensionService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/hotelExtension")
public class HotelExtensionController {

    private static final Logger logger = LogManager.getLogger(HotelExtensionController.class);

    @Autowired
    private HotelExtensionService hotelExtensionService;

    @Autowired
    FeatureCodeService featureCodeService;

    /**
     * Create and update share HotelExtensionCreateModel, so a field added for one is also bound
     * for the other.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createData(@RequestBody HotelExtensionCreateModel data) {
        RequestResponse returnValue = hotelExtensionService.createExtension(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateData(@RequestBody HotelExtensionCreateModel data) {
        RequestResponse returnValue = hotelExtensionService.updateExtension(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAll() {
        RequestResponse returnValue = hotelExtensionService.listAllExtensions();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The id arrives wrapped in an InputIdModel JSON body rather than in the path.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = hotelExtensionService.deleteHotelExtension(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    /**
     * Call barring is handled through a group update in FeatureCodeService, not
     * HotelExtensionService, so changes to its rules belong there.
     */
    @PostMapping("/callBarring")
    public ResponseEntity<RequestResponse> callBarring(@RequestBody UpdateGroupModel model) {
        RequestResponse returnValue = featureCodeService.updateGroup(model);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    /**
     * Both values come from the URL path; a level segment that is not an integer fails conversion
     * to Integer before this method runs. For example, /updateLevel/101/2 passes extension "101"
     * and level 2.
     */
    @PostMapping("/updateLevel/{extension}/{level}")
    public ResponseEntity<RequestResponse> getAllHotel(@PathVariable("extension") String extension, @PathVariable("level") Integer level) {
        RequestResponse returnValue = hotelExtensionService.updateExtensionLevel(extension, level);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    /**
     * One model carries both the voicemail and DND settings, and a single service call applies
     * whatever the model holds.
     */
    @PostMapping("/updateVmOrDnd")
    public ResponseEntity<RequestResponse> updateVm(@RequestBody VmAndDndModel model) {

        RequestResponse returnValue = hotelExtensionService.updateExtensionVmAndDnd(model);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    /**
     * Takes no body and lists through HotelExtensionService, unlike HotelController's listAll,
     * which uses HotelService.
     */
    @PostMapping("/listAllCheckInUser")
    public ResponseEntity<RequestResponse> getAllCheckInUser() {
        RequestResponse returnValue = hotelExtensionService.listAllCheckInUser();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


}
