/*
 * REST endpoints under /api/v2/acdSummary that list ACD summary rows, export them to CSV and
 * produce PDF reports. The list call delegates to the service. CSV export builds a JPA
 * specification, sorts optionally, and writes only the requested columns under display headers.
 * PDF generation clears older files of the same report type from /tmp, starts asynchronous
 * generation, then returns the file's bytes. The static reportsInProgress set is shared across
 * requests; it keeps a file being built or read from being deleted by another request's cleanup.
 */
package com.welrozo.service.telemetry.main.acdSummary.controller;

import com.welrozo.db.telemetry.main.entity.ACDSummary;
import com.welrozo.db.telemetry.main.repository.ACDSummaryRepository;
import com.welrozo.db.telemetry.main.specification.ACDSummarySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.acdSummary.service.ACDSummaryService;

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

@RequestMapping("/api/v2/acdSummary")
@RestController
public class ACDSummaryController {


	private static final Logger logger = LogManager.getLogger(ACDSummaryController.class);

	@Autowired
	DateFormatUtility dateFormatUtility;
	
	@Autowired
	ACDSummaryRepository acdSummaryRepository;
	
	@Autowired
	ACDSummaryService acdSummaryService;
	
	@Autowired
    private DynamicPdfThreadService dynamicReportThreadService;
	
	@Autowired
	DownloadPdfService pdfDownloadService;
	
	/**
	 * An OK status returns 200; any other status returns 400 with the same body.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue;
		returnValue = acdSummaryService.getAllByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	
	
	/**
	 * Turns request column ids into CSV header text; ids not listed are used as-is.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
		columnMappings.put("agentFullName", "Operator Name");
		columnMappings.put("totalCalls", "Total Calls");
		columnMappings.put("totalConnectedWithAgentIncoming", "Total Inbound Answered");
		columnMappings.put("totalCustomerAgentTalkTime", "Total Operator talk time");
		columnMappings.put("totalConnectedWithAgentOutgoing", "Total Outbound connected");
		columnMappings.put("totalDialed", "Total OutBound Calls");
		columnMappings.put("totalNoContact", "Total Outbound Not Connected");
	}

	
	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData) {
		// Get the filtered data based on the request parameters
		
		try {
			logger.info("CSV file download started for ACD-Summary--");
	        // A sort is applied only when the direction is exactly "asc" or "desc"
	        // (case-sensitive); sortBy falls back to recordEpoch when blank. Otherwise the
	        // repository's default order is used.
	        Specification<ACDSummary> filters = ACDSummarySpecification.generateFilters(searchRequestData);
	        Sort sort = null;
			if("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "recordEpoch").ascending();
		    } else if("desc".equals(searchRequestData.getSortDirection())) {
		    	sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "recordEpoch").descending();
		    }
			List<ACDSummary> filteredData;
			if (sort != null) {
				filteredData = acdSummaryRepository.findAll(filters, sort);
	        } else {
	        	filteredData = acdSummaryRepository.findAll(filters);
	        }
	        
			
			StringWriter stringWriter = new StringWriter();
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
		    	logger.info("Original column names: " + searchRequestData.getColumnNames());
		    	// Header and every row walk the same column list in the same order, so values line
		    	// up with headers. A null column list throws here and the outer catch returns 500.
		    	List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(columnName -> columnMappings.getOrDefault(columnName, columnName)) // Map names or keep as-is
						.collect(Collectors.toList());
				logger.info("Display names: " + displayNames);

				csvPrinter.printRecord(displayNames); // Print header
		    	
			    for (ACDSummary item : filteredData) {
			        List<Object> values = new ArrayList<>();
			        for (String columnName : searchRequestData.getColumnNames()) {
			            values.add(getColumnValue(item, columnName));
			        }
			        csvPrinter.printRecord(values);
			    }
			} catch(IOException e) {
				e.printStackTrace();
				logger.error("Error while traversing data for login-logout user status", e.getMessage());
			}
			String csvContent = stringWriter.toString();
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
			logger.info("CSV data download successfully.");
			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading login-logout user status CSV file!", e.getMessage());
	        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * Known columns are stringified with null as an empty string; an unknown column id yields
	 * null.
	 */
	private Object getColumnValue(ACDSummary item, String columnName) {
		switch (columnName) {
			case "agentFullName":
				return checkNull(item.getAgentFullName());
			case "totalCalls":
				return checkNull(item.getTotalCalls());
			case "totalConnectedWithAgentIncoming":
				return checkNull(item.getTotalConnectedWithAgentIncoming());
			case "totalCustomerAgentTalkTime":
				return checkNull(item.getTotalCustomerAgentTalkTime());
			case "totalConnectedWithAgentOutgoing":
				return checkNull(item.getTotalConnectedWithAgentOutgoing());
			case "totalDialed":
				return checkNull(item.getTotalDialed());
			case "totalNoContact":
				return checkNull(item.getTotalNoContact());
			default:
				return null;
		}
	}

	private String formatNullableDate(Long epochMillis) {
		return epochMillis != null
				? DateFormatUtility.dateAndTimeFormatterForSeconds(
						DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
				: "";
	}

	private String checkNull(Object value) {
		return value != null ? value.toString() : "";
	}

	
	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {
		
		// Reports are named <reportType>_<epoch millis>.pdf inside /tmp.
		String folderPath = "/tmp/"; // The directory where the files are stored
        String fileNamePrefix = reportType + "_"; // The prefix of the file names you're looking for
        String fileName = fileNamePrefix + System.currentTimeMillis() + ".pdf";

        // Rejects a reportType that would place the file outside /tmp. For example, "x/y" gives
        // "x/y_123.pdf", whose parent resolves to /tmp/x, so the request gets 400.
        if (!isDirectlyInsideFolder(folderPath, fileName)) {
            ResponseEntity<?> invalid = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
            return CompletableFuture.completedFuture(invalid);
        }

        File folder = new File(folderPath);
        // Deletes earlier reports of the same type only when the rest of the name is digits plus
        // ".pdf" and the file is not in progress. For prefix "acd_", "acd_1700.pdf" is removed but
        // "acd_old.pdf" is kept.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
                && name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
                && !reportsInProgress.contains(folderPath + name));

        // listFiles returns null when the folder cannot be listed, so cleanup is skipped.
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
		// Marked before generation starts so cleanup in a concurrent request for this type leaves
		// the file alone.
		reportsInProgress.add(filePath);
		String id = UUID.randomUUID().toString();
	    
	    // Async method to start report generation
	    CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);
	    
	    // Once the generation future completes, perform the download
	    return generationFuture.<ResponseEntity<?>>thenApply(response -> {
	        // A failed generation returns 400 with the generator's own response as the body.
	        if (response.getStatus().equals(Constants.Error.OK)) {
	            // Generate report is success, now let's download the PDF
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
	    }).whenComplete((result, error) -> reportsInProgress.remove(filePath));
	}

	/**
	 * normalize() folds away ".." segments before the parent comparison. An InvalidPathException,
	 * such as from a character the file system rejects, counts as outside.
	 */
	private static boolean isDirectlyInsideFolder(String folderPath, String fileName) {
		try {
			Path base = Paths.get(folderPath).toAbsolutePath().normalize();
			Path resolved = base.resolve(fileName).normalize();
			return base.equals(resolved.getParent());
		} catch (InvalidPathException e) {
			return false;
		}
	}



}
