/*
 * Returns one page of missed-call view rows for a search request. getAllByFilter builds a JPA
 * specification from the request and principal, picks an optional sort and fetches a page. It then
 * wraps the paging totals and converted rows in a SearchResponse. entityToModelConversion turns
 * each view row into a LastTenCallModel with formatted time fields.
 */
package com.welrozo.service.telemetry.main.lastTenCalls.service;

import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.telemetry.main.entity.view.MissedCallView;
import com.welrozo.db.telemetry.main.repository.MissedCallViewRepository;
import com.welrozo.db.telemetry.main.specification.MissedCallViewSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.lastTenCalls.model.LastTenCallModel;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class MissedCallService {
	private static final Logger logger = LogManager.getLogger(MissedCallService.class);

	@Autowired
	MissedCallViewRepository missedCallViewRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	QueueRepository queueRepository;

	public RequestResponse getAllByFilter(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();

		Specification<MissedCallView> filters = MissedCallViewSpecification.generateFilters(searchRequestData,
				principal);
		Sort sort = null;

		// A null sortDirection is treated as unsorted, as in the PDF path.
		if ("asc".equals(searchRequestData.getSortDirection())) {
			// A null or empty sortBy falls back to startTime in both directions.
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
							? searchRequestData.getSortBy()
							: "startTime")
					.ascending();
		} else if ("desc".equals(searchRequestData.getSortDirection())) {
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
							? searchRequestData.getSortBy()
							: "startTime")
					.descending();
		}

		Page<MissedCallView> page = null;

		// A page size of 0 falls back to 10
		if (sort == null) {
			// The page index is zero-based. A negative page, or a negative size, makes
			// PageRequest.of throw IllegalArgumentException. A null currentPage or pageSize throws
			// NullPointerException.
			page = missedCallViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = missedCallViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue(),
					sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page past the total page count is reported as 0; for example, page 5 with 3
		// total pages reports 0, while page 3 of 3 is reported as 3.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		// Reports the size actually used, so a requested size of 0 comes back as 10.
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
	 * Maps view rows to the response model; the start time and talk duration stay null when they
	 * are missing.
	 */
	public List<LastTenCallModel> entityToModelConversion(List<MissedCallView> lastAgent) {
		// Keeps the input order, and an empty list gives an empty list.
		List<LastTenCallModel> addValue = new ArrayList<LastTenCallModel>();
		for (MissedCallView row : lastAgent) {
			LastTenCallModel data = new LastTenCallModel();

			data.setUuid(row.getUuid());
			data.setAgentName(row.getAgentName());
			if (row.getStartTime() != null) {
				// The epoch value is turned into a string by DateFormatUtility, the same
				// conversion the PDF path applies before its extra formatting.
				data.setStartTime(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getStartTime()));
			}
			data.setCustomerNumber(row.getCustomerNumber());
			data.setDirection(row.getDirection());
			data.setQueue(row.getQueue());
			data.setQueueName(row.getQueueName());
			data.setRecordingFile(row.getRecordingFile());
			if (row.getTalkDuration() != null) {
				// Converted through findLocalTime from the long value, as the PDF table does.
				data.setTalkDuration(DateFormatUtility.findLocalTime(row.getTalkDuration().longValue()));
			}
			data.setAgentTalkedTo(row.getAgentTalkedTo());
			addValue.add(data);

		}
		return addValue;
	}
	
}
