/*
 * Spring service that stores and queries Routes rows through RoutesRepository. It offers a full
 * unpaged list, a filtered search that can be sorted and paged and is wrapped as a SearchResponse
 * inside a RequestResponse, an insert built from a RoutesModel, an in-place update found by id,
 * and a bulk delete by id list. Each method builds its own RequestResponse. The injected
 * repository and the logger are the only state the methods share.
 */
package com.welrozo.service.configuration.nodeConfiguration.service;

import com.welrozo.db.telephony.main.entity.Routes;
import com.welrozo.db.telephony.main.repository.RoutesRepository;
import com.welrozo.db.telephony.main.specification.RoutesSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.configuration.nodeConfiguration.model.RoutesModel;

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
public class RoutesService {
    /**
     * Only update writes to this logger, recording its outcome message.
     */
    private static final Logger logger = LogManager.getLogger(WAnsService.class);
    /**
     * Field-injected by Spring, and every read and write in this class goes through it.
     */
    @Autowired
    private RoutesRepository routesRepo;

    /**
     * Returns every Routes row with no filter, sort or paging, so its cost grows with the table.
     */
    public List<Routes> getList() {
        return routesRepo.findAll();
    }

    // get list
    public RequestResponse getList(SearchRequest searchRequestData) {
        // The sort direction is compared case-sensitively to "asc" and "desc", and any other value
        // leaves sort null so the page is fetched unsorted. The direction must not be null,
        // because equals is called on it.
        RequestResponse returnValue = new RequestResponse();
        // Builds the search query based on the filters provided in the search request.
        Specification<Routes> filters = RoutesSpecification.generateFilters(searchRequestData);
        // Sorting
        Sort sort = null;
        // Defines sorting direction and the field to sort by
        if (searchRequestData.getSortDirection().equals("asc")) {
            // Sort.by takes the requested property name as given, so it must name a property of
            // the Routes entity for the query to run.
            sort = Sort.by(searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy()).descending();
        }
        // Find Data on the bases of filters provide and database
        Page<Routes> page = null;
        // A page size of 0 is replaced by 10, and the page index is zero-based as PageRequest
        // expects. For example, currentPage 2 with pageSize 0 becomes PageRequest.of(2, 10), which
        // covers matching rows 20 to 29.
        if (sort == null) {
            page = routesRepo.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = routesRepo.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                    sort));
        }
        // Prepares the response
        SearchResponse responseData = new SearchResponse();
        // The requested page is echoed back unless it is greater than the total page count, in
        // which case 0 is reported. With 3 total pages, a request for page 5 reports 0, while a
        // request for page 3 reports 3.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // This is the page size that was requested after the default is applied, not the number of
        // rows returned, so a last page holding 4 rows still reports 10.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        return returnValue;
    }

    // add data
    public RequestResponse register(RoutesModel data) {
        // No status or message is set on this response, so callers get a RequestResponse exactly
        // as constructed. The new entity takes no id from the model.
        RequestResponse returnValue = new RequestResponse();
        // ========================================= declaration =============================
        Routes dataToSave = new Routes();
        dataToSave.setIp(data.getIp());
        dataToSave.setGateway(data.getGateway());
        dataToSave.setCidr(data.getCidr());
        dataToSave.setInterfaces(data.getInterfaces());
        dataToSave.setNodes(data.getNodes());
        routesRepo.save(dataToSave);
        return returnValue;
    }

    // update data
    public RequestResponse update(RoutesModel data) {
        RequestResponse returnValue = new RequestResponse();
        // The record is looked up by the id in the model, and nothing is written when no match
        // exists.
        Optional<Routes> currentRecord = routesRepo.findById(data.getId());
        if (currentRecord.isPresent()) {
            // ========================================= Declaration ========================================
            Routes dataToSave = currentRecord.get();
            // All five fields are overwritten from the model, so a null in the model replaces the
            // stored value rather than keeping it.
            dataToSave.setIp(data.getIp());
            dataToSave.setGateway(data.getGateway());
            dataToSave.setCidr(data.getCidr());
            dataToSave.setInterfaces(data.getInterfaces());
            dataToSave.setNodes(data.getNodes());
            routesRepo.save(dataToSave);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Data updated successfully");
        } else {
            // When the id is unknown, the response reports RECORDS_NOT_FOUND and the repository is
            // left untouched.
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Unable to find the record");
        }
        // The log line is written in both branches, whether the update succeeded or the record was
        // missing.
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    // delete data
    public RequestResponse delete(InputIdModel dataToDelete) {
        // Each id gets its own deleteById call in list order. No status is set on the returned
        // response.
        RequestResponse returnValue = new RequestResponse();
        // ======= delete data ====================================
        for (Long row : dataToDelete.getId()) {
            routesRepo.deleteById(row);
        }
        return returnValue;
    }
}
