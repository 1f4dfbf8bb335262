/*
 * Serves the blaster report under /api/v2/blasterReport in three ways: a filtered list delegated
 * to BlasterReportViewService, a CSV export built in memory, and a PDF generated to a file under
 * /tmp and then read back. The CSV and PDF paths both take a SearchRequest whose filters, sort and
 * column names decide the rows and columns. PDF generation runs through DynamicPdfThreadService,
 * and the handler returns a CompletableFuture that completes once the file has been read back
 * through DownloadPdfService. The static inFlightPdfPaths set is shared by all requests: a path is
 * added before generation starts and removed when the future completes, and cleanup of older files
 * skips any path in it.
 */
package com.welrozo.service.coralApps.callcenter.blasterReportView.controller;

import com.welrozo.db.coralapps.callcenter.entity.view.BlasterReportView;
import com.welrozo.db.coralapps.callcenter.repository.BlasterReportViewRepository;
import com.welrozo.db.coralapps.callcenter.specification.BlasterReportViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.blasterReportView.service.BlasterReportViewService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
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

@RestController
@RequestMapping("/api/v2/blasterReport")
public class BlasterReportViewController {

	private static final Logger logger = LogManager.getLogger(BlasterReportViewController.class);

	// PDF paths whose generation or read-back has not finished yet.
	private static final java.util.Set<String> inFlightPdfPaths = ConcurrentHashMap.newKeySet();

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	BlasterReportViewService blasterReportViewService;

	@Autowired
	BlasterReportViewRepository blasterReportViewRepository;

	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;

	@Autowired
	DownloadPdfService pdfDownloadService;

	@PostMapping(value = { "/list" })
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		// The service sets the status: only Constants.Error.OK maps to 200, and any other status
		// returns the same body with 400.
		RequestResponse returnValue = blasterReportViewService.getAll(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Maps request column keys to CSV header text. A key not listed here is printed in the header
	 * unchanged, while getColumnValue gives it an empty cell, so header and rows keep the same
	 * width.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {
		columnMappings.put("startStamp", "Start Stamp");
		columnMappings.put("callerIdNumber", "Caller Id Number");
		columnMappings.put("destinationNumber", "Destination Number");
		columnMappings.put("duration", "Duration");
		columnMappings.put("billSec", "Bill Sec");
		columnMappings.put("hangupCause", "Hangup Cause");
		columnMappings.put("digitsDialed", "Digits Dialed");
	}

	@PostMapping(value = { "/downloadCSV" })
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,
			Principal principal) {
		try {
			logger.info("CSV file download started for receivedCall--");
			Specification<BlasterReportView> filters = BlasterReportViewSpecification
					.generateFilters(searchRequestData);

			// Apply sorting
			Sort sort = null;

			// Sorting is applied only when sortDirection is exactly "asc" or "desc". Any other
			// value, including null, leaves sort null, so the unsorted query is used. A null or
			// empty sortBy falls back to "id".
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort
						.by(new String[] {
								(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty())
										? "id"
										: searchRequestData.getSortBy() })
						.ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort
						.by(new String[] {
								(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty())
										? "id"
										: searchRequestData.getSortBy() })
						.descending();
			}

			List<BlasterReportView> filteredData;

			if (sort != null) {
				filteredData = blasterReportViewRepository.findAll(filters, sort);
			} else {
				filteredData = blasterReportViewRepository.findAll(filters);
			}

			// Instantiate the StringWriter outside the try block
			StringWriter stringWriter = new StringWriter();

			// Try-with-resources closes the printer before stringWriter is read below. If
			// getColumnNames() is null, the stream call throws and the outer catch answers 500.
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				// Print CSV header based on selected columns with display names
				logger.info("Original column names: " + searchRequestData.getColumnNames());
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(columnName -> columnMappings.getOrDefault(columnName, columnName))
						.collect(Collectors.toList());
				logger.info("Display names: " + displayNames);

				csvPrinter.printRecord(displayNames);

				// Print CSV data based on selected columns
				for (BlasterReportView item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getColumnNames()) {
						// Values follow the request's column order, so each row lines up with the
						// header. For example, columns [duration, billSec] give the header
						// "Duration,Bill Sec" and one two-value record per entity.
						values.add(getColumnValue(item, columnName));
					}

					csvPrinter.printRecord(values);
				}

			} catch (IOException e) {
				// An IOException while printing is only logged, and the response below still
				// returns whatever CSV text was written before it.
				e.printStackTrace();
				logger.error("Error while traversing data for Blaster Report", e.getMessage());
			}

			// Convert the CSV data to bytes
			String csvContent = stringWriter.toString();
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

			// Set headers for the file download
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
			logger.info("CSV data download successfully.");

			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		} catch (Exception e) {
			// Any other failure, such as a query error, returns 500 with an empty body.
			e.printStackTrace();
			logger.error("Error while downloading Blaster Report CSV file!", e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}

	// Helper method to get the value of a specified column from a report entity
	private Object getColumnValue(BlasterReportView item, String columnName) {
		// Every known key goes through checkNull, so a null field becomes an empty string and any
		// other value becomes its toString form. startStamp is written as returned by the entity,
		// without date formatting.
		switch (columnName) {
		case "startStamp":
			return checkNull(item.getStartStamp());
		case "callerIdNumber":
			return checkNull(item.getCallerIdNumber());
		case "destinationNumber":
			return checkNull(item.getDestinationNumber());
		case "duration":
			return checkNull(item.getDuration());
		case "billSec":
			return checkNull(item.getBillSec());
		case "hangupCause":
			return checkNull(item.getHangupCause());
		case "digitsDialed":
			return checkNull(item.getDigitsDialed());
		default:
			return ""; // Handle invalid columns or return appropriate default value
		}
	}

	private String formatNullableDate(Long epochMillis) {
		// A null argument yields an empty string. Otherwise the value is turned into a string by
		// epochToLocalDateTimeAsStringForSecond and then reformatted by
		// dateAndTimeFormatterForSeconds.
		return epochMillis != null
				? DateFormatUtility
						.dateAndTimeFormatterForSeconds(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
				: "";
	}

	private String checkNull(Object value) {
		return value != null ? value.toString() : "";
	}

	private static boolean isDirectChild(File folder, String fileName) {
		try {
			// Both paths are made canonical so that "." and ".." segments are resolved before the
			// parents are compared. A name resolving anywhere but directly inside folder gives
			// false; for example, "x/y_.pdf" has parent /tmp/x, not /tmp. A resolution error also
			// gives false.
			File base = folder.getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	@PostMapping(value = "/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {
		// Step 0: Check if PDF file exists and delete it
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";

		File folder = new File(folderPath);
		// reportType is built into file paths, so it is checked first by testing that
		// "<reportType>_.pdf" would sit directly in /tmp. A type containing a path separator or
		// ".." gets 400 before any file is listed or deleted.
		if (!isDirectChild(folder, fileNamePrefix + ".pdf")) {
			return CompletableFuture.completedFuture(
					ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type"));
		}
		// Deletes only earlier "<reportType>_<digits>.pdf" reports in /tmp. Files
		// still being generated or read back by another request are skipped.
		File[] files = folder.listFiles(
				(dir, name) -> name.startsWith(fileNamePrefix)
						&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
						&& !inFlightPdfPaths.contains(folderPath + name));

		// listFiles returns null when the folder cannot be listed. In that case cleanup is skipped
		// and generation still proceeds.
		if (files != null) {
			for (File file : files) {
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}

		// Step 1: Generate unique filePath
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		// The path is registered before generation starts, so a concurrent request for the same
		// reportType skips this file while it is being written or read back. whenComplete removes
		// it after success, failure or exception. Its millisecond timestamp fits the cleanup
		// pattern, so the next request for that type then deletes it.
		inFlightPdfPaths.add(filePath);

		// Step 2: Generate unique ID
		String id = UUID.randomUUID().toString();

		// Step 3: Asynchronously call the report generating service
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(
				reportType, id, searchRequestData, filePath, principal);

		// Step 4: Continue chain with the result of the generation future
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			// Only an OK status from generation leads to reading the file back. Any other status
			// returns the generation response itself with 400.
			if (response.getStatus().equals(Constants.Error.OK)) {
				// Step 5: Use helper method to download PDF
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
				// A non-2xx read-back becomes a 500 whose text includes the download status code,
				// even though generation reported success.
				if (downloadResponse.getStatusCode().is2xxSuccessful()) {
					return ResponseEntity.ok().body(downloadResponse.getBody());
				} else {
					return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
							.body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
				}
			} else {
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
			}
		}).whenComplete((result, ex) -> inFlightPdfPaths.remove(filePath));
	}

}
