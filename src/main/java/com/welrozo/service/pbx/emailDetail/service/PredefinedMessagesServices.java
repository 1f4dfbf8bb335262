/*
 * Manages predefined message templates: create, update, bulk delete, paged search and listing by
 * type, all through PredefinedMessagesRepository. Create and update write the current
 * security-context user name and the current time into the created or updated audit fields. Paged
 * search builds a JPA Specification from the SearchRequest and wraps the resulting page in a
 * SearchResponse. Outcomes are reported through a RequestResponse.
 */
package com.welrozo.service.pbx.emailDetail.service;

import com.welrozo.db.telephony.pbx.entity.PredefinedMessages;
import com.welrozo.db.telephony.pbx.repository.PredefinedMessagesRepository;
import com.welrozo.db.telephony.pbx.specification.PredefinedMessagesSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.emailDetail.model.PredefinedMessagesModel;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class PredefinedMessagesServices {

	private static final Logger logger = LogManager.getLogger(PredefinedMessagesServices.class);

	@Autowired
	private PredefinedMessagesRepository predefinedMessagesRepository;

	public RequestResponse createPredefinedMessages(PredefinedMessagesModel model) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// Without authentication the creator is recorded as an empty string.
		String currentUsername = authentication != null ? authentication.getName() : "";
		RequestResponse response = new RequestResponse();
		PredefinedMessages predefinedMessages = new PredefinedMessages();
		predefinedMessages.setType(model.getType());
		predefinedMessages.setMessageType(model.getMessageType());
		predefinedMessages.setMessageContent(model.getMessageContent());		
		predefinedMessages.setCreatedBy(currentUsername);
		predefinedMessages.setCreatedOn(LocalDateTime.now());
		predefinedMessagesRepository.save(predefinedMessages);
		response.setStatus(Constants.Error.OK);
		response.setMessage("Predefined message created successfully.");
		return response;
	}

	public RequestResponse updatePredefinedMessages(PredefinedMessagesModel model) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		String currentUsername = authentication != null ? authentication.getName() : "";
		RequestResponse response = new RequestResponse();
		// Update needs an existing id; an unknown id returns ERROR and nothing is saved.
		Optional<PredefinedMessages> optional = predefinedMessagesRepository.findById(model.getId());
		if (!optional.isPresent()) {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Predefined message not found with ID: " + model.getId());
			return response;
		}
		PredefinedMessages predefinedMessages = optional.get();
		// Type, message type and content are replaced from the model, while the created audit
		// fields are left as stored.
		predefinedMessages.setType(model.getType());
		predefinedMessages.setMessageType(model.getMessageType());
		predefinedMessages.setMessageContent(model.getMessageContent());		
		predefinedMessages.setUpdatedBy(currentUsername);
		predefinedMessages.setUpdatedOn(LocalDateTime.now());
		predefinedMessagesRepository.save(predefinedMessages);
		response.setStatus(Constants.Error.OK);
		response.setMessage("Predefined message updated successfully.");
		return response;
	}

	public RequestResponse deletePredefinedMessages(InputIdModel data) {
		// Find Record
		RequestResponse returnValue = new RequestResponse();
		List<PredefinedMessages> addValue = new ArrayList<>();
		// All ids are fetched before anything is deleted, so a single missing id returns
		// RECORDS_NOT_FOUND and none of the listed records are removed.
		for (Integer ids : data.getIntId()) {
			Optional<PredefinedMessages> predefinedMessagesOptional = predefinedMessagesRepository.findById(ids);
			if (predefinedMessagesOptional.isPresent()) {
				addValue.add(predefinedMessagesOptional.get());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		// deleteAll runs once on the collected entities; an empty id list reaches this point and
		// reports success with nothing deleted.
		predefinedMessagesRepository.deleteAll(addValue);
		// Status
		returnValue.setStatus(Constants.Error.OK);
		// Message
		returnValue.setMessage("OK");
		// Message detail
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	public RequestResponse getFilteredList(SearchRequest searchRequest) {
		RequestResponse returnValue = new RequestResponse();
		Specification<PredefinedMessages> filters = PredefinedMessagesSpecification.generateFilters(searchRequest);
		Sort sort = null;
		// The direction must be exactly "asc" or "desc" in lower case; any other value leaves sort
		// null, and the page is fetched unsorted.
		if (searchRequest.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequest.getSortBy()).ascending();
		} else if (searchRequest.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequest.getSortBy()).descending();
		}
		Page<PredefinedMessages> page = null;
		if (sort == null) {
			// A page size of 0 falls back to 10, and the current page is passed to PageRequest as
			// a zero-based index.
			page = predefinedMessagesRepository.findAll(filters, PageRequest.of(searchRequest.getCurrentPage().intValue(),
					(searchRequest.getPageSize().intValue() == 0 ? 10 : searchRequest.getPageSize().intValue())));
		} else {
			page = predefinedMessagesRepository.findAll(filters, PageRequest.of(searchRequest.getCurrentPage().intValue(),
					(searchRequest.getPageSize().intValue() == 0 ? 10 : searchRequest.getPageSize().intValue()), sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page past the last is reported as page 0, so currentPage 5 with 3 total
		// pages gives 0, while the data is still the empty page that was actually fetched.
		responseData.setCurrentPage(((searchRequest.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
				: searchRequest.getCurrentPage().intValue()));
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessage("node-cluster list rendered successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	public RequestResponse getAllPredefinedMessages(String type) {
		RequestResponse response = new RequestResponse();
		List<PredefinedMessages> list = new ArrayList<>();
		// A null type lists every record; any non-null value, even an empty string, goes through
		// findByType.
		if (type != null) {
		list = predefinedMessagesRepository.findByType(type);
		} else {
			list = (List<PredefinedMessages>) predefinedMessagesRepository.findAll();
		}
		// An empty result is reported as ERROR with no data, rather than OK with an empty list.
		if (list.isEmpty()) {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("No predefined messages found.");
			return response;
		}
		response.setStatus(Constants.Error.OK);
		response.setMessage("Predefined messages fetched successfully.");
		response.setData(list);
		return response;
	}

}
