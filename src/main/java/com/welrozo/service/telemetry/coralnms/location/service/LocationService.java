/*
 * Stores and reads location records through the repository, covering create, read, update, bulk
 * delete, listing, filtered paging and name lookup by code. Methods report results in a
 * RequestResponse whose status comes from Constants.Error and whose message is a string.
 * createLocation and getById catch exceptions, while updateById and deleteLocation let repository
 * failures propagate. Locations form a tree through a parent reference: create rejects an unknown
 * parent id, update clears the parent instead, and delete refuses any location that still has
 * children. Filtered search pages entities through a Specification and maps each row with
 * getFilteredParentLocation.
 */
package com.welrozo.service.telemetry.coralnms.location.service;

import com.welrozo.db.telemetry.coralnms.entity.Location;
import com.welrozo.db.telemetry.coralnms.repository.LocationRepository;
import com.welrozo.db.telemetry.coralnms.specification.LocationSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.ReturnField;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.coralnms.location.model.LocationFilteredModel;
import com.welrozo.service.telemetry.coralnms.location.model.LocationModel;
import com.welrozo.service.telemetry.coralnms.location.model.LocationParentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class LocationService {
    private static final Logger logger = LogManager.getLogger(LocationService.class);

    /**
     * Field-injected by Spring and used by every method; the service keeps no other state between
     * calls.
     */
    @Autowired
    LocationRepository locationRepository;

    /**
     * Copies the model onto a new entity and resolves the parent, then saves. The parent check
     * comes before the save, so a bad parent id returns ERROR with nothing written.
     */
    public RequestResponse createLocation(LocationModel data) {
        logger.debug("create new location: {}", data);
        RequestResponse returnValue = new RequestResponse();

        try {
            Location location = new Location();
            location.setBackgroundImageURL(data.getBackgroundImageURL());
            location.setCode(data.getCode());
            location.setName(data.getName());
            // A fresh random UUID is assigned on every create, and any uuid carried in the model
            // is ignored here, unlike updateById.
            location.setUuid(UUID.randomUUID());
            location.setXcoordinate(data.getXCoordinate());
            location.setYcoordinate(data.getYCoordinate());
            // A missing flag is stored as false, the same default that updateById and
            // getFilteredParentLocation apply.
            if (data.getDisableNotification() != null)
                location.setDisableNotification(data.getDisableNotification());
            else
                location.setDisableNotification(false);
            location.setEscalationLevel0MailId(data.getEscalationLevel0MailId());
            location.setEscalationLevel0SmsId(data.getEscalationLevel0SmsId());
            location.setEscalationLevel1Duration(data.getEscalationLevel1Duration());
            location.setEscalationLevel1MailId(data.getEscalationLevel1MailId());
            location.setEscalationLevel1SmsId(data.getEscalationLevel1SmsId());
            location.setEscalationLevel2Duration(data.getEscalationLevel2Duration());
            location.setEscalationLevel2MailId(data.getEscalationLevel2MailId());
            location.setEscalationLevel2SmsId(data.getEscalationLevel2SmsId());
            location.setEscalationLevel3Duration(data.getEscalationLevel3Duration());
            location.setEscalationLevel3MailId(data.getEscalationLevel3MailId());
            location.setEscalationLevel3SmsId(data.getEscalationLevel3SmsId());

            // A null parent makes a root location. A non-null id must exist, or the method returns
            // before save.
            if (data.getParentLocation() != null) {
                Optional<Location> parentLocation = locationRepository.findById(data.getParentLocation());
                if (!parentLocation.isPresent()) {
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("Invalid Parent Location ID.");
                    return returnValue;
                }
                location.setParentLocation(parentLocation.get());
            } else {
                location.setParentLocation(null);
            }
            locationRepository.save(location);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Location created successfully");
            logger.info(returnValue.getMessage());

        } catch (DataIntegrityViolationException ex) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to create location");
            returnValue.setMessageDetail("Read constraint cannot be null");
            logger.error(returnValue.getMessageDetail(), ex);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error");
            returnValue.setMessageDetail("Location not created");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Copies only id, image URL, code, name, uuid and coordinates. Parent, notification and
     * escalation fields stay unset in the returned model. A lookup exception maps to UNKNOWN_ERROR
     * without being logged.
     */
    public RequestResponse getById(Integer id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<Location> location = locationRepository.findById(id);
            if (location.isPresent()) {
                LocationModel data = new LocationModel();
                data.setId(location.get().getId());
                data.setBackgroundImageURL(location.get().getBackgroundImageURL());
                data.setCode(location.get().getCode());
                data.setName(location.get().getName());
                data.setUuid(location.get().getUuid());
                data.setXCoordinate(location.get().getXcoordinate());
                data.setYCoordinate(location.get().getYcoordinate());

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("OK");
                returnValue.setData(data);
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Unable to return value");
                returnValue.setMessageDetail("Records not found");
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("contact with administrator");
        }
        return returnValue;
    }

    /**
     * Runs outside any try, so a null id or repository error propagates to the caller. The first
     * six fields change only when non-null. Parent, notification flag and escalation fields are
     * always overwritten. For example, sending only id 5 and name "X" renames location 5, detaches
     * it from its parent, sets disableNotification to false and nulls every escalation field.
     */
    public RequestResponse updateById(LocationModel data) {
        logger.debug("Update Location {}", data);
        RequestResponse returnValue = new RequestResponse();
        Optional<Location> location = locationRepository.findById(data.getId());

        if (!location.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("location not found");
            logger.info(returnValue.getMessage());
        } else {
            if (data.getName() != null) location.get().setName(data.getName());
            if (data.getCode() != null) location.get().setCode(data.getCode());
            // Unlike create, the caller may replace the stored uuid.
            if (data.getUuid() != null) location.get().setUuid(data.getUuid());
            if (data.getBackgroundImageURL() != null)
                location.get().setBackgroundImageURL(data.getBackgroundImageURL());
            if (data.getXCoordinate() != null) location.get().setXcoordinate(data.getXCoordinate());
            if (data.getYCoordinate() != null) location.get().setYcoordinate(data.getYCoordinate());
            // An id that matches no row clears the parent rather than returning an error, and a
            // null id clears it too.
            if (data.getParentLocation() != null) {
                Optional<Location> parentLocation = locationRepository.findById(data.getParentLocation());
                if (parentLocation.isPresent())
                    location.get().setParentLocation(parentLocation.get());
                else
                    location.get().setParentLocation(null);
            } else {
                location.get().setParentLocation(null);
            }
            if (data.getDisableNotification() != null) {
                location.get().setDisableNotification(data.getDisableNotification());
            } else {
                location.get().setDisableNotification(false);
            }
            // Escalation values are copied as given, including nulls, so a partial update erases
            // any that are omitted.
            location.get().setEscalationLevel0MailId(data.getEscalationLevel0MailId());
            location.get().setEscalationLevel0SmsId(data.getEscalationLevel0SmsId());
            location.get().setEscalationLevel1Duration(data.getEscalationLevel1Duration());
            location.get().setEscalationLevel1MailId(data.getEscalationLevel1MailId());
            location.get().setEscalationLevel1SmsId(data.getEscalationLevel1SmsId());
            location.get().setEscalationLevel2Duration(data.getEscalationLevel2Duration());
            location.get().setEscalationLevel2MailId(data.getEscalationLevel2MailId());
            location.get().setEscalationLevel2SmsId(data.getEscalationLevel2SmsId());
            location.get().setEscalationLevel3Duration(data.getEscalationLevel3Duration());
            location.get().setEscalationLevel3MailId(data.getEscalationLevel3MailId());
            location.get().setEscalationLevel3SmsId(data.getEscalationLevel3SmsId());

            locationRepository.save(location.get());

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("location Updated successfully");
            logger.info(returnValue.getMessage());

        }
        return returnValue;
    }

    /**
     * Validates every id before deleting any, which makes the call all-or-nothing. The first
     * missing id or first location with children returns immediately, and nothing is removed.
     * Children are checked against stored data, so deleting parent 1 together with its child 2 is
     * still refused, because 1 still has child 2 at check time. A null id list throws
     * NullPointerException in the loop. An empty list deletes nothing and reports OK.
     */
    public RequestResponse deleteLocation(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();

        List<Location> locationsToDelete = new ArrayList<>();

        for (Integer id : data.getIntId()) {
            Optional<Location> location = locationRepository.findById(id);
            if (location.isPresent()) {
                Location currentLocation = location.get();

                if (hasChildLocations(currentLocation)) {
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("Cannot delete location because it has child locations.");
                    logger.info(returnValue.getMessage());
                    return returnValue;
                }
                locationsToDelete.add(currentLocation);
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records not found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        // Reached only after every id was found and had no children.
        locationRepository.deleteAll(locationsToDelete);

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records have been deleted");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Delegates to the repository's existence query on the parent reference, which avoids loading
     * the children.
     */
    private boolean hasChildLocations(Location location) {
        return locationRepository.existsByParentLocation(location);
    }

    /**
     * Lists every location, not only those that have children, as id, name and code entries.
     * Status is never set on either branch.
     */
    public RequestResponse getAllParentId() {
        RequestResponse returnValue = new RequestResponse();
        List<LocationParentModel> addValue = new ArrayList<>();
        List<Location> location = locationRepository.findAll();

        // This message is overwritten a few lines later, so only the log keeps "List is empty".
        // The data is still an empty list rather than null.
        if (location.isEmpty()) {
            returnValue.setMessage("List is empty");
            logger.error("unable to fetch data: {}", returnValue.getMessage());
        } else {
            for (Location row : location) {
                LocationParentModel data = new LocationParentModel();
                data.setLocationId(row.getId());
                data.setLocationName(row.getName());
                data.setLocationCode(row.getCode());
                addValue.add(data);
            }
        }
        returnValue.setData(addValue);
        returnValue.setMessage("List of Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Sorting applies only when sortBy is non-blank and sortDirection is exactly "asc" or "desc",
     * case-sensitive. Any other direction leaves the query unsorted. A non-blank sortBy with a
     * null sortDirection throws NullPointerException at equals.
     */
    public RequestResponse getLocationByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<Location> filters = LocationSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
        if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        Page<Location> page = null;
        // A page size of 0 becomes 10. For example, currentPage 2 with pageSize 0 requests
        // PageRequest.of(2, 10), the third page of ten, since Spring pages are zero-based. The two
        // branches differ only in whether a Sort is passed.
        if (sort == null) {
            page = locationRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = locationRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                            sort));
        }

        SearchResponse responseData = new SearchResponse();
        // The echoed page resets to 0 only when the requested index exceeds totalPages. With 3
        // pages, a request for 5 reports 0, but a request for 3 reports 3 with empty content. Page
        // size is read back from the page, so a requested 0 reports 10.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());

        // Copies the page content into a plain ArrayList before mapping.
        List<Location> location = new ArrayList<>();
        location.addAll(page.getContent());

        List<LocationFilteredModel> finalData = getFilteredParentLocation(location);

        responseData.setCurrentPageData(finalData);
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Maps entities to filtered models in input order. A fresh ReturnField is built per row, so
     * rows never share a parent object. The parent is reduced to its id, with its name as the
     * description, and a null parent stays null. A null disableNotification is reported as false.
     */
    public List<LocationFilteredModel> getFilteredParentLocation(List<Location> location) {
        List<LocationFilteredModel> addValue = new ArrayList<>();
        for (Location row : location) {
            LocationFilteredModel data = new LocationFilteredModel();
            ReturnField parentField = new ReturnField();
            data.setId(row.getId());
            data.setName(row.getName());
            data.setUuid(row.getUuid());
            if (row.getParentLocation() == null) {
                data.setParentLocation(null);
            } else {
                parentField.setId(row.getParentLocation().getId());
                parentField.setDescription(row.getParentLocation().getName());
                data.setParentLocation(parentField);
            }
            data.setCode(row.getCode());
            data.setBackgroundImageURL(row.getBackgroundImageURL());
            data.setXcoordinate(row.getXcoordinate());
            data.setYcoordinate(row.getYcoordinate());
            if (row.getDisableNotification() != null) {
                data.setDisableNotification(row.getDisableNotification());
            } else {
                data.setDisableNotification(false);
            }
            data.setEscalationLevel0MailId(row.getEscalationLevel0MailId());
            data.setEscalationLevel0SmsId(row.getEscalationLevel0SmsId());
            data.setEscalationLevel1Duration(row.getEscalationLevel1Duration());
            data.setEscalationLevel1MailId(row.getEscalationLevel1MailId());
            data.setEscalationLevel1SmsId(row.getEscalationLevel1SmsId());
            data.setEscalationLevel2Duration(row.getEscalationLevel2Duration());
            data.setEscalationLevel2MailId(row.getEscalationLevel2MailId());
            data.setEscalationLevel2SmsId(row.getEscalationLevel2SmsId());
            data.setEscalationLevel3Duration(row.getEscalationLevel3Duration());
            data.setEscalationLevel3MailId(row.getEscalationLevel3MailId());
            data.setEscalationLevel3SmsId(row.getEscalationLevel3SmsId());
            addValue.add(data);
        }

        return addValue;
    }

    /**
     * Looks up a location by code and returns its name. Returns an empty string rather than null
     * when no location has the code, so callers cannot tell a missing code from an empty stored
     * name.
     */
    public String getLocationName(String code) {
        Optional<Location> location = locationRepository.findByCode(code);
        if (location.isPresent()) {
            return location.get().getName();
        }
        return "";
    }
}
