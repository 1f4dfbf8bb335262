/*
 * Creates, updates, deletes and pages escalation records, translating between the LocalTime-based
 * EscalationModel and the Escalation entity, whose hold times are converted through
 * DateFormatUtility in both directions. Each public method reports its outcome in a
 * RequestResponse with a Constants.Error status and message; not-found cases do not throw. Writes
 * go through EscalationRepository with one save or deleteAll per found record. Reads build a
 * Specification from the SearchRequest, fetch one page and map its content back to models with
 * entityToModelConversion.
 */
package com.welrozo.service.telemetry.main.escalation.service;

import com.welrozo.db.telemetry.main.entity.Escalation;
import com.welrozo.db.telemetry.main.repository.EscalationRepository;
import com.welrozo.db.telemetry.main.specification.EscalationSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.escalation.model.EscalationModel;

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
import org.springframework.stereotype.Service;

@Service
public class EscalationService {

	private static final Logger logger = LogManager.getLogger(EscalationService.class);

	@Autowired
	EscalationRepository escalationRepository;

	/**
	 * Builds a fresh entity from every model field but never copies the model id, so each call
	 * inserts a new row. Any exception from conversion or save is caught and reported as
	 * BAD_CREDENTIAL with a generic message; the cause appears only in the error log.
	 */
	public RequestResponse createData(EscalationModel data) {
		logger.debug("Create New Escalation : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Escalation escalation = new Escalation();
			escalation.setLevel1HoldTime(DateFormatUtility.convertLocalTimeToSeconds(data.getLevel1HoldTime()));
			escalation.setLevel2HoldTime(DateFormatUtility.convertLocalTimeToSeconds(data.getLevel2HoldTime()));
			escalation.setLevel3HoldTime(DateFormatUtility.convertLocalTimeToSeconds(data.getLevel3HoldTime()));
			escalation.setLevel1MailId(data.getLevel1MailId());
			escalation.setLevel2MailId(data.getLevel2MailId());
			escalation.setLevel3MailId(data.getLevel3MailId());

			escalationRepository.save(escalation);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Escalation Created");
			returnValue.setMessageDetail("Escalation Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create Escalation");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Partial update: only non-null model fields overwrite the stored entity, so a request
	 * carrying just level2MailId leaves the hold times and other mail ids unchanged. Unlike
	 * createData, repository exceptions are not caught and reach the caller.
	 */
	public RequestResponse updateById(EscalationModel data) {
		logger.debug("Update Escalation {}", data);
		RequestResponse returnValue = new RequestResponse();

		Optional<Escalation> escalation = escalationRepository.findById(data.getId());

		// An unknown id returns RECORDS_NOT_FOUND before anything is saved.
		if (!escalation.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Escalation Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		Escalation escalation2 = escalation.get();

		if (data.getLevel1HoldTime() != null) {
			escalation2.setLevel1HoldTime(DateFormatUtility.convertLocalTimeToSeconds(data.getLevel1HoldTime()));
		}

		if (data.getLevel2HoldTime() != null) {
			escalation2.setLevel2HoldTime(DateFormatUtility.convertLocalTimeToSeconds(data.getLevel2HoldTime()));
		}
		if (data.getLevel3HoldTime() != null) {
			escalation2.setLevel3HoldTime(DateFormatUtility.convertLocalTimeToSeconds(data.getLevel3HoldTime()));
		}
		if (data.getLevel1MailId() != null) {
			escalation2.setLevel1MailId(data.getLevel1MailId());
		}
		if (data.getLevel2MailId() != null) {
			escalation2.setLevel2MailId(data.getLevel2MailId());
		}
		if (data.getLevel3MailId() != null) {
			escalation2.setLevel3MailId(data.getLevel3MailId());
		}
		escalationRepository.save(escalation2);
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Escalation Updated Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Deletes escalations for the ids in data.getIntId(), in the order given, stopping at the
	 * first id that has no record.
	 */
	public RequestResponse deleteLocationTypeById(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();

		List<Escalation> addValue = new ArrayList<>();

		for (Integer ids : data.getIntId()) {
			Optional<Escalation> escalationOptional = escalationRepository.findById(ids);
			if (escalationOptional.isPresent()) {
				addValue.add(escalationOptional.get());
				// addValue keeps every record found so far, so each pass hands the whole
				// accumulated list to deleteAll. With ids [4, 9, 12] where 12 is missing, 4 and 9
				// are already deleted when RECORDS_NOT_FOUND is returned.
				escalationRepository.deleteAll(addValue);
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
	 * Returns one page of escalations matching the request filters, with paging totals, as a
	 * SearchResponse inside the RequestResponse.
	 */
	public RequestResponse getAllLocationTypeByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<Escalation> filters = EscalationSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// Sorting applies only when sortBy has non-blank text and sortDirection is exactly "asc"
		// or "desc". Any other direction leaves sort null, and the page is fetched unsorted.
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<Escalation> page = null;
		if (sort == null) {
			// A page size of 0 falls back to 10 rows. currentPage is used directly as the
			// zero-based page index that PageRequest expects.
			page = escalationRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = escalationRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));

		}
		SearchResponse responseData = new SearchResponse();
		// A requested page past the total is reported as page 0. For example, currentPage 5 with 3
		// total pages yields 0, while the content is still the empty slice fetched for index 5.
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
	 * Copies id, mail ids and hold times for each entity, turning stored hold times back into
	 * LocalTime so they serialise as HH:mm. Output order matches input order, and an empty list
	 * yields an empty list.
	 */
	public List<EscalationModel> entityToModelConversion(List<Escalation> lastAgent) {
		List<EscalationModel> addValue = new ArrayList<>();
		for (Escalation row : lastAgent) {
			EscalationModel data = new EscalationModel();
			data.setId(row.getId());
			data.setLevel1HoldTime(DateFormatUtility.convertSecondsToLocalTime(row.getLevel1HoldTime()));
			data.setLevel2HoldTime(DateFormatUtility.convertSecondsToLocalTime(row.getLevel2HoldTime()));
			data.setLevel3HoldTime(DateFormatUtility.convertSecondsToLocalTime(row.getLevel3HoldTime()));
			data.setLevel1MailId(row.getLevel1MailId());
			data.setLevel2MailId(row.getLevel2MailId());
			data.setLevel3MailId(row.getLevel3MailId());
			addValue.add(data);
		}
		return addValue;
	}

}
