/*
 * Exposes POST endpoints under /app/v2/data, and each one passes its request body to a single
 * service and turns the returned RequestResponse into an HTTP reply. Every handler follows the
 * same rule: a status equal to Constants.Error.OK gives 200, any other status gives 400, and in
 * both cases the body is the service's RequestResponse. The queue performance, missed call and
 * voice logger handlers also pass the authenticated Principal on to their service.
 */
package com.welrozo.service.data;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.billing.log.service.ViewChannelService;
import com.welrozo.service.billing.main.voiceLogger.service.VoiceLoggerService;
import com.welrozo.service.pbx.extension.model.ExtensionNameUpdateModel;
import com.welrozo.service.pbx.extension.service.AuthExtensionService;
import com.welrozo.service.telemetry.main.alertHistory.service.AlertHistoryViewService;
import com.welrozo.service.telemetry.main.customerCDR.service.CustomerCDRSecondaryService;
import com.welrozo.service.telemetry.main.lastTenCalls.service.MissedCallService;
import com.welrozo.service.telemetry.main.queuePerformance.service.QueuePerformanceSummaryService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/app/v2/data")
@RestController
public class SystemApiController {
    /**
     * The services are field-injected, and each handler uses exactly one of them.
     */
    @Autowired
    CustomerCDRSecondaryService customerCDRSecondaryService;

    @Autowired
    QueuePerformanceSummaryService queuePerformanceSummaryService;

    @Autowired
    MissedCallService missedCallService;

    @Autowired
    private ViewChannelService channelService;

    @Autowired
    AlertHistoryViewService alertHistoryViewService;

    @Autowired
    VoiceLoggerService voiceLoggerService;

    @Autowired
    private AuthExtensionService authExtensionService;

    /**
     * Only the SearchRequest reaches the service; no Principal is passed.
     */
    @PostMapping("/answeredList")
    public ResponseEntity<RequestResponse> getListOfAnswered(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = customerCDRSecondaryService.getListOfAnswered(searchRequest);
        // The service must set a status, because equals on a null status throws
        // NullPointerException instead of returning 400.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        // The raw ResponseEntity constructor carries the same body as the success path, only with
        // status 400.
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/queuePerformanceSummary")
    public ResponseEntity<RequestResponse> getAllByFilterForSummation(@RequestBody SearchRequest searchRequest, Principal principal) {
        RequestResponse returnValue = queuePerformanceSummaryService.getAllByFilterForSummation(searchRequest, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Like the queue summary, this hands the caller's Principal to the service together with the
     * filter.
     */
    @PostMapping("/missedCallList")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest, Principal principal) {
        RequestResponse returnValue = missedCallService.getAllByFilter(searchRequest, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Billing records come from ViewChannelService and need no Principal.
     */
    @PostMapping("/billingCDR")
    public ResponseEntity<RequestResponse> getAllBilling(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = channelService.getBillingRecords(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Alert history takes only the SearchRequest.
     */
    @PostMapping("/alertHistory")
    public ResponseEntity<RequestResponse> getAllAlertHistory(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = alertHistoryViewService.getAllAlertHistory(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }


    /**
     * Shares the Java name getAllBilling with the billingCDR handler. The two are overloads told
     * apart by the Principal parameter, and Spring routes by path, so /voiceLoggerList reaches
     * this one.
     */
    @PostMapping("/voiceLoggerList")
    public ResponseEntity<RequestResponse> getAllBilling(@RequestBody SearchRequest searchRequest, Principal principal) {
        RequestResponse returnValue = voiceLoggerService.getVoiceLogger(searchRequest, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes an ExtensionNameUpdateModel instead of a SearchRequest and passes it unchanged to
     * AuthExtensionService.updateExtensionName.
     */
    @PostMapping("/updateExtension")
    public ResponseEntity<RequestResponse> updateExtensionName(@RequestBody ExtensionNameUpdateModel model) {
        RequestResponse returnValue = authExtensionService.updateExtensionName(model);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

}
