/*
 * Handles manufacturer persistence for the controller, reading and writing Manufacturer entities
 * through ManufacturerRepository and copying them to and from ManufacturerModel. Each public
 * operation builds a fresh RequestResponse whose status, message and data describe the outcome, so
 * callers branch on status rather than on exceptions. Create, get-by-id and update catch
 * exceptions and turn them into error statuses, while list, delete and filter let them propagate.
 * A separate routine records a change as field-level old and new values in a CLIServerCommandLog
 * entry through CLIServerCommandLogService.
 */
package com.welrozo.service.pbx.manufacturer.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.Manufacturer;
import com.welrozo.db.telephony.pbx.repository.ManufacturerRepository;
import com.welrozo.db.telephony.pbx.specification.ManufacturerSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.ReturnField;
import com.welrozo.model.CliCommandData;
import com.welrozo.model.InputAction;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.cLIServerCommandLog.service.CLIServerCommandLogService;
import com.welrozo.service.pbx.manufacturer.model.ManufacturerModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class ManufacturerService {
	private final static Logger logger = LogManager.getLogger(ManufacturerService.class);
	@Autowired
	private ManufacturerRepository manufacturerRepository;

	@Autowired
	private CLIServerCommandLogService cLIServerCommandLogService;

	/**
	 * Builds a new entity from only the model's code and description and stamps createdOn with the
	 * current time, so any id in the model is not copied.
	 */
	public RequestResponse createManufacturer(ManufacturerModel data) {
		RequestResponse returnValue = new RequestResponse();

		try {
			// Create Manufacturer
			Manufacturer manufacturer = new Manufacturer();
			manufacturer.setCode(data.getCode());
			manufacturer.setCreatedOn(LocalDateTime.now());
			manufacturer.setDescription(data.getDescription());

			// save the Manufacturer
			manufacturerRepository.save(manufacturer);

			// Return the saved id from the database
			ReturnField field = new ReturnField();
			// The id is read from the same instance that was handed to save, and it is wrapped in
			// a ReturnField so the caller learns the new key.
			field.setId(manufacturer.getId());

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("manufacturer Registered");
			returnValue.setMessageDetail("manufacturer created successfully");
			returnValue.setData(field);
			logger.info("DidMapping saved : {}", returnValue.getMessage());
		} catch (Exception e) {
			// Any failure, including a database error, is reported with status BAD_CREDENTIAL
			// rather than an unknown-error code.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("unable to create manufacturer");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	public RequestResponse getById(int id) {
		RequestResponse returnValue = new RequestResponse();
		try {
			// A found entity is copied into a model with code, createdOn and description; the
			// model's id is not set here.
			Optional<Manufacturer> manufacturer = manufacturerRepository.findById(id);
			if (manufacturer.isPresent()) {
				ManufacturerModel data = new ManufacturerModel();
				data.setCode(manufacturer.get().getCode());
				data.setCreatedOn(manufacturer.get().getCreatedOn());
				data.setDescription(manufacturer.get().getDescription());

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Manufacturer Found");
				returnValue.setData(data);
			} else {
				// A missing row is a normal outcome with RECORDS_NOT_FOUND, distinct from the
				// UNKNOWN_ERROR used when an exception is caught.
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found");
			}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("contact with administrator");
		}
		return returnValue;
	}

	/**
	 * Loads every row with no paging and copies all four fields, so an empty table yields OK with
	 * an empty list. There is no try block, so a repository exception reaches the controller.
	 */
	public RequestResponse getAll() {
		List<Manufacturer> list = (List<Manufacturer>) manufacturerRepository.findAll();
		List<ManufacturerModel> addValue = new ArrayList<ManufacturerModel>();
		RequestResponse returnValue = new RequestResponse();
		for (Manufacturer manufacturer : list) {
			ManufacturerModel data = new ManufacturerModel();
			data.setId(manufacturer.getId());
			data.setCode(manufacturer.getCode());
			data.setDescription(manufacturer.getDescription());
			data.setCreatedOn(manufacturer.getCreatedOn());
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		return returnValue;
	}

	public RequestResponse updateManufacturer(HttpServletRequest request, ManufacturerModel data,
			Authentication authentication) {
		logger.debug("Update InboundCos {}", data);

		RequestResponse returnValue = new RequestResponse();
		try {
			// The model's id is the lookup key and must name an existing row; an unknown id gives
			// RECORDS_NOT_FOUND and nothing is saved.
			Optional<Manufacturer> manufacturer = manufacturerRepository.findById(data.getId());
			if (manufacturer.isPresent()) {
				// Only code and description are overwritten, so createdOn and id keep their stored
				// values.
				manufacturer.get().setCode(data.getCode());
				manufacturer.get().setDescription(data.getDescription());
				manufacturerRepository.save(manufacturer.get());
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Updated");
				returnValue.setMessageDetail("Manufacturer Updated successfully");
				logger.info(returnValue.getMessage());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("Manufacturer not found");
				logger.info(returnValue.getMessage());
			}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to update Manufacturer");
			returnValue.setMessageDetail("please Contact to administrator");
			logger.error("error while fetching the data.", e);
		}
		return returnValue;
	}

	/**
	 * Existence is checked first so that a missing id gets a message naming it, e.g. id 42
	 * produces "Data not found in manufacturer : 42 ". There is no exception handling here.
	 */
	public RequestResponse deleteManufacturer(int id) {

		RequestResponse returnValue = new RequestResponse();

		Optional<Manufacturer> manufacturer = manufacturerRepository.findById(id);
		if (!manufacturer.isPresent()) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to delete");
			returnValue.setMessageDetail(String.format("Data not found in manufacturer : %s ", id));
		} else {
			manufacturerRepository.deleteById(id);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("deleted");
			returnValue.setMessageDetail("Record deleted successfully");
		}
		return returnValue;
	}

	/**
	 * Builds an audit record of a change by comparing the incoming request body field by field
	 * with the stored entity. Nothing is logged when the entity has no id or no stored row.
	 */
	public void saveData(HttpServletRequest request, Manufacturer manufacturer, Authentication authentication)
			throws IOException {
		// findAndRegisterModules registers any Jackson modules on the classpath, such as the one
		// for java.time types, before the stored entity is converted to a map.
		ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();
		// The body is read from the request's input stream, so it must not have been consumed yet.
		// Because this happens before the try, an IOException goes to the caller.
		Map<Object, Object> newMap = new ObjectMapper().readValue(request.getInputStream(), Map.class);
		Set entrySet = newMap.entrySet();
		Iterator iterator = entrySet.iterator();

		List<InputAction> addValue = new ArrayList<>();
		CliCommandData cliCommandData = new CliCommandData();
		try {
			if (manufacturer.getId() != null && manufacturerRepository.findById(manufacturer.getId()).isPresent()) {
				Optional<Manufacturer> oldData = manufacturerRepository.findById(manufacturer.getId());
				Map<Object, Object> oldMap = objectMapper.convertValue(oldData.get(), Map.class);
				while (iterator.hasNext()) {
					Map.Entry mapEntry = (Map.Entry) iterator.next();

					InputAction inputValue = new InputAction();
					inputValue.setFieldName(mapEntry.getKey());
					inputValue.setNewValue(mapEntry.getValue());
					// Each incoming key is matched against the stored entity's keys. For example,
					// body {"code":"X"} against stored code "Y" gives an InputAction for code with
					// new value X and old value Y, while a key the entity lacks gets no old value
					// set.
					for (Map.Entry<Object, Object> set : oldMap.entrySet()) {
						if (mapEntry.getKey().equals(set.getKey())) {
							inputValue.setOldValue(set.getValue());
						}
					}
					addValue.add(inputValue);
				}
				cliCommandData.setData(addValue);
				cliCommandData.setEntity("m_manufacturer");
				// The serialized change list becomes the log's command text. A
				// JsonProcessingException is only logged, so no log entry is saved and the caller
				// sees no error.
				String dataReceived = objectMapper.writeValueAsString(addValue);
				CLIServerCommandLog dataLogs = new CLIServerCommandLog();
				dataLogs.setCLICommand(dataReceived);
				dataLogs.setRecordSource("dl");
				dataLogs.setServerCode("");
				dataLogs.setRecordCreatedBy(authentication.getName());
				dataLogs.setRecordCreatedOn(LocalDateTime.now());
				dataLogs.setOutputFileName("Name");
				dataLogs.setOutputFilePath("");
				cLIServerCommandLogService.save(dataLogs);

			}
		} catch (JsonProcessingException e) {
			logger.info(e);
		}

	}

	/**
	 * Processes the ids in order, appending each found entity to a growing list and calling
	 * deleteAll on that list after each addition. The first missing id stops the loop with
	 * RECORDS_NOT_FOUND, after deletion has already been requested for every id before it. For
	 * example, ids [1,2,9] with 9 missing requests deletion of 1 and 2 and then reports not found.
	 */
	public RequestResponse deleteById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();

		List<Manufacturer> addValue = new ArrayList<Manufacturer>();

		for (Integer ids : data.getIntId()) {
			Optional<Manufacturer> manufacturer = manufacturerRepository.findById(ids);
			if (manufacturer.isPresent()) {
				addValue.add(manufacturer.get());
				manufacturerRepository.deleteAll(addValue);
			}else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			} 
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Manufacturer Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Turns the search request into a Specification plus a Pageable. sortDirection, currentPage
	 * and pageSize are dereferenced directly, so they must be present.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<Manufacturer> filters = ManufacturerSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// "asc" or "desc" sorts on sortBy, or on id when sortBy is null or empty; any other
		// direction value leaves the results unsorted.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "id"
							: searchRequestData.getSortBy())
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "id"
							: searchRequestData.getSortBy())
					.descending();
		}
		Page<Manufacturer> page = null;
		if (sort == null) {
			// A pageSize of 0 is replaced by 10, and currentPage is used as Spring's zero-based
			// page index.
			page = manufacturerRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = manufacturerRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total page count is reported as 0. For example, page 5 with
		// 3 total pages shows currentPage 0, while the content is still that of index 5, which is
		// empty.
		responseData.setCurrentPage(
				(searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
						: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// The entities themselves are returned, not ManufacturerModel copies.
		responseData.setCurrentPageData(page.getContent());

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());
		return returnValue;

	}

}
