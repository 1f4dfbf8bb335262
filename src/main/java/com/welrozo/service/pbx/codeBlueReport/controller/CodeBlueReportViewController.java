/*
 * Serves the code blue report view over HTTP in three ways: a filtered list handed to the service,
 * a CSV export built straight from a repository query, and a PDF export produced asynchronously
 * and then read back from disk. The CSV path turns the caller's column names into header labels
 * through columnMappings and into cell values through getColumnValue, so both must use the same
 * keys. The PDF path shares the static reportsInProgress set across requests. Each request first
 * deletes older PDFs of the same report type that are not in that set, then registers its own file
 * path before generation starts, and removes it once the future finishes.
 */
package com.welrozo.service.pbx.codeBlueReport.controller;

import com.welrozo.db.telephony.pbx.entity.view.CodeBlueReportView;
import com.welrozo.db.telephony.pbx.repository.CodeBlueReportViewRepository;
import com.welrozo.db.telephony.pbx.specification.CodeBlueReportViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.pbx.codeBlueReport.service.CodeBlueReportViewService;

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

@RestController
@RequestMapping("/api/v2/codeBlueReport")
public class CodeBlueReportViewController {

    private static final Logger logger = LogManager.getLogger(CodeBlueReportViewController.class);

    @Autowired
    DateFormatUtility dateFormatUtility;
    @Autowired
    CodeBlueReportViewService codeBlueReportViewService;
    @Autowired
    CodeBlueReportViewRepository codeBlueReportViewRepository;



    @Autowired
    private DynamicPdfThreadService dynamicReportThreadService;

    @Autowired
    DownloadPdfService pdfDownloadService;


    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        // The service builds the whole response. Only a status equal to Constants.Error.OK gives
        // 200; any other status returns the same body with 400.
        RequestResponse returnValue = codeBlueReportViewService.getAll(searchRequest);

        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Keys are the column names a caller sends and must match the cases in getColumnValue,
     * including the lower-case "endtime". A name with no key is used as its own header label.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
        columnMappings.put("callerIdNumber", "Caller Id Number");
        columnMappings.put("codeBlueType", "Code Blue Type");
        columnMappings.put("accessCode", "Access Code");
        columnMappings.put("dialNumber", "Dial Number");
        columnMappings.put("startTime", "Start Time");
        columnMappings.put("answerTime", "Answer Time");
        columnMappings.put("endtime", "End Time");
        columnMappings.put("duration", "Duration");
        columnMappings.put("hangupCause", "Hang Up Cause");
        columnMappings.put("ivrStarttime", "IVR Start Time");
        columnMappings.put("ivrEndtime", "IVR End Time");
        columnMappings.put("ivrDuration", "IVR Duration");
        columnMappings.put("coralDialId", "Coral DialId");
        columnMappings.put("smsText", "SMS Text");
        columnMappings.put("status", "Status");
        columnMappings.put("executionTime", "Execution Time");
    }

    @PostMapping("/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData, Principal principal) {
        try {
            logger.info("CSV file download started for code blue--");

            // The same SearchRequest drives both the filters here and the column list used below.
            Specification<CodeBlueReportView> filters = CodeBlueReportViewSpecification.generateFilters(searchRequestData);


            // Sorting applies only when the direction is exactly "asc" or "desc", compared
            // case-sensitively, so "DESC" or null gives an unsorted query. A null or empty sortBy
            // falls back to "id"; for example, "desc" with an empty sortBy sorts by id descending.
            Sort sort = null;
            if ("asc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "id" : searchRequestData.getSortBy()).ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "id" : searchRequestData.getSortBy()).descending();
            }

            List<CodeBlueReportView> filteredData;
            if (sort != null) {
                filteredData = codeBlueReportViewRepository.findAll(filters, sort);
            } else {
                filteredData = codeBlueReportViewRepository.findAll(filters);
            }

            // The whole CSV is buffered in memory before any bytes are sent.
            StringWriter stringWriter = new StringWriter();

            // Closing the printer at the end of this block flushes it into stringWriter, which
            // must happen before toString below. An IOException here is only logged, and the
            // response is still built from whatever rows were already written.
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());

                // Map column names to display names
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);
                // Header labels follow the caller's column order; for example, ["ivrStarttime",
                // "foo"] becomes "IVR Start Time,foo".
                csvPrinter.printRecord(displayNames);

                for (CodeBlueReportView item : filteredData) {
                    List<Object> values = new ArrayList<>();

                    // Each row walks the same column list as the header so cells line up with
                    // their labels. A column with no matching case gives an empty cell.
                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for Code Blue Report", e.getMessage());
            }

            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            // The attachment name is fixed whatever the filters or columns were.
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");
            logger.info("CSV data download successfully.");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Error while downloading Code Blue Report CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }


    /**
     * Picks the getter by the request's column name and renders its value through checkNull, so a
     * null field becomes an empty cell. An unmatched name gives an empty string rather than an
     * error.
     */
    private Object getColumnValue(CodeBlueReportView item, String columnName) {
        switch (columnName) {
            case "callerIdNumber":
                return checkNull(item.getCallerIdNumber());
            case "codeBlueType":
                return checkNull(item.getCodeBlueType());
            case "accessCode":
                return checkNull(item.getAccessCode());
            case "dialNumber":
                return checkNull(item.getDialNumber());
            case "startTime":
                return checkNull(item.getStartTime());
            case "answerTime":
                return checkNull(item.getAnswerTime());
            case "endtime":
                return checkNull(item.getEndtime());
            case "duration":
                return checkNull(item.getDuration());
            case "hangupCause":
                return checkNull(item.getHangupCause());
            case "ivrStarttime":
                return checkNull(item.getIvrStarttime());
            case "ivrEndtime":
                return checkNull(item.getIvrEndtime());
            case "ivrDuration":
                return checkNull(item.getIvrDuration());
            case "coralDialId":
                return checkNull(item.getCoralDialId());
            case "smsText":
                return checkNull(item.getSmsText());
            case "status":
                return checkNull(item.getStatus());
            case "executionTime" :
                return checkNull(item.getExecutionTime());
            default:
                return "";
        }
    }


    /**
     * A null value gives an empty string; otherwise the value goes through the two
     * DateFormatUtility steps, converting first and formatting second.
     */
    private String formatNullableDate(Long epochMillis) {
        return epochMillis != null ? DateFormatUtility.dateAndTimeFormatterForSeconds(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis)) : "";
    }
    /**
     * Turns null into an empty string so CSV cells are blank rather than the text "null"; other
     * values use their own toString.
     */
    private String checkNull(Object value) {
        return value != null ? value.toString() : "";
    }

    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    @PostMapping("/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
                                                                       @RequestBody SearchRequest searchRequestData,
                                                                       Principal principal) {

        // Cleanup only matches the report type's prefix followed by digits and ".pdf". For
        // reportType "daily", "daily_12345.pdf" matches but "daily_x.pdf" does not. The
        // in-progress check rebuilds the full path as folderPath plus name, the same shape that
        // filePath is built in below.
        String folderPath = "/tmp/";
        String fileNamePrefix = reportType + "_";

        File folder = new File(folderPath);
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !reportsInProgress.contains(folderPath + name));

        // listFiles returns null when the folder cannot be listed, in which case no cleanup is
        // done. A file that fails to delete is logged and skipped.
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    logger.info("Deleted existing report: {}" + file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}" + file.getName());
                }
            }
        }

        // The timestamp makes the name fit the cleanup pattern above, so the next request of this
        // type can delete it once it is no longer in use.
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        // The path is registered before generation starts so a concurrent request of the same type
        // does not delete it mid-write. whenComplete removes it whether the future succeeds or
        // fails.
        reportsInProgress.add(filePath);
        // A fresh random id is passed to the generator with each request.
        String id = UUID.randomUUID().toString();

        // Start the PDF generation process
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(
                reportType, id, searchRequestData, filePath, principal);

        // Once the PDF generation process completes, load the file for download
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            // The file is read only when generation reports OK. Otherwise the generator's own
            // response is returned with 400.
            if (response.getStatus().equals(Constants.Error.OK)) {

                // A 2xx from the download service returns the PDF bytes with 200. Any other status
                // returns a 500 with a text message that includes that status.
                ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
                if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                    return ResponseEntity.ok()
                            .body(downloadResponse.getBody());
                } else {

                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                            .body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
                }
            } else {
                return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                        .body(response);
            }
        }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
    }
}
