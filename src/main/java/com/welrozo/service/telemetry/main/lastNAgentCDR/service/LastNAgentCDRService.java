/*
 * Serves filtered, sorted and paged lists of LastNAgentCDR rows as models, and looks up a row's
 * recording file by its id. getAllByFilter builds a JPA specification from the search request and
 * the caller's principal, then adds an optional sort and a page request. It queries the repository
 * and wraps the page and its counts in a SearchResponse. entityToModelConversion turns each entity
 * into a LastNAgentCDRModel, formatting epoch times through DateFormatUtility. No state is kept
 * between calls beyond the injected beans.
 */
package com.welrozo.service.telemetry.main.lastNAgentCDR.service;

import com.welrozo.db.telemetry.main.entity.LastNAgentCDR;
import com.welrozo.db.telemetry.main.repository.LastNAgentCDRRepository;
import com.welrozo.db.telemetry.main.specification.LastNAgentCDRSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.lastNAgentCDR.model.LastNAgentCDRModel;

import java.security.Principal;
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
public class LastNAgentCDRService {

	private static final Logger logger = LogManager.getLogger(LastNAgentCDRPdf.class);

	@Autowired
	LastNAgentCDRRepository lastNAgentCDRRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	/**
	 * Returns one page of matching rows plus paging totals inside a RequestResponse; the caller's
	 * principal is passed into the filter builder so the query can depend on who is asking.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		Specification<LastNAgentCDR> filters = LastNAgentCDRSpecification.generateFilters(searchRequestData, principal);
		Sort sort = null;

		// A sort is built only when the direction is exactly "asc" or "desc"; any other value,
		// including null or "ASC", leaves sort null and the page comes back unsorted. A null or
		// empty sortBy falls back to agentName.
		if ("asc".equals(searchRequestData.getSortDirection())) {
			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "agentName")
					.ascending();
		} else if ("desc".equals(searchRequestData.getSortDirection())) {
			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "agentName")
					.descending();
		}

		// PageRequest page numbers are zero-based, and a page size of 0 is replaced by 10, e.g.
		// currentPage 2 with pageSize 0 asks for rows 20–29.
		Page<LastNAgentCDR> page = null;
		if (sort == null) {
			page = lastNAgentCDRRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = lastNAgentCDRRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page strictly greater than the total page count is reported as 0, e.g.
		// currentPage 5 with 3 total pages gives 0; a value equal to the total is passed through
		// unchanged.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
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
	 * Maps entities to models in input order; an empty list gives an empty list. Null start,
	 * answer and end times and a null talk duration leave the model field unset rather than
	 * formatting them.
	 */
	public List<LastNAgentCDRModel> entityToModelConversion(List<LastNAgentCDR> lastAgent) {

		List<LastNAgentCDRModel> addValue = new ArrayList<LastNAgentCDRModel>();
		for (LastNAgentCDR row : lastAgent) {

			LastNAgentCDRModel data = new LastNAgentCDRModel();
			data.setUuid(row.getUuid());
			// Epoch values go through the DateFormatUtility helper only when present, because the
			// helper is given a non-null value here.
			if (row.getAnswerTime() != null) {
				data.setAnswerTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getAnswerTime()));
			}

			data.setBridgeUUID(row.getBridgeUUID());
			data.setCallId(row.getCallId());
			if (row.getEndTime() != null) {
				data.setEndTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getEndTime()));
			}
			data.setLeadName(row.getLeadName());
			data.setPulse(row.getPulse());
			data.setPulseRate(row.getPulseRate());
			data.setQueue(row.getQueue());
			data.setQueueType(row.getQueueType());
			data.setRecordGroup(row.getRecordGroup());
			data.setRecordType(row.getRecordType());
			data.setRecordingFile(row.getRecordingFile());
			data.setSecond10(row.getSecond10());
			data.setSecond20(row.getSecond20());
			data.setSecond30(row.getSecond30());
			data.setSecond40(row.getSecond40());
			data.setSecond50(row.getSecond50());
			data.setSecond60(row.getSecond60());
			data.setAgentName(row.getAgentName());
			data.setCampaignName(row.getCampaignName());
			data.setCustomerNumber(row.getCustomerNumber());
			data.setHangupCause(row.getHangupCause());
			data.setQueueName(row.getQueueName());
			if (row.getStartTime() != null) {
				data.setStartTime(
						dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getStartTime()));
			}

			if (row.getTalkDuration() != null) {
				data.setTalkDuration(row.getTalkDuration());
			}
			data.setCallDirection(row.getCallDirection());
			data.setCost(row.getCost());
			data.setFullName(row.getFullName());

			// A null missed flag is reported as false, so the model never carries null for
			// isMissed.
			if (row.getIsMissed() != null) {
				data.setIsMissed(row.getIsMissed());
			} else {
				data.setIsMissed(false);
			}
			data.setAgentTalkedTo(row.getAgentTalkedTo());
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Returns the stored recording file value for the given uuid, or null when no row has that id.
	 */
	public String getFile(String uuid) {
		Optional<LastNAgentCDR> lastNAgentCDR = lastNAgentCDRRepository.findById(uuid);
		if (lastNAgentCDR.isPresent()) {
			return lastNAgentCDR.get().getRecordingFile();
		} else {
			return null;
		}
	}
}
