/*
 * Exposes PDF report endpoints under /api/v2/pdfReport: a filtered listing that passes the search
 * request and the caller's Principal to PdfReportViewService, and a voice-logger backup status
 * check that takes no input. Both return the service's RequestResponse as the body, with HTTP 200
 * when its status equals Constants.Error.OK and 400 otherwise.
 */
package com.welrozo.service.billing.main.pdfReportView.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.billing.main.pdfReportView.service.PdfReportViewService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/pdfReport")
@RestController
public class PdfReportViewController {
    @Autowired
    PdfReportViewService pdfReportViewService;

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllBilling(@RequestBody SearchRequest searchRequest, Principal principal) {
        RequestResponse returnValue = pdfReportViewService.getPdfReportView(searchRequest, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    /**
     * Reuses the listing handler's method name as an overload; Spring routes by path, so the
     * shared name does not affect which handler runs.
     */
    @PostMapping("/checkBackupStatus/voiceLogger")
    public ResponseEntity<RequestResponse> getAllBilling() {
        RequestResponse returnValue = pdfReportViewService.checkPreviousBackupStatus();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
