/*
 * REST endpoints under api/v2/non-holiday that hand each request body to NonHolidayService. Each
 * endpoint maps a result status equal to Constants.Error.OK to HTTP 200 and any other status to
 * 400. The PDF endpoint is asynchronous. It deletes older report files of the same type from /tmp,
 * reserves a new timestamped path in a static set shared by all requests, and starts generation
 * through DynamicPdfThreadService. Once generation finishes, it reads the file back through the
 * service and returns its bytes. The reservation is removed when the chained future completes, on
 * success or failure, so one request's cleanup cannot delete a file that another request is still
 * producing or reading.
 */
package com.welrozo.service.pbx.nonHoliday.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.pbx.nonHoliday.model.DeleteListModel;
import com.welrozo.service.pbx.nonHoliday.model.NonHolidayModel;
import com.welrozo.service.pbx.nonHoliday.model.ToggleModel;
import com.welrozo.service.pbx.nonHoliday.service.NonHolidayService;

import java.io.File;
import java.security.Principal;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/v2/non-holiday")
public class NonHolidayController {

    private static final Logger logger = LogManager.getLogger(NonHolidayController.class);

    @Autowired
    private NonHolidayService nonHolidayService;

    @Autowired
    private DynamicPdfThreadService dynamicReportThreadService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody NonHolidayModel data, Principal principal) {
        RequestResponse returnValue = nonHolidayService.createNonHoliday(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
    
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel request) {
        RequestResponse returnValue = nonHolidayService.deleteHoliday(request);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getExtGroupList(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = nonHolidayService.getFilterList(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
    
     @PostMapping("/createSingle")
    public ResponseEntity<RequestResponse> createSingle(@RequestBody NonHolidayModel data, Principal principal) {
        RequestResponse returnValue = nonHolidayService.createSingle(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
    
     @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody NonHolidayModel data, Principal principal) {
        RequestResponse returnValue = nonHolidayService.updateById(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/yearlyCreate")
    public ResponseEntity<RequestResponse> yearlyCreate(@RequestBody NonHolidayModel data, Principal principal) {
        RequestResponse returnValue = nonHolidayService.yearlyCreateNonHoliday(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    /**
     * Returns a future, so the response is sent only after generation and download finish. The
     * outcomes are 200 with the PDF bytes, 500 with a text reason if reading the file fails, or
     * 400 with the generation's own RequestResponse if its status is not OK. A rejected report
     * type returns 400 at once without touching /tmp.
     */
    @PostMapping("/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
            @RequestBody SearchRequest searchRequestData, Principal principal) {

        // The report type becomes part of a file path, so it must not leave /tmp
        if (reportType.contains("/") || reportType.contains("\\") || reportType.contains("..")) {
            return CompletableFuture.completedFuture(
                    ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type"));
        }

        // Delete existing reports of the same report type before generating a new one
        String folderPath = "/tmp/";
        // The trailing underscore keeps one type from claiming another type's files. For type "a"
        // the prefix is "a_", which "ab_123.pdf" does not match. "a_b_123.pdf" does match the
        // prefix but fails the digit check in isReportFile.
        String fileNamePrefix = reportType + "_";

        File folder = new File(folderPath);
        // The reservation key is built as folderPath plus name, the same format as filePath below.
        // That way a file reserved by a concurrent request of the same type is skipped rather than
        // deleted.
        File[] files = folder.listFiles((dir, name) -> isReportFile(name, fileNamePrefix)
                && !reportsInProgress.contains(folderPath + name));

        // listFiles returns null when the folder cannot be read. A failed delete is only logged,
        // and generation still goes ahead.
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    logger.info("Deleted existing report: {}", file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}", file.getName());
                }
            }
        }

        // Generate a unique file path
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        // Added before generation starts, so a cleanup run by another request in the meantime
        // leaves this path alone.
        reportsInProgress.add(filePath);

        // Call the report generation method
        String id = UUID.randomUUID().toString();
        // A fresh random id is passed along with the reserved path for each generation run.
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(
                reportType,
                id,
                searchRequestData,
                filePath,
                principal);

        // Chain the download operation after the generation completes
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            if (response.getStatus().equals(Constants.Error.OK)) {
                ResponseEntity<byte[]> downloadResponse = nonHolidayService.getPdfFile(filePath);

                // The download's status code is copied into the text body, because the 500
                // response replaces it.
                if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                    return ResponseEntity.ok()
                            .body(downloadResponse.getBody());
                } else {
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                            .body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
                }
            } else {
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }
        }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
    }

    /**
     * Accepts only the prefix, then one or more ASCII digits, then ".pdf". With prefix "holiday_",
     * "holiday_123.pdf" gives the stamp "123" and matches. "holiday_.pdf" fails the length check,
     * since its length equals the prefix plus extension, and "holiday_x1.pdf" fails the digit
     * check.
     */
    private static boolean isReportFile(String name, String prefix) {
        String extension = ".pdf";
        if (!name.startsWith(prefix) || !name.endsWith(extension)
                || name.length() <= prefix.length() + extension.length()) {
            return false;
        }
        // The stamp is whatever lies between the prefix and the extension, which in files written
        // here is the millisecond timestamp.
        String stamp = name.substring(prefix.length(), name.length() - extension.length());
        return stamp.chars().allMatch(c -> c >= '0' && c <= '9');
    }

    /**
     * Passes the whole delete-list model through in one call and applies the same OK-to-200,
     * otherwise-400 mapping as the single delete.
     */
    @PostMapping("/deleteAll")
    public ResponseEntity<RequestResponse> deleteAllList(@RequestBody DeleteListModel request) {

        RequestResponse returnValue = nonHolidayService.deleteAllList(request);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Passes the toggle request straight to the service's toggle method, with the same status
     * mapping as the other endpoints.
     */
    @PostMapping("/isActiveToggle")
    public ResponseEntity<RequestResponse> getActiveToggle(@RequestBody ToggleModel request) {
        RequestResponse returnValue = nonHolidayService.getActiveToggle(request);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

}
