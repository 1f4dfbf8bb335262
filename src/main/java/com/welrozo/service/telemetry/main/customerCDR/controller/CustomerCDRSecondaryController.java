/*
 * Exposes REST endpoints over customer call records: two list endpoints pass the search to
 * CustomerCDRSecondaryService and turn its status into 200 or 400, three CSV endpoints query
 * CustomerCDRRepository directly with a JPA Specification and render only the requested columns,
 * and one endpoint generates a PDF asynchronously under /tmp and returns its bytes. The CSV
 * endpoints share columnMappings for header text and getColumnValue for cell text, so a new column
 * key must be added to both. The PDF endpoint shares the static reportsInProgress set across
 * requests, so its cleanup of older files skips files another request is still producing.
 */
package com.welrozo.service.telemetry.main.customerCDR.controller;

import com.welrozo.db.telemetry.main.entity.CustomerCDR;
import com.welrozo.db.telemetry.main.repository.CustomerCDRRepository;
import com.welrozo.db.telemetry.main.specification.AnsweredSpecification;
import com.welrozo.db.telemetry.main.specification.AnsweredSpecificationNew;
import com.welrozo.db.telemetry.main.specification.QueueAbandonedSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResultModel;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.main.customerCDR.service.CustomerCDRSecondaryService;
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

@RequestMapping("/api/v2/customerCDRSecondary")
@RestController
public class CustomerCDRSecondaryController {
	
	private static final Logger logger = LogManager.getLogger(CustomerCDRController.class);
	
	@Autowired
    DateFormatUtility dateFormatUtility;
	
	@Autowired
	CustomerCDRRepository customerCDRRepository;
	
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;
	
	@Autowired
	DownloadPdfService pdfDownloadService;
	
	@Autowired
	CustomerCDRSecondaryService customerCDRSecondaryService;
	
	@Autowired
	UserService userService;
	
	@Autowired
	QueueTLService queueTLService;
	
	/**
	 * Get Queue Abandoned Data
	 * @param search
	 * @param principal
	 */
	@PostMapping("/queueAbandonedList")
	public ResponseEntity<RequestResponse> getListOfQueueAbandoned(@RequestBody SearchRequest search, Principal principal)  {
		RequestResponse returnValue = customerCDRSecondaryService.getListOfQueueAbandoned(search, principal);

		// Only Constants.Error.OK gives 200; any other status returns the same RequestResponse
		// body with 400.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Maps request column keys to CSV header text. A key not listed here becomes its own header,
	 * so "foo" stays "foo". The map is filled once in the static block and only read afterwards.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("queue", "Queue");
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("ccAgent", "Agent ID");
        columnMappings.put("startTime", "Date Time");
        columnMappings.put("duration", "Duration");
        columnMappings.put("callId", "CLI");
        columnMappings.put("status", "Status");
        columnMappings.put("agentFullName", "Agent Name");
        columnMappings.put("agentTalkTime", "Talk Time");
        columnMappings.put("agentTalkedTo", "Caller Id");
        columnMappings.put("callDirection", "Direction");
    }

	/**
	 * Download filtered Data to CSV File
	 * @param principal
	 */
	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData, Principal principal){
		try {
			logger.info("CSV file download started for Queue Abandoned--");
			boolean teamLeaderUser = false;
			// Team-leader users get the list of queues assigned to them. For other users queueId
			// stays null and teamLeaderUser stays false, and the specification decides how both
			// are used.
			if(userService.checkRoleTL(principal.getName())) {
				teamLeaderUser = true;
			}
			List<String> queueId = null;
			if(teamLeaderUser) {
				queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
			}
			
			Specification<CustomerCDR> filters = QueueAbandonedSpecification.generateFilters(searchRequestData, teamLeaderUser, queueId);
			Sort sort = null;
            // Only the exact strings "asc" and "desc" produce a sort; any other direction, null
            // included, leaves sort null and the unsorted findAll is used. A null or empty sortBy
            // falls back to startTime, so direction "desc" with sortBy "" sorts by startTime
            // descending.
            if ("asc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(
                        new String[] { searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "startTime"
                                : searchRequestData.getSortBy() }).ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(
                        new String[] { searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "startTime"
                                : searchRequestData.getSortBy() }).descending();
            }
            List<CustomerCDR> filteredData ;
            if (sort != null) {
            	filteredData = customerCDRRepository.findAll(filters, sort);
            } else {
            	filteredData = customerCDRRepository.findAll(filters);
            }

            // The whole CSV is built in memory before anything is sent, so memory use grows with
            // the number of matching rows.
            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
            	logger.info("Original column names: " + searchRequestData.getColumnNames());
            	// A null column list throws here; the exception is not an IOException, so the
            	// outer catch turns it into an empty 500.
            	List<String> displayNames = searchRequestData.getColumnNames().stream()
            		    .map(column -> columnMappings.getOrDefault(column, column))
            		    .collect(Collectors.toList());
            	logger.info("Display names: " + displayNames);
                // The header and every row walk the same column list in the same order, which
                // keeps cells under their headers; a repeated key gives a repeated column.
                csvPrinter.printRecord(displayNames);

                for (CustomerCDR item : filteredData) {
                	List<Object> values = new ArrayList<>();
                	for (String columnName : searchRequestData.getColumnNames()) {
                	    // Unknown keys give null, which CSVFormat.DEFAULT writes as an empty cell.
                	    values.add(getColumnValue(item, columnName));
                	}
                	csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for queue abandoned",e.getMessage());
            }
            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            // Sent as a generic binary attachment named filtered_data.csv, so clients save it
            // rather than display it.
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

            logger.info("CSV data download successfully.");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
			
		}catch(Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading queue abandoned CSV file!",e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * Turns one record field into cell text for a column key. Every key in columnMappings has a
	 * case here, and each case turns a null field into an empty string, so only keys outside that
	 * set yield null.
	 */
	private Object getColumnValue(CustomerCDR item, String columnName) {
	    switch (columnName) {
	        case "queue":
	            return checkNull(item.getQueue());
	        case "queueName":
	            return checkNull(item.getQueueName());
	        case "ccAgent":
	            return checkNull(item.getCcAgent());
	        case "duration":
                // duration and agentTalkTime are converted by two different DateFormatUtility
                // helpers before checkNull turns a null result into an empty string.
                return checkNull(DateFormatUtility.findLocalTimeForInteger(item.getDuration()));
	        case "callId":
	            return checkNull(item.getCallId());
	        case "status":
	            return checkNull(item.getStatus());
	        case "startTime":
	            return formatNullableDate(item.getStartTime());
	        case "agentFullName":
	            return checkNull(item.getAgentFullName());
	        case "agentTalkTime":
                return checkNull(DateFormatUtility.findLocalTime(item.getAgentTalkTime()));
	        case "agentTalkedTo":
	            return checkNull(item.getAgentTalkedTo());
	        case "callDirection":
	            return checkNull(item.getCallDirection());
	        default:
	            return null;
	    }
	}

	/**
	 * A null start time gives an empty cell without reaching the formatters; otherwise the epoch
	 * value is turned into a date-time string and then reformatted by a second call.
	 */
	private String formatNullableDate(Long epochMillis) {
		return (epochMillis != null) ? dateFormatUtility
				.dateAndTimeFormatterForSeconds(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
				: "";
	}

	/**
	 * Keeps known columns from ever producing a null cell.
	 */
	private String checkNull(Object value) {
		return (value != null) ? value.toString() : "";
	}
	
	

	// Report files still being generated or downloaded, kept out of the cleanup below
	private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

	/**
	 * Download PDF File
	 * 
	 * @param principal
	 */
	@PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData,
			Principal principal) {

		// Delete previous file

		String folderPath = "/tmp/";
		String fileNamePrefix = reportType + "_";
		// Get a list of files in the folder that match the prefix
		File folder = new File(folderPath);
		// Before generating, removes older reports of the same type. Only names made of
		// reportType, an underscore, digits and .pdf match: for reportType answered,
		// answered_123.pdf is deleted but answered_x.pdf is kept. Paths still in reportsInProgress
		// are skipped.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));
		// listFiles returns null when /tmp cannot be listed, in which case cleanup is skipped and
		// generation still goes ahead.
		if (files != null) {
			// Iterate through the matching files and delete them
			for (File file : files) {
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}
		// The timestamp is all digits, so this file matches the cleanup pattern of later calls
		// once it leaves reportsInProgress.
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		// Registered before generation starts, so a concurrent request of the same type does not
		// delete the file while it is written or read. whenComplete removes the path after
		// success, failure or an exception in the stage.
		reportsInProgress.add(filePath);
		// A fresh random id is passed to the generator with each request.
		String id = UUID.randomUUID().toString();
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(reportType,
				id, searchRequestData, filePath, principal);

		// The future itself is returned, so Spring MVC finishes the HTTP response only when
		// generation and the stage below complete.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			// A generator status of OK leads to reading the file. A non-2xx result from the
			// download service gives 500 with its status as text. Any other generator status gives
			// 400 with the generator's RequestResponse as the body.
			if (response.getStatus().equals(Constants.Error.OK)) {
				// File generated successfully, return its content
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
	 * Get Answered Data
	 * @param search
	 */
	@PostMapping("/answeredList")
	public ResponseEntity<RequestResponse> getListOfAnswered(@RequestBody SearchRequest search)  {
		// No principal is passed to the service here, unlike the queue abandoned list.
		RequestResponse returnValue = customerCDRSecondaryService.getListOfAnswered(search);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	
	/**
	 * Download filtered Data to CSV File for Answered
	 * @param searchRequestData
	 */
	@PostMapping("/answered/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSVForAnswered(@RequestBody SearchRequest searchRequestData){
		try {
			logger.info("CSV file download started for Answered--");
			// Sorting and CSV rendering are the same as in the queue abandoned download. The
			// filter comes from AnsweredSpecification alone, and this method adds no user or queue
			// restriction.
			Specification<CustomerCDR> filters = AnsweredSpecification.generateFilters(searchRequestData);
			Sort sort = null;
            if ("asc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(
                        new String[] { searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "startTime"
                                : searchRequestData.getSortBy() }).ascending();
            } else if ("desc".equals(searchRequestData.getSortDirection())) {
                sort = Sort.by(
                        new String[] { searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "startTime"
                                : searchRequestData.getSortBy() }).descending();
            }
            List<CustomerCDR> filteredData ;
            if (sort != null) {
            	filteredData = customerCDRRepository.findAll(filters, sort);
            } else {
            	filteredData = customerCDRRepository.findAll(filters);
            }

            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
            	logger.info("Original column names: " + searchRequestData.getColumnNames());
            	List<String> displayNames = searchRequestData.getColumnNames().stream()
            		    .map(column -> columnMappings.getOrDefault(column, column))
            		    .collect(Collectors.toList());
            	logger.info("Display names: " + displayNames);
                csvPrinter.printRecord(displayNames);

                for (CustomerCDR item : filteredData) {
                	List<Object> values = new ArrayList<>();
                	for (String columnName : searchRequestData.getColumnNames()) {
                	    values.add(getColumnValue(item, columnName));
                	}
                	csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for Answered",e.getMessage());
            }
            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

            logger.info("CSV data download successfully.");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
			
		}catch(Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading Answered CSV file!",e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}

	/**
	 * Download filtered Data to CSV File for Answered, using the selected columns of the search model
	 * @param searchRequestData
	 */
	@PostMapping("/answered/downloadCSV1")
	public ResponseEntity<byte[]> downloadFilteredDataToCSVForAnswered1(@RequestBody SearchResultModel searchRequestData){
		try {
			logger.info("CSV file download started for Answered--");
			
			// Filters are built from the SearchResultModel by AnsweredSpecificationNew. No Sort is
			// applied, so rows come back in the order findAll returns them.
			Specification<CustomerCDR> filters = AnsweredSpecificationNew.buildSpecification(searchRequestData);
           
            List<CustomerCDR> filteredData ;
            
            filteredData = customerCDRRepository.findAll(filters);

            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
            	logger.info("Original column names: " + searchRequestData.getSelectedColumns());
            	// Columns come from getSelectedColumns rather than getColumnNames. The same header
            	// mapping and cell conversion apply, and a null list ends in the 500 below.
            	List<String> displayNames = searchRequestData.getSelectedColumns().stream()
            		    .map(column -> columnMappings.getOrDefault(column, column))
            		    .collect(Collectors.toList());
            	logger.info("Display names: " + displayNames);
                csvPrinter.printRecord(displayNames);

                for (CustomerCDR item : filteredData) {
                	List<Object> values = new ArrayList<>();
                	for (String columnName : searchRequestData.getSelectedColumns()) {
                	    values.add(getColumnValue(item, columnName));
                	}
                	csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for Answered",e.getMessage());
            }
            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");

            logger.info("CSV data download successfully.");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
			
		}catch(Exception e) {
			// Any other failure, the query included, returns 500 with an empty body.
			e.printStackTrace();
			logger.error("Error while downloading Answered CSV file!",e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}
}
