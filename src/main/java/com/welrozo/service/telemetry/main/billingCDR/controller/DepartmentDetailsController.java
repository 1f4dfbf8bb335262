/*
 * Serves department call-detail records over HTTP in three forms: a filtered list, an in-memory
 * CSV download and a PDF generated asynchronously. The CSV path takes its column order from the
 * request's column names, labels each header through the static header map and fills each cell
 * through the get switch. The PDF path builds a file path under /tmp and passes it to the
 * background thread service. Once that future completes, it reads the same path back through the
 * download service. The header map is the only state shared between requests.
 */
package com.welrozo.service.telemetry.main.billingCDR.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.billingCDR.model.DepartmentDetailsModel;
import com.welrozo.service.telemetry.main.billingCDR.service.DepartmentDetailsService;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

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

@RequestMapping("/api/v2/departmentDetails")
@RestController
public class DepartmentDetailsController {

    private static final Logger logger = LogManager.getLogger(DepartmentDetailsController.class);

    @Autowired DepartmentDetailsService service;
    @Autowired DynamicPdfThreadService threadService;
    @Autowired DownloadPdfService pdfDownloadService;

    /**
     * Maps request column keys to CSV header labels; the keys match the cases in get, so every
     * labelled column also yields a value.
     */
    private static final Map<String, String> headers = new HashMap<String, String>() {{
        put("departmentCode", "Department Code");
        put("departmentName", "Department Name");
        put("callerIdNumber", "Caller Number");
        put("destinationNumber", "Destination Number");
        put("callType", "Call Type");
        put("coralCallDirection", "Direction");
        put("talkDuration", "Talk Time");
        put("pulse", "Pulse");
        put("cost", "Cost");
        put("startEpoch", "Call Date");
    }};

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> list(@RequestBody SearchRequest req) {
        RequestResponse res = service.getAllByFilter(req);
        // Any status other than Constants.Error.OK is returned with 400, and the service's
        // response body is still sent to the caller.
        if (res.getStatus().equals(Constants.Error.OK)) return ResponseEntity.ok(res);
        return new ResponseEntity<>(res, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/downloadCSV")
    public ResponseEntity<byte[]> download(@RequestBody SearchRequest req) {
        try {
            List<DepartmentDetailsModel> list = service.getList(req);

            StringWriter sw = new StringWriter();
            // Try-with-resources closes the printer before the StringWriter is read, so all
            // printed records are in sw when the bytes are taken.
            try (CSVPrinter csv = new CSVPrinter(sw, CSVFormat.DEFAULT)) {

                List<String> hdr = new ArrayList<>();
                // Header and rows loop over the same getColumnNames list, so cell positions line
                // up with header labels. A key missing from the map is printed under its raw name.
                for (String c : req.getColumnNames())
                    hdr.add(headers.getOrDefault(c, c));
                csv.printRecord(hdr);

                for (DepartmentDetailsModel d : list) {
                    List<Object> row = new ArrayList<>();
                    for (String c : req.getColumnNames())
                        row.add(get(d, c));
                    csv.printRecord(row);
                }
            }

            byte[] bytes = sw.toString().getBytes(StandardCharsets.UTF_8);

            HttpHeaders h = new HttpHeaders();
            h.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            h.setContentDispositionFormData("attachment", "department_details.csv");

            return new ResponseEntity<>(bytes, h, HttpStatus.OK);

        } catch (Exception ex) {
            // Any failure, whether in the service query or in CSV writing, becomes a 500 with no
            // body.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    private Object get(DepartmentDetailsModel d, String c) {
        // A null model or column name gives an empty cell instead of an exception.
        if (d == null || c == null) return "";

        switch (c) {
            case "departmentCode": return d.getDepartmentCode();
            case "departmentName": return d.getDepartmentName();
            case "callerIdNumber": return d.getCallerIdNumber();
            case "destinationNumber": return d.getDestinationNumber();
            case "callType": return d.getCallType();
            case "coralCallDirection": return d.getCoralCallDirection();
            case "talkDuration": return d.getTalkDuration();
            case "pulse": return d.getPulse();
            case "cost": return d.getCost();
            case "startEpoch": return d.getStartEpoch();
            default: return "";
        }
    }

    @PostMapping("/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(
            @RequestParam String reportType,
            @RequestBody SearchRequest req,
            Principal principal) {

        String folder = "/tmp/";
        Path base = Paths.get(folder).toAbsolutePath().normalize();
        // reportType forms part of the file name, and the millisecond timestamp keeps repeated
        // requests apart. For example, "usage" becomes /tmp/usage_<millis>.pdf.
        Path target = base.resolve(reportType + "_" + System.currentTimeMillis() + ".pdf").normalize();
        // normalize() collapses ".." segments. A reportType such as "../x" therefore resolves to
        // /x, lies outside base and is answered with 400 without starting generation.
        if (!target.startsWith(base) || target.equals(base)) {
            ResponseEntity<?> bad = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
            return CompletableFuture.completedFuture(bad);
        }
        String path = target.toString();
        // A fresh random id is passed with each generation request to the thread service.
        String id = UUID.randomUUID().toString();

        CompletableFuture<RequestResponse> future =
                threadService.startGeneratingReportAsync(reportType, id, req, path, principal);

        // thenApply runs only after generation finishes, so the file at path is read after the
        // background work has written it.
        return future.thenApply(r -> {
            if (r.getStatus().equals(Constants.Error.OK)) {
                ResponseEntity<byte[]> pdf = pdfDownloadService.getPdfFile(path);
                if (pdf.getStatusCode().is2xxSuccessful())
                    return ResponseEntity.ok(pdf.getBody());
            }
            // Both a non-OK generation status and a non-2xx file read end here with 500 and a
            // fixed text body.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("PDF FAILED");
        });
    }
}
