/*
 * Exposes fax operations under /api/v2/fax as POST endpoints that hand each request to FaxService
 * and turn the RequestResponse it returns into an HTTP reply. Every endpoint uses the same
 * mapping: status Constants.Error.OK becomes 200, and any other status becomes 400 with the
 * service's body unchanged. The list and transfer endpoints first turn the request body into JSON
 * text for the log lines, and that step must succeed before the service is called. The upload
 * endpoint also parses the extension parameter and wraps the returned file name in a
 * FileUploadResponse.
 */
package com.welrozo.service.billing.main.fax.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.FileUploadResponse;
import com.welrozo.helper.IVRUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.billing.main.fax.model.FaxTransferDetailsModel;
import com.welrozo.service.billing.main.fax.service.FaxService;
import com.welrozo.service.billing.main.notification.service.NotificationService;
import com.welrozo.service.pbx.emailDetail.model.CustomEmailDetailModel;
import com.welrozo.service.uc.service.FaxTransferDetailsService;
import com.welrozo.service.uc.service.UCService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.MessageFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/v2/fax")
public class FaxController {

    private static final Logger logger = LogManager.getLogger(FaxController.class);

    private static final String CONTROLLER_NAME = "Fax";
    /**
     * Only getList assigns this instance field; createFaxTransferDetailsController declares a
     * local variable of the same name, so it leaves this field untouched.
     */
    String message;

    @Autowired
    FaxService faxService;

    @Autowired
    UCService ucService;

    @Autowired
    IVRUtility iVRUtility;

    @Autowired
    NotificationService notificationService;

    @Autowired
    FaxTransferDetailsService sendFaxProgressService;

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getList(Authentication authentication, @RequestBody SearchRequest searchRequest) {
        // A new ObjectMapper is built on each call and is used only to produce the text written to
        // the log.
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            // Serialization runs before the service call. If it throws, the service is never
            // reached and the catch block answers 400 with "Invalid json data".
            String dataReceived = objectMapper.writeValueAsString(searchRequest);
            message = MessageFormat.format("{1} get list : {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);

            RequestResponse returnValue = faxService.getFaxUserData(authentication, searchRequest);

            // Any status other than OK gets 400, not only error statuses; the service's message
            // and data pass through as they are.
            if (returnValue.getStatus().equals(Constants.Error.OK)) {

                message = MessageFormat.format("{1} data processed successfully for getting list : {0}", CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            } else {
                message = MessageFormat.format("{1} unable to process data for getting list: {0}", CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
            }

        } catch (JsonProcessingException e) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Invalid json data");
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateNotification( @RequestBody InputIdModel data) {

        RequestResponse returnValue = faxService.readFax(data);

        // Uses the same OK-to-200, otherwise-400 mapping as getList, with no logging and no JSON
        // step.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteData(@RequestBody InputIdModel id) {

        RequestResponse returnValue = faxService.deleteNotification(id);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

// ":Module" : Send Fax Details
    @PostMapping("/transfer")
    public ResponseEntity<RequestResponse> createFaxTransferDetailsController(Authentication authentication, @RequestBody FaxTransferDetailsModel data) {
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            String dataReceived = objectMapper.writeValueAsString(data);
            String message = MessageFormat.format("{1} create : {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);

            // The authenticated principal goes to the service along with the body. The log, the
            // status mapping and the JSON failure path work the same way as in getList.
            RequestResponse returnValue = faxService.createFaxTransferDetailNew(data, authentication);

            if (returnValue.getStatus().equals(Constants.Error.OK)) {

                message = MessageFormat.format("{1} data processed successfully for creation : {0}", CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            } else {
                message = MessageFormat.format("{1} unable to process data for creation: {0}", CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
            }

        } catch (JsonProcessingException e) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Invalid json data");
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/unLoggedUser/list")
    public ResponseEntity<RequestResponse> getUnLoggedUser(Authentication authentication) {

        // Only the principal's name is passed on, and this endpoint reads no request body.
        RequestResponse returnValue = faxService.getUnLoggedUser(authentication.getName());
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

// ":Module" : upload file
    @PostMapping("/upload")
    public ResponseEntity<RequestResponse> upload(@RequestParam(value = "file") MultipartFile multipartFile, @RequestParam(value = "extension") String extension, Authentication authentication) throws IOException {

        // The size comes from the uploaded part itself, not from the service result, and is echoed
        // back to the client.
        long size = multipartFile.getSize();
        // Accepts a JSON-array-like string: ["101","102"] loses its brackets and quotes, becomes
        // 101,102 and splits to {"101","102"}. Spaces are kept, so ["101", "102"] yields " 102" as
        // the second entry. An empty value yields a single empty string.
        String[] data = extension.replace("[", "").replace("]", "").replace("\"", "").split(",");

        // An IOException is declared rather than caught here, so it is not mapped to a 400 by this
        // method.
        RequestResponse returnValue = faxService.faxInitiation(multipartFile,
                authentication.getName(), data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            FileUploadResponse response = new FileUploadResponse();
            // On success the service data must be the stored file name as a String; any other type
            // makes this cast throw ClassCastException.
            response.setFileName((String) returnValue.getData());
            response.setSize(size);
            // The link is the fixed prefix plus that name, so a.pdf gives
            // /services/api/v2/fax/download/a.pdf.
            response.setDownloadUri("/services/api/v2/fax/download/" + response.getFileName());

            returnValue.setData(response);
            return new ResponseEntity<>(returnValue, HttpStatus.OK);

        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    // : mail transfer
    @PostMapping("/mailTransfer")
    public ResponseEntity<RequestResponse> create(@RequestBody CustomEmailDetailModel data, Authentication authentication) {

        RequestResponse returnValue = faxService.emailTransfer(data, authentication);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {

            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
