/*
 * Serves the agent action report under /api/v2/report in three forms. A listing is delegated to
 * the report service, a CSV export is built in memory from every row matching the request's
 * filters, and a PDF is generated asynchronously into /tmp and then read back as the response
 * body. The CSV path maps requested field keys to header labels and to cell values in the same
 * order. PDF requests share a static set of in-progress file paths, which lets each request delete
 * earlier finished files of the same report type without touching files another request is still
 * writing or reading.
 */
package com.welrozo.service.coralApps.callcenter.skippedNumber.controller;

import com.welrozo.db.coralapps.callcenter.entity.view.AgentActionReport;
import com.welrozo.db.coralapps.callcenter.repository.AgentActionReportRepository;
import com.welrozo.db.coralapps.callcenter.specification.AgentActionReportSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.skippedNumber.service.AgentActionReportService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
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

@RestController
@RequestMapping("/api/v2/report")
public class AgentActionReportController {

    @Autowired
    private DynamicPdfThreadService dynamicReportThreadService;

    @Autowired
    private DownloadPdfService pdfDownloadService;

    @Autowired
    private AgentActionReportRepository agentActionReportRepository;


    private static final Logger logger = LogManager.getLogger(AgentActionReportController.class);


    @Autowired
    private AgentActionReportService agentActionReportService;

    /**
     * Holds header labels for the CSV. A requested column name that is not a key here is printed
     * as its own header text.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("phoneNumber", "Phone Number");
        columnMappings.put("campaign", "Campaign");
        columnMappings.put("agentFlow", "Agent Flow");
        columnMappings.put("agentActionTime", "Agent Action Time");
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllDispositionLead(@RequestBody SearchRequest searchRequest) {

        // Any status other than OK from the service is returned as 400 with the same response
        // body.
        RequestResponse returnValue = agentActionReportService.getAll(searchRequest);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData, Principal principal) {
        try {
            logger.info("CSV file download started for callDisposition--");
            Specification<AgentActionReport> filters = AgentActionReportSpecification.generateFilters(searchRequestData);

            // Sorting happens only for an exact "asc" or "desc". An empty sortBy then defaults to
            // phoneNumber, and any other direction leaves the repository's unsorted order.
            Sort sort = null;

            if ("asc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "phoneNumber").ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "phoneNumber").descending();
            }

            List<AgentActionReport> filteredData;
            if (sort != null) {
                // All matching rows are fetched without paging and held in memory, since the whole
                // result becomes one CSV.
                filteredData = agentActionReportRepository.findAll(filters, sort);
            } else {
                filteredData = agentActionReportRepository.findAll(filters);
            }

            StringWriter stringWriter = new StringWriter();

            // The try block closes the printer before the writer's text is read below, so buffered
            // output is flushed into the string first.
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());

                // The header row and every data row walk getColumnNames in the same order, so each
                // value sits under its label.
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);

                csvPrinter.printRecord(displayNames);

                for (AgentActionReport item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for callDisposition", e.getMessage());
            }

            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            // The body is sent as a generic binary attachment with a fixed file name, whatever
            // filters were used.
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

            logger.info("CSV data download successfully.");

            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Error while downloading callDisposition CSV file!", e.getMessage());
            // Any failure outside the inner IOException handler, such as a null column list, gives
            // an empty 500 response.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }


    /**
     * Returns the cell text for one known column, with nulls as empty strings and the action time
     * formatted by DateFormatUtility. An unknown column name gives null for that cell.
     */
    private Object getColumnValue(AgentActionReport item, String columnName) {
        switch (columnName) {
            case "phoneNumber":
                return checkNull(item.getPhoneNumber());
            case "campaign":
                return checkNull(item.getCampaign());
            case "agentFlow":
                return checkNull(item.getAgentFlow());
            case "agentActionTime":
                return checkNull(DateFormatUtility.dateAndTimeFormatter(item.getAgentActionTime()));
            default:
                return null;
        }
    }

    private String checkNull(Object value) {
        return (value != null) ? value.toString() : "";
    }

    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    @PostMapping("/agentAction/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {
        // The folder path ends with a separator so that folderPath + name forms the same string as
        // filePath below, which is how entries in reportsInProgress are matched.
        String folderPath = "/tmp/";
        String fileNamePrefix = reportType + "_";

        // The prefix must resolve to a child of /tmp. A report type such as "../etc" gives
        // "/etc_", which lies outside and is rejected with 400 before any file is touched.
        if (!isInsideFolder(folderPath, fileNamePrefix)) {
            logger.error("Invalid report type for PDF generation: {}", reportType);
            return CompletableFuture.completedFuture(
                    ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type."));
        }

        File folder = new File(folderPath);
        // Selects only files named prefix, digits, ".pdf" that are not in progress. For type
        // "agentAction", "agentAction_1700000000000.pdf" matches but "agentAction_old.pdf" does
        // not.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !reportsInProgress.contains(folderPath + name));

        // listFiles returns null when the folder cannot be listed; cleanup is then skipped and
        // generation still proceeds.
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    // Deleted successfully
                    logger.info("Deleted existing report: {}", file.getName());
                } else {
                    // Deletion failed
                    logger.error("Failed to delete existing report: {}", file.getName());
                }
            }
        }
        // The millisecond timestamp makes the name fit the cleanup pattern above. The path is
        // marked in progress before generation starts, so a concurrent request for the same type
        // will not delete it mid-write.
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        reportsInProgress.add(filePath);
        String id = UUID.randomUUID().toString();

        CompletableFuture<RequestResponse> generationFuture =
                dynamicReportThreadService.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

        // Runs after generation finishes. On OK the PDF is read back and its bytes returned with
        // 200, a failed read gives 500 naming the status code, and a non-OK result is returned as
        // 400. The path then leaves the in-progress set whether this stage completed normally or
        // exceptionally. The file stays on disk until a later request of the same type deletes it.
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
     * True only when fileName resolves, after normalising any "..", to a path strictly below
     * folderPath. A name that is not a valid path on this system counts as outside.
     */
    private boolean isInsideFolder(String folderPath, String fileName) {
        try {
            Path basePath = Paths.get(folderPath).toAbsolutePath().normalize();
            Path targetPath = basePath.resolve(fileName).normalize();
            return targetPath.startsWith(basePath) && !targetPath.equals(basePath);
        } catch (InvalidPathException e) {
            return false;
        }
    }
}
