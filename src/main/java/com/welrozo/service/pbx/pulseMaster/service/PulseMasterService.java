/*
 * Manages pulse master records through a JPA repository. It copies request models into entities
 * for create and update, deletes batches by id, and returns filtered, paged and optionally sorted
 * lists converted back into models. Pulse codes are kept unique by asking the repository before
 * each save. Add and update catch failures and report them as an ERROR status and message rather
 * than throwing. Time fields are parsed from strings on the way in and formatted back to strings
 * on the way out by DateFormatUtility.
 */
package com.welrozo.service.pbx.pulseMaster.service;

import com.welrozo.db.telephony.pbx.entity.PulseMaster;
import com.welrozo.db.telephony.pbx.repository.PulseMasterRepository;
import com.welrozo.db.telephony.pbx.specification.PulseMasterSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.pulseMaster.model.PulseMasterModel;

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
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class PulseMasterService {

    private static final Logger logger = LogManager.getLogger(PulseMasterService.class);

    @Autowired
    private PulseMasterRepository pulseMasterRepository;

    /**
     * Rejects a duplicate pulse code before building anything, then copies the model into a new
     * entity stamped with the current user's name as creator. An exception from parsing the times
     * or from the save becomes an ERROR status carrying the exception message, which the
     * controller answers with 400.
     */
    public RequestResponse addPulseMaster(PulseMasterModel data) {
        RequestResponse response = new RequestResponse();
        // The creator comes from the security context of the current request, not from the request
        // body.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        String loggedInUser = authentication.getName();
    
        try {
            if (pulseMasterRepository.existsByPulseCode(data.getPulseCode())) {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("Pulse code already exists: " + data.getPulseCode());
                return response;
            }
            PulseMaster entity = new PulseMaster();
            entity.setCreatedBy(loggedInUser);
            entity.setGateway(data.getGateway());
            entity.setFromTime(DateFormatUtility.stringToLocalTime(data.getFromTime()));
            entity.setToTime(DateFormatUtility.stringToLocalTime(data.getToTime()));
            // A missing pulse is stored as 0, so a body without pulse saves a record with pulse 0.
            entity.setPulse(data.getPulse() != null ? data.getPulse() : 0);
            entity.setPulseCode(data.getPulseCode());
            entity.setRange(data.getRange());
            entity.setRate(data.getRate());
    
            pulseMasterRepository.save(entity);
            response.setStatus(Constants.Error.OK);
            response.setMessage("Pulse master record added successfully");
        } catch (Exception e) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Failed to add pulse master: " + e.getMessage());
        }
    
        return response;
    }

    public RequestResponse updatePulseMaster(PulseMasterModel data) {
        RequestResponse response = new RequestResponse();
    
        try {
            // Looks the record up by id first. Only an existing record is checked for code clashes
            // and overwritten; otherwise an ERROR naming the id is returned.
            Optional<PulseMaster> optional = pulseMasterRepository.findById(data.getId());
            if (optional.isPresent()) {
                // The clash check leaves out the record's own id, so resubmitting a record with
                // its unchanged code passes. Taking another record's code fails: updating id 5
                // with the code held by id 8 is rejected.
                if (pulseMasterRepository.existsByPulseCodeAndIdNot(data.getPulseCode(), data.getId())) {
                    response.setStatus(Constants.Error.ERROR);
                    response.setMessage("Pulse code already exists: " + data.getPulseCode());
                    return response;
                }

                // The loaded entity is changed in place, so fields not copied below, such as the
                // creator, keep their stored values.
                PulseMaster entity = optional.get();
                entity.setGateway(data.getGateway());
                entity.setFromTime(DateFormatUtility.stringToLocalTime(data.getFromTime()));
                entity.setToTime(DateFormatUtility.stringToLocalTime(data.getToTime()));
                entity.setPulse(data.getPulse());
                entity.setPulseCode(data.getPulseCode());
                entity.setRange(data.getRange());
                entity.setRate(data.getRate());
    
                pulseMasterRepository.save(entity);
                response.setStatus(Constants.Error.OK);
                response.setMessage("Pulse master record updated successfully");
            } else {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("Pulse master record not found with ID: " + data.getId());
            }
        } catch (Exception e) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Failed to update pulse master: " + e.getMessage());
        }
    
        return response;
    }

    /**
     * Resolves every requested id before deleting anything, so the batch is all or nothing. For
     * ids [3, 7] where 7 does not exist, the loop returns RECORDS_NOT_FOUND and record 3 stays.
     */
    public RequestResponse deletePulseMasterById(InputIdModel id) {
        RequestResponse returnValue = new RequestResponse();

        List<PulseMaster> addValue = new ArrayList<>();

        for (Integer ids : id.getIntId()) {
            Optional<PulseMaster> record = pulseMasterRepository.findById(ids);
            if (record.isPresent()) {
                addValue.add(record.get());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }

        // Reached only after each id resolved to a record. An empty id list also reaches here and
        // reports OK with nothing deleted.
        pulseMasterRepository.deleteAll(addValue);
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Pulse master records deleted");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Builds a JPA Specification from the search request and runs it as one page, sorted when
     * asked. It then wraps that page's converted records and the totals in a SearchResponse.
     */
    public RequestResponse getAllPulseMasterByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<PulseMaster> filters = PulseMasterSpecification.generateFilters(searchRequestData);
        Sort sort = null;

        // Sorting applies only when the direction is asc or desc, in any letter case. The sort
        // field falls back to id when blank, so direction DESC with no field sorts by id
        // descending. Any other direction leaves sort null and the query unsorted.
        if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() 
                    ? searchRequestData.getSortBy() : "id").ascending();
        } else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty() 
                    ? searchRequestData.getSortBy() : "id").descending();
        }

        Page<PulseMaster> page;
        if (sort == null) {
            // A page size of 0 is replaced by 10. Page numbers are zero-based, as PageRequest
            // expects.
            page = pulseMasterRepository.findAll(filters, PageRequest.of(
                searchRequestData.getCurrentPage().intValue(),
                searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()
            ));
        } else {
            page = pulseMasterRepository.findAll(filters, PageRequest.of(
                searchRequestData.getCurrentPage().intValue(),
                searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                sort
            ));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the page count is reported as page 0. For example, asking for
        // page 5 when there are 3 pages returns currentPage 0 with empty page data.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() 
                ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered PulseMaster Records");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
    
    /**
     * Maps entities to models field by field and formats the two times back to strings. A null or
     * empty input gives an empty list, and null elements are skipped, so the result can be shorter
     * than the input.
     */
    public List<PulseMasterModel> entityToModelConversion(List<PulseMaster> pulseMasters) {
        List<PulseMasterModel> models = new ArrayList<>();
        
        if (pulseMasters == null || pulseMasters.isEmpty()) {
            return models; 
        }
    
        for (PulseMaster pulseMaster : pulseMasters) {
            if (pulseMaster != null) {
                PulseMasterModel model = new PulseMasterModel();
                model.setId(pulseMaster.getId());
                model.setGateway(pulseMaster.getGateway());
                model.setFromTime(DateFormatUtility.localTimeToString(pulseMaster.getFromTime()));
                model.setToTime(DateFormatUtility.localTimeToString(pulseMaster.getToTime()));
                model.setPulse(pulseMaster.getPulse());
                model.setPulseCode(pulseMaster.getPulseCode());
                model.setRange(pulseMaster.getRange());
                model.setRate(pulseMaster.getRate());
    
                models.add(model);
            }
        }
    
        return models;
    }
    
}
