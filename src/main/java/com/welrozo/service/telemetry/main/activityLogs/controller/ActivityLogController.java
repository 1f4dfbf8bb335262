/*
 * REST endpoints under /api/v2/activityLog hand create, last-50 and filtered-list requests to
 * ActivityLogService, then turn its status into HTTP 200 when it equals Constants.Error.OK and 400
 * otherwise. The 400 response carries the same body, so the client still sees the service's
 * result. The CSV download does not go through the service. It looks up the caller's role through
 * UserService, builds a JPA Specification from the search request, queries ActivityLogsRepository
 * directly with optional sorting, and writes one header row plus one row per entity.
 * columnMappings supplies the header labels, and getColumnValue with checkNull supplies the cell
 * text.
 */
package com.welrozo.service.telemetry.main.activityLogs.controller;

import com.welrozo.db.telemetry.main.entity.ActivityLogs;
import com.welrozo.db.telemetry.main.repository.ActivityLogsRepository;
import com.welrozo.db.telemetry.main.specification.ActivityLogSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.activityLogs.model.ActivityLogModel;
import com.welrozo.service.telemetry.main.activityLogs.service.ActivityLogService;
import com.welrozo.service.user.service.UserService;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/activityLog")
@RestController
public class ActivityLogController {

	private static final Logger logger = LogManager.getLogger(ActivityLogController.class);

    @Autowired
    ActivityLogService activityLogService;
    
    @Autowired
    ActivityLogsRepository activityLogsRepository;
    
    @Autowired
	UserService userService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody ActivityLogModel data, Principal principal) {

        RequestResponse returnValue = activityLogService.createData(data,principal);
        if (returnValue.getStatus().equals(Constants.Error.OK))
        	return ResponseEntity.ok(returnValue);
        else
        	return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/last50Records")
    public ResponseEntity<RequestResponse> lastRecords(Principal principal) {

        RequestResponse returnValue = activityLogService.last50Records(principal);
        if (returnValue.getStatus().equals(Constants.Error.OK))
        	return ResponseEntity.ok(returnValue);
        else
        	return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
    /**
     * Maps request column keys to CSV header labels. A key that is not in the map is printed as
     * the label unchanged. The map is filled once in the static block below and only read
     * afterwards.
     */
    private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

    static {
        columnMappings.put("eventStatus", "Event Status");
        columnMappings.put("eventCategory", "Type Of Event Category");
        columnMappings.put("callerNumber", "Caller Number");
        columnMappings.put("callingGroup", "Calling Group");
        columnMappings.put("createdBy", "Created By");
        columnMappings.put("createdOn", "Created On");
        columnMappings.put("destinationNumber", "Destination Number");
        columnMappings.put("eventType", "Event Type");
    }
    
    // function to get activity log list from database
  	@PostMapping("/list/{eventType}")
  	public ResponseEntity<RequestResponse> getAllAlertHistory(@PathVariable("eventType") String eventType,@RequestBody SearchRequest searchRequest, Principal principal) {	
  		RequestResponse returnValue = activityLogService.getALLLogs(searchRequest,principal,eventType);
  		if (returnValue.getStatus().equals(Constants.Error.OK)) {
  			return ResponseEntity.ok(returnValue);
  		} else
  			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
  	}
  	
  	// function to download  activity log in CSV format
    @PostMapping("/downloadCSV/{eventType}")
    public ResponseEntity<byte[]> downloadFilteredDataToCSV(@PathVariable("eventType") String eventType,@RequestBody SearchRequest searchRequestData, Principal principal) {
        try {
        	logger.info("CSV file download started for activityLog--");
            boolean adminUser = false;
		    boolean dispatcherRole = false;

			// The admin check runs first, and the dispatcher check runs only for non-admins, so at
			// most one flag ends up true. Both stay false for any other user. The flags, the
			// username and eventType together decide which rows generateFilters lets through.
			if (userService.checkAdminUser(principal.getName())) {
				adminUser = true;
			} else if (userService.checkRoleDispatcher(principal.getName())) {
				dispatcherRole = true;
			}
        	Specification<ActivityLogs> filters = ActivityLogSpecification.generateFilters(searchRequestData, adminUser, dispatcherRole, principal.getName(),eventType);

        	// Sort stays null when the direction is anything other than exactly "asc" or "desc",
        	// including null or "ASC" (the equals check is case-sensitive). In that case the
        	// unsorted findAll below is used.
        	Sort sort = null;
        	 if("asc".equals(searchRequestData.getSortDirection())) {
                 // An empty or missing sortBy falls back to "createdOn"; any other value is
                 // passed straight to Sort.by as a property name.
                 sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "createdOn" : searchRequestData.getSortBy()).ascending();
             } else if("desc".equals(searchRequestData.getSortDirection())) {
                 sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "createdOn" : searchRequestData.getSortBy()).descending();
             }
        	List<ActivityLogs> filteredData = null;

            if (sort != null) {
            	filteredData = activityLogsRepository.findAll(filters, sort);
            } else {
            	filteredData = activityLogsRepository.findAll(filters);
            }

            StringWriter stringWriter = new StringWriter();
            try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
                logger.info("Original column names: " + searchRequestData.getColumnNames());
                // Header labels follow the request's column order, e.g. ["callerNumber", "event"]
                // becomes ["Caller Number", "event"]. If getColumnNames() returns null, the stream
                // call throws, and the outer catch turns that into a 500.
                List<String> displayNames = searchRequestData.getColumnNames().stream()
                        .map(name -> columnMappings.getOrDefault(name, name))
                        .collect(Collectors.toList());

                logger.info("Display names: " + displayNames);
                
                csvPrinter.printRecord(displayNames);
                for (ActivityLogs item : filteredData) {
                    List<Object> values = new ArrayList<>();
                    // Each row walks the same columnNames list as the header, so every cell lines
                    // up under its label.
                    for (String columnName : searchRequestData.getColumnNames()) {
                        values.add(getColumnValue(item, columnName));
                    }
                    csvPrinter.printRecord(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.error("Error while traversing data for activityLog", e.getMessage());
            }
            // The text is read after the try-with-resources block, so the printer has already been
            // closed and flushed into stringWriter.
            String csvContent = stringWriter.toString();
            byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);

            HttpHeaders headers = new HttpHeaders();
            // The file is always named filtered_data.csv and sent as a binary attachment, whatever
            // the eventType.
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            headers.setContentDispositionFormData("attachment", "filtered_data.csv");
            
            logger.info("CSV data download successfully.");

            return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
        } catch (Exception e) {
        	e.printStackTrace();
            logger.error("Error while downloading alertHistory CSV file!", e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Picks the entity getter for one column key and turns the value into text through checkNull.
     * Only the eight keys in the switch map to values. Any other key returns null, which
     * CSVFormat.DEFAULT prints as an empty cell, while its header still shows the mapped label or
     * the raw key.
     */
    private Object getColumnValue(ActivityLogs item, String columnName) {
        switch (columnName) {
            case "eventStatus":
                    return checkNull(item.getEventStatus());
            case "eventCategory":
				return checkNull(item.getEventCategory());
            case "callerNumber":
            	return checkNull(item.getCallerNumber());
            case "eventGroup":
                return checkNull(item.getEventGroup());
            case "createdBy":
            	return checkNull(item.getCreatedBy());
            case "createdOn":
                    return checkNull(item.getCreatedOn());
            case "destinationNumber":
            	return checkNull(item.getDestinationNumber());
            case "event": 
            	return checkNull(item.getEvent());
            default:
                return null; // Return null for unknown columns
        }
    }
    
    /**
     * Turns a null field into "" so that a missing value and an unknown column both give an empty
     * cell. Any other value is written using its toString().
     */
    private String checkNull(Object value) {
    	if (value != null) {
            return value.toString();
        } else {
            return "";
        }
    }
}
