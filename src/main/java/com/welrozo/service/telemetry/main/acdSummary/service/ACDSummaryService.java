/*
 * Answers paged ACD summary searches: the request's filters and optional sort run as one page
 * query, and each row is turned into a display model. getAllByFilter runs the query and page
 * arithmetic, then hands the page content to entityToModelConversion. For each row, the conversion
 * also looks up the operator's daily break status, so a break still in progress counts up to the
 * current time.
 */
package com.welrozo.service.telemetry.main.acdSummary.service;

import com.welrozo.db.telemetry.main.entity.ACDSummary;
import com.welrozo.db.telemetry.main.entity.OperatorDailyBreakTime;
import com.welrozo.db.telemetry.main.repository.ACDSummaryRepository;
import com.welrozo.db.telemetry.main.repository.OperatorDailyBreakTimeRepository;
import com.welrozo.db.telemetry.main.specification.ACDSummarySpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.acdSummary.model.ACDSummaryModel;

import java.time.Duration;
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
import org.springframework.stereotype.Service;

@Service
public class ACDSummaryService {

	private static final Logger logger = LogManager.getLogger(ACDSummaryService.class);

	@Autowired
	ACDSummaryRepository acdSummaryRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	OperatorDailyBreakTimeRepository operatorDailyBreakTimeRepository;

	/**
	 * Builds the page request from the request values, using 10 when the page size is 0. It
	 * reports page 0 when the requested page exceeds the total, for example page 5 of 3; a page
	 * equal to the total is kept.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();

		Specification<ACDSummary> filters = ACDSummarySpecification.generateFilters(searchRequestData);
		Sort sort = null;

		// generate sort
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
					? Sort.by(searchRequestData.getSortBy()).ascending()
					: Sort.by("recordEpoch").ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
					? Sort.by(searchRequestData.getSortBy()).descending()
					: Sort.by("recordEpoch").descending();
		}

		Page<ACDSummary> page = null;

		if (sort == null) {

			page = acdSummaryRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));

		} else {
			page = acdSummaryRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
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
	 * Copies counts directly and formats talk time and break duration through findLocalTime; each
	 * row costs one extra break-status query.
	 */
	public List<ACDSummaryModel> entityToModelConversion(List<ACDSummary> acd) {
		List<ACDSummaryModel> addValue = new ArrayList<>();
		for (ACDSummary row : acd) {

			ACDSummaryModel data = new ACDSummaryModel();
			data.setAgentFullName(row.getAgentFullName());
			data.setRecordEpoch(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getRecordEpoch()));
			data.setTotalCalls(row.getTotalCalls());
			data.setTotalConnectedWithAgentIncoming(row.getTotalConnectedWithAgentIncoming());
			data.setTotalConnectedWithAgentOutgoing(row.getTotalConnectedWithAgentOutgoing());
			data.setTotalCustomerAgentTalkTime(dateFormatUtility.findLocalTime(row.getTotalCustomerAgentTalkTime()));
			data.setTotalDialed(row.getTotalDialed());
			data.setTotalNoContact(row.getTotalNoContact());
			
			// The break record is matched on agent name, queue and the row's own recordEpoch.
			Optional<OperatorDailyBreakTime> statusOptional = operatorDailyBreakTimeRepository.findByAgentNameAndQueueAndRecordEpoch(row.getAgentName(),
			    row.getQueue(), row.getRecordEpoch());
			
			// A null stored break duration counts as 0 seconds.
			Duration totalBreakDuration = Duration.ofSeconds(getDurationOrZero(row.getTotalBreakDuration()));
			
			// an operator still on break also counts the time since the break started
			if(statusOptional.isPresent() && statusOptional.get().getStatus().equalsIgnoreCase("On Break")) {
				
				// Adds the time since breakTimeEpoch to now: for example, 600 stored seconds with
				// a break that began 120 seconds ago gives 720 seconds before formatting.
				Duration time = Duration.between(dateFormatUtility.epochToLocalDateTime(row.getBreakTimeEpoch()),LocalDateTime.now());
				
				totalBreakDuration = totalBreakDuration.plus(time);
				
			}
			data.setBreakDuration(dateFormatUtility.findLocalTime(totalBreakDuration.getSeconds()));
			
			addValue.add(data);
		}

		return addValue;
	}
	
	
	/**
	 * Unboxes the stored seconds, treating null as 0 so Duration.ofSeconds always gets a number.
	 */
	private long getDurationOrZero(Long duration) {
		
		return (duration != null) ? duration : 0;
		
	}

}
