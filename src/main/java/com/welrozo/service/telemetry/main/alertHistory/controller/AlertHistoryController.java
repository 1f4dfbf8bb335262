/*
 * Serves the alert history REST API: listing, critical-alert listing and deletion are passed to
 * the service layer, and each returns 200 when the service status equals Constants.Error.OK and
 * 400 with the same body otherwise. The PDF endpoint first deletes older report files of the
 * requested type from /tmp. It then records the new file path in a shared static set, starts
 * generation on the background service, and streams the file once the future completes. The CSV
 * endpoint queries the view repository directly with the shared specification and the static
 * column-to-header map, and builds the file in memory.
 */
package com.welrozo.service.telemetry.main.alertHistory.controller;

import com.welrozo.db.telemetry.main.entity.view.AlertHistoryView;
import com.welrozo.db.telemetry.main.repository.AlertHistoryViewRepository;
import com.welrozo.db.telemetry.main.specification.AlertHistoryViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.alertHistory.service.AlertHistoryPDFGenerator;
import com.welrozo.service.telemetry.main.alertHistory.service.AlertHistoryService;
import com.welrozo.service.telemetry.main.alertHistory.service.AlertHistoryViewService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every endpoint is a POST under /api/v2/alertHistory, and list filters arrive in a SearchRequest
 * body.
 */
@RestController
@RequestMapping(value = "/api/v2/alertHistory")
public class AlertHistoryController {

    private static final Logger logger = LogManager.getLogger(AlertHistoryController.class);
    @Autowired
    AlertHistoryViewService alertHistoryViewService;
    @Autowired
    AlertHistoryService alertHistoryService;
    @Autowired
    AlertHistoryPDFGenerator alertHistoryPDFGenerator;
    @Autowired
    private DynamicPdfThreadService dynamicReportThreadService;
    @Autowired
    DownloadPdfService pdfDownloadService;
    @Autowired
    AlertHistoryViewRepository alertHistoryViewRepository;
    @Autowired
    DateFormatUtility dateFormatUtility;
    
    /**
     * Header text for the CSV export, keyed by the same column names that getColumnValue switches
     * on; both "name" and "alias" print the header "Name", and a name missing here is printed as
     * given.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("alertGeneratedOn", "Alert Generated On");
        columnMappings.put("alertClosedOn", "Alert Closed On ");
        columnMappings.put("serviceCode", "Service Code");
        columnMappings.put("assetId", "AssetId");
        columnMappings.put("assetName", "Asset Name");
        columnMappings.put("categoryCode", "Category Code");
        columnMappings.put("category", "Category");
        columnMappings.put("ipAddress", "IP Address");
        columnMappings.put("name", "Name");
        columnMappings.put("severity", "Severity");
        columnMappings.put("severityName", "Severity Name");
        columnMappings.put("status", "Status");
        columnMappings.put("alias", "Name");
    }

    /**
     * The service decides success; any status other than OK is returned as 400 with the service's
     * response body unchanged.
     */
    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getAllAlertHistory(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = alertHistoryViewService.getAllAlertHistory(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Same status mapping as the list endpoint, applied to the delete result.
     */
    @PostMapping(value = "/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = alertHistoryService.deleteAlertHistoryById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    /**
     * Returning a CompletableFuture lets Spring MVC finish the HTTP response asynchronously when
     * generation and reading are done, so the request thread is not held while the report is
     * built.
     */
    @PostMapping(value = "/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(
            @RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {

        // Fixed output folder; the in-progress check in the filter only works because the path
        // built for the new report below uses this same "/tmp/" prefix.
        String folderPath = "/tmp/";

        // Prepare the pattern to match existing reports
        String fileNamePrefix = reportType + "_";

        // Traverse the folder to find and delete existing reports
        File folder = new File(folderPath);
        // Matches only reportType, an underscore, digits and ".pdf", so for type "alert" the name
        // "alert_123.pdf" is removed but "alert_12a.pdf" and "alertX_123.pdf" are kept. Full paths
        // in reportsInProgress are skipped so a concurrent request's file of the same type
        // survives.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !reportsInProgress.contains(folderPath + name));

        // listFiles yields null when the folder is not a readable directory, in which case cleanup
        // is skipped and generation still proceeds.
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    logger.info("Deleted existing report: {}", file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}", file.getName());
                }
            }
        }
        // create file name
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        // Registered before generation starts so that a second request for the same type cannot
        // delete this file in its cleanup pass while it is being written or read.
        reportsInProgress.add(filePath);

        // Start generating the report asynchronously
        String id = UUID.randomUUID().toString();
        // A fresh UUID is sent with each request. The chain below reads the file only after
        // generation reports OK; a read that is not 2xx gives 500 with the read status, and a
        // failed generation gives 400 with the generation response. whenComplete removes the path
        // on success and on exception alike, after which a later request of the same type may
        // delete the file.
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(reportType,
                id, searchRequestData, filePath, principal);

        // Wait for the report generation to complete
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            // If report generation is successful
            if (response.getStatus().equals(Constants.Error.OK)) {
                // Continue with PDF download
                ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
                // The bytes are returned with a plain 200 and no extra headers; the headers from
                // the download response are not copied.
                if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                    // Successful PDF download
                    return ResponseEntity.ok().body(downloadResponse.getBody());
                } else {
                    // Error in downloading PDF
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(
                            "Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
                }
            } else {
                // Error in report generation
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }
        }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
    }

    /**
     * Unlike the list endpoint, this bypasses the service and queries the repository directly,
     * fetching every matching row with no paging.
     */
    @PostMapping(value = "/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,
                                                            Principal principal) {
        try {
            logger.info("CSV file download started for alertHistory--");
            // Step 1: Apply column-to-column filters
            Specification<AlertHistoryView> filters = AlertHistoryViewSpecification.generateFilters(searchRequestData, false);

            // Step 2: Determine sort order (if given)
            Sort sort = null;
            // Sorting applies only when the direction is exactly "asc" or "desc"; the check is
            // case-sensitive, so "DESC" or null gives unsorted results. A null or empty sortBy
            // falls back to alertGeneratedOn, so direction "desc" with no sortBy orders newest
            // generated first.
            if ("asc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null
                        && !searchRequestData.getSortBy().isEmpty()
                        ? searchRequestData.getSortBy() : "alertGeneratedOn").ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null
                        && !searchRequestData.getSortBy().isEmpty()
                        ? searchRequestData.getSortBy() : "alertGeneratedOn").descending();
            }
            List<AlertHistoryView> filteredData;

            // Step 3: Fetch the filtered data
            if (sort != null) {
                // The spec is built with false as its second argument to generateFilters, and that
                // same spec is used on both the sorted and unsorted paths.
                filteredData = alertHistoryViewRepository
                        .findAll(filters, sort);
            } else {
                filteredData = alertHistoryViewRepository.findAll(filters);
            }

            // Create an in-memory CSV file using StringWriter
            StringWriter stringWriter = new StringWriter();
            // try-with-resources closes the printer, which flushes every record into the
            // StringWriter before its content is read below. An IOException is only logged here,
            // so whatever was written so far is still sent with status 200.
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {

                // Step 4: Set the column names in the first row of the CSV file
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                // Header order follows the request's columnNames order, and each name is swapped
                // for its display text when one exists. A null column list throws here and reaches
                // the outer catch, which returns 500.
                List<String> displayNames = searchRequestData.getColumnNames()
                        .stream()
                        .map(column -> columnMappings.getOrDefault(column, column))
                        .collect(Collectors.toList());
                logger.info("Display names: " + displayNames);
                csvPrinter.printRecord(displayNames);

                // Step 5: Write the filtered data to the CSV file
                for (AlertHistoryView item : filteredData) {
                    // One value per requested column, in header order, so every row lines up with
                    // the header row; an unrecognised column contributes the null that
                    // getColumnValue returns.
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getColumnNames()) {
                        Object value = getColumnValue(item, columnName);
                        values.add(value);
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for alertHistory", e.getMessage());
            }

            // Step 6: Get the CSV file content as a string
            String csvContent = stringWriter.toString();

            // Step 7: Convert the CSV file content to byte array
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            // Set headers for CSV file download
            HttpHeaders headers = new HttpHeaders();
            // Octet-stream plus an attachment disposition with the fixed name filtered_data.csv
            // makes clients save the bytes as a file rather than render them.
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");
            logger.info("CSV data download successfully.");

            // Return the CSV data as ResponseEntity
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Error while downloading alertHistory CSV file!", e.getMessage());
            // Any other failure, including query errors, yields an empty 500 body with no CSV
            // content.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    // Method to retrieve column values from the AlertHistoryView object based on column name
    private Object getColumnValue(AlertHistoryView item, String columnName) {
        // Keys mirror those in columnMappings. Text columns pass through checkNull, so nulls
        // become "", and the two timestamp columns go through formatNullableDate. A column name
        // with no case returns null.
        switch (columnName) {
            case "assetName":
                return checkNull(item.getAssetName());
            case "category":
                return checkNull(item.getCategory());
            case "categoryCode":
                return checkNull(item.getCategoryCode());
            case "ipAddress":
                return checkNull(item.getIpAddress());
            case "name":
                return checkNull(item.getName());
            case "alertClosedOn":
                return formatNullableDate(item.getAlertClosedOn());
            case "alertGeneratedOn":
                return formatNullableDate(item.getAlertGeneratedOn());
            case "severity":
                return checkNull(item.getSeverity());
            case "serviceCode":
                return checkNull(item.getServiceCode());
            case "severityName":
                return checkNull(item.getSeverityName());
            case "status":
                return checkNull(item.getStatus());
            case "assetId":
                return checkNull(item.getAssetId());
            case "alias":
                return checkNull(item.getAlias());
            default:
                return null;
        }
    }

    /**
     * A null timestamp becomes "" so the CSV cell stays empty. Otherwise the value is converted to
     * a string by DateFormatUtility and then passed through its dateAndTimeFormatter.
     */
    private String formatNullableDate(Long epochMillis) {
        return (epochMillis != null)
                ? DateFormatUtility.dateAndTimeFormatter(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
                : "";
    }

    /**
     * Checks if the provided object is null and returns an empty string if it is
     * null.
     *
     * @param value the object to check
     * @return an empty string if the object is null, otherwise the object as a
     * string
     */
    private String checkNull(Object value) {
        return (value != null) ? value.toString() : "";
    }

    /**
     * Despite the path name, this delegates to the service's getCriticalAlert. It uses the same
     * OK-to-200, otherwise-400 mapping as the other list endpoint.
     */
    @PostMapping(value = "/nonWarning/list")
    public ResponseEntity<RequestResponse> getCriticalAlert(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = alertHistoryViewService.getCriticalAlert(searchRequest);
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
        else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
