/*
 * Serves paged, filtered and sorted queue performance records as view models. Each record is
 * enriched with a count of distinct agents per day, queue and call direction, taken from agent
 * call records. getAllByFilter builds a specification from the request and runs the page query.
 * For principals with the team-leader role, the query is limited to that leader's queues. The page
 * content then goes to entityToModelConversion, which builds the agent-count map once through
 * calculateAverageNumberOfAgents before mapping the rows. A separate method lists distinct queue
 * id and name pairs.
 */
package com.welrozo.service.telemetry.main.queuePerformance.service;

import com.welrozo.db.telemetry.main.entity.AgentCDR;
import com.welrozo.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.db.telemetry.main.repository.AgentCDRRepository;
import com.welrozo.db.telemetry.main.repository.QueuePerformanceRepository;
import com.welrozo.db.telemetry.main.specification.QueuePerformanceSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.main.queuePerformance.model.QueuePerformanceModel;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class QueuePerformanceService {
    private static final Logger logger = LogManager.getLogger(QueuePerformance.class);
    /**
     * The field has the same name as its type, so calls written as
     * QueuePerformanceRepository.findAll resolve to this injected instance rather than to the
     * interface.
     */
    @Autowired QueuePerformanceRepository QueuePerformanceRepository;
    @Autowired DateFormatUtility dateFormatUtility;
    @Autowired
    UserService userService;
    @Autowired
    QueueTLService queueTLService; 
    @Autowired
    AgentCDRRepository agentCDRRepository;

    public RequestResponse getAllByFilter(SearchRequest searchRequestData, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        List<String> queueId = null;
        // Only team leaders get a queue list here, and it is passed into the filters; every other
        // principal passes null.
        if (userService.checkRoleTL(principal.getName())) {
            queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
           }
        Specification<QueuePerformance> filters = QueuePerformanceSpecification.generateFilters(searchRequestData,queueId);
        Sort sort = null;
        // The sort field defaults to "queue" when sortBy is null or empty. A direction other than
        // exactly "asc" or "desc" leaves sort null, and the page comes back in unspecified order.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(
                    (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
                            ? searchRequestData.getSortBy()
                            : "queue")
                    .ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(
                    (searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
                            ? searchRequestData.getSortBy()
                            : "queue")
                    .descending();
        }

        // Both branches use the request's page index as a zero-based page number. A page size of 0
        // is replaced by 10, because PageRequest rejects a size below one.
        Page<QueuePerformance> page = null;
        if (sort == null) {
            page = QueuePerformanceRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = QueuePerformanceRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested index past the last page is reported as 0. For example, currentPage 5 with 3
        // total pages reports 0, while an index equal to the total page count is echoed unchanged.
        responseData.setCurrentPage(
        searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // Only the current page's rows are converted, but the conversion still loads the
        // agent-count map for all records.
        responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Maps entity rows to models in input order, returning an empty list for an empty input. Times
     * are rendered by DateFormatUtility.findLocalTime, and the average agent count is filled from
     * a map built once per call.
     */
    public List<QueuePerformanceModel> entityToModelConversion(List<QueuePerformance> queuePerformance) {
        List<QueuePerformanceModel> addValue = new ArrayList<QueuePerformanceModel>();
        // The map is built before the loop so that each row costs one lookup instead of a
        // repository scan.
        Map<String, Integer> avgAgentMap = calculateAverageNumberOfAgents(); // Get precomputed average agents
    
        for (QueuePerformance row : queuePerformance) {
            QueuePerformanceModel data = new QueuePerformanceModel();
    
            // Talk and customer times may be null on the entity; they are treated as zero seconds
            // so the Duration and the formatting still get a value.
            Duration totalCustomerAgentTalkTime = Duration.ofSeconds(getDurationOrZero(row.getTotalCustomerAgentTalkTime() == null ? null : row.getTotalCustomerAgentTalkTime().longValue()));
            Duration totalCustomerTime = Duration.ofSeconds(getDurationOrZero(row.getTotalCustomerTime() == null ? null : row.getTotalCustomerTime().longValue()));
    
            data.setEpoch(row.getRecordEpoch());
            data.setRecordEpoch(dateFormatUtility.epochToLocalDateForLocalTimeZone(row.getRecordEpoch()));
            data.setStartDateTimeLocal(DateFormatUtility.epochToLocalDateTimeForLocalTimeZone(row.getRecordEpoch()));
            data.setStartDateTimeUtc(DateFormatUtility.epochToLocalDateTimeInUTC(row.getRecordEpoch()));
            data.setCallDirection(row.getCallDirection());
            data.setQueue(row.getQueue());
            data.setQueueName(row.getQueueName());
            data.setTotalAbandonedAtAgent(row.getTotalAbandonedAtAgent());
            data.setTotalAbandonedAtQueue(row.getTotalAbandonedAtQueue());
            data.setTotalConnectedWithAgent(row.getTotalConnectedWithAgent());
            data.setTotalCustomerAgentTalkTime(DateFormatUtility.findLocalTime(totalCustomerAgentTalkTime.getSeconds()));
            data.setTotalCustomerTime(DateFormatUtility.findLocalTime(totalCustomerTime.getSeconds()));
            data.setTotalJoined(row.getTotalJoined());
            data.setTotalNoContact(row.getTotalNoContact());
            data.setTotalWaitTime(DateFormatUtility.findLocalTime(row.getTotalWaitTime()));
            data.setAnswerWaitSecond10(row.getAnswerWaitSecond10());
            data.setAnswerWaitSecond20(row.getAnswerWaitSecond20());
            data.setAnswerWaitSecond30(row.getAnswerWaitSecond30());
            data.setAnswerWaitSecond40(row.getAnswerWaitSecond40());
            data.setAnswerWaitSecond50(row.getAnswerWaitSecond50());
            data.setAnswerWaitSecond60(row.getAnswerWaitSecond60());
            data.setGreaterAnswerWaitSecond60(row.getGreaterAnswerWaitSecond60());
            data.setAbandonedWaitSecond10(row.getAbandonedWaitSecond10());
            data.setAbandonedWaitSecond20(row.getAbandonedWaitSecond20());
            data.setAbandonedWaitSecond30(row.getAbandonedWaitSecond30());
            data.setAbandonedWaitSecond40(row.getAbandonedWaitSecond40());
            data.setAbandonedWaitSecond50(row.getAbandonedWaitSecond50());
            data.setAbandonedWaitSecond60(row.getAbandonedWaitSecond60());
            data.setGreaterAbandonedWaitSecond60(row.getGreaterAbandonedWaitSecond60());
            data.setAverageAnswerWaitTime(DateFormatUtility.findLocalTime(row.getAverageAnswerWaitTime()));
            data.setTotalAbandonedWaitTime(DateFormatUtility.findLocalTime(row.getTotalAbandonedWaitTime()));
            data.setTotalAnswerWaitTime(DateFormatUtility.findLocalTime(row.getTotalAnswerWaitTime()));
            data.setAverageAbandonedWaitTime(DateFormatUtility.findLocalTime(row.getAverageAbandonedWaitTime()));
            data.setAverageTalkTime(DateFormatUtility.findLocalTime(row.getAverageTalkTime()));
            data.setServicePercentage(row.getServicePercentage());
            data.setAbandonedPercentage(row.getAbandonedPercentage());
    
            // Retrieve the precomputed unique agent count
            LocalDate recordDate = Instant.ofEpochSecond(row.getRecordEpoch()).atZone(ZoneId.systemDefault()).toLocalDate();
            // The key must keep exactly the same date|queue|direction shape as the one built from
            // agent records, or every lookup falls back to 0.
            String key = recordDate + "|" + row.getQueue() + "|" + row.getCallDirection();
            // A row with no matching agent records gets 0 agents.
            Integer avgAgents = avgAgentMap.getOrDefault(key, 0);
        
            data.setAverageNumberAgent(avgAgents); // Store in DTO
    
            addValue.add(data);
        }
    
        return addValue;
    }
    
    // Helper method to handle null values in get times
    private long getDurationOrZero(Long duration) {
        return duration != null ? duration : 0;
    }

    // Precompute unique agent counts per date, queue, and callDirection
    public Map<String, Integer> calculateAverageNumberOfAgents() {
        // Loads every agent call record with no filter. The cost therefore grows with the whole
        // table, not with the page being shown.
        List<AgentCDR> agentCDRList = (List<AgentCDR>) agentCDRRepository.findAll();
    
        // Group by (startDate, queue, callDirection)
        Map<String, Set<String>> agentMap = new HashMap<>();
    
        for (AgentCDR cdr : agentCDRList) {
            // A record missing any key part or the agent name cannot be grouped, so it is not
            // counted at all.
            if (cdr.getStartTime() == null || cdr.getQueue() == null || cdr.getCallDirection() == null || cdr.getAgentName() == null) {
                continue; // Skip invalid records
            }
    
            // The epoch-second start time becomes a calendar date in the default zone, so every
            // call on that local day shares one key.
            LocalDate date = Instant.ofEpochSecond(cdr.getStartTime()).atZone(ZoneId.systemDefault()).toLocalDate();
            String key = date + "|" + cdr.getQueue() + "|" + cdr.getCallDirection();
    
            // Add to map (ensuring unique agents)
            agentMap.computeIfAbsent(key, k -> new HashSet<>()).add(cdr.getAgentName());
        }
    
        // Compute unique agent count for each key
        Map<String, Integer> averageAgentMap = new HashMap<>();
        // Despite the method name, the stored value is the number of distinct agent names per key,
        // not an average. In the example above it is 2.
        for (Map.Entry<String, Set<String>> entry : agentMap.entrySet()) {
            averageAgentMap.put(entry.getKey(), entry.getValue().size()); // Count of unique agents
        }
    
        return averageAgentMap;
    }

    public RequestResponse getDistinctNonNullQueues() {
        RequestResponse response = new RequestResponse();

        // Each result row is expected to carry the queue id at index 0 and the queue name at index
        // 1, both as Strings, or the casts below fail.
        List<Object[]> queueResults = QueuePerformanceRepository.findDistinctQueueAndQueueName();

        // On an empty result the data is an empty list with a distinct message, so callers never
        // receive null data.
        if (queueResults.isEmpty()) {
            response.setMessage("No queues found");
            response.setData(Collections.emptyList());
            return response;
        }
    
        // The models carry only queue and queue name, and every other field stays at its default.
        List<QueuePerformanceModel> modelList = new ArrayList<>();
        
        for (Object[] row : queueResults) {
            QueuePerformanceModel model = new QueuePerformanceModel();
            model.setQueue((String) row[0]);       // Queue ID
            model.setQueueName((String) row[1]);   // Queue Name
            modelList.add(model);
        }
    
        response.setMessage("List of distinct non-null queues with names");
        response.setData(modelList);
        return response;
    }
       
}
