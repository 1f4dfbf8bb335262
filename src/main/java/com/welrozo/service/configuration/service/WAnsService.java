/*
 * Gives list, paged search, create, update and delete over WAns rows through WAnsRepository,
 * copying fields from WAnsModel onto the entity. The search combines filters from
 * WAnsSpecification with an optional sort and a page request, then packs the Page into a
 * SearchResponse held in a RequestResponse. Only update fills in a status and message; the other
 * methods return the response as constructed.
 */
package com.welrozo.service.configuration.service;

import com.welrozo.db.telephony.main.entity.WAns;
import com.welrozo.db.telephony.main.repository.WAnsRepository;
import com.welrozo.db.telephony.main.specification.WAnsSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.configuration.model.WAnsModel;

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
public class WAnsService {

    private static final Logger logger = LogManager.getLogger(WAnsService.class);

    @Autowired
    private WAnsRepository wAnsRepo;

    /**
     * Returns all rows, unfiltered, unsorted and unpaged.
     */
    public List<WAns> getList() {
        return wAnsRepo.findAll();
    }

    public RequestResponse getList(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<WAns> filters = WAnsSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        // Only the exact strings "asc" and "desc" produce a sort; anything else leaves the results
        // unsorted, and a null direction throws NullPointerException.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy()).descending();
        }

        Page<WAns> page = null;
        if (sort == null) {
            // A pageSize of 0 falls back to 10, so currentPage 1 with pageSize 0 reads rows 10 to
            // 19 of the filtered result.
            page = wAnsRepo.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    (searchRequestData.getPageSize().intValue()) == 0 ? 10
                            : searchRequestData.getPageSize().intValue()));
        } else {
            page = wAnsRepo.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    (searchRequestData.getPageSize().intValue()) == 0 ? 10
                            : searchRequestData.getPageSize().intValue(),
                    sort));
        }

        SearchResponse responseData = new SearchResponse();

        // A requested page above getTotalPages is reported as 0. With 5 rows at 10 per page there
        // is 1 page, so page 1 is still echoed (with no rows), but page 2 reports 0.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? (long) 0
                        : (long) searchRequestData.getCurrentPage().intValue());

        // This holds the page size that was requested, not the count of rows in the content.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());

        responseData.setTotalRecords(page.getTotalElements());

        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);

        return returnValue;
    }

    /**
     * The model's id is not copied, so every call saves a new row; no status or message is set on
     * the response.
     */
    public RequestResponse register(WAnsModel data) {
        RequestResponse returnValue = new RequestResponse();

        WAns dataToSave = new WAns();
        dataToSave.setName(data.getName());
        dataToSave.setIpLocal(data.getIpLocal());
        dataToSave.setIpPublic(data.getIpPublic());
        dataToSave.setIpRemote(data.getIpRemote());
        dataToSave.setWanType(data.getWanType());

        wAnsRepo.save(dataToSave);

        return returnValue;
    }

    public RequestResponse update(WAnsModel data) {
        RequestResponse returnValue = new RequestResponse();

        // Spring Data rejects a null id with IllegalArgumentException, so a request without an id
        // fails here instead of returning RECORDS_NOT_FOUND.
        Optional<WAns> currentRecord = wAnsRepo.findById(data.getId());

        if (currentRecord.isPresent()) {
            // All five fields are replaced, including with nulls, so a partial request blanks the
            // fields it omits.
            WAns dataToSave = currentRecord.get();
            
            dataToSave.setName(data.getName());
            dataToSave.setIpLocal(data.getIpLocal());
            dataToSave.setIpPublic(data.getIpPublic());
            dataToSave.setIpRemote(data.getIpRemote());
            dataToSave.setWanType(data.getWanType());

            wAnsRepo.save(dataToSave);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Data updated successfully");
        } else {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Unable to find the record");
        }

        // The message is logged whichever branch ran.
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    public RequestResponse delete(InputIdModel dataToDelete) {
        RequestResponse returnValue = new RequestResponse();

        // Deletes ids one at a time in list order, without checking that they exist first, and
        // returns the response with no status set.
        for (Long row : dataToDelete.getId()) {
            wAnsRepo.deleteById(row);
        }

        return returnValue;
    }
}
