/*
 * Serves agent call-interval reports at thirty-minute and hourly granularity as JSON lists, CSV
 * downloads and generated PDFs. The list endpoints pass the SearchRequest to AgentIntervalServices
 * and turn its status into HTTP 200 or 400. The CSV endpoints build a JPA Specification from the
 * same request, optionally sort, copy each view row into the shared AgentTimeIntervalThirtyModel,
 * and write only the columns the request names, using columnMappings for header labels. The PDF
 * endpoint removes older files for the same report type from /tmp, starts asynchronous generation,
 * and reads the finished file back, while the static reportsInProgress set keeps concurrent
 * requests from deleting each other's files.
 */
package com.welrozo.service.telemetry.main.agentIntervalReport.controller;

import com.welrozo.db.telemetry.main.entity.view.AgentHourlyIntervalView;
import com.welrozo.db.telemetry.main.entity.view.AgentTimeIntervalThirtyView;
import com.welrozo.db.telemetry.main.repository.AgentHourlyIntervalViewRepository;
import com.welrozo.db.telemetry.main.repository.AgentTimeIntervalThirtyViewRepository;
import com.welrozo.db.telemetry.main.specification.AgentHourlyIntervalViewSpecification;
import com.welrozo.db.telemetry.main.specification.AgentTimeIntervalThirtyViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.agentIntervalReport.model.AgentTimeIntervalThirtyModel;
import com.welrozo.service.telemetry.main.agentIntervalReport.service.AgentIntervalServices;

import java.io.File;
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

@RestController
@RequestMapping("/api/v2/agentTimeInterval")
public class AgentIntervalController {

    private static final Logger logger = LogManager.getLogger(AgentIntervalController.class);

    @Autowired
    AgentIntervalServices agentIntervalService;

    @Autowired
    AgentHourlyIntervalViewSpecification agentHourlyIntervalViewSpecification;

    @Autowired
    AgentTimeIntervalThirtyViewSpecification agentTimeIntervalThirtyViewSpecification;

    @Autowired
    AgentHourlyIntervalViewRepository agentHourlyIntervalViewRepo;

    @Autowired
    AgentHourlyIntervalViewSpecification agentHourlyIntervalSpecification;

    @Autowired
    AgentTimeIntervalThirtyViewRepository agentTimeIntervalThirtyViewRepository;

    @Autowired
    AgentHourlyIntervalViewRepository agentHourlyIntervalViewRepository;

    @Autowired
    DownloadPdfService pdfDownloadService;

    @Autowired
    private DynamicPdfThreadService dynamicReportThreadServiceTest;

    @PostMapping("/thirtyList")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        // The service reports success through its status field rather than an exception, so the
        // HTTP code is chosen here: only Constants.Error.OK gives 200, and any other status
        // returns the same body with 400.
        RequestResponse returnValue = agentIntervalService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Filled once in the static block and only read afterwards, so both CSV endpoints share it
     * across threads. Request column keys missing from the map are used as their own header text
     * through getOrDefault.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("st", "Start Interval");
        columnMappings.put("et", "End Interval");
        columnMappings.put("agentName", "Agent Name");
        columnMappings.put("fullName", "Full Name");
        columnMappings.put("queue", "Queue");
        columnMappings.put("callOffered", "Total Call Offered");
        columnMappings.put("answered", "Total Call Answered");
        columnMappings.put("noAnswer", "Total Call Abandoned");
        columnMappings.put("inTalkTime", "Total In Talk Time");
        columnMappings.put("callDialed", "Total Call Dialed");
        columnMappings.put("connected", "Total Call Connected");
        columnMappings.put("notConnected", "Total Call Not Connected");
        columnMappings.put("outTalkTime", "Total Out Talk Time");
    }

    @PostMapping("thirty/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest request, Principal principal) {
        try {
            // The filter comes from the static generateFilters method; the injected specification
            // fields are not used on this path.
            Specification<AgentTimeIntervalThirtyView> filters = AgentTimeIntervalThirtyViewSpecification
                    .generateFilters(request);
            // Sort stays null unless sortDirection is "asc" or "desc" in any letter case, and that
            // includes a null direction, because equalsIgnoreCase(null) returns false. The
            // repository's unsorted findAll is then used. When a direction is given but sortBy is
            // null or empty, the sort falls back to "queue", so direction "DESC" with sortBy ""
            // becomes Sort.by("queue").descending().
            Sort sort = null;
            if ("asc".equalsIgnoreCase(request.getSortDirection())) {
                sort = Sort
                        .by(request.getSortBy() != null && !request.getSortBy().isEmpty() ? request.getSortBy()
                                : "queue")
                        .ascending();
            } else if ("desc".equalsIgnoreCase(request.getSortDirection())) {
                sort = Sort
                        .by(request.getSortBy() != null && !request.getSortBy().isEmpty() ? request.getSortBy()
                                : "queue")
                        .descending();
            }

            List<AgentTimeIntervalThirtyView> views = (sort != null) ? agentTimeIntervalThirtyViewRepository.findAll(filters, sort) 
                                         : agentTimeIntervalThirtyViewRepository.findAll(filters);
            // The whole filtered result is loaded and mapped in memory before any CSV text is
            // written.
            List<AgentTimeIntervalThirtyModel> data = views.stream().map(this::mapToModel)
                    .collect(Collectors.toList());

            StringWriter writer = new StringWriter();
            // The try-with-resources block closes the printer, which flushes its output into the
            // writer before writer.toString() reads it below.
            try (CSVPrinter csvPrinter = new CSVPrinter(writer, CSVFormat.DEFAULT)) {

                // The header order follows getColumnNames, and the same list drives each row
                // below, so headers and cells stay aligned. A null column list throws
                // NullPointerException here, and the catch block turns it into a 500.
                List<String> headers = request.getColumnNames().stream()
                        .map(c -> columnMappings.getOrDefault(c, c))
                        .collect(Collectors.toList());
                csvPrinter.printRecord(headers);

                for (AgentTimeIntervalThirtyModel item : data) {
                    List<Object> row = new ArrayList<>();
                    for (String col : request.getColumnNames()) {
                        // A key not handled by getColumnValue yields an empty cell, while its
                        // header still shows the raw key.
                        row.add(getColumnValue(item, col));
                    }
                    csvPrinter.printRecord(row);
                }
            }

            // The CSV text is encoded as UTF-8 and served as a binary attachment, so the browser
            // saves it rather than showing it.
            byte[] csvBytes = writer.toString().getBytes(StandardCharsets.UTF_8);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "agent_interval_30min.csv");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);

        } catch (Exception e) {
            e.printStackTrace();
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Turns one model field into cell text. Null values become an empty string and numbers become
     * their toString text, so a null count prints as blank rather than 0. A null column name
     * throws NullPointerException from the string switch.
     */
    private Object getColumnValue(AgentTimeIntervalThirtyModel item, String column) {
        switch (column) {
            case "st":
                return checkNull(item.getSt());
            case "et":
                return checkNull(item.getEt());
            case "agentName":
                return checkNull(item.getAgentName());
            case "fullName":
                return checkNull(item.getFullName());
            case "queue":
                return checkNull(item.getQueue());
            case "callOffered":
                return checkNull(item.getCallOffered());
            case "answered":
                return checkNull(item.getAnswered());
            case "noAnswer":
                return checkNull(item.getNoAnswer());
            case "inTalkTime":
                return checkNull(item.getInTalkTime());
            case "callDialed":
                return checkNull(item.getCallDialed());
            case "connected":
                return checkNull(item.getConnected());
            case "notConnected":
                return checkNull(item.getNotConnected());
            case "outTalkTime":
                return checkNull(item.getOutTalkTime());
            default:
                return "";
        }
    }

    private String checkNull(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Start and end times are converted to text with "T" replaced by a space, so a value printed
     * as dateT09:30 becomes date 09:30. A null st or et throws before formateDateString can run,
     * and the whole CSV request then fails with 500.
     */
    private AgentTimeIntervalThirtyModel mapToModel(AgentTimeIntervalThirtyView v) {
        AgentTimeIntervalThirtyModel m = new AgentTimeIntervalThirtyModel();
        m.setSt(formateDateString(v.getSt().toString()));
        m.setEt(formateDateString(v.getEt().toString()));
        m.setAgentName(v.getAgentName());
        m.setFullName(v.getFullName());
        m.setQueue(v.getQueue());
        m.setCallOffered(v.getCallOffered());
        m.setAnswered(v.getAnswered());
        m.setNoAnswer(v.getNoAnswer());
        m.setInTalkTime(v.getInTalkTime());
        m.setCallDialed(v.getCallDialed());
        m.setConnected(v.getConnected());
        m.setNotConnected(v.getNotConnected());
        m.setOutTalkTime(v.getOutTalkTime());
        return m;
    }

    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    /**
     * Spring MVC completes the HTTP response only when the returned future completes, so the
     * request thread is not held during generation. A reportType containing a slash, a backslash
     * or ".." is rejected before it is used in any file name under /tmp.
     */
    @PostMapping("/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
                                                                       @RequestBody SearchRequest searchRequestData,
                                                                       Principal principal) {
        // Keep the report file inside the temp folder
        if (reportType.contains("/") || reportType.contains("\\") || reportType.contains("..")) {
            return CompletableFuture.completedFuture(
                    ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type"));
        }

        String folderPath = "/tmp/";

        // Delete any existing file with the same report name
        String fileNamePrefix = reportType + "_";
        File folder = new File(folderPath);
        // The filter matches only names of the form reportType_digits.pdf that no running request
        // has claimed. listFiles returns null when the folder is missing or cannot be read, which
        // the null check below handles.
        File[] files = folder.listFiles((dir, name) -> isReportFileName(name, fileNamePrefix)
                && !reportsInProgress.contains(folderPath + name));
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    logger.info("Deleted existing report: {}", file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}", file.getName());
                }
            }
        }
        // Define the file path for the new PDF
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        // The path is claimed before generation starts, so a concurrent request for the same
        // report type skips this file during cleanup. whenComplete releases it after success or
        // failure. The file itself stays on disk until a later request for that type deletes it.
        reportsInProgress.add(filePath);

        // Generate a unique request ID
        String id = UUID.randomUUID().toString();

        // Delegate to the service for asynchronous processing
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadServiceTest.startGeneratingReportAsync(
                reportType, id, searchRequestData, filePath, principal);

        // Perform downloading the PDF once the task is completed
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            // Only an OK status from the generator leads to reading the file. Any other status
            // returns the generator's response object as a 400 body.
            if (response.getStatus().equals(Constants.Error.OK)) {
                // Use getPdfFile to download the PDF
                ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);

                // Return response based on download success
                if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                    // Only the PDF bytes are passed on; the headers set by the download service
                    // are not copied into this response.
                    return ResponseEntity.ok().body(downloadResponse.getBody());
                } else {
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
                }
            } else {
                // Return error for PDF generation failure
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }
        }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
    }

    /**
     * Recognises file names this endpoint creates for one report type. With prefix "agent_", the
     * name "agent_1700.pdf" matches. "agent_summary_1.pdf" fails the digits check, so another
     * report type whose name starts with "agent_" is never deleted. The length test rejects
     * "agent_.pdf", which is 10 characters against 6 + 4, so at least one digit must sit between
     * the prefix and ".pdf".
     */
    private static boolean isReportFileName(String name, String fileNamePrefix) {
        String suffix = ".pdf";
        if (!name.startsWith(fileNamePrefix) || !name.endsWith(suffix)
                || name.length() <= fileNamePrefix.length() + suffix.length()) {
            return false;
        }
        return name.substring(fileNamePrefix.length(), name.length() - suffix.length()).matches("\\d+");
    }

    @PostMapping("/sixtyList")
    public ResponseEntity<RequestResponse> getAllSixtyByFilter(@RequestBody SearchRequest searchRequest) {
        // Mirrors the thirty-minute list: status OK gives 200, and anything else returns the same
        // body with 400.
        RequestResponse returnValue = agentIntervalService.getAllSixtyByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/sixty/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredSixtyDataToCSV(@RequestBody SearchRequest request,
            Principal principal) {
        try {
            // Uses the same sort rules as the thirty-minute CSV, including the "queue" default and
            // the unsorted fallback, but filters and queries the hourly view.
            Specification<AgentHourlyIntervalView> filters = AgentHourlyIntervalViewSpecification
                    .generateFilters(request);
            Sort sort = null;
            if ("asc".equalsIgnoreCase(request.getSortDirection())) {
                sort = Sort
                        .by(request.getSortBy() != null && !request.getSortBy().isEmpty() ? request.getSortBy()
                                : "queue")
                        .ascending();
            } else if ("desc".equalsIgnoreCase(request.getSortDirection())) {
                sort = Sort
                        .by(request.getSortBy() != null && !request.getSortBy().isEmpty() ? request.getSortBy()
                                : "queue")
                        .descending();
            }

            List<AgentHourlyIntervalView> views = (sort != null) ? agentHourlyIntervalViewRepo.findAll(filters, sort) : agentHourlyIntervalViewRepo.findAll(filters);
            // Hourly rows are mapped into the thirty-minute model so that getColumnValue and
            // columnMappings serve both downloads unchanged. Only the view and the attachment name
            // differ.
            List<AgentTimeIntervalThirtyModel> data = views.stream().map(this::mapToSixtyModel)
                    .collect(Collectors.toList());

            StringWriter writer = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(writer, CSVFormat.DEFAULT)) {

                List<String> headers = request.getColumnNames().stream()
                        .map(c -> columnMappings.getOrDefault(c, c))
                        .collect(Collectors.toList());
                csvPrinter.printRecord(headers);

                for (AgentTimeIntervalThirtyModel item : data) {
                    List<Object> row = new ArrayList<>();
                    for (String col : request.getColumnNames()) {
                        row.add(getColumnValue(item, col));
                    }
                    csvPrinter.printRecord(row);
                }
            }

            byte[] csvBytes = writer.toString().getBytes(StandardCharsets.UTF_8);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            // The fixed file name tells the two CSV downloads apart on the client side.
            headers.setContentDispositionFormData("attachment", "agent_interval_60min.csv");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);

        } catch (Exception e) {
            e.printStackTrace();
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Copies the same thirteen fields as mapToModel, with the same date formatting and the same
     * exception on a null st or et.
     */
    private AgentTimeIntervalThirtyModel mapToSixtyModel(AgentHourlyIntervalView v) {
        AgentTimeIntervalThirtyModel m = new AgentTimeIntervalThirtyModel();
        m.setSt(formateDateString(v.getSt().toString()));
        m.setEt(formateDateString(v.getEt().toString()));
        m.setAgentName(v.getAgentName());
        m.setFullName(v.getFullName());
        m.setQueue(v.getQueue());
        m.setCallOffered(v.getCallOffered());
        m.setAnswered(v.getAnswered());
        m.setNoAnswer(v.getNoAnswer());
        m.setInTalkTime(v.getInTalkTime());
        m.setCallDialed(v.getCallDialed());
        m.setConnected(v.getConnected());
        m.setNotConnected(v.getNotConnected());
        m.setOutTalkTime(v.getOutTalkTime());
        return m;
    }

    /**
     * Every "T" in the text is replaced, not only the date-time separator. A null input yields an
     * empty string, but the callers above never pass null because toString runs first.
     */
    private String formateDateString(String dateString) {
        if (dateString == null) {
            return "";
        }
        return dateString.replace("T", " ");
    }
}
