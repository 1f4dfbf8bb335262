/*
 * Manages shift time ranges, stored as epoch-second from/to pairs, and reports most outcomes as
 * statuses in a RequestResponse rather than as exceptions. Create and update convert the incoming
 * strings to epoch seconds and require the end to be after the start. They then scan every stored
 * shift and stop at the first overlap. Delete removes the shifts and notifies each user assigned
 * to them through UserService. Listing skips shifts that have already ended, and filtered search
 * pages results through a JPA Specification.
 */
package com.welrozo.service.user.userRouteShift.shiftTime.service;

import com.welrozo.db.users.main.entity.ShiftTime;
import com.welrozo.db.users.main.entity.UserShift;
import com.welrozo.db.users.main.repository.ShiftTimeRepository;
import com.welrozo.db.users.main.repository.UserShiftRepository;
import com.welrozo.db.users.main.specification.ShiftTimeSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.EventNotifyModel;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.user.service.UserService;
import com.welrozo.service.user.userRouteShift.shiftTime.model.ShiftTimeModel;

import java.security.Principal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class ShiftTimeService {
	
	private static final Logger logger = LogManager.getLogger(ShiftTimeService.class);
	
@Autowired
ShiftTimeRepository shiftTimeRepository;

@Autowired
UserShiftRepository userShiftRepository;

/**
 * Used here only to push shift-deletion notifications to subscribers.
 */
@Autowired
UserService userService;


/**
 * Rejects a range where the end is not after the start or where the range overlaps an existing
 * shift; errors come back as status values rather than exceptions.
 */
public RequestResponse createShiftTime(final ShiftTimeModel shiftTimeModel) {
    logger.debug("Creating new Shift time: {}", shiftTimeModel);
    RequestResponse returnValue = new RequestResponse();
    try {
        // Convert from String to epoch seconds
        Long fromDateTimeEpoch = DateFormatUtility.toEpochSeconds(shiftTimeModel.getFromDateTime());
        // If either conversion throws, the catch below reports UNKNOWN_ERROR instead of a
        // validation message.
        Long toDateTimeEpoch = DateFormatUtility.toEpochSeconds(shiftTimeModel.getToDateTime());

        // Validate that toDateTime is greater than fromDateTime
        if (toDateTimeEpoch <= fromDateTimeEpoch) {
            // Equal ends are rejected too, so a range of 1000 to 1000 fails here.
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Shift Time Creation Failed");
            returnValue.setMessageDetail("'To time' must be greater than 'From time'.");
            logger.warn(returnValue.getMessageDetail());
            return returnValue;
        }

        // Check for overlapping shift times
        List<ShiftTime> existingShiftTimes = (List<ShiftTime>) shiftTimeRepository.findAll(); // Fetch all existing shift times
        // The scan reads the whole table and stops at the first clash, so only one conflicting
        // shift is ever named.
        boolean isOverlapping = false;
        Optional<ShiftTime> shiftTimeOptional = null;
        for (ShiftTime existingShiftTime : existingShiftTimes) {
            Long existingFromDateTime = existingShiftTime.getFromDateTime();
            Long existingToDateTime = existingShiftTime.getToDateTime();

            // Check if there's an overlap
            if ((fromDateTimeEpoch <= existingToDateTime && toDateTimeEpoch >= existingFromDateTime)) {
            	 // The test is inclusive, so ranges that share one boundary second count as
            	 // overlapping: new 100–200 against existing 200–300 gives 100<=300 and 200>=200.
            	 isOverlapping = true;
            	 // The clashing row is fetched again by id so its name and range can go into the
            	 // error detail.
            	 shiftTimeOptional = shiftTimeRepository.findById(existingShiftTime.getId());
                break;}
            
            
        }

        if (!isOverlapping) {
            // If no overlapping, proceed with creating the new shift time
            ShiftTime newShiftTime = new ShiftTime();
            // The name is stored as given with no check; only the name and the two epochs are set
            // on the new entity.
            newShiftTime.setName(shiftTimeModel.getName());
            newShiftTime.setFromDateTime(fromDateTimeEpoch);
            newShiftTime.setToDateTime(toDateTimeEpoch);

            // Save entity
            ShiftTime savedShiftTime = shiftTimeRepository.save(newShiftTime);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Shift time registered successfully");
            // The id is read from the entity that save returns, because the database assigns it.
            returnValue.setMessageDetail("Shift time registered successfully with ID " + savedShiftTime.getId());
            logger.info("Shift time saved: {}", returnValue.getMessage());
        } else {
            // If there is an overlap, return an error message
        
        	returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Shift Time Creation Failed");
            // The detail names the conflicting shift in the form built by setShiftNameEntity.
            returnValue.setMessageDetail("Shift time overlaps with an existing shift. "+ setShiftNameEntity(shiftTimeOptional.get()));
            logger.warn(returnValue.getMessageDetail());
        }

    } catch (Exception e) {
        // Catches any failure in parsing, the overlap scan or the save, and reports it with a
        // generic message.
        returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
        returnValue.setMessage("Unable to create Shift time");
        returnValue.setMessageDetail("Contact the administrator");
        logger.error(returnValue.getMessageDetail(), e);
    }

    return returnValue;
}

/**
 * Processes ids in request order with no try/catch, so repository or notification failures
 * propagate to the caller. A missing id stops the loop at once and returns RECORDS_NOT_FOUND,
 * while any earlier ids in the list have already been deleted and their users notified.
 */
public RequestResponse deleteShiftTime(InputIdModel data,Principal principal) {
	RequestResponse returnValue=new RequestResponse();
	// The list grows across ids, and the whole list is passed to deleteAll on every pass.
	List<ShiftTime>addValue=new ArrayList<>();
	for(Integer ids:data.getIntId()) {
		Optional<ShiftTime>shiftTime=shiftTimeRepository.findById(ids);
		if(shiftTime.isPresent()) {
			addValue.add(shiftTime.get());
			// The assignments to this shift are read before the delete runs; each one produces one
			// notification.
			List<UserShift>userShift=userShiftRepository.findByShiftId(ids);
			shiftTimeRepository.deleteAll(addValue);
			for(UserShift userShiftEntry:userShift) {
				EventNotifyModel eventData = new EventNotifyModel();
				// Epoch is in seconds, matching the second-based epochs stored for shifts.
				long epoch = System.currentTimeMillis() / 1000L;
				eventData.setReadByUser(false);
				eventData.setEventData("shift ::" + userShiftEntry.getShiftId() +"deleted for the User "+userShiftEntry.getUserId());
				eventData.setEventId(Constants.EventStatus.SHIFT_DELETE_EVENT);
				eventData.setEventSeverity(1);
				eventData.setEventUUID(UUID.randomUUID().toString());
				eventData.setEventMessage("ShiftTime deleted");
				eventData.setEventEpoch(epoch);
				// The source is the authenticated caller's name, and the destination is the
				// affected user's id.
				eventData.setEventSource(principal.getName());
				eventData.setEventDestination(userShiftEntry.getUserId());
				userService.sendNotifyToSubscriber(eventData);
		}
			
			
		}else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Records not found ");
			logger.info(returnValue.getMessage());
			// Returns at the first id that is not found; later ids are never processed.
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
 * Partial update: a null from or to string keeps the stored value, so sending only toDateTime
 * moves just the end.
 */
public RequestResponse updateShiftTime(final ShiftTimeModel data) {
    logger.debug("Updating Shift Time: {}", data);
    RequestResponse returnValue = new RequestResponse();

    try {
        // Step 1: Retrieve the existing shift time from the repository
        Optional<ShiftTime> userShiftOptional = shiftTimeRepository.findById(data.getId());

        // Step 2: Check if the shift time exists
        if (userShiftOptional.isPresent()) {
            ShiftTime shiftTime = userShiftOptional.get();

            // Step 3: Convert fromDateTime and toDateTime from model
            Long updatedFromDateTime = (data.getFromDateTime() != null)
                ? DateFormatUtility.toEpochSeconds(data.getFromDateTime())
                : shiftTime.getFromDateTime();

            // The merged pair is what gets validated and saved, so a one-sided change is checked
            // against the other stored end.
            Long updatedToDateTime = (data.getToDateTime() != null)
                ? DateFormatUtility.toEpochSeconds(data.getToDateTime())
                : shiftTime.getToDateTime();

            // Step 4: Validate that toDateTime is greater than fromDateTime
            if (updatedToDateTime <= updatedFromDateTime) {
                // With a stored start of 500, sending only a toDateTime of 400 fails here.
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Shift Time Update Failed");
                returnValue.setMessageDetail("'To time' must be greater than 'From time'.");
                logger.warn(returnValue.getMessageDetail());
                return returnValue;
            }

            // Step 5: Check for overlapping shifts
            List<ShiftTime> existingShiftTimes = (List<ShiftTime>) shiftTimeRepository.findAll();
            boolean isOverlapping = false;
            Optional<ShiftTime> shiftTimeOptional = null;
            for (ShiftTime existingShiftTime : existingShiftTimes) {
                // Skip the current shift being updated
                if (existingShiftTime.getId().equals(data.getId())) {
                    continue;
                }

                Long existingFromDateTime = existingShiftTime.getFromDateTime();
                Long existingToDateTime = existingShiftTime.getToDateTime();

                // Check if there's an overlap with existing shifts
                      	 if ((updatedToDateTime >=  existingFromDateTime) && (updatedFromDateTime  <=  existingToDateTime))
{
                // Same inclusive boundary rule as in create: touching at one second counts as an
                // overlap.
                isOverlapping = true;
             	 shiftTimeOptional = shiftTimeRepository.findById(existingShiftTime.getId());
                break;
            }
            }

            // Step 6: If no overlap, proceed with updating the shift time
            if (!isOverlapping) {
                // The name is replaced only when provided; the uuid is never changed by an update.
                if (data.getName() != null) {
                    shiftTime.setName(data.getName());
                }
                shiftTime.setFromDateTime(updatedFromDateTime);
                shiftTime.setToDateTime(updatedToDateTime);

                // Save the updated entity
                shiftTimeRepository.save(shiftTime);
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Updated successfully");
                returnValue.setMessageDetail("Shift time updated successfully");
                logger.info(returnValue.getMessage());
            } else {
                // If there is an overlap, return an error response
            
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Shift Time Update Failed");
                returnValue.setMessageDetail("Shift time overlaps with an existing shift. "+ setShiftNameEntity(shiftTimeOptional.get()));
                logger.warn(returnValue.getMessageDetail());
              
               }
        } else {
            // Step 7: If no record is found with the given ID
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            // Also reached when the id matches no row; the record is left untouched.
            returnValue.setMessage("Shift time not found");
            returnValue.setMessageDetail("No Shift time found with the given ID");
            logger.info(returnValue.getMessage());
        }
    } catch (Exception e) {
        // Handle any exceptions and set the error response
        returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
        returnValue.setMessage("Unable to update Shift time");
        returnValue.setMessageDetail("Please contact the administrator");
        logger.error("Error while updating the Shift Time.", e);
    }

    return returnValue;
}

/**
 * Always returns OK, with an empty list when no shift qualifies.
 */
public RequestResponse getAllShiftTime() {
    List<ShiftTime> list = (List<ShiftTime>) shiftTimeRepository.findAll();
    List<ShiftTimeModel> userShiftModel = new ArrayList<ShiftTimeModel>();
    RequestResponse returnValue = new RequestResponse();
    
    // Get the current epoch time in seconds
    long currentEpochSeconds = Instant.now().getEpochSecond();

    for (ShiftTime shiftTime : list) {
        // Keep only shifts whose toDateTime has not yet passed
       if (currentEpochSeconds<=shiftTime.getToDateTime()) { 	
        ShiftTimeModel model = new ShiftTimeModel();
        model.setId(shiftTime.getId());
        // Here the name field carries the name plus formatted range from setShiftNameEntity,
        // unlike entityToModelConversion, which returns the bare name.
        model.setName(setShiftNameEntity(shiftTime));
        model.setFromDateTime(DateFormatUtility.fromEpochSeconds(shiftTime.getFromDateTime())); // Convert epoch to date string
        model.setToDateTime(DateFormatUtility.fromEpochSeconds(shiftTime.getToDateTime()));     // Convert epoch to date string
        model.setUuid(shiftTime.getUuid());
        userShiftModel.add(model);
       }
    }

    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("List of ShiftTime");
    returnValue.setData(userShiftModel);
    logger.info(returnValue.getMessage());
    return returnValue;
}

/**
 * True only if the shift exists and its end has not passed; an unknown id gives false.
 */
public boolean isShiftTimeValid(Integer id) {
	 Optional<ShiftTime>shiftTime=shiftTimeRepository.findById(id);
	 if(shiftTime.isPresent()) {
			  // Get the current epoch time in seconds
		    long currentEpochSeconds = Instant.now().getEpochSecond();

	       return currentEpochSeconds<=shiftTime.get().getToDateTime();
	 }
	 return false;
}


/**
 * Returns null for an unknown id, so callers must check before use.
 */
public ShiftTime getShiftData(Integer id) {
	Optional<ShiftTime>data=shiftTimeRepository.findById(id);
	if(data.isPresent()) {
		return data.get();
	}
	return null;
}


/**
 * The filter comes from ShiftTimeSpecification. Sorting applies only when sortDirection is exactly
 * "asc" or "desc" (case-sensitive); any other value leaves results unsorted. No exception handling
 * wraps the query.
 */
public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
	RequestResponse returnValue=new RequestResponse();
	Specification<ShiftTime> filters=ShiftTimeSpecification.generateFilters(searchRequestData);
	Sort sort=null;
	 if (searchRequestData.sortDirection.equals("asc")) {
         sort=Sort.by(searchRequestData.sortBy).ascending();
     } else if (searchRequestData.sortDirection.equals("desc")) {
    	 sort=Sort.by(searchRequestData.sortBy).descending();
     }
	 Page<ShiftTime> page=null;
	 if(sort==null) {
		 // PageRequest pages are zero-based, and a page size of 0 falls back to 10.
		 page =  shiftTimeRepository.findAll(filters,PageRequest.of(
		           	 searchRequestData.getCurrentPage().intValue(),searchRequestData.getPageSize().intValue()==0?10:searchRequestData.getPageSize().intValue()));
	 }else {
		  page = shiftTimeRepository.findAll(filters,PageRequest.of(
		           	 searchRequestData.getCurrentPage().intValue(),searchRequestData.getPageSize().intValue()==0?10:searchRequestData.getPageSize().intValue(),sort));
	 }
	 SearchResponse responseData = new SearchResponse();
     // A requested page beyond the total is reported as 0. For example, page 5 with 3 total pages
     // reports 0, while page 3 with 3 total pages is reported as 3.
     responseData.setCurrentPage(
               (searchRequestData.getCurrentPage().intValue()) > page.getTotalPages() ? 0
                       : searchRequestData.getCurrentPage().intValue());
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
 * Maps each row with its raw name, uuid and formatted from/to strings; the separate date and time
 * fields are left unset.
 */
public List<ShiftTimeModel> entityToModelConversion(List<ShiftTime> userLocation) {
	List<ShiftTimeModel>addValue=new ArrayList<>();
	for (ShiftTime row : userLocation) {
		ShiftTimeModel data=new ShiftTimeModel();
		data.setId(row.getId());
		data.setName(row.getName());
		data.setUuid(row.getUuid());
		data.setFromDateTime(DateFormatUtility.fromEpochSeconds(row.getFromDateTime()));
		data.setToDateTime(DateFormatUtility.fromEpochSeconds(row.getToDateTime()));
		addValue.add(data);
	}
	return addValue;
}

/**
 * Returns an empty string rather than null when the id is unknown.
 */
public String getShiftName(Integer id) {
	 Optional<ShiftTime>shiftData=shiftTimeRepository.findById(id);
	 if(shiftData.isPresent()) {
		 return shiftData.get().getName();
     }
	return "";
}

/**
 * Builds "name (dd/MM/yy HH:mm)-(dd/MM/yy HH:mm)". Both ends use one offset: the system zone's
 * offset in force at the current moment.
 */
public static String setShiftNameEntity(ShiftTime shiftTimeModel) {
	 DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("dd/MM/yy HH:mm");
    
    // Convert epoch time (in seconds) to LocalDateTime
    String formattedFromDateTime = LocalDateTime.ofEpochSecond(
            shiftTimeModel.getFromDateTime(), 0,
            ZoneId.systemDefault().getRules().getOffset(LocalDateTime.now())
    ).format(outputFormatter); // Converts epoch to formatted String

    String formattedToDateTime = LocalDateTime.ofEpochSecond(
            shiftTimeModel.getToDateTime(), 0,
            ZoneId.systemDefault().getRules().getOffset(LocalDateTime.now())
    ).format(outputFormatter); // Converts epoch to formatted String

    // Concatenate the name with the formatted date-times
   
    return shiftTimeModel.getName() + " (" + formattedFromDateTime + ")-(" + formattedToDateTime+ ")";
   
}

}
