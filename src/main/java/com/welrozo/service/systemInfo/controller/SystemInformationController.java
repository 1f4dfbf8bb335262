/*
 * Serves host telemetry over HTTP. Each POST route calls one method on the injected BashCmd bean
 * and returns the RequestResponse it gets back, without changing it. Only /portValidation reads a
 * request body. The HTTP status depends only on that object's status field: Constants.Error.OK
 * gives 200, and any other value gives 400 with the same body. The controller keeps no state of
 * its own, and every reading comes from the shared BashCmd bean.
 */
package com.welrozo.service.systemInfo.controller;

import com.welrozo.helper.BashCmd;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.billing.main.fax.controller.FaxController;
import com.welrozo.service.systemInfo.model.PortValidatorModel;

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
@RequestMapping({"/api/v2/telemetry/systemInfo", "/app/v2/telemetry/systemInfo"})
public class SystemInformationController {
    private final static Logger logger = LogManager.getLogger(FaxController.class);
    // Spring injects this bean, and every handler below gets its data through it.
    @Autowired
    BashCmd command;

    // This uptime handler differs from the others only in its logging: it logs the result message
    // at info level on success and at error level otherwise.
    @PostMapping("/uptime")
    public ResponseEntity<RequestResponse> getUpTime() {
        RequestResponse returnValue = this.command.getUptime();
        // The status is compared with equals, so only a value equal to Constants.Error.OK counts
        // as success; every other status, such as RECORDS_NOT_FOUND, falls through to the 400
        // branch.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            logger.info("SystemInformationController:" + returnValue.getMessage());
            return ResponseEntity.ok(returnValue);
        }
        logger.error("SystemInformationController:" + returnValue.getMessage());
        // On failure the BashCmd response is still sent as the body, so the client receives its
        // message along with the 400 status.
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/loadAverage")
    public ResponseEntity<RequestResponse> getLoadAverage() {
        RequestResponse returnValue = this.command.getLoadAverages();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/cpuInfo")
    public ResponseEntity<RequestResponse> getCpuUsed() {
        RequestResponse returnValue = this.command.getCPUPercentage();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/realMemory")
    public ResponseEntity<RequestResponse> getRealMemory() {
        RequestResponse returnValue = this.command.getRealMemory();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/virtualMemory")
    public ResponseEntity<RequestResponse> getVirtualMemory() {
        RequestResponse returnValue = this.command.getVirtualMemory();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/runningProcess")
    public ResponseEntity<RequestResponse> getRunningProcess() {
        RequestResponse returnValue = this.command.getTotalRunningProcess();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/diskStorage")
    public ResponseEntity<RequestResponse> getDiskSize() {
        RequestResponse returnValue = this.command.getDiskSpace();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/additionalInfo")
    public ResponseEntity<RequestResponse> getRestInfo() {
        RequestResponse returnValue = this.command.getAdditionalInformation();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    // Returns whatever BashCmd.ioMonitor reports, with the same OK-to-200 and otherwise-400
    // mapping as the other handlers.
    @PostMapping("/ioMonitor")
    public ResponseEntity<RequestResponse> getIPDetailAsMonitorIO() {
        RequestResponse returnValue = this.command.ioMonitor();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    // This is the only handler that takes input. The JSON body is bound to a PortValidatorModel
    // holding ipAddress and portNumber and is passed as is to portAvailabilityChecker, whose
    // returned status alone picks 200 or 400.
    @PostMapping("/portValidation")
    public ResponseEntity<RequestResponse> availabilityOfPort(@RequestBody PortValidatorModel data)
            throws IllegalArgumentException {
        RequestResponse returnValue = this.command.portAvailabilityChecker(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
