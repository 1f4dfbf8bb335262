/*
 * Runs paged, filtered and sorted searches over four queue time interval view entities: a base
 * view and fifteen-, forty-five- and sixty-minute variants. Each public method follows the same
 * path. It checks whether the caller is a team leader and, if so, loads that leader's queue ids.
 * It then builds a JPA Specification from the request and those ids, chooses an optional sort, and
 * queries the matching repository with a PageRequest. The resulting Page is copied into a
 * SearchResponse wrapped in a RequestResponse. The methods share only the injected collaborators
 * and keep no per-call state in fields.
 */
package com.welrozo.service.telemetry.main.queueTimeIntervalView.service;

import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalFifteenView;
import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalFortyFiveView;
import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalSixtyView;
import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalView;
import com.welrozo.db.telemetry.main.repository.QueueTimeIntervalFifteenViewRepository;
import com.welrozo.db.telemetry.main.repository.QueueTimeIntervalFortyFiveViewRepository;
import com.welrozo.db.telemetry.main.repository.QueueTimeIntervalSixtyViewRepository;
import com.welrozo.db.telemetry.main.repository.QueueTimeIntervalViewRepository;
import com.welrozo.db.telemetry.main.specification.QueueTimeIntervalFifteenViewSpecification;
import com.welrozo.db.telemetry.main.specification.QueueTimeIntervalFortyFiveViewSpecification;
import com.welrozo.db.telemetry.main.specification.QueueTimeIntervalSixtyViewSpecification;
import com.welrozo.db.telemetry.main.specification.QueueTimeIntervalViewSpecification;
import com.welrozo.helper.DateFormatUtility;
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

/**
 * A Spring-managed singleton whose collaborators are set by field injection, so they are only
 * populated when the container creates the bean, not when it is built with new.
 */
@Service
public class QueueTimeIntervalService {
	/**
	 * The only thing logged is the fixed success message, once per search call.
	 */
	private static final Logger logger = LogManager.getLogger(QueueTimeIntervalService.class);

	/**
	 * Backs getAllByFilter; each of the other three repositories backs exactly one of the
	 * interval-specific methods.
	 */
	@Autowired
	QueueTimeIntervalViewRepository queueTimeIntervalViewRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	QueueTimeIntervalFifteenViewRepository queueTimeIntervalFifteenViewRepository;

	@Autowired
	QueueTimeIntervalFortyFiveViewRepository queueTimeIntervalFortyFiveViewRepository;

	@Autowired
	QueueTimeIntervalSixtyViewRepository queueTimeIntervalSixtyViewRepository;
	
	/**
	 * Used only to decide whether the caller's name has the team-leader role, which switches on
	 * queue-based restriction in the specifications.
	 */
	@Autowired
	UserService userService;
	
	/**
	 * Supplies the list of queue ids tied to a team leader's name, looked up only when the role
	 * check succeeds.
	 */
	@Autowired
	QueueTLService queueTLService;

	/**
	 * Searches the base view. The principal must be non-null because its name drives both the role
	 * check and the queue lookup. The request's sort direction, current page and page size are
	 * dereferenced without null checks, so they must be set.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		boolean teamLeaderUser = false;
		if (userService.checkRoleTL(principal.getName())) {
			teamLeaderUser = true;
		}
		// Stays null for non-team-leaders; the specification receives both this list and the flag,
		// so it can tell the two cases apart.
		List<String> queueId = null;
		if (teamLeaderUser) {
			// code to fetch the QueueId...
			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());

		}
		Specification<QueueTimeIntervalView> filters = QueueTimeIntervalViewSpecification
				.generateFilters(searchRequestData, teamLeaderUser, queueId);
		// Sort is built only when the direction equals "asc" or "desc" exactly. Any other value,
		// such as "ASC", leaves it null and the query runs unsorted. An empty or null sort field
		// falls back to the "queue" property.
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					new String[] { searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
							? "queue"
							: searchRequestData.getSortBy() }).ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					new String[] { searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
							? "queue"
							: searchRequestData.getSortBy() }).descending();
		}
		Page<QueueTimeIntervalView> page = null;
		// A page size of 0 becomes 10. For example, currentPage 2 with pageSize 0 yields
		// PageRequest.of(2, 10), which reads rows 20 to 29 because Spring Data page indexes start
		// at zero. A negative page index or negative size makes PageRequest.of throw
		// IllegalArgumentException.
		if (sort == null) {
			page = queueTimeIntervalViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = queueTimeIntervalViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// The reported page resets to 0 only when the requested index is greater than the total
		// page count. With 3 total pages, a request for page 5 reports 0. A request for page 3 is
		// kept as 3 and returns empty content, since the last zero-based page is 2.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData
						.getCurrentPage().intValue());
		// The size reported is the requested page size, which is 10 when defaulted, not the number
		// of rows actually returned on this page.
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		// Total records comes from the count query that Spring Data runs alongside the paged
		// select for the same specification.
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		// The message is the same whether or not any rows matched; an empty result still reports
		// success.
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Same flow as getAllByFilter, but over the fifteen-minute view through its own specification
	 * and repository. Sort, paging defaults and page-reset behaviour match exactly, so changes to
	 * one method need to be mirrored here.
	 */
	public RequestResponse getAllByFilterForFifteenTimeInterval(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		boolean teamLeaderUser = false;
		if (userService.checkRoleTL(principal.getName())) {
			teamLeaderUser = true;
		}
		List<String> queueId = null;
		if (teamLeaderUser) {
			// code to fetch the QueueId...
			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());

		}
		// Uses the fifteen-minute specification, so the filterable fields come from that entity
		// type; the "queue" sort fallback must be a property of this entity too.
		Specification<QueueTimeIntervalFifteenView> filters = QueueTimeIntervalFifteenViewSpecification
				.generateFilters(searchRequestData, teamLeaderUser, queueId);
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					new String[] { searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
							? "queue"
							: searchRequestData.getSortBy() }).ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					new String[] { searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
							? "queue"
							: searchRequestData.getSortBy() }).descending();
		}
		Page<QueueTimeIntervalFifteenView> page = null;
		if (sort == null) {
			// Unsorted branch, taken when the direction is neither "asc" nor "desc"; the size
			// again defaults from 0 to 10.
			page = queueTimeIntervalFifteenViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = queueTimeIntervalFifteenViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// Same rule as the base method: only an index strictly greater than the total page count
		// resets to 0.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData
						.getCurrentPage().intValue());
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
	 * Searches the forty-five-minute view. Team-leader restriction, sort selection and paging are
	 * identical to the other methods; only the entity, specification and repository types differ.
	 */
	public RequestResponse getAllByFilterForFortyFive(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		boolean teamLeaderUser = false;
		if (userService.checkRoleTL(principal.getName())) {
			teamLeaderUser = true;
		}
		List<String> queueId = null;
		if (teamLeaderUser) {
			// code to fetch the QueueId...
			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());

		}

		Specification<QueueTimeIntervalFortyFiveView> filters = QueueTimeIntervalFortyFiveViewSpecification
				.generateFilters(searchRequestData, teamLeaderUser, queueId);
		// An unrecognised direction leaves this null, and the repository call below then omits any
		// ordering.
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					new String[] { searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
							? "queue"
							: searchRequestData.getSortBy() }).ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					new String[] { searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
							? "queue"
							: searchRequestData.getSortBy() }).descending();
		}
		Page<QueueTimeIntervalFortyFiveView> page = null;
		if (sort == null) {
			// Rows come back in whatever order the database returns for the filtered query, since
			// no Sort is given here.
			page = queueTimeIntervalFortyFiveViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = queueTimeIntervalFortyFiveViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// With zero matching rows totalPages is 0, so any requested index above 0 is reported as
		// page 0.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData
						.getCurrentPage().intValue());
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
	 * Searches the sixty-minute view with the same steps as the other three methods, returning the
	 * same SearchResponse shape and message.
	 */
	public RequestResponse getAllByFilterForSixty(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		boolean teamLeaderUser = false;
		if (userService.checkRoleTL(principal.getName())) {
			teamLeaderUser = true;
		}
		List<String> queueId = null;
		if (teamLeaderUser) {
			// code to fetch the QueueId...
			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());

		}
		Specification<QueueTimeIntervalSixtyView> filters = QueueTimeIntervalSixtyViewSpecification
				.generateFilters(searchRequestData, teamLeaderUser, queueId);
		Sort sort = null;
		// The direction check is case-sensitive, as in the other methods, so clients must send
		// lowercase values to get ordering.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					new String[] { searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
							? "queue"
							: searchRequestData.getSortBy() }).ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					new String[] { searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
							? "queue"
							: searchRequestData.getSortBy() }).descending();
		}
		Page<QueueTimeIntervalSixtyView> page = null;
		if (sort == null) {
			page = queueTimeIntervalSixtyViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = queueTimeIntervalSixtyViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested index equal to the total page count is kept, as in the other methods, even
		// though that page has no content.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData
						.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		// The same message is logged for every interval, so log lines do not distinguish which
		// view was queried.
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

}
