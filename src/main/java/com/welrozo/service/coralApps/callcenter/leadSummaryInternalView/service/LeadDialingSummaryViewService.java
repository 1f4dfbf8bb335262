/*
 * Serves a paged, filtered and sorted search over the lead dialing summary view. A "campaign"
 * advanced filter is first turned into a list of campaign names through getCampaignList. That list
 * goes with the request to the specification builder. The method then picks a sort, fetches one
 * page and copies the page's contents and counts into a SearchResponse, wrapped in a
 * RequestResponse.
 */
package com.welrozo.service.coralApps.callcenter.leadSummaryInternalView.service;

import com.welrozo.db.coralapps.callcenter.entity.view.LeadDialingSummaryView;
import com.welrozo.db.coralapps.callcenter.repository.DialOutRepository;
import com.welrozo.db.coralapps.callcenter.repository.LeadDialingSummaryViewRepository;
import com.welrozo.db.coralapps.callcenter.repository.UploadLeadDataRepository;
import com.welrozo.db.coralapps.callcenter.specification.LeadDialingSummaryViewSpecification;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;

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
public class LeadDialingSummaryViewService {
	private static final Logger logger = LogManager.getLogger(LeadDialingSummaryViewService.class);
	@Autowired
	LeadDialingSummaryViewRepository leadDialingSummaryViewRepository;
	
	@Autowired
	UploadLeadDataRepository uploadLeadDataRepository;
	@Autowired
	DialOutRepository dialOutRepository;
	    
    public RequestResponse getAllLeadDialingSummary(SearchRequest searchRequestData) {
    	RequestResponse returnValue = new RequestResponse();
		List<String> cam = new ArrayList<>();
		// Each "campaign" filter replaces cam rather than adding to it, so when several are sent
		// only the last one's list reaches the specification.
		for(AdvanceFilter filter : searchRequestData.advancedFilters) {
			if(filter.getFieldName().equalsIgnoreCase("campaign")) {
				 cam = getCampaignList(filter.getValue());
    	     }
		}
    	  // Generate filters based on the provided search request data
		Specification<LeadDialingSummaryView> filters = LeadDialingSummaryViewSpecification.generateFilters(searchRequestData,cam);
        
        // Configure sorting
        Sort sort = null;
        // A sortDirection other than "asc" or "desc" leaves sort null, so the page is fetched with
        // no ordering.
        if (searchRequestData.getSortDirection().equals("asc")) {
            // A null or empty sortBy falls back to "redialedOn", e.g. "asc" with no field sorts by
            // redialedOn ascending.
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() :"redialedOn").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() :"redialedOn").descending();
        }

        Page<LeadDialingSummaryView> page = null;
        
        // Fetch data based on sorting and pagination
        if (sort == null) {
            // currentPage is passed as a zero-based page index, and a page size of 0 falls back to
            // 10 rows per page.
            page = leadDialingSummaryViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage(), searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize()));
        } else {
            // This call matches the unsorted one except that the sort chosen above is passed in
            // the PageRequest.
            page = leadDialingSummaryViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage(),searchRequestData.getPageSize() == 0 ? 10 :searchRequestData.getPageSize(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        
        // Prepare response data
        responseData.setCurrentPage(searchRequestData.getCurrentPage() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage());
        // Reports the size that was actually used, so a request of 0 comes back as 10.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
		return returnValue;
    }
    
    /**
     * Collects the campaign value of each view row that the repository matches. One entry is added
     * per row, so repeated rows give repeated names, and no match gives an empty list.
     */
    public List<String> getCampaignList(String campaign) {
    	List <LeadDialingSummaryView> campaignsList = leadDialingSummaryViewRepository.findByCampaign(campaign);
    	List<String> campaigns = new ArrayList<>();
    	if (!campaignsList.isEmpty()) {
            
            for(LeadDialingSummaryView data: campaignsList) {
    	        campaigns.add(data.getCampaign());
            }
    	}
		return campaigns;
    }

}
