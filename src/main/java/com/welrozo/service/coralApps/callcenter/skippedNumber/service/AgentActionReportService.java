/*
 * Returns one filtered page of agent-action report rows, with paging totals, in a response. A JPA
 * Specification built from the search request selects the rows. A Sort is built only when the
 * request's direction is "asc" or "desc". The repository is then queried with a PageRequest, and
 * the page's metadata and content are copied into a SearchResponse carried by the RequestResponse.
 */
package com.welrozo.service.coralApps.callcenter.skippedNumber.service;

import com.welrozo.db.coralapps.callcenter.entity.view.AgentActionReport;
import com.welrozo.db.coralapps.callcenter.repository.AgentActionReportRepository;
import com.welrozo.db.coralapps.callcenter.specification.AgentActionReportSpecification;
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
public class AgentActionReportService {
    private static final Logger logger = LogManager.getLogger(AgentActionReportService.class);

    @Autowired
    private AgentActionReportRepository agentActionReportRepository;

    /**
     * sortDirection, currentPage and pageSize are dereferenced directly, so all three must be
     * non-null. currentPage is zero-based, as PageRequest expects. Any direction other than "asc"
     * or "desc", such as "", leaves sort null and the page unsorted.
     */
    public RequestResponse getAll(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();

        Specification<AgentActionReport> filters = AgentActionReportSpecification.generateFilters(searchRequestData);
        // sorting
        Sort sort = null;
        // An empty or null sortBy falls back to "phoneNumber", so choosing a direction alone still
        // yields an ordered page.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ?
                    "phoneNumber" : searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ?
                    "phoneNumber" : searchRequestData.getSortBy()).descending();
        }
        Page<AgentActionReport> page = null;
        // The two branches differ only in the Sort argument. A page size of 0 becomes 10, so
        // currentPage 2 with pageSize 0 gives PageRequest.of(2, 10), which asks for rows 20 to 29.
        if (sort == null) {
            page = agentActionReportRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = agentActionReportRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A request for page 7 when only 3 pages exist reports currentPage 0 while the content is
        // empty. A currentPage equal to totalPages passes through unchanged, because the test is a
        // strict greater-than.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // This is the size that was requested (10 when 0 was sent), not the number of rows on this
        // page.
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
