/*
 * Lists, searches, creates, updates and deletes Routes rows through RoutesRepository, copying
 * fields from RoutesModel onto the entity. The paged search builds a Specification from
 * RoutesSpecification, adds an optional sort and a page request, and wraps the resulting Page in a
 * SearchResponse inside a RequestResponse. Only update sets a status and message on the returned
 * RequestResponse; the other methods return it without them.
 */
package com.welrozo.service.configuration.service;

import com.welrozo.db.telephony.main.entity.Routes;
import com.welrozo.db.telephony.main.repository.RoutesRepository;
import com.welrozo.db.telephony.main.specification.RoutesSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.configuration.model.RoutesModel;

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
     * The logger is named after WAnsService.class, so this class's log lines are written under
     * that logger's name.
     */
    private static final Logger logger = LogManager.getLogger(WAnsService.class);

    @Autowired
    private RoutesRepository routesRepo;

    /**
     * Loads every row with no filter, sort or paging.
     */
    public List<Routes> getList() {
        return routesRepo.findAll();
    }

    public RequestResponse getList(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<Routes> filters = RoutesSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        // The direction must be exactly "asc" or "desc"; any other value, such as "ASC", leaves
        // sort null and the query unsorted. A null direction throws NullPointerException here.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy()).descending();
        }

        Page<Routes> page = null;
        if (sort == null) {
            // The page index is zero-based, as PageRequest expects, and a page size of 0 becomes
            // 10. For example, currentPage 2 with pageSize 0 asks for rows 20 to 29 of the
            // filtered result.
            page = routesRepo.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    (searchRequestData.getPageSize().intValue()) == 0 ? 10
                            : searchRequestData.getPageSize().intValue()));
        } else {
            page = routesRepo.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    (searchRequestData.getPageSize().intValue()) == 0 ? 10
                            : searchRequestData.getPageSize().intValue(),
                    sort));
        }

        SearchResponse responseData = new SearchResponse();

        // Echoes the requested page unless it is greater than the total page count, in which case
        // 0 is reported. With 25 rows at 10 per page there are 3 pages, so page 3 is echoed as 3
        // with empty content, while page 4 is reported as 0.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? (long) 0
                        : (long) searchRequestData.getCurrentPage().intValue());

        // This is the requested size (10 after the default), not the number of rows actually
        // returned.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());

        responseData.setTotalRecords(page.getTotalElements());

        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);

        return returnValue;
    }

    /**
     * Always inserts a new entity, because the model's id is never copied; the returned
     * RequestResponse gets no status or message here.
     */
    public RequestResponse register(RoutesModel data) {
        RequestResponse returnValue = new RequestResponse();

        Routes dataToSave = new Routes();
        dataToSave.setIp(data.getIp());
        dataToSave.setGateway(data.getGateway());
        dataToSave.setCidr(data.getCidr());
        dataToSave.setInterfaces(data.getInterfaces());
        dataToSave.setNodes(data.getNodes());

        routesRepo.save(dataToSave);

        return returnValue;
    }

    public RequestResponse update(RoutesModel data) {
        RequestResponse returnValue = new RequestResponse();

        // A null id makes the Spring Data lookup throw IllegalArgumentException instead of taking
        // the not-found branch.
        Optional<Routes> currentRecord = routesRepo.findById(data.getId());

        if (currentRecord.isPresent()) {
            // Every field is overwritten from the model, so a null in the request clears the
            // stored value instead of keeping it.
            Routes dataToSave = currentRecord.get();
            
            dataToSave.setIp(data.getIp());
            dataToSave.setGateway(data.getGateway());
            dataToSave.setCidr(data.getCidr());
            dataToSave.setInterfaces(data.getInterfaces());
            dataToSave.setNodes(data.getNodes());

            routesRepo.save(dataToSave);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Data updated successfully");
        } else {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Unable to find the record");
        }

        // Logs in both branches, so success and not-found both leave an info line.
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    public RequestResponse delete(InputIdModel dataToDelete) {
        RequestResponse returnValue = new RequestResponse();

        // Each id is deleted with its own repository call, in list order. Nothing checks
        // beforehand that the ids exist, and no status is set on the result.
        for (Long row : dataToDelete.getId()) {
            routesRepo.deleteById(row);
        }

        return returnValue;
    }
}
