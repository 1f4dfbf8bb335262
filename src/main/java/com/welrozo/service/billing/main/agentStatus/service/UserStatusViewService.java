/*
 * Serves paged, filtered and sorted reads of UserStatusView through Spring Data specifications.
 * getAllAgentStatus puts the caller into exactly one role and passes the role flags, the agent
 * list and the team leader's agent list to AgentStatusSpecification, which scopes the rows.
 * getAllUserStatus builds its filters from the search request alone. Both methods share the same
 * sort defaults, page-size default and page clamping.
 */
package com.welrozo.service.billing.main.agentStatus.service;

import com.welrozo.db.billing.main.entity.view.UserStatusView;
import com.welrozo.db.billing.main.repository.UserStatusViewRepository;
import com.welrozo.db.billing.main.specification.AgentStatusSpecification;
import com.welrozo.db.billing.main.specification.UserStatusViewSpecification;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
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
public class UserStatusViewService {
	private static final Logger logger = LogManager.getLogger(UserStatusViewService.class);
	@Autowired
	UserStatusViewRepository userStatusViewRepository;
	@Autowired
	UserService userService;
	@Autowired
	QueueTLService queueTLService;

	/**
	 * The role checks run in priority order: admin, then team leader, then manager. A caller
	 * matching none of them is treated as an agent, so exactly one flag is true.
	 */
	public RequestResponse getAllAgentStatus(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		List<String> agentList = userService.getAgentList();
		boolean adminUser = false;
		boolean teamLeaderUser = false;
		boolean agentUser = false;
		boolean managerUser = false;
		
		if(userService.checkAdminUser(principal.getName())) {
			adminUser =true;
		}else if(userService.checkRoleTL(principal.getName())) {
			teamLeaderUser =true;
		}else if(userService.checkManagerUser(principal.getName())) {
			managerUser =true;
		}else {
			agentUser =true;
		}
		// The team leader's agent list is fetched for every caller, whichever role was chosen
		// above.
		Specification<UserStatusView> filters = AgentStatusSpecification.generateFilters(searchRequestData,
				principal.getName(),agentList,adminUser,teamLeaderUser,agentUser,managerUser,queueTLService.getAgentListByTL(principal.getName()));

		Sort sort = null;

		// sortDirection must be non-null. Values other than exactly "asc" or "desc" leave sort
		// null, and the query then runs unsorted. An empty or missing sortBy falls back to
		// extensionNo.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() == null ||  searchRequestData.getSortBy().equals("") ?"extensionNo" :searchRequestData.getSortBy()).ascending();
		} else if(searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() == null  ||  searchRequestData.getSortBy().equals("")?"extensionNo" :searchRequestData.getSortBy()).descending();
		}	

		Page<UserStatusView> page = null;
		if (sort == null) {
			// A page size of 0 becomes 10; for example, page 2 with size 0 returns rows 20 to 29.
			page = userStatusViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),  searchRequestData.getPageSize().intValue()==0?10:searchRequestData.getPageSize().intValue()));
		} else {
			page = userStatusViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue()==0?10:searchRequestData.getPageSize().intValue(), sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page strictly greater than the total page count is reported as page 0. With
		// 3 total pages, a request for page 5 reports 0, while a request for page 3 is reported as
		// 3.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
				: searchRequestData.getCurrentPage());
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
	 * Applies no role scoping. The rows depend only on the filters that
	 * UserStatusViewSpecification builds from the request, and sorting and paging follow the same
	 * rules as getAllAgentStatus.
	 */
	public RequestResponse getAllUserStatus(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<UserStatusView> filters = UserStatusViewSpecification.generateFilters(searchRequestData);

		Sort sort = null;

		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() == null ||  searchRequestData.getSortBy().equals("") ?"extensionNo" :searchRequestData.getSortBy()).ascending();
		} else if(searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() == null  ||  searchRequestData.getSortBy().equals("")?"extensionNo" :searchRequestData.getSortBy()).descending();
		}	

		Page<UserStatusView> page = null;
		if (sort == null) {
			page = userStatusViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),  searchRequestData.getPageSize().intValue()==0?10:searchRequestData.getPageSize().intValue()));
		} else {
			page = userStatusViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue()==0?10:searchRequestData.getPageSize().intValue(), sort));
		}

		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
				: searchRequestData.getCurrentPage());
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
