/*
 * Serves gateway summary endpoints under /api/v2/gatewaySummary. Outbound and inbound each get
 * three: a JSON list, a CSV export and a PDF export. Both the list and CSV endpoints call the same
 * GatewaySummaryService list method. The CSV export takes the rows in the returned SearchResponse
 * and writes only the columns the request names, or a fixed default set, with header text from
 * mapOutboundHeader or mapInboundHeader. The PDF export hands the request to
 * DynamicPdfThreadService with a target path under /tmp, then answers with
 * gatewaySummaryService.getPdfFile for that path once the returned future completes.
 */
package com.welrozo.service.telemetry.main.inOutgatewaySummary.controller;

import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.inOutgatewaySummary.model.GatewayInBoundModel;
import com.welrozo.service.telemetry.main.inOutgatewaySummary.model.GatewayOutBoundModel;
import com.welrozo.service.telemetry.main.inOutgatewaySummary.service.GatewaySummaryService;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * As a REST controller, each handler's return value becomes the response body rather than being
 * resolved as a view.
 */
@RestController
@RequestMapping("/api/v2/gatewaySummary")
public class GatewaySummaryController {

    /**
     * Used only by the two CSV handlers, to record the exception before replying with an empty
     * 500.
     */
    private static final Logger logger =
            LogManager.getLogger(GatewaySummaryController.class);

    @Autowired
    private GatewaySummaryService gatewaySummaryService;

    /**
     * Its startGeneratingReportAsync returns a future, and the PDF handlers chain the file read
     * onto that future.
     */
    @Autowired
    private DynamicPdfThreadService dynamicPdfThreadService;
    
    @Autowired
    private BillingCDRRepository billingCDRRepository;

    /**
     * Turns a model field name from the column list into outbound CSV header text. Any name not
     * listed passes through unchanged, so "foo" stays "foo".
     */
    private String mapOutboundHeader(String key) {
    	return switch (key) {

    	case "coralGateway" -> "Outbound Gateway";
    	case "intercomCall" -> "Intercom Calls";
    	case "intercomCost" -> "Intercom Cost";
    	case "localCall" -> "Local Calls";
    	case "localCost" -> "Local Cost";
    	case "stdCall" -> "STD Calls";
    	case "stdCost" -> "STD Cost";
    	case "isdCall" -> "ISD Calls";
    	case "isdCost" -> "ISD Cost";
    	case "totalCall" -> "Total Calls";
    	case "totalCost" -> "Total Cost";

    	default -> key;
    	};
    }
    
    /**
     * Inbound counterpart of mapOutboundHeader. Some keys, such as "totalCall" → "Total Calls",
     * map to the same text in both, but each direction keeps its own table.
     */
    private String mapInboundHeader(String column) {
        return switch (column) {

            case "coralInboundGateway" -> "Inbound Gateway";
            case "totalCall" -> "Total Calls";
            case "answered" -> "Answered Calls";
            case "unAnswered" -> "Unanswered Calls";
            case "ringDuration" -> "Ring Time";
            case "avgRingDuration" -> "Avg Ring Time";
            case "talkDuration" -> "Talk Time";
            case "avgCallDuration" -> "Avg Talk Time";

            default -> column;
        };
    }

    // ================= OUTBOUND LIST =================
    @PostMapping("/listOutBound")
    public ResponseEntity<RequestResponse> getOutBoundList(
            @RequestBody SearchRequest request) {

        // The service does the search, and this handler only maps its status to an HTTP code.
        RequestResponse res =
                gatewaySummaryService.getListOutBound(request);

        // Any status other than Constants.Error.OK yields 400, but the body is still the service's
        // full RequestResponse.
        if (res.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(res);
        }
        return ResponseEntity.badRequest().body(res);
    }

    // ================= OUTBOUND CSV =================
    @PostMapping("/downloadOutBoundCSV")
    public ResponseEntity<byte[]> downloadOutBoundCSV(
            @RequestBody SearchRequest request) {

        // Any exception while building the file, including a failed cast of the service result, is
        // caught below.
        try {

            RequestResponse result =
                    gatewaySummaryService.getListOutBound(request);

            // The result's data must be a SearchResponse. Only the rows from getCurrentPageData
            // are exported; the handler runs no separate query for everything.
            SearchResponse sr =
                    (SearchResponse) result.getData();

            // Unchecked cast, so a list holding other types fails inside the loop with a
            // ClassCastException, which the catch turns into a 500.
            List<GatewayOutBoundModel> data =
                    (List<GatewayOutBoundModel>) sr.getCurrentPageData();

            // The whole CSV is built as text in memory and converted to bytes only at the end.
            StringWriter writer = new StringWriter();
            // CSVFormat.DEFAULT separates fields with commas, ends records with CRLF, and quotes
            // values containing commas, quotes or line breaks.
            CSVPrinter csv =
                    new CSVPrinter(writer, CSVFormat.DEFAULT);

            // A null or empty columnNames falls back to all eleven outbound fields in a fixed
            // order. Otherwise the request's list sets which columns appear and in what order, and
            // a repeated name is written twice.
            List<String> columns =
                    (request.getColumnNames() != null &&
                            !request.getColumnNames().isEmpty())
                            ? request.getColumnNames()
                            : Arrays.asList(
                                    "coralGateway",
                                    "intercomCall",
                                    "intercomCost",
                                    "localCall",
                                    "localCost",
                                    "stdCall",
                                    "stdCost",
                                    "isdCall",
                                    "isdCost",
                                    "totalCall",
                                    "totalCost"
                            );

            // Headers come from the same columns list as the cells, which keeps each header above
            // its value. For example, ["totalCost", "coralGateway"] gives the header row Total
            // Cost,Outbound Gateway.
            List<String> mappedHeaders =
                    columns.stream()
                            .map(this::mapOutboundHeader)
                            .collect(Collectors.toList());

            csv.printRecord(mappedHeaders);

            // One record per model. An empty data list still yields a file holding only the header
            // row.
            for (GatewayOutBoundModel m : data) {

                List<Object> row = new ArrayList<>();

                // Cells follow the order of columns, not the model's field order.
                for (String c : columns) {
                    switch (c) {

                        case "coralGateway" -> row.add(m.getCoralGateway());
                        case "intercomCall" -> row.add(m.getIntercomCall());
                        case "intercomCost" -> row.add(m.getIntercomCost());
                        case "localCall" -> row.add(m.getLocalCall());
                        case "localCost" -> row.add(m.getLocalCost());
                        case "stdCall" -> row.add(m.getStdCall());
                        case "stdCost" -> row.add(m.getStdCost());
                        case "isdCall" -> row.add(m.getIsdCall());
                        case "isdCost" -> row.add(m.getIsdCost());
                        case "totalCall" -> row.add(m.getTotalCall());
                        case "totalCost" -> row.add(m.getTotalCost());
                    }
                }

                csv.printRecord(row);
            }

            // Pushes any pending output into the writer so that toString below sees every record.
            csv.flush();

            // "attachment" asks the client to save the bytes as outbound_gateway_summary.csv. The
            // text is encoded as UTF-8 with no byte-order mark.
            return ResponseEntity.ok()
                    .header("Content-Disposition",
                            "attachment; filename=outbound_gateway_summary.csv")
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .body(writer.toString()
                            .getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            logger.error("Outbound CSV failed", e);
            // The response has no body, so the cause appears only in the log.
            return ResponseEntity.internalServerError().build();
        }
    }

    // ================= OUTBOUND PDF =================
    @PostMapping("/generateAndDownloadOutBoundPdf")
    public CompletableFuture<ResponseEntity<?>>
    generateAndDownloadOutboundPdf(
            @RequestParam String reportType,
            @RequestBody SearchRequest request,
            Principal principal) {

        // keep the report type from leaving /tmp through path characters
        String file = "/tmp/" + reportType.replaceAll("[^A-Za-z0-9_-]", "_") + "_"
                + System.currentTimeMillis() + ".pdf";

        // For example, reportType "gw/out" at millisecond 1234 gives /tmp/gw_out_1234.pdf. The
        // UUID separately identifies this generation job to the PDF service.
        String id = UUID.randomUUID().toString();

        // The handler returns the future at once, and Spring writes the response when it resolves.
        // thenApply runs getPdfFile only after generation completes normally, and ignores the
        // result r. The unsanitized reportType is what the service receives.
        return dynamicPdfThreadService
                .startGeneratingReportAsync(
                        reportType, id, request, file, principal)
                .thenApply(r ->
                        gatewaySummaryService.getPdfFile(file));
    }

    // ================= INBOUND LIST =================
    @PostMapping("/inboundList")
    public ResponseEntity<RequestResponse> getInboundList(
            @RequestBody SearchRequest request) {

        // Same flow as the outbound list, but through the inbound search.
        RequestResponse res =
                gatewaySummaryService.getListInBound(request);

        // Non-OK statuses again become 400, with the service's response as the body.
        if (res.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(res);
        }
        return ResponseEntity.badRequest().body(res);
    }

    // ================= INBOUND CSV =================
    @PostMapping("/downloadInboundCSV")
    public ResponseEntity<byte[]> downloadInboundCSV(
            @RequestBody SearchRequest request) {

        // Mirrors the outbound CSV: any failure below ends in a logged, empty 500.
        try {

            RequestResponse result =
                    gatewaySummaryService.getListInBound(request);

            // Exports only the rows from getCurrentPageData of the inbound result.
            SearchResponse sr =
                    (SearchResponse) result.getData();

            // Each element must be a GatewayInBoundModel, or the loop fails and the catch handles
            // it.
            List<GatewayInBoundModel> data =
                    (List<GatewayInBoundModel>) sr.getCurrentPageData();

            StringWriter writer = new StringWriter();
            CSVPrinter csv =
                    new CSVPrinter(writer, CSVFormat.DEFAULT);

            // The default lists all eight inbound fields, with talk times placed before ring
            // times. A supplied list replaces this order entirely.
            List<String> columns =
                    (request.getColumnNames() != null &&
                            !request.getColumnNames().isEmpty())
                            ? request.getColumnNames()
                            : Arrays.asList(
                                    "coralInboundGateway",
                                    "totalCall",
                                    "answered",
                                    "unAnswered",
                                    "talkDuration",
                                    "avgCallDuration",
                                    "ringDuration",
                                    "avgRingDuration");

            // For example, ["answered", "avgRingDuration"] gives the header row Answered Calls,Avg
            // Ring Time.
            List<String> mappedHeaders =
                    columns.stream()
                            .map(this::mapInboundHeader)
                            .collect(Collectors.toList());

            csv.printRecord(mappedHeaders);

            // With no models, the file holds just the header row.
            for (GatewayInBoundModel m : data) {

                List<Object> row = new ArrayList<>();

                // Each requested name picks one getter, so cells line up with the header row built
                // from the same list.
                for (String c : columns) {
                    switch (c) {

                        case "coralInboundGateway" -> row.add(m.getCoralInboundGateway());
                        case "totalCall" -> row.add(m.getTotalCall());
                        case "answered" -> row.add(m.getAnswered());
                        case "unAnswered" -> row.add(m.getUnAnswered());
                        case "ringDuration" -> row.add(m.getRingDuration());
                        case "avgRingDuration" -> row.add(m.getAvgRingDuration());
                        case "talkDuration" -> row.add(m.getTalkDuration());
                        case "avgCallDuration" -> row.add(m.getAvgCallDuration());
                    }
                }

                csv.printRecord(row);
            }

            // Must come before writer.toString(), or trailing records could be missing from the
            // text.
            csv.flush();

            // Same download headers and UTF-8 encoding as the outbound export, under the name
            // inbound_gateway_summary.csv.
            return ResponseEntity.ok()
                    .header("Content-Disposition",
                            "attachment; filename=inbound_gateway_summary.csv")
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .body(writer.toString()
                            .getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            logger.error("Inbound CSV failed", e);
            // Returns 500 with no body; details are only in the log.
            return ResponseEntity.internalServerError().build();
        }
    }

    // ================= INBOUND PDF =================
    @PostMapping("/generateAndDownloadInBoundPdf")
    public CompletableFuture<ResponseEntity<?>>
    generateAndDownloadInboundPdf(
            @RequestParam String reportType,
            @RequestBody SearchRequest request,
            Principal principal) {

        // keep the report type from leaving /tmp through path characters
        String file = "/tmp/" + reportType.replaceAll("[^A-Za-z0-9_-]", "_") + "_"
                + System.currentTimeMillis() + ".pdf";

        // The path follows the same rule as the outbound PDF, and a fresh UUID names this job.
        String id = UUID.randomUUID().toString();

        // getPdfFile reads the path only after generation finishes. If generation completes
        // exceptionally, that exception passes through instead.
        return dynamicPdfThreadService
                .startGeneratingReportAsync(
                        reportType, id, request, file, principal)
                .thenApply(r ->
                        gatewaySummaryService.getPdfFile(file));
    }
}
