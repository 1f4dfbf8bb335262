/*
 * Serves two POST endpoints under /api/v2/trainAlert. The list endpoint hands the SearchRequest to
 * TrainAlertService and turns any non-OK status into HTTP 400. The CSV endpoint applies the same
 * kind of filters directly through the repository and returns every match as a downloadable CSV.
 * The request's columnNames decide which CSV columns appear and in what order. columnMappings
 * supplies the header labels and getColumnValue pulls each cell from an alert. Log lines are
 * written under ActivityLogController's logger name.
 */
package com.welrozo.service.telemetry.main.trainAlert.controller;

import com.welrozo.db.telemetry.main.entity.TrainAlert;
import com.welrozo.db.telemetry.main.repository.TainAlertRepository;
import com.welrozo.db.telemetry.main.specification.TrainAlertSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.activityLogs.controller.ActivityLogController;
import com.welrozo.service.telemetry.main.trainAlert.service.TrainAlertService;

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

@RequestMapping("/api/v2/trainAlert")
@RestController
public class TrainAlertController {

	private static final org.apache.logging.log4j.Logger logger = LogManager
			.getLogger(ActivityLogController.class);

	@Autowired
	TrainAlertService trainAlertService;
	
	@Autowired
	TainAlertRepository trainAlertRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	/**
	 * Maps request column names to CSV header labels and is filled once when the class loads. A
	 * name with no entry appears in the header exactly as it was sent.
	 */
	private static final ConcurrentHashMap<String, String> columnMappings = new ConcurrentHashMap<>();
	static {
		columnMappings.put("eventType", "Event Type");
		columnMappings.put("eventSeverity", "Event Severity");
		columnMappings.put("createdOn", "Created On");
		columnMappings.put("type", "Type");
		columnMappings.put("createdBy", "Created By");
		columnMappings.put("zone", "Zone");
		columnMappings.put("description", "Description");
		columnMappings.put("roomName", "Meeting Room");
		columnMappings.put("didMapping", "DidMapping");
		columnMappings.put("accessCode", "Access Code");
	}

	/**
	 * An OK status gives HTTP 200 with the service response as the body. Any other status gives
	 * 400 with the same body.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllAlertHistory(@RequestBody SearchRequest searchRequest) {

		RequestResponse returnValue = trainAlertService.getAll(searchRequest);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Loads every matching alert without paging and builds the whole CSV in memory. The result is
	 * returned as UTF-8 bytes in an attachment named filtered_data.csv. An exception outside the
	 * inner IOException catch produces an empty 500 response.
	 */
	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,
			Principal principal) {
		try {
			logger.info("CSV file download started for alertHistory--");
			Specification<TrainAlert> filters = TrainAlertSpecification.generateFilters(searchRequestData);
			Sort sort = null;
			// Sorts only for "asc" or "desc", with "createdOn" when sortBy is empty; a null
			// direction falls through to unsorted.
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(
						searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "createdOn" : searchRequestData.getSortBy())
						.ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(
						searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty() ? "createdOn" : searchRequestData.getSortBy())
						.descending();
			}

			List<TrainAlert> filteredData;

			if (sort != null) {
				filteredData = trainAlertRepository.findAll(filters, sort);
			} else {
				filteredData = trainAlertRepository.findAll(filters);
			}

			StringWriter stringWriter = new StringWriter();
			// An IOException while printing is only logged. The method still returns 200 with
			// whatever rows were written before the failure.
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				logger.info("Original column names: " + searchRequestData.getColumnNames());

				// A null columnNames list throws here. That exception is not an IOException, so
				// the outer catch turns it into a 500. For example, columnNames [zone, foo]
				// produce the header row Zone, foo.
				List<String> displayNames = searchRequestData.getColumnNames().stream()
						.map(columnName -> columnMappings.getOrDefault(columnName, columnName))
						.collect(Collectors.toList());

				logger.info("Display names: " + displayNames);
				csvPrinter.printRecord(displayNames);
				for (TrainAlert item : filteredData) {
					List<Object> values = new ArrayList<>();
					// Each row holds one value per requested column, in the same order as the
					// header. Unknown names get the null that getColumnValue returns.
					for (String columnName : searchRequestData.getColumnNames()) {
						values.add(getColumnValue(item, columnName));
					}
					csvPrinter.printRecord(values);
				}

			} catch (IOException e) {
				e.printStackTrace();
				logger.error("Error while traversing data for alertHistory", e.getMessage());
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
			logger.error("Error while downloading alertHistory CSV file!", e.getMessage());

			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}

	/**
	 * Known column names map to the alert's field as a string, with null fields becoming empty
	 * strings. An unknown name returns null instead. roomName is the field shown under the Meeting
	 * Room header.
	 */
	private Object getColumnValue(TrainAlert item, String columnName) {
		switch (columnName) {
		case "eventType":
			return checkNull(item.getEventType());
		case "eventSeverity":
			return checkNull(item.getEventSeverity());
		case "createdOn":
			return checkNull(formatNullableDate(item.getCreatedOn()));
		case "type":
			return checkNull(item.getType());
		case "createdBy":
			return checkNull(item.getCreatedBy());
		case "zone":
			return checkNull(item.getZone());
		case "description":
			return checkNull(item.getDescription());
		case "didMapping":
			return checkNull(item.getDidMapping());
		case "accessCode":
			return checkNull(item.getAccessCode());
		case "roomName":
			return checkNull(item.getRoomName());
		default:
			return null;
		}
	}

	private String checkNull(Object value) {
		return value != null ? value.toString() : "";
	}

	/**
	 * A null timestamp becomes an empty string. Otherwise the value is formatted through
	 * DateFormatUtility's two static helpers applied in sequence.
	 */
	private String formatNullableDate(Long epochMillis) {
		return epochMillis != null
				? DateFormatUtility.dateAndTimeFormatter(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(epochMillis))
				: "";
	}
}
