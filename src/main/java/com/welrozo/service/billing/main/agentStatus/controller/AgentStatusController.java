/*
 * Exposes agent status endpoints under /api/v2/agentStatus: creating and listing status records
 * through the services, generating a PDF report asynchronously, and exporting UserStatusView rows
 * as CSV. The delegating endpoints map a RequestResponse whose status equals Constants.Error.OK to
 * 200 and any other status to 400, with the same body. The CSV exports build a JPA Specification,
 * optionally sort, then write the requested columns through getColumnValue, using the shared
 * columnMappings table for header text. PDF generation shares the activeReportFiles set across
 * requests so that cleanup of old reports skips files still being produced.
 */
package com.welrozo.service.billing.main.agentStatus.controller;

import com.welrozo.db.billing.main.entity.view.UserStatusView;
import com.welrozo.db.billing.main.repository.AgentStatusRepository;
import com.welrozo.db.billing.main.repository.UserStatusViewRepository;
import com.welrozo.db.billing.main.specification.AgentStatusSpecification;
import com.welrozo.db.billing.main.specification.AgentStatusSpecificationNew;
import com.welrozo.db.billing.main.specification.UserStatusViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResultModel;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.billing.main.agentStatus.model.AgentStatusModel;
import com.welrozo.service.billing.main.agentStatus.service.AgentStatusService;
import com.welrozo.service.billing.main.agentStatus.service.UserStatusViewService;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.user.service.UserService;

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

import javax.servlet.http.HttpServletRequest;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/agentStatus")
@RestController
public class AgentStatusController {

	private static final Logger logger = LogManager.getLogger(AgentStatusController.class);

	/**
	 * Full paths of PDF files whose generation is still in progress. generateAndDownloadPdf adds a
	 * path before listing /tmp and removes it when the future completes, so a concurrent request
	 * for the same report type never deletes a file another request is still writing or reading.
	 */
	private static final Set<String> activeReportFiles = ConcurrentHashMap.newKeySet();

	@Autowired
	UserStatusViewRepository userStatusViewRepository;

	@Autowired
	AgentStatusService agentStatusService;

	@Autowired
	UserStatusViewService userStatusViewService;

	@Autowired
	DownloadPdfService pdfDownloadService;

	@Autowired
	private DynamicPdfThreadService dynamicReportThreadServiceTest;

	@Autowired
	AgentStatusRepository agentStatusRepository;
	
	@Autowired
	UserService userService;
	
	@Autowired
	QueueTLService queueTLService;

	/**
	 * Delegates creation to the service along with the caller and the raw request.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody AgentStatusModel data, Principal principal,
			HttpServletRequest request) {

		RequestResponse returnValue = agentStatusService.createData(data, principal, request);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Like create, but the target agent comes from the path and is passed to the service instead
	 * of the principal.
	 */
	@PostMapping("/create/{agent}")
	public ResponseEntity<RequestResponse> createStatus(@PathVariable String agent, @RequestBody AgentStatusModel data) {
		RequestResponse returnValue = agentStatusService.createStatusData(agent, data);
		if(returnValue.getStatus().equals(Constants.Error.OK))
		{
			return ResponseEntity.ok(returnValue);
		}else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Returns a future, so the response is completed only after the background generation and the
	 * file read have both finished.
	 */
	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {
		String folderPath = "/tmp/";
		// Any character other than a letter, digit, underscore or hyphen becomes an underscore,
		// keeping the file name inside /tmp. For example, "agent status/2" gives the prefix
		// "agent_status_2_".
		String fileNamePrefix = reportType.replaceAll("[^A-Za-z0-9_-]", "_") + "_";
		String id = UUID.randomUUID().toString();
		// The name is prefix, epoch milliseconds, underscore, UUID and ".pdf", e.g.
		// /tmp/agent_status_2_<millis>_<uuid>.pdf; the UUID keeps two requests in the same
		// millisecond apart.
		String filePath = folderPath + fileNamePrefix + System.currentTimeMillis() + "_" + id + ".pdf";
		// Registered before the directory listing so that the cleanup below cannot match and
		// delete this request's own file.
		activeReportFiles.add(filePath);

		File folder = new File(folderPath);
		// A file matches only if what follows the prefix is digits, an underscore, 36
		// hex-or-hyphen characters and ".pdf". Report type "a" therefore does not remove
		// "a_b_<millis>_<uuid>.pdf", because "b_..." does not start with digits.
		File[] files = folder.listFiles(
				(dir, name) -> name.startsWith(fileNamePrefix)
						&& name.substring(fileNamePrefix.length()).matches("\\d+_[0-9a-f-]{36}\\.pdf")
						&& !activeReportFiles.contains(folderPath + name));

		// listFiles returns null when the folder does not exist or cannot be read, in which case
		// cleanup is skipped.
		if (files != null) {
			for (File file : files) {
				// A failed delete is only logged; generation still goes ahead.
				if (file.delete()) {
					logger.info("Deleted existing report: {}", file.getName());
				} else {
					logger.error("Failed to delete existing report: {}", file.getName());
				}
			}
		}
		// The same id that is embedded in the file name is handed to the generator along with the
		// target path.
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadServiceTest.startGeneratingReportAsync(
				reportType, id, searchRequestData, filePath, principal);

		// Runs once generation finishes: an OK result reads the file back and returns its bytes,
		// and a read failure returns 500 with the download status in the text. whenComplete then
		// drops the path from activeReportFiles whether the chain succeeded or threw, so later
		// requests can clean it up.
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
				// A non-OK generation result is returned as-is with 400, and the file is not read.
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
			}
		}).whenComplete((result, ex) -> activeReportFiles.remove(filePath));
	}

	/**
	 * Maps the column keys a client may request to CSV header text. Keys not present pass through
	 * unchanged as their own header.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
		columnMappings.put("id", "Id");
		columnMappings.put("username", "User Id");
		columnMappings.put("status", "Status");
		columnMappings.put("date", "Log Date");
		columnMappings.put("time", "Log Time");
		columnMappings.put("currentTime", "Current Date Time");
		columnMappings.put("extensionNo", "Extension No");
		columnMappings.put("userFullname", "User Name");
	}

	/**
	 * Exports every matching row, with no paging. The filter depends on the caller's role.
	 */
	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,
			Principal principal) {
		try {
			logger.info("CSV file download started for login-logout user status--");

			List<String> agentList = userService.getAgentList();

			boolean adminUser = false;
			boolean teamLeaderUser = false;
			boolean agentUser = false;
			boolean managerUser = false;

			// Roles are checked in order admin, team leader, manager, and anything else counts as
			// an agent, so exactly one flag ends up true. A user who is both admin and TL is
			// treated as admin.
			if (userService.checkAdminUser(principal.getName())) {
				adminUser = true;
			} else if (userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			} else if (userService.checkManagerUser(principal.getName())) {
				managerUser = true;
			} else {
				agentUser = true;
			}

			// The TL's agent list is fetched for every caller, whatever the role, and the
			// specification decides how to use the flags and lists.
			Specification<UserStatusView> filters = AgentStatusSpecification.generateFilters(searchRequestData,
					principal.getName(), agentList, adminUser, teamLeaderUser, agentUser, managerUser,
					queueTLService.getAgentListByTL(principal.getName()));

			// Only the exact lowercase values "asc" and "desc" produce a sort. Null, "ASC" or
			// anything else leaves the query unsorted. A null or empty sortBy falls back to
			// extensionNo.
			Sort sort = null;
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
								? searchRequestData.getSortBy()
								: "extensionNo")
						.ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
								? searchRequestData.getSortBy()
								: "extensionNo")
						.descending();
			}

			List<UserStatusView> filteredData;
			if (sort != null) {
				filteredData = userStatusViewRepository.findAll(filters, sort);
			} else {
				filteredData = userStatusViewRepository.findAll(filters);
			}

			StringWriter stringWriter = new StringWriter();
			// An IOException from the printer is only logged here, so the response still returns
			// 200 with whatever text was written before the failure.
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				logger.info("Original column names: " + searchRequestData.getColumnNames());
				// The header row follows the order of the requested column names, which also
				// drives the order of each data row below.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(columnName -> columnMappings.getOrDefault(columnName, columnName))
						.collect(Collectors.toList());
				logger.info("Display names: " + displayNames);

				csvPrinter.printRecord(displayNames);
				for (UserStatusView item : filteredData) {
					List<Object> values = new ArrayList<>();
					// Each cell comes from getColumnValue, so a name it does not recognise yields
					// null rather than failing the export.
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
			// Encoded as UTF-8 with no byte-order mark.
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			// Spring renders this as form-data with name "attachment" and filename
			// "filtered_data.csv".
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
	 * Recognises the same eight keys as columnMappings. Known columns always return a string,
	 * since checkNull turns null into "", while unknown names return null.
	 */
	private Object getColumnValue(UserStatusView item, String columnName) {
		switch (columnName) {
		case "id":
			return checkNull(item.getId());
		case "username":
			return checkNull(item.getUsername());
		case "status":
			return checkNull(item.getStatus());
		case "date":
			return checkNull(item.getDate());
		case "time":
			return checkNull(item.getTime());
		case "extensionNo":
			return checkNull(item.getExtensionNo());
		case "userFullname":
			return checkNull(item.getUserFullname());
		case "currentTime":
			return checkNull(item.getCurrentTime());
		default:
			return null;
		}
	}

	/**
	 * Converts via toString, so dates and numbers take their default string form in the CSV.
	 */
	private String checkNull(Object value) {
		return value != null ? value.toString() : "";
	}

	/**
	 * The service receives the principal, while getAllUserStatus below is called with the request
	 * alone.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllAgentStatus(@RequestBody SearchRequest searchRequest,
			Principal principal) {

		RequestResponse returnValue = userStatusViewService.getAllAgentStatus(searchRequest, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	
	@PostMapping("/list/userStatus")
	public ResponseEntity<RequestResponse> getAllUserStatus(@RequestBody SearchRequest searchRequest) {

		RequestResponse returnValue = userStatusViewService.getAllUserStatus(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Same export pipeline as downloadCSV, but filters come only from the request, with no
	 * role-based narrowing.
	 */
	@PostMapping("/downloadCSV/userStatus")
	public ResponseEntity<byte[]> downloadFilteredDataToCSVForUserStatus(@RequestBody SearchRequest searchRequestData,
			Principal principal) {
		try {
			logger.info("CSV file download started for login-logout user status--");
			
			// Built solely from the search request, so every caller sees the same rows for the
			// same input.
			Specification<UserStatusView> filters = UserStatusViewSpecification.generateFilters(searchRequestData);

			// Same rule as downloadCSV: only exact "asc" or "desc" sorts, and a blank sortBy means
			// extensionNo.
			Sort sort = null;
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
								? searchRequestData.getSortBy()
								: "extensionNo")
						.ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
								? searchRequestData.getSortBy()
								: "extensionNo")
						.descending();
			}

			List<UserStatusView> filteredData;
			if (sort != null) {
				filteredData = userStatusViewRepository.findAll(filters, sort);
			} else {
				filteredData = userStatusViewRepository.findAll(filters);
			}

			StringWriter stringWriter = new StringWriter();
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				logger.info("Original column names: " + searchRequestData.getColumnNames());
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(columnName -> columnMappings.getOrDefault(columnName, columnName))
						.collect(Collectors.toList());
				logger.info("Display names: " + displayNames);

				csvPrinter.printRecord(displayNames);
				for (UserStatusView item : filteredData) {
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
	 * Variant that takes a SearchResultModel, reads its column list from selectedColumns and never
	 * sorts, so row order is whatever the query returns.
	 */
	@PostMapping("/downloadCSV1")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV1(@RequestBody SearchResultModel searchRequestData,
			Principal principal) {
		try {
			logger.info("CSV file download started for login-logout user status--");

			List<String> agentList = userService.getAgentList();
			List<String> tlAgents = null;
			// Only a team leader who is not an admin gets restricted. Admins, managers and agents
			// keep the specification as built.
			if (!userService.checkAdminUser(principal.getName()) && userService.checkRoleTL(principal.getName())) {
				tlAgents = queueTLService.getAgentListByTL(principal.getName());
			}
			
			Specification<UserStatusView> filters = AgentStatusSpecificationNew.buildSpecification(searchRequestData, agentList);
			if (tlAgents != null) {
				// Copied into an effectively final local so the lambda below can capture it.
				List<String> leaderAgents = tlAgents;
				// An empty TL list adds cb.disjunction(), a predicate that is always false, so the
				// export holds only the header row. Otherwise rows are limited to usernames in the
				// TL's list.
				filters = Specification.where(filters).and((root, query, cb) -> leaderAgents.isEmpty() ? cb.disjunction() : root.get("username").in(leaderAgents));
			}
			// No Sort is passed, unlike the other two exports.
			List<UserStatusView> filteredData = userStatusViewRepository.findAll(filters);

			StringWriter stringWriter = new StringWriter();
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				logger.info("Original column names: " + searchRequestData.getSelectedColumns());
				List<String> displayNames = searchRequestData.getSelectedColumns().stream()
						.map(columnName -> columnMappings.getOrDefault(columnName, columnName))
						.collect(Collectors.toList());
				logger.info("Display names: " + displayNames);

				csvPrinter.printRecord(displayNames);
				for (UserStatusView item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getSelectedColumns()) {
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
	 * Takes no input; the service decides which agents are returned.
	 */
	@PostMapping("/agentList")
	public ResponseEntity<RequestResponse> getAllAgents() {

		RequestResponse returnValue = agentStatusService.getAgentList();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
