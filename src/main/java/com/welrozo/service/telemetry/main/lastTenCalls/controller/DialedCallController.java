/*
 * REST endpoints under /api/v2/dialedCall for dialed-call data: a paged list, a CSV export and an
 * on-demand PDF report. The list call delegates to DialedCallService, while the CSV export queries
 * DialedCallViewRepository directly with the same filter-and-sort pattern but without paging. The
 * PDF endpoint clears older report files of the same type in /tmp and starts asynchronous
 * generation through DynamicPdfThreadService. When that finishes, it reads the file back through
 * DownloadPdfService. The static reportsInProgress set is shared by all requests so that one
 * request's cleanup does not delete a file another request is still generating or reading.
 */
package com.welrozo.service.telemetry.main.lastTenCalls.controller;

import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.telemetry.main.entity.view.DialedCallView;
import com.welrozo.db.telemetry.main.repository.DialedCallViewRepository;
import com.welrozo.db.telemetry.main.specification.DialedCallViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.lastTenCalls.service.DialedCallService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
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

@RequestMapping("/api/v2/dialedCall")
@RestController
public class DialedCallController {

	private static final Logger logger = LogManager.getLogger(DialedCallController.class);

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	DialedCallService dialedCallService;

	@Autowired
	DialedCallViewRepository dialedCallViewRepository;

	@Autowired
	QueueRepository queueRepository;
	
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;
	 
	@Autowired
	DownloadPdfService pdfDownloadService;

	/**
	 * Maps the service status to HTTP: OK becomes 200 and any other status becomes 400, with the
	 * RequestResponse as the body in both cases.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest,
			Principal principal) {

		RequestResponse returnValue = dialedCallService.getAllByFilter(searchRequest, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {

			return ResponseEntity.ok(returnValue);
		} else {

			return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Maps request column keys to CSV header labels; keys not listed are printed as given.
	 * queueName is put twice, so the later value "Queue Name" is the one kept.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
    static {
        columnMappings.put("agentName", "Agent Name");
        columnMappings.put("startTime", "Start Stamp");
        columnMappings.put("queueName", "Queue");
        columnMappings.put("talkDuration", "Talk Time");
        columnMappings.put("recordingFile", "Recording File");
        columnMappings.put("direction", "Direction");
        columnMappings.put("customerNumber", "CLI");
        columnMappings.put("queue", "Queue");
        columnMappings.put("queueName", "Queue Name");
    }
    
	/**
	 * Builds the whole CSV in memory from every matching row, with no page limit, and returns it
	 * as an attachment named filtered_data.csv.
	 */
	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,
			Principal principal) {
		try {
			logger.info("CSV file download started for dialedCall--");
			Specification<DialedCallView> filters = DialedCallViewSpecification.generateFilters(searchRequestData,
					principal);
			Sort sort = null;
			// Same sort rule as the list service, except the fallback sort field is startTime.
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
								? searchRequestData.getSortBy()
								: "startTime")
						.ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
								? searchRequestData.getSortBy()
								: "startTime")
						.descending();
			}

			List<DialedCallView> filteredData;
			if (sort != null) {
				filteredData = dialedCallViewRepository.findAll(filters, sort);
			} else {
				filteredData = dialedCallViewRepository.findAll(filters);
			}

			StringWriter stringWriter = new StringWriter();
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				// Print column headers
				logger.info("Original column names: " + searchRequestData.getColumnNames());
				// The requested column order drives both the header row and each data row, so
				// header labels and cell values stay aligned by position.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
		                .map(name -> columnMappings.getOrDefault(name, name))
		                .collect(Collectors.toList());
		        logger.info("Display names: " + displayNames);
		        csvPrinter.printRecord(displayNames);

				for (DialedCallView item : filteredData) {
					List<Object> values = new ArrayList<>();

					for (String columnName : searchRequestData.getColumnNames()) {
						values.add(getColumnValue(item, columnName));
					}
					csvPrinter.printRecord(values);
				}
			} catch (IOException e) {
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
	 * Known columns yield a string, with null fields becoming an empty string through checkNull;
	 * an unrecognised column name yields null. Talk duration is passed as a long to findLocalTime
	 * before being turned into text.
	 */
	private Object getColumnValue(DialedCallView item, String columnName) {
		Object o = null;
		switch (columnName) {
		case "agentName":
			o = checkNull(item.getAgentName());
			break;
		case "startTime":
			o = formatNullableDate(item.getStartTime());
			break;
		case "talkDuration":
			o = checkNull(item.getTalkDuration() != null
					? dateFormatUtility.findLocalTime(item.getTalkDuration().longValue()) : null);
			break;
		case "recordingFile":
			o = checkNull(item.getRecordingFile());
			break;
		case "direction":
			o = checkNull(item.getDirection());
			break;
		case "customerNumber":
			o = checkNull(item.getCustomerNumber());
			break;
		case "queue":
			o = checkNull(item.getQueue());
			break;
		case "queueName":
			o = checkNull(item.getQueueName());
			break;
		default:
			break;
		}
		return o != null ? o : null;
	}

	/**
	 * Null start times become an empty string; otherwise the epoch value is converted to a
	 * date-time string and then reformatted by a second helper call.
	 */
	private String formatNullableDate(Long epochMillis) {
		String s = "";
		if (epochMillis != null) {
			s = dateFormatUtility.dateAndTimeFormatterForSeconds(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis));
		} else {
			s = "";
		}
		return s;
	}

	private String checkNull(Object value) {
		return value != null ? value.toString() : "";
	}

	/**
	 * Returns the queue description, an empty string when the description is null or empty, or a
	 * fixed message when the queue id is not found.
	 */
	public String getQueueDescription(Integer queue) {
		Optional<Queue> data = queueRepository.findById(queue);
		if (data.isPresent()) {
			if (data.get().getDescription() != null && !data.get().getDescription().equals("")) {
				return data.get().getDescription();
			} else {
				return "";
			}
		} else {
			return "queue is not present in table";
		}
	}
	
	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	/**
	 * Generates a PDF for reportType, waits for the asynchronous job and returns the file bytes in
	 * a 200 response. Generation failures give 400, and read failures give 500.
	 */
	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {
		// The report type becomes part of the file name, so the resolved path must sit directly in
		// /tmp; e.g. reportType "a/b" resolves to /tmp/a/b_<millis>.pdf, whose parent is /tmp/a,
		// and is rejected with 400.
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";
		String fileName = fileNamePrefix + System.currentTimeMillis() + ".pdf";
		Path basePath = Paths.get(folderPath).toAbsolutePath().normalize();
		Path reportPath = basePath.resolve(fileName).normalize();
		if (!basePath.equals(reportPath.getParent())) {
			return CompletableFuture.completedFuture(
					ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type: " + reportType));
		}
		File folder = new File(folderPath);
		// Only files named prefix, then digits, then ".pdf" are deleted, e.g. for prefix "sales_"
		// the file "sales_123.pdf" matches but "sales_extra_123.pdf" does not. Files listed in
		// reportsInProgress are skipped, using the same "/tmp/"+name form as filePath below.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));
		if (files != null) {
			for (File file : files) {
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}
		
		String filePath = "/tmp/" + fileName;
		// The path is registered before generation starts so that a concurrent request for the
		// same report type will not delete this file during its cleanup.
		reportsInProgress.add(filePath);
		String id = UUID.randomUUID().toString();
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);
		// On OK the generated file is read back; a non-2xx read becomes 500, and a non-OK
		// generation status returns 400 with the service response. The whenComplete step removes
		// the path from reportsInProgress on both success and failure, so the file becomes
		// eligible for cleanup by the next request of that type.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			if (response.getStatus().equals(Constants.Error.OK)) {
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
				if (downloadResponse.getStatusCode().is2xxSuccessful()) {
					return ResponseEntity.ok()
							.body(downloadResponse.getBody());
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
