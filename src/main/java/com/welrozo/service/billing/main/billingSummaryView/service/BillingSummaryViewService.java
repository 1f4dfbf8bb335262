/*
 * Returns the billing summary as a single page. It loads the channel rows that match the request's
 * filters and counts them per direction by the same rules as the PDF report. It then wraps the
 * summary rows in a SearchResponse whose page size and record total both equal the number of
 * directions found. The repository query here is not given a Sort, and the summary order follows
 * HashMap iteration.
 */
package com.welrozo.service.billing.main.billingSummaryView.service;

import com.welrozo.db.billing.main.entity.view.ViewChannels;
import com.welrozo.db.billing.main.repository.ViewChannelsRepository;
import com.welrozo.db.billing.main.specification.ViewChannelsSpecification;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.billing.main.billingSummaryView.model.BillingSummaryViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class BillingSummaryViewService {
	
	private static final Logger logger = LogManager.getLogger(BillingSummaryViewService.class);
	
	@Autowired
	ViewChannelsRepository viewChannelsRepository;
	
	/**
	 * No paging is applied: currentPage is always 0 and totalPages always 1. An empty result gives
	 * a pageSize and totalRecords of 0. The status is left as RequestResponse creates it.
	 */
	public RequestResponse getAllFilteredData(SearchRequest searchRequestData) {
		
		RequestResponse returnValue = new RequestResponse();
        
        Specification<ViewChannels> filters = ViewChannelsSpecification.generateFilters(searchRequestData);

        determineSortOrder(searchRequestData);
        
        List<ViewChannels> billingSummaryViews = viewChannelsRepository.findAll(filters);
        
        List<BillingSummaryViewModel> aggregatedData = aggregateBillingSummary(billingSummaryViews);
        
        SearchResponse responseData = new SearchResponse();
        responseData.setCurrentPage(0);
        responseData.setPageSize(aggregatedData.size());
        responseData.setTotalPages(1);
        responseData.setTotalRecords(aggregatedData.size());
        responseData.setCurrentPageData(aggregatedData);
		
        returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		
		logger.info(returnValue.getMessage());
		
		return returnValue;
	}
	
	/**
	 * Same mapping as in BillingSummaryViewPDF: asc or desc, in any case, sorts on sortBy, or on
	 * id when sortBy is null or empty; any other value yields null.
	 */
	private Sort determineSortOrder(SearchRequest searchRequestData) {
		Sort sort = null;
		if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
							? searchRequestData.getSortBy()
							: "id")
					.ascending();
		} else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
							? searchRequestData.getSortBy()
							: "id")
					.descending();
		}
		return sort;
	}
	
	/**
	 * Counts each row once in total and in at most one of local, std, isd or noCallType. A
	 * non-empty call type that matches none of the three counts only in total. Example: three OUT
	 * rows typed ISD, isd and blank give Outgoing with total 3, isd 2 and noCallType 1.
	 */
	private List<BillingSummaryViewModel> aggregateBillingSummary(List<ViewChannels> billingSummaryViews) {
	    Map<String, BillingSummaryViewModel> aggregationMap = new HashMap<>();

	    for (ViewChannels row : billingSummaryViews) {
	        // Map direction to readable form
	        String direction = mapDirection(row.getDirection());
	        
	        // Get or create an entry for the current direction
	        BillingSummaryViewModel data = aggregationMap.getOrDefault(direction, new BillingSummaryViewModel());
	        data.setDirection(direction);
	        
	        // Increment the total count for this row
	        data.setTotal(data.getTotal() + 1);
	        
	        // Increment specific counters based on callType
	        if (row.getCallType() != null && !row.getCallType().isEmpty()) {
	            if ("LOCAL".equalsIgnoreCase(row.getCallType())) {
	                data.setLocal(data.getLocal() + 1); // Increase if callType is Local
	            } else if ("STD".equalsIgnoreCase(row.getCallType())) {
	                data.setStd(data.getStd() + 1); // Increase if callType is STD
	            } else if ("ISD".equalsIgnoreCase(row.getCallType())) {
	                data.setIsd(data.getIsd() + 1); // Increase if callType is ISD
	            }
	        } else {
	            // If no callType, increase noCallType counter
	            data.setNoCallType(data.getNoCallType() + 1);
	        }
	        
	        // Put the updated data back in the map
	        aggregationMap.put(direction, data);
	    }

	    // Convert the map to a list of aggregated data
	    return new ArrayList<>(aggregationMap.values());
	}

	
	// Helper method to map direction
		private String mapDirection(String direction) {
		    // INT, IN and OUT, in any case, become readable names. Any other value, null included,
		    // passes through unchanged and groups under itself.
		    if ("INT".equalsIgnoreCase(direction)) {
		        return "Intercom";
		    } else if ("IN".equalsIgnoreCase(direction)) {
		        return "Incoming";
		    } else if ("OUT".equalsIgnoreCase(direction)) {
		        return "Outgoing";
		    } else {
		        return direction;
		    }
		}

}
