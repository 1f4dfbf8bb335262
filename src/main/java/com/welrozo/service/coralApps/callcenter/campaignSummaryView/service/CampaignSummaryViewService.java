/*
 * Returns one page of campaign summary rows that match a search request, together with paging
 * totals. It builds the Specification, adds a sort when the direction is "asc" or "desc", and
 * queries the repository with a zero-based page request. It then copies the page's metadata and
 * content into a SearchResponse inside a RequestResponse.
 */
package com.welrozo.service.coralApps.callcenter.campaignSummaryView.service;

import com.welrozo.db.coralapps.callcenter.entity.view.CampaignSummaryView;
import com.welrozo.db.coralapps.callcenter.repository.CampaignSummaryViewRepository;
import com.welrozo.db.coralapps.callcenter.specification.CampaignSummaryViewSpecification;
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
public class CampaignSummaryViewService {
	private static final Logger logger = LogManager.getLogger(CampaignSummaryViewService.class);


    @Autowired
    CampaignSummaryViewRepository campaignSummaryViewRepository;
   

    public RequestResponse getAllCampaignSummaryByFilter(SearchRequest searchRequestData) {
    	RequestResponse returnValue  = new RequestResponse();
        // Create the filter specification based on the searchRequestData
        Specification<CampaignSummaryView> filters = CampaignSummaryViewSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // Here sortBy is used as given, with no leadUploadDate fallback, and a null sortDirection
        // throws a NullPointerException.
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }
        Page<CampaignSummaryView> page = null;
        // If no sorting is specified, retrieve paginated data that matches the filter
        if (sort == null) {
            // A page size of 0 becomes 10. PageRequest.of rejects a negative page index or a size
            // below one with an IllegalArgumentException.
            page = campaignSummaryViewRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            // If sorting is specified, retrieve paginated data that matches the filter with sorting
            page = campaignSummaryViewRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                            sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total page count is reported as page 0; for example, page 5
        // of 3 becomes 0, while page 3 of 3 is kept and comes back with empty content.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // getSize returns the requested page size, not the number of rows actually on this page.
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
