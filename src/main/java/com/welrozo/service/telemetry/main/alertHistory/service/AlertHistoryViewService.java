/*
 * Serves paged, optionally sorted searches over alert history view rows and turns each row into a
 * response model. Both public search methods take the same path: build a JPA specification from
 * the request, pick a sort, fetch one page from the repository, then wrap the page totals and the
 * converted rows in a SearchResponse inside a RequestResponse. They differ only in the boolean
 * passed to the specification builder: false for the full history and true for the critical list.
 * Timestamp formatting is handed to the injected date utility during conversion.
 */
package com.welrozo.service.telemetry.main.alertHistory.service;

import com.welrozo.db.telemetry.main.entity.view.AlertHistoryView;
import com.welrozo.db.telemetry.main.repository.AlertHistoryViewRepository;
import com.welrozo.db.telemetry.main.specification.AlertHistoryViewSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.alertHistory.model.AlertHistoryViewModel;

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
public class AlertHistoryViewService {
    private static final Logger logger =  LogManager.getLogger(AlertHistoryViewService.class);

    /**
     * Runs the specification-plus-paging queries; findAll returns a Page that carries both the
     * content and the totals.
     */
    @Autowired
    AlertHistoryViewRepository alertHistoryViewRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    /**
     * The request's sort direction must be non-null, because equals is called on it directly. Its
     * page index and size go into Spring's PageRequest, which rejects a negative index or a size
     * below one.
     */
    public RequestResponse getAllAlertHistory(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<AlertHistoryView> filters = AlertHistoryViewSpecification.generateFilters(searchRequestData,false);

        Sort sort = null;
        // Only "asc" and "desc" produce a sort, matched case-sensitively; any other direction
        // leaves sort null and the page comes back unsorted. A null or empty sortBy falls back to
        // alertGeneratedOn, so an empty sortBy with "desc" lists the latest generated alerts
        // first.
        if (searchRequestData.getSortDirection().equals("asc")){
            sort = Sort.by("".equals(searchRequestData.getSortBy())?"alertGeneratedOn":searchRequestData.getSortBy()!=null?searchRequestData.getSortBy():"alertGeneratedOn").ascending();
        }else if (searchRequestData.getSortDirection().equals("desc")){
            sort = Sort.by("".equals(searchRequestData.getSortBy())?"alertGeneratedOn":searchRequestData.getSortBy()!=null?searchRequestData.getSortBy():"alertGeneratedOn").descending();
        }

        Page<AlertHistoryView> page = null;
        if (sort == null) {
            // A page size of zero is replaced by 10, so a request for page 0 with size 0 fetches
            // the first ten rows.
            page = alertHistoryViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));

        } else {
            page = alertHistoryViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));

        }

        SearchResponse responseData = new SearchResponse();
        // The reported page resets to 0 only when the requested index is strictly above the total
        // page count. For example, page 5 with 3 total pages reports 0; otherwise the requested
        // index is echoed back.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // page.getSize is the size that was actually requested, so a zero size from the caller
        // shows up here as 10.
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
     * Copies each view row field by field into a new model and keeps the input order; an empty
     * list gives an empty list. Closed and generated timestamps are formatted only when present,
     * so a row with no close time leaves that model field unset.
     */
    public List<AlertHistoryViewModel> entityToModelConversion(List<AlertHistoryView> alertHistoryViews) {

        List<AlertHistoryViewModel> addValue = new ArrayList<>();

        for (AlertHistoryView row : alertHistoryViews) {
            AlertHistoryViewModel data = new AlertHistoryViewModel();
            data.setId(row.getId());
            if(row.getAlertClosedOn() != null)  data.setAlertClosedOn(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getAlertClosedOn()));
            if(row.getAlertGeneratedOn() != null) data.setAlertGeneratedOn(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getAlertGeneratedOn()));
            data.setAssetId(row.getAssetId());
            data.setAssetName(row.getAssetName());
            data.setCategory(row.getCategory());
            data.setCategoryCode(row.getCategoryCode());
            data.setIpAddress(row.getIpAddress());
            data.setName(row.getName());
            data.setServiceCode(row.getServiceCode());
            data.setSeverity(row.getSeverity());
            data.setSeverityName(row.getSeverityName());
            data.setStatus(row.getStatus());
            data.setAlias(row.getAlias());
            addValue.add(data);
        }

        return addValue;
    }

    /**
     * Follows the same steps, preconditions and defaults as getAllAlertHistory, but builds its
     * specification with the flag set to true.
     */
    public RequestResponse getCriticalAlert(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<AlertHistoryView> filters = AlertHistoryViewSpecification.generateFilters(searchRequestData,true);

        Sort sort = null;
        if (searchRequestData.getSortDirection().equals("asc")){
            sort = Sort.by("".equals(searchRequestData.getSortBy())?"alertGeneratedOn":searchRequestData.getSortBy()!=null?searchRequestData.getSortBy():"alertGeneratedOn").ascending();
        }else if (searchRequestData.getSortDirection().equals("desc")){
            sort = Sort.by("".equals(searchRequestData.getSortBy())?"alertGeneratedOn":searchRequestData.getSortBy()!=null?searchRequestData.getSortBy():"alertGeneratedOn").descending();
        }

        Page<AlertHistoryView> page = null;
        if (sort == null) {
            page = alertHistoryViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));

        } else {
            page = alertHistoryViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));

        }

        SearchResponse responseData = new SearchResponse();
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
