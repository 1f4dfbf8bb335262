/*
 * Serves REST endpoints for campaign summary rows: a filtered list handled by the service, a CSV
 * export built here, and a PDF report that is generated in the background and returned as bytes.
 * The CSV path turns the request into a JPA Specification, may add a sort, queries the repository,
 * and writes one column per requested name using a shared header map and a per-column value
 * switch. The PDF path first deletes earlier report files of the same type in /tmp. It then
 * records the new file path in a shared in-progress set, starts generation, and drops the path
 * again once the future completes.
 */
package com.welrozo.service.coralApps.callcenter.campaignSummaryView.controller;

import com.welrozo.db.coralapps.callcenter.entity.view.CampaignSummaryView;
import com.welrozo.db.coralapps.callcenter.repository.CampaignSummaryViewRepository;
import com.welrozo.db.coralapps.callcenter.specification.CampaignSummaryViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.campaignSummaryView.service.CampaignSummaryPDFGenerator;
import com.welrozo.service.coralApps.callcenter.campaignSummaryView.service.CampaignSummaryViewService;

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

@RequestMapping("/api/v2/campaignSummary")
@RestController
public class CampaignSummaryViewController {
    private static final Logger logger = LogManager.getLogger(CampaignSummaryViewController.class);

    @Autowired
    CampaignSummaryViewService campaignSummaryViewService;

    @Autowired
    CampaignSummaryViewRepository campaignSummaryViewRepository;

    @Autowired
    CampaignSummaryPDFGenerator campaignSummaryPDFGenerator;

    @Autowired
    DownloadPdfService pdfDownloadService;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    private DynamicPdfThreadService dynamicReportThreadServiceTest;

    /**
     * Maps request column keys to CSV header text and is only read after the static block fills
     * it. A key not in the map is printed as given, so "dnCl" becomes "DNCL" while an unmapped
     * "foo" stays "foo".
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("abandoned", "Abandoned");
        columnMappings.put("answered", "Answered");
        columnMappings.put("campaign", "Campaign");
        columnMappings.put("campaignId", "CampaignId");
        columnMappings.put("dialPending", "Dial Pending");
        columnMappings.put("dnCl", "DNCL");
        columnMappings.put("duplicate", "Duplicate");
        columnMappings.put("upload", "Upload");
        columnMappings.put("validUpload", "Valid Upload");
        columnMappings.put("lastDialedOn", "Last Dialed On");
        columnMappings.put("leadUploadDate", "Lead Upload Date");
    }

    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getAllCampaignSummaryByFilter(@RequestBody SearchRequest searchRequest) {
        // Only a service status equal to Constants.Error.OK gives 200; any other status returns
        // the same body with 400.
        RequestResponse returnValue = campaignSummaryViewService.getAllCampaignSummaryByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData) {
        try {
            logger.info("CSV file download started for campaignSummary--");

            // Generate filters and sorting criteria
            Specification<CampaignSummaryView> filters = CampaignSummaryViewSpecification.generateFilters(searchRequestData);
            // The sort stays null unless the direction is exactly "asc" or "desc", compared
            // case-sensitively, so "ASC" or a null direction leaves the repository order unsorted.
            // A null or empty sortBy falls back to leadUploadDate, so {sortDirection:"desc",
            // sortBy:""} sorts by leadUploadDate descending.
            Sort sort = null;
            if ("asc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "leadUploadDate").ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "leadUploadDate").descending();
            }

            // Retrieve filtered data
            List<CampaignSummaryView> filteredData;
            if (sort != null) {
                filteredData = campaignSummaryViewRepository.findAll(filters, sort);
            } else {
                filteredData = campaignSummaryViewRepository.findAll(filters);
            }

            // Initialize CSV file
            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {

                // Write header based on selected column names
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                // The header follows the request's columnNames order, and the same list drives
                // every data row below, so header and cells line up. A null columnNames list
                // throws here, and the outer catch turns that into a 500.
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
                        .collect(Collectors.toList());
                logger.info("Display names: " + displayNames);
                csvPrinter.printRecord(displayNames);

                // Write data rows based on selected column names
                for (CampaignSummaryView item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getColumnNames()) {
                        // An unrecognised column yields null from getColumnValue but still adds a
                        // cell, so the row keeps its width and stays aligned with the header.
                        values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }

            } catch (IOException e) {
                // An IOException while printing is only logged. Execution continues, and whatever
                // the writer already holds is still returned with 200.
                e.printStackTrace();
                logger.error("Error while traversing data for campaignSummary", e.getMessage());
            }

            // Create byte array for response
            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            // Build headers
            HttpHeaders headers = new HttpHeaders();
            // The octet-stream type together with a form-data disposition named filtered_data.csv
            // makes the client treat the bytes as a file download.
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

            logger.info("CSV data download successfully.");
            // Return the CSV file as a response entity
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);

        } catch (Exception e) {
            // Any other failure, such as a repository error or a null columnNames list, ends in a
            // 500 with an empty body.
            e.printStackTrace();
            logger.error("Error while downloading campaignSummary CSV file!", e.getMessage());
            // Return error response
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Each known key reads one getter and passes the value through checkNull, so every known
     * column yields a String. The two date columns are first formatted by
     * DateFormatUtility.dateAndTimeFormatter before the null check.
     */
    private Object getColumnValue(CampaignSummaryView item, String columnName) {
        switch (columnName) {
            case "abandoned":
                return checkNull(item.getAbondoned());
            case "answered":
                return checkNull(item.getAnswered());
            case "campaign":
                return checkNull(item.getCampaign());
            case "campaignId":
                return checkNull(item.getCampaignId());
            case "dialPending":
                return checkNull(item.getDialPending());
            case "dnCl":
                return checkNull(item.getDnCl());
            case "duplicate":
                return checkNull(item.getDuplicate());
            case "upload":
                return checkNull(item.getUpload());
            case "validUpload":
                return checkNull(item.getValidUpload());
            case "lastDialedOn":
                return checkNull(DateFormatUtility.dateAndTimeFormatter(item.getLastDialedOn()));
            case "leadUploadDate":
                return checkNull(DateFormatUtility.dateAndTimeFormatter(item.getLeadUploadDate()));
            default:
                return null;
        }
    }

    private String checkNull(Object value) {
        // Turns a missing value into an empty cell; for example, a null answered count prints as
        // "" rather than "null".
        return value != null ? value.toString() : "";
    }

    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    @PostMapping(value = "/generateAndDownloadPdf")
    public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(
            @RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal
    ) {
        String folderPath = "/tmp/";
        String fileName = reportType + "_";
        File folder = new File(folderPath);
        // Matches only files named reportType, an underscore, digits and ".pdf". With reportType
        // "summary", "summary_123.pdf" matches but "summary_x.pdf" does not. Paths in
        // reportsInProgress are skipped, so a file another request is still producing or sending
        // is not removed.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileName)
                && name.substring(fileName.length()).matches("\\d+\\.pdf")
                && !reportsInProgress.contains(folderPath + name));

        // listFiles returns null when /tmp cannot be listed, and then the cleanup is skipped.
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    logger.info("Deleted existing report: {}", file.getName());
                } else {
                    logger.error("Failed to delete existing report: {}", file.getName());
                }
            }
        }

        // The millisecond name fits the cleanup pattern above, so later requests for the same type
        // delete this file once it is no longer in progress. The path is built exactly as
        // folderPath plus file name, so the in-progress check can match it.
        String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
        // The path is registered before generation starts, so a cleanup running concurrently
        // cannot delete the file while it is being written.
        reportsInProgress.add(filePath);
        String id = UUID.randomUUID().toString();
        CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadServiceTest.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

        // On an OK generation status the file is read back and its bytes are returned with 200. A
        // non-2xx read gives 500 with the status in the text. Any other generation status returns
        // the generator's response with 400. whenComplete runs after success or an exception, so
        // the path always leaves the in-progress set.
        return generationFuture.<ResponseEntity<?>>thenApply(response -> {
            if (response.getStatus().equals(Constants.Error.OK)) {
                // PDF generation is successful, now download the file
                ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
                if (downloadResponse.getStatusCode().is2xxSuccessful()) {
                    // PDF download successful
                    return ResponseEntity.ok().body(downloadResponse.getBody());
                } else {
                    // PDF download failed
                    return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
                }
            } else {
                // PDF generation failed
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }
        }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
    }
}
