/*
 * Handles designation persistence for the controller: each public method works on the Designation
 * entity through DesignationRepository and reports its outcome in a new RequestResponse. Create
 * and update copy fields from a DesignationModel onto an entity and save it, while delete looks up
 * the given ids one at a time. The two list methods return either a filtered, sorted page wrapped
 * in a SearchResponse or every record converted back to DesignationModel. No state is kept between
 * calls apart from the injected repository.
 */
package com.welrozo.service.pbx.designation.service;

import com.welrozo.db.telephony.billing.entity.Designation;
import com.welrozo.db.telephony.billing.repository.DesignationRepository;
import com.welrozo.db.telephony.billing.specification.DesignationSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.designation.model.DesignationModel;

import java.security.Principal;
import java.time.LocalDateTime;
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
public class DesignationService {

    private static final Logger logger = LogManager.getLogger(DesignationService.class);

    @Autowired
    DesignationRepository designationRepository;

    /**
     * The creator and timestamp are filled in on the server side, so any createdBy, createdOn or
     * id in the request is ignored.
     */
    public RequestResponse createData(DesignationModel data, Principal principal) {

        logger.debug("create new designation : {} ", data);
        RequestResponse returnValue = new RequestResponse();

        try {
            Designation designation = new Designation();
            designation.setCreatedBy(principal.getName());
            designation.setCode(data.getCode());
            // A missing active flag is treated like false, so a new designation is inactive unless
            // the request sends true.
            if (Boolean.TRUE.equals(data.getActive())) {
                designation.setActive(data.getActive());
            } else {
                designation.setActive(false);
            }
            designation.setCreatedOn(LocalDateTime.now());
            designation.setDescription(data.getDescription());

            designationRepository.save(designation);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("Designation Created Successfully");

            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to Create Designation");
            returnValue.setMessageDetail("Contact with Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    public RequestResponse deleteById(InputIdModel data) {

        RequestResponse returnValue = new RequestResponse();
        List<Designation> addValue = new ArrayList<>();

        // Ids are handled in order, and the method returns RECORDS_NOT_FOUND at the first id with
        // no record, after the earlier ids are already deleted. For example, ids 3, 7, 9 with 7
        // absent remove only record 3.
        for (Integer ids : data.getIntId()) {
            Optional<Designation> designation = designationRepository.findById(ids);
            if (designation.isPresent()) {
                addValue.add(designation.get());
                // The list passed here holds every record found so far in this call, not only the
                // current one.
                designationRepository.deleteAll(addValue);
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

    public RequestResponse updateById(DesignationModel data) {

        logger.debug("Update designation {}", data);
        RequestResponse returnValue = new RequestResponse();
        Optional<Designation> designation = designationRepository.findById(data.getId());

       if (!designation.isPresent()) {
           returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
           returnValue.setMessage("not found");
           returnValue.setMessageDetail("designation not found");
           logger.info(returnValue.getMessage());
           return returnValue;
       }

       // Only non-null fields overwrite the stored entity, so a partial body acts as a patch, and
       // createdBy and createdOn are never changed here.
       if(data.getCode() != null) {
           designation.get().setCode(data.getCode());
       }
        // Because the check is only for null, an explicit false is applied and deactivates the
        // record.
        if(data.getActive() != null) {
            designation.get().setActive(data.getActive());
        }
        if(data.getDescription() != null) {
            designation.get().setDescription(data.getDescription());
        }
        designationRepository.save(designation.get());
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("Designation Updated successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();

        Specification<Designation> filters = DesignationSpecification.generateFilters(searchRequestData);

        // The direction must be exactly the lowercase string asc or desc; any other value leaves
        // sort null, and the page is then fetched unsorted.
        Sort sort = null;
        if (searchRequestData.getSortDirection().equals("asc")) {
            // A null or empty sortBy falls back to sorting on the code property.
            sort = Sort.by(searchRequestData.getSortBy() == null ||
                            searchRequestData.getSortBy().equals("") ?
                            "code" : searchRequestData.getSortBy())
                    .ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null ||
                            searchRequestData.getSortBy().equals("") ?
                            "code" : searchRequestData.getSortBy())
                    .descending();
        }

        Page<Designation> page = null;
        // A page size of 0 is replaced by 10, while other sizes and the zero-based page number go
        // to PageRequest as given.
        if (sort == null) {
            page = designationRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 :
                                    searchRequestData.getPageSize().intValue()));
        } else {
            page = designationRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 :
                                    searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // The response reports page 0 when the requested page is beyond the total page count.
        // Requesting page 5 of 3 pages gives 0, while requesting page 3 of 3 is still reported as
        // 3.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0 : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // The page content is returned as Designation entities and is not mapped to
        // DesignationModel, unlike in getAllDesignation.
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    public RequestResponse getAllDesignation() {

        // The findAll result is cast to List, and each entity is then copied field by field into a
        // new DesignationModel. An empty table gives an empty list with status OK.
        List<Designation> list = (List<Designation>) designationRepository.findAll();
        List<DesignationModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        for (Designation data : list) {
            DesignationModel designationModel = new DesignationModel();
            designationModel.setActive(data.getActive());
            designationModel.setCode(data.getCode());
            designationModel.setCreatedBy(data.getCreatedBy());
            designationModel.setCreatedOn(data.getCreatedOn());
            designationModel.setId(data.getId());
            designationModel.setDescription(data.getDescription());
            addValue.add(designationModel);
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}
