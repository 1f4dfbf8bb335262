/*
 * Serves agent call detail records. getAllByFilter resolves the caller's role through UserService,
 * builds a JPA Specification, and runs a paged, optionally sorted query. It then converts each
 * entity with entityToModelConversion and wraps the rows in a SearchResponse.
 * getAllByFilterWithToken repeats the same paging and sorting without any caller identity. Two
 * lookup methods return distinct queues or agents as value/label models, and getFile returns a
 * stored recording path.
 */
package com.welrozo.service.telemetry.main.agentCDR.service;

import com.welrozo.db.telemetry.main.entity.AgentCDR;
import com.welrozo.db.telemetry.main.repository.AgentCDRRepository;
import com.welrozo.db.telemetry.main.specification.AgentCDRTokenSpecification;
import com.welrozo.db.telemetry.main.specification.AgentCDRSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.main.agentCDR.model.AgentCDRModel;
import com.welrozo.service.telemetry.main.agentCDR.model.AgentProjection;
import com.welrozo.service.telemetry.main.agentCDR.model.QueueProjection;
import com.welrozo.service.user.service.UserService;

import java.math.BigDecimal;
import java.security.Principal;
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

@Service
public class AgentCDRService {
    
    private static final Logger logger = LogManager.getLogger(AgentCDRService.class);

    @Autowired
    AgentCDRRepository agentCDRRepository;      
    
    @Autowired
    DateFormatUtility dateFormatUtility;
    
    @Autowired
    UserService userService;

    @Autowired
    QueueTLService queueTLService;
    
    /**
     * Returns one page of records visible to the principal, together with paging totals, inside a
     * RequestResponse.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData, Principal principal) {
        RequestResponse returnValue = new RequestResponse();

        boolean adminUser = false;
        boolean teamLeaderUser = false;
        boolean agentUser = false;
        boolean managerUser = false;

        // Only the first matching role is set, checked in the order admin, team leader, manager. A
        // user who is both admin and team leader is treated as admin only, and anyone matching
        // none of the checks is treated as an agent.
        if (userService.checkAdminUser(principal.getName())) {
            adminUser = true;
        } else if (userService.checkRoleTL(principal.getName())) {
            teamLeaderUser = true;
        }else if(userService.checkManagerUser(principal.getName())){
        	managerUser = true;
        }else {
            agentUser = true;
        }


        List<String> queueId = null;
        // Only team leaders get a queue list to restrict by; every other role passes null to the
        // specification.
        if (teamLeaderUser) {
            queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
        }

        Specification<AgentCDR> filters = AgentCDRSpecification.generateFilters(searchRequestData, principal.getName(), adminUser, teamLeaderUser, agentUser,managerUser, queueId);

        Sort sort = null;
        // A blank or null sortBy falls back to startTime, so "desc" with "" sorts by startTime
        // newest first. Any direction other than "asc" or "desc" leaves sort null, and the query
        // runs unsorted.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "startTime").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "startTime").descending();
        }
        Page<AgentCDR> page = null;
        if (sort == null) {
            // Page indexes are zero-based, and a requested page size of 0 becomes 10.
            page = agentCDRRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = agentCDRRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested index beyond the total page count is reported as page 0. For example, asking
        // for page 5 of 3 reports 0, while asking for page 3 of 3 reports 3 unchanged.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0 : searchRequestData.getCurrentPage().intValue());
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
     * Builds one model per entity in list order. Durations become time strings and epoch seconds
     * become date-times; an empty input gives an empty list.
     */
    public List<AgentCDRModel> entityToModelConversion(List<AgentCDR> lastAgent) {

        List<AgentCDRModel> addValue = new ArrayList<AgentCDRModel>();

        for (AgentCDR agent : lastAgent) {
            AgentCDRModel data = new AgentCDRModel();

            data.setUuid(agent.getUuid());
            data.setCallId(agent.getCallId());
            data.setCampaignName(agent.getCampaignName());
            data.setAgentName(agent.getAgentName());
            data.setFullName(agent.getFullName());
            data.setQueue(agent.getQueue());
            data.setQueueName(agent.getQueueName());
            data.setHangupCause(agent.getHangupCause());
            data.setTalkDuration(DateFormatUtility.findLocalTime(agent.getTalkDuration()));
            data.setCustomerNumber(agent.getCustomerNumber());
            data.setDuration(DateFormatUtility.findLocalTimeForInteger(agent.getDuration()));
            // A null missed flag counts as "Not Answered", the same as true.
            if (agent.getIsMissed() != null && agent.getIsMissed() == false) {
                data.setIsMissed("Answered");
            } else {
                data.setIsMissed("Not Answered");
            }
            // Null time fields are skipped, so the model keeps null for them.
            if (agent.getStartTime() != null) {
                data.setStartTime(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(agent.getStartTime()));
            }
            if (agent.getAnswerTime() != null) {
                // The answer time uses the converter variant that handles zero, since an
                // unanswered call may carry a zero epoch.
                data.setAnswerTime(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(agent.getAnswerTime()));
            } 
            if (agent.getEndTime() != null) {
                data.setEndTime(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(agent.getEndTime()));
            }
            data.setRecordingFile(agent.getRecordingFile());
            data.setAgentTalkedTo(agent.getAgentTalkedTo());
            data.setCallDirection(agent.getCallDirection());
            data.setLeadName(agent.getLeadName());
            data.setSecond10(agent.getSecond10());
            data.setSecond20(agent.getSecond20());
            data.setSecond30(agent.getSecond30());
            data.setSecond40(agent.getSecond40());
            data.setSecond50(agent.getSecond50());
            data.setSecond60(agent.getSecond60());
            // A MOS of zero is reported as a default score of 4.3
            if(agent.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0){
            	data.setMos(BigDecimal.valueOf(4.3));
            }else {
                data.setMos(agent.getMos());
            }
            addValue.add(data);
        }
        return addValue;
    }
    
    /**
     * Looks up the record by its uuid and returns its recording path, or null when no record has
     * that id.
     */
    public String getFile(String uuid) {
    	Optional<AgentCDR> agentCDR = agentCDRRepository.findById(uuid);
    	if(agentCDR.isPresent()) {
    		return agentCDR.get().getRecordingFile();
    	}else {
    		return null;
    	}
    }
    
    /**
     * Lists distinct queues as options. When there are none, it returns an empty list with a "No
     * queue found" message.
     */
    public RequestResponse getQueueOfAgentCdr() {
    	RequestResponse response = new RequestResponse();
    	
    	List<QueueProjection> queueList = agentCDRRepository.findDistinctQueues();	
    	
    	if (queueList.isEmpty()) {
    	    response.setData(Collections.emptyList());
    	    response.setMessage("No queue found");
    	    return response;
    	    
    	}
    	else {
    		List<AgentCDRModel> agentCDRModelList = new ArrayList<AgentCDRModel>();
	        for(QueueProjection qp : queueList) {
	            AgentCDRModel model = new AgentCDRModel();
	            model.setQueue(qp.getQueue());
	            // The label joins id and name, e.g. queue "5001" named "Sales" becomes "5001 -
	            // Sales".
	            model.setQueueName(qp.getQueue() + " - " + qp.getQueueName());
	            agentCDRModelList.add(model);
	        }
	        response.setData(agentCDRModelList);
	        response.setMessage("List of Queue");     
	    }	    
    
    	return response;
    }
    
    

    /**
     * Lists distinct agents as options. When there are none, it returns an empty list with a "No
     * agent found" message.
     */
    public RequestResponse getAgentOfAgentCdr() {
    	RequestResponse response = new RequestResponse();
    	
		List<AgentCDRModel> agentCDRModelList = new ArrayList<AgentCDRModel>();
        List<AgentProjection> agents = agentCDRRepository.findDistinctAgentNames();
        if (agents.isEmpty()) {
    	    response.setData(Collections.emptyList());
    	    response.setMessage("No agent found");
    	    return response;
    	    
    	}
        else {
	        for(AgentProjection agent : agents) {
	            AgentCDRModel model = new AgentCDRModel();
	            model.setAgentName(agent.getAgentName());
	            // The label joins login and full name, e.g. "jdoe - Jane Doe", while agentName
	            // keeps the bare login as the value.
	            model.setFullName(agent.getAgentName() + " - " + agent.getFullName());
	            agentCDRModelList.add(model);
	        }
	        response.setData(agentCDRModelList);
	        response.setMessage("List of Agents");
        }
        return response;
    }
    
    /**
     * Same paging, sorting and conversion as getAllByFilter, but with no principal or role checks.
     * The filters come only from the request.
     */
    public RequestResponse getAllByFilterWithToken(SearchRequest searchRequest) {
        RequestResponse returnValue = new RequestResponse();
        // Stays null, so the token specification receives no queue restriction.
        List<String> queueId = null;


        Specification<AgentCDR> filters = AgentCDRTokenSpecification.generateFilters(searchRequest, queueId);

        Sort sort = null;
        if (searchRequest.getSortDirection().equals("asc")) {
            sort = Sort.by((searchRequest.getSortBy() != null && !searchRequest.getSortBy().equals("")) ? searchRequest.getSortBy() : "startTime").ascending();
        } else if (searchRequest.getSortDirection().equals("desc")) {
            sort = Sort.by((searchRequest.getSortBy() != null && !searchRequest.getSortBy().equals("")) ? searchRequest.getSortBy() : "startTime").descending();
        }
        Page<AgentCDR> page = null;
        if (sort == null) {
            page = agentCDRRepository.findAll(filters, PageRequest.of(searchRequest.getCurrentPage().intValue(), searchRequest.getPageSize().intValue() == 0 ? 10 : searchRequest.getPageSize().intValue()));
        } else {
            page = agentCDRRepository.findAll(filters, PageRequest.of(searchRequest.getCurrentPage().intValue(), searchRequest.getPageSize().intValue() == 0 ? 10 : searchRequest.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // Same rule as the role-based search: a requested index greater than the total page count
        // is reported as 0.
        responseData.setCurrentPage(searchRequest.getCurrentPage().intValue() > page.getTotalPages() ? 0 : searchRequest.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }    
    
}
