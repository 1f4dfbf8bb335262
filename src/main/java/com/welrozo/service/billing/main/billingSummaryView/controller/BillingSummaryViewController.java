/*
 * Serves billing summary endpoints under /api/v2/billingSummary: a filtered list handled by the
 * service, a CSV export and a PDF report. The CSV path queries call rows through a JPA
 * specification built from the request. It folds them into one summary row per readable direction,
 * counting call types, then writes only the columns the request names, in its order, using
 * columnMappings for headers and getColumnValue for cells. The PDF path clears stale files of the
 * same report type from /tmp, starts async generation and reads the finished file back. A shared
 * static set keeps in-flight file names from being deleted by concurrent requests.
 */
package com.welrozo.service.billing.main.billingSummaryView.controller;

import com.welrozo.db.billing.main.entity.view.ViewChannels;
import com.welrozo.db.billing.main.repository.BillingSummaryViewRepository;
import com.welrozo.db.billing.main.repository.ViewChannelsRepository;
import com.welrozo.db.billing.main.specification.ViewChannelsSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.billing.main.billingSummaryView.model.BillingSummaryViewModel;
import com.welrozo.service.billing.main.billingSummaryView.service.BillingSummaryViewService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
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

@RequestMapping("/api/v2/billingSummary")
@RestController
public class BillingSummaryViewController {
    private static final Logger logger = LogManager.getLogger(BillingSummaryViewService.class);

    @Autowired
    BillingSummaryViewService billingSummaryViewService;
    @Autowired
    BillingSummaryViewRepository billingSummaryViewRepository;
    @Autowired
    ViewChannelsRepository viewChannelsRepository;
    @Autowired
    DownloadPdfService pdfDownloadService;
    @Autowired
    private DynamicPdfThreadService dynamicReportThreadServiceTest;

    /**
     * Only a status equal to Constants.Error.OK gives 200; any other status returns the same body
     * with 400.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllFilteredData(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = billingSummaryViewService.getAllFilteredData(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


    /**
     * Maps request column keys to CSV header text; a key not in the map becomes its own header,
     * e.g. "region" stays "region", while getColumnValue gives that column a null cell.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("direction", "Direction");
        columnMappings.put("noCallType", "NoCallType");
        columnMappings.put("total", "Total");
        columnMappings.put("local", "LOCAL");
        columnMappings.put("std", "STD");
        columnMappings.put("isd", "ISD");
    }

    /**
     * Columns follow searchRequestData.getColumnNames() in order, so headers and cells line up.
     * Any exception other than an IOException while printing, including one from a null column
     * list, yields an empty 500 response.
     */
    @PostMapping("/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData) {
        try {
            // Log start of the process
            logger.info("CSV file download started for billing summary--");

            // Generate filters for querying data
            Specification<ViewChannels> filters = ViewChannelsSpecification.generateFilters(searchRequestData);
            List<ViewChannels> filteredData = viewChannelsRepository.findAll(filters);

            // Aggregate call data
            List<BillingSummaryViewModel> aggregatedData = aggregateBillingSummary(filteredData);

            // The whole CSV is buffered in memory, and its bytes are read only after the printer
            // has closed and flushed.
            StringWriter stringWriter = new StringWriter();

            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                // Log original column names
                logger.info("Original column names: " + searchRequestData.getColumnNames());

                // Map column names to display names
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());

                // Log display names
                logger.info("Display names: " + displayNames);

                // Print header row using display names
                csvPrinter.printRecord(displayNames);

                // Print data records based on selected columns
                for (BillingSummaryViewModel item : aggregatedData) {
                    // A fresh list per row keeps the cell count equal to the number of selected
                    // columns.
                    List<Object> values = new ArrayList<>();

                    // Iterate through the selected column names and fetch the corresponding value
                    for (String selectedColumn : searchRequestData.getColumnNames()) {
                        values.add(getColumnValue(item, selectedColumn));
                    }

                    csvPrinter.printRecord(values); // Print the record for each data entry
                }

            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for billing summary", e.getMessage());
            }

            // Convert the CSV data to byte array
            String csvContent = stringWriter.toString();
            // Explicit UTF-8 keeps non-ASCII direction values intact whatever the platform default
            // charset is.
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            // Create response headers
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

            // Log successful CSV download
            logger.info("CSV data download successfully.");

            // Return the CSV file as response entity
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);

        } catch (Exception e) {
            // Handle any exceptions
            e.printStackTrace();

            logger.error("Error while downloading billing summary CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    // Helper method to aggregate data into the required format
    private List<BillingSummaryViewModel> aggregateBillingSummary(List<ViewChannels> billingSummaryViews) {
        // Groups rows by mapped direction. Example: rows (IN, LOCAL), (in, empty), (OUT, isd) give
        // Incoming with total 2, local 1, noCallType 1 and Outgoing with total 1, isd 1. A call
        // type other than LOCAL, STD or ISD adds only to total. Output order follows HashMap
        // iteration, so it is not fixed.
        Map<String, BillingSummaryViewModel> aggregationMap = new HashMap<>();

        for (ViewChannels row : billingSummaryViews) {
            // Map the raw direction code to a readable name
            String direction = mapDirection(row.getDirection());

            // Fetch the data for the direction, or create a new one if not exists
            BillingSummaryViewModel data = aggregationMap.getOrDefault(direction, new BillingSummaryViewModel());
            // Setting direction on every pass is needed for a new entry and harmless for an
            // existing one; a null direction stays null and is grouped under the null key.
            data.setDirection(direction);

            // Increment total calls
            data.setTotal(data.getTotal() + 1);

            // Check and handle null callType values
            if (row.getCallType() == null || row.getCallType().isEmpty()) {
                // If callType is null or empty, count the call as "noCallType"
                data.setNoCallType(data.getNoCallType() + 1);
            } else {
                // Increment specific call type counts
                if ("LOCAL".equalsIgnoreCase(row.getCallType())) {
                    data.setLocal(data.getLocal() + 1);
                } else if ("STD".equalsIgnoreCase(row.getCallType())) {
                    data.setStd(data.getStd() + 1);
                } else if ("ISD".equalsIgnoreCase(row.getCallType())) {
                    data.setIsd(data.getIsd() + 1);
                }
            }

            // Update the map with the modified data
            aggregationMap.put(direction, data);
        }

        // Return the aggregated list
        return new ArrayList<>(aggregationMap.values());
    }

  // Helper method to map column name to data
    private Object getColumnValue(BillingSummaryViewModel item, String columnName) {
        // Keys must match the columnMappings keys exactly, case included; anything else returns
        // null, which the CSV printer writes as an empty cell.
        switch (columnName) {
            case "direction":
                return this.checkNull(item.getDirection());
            case "noCallType":
                return this.checkNull(item.getNoCallType());
            case "total":
                return this.checkNull(item.getTotal());
            case "local":
                return this.checkNull(item.getLocal());
            case "std":
                return this.checkNull(item.getStd());
            case "isd":
                return this.checkNull(item.getIsd());
            default:
                return null;
        }
    }

    /**
     * The counters start at 0 and are only incremented here, so only direction can arrive null; it
     * becomes an empty string.
     */
    private String checkNull(Object obj) {
        return obj != null ? obj.toString() : "";
    }

    // Helper method to map direction values to human-readable names
    private String mapDirection(String direction) {
        // Matching ignores case. An unmatched value, null included, is returned unchanged and
        // forms its own group, so "OUT " with a trailing space stays apart from Outgoing.
        if ("INT".equalsIgnoreCase(direction)) {
            return "Intercom";
        } else if ("IN".equalsIgnoreCase(direction)) {
            return "Incoming";
        } else if ("OUT".equalsIgnoreCase(direction)) {
            return "Outgoing";
        }
        return direction;
    }

    //region generatePdfReport

    private static final Set<String> activeReportFiles = ConcurrentHashMap.newKeySet();

    /**
     * Spring holds the request open until the returned future completes. reportType is sanitized
     * only for the file name; the raw value goes to the generation service.
     */
    @PostMapping("/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {
        String folderPath = "/tmp/";
        // Any character other than a letter, digit, underscore or hyphen becomes an underscore,
        // e.g. "call/summary" gives "call_summary", so the name holds no path separators.
        String safeReportType = reportType.replaceAll("[^A-Za-z0-9_-]", "_");
        String fileNamePrefix = safeReportType + "_";
        String id = UUID.randomUUID().toString();
        // Timestamp plus UUID keeps names distinct even for two requests of the same type in the
        // same millisecond.
        String fileName = fileNamePrefix + System.currentTimeMillis() + "_" + id + ".pdf";
        // Registered before the cleanup scan so that the filter below skips this request's file
        // and every other in-flight file.
        activeReportFiles.add(fileName);

        // Delete existing report files with the same prefix in the folder
        File folder = new File(folderPath);
        // Only leftovers of this exact type match: after the prefix come digits, an optional
        // underscore and 36-character UUID, then .pdf. With prefix "a_", the name "a_b_17.pdf"
        // leaves "b_17.pdf", which fails, so files of type a_b survive. listFiles returns null
        // when the folder cannot be listed, hence the check.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+(_[0-9a-f-]{36})?\\.pdf")
                && !activeReportFiles.contains(name));
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    logger.info("Deleted existing report: {}" + file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}" + file.getName());
                }
            }
        }

        String filePath = folderPath + fileName;
        // The service gets the target path and id; the controller reads filePath back only when
        // the future reports OK.
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadServiceTest.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

        // A non-2xx read becomes 500 with a text reason, and a non-OK generation status becomes
        // 400 carrying the service's response. whenComplete drops the name from activeReportFiles
        // on success or failure, so later cleanups may delete it.
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            if (response.getStatus().equals(Constants.Error.OK)) {
                ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
                if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                    return ResponseEntity.ok().body(downloadResponse.getBody());
                } else {
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
                }
            } else {
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }
        }).whenComplete((result, ex) -> activeReportFiles.remove(fileName));
    }
    //endregion
}
