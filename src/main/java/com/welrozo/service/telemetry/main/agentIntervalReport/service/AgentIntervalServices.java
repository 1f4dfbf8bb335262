/*
 * Serves paged, filtered and sorted agent interval rows from two database views,
 * AgentTimeIntervalThirtyView and AgentHourlyIntervalView, as a SearchResponse wrapped in a
 * RequestResponse. Each of the two public query methods builds a JPA Specification from the
 * SearchRequest and turns its sort fields into a Sort. It then asks the matching repository for
 * one page and copies the page metadata and the converted rows into the response. Rows from both
 * views are converted into the same AgentTimeIntervalThirtyModel, so callers get one row shape
 * from either query, with start and end times as text.
 */
package com.welrozo.service.telemetry.main.agentIntervalReport.service;

import com.welrozo.db.telemetry.main.entity.view.AgentHourlyIntervalView;
import com.welrozo.db.telemetry.main.entity.view.AgentTimeIntervalThirtyView;
import com.welrozo.db.telemetry.main.repository.AgentHourlyIntervalViewRepository;
import com.welrozo.db.telemetry.main.repository.AgentTimeIntervalThirtyViewRepository;
import com.welrozo.db.telemetry.main.specification.AgentHourlyIntervalViewSpecification;
import com.welrozo.db.telemetry.main.specification.AgentTimeIntervalThirtyViewSpecification;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.agentIntervalReport.model.AgentTimeIntervalThirtyModel;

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
public class AgentIntervalServices {
    private static final Logger logger = LogManager.getLogger(AgentIntervalServices.class);
    @Autowired
    AgentTimeIntervalThirtyViewRepository agentTimeIntervalThirtyViewRepository;
    @Autowired
    AgentHourlyIntervalViewSpecification agentHourlyIntervalViewSpecification;
    @Autowired
    AgentHourlyIntervalViewRepository agentHourlyIntervalViewRepository;
    /**
     * Direction must be exactly "asc" or "desc", matched case-sensitively. Any other value leaves
     * sort null, and the page comes back in the repository's default order. A null or empty sortBy
     * falls back to the queue column.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<AgentTimeIntervalThirtyView> filters = AgentTimeIntervalThirtyViewSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by( searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "queue" :searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by( searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "queue" :searchRequestData.getSortBy()).descending();
        }
        Page<AgentTimeIntervalThirtyView> page = null;
        // A requested page size of 0 becomes 10. The page index is passed through unchanged and is
        // zero-based, as PageRequest expects.
        if(sort == null) {
            page = agentTimeIntervalThirtyViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        }else{
            page = agentTimeIntervalThirtyViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total is reported back as page 0. For example, currentPage 5
        // against 3 total pages is reported as 0, although the content was fetched for page 5 and
        // is empty.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue() );
        // getSize is the requested page size (for example 10), not the number of rows on a short
        // last page. totalRecords carries the match count across all pages.
        responseData.setPageSize((long) page.getSize());
        responseData.setTotalPages((long) page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
    /**
     * Copies each view row into a new model field by field, keeping the list order. An empty list
     * gives an empty list. st and et are dereferenced before formatting, so each row must carry
     * both.
     */
    public List<AgentTimeIntervalThirtyModel> entityToModelConversion(List<AgentTimeIntervalThirtyView> viewList) {
        List<AgentTimeIntervalThirtyModel> result = new ArrayList<AgentTimeIntervalThirtyModel>();
        for (AgentTimeIntervalThirtyView row : viewList) {
            AgentTimeIntervalThirtyModel data = new AgentTimeIntervalThirtyModel();
            data.setSt(formateDateString(row.getSt().toString()));
            data.setEt(formateDateString(row.getEt().toString()));
            data.setAgentName(row.getAgentName());
            data.setFullName(row.getFullName());
            data.setQueue(row.getQueue());
            data.setCallOffered(row.getCallOffered());
            data.setAnswered(row.getAnswered());
            data.setNoAnswer(row.getNoAnswer());
            data.setInTalkTime(row.getInTalkTime());
            data.setCallDialed(row.getCallDialed());
            data.setConnected(row.getConnected());
            data.setNotConnected(row.getNotConnected());
            data.setOutTalkTime(row.getOutTalkTime());

            result.add(data);
        }
        return result;
    }
    /**
     * Same flow as getAllByFilter, run against the hourly view with its own Specification builder.
     * The queue sort default, the page-size fallback of 10 and the page-0 clamp behave
     * identically.
     */
    public RequestResponse getAllSixtyByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<AgentHourlyIntervalView> filters = AgentHourlyIntervalViewSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by( searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "queue" :searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by( searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "queue" :searchRequestData.getSortBy()).descending();
        }
        Page<AgentHourlyIntervalView> page = null;
        if(sort == null) {
            page = agentHourlyIntervalViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        }else{
            page = agentHourlyIntervalViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue() );
        responseData.setPageSize((long) page.getSize());
        responseData.setTotalPages((long) page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(entityToModelConversionSixty(page.getContent()));
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
    /**
     * Fills the same model type as entityToModelConversion from hourly rows. The two views expose
     * the same getters, so the field mapping is identical.
     */
    public List<AgentTimeIntervalThirtyModel> entityToModelConversionSixty(List<AgentHourlyIntervalView> viewList) {
        List<AgentTimeIntervalThirtyModel> result = new ArrayList<AgentTimeIntervalThirtyModel>();
        for (AgentHourlyIntervalView row : viewList) {
            AgentTimeIntervalThirtyModel data = new AgentTimeIntervalThirtyModel();
            data.setSt(formateDateString(row.getSt().toString()));
            data.setEt(formateDateString(row.getEt().toString()));
            data.setAgentName(row.getAgentName());
            data.setFullName(row.getFullName());
            data.setQueue(row.getQueue());
            data.setCallOffered(row.getCallOffered());
            data.setAnswered(row.getAnswered());
            data.setNoAnswer(row.getNoAnswer());
            data.setInTalkTime(row.getInTalkTime());
            data.setCallDialed(row.getCallDialed());
            data.setConnected(row.getConnected());
            data.setNotConnected(row.getNotConnected());
            data.setOutTalkTime(row.getOutTalkTime());

            result.add(data);
        }
        return result;
    }
    /**
     * Turns LocalDateTime text such as "...T10:30" into "... 10:30". Every T is replaced, and in
     * that format T occurs only as the date/time separator. Null gives an empty string.
     */
    private String formateDateString(String dateString) {
        if (dateString == null) {
            return "";
        } else {
            return dateString.replace("T", " ");
        }
    }


}
