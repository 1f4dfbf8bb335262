/*
 * Creates, partially updates, deletes and lists conference mail text records by copying fields
 * between ConferenceMailTextModel and the ConferenceMailText entity and calling the injected
 * repository. Each method wraps its outcome in a RequestResponse whose status comes from
 * Constants.Error and whose message and detail describe the result. Creation stamps the record
 * with the authenticated user's name and the current time, while updates overwrite only the fields
 * the caller sends as non-null. Listing comes either as a filtered, sorted page built from a
 * SearchRequest or as a full unpaged list mapped back to models.
 */
package com.welrozo.service.pbx.conferenceMailText.service;

import com.welrozo.db.telephony.pbx.entity.ConferenceMailText;
import com.welrozo.db.telephony.pbx.repository.ConferenceMailTextRepository;
import com.welrozo.db.telephony.pbx.specification.ConferenceMailTextSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.conferenceMailText.model.ConferenceMailTextModel;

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
import org.springframework.stereotype.Service;

@Service
public class ConferenceMailTextService {

	private static final Logger logger = LogManager.getLogger(ConferenceMailTextService.class);

	/**
	 * Field-injected by Spring; every method reads and writes records only through this
	 * repository.
	 */
	@Autowired
	ConferenceMailTextRepository conferenceMailTextRepository;

	/**
	 * Builds a new entity from the model and saves it, ignoring any id or createdOn the caller
	 * sent. Any exception thrown while reading the authentication, copying fields or saving is
	 * caught here, so the caller always gets a response object.
	 */
	public RequestResponse createData(ConferenceMailTextModel data, Authentication authentication) {
		logger.debug("Create New ConferenceMailText : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {

			ConferenceMailText conferenceMailText = new ConferenceMailText();
			// createdBy and createdOn come from the authenticated principal and the server clock,
			// not from the request body.
			conferenceMailText.setCreatedBy(authentication.getName());
			conferenceMailText.setCreatedOn(LocalDateTime.now());
			conferenceMailText.setEmailBody(data.getEmailBody());
			conferenceMailText.setEmailGreeting(data.getEmailGreeting());
			conferenceMailText.setEmailSignature(data.getEmailSignature());
			conferenceMailText.setSmsBody(data.getSmsBody());
			conferenceMailText.setSubject(data.getSubject());
			conferenceMailText.setType(data.getType());
			conferenceMailTextRepository.save(conferenceMailText);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("ConferenceMailText Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			// The failure status is Constants.Error.BAD_CREDENTIAL whatever was thrown; the
			// exception itself goes only to the error log.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create ConferenceMailText");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Loads the record by the model's id and treats null as keep: each non-null field replaces the
	 * stored value, and each null field leaves it untouched. Unlike createData there is no
	 * try/catch, so repository exceptions propagate to the caller.
	 */
	public RequestResponse updateById(ConferenceMailTextModel data) {
		logger.debug("Update ConferenceMailText {}", data);
		RequestResponse returnValue = new RequestResponse();

		Optional<ConferenceMailText> conferenceMailText = conferenceMailTextRepository.findById(data.getId());
		if (!conferenceMailText.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("ConferenceMailText Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		// createdBy can be rewritten from the request here, while createdOn and id are never
		// changed by an update.
		if (data.getCreatedBy() != null) {
			conferenceMailText.get().setCreatedBy(data.getCreatedBy());
		}
		if (data.getEmailBody() != null) {
			conferenceMailText.get().setEmailBody(data.getEmailBody());
		}
		if (data.getEmailGreeting() != null) {
			conferenceMailText.get().setEmailGreeting(data.getEmailGreeting());
		}
		if (data.getEmailSignature() != null) {
			conferenceMailText.get().setEmailSignature(data.getEmailSignature());
		}
		if (data.getSmsBody() != null) {
			conferenceMailText.get().setSmsBody(data.getSmsBody());
		}
		if (data.getSubject() != null) {
			conferenceMailText.get().setSubject(data.getSubject());
		}
		if (data.getType() != null) {
			conferenceMailText.get().setType(data.getType());
		}
		conferenceMailTextRepository.save(conferenceMailText.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("ConferenceMailText Updated Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;

	}

	/**
	 * Deletes the ids in data.getIntId() in order and stops at the first id that has no record.
	 * Example: for ids [4, 9] where 9 is missing, record 4 has already been passed to deleteAll
	 * when RECORDS_NOT_FOUND is returned, and no messageDetail is set on that path.
	 */
	public RequestResponse deleteById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<ConferenceMailText> addValue = new ArrayList<>();
		for (Integer ids : data.getIntId()) {
			Optional<ConferenceMailText> conferenceMailText = conferenceMailTextRepository.findById(ids);
			if (conferenceMailText.isPresent()) {
				addValue.add(conferenceMailText.get());
				conferenceMailTextRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records Not Found ");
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
	 * Builds a JPA Specification from the search request, fetches one page of matching entities
	 * and wraps the paging figures in a SearchResponse. Only the exact lowercase strings asc and
	 * desc produce a Sort on sortBy; any other direction leaves the page unsorted.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<ConferenceMailText> filters = ConferenceMailTextSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<ConferenceMailText> page = null;
		// A pageSize of 0 falls back to 10 in both branches. Example: currentPage 2 with pageSize
		// 0 requests PageRequest.of(2, 10), the third page of ten rows, since Spring pages count
		// from zero.
		if (sort == null) {
			page = conferenceMailTextRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = conferenceMailTextRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();

		// A requested page past the total page count is reported as 0. Example: with 3 total
		// pages, currentPage 5 yields 0, while currentPage 3 is echoed back as 3.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// The page content holds the stored entities themselves, not ConferenceMailTextModel
		// copies as getAll returns.
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Loads every record without paging or filtering and copies each entity, including id and
	 * createdOn, into a ConferenceMailTextModel. An empty table yields an OK response with an
	 * empty list.
	 */
	public RequestResponse getAll() {
		List<ConferenceMailText> list = (List<ConferenceMailText>) conferenceMailTextRepository.findAll();
		List<ConferenceMailTextModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (ConferenceMailText conferenceMailText : list) {
			ConferenceMailTextModel data = new ConferenceMailTextModel();
			data.setCreatedBy(conferenceMailText.getCreatedBy());
			data.setCreatedOn(conferenceMailText.getCreatedOn());
			data.setEmailBody(conferenceMailText.getEmailBody());
			data.setEmailGreeting(conferenceMailText.getEmailGreeting());
			data.setEmailSignature(conferenceMailText.getEmailSignature());
			data.setId(conferenceMailText.getId());
			data.setSmsBody(conferenceMailText.getSmsBody());
			data.setSubject(conferenceMailText.getSubject());
			data.setType(conferenceMailText.getType());
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;

	}
}
