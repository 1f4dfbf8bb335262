/*
 * Exposes hotel room operations under /api/v2/hms as POST endpoints. Each endpoint hands its JSON
 * body (or, for listAll, nothing) to one service call and returns the resulting RequestResponse to
 * the caller. Every handler maps status the same way: a status equal to Constants.Error.OK gives
 * HTTP 200, and any other status gives HTTP 400 with the same body. The service therefore decides
 * success and the controller only translates it. Most calls go to HotelService, and only /alarm
 * goes to AlarmDetailService; the controller holds no state beyond these two injected services.
 */
package com.welrozo.service.hotel.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.hotel.model.AlarmDetailModel;
import com.welrozo.service.hotel.model.DirtyCleanModel;
import com.welrozo.service.hotel.model.HotelModel;
import com.welrozo.service.hotel.model.RoomShiftModel;
import com.welrozo.service.hotel.model.UpdateServiceModel;
import com.welrozo.service.hotel.model.ViewChannelsModel;
import com.welrozo.service.hotel.service.AlarmDetailService;
import com.welrozo.service.hotel.service.HotelService;
import com.welrozo.service.pbx.extension_service.model.ServiceCodeAttribute;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/hms")
@RestController
public class HotelController {

	/**
	 * Both services are field-injected, so they stay null in a controller built with new outside a
	 * Spring context.
	 */
	@Autowired
    private HotelService service;

    @Autowired
    private AlarmDetailService alarmDetailService;

    @PostMapping("/checkIn")
    public ResponseEntity<RequestResponse> checkIn(@RequestBody HotelModel data) {

        RequestResponse returnValue = service.checkedIn(data);

        // The body is returned in both branches and only the HTTP code differs, so every kind of
        // failure reaches the client as 400; clients must read the body's status to tell failure
        // causes apart.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    @PostMapping("/tempCheckOut")
    public ResponseEntity<RequestResponse> tempCheckOut(@RequestBody HotelModel data) {

        RequestResponse returnValue = service.tempCheckedOut(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    @PostMapping("/tempCheckIn")
    public ResponseEntity<RequestResponse> tempCheckIn(@RequestBody HotelModel data) {

        RequestResponse returnValue = service.tempCheckedIn(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    @PostMapping("/checkOut")
    public ResponseEntity<RequestResponse> checkedOut(@RequestBody HotelModel data) {

        RequestResponse returnValue = service.checkedOut(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    /**
     * Takes the same UpdateServiceModel body as /update/id; the two paths differ only in which
     * HotelService method receives it.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateService(@RequestBody UpdateServiceModel data) {

        RequestResponse returnValue = service.updateByExtension(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    @PostMapping("/update/id")
    public ResponseEntity<RequestResponse> updateById(@RequestBody UpdateServiceModel data) {

        RequestResponse returnValue = service.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

        }

    }


    /**
     * The SearchRequest is passed through untouched, so any filtering or limits are decided by the
     * service.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllExtensionView(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = service.getAllRoomExtension(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

        }
    }

    @PostMapping("/roomShift")
    public ResponseEntity<RequestResponse> roomShift(@RequestBody RoomShiftModel data) {

        RequestResponse returnValue = service.roomShift(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    /**
     * The only handler routed to AlarmDetailService. Jackson must parse scheduledTime as HH:mm
     * before this method runs.
     */
    @PostMapping("/alarm")
    public ResponseEntity<RequestResponse> alarmProvEntity(@RequestBody AlarmDetailModel data) {
        RequestResponse returnValue = alarmDetailService.alarmProvision(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    @PostMapping("/cleanDirty")
    public ResponseEntity<RequestResponse> dirtyClean(@RequestBody DirtyCleanModel data) {
        RequestResponse returnValue = service.dirtyCleanServices(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

        }

    }

    /**
     * Despite its name, the parameter is the whole ViewChannelsModel body, which is forwarded
     * unchanged.
     */
    @PostMapping("/cdr")
    public ResponseEntity<RequestResponse> getByBillingUuId(@RequestBody ViewChannelsModel billingUuid) {
        RequestResponse returnValue = service.getByBillingUuid(billingUuid);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

        }

    }

    /**
     * Has no body parameter, so any body a client sends is ignored.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAllHotel() {
        RequestResponse returnValue = service.listAll();

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

        }

    }

    /**
     * Besides the body, the raw HttpServletRequest is forwarded so the service can read request
     * data such as headers; callers in tests must supply one.
     */
    @PostMapping("/createHotelExtension")
    public ResponseEntity<RequestResponse> createExtensionByRange(@RequestBody ServiceCodeAttribute data,
                                                                  HttpServletRequest request) {
        // The service takes the request first and the body second, which is the reverse of this
        // method's parameter order.
        RequestResponse returnValue = service.createExtensionByGivenRangeForHotel(request, data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

        }

    }

}
