/*
 * Serves call-record listing and export endpoints under /api/v2/extensionSummaryCDR. The list and
 * summary endpoints hand the request to ExtensionDetailInService and turn its status into 200 or
 * 400. The two CSV endpoints query repositories directly: the detail export uses a JPA
 * Specification over the outgoing-call view, and the summary export uses positional Object[] rows.
 * Both write through Commons CSV, taking their header labels from the static maps. The two PDF
 * endpoints first check reportType against /tmp and delete older finished files with the same
 * prefix. They then register the new path in the shared reportsInProgress set, start async
 * generation and read the finished file back, and the set keeps each request's cleanup away from
 * files other requests are still using.
 */
package com.welrozo.service.telemetry.main.extensionDetailIn.controller;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrOutgoingView;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.repository.BillingCdrIncomingSummaryViewRepository;
import com.welrozo.db.telemetry.main.repository.BillingCdrIncomingViewRepository;
import com.welrozo.db.telemetry.main.repository.BillingCdrOutgoingViewRepository;
import com.welrozo.db.telemetry.main.specification.BillingCdrIncomingSpecification;
import com.welrozo.db.telemetry.main.specification.BillingCdrIncomingSummarySpecification;
import com.welrozo.db.telemetry.main.specification.BillingCdrOutgoingViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.extensionDetailIn.model.ExtensionSummaryModel;
import com.welrozo.service.telemetry.main.extensionDetailIn.service.ExtensionDetailInService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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

/**
 * Every endpoint is a POST that takes a SearchRequest JSON body. The two PDF routes also need a
 * reportType query parameter and pass the caller's Principal on to the report generator.
 */
@RequestMapping("/api/v2/extensionSummaryCDR")
@RestController
public class ExtensionDetailInController {

    /**
     * Used only by the list and summary endpoints; the CSV exports bypass it and query
     * repositories directly.
     */
    @Autowired
    ExtensionDetailInService extensionCDRService;

    @Autowired
    BillingCdrIncomingViewRepository billingCdrIncomingViewRepository;

    @Autowired
    BillingCdrIncomingSpecification billingCdrIncomingSpecification;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    private DynamicPdfThreadService dynamicReportThreadService;

    @Autowired
    DownloadPdfService pdfDownloadService;

    @Autowired
    BillingCdrIncomingSummaryViewRepository billingCdrIncomingSummaryViewRepository;

    @Autowired
    BillingCdrIncomingSummarySpecification billingCdrIncomingSummarySpecification;

    /**
     * Supplies the positional extension summary rows read by downloadCSVExtensionSummary.
     */
    @Autowired
    BillingCDRRepository billingCDRRepository;

    /**
     * Outgoing-call view queried by the detail CSV export, filtered by a Specification built from
     * the request.
     */
    @Autowired
    BillingCdrOutgoingViewRepository viewRpository;

    @Autowired
    BillingCdrOutgoingViewSpecification BillingCdrSpecification;

    private static final Logger logger = LogManager.getLogger(ExtensionDetailInController.class);

    /**
     * Returns the service's RequestResponse unchanged. Only its status picks between 200 and 400,
     * so a failed request still carries the service's body.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {

        RequestResponse returnValue = extensionCDRService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Turns null into an empty string and anything else into its toString text.
     */
    private String checkNull(Object value) {
        return value != null ? value.toString() : "";
    }

    /**
     * Maps the column keys the detail CSV accepts to their header labels. As a ConcurrentHashMap,
     * its key set does not iterate in insertion order. So when a request names no columns, the
     * default columns come out in the map's own order rather than the order of the puts below.
     */
    private static final ConcurrentHashMap<String, String> COLUMN_MAPPINGS = new ConcurrentHashMap<>();
    /**
     * Holds summary labels with positions 0 to 6, kept in insertion order by the LinkedHashMap.
     */
    private static final Map<String, Integer> EXTENSION_SUMMARY_MAP;
    /**
     * Currency format for the en-IN locale, built once in the static block.
     */
    private static final NumberFormat INR_FORMAT;
    /**
     * Maps summary column keys to header labels. Being a LinkedHashMap, it gives a default column
     * order equal to the order of the puts below, from extension to avgCallDuration.
     */
    private static final LinkedHashMap<String, String> EXTENSION_HEADER_MAP;

    static {
        COLUMN_MAPPINGS.put("callerIdNumber", "Extension No");
        COLUMN_MAPPINGS.put("datetimeIst", "Call Date Time");
        COLUMN_MAPPINGS.put("destinationNumber", "called Number");
        COLUMN_MAPPINGS.put("callType", "Call Type");
        COLUMN_MAPPINGS.put("coralCallDirection", "Call Direction");
        COLUMN_MAPPINGS.put("talkDuration", "Talk Time(HH:MM:SS)");
        COLUMN_MAPPINGS.put("pulse", "Pulse");
        COLUMN_MAPPINGS.put("cost", "Cost");

        EXTENSION_SUMMARY_MAP = new LinkedHashMap<>();
        EXTENSION_SUMMARY_MAP.put("Extension No", 0);
        EXTENSION_SUMMARY_MAP.put("Answered", 1);
        EXTENSION_SUMMARY_MAP.put("UnAnswered", 2);
        EXTENSION_SUMMARY_MAP.put("Ring Time", 3);
        EXTENSION_SUMMARY_MAP.put("Avg Ring Time", 4);
        EXTENSION_SUMMARY_MAP.put("Call Time", 5);
        EXTENSION_SUMMARY_MAP.put("Avg Call Time", 6);

        INR_FORMAT = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        EXTENSION_HEADER_MAP = new LinkedHashMap<>();
        EXTENSION_HEADER_MAP.put("extension", "Extension");
        EXTENSION_HEADER_MAP.put("totalCall", "Total Call");
        EXTENSION_HEADER_MAP.put("answered", "Answered");
        EXTENSION_HEADER_MAP.put("unanswered", "Unanswered");
        EXTENSION_HEADER_MAP.put("ringDuration", "Ring Duration");
        EXTENSION_HEADER_MAP.put("avgRingDuration", "Avg Ring Duration");
        EXTENSION_HEADER_MAP.put("callDuration", "Call Duration");
        EXTENSION_HEADER_MAP.put("avgCallDuration", "Avg Call Duration");
    }

    /**
     * Exports the filtered outgoing-view rows as a CSV attachment. Any exception, whether from the
     * query, a getter or the printer, is logged and becomes an empty 500 response.
     */
    @PostMapping("/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData) {
        try {
            logger.info("CSV download started...");

            // Build specification
            Specification<BillingCdrOutgoingView> filters = BillingCdrOutgoingViewSpecification
                    .generateFilters(searchRequestData);

            // Build sort order
            Sort sort = null;
            // Any value other than "asc" or "desc", including none, leaves sort null, so rows come
            // back unsorted.
            if ("asc".equals(searchRequestData.getSortDirection())) {
                // A blank or missing sortBy falls back to "id", so direction "desc" with sortBy ""
                // sorts by id descending. The value goes straight into Sort.by, so it has to name
                // a property of the view entity for the query to run.
                sort = Sort.by(
                        (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
                                ? searchRequestData.getSortBy()
                                : "id")
                        .ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(
                        (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
                                ? searchRequestData.getSortBy()
                                : "id")
                        .descending();
            }

            // Fetch filtered data
            List<BillingCdrOutgoingView> filteredData = (sort != null) ? viewRpository.findAll(filters, sort)
                    : viewRpository.findAll(filters);

            // Generate CSV output
            StringWriter writer = new StringWriter();
            // The printer is closed by try-with-resources before writer.toString() runs below, so
            // every record is written before the bytes are taken.
            try (CSVPrinter csvPrinter = new CSVPrinter(writer, CSVFormat.DEFAULT)) {

                // Get selected columns from request (fallback to all if not provided)
                List<String> selectedColumns = (searchRequestData.getColumnNames() != null
                        && !searchRequestData.getColumnNames().isEmpty())
                                ? searchRequestData.getColumnNames()
                                : new ArrayList<>(COLUMN_MAPPINGS.keySet());

                // Print CSV header with user-friendly names
                csvPrinter.printRecord(selectedColumns.stream()
                        .map(col -> COLUMN_MAPPINGS.getOrDefault(col, col))
                        .collect(Collectors.toList()));

                // Print data rows
                for (BillingCdrOutgoingView item : filteredData) {
                    // Cells are added in the order of selectedColumns, matching the header printed
                    // above. For columns ["cost","pulse"] the header is "Cost,Pulse", and each row
                    // holds the formatted cost, then the pulse.
                    List<Object> row = new ArrayList<>();
                    for (String column : selectedColumns) {
                        row.add(getColumnValue(item, column));
                    }
                    csvPrinter.printRecord(row);
                }
            }

            // Convert to bytes for response
            byte[] csvBytes = writer.toString().getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "extension_detail_report.csv");

            // The whole CSV is built in memory and sent as one byte array.
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);

        } catch (Exception e) {
            logger.error("CSV export failed", e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Turns one requested column name into cell text. Each known case passes the getter value
     * through safe, which already turns null into "", so checkNull gets a string there. Talk
     * duration goes through findLocalTime first, and cost through formatAmount. A name outside the
     * switch returns null, while its header cell still shows the raw name through getOrDefault.
     */
    private Object getColumnValue(BillingCdrOutgoingView item, String columnName) {
        switch (columnName) {
            case "callerIdNumber":
                return checkNull(safe(item.getCallerIdNumber()));
            case "datetimeIst":
                return checkNull(safe(item.getDatetimeIst()));
            case "destinationNumber":
                return checkNull(safe(item.getDestinationNumber()));
            case "callType":
                return checkNull(safe(item.getCallType()));
            case "coralCallDirection":
                return checkNull(safe(item.getCoralCallDirection()));
            case "talkDuration":
                return checkNull(safe(dateFormatUtility.findLocalTime(item.getTalkDuration())));
            case "pulse":
                return checkNull(safe(item.getPulse()));
            case "cost":
                return checkNull(safe(formatAmount(item.getCost())));

            default:
                return null;
        }
    }

    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    /**
     * Generates a reportType report into /tmp, waits on it asynchronously and answers with the PDF
     * bytes. Because a CompletableFuture is returned, Spring completes the HTTP response when
     * generation finishes instead of holding this thread. A generation failure gives 400 with the
     * generator's RequestResponse, and a failed file read gives 500 with a text reason.
     */
    @PostMapping("/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
            @RequestBody SearchRequest searchRequestData, Principal principal) {

        // The trailing slash matters because the in-progress check concatenates folderPath with
        // bare file names. Those strings have to match the filePath strings built with "/tmp/"
        // below.
        String folderPath = "/tmp/";
        String fileNamePrefix = reportType + "_";

        File folder = new File(folderPath);
        // reportType is checked here, before it is used to name, match or delete any file.
        if (!isDirectlyInFolder(folder, fileNamePrefix)) {
            return CompletableFuture.completedFuture(
                    ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type"));
        }

        // Delete existing report if present
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !reportsInProgress.contains(folderPath + name));
        // The filter keeps only names of the form prefix, digits, ".pdf" that no running request
        // holds. For reportType "daily" it picks "daily_123.pdf" but not "daily_x_123.pdf", nor a
        // file another "daily" request is still writing. listFiles gives null when the folder
        // can't be listed, and then cleanup is skipped.
        if (files != null) {
            for (File file : files) {
                // A failed delete is only logged, and the request still goes on to generate a new
                // file.
                if (file.delete()) {
                    logger.info("Deleted existing report: {}", file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}", file.getName());
                }
            }
        }

        // The millisecond timestamp sets this run's file apart from earlier ones of the same type
        // and fits the digits pattern, so a later request can clean it up. The file is not deleted
        // after download; it stays until the next request for this reportType removes it.
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        // The path is registered before generation starts, so a concurrent request's cleanup
        // leaves it alone while it is being written or read back. The whenComplete at the end
        // removes the path again whether generation succeeds, fails or throws.
        reportsInProgress.add(filePath);
        // A fresh id is handed to the generator along with the target path.
        String id = UUID.randomUUID().toString();

        // Start async report generation
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(
                reportType, id, searchRequestData, filePath, principal);

        // Attach action to handle success/failure
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            // Runs on whichever thread completes generationFuture. The file is read back only
            // after the generator reports OK.
            if (response.getStatus().equals(Constants.Error.OK)) {
                // Report generated successfully
                ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);

                if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                    // Only downloadResponse's body is forwarded; its headers are not copied into
                    // this response.
                    return ResponseEntity.ok().body(downloadResponse.getBody());
                } else {
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                            .body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
                }
            } else {
                // Report generation failed
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }
        }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
    }

    /**
     * Maps status to 200 or 400 the same way as the list endpoint, but for the service's extension
     * summary.
     */
    @PostMapping("/listSummary")
    public ResponseEntity<RequestResponse> getBillingCdrIncomingSummaryByFilter(
            @RequestBody SearchRequest searchRequest) {

        RequestResponse returnValue = extensionCDRService.getExtensionSummary(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Builds the summary CSV from repository rows. Filters come from advancedFilters: "callDate"
     * with direction "from" or "to", and "extension", all matched ignoring case; other field names
     * are ignored.
     */
    @PostMapping("/downloadCSVExtensionSummary")
    public ResponseEntity<byte[]> downloadCSVExtensionSummary(
            @RequestBody SearchRequest request) {

        try {
            LocalDate fromDate = null;
            LocalDate toDate = null;
            String extension = null;

            // A null advancedFilters list leaves the dates and the extension null for the query.
            if (request.getAdvancedFilters() != null) {
                for (AdvanceFilter f : request.getAdvancedFilters()) {
                    if ("callDate".equalsIgnoreCase(f.getFieldName())) {
                        if ("from".equalsIgnoreCase(f.getDirection())) {
                            // LocalDate.parse needs ISO year-month-day text. Anything else throws,
                            // and the catch below answers 500.
                            fromDate = LocalDate.parse(f.getValue());
                        }
                        if ("to".equalsIgnoreCase(f.getDirection())) {
                            toDate = LocalDate.parse(f.getValue());
                        }
                    }
                    if ("extension".equalsIgnoreCase(f.getFieldName())) {
                        // If the list repeats a field, the later entry wins, because each match
                        // overwrites the earlier value.
                        extension = f.getValue();
                    }
                }
            }

            String sortBy = request.getSortBy();
            String sortDir = request.getSortDirection();

            // sortBy defaults to "extension" and sortDir to "asc". Both go to the repository as
            // plain values, not as a Spring Sort.
            if (sortBy == null || sortBy.isEmpty()) {
                sortBy = "extension";
            }
            if (sortDir == null || sortDir.isEmpty()) {
                sortDir = "asc";
            }

            List<Object[]> rows = billingCDRRepository.getExtensionSummary(
                    fromDate,
                    toDate,
                    extension,
                    request.getSearch(),
                    sortBy,
                    sortDir);

            // An empty result answers 204 with no body instead of a header-only CSV.
            if (rows == null || rows.isEmpty()) {
                return ResponseEntity.noContent().build();
            }

            List<ExtensionSummaryModel> data = rows.stream()
                    .map(this::mapToExtensionSummary)
                    .collect(Collectors.toList());

            // Selected columns, or all summary columns if none given
            List<String> accessors = (request.getColumnNames() != null
                    && !request.getColumnNames().isEmpty())
                            ? request.getColumnNames()
                            : new ArrayList<>(EXTENSION_HEADER_MAP.keySet());

            // CSV write
            StringWriter writer = new StringWriter();

            // Header labels follow the order of accessors, so a request for
            // ["answered","extension"] gets "Answered,Extension" and its cells in that same order.
            CSVPrinter csvPrinter = new CSVPrinter(
                    writer,
                    CSVFormat.DEFAULT.withHeader(
                            accessors.stream()
                                    .map(EXTENSION_HEADER_MAP::get)
                                    .toArray(String[]::new)));

            for (ExtensionSummaryModel item : data) {

                List<Object> row = new ArrayList<>();

                // This arrow switch has no default, so a name outside the eight known keys adds no
                // cell to the row.
                for (String col : accessors) {
                    switch (col) {
                        case "extension" -> row.add(item.getExtension());
                        case "totalCall" -> row.add(item.getTotalCall());
                        case "answered" -> row.add(item.getAnswered());
                        case "unanswered" -> row.add(item.getUnanswered());
                        case "ringDuration" -> row.add(item.getRingDuration());
                        case "avgRingDuration" -> row.add(item.getAvgRingDuration());
                        case "callDuration" -> row.add(item.getCallDuration());
                        case "avgCallDuration" -> row.add(item.getAvgCallDuration());
                    }
                }

                csvPrinter.printRecord(row);

            }

            // This printer is not in a try-with-resources block, so it is flushed explicitly
            // before the writer's text is read.
            csvPrinter.flush();

            return ResponseEntity.ok()
                    .header(HttpHeaders.CONTENT_DISPOSITION,
                            "attachment; filename=extension_summary.csv")
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .body(writer.toString().getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            logger.error("Extension CSV error", e);
            return ResponseEntity.internalServerError().build();
        }
    }

    // ---------------- MAPPER ----------------

    private ExtensionSummaryModel mapToExtensionSummary(Object[] row) {

        // Reads the row by position: 0 is the extension, 1 total calls, 2 answered, 3 unanswered,
        // and 4 to 7 ring, average ring, call and average call durations. The repository query has
        // to return columns in exactly this order. String.valueOf turns a null extension into the
        // text "null".
        ExtensionSummaryModel m = new ExtensionSummaryModel();

        m.setExtension(String.valueOf(row[0]));
        m.setTotalCall(toLong(row[1]));
        m.setAnswered(toLong(row[2]));
        m.setUnanswered(toLong(row[3]));

        // Durations are formatted as local time strings
        m.setRingDuration(dateFormatUtility.findLocalTime(toLong(row[4])));
        m.setAvgRingDuration(dateFormatUtility.findLocalTime(toLong(row[5])));
        m.setCallDuration(dateFormatUtility.findLocalTime(toLong(row[6])));
        m.setAvgCallDuration(dateFormatUtility.findLocalTime(toLong(row[7])));

        return m;
    }

    /**
     * Null counts as 0. Any other value has to be a Number, or the cast throws ClassCastException,
     * which the CSV endpoint's catch turns into 500. Fractional numbers lose their fraction
     * through longValue.
     */
    private Long toLong(Object val) {
        return val == null ? 0L : ((Number) val).longValue();
    }

    /**
     * Null gives 0.0. A BigDecimal is converted by its own doubleValue and any other Number
     * likewise, while a non-number throws on the cast.
     */
    private Double toDouble(Object val) {
        if (val == null)
            return 0D;
        if (val instanceof BigDecimal) {
            return ((BigDecimal) val).doubleValue();
        }
        return ((Number) val).doubleValue();
    }

    /**
     * Treats null as 0 and divides by 100.0, so 12345 gives "123.45", 100 gives "1.0" and 5 gives
     * "0.05". String.valueOf on a double keeps at least one decimal place and adds no thousands
     * separators.
     */
    private String formatAmount(Long val) {
        Long costInPaise = val != null ? val : 0L;
        double costInRupees = costInPaise / 100.0;
        return String.valueOf(costInRupees);
    }

    /**
     * Follows the same steps and the same generator call as generateAndDownloadPdf, so the output
     * depends on reportType, not on which endpoint was called. It shares reportsInProgress, so
     * requests to both endpoints with the same reportType also skip each other's live files during
     * cleanup.
     */
    @PostMapping("/generateSummaryAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateSummaryAndDownloadPdf(@RequestParam String reportType,
            @RequestBody SearchRequest searchRequestData, Principal principal) {

        String folderPath = "/tmp/";
        String fileNamePrefix = reportType + "_";

        File folder = new File(folderPath);
        // Rejects a reportType whose prefix would not sit directly in /tmp.
        if (!isDirectlyInFolder(folder, fileNamePrefix)) {
            return CompletableFuture.completedFuture(
                    ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type"));
        }

        // Delete existing report if present
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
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

        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        // Registered before generation and removed by the whenComplete below.
        reportsInProgress.add(filePath);
        String id = UUID.randomUUID().toString();

        // Start async report generation
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(
                reportType, id, searchRequestData, filePath, principal);

        // Attach action to handle success/failure
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            if (response.getStatus().equals(Constants.Error.OK)) {
                // Report generated successfully
                ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);

                if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                    return ResponseEntity.ok().body(downloadResponse.getBody());
                } else {
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                            .body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
                }
            } else {
                // Report generation failed
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }
        }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
    }

    /**
     * Behaves exactly like checkNull: null becomes "" and anything else its toString text.
     */
    private String safe(Object v) {
        return v != null ? v.toString() : "";
    }

    /**
     * Resolves the folder and folder/fileName to canonical paths and accepts only when the
     * target's parent is exactly that folder. For /tmp, "daily_" passes. "../x_" resolves to /x_,
     * whose parent is /, so it fails, and "a/b_" has parent /tmp/a, so it fails too. The target
     * does not have to exist, and an IOException during resolution counts as not inside.
     */
    private boolean isDirectlyInFolder(File folder, String fileName) {
        try {
            File base = folder.getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

}
