/*
 * Exposes REST endpoints for dynamic pop-up data, queues, states and cities. Most of them delegate
 * to DynamicPopUpDataService and turn its RequestResponse into HTTP 200 when the status is OK and
 * 400 otherwise. The CSV download is handled here instead. It reads the queue's disposition form
 * schema from a JSON file to decide the columns, fetches every matching DynamicPopUpData row
 * through a report specification, and writes one CSV line per row. Cell values are read from
 * entity fields by reflection, with agent and queue names resolved through UserRepository and
 * QueueRepository lookups.
 */
package com.welrozo.service.coralApps.callcenter.dynamicPopUpData.controller;

import com.welrozo.db.coralapps.callcenter.entity.DynamicPopUpData;
import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.repository.DynamicPopUpDataRepository;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.coralapps.callcenter.specification.DynamicPopUpDataReportSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.dynamicPopUpData.model.DynamicPopUpDataModel;
import com.welrozo.service.coralApps.callcenter.dynamicPopUpData.service.DynamicPopUpDataService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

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
import org.springframework.util.ReflectionUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/dynamicPopUpData")
@RestController
public class DynamicPopUpDataController {

	private static final Logger logger = LogManager.getLogger(DynamicPopUpDataController.class);

	@Autowired
	DynamicPopUpDataService dynamicPopUpDataService;

	@Autowired
	DynamicPopUpDataRepository dynamicPopUpDataRepository;

	@Autowired
	QueueRepository queueRepository;

	@Autowired
	UserRepository userRepository;

	/**
	 * Passes the caller's Principal to the service along with the body. The OK-to-200, else-400
	 * mapping here is repeated by each delegating endpoint below.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> getData(Principal principal, @RequestBody DynamicPopUpDataModel data)
			throws JsonProcessingException {

		RequestResponse returnValue = dynamicPopUpDataService.createRecord(principal, data);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/list/{formCode}")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest,
			@PathVariable("formCode") String formCode) {

		RequestResponse returnValue = dynamicPopUpDataService.getAllByFilter(searchRequest, formCode);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/states")
	public ResponseEntity<RequestResponse> getAllStates() {

		RequestResponse returnValue = dynamicPopUpDataService.getAllStates();

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * stateId is optional, so a request without it passes null to the service.
	 */
	@PostMapping("/cities")
	public ResponseEntity<RequestResponse> getCitiesByState(@RequestParam(required = false) Integer stateId) {

		RequestResponse returnValue = dynamicPopUpDataService.getCitiesByStateId(stateId);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/updateCallback/{callbackId}")
	public ResponseEntity<RequestResponse> updateCallback(@PathVariable(required = false) Integer callbackId) {

		RequestResponse returnValue = dynamicPopUpDataService.updateCallBack(callbackId);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Shares the name getAllByFilter with the formCode endpoint; Java tells the two apart by the
	 * Long versus String second parameter.
	 */
	@PostMapping("/listWithQueue/{queueId}")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest,
			@PathVariable Long queueId) {

		RequestResponse returnValue = dynamicPopUpDataService.getAllByFilterByQueueId(searchRequest, queueId);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Here the queue id arrives as a String, unlike the Long used by listWithQueue and
	 * downloadCSV.
	 */
	@PostMapping("/headers/{queueId}")
	public ResponseEntity<RequestResponse> getAllowedFormFieldObjectsByQueueId(@PathVariable String queueId) {

		RequestResponse returnValue = dynamicPopUpDataService.getAllowedFormFieldObjectsByQueueId(queueId);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/listAll/queue")
	public ResponseEntity<RequestResponse> getAllDistinctQueue() {

		RequestResponse returnValue = dynamicPopUpDataService.getAllDistinctQueue();

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Builds the CSV from the queue's form schema rather than from a fixed column list, so the
	 * columns change with the schema file. Any exception in the method, from a missing queue to an
	 * unreadable file, is logged and turns into a 500 with an empty body.
	 */
	@PostMapping("/downloadCSV/{queueId}")
	public ResponseEntity<byte[]> downloadFilteredDataToCSV(@RequestBody SearchRequest searchRequestData,
			@PathVariable Long queueId) {
		try {
			logger.info("CSV file download started for disposition report--");

			// Queues are matched by a system name equal to the numeric queueId in text form. A
			// missing queue and a queue without a disposition form both end in the exception
			// below.
			Queue queue = queueRepository.findBySystemName(queueId.toString()).orElse(null);
			String formFileName = (queue != null && queue.getDispositionForm() != null) ? queue.getDispositionForm()
					: null;

			if (formFileName == null) {
				throw new RuntimeException("Form file not found for queueId: " + queueId);
			}

			// The disposition form value names a JSON file in the forms directory, with the .json
			// extension added here.
			Path path = Paths.get("/etc/welrozo/forms/" + formFileName + ".json");
			byte[] jsonData = Files.readAllBytes(path);

			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode rootNode = objectMapper.readTree(jsonData);
			// The schema's top-level content array lists the form fields; without it there is
			// nothing to build columns from.
			JsonNode contentNode = rootNode.get("content");

			if (contentNode == null || !contentNode.isArray()) {
				throw new RuntimeException("Invalid form schema structure. 'content' array missing.");
			}

			// Fixed headers and accessors are parallel lists: the header at each index labels the
			// column filled from the accessor at the same index, so Agent Id is filled from
			// recordCreatedBy.
			List<String> fixedHeaders = Arrays.asList(
					"Record Created On",
					"Queue",
					"Queue Name",
					"Agent Id",
					"Agent Name"
			);
			List<String> fixedAccessors = Arrays.asList(
					"recordCreatedOn",
					"queue",
					"queueName",
					"recordCreatedBy",
					"agentName"
			);
			// Schema fields whose accessor repeats a fixed column are dropped so that no column
			// appears twice.
			Set<String> fixedAccessorSet = new HashSet<>(fixedAccessors);

			List<String> dynamicHeaders = new ArrayList<>();
			List<String> dynamicAccessors = new ArrayList<>();
			String phoneHeader = null;
			String customerNameHeader = null;

			// Only fields with allowInForm true and both accessor and Header present become
			// columns. phoneNumber and description are held back for placement after the fixed
			// columns, and if either appears more than once, the last header wins. Remaining
			// fields keep their schema order.
			for (JsonNode field : contentNode) {
				JsonNode accessorNode = field.get("accessor");
				JsonNode headerNode = field.get("Header");
				JsonNode allowInFormNode = field.get("allowInForm");

				if (allowInFormNode != null && allowInFormNode.asBoolean() && accessorNode != null && headerNode != null) {
					String accessor = accessorNode.asText();
					String header = headerNode.asText();

					if ("phoneNumber".equals(accessor)) {
						phoneHeader = header;
						continue;
					}
					if ("description".equals(accessor)) {
						customerNameHeader = header;
						continue;
					}
					if (!fixedAccessorSet.contains(accessor)) {
						dynamicAccessors.add(accessor);
						dynamicHeaders.add(header);
					}
				}
			}

			List<String> headers = new ArrayList<>(fixedHeaders);
			List<String> accessors = new ArrayList<>(fixedAccessors);

			// customer name and phone columns go right after the fixed columns
			if (customerNameHeader != null) {
				// Index 5 is the end of the five fixed columns. Phone is appended next, so it
				// follows the name column or, with no name column, the fixed columns.
				headers.add(5, customerNameHeader);
				accessors.add(5, "description");
			}
			if (phoneHeader != null) {
				headers.add(phoneHeader);
				accessors.add("phoneNumber");
			}

			// For a schema with description as Customer, phoneNumber as Phone and city as City,
			// the final columns are the five fixed ones, then Customer, Phone and City.
			headers.addAll(dynamicHeaders);
			accessors.addAll(dynamicAccessors);

			// The report specification receives the queueId as well as the request filters.
			Specification<DynamicPopUpData> filters = DynamicPopUpDataReportSpecification
					.generateFilters(searchRequestData, queueId);

			Sort sort = null;
			// A null or unknown direction leaves sort null and the rows unsorted; a blank sortBy
			// defaults to recordCreatedOn.
			if ("asc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(
						(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty())
								? "recordCreatedOn"
								: searchRequestData.getSortBy()
				).ascending();
			} else if ("desc".equals(searchRequestData.getSortDirection())) {
				sort = Sort.by(
						(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().isEmpty())
								? "recordCreatedOn"
								: searchRequestData.getSortBy()
				).descending();
			}

			// There is no paging here: every row matching the filters is loaded and written.
			List<DynamicPopUpData> filteredData = (sort != null)
					? dynamicPopUpDataRepository.findAll(filters, sort)
					: dynamicPopUpDataRepository.findAll(filters);

			StringWriter stringWriter = new StringWriter();
			// Closing the printer at the end of this block flushes its output into the
			// StringWriter, which is why the text is read only after the block.
			try (CSVPrinter csvPrinter = new CSVPrinter(stringWriter, CSVFormat.DEFAULT)) {
				csvPrinter.printRecord(headers);

				// Values are collected in accessor order so that each cell lines up under its
				// header.
				for (DynamicPopUpData item : filteredData) {
					List<Object> values = new ArrayList<>();
					for (String accessor : accessors) {
						values.add(getFieldValueDynamically(item, accessor));
					}
					csvPrinter.printRecord(values);
				}
			}

			// The file is sent as UTF-8 bytes with an attachment disposition, so clients save it
			// as filtered_data.csv.
			byte[] csvBytes = stringWriter.toString().getBytes(StandardCharsets.UTF_8);
			HttpHeaders headersResp = new HttpHeaders();
			headersResp.setContentType(MediaType.APPLICATION_OCTET_STREAM);
			headersResp.setContentDispositionFormData("attachment", "filtered_data.csv");

			logger.info("CSV data download successfully.");

			return new ResponseEntity<>(csvBytes, headersResp, HttpStatus.OK);
		} catch (Exception e) {
			logger.error("Error while downloading Code Blue Report CSV file!", e);
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}
	}

	/**
	 * Reads a named field from the entity by reflection, searching its class and superclasses. Two
	 * accessors have no field of their own. agentName resolves the recordCreatedBy value to that
	 * user's description, and queueName resolves the queue value to that queue's description. Each
	 * costs one repository lookup per row, and a null source field or no match gives an empty
	 * string.
	 */
	private Object getFieldValueDynamically(Object item, String fieldName) {
		try {
			if ("agentName".equals(fieldName)) {
				Field createdByField = ReflectionUtils.findField(item.getClass(), "recordCreatedBy");
				if (createdByField != null) {
					createdByField.setAccessible(true);
					Object createdByValue = createdByField.get(item);
					if (createdByValue != null) {
						Optional<User> user = userRepository.findByUsername(createdByValue.toString());
						return user.map(User::getDescription).orElse("");
					}
				}
				return "";
			}

			if ("queueName".equals(fieldName)) {
				Field queueField = ReflectionUtils.findField(item.getClass(), "queue");
				if (queueField != null) {
					queueField.setAccessible(true);
					Object queueValue = queueField.get(item);
					if (queueValue != null) {
						Optional<Queue> queue = queueRepository.findBySystemName(queueValue.toString());
						return queue.map(Queue::getDescription).orElse("");
					}
				}
				return "";
			}

			Field field = ReflectionUtils.findField(item.getClass(), fieldName);
			// An accessor with no matching field yields an empty cell rather than an error.
			if (field == null) return "";
			field.setAccessible(true);
			Object value = field.get(item);

			// Timestamps are formatted as year-month-day and 24-hour time to the second; all other
			// values go to the CSV printer as they are.
			if (value instanceof LocalDateTime) {
				DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
				return formatter.format((LocalDateTime) value);
			}

			return value;
		} catch (IllegalAccessException e) {
			logger.error("Error accessing field: " + fieldName, e);
			return "";
		}
	}
}
