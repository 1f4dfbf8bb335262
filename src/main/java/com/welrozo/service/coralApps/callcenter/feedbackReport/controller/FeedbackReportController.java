/*
 * Serves the feedback report over HTTP in three forms: a filtered list delegated to the report
 * service, a CSV export built here from repository rows, and a PDF generated asynchronously into
 * /tmp and returned as bytes. The CSV path turns the request's filters into a JPA specification,
 * optionally sorts, then writes a header of display names and one row per record in the requested
 * column order. The PDF path first deletes older files of the same report type, and records each
 * new file path in a shared in-progress set so that cleanup by concurrent requests skips it until
 * its future completes.
 */
package com.welrozo.service.coralApps.callcenter.feedbackReport.controller;

import com.welrozo.db.coralapps.callcenter.entity.view.FeedbackReport;
import com.welrozo.db.coralapps.callcenter.repository.FeedbackReportRepository;
import com.welrozo.db.coralapps.callcenter.specification.FeedbackReportSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.feedbackReport.service.FeedbackReportService;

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

@RestController
@RequestMapping("/api/v2/feedbackReport")
public class FeedbackReportController {

	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;

	@Autowired
	private DownloadPdfService pdfDownloadService;

	@Autowired
	private FeedbackReportRepository feedbackReportRepository;

	private static final Logger logger = LogManager.getLogger(FeedbackReportController.class);

	@Autowired
	private FeedbackReportService feedbackReportService;

	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {
		columnMappings.put("totalFeedback", "Total Feedback");
		columnMappings.put("rating1", "Rating 1");
		columnMappings.put("rating2", "Rating 2");
		columnMappings.put("rating3", "Rating 3");
		columnMappings.put("rating4", "Rating 4");
		columnMappings.put("rating5", "Rating 5");
		columnMappings.put("rating6", "Rating 6");
		columnMappings.put("rating7", "Rating 7");
		columnMappings.put("rating8", "Rating 8");
		columnMappings.put("rating9", "Rating 9");
	}

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = feedbackReportService.getAll(searchRequest);
		// Any status other than OK is returned with the same body under 400.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,
			Principal principal) {
		try {
			logger.info("CSV file download started for callDisposition--");
			Specification<FeedbackReport> filters = FeedbackReportSpecification.generateFilters(searchRequestData);
			// Sort stays null when the direction is neither "asc" nor "desc", including null, so
			// the query runs unsorted. A null or empty sortBy falls back to "id"; for example
			// direction "desc" with sortBy "" becomes Sort.by("id").descending().
			Sort sort = null;
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort
						.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "id"
								: searchRequestData.getSortBy())
						.ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort
						.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "id"
								: searchRequestData.getSortBy())
						.descending();
			}
			List<FeedbackReport> filteredData;
			if (sort != null) {
				 filteredData = feedbackReportRepository.findAll(filters, sort);
			} else {
				 filteredData = feedbackReportRepository.findAll(filters);
			}
			StringWriter stringWriter = new StringWriter();
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				logger.info("Original column names: " + searchRequestData.getColumnNames());
				// The header and every row iterate getColumnNames in the same order, so cells line
				// up under their labels. A null column list throws here, which the outer catch
				// turns into a 500.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(column -> columnMappings.getOrDefault(column, column)) // Use column as fallback
						.collect(Collectors.toList());
				logger.info("Display names: " + displayNames);
				csvPrinter.printRecord(displayNames);
				for (FeedbackReport item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getColumnNames()) {
						// Unrecognised column names give null, which the default CSV format prints
						// as an empty cell.
						values.add(getColumnValue(item, columnName));
					}
					csvPrinter.printRecord(values);
				}

			} catch (IOException e) {
				// A write failure is logged but not rethrown, so the response still goes out with
				// whatever rows were buffered before it.
				e.printStackTrace();
				logger.error("Error while traversing data for callDisposition", e.getMessage());
			}

			// Set the CSV data as a response
			String csvContent = stringWriter.toString();
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			// Sends the bytes as a download named filtered_data.csv rather than as text for
			// display.
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");

			logger.info("CSV data download successfully.");
			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading callDisposition CSV file!", e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}

	}

	/**
	 * Returns the string form of the named field, an empty string when that field is null, and
	 * null for keys outside the switch. The keys here must match those in columnMappings for a
	 * column to have both a label and values.
	 */
	private Object getColumnValue(FeedbackReport item, String columnName) {
		switch (columnName) {
		case "totalFeedback":
			return checkNull(item.getTotalFeedback());
		case "rating1":
			return checkNull(item.getRating1());
		case "rating2":
			return checkNull(item.getRating2());
		case "rating3":
			return checkNull(item.getRating3());
		case "rating4":
			return checkNull(item.getRating4());
		case "rating5":
			return checkNull(item.getRating5());
		case "rating6":
			return checkNull(item.getRating6());
		case "rating7":
			return checkNull(item.getRating7());
		case "rating8":
			return checkNull(item.getRating8());
		case "rating9":
			return checkNull(item.getRating9());
		default:
			return null;
		}
	}

	/**
	 * Turns null fields into empty strings so the CSV shows a blank cell.
	 */
	private String checkNull(Object value) {
		return value != null ? value.toString() : "";
	}

	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";

		File folder = new File(folderPath);
		// Matches only names of the form reportType, underscore, digits, ".pdf": with reportType
		// "feedback", "feedback_123.pdf" is deleted but "feedback_x.pdf" is not. Paths still in
		// reportsInProgress are skipped so a parallel request's file is not removed
		// mid-generation.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));

		// listFiles returns null when /tmp cannot be listed, so cleanup is skipped rather than
		// failing the request.
		if (files != null) {
			for (File file : files) {
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}

		// Uses the same name pattern the cleanup filter matches, so this file becomes a cleanup
		// target for the next request of the same type. It is registered before generation starts
		// so that request's cleanup leaves it alone while it is in use.
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		reportsInProgress.add(filePath);

		// A fresh random id is passed with each generation request.
		String id = UUID.randomUUID().toString();

		// Start the PDF generation task asynchronously
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

		// When generation reports OK, the finished file is read back through the download service.
		// A non-2xx read becomes a 500 with the status in the text, and a non-OK generation result
		// is returned as a 400 with that response. whenComplete clears the in-progress entry on
		// success or on exception, but the file stays on disk until a later request of the same
		// type deletes it.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			if (response.getStatus().equals(Constants.Error.OK)) {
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

}
