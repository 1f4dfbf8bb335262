/*
 * Exposes REST endpoints under /api/v2/viewChannels for call billing records. Three endpoints pass
 * a SearchRequest, or nothing, to ViewChannelService and turn a non-OK status into 400; one builds
 * a PDF report and one returns a CSV export. The static trace flag from
 * ViewChannelService.getTraceCall() is read at each check and decides whether the V1 entity,
 * repository, specification, column extractor and report type are used instead of the plain ones.
 * The PDF path validates the report type against /tmp, records its target path in a shared set,
 * deletes older unclaimed reports of that type, hands generation to the background service and
 * reads the file back when it finishes. The CSV path queries the chosen repository with the
 * request's filters and sort, then writes one header row of display names and one row per record,
 * with the selected columns in request order.
 */
package com.welrozo.service.billing.log.controller;

import com.welrozo.db.billing.main.entity.view.ViewChannels;
import com.welrozo.db.billing.main.entity.view.ViewChannelsV1;
import com.welrozo.db.billing.main.repository.ViewChannelRepositoryV1;
import com.welrozo.db.billing.main.repository.ViewChannelsRepository;
import com.welrozo.db.billing.main.specification.ViewChannelSpecificationV1;
import com.welrozo.db.billing.main.specification.ViewChannelsSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.billing.log.service.BillingPdfService;
import com.welrozo.service.billing.log.service.ViewChannelService;
import com.welrozo.service.complaint.complaintDetail.controller.ComplaintDetailController;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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

@RestController
@RequestMapping(path = "/api/v2/viewChannels")
public class ViewChannelController {
    private final static Logger logger = LogManager.getLogger(ComplaintDetailController.class);

    @Autowired
    private ViewChannelService service;


    @Autowired
    BillingPdfService pdfGenerator;
    @Autowired
    DownloadPdfService pdfDownloadService;
    /**
     * The RequestResponse status in this service's future decides whether the PDF file is read
     * back or the generation response is returned as a 400.
     */
    @Autowired
    private DynamicPdfThreadService dynamicReportThreadServiceTest;

    @Autowired
    ViewChannelsRepository repository;
    @Autowired
    ViewChannelRepositoryV1 repositoryV1;

    @Autowired
    DateFormatUtility dateFormatUtility;


    /**
     * Maps the column keys a request may select to the header labels written in the CSV. It is
     * filled once in the static block below and only read afterwards; getDynamicColumnMappings
     * works on a copy. Keys absent here fall back to the key itself as the header.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
        columnMappings.put("uuid", "Uuid");
        columnMappings.put("callerIdNumber", "Caller Number");
        columnMappings.put("callerIdName", "Caller Name");
        columnMappings.put("didNumber", "Did Number");
        columnMappings.put("dodNumber", "Dod Number");
        columnMappings.put("direction", "Direction");
        columnMappings.put("destinationNumber", "Destination Number");
        columnMappings.put("startStamp", "Start Time");
        columnMappings.put("answerStamp", "Answer Time");
        columnMappings.put("endStamp", "End Time");
        columnMappings.put("billSec", "TalkTime");
        columnMappings.put("formattedDuration", "Duration (HH:MM:SS)");
        columnMappings.put("callType", "Call Type");
        columnMappings.put("calleeipPort", "Callee IP Port");
        columnMappings.put("calleripPort", "Caller IP Port");
        columnMappings.put("pulse", "Pulse");
        columnMappings.put("callCost", "Call Cost");
        columnMappings.put("billingUuid", "Billing Uuid");
        columnMappings.put("mos", "MOS");
        columnMappings.put("status", "Status");
        columnMappings.put("destinationName", "Destination Name");
    }

    /**
     * Returns the service's billing records as 200 when their status is OK; any other status is
     * sent back unchanged as 400. The listAll and total/billSec endpoints follow the same pattern.
     */
    @PostMapping(path = "/list/billing")
    public ResponseEntity<RequestResponse> getAllBilling(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = service.getBillingRecords(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }


    // Report files still being generated or downloaded by a request
    private static final Set<String> activeReportPaths = ConcurrentHashMap.newKeySet();

    /**
     * The returned future lets the response complete once background generation and the file read
     * finish. reportType forms the file-name prefix and, when tracing is off, is also the report
     * type handed to the generator.
     */
    @PostMapping(path = "/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {
        String folderPath = "/tmp/";
        // The underscore separator lets the cleanup filter below match only this type's
        // timestamped files.
        String fileNamePrefix = reportType + "_";
        String reportType1 ="";

        // Checks that the would-be file prefix resolves under /tmp. For example, reportType
        // ../etc/x gives /tmp/../etc/x_, which normalizes to /etc/x_ and is refused with 400,
        // while billingPdf gives /tmp/billingPdf_ and passes.
        if (!isInsideFolder(folderPath, folderPath + fileNamePrefix)) {
            return CompletableFuture.completedFuture(
                    ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type"));
        }

        // Define the path where the PDF will be generated
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        // The path is registered before the cleanup below so the listing filter skips this
        // request's own path. whenComplete removes it after the response is built, whether
        // generation succeeded or failed.
        activeReportPaths.add(filePath);

        // Delete existing reports that no request in progress is still using
        File folder = new File(folderPath);
        // Selects only files named prefix, digits, .pdf. billingPdf_12345.pdf matches;
        // billingPdf_12345_copy.pdf and billingPdf_x.pdf do not. Any path still held by another
        // in-flight request is skipped, so that request's PDF is not deleted before it is read
        // back.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !activeReportPaths.contains(folderPath + name));
        // listFiles returns null when /tmp cannot be listed; cleanup is then skipped and
        // generation still proceeds.
        if (files != null) {
            for (File file : files) {
                // A failed delete is only logged, because the new report goes to a different
                // timestamped path either way.
                if (file.delete()) {
                    logger.info("Deleted existing report: {}" + file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}" + file.getName());
                }
            }
        }

        // Generate unique ID for tracking report status
        String id = UUID.randomUUID().toString();

        // With tracing on, every request generates the V1 billing report regardless of reportType,
        // though the file name still uses reportType as its prefix.
        if(ViewChannelService.getTraceCall()){
            reportType1 = "billingPdfV1";
        }
        else {
            reportType1 = reportType;
        }
        // Start generating the report asynchronously
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadServiceTest.startGeneratingReportAsync(reportType1, id, searchRequestData, filePath, principal);

        // Handle the completion of report generation
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            // A non-OK generation status is returned as the 400 body, and the file at filePath is
            // never read.
            if (response.getStatus().equals(Constants.Error.OK)) {
                // If report generation succeeded, download the generated PDF file
                ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
                // Only the download service's status code is checked here. A non-2xx code is
                // reported as a 500 with that code in the message.
                if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                    // If download succeeded, return the downloaded PDF file
                    return ResponseEntity.ok().body(downloadResponse.getBody());
                } else {
                    // If download failed, return an error response
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
                }
            } else {
                // If report generation failed, return the error response
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }
        }).whenComplete((result, error) -> activeReportPaths.remove(filePath));
    }

    /**
     * Builds the whole CSV in memory and returns it as a filtered_data.csv attachment. The
     * request's column-name list drives both the header and every row, so each row has exactly as
     * many cells as the header, in the same order.
     */
    @PostMapping(value = "/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData) {
        try {
            logger.info("CSV file download started for billing--");

            // Generate specification based on filters and search criteria
            Specification<ViewChannels> filters = ViewChannelsSpecification.generateFilters(searchRequestData);
            // Both specifications are built from the same request; only the one matching the trace
            // flag is passed to a repository below.
            Specification<ViewChannelsV1> filter1 = ViewChannelSpecificationV1.generateFilters(searchRequestData);

            // Fetch filtered data from the repository based on the specified column and order
            Sort sort = null;
            // Any sortDirection other than exactly asc or desc, including ASC, leaves sort null
            // and the query unsorted. A null sortDirection throws here, and the outer catch
            // answers with an empty 500.
            if (searchRequestData.sortDirection.equals("asc")) {
                sort = Sort.by(searchRequestData.sortBy).ascending();
            } else if (searchRequestData.sortDirection.equals("desc")) {
                sort = Sort.by(searchRequestData.sortBy).descending();
            }

            // Only one of these two lists is filled, depending on the trace flag; the other stays
            // empty and is never iterated.
            List<ViewChannels> filteredData = new ArrayList<>();
            List<ViewChannelsV1> filteredData1 = new ArrayList<>();
            if (sort != null) {
                if(ViewChannelService.getTraceCall()){
                    filteredData1 = repositoryV1.findAll(filter1, sort);
                }
                else {
                    filteredData = repository.findAll(filters, sort);
                }
            } else {
                if(ViewChannelService.getTraceCall()){
                    filteredData1 = repositoryV1.findAll(filter1);
                }
                else {
                    filteredData = repository.findAll(filters);
                }
            }

            // Create a string writer to build the CSV content
            StringWriter stringWriter = new StringWriter();

            // Write CSV headers and data
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());

                // Get display names for the selected columns
                List<String> displayNames = new ArrayList<>();
                // On the trace path, header labels come from a per-call copy of the mappings
                // rather than from the shared map.
                if(ViewChannelService.getTraceCall()) {
                    displayNames = searchRequestData.getColumnNames().stream()
                            .map(columnName -> getDynamicColumnMappings().getOrDefault(columnName, columnName))
                            .collect(Collectors.toList());
                }
                else{
                    // A column with no mapping keeps its raw key as its header; for example,
                    // rtpJitterMaxVariance is written as rtpJitterMaxVariance.
                    displayNames = searchRequestData.getColumnNames().stream()
                            .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                            .collect(Collectors.toList());
                }

                logger.info("Display names: " + displayNames);

                // Write display names as CSV headers
                csvPrinter.printRecord(displayNames);

                // Write data to CSV
                if(ViewChannelService.getTraceCall()){
                    // Each record yields one row whose cells are read column by column, in the
                    // order of the request's column names.
                    for (ViewChannelsV1 item : filteredData1) {
                        List<Object> values = new ArrayList<>();
                        for (String selectedColumn : searchRequestData.getColumnNames()) {
                            values.add(getColumnValue1(item, selectedColumn));
                        }
                        csvPrinter.printRecord(values);
                    }
                }
                else {
                    for (ViewChannels item : filteredData) {
                        List<Object> values = new ArrayList<>();
                        for (String selectedColumn : searchRequestData.getColumnNames()) {
                            values.add(getColumnValue(item, selectedColumn));
                        }
                        csvPrinter.printRecord(values);
                    }
                }
            } catch (IOException e) {
                // On an IOException, the CSV written so far is still returned below with status
                // 200.
                e.printStackTrace();
                logger.error("Error while traversing data for billing cdr", e.getMessage());
            }

            // Convert string writer content to bytes
            String csvContent = stringWriter.toString();
            // UTF-8 is named explicitly so non-ASCII caller names encode the same way whatever the
            // platform default charset is.
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            // Prepare headers for download
            HttpHeaders headers = new HttpHeaders();
            // Octet-stream plus an attachment disposition makes the browser save the bytes as
            // filtered_data.csv instead of displaying them.
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

            // Return the CSV content as a downloadable resource
            logger.info("CSV data download successfully.");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
            // Any other failure, including query errors, returns 500 with no body.
            e.printStackTrace();
            logger.error("Error while downloading billing CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Turns one plain-view record into the value written for a column. Most values pass through
     * checkNull, so a missing value becomes an empty cell, and timestamps are formatted to seconds
     * first. An unrecognized column name returns null, which CSVPrinter writes as an empty cell,
     * so the row still lines up with its header.
     */
    private Object getColumnValue(ViewChannels item, String columnName) {
        switch (columnName) {
            case "uuid":
                return checkNull(item.getUuid());
            case "callerIdNumber":
                return checkNull(item.getCallerIdNumber());
            case "callerIdName":
                return checkNull(item.getCallerIdName());
            case "didNumber":
                return checkNull(item.getDidNumber());
            case "dodNumber":
                return checkNull(item.getDodNumber());
            case "direction":
                return checkNull(item.getDirection());
            case "destinationNumber":
                return checkNull(item.getDestinationNumber());
            case "startStamp":
                return checkNull(DateFormatUtility.dateAndTimeFormatterForSeconds(item.getStartStamp()));
            case "answerStamp":
                return checkNull(DateFormatUtility.dateAndTimeFormatterForSeconds(item.getAnswerStamp()));
            case "endStamp":
                return checkNull(DateFormatUtility.dateAndTimeFormatterForSeconds(item.getEndStamp()));
            case "billSec":
                return checkNull(item.getBillSec());
            case "formattedDuration":
                return checkNull(item.getFormattedDuration());
            case "callType":
                return checkNull(item.getCallType());
            case "calleeipPort":
                return checkNull(item.getCalleeipPort());
            case "calleripPort":
                return checkNull(item.getCalleripPort());
            case "pulse":
                return checkNull(item.getPulse());
            case "callCost":
                return checkNull(item.getCallCost());
            case "billingUuid":
                return checkNull(item.getBillingUuid());
            case "status":
                return checkNull(item.getStatus());

            // compareTo is used rather than equals because BigDecimal equals also compares scale:
            // a stored 0.00 matches BigDecimal.valueOf(0.0) by compareTo but not by equals. A null
            // MOS skips checkNull and is returned as null, giving an empty cell.
            case "mos":
                // A zero MOS is reported as the default value 4.3
                if(item.getMos() != null && item.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0){
                    return 4.3;
                }
                else {
                    return item.getMos();
                }
            // These jitter columns exist only for the plain view and have no entry in
            // columnMappings, so their header is the raw key.
            case "rtpJitterMinVariance":
                return checkNull(item.getRtpJitterMinVariance());
            case "rtpJitterMaxVariance":
                return checkNull(item.getRtpJitterMaxVariance());
            case "rtpJitterLossRate":
                return checkNull(item.getRtpJitterLossRate());
            case "destinationName":
                return checkNull(item.getDestinationName());
            default:
                return null;
        }
    }
    /**
     * Does the same extraction for the V1 records used when tracing is on. It adds a callTrace
     * column and has no jitter columns, so jitter keys fall to default and yield empty cells here.
     */
    private Object getColumnValue1(ViewChannelsV1 item, String columnName) {
        switch (columnName) {
            case "uuid":
                return checkNull(item.getUuid());
            case "callerIdNumber":
                return checkNull(item.getCallerIdNumber());
            case "callerIdName":
                return checkNull(item.getCallerIdName());
            case "didNumber":
                return checkNull(item.getDidNumber());
            case "dodNumber":
                return checkNull(item.getDodNumber());
            case "direction":
                return checkNull(item.getDirection());
            case "destinationNumber":
                return checkNull(item.getDestinationNumber());
            case "startStamp":
                return checkNull(DateFormatUtility.dateAndTimeFormatterForSeconds(item.getStartStamp()));
            case "answerStamp":
                return checkNull(DateFormatUtility.dateAndTimeFormatterForSeconds(item.getAnswerStamp()));
            case "endStamp":
                return checkNull(DateFormatUtility.dateAndTimeFormatterForSeconds(item.getEndStamp()));
            case "billSec":
                return checkNull(item.getBillSec());
            case "formattedDuration":
                return checkNull(item.getFormattedDuration());
            case "callType":
                return checkNull(item.getCallType());
            case "calleeipPort":
                return checkNull(item.getCalleeipPort());
            case "calleripPort":
                return checkNull(item.getCalleripPort());
            case "pulse":
                return checkNull(item.getPulse());
            case "callCost":
                return checkNull(item.getCallCost());
            case "billingUuid":
                return checkNull(item.getBillingUuid());
            case "status":
                return checkNull(item.getStatus());

            case "mos":
                // A zero MOS is reported as the default value 4.3
                if(item.getMos() != null && item.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0){
                    return 4.3;
                }
                else {
                    return item.getMos();
                }
            // callTrace is read only from V1 records; on the plain path this key reaches the
            // default branch and yields an empty cell.
            case "callTrace":
                return checkNull(item.getCallTrace());
            case "destinationName":
                return checkNull(item.getDestinationName());
            default:
                return null;
        }
    }
    /**
     * Uses toString, so numbers and BigDecimals are written in their Java text form, and null
     * becomes an empty string rather than the text null.
     */
    private String checkNull(Object value) {
        return value != null ? value.toString() : "";
    }

    /**
     * Resolves both paths against the working directory and collapses . and .. segments, then
     * compares whole name elements, so /tmp/x_ counts as inside /tmp while /tmpx_ does not. The
     * base itself counts as outside. A path string the platform cannot parse is treated as
     * outside.
     */
    private static boolean isInsideFolder(String folderPath, String filePath) {
        try {
            Path base = Paths.get(folderPath).toAbsolutePath().normalize();
            Path target = Paths.get(filePath).toAbsolutePath().normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Takes no request body and returns the service's call-type list under the same OK-or-400
     * pattern.
     */
    @PostMapping(path = "/listAll")
    public ResponseEntity<RequestResponse> getAllCallType() {
        RequestResponse returnValue = service.getAllCallType();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Passes the request's filters to the service's billSec summation and applies the same
     * OK-or-400 pattern.
     */
    @PostMapping(path = "/total/billSec")
    public ResponseEntity<RequestResponse> getBillSecSummation(@RequestBody SearchRequest searchRequest){
        RequestResponse returnValue = service.getBillSecSummation(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Returns a fresh copy of columnMappings on each call, so the optional callTrace entry never
     * lands in the shared static map. Concurrent callers therefore never see each other's
     * additions.
     */
    public static Map<String, String> getDynamicColumnMappings() {
        // Start with the static mappings
        Map<String, String> dynamicMappings = new ConcurrentHashMap<>(columnMappings);

        // Add the call trace mapping only when trace calls are disabled
        if(!ViewChannelService.getTraceCall()){
            // The trace flag is read again here, separately from any check the caller has already
            // made.
            dynamicMappings.put("callTrace", "Call Trace");
        }

        return dynamicMappings;
    }
}
