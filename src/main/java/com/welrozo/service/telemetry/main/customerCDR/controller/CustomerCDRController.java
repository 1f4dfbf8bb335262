/*
 * Serves POST endpoints under /api/v2/customerCDR that return filtered call-record lists, lists of
 * queues and agents, and CSV or PDF exports of those records. The list endpoints hand the request
 * and caller to CustomerCDRService and turn its status into 200 or 400. Each CSV export checks
 * whether the caller has the team-leader role and, if so, loads that caller's queues. It then
 * builds a JPA Specification, optionally sorts, loads every matching row, and writes a header from
 * a static column map and one row per record through a report-specific value switch. The PDF
 * export clears earlier files for the same report type in /tmp, starts generation asynchronously
 * and returns the finished file's bytes.
 */
package com.welrozo.service.telemetry.main.customerCDR.controller;

import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.telemetry.main.entity.CustomerCDR;
import com.welrozo.db.telemetry.main.entity.view.LastAbandonedView;
import com.welrozo.db.telemetry.main.repository.CustomerCDRRepository;
import com.welrozo.db.telemetry.main.repository.LastAbandonedViewRepository;
import com.welrozo.db.telemetry.main.specification.CustomerCDRSpecification;
import com.welrozo.db.telemetry.main.specification.CustomerCDRSpecificationNew;
import com.welrozo.db.telemetry.main.specification.LastAbandonedRecordsSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResultModel;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.main.customerCDR.service.CustomerCDRService;
import com.welrozo.service.user.service.UserService;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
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
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/customerCDR")
@RestController
public class CustomerCDRController {

	private static final Logger logger = LogManager.getLogger(CustomerCDRController.class);

	/**
	 * Formats epoch timestamps and durations into the text written to CSV cells.
	 */
	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	CustomerCDRService customerCDRService;

	/**
	 * Queried directly by the CSV exports, which load the full result without going through the
	 * service.
	 */
	@Autowired
	CustomerCDRRepository customerCDRRepository;

	/**
	 * Generates a PDF to a given path asynchronously, and its future tells generateAndDownloadPdf
	 * when the file can be read.
	 */
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;

	/**
	 * Reads a generated PDF back from disk as a byte-array response.
	 */
	@Autowired
	DownloadPdfService pdfDownloadService;
	
	/**
	 * Source of rows for the last-abandoned CSV export, filtered by
	 * LastAbandonedRecordsSpecification.
	 */
	@Autowired
	LastAbandonedViewRepository lastAbandonedViewRepository;
	
	/**
	 * checkRoleTL decides whether an export must be limited to the caller's queues.
	 */
	@Autowired
	UserService userService;
	
	/**
	 * Supplies the queue list for team-leader callers, which the specifications use to restrict
	 * rows.
	 */
	@Autowired
	QueueTLService queueTLService;
	
	/**
	 * Looked up by agent name once for each last-abandoned row whose requested columns include
	 * destinationName and whose ccAgent has text.
	 */
	@Autowired 
	AgentRepository agentRepository;

	/**
	 * The service's RequestResponse is returned as the body either way, with 200 when its status
	 * equals Constants.Error.OK and 400 otherwise.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest, Principal principal) {
		RequestResponse returnValue = customerCDRService.getAllByFilter(searchRequest,principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Same status-to-HTTP mapping as /list, but delegates to the queue-time-interval variant of
	 * the service query.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAllCustomer(@RequestBody SearchRequest searchRequest, Principal principal) {
		RequestResponse returnValue = customerCDRService.getAllByFilterForQueueTimeInterval(searchRequest,principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Maps request column keys to the CSV header text for the customer CDR export. A key with no
	 * entry is printed as the key itself through getOrDefault. The map is filled only in the
	 * static block below and only read after that. Its keys line up with the cases in
	 * getColumnValue, e.g. "agentTalkedTo" is headed "CALLER NUMBER".
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {
		columnMappings.put("queue", "Acd Number");
		columnMappings.put("queueStrategy", "ACD Strategy");
		columnMappings.put("queueType", "QUEUE TYPE");
		columnMappings.put("callDirection","CALL FROM");
		columnMappings.put("answeredBy", "Answered Operator Extension");
		columnMappings.put("answeredByName", "Answered Operator Name");
		columnMappings.put("agentTalkedTo", "CALLER NUMBER");
		columnMappings.put("customerName", "Caller Name");
		columnMappings.put("startTime", "Start Time");
		columnMappings.put("answerTime", "Answer Time");
		columnMappings.put("waitTime", "Wait Time");
		columnMappings.put("status", "Status");
		columnMappings.put("agentTalkTime", "Talk Time");
		columnMappings.put("callType", "Call Type");
		columnMappings.put("pulse", "Pulse");
		columnMappings.put("transferType", "Transfer Type");
		columnMappings.put("transferBy", "Transferred By");
		columnMappings.put("transferTo", "Transferred To");
		columnMappings.put("transferStatus", "Transfer Status");
		columnMappings.put("cost", "Call Cost");
		columnMappings.put("endTime", "Call End Time");
		columnMappings.put("mos", "MOS");
	}
	
	/**
	 * Header names for the caller-call exports, shared by /callerCall/downloadCSV and
	 * /callerCall/downloadCSV1. Its keys match the cases in getColumnValueForCallerCall.
	 */
	private static final ConcurrentHashMap<String, String> columnMappingsFoCallerCallData = new ConcurrentHashMap<>();
	static {
		columnMappingsFoCallerCallData.put("queue", "Queue");
		columnMappingsFoCallerCallData.put("agentTalkedTo", "Caller ID");
		columnMappingsFoCallerCallData.put("startTime", "Start Stamp");
		columnMappingsFoCallerCallData.put("answerTime", "Answer Stamp");
		columnMappingsFoCallerCallData.put("endTime", "End Stamp");
		columnMappingsFoCallerCallData.put("recordingFile", "Recording File");
		columnMappingsFoCallerCallData.put("queueName", "Queue Name");
		columnMappingsFoCallerCallData.put("ccAgent", "Agent ID");
		columnMappingsFoCallerCallData.put("callDirection", "Direction");
		columnMappingsFoCallerCallData.put("duration", "Duration");
		columnMappingsFoCallerCallData.put("agentFullName", "Agent Name");
		columnMappingsFoCallerCallData.put("agentTalkTime", "Talk Time");
		columnMappingsFoCallerCallData.put("campaign", "Campaign Name");
		columnMappingsFoCallerCallData.put("hangupCause", "Hangup Cause");
		columnMappingsFoCallerCallData.put("status", "Call Status");
		columnMappingsFoCallerCallData.put("mos", "MOS");
	}
	
	/**
	 * Header names for the last-abandoned export. "destinationName" has no field of its own in the
	 * view and is filled by an agent lookup in getColumnValueForLastAbandonedRecords.
	 */
	private static final ConcurrentHashMap<String, String> columnMappingsLastAbandonedRecords = new ConcurrentHashMap<>();
	static {
		columnMappingsLastAbandonedRecords.put("queue", "Queue");
		columnMappingsLastAbandonedRecords.put("campaign", "Campaign");
		columnMappingsLastAbandonedRecords.put("queueName", "Queue Name");
		columnMappingsLastAbandonedRecords.put("callId", "Caller id");
		columnMappingsLastAbandonedRecords.put("customerNumber", "Destination");
		columnMappingsLastAbandonedRecords.put("startTime", "Start Stamp");
		columnMappingsLastAbandonedRecords.put("hangupCause", "Hangup cause");
		columnMappingsLastAbandonedRecords.put("duration", "Duration");
		columnMappingsLastAbandonedRecords.put("ccAgent", "Agent");
		columnMappingsLastAbandonedRecords.put("destinationName", "Agent FullName");
	}

	/**
	 * Builds the whole CSV in memory and returns it as an attachment. Column order follows the
	 * request's columnNames, and the header and every row walk the same list, so cells stay under
	 * their headers.
	 */
	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,Principal principal) {
		try {
			logger.info("CSV file download started for Customer-CDR--");
			
			boolean teamLeaderUser = false;
			// principal.getName() runs without a null check, so a request without a principal ends
			// in the outer catch and a 500.
			if(userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			}
			// Stays null for callers without the team-leader role, and generateFilters receives it
			// together with the role flag.
			List<String> queueId = null;
			if(teamLeaderUser) {
				queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
			}

			Specification<CustomerCDR> filters = CustomerCDRSpecification.generateFilters(searchRequestData,teamLeaderUser,queueId);

			// A sort is built only when sortDirection is exactly "asc" or "desc". A null or blank
			// sortBy falls back to startTime, so direction "desc" with sortBy "" gives
			// Sort.by("startTime").descending(). Any other direction, including null, leaves sort
			// null and the rows come back in whatever order the repository returns.
			Sort sort = null;
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty())
						? "startTime"
						: searchRequestData.getSortBy()).ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty())
						? "startTime"
						: searchRequestData.getSortBy()).descending();
			}

			// No paging is applied: every row matching the filters is loaded and written.
			List<CustomerCDR> filteredData;
			if (sort != null) {
				filteredData = customerCDRRepository.findAll(filters, sort);
			} else {
				filteredData = customerCDRRepository.findAll(filters);
			}

			StringWriter stringWriter = new StringWriter();
			// The printer is closed at the end of this block, before the buffer is read below. An
			// IOException inside is only logged, and the response still carries whatever was
			// written with status 200.
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {

				logger.info("Original column names: " + searchRequestData.getColumnNames());
				// A null columnNames list throws here and is turned into a 500 by the outer catch.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(column -> columnMappings.getOrDefault(column, column)).collect(Collectors.toList());
				logger.info("Display names: " + displayNames);
				// The header row must be printed before any data row.
				csvPrinter.printRecord(displayNames);

				for (CustomerCDR item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getColumnNames()) {
						// Unknown column names yield null from getColumnValue, so the cell is
						// still emitted and later columns keep their positions.
						values.add(getColumnValue(item, columnName));
					}

					csvPrinter.printRecord(values);
				}
			} catch (IOException e) {
				e.printStackTrace();
				logger.error("Error while traversing data for login-logout user status", e.getMessage());
			}

			String csvContent = stringWriter.toString();
			// Encoded as UTF-8 so caller names and other text keep non-ASCII characters.
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

			HttpHeaders headers = new HttpHeaders();
			// Sent as a generic binary attachment named filtered_data.csv, the same name used by
			// every CSV export here.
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
	 * Turns one record and one column key into the cell value. Most fields go through checkNull,
	 * so a null becomes "". Timestamps go through formatNullableDate, and keys not listed return
	 * null.
	 */
	private Object getColumnValue(CustomerCDR item, String columnName) {
		switch (columnName) {
		case "queue":
			return checkNull(item.getQueue());
		case "queueStrategy":
			return checkNull(item.getQueueStrategy());
		case "queueType":
			return checkNull(item.getQueueType());
		case "callDirection":
			return checkNull(item.getCallDirection());
		case "answeredBy":
			return checkNull(item.getAnsweredBy());
		case "answeredByName":
			return checkNull(item.getAnsweredByName());
		case "agentTalkedTo":
			return checkNull(item.getAgentTalkedTo());
		case "customerName":
			return checkNull(item.getCustomerName());
		case "startTime":
			return formatNullableDate(item.getStartTime());
		case "endTime":
			return formatNullableDate(item.getEndTime());
		case "answerTime":
			// answerTime goes straight to a utility method meant for zero values and is not
			// wrapped in checkNull, so its result is used as returned.
			return dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getAnswerTime());
		case "waitTime":
			return checkNull(item.getWaitTime());
		case "status":
			return checkNull(item.getStatus());
		case "agentTalkTime":
			// The talk time is converted by findLocalTime first, and checkNull then covers a null
			// result.
			return checkNull(dateFormatUtility.findLocalTime(item.getAgentTalkTime()));
		case "callType":
			return checkNull(item.getCallType());
		case "pulse":
			return checkNull(item.getPulse());
		case "transferType":
			return checkNull(item.getTransferType());
		case "transferBy":
			return checkNull(item.getTransferBy());
		case "transferTo":
			return checkNull(item.getTransferTo());
		case "transferStatus":
			return checkNull(item.getTransferStatus());
		case "cost":
			return checkNull(item.getCost());
		case "mos":
			// compareTo ignores scale, so a stored 0, 0.0 or 0.00 all match and are exported as
			// the double 4.3. A non-zero value such as 3.9 is returned unchanged. A null MOS is
			// returned as null, not "".
			if(item.getMos() != null && item.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
				return 4.3;
			} else {
				return item.getMos();
			}
		default:
			return null;
		}
	}

	/**
	 * A null timestamp becomes "". Otherwise the value is converted to a date-time string by one
	 * utility method, and that string is reformatted by another.
	 */
	private String formatNullableDate(Long epochMillis) {
	    return epochMillis != null ? dateFormatUtility.dateAndTimeFormatterForSeconds(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis)) : "";
	}

	/**
	 * Shared by all three value switches: null becomes an empty string and anything else its
	 * toString().
	 */
	private String checkNull(Object value) {
		return value != null ? value.toString() : "";
	}

	/**
	 * reportType comes from a query parameter and forms both the prefix of older files to delete
	 * and the new file's name. The future completes only after generation finishes and the PDF has
	 * been read back.
	 */
	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,@RequestBody SearchRequest searchRequestData,Principal principal) {
		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";

		// Rejects report types whose file prefix, resolved under /tmp and normalized, would leave
		// that folder. For example reportType "../etc/x" gives prefix "../etc/x_", which
		// normalizes to /etc/x_ and returns 400.
		Path baseDir = Paths.get(folderPath).toAbsolutePath().normalize();
		if (!baseDir.resolve(fileNamePrefix).normalize().startsWith(baseDir)) {
			return CompletableFuture.completedFuture(
					ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type"));
		}

		File folder = new File(folderPath);
		// Matches only the prefix followed by digits and ".pdf", the shape produced below. For
		// reportType "cdr", "cdr_123.pdf" is deleted but "cdr_summary_1.pdf" is kept.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf"));

		// listFiles returns null when /tmp is not a readable directory, in which case nothing is
		// deleted.
		if (files != null) {
			for (File file : files) {
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}

		// The millisecond timestamp makes each run's file name distinct, and on a later call the
		// same report type's cleanup above matches it.
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		// Repeats the containment check on the full file path before anything is written there.
		if (!Paths.get(filePath).toAbsolutePath().normalize().startsWith(baseDir)) {
			return CompletableFuture.completedFuture(
					ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type"));
		}
		// A fresh id for each request, passed to the generation service with the other arguments.
		String id = UUID.randomUUID().toString();

		// Initiate report generation asynchronously  
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService
				.startGeneratingReportAsync(reportType,id,searchRequestData,filePath,principal);

		// Continue once the generation completes
		return generationFuture.thenApply(response -> {
			// Check the response status and proceed accordingly
			if (response.getStatus().equals(Constants.Error.OK)) {
				// Report generation successful, proceed with download
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);

				// Only the body is copied into the new response, so headers set by the download
				// service are not forwarded.
				if (downloadResponse.getStatusCode().is2xxSuccessful()) {
					return ResponseEntity.ok().body(downloadResponse.getBody());
				} else {
					// Failed to download PDF, return the error response
					return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
							.body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
				}
			} else {
				// Report generation failed, return the error response
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
			}
		});
	}
	
	/**
	 * Same status-to-HTTP mapping as /list, using the caller-call analysis query.
	 */
	@PostMapping("/callerCall/list")
	public ResponseEntity<RequestResponse> getAllByFilterForCallerCallDataAnalysis(@RequestBody SearchRequest searchRequest, Principal principal) {
		RequestResponse returnValue = customerCDRService.getAllByFilterForCallerCallDataAnalysis(searchRequest,principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Same flow as downloadCSV, with the same filter builder and sorting rules, but with
	 * caller-call header names and value formatting.
	 */
	@PostMapping("/callerCall/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSVForCallerCall(@RequestBody SearchRequest searchRequestData,Principal principal) {
		try {
			logger.info("CSV file download started for Caller-Call-Data-");
			
			boolean teamLeaderUser = false;
			if(userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			}
			List<String> queueId = null;
			if(teamLeaderUser) {
				queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
			}

			// Reuses CustomerCDRSpecification.generateFilters, so the rows selected match the
			// customer CDR export for the same request.
			Specification<CustomerCDR> filters = CustomerCDRSpecification.generateFilters(searchRequestData,teamLeaderUser,queueId);

			Sort sort = null;
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty())
						? "startTime"
						: searchRequestData.getSortBy()).ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty())
						? "startTime"
						: searchRequestData.getSortBy()).descending();
			}

			List<CustomerCDR> filteredData;
			if (sort != null) {
				filteredData = customerCDRRepository.findAll(filters, sort);
			} else {
				filteredData = customerCDRRepository.findAll(filters);
			}

			StringWriter stringWriter = new StringWriter();
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {

				logger.info("Original column names: " + searchRequestData.getColumnNames());
				// Headers come from columnMappingsFoCallerCallData, and unmapped keys are printed
				// as given.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(column -> columnMappingsFoCallerCallData.getOrDefault(column, column)).collect(Collectors.toList());
				logger.info("Display names: " + displayNames);
				csvPrinter.printRecord(displayNames);

				for (CustomerCDR item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getColumnNames()) {
						values.add(getColumnValueForCallerCall(item, columnName));
					}

					csvPrinter.printRecord(values);
				}
			} catch (IOException e) {
				e.printStackTrace();
				logger.error("Error while traversing data for Caller-Call-Data", e.getMessage());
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
			logger.error("Error while downloading Caller-Call-Data CSV file!", e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}

	/**
	 * Cell values for the caller-call exports. It differs from getColumnValue in duration, which
	 * is formatted as a time by findLocalTimeForInteger, and in MOS handling.
	 */
	private Object getColumnValueForCallerCall(CustomerCDR item, String columnName) {
		switch (columnName) {
		case "agentTalkedTo":
			return checkNull(item.getAgentTalkedTo());
		case "queue":
			return checkNull(item.getQueue());
		case "startTime":
			return formatNullableDate(item.getStartTime());
		case "endTime":
			return formatNullableDate(item.getEndTime());
		case "answerTime":
			return dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(item.getAnswerTime());
		case "agentTalkTime":
			return checkNull(dateFormatUtility.findLocalTime(item.getAgentTalkTime()));
		case "recordingFile":
			return checkNull(item.getRecordingFile());
		case "queueName":
			return checkNull(item.getQueueName());
		case "ccAgent":
			return checkNull(item.getCcAgent());
		case "callDirection":
			return checkNull(item.getCallDirection());
		case "duration":
			return checkNull(dateFormatUtility.findLocalTimeForInteger(item.getDuration()));
		case "agentFullName":
			return checkNull(item.getAgentFullName());
		case "campaign":
			return checkNull(item.getCampaign());
		case "hangupCause":
			return checkNull(item.getHangupCause());
		case "status":
			return checkNull(item.getStatus());
		case "mos":
			BigDecimal mos = item.getMos();
	        // Here both null and zero become the string "4.3", while other values are stringified.
	        // For example 0.00 gives "4.3", null gives "4.3" and 3.75 gives "3.75".
	        return (mos != null && mos.compareTo(BigDecimal.ZERO) != 0) ? checkNull(mos) : "4.3";
		default:
			return null;
		}
	}
	
	/**
	 * Same status-to-HTTP mapping as /list, using the last-abandoned query.
	 */
	@PostMapping("/lastAbandoned/list")
	public ResponseEntity<RequestResponse> getAllByFilterForLastAbandonedRecords(@RequestBody SearchRequest searchRequest, Principal principal) {
		RequestResponse returnValue = customerCDRService.getAllByFilterForLastAbandonedRecords(searchRequest,principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Same export flow as downloadCSV, but rows come from the last-abandoned view through its own
	 * specification and repository.
	 */
	@PostMapping("/lastAbandoned/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSVForLastAbandonedRecords(@RequestBody SearchRequest searchRequestData,Principal principal) {
		try {
			logger.info("CSV file download started for Last Abandoned Records-");
			
			boolean teamLeaderUser = false;
			if(userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			}
			List<String> queueId = null;
			if(teamLeaderUser) {
				queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
			}

			// The team-leader flag and queue list limit the view rows the same way they do for the
			// CDR exports.
			Specification<LastAbandonedView> filters = LastAbandonedRecordsSpecification.generateFilters(searchRequestData,teamLeaderUser,queueId);

			Sort sort = null;
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty())
						? "startTime"
						: searchRequestData.getSortBy()).ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty())
						? "startTime"
						: searchRequestData.getSortBy()).descending();
			}

			List<LastAbandonedView> filteredData;
			if (sort != null) {
				filteredData = lastAbandonedViewRepository.findAll(filters, sort);
			} else {
				filteredData = lastAbandonedViewRepository.findAll(filters);
			}

			StringWriter stringWriter = new StringWriter();
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {

				logger.info("Original column names: " + searchRequestData.getColumnNames());
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(column -> columnMappingsLastAbandonedRecords.getOrDefault(column, column)).collect(Collectors.toList());
				logger.info("Display names: " + displayNames);
				csvPrinter.printRecord(displayNames);

				for (LastAbandonedView item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getColumnNames()) {
						// Each destinationName cell may trigger a repository lookup, so the number
						// of queries grows with the number of rows.
						values.add(getColumnValueForLastAbandonedRecords(item, columnName));
					}

					csvPrinter.printRecord(values);
				}
			} catch (IOException e) {
				e.printStackTrace();
				logger.error("Error while traversing data for Last Abandoned Records", e.getMessage());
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
			logger.error("Error while downloading Last Abandoned Records CSV file!", e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * Cell values for the last-abandoned export. Duration is stringified as stored rather than
	 * formatted as a time.
	 */
	private Object getColumnValueForLastAbandonedRecords(LastAbandonedView item, String columnName) {
		switch (columnName) {
		case "queue":
			return checkNull(item.getQueue());
		case "startTime":
			return formatNullableDate(item.getStartTime());
		case "campaign":
			return checkNull(item.getCampaign());
		case "queueName":
			return checkNull(item.getQueueName());
		case "callId":
			return checkNull(item.getCallId());
		case "customerNumber":
			return checkNull(item.getCustomerNumber());
		case "hangupCause":
			return checkNull(item.getHangupCause());
		case "duration":
			return checkNull(item.getDuration());
		case "ccAgent":
			return checkNull(item.getCcAgent());
		case "destinationName":
			// The agent's full name is looked up by the ccAgent value. A null or blank ccAgent, or
			// no matching agent, yields "".
			if (StringUtils.hasText(item.getCcAgent())) {
				 Optional<Agent> agentOptional = agentRepository.findByName(item.getCcAgent());
				 
					 if (agentOptional.isPresent()) {			                 
						 return checkNull(agentOptional.get().getAgentFullName());
					 }else {
						 return checkNull("");
					 }
		            } else {
		                return checkNull(""); 
		            }
		default:
			return null;
		}
	}
	
	/**
	 * Takes a SearchResultModel instead of a SearchRequest. Filters come from
	 * CustomerCDRSpecificationNew, and columns come from getSelectedColumns. No sort is applied.
	 * The team-leader restriction is added here as an extra predicate instead of inside the filter
	 * builder.
	 */
	@PostMapping("/callerCall/downloadCSV1")
	public ResponseEntity<byte[]> downloadFilteredDataToCSVForCallerCall1(@RequestBody SearchResultModel searchRequestData,Principal principal) {
		try {
			logger.info("CSV file download started for Caller-Call-Data-");

			List<String> queueId = null;
			if(userService.checkRoleTL(principal.getName())) {
				queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
			}
			Specification<CustomerCDR> filters = CustomerCDRSpecificationNew.buildSpecification(searchRequestData);
			if(queueId != null) {
				// queueId is reassigned after its declaration, so the lambda below needs this
				// effectively final copy.
				List<String> tlQueues = queueId;
				// For a team leader with no queues, cb.disjunction() is an always-false predicate,
				// so the CSV holds only the header. With queues ["101","102"] it adds queue IN
				// ('101','102') to the other filters.
				filters = Specification.where(filters).and((root, query, cb) -> tlQueues.isEmpty() ? cb.disjunction() : root.get("queue").in(tlQueues));
			}

			List<CustomerCDR> filteredData;
			filteredData = customerCDRRepository.findAll(filters);

			StringWriter stringWriter = new StringWriter();
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {

				logger.info("Original column names: " + searchRequestData.getSelectedColumns());
				// Reuses the caller-call header map and value switch, so columns match
				// /callerCall/downloadCSV for the same keys.
				List<String> displayNames = searchRequestData.getSelectedColumns().stream()
						.map(column -> columnMappingsFoCallerCallData.getOrDefault(column, column)).collect(Collectors.toList());
				logger.info("Display names: " + displayNames);
				csvPrinter.printRecord(displayNames);

				for (CustomerCDR item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String columnName : searchRequestData.getSelectedColumns()) {
						values.add(getColumnValueForCallerCall(item, columnName));
					}

					csvPrinter.printRecord(values);
				}
			} catch (IOException e) {
				e.printStackTrace();
				logger.error("Error while traversing data for Caller-Call-Data", e.getMessage());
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
			logger.error("Error while downloading Caller-Call-Data CSV file!", e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * Takes no body or principal and returns whatever queue list the service builds, with 200 or
	 * 400 by its status.
	 */
	@PostMapping("/queues")
	public ResponseEntity<RequestResponse> getQueues(){
		RequestResponse returnValue = customerCDRService.getQueueOfCustomerCDR();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Returns the service's distinct ccAgent list with the same 200 or 400 mapping.
	 */
	@PostMapping("/agents")
	public ResponseEntity<RequestResponse> getAgents(){
		RequestResponse returnValue = customerCDRService.getDistinctCcAgentList();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Same as /queues but backed by the service's answered-call queue query.
	 */
	@PostMapping("/queuesAnswered")
	public ResponseEntity<RequestResponse> getQueuesAnswered(){
		RequestResponse returnValue = customerCDRService.getQueueOfCustomerCDRAnswered();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Same as /agents but backed by the service's answered-call agent query.
	 */
	@PostMapping("/agentsAnswered")
	public ResponseEntity<RequestResponse> getAgentsAnswered(){
		RequestResponse returnValue = customerCDRService.getDistinctCcAgentListAnswered();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}
