/*
 * Maps SNMP rule requests onto the SNMPRules table through SNMPRulesRepository, converting between
 * the API model and the entity by hand in both directions. Create and update copy model fields
 * into an entity and save it, delete looks up each requested id before removing it, and the list
 * query builds a JPA Specification from the search request, adds paging and optional sorting, and
 * converts the resulting page back to models. Each method reports its outcome in a fresh
 * RequestResponse that the controller uses to choose between 200 and 400. Creation time is kept as
 * epoch seconds in the entity and turned back into a date-time only when listing.
 */
package com.welrozo.service.telemetry.main.snmpRules.service;

import com.welrozo.db.telemetry.main.entity.SNMPRules;
import com.welrozo.db.telemetry.main.repository.SNMPRulesRepository;
import com.welrozo.db.telemetry.main.specification.SNMPRulesSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.snmpRules.model.SNMPRulesModel;

import java.security.Principal;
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
public class SNMPRulesService {

    private static final Logger logger = LogManager.getLogger(SNMPRulesService.class);

    @Autowired
     SNMPRulesRepository snmpRulesRepository;

    @Autowired
     DateFormatUtility dateFormatUtility;

    /**
     * The model's id, createdBy and createdOn are not copied: the creator is the caller's
     * principal name and the creation time is taken from the clock.
     */
    public RequestResponse createData(SNMPRulesModel data,Principal principal) {

        logger.debug("create new SNMPRules : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            SNMPRules snmpRules = new SNMPRules();
            // Whole seconds since the epoch, truncated by integer division: 5,999 ms becomes 5;
            // entityToModelConversion reads this value back as seconds.
            Long epochTime = System.currentTimeMillis() / 1000;

            snmpRules.setAlias(data.getAlias());
            // A null principal throws here and ends up in the catch below as a failed create.
            snmpRules.setCreatedBy(principal.getName());
            snmpRules.setCreatedOn(epochTime);
            snmpRules.setFailureServiceCodeValue(data.getFailureServiceCodeValue());
            snmpRules.setFailureServiceCodeVariable(data.getFailureServiceCodeVariable());
            snmpRules.setRulePriority(data.getRulePriority());
            snmpRules.setServiceCode(data.getServiceCode());
            snmpRules.setSeverity(data.getSeverity());
            snmpRules.setSlot(data.getSlot());
            snmpRules.setSnmpVersion(data.getSnmpVersion());
            snmpRules.setStatusDetailFailure(data.getStatusDetailFailure());
            snmpRules.setStatusDetailSuccess(data.getStatusDetailSuccess());
            snmpRules.setSuccessServiceCodeValue(data.getSuccessServiceCodeValue());
            snmpRules.setSuccessServiceCodeVariable(data.getSuccessServiceCodeVariable());
            snmpRules.setSuccessValue(data.getSuccessValue());
            snmpRules.setSuccessVariable(data.getSuccessVariable());
            snmpRules.setTrapId(data.getTrapId());
            snmpRules.setTrapIdType(data.getTrapIdType());

            // Nothing is validated before the save; only an exception thrown during the mapping or
            // the save produces the error response.
            snmpRulesRepository.save(snmpRules);

            //Common Response
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("SNMPRules Created Successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            // Every exception, whatever its cause, is reported with status BAD_CREDENTIAL and a
            // generic message; the cause goes only to the error log.
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create SNMPRules");
            returnValue.setMessageDetail("Contact With Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Applies a partial update: a field that is null in the model keeps its stored value, so this
     * method cannot clear a field to null, and createdBy and createdOn are never changed.
     */
    public RequestResponse updateById(SNMPRulesModel data) {
        logger.debug("Update SNMPRules {}", data);
        RequestResponse returnValue = new RequestResponse();
        Optional<SNMPRules> snmpRules = snmpRulesRepository.findById(data.getId());
        // An unknown id stops here without saving and returns RECORDS_NOT_FOUND, which the
        // controller sends as 400.
        if (!snmpRules.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Not Found");
            returnValue.setMessageDetail("SNMPRules Not Found");
            logger.info(returnValue.getMessage());
            return returnValue;
        } else {

            if (data.getAlias() != null) {
                snmpRules.get().setAlias(data.getAlias());
            }
            if (data.getFailureServiceCodeValue() != null) {
                snmpRules.get().setFailureServiceCodeValue(data.getFailureServiceCodeValue());
            }
            if (data.getFailureServiceCodeVariable() != null) {
                snmpRules.get().setFailureServiceCodeVariable(data.getFailureServiceCodeVariable());
            }
            if (data.getRulePriority() != null) {
                snmpRules.get().setRulePriority(data.getRulePriority());
            }
            if (data.getServiceCode() != null) {
                snmpRules.get().setServiceCode(data.getServiceCode());
            }
            if (data.getSeverity() != null) {
                snmpRules.get().setSeverity(data.getSeverity());
            }
            if (data.getSlot() != null) {
                snmpRules.get().setSlot(data.getSlot());
            }
            if (data.getSnmpVersion() != null) {
                snmpRules.get().setSnmpVersion(data.getSnmpVersion());
            }
            if (data.getStatusDetailFailure() != null) {
                snmpRules.get().setStatusDetailFailure(data.getStatusDetailFailure());
            }
            if (data.getStatusDetailSuccess() != null) {
                snmpRules.get().setStatusDetailSuccess(data.getStatusDetailSuccess());
            }
            if (data.getSuccessServiceCodeValue() != null) {
                snmpRules.get().setSuccessServiceCodeValue(data.getSuccessServiceCodeValue());
            }
            if (data.getSuccessServiceCodeVariable() != null) {
                snmpRules.get().setSuccessServiceCodeVariable(data.getSuccessServiceCodeVariable());
            }
            if (data.getSuccessValue() != null) {
                snmpRules.get().setSuccessValue(data.getSuccessValue());
            }
            if (data.getSuccessVariable() != null) {
                snmpRules.get().setSuccessVariable(data.getSuccessVariable());
            }
            if (data.getTrapId() != null) {
                snmpRules.get().setTrapId(data.getTrapId());
            }
            if (data.getTrapIdType() != null) {
                snmpRules.get().setTrapIdType(data.getTrapIdType());
            }

            // The loaded entity is saved back with only the non-null fields changed; for example,
            // a model with just severity 3 set changes severity and leaves every other column as
            // it was.
            snmpRulesRepository.save(snmpRules.get());
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("SNMPRules Updated successfully");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Handles the ids in the order given by InputIdModel.getStringId, checking existence one id at
     * a time; the first id not found returns RECORDS_NOT_FOUND at once, without checking the ids
     * after it.
     */
    public RequestResponse deleteById(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<SNMPRules> addValue = new ArrayList<>();
        for (String ids : data.getStringId()) {
            Optional<SNMPRules> snmpRules = snmpRulesRepository.findById(ids);
            if (snmpRules.isPresent()) {
                addValue.add(snmpRules.get());
                snmpRulesRepository.deleteAll(addValue);
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }

        }
        // Reached only when every id was found; an empty id list also lands here and reports
        // success.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Returns one page of rules matching the filters built by SNMPRulesSpecification from the same
     * search request that also supplies paging and sorting.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<SNMPRules> filters = SNMPRulesSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        // Direction must be exactly "asc" or "desc"; any other value leaves sort null, and the
        // page is then fetched unsorted. An empty or null sortBy falls back to createdOn, so
        // direction "desc" with sortBy "" sorts by createdOn descending.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort =
                    Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "createdOn")
                            .ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort =
                    Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "createdOn")
                            .descending();
        }
        Page<SNMPRules> page = null;

        // A page size of 0 is replaced by 10, and PageRequest page numbers are zero-based, so
        // currentPage 2 with pageSize 0 requests rows 21 to 30.
        if (sort == null) {
            page = snmpRulesRepository
                    .findAll(filters,
                            PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                                    searchRequestData.getPageSize().intValue() == 0 ? 10
                                            : searchRequestData.getPageSize().intValue()));
        } else {
            page = snmpRulesRepository
                    .findAll(filters,
                            PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                                    sort));
        }

        SearchResponse responseData = new SearchResponse();
        // Only a page number greater than the total page count is reported as 0: with 3 pages,
        // page 5 reports 0 while page 3 still reports 3; the rows are whatever the repository
        // returned for the requested page.
        responseData
                .setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // This is the size actually used for the query, so a requested size of 0 is reported as
        // 10.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // Rows are converted in the order the repository returned them, which follows the sort
        // chosen above.
        responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Copies each entity in the list into a new model, keeping the same order; an empty list gives
     * an empty list.
     */
    public List<SNMPRulesModel> entityToModelConversion(List<SNMPRules> snmpRule) {
        List<SNMPRulesModel> addValue = new ArrayList<>();
        for (SNMPRules row : snmpRule) {
            SNMPRulesModel data = new SNMPRulesModel();
            data.setId(row.getId());
            // Rows without a creation time leave createdOn null in the model; otherwise the stored
            // epoch seconds become a LocalDateTime via DateFormatUtility.
            if (row.getCreatedOn()!=null){
                data.setCreatedOn(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getCreatedOn()));
            }
            data.setAlias(row.getAlias());
            data.setCreatedBy(row.getCreatedBy());
            data.setFailureServiceCodeValue(row.getFailureServiceCodeValue());
            data.setFailureServiceCodeVariable(row.getFailureServiceCodeVariable());
            data.setRulePriority(row.getRulePriority());
            data.setServiceCode(row.getServiceCode());
            data.setSeverity(row.getSeverity());
            data.setSlot(row.getSlot());
            data.setSnmpVersion(row.getSnmpVersion());
            data.setStatusDetailFailure(row.getStatusDetailFailure());
            data.setStatusDetailSuccess(row.getStatusDetailSuccess());
            data.setSuccessServiceCodeValue(row.getSuccessServiceCodeValue());
            data.setSuccessServiceCodeVariable(row.getSuccessServiceCodeVariable());
            data.setSuccessValue(row.getSuccessValue());
            data.setSuccessVariable(row.getSuccessVariable());
            data.setTrapId(row.getTrapId());
            data.setTrapIdType(row.getTrapIdType());
            addValue.add(data);
        }
        return addValue;
    }

}
