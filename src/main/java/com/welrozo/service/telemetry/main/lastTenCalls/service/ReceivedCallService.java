/*
 * Serves one page of received calls for a listing. It builds the same filter specification as the
 * PDF report, applies an optional sort and queries a single page. The page metadata and converted
 * rows go into a SearchResponse inside a RequestResponse. entityToModelConversion turns each view
 * row into a LastTenCallModel, formatting the start time and the talk duration as text.
 */
package com.welrozo.service.telemetry.main.lastTenCalls.service;

import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.telemetry.main.entity.view.ReceivedCallView;
import com.welrozo.db.telemetry.main.repository.ReceivedCallViewRepository;
import com.welrozo.db.telemetry.main.specification.ReceivedCallVewSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.lastTenCalls.model.LastTenCallModel;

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
public class ReceivedCallService {
    private static final Logger logger = LogManager.getLogger(ReceivedCallService.class);

    @Autowired
    QueueRepository queueRepository;

    @Autowired
    ReceivedCallViewRepository ReceivedCallViewRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    /**
     * currentPage and pageSize must be non-null, because intValue on null throws. A page size of 0
     * falls back to 10, and a negative page index or page size makes PageRequest.of throw an
     * IllegalArgumentException.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData, Principal principal) {

        RequestResponse returnValue = new RequestResponse();

        Specification<ReceivedCallView> filters = ReceivedCallVewSpecification
                .generateFilters(searchRequestData, principal);

        Sort sort = null;
        // As in the PDF path, a null sort direction leaves the results unsorted, only "asc" or
        // "desc" apply a sort, and an empty sortBy falls back to "startTime".
        if ("asc".equals(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
                    ? "startTime" : searchRequestData.getSortBy()).ascending();
        } else if ("desc".equals(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
                    ? "startTime" : searchRequestData.getSortBy()).descending();
        }
        Page<ReceivedCallView> page = null;

        // The two branches differ only in whether the sort is passed into the PageRequest.
        if (sort == null) {
            page = ReceivedCallViewRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue()));
        } else {
            page = ReceivedCallViewRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue(),
                            sort));
        }

        SearchResponse responseData = new SearchResponse();
        // Only an index strictly greater than the page count is reported as 0. For example, page 5
        // of 3 pages reports 0, while page 3 of 3 reports 3, and both return empty content.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
                        : searchRequestData.getCurrentPage().intValue());
        // This is the requested page size, not the number of rows on the page, so the last page
        // can hold fewer rows than it reports.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");

        logger.info((returnValue.getMessage()));

        return returnValue;
    }

    /**
     * Maps each row to the model. A null startTime or talkDuration leaves the model field unset.
     */
    public List<LastTenCallModel> entityToModelConversion(List<ReceivedCallView> lastAgent) {
        List<LastTenCallModel> addValue = new ArrayList<LastTenCallModel>();
        for (ReceivedCallView row : lastAgent) {
            LastTenCallModel data = new LastTenCallModel();
            data.setUuid(row.getUuid());
            data.setAgentName(row.getAgentName());
            if (row.getStartTime() != null) {
                // The start time stays in the helper's seconds-based text form here. The PDF path
                // applies a further formatting step to the same value.
                data.setStartTime(
                        DateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getStartTime()));
            }
            data.setCustomerNumber(row.getCustomerNumber());
            data.setDirection(row.getDirection());
            data.setQueue(row.getQueue());
            data.setQueueName(row.getQueueName());
            data.setRecordingFile(row.getRecordingFile());
            if (row.getTalkDuration() != null) {
                // The talk duration goes through the same findLocalTime conversion that the PDF
                // uses for its Talk Time column.
                data.setTalkDuration(DateFormatUtility.findLocalTime(row.getTalkDuration().longValue()));
            }
            data.setAgentTalkedTo(row.getAgentTalkedTo());
            addValue.add(data);
        }
        return addValue;
    }

}
