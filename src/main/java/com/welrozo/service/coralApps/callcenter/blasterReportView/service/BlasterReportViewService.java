/*
 * Returns one filtered, optionally sorted page of blaster report view rows for a SearchRequest.
 * getAll builds a JPA Specification from the request, derives a Sort from its direction and field,
 * fetches one page through the injected repository, and wraps the page's rows and counts in a
 * SearchResponse inside a RequestResponse.
 */
package com.welrozo.service.coralApps.callcenter.blasterReportView.service;

import com.welrozo.db.coralapps.callcenter.entity.view.BlasterReportView;
import com.welrozo.db.coralapps.callcenter.repository.BlasterReportViewRepository;
import com.welrozo.db.coralapps.callcenter.specification.BlasterReportViewSpecification;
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
public class BlasterReportViewService {

    @Autowired
    BlasterReportViewRepository blasterReportViewRepository;

    private static final Logger logger = LogManager.getLogger(BlasterReportViewService.class);

    public RequestResponse getAll(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        // Filter data
        Specification<BlasterReportView> filters = BlasterReportViewSpecification.generateFilters(searchRequestData);

        // Stays null unless the direction is exactly "asc" or "desc" (case-sensitive), in which
        // case the page is fetched unsorted; a null direction throws NullPointerException here.
        Sort sort = null;
        if (searchRequestData.getSortDirection().equals("asc")) {
            // A null or empty sortBy falls back to "id", so "asc" with sortBy "" sorts by id
            // ascending.
            sort = Sort.by(
                    searchRequestData.getSortBy() != null && !(searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "id").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(
                    searchRequestData.getSortBy() != null && !(searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "id").descending();
        }

        Page<BlasterReportView> page = null;
        if (sort == null) {
            // A page size of 0 becomes 10; the page index is zero-based, and PageRequest.of
            // rejects a negative index or size.
            page = blasterReportViewRepository.findAll(filters, PageRequest.of(
                    searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = blasterReportViewRepository.findAll(filters, PageRequest.of(
                    searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total is reported as 0, e.g. page 7 of 5 pages reports 0,
        // while the returned rows still come from page 7 and are empty.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L :
                searchRequestData.getCurrentPage().intValue());
        // The requested page size, not the number of rows returned.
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
