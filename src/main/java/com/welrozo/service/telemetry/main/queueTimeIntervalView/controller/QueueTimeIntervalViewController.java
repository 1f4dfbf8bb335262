/*
 * Serves queue call counts at four interval sizes (thirty, fifteen, forty-five and sixty) under
 * /api/v2/queueTimeInterval, plus an asynchronous PDF report download. Each size has a JSON list
 * endpoint, which hands the work to QueueTimeIntervalService, and a CSV endpoint built in this
 * class. Every CSV endpoint follows one pipeline: it checks the team-leader role, fetches that
 * leader's queues, builds a JPA Specification and an optional Sort, and loads rows from the
 * matching view repository. It then writes a header from the shared columnMappings and one record
 * per row through the getColumnValue overload for that view type. The PDF endpoint deletes older
 * files of the same report type from /tmp, reserves a timestamped path in reportsInProgress and
 * starts generation, then reads the file back when the future completes and releases the
 * reservation whatever the outcome.
 */
package com.welrozo.service.telemetry.main.queueTimeIntervalView.controller;

import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalFifteenView;
import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalFortyFiveView;
import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalSixtyView;
import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalView;
import com.welrozo.db.telemetry.main.repository.QueueTimeIntervalFifteenViewRepository;
import com.welrozo.db.telemetry.main.repository.QueueTimeIntervalFortyFiveViewRepository;
import com.welrozo.db.telemetry.main.repository.QueueTimeIntervalSixtyViewRepository;
import com.welrozo.db.telemetry.main.repository.QueueTimeIntervalViewRepository;
import com.welrozo.db.telemetry.main.specification.QueueTimeIntervalFifteenViewSpecification;
import com.welrozo.db.telemetry.main.specification.QueueTimeIntervalFortyFiveViewSpecification;
import com.welrozo.db.telemetry.main.specification.QueueTimeIntervalSixtyViewSpecification;
import com.welrozo.db.telemetry.main.specification.QueueTimeIntervalViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DownloadPdfService;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.background.DynamicPdfThreadService;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.main.queueTimeIntervalView.service.QueueTimeIntervalService;
import com.welrozo.service.user.service.UserService;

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

/**
 * Every mapping below is relative to this base path. Spring joins the paths with a slash, so
 * "thirty/downloadCSV", written without a leading slash, resolves to
 * /api/v2/queueTimeInterval/thirty/downloadCSV.
 */
@RequestMapping(value = "/api/v2/queueTimeInterval")
@RestController
public class QueueTimeIntervalViewController {

	/**
	 * All four CSV endpoints log the same message texts, so log lines alone do not show which
	 * interval size was requested.
	 */
	private static final Logger logger = LogManager.getLogger(QueueTimeIntervalViewController.class);

	
	/**
	 * Backs the four list endpoints. Its getAllByFilter variants build the RequestResponse that
	 * those endpoints turn into an HTTP status.
	 */
	@Autowired QueueTimeIntervalService queueTimeIntervalService;
	/**
	 * Repository read by the thirty/downloadCSV endpoint. Its Specification comes from
	 * QueueTimeIntervalViewSpecification.
	 */
	@Autowired QueueTimeIntervalViewRepository queueTimeIntervalViewRepository;
	/**
	 * Used only after a PDF has been generated successfully, to read the finished file at the
	 * reserved path back as bytes.
	 */
	@Autowired DownloadPdfService pdfDownloadService;
	/**
	 * Starts PDF generation off the request thread. The future it returns decides what
	 * generateAndDownloadPdf finally answers.
	 */
	@Autowired private DynamicPdfThreadService dynamicReportThreadServiceTest;
	/**
	 * Each of this field and the next two feeds exactly one CSV endpoint: fifteen, forty-five or
	 * sixty.
	 */
	@Autowired QueueTimeIntervalFifteenViewRepository queueTimeIntervalFifteenViewRepository;
	@Autowired QueueTimeIntervalFortyFiveViewRepository queueTimeIntervalFortyFiveViewRepository;
	@Autowired QueueTimeIntervalSixtyViewRepository queueTimeIntervalSixtyViewRepository;
	/**
	 * checkRoleTL decides whether a CSV export is built with the team-leader flag set.
	 */
	@Autowired UserService userService;
	/**
	 * Supplies the queue identifiers of a team leader. It is called only when the role check
	 * passed.
	 */
	@Autowired QueueTLService queueTLService;

	/**
	 * Turns the service result into an HTTP status. Constants.Error.OK gives 200, and any other
	 * status gives 400 with the same RequestResponse as body, so the client still sees the
	 * service's error details.
	 */
	@PostMapping("/thirtyList")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest,
			Principal principal) {
		RequestResponse returnValue = queueTimeIntervalService.getAllByFilter(searchRequest, principal);

		// getStatus() is dereferenced directly, so a null status throws NullPointerException
		// instead of producing the 400 branch.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}


    /**
     * Shared by all four CSV endpoints. It is filled once in the static block and only read
     * afterwards. A request key missing from it is used as its own header text.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        // Map column names to their display names
        columnMappings.put("st", "Start Interval");
        columnMappings.put("et", "End Interval");
        columnMappings.put("queue", "Queue");
        columnMappings.put("queueName", "Queue Name");
        columnMappings.put("callOffered", "Total Call Offered");
        columnMappings.put("answered", "Total Call Answered");
        // The header text for "noAnswer" is "Total Call Abandoned". Clients must send the key on
        // the left, not the header text, for getColumnValue to find the field.
        columnMappings.put("noAnswer", "Total Call Abandoned");
    }

    /**
     * Exports every matching row with no paging. The client's getColumnNames list chooses both
     * which columns appear and their order. A failure outside the inner CSV block ends in an empty
     * 500 response.
     */
    @PostMapping("thirty/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData, Principal principal) {
        try {
        	logger.info("CSV file download started for queue time interval--");
        	boolean teamLeaderUser = false;
    		// principal.getName() throws if no principal is bound; the outer catch turns that into
    		// a 500.
    		if (userService.checkRoleTL(principal.getName())) {
    			teamLeaderUser = true;
    		}
    		
    		// Stays null for callers without the team-leader role, and is passed to
    		// generateFilters that way.
    		List<String> queueId = null;
    		if(teamLeaderUser) {
    			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
    		}
        	
            // Combines the request's filter fields, the role flag and the leader's queue list into
            // one JPA predicate for the findAll call below.
            Specification<QueueTimeIntervalView> filters = QueueTimeIntervalViewSpecification
    				.generateFilters(searchRequestData, teamLeaderUser, queueId);
            
            // sort stays null unless sortDirection is exactly "asc" or "desc" (case-sensitive).
            // Any other value, including null, leaves the rows in the repository's default order.
            Sort sort = null;
    		if ("asc".equals(searchRequestData.getSortDirection())) {
    			// A null or empty sortBy falls back to "queue". For example, sortDirection "asc"
    			// with sortBy "" gives Sort.by("queue").ascending(). Any other sortBy is used
    			// unchanged as the property name.
    			sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
    					? searchRequestData.getSortBy()
    					: "queue").ascending();
    		} else if ("desc".equals(searchRequestData.getSortDirection())) {
    			sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
    					? searchRequestData.getSortBy()
    					: "queue").descending();
    		}

            List<QueueTimeIntervalView> filteredData;
    		// Picks the findAll overload that matches whether a Sort was built. Both return the
    		// full list of matching rows.
    		if (sort != null) {
    			filteredData = queueTimeIntervalViewRepository.findAll(filters, sort);
    		} else {
    			filteredData = queueTimeIntervalViewRepository.findAll(filters);
    		}

            // The whole CSV is built in memory: first as a string, then as a byte array of the
            // same content.
            StringWriter stringWriter = new StringWriter();
            // CSVFormat.DEFAULT separates fields with commas, quotes them only where needed and
            // ends each record with CRLF. Try-with-resources closes the printer before toString()
            // reads the writer.
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                // A null column list throws NullPointerException here. The inner catch handles
                // only IOException, so this reaches the outer catch and returns 500.
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName)) // Get display name or fallback to the column name
                        .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);
                // The header is written from the same ordered list that drives each row, so values
                // line up with headers. With ["queue","answered","foo"] the header is Queue, Total
                // Call Answered, foo.
                csvPrinter.printRecord(displayNames);
                for (QueueTimeIntervalView item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getColumnNames()) {
                        // Continuing that example, each row holds the queue text, the answered
                        // count as text, and null for "foo". CSVPrinter writes that null as an
                        // empty field.
                        values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for queue time interval", e.getMessage());
            }

            String csvContent = stringWriter.toString();
            // UTF-8 is used with no byte-order mark.
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            // This produces a form-data disposition with the file name filtered_data.csv. All four
            // CSV endpoints use that same name, whatever the interval size.
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");
            logger.info("CSV data download successfully.");
            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
        	e.printStackTrace();
        	logger.error("Error while downloading queue time interval CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * This overload is for the thirty view; Java picks an overload by the static type of item.
     * Each known key returns the field's text, with "" for null. An unknown key returns null.
     * Adding a column means editing all four overloads and columnMappings.
     */
    private Object getColumnValue(QueueTimeIntervalView item, String columnName) {
        switch (columnName) {
        case "st":
            return checkNull(item.getSt());
        case "et":
            return checkNull(item.getEt());
        case "queue":
            return checkNull(item.getQueue());
        case "queueName":
            return checkNull(item.getQueueName());
        case "callOffered":
            return checkNull(item.getCallOffered());
        case "answered":
            return checkNull(item.getAnswered());
        case "noAnswer":
            return checkNull(item.getNoAnswer());
        default:
            return null;
    }
    }
    
    /**
     * Every value becomes its toString() form, so an Integer 42 is written as "42". A null becomes
     * an empty string rather than the text "null".
     */
    private String checkNull(Object value) {
    	return value != null ? value.toString() : "";
    }
    
    // Report files still being generated or downloaded, kept out of the cleanup below
    private static final Set<String> reportsInProgress = ConcurrentHashMap.newKeySet();

    /**
     * Spring MVC keeps the request open until the returned future completes. reportType comes from
     * the query string and the filters come from the body.
     */
    @PostMapping("/generateAndDownloadPdf")
	public CompletableFuture<ResponseEntity<?>> generateAndDownloadPdf(@RequestParam String reportType,
			@RequestBody SearchRequest searchRequestData, Principal principal) {
		// The same folder is used for validation, for the cleanup scan and for the output path
		// built below.
		String folderPath = "/tmp/";
		// Validates the name the output file will follow by resolving /tmp/<reportType>_0.pdf. For
		// example, "queueReport" gives /tmp/queueReport_0.pdf, which is inside /tmp and accepted.
		// "../etc/x" normalizes to /etc/x_0.pdf, which is outside and rejected with 400.
		if (reportType == null || !isInsideFolder(folderPath, folderPath + reportType + "_0.pdf")) {
			ResponseEntity<?> invalidReportType = ResponseEntity.status(HttpStatus.BAD_REQUEST)
					.body("Invalid report type");
			// The rejection is returned as an already completed future, so the method keeps its
			// async return type.
			return CompletableFuture.completedFuture(invalidReportType);
		}

		// Delete existing reports with the same reportType
		String fileNamePrefix = reportType + "_";
		File folder = new File(folderPath);
		// Every "<reportType>_<digits>.pdf" file in /tmp is removed, except reports that
		// another request is still generating or downloading. listFiles returns null if the folder
		// cannot be read, which the next check handles.
		File[] files = folder.listFiles((dir, name) -> name.startsWith(fileNamePrefix)
				&& name.substring(fileNamePrefix.length()).matches("\\d+\\.pdf")
				&& !reportsInProgress.contains(folderPath + name));

		if (files != null) {
			for (File file : files) {
				// A failed delete is only logged; generation still goes ahead.
				if (file.delete()) {
					logger.info("Deleted existing report: {}" + file.getName());
				} else {
					logger.error("Failed to delete existing report: {}" + file.getName());
				}
			}
		}

		// Build a timestamped output path for the new report
		String filePath = "/tmp/" + reportType + "_" + System.currentTimeMillis() + ".pdf";
		// The path is reserved before generation starts. A concurrent request for the same
		// reportType then skips this file in its cleanup while it is being written or read. The
		// reservation is released in the final whenComplete stage.
		reportsInProgress.add(filePath);

		// Start PDF generation asynchronously
		String id = UUID.randomUUID().toString();
		// A fresh random UUID is passed for each request, together with the reserved output path.
		CompletableFuture<RequestResponse> generationFuture = dynamicReportThreadServiceTest
				.startGeneratingReportAsync(reportType, id, searchRequestData, filePath, principal);

		// Runs once generation finishes. An OK status reads the file and returns its bytes with
		// 200. A failed read gives 500, and a non-OK status gives 400 carrying the
		// RequestResponse. If the future completes exceptionally, this stage is skipped and the
		// exception reaches Spring, but whenComplete still removes the reservation.
		return generationFuture.<ResponseEntity<?>>thenApply(response -> {
			// PDF generation successful, proceed with download
			if (response.getStatus().equals(Constants.Error.OK)) {
				// Proceed with PDF download
				ResponseEntity<byte[]> downloadResponse = pdfDownloadService.getPdfFile(filePath);
				// Only the file service's status and body are used. Its headers are not copied
				// into the response returned to the client.
				if (downloadResponse.getStatusCode().is2xxSuccessful()) {
					return ResponseEntity.ok().body(downloadResponse.getBody());
				} else {
					// The client receives the status code of the failed read as plain text.
					return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
							.body("Failed to download PDF. Reason: " + downloadResponse.getStatusCode());
				}
			} else {
				// Report generation failed, return error response
				return ResponseEntity.status(HttpStatus.BAD_REQUEST)
						.body(response);
			}
		}).whenComplete((result, error) -> reportsInProgress.remove(filePath));
	}

    /**
     * Both paths are made absolute and normalized before comparing. Path.startsWith compares whole
     * name elements, so /tmpx/a is not inside /tmp. The folder itself is excluded by the equality
     * check. A path string the platform rejects, such as one containing a NUL character, returns
     * false.
     */
    private boolean isInsideFolder(String folderPath, String filePath) {
    	try {
    		Path base = Paths.get(folderPath).toAbsolutePath().normalize();
    		Path target = Paths.get(filePath).toAbsolutePath().normalize();
    		// For example, "a/../../etc" becomes /tmp/a/../../etc_0.pdf, which normalizes to
    		// /etc_0.pdf. That does not start with /tmp, so the method returns false.
    		return target.startsWith(base) && !target.equals(base);
    	} catch (InvalidPathException e) {
    		return false;
    	}
    }
    
    
    
    
    
 // for 15 Time Interval
    
    @PostMapping("/fifteenList")
	public ResponseEntity<RequestResponse> getAllByFilterForFifteenTimeInterval(@RequestBody SearchRequest searchRequest,
			Principal principal) {
		
		// Same status mapping as the thirty list: Constants.Error.OK gives 200, and anything else
		// gives 400 with the same body.
		RequestResponse returnValue = queueTimeIntervalService.getAllByFilterForFifteenTimeInterval(searchRequest, principal);
		
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
    

    /**
     * Same pipeline as thirty/downloadCSV, but with QueueTimeIntervalFifteenView, its own
     * Specification class and its own repository. Headers still come from the shared
     * columnMappings.
     */
    @PostMapping("fifteen/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSVForFifteen(@RequestBody SearchRequest searchRequestData, Principal principal) {
        try {
        	logger.info("CSV file download started for queue time interval--");
        	boolean teamLeaderUser = false;
    		// A missing principal throws here and ends in 500 through the outer catch.
    		if (userService.checkRoleTL(principal.getName())) {
    			teamLeaderUser = true;
    		}
    		
    		List<String> queueId = null;
    		if(teamLeaderUser) {
    			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
    		}
        	
            // The role flag and the leader's queue list, which is null for other users, are passed
            // to the fifteen-view filter builder.
            Specification<QueueTimeIntervalFifteenView> filters = QueueTimeIntervalFifteenViewSpecification
    				.generateFilters(searchRequestData, teamLeaderUser, queueId);
            
            Sort sort = null;
    		if ("asc".equals(searchRequestData.getSortDirection())) {
    			// Same sort rule: exactly "asc" or "desc" builds a Sort, and an empty or missing
    			// sortBy falls back to "queue".
    			sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
    					? searchRequestData.getSortBy()
    					: "queue").ascending();
    		} else if ("desc".equals(searchRequestData.getSortDirection())) {
    			sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
    					? searchRequestData.getSortBy()
    					: "queue").descending();
    		}

            List<QueueTimeIntervalFifteenView> filteredData;
    		if (sort != null) {
    			filteredData = queueTimeIntervalFifteenViewRepository.findAll(filters, sort);
    		} else {
    			filteredData = queueTimeIntervalFifteenViewRepository.findAll(filters);
    		}

            StringWriter stringWriter = new StringWriter();
            // The printer is closed before the writer is read, so every record is flushed into the
            // string that becomes the response body.
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName)) // Get display name or fallback to the column name
                        .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);
                csvPrinter.printRecord(displayNames);
                for (QueueTimeIntervalFifteenView item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getColumnNames()) {
                        // item has the static type QueueTimeIntervalFifteenView, so the fifteen
                        // overload of getColumnValue is called.
                        values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for queue time interval", e.getMessage());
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
        	logger.error("Error while downloading queue time interval CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Reads the same seven keys from the fifteen view. A null field becomes "", and an unknown key
     * becomes null, which is printed as an empty field.
     */
    private Object getColumnValue(QueueTimeIntervalFifteenView item, String columnName) {
    	
    	 switch (columnName) {
         case "st":
             return checkNull(item.getSt());
         case "et":
             return checkNull(item.getEt());
         case "queue":
             return checkNull(item.getQueue());
         case "queueName":
             return checkNull(item.getQueueName());
         case "callOffered":
             return checkNull(item.getCallOffered());
         case "answered":
             return checkNull(item.getAnswered());
         case "noAnswer":
             return checkNull(item.getNoAnswer());
         default:
             return null;
     }
    	
    }
    
    
    // for 45 time interval
    @PostMapping("/fortyFiveList")
	public ResponseEntity<RequestResponse> getAllByFilterForFortyFive(@RequestBody SearchRequest searchRequest,
			Principal principal) {
		
		// Same OK-to-200, otherwise-400 mapping, using the forty-five variant of the service.
		RequestResponse returnValue = queueTimeIntervalService.getAllByFilterForFortyFive(searchRequest, principal);
		
				if(returnValue.getStatus().equals(Constants.Error.OK)) {
					return ResponseEntity.ok(returnValue);
				}else {
					return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
				}
			}
    
    

    /**
     * Forty-five-minute copy of the CSV pipeline, using
     * QueueTimeIntervalFortyFiveViewSpecification and its repository.
     */
    @PostMapping("fortyFive/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSVForFortyFive(@RequestBody SearchRequest searchRequestData, Principal principal) {
        try {
        	logger.info("CSV file download started for queue time interval--");
        	boolean teamLeaderUser = false;
    		if (userService.checkRoleTL(principal.getName())) {
    			teamLeaderUser = true;
    		}
    		
    		List<String> queueId = null;
    		if(teamLeaderUser) {
    			// The queue list is fetched only for team leaders; everyone else passes null to
    			// generateFilters.
    			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
    		}
        	
            Specification<QueueTimeIntervalFortyFiveView> filters = QueueTimeIntervalFortyFiveViewSpecification
    				.generateFilters(searchRequestData, teamLeaderUser, queueId);
            
            Sort sort = null;
    		if ("asc".equals(searchRequestData.getSortDirection())) {
    			// Direction is matched case-sensitively; for example, "ASC" builds no Sort at all.
    			sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
    					? searchRequestData.getSortBy()
    					: "queue").ascending();
    		} else if ("desc".equals(searchRequestData.getSortDirection())) {
    			sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
    					? searchRequestData.getSortBy()
    					: "queue").descending();
    		}

            List<QueueTimeIntervalFortyFiveView> filteredData;
    		if (sort != null) {
    			filteredData = queueTimeIntervalFortyFiveViewRepository.findAll(filters, sort);
    		} else {
    			filteredData = queueTimeIntervalFortyFiveViewRepository.findAll(filters);
    		}

            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName)) // Get display name or fallback to the column name
                        .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);
                csvPrinter.printRecord(displayNames);
                // The overload for QueueTimeIntervalFortyFiveView is chosen by the loop variable's
                // type.
                for (QueueTimeIntervalFortyFiveView item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for queue time interval", e.getMessage());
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
        	logger.error("Error while downloading queue time interval CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Forty-five-view overload with the same cases and fallbacks as the other three.
     */
    private Object getColumnValue(QueueTimeIntervalFortyFiveView item, String columnName) {
    	
    	 switch (columnName) {
         case "st":
             return checkNull(item.getSt());
         case "et":
             return checkNull(item.getEt());
         case "queue":
             return checkNull(item.getQueue());
         case "queueName":
             return checkNull(item.getQueueName());
         case "callOffered":
             return checkNull(item.getCallOffered());
         case "answered":
             return checkNull(item.getAnswered());
         case "noAnswer":
             return checkNull(item.getNoAnswer());
         default:
             return null;
     }
    	
    }
    
 // for 60 time interval
    @PostMapping("/sixtyList")
	public ResponseEntity<RequestResponse> getAllByFilterForSixty(@RequestBody SearchRequest searchRequest,
			Principal principal) {
		
		// Same status mapping, using the sixty variant of the service.
		RequestResponse returnValue = queueTimeIntervalService.getAllByFilterForSixty(searchRequest, principal);
		
				if(returnValue.getStatus().equals(Constants.Error.OK)) {
					return ResponseEntity.ok(returnValue);
				}else {
					return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
				}
			}
    
    

    /**
     * Sixty-minute copy of the CSV pipeline. Its download carries the same filtered_data.csv name
     * as the other interval sizes.
     */
    @PostMapping("sixty/downloadCSV")
    public ResponseEntity<byte[]> downloadFilteredDataToCSVForForSixty(@RequestBody SearchRequest searchRequestData, Principal principal) {
        try {
        	logger.info("CSV file download started for queue time interval--");
        	boolean teamLeaderUser = false;
    		// A missing principal throws here and ends in 500 through the outer catch.
    		if (userService.checkRoleTL(principal.getName())) {
    			teamLeaderUser = true;
    		}
    		
    		List<String> queueId = null;
    		if(teamLeaderUser) {
    			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
    		}
        	
            // The sixty-view filter builder receives the role flag and the queue list, which is
            // null for users who are not team leaders.
            Specification<QueueTimeIntervalSixtyView> filters = QueueTimeIntervalSixtyViewSpecification
    				.generateFilters(searchRequestData, teamLeaderUser, queueId);
            
            Sort sort = null;
    		if ("asc".equals(searchRequestData.getSortDirection())) {
    			// Exactly "asc" or "desc" builds a Sort, with "queue" as the default property.
    			sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
    					? searchRequestData.getSortBy()
    					: "queue").ascending();
    		} else if ("desc".equals(searchRequestData.getSortDirection())) {
    			sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty())
    					? searchRequestData.getSortBy()
    					: "queue").descending();
    		}

            List<QueueTimeIntervalSixtyView> filteredData;
    		if (sort != null) {
    			filteredData = queueTimeIntervalSixtyViewRepository.findAll(filters, sort);
    		} else {
    			filteredData = queueTimeIntervalSixtyViewRepository.findAll(filters);
    		}

            StringWriter stringWriter = new StringWriter();
            // CSVFormat.DEFAULT gives comma-separated fields with CRLF line ends, the same as the
            // other exports.
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(columnName -> columnMappings.getOrDefault(columnName, columnName)) // Get display name or fallback to the column name
                        .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);
                csvPrinter.printRecord(displayNames);
                for (QueueTimeIntervalSixtyView item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    for (String columnName : searchRequestData.getColumnNames()) {
                        // item has the static type QueueTimeIntervalSixtyView, so the sixty
                        // overload is called.
                        values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for queue time interval", e.getMessage());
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
        	logger.error("Error while downloading queue time interval CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Sixty-view overload. A new key must be added here, in the other three overloads and in
     * columnMappings so that it gets a header text.
     */
    private Object getColumnValue(QueueTimeIntervalSixtyView item, String columnName) {
    	
    	 switch (columnName) {
         case "st":
             return checkNull(item.getSt());
         case "et":
             return checkNull(item.getEt());
         case "queue":
             return checkNull(item.getQueue());
         case "queueName":
             return checkNull(item.getQueueName());
         case "callOffered":
             return checkNull(item.getCallOffered());
         case "answered":
             return checkNull(item.getAnswered());
         case "noAnswer":
             return checkNull(item.getNoAnswer());
         default:
             return null;
     }
    	
    }
    
    
}
