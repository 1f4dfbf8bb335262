/*
 * Serves call-disposition lead records over HTTP in four ways: as a paged JSON list, as a CSV
 * export, as a generated PDF, and as a listing of a model's field names and types. The list and
 * field endpoints delegate to the service and turn its status into either 200 or 400. The CSV
 * endpoint builds the same role-based filter and sort itself and writes every matching row rather
 * than a single page. The PDF endpoint removes older files for the same report type from /tmp,
 * starts asynchronous generation and reads the file back once generation succeeds. A shared set of
 * in-progress file names stops concurrent PDF requests from deleting each other's files.
 */
package com.welrozo.service.coralApps.callcenter.callDispositionLead.controller;

import com.welrozo.db.coralapps.callcenter.entity.view.CallDispositionLeadView;
import com.welrozo.db.coralapps.callcenter.repository.CallDispositionLeadRepository;
import com.welrozo.db.coralapps.callcenter.specification.CallDispositionLeadSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.callDispositionLead.service.CallDispositionLeadService;
import com.welrozo.service.coralApps.callcenter.dynamicPopUpData.model.InboundOutboundCallModel;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.user.service.UserService;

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
@RequestMapping(value = "/api/v2/callDispositionLead")
public class CallDispositionLeadController {

    private static final Logger logger = LogManager.getLogger(CallDispositionLeadController.class);

    /** Report file names whose generation or download is still running. */
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    @Autowired
    CallDispositionLeadService callDispositionLeadService;

    @Autowired
    CallDispositionLeadRepository callDispositionLeadRepository;

    @Autowired
    private DynamicPdfThreadService dynamicReportThreadService;

    @Autowired
    DownloadPdfService pdfDownloadService;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    UserService userService;

    @Autowired
    QueueTLService queueTLService;

    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getAllDispositionLead(@RequestBody SearchRequest searchRequest, Principal principal) {
        // Team-leader scoping, filtering, sorting and paging all happen in the service; here only
        // the returned status chooses between 200 and 400, with the same body either way.
        RequestResponse returnValue = callDispositionLeadService.getAllCallDispositionData(searchRequest, principal);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Maps request column keys to CSV header labels; a key missing from the map is used as its own
     * header, so header and data columns stay the same length.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("accountNumber", "Account Number");
        columnMappings.put("agentId", "AgentId");
        columnMappings.put("agentName", "Agent Name");
        columnMappings.put("campaign", "Campaign");
        columnMappings.put("customerName", "Customer Name");
        columnMappings.put("disposition", "Disposition");
        columnMappings.put("dispositionId", "DispositionId");
        columnMappings.put("emailId", "EmailId");
        columnMappings.put("phoneNumber", "PhoneNumber");
        columnMappings.put("queueId", "QueueId");
        columnMappings.put("recordType", "Record Type");
        columnMappings.put("remarks", "Remarks");
        columnMappings.put("createdOn", "CreatedOn");
        columnMappings.put("dispositionTime", "Disposition Time");
    }

    /**
     * Exports all matching rows, not one page, as CSV whose columns are exactly
     * searchRequestData.getColumnNames() in the order given.
     */
    @PostMapping(value = "/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,
            Principal principal) {
        // An exception from filtering, querying or building the response reaches the outer catch
        // and yields an empty 500; an IOException from the CSV printer is caught on its own and
        // the request then continues with whatever had been written.
        try {
            logger.info("CSV file download started for callDisposition--");

            boolean teamLeaderUser = false;
            // Team leaders see only rows from the queues they lead; for other users queueId stays
            // null and generateFilters receives false.
            if (userService.checkRoleTL(principal.getName())) {
                teamLeaderUser = true;
            }

            List<Integer> queueId = null;
            if (teamLeaderUser) {
                queueId = queueTLService.getQueueListByTeamLeaderInt(principal.getName());
            }
            Specification<CallDispositionLeadView> filters = CallDispositionLeadSpecification
                    .generateFilters(searchRequestData, teamLeaderUser, queueId);
            Sort sort = null;

            // Sorting applies only when the direction is exactly "asc" or "desc"; "asc".equals
            // also tolerates a null direction, which leaves the result unsorted. A null or empty
            // sortBy falls back to createdOn, so direction "desc" with sortBy "" gives createdOn
            // descending.
            if ("asc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
                        ? searchRequestData.getSortBy()
                        : "createdOn").ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
                        ? searchRequestData.getSortBy()
                        : "createdOn").descending();
            }

            List<CallDispositionLeadView> filteredData;
            if (sort != null) {
                filteredData = callDispositionLeadRepository.findAll(filters, sort);
            } else {
                filteredData = callDispositionLeadRepository.findAll(filters);
            }

            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());

                // Header row: for example ["agentName", "foo"] becomes ["Agent Name", "foo"].
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(column -> columnMappings.getOrDefault(column, column))
                        .collect(Collectors.toList());
                logger.info("Display names: " + displayNames);

                csvPrinter.printRecord(displayNames);

                for (CallDispositionLeadView item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    // Each row walks the same column list as the header, so cell i always lines up
                    // with header i.
                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for callDisposition", e.getMessage());
            }

            // Convert CSV data to bytes
            String csvContent = stringWriter.toString();
            // Encoded as UTF-8 so that non-ASCII names and remarks survive the byte download.
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            // setContentDispositionFormData writes a form-data disposition whose field name is
            // "attachment" and whose file name is filtered_data.csv.
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

            logger.info("CSV data download successfully.");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Error while downloading callDisposition CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Resolves one cell by column key: checkNull turns null values into empty strings, and the two
     * timestamp columns are first formatted with DateFormatUtility.dateAndTimeFormatter.
     */
    private Object getColumnValue(CallDispositionLeadView item, String columnName) {
        switch (columnName) {
            case "accountNumber":
                return checkNull(item.getAccountNumber());
            case "agentId":
                return checkNull(item.getAgentId());
            case "agentName":
                return checkNull(item.getAgentName());
            case "campaign":
                return checkNull(item.getCampaign());
            case "customerName":
                return checkNull(item.getCustomerName());
            case "disposition":
                return checkNull(item.getDisposition());
            case "dispositionId":
                return checkNull(item.getDispositionId());
            case "emailId":
                return checkNull(item.getEmailId());
            case "phoneNumber":
                return checkNull(item.getPhoneNumber());
            case "queueId":
                return checkNull(item.getQueueId());
            case "recordType":
                return checkNull(item.getRecordType());
            case "remarks":
                return checkNull(item.getRemarks());
            case "createdOn":
                return checkNull(DateFormatUtility.dateAndTimeFormatter(item.getCreatedOn()));
            case "dispositionTime":
                return checkNull(DateFormatUtility.dateAndTimeFormatter(item.getDispositionTime()));
            default:
                // An unrecognised key returns null instead of throwing, so a bad column name does
                // not stop the export.
                return null; // Handle unknown column names
        }
    }

    private String checkNull(Object value) {
        return value != null ? value.toString() : "";
    }

    /**
     * Generates a PDF of reportType for the filtered data and resolves to its bytes once the
     * asynchronous generation finishes; the request thread is not held while the future runs.
     */
    @PostMapping("/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
            @RequestBody SearchRequest searchRequestData, Principal principal) {

        // Delete any existing report with similar name
        String folderPath = "/tmp/";
        String fileNamePrefix = reportType + "_";
        // The name is reportType, an underscore and the current epoch milliseconds, so "daily"
        // gives something like "daily_1234567.pdf".
        String fileName = fileNamePrefix + System.currentTimeMillis() + ".pdf";

        // reportType becomes part of a path, so any name that would leave /tmp is rejected. For
        // example, "../etc" gives "../etc_123.pdf", which normalizes to "/etc_123.pdf"; its parent
        // is "/", not "/tmp". Likewise "a/b" lands in "/tmp/a" and is rejected.
        if (!isFileDirectlyInFolder(folderPath, fileName)) {
            return CompletableFuture.completedFuture(
                    ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type"));
        }

        // Registered before the cleanup scan so that this request's own file, and any file another
        // request is still generating or reading, is excluded from deletion; whenComplete removes
        // it again whether the chain succeeds or throws.
        reportsInProgress.add(fileName);
        File folder = new File(folderPath);
        // A file is deleted only if it is the prefix followed by digits and ".pdf" and no running
        // request is still using it. This keeps "daily_" from matching other names such as
        // "daily_x_1.pdf".
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !reportsInProgress.contains(name));
        // listFiles returns null when the folder cannot be listed; then no cleanup happens and
        // generation still goes ahead.
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    logger.info("Deleted existing report: {}" + file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}" + file.getName());
                }
            }
        }

        String filePath = "/tmp/" + fileName;
        // A fresh random id is passed to the generation service along with the path.
        String id = UUID.randomUUID().toString();

        // Start generating the report asynchronously
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
                .startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

        // Chain the generation future to initiate PDF download upon completion
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            // On an OK status the file at filePath is read back. A non-2xx read yields 500 with
            // that status in the text, and a failed generation yields 400 with the generation
            // response itself as the body.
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
        }).whenComplete((result, error) -> reportsInProgress.remove(fileName));
    }

    /**
     * True only when folderPath joined with fileName, after normalization, sits directly inside
     * folderPath; a name that Paths cannot parse (InvalidPathException) counts as not allowed.
     */
    private static boolean isFileDirectlyInFolder(String folderPath, String fileName) {
        try {
            Path folder = Paths.get(folderPath).normalize();
            Path target = folder.resolve(fileName).normalize();
            return folder.equals(target.getParent());
        } catch (InvalidPathException e) {
            return false;
        }
    }

    @PostMapping(value = "/fields")
    public ResponseEntity<RequestResponse> getModelFields() {
        // Describes the declared fields of InboundOutboundCallModel, not those of the lead view;
        // the status chooses between 200 and 400.
        RequestResponse returnValue = callDispositionLeadService.printModelFields(InboundOutboundCallModel.class);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
