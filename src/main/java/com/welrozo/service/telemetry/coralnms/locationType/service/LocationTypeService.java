/*
 * Implements location type persistence behind the controller, and each public method reports its
 * outcome as a RequestResponse with status, message and detail. Create builds a fresh entity, and
 * update loads a row by id and copies only the fields that were supplied. Delete collects every
 * requested entity before removing them in one repository call. The list method turns a
 * SearchRequest into a Specification, a PageRequest and an optional Sort, then wraps the resulting
 * page in a SearchResponse.
 */
package com.welrozo.service.telemetry.coralnms.locationType.service;

import com.welrozo.db.telemetry.coralnms.entity.LocationType;
import com.welrozo.db.telemetry.coralnms.repository.LocationTypeRepository;
import com.welrozo.db.telemetry.coralnms.specification.LocationTypeSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.coralnms.locationType.model.LocationTypeModel;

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
public class LocationTypeService {

    private static final Logger logger = LogManager.getLogger(LocationTypeService.class);

    @Autowired
    LocationTypeRepository locationTypeRepository;

    /**
     * Only name and zoom level are copied into the new entity, and the id in the input is not
     * copied. Any exception thrown while building or saving is caught and reported as
     * BAD_CREDENTIAL instead of being thrown, and the controller answers that status with 400.
     */
    public RequestResponse createData(LocationTypeModel data) {

        logger.debug("Create New LocationType : {} ", data);
        RequestResponse returnValue = new RequestResponse();


        try {
            LocationType locationType = new LocationType();
            locationType.setName(data.getName());
            locationType.setZoomLevel(data.getZoomLevel());
            locationTypeRepository.save(locationType);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("LocationType Created Successfully");
            logger.info(returnValue.getMessage());

        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create LocationType");
            returnValue.setMessageDetail("Contact With Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }

        return returnValue;
    }

    /**
     * Unlike createData, this method does not catch repository failures, so they propagate to the
     * caller.
     */
    public RequestResponse updateById(LocationTypeModel data) {
        logger.debug("Update LocationType {}", data);
        RequestResponse returnValue = new RequestResponse();


        Optional<LocationType> locationType = locationTypeRepository.findById(data.getId());

        if (!locationType.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Not Found");
            returnValue.setMessageDetail("LocationType Not Found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }

        // A null name and a zoom level of 0 both mean "leave unchanged", so this method cannot
        // clear a name or set the zoom level to 0. For example, {id, zoomLevel: 0} with no name
        // changes nothing but still saves and reports Updated.
        if (data.getName() != null) {
            locationType.get().setName(data.getName());
        }
        if (data.getZoomLevel() != 0) {
            locationType.get().setZoomLevel(data.getZoomLevel());
        }

        locationTypeRepository.save(locationType.get());

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("LocationType Updated Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    public RequestResponse deleteLocationTypeById(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<LocationType> addValue = new ArrayList<>();
        // The found entities are deleted together once every id is found. If a later id is
        // missing, the method returns RECORDS_NOT_FOUND and no row is deleted.
        for (String ids : data.getStringId()) {
            Optional<LocationType> locationType = locationTypeRepository.findById(ids);
            if (locationType.isPresent()) {
                addValue.add(locationType.get());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        locationTypeRepository.deleteAll(addValue);
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * The page index is zero-based, as in Spring Data's PageRequest, and a page size of 0 is
     * replaced by 10.
     */
    public RequestResponse getAllLocationTypeByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<LocationType> filters = LocationTypeSpecification.generateFilters(searchRequestData);

        Sort sort = null;

        // Sorting applies only when sortBy is non-blank and sortDirection is exactly "asc" or
        // "desc", compared case-sensitively. For example, sortBy "name" with "ASC" leaves sort
        // null, and the query runs unsorted.
        boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
        if (hasSortField && "asc".equals(searchRequestData.sortDirection)) {

            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (hasSortField && "desc".equals(searchRequestData.sortDirection)) {

            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        Page<LocationType> page = null;
        if (sort == null) {
            // For example, currentPage 2 with pageSize 0 becomes PageRequest.of(2, 10), which
            // selects rows 20 to 29 of the filtered result.
            page = locationTypeRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));

        } else {
            page = locationTypeRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                            sort));

        }

        SearchResponse responseData = new SearchResponse();

        // The reported page is 0 when the requested index exceeds the total page count. For
        // example, 25 matches at size 10 give 3 pages, so a request for page 5 returns empty
        // content and reports page 0.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // getSize echoes the effective page size, so a requested size of 0 is reported back as 10.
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
