/*
 * Manages call-center shift records through the shift repository. It creates and updates a shift
 * after validating its trimmed name and parsed start and end times, deletes a batch of shifts by
 * id, and returns a filtered, sorted page of shifts converted to ShiftModel objects. Each
 * operation reports its outcome in a RequestResponse status and message. Checks run in order, and
 * the first failure returns before anything is written.
 */
package com.welrozo.service.coralApps.callcenter.shift.service;

import com.welrozo.db.coralapps.callcenter.entity.Shift;
import com.welrozo.db.coralapps.callcenter.repository.ShiftRepository;
import com.welrozo.db.coralapps.callcenter.specification.ShiftSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.shift.model.ShiftModel;

import java.time.LocalTime;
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
public class ShiftService {

    private static final Logger logger = LogManager.getLogger(ShiftService.class);

    @Autowired
    private ShiftRepository shiftRepository;

    public RequestResponse createShift(ShiftModel shiftModel) {
        RequestResponse response = new RequestResponse();

        // A null name becomes the empty string, so null and whitespace-only names fail the same
        // check. The trimmed value is also what is looked up and stored, so " Night " and "Night"
        // count as the same name.
        String shiftName = (shiftModel.getShiftName() != null) ? shiftModel.getShiftName().trim() : "";

        if (shiftName.isEmpty()) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Shift name cannot be empty.");
            return response;
        }

        // Check if shift with the same name already exists
        Optional<Shift> optionalShift = shiftRepository.findByShiftName(shiftName);
        if (optionalShift.isPresent()) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Shift name '" + shiftName + "' already exists.");
            return response;
        }

        // Parse and validate time format
        LocalTime fromTime = DateFormatUtility.stringToLocalTime(shiftModel.getFromTime());
        LocalTime toTime = DateFormatUtility.stringToLocalTime(shiftModel.getToTime());

        // A null from either parse is treated as a bad format. Both times must parse before the
        // entity is built, so no partial record is saved.
        if (fromTime == null || toTime == null) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Invalid time format for 'fromTime' or 'toTime'. Expected format: HH:mm:ss");
            return response;
        }

        // Save the shift
        Shift shift = new Shift();
        shift.setShiftName(shiftName);
        shift.setFromTime(fromTime);
        shift.setToTime(toTime);
        shiftRepository.save(shift);

        response.setStatus(Constants.Error.OK);
        response.setMessage("Shift saved successfully.");
        return response;
    }

    public RequestResponse updateShift(ShiftModel shiftModel) {
        RequestResponse response = new RequestResponse();

        // Check if the shift exists by ID
        Optional<Shift> optionalShift = shiftRepository.findById(shiftModel.getId());
        // The id lookup comes first, so an unknown id is reported as not found even when the name
        // or times are also invalid.
        if (!optionalShift.isPresent()) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Shift not found.");
            return response;
        }

        // Sanitize shift name
        String newShiftName = (shiftModel.getShiftName() != null) ? shiftModel.getShiftName().trim() : "";
        if (newShiftName.isEmpty()) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Shift name cannot be empty.");
            return response;
        }

        // Ensure no other shift with the same name exists
        Optional<Shift> existingShiftWithSameName = shiftRepository.findByShiftName(newShiftName);
        // A name match is only a conflict when it belongs to a different shift. Updating shift 5
        // while keeping its name "Night" finds shift 5 itself and passes, while renaming shift 7
        // to "Night" is rejected.
        if (existingShiftWithSameName.isPresent() && !existingShiftWithSameName.get().getId().equals(shiftModel.getId())) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Another shift with name '" + newShiftName + "' already exists.");
            return response;
        }

        // Parse time strings using DateFormatUtility
        LocalTime fromTime = DateFormatUtility.stringToLocalTime(shiftModel.getFromTime());
        LocalTime toTime = DateFormatUtility.stringToLocalTime(shiftModel.getToTime());

        if (fromTime == null || toTime == null) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Invalid time format. Expected format: HH:mm:ss");
            return response;
        }

        // Update the shift
        Shift shiftToUpdate = optionalShift.get();
        // Changes are applied to the loaded entity, which keeps its id, so the save below updates
        // that row instead of inserting a new one.
        shiftToUpdate.setShiftName(newShiftName);
        shiftToUpdate.setFromTime(fromTime);
        shiftToUpdate.setToTime(toTime);

        shiftRepository.save(shiftToUpdate);

        response.setStatus(Constants.Error.OK);
        response.setMessage("Shift updated successfully.");
        return response;
    }

    /**
     * Deletes all the given shifts or none. Every id is looked up before any delete, and the first
     * missing id returns RECORDS_NOT_FOUND with nothing removed. An empty id list deletes nothing
     * and still reports OK.
     */
    public RequestResponse deleteShift(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<Shift> addValue = new ArrayList<>();
        for (Integer ids : data.getIntId()) {
            Optional<Shift> shift = shiftRepository.findById(ids);
            if (shift.isPresent()) {
                addValue.add(shift.get());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records not found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        shiftRepository.deleteAll(addValue);
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<Shift> filters = ShiftSpecification.generateFilters(searchRequestData);

        // Sorting is applied only when the direction is exactly "asc" or "desc", case-sensitive.
        // Any other value, including null, leaves the query unsorted. A null or empty sortBy falls
        // back to the id field.
        Sort sort = null;
        if ("asc".equals(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "id" : searchRequestData.getSortBy()).ascending();
        } else if ("desc".equals(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "id" : searchRequestData.getSortBy()).descending();
        }

        Page<Shift> page = null;

        if (sort == null) {
            // A page size of 0 is replaced by 10, and the current page is passed to PageRequest as
            // its zero-based page index.
            page = shiftRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), ((searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue())));
        } else {
            page = shiftRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), ((searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page past the last one is reported as page 0. With 25 records and size 10
        // there are 3 pages, so a request for page 5 reports current page 0 with empty data, while
        // page 3 is echoed back as 3.
        responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage().intValue());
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
     * Copies id, name and both times of each entity into a new ShiftModel, turning the times back
     * into strings, and keeps the input order; an empty list gives an empty list.
     */
    public List<ShiftModel> entityToModelConversion(List<Shift> shifts) {
        List<ShiftModel> addValue = new ArrayList<>();
        for (Shift row : shifts) {
            ShiftModel data = new ShiftModel();
            data.setId(row.getId());
            data.setShiftName(row.getShiftName());
            data.setToTime(DateFormatUtility.localTimeToString(row.getToTime()));
            data.setFromTime(DateFormatUtility.localTimeToString(row.getFromTime()));
            addValue.add(data);
        }
        return addValue;
    }
}
