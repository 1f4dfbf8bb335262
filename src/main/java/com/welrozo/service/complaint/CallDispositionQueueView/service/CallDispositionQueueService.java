/*
 * Serves a paged, sorted list of call disposition queue rows, scoped by the caller's role.
 * getAllCallDispositionQueue finds the caller's role, turns the search request and role into a JPA
 * specification, fetches one page from the repository and wraps it with paging totals.
 * entityToModelConversion then maps each entity to the client model, looking up each agent's
 * display name in the user repository.
 */
package com.welrozo.service.complaint.CallDispositionQueueView.service;

import com.welrozo.db.coralapps.callcenter.entity.view.CallDispositionQueueNew;
import com.welrozo.db.coralapps.callcenter.repository.CallDispositionQueueRepository;
import com.welrozo.db.coralapps.callcenter.specification.CallDispositionQueueSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.complaint.CallDispositionQueueView.model.CallDispositionQueueModel;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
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
public class CallDispositionQueueService {

	
	private static final Logger logger = LogManager.getLogger(CallDispositionQueueService.class);
	
	@Autowired
	CallDispositionQueueRepository callDispositionQueueRepository;
	
	@Autowired
	UserRepository userRepository;

	@Autowired
	UserService userService;
	
	@Autowired
	QueueTLService queueTLService;
	
	/**
	 * Returns a RequestResponse whose data is a SearchResponse holding the page's rows as models
	 * plus page size, total pages and total records.
	 */
	public RequestResponse getAllCallDispositionQueue(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		boolean teamLeaderUser = false;
		boolean adminUser = false;
		boolean managerUser = false;
		// Roles are checked in a fixed order: team leader, then manager, then admin. At most one
		// flag ends up true, and a user with none of these roles passes all three as false.
		if(userService.checkRoleTL(principal.getName())) {
			teamLeaderUser = true;
		}
		List<Integer> queueId = null;
		// Only team leaders get a queue id list, the queues they lead; for every other role
		// queueId stays null.
		if(teamLeaderUser) {
			//filter for teamleader
			queueId = queueTLService.getQueueListByTeamLeaderInt(principal.getName());
		}else if(userService.checkManagerUser(principal.getName())) {
			managerUser = true;
		}else if(userService.checkAdminUser(principal.getName())) {
			adminUser = true;
		}
		Specification<CallDispositionQueueNew> filters = CallDispositionQueueSpecification.generateFilters(searchRequestData,
				teamLeaderUser, adminUser,managerUser,queueId);
		Sort sort = null;
		// A null or empty sortBy falls back to recordCreatedOn, so sortBy "" with direction "desc"
		// sorts by creation time, newest first.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && searchRequestData.getSortBy().equals("") == false
							? searchRequestData.getSortBy()
							: "recordCreatedOn")
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && searchRequestData.getSortBy().equals("") == false
							? searchRequestData.getSortBy()
							: "recordCreatedOn")
					.descending();
		}
		Page<CallDispositionQueueNew> page = null;
		// Any direction other than exactly "asc" or "desc" (for example "ASC") leaves sort null,
		// so the page uses the repository's default order.
		if (sort == null) {
			// A page size of 0 becomes 10, so zero-based page 2 with size 0 asks for rows 20 to
			// 29.
			page = callDispositionQueueRepository.findAll(filters,
					PageRequest.of(
							searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = callDispositionQueueRepository.findAll(filters,
					PageRequest.of(
							searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();

		// A requested page above the total is reported as 0: page 5 with 3 total pages shows 0,
		// while page 3 of 3 is kept because the test is strictly greater.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
						: searchRequestData.getCurrentPage().intValue());
		// Taken from the page actually fetched, so a requested size of 0 shows as 10.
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
	 * @param callDispositionQueues
	 * 
	 * convert entity to model.
	 * @return
	 */
	public List<CallDispositionQueueModel> entityToModelConversion(List<CallDispositionQueueNew> callDispositionQueues){
		List<CallDispositionQueueModel> addValue=new ArrayList<>();
		for(CallDispositionQueueNew row:callDispositionQueues) {
			CallDispositionQueueModel data= new CallDispositionQueueModel();
			// One user lookup per row, with the agent id used as the username; a page of 10 rows
			// makes 10 lookups.
			Optional<User> user = userRepository.findByUsername(row.getAgentId());
			data.setAgentId(row.getAgentId());
			// An agent id with no matching user gives an empty name rather than null.
			if(user.isPresent()) {
				data.setAgentName(user.get().getDescription());
			}else {
				data.setAgentName("");
			}
			data.setCustomerStatus(row.getCustomerStatus());
			data.setCustomerStatus(row.getCustomerStatus());
			data.setPhoneNumber(row.getPhoneNumber());
			data.setQueueId(row.getQueueId());
			data.setQueueName(row.getQueueName());
			data.setRecordCreatedOn(row.getRecordCreatedOn());
			data.setRecordLastModifiedOn(row.getRecordLastModifiedOn());
			// Rows keep the input order, so the repository's sort carries through to the client.
			addValue.add(data);
		}
		return addValue;
	}
}
