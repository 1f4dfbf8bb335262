/*
 * Returns one page of call-back report rows for the signed-in user. The page is filtered through a
 * specification built from the request and the user's role flags, sorted when the direction is
 * "asc" or "desc", and wrapped in a SearchResponse with paging totals.
 */
package com.welrozo.service.coralApps.callcenter.callBackReportView.service;

import com.welrozo.db.coralapps.callcenter.entity.view.CallBackReportView;
import com.welrozo.db.coralapps.callcenter.repository.CallBackReportViewRepository;
import com.welrozo.db.coralapps.callcenter.specification.CallBackReportViewSpecification;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.user.service.UserService;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

@Service
public class CallBackReportViewService {
	@Autowired
	CallBackReportViewRepository callBackReportViewRepository;
	
	@Autowired
    UserService userService;
	
	private static final Logger logger = LogManager.getLogger(CallBackReportViewService.class);
	
	public RequestResponse getAll(SearchRequest searchRequestData) {
        // Get the principal (user details)
		Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		String loggedInUser = (principal instanceof UserDetails) ? 
							 ((UserDetails) principal).getUsername() :
							  principal.toString(); 
		RequestResponse returnValue = new RequestResponse();
        // Generate specification from the search request
        
        boolean adminUser = false;
        boolean teamLeaderUser = false;
        // The same role logic as the PDF export: admin first, then ROLE_AGENT sets teamLeaderUser
        // only for non-admin users.
        if(userService.checkAdminUser(loggedInUser)){
        	adminUser = true;
        }else if(userService.checkUserHasRole(loggedInUser, Arrays.asList("ROLE_AGENT"))) {
        	teamLeaderUser = true;
        }
        
        Specification<CallBackReportView> filters = CallBackReportViewSpecification.generateFilters(
        		searchRequestData, loggedInUser, adminUser, teamLeaderUser);

        // Create pageable object for pagination and sorting
        Sort sort = null;
        // A null sortDirection throws NullPointerException; any value other than "asc" or "desc"
        // leaves sort null, and a null or empty sortBy falls back to "id".
        if(searchRequestData.getSortDirection().equals("asc")) {
        	sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? 
        																	"id" : searchRequestData.getSortBy()).ascending();
        }
        else if(searchRequestData.getSortDirection().equals("desc")) {
        	sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? 
        																	"id" : searchRequestData.getSortBy()).descending();
        }
        
        Page<CallBackReportView> page = null;
        if(sort == null) {
        	// A page size of 0 becomes 10; a negative page index or size makes PageRequest.of
        	// throw IllegalArgumentException.
        	page = callBackReportViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), 
        				searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        }
        else {
        	page = callBackReportViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), 
        			searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // An index above the total is reported as 0: with 3 pages, a request for page 5 reports 0
        // while a request for page 3 stays 3; the content is still whatever the repository
        // returned for the requested index.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // This is the size that was requested (10 when 0 was sent), not the number of rows
        // returned on this page.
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
