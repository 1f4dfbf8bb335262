/*
 * Manages the PBX non-working schedule kept in one NonWorkingHoliday table, which holds weekly
 * rows (day 1 to 7, one set per week) and yearly rows (day 0, keyed by date). createNonHoliday
 * replaces the whole weekly set, and createSingle adds an extra time slot to a day that already
 * has rows. yearlyCreateNonHoliday adds dated rows, and updateById edits one row.
 * isTimeOverlapping is the shared rule the create and update paths use to reject clashing ranges
 * on the same day or date. Listing, deletion, active toggling and PDF download read or write the
 * same table through the repository.
 */
package com.welrozo.service.pbx.nonHoliday.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telephony.pbx.entity.NonWorkingHoliday;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.NonWorkingHolidayRepository;
import com.welrozo.db.telephony.pbx.specification.NonHoldidaySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.nonHoliday.model.DeleteListModel;
import com.welrozo.service.pbx.nonHoliday.model.NonHolidayListModel;
import com.welrozo.service.pbx.nonHoliday.model.NonHolidayModel;
import com.welrozo.service.pbx.nonHoliday.model.ToggleModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Principal;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Spring singleton; its autowired repositories are its only state, so each call works only on what
 * the database returns at that moment.
 */
@Service
public class NonHolidayService {

	private static final Logger logger = LogManager.getLogger(NonHolidayService.class);

	@Autowired
	ExtensionsRepository extensionsRepository;
	
	/**
	 * Every schedule method reads and writes through this repository: weekly rows carry day 1 to
	 * 7, yearly rows carry day 0 and a date.
	 */
	@Autowired
	NonWorkingHolidayRepository nonHolidayRepository;
	
	/**
	 * Used only by getPdfFile, to check that a requested path is a recorded report with status
	 * success.
	 */
	@Autowired
	PdfReportRepository pdfReportRepository;
	
	/**
	 * Used by entityToModelConversion to turn the stored epoch date into a LocalDate for the list
	 * view.
	 */
	@Autowired
	DateFormatUtility dateFormatUtility;

	/**
	 * Runs in the switchTransactionManager transaction, so the delete of old weekly rows and the
	 * seven inserts succeed or fail together.
	 */
	@Transactional("switchTransactionManager")
	public RequestResponse createNonHoliday(NonHolidayModel data, Principal principal) {
	    
		try {
			RequestResponse response = new RequestResponse();
			
			LocalTime newFrom = data.getFromTime();
			LocalTime newTo = data.getToTime();
			
			// The check is strict, so equal times fail too: 09:00 to 09:00 is rejected. A null
			// time makes this call throw, and the catch below turns that into an error response.
			if (!newTo.isAfter(newFrom)) {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("ToTime must be greater than FromTime");
				return response;
			}
			
			// Step 1: Get all records
			List<NonWorkingHoliday> allRecords = (List<NonWorkingHoliday>) nonHolidayRepository.findAll();

			// Step 2: Select weekly records (day set and not 0) for deletion
			List<NonWorkingHoliday> toDelete = allRecords.stream()
					.filter(r -> r.getDay() != null && r.getDay() != 0)
					.collect(Collectors.toList());

			// Step 3: Delete those records from database
			if (!toDelete.isEmpty()) {
				// The old weekly rows are removed before the new ones are saved. If a later save
				// fails, the catch block marks the transaction for rollback, so the old schedule
				// is kept.
				nonHolidayRepository.deleteAll(toDelete);
				logger.info("Deleted {} old records (with non-null day)", toDelete.size());
			}

			// Step 4: Create 7 new NonWorkingHoliday records (one for each day of the week)
			for (int i = 1; i <= 7; i++) {
				// A new entity is built on each pass, so seven rows are inserted, day 1 through 7.
				// All of them share the request's date, timezone and serving target.
				NonWorkingHoliday nonHolidayModel = new NonWorkingHoliday();
				nonHolidayModel.setCreatedOn(System.currentTimeMillis());
				nonHolidayModel.setModifiedOn(System.currentTimeMillis());
				nonHolidayModel.setModifiedby(principal.getName());
				nonHolidayModel.setTimezone(data.getTimezone());
				
				nonHolidayModel.setDay(i);  // Day from 1 to 7
				nonHolidayModel.setDate(data.getDate());  // Same date for all records
				nonHolidayModel.setHolidayName(getDayName(i));  // E.g., "Sunday", "Monday", ..., "Saturday"
				nonHolidayModel.setIsActive(true);
				// Hangup is matched without regard to case and stored lower case. Its serving data
				// is blanked because a hangup needs no target.
				if("hangup".equalsIgnoreCase(data.getServingApp())) {
		    		nonHolidayModel.setServingApp("hangup");
		    		nonHolidayModel.setServingData("");
		    	} else {
			    	nonHolidayModel.setServingApp(data.getServingApp());
				    nonHolidayModel.setServingData(data.getServingData());
		    	}
				// Selected days cover the whole day
				if (data.getNumber() != null && data.getNumber().contains(i)) {
					// getNumber lists the days to block entirely. For example, number [1,7] gives
					// Sunday and Saturday 00:01 to 23:59, and the other five days get the
					// requested range.
					nonHolidayModel.setFromTime(LocalTime.of(0, 1));   // 00:01
	                nonHolidayModel.setToTime(LocalTime.of(23, 59));     // 23:59
	            } else {
	            	nonHolidayModel.setFromTime(data.getFromTime());
					nonHolidayModel.setToTime(data.getToTime());
	            }
				nonHolidayRepository.save(nonHolidayModel);
			}
		   
			// This is reached only after all seven saves have returned.
			response.setStatus(Constants.Error.OK);
			response.setMessage("Old data deleted (except null-day records) and 7 new Non-Holidays created");
			return response;

		} catch (Exception e) {
			e.printStackTrace();
			// The exception is caught here, so the transactional proxy sees a normal return.
			// Without rollback-only it would commit the delete from step 3 without the new rows.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			RequestResponse response = new RequestResponse();
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Error occurred: " + e.getMessage());
			return response;
		}
	}

	// Helper method to get the corresponding day name based on the day number
	private String getDayName(int dayNumber) {
	    // Numbering starts with Sunday as 1, in line with the 1 to 7 loop in createNonHoliday. Any
	    // other number yields Unknown.
	    switch (dayNumber) {
	        case 1: return "Sunday";
	        case 2: return "Monday";
	        case 3: return "Tuesday";
	        case 4: return "Wednesday";
	        case 5: return "Thursday";
	        case 6: return "Friday";
	        case 7: return "Saturday";
	        default: return "Unknown";
	    }
	}

	
	/**
	 * Each id is looked up in order. The first missing id ends the loop with RECORDS_NOT_FOUND,
	 * and by then the ids listed before it have already been passed to deleteAll.
	 */
	public RequestResponse deleteHoliday(InputIdModel id) {
		
		RequestResponse returnValue = new RequestResponse();
		
		List<NonWorkingHoliday> addValue = new ArrayList<NonWorkingHoliday>();
		
		for (Integer ids : id.getIntId()) {

			Optional<NonWorkingHoliday> extGroup = nonHolidayRepository.findById(ids);

			if (extGroup.isPresent()) {

				addValue.add(extGroup.get());

				// addValue keeps every row found so far, so each deleteAll call receives all of
				// the earlier rows again along with the new one.
				nonHolidayRepository.deleteAll(addValue);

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
	 * Builds a JPA Specification from the request filters, pages the table and wraps the page in a
	 * SearchResponse with converted rows.
	 */
	public RequestResponse getFilterList(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<NonWorkingHoliday> filters = NonHoldidaySpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// Only asc or desc gives a sort, and a blank or missing sortBy falls back to id. Any other
		// direction leaves sort null, so the first findAll returns the page unsorted.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "id" : searchRequestData.getSortBy()).ascending();

		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "id"  : searchRequestData.getSortBy()).descending();
		}
		Page<NonWorkingHoliday> page = null;
		if (sort == null) {
			// A page size of 0 is replaced by 10 here and in the sorted call below. The page index
			// is passed through as given, starting from 0.
			page = nonHolidayRepository
					.findAll(filters,
				PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = nonHolidayRepository.findAll(filters, PageRequest.of(
					searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total is reported as 0. For example, with 25 rows and size
		// 10 there are 3 pages, so page 5 is reported as 0 while its data list is empty.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0: (searchRequestData.getCurrentPage().intValue()));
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
	 * Copies each entity into the list model in the same order. The holiday name is shown only for
	 * rows whose date is set and non-zero; otherwise it is blank and no date is set.
	 */
	public List<NonHolidayListModel> entityToModelConversion(List<NonWorkingHoliday> actionCodeList) {
		
		List<NonHolidayListModel> addValue = new ArrayList<NonHolidayListModel>();
		for (NonWorkingHoliday row : actionCodeList) {
			NonHolidayListModel data = new NonHolidayListModel();
			data.setId(row.getId());
			data.setCreatedOn(row.getCreatedOn());
			if (row.getDate() != null && row.getDate() != 0) {
				data.setDate(dateFormatUtility.epochToLocalDate(row.getDate()));
				data.setHolidayName(row.getHolidayName());
			} else {
				data.setHolidayName("");
			}
			data.setDay(row.getDay());
			data.setFromTime(row.getFromTime());
			data.setServingApp(row.getServingApp());
			data.setServingData(row.getServingData());
			data.setTimezone(row.getTimezone());
			data.setToTime(row.getToTime());
			
			data.setIsActive(row.getIsActive());
			addValue.add(data);
		}
		
		return addValue;
		
	}

	/**
	 * Adds one time slot to a weekday that already has rows, with no transaction. Errors are
	 * caught and returned as an ERROR response, not thrown.
	 */
	public RequestResponse createSingle(NonHolidayModel data, Principal principal){
		RequestResponse returnValue = new RequestResponse();

		try {
			LocalTime newFrom = data.getFromTime();
			LocalTime newTo = data.getToTime();

			// Equal times fail here for the same reason as in createNonHoliday. A null time throws
			// at this line before the null checks below run, and the catch reports it.
			if (!newTo.isAfter(newFrom)) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("ToTime must be greater than FromTime");
				return returnValue;
			}

			if (data.getFromTime() == null || data.getToTime() == null) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("FromTime and ToTime are required");
				return returnValue;
			}

			if (newFrom == null || newTo == null) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("FromTime and ToTime must not be null");
				return returnValue;
			}

			// Only the records of the last listed day are kept
			List<NonWorkingHoliday> existingHolidays = new ArrayList<NonWorkingHoliday>();
			for (Integer dayNumber : data.getNumber()) {
				existingHolidays = nonHolidayRepository.findByDay(dayNumber);
			}
			logger.info(existingHolidays);
			// Each stored slot of that day is tested. For example, an existing slot 09:00 to 12:00
			// blocks a new slot 11:00 to 13:00 but not 12:00 to 14:00.
			for (NonWorkingHoliday existing : existingHolidays) {
				LocalTime existingFrom = existing.getFromTime();
				LocalTime existingTo = existing.getToTime();

				if (isTimeOverlapping(newFrom, newTo, existingFrom, existingTo)) {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Time range overlaps with an existing record for this day ("
							+ existingFrom + " - " + existingTo + ")");
					return returnValue;
				}
			}

			NonWorkingHoliday newHoliday = new NonWorkingHoliday();
			newHoliday.setCreatedOn(System.currentTimeMillis());
			newHoliday.setTimezone(data.getTimezone());
			// The day and holiday name are copied from the first stored row, so the day must
			// already have rows, such as those made by createNonHoliday. With none, get(0) throws
			// and the catch returns an error.
			newHoliday.setDay(existingHolidays.get(0).getDay());
			newHoliday.setDate(data.getDate());
			newHoliday.setHolidayName(existingHolidays.get(0).getHolidayName());
			newHoliday.setFromTime(newFrom);
			newHoliday.setToTime(newTo);
			newHoliday.setServingApp(data.getServingApp());
			newHoliday.setModifiedOn(System.currentTimeMillis());
			newHoliday.setModifiedby(principal.getName());

			// Unlike createNonHoliday, the serving app is stored as sent, so HANGUP stays upper
			// case; only the serving data is blanked.
			if ("hangup".equalsIgnoreCase(data.getServingApp())) {
				newHoliday.setServingData("");
			} else {
				newHoliday.setServingData(data.getServingData());
			}

			nonHolidayRepository.save(newHoliday);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Data created successfully");
			logger.info("NonHoliday created successfully.");

		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error creating holiday: " + e.getMessage());
			logger.error("Error while creating NonHoliday", e);
		}

		return returnValue;
	}
	
	
	/**
	 * A range whose start is after its end runs over midnight. The two create paths and the update
	 * path reject those for the new range, but yearly creation does not, so any branch can run.
	 */
	private boolean isTimeOverlapping(LocalTime newFrom, LocalTime newTo, LocalTime existingFrom, LocalTime existingTo) {
		boolean existingOvernight = existingFrom.isAfter(existingTo);
		boolean newOvernight = newFrom.isAfter(newTo);

		if (!existingOvernight && !newOvernight) {
			// Ends that only touch do not count as an overlap: new 09:00 to 11:00 against existing
			// 11:00 to 13:00 gives newTo.isAfter(11:00) false, so the result is false.
			return newFrom.isBefore(existingTo) && newTo.isAfter(existingFrom);
		} else if (existingOvernight && !newOvernight) {
			// existing is overnight, new is normal
			return !(newTo.isBefore(existingFrom) && newFrom.isAfter(existingTo));
		} else if (!existingOvernight && newOvernight) {
			// existing is normal, new is overnight
			return !(existingTo.isBefore(newFrom) && existingFrom.isAfter(newTo));
		} else {
			// both are overnight, so both span midnight
			return true;
		}
	}

	
	/**
	 * Edits one row by id. Timezone, day, date and holiday name keep their stored values, while
	 * the times, serving app, serving data and timestamps take the request's values.
	 */
	public RequestResponse updateById(NonHolidayModel data, Principal principal) {

		logger.debug("Update Non-Holiday {}", data);

		RequestResponse returnValue = new RequestResponse();

		Optional<NonWorkingHoliday> extGroupOptional = nonHolidayRepository.findById(data.getId());

		// Only when number is non-empty does the update check the time order and overlap against
		// the row's own day. Without number, the later branch saves with neither check.
		if (data.getNumber() != null && !data.getNumber().isEmpty()) {

			if (!extGroupOptional.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Not Found");
				returnValue.setMessageDetail("Non-Holiday record not found");
				logger.error(returnValue.getMessage());
				return returnValue;
			}

			// The day comes from the stored row, not from the request, so an update can never move
			// a slot to another weekday.
			List<NonWorkingHoliday> existingHolidays = nonHolidayRepository
					.findByDay(extGroupOptional.get().getDay());

			LocalTime newFrom = data.getFromTime();
			LocalTime newTo = data.getToTime();

			if (!newTo.isAfter(newFrom)) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("ToTime must be greater than FromTime");
				return returnValue;
			}

			for (NonWorkingHoliday existing : existingHolidays) {

				// The row being edited is skipped; otherwise its own old range would always clash
				// with the new one.
				if (existing.getId().equals(data.getId())) {
					continue;
				}

				LocalTime existingFrom = existing.getFromTime();
				LocalTime existingTo = existing.getToTime();

				if (isTimeOverlapping(newFrom, newTo, existingFrom, existingTo)) {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage(
							"Time range overlaps with an existing record (" + existingFrom + " - " + existingTo + ")");
					return returnValue;
				}
			}

			// createdOn is reset to the current time on every update, the same as modifiedOn.
			extGroupOptional.get().setCreatedOn(System.currentTimeMillis());
			extGroupOptional.get().setTimezone(extGroupOptional.get().getTimezone());
			extGroupOptional.get().setDay(extGroupOptional.get().getDay());
			extGroupOptional.get().setDate(extGroupOptional.get().getDate());
			extGroupOptional.get().setHolidayName(extGroupOptional.get().getHolidayName());
			extGroupOptional.get().setFromTime(data.getFromTime());
			extGroupOptional.get().setToTime(data.getToTime());
			extGroupOptional.get().setServingApp(data.getServingApp());
			extGroupOptional.get().setModifiedOn(System.currentTimeMillis());
			extGroupOptional.get().setModifiedby(principal.getName());

			if ("hangup".equalsIgnoreCase(data.getServingApp())) {
				extGroupOptional.get().setServingData("");
			} else {
				extGroupOptional.get().setServingData(data.getServingData());
			}

			nonHolidayRepository.save(extGroupOptional.get());

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("Non-Working Holiday updated successfully");
			logger.info(returnValue.getMessage());
			return returnValue;

		}

		// This path has no time-order or overlap check, so equal or reversed times are saved as
		// given.
		if (!extGroupOptional.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Non-Holiday record not found");
			logger.error(returnValue.getMessage());
			return returnValue;
		}

		// Always perform field updates if number is not provided
		extGroupOptional.get().setCreatedOn(System.currentTimeMillis());
		extGroupOptional.get().setTimezone(extGroupOptional.get().getTimezone());
		extGroupOptional.get().setDay(extGroupOptional.get().getDay());
		extGroupOptional.get().setDate(extGroupOptional.get().getDate());
		extGroupOptional.get().setHolidayName(extGroupOptional.get().getHolidayName());
		extGroupOptional.get().setFromTime(data.getFromTime());
		extGroupOptional.get().setToTime(data.getToTime());
		extGroupOptional.get().setServingApp(data.getServingApp());
		extGroupOptional.get().setModifiedOn(System.currentTimeMillis());
		extGroupOptional.get().setModifiedby(principal.getName());

		if ("hangup".equalsIgnoreCase(data.getServingApp())) {
			extGroupOptional.get().setServingData("");
		} else {
			extGroupOptional.get().setServingData(data.getServingData());
		}

		nonHolidayRepository.save(extGroupOptional.get());

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Non-Working Holiday updated successfully");
		logger.info(returnValue.getMessage());

		return returnValue;
	}
	
	/**
	 * Creates one dated row. Errors are caught and returned as ERROR, and nothing rolls back,
	 * since only a single save is made.
	 */
	public RequestResponse yearlyCreateNonHoliday(NonHolidayModel data, Principal principal) {
	    RequestResponse returnValue = new RequestResponse();
	    
	    try {
	        // Find all existing holidays for this date
	        List<NonWorkingHoliday> existingHolidays = nonHolidayRepository.findByDate(data.getDate());
	        
	        // Get the new holiday time range
	        LocalTime newFrom = data.getFromTime();
	        LocalTime newTo = data.getToTime();
	        
	        // Check if the new time range overlaps with any existing ones
	        for (NonWorkingHoliday existing : existingHolidays) {
	            // Every row stored under the same date value is compared, whether weekly or
	            // yearly, because the query matches on date alone.
	            LocalTime existingFrom = existing.getFromTime();
	            LocalTime existingTo = existing.getToTime();
	            
	            if (isTimeOverlapping(newFrom, newTo, existingFrom, existingTo)) {
	                // If time overlap is detected, return an error
	                returnValue.setStatus(Constants.Error.ERROR);
	                returnValue.setMessage("Time overlap detected for date: " + data.getDate() 
	                    + " between " + existing.getFromTime() + " - " + existing.getToTime());
	                return returnValue;
	            }
	        }

	        // No overlap found, proceed to create the holiday
	        NonWorkingHoliday row = new NonWorkingHoliday();
	        row.setCreatedOn(System.currentTimeMillis());
	        row.setTimezone(data.getTimezone());
	        // Day 0 marks the row as yearly, so createNonHoliday's day filter never deletes it.
	        row.setDay(0);
	        row.setDate(data.getDate());
	        row.setHolidayName(data.getHolidayName());
	        row.setModifiedOn(System.currentTimeMillis());
	        row.setModifiedby(principal.getName());
	        row.setHolidayName(data.getHolidayName());
	        row.setIsActive(true);
	        
	        if ("hangup".equalsIgnoreCase(data.getServingApp())) {
	            row.setServingApp("hangup");
	            row.setServingData("");
	        } else {
	            row.setServingApp(data.getServingApp());
	            row.setServingData(data.getServingData());
	        }
	        
	        // There is no order check here, so 22:00 to 02:00 is stored as an overnight range and
	        // is judged by the overnight branches of isTimeOverlapping.
	        row.setFromTime(data.getFromTime());
	        row.setToTime(data.getToTime());
	        
	        // Save the new holiday
	        nonHolidayRepository.save(row);

	        returnValue.setStatus(Constants.Error.OK);
	        returnValue.setMessage("Yearly Non Holiday Created Successfully");
	    } catch (Exception e) {
	        e.printStackTrace();
	        returnValue.setStatus(Constants.Error.ERROR);
	        returnValue.setMessage("Error occurred: " + e.getMessage());
	    }
	    
	    return returnValue;
	}


	
	/**
	 * Reads and returns the file only when the exact path is recorded as a report with status
	 * success. Any other case gives 400, and a read error gives 500.
	 */
	public ResponseEntity<byte[]> getPdfFile(String path) {
		try {
			
			Optional<PdfReportFilters> pathLocation = pdfReportRepository.findByPdfLocation(path);
			
			if (pathLocation.isPresent() && "success".equals(pathLocation.get().getStatus())) {
			    byte[] fileContent = Files.readAllBytes((new File(path)).toPath());

			    HttpHeaders headers = new HttpHeaders();
			    headers.setContentType(MediaType.APPLICATION_PDF);
			    // Every download is offered under the same fixed file name, whatever the stored
			    // path is.
			    headers.setContentDispositionFormData("attachment", "filename.pdf");

			    return ResponseEntity.ok().headers(headers).body(fileContent);
			} else {
			    String errorMessage = "Failed to download PDF. Invalid or non-successful path: " + path;
			    logger.error(errorMessage);

			    // Return a response with a 400 Bad Request status and no body
			    return ResponseEntity.status(400).build();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return ResponseEntity.status(500).build();
		}
	}
	
	
	/**
	 * Deletes in bulk by category. isWeekly alone removes the rows that have a day, isYearly alone
	 * removes the rows that have a date, and both together need both lists to be non-empty.
	 */
	public RequestResponse deleteAllList(DeleteListModel request) {

		RequestResponse response = new RequestResponse();
		List<NonWorkingHoliday> allQueues = (List<NonWorkingHoliday>) nonHolidayRepository.findAll();
		
		List<NonWorkingHoliday> dayValue = nonHolidayRepository.findAllWithDayFilled();
		
		List<NonWorkingHoliday> dateValue = nonHolidayRepository.findAllWithDateFilled();
		boolean deleted = false;

		if (dayValue != null && !dayValue.isEmpty() && request.getIsWeekly() && !request.getIsYearly()) {
			nonHolidayRepository.deleteAll(dayValue);
			logger.info("Deleted {} weekly records (with non-null day)", dayValue.size());
			deleted = true;
		}
		
		if (dateValue != null && !dateValue.isEmpty() && !request.getIsWeekly() && request.getIsYearly()) {
			nonHolidayRepository.deleteAll(dateValue);
			logger.info("Deleted {} yearly records (with non-null date)", dateValue.size());
			deleted = true;
		}
		// With both flags true but no yearly rows, this condition fails. The two single-flag
		// branches above also fail, so nothing is deleted and not-found is returned.
		if (dateValue != null && !dateValue.isEmpty() && dayValue != null && !dayValue.isEmpty() && request.getIsWeekly() && request.getIsYearly()) {
			nonHolidayRepository.deleteAll(dateValue);
			nonHolidayRepository.deleteAll(dayValue);
			logger.info("Deleted {} yearly records (with non-null date)", dateValue.size());
			logger.info("Deleted {} weekly records (with non-null day)", dayValue.size());
			deleted = true;
		}
		
		// Not-found is reported whenever no deletion took place.
		if (!deleted) {
		    response.setStatus(Constants.Error.RECORDS_NOT_FOUND);
		    response.setMessage("No records found to delete based on the provided criteria.");
		    logger.info(response.getMessage());
		    return response;
		}
		
		// The success path sets only the message detail.
		response.setMessageDetail("All Non Working Holiday deletion process completed.");
		logger.info(response.getMessage());
		return response;
	}
	

	/**
	 * Changes only the active flag of one row. Times and overlaps are not checked, because
	 * activity does not affect the stored range.
	 */
	public RequestResponse getActiveToggle(ToggleModel request) {
		
		RequestResponse returnValue = new RequestResponse();
		
		Optional<NonWorkingHoliday> extGroupOptional = nonHolidayRepository.findById(request.getId());
		
		if (!extGroupOptional.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Non-Holiday record not found");
			logger.error(returnValue.getMessage());
			return returnValue;
		}
		extGroupOptional.get().setIsActive(request.getIsActive());
	
		nonHolidayRepository.save(extGroupOptional.get());

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Non-Working Holiday Toggle updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
}
