/*
 * Serves a paged, filtered and optionally sorted list of feedback report rows. getAll turns the
 * search request into a JPA Specification through FeedbackReportSpecification, picks a Sort from
 * the request's sort direction and field, and hands both to the repository with a PageRequest. The
 * resulting page is copied into a SearchResponse, which is wrapped in a RequestResponse with a
 * fixed message.
 */
package com.welrozo.service.coralApps.callcenter.feedbackReport.service;

import com.welrozo.db.coralapps.callcenter.entity.view.FeedbackReport;
import com.welrozo.db.coralapps.callcenter.repository.FeedbackReportRepository;
import com.welrozo.db.coralapps.callcenter.specification.FeedbackReportSpecification;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class FeedbackReportService {
	
	@Autowired
	private FeedbackReportRepository feedbackReportRepository;
	
	private static final Logger logger = LogManager.getLogger(FeedbackReportService.class);
	
	/**
	 * Page numbers are passed straight to PageRequest, so they are zero-based. The SearchResponse
	 * carries the entity rows themselves rather than a converted model.
	 */
	public RequestResponse getAll(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();

		Specification<FeedbackReport> filters = FeedbackReportSpecification.generateFilters(searchRequestData);

		Sort sort = null;

		// Only the exact strings "asc" and "desc" select a sort. Any other direction leaves sort
		// null, and the page comes back in the repository's default order. An empty or null sortBy
		// falls back to the id field.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "id").ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "id").descending();
		}

		// a page size of 0 falls back to 10 records per page
		Page<FeedbackReport> page = null;
		if (sort == null) {
			page = feedbackReportRepository.findAll(filters,PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = feedbackReportRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the page count is reported as page 0. For example, page 7 with 3
		// total pages reports 0, while page 2 is echoed as 2.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
						: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());
		return returnValue;
	}
}
