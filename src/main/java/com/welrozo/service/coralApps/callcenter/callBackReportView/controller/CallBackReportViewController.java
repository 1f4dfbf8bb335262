/*
 * Serves the callback report in three forms: a filtered list built by the service layer, a CSV
 * export, and a PDF export. The CSV export queries the repository directly with role-aware filters
 * and an optional sort, then writes the cells into a string buffer. The PDF export first deletes
 * earlier files of the same report type in /tmp, then has a background service write a new file
 * and reads it back once that work completes. Two static collections are shared by all requests: a
 * fixed map of column display labels and a set of report paths that cleanup must not delete.
 */
package com.welrozo.service.coralApps.callcenter.callBackReportView.controller;

import com.welrozo.db.coralapps.callcenter.entity.view.CallBackReportView;
import com.welrozo.db.coralapps.callcenter.repository.CallBackReportViewRepository;
import com.welrozo.db.coralapps.callcenter.specification.CallBackReportViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.callBackReportView.service.CallBackReportViewService;
import com.welrozo.service.user.service.UserService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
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

@RestController
@RequestMapping("/api/v2/callbackReport")
public class CallBackReportViewController {
    private static final Logger logger = LogManager.getLogger(CallBackReportViewController.class);

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    CallBackReportViewService callBackReportViewService;

    /**
     * Used directly by the CSV export, so that query does not go through the service.
     */
    @Autowired
    CallBackReportViewRepository callBackReportViewRepository;

    /**
     * Writes the PDF to the path it is given and completes its future with a status response.
     */
    @Autowired
    private DynamicPdfThreadService dynamicReportThreadService;

    @Autowired
    DownloadPdfService pdfDownloadService;

    @Autowired
    UserService userService;

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = callBackReportViewService.getAll(searchRequest);
        // Only a status equal to Constants.Error.OK gives 200; any other status returns the same
        // body with 400.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Maps the column keys sent in a request to CSV header labels. It is filled once in the static
     * block and only read afterwards; a key with no entry is used as its own header.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("callerId", "caller Id");
        columnMappings.put("callbackActivatedBy", "Callback Activated By");
        columnMappings.put("callbackActivatedOn", "callback Activated On");
        columnMappings.put("callbackScheduledOn", "callback Scheduled On");
        columnMappings.put("queue", "Queue");
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("campaign", "Campaign");
        columnMappings.put("campaignName", "Campaign Name");
        columnMappings.put("status", "Status");
        columnMappings.put("cidName", "CID Name");

    }

    @PostMapping("/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData, Principal principal) {
        try {
            logger.info("CSV file download started for receivedCall--");
            // Admin is checked first, so at most one of the two flags is true. The second flag is
            // set only for a non-admin user who has ROLE_AGENT.
            boolean adminUser = false;
            boolean teamLeaderUser = false;
            if (userService.checkAdminUser(principal.getName())) {
                adminUser = true;
            } else if (userService.checkUserHasRole(principal.getName(), Arrays.asList("ROLE_AGENT"))) {
                teamLeaderUser = true;
            }
            Specification<CallBackReportView> filters = CallBackReportViewSpecification.generateFilters(searchRequestData, principal.getName(), adminUser, teamLeaderUser);

            // A sort is built only when the direction is exactly "asc" or "desc" (case-sensitive),
            // and an empty or null sortBy falls back to "id". For example, direction "DESC" or
            // null leaves sort null, so the query below runs unsorted.
            Sort sort = null;
            if ("asc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ?
                        searchRequestData.getSortBy() : "id").ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ?
                        searchRequestData.getSortBy() : "id").descending();
            }

            List<CallBackReportView> filteredData;
            if (sort != null) {
                filteredData = callBackReportViewRepository.findAll(filters, sort);
            } else {
                filteredData = callBackReportViewRepository.findAll(filters);
            }

            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                // The header row follows the request's column order. For example, ["status",
                // "foo"] becomes ["Status", "foo"]. A null column list throws here; the outer
                // catch turns that into a 500.
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());
                logger.info("Display names: " + displayNames);

                csvPrinter.printRecord(displayNames);

                // Each row walks the same column list as the header, so cells stay aligned with
                // their labels. An unknown column yields an empty cell.
                for (CallBackReportView item : filteredData) {
                    List<Object> values = new ArrayList<>();

                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValue(item, columnName));
                    }

                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for Call back Report", e.getMessage());
            }

            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");
            logger.info("CSV data download successfully.");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Error while downloading Call back Report CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }


    /**
     * Keys are matched exactly and case-sensitively. Every value goes through checkNull, so date
     * columns are rendered by their own toString.
     */
    private Object getColumnValue(CallBackReportView item, String columnName) {
        switch (columnName) {
            case "callerId":
                return checkNull(item.getCallerId());
            case "callbackActivatedBy":
                return checkNull(item.getCallbackActivatedBy());
            case "callbackActivatedOn":
                return checkNull(item.getCallbackActivatedOn());
            case "callbackScheduledOn":
                return checkNull(item.getCallbackScheduledOn());
            case "queue":
                return checkNull(item.getQueue());
            case "queueName":
                return checkNull(item.getQueueName());
            case "campaign":
                return checkNull(item.getCampaign());
            case "campaignName":
                return checkNull(item.getCampaignName());
            case "status":
                return checkNull(item.getStatus());
            case "cidName":
                return checkNull(item.getCidName());
            default:
                return "";
        }
    }

    /**
     * A null value becomes an empty string. Otherwise the value is converted to a date-time string
     * by one DateFormatUtility call and reformatted by another.
     */
    private String formatNullableDate(Long epochMillis) {
        return (epochMillis != null) ? DateFormatUtility.dateAndTimeFormatterForSeconds(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis)) : "";
    }

    /**
     * Gives an empty cell for null instead of the text "null".
     */
    private String checkNull(Object value) {
        return value != null ? value.toString() : "";
    }


    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    /**
     * Works in this order: clean up old files, register the new path, start generation, then read
     * the file when generation finishes. The returned future completes only after the background
     * work does. The registered path is removed from the in-progress set when that future
     * completes, whether it succeeds or fails.
     */
    @PostMapping("/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
                                                                       @RequestBody SearchRequest searchRequestData,
                                                                       Principal principal) {
        // Define the folder where the file will be saved
        String folderPath = "/tmp/";

        // Search for earlier "<reportType>_<digits>.pdf" reports in the folder
        String fileNamePrefix = reportType + "_";

        // Use FilenameFilter to filter files by that name pattern
        File folder = new File(folderPath);
        // Only names of the form prefix, digits, ".pdf" match. For example, with reportType
        // "agent", "agent_123.pdf" matches, but "agent_x.pdf" and "agent_123.pdf.bak" do not.
        // Names are checked against the set as "/tmp/" plus the file name, which is the same form
        // as the paths built below. That keeps a file another request is still producing or
        // reading from being deleted here. listFiles returns null if the folder cannot be listed,
        // and the null check below then skips cleanup.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !reportsInProgress.contains(folderPath + name));

        // Delete any earlier reports of this type
        if (files != null) {
            // A failed delete is only logged and does not stop the new report from being
            // generated.
            for (File file : files) {
                if (file.delete()) {
                    logger.info("Deleted existing report: {}" + file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}" + file.getName());
                }
            }
        }

        // The millisecond timestamp makes the name match the digits pattern used in cleanup. The
        // path is added to the set before generation starts, so cleanup in concurrent requests of
        // the same type leaves it alone. Once it is removed after completion, a later request of
        // this type may delete it.
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        reportsInProgress.add(filePath);

        // Generate a unique ID for the current request using UUID
        String id = UUID.randomUUID().toString();

        // Trigger report generation asynchronously in background
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

        // Once report generation completes, download the file
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            // Only an OK generation status leads to reading the file. Any other status returns the
            // generation response itself with 400.
            if (response.getStatus().equals(Constants.Error.OK)) {
                // The report has been successfully generated, now download the file
                ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
                // A non-2xx result from reading the file becomes a 500 whose body names the status
                // it got.
                if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                    return ResponseEntity.ok().body(downloadResponse.getBody());
                } else {
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                            .body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
                }
            } else {
                // If report generation fails, return an error response
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }
        }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
    }
}
