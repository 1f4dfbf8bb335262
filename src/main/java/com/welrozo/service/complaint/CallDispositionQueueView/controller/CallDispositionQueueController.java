/*
 * Serves the call disposition queue over REST: a filtered list, a CSV export and a generated PDF
 * report. The list endpoint hands the request to the queue service and turns its status into 200
 * or 400. The CSV export works out the caller's role, builds a JPA specification with optional
 * sorting and loads every matching row. It then writes one header line through the static column
 * mapping and one line per row through getColumnValue. The PDF endpoint clears older report files
 * in /tmp, starts asynchronous generation and answers with the file bytes once the future
 * completes, using the shared reportsInProgress set so that concurrent requests do not delete each
 * other's files.
 */
package com.welrozo.service.complaint.CallDispositionQueueView.controller;

import com.welrozo.db.coralapps.callcenter.entity.view.CallDispositionQueueNew;
import com.welrozo.db.coralapps.callcenter.repository.CallDispositionQueueRepository;
import com.welrozo.db.coralapps.callcenter.specification.CallDispositionQueueSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.complaint.CallDispositionQueueView.service.CallDispositionQueueService;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.user.service.UserService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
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

@RestController
@RequestMapping("/api/v2/callDispositionQueue")
public class CallDispositionQueueController {
	private static final Logger logger = LogManager.getLogger(CallDispositionQueueController.class);

	@Autowired
	CallDispositionQueueRepository callDispositionQueueRepository;

	@Autowired
	CallDispositionQueueService callDispositionQueueService;

	@Autowired
	DownloadPdfService pdfDownloadService;

	@Autowired
	private DynamicPdfThreadService dynamicReportThreadServiceTest;

	@Autowired
	UserRepository userRepository;

	@Autowired
	UserService userService;

	@Autowired
	QueueTLService queueTLService;

	/**
	 * The service receives the authenticated principal along with the search request, so any
	 * role-based narrowing of the list happens inside the service.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllCallDispositionQueue(@RequestBody SearchRequest searchRequest,
			Principal principal) {
		RequestResponse returnValue = this.callDispositionQueueService.getAllCallDispositionQueue(searchRequest,
				principal);
		// Only a status equal to Constants.Error.OK yields 200; every other status sends the same
		// response body back with 400.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
	}

	// Column keys mapped to the header titles written in the CSV export
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
		columnMappings.put("recordCreatedOn", "Record Date");
		columnMappings.put("queueId", "Queue");
		columnMappings.put("queueName", "Queue Name");
		columnMappings.put("agentId", "Agent Id ");
		columnMappings.put("agentName", "Agent Name");
		columnMappings.put("phoneNumber", "Phone Number");
		columnMappings.put("customerStatus", "Call Disposition");
		columnMappings.put("recordLastModifiedOn", "Next Action Date");

	}

	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,
			Principal principal) {
		try {
			logger.info("CSV file download started for dispositionAnalysisQueue--");

			// The role flags are exclusive and checked in order: team leader first, then manager
			// only if not a team leader, then admin only if neither; a user with none of the roles
			// leaves all three false.
			boolean teamLeaderUser = false;
			boolean adminUser = false;
			boolean managerUser = false;
			if (userService.checkRoleTL(principal.getName()) == true) {
				teamLeaderUser = true;
			}

			// Only team leaders get a queue id list, taken from the queues they lead; for every
			// other role queueId stays null when passed to the filter builder.
			List<Integer> queueId = null;
			if (teamLeaderUser == true) {
				queueId = queueTLService.getQueueListByTeamLeaderInt(principal.getName());
			} else if (userService.checkManagerUser(principal.getName()) == true) {
				managerUser = true;
			}

			else if (userService.checkAdminUser(principal.getName()) == true) {
				adminUser = true;
			}

			Specification<CallDispositionQueueNew> filters = CallDispositionQueueSpecification
					.generateFilters(searchRequestData, teamLeaderUser, adminUser, managerUser, queueId);

			// The sort stays null unless the direction is exactly "asc" or "desc", case-sensitive,
			// so "ASC" or a missing direction gives an unsorted query; an empty or null sortBy
			// falls back to recordCreatedOn.
			Sort sort = null;

			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
						? searchRequestData.getSortBy()
						: "recordCreatedOn").ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
						? searchRequestData.getSortBy()
						: "recordCreatedOn").descending();
			}

			// All matching rows are loaded at once with no paging, so the entire export is built
			// in memory.
			List<CallDispositionQueueNew> filteredData = null;
			if (sort != null) {
				filteredData = callDispositionQueueRepository.findAll(filters, sort);
			} else {
				filteredData = callDispositionQueueRepository.findAll(filters);
			}

			StringWriter stringWriter = new StringWriter();
			// Try-with-resources closes the printer, which flushes its output into the
			// StringWriter before toString is read below.
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				logger.info("Original column names: " + searchRequestData.getColumnNames());
				// A column name without a mapping becomes its own header; for example "foo" gets
				// the header "foo", and getColumnValue returns an empty cell for it on every row.
				// A null column list throws here, and the outer catch turns that into a 500.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(columnName -> columnMappings.getOrDefault(columnName, columnName))
						.collect(Collectors.toList());
				logger.info("Display names: " + displayNames);
				csvPrinter.printRecord(displayNames);

				for (CallDispositionQueueNew item : filteredData) {
					List<Object> values = new ArrayList<>();
					// Cells are emitted in the same order as the requested column names, so each
					// value lines up under its header.
					for (String columnName : searchRequestData.getColumnNames()) {
						values.add(getColumnValue(item, columnName));
					}
					csvPrinter.printRecord(values);
				}
			} catch (IOException e) {
				e.printStackTrace();
				logger.error("Error while traversing data for dispositionAnalysisQueue", e.getMessage());
			}

			String csvContent = stringWriter.toString();
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

			// The bytes are sent as a generic binary attachment named filtered_data.csv.
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
			logger.info("CSV data download successfully.");

			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading dispositionAnalysisQueue CSV file!", e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}

	/**
	 * Maps one column key to a cell string. For agentName it looks the user up by the row's
	 * agentId and uses that user's description, so requesting that column costs one repository
	 * query per exported row; an unknown agent gives an empty cell.
	 */
	private String getColumnValue(CallDispositionQueueNew item, String columnName) {
		switch (columnName) {
		case "recordCreatedOn":
			return checkNull(item.getRecordCreatedOn());
		case "queueId":
			return checkNull(item.getQueueId());
		case "queueName":
			return checkNull(item.getQueueName());
		case "agentId":
			return checkNull(item.getAgentId());
		case "agentName":
			Optional<User> user = userRepository.findByUsername(item.getAgentId());
			if (user.isPresent()) {
				return checkNull(user.get().getDescription());
			} else {
				return "";
			}
		case "phoneNumber":
			return checkNull(item.getPhoneNumber());
		case "customerStatus":
			return checkNull(item.getCustomerStatus());
		case "recordLastModifiedOn":
			return checkNull(item.getRecordLastModifiedOn());
		default:
			return "";
		}
	}

	/**
	 * Both null and the literal string "null" become an empty cell; any other value uses toString,
	 * so the Integer 5 becomes "5".
	 */
	private String checkNull(Object value) {
		return value != null && !value.equals("null") ? value.toString() : "";
	}

	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";

		File folder = new File(folderPath);
		// Matches only names made of the prefix followed by digits and ".pdf"; with reportType
		// "x", "x_12345.pdf" matches but "x_a.pdf" and "y_1.pdf" do not. listFiles returns null
		// when the folder cannot be read, and the loop is then skipped.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf"));
		if (files != null) {
			for (File file : files) {
				// Paths still registered by another request are skipped, so a report being
				// generated or served concurrently is not deleted under it.
				if (reportsInProgress.contains(file.getPath())) {
					continue;
				}
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}

		// The timestamped name fits the cleanup pattern above, so this file is removed by a later
		// request for the same reportType.
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		String id = UUID.randomUUID().toString();
		// The path is registered before generation starts, so a concurrent cleanup cannot delete
		// the file while it is being written.
		reportsInProgress.add(filePath);
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadServiceTest.startGeneratingReportAsync(
				reportType, id, searchRequestData, filePath, principal);

		// On OK the file is read back and its bytes returned with 200; a failed read gives 500
		// with the status text, and a non-OK generation result gives 400 with that result.
		// whenComplete unregisters the path on success and on exceptional completion alike,
		// leaving the file on disk for the next cleanup.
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
