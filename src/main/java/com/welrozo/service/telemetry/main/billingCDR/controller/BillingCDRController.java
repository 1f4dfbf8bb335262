/*
 * Exposes three POST endpoints over billing call records: a paged list handed to the billing
 * service, a CSV export of every matching record, and a PDF report generated asynchronously. The
 * CSV path builds a specification and optional sort from the search request and fetches all
 * matching rows without paging. It then writes one column per requested name, taking header labels
 * from columnMappings and cells from getColumnValueForCallerCall. The PDF path clears earlier
 * files for the same report type under /tmp, has the background service write a new file, and
 * reads it back once generation finishes.
 */
package com.welrozo.service.telemetry.main.billingCDR.controller;

import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.specification.BillingCDRSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.billingCDR.service.BillingCDRService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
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

@RequestMapping(value = "/api/v2/billingCDR")
@RestController
public class BillingCDRController {
    private final static Logger logger = LogManager.getLogger(BillingCDRController.class);

    @Autowired
    BillingCDRService billingCDRService;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    BillingCDRRepository billingCDRRepository;

    /**
     * Produces PDF reports in the background; the status its future completes with decides whether
     * the file is read back.
     */
    @Autowired
    private DynamicPdfThreadService dynamicReportThreadService;

    @Autowired
    DownloadPdfService pdfDownloadService;

    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = billingCDRService.getAllByFilter(searchRequest);

        // The service builds the whole response, and this method only maps its status to HTTP: OK
        // gives 200, and anything else gives 400 with the same body. The status must be non-null,
        // since equals is called on it.
        if(returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);

        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    private String formatNullableDate(Long epochMillis) {
        return (epochMillis != null)
                ? dateFormatUtility.dateAndTimeFormatterForSeconds(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
                : "";
    }
    /**
     * Turns any value into its toString text, and null into an empty string.
     */
    private String checkNull(Object value) {
        return value != null ? value.toString() : "";
    }

    /**
     * Maps request column names to CSV header labels. A name without an entry, such as duration,
     * is printed as given, so a request for [duration, mos] gets the header duration,MOS. The map
     * is filled once in the static block and only read afterwards.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("callerIdNumber", "Caller No");
        columnMappings.put("destinationNumber", "Destination No");
        columnMappings.put("coralCallDirection", "Call Direction");
        columnMappings.put("startEpoch", "Start Time");
        columnMappings.put("answerEpoch", "Answer Time");
        columnMappings.put("endEpoch", "End Time");
        columnMappings.put("talkDuration", "TalkTime (HH:MM:SS)");
        columnMappings.put("callConnected", "Call Answered");
        columnMappings.put("startDate", "Date");
        columnMappings.put("mos", "MOS");
        columnMappings.put("coralFeatureCode", "Feature Name");
        columnMappings.put("callerName", "Caller Name");
        columnMappings.put("destinationName", "Destination Name");
        columnMappings.put("callType", "call Type");
    }

    @PostMapping(value = "/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSVForCallerCall(@RequestBody SearchRequest searchRequestData) {
        try {
            logger.info("CSV file download started for billing-CDR-");


            Specification<BillingCDR> filters = BillingCDRSpecification.generateFilters(searchRequestData);

            Sort sort = null;
            // The direction check is null-safe, and only asc or desc produce a sort. A missing or
            // empty sortBy falls back to startEpoch, so desc on its own lists the latest-starting
            // calls first.
            if ("asc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "startEpoch" : searchRequestData.getSortBy()).ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "startEpoch" : searchRequestData.getSortBy()).descending();
            }
            List<BillingCDR> filteredData;

            if (sort != null) {
                // findAll without a Pageable loads the full result set into memory, so the file
                // grows with the number of matching rows.
                filteredData = billingCDRRepository.findAll(filters, sort);
            } else {
                filteredData = billingCDRRepository.findAll(filters);
            }
            StringWriter stringWriter = new StringWriter();
            // Closing the printer at the end of the try flushes its output into the StringWriter,
            // which is why the text is read only after this block. If writing fails, the error is
            // logged and the response still carries whatever was written before the failure.
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                // Column names must be non-null; otherwise the outer catch turns the failure into
                // a 500.
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());
                logger.info("Display names: " + displayNames);
                csvPrinter.printRecord(displayNames);

                for (BillingCDR item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    // Cells are produced in the same order as the header, so each value lands
                    // under its label.
                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValueForCallerCall(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            }catch (IOException e){
                e.printStackTrace();
                logger.error("Error while traversing data for billing-CDR: {}",e.getMessage());
            }

            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            // Marks the body as a download under the fixed file name filtered_data.csv, whatever
            // filters were used.
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

            logger.info("CSV data download successfully.");

            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Error while downloading billing-CDR CSV file! {}",e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Builds one cell from a record and a column name. Text fields go through checkNull, start,
     * answer and end times through the zero-handling epoch formatter, and duration and
     * talkDuration through findLocalTime. startDate is the calendar date of startEpoch, and an
     * unrecognised name returns null, which prints as an empty cell.
     */
    private Object getColumnValueForCallerCall(BillingCDR item, String columnName) {
        switch (columnName) {
            case "callerIdNumber":
                return checkNull(item.getCallerIdNumber());
            case "destinationNumber":
                return checkNull(item.getDestinationNumber());
            case "coralCallDirection":
                return  checkNull(item.getCoralCallDirection());
            case "startEpoch":
                return dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getStartEpoch());
            case "answerEpoch":
                return dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getAnswerEpoch());
            case "endEpoch":
                return  dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getEndEpoch());
            case "duration":
                return dateFormatUtility.findLocalTime(item.getDuration());
            case "talkDuration":
                return  dateFormatUtility.findLocalTime(item.getTalkDuration());
            case "callConnected":
                // Only an explicit TRUE gives Yes, while both null and false give No. The null
                // check must come first, because comparing with == true unboxes the Boolean.
                if (item.getCallConnected() != null) {
                    if(item.getCallConnected() == true )
                        return checkNull("Yes");
                    else
                        return checkNull("No");
                }else{
                    return checkNull("No");
                }
            case "startDate":
                return dateFormatUtility.epochToLocalDate(item.getStartEpoch());
            case "mos":
                // A MOS of exactly zero is exported as 4.3; compareTo ignores scale, so 0 and 0.00
                // both match. A null MOS is exported as an empty cell.
                if(item.getMos() != null && item.getMos().compareTo(BigDecimal.valueOf(0.0))==0)
                    return 4.3;
                else
                    return item.getMos();
            case "coralFeatureCode":
                return checkNull(item.getCoralFeatureCode());
            case "callerName":
                return checkNull(item.getCallerName());
            case "destinationName":
                return  checkNull(item.getDestinationName());
            case "callType":
                return checkNull(item.getCallType());
            default:
                return null;
        }
    }


    /**
     * Returns a future, so the response is written once generation finishes. The report type is
     * passed to the background service and also serves as the file-name prefix under /tmp.
     */
    @PostMapping(value = "/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {

        // The report type becomes part of a file path, so it must not leave the folder
        if (reportType.contains("/") || reportType.contains("\\") || reportType.contains("..")) {
            return CompletableFuture.completedFuture(ResponseEntity.badRequest().body("Invalid report type"));
        }

        String folderPath = "/tmp/";
        String fileNamePrefix = reportType + "_";

        File folder = new File(folderPath);
        // Selects only files named reportType_, then digits, then .pdf. For type cdr this picks
        // cdr_123.pdf but leaves cdr_summary_1.pdf, which also matches the bare prefix.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf"));

        // listFiles returns null when /tmp cannot be listed; in that case nothing is deleted and
        // generation still goes ahead.
        if (files != null) {
            for (File file : files) {
                // A file that cannot be deleted is only logged and does not stop the new report.
                if (file.delete()) {
                    logger.info("Deleted existing report: {}", file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}", file.getName());
                }
            }
        }
        // The millisecond timestamp keeps each new file name distinct and matches the digits
        // pattern, so the next request for this type removes this file.
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        String id = UUID.randomUUID().toString();


        // Asynchronously generate PDF
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

        // Runs after the background future completes. A non-OK generation status returns 400 with
        // the service's response. An OK status reads the file at filePath and returns 200 with its
        // bytes, or 500 naming the download status.
        return generationFuture.thenApply(response -> {
            if (response.getStatus().equals(Constants.Error.OK)) {

                // If generation successful, download PDF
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
        });
    }

}
