/*
 * Serves department billing summaries in three forms: a filtered list as JSON, a CSV export, and a
 * PDF report built asynchronously under /tmp and returned as bytes. The CSV export resolves each
 * requested column key twice, once to a header label and once to a model getter, so both lookups
 * must share the same keys. The PDF endpoint shares a static set of in-progress file paths across
 * requests. This lets each request's cleanup of older files of the same report type skip files
 * that another request is still producing.
 */
package com.welrozo.service.telemetry.main.billingCDR.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.billingCDR.model.DepartmentSummaryModel;
import com.welrozo.service.telemetry.main.billingCDR.service.DepartmentSummaryService;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/billingCDRDepartment")
@RestController
public class DepartmentSummaryController {

    private static final Logger logger =
            LogManager.getLogger(DepartmentSummaryController.class);

    @Autowired private DepartmentSummaryService departmentSummaryService;
    @Autowired private DynamicPdfThreadService dynamicReportThreadService;
    @Autowired private DownloadPdfService pdfDownloadService;

    @PostMapping("/summary/list")
    public ResponseEntity<RequestResponse> getSummary(@RequestBody SearchRequest request) {
        RequestResponse res = departmentSummaryService.getAllByFilter(request);
        // Any status other than OK maps to 400, and the service's response body is returned
        // unchanged in both cases.
        if (res.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(res);
        } else {
            return new ResponseEntity<>(res, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/summary/downloadCSV")
    public ResponseEntity<byte[]> downloadSummaryCSV(@RequestBody SearchRequest searchRequest) {
        try {
            logger.info("CSV file download started \u2014 Department Summary");

            List<DepartmentSummaryModel> list = departmentSummaryService.getSummaryList(searchRequest);

            // Keys that are not listed here fall back to the raw key as the header text, and to an
            // empty cell in getColumnValue. Column order comes from the request, not from this
            // map.
            ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<String, String>() {{
                put("departmentCode", "Department Code");
                put("departmentName", "Department Name");
                put("callerIdNumber", "Caller Number");
                put("intercomCall", "Intercom Calls");
                put("intercomCost", "Intercom Cost");
                put("localCall", "Local Calls");
                put("localCost", "Local Cost");
                put("stdCall", "STD Calls");
                put("stdCost", "STD Cost");
                put("isdCall", "ISD Calls");
                put("isdCost", "ISD Cost");
                put("totalCall", "Total Calls");
                put("totalCost", "Total Cost");
            }};

            StringWriter sw = new StringWriter();
            // Closing the printer at the end of this block flushes it into sw, which is why the
            // bytes are read only after the block.
            try (CSVPrinter csv = new CSVPrinter(sw, CSVFormat.DEFAULT)) {

                List<String> displayHeaders = new ArrayList<>();
                // If getColumnNames() is null, this loop throws, and the catch below turns that
                // into an empty 500.
                for (String c : searchRequest.getColumnNames())
                    displayHeaders.add(columnMappings.getOrDefault(c, c));
                csv.printRecord(displayHeaders);

                // For columns [departmentName, totalCost], the output is a header line "Department
                // Name,Total Cost" followed by one row per model in list order.
                for (DepartmentSummaryModel d : list) {
                    List<Object> row = new ArrayList<>();
                    for (String col : searchRequest.getColumnNames())
                        row.add(getColumnValue(d, col));
                    csv.printRecord(row);
                }
            }

            byte[] bytes = sw.toString().getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "department-summary.csv");

            return new ResponseEntity<>(bytes, headers, HttpStatus.OK);

        } catch (Exception ex) {
            // Every failure, including one from the service or the CSV writer, ends as a 500 with
            // no body.
            ex.printStackTrace();
            logger.error("CSV download failed: {}", ex.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Text fields go through empty() so that null becomes an empty cell. Numeric getters are
     * passed through as they are. A null model, a null column or an unknown key all yield "".
     */
    private Object getColumnValue(DepartmentSummaryModel d, String col) {
        if (d == null || col == null) return "";

        switch (col) {
            case "departmentCode": return empty(d.getDepartmentCode());
            case "departmentName": return empty(d.getDepartmentName());
            case "callerIdNumber": return empty(d.getCallerIdNumber());

            case "intercomCall": return d.getIntercomCall();
            case "intercomCost": return d.getIntercomCost();

            case "localCall": return d.getLocalCall();
            case "localCost": return d.getLocalCost();

            case "stdCall": return d.getStdCall();
            case "stdCost": return d.getStdCost();

            case "isdCall": return d.getIsdCall();
            case "isdCost": return d.getIsdCost();

            case "totalCall": return d.getTotalCall();
            case "totalCost": return d.getTotalCost();

            default: return "";
        }
    }

    private String empty(String v) { return v == null ? "" : v; }

    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    @PostMapping("/summary/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(
            @RequestParam String reportType,
            @RequestBody SearchRequest searchRequest,
            Principal principal
    ) {
        String folderPath = "/tmp/";
        // The target name embeds reportType, so normalising and requiring the result to stay under
        // base rejects names that leave /tmp. For example, "../etc/x" becomes /etc/x_<millis>.pdf
        // and gets a 400.
        Path base = Paths.get(folderPath).toAbsolutePath().normalize();
        Path target = base.resolve(reportType + "_" + System.currentTimeMillis() + ".pdf").normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            ResponseEntity<?> bad = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
            return CompletableFuture.completedFuture(bad);
        }
        String filePath = target.toString();
        String id = UUID.randomUUID().toString();

        // remove earlier files of this report type before generating a new one
        File folder = new File(folderPath);
        // A match requires reportType, an underscore and then only digits before ".pdf". For
        // reportType "sales", "sales_123.pdf" is deleted but "sales_summary_123.pdf" is not.
        // folderPath + name has the same form as filePath, so the set lookup can match a path that
        // another request is still using.
        File[] files = folder.listFiles((dir, name) ->
                name.startsWith(reportType + "_") && name.substring(reportType.length() + 1).matches("\\d+\\.pdf")
                        && !reportsInProgress.contains(folderPath + name));
        // listFiles returns null when the folder cannot be listed. The result of delete is
        // ignored.
        if (files != null) for (File f : files) f.delete();
        // Registering the path before generation starts keeps a concurrent request for the same
        // report type from deleting this file while it is being written.
        reportsInProgress.add(filePath);

        // Each call gets a fresh random id along with the output path the generator writes to.
        CompletableFuture<RequestResponse> future =
                dynamicReportThreadService.startGeneratingReportAsync(
                        reportType, id, searchRequest, filePath, principal
                );

        // This runs only after generation completes. An OK status reads the file back, and a
        // failed read becomes a 500. A non-OK status returns the generator's response as a 400.
        return future.<ResponseEntity<?>>thenApply(res -> {
            if (res.getStatus().equals(Constants.Error.OK)) {

                ResponseEntity<byte[]> pdf = pdfDownloadService.getPdfFile(filePath);

                if (pdf.getStatusCode().is2xxSuccessful()) {
                    return ResponseEntity.ok(pdf.getBody());
                } else {
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                            .body("PDF Download Failed");
                }

            } else {
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(res);
            }
        }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
    }
}
