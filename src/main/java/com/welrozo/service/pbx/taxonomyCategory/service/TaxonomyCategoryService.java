/*
 * Manages taxonomy category records through the repository and wraps every outcome in a
 * RequestResponse that carries a status constant, a message and sometimes data. Create copies code
 * and description into a new entity, and update changes only the non-null fields of an existing
 * one. Delete walks a list of ids, and two read paths return either every record as models or one
 * filtered, paged and optionally sorted page of entities. The methods share no state beyond the
 * injected repository, so they can be called in any order.
 */
package com.welrozo.service.pbx.taxonomyCategory.service;

import com.welrozo.db.telephony.pbx.entity.TaxonomyCategory;
import com.welrozo.db.telephony.pbx.repository.TaxonomyCategoryRepository;
import com.welrozo.db.telephony.pbx.specification.TaxonomyCategorySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.taxonomyCategory.model.TaxonomyCategoryModel;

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
public class TaxonomyCategoryService {

    private static final Logger logger = LogManager.getLogger(TaxonomyCategoryService.class);
    /**
     * Injected by Spring; every method reads or writes categories only through this repository.
     */
    @Autowired
    TaxonomyCategoryRepository taxonomyCategoryRepository;

    /**
     * Any exception thrown while building or saving the entity is caught and reported as a
     * BAD_CREDENTIAL status with an administrator message, so callers never see the exception; the
     * model's id is not copied onto the new entity.
     */
    public RequestResponse createData(TaxonomyCategoryModel data) {
        logger.info("Create new taxonomyCategory : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            TaxonomyCategory record = new TaxonomyCategory();
            record.setCode(data.getCode());
            record.setDescription(data.getDescription());
            taxonomyCategoryRepository.save(record);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("New TaxonomyCategory Created Successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create TaxonomyCategory");
            returnValue.setMessageDetail("Contact With administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Looks the record up by the model's id, and a missing record returns RECORDS_NOT_FOUND
     * without saving anything. Fields that are null in the model keep their stored values, so
     * sending only a description leaves the code unchanged.
     */
    public RequestResponse updateById(TaxonomyCategoryModel data) {

        logger.info("Update TaxonomyCategory {}", data);
        RequestResponse returnValue = new RequestResponse();
        Optional<TaxonomyCategory> taxonomyCategory = taxonomyCategoryRepository.findById(data.getId());
        if (!taxonomyCategory.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Not Found");
            returnValue.setMessageDetail("Taxonomy Not Found");
            logger.error(returnValue.getMessage());
            return returnValue;
        }
        if (data.getCode() != null) {
            taxonomyCategory.get().setCode(data.getCode());
        }

        if (data.getDescription() != null) {
            taxonomyCategory.get().setDescription(data.getDescription());
        }

        taxonomyCategoryRepository.save(taxonomyCategory.get());
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("TaxonomyCategory Updated Successfully");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Processes ids in order and stops at the first one not found, returning RECORDS_NOT_FOUND.
     * For ids [3, 9] where 9 is missing, 3 has already been deleted by then. OK is returned only
     * when every id is found.
     */
    public RequestResponse deleteById(InputIdModel data) {

        RequestResponse returnValue = new RequestResponse();
        List<TaxonomyCategory> addValue = new ArrayList<>();
        for (Integer ids : data.getIntId()) {
            Optional<TaxonomyCategory> taxonomy = taxonomyCategoryRepository.findById(ids);
            if (taxonomy.isPresent()) {
                addValue.add(taxonomy.get());
                this.taxonomyCategoryRepository.deleteAll(addValue);
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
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
     * Loads every category and copies id, code and description into models, so the response data
     * holds models rather than entities; an empty table gives OK with an empty list.
     */
    public RequestResponse getAll() {
        List<TaxonomyCategory> list = (List<TaxonomyCategory>) taxonomyCategoryRepository.findAll();
        List<TaxonomyCategoryModel> addValue = new ArrayList<TaxonomyCategoryModel>();
        RequestResponse returnValue = new RequestResponse();
        for (TaxonomyCategory taxonomy : list) {
            TaxonomyCategoryModel data = new TaxonomyCategoryModel();
            data.setId(taxonomy.getId());
            data.setCode(taxonomy.getCode());
            data.setDescription(taxonomy.getDescription());
            addValue.add(data);
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Builds a specification from the request, fetches one page and reports the paging figures in
     * a SearchResponse whose page data are entities, not models.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();

        Specification<TaxonomyCategory> filters = TaxonomyCategorySpecification.generateFilters(searchRequestData);
        // Sort stays null for any direction other than exactly asc or desc, and the query then
        // runs unsorted.
        Sort sort = null;

        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }
        Page<TaxonomyCategory> page = null;
        if (sort == null) {
            // A page size of 0 is replaced by 10, so a request with pageSize 0 and currentPage 2
            // fetches records 20 to 29.
            page = taxonomyCategoryRepository.findAll(filters, PageRequest.of(
                    searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));

        } else {
            page = taxonomyCategoryRepository.findAll(filters, PageRequest.of(
                    searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                    sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page past the last one is reported as 0. With 3 total pages, currentPage 5
        // reports 0, while currentPage 3 is kept as 3 and its data list is empty.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

}
