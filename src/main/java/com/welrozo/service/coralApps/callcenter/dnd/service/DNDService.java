/*
 * Creates, partially updates, deletes and pages through DND records, each operation going through
 * DNDRepository and reporting its outcome as a RequestResponse status, message and detail. Callers
 * pass DNDModel objects in, and stored entities come back out of the paged search only after
 * entityToModelConversion copies them into DNDModel form. The filtered search combines a
 * DNDSpecification built from the SearchRequest with a page request and an optional sort. No state
 * is held between calls apart from the injected repository.
 */
package com.welrozo.service.coralApps.callcenter.dnd.service;

import com.welrozo.db.coralapps.callcenter.entity.DND;
import com.welrozo.db.coralapps.callcenter.repository.DNDRepository;
import com.welrozo.db.coralapps.callcenter.specification.DNDSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.dnd.model.DNDModel;

import java.util.ArrayList;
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
public class DNDService {

    private static final Logger logger = LogManager.getLogger(DNDService.class);

    @Autowired
    DNDRepository dndRepository;

    /**
     * Builds a new entity from the model's phone and reference numbers only; the model's id is
     * ignored. Any exception, including one from save, is caught and reported as BAD_CREDENTIAL
     * with a generic message, while the stack trace goes to the error log.
     */
    public RequestResponse createDataInDnd(DNDModel data) {

        logger.debug("create new DND : {} ", data);
        RequestResponse returnValue = new RequestResponse();

        try {

            DND dnd = new DND();
            dnd.setPhoneNo(data.getPhoneNo());
            dnd.setRefNo(data.getRefNo());

            dndRepository.save(dnd);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("DND Created Successfully");

            logger.info(returnValue.getMessage());
        } catch (Exception e) {

            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to Create DND");
            returnValue.setMessageDetail("Contact with Administrator");

            logger.error(returnValue.getMessageDetail(), e);
        }

        return returnValue;
    }

    /**
     * Partial update: a null phone or reference number in the model keeps the stored value, so a
     * field cannot be cleared to null through this method. Unlike create, there is no catch block,
     * so repository exceptions reach the caller.
     */
    public RequestResponse updateById(DNDModel data) {

        logger.debug("Update DND {}", data);
        RequestResponse returnValue = new RequestResponse();

        Optional<DND> dnd = dndRepository.findById(data.getId());

        if (!dnd.isPresent()) {

            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("DND not found");

            logger.info(returnValue.getMessage());

            return returnValue;
        }

        if (data.getPhoneNo() != null) {

            dnd.get().setPhoneNo(data.getPhoneNo());
        }
        if (data.getRefNo() != null) {

            dnd.get().setRefNo(data.getRefNo());
        }

        dndRepository.save(dnd.get());

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("DND Updated successfully");

        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Looks up each id in turn and hands found rows to deleteAll as it goes. When an id is
     * missing, the not-found response is returned after rows for the earlier ids have already been
     * passed to deleteAll, and that response carries no message detail. An empty id list falls
     * straight through to OK.
     */
    public RequestResponse deleteAgentById(InputIdModel data) {

        RequestResponse returnValue = new RequestResponse();
        List<DND> addValue = new ArrayList<DND>();

        for (Integer ids : data.getIntId()) {
            Optional<DND> dnd = dndRepository.findById(ids);

            if (dnd.isPresent()) {

                addValue.add(dnd.get());
                dndRepository.deleteAll(addValue);
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records not found ");

                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");

        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Returns one page of filtered records wrapped in a SearchResponse. The sort direction takes
     * effect only if it is exactly "asc" or "desc"; any other value leaves sort null, and the page
     * is fetched unsorted.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();
        Specification<DND> filters = DNDSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        if (searchRequestData.getSortDirection().equals("asc")) {

            // A null or empty sortBy falls back to the id column.
            sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals(""))
                    ? "id"
                    : searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {

            sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals(""))
                    ? "id"
                    : searchRequestData.getSortBy()).descending();
        }

        Page<DND> page = null;

        // A page size of 0 becomes 10, and currentPage is used as the zero-based index that
        // PageRequest expects.
        if (sort == null) {
            page = dndRepository.findAll(
                    filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue()));
        } else {

            page = dndRepository.findAll(
                    filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue(),
                            sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total is reported back as 0. With 3 total pages, a request
        // for page 5 returns currentPage 0, while page 3 is echoed as 3 even though that index
        // holds no rows.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
                        : searchRequestData.getCurrentPage().intValue());
        // The page size comes from the page actually used, so a requested 0 is reported as 10.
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
     * Copies the id, phone and reference number of each entity into a new model, keeping list
     * order; an empty list yields an empty list.
     */
    public List<DNDModel> entityToModelConversion(List<DND> dnd) {

        List<DNDModel> addValue = new ArrayList<DNDModel>();

        for (DND row : dnd) {
            DNDModel data = new DNDModel();

            data.setId(row.getId());
            data.setPhoneNo(row.getPhoneNo());
            data.setRefNo(row.getRefNo());

            addValue.add(data);
        }

        return addValue;
    }
}
