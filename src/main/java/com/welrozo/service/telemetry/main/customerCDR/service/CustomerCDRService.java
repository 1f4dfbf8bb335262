/*
 * Serves paged searches over call detail records and the lookup lists that feed their filters.
 * Each search method asks UserService whether the caller is a team leader and, if so, fetches that
 * leader's queue ids from QueueTLService. Both go with the request into a Specification builder,
 * and the request's sort and paging settings become a PageRequest. The matching page is converted
 * into CustomerCDRModel rows inside a SearchResponse wrapped by a RequestResponse. The lookup
 * methods read distinct queues or agents through repository projections and turn them into label
 * rows, and no state is kept between calls beyond the injected repositories and services.
 */
package com.welrozo.service.telemetry.main.customerCDR.service;

import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.telemetry.main.entity.CustomerCDR;
import com.welrozo.db.telemetry.main.entity.view.LastAbandonedView;
import com.welrozo.db.telemetry.main.repository.CustomerCDRRepository;
import com.welrozo.db.telemetry.main.repository.LastAbandonedViewRepository;
import com.welrozo.db.telemetry.main.specification.CustomerCDRSpecification;
import com.welrozo.db.telemetry.main.specification.LastAbandonedRecordsSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.main.agentCDR.model.QueueProjection;
import com.welrozo.service.telemetry.main.customerCDR.model.CCAgentProjection;
import com.welrozo.service.telemetry.main.customerCDR.model.CustomerCDRModel;
import com.welrozo.service.user.service.UserService;

import java.math.BigDecimal;
import java.security.Principal;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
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
import org.springframework.util.StringUtils;

@Service
public class CustomerCDRService {
	/**
	 * Receives only the response message of each search call, so the logs show that a search ran
	 * but not its filters or result size.
	 */
	private static final Logger logger = LogManager.getLogger(CustomerCDRService.class);

	/**
	 * Source of raw call records for the general, analysis and queue-statistics searches, the
	 * lookup lists, and recording lookups by uuid.
	 */
	@Autowired
	CustomerCDRRepository customerCDRRepository;
	
	/**
	 * Instance used for the epoch-to-string conversions; the talk time and duration conversions
	 * call static methods on the same class instead.
	 */
	@Autowired
	DateFormatUtility dateFormatUtility;
	
	/**
	 * Backs only the abandoned-calls search, which reads the LastAbandonedView entity rather than
	 * the call record entity.
	 */
	@Autowired
	LastAbandonedViewRepository lastAbandonedViewRepository;
	
	/**
	 * Consulted on every search to decide, from the principal's name, whether the team-leader
	 * queue restriction applies.
	 */
	@Autowired
	UserService userService;

	/**
	 * Supplies the queue ids a team leader may see; it is called only when the role check passes.
	 */
	@Autowired
	QueueTLService queueTLService;

	/**
	 * Used once per abandoned-call row that carries an agent name, to resolve that agent's full
	 * name.
	 */
	@Autowired
	AgentRepository agentRepository;

	/**
	 * Runs the general call-record search for the given principal. The principal must be non-null,
	 * and so must the request's sort direction, current page and page size, since each is
	 * dereferenced without a check.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();

		boolean teamLeaderUser = false;
		if(userService.checkRoleTL(principal.getName())){
			teamLeaderUser = true;
		}
		// Stays null for users who are not team leaders; only team leaders reach the specification
		// builder with a queue list.
		List<String> queueId = null;
		if(teamLeaderUser){
			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
		}

		// The specification carries both the request filters and, for team leaders, the queue
		// restriction, so both the page query and its count are limited by it.
		Specification<CustomerCDR> filters = CustomerCDRSpecification.generateFilters(searchRequestData, teamLeaderUser, queueId);
		
		Sort sort = null;
		// Only the exact lowercase strings "asc" and "desc" produce a sort; any other value leaves
		// sort null, and the page is fetched unsorted. A null or empty sortBy falls back to
		// startTime.
		if(searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "startTime").ascending();
		} else if(searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "startTime").descending();
		}
		
		Page<CustomerCDR> page = null;
		
		// A page size of 0 is replaced with 10 because PageRequest.of rejects sizes below one; a
		// negative size or page number is passed through and rejected there with an exception.
		if(sort == null) 
			page = customerCDRRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		else
			page = customerCDRRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		
		SearchResponse responseData = new SearchResponse();
		// The reported page drops to 0 when the requested index exceeds the total page count. For
		// example, page 5 against 3 total pages reports 0, but the content was still fetched for
		// page 5 and is therefore empty.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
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
	 * Maps each record to the model used by the general search table, copying fields one to one
	 * except for the time and MOS values handled below. An empty input list gives an empty result.
	 */
	public List<CustomerCDRModel> entityToModelConversion(List<CustomerCDR> lastAgent) {

		List<CustomerCDRModel> addValue = new ArrayList<CustomerCDRModel>();
		for (CustomerCDR row : lastAgent) {
			CustomerCDRModel data = new CustomerCDRModel();
			data.setUuid(row.getUuid());
			data.setUuid1(row.getUuid());
			data.setAcdNumber(row.getAcdNumber());
			data.setAgentTalkTime(DateFormatUtility.findLocalTime(row.getAgentTalkTime()));
			data.setAnsweredBy(row.getAnsweredBy());
			data.setAnsweredByName(row.getAnsweredByName());
			data.setCallDirection(row.getCallDirection());
			data.setCallType(row.getCallType());
			data.setCustomerNumber(row.getCustomerNumber());
			data.setCustomerName(row.getCustomerName());
			data.setCost(row.getCost());
			data.setPulse(row.getPulse());
			data.setQueue(row.getQueue());
			data.setQueueStrategy(row.getQueueStrategy());
			
			// Each timestamp is formatted only when present, so a null start, answer or end time
			// leaves the model field unset instead of reaching the formatter.
			if (row.getStartTime() != null) {
				data.setStartTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getStartTime()));
			}
			
			if (row.getAnswerTime() != null) {
				// Unlike start and end time, answer time goes through the zero-handling formatter
				// variant.
				data.setAnswerTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getAnswerTime()));
			}
			
			if (row.getEndTime() != null) {
				data.setEndTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getEndTime()));
			}
			
			data.setStatus(row.getStatus());
			data.setTransferBy(row.getTransferBy());
			data.setTransferStatus(row.getTransferStatus());
			data.setTransferTo(row.getTransferTo());
			data.setTransferType(row.getTransferType());
			data.setWaitTime(row.getWaitTime());
			data.setQueueType(row.getQueueType());
			data.setRecordingFile(row.getRecordingFile());
			data.setAgentTalkedTo(row.getAgentTalkedTo());
			// A MOS of zero is reported as 4.30, any other value is copied, and null leaves the
			// field unset. compareTo is used rather than equals so that stored values of 0, 0.0 or
			// 0.00 all match despite their different scales.
			if (row.getMos() != null) {
				if (row.getMos().compareTo(BigDecimal.valueOf(0.00)) == 0) {
					data.setMos(BigDecimal.valueOf(4.30));
				} else {
					data.setMos(row.getMos());
				}
			}
			addValue.add(data);
		}
		return addValue;
	}

	
	/**
	 * Returns the recording file name stored for the call uuid. The result is null both when no
	 * record has that id and when the record holds no file name, so callers cannot tell the two
	 * apart.
	 */
	public String getFile(String uuid) {
		Optional<CustomerCDR> customerCDR = customerCDRRepository.findById(uuid);
		if (customerCDR.isPresent()) {
			return customerCDR.get().getRecordingFile();
		}
		return null;
	}

	/**
	 * Same flow as getAllByFilter, including the startTime sort fallback, page-size default and
	 * page reset. The results are mapped with the call data analysis conversion, which carries
	 * agent, campaign, hangup and duration fields.
	 */
	public RequestResponse getAllByFilterForCallerCallDataAnalysis(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();

		boolean teamLeaderUser = false;
		if(userService.checkRoleTL(principal.getName())){
			teamLeaderUser = true;
		}
		List<String> queueId = null;
		if(teamLeaderUser){
			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
		}

		Specification<CustomerCDR> filters = CustomerCDRSpecification.generateFilters(searchRequestData, teamLeaderUser, queueId);
		
		Sort sort = null;
		if(searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "startTime").ascending();
		} else if(searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "startTime").descending();
		}
		
		Page<CustomerCDR> page = null;
		
		if(sort == null) 
			page = customerCDRRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		else
			page = customerCDRRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		
		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversionForCallerCallDataAnalysis(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Builds the analysis row: agent id and full name, queue and campaign, call id, hangup cause,
	 * talk time and duration, the answered label, formatted times, recording file, status, and MOS
	 * with the same zero-to-4.30 rule as the general mapping.
	 */
	public List<CustomerCDRModel> entityToModelConversionForCallerCallDataAnalysis(List<CustomerCDR> lastAgent) {

		List<CustomerCDRModel> addValue = new ArrayList<CustomerCDRModel>();
		for (CustomerCDR row : lastAgent) {

			CustomerCDRModel data = new CustomerCDRModel();
			
			data.setUuid(row.getUuid());
			data.setCcAgent(row.getCcAgent());
			data.setAgentFullName(row.getAgentFullName());
			data.setQueueName(row.getQueueName());
			data.setQueue(row.getQueue());
			data.setCampaign(row.getCampaign());
			data.setCallId(row.getCallId());
			data.setHangupCause(row.getHangupCause());
			data.setAgentTalkTime(DateFormatUtility.findLocalTime(row.getAgentTalkTime()));
			data.setCustomerNumber(row.getCustomerNumber());
			data.setCallDirection(row.getCallDirection());
			data.setAgentTalkedTo(row.getAgentTalkedTo());
			// Duration goes through the integer variant of the local time helper, while talk time
			// above uses the other variant.
			data.setDuration(DateFormatUtility.findLocalTimeForInteger(row.getDuration()));
			// Only Boolean.FALSE gives "Answered". Both null and true give "Not Answered".
			if(row.getIsMissed() != null && !row.getIsMissed()) {
				data.setIsMissed("Answered");
			} else {
				data.setIsMissed("Not Answered");
			}
			
			
			if (row.getStartTime() != null) {
				data.setStartTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getStartTime()));
			}
			
			if (row.getAnswerTime() != null) {
				data.setAnswerTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getAnswerTime()));
			}
			
			if (row.getEndTime() != null) {
				data.setEndTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getEndTime()));
			}
			
			data.setRecordingFile(row.getRecordingFile());
			data.setStatus(row.getStatus());
			if (row.getMos() != null) {
				if (row.getMos().compareTo(BigDecimal.valueOf(0.00)) == 0) {
					data.setMos(BigDecimal.valueOf(4.30));
				} else {
					data.setMos(row.getMos());
				}
			}
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Uses the same team-leader check, sort and paging steps as the other searches, but the
	 * specification and query run against the abandoned-calls view. Any sortBy value must
	 * therefore name a property of LastAbandonedView.
	 */
	public RequestResponse getAllByFilterForLastAbandonedRecords(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();

		boolean teamLeaderUser = false;
		if(userService.checkRoleTL(principal.getName())){
			teamLeaderUser = true;
		}
		List<String> queueId = null;
		if(teamLeaderUser){
			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
		}

		Specification<LastAbandonedView> filters = LastAbandonedRecordsSpecification.generateFilters(searchRequestData, teamLeaderUser, queueId);
		
		Sort sort = null;
		if(searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "startTime").ascending();
		} else if(searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "startTime").descending();
		}
		
		Page<LastAbandonedView> page = null;
		
		if(sort == null) 
			page = lastAbandonedViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		else
			page = lastAbandonedViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		
		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversionForLastAbandonedRecords(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Produces a slim row per abandoned call with queue, campaign, call id, customer number, start
	 * time, hangup cause, duration and agent. Answer time, end time, recording, status and MOS
	 * stay unset in these rows.
	 */
	public List<CustomerCDRModel> entityToModelConversionForLastAbandonedRecords(List<LastAbandonedView> lastAgent) {

		List<CustomerCDRModel> addValue = new ArrayList<CustomerCDRModel>();
		for (LastAbandonedView row : lastAgent) {

			CustomerCDRModel data = new CustomerCDRModel();
			
			data.setUuid(row.getUuid());
			data.setQueue(row.getQueue());
			data.setCampaign(row.getCampaign());
			data.setQueueName(row.getQueueName());
			data.setCallId(row.getCallId());
			data.setCustomerNumber(row.getCustomerNumber());
			if (row.getStartTime() != null) {
				data.setStartTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getStartTime()));
			}
			data.setHangupCause(row.getHangupCause());
			data.setDuration(DateFormatUtility.findLocalTimeForInteger(row.getDuration()));
			// A null or blank agent name skips the lookup, and a name with no matching Agent also
			// yields an empty string. One repository query is issued per row that has a name, so a
			// page of 50 such rows issues 50 lookups.
			if (StringUtils.hasText(row.getCcAgent())) {
				Optional<Agent> agentOptional = agentRepository.findByName(row.getCcAgent());
				if (agentOptional.isPresent()) {
					data.setAgentFullName(agentOptional.get().getAgentFullName());
				} else {
					data.setAgentFullName("");
				}
			} else {
				data.setAgentFullName("");
			}
			data.setCcAgent(row.getCcAgent());
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Returns per-queue statistics rather than raw records. The sort falls back to queue instead
	 * of startTime, and results come from getQueueStatistics as untyped Object arrays rather than
	 * entities.
	 */
	public RequestResponse getAllByFilterForQueueTimeInterval(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();

		boolean teamLeaderUser = false;
		if(userService.checkRoleTL(principal.getName())){
			teamLeaderUser = true;
		}
		List<String> queueId = null;
		if(teamLeaderUser){
			queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
		}
		
		Specification<CustomerCDR> filters = CustomerCDRSpecification.generateFilters(searchRequestData, teamLeaderUser, queueId);

		Sort sort = null;
		if(searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "queue").ascending();
		} else if(searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "queue").descending();
		}
		
		Page<Object[]> page = null;
		
		if(sort == null) 
			page = customerCDRRepository.getQueueStatistics(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		else
			page = customerCDRRepository.getQueueStatistics(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		
		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(getAllCustomer(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());
		return returnValue;
	}
	/**
	 * Reads each statistics row by position: indexes 0 and 1 are the start and end timestamps, 2
	 * and 3 the queue id and name, and 4 to 6 the offered, answered and unanswered counts. This
	 * order must match the query's select list, since a reordered column fails with a
	 * ClassCastException.
	 */
	public List<CustomerCDRModel> getAllCustomer(List<Object[]> lastAgent) {
		List<CustomerCDRModel> addValue = new ArrayList<CustomerCDRModel>();

		for (Object[] row : lastAgent) {
			CustomerCDRModel data = new CustomerCDRModel();

			Timestamp startTimestamp = (Timestamp) row[0];
			Timestamp endTimestamp = (Timestamp) row[1];
			// Timestamps are converted through UTC, so each LocalDateTime holds the instant's UTC
			// wall-clock time regardless of the server's default zone; a null timestamp in either
			// column fails here.
			LocalDateTime startTime = startTimestamp.toInstant().atZone(ZoneId.of("UTC")).toLocalDateTime();
			LocalDateTime endTime = endTimestamp.toInstant().atZone(ZoneId.of("UTC")).toLocalDateTime();
			data.setStartTime(startTime);
			data.setEndTime(endTime);
			data.setQueue((String) row[2]);
			data.setQueueName((String) row[3]);
			// Casting through Number accepts whatever numeric type the driver returns for the
			// counts, such as Long or BigInteger, and a null count fails on longValue.
			data.setCallOffered(((Number) row[4]).longValue());
			data.setAnswered(((Number) row[5]).longValue());
			data.setNoAnswer(((Number) row[6]).longValue());

			addValue.add(data);
		}

		return addValue;
	}
	/**
	 * Lists distinct queues for a filter dropdown. An empty result returns an empty list with a
	 * "No queue found" message instead of the normal one.
	 */
	public RequestResponse getQueueOfCustomerCDR() {
		RequestResponse response = new RequestResponse();
		List<QueueProjection> queueList = customerCDRRepository.findDistinctQueueAndQueueName();

		if (queueList.isEmpty()) {
			response.setData(Collections.emptyList());
			response.setMessage("No queue found");
			return response;
		}

		List<CustomerCDRModel> agentCDRModelList = new ArrayList<>();
		for (QueueProjection qp : queueList) {
			CustomerCDRModel model = new CustomerCDRModel();
			model.setQueue(qp.getQueue());
			// The label joins id and name: queue "5001" named "Sales" becomes "5001 - Sales", and
			// a null name appears as the text "null".
			model.setQueueName(qp.getQueue() + " - " + qp.getQueueName());
			agentCDRModelList.add(model);
		}

		response.setData(agentCDRModelList);
		response.setMessage("List of Queue");

		return response;
	}

	/**
	 * Lists distinct agent ids with their full names exactly as the projection returns them,
	 * without the id prefix used by the answered variant.
	 */
	public RequestResponse getDistinctCcAgentList(){
		RequestResponse response = new RequestResponse();
		List<CCAgentProjection> agentData = customerCDRRepository.findDistinctCcAgents();
		if(agentData.isEmpty()){
			response.setData(Collections.emptyList());
			response.setMessage("No agents found");
			return response;
		}
		List<CustomerCDRModel> resultList = new ArrayList<>();

		for(CCAgentProjection row : agentData){
			CustomerCDRModel customerCDRModel = new CustomerCDRModel();
			customerCDRModel.setCcAgent(row.getCcAgent());
			customerCDRModel.setAgentFullName(row.getAgentFullName());
			resultList.add(customerCDRModel);
		}
		response.setData(resultList);
		response.setMessage("List of distinct CC agents and their full names");

		return response;
	}
	/**
	 * Same as getQueueOfCustomerCDR, with the same label format and empty-list handling, but it
	 * reads queues from the answered-call projection query.
	 */
	public RequestResponse getQueueOfCustomerCDRAnswered() {
		RequestResponse response = new RequestResponse();
		List<QueueProjection> queueList = customerCDRRepository.findDistinctQueueAndQueueNameAnswered();

		if (queueList.isEmpty()) {
			response.setData(Collections.emptyList());
			response.setMessage("No queue found");
			return response;
		}

		List<CustomerCDRModel> agentCDRModelList = new ArrayList<>();
		for (QueueProjection qp : queueList) {
			CustomerCDRModel model = new CustomerCDRModel();
			model.setQueue(qp.getQueue());
			model.setQueueName(qp.getQueue() + " - " + qp.getQueueName());
			agentCDRModelList.add(model);
		}

		response.setData(agentCDRModelList);
		response.setMessage("List of Queue");

		return response;
	}

	/**
	 * Answered-call counterpart of getDistinctCcAgentList, with the same empty-list handling.
	 */
	public RequestResponse getDistinctCcAgentListAnswered(){
		RequestResponse response = new RequestResponse();
		List<CCAgentProjection> agentData = customerCDRRepository.findDistinctCcAgentsAnswered();
		if(agentData.isEmpty()){
			response.setData(Collections.emptyList());
			response.setMessage("No agents found");
			return response;
		}
		List<CustomerCDRModel> resultList = new ArrayList<>();

		for(CCAgentProjection row : agentData){
			CustomerCDRModel customerCDRModel = new CustomerCDRModel();
			customerCDRModel.setCcAgent(row.getCcAgent());
			// The full name is prefixed with the agent id: agent "1001" named "Support" becomes
			// "1001 - Support".
			customerCDRModel.setAgentFullName(row.getCcAgent() + " - " + row.getAgentFullName());
			resultList.add(customerCDRModel);
		}
		response.setData(resultList);
		response.setMessage("List of distinct CC agents and their full names");

		return response;
	}
}
