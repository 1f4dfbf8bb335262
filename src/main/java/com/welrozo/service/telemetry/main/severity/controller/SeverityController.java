/*
 * Exposes POST endpoints under /api/v2/severity. Each one passes the request body to
 * SeverityService and turns the returned RequestResponse into HTTP 200 when its status equals
 * Constants.Error.OK, and into 400 otherwise. The CSV export does not go through the service. It
 * builds the same filter Specification itself, queries SeverityRepository directly without paging,
 * and writes the rows into an in-memory CSV that is returned as a file download.
 */
package com.welrozo.service.telemetry.main.severity.controller;

import com.welrozo.db.telemetry.main.entity.Severity;
import com.welrozo.db.telemetry.main.repository.SeverityRepository;
import com.welrozo.db.telemetry.main.specification.SeveritySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.severity.model.SeverityModel;
import com.welrozo.service.telemetry.main.severity.service.SeverityService;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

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

@RequestMapping(value = "/api/v2/severity")
@RestController
public class SeverityController {
	private static final Logger logger = LogManager.getLogger(SeverityController.class);
	@Autowired
	SeverityService severityService;
	@Autowired
	SeverityRepository severityRepository;

	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> create(@RequestBody SeverityModel data) {
		RequestResponse returnValue = severityService.createData(data);
		// Any status other than OK, such as RECORDS_NOT_FOUND or BAD_CREDENTIAL from the service,
		// becomes 400, and the RequestResponse is still sent as the body so the client sees the
		// message.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody SeverityModel data) {
		RequestResponse returnValue = severityService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		// The body carries a list of string ids. The service stops at the first id it cannot find,
		// so the response reflects only that first missing one.
		RequestResponse returnValue = severityService.deleteSeverityById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllSeverityByFilter(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = severityService.getAllSeverityByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Takes no body and returns every severity, unfiltered and unpaged, as SeverityModel objects.
	 */
	@PostMapping(value = "/listAll")
	public ResponseEntity<RequestResponse> getAll() {
		RequestResponse returnValue = severityService.getAll();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/downloadCSV")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData) {
		try {
			logger.info("CSV file download started for Severity--");
			Specification<Severity> filters = SeveritySpecification.generateFilters(searchRequestData);
			Sort sort = null;
			// The direction must be exactly "asc" or "desc", compared case-sensitively. Any other
			// value leaves sort null, and the rows come back unsorted. A null or empty sortBy
			// falls back to "id". For example, direction "desc" with sortBy "" gives
			// Sort.by("id").descending(). The list endpoint behaves differently and drops sorting
			// when sortBy is blank.
			if (searchRequestData.getSortDirection().equals("asc")) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
								? searchRequestData.getSortBy()
								: "id")
						.ascending();
			} else if (searchRequestData.getSortDirection().equals("desc")) {
				sort = Sort
						.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
								? searchRequestData.getSortBy()
								: "id")
						.descending();
			}

			List<Severity> filteredData;
			if (sort != null) {
				// findAll with a Specification and no Pageable loads every matching row into
				// memory at once.
				filteredData = severityRepository.findAll(filters, sort);
			} else {
				filteredData = severityRepository.findAll(filters);
			}
			StringWriter stringWriter = new StringWriter();
			// Try-with-resources closes the printer, which flushes all records into the
			// StringWriter before it is read below.
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				// The header order must match the value order in each printRecord call: id, name,
				// level, color.
				csvPrinter.printRecord("id", "Severity Name","Level","Severity Color");
				for (Severity item : filteredData) {
					csvPrinter.printRecord(item.getId(), item.getSeverityName(),item.getSeverityLevel(),item.getColor());
				}
			} catch (IOException e) {
				// An IOException here is only logged, and whatever was already written is still
				// returned with 200.
				e.printStackTrace();
				logger.error("error while traversing data for Severity", e.getMessage());
			}
			String csvContent = stringWriter.toString();
			byte[] csvBytes = csvContent.getBytes(StandardCharsets.UTF_8);
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			// The download is always named filtered_data.csv, whatever the filter.
			headers.setContentDispositionFormData("attachment", "filtered_data.csv");
			logger.info("csv data download successfully.");
			return new ResponseEntity<>(csvBytes, headers, HttpStatus.OK);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error while downloading severity csv file!", e.getMessage());
			// Any other failure, for example a null sortDirection reaching the equals call above,
			// produces an empty 500 response.
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}

}
