/*
 * Implements subnet create, update, delete and filtered listing over DiscoverSubnetRepository,
 * returning a RequestResponse with a status, a message and sometimes data rather than throwing.
 * The controller calls one method per request and turns the status into an HTTP code. The methods
 * share only the injected repository and the static logger, so calls need no particular order.
 * Listing builds a JPA Specification from the search request and pairs it with optional sorting
 * and paging.
 */
package com.welrozo.service.telemetry.main.discoverSubnet.service;

import com.welrozo.db.telemetry.main.entity.DiscoverSubnet;
import com.welrozo.db.telemetry.main.repository.DiscoverSubnetRepository;
import com.welrozo.db.telemetry.main.specification.DiscoverSubnetSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.discoverSubnet.model.DiscoverSubnetModel;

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
public class DiscoverSubnetService {
    /**
     * Shared by all instances; records request payloads at debug level and outcome messages at
     * info or error.
     */
    public static final Logger logger = LogManager.getLogger(DiscoverSubnetService.class);

    /**
     * Spring Data repository that supports both id lookups and Specification-based paged queries.
     */
    @Autowired
    DiscoverSubnetRepository discoverSubnetRepository;

    /**
     * Copies the four data fields into a new entity, so any id in the body is not copied. Any
     * exception from save is caught and reported as UNKNOWN_ERROR instead of propagating.
     */
    public RequestResponse createSubnet(DiscoverSubnetModel data) {
        logger.debug("create new subnet : {}", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            DiscoverSubnet discoverSubnet = new DiscoverSubnet();
            discoverSubnet.setIp(data.getIp());
            discoverSubnet.setIpType(data.getIpType());
            discoverSubnet.setLocation(data.getLocation());
            discoverSubnet.setSubnet(data.getSubnet());

            // Status OK is set only after save returns without throwing.
            discoverSubnetRepository.save(discoverSubnet);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("subnet created successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("unable to create subnet");
            returnValue.setMessageDetail("contact with administrator");
            logger.error(returnValue.getMessage(), e);
        }

        return returnValue;
    }

    /**
     * Partial update: a field left null in the body keeps its stored value, so a field cannot be
     * cleared through this method. An unknown id returns RECORDS_NOT_FOUND without saving
     * anything.
     */
    public RequestResponse updateById(DiscoverSubnetModel data) {
        logger.debug("update subnet:{}", data);
        RequestResponse returnValue = new RequestResponse();
        Optional<DiscoverSubnet> discoverSubnet = discoverSubnetRepository.findById(data.getId());
        if (!discoverSubnet.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("subnet not found");
            return returnValue;
        } else {
            if (data.getIp() != null) {
                discoverSubnet.get().setIp(data.getIp());

            }
            if (data.getIpType() != null) {
                discoverSubnet.get().setIpType(data.getIpType());

            }
            if (data.getLocation() != null) {
                discoverSubnet.get().setLocation(data.getLocation());

            }
            if (data.getSubnet() != null) {
                discoverSubnet.get().setSubnet(data.getSubnet());

            }
            // Saving the loaded entity writes the merged values back under the same id.
            discoverSubnetRepository.save(discoverSubnet.get());
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("updated");
        returnValue.setMessageDetail("subnet updated successfully");
        return returnValue;
    }

    /**
     * Ids are processed in order and each found entity is deleted as the loop reaches it. If a
     * later id is missing, the method returns RECORDS_NOT_FOUND, yet entities for the earlier ids
     * are already gone. For example, ids [3, 9] with 9 absent deletes 3 and then reports not
     * found.
     */
    public RequestResponse deleteSubnetById(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<DiscoverSubnet> addValue = new ArrayList<>();
        for (Long id : data.getId()) {
            Optional<DiscoverSubnet> discoverSubnet = discoverSubnetRepository.findById(id);
            if (discoverSubnet.isPresent()) {
                addValue.add(discoverSubnet.get());
                discoverSubnetRepository.deleteAll(addValue);
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records not found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("deleted");
        returnValue.setMessageDetail("subnet deleted successfully");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Returns one page of filtered subnets wrapped in a SearchResponse; no status is set on the
     * response here.
     */
    public RequestResponse getSubnetByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<DiscoverSubnet> filters = DiscoverSubnetSpecification.generateFilters(searchRequestData);
        Sort sort = null;

        // A null or blank sortBy means no sorting. A sortDirection other than exactly "asc" or
        // "desc" also leaves sort null.
        boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
        if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        Page<DiscoverSubnet> page = null;

        if (sort == null) {
            // Page indexes are zero-based, and a pageSize of 0 falls back to 10, so currentPage 2
            // with pageSize 0 asks for rows 20 to 29.
            page = discoverSubnetRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    (searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = discoverSubnetRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            (searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page above the total page count is reported as page 0. For example,
        // currentPage 5 with 3 total pages reports 0, while currentPage 3 is echoed unchanged
        // because the test is strictly greater than.
        responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());

        // The content is the entity list of the fetched page, which may be empty when the page is
        // past the end.
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}
