/*
 * Spring service that stores and queries WAns rows through WAnsRepository. It provides an unpaged
 * list, a filtered search that can be sorted and paged and is returned as a SearchResponse inside
 * a RequestResponse, an insert from a WAnsModel, an update of an existing row found by id, and a
 * delete over a list of ids. Apart from the injected repository and the logger, the methods share
 * no state, and each creates its own response.
 */
package com.welrozo.service.configuration.nodeConfiguration.service;

import com.welrozo.db.telephony.main.entity.WAns;
import com.welrozo.db.telephony.main.repository.WAnsRepository;
import com.welrozo.db.telephony.main.specification.WAnsSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.configuration.nodeConfiguration.model.WAnsModel;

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
    /**
     * The update method is the only one that logs, writing its result message here.
     */
    private static final Logger logger = LogManager.getLogger(WAnsService.class);
    /**
     * Field-injected by Spring, and all persistence in this class goes through it.
     */
    @Autowired
    private WAnsRepository wAnsRepo;

    /**
     * Loads the whole table at once, with no filtering or paging.
     */
    public List<WAns> getList() {
        return wAnsRepo.findAll();
    }

    // get list
    public RequestResponse getList(SearchRequest searchRequestData) {
        // Sorting is applied only when the direction equals "asc" or "desc" exactly, with matching
        // case. Any other value gives an unsorted query, and a null direction throws on equals.
        RequestResponse returnValue = new RequestResponse();
        // Builds the search query based on the filters provided in the search request.
        Specification<WAns> filters = WAnsSpecification.generateFilters(searchRequestData);
        // Sorting
        Sort sort = null;
        // Defines sorting direction and the field to sort by
        if (searchRequestData.getSortDirection().equals("asc")) {
            // The sort property name is used as given and must name a property of WAns.
            sort = Sort.by(searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy()).descending();
        }
        // Find Data on the bases of filters provide and database
        Page<WAns> page = null;
        // A page size of 0 falls back to 10, and the page index is zero-based. For example,
        // currentPage 1 with pageSize 25 fetches matching rows 25 to 49.
        if (sort == null) {
            page = wAnsRepo.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = wAnsRepo.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                    sort));
        }
        // Prepares the response
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total page count is reported back as 0. For example, page 7
        // with 2 total pages reports 0, while page 1 is echoed as 1.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // This is the effective requested size, not the row count of this page.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        return returnValue;
    }

    // add data
    public RequestResponse register(WAnsModel data) {
        // The returned response carries no status or message. The new row receives no id from the
        // model.
        RequestResponse returnValue = new RequestResponse();
        // ========================================= declaration =============================
        WAns dataToSave = new WAns();
        dataToSave.setName(data.getName());
        dataToSave.setIpLocal(data.getIpLocal());
        dataToSave.setIpPublic(data.getIpPublic());
        dataToSave.setIpRemote(data.getIpRemote());
        dataToSave.setWanType(data.getWanType());
        wAnsRepo.save(dataToSave);
        return returnValue;
    }

    // update data
    public RequestResponse update(WAnsModel data) {
        RequestResponse returnValue = new RequestResponse();
        // The row is fetched by the model's id, and the save happens only inside the found branch.
        Optional<WAns> currentRecord = wAnsRepo.findById(data.getId());
        if (currentRecord.isPresent()) {
            // ========================================= Declaration ========================================
            WAns dataToSave = currentRecord.get();
            // Every listed field is replaced with the model's value, so omitted fields become
            // null.
            dataToSave.setName(data.getName());
            dataToSave.setIpLocal(data.getIpLocal());
            dataToSave.setIpPublic(data.getIpPublic());
            dataToSave.setIpRemote(data.getIpRemote());
            dataToSave.setWanType(data.getWanType());
            wAnsRepo.save(dataToSave);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Data updated successfully");
        } else {
            // An unknown id yields RECORDS_NOT_FOUND, and nothing is saved.
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Unable to find the record");
        }
        // The outcome message is logged in both branches.
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    // delete data
    public RequestResponse delete(InputIdModel dataToDelete) {
        // The ids are removed one call at a time in the order given, and no status is set on the
        // result.
        RequestResponse returnValue = new RequestResponse();
        // ======= delete data ====================================
        for (Long row : dataToDelete.getId()) {
            wAnsRepo.deleteById(row);
        }
        return returnValue;
    }
}
