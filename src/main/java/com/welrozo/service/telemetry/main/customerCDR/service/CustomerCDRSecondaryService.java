/*
 * Builds paged search results of call detail records for two views: calls abandoned in a queue and
 * answered calls. Each listing method turns the search request into a JPA Specification, may add a
 * sort, runs one paged findAll on the CDR repository, and wraps the page and its counts in a
 * SearchResponse inside a RequestResponse. Before filtering, the abandoned-calls path checks
 * whether the caller has the team-leader role. If so, it fetches that leader's queue ids to pass
 * into the filter. Both paths share entityToModelConversion, which maps rows to models and formats
 * times through DateFormatUtility.
 */
package com.welrozo.service.telemetry.main.customerCDR.service;

import com.welrozo.db.telemetry.main.entity.CustomerCDR;
import com.welrozo.db.telemetry.main.repository.CustomerCDRRepository;
import com.welrozo.db.telemetry.main.specification.AnsweredSpecification;
import com.welrozo.db.telemetry.main.specification.QueueAbandonedSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.queueTL.service.QueueTLService;
import com.welrozo.service.telemetry.main.customerCDR.model.CustomerCDRModel;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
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
public class CustomerCDRSecondaryService {
    /**
     * Log events from this class are recorded under the CustomerCDRService logger name, not under
     * this class's name.
     */
    private static final Logger logger = LogManager.getLogger(CustomerCDRService.class);

    @Autowired
    CustomerCDRRepository customerCDRRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    UserService userService;

    @Autowired
    QueueTLService queueTLService;

    // List of Queue Abandoned Calls, limited to the TL's queues for team leaders
    public RequestResponse getListOfQueueAbandoned(
            SearchRequest searchRequestData, Principal principal) {
        RequestResponse returnValue = new RequestResponse();

        // 1 - checks if user is TeamLeader
        boolean teamLeaderUser = false;
        // principal.getName() is called directly, so a null principal throws a
        // NullPointerException before any query runs.
        if (userService.checkRoleTL(principal.getName())) {
            teamLeaderUser = true;
        }

        // 2 - get list of queues depends upon TL
        List<String> queueId = null;
        if (teamLeaderUser) {
            // For callers who are not team leaders, queueId stays null and teamLeaderUser stays
            // false, so the filter receives no queue list.
            queueId = queueTLService.getQueueListByTeamLeader(principal.getName());
        }

        // 3 - get list of abandoned calls depends upon queue
        Specification<CustomerCDR> filters
                = QueueAbandonedSpecification.generateFilters(searchRequestData, teamLeaderUser, queueId);

        Sort sort = null;
        // A null sort direction throws here. Any value other than exactly "asc" or "desc" (for
        // example "ASC") leaves sort null, and the query then runs unsorted. When sortBy is null
        // or empty, the sort field falls back to startTime.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "startTime" : searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "startTime" : searchRequestData.getSortBy()).descending();
        }
        Page<CustomerCDR> page = null;
        // A page size of 0 is replaced by 10. The current page is a zero-based index for
        // PageRequest, and a negative page or size makes PageRequest.of throw
        // IllegalArgumentException.
        if (sort == null) {
            page = customerCDRRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = customerCDRRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort)
            );
        }

        SearchResponse responseData = new SearchResponse();
        // With 25 matches and size 10 there are 3 pages, so a request for page 5 is reported as 0.
        // The content still comes from the requested page 5 and is therefore empty.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // This is the size of the page that was requested, so it is 10 when 0 was sent, not the
        // number of rows returned.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        // This counts every matching record across all pages, not just the rows on this page.
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Entity to Model Conversion of CDR rows
     */
    public List<CustomerCDRModel> entityToModelConversion(List<CustomerCDR> lastAgent) {

        List<CustomerCDRModel> addValue = new ArrayList<>();
        // An empty list yields an empty result, while a null list throws a NullPointerException.
        for (CustomerCDR row : lastAgent) {

            CustomerCDRModel data = new CustomerCDRModel();
            data.setUuid(row.getUuid());
            data.setQueue(row.getQueue());
            data.setCcAgent(row.getCcAgent());
            data.setCallId(row.getCallId());
            // The duration is unboxed with longValue(), so every row must have a non-null duration
            // or the whole conversion fails.
            data.setDuration(dateFormatUtility.findLocalTime(row.getDuration().longValue()));
            data.setQueue(row.getQueue());
            data.setStatus(row.getStatus());
            data.setQueueName(row.getQueueName());
            // Rows without a start time keep the model's start time unset instead of failing the
            // epoch conversion.
            if (row.getStartTime() != null) {
                data.setStartTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getStartTime()));
            }
            data.setAgentFullName(row.getAgentFullName());
            // Talk time is passed as stored, without the unboxing applied to duration.
            data.setAgentTalkTime(dateFormatUtility.findLocalTime(row.getAgentTalkTime()));
            data.setAgentTalkedTo(row.getAgentTalkedTo());
            data.setCallDirection(row.getCallDirection());
            data.setRecordingFile(row.getRecordingFile());

            addValue.add(data);
        }
        return addValue;
    }

    // List Answered
    public RequestResponse getListOfAnswered(
            SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        // No role check happens here, so the same filters apply to every caller whatever their
        // role.
        Specification<CustomerCDR> filters
                = AnsweredSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        // Sorting follows the same rules as the abandoned-calls listing: only exact "asc" or
        // "desc" sort, and startTime is the default field.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "startTime" : searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "startTime" : searchRequestData.getSortBy()).descending();
        }
        Page<CustomerCDR> page = null;
        if (sort == null) {
            page = customerCDRRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = customerCDRRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort)
            );
        }

        SearchResponse responseData = new SearchResponse();
        // As in the abandoned-calls listing, a requested page beyond the total page count is
        // reported as 0, while the returned content stays empty.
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

}
