/*
 * Exposes the system configuration endpoints under /api/v2/systemConfiguration, all as POST with
 * JSON bodies. Each handler passes its body straight to SystemConfigurationService and only turns
 * the returned RequestResponse into an HTTP reply. A status of OK gives 200 and any other status
 * gives 400 with the same body, so callers read the real outcome from the body's status and
 * message.
 */
package com.welrozo.service.coralApps.callcenter.systemConfiguration.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.systemConfiguration.model.SystemConfigurationModel;
import com.welrozo.service.coralApps.callcenter.systemConfiguration.service.SystemConfigurationService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/systemConfiguration")
public class SystemConfigurationController {

    private static final Logger logger = LogManager.getLogger(SystemConfigurationController.class);

    @Autowired
    private SystemConfigurationService systemConfigService;

    /**
     * Serves both create and update; the service decides which by whether the body carries an id.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createOrUpdateConfig(
            @RequestBody SystemConfigurationModel configModel) {

        RequestResponse response = systemConfigService.createOrUpdateConfig(configModel);

        // Comparing from the constant side keeps a null status from throwing; it simply yields
        // 400.
        if (Constants.Error.OK.equals(response.getStatus())) {
            return ResponseEntity.ok(response);
        } else {
            return ResponseEntity.badRequest().body(response);
        }
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = systemConfigService.deleteSystemConfiguration(id);
        // A missing id makes the service return RECORDS_NOT_FOUND, which ends up here as a 400.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Returns one page of configurations, filtered, sorted and paged as the SearchRequest asks.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllExtensionView(@RequestBody SearchRequest searchRequest)
    {
        RequestResponse returnValue = systemConfigService.getAllByFilter(searchRequest);
        if(returnValue.getStatus().equals(Constants.Error.OK)) {
            logger.info("queueTL list successfully!");
            return ResponseEntity.ok(returnValue);
        }
        logger.info("failed on getting queueTL list!");
        return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
    }

}
