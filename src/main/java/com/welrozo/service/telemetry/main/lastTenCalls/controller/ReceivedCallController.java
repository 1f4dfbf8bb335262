/*
 * Serves received-call records over HTTP in three ways: a filtered list from the service, a CSV
 * export queried directly through the view repository, and an asynchronously generated PDF
 * returned as bytes. For the CSV, the request's filters and sort select the rows. The requested
 * column list then drives both the header, through columnMappings, and every row, through
 * getColumnValue, in the same order. For the PDF, older report files of the requested type are
 * removed from /tmp, except those still listed in reportsInProgress. The new file's path is held
 * in that set until generation and download complete.
 */
package com.welrozo.service.telemetry.main.lastTenCalls.controller;

import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.telemetry.main.entity.view.ReceivedCallView;
import com.welrozo.db.telemetry.main.repository.ReceivedCallViewRepository;
import com.welrozo.db.telemetry.main.specification.ReceivedCallVewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.telemetry.main.lastTenCalls.service.ReceivedCallService;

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

@RequestMapping("/api/v2/receivedCall")
@RestController
public class ReceivedCallController {

	
	private static final Logger logger = LogManager.getLogger(ReceivedCallController.class);
	
	@Autowired
	DateFormatUtility dateFormatUtility;
	
	@Autowired
	ReceivedCallService receivedCallService;
	
	@Autowired
	ReceivedCallViewRepository receivedCallViewRepository;
	
	@Autowired
	QueueRepository queueRepository;
	
	@Autowired
	private DynamicPdfThreadService dynamicReportThreadService;
	
	@Autowired
	DownloadPdfService pdfDownloadService;
	
	
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest, Principal principal) {
		// Success is read from the status inside the returned body. Constants.Error.OK gives 200;
		// every other status sends the same body back with 400.
		RequestResponse returnValue= receivedCallService.getAllByFilter(searchRequest, principal);
		if(returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
	}
	
	
	/**
	 * Translates request column keys into CSV header labels, and unlisted keys pass through
	 * unchanged. It is written only in the static block below.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
	    columnMappings.put("agentName", "Agent Name");
	    columnMappings.put("startTime", "Start Stamp");
	    columnMappings.put("queueName", "Queue");
	    columnMappings.put("talkDuration", "Talk Time");
	    columnMappings.put("recordingFile", "Recording File");
	    columnMappings.put("direction", "Direction");
	    columnMappings.put("agentTalkedTo", "Customer Number");
	    columnMappings.put("queue", "Queue");
	    // This put overrides the earlier "Queue" value for queueName, so that column is labelled
	    // "Queue Name", and only the queue key keeps "Queue".
	    columnMappings.put("queueName", "Queue Name");
	}

	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData, Principal principal) {
	    try {
	    	logger.info("CSV file download started for receivedCall--");
	    	// Filters are derived from the request and the caller's principal. All matching rows
	    	// are fetched at once, without paging.
	    	Specification<ReceivedCallView> filters = ReceivedCallVewSpecification.generateFilters(searchRequestData, principal);
	        Sort sort = null;
			// Sorting happens only when the direction is exactly "asc" or "desc", compared
			// case-sensitively. A null or empty sortBy defaults to startTime, so "asc" alone sorts
			// by startTime ascending. Anything else leaves sort null, and the unsorted findAll
			// runs.
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by((searchRequestData.getSortBy()==null || searchRequestData.getSortBy().isEmpty()) ? "startTime" : searchRequestData.getSortBy()).ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by((searchRequestData.getSortBy()==null || searchRequestData.getSortBy().isEmpty()) ? "startTime" : searchRequestData.getSortBy()).descending();
			}
			
			List<ReceivedCallView>  filteredData;
	       if (sort != null) {
	    	   filteredData = receivedCallViewRepository.findAll(filters, sort);
	       }else {
	    	   filteredData = receivedCallViewRepository.findAll(filters);
	       }
	       
	        StringWriter stringWriter = new StringWriter();
	        // The CSV is built in a StringWriter. The printer is closed, and so flushed, when this
	        // block ends, before the buffer is converted to a string.
	        try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
	        	 logger.info("Original column names: " + searchRequestData.getColumnNames());

	            // If the column list is null, stream() throws a NullPointerException that skips
	            // the IOException handler and ends in the outer 500. Labels keep request order:
	            // ["queue","direction","x"] becomes "Queue","Direction","x".
	            List<String> displayNames = searchRequestData.getColumnNames().stream()
	                    .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
	                    .collect(Collectors.toList());

	            logger.info("Display names: " + displayNames);
	            csvPrinter.printRecord(displayNames); // Write headers

	            for (ReceivedCallView item : filteredData) {
	                List<Object> values = new ArrayList<>();
	                // Each row gets exactly one value per requested column, in header order,
	                // keeping cells aligned with labels.
	                for (String columnName : searchRequestData.getColumnNames()) {
	                    values.add(getColumnValue(item, columnName));
	                }
	                csvPrinter.printRecord(values); // Write values
	            }} catch (IOException e) {
					e.printStackTrace();
					logger.error("Error while traversing data for login-logout user status" , e.getMessage());
				}


	        String csvContent = stringWriter.toString();
	        byte[] csvBytes =  csvContent.getBytes(StandardCharsets.UTF_8);
	        HttpHeaders headers = new HttpHeaders();
	        // The bytes are UTF-8 and are delivered as a binary attachment named
	        // filtered_data.csv.
	        headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
	        headers.setContentDispositionFormData("attachment", "filtered_data.csv");
	        logger.info("CSV data download successfully.");
	        return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
	    } catch (Exception e) {
	    	 e.printStackTrace();
	          logger.error("Error while downloading login-logout user status CSV file!" , e.getMessage());
	        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
	    }
	}

	/**
	 * Produces one cell for a column key. Null fields become "" through checkNull, but an
	 * unrecognised key returns null.
	 */
	private Object getColumnValue(ReceivedCallView item, String columnName) {
	    switch(columnName) {
	        case "agentName":
	            return checkNull(item.getAgentName());
	        case "talkDuration":
	        	// talkDuration is turned into a long and formatted by findLocalTime; a missing
	        	// duration yields "".
	        	return checkNull(item.getTalkDuration() != null
	        			? DateFormatUtility.findLocalTime(item.getTalkDuration().longValue()) : null);
	        case "recordingFile":
	            return checkNull(item.getRecordingFile());
	        case "direction":
	            return checkNull(item.getDirection());
	        case "agentTalkedTo":
	            return checkNull(item.getAgentTalkedTo());
	        case "startTime":
	        	return formatNullableDate(item.getStartTime());
	        case "queue":
	            return checkNull(item.getQueue());
	        case "queueName":
	            return checkNull(item.getQueueName());
	        default:
	            return null; // Return null for unknown columns
	    }
	}
	
	/**
	 * Runs the value through epochToLocalDateTimeAsStringForSecond, then
	 * dateAndTimeFormatterForSeconds. A null value yields "" so the cell is blank rather than
	 * null.
	 */
	private String formatNullableDate(Long epochMilli) {
	    return epochMilli != null ? DateFormatUtility.dateAndTimeFormatterForSeconds(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMilli)) : "";
	}


	private String checkNull(Object value) {
	    return value != null ? value.toString() : "";
	}
	
	/**
	 * Finds the queue by id and returns its description. A null or empty description returns "",
	 * and a missing row returns the fixed message text rather than throwing.
	 */
	public String getQueueDescription(Integer queue) {
		Optional<Queue> data = queueRepository.findById(queue);
		if(data.isPresent()) {
			if(data.get().getDescription() !=null && !data.get().getDescription().equals("")){
				return data.get().getDescription();
			}else {
				return "";
			}
		}else {
			return "queue is not present in table";
		}
	}
	
	
	//Download PDF File  Start--------------------------
		// Report files still being generated or downloaded, kept out of the cleanup below
		private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

		@PostMapping("/generateAndDownloadPdf")
		public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType, @RequestBody SearchRequest searchRequestData, Principal principal) {
			String folderPath = "/tmp/";
			String fileNamePrefix = reportType + "_";

			// The prefix is resolved under /tmp and normalized; anything that ends up outside /tmp
			// is answered with 400 and nothing is deleted. For example, "../var/r" becomes
			// "/var/r_" and is refused, while "received" stays "/tmp/received_".
			Path basePath = Paths.get(folderPath).toAbsolutePath().normalize();
			if (!basePath.resolve(fileNamePrefix).normalize().startsWith(basePath)) {
				ResponseEntity<?> badRequest = ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid report type");
				return CompletableFuture.completedFuture(badRequest);
			}

			File folder = new File(folderPath);
			// Cleanup matches only prefix + digits + ".pdf", such as "received_42.pdf" but not
			// "received_x.pdf". It skips names whose folderPath + name string is in
			// reportsInProgress, so stored paths must use that same "/tmp/..." form.
			File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
					&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
					&& !reportsInProgress.contains(folderPath + name));

			// A null result from listFiles, when /tmp cannot be listed as a directory, skips
			// cleanup. An undeletable file is logged and does not stop the request.
			if (files != null) {
				for (File file : files) {
					if (file.delete()) {
						logger.info("Deleted existing report: {}" + file.getName()) ;
					} else {
						logger.error("Failed to delete existing report: {}" + file.getName());
					}
				}
			}

			// The millisecond timestamp makes this name fit the cleanup pattern. It is built as
			// the same "/tmp/" + name string that the filter compares against.
			String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
			// The path is added before the async work begins, so a parallel request for the same
			// report type leaves this file alone while it is generated and read.
			reportsInProgress.add(filePath);
			String id = UUID.randomUUID().toString();
			CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadService.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);
			return generationFuture.<ResponseEntity<?>>thenApply(response -> {
				// Only an OK generation status reads the PDF back. A 2xx read returns the bytes
				// with 200, a failed read returns 500 naming the status code, and a non-OK
				// generation returns 400 with the service's response.
				if (response.getStatus().equals(Constants.Error.OK)) {
					ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
					if (downloadResponse.getStatusCode().is2xxSuccessful()) {
						return ResponseEntity.ok().body(downloadResponse.getBody());
					} else {
						return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
					}
				} else {
					return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
				}
			}).whenComplete((result, error) -> reportsInProgress.remove(filePath));
		}
		//Download PDF File  End----------------------------
}
