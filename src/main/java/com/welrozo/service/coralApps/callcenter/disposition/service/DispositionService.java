/*
 * Serves call-center dispositions and two JSON form definitions. The form methods read a fixed
 * file path with Jackson into a list of maps, and the disposition methods go through
 * DispositionRepository and UserRepository. Methods that return RequestResponse report their
 * outcome through a Constants.Error status and message text. Creation stores the creating user's
 * numeric id, taken from the Principal's name. Filtered listing turns that id back into a username
 * for each row, so both depend on the user existing in UserRepository.
 */
package com.welrozo.service.coralApps.callcenter.disposition.service;

import com.welrozo.db.coralapps.callcenter.entity.Disposition;
import com.welrozo.db.coralapps.callcenter.repository.DispositionRepository;
import com.welrozo.db.coralapps.callcenter.specification.DispositionSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.disposition.model.DispositionCreateModel;
import com.welrozo.service.coralApps.callcenter.disposition.model.DispositionModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class DispositionService {
	private static final Logger logger = LogManager.getLogger(DispositionService.class);

	/**
	 * Both paths are opened afresh on every call, so edits to either file appear on the next
	 * request without a restart.
	 */
	private static String agentFilePath = "/etc/welrozo/forms/agent.json";
	private static String inboundFormPath = "/etc/welrozo/forms/inboundform.json";

	@Autowired
	DispositionRepository dispositionRepository;

	@Autowired
	UserRepository userRepository;

	/**
	 * Reads the agent form file and returns its top-level JSON array as a list of maps. A missing
	 * file gives status ERROR with detail "File Not Found"; any other failure, such as content
	 * that is not an array of objects, gives ERROR with a generic detail.
	 */
	public RequestResponse getAgentFile() {
		RequestResponse returnValue = new RequestResponse();
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			TypeReference<List<Map<String, Object>>> typeReference = new TypeReference<List<Map<String, Object>>>() {
			};

			// Read JSON data from the file and deserialize it into a List of Map objects
			InputStream inputStream = new FileInputStream(new File(agentFilePath));
			// Jackson needs the TypeReference to keep the generic element type, so each array
			// element becomes a Map of field name to value.
			List<Map<String, Object>> jsonDataList = objectMapper.readValue(inputStream, typeReference);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Retrieved ");
			returnValue.setMessageDetail("Data Retrieved Successfully");
			returnValue.setData(jsonDataList);
			logger.info("Data retrieved successfully");
		} catch (FileNotFoundException e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Failed ");
			returnValue.setMessageDetail("File Not Found");
			logger.error("Error while retrieving data from file", e);
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Failed ");
			returnValue.setMessageDetail("Unable To Retrieve Data From File");
			logger.error("Error while retrieving data from file", e);
		}
		return returnValue;
	}

	/**
	 * Lists every disposition with no filtering, paging or sorting, copying only id, description
	 * (exposed as disposition) and short code. An empty table still yields OK with an empty list.
	 */
	public RequestResponse getAllDisposition() {
		List<Disposition> list = (List<Disposition>) dispositionRepository.findAll();
		List<DispositionModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();

		for (Disposition disposition : list) {
			DispositionModel data = new DispositionModel();
			data.setId(disposition.getId());
			data.setDisposition(disposition.getDescription());
			data.setShortCode(disposition.getShortCode());
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Follows the same read-and-map flow as getAgentFile against the inbound form path, with
	 * identical failure statuses and details.
	 */
	public RequestResponse getInboundForm() {
		RequestResponse returnValue = new RequestResponse();
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			TypeReference<List<Map<String, Object>>> typeReference = new TypeReference<List<Map<String, Object>>>() {
			};

			// Read JSON data from the file and deserialize it into a List of Map objects
			InputStream inputStream = new FileInputStream(new File(inboundFormPath));
			List<Map<String, Object>> jsonDataList = objectMapper.readValue(inputStream, typeReference);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Retrieved ");
			returnValue.setMessageDetail("Data Retrieved Successfully");
			returnValue.setData(jsonDataList);
			logger.info("Data retrieved successfully");
		} catch (FileNotFoundException e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Failed ");
			returnValue.setMessageDetail("File Not Found");
			logger.error("Error while retrieving data from file", e);
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Failed ");
			returnValue.setMessageDetail("Unable To Retrieve Data From File");
			logger.error("Error while retrieving data from file", e);
		}
		return returnValue;
	}

	/**
	 * Creates a disposition owned by the authenticated user. Any exception inside the try,
	 * including an unknown username, yields status BAD_CREDENTIAL rather than ERROR.
	 */
	public RequestResponse createDataInDisposition(DispositionCreateModel data, Principal principal) {
		logger.debug("create new Agent : {} ", data);
		RequestResponse returnValue = new RequestResponse();

		try {
			Disposition disposition = new Disposition();

			Optional<User> user = userRepository.findByUsername(principal.getName());
			// Optional.get throws NoSuchElementException when no user matches the principal name,
			// which lands in the catch below. The Integer id is read with intValue, then widened
			// to Long for createdBy.
			Long userId = (long) user.get().getId().intValue();

			disposition.setCreatedBy(userId);
			disposition.setCreatedOn(LocalDateTime.now());
			disposition.setDescription(data.getDescription());
			// A null isDisabled defaults to false, so new dispositions start enabled unless the
			// caller says otherwise.
			if (data.getIsDisabled() != null) {
				disposition.setIsDisabled(data.getIsDisabled());
			} else {
				disposition.setIsDisabled(false);
			}
			disposition.setShortCode(data.getShortCode());

			dispositionRepository.save(disposition);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Disposition Created Successfully");
			logger.info(returnValue.getMessage());

		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create Disposition");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Performs a partial update: only non-null fields of the model overwrite the stored row, so no
	 * field can be cleared to null here, and createdBy and createdOn are never changed.
	 */
	public RequestResponse updateById(DispositionCreateModel data) {
		logger.debug("Update Disposition {}", data);
		RequestResponse returnValue = new RequestResponse();
		// There is no try in this method, so a repository exception propagates to the caller
		// instead of becoming a status.
		Optional<Disposition> disposition = dispositionRepository.findById(data.getId());

		if (!disposition.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("Disposition not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		if (data.getDescription() != null) {
			disposition.get().setDescription(data.getDescription());
		}

		if (data.getIsDisabled() != null) {
			disposition.get().setIsDisabled(data.getIsDisabled());
		}
		if (data.getShortCode() != null) {
			disposition.get().setShortCode(data.getShortCode());
		}

		dispositionRepository.save(disposition.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Disposition Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Handles the listed ids in order and stops at the first id with no row, returning
	 * RECORDS_NOT_FOUND while rows for earlier ids stay deleted. For example, with ids [4, 9]
	 * where 9 is absent, row 4 is gone and the response reports not found.
	 */
	public RequestResponse deleteAgentById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Disposition> addValue = new ArrayList<>();

		for (Integer ids : data.getIntId()) {
			Optional<Disposition> disposition = dispositionRepository.findById(ids);
			if (disposition.isPresent()) {
				addValue.add(disposition.get());
				// addValue keeps every row found so far, so each deleteAll call receives the whole
				// accumulated list, including rows passed on earlier iterations.
				dispositionRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Builds a JPA Specification from the request, then fetches one page, sorted when a direction
	 * is given. The response carries paging metadata plus rows converted by
	 * entityToModelConversion.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		Specification<Disposition> filters = DispositionSpecification.generateFilters(searchRequestData);

		Sort sort = null;

		// Only the exact lowercase values "asc" or "desc" select a sort; any other value leaves
		// sort null and the page unsorted. A null or empty sortBy falls back to the id property.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort
					.by((searchRequestData.getSortBy() == null) || searchRequestData.getSortBy().equals("") ? "id"
							: searchRequestData.getSortBy())
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort
					.by((searchRequestData.getSortBy() == null) || searchRequestData.getSortBy().equals("") ? "id"
							: searchRequestData.getSortBy())
					.descending();
		}

		Page<Disposition> page = null;
		if (sort == null) {
			// A page size of 0 becomes 10, and currentPage is passed as the zero-based page index
			// that PageRequest.of expects.
			page = dispositionRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue())));
		} else {
			page = dispositionRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()),
					sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page past the total is reported as 0. With 3 total pages, currentPage 5
		// comes back as 0, while currentPage 3 is kept even though it has no rows.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Maps entities to the create/update model, replacing the numeric creator id with that user's
	 * username through one lookup per row. A null creator becomes an empty string.
	 */
	public List<DispositionCreateModel> entityToModelConversion(List<Disposition> disposition) {
		List<DispositionCreateModel> addValue = new ArrayList<>();
		for (Disposition row : disposition) {
			DispositionCreateModel data = new DispositionCreateModel();

			data.setId(row.getId());
			if (row.getCreatedBy() != null) {
				Optional<User> user = userRepository.findById(row.getCreatedBy().intValue());
				// If the creator id matches no user, Optional.get throws, and the whole listing
				// call fails because getAllByFilter has no try.
				data.setCreatedBy(user.get().getUsername());
			} else {
				data.setCreatedBy("");
			}
			data.setCreatedOn(row.getCreatedOn());
			data.setDescription(row.getDescription());
			data.setIsDisabled(row.getIsDisabled());
			data.setShortCode(row.getShortCode());
			addValue.add(data);
		}
		return addValue;
	}

}
