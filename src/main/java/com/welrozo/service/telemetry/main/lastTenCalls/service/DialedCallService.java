/*
 * Serves one page of dialed calls matching a SearchRequest. getAllByFilter builds the same
 * specification and optional sort as the PDF report and queries a single page. It wraps the page
 * counts and rows in a SearchResponse inside a RequestResponse, converting each DialedCallView to
 * a LastTenCallModel through entityToModelConversion.
 */
package com.welrozo.service.telemetry.main.lastTenCalls.service;

import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.telemetry.main.entity.view.DialedCallView;
import com.welrozo.db.telemetry.main.repository.DialedCallViewRepository;
import com.welrozo.db.telemetry.main.specification.DialedCallViewSpecification;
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
public class DialedCallService {

	private static final Logger logger = LogManager.getLogger(DialedCallService.class);

	@Autowired
	DialedCallViewRepository dialedCallViewRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;
	
	@Autowired
	QueueRepository queueRepository;

	public RequestResponse getAllByFilter(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		Specification<DialedCallView> filters = DialedCallViewSpecification.generateFilters(searchRequestData,
				principal);
		Sort sort = null;
		// A null sort direction leaves the results unsorted, as the PDF path does.
		if ("asc".equals(searchRequestData.getSortDirection())) {
			// A null or empty sortBy falls back to startTime.
			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "startTime")
					.ascending();
		} else if ("desc".equals(searchRequestData.getSortDirection())) {
			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "startTime")
					.descending();
		}
		Page<DialedCallView> page = null;
		// PageRequest pages are zero-based, and a page size of 0 becomes 10, so currentPage 2 with
		// pageSize 0 fetches rows 20 to 29. A null currentPage or pageSize throws
		// NullPointerException.
		if (sort == null) {
			page = dialedCallViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = dialedCallViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// Only a page number above the total is reported as 0: page 7 of 5 pages reads 0, while
		// page 5 of 5 is echoed unchanged though it holds no rows.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		// The page's own size is reported, so a requested 0 reads back as 10.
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
	 * Copies each row field by field into a new list in the same order; an empty input gives an
	 * empty list.
	 */
	public List<LastTenCallModel> entityToModelConversion(List<DialedCallView> lastAgent) {
		List<LastTenCallModel> addValue = new ArrayList<>();

		for (DialedCallView row : lastAgent) {

			LastTenCallModel data = new LastTenCallModel();
			data.setUuid(row.getUuid());
			data.setAgentName(row.getAgentName());
			// When the view has no start time, the model's startTime stays null.
			if (row.getStartTime() != null) {
				data.setStartTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getStartTime()));
			}
			data.setCustomerNumber(row.getCustomerNumber());
			data.setDirection(row.getDirection());
			data.setQueue(row.getQueue());
			data.setQueueName(row.getQueueName());
			data.setRecordingFile(row.getRecordingFile());
			// A null talkDuration leaves the model field null rather than failing.
			if (row.getTalkDuration() != null) {
				data.setTalkDuration(dateFormatUtility.findLocalTime(row.getTalkDuration().longValue()));
			}

			addValue.add(data);
		}

		return addValue;
	}


}
