/*
 * Serves billing CDR summaries under /api/v2/billingCDRSummary through three POST endpoints: a
 * filtered list handed to the service, a CSV export that queries the repository directly and sums
 * counters per extension, and a PDF report that is generated asynchronously into /tmp and then
 * read back as the response body. The CSV export uses columnMappings to turn request column names
 * into header labels. The PDF endpoint shares the static reportsInProgress set across requests, so
 * that one request's cleanup of old files of the same report type skips files another request is
 * still producing or reading.
 */
package com.welrozo.service.telemetry.main.billingCDRSummary.controller;

import com.welrozo.db.telemetry.main.entity.BillingCDRSummary;
import com.welrozo.db.telemetry.main.repository.BillingCDRSummaryRepository;
import com.welrozo.db.telemetry.main.specification.BillingCDRSummarySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.billingCDRSummary.service.BillingCDRSummaryService;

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
@RequestMapping("/api/v2/billingCDRSummary")
public class BillingCDRSummaryController {
	
	// LOGGER //
    private static final Logger logger = LogManager.getLogger(BillingCDRSummaryController.class);

    @Autowired
    DateFormatUtility dateFormatUtility;
    
    @Autowired
    BillingCDRSummaryService billingCDRSummaryService;
    
    
    @Autowired
    BillingCDRSummaryRepository billingCDRSummaryRepository;
    
    @Autowired
    private DynamicPdfThreadService dynamicReportThreadService;
    
    @Autowired
    DownloadPdfService pdfDownloadService;
    
    // Fetches billing CDR summaries matching the search request
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		// The service reports its outcome in the status field, so the HTTP code is derived from
		// it: Constants.Error.OK gives 200, and any other status gives 400 with the same body.
		RequestResponse returnValue = billingCDRSummaryService.getAllByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	// Define column mappings
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {
		// Keys are the column names a request may send and match the sum keys built in
		// downloadFilteredDataToCSV, and values are header labels. A name with no entry is used
		// unchanged as its own header, so "foo" prints as "foo" with 0 in every row.
		columnMappings.put("extension", "Extension");
		columnMappings.put("externalDialed", "External Dialed");
		columnMappings.put("externalReceived", "External Received");
		columnMappings.put("externalReceivedAnswered", "External Received Answered");
		columnMappings.put("externalReceivedAbandoned", "External Received Abandoned");
		columnMappings.put("internalDialed", "Internal Dialed");
		columnMappings.put("internalReceived", "Internal Received");
		columnMappings.put("internalReceivedAbandoned", "Internal Received Abandoned");
		columnMappings.put("internalReceivedAnswered", "Internal Received Answered");
	}

	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData) {
	    try {
	        logger.info("CSV file download started for Billing-CDR-Summary--");

	        // Generate specification based on search criteria
	        Specification<BillingCDRSummary> filters = BillingCDRSummarySpecification.generateFilters(searchRequestData);

	        // Define sorting criteria
	        Sort sort = null;
	        // The comparison is case-sensitive, so only exactly "asc" or "desc" gives a sort, and
	        // a null or empty sortBy falls back to startDayEpoch. Any other direction, null
	        // included, leaves sort null and the unsorted findAll below is used.
	        if ("asc".equals(searchRequestData.getSortDirection())) {
	            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
	                    ? searchRequestData.getSortBy()
	                    : "startDayEpoch").ascending();
	        } else if ("desc".equals(searchRequestData.getSortDirection())) {
	            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
	                    ? searchRequestData.getSortBy()
	                    : "startDayEpoch").descending();
	        }

	        // Retrieve filtered data
	        List<BillingCDRSummary> filteredData;
	        if (sort != null) {
	            filteredData = billingCDRSummaryRepository.findAll(filters, sort);
	        } else {
	            filteredData = billingCDRSummaryRepository.findAll(filters);
	        }

	        // Initialize a map to store sums by extension
	        Map<String, Map<String, Long>> extensionSums = new HashMap<>();

	        // Calculate sums for each extension
	        for (BillingCDRSummary item : filteredData) {
	            // Rows with the same extension merge into one set of totals. For example, two rows
	            // for "101" with externalDialed 3 and 5 give externalDialed 8. A null extension is
	            // a legal HashMap key, so all such rows group together.
	            String extension = item.getExtension();
	            // putIfAbsent followed by get means sums is never null, even for the first row of
	            // an extension.
	            extensionSums.putIfAbsent(extension, new HashMap<>());
	            Map<String, Long> sums = extensionSums.get(extension);
	            sums.put("externalDialed", sums.getOrDefault("externalDialed", 0L) + item.getExternalDialed());
	            sums.put("externalReceived", sums.getOrDefault("externalReceived", 0L) + item.getExternalReceived());
	            sums.put("externalReceivedAnswered", sums.getOrDefault("externalReceivedAnswered", 0L) + item.getExternalReceivedAnswered());
	            sums.put("externalReceivedAbandoned", sums.getOrDefault("externalReceivedAbandoned", 0L) + item.getExternalReceivedAbandoned());
	            sums.put("internalDialed", sums.getOrDefault("internalDialed", 0L) + item.getInternalDialed());
	            sums.put("internalReceived", sums.getOrDefault("internalReceived", 0L) + item.getInternalReceived());
	            sums.put("internalReceivedAbandoned", sums.getOrDefault("internalReceivedAbandoned", 0L) + item.getInternalReceivedAbandoned());
	            sums.put("internalReceivedAnswered", sums.getOrDefault("internalReceivedAnswered", 0L) + item.getInternalReceivedAnswered());
	        }

	        // Initialize CSV writer
	        StringWriter stringWriter = new StringWriter();

	        // Write data to CSV
	        try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
	            // Transform column names to display names
	            List<String> displayNames = searchRequestData.getColumnNames().stream()
	                    .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
	                    .collect(Collectors.toList());

	            // Print CSV headers based on transformed column names
	            csvPrinter.printRecord(displayNames);

	            // One CSV row is written per distinct extension, in HashMap iteration order, so
	            // the row order does not follow the sort applied to the query.
	            for (Map.Entry<String, Map<String, Long>> entry : extensionSums.entrySet()) {
	                String extension = entry.getKey();
	                Map<String, Long> sums = entry.getValue();
	                List<Object> values = new ArrayList<>();

	                // Add values based on the selected column names
	                for (String columnName : searchRequestData.getColumnNames()) {
	                    // Only "extension" takes the grouping key; every other selected column is
	                    // looked up among the eight summed counters and prints 0 if it is not one
	                    // of them.
	                    if ("extension".equals(columnName)) {
	                        values.add(extension);
	                    } else {
	                        values.add(sums.getOrDefault(columnName, 0L));
	                    }
	                }

	                // Print the values to the CSV
	                csvPrinter.printRecord(values);
	            }
	        } catch (IOException e) {
	            // An IOException here is only logged and execution continues, so the client still
	            // gets 200 with whatever was written before the failure.
	            e.printStackTrace();
	            // Handle the exception
	            logger.error("Error while traversing data for Billing-CDR-Summary", e.getMessage());
	        }

	        // Convert StringWriter to byte array
	        String csvContent = stringWriter.toString();
	        // Encoding as UTF-8 keeps non-ASCII extensions and header labels intact in the
	        // downloaded bytes.
	        byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

	        // Set headers for file download
	        HttpHeaders headers = new HttpHeaders();
	        headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
	        // The attachment name is fixed, so every export downloads as filtered_data.csv
	        // whatever the filters were.
	        headers.setContentDispositionFormData("attachment", "filtered_data.csv");

	        logger.info("CSV data download successfully.");

	        return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
	    } catch (Exception e) {
	        // Any other failure, such as one from the query or specification building, ends in a
	        // 500 with an empty body.
	        e.printStackTrace();
	        // Handle the exception
	        logger.error("Error while downloading Billing-CDR-Summary CSV file!", e.getMessage());
	        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
	    }
	}

	
	
	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {

		// Delete existing report files
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";
		File folder = new File(folderPath);
		// The filter accepts only names of the form reportType_digits.pdf, for example
		// "usage_123.pdf" for type "usage", so other report types and other files in /tmp are
		// untouched. Paths in reportsInProgress are skipped so that a concurrent request's report
		// is not deleted mid-generation or mid-read.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));
		// listFiles returns null when the folder cannot be listed, and in that case cleanup is
		// skipped rather than failing the request.
		if (files != null) {
			for (File file : files) {
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}

		// Generate new report
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		// The path is registered before generation starts, so a cleanup run by a concurrent
		// request for the same type cannot delete it. The whenComplete at the end removes it
		// whether the future succeeds or fails, so finished reports become eligible for deletion
		// by the next request.
		reportsInProgress.add(filePath);
		// A fresh UUID is handed to the thread service with each request, so concurrent
		// generations do not share an id.
		String id = UUID.randomUUID().toString();

		// The method returns this future chain instead of waiting, and Spring MVC completes the
		// HTTP response when the chain completes.
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

		// Runs only if generation completes normally; if it completes exceptionally, this step is
		// skipped and the exception propagates to the response. A non-OK generation status returns
		// 400 with the generation response. An OK status leads to a file read, which returns 200
		// with the PDF bytes on a 2xx result, or 500 with the read's status code in the message
		// otherwise.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			if (response.getStatus().equals(Constants.Error.OK)) {
				// Once PDF is generated, read it back for the response
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);

				if (downloadResponse.getStatusCode().is2xxSuccessful()) {
					// Return the downloaded file as the response
					return ResponseEntity.ok().body(downloadResponse.getBody());
				} else {
					return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
							.body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
				}
			} else {
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
			}
		}).whenComplete((result, error) -> reportsInProgress.remove(filePath));
	}
	
}
