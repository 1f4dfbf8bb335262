/*
 * Serves three POST endpoints over voice picker records: a filtered list delegated to
 * EpVoicePickerService, a PDF report generated asynchronously into /tmp and returned as bytes, and
 * a CSV export built in memory. All requests share the static reportsInProgress set. A PDF request
 * registers its file name before clearing out older files of the same report type and removes the
 * name when its future completes, so one request's cleanup skips a file another request is still
 * writing or reading. The CSV export takes header text from columnMappings and cell values from
 * getColumnValue, both in the requested column order.
 */
package com.welrozo.service.billing.main.epVoicePicker.controller;

import com.welrozo.db.billing.main.entity.view.EpVoicePicker;
import com.welrozo.db.billing.main.repository.EpVoicePickerRepository;
import com.welrozo.db.billing.main.specification.EpVoicePickerSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.billing.main.epVoicePicker.service.EpVoicePickerService;
import com.welrozo.service.billing.main.epVoicePicker.service.VoicePickerPDFGenerator;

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
@RequestMapping("/api/v2/eVoicePicker")
public class EpVoicePickerController {

    private static final Logger logger = LogManager.getLogger(EpVoicePickerController.class);

    @Autowired
    EpVoicePickerService epVoicePickerService;

    @Autowired
    EpVoicePickerRepository epVoicePickerRepository;

    @Autowired
    VoicePickerPDFGenerator pdfGenerator;

    @Autowired
    DownloadPdfService pdfDownloadService;

    @Autowired
    private DynamicPdfThreadService dynamicReportThreadServiceTest;

    @Autowired
    DateFormatUtility dateFormatUtility;

    // Field name -> CSV header text
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    // Names of report files that are still being generated or read
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    static {
        columnMappings.put("location", "Location");
        columnMappings.put("direction", "Direction");
        columnMappings.put("coralApp", "Recording Type");
        columnMappings.put("callerName", "Caller Name");
        columnMappings.put("callerIdNumber", "Caller");
        columnMappings.put("destinationNumber", "Destination Number");
        columnMappings.put("destName", "Destination Name");
        columnMappings.put("answerStamp", "Answer Time");
        columnMappings.put("startStamp", "Start Time");
        columnMappings.put("endStamp", "End Time");
        columnMappings.put("duration", "Duration");
        columnMappings.put("billSec", "Talk Time");
        columnMappings.put("fileTime", "File Time");
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllEpVoicePicker(@RequestBody SearchRequest searchRequest) {
        // Any status other than OK from the service is answered with 400 and the same body, not
        // only validation errors.
        RequestResponse returnValue = epVoicePickerService.getAllEpVoicePicker(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {
        String folderPath = "/tmp/";
        String fileNamePrefix = reportType + "_";

        // The millisecond timestamp keeps file names distinct across requests of one type, and the
        // digits-only suffix is what the cleanup filter below recognises.
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        // Normalizing catches a reportType that leaves /tmp: "../etc/x" gives
        // "/tmp/../etc/x_123.pdf", which normalizes to "/etc/x_123.pdf" and is rejected with 400
        // before any file is touched.
        if (!isInsideFolder(folderPath, filePath)) {
            RequestResponse invalid = new RequestResponse();
            invalid.setStatus(Constants.Error.ERROR);
            invalid.setMessage("Invalid report type.");
            return CompletableFuture.completedFuture(ResponseEntity.status(HttpStatus.BAD_REQUEST).body(invalid));
        }

        // Remove earlier reports of the same type before generating a new one
        String reportFileName = new File(filePath).getName();
        // The name is registered before the folder is scanned, so a concurrent request for the
        // same type leaves this file alone during its own cleanup while the file is generated and
        // read.
        reportsInProgress.add(reportFileName);
        File folder = new File(folderPath);
        // Only names of the exact form prefix, digits, ".pdf" are deleted: with prefix "daily_",
        // "daily_123.pdf" is removed but "daily_x_123.pdf" and "daily_123.pdf.bak" stay, as do
        // names still listed in reportsInProgress.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !reportsInProgress.contains(name));

        // listFiles returns null when the folder cannot be listed; cleanup is then skipped and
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

        String id = UUID.randomUUID().toString();
        // Returns a future straight away, so the servlet thread is not held while the PDF is
        // produced; Spring MVC completes the HTTP response when the future completes.
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadServiceTest.startGeneratingReportAsync(reportType,id, searchRequestData, filePath, principal);

        // On an OK result the file at filePath is read back and its bytes are sent with 200. A
        // failed read becomes 500 with a text reason, and a non-OK result returns the service's
        // RequestResponse with 400, which is why the body type is a wildcard. whenComplete runs on
        // normal and exceptional completion alike, so the name leaves reportsInProgress in both
        // cases and the file can then be deleted by the next request of this type.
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
        }).whenComplete((result, error) -> reportsInProgress.remove(reportFileName));
    }

    @PostMapping("/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData) {
        try {
            logger.info("CSV file download started for vPicker--");
            Specification<EpVoicePicker> filters = EpVoicePickerSpecification.generateFilters(searchRequestData);
            Sort sort = null;

            // Sorting applies only for the exact lowercase values "asc" and "desc", and falls back
            // to startStamp when sortBy is null or empty. Any other direction leaves rows in the
            // repository's order, and a null direction throws, ending in the 500 response below.
            if (searchRequestData.getSortDirection().equals("asc")) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "startStamp").ascending();
            } else if (searchRequestData.getSortDirection().equals("desc")) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "startStamp").descending();
            }

            List<EpVoicePicker> filteredData;
            // All matching rows are loaded at once with no paging, so the whole export is held in
            // memory.
            if (sort != null)
                filteredData = epVoicePickerRepository.findAll(filters, sort);
            else
                filteredData = epVoicePickerRepository.findAll(filters);

            StringWriter stringWriter = new StringWriter();
            // CSVPrinter writes straight into stringWriter. An IOException here is only logged,
            // and whatever was written so far is still sent with 200.
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                // A null columnNames list throws an exception that this IOException catch does not
                // handle, so it ends in the outer 500 response.
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);

                csvPrinter.printRecord(displayNames);

                for (EpVoicePicker item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    // Cells are produced in the same columnNames order as the header row, so each
                    // value lines up under its header.
                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for alertHistory", e.getMessage());
            }

            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            // The attachment always carries the fixed filename filtered_data.csv, whatever filters
            // were applied.
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

            logger.info("CSV data download successfully.");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Error while downloading alertHistory CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Maps a requested field name to the record's value for one CSV cell; an unknown name yields
     * null, which CSVPrinter with the default format writes as an empty field.
     */
    private Object getColumnValue(EpVoicePicker item, String columnName) {
        switch (columnName) {
            case "location":
                return checkNull(item.getLocation());
            case "direction":
                return checkNull(item.getDirection());
            case "coralApp":
                return checkNull(item.getCoralApp());
            case "callerName":
                return checkNull(item.getCallerName());
            case "callerIdNumber":
                return checkNull(item.getCallerIdNumber());
            case "destinationNumber":
                return checkNull(item.getDestinationNumber());
            case "destName":
                return checkNull(item.getDestName());
            case "startStamp":
                // The raw value goes to the formatter even when it is null; checkNull only
                // replaces a null result with an empty string.
                return checkNull(dateFormatUtility.dateAndTimeFormatter(item.getStartStamp()));
            case "endStamp":
                // End time is left empty when it is missing or equal to "0", so a value of "0"
                // gives an empty cell instead of a formatted one.
                return item.getEndStamp() != null && !item.getEndStamp().equals("0") ? dateFormatUtility.dateAndTimeFormatter(item.getEndStamp()) : null;
            case "duration":
                return checkNull(item.getDuration());
            case "billSec":
                return checkNull(item.getBillSec());
            case "fileTime":
                return checkNull(dateFormatUtility.dateAndTimeFormatter(item.getFileTime()));
            default:
                return null;
        }
    }

    private Object checkNull(Object value) {
        return value != null ? value : "";
    }

    /**
     * Both paths are made absolute and normalized so ".." segments are resolved before comparing.
     * Path.startsWith compares whole name elements, so "/tmpx/a.pdf" is not inside "/tmp", and the
     * folder itself does not count as inside. A path string the platform cannot parse is treated
     * as outside.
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

}
