/*
 * Exposes last-N agent CDR endpoints: a PDF report generated asynchronously and returned as bytes,
 * a filtered list delegated to LastNAgentCDRService, and a CSV export built here from repository
 * rows. The PDF endpoint uses the static reportsInProgress set shared by all requests. It deletes
 * older reports of the same type in /tmp, registers its new path before generation starts, and
 * removes the path once the future completes, so concurrent requests leave each other's files
 * alone. The CSV export takes its headers from columnMappings and its cells from getColumnValue,
 * in the order of the requested columns.
 */
package com.welrozo.service.telemetry.main.lastNAgentCDR.controller;

import com.welrozo.db.telemetry.main.entity.LastNAgentCDR;
import com.welrozo.db.telemetry.main.repository.LastNAgentCDRRepository;
import com.welrozo.db.telemetry.main.specification.LastNAgentCDRSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.lastNAgentCDR.service.LastNAgentCDRService;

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

@RequestMapping("/api/v2/lastAgentCdr")
@RestController
public class LastNAgentCDRController {
    private static final Logger logger = LogManager.getLogger(LastNAgentCDRController.class);

    /**
     * Reads a finished report file from disk and wraps it in a response.
     */
    @Autowired
    DownloadPdfService pdfDownloadService;
    /**
     * Starts report generation off the request thread and returns a future holding the generator's
     * RequestResponse.
     */
    @Autowired
    private DynamicPdfThreadService dynamicReportThreadServiceTest;

    /**
     * Handles the paged list endpoint.
     */
    @Autowired
    LastNAgentCDRService lastNAgentCDRService;

    /**
     * Loads the full filtered and sorted rows for the CSV export.
     */
    @Autowired
    LastNAgentCDRRepository lastNAgentCDRRepository;

    /**
     * Turns epoch start and answer times into strings for CSV cells.
     */
    @Autowired
    DateFormatUtility dateFormatUtility;

    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    /**
     * Returns a future, so the HTTP response is completed only when generation and reading finish.
     * reportType is both the file name prefix and the report kind passed to the generator.
     */
    @PostMapping("/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(
            @RequestParam String reportType,
            @RequestBody SearchRequest searchRequestData,
            Principal principal) {

        String folderPath = "/tmp/";

        String fileNamePrefix = reportType + "_";
        File folder = new File(folderPath);

        // Only files named exactly as the prefix followed by digits and .pdf are removed, and only
        // when they are not in progress. For example, with reportType "agent", agent_123.pdf
        // matches, while agent_x.pdf and agentCdr_1.pdf do not.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !reportsInProgress.contains(folderPath + name));

        // listFiles returns null when the folder does not exist or cannot be read, so nothing is
        // deleted then.
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    logger.info("Deleted existing report: {}" + file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}" + file.getName());
                }
            }
        }

        // A millisecond timestamp gives a name of digits, so a later request of the same type can
        // match it in its cleanup.
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        // The path is registered before generation starts, so a concurrent request's cleanup skips
        // this file while it is being written.
        reportsInProgress.add(filePath);
        String id = UUID.randomUUID().toString();

        CompletableFuture<RequestResponse> generationFuture =
                dynamicReportThreadServiceTest.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

        // An OK generation result leads to reading the file and returning its bytes. A failed read
        // gives 500 with the status code in the text, and any other generation status gives 400
        // with the generator's response. whenComplete removes the path on success and on exception
        // alike, after which the file becomes eligible for the next same-type cleanup.
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            if (response.getStatus().equals(Constants.Error.OK)) {
                ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
                if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                    return ResponseEntity.ok().body(downloadResponse.getBody());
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
     * The service's status decides the reply: OK gives 200, and any other status gives 400 with
     * the same body.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest,Principal principal) {
        RequestResponse returnValue = lastNAgentCDRService.getAllByFilter(searchRequest,principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Maps field names to CSV header labels. A name that is not listed is used as its own header.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("campaignName", "Campaign Name");
        columnMappings.put("agentTalkedTo", "Customer Number");
        columnMappings.put("startTime", "Start Time");
        columnMappings.put("talkDuration", "Duration");
        columnMappings.put("agentName", "Agent id");
        columnMappings.put("fullName", "Agent Name");
        columnMappings.put("answerTime", "Answer Time");
        columnMappings.put("leadName", "Lead Name");
        columnMappings.put("second10", "Second 10");
        columnMappings.put("second20", "Second 20");
        columnMappings.put("second30", "Second 30");
        columnMappings.put("second40", "Second 40");
        columnMappings.put("second50", "Second 50");
        columnMappings.put("second60", "Second 60");
        columnMappings.put("recordingFile", "Recording File");
        columnMappings.put("callDirection", "call Direction");
        columnMappings.put("isMissed", "Missed Call");
        columnMappings.put("queue", "Queue Id");
        columnMappings.put("recordType", "Record Type");
    }

    /**
     * Exports every matching row without paging. It sorts only when the direction is exactly "asc"
     * or "desc" (case-sensitive here), by sortBy or by agentName when sortBy is empty. Any other
     * direction leaves the rows unsorted.
     */
    @PostMapping("/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData, Principal principal) {
        try {
            logger.info("CSV file download started for login-logout user status--");
            Specification<LastNAgentCDR> filters = LastNAgentCDRSpecification.generateFilters(searchRequestData, principal);

            Sort sort = null;
            if ("asc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "agentName").ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "agentName").descending();
            }

            List<LastNAgentCDR> filteredData;
            if (sort != null) {
                filteredData = lastNAgentCDRRepository.findAll(filters, sort);
            } else {
                filteredData = lastNAgentCDRRepository.findAll(filters);
            }
            StringWriter stringWriter = new StringWriter();

            // The columns are read inside this block, so a null column list throws, escapes this
            // catch, reaches the outer one and gives 500. An IOException is logged here, and
            // whatever was written so far is still returned with 200.
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);

                csvPrinter.printRecord(displayNames);

                for (LastNAgentCDR item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    // Cells follow the header's column order. An unknown column gives a null cell.
                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }

            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for login-logout user status", e.getMessage());
            }
            String csvContent = stringWriter.toString();
            // The CSV text is encoded as UTF-8 and sent as a generic binary attachment named
            // filtered_data.csv.
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");
            logger.info("CSV data download successfully.");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Error while downloading login-logout user status CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }


    /**
     * Returns the cell text for one column. Start and answer times are epoch values converted
     * through DateFormatUtility, and every other field is converted with toString. Null becomes an
     * empty string, and an unknown name returns null.
     */
    private Object getColumnValue(LastNAgentCDR item, String columnName) {
        switch (columnName) {
            case "queueName":
                return checkNull(item.getQueueName());
            case "campaignName":
                return checkNull(item.getCampaignName());
            case "agentTalkedTo":
                return checkNull(item.getAgentTalkedTo());
            case "startTime":
                return checkNull(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getStartTime()));
            case "talkDuration":
                return checkNull(item.getTalkDuration());
            case "agentName":
                return checkNull(item.getAgentName());
            case "fullName":
                return checkNull(item.getFullName());
            case "leadName":
                return checkNull(item.getLeadName());
            case "answerTime":
                return checkNull(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getAnswerTime()));
            case "second10":
                return checkNull(item.getSecond10());
            case "second20":
                return checkNull(item.getSecond20());
            case "second30":
                return checkNull(item.getSecond30());
            case "second40":
                return checkNull(item.getSecond40());
            case "second50":
                return checkNull(item.getSecond50());
            case "second60":
                return checkNull(item.getSecond60());
            case "recordingFile":
                return checkNull(item.getRecordingFile());
            case "callDirection":
                return checkNull(item.getCallDirection());
            case "isMissed":
                return checkNull(item.getIsMissed());
            case "queue":
                return checkNull(item.getQueue());
            case "recordType":
                return checkNull(item.getRecordType());
            default:
                return null;
        }
    }

    /**
     * Turns null into an empty string, so known columns never yield a null cell.
     */
    private String checkNull(Object value) {
        return value != null ? value.toString() : "";
    }


}
