/*
 * Returns one page of Code Blue view rows that match a search request, wrapped with paging totals
 * in a RequestResponse. Filters come from CodeBlueReportViewSpecification.generateFilters, and an
 * empty or null sortBy falls back to "id", as in the PDF export. Page size 0 is treated as 10.
 */
package com.welrozo.service.pbx.codeBlueReport.service;

import com.welrozo.db.telephony.pbx.entity.view.CodeBlueReportView;
import com.welrozo.db.telephony.pbx.repository.CodeBlueReportViewRepository;
import com.welrozo.db.telephony.pbx.specification.CodeBlueReportViewSpecification;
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
public class CodeBlueReportViewService {

    @Autowired
    CodeBlueReportViewRepository codeBlueReportViewRepository;

    private static final Logger logger = LogManager.getLogger(CodeBlueReportViewService.class);

    public RequestResponse getAll(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<CodeBlueReportView> filters = CodeBlueReportViewSpecification.generateFilters(searchRequestData);
        Sort sort = null;

        // sortDirection must be non-null; any value other than "asc" or "desc" leaves sort null,
        // so the query below runs without an ORDER BY.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "id" : searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "id" : searchRequestData.getSortBy()).descending();
        }

        Page<CodeBlueReportView> page = null;
        if (sort == null) {
            // PageRequest is zero-based; a negative page or a negative size makes PageRequest.of
            // throw IllegalArgumentException.
            page = codeBlueReportViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = codeBlueReportViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // Only a page number greater than totalPages is reset to 0. For example, page 7 with 3
        // total pages reports 0, but page 3 with 3 pages stays 3, and its content is empty.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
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
