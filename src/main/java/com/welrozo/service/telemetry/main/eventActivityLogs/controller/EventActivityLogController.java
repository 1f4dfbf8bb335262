/*
 * Exposes POST endpoints under /api/v2/eventActivityLog. The create, recent-records and list
 * endpoints hand their work to the service, returning 200 when the result status equals the OK
 * constant and 400 otherwise. The CSV export instead queries the repository directly, using a
 * specification built from the search request and an optional sort. It writes a header row
 * followed by one row per entity, with columns in the order the request lists them. Header labels
 * come from a static key-to-label map and cell values from a switch over the same keys, so the two
 * must be kept in step when columns are added.
 */
package com.welrozo.service.telemetry.main.eventActivityLogs.controller;

import com.welrozo.db.telemetry.main.entity.EventActivityLogs;
import com.welrozo.db.telemetry.main.repository.EventActivityLogsRepository;
import com.welrozo.db.telemetry.main.specification.EventActivityLogSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.eventActivityLogs.model.EventActivityLogModel;
import com.welrozo.service.telemetry.main.eventActivityLogs.service.EventActivityLogService;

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
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/eventActivityLog")
@RestController
public class EventActivityLogController {

	private static final Logger logger = LogManager.getLogger(EventActivityLogController.class);

	@Autowired
	EventActivityLogService eventActivityLogService;

	@Autowired
	EventActivityLogsRepository eventActivityLogsRepository;

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody EventActivityLogModel data, Principal principal) {
		RequestResponse returnValue = eventActivityLogService.createData(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

	}

	@PostMapping("/last50Records")
	public ResponseEntity<RequestResponse> lastRecords(Principal principal) {
		RequestResponse returnValue = eventActivityLogService.last50Records(principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Maps request column keys to CSV header labels, and a key absent here is printed unchanged as
	 * its own header. The map is filled once in the static block and only read afterwards.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();

	static {
		columnMappings.put("callType", "Type Of Call");
		columnMappings.put("callerNumber", "Caller Number");
		columnMappings.put("callingGroup", "Calling Group");
		columnMappings.put("createdBy", "Created By");
		columnMappings.put("createdOn", "Created On");
		columnMappings.put("destinationNumber", "Destination Number");
	}

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllAlertHistory(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = eventActivityLogService.getALLLogs(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

	}

	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,
			Principal principal) {
		try {
			logger.info("CSV file download started for EventActivityLogs--");

			Specification<EventActivityLogs> filters = EventActivityLogSpecification
					.generateFilters(searchRequestData);
			Sort sort = null;
			// The direction must be exactly "asc" or "desc", case-sensitive. Any other value,
			// including null or "DESC", leaves sort null so the query runs unsorted.
			if ("asc".equals(searchRequestData.getSortDirection())) {
			    // A null or empty sortBy falls back to "createdOn".
			    sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "createdOn").ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
			    sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "createdOn").descending();
			}

			
			List<EventActivityLogs> filteredData;
			// Chooses the repository overload because there is no sort object to pass when no
			// direction was matched.
			if (sort != null) {
				filteredData = eventActivityLogsRepository.findAll(filters, sort);
			} else {
				filteredData = eventActivityLogsRepository.findAll(filters);
			}

			StringWriter stringWriter = new StringWriter();
			// The printer writes into an in-memory StringWriter, so the whole export is buffered
			// before the response is built. Try-with-resources closes the printer before the
			// buffer is read below.
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
			    logger.info("Original column names: " + searchRequestData.getColumnNames());
			    // Header labels keep the order of the requested keys. For example,
			    // ["createdOn","foo"] produces the header "Created On","foo".
			    List<String> displayNames = searchRequestData.getColumnNames().stream()
			            .map(columnName -> columnMappings.getOrDefault(columnName, columnName))
			            .collect(Collectors.toList());
			    logger.info("Display names: " + displayNames);

			    csvPrinter.printRecord(displayNames);

				for (EventActivityLogs item : filteredData) {
					List<Object> values = new ArrayList<>();
					// Iterates the same list as the header so each cell lines up with its label.
					// Keys unknown to getColumnValue yield null for that cell.
					for (String columnName : searchRequestData.getColumnNames()) {
						values.add(getColumnValue(item, columnName));
					}
					csvPrinter.printRecord(values);
				}

			} catch (IOException e) {
				e.printStackTrace();
				logger.error("Error while traversing data for alertHistory", e.getMessage());
			}
			// An IOException while printing is only logged, so whatever was written before it is
			// still returned with status 200.
			String csvContent = stringWriter.toString();
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);
			HttpHeaders headers = new HttpHeaders();
			// Octet-stream content with an attachment disposition makes clients save the body as
			// filtered_data.csv rather than display it.
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
			logger.info("CSV data download successfully.");
			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);

		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading alertHistory CSV file!", e.getMessage());
			// Any other failure, such as a null column list reaching stream(), ends here and
			// returns 500 with an empty body.
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}

	}

	/**
	 * Returns a known key's field as text, or an empty string when the field is null. Keys must
	 * match those in columnMappings for the header and the cell to describe the same data.
	 */
	private Object getColumnValue(EventActivityLogs item, String columnName) {
		switch (columnName) {
		case "callType":
			return checkNull(item.getCallType());

		case "callerNumber":
			return checkNull(item.getCallerNumber());

		case "callingGroup":
			return checkNull(item.getCallingGroup());

		case "createdBy":
			return checkNull(item.getCreatedBy());

		case "createdOn":
			return checkNull(item.getCreatedOn());

		case "destinationNumber":
			return checkNull(item.getDestinationNumber());
		}
		return null;
	}

	/**
	 * Turns null fields into empty cells so they never print as the text "null".
	 */
	private String checkNull(Object value) {
		return value != null ? value.toString() : "";
	}

}
