/*
 * Manages alarm type records in a Spring service. It validates and saves creates and updates,
 * deletes batches by ID, and serves both a paged, filtered search and a full flat listing. Every
 * public operation reports its outcome through a RequestResponse status and message, and expected
 * failures such as a blank or duplicate alarm code or an unknown ID do not throw. Create and
 * update stamp audit fields with the current local time and with the name that getLoggedInUsername
 * reads from the current security context. The flat listing converts entities into
 * AlarmTypeCreateModel objects with nulls replaced by defaults, while the paged search returns the
 * entities themselves inside a SearchResponse.
 */
package com.welrozo.service.hotel.service;

import com.welrozo.db.telephony.pbx.entity.AlarmType;
import com.welrozo.db.telephony.pbx.repository.AlarmTypeRepository;
import com.welrozo.db.telephony.pbx.specification.AlarmTypeSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.hotel.model.AlarmTypeCreateModel;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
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
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

@Service
public class AlarmTypeService {

	private static final Logger logger = LogManager.getLogger(AlarmTypeService.class);
	
	@Autowired
    private AlarmTypeRepository alarmTypeRepository;
	
	   /**
	    * Rejects a null or blank alarm code, then rejects a trimmed code that already exists, so
	    * the stored code is the trimmed form: "  WAKE " is both checked and saved as "WAKE". The
	    * other fields are copied as given, nulls included.
	    */
	   public RequestResponse createAlarmType(AlarmTypeCreateModel model) {
	        RequestResponse response = new RequestResponse();
	        if (model.getAlarmCode() == null || model.getAlarmCode().trim().isEmpty()) {
	            response.setStatus(Constants.Error.ERROR);
	            response.setMessage("Alarm code cannot be empty.");
	            return response;
	        }
	        Optional<AlarmType> existingAlarmType = alarmTypeRepository.findByAlarmCode(model.getAlarmCode().trim());
	        if (existingAlarmType.isPresent()) {
	            response.setStatus(Constants.Error.ERROR);
	            response.setMessage("Alarm code already exists.");
	            return response;
	        }
	        AlarmType alarmType = new AlarmType();
	        // The creator may be null when the security context holds no authenticated user, as
	        // getLoggedInUsername shows.
	        alarmType.setCreatedBy(getLoggedInUsername());
	        alarmType.setCreatedOn(LocalDateTime.now());
	        alarmType.setAlarmCode(model.getAlarmCode().trim());
	        alarmType.setDescription(model.getDescription());
	        alarmType.setRetryCount(model.getRetryCount());
	        alarmType.setRetryDelay(model.getRetryDelay());
	        alarmType.setActive(model.getActive());
	        alarmType.setDefaultLanguage(model.getDefaultLanguage());
	        alarmType.setDefaultFile(model.getDefaultFile());
	        alarmType.setAlternateNumber(model.getAlternateNumber());
	        alarmTypeRepository.save(alarmType);

	        response.setStatus(Constants.Error.OK);
	        response.setMessage("AlarmType created successfully.");
	        return response;
	    }
	   
	  
	   /**
	    * Overwrites every editable field of the record found by ID. Here the alarm code is
	    * compared and stored exactly as supplied.
	    */
	   public RequestResponse updateAlarmType(AlarmTypeCreateModel model) {
		    RequestResponse response = new RequestResponse();
		    
		    if (model.getId() == null) {
		        response.setStatus(Constants.Error.ERROR);
		        response.setMessage("ID must be provided for update.");
		        return response;
		    }

		    Optional<AlarmType> optionalAlarmType = alarmTypeRepository.findById(model.getId());
		    if (!optionalAlarmType.isPresent()) {
		        response.setStatus(Constants.Error.ERROR);
		        response.setMessage("AlarmType not found.");
		        return response;
		    }
		    // A code already held by the same record is accepted, so saving a record without
		    // changing its code succeeds; only a match on a different ID is a conflict. For
		    // example, record 7 keeping "WAKE" passes, while record 8 submitting "WAKE" fails.
		    Optional<AlarmType> duplicateAlarmCode = alarmTypeRepository.findByAlarmCode(model.getAlarmCode());
		    if (duplicateAlarmCode.isPresent() && !duplicateAlarmCode.get().getId().equals(model.getId())) {
		        response.setStatus(Constants.Error.ERROR);
		        response.setMessage("Alarm code already exists for another record.");
		        return response;
		    }
		    // The loaded entity is reused, so createdBy and createdOn keep their stored values and
		    // only the last-updated audit fields change.
		    AlarmType alarmType = optionalAlarmType.get();
		    alarmType.setLastUpdatedBy(getLoggedInUsername());
		    alarmType.setLastUpdatedOn(LocalDateTime.now());
		    alarmType.setAlarmCode(model.getAlarmCode());
		    alarmType.setDescription(model.getDescription());
		    alarmType.setRetryCount(model.getRetryCount());
		    alarmType.setRetryDelay(model.getRetryDelay());
		    alarmType.setActive(model.getActive());
		    alarmType.setDefaultLanguage(model.getDefaultLanguage());
		    alarmType.setDefaultFile(model.getDefaultFile());
		    alarmType.setAlternateNumber(model.getAlternateNumber());

		    alarmTypeRepository.save(alarmType);
		    response.setStatus(Constants.Error.OK);
		    response.setMessage("AlarmType updated successfully.");
		    return response;
		}
	   
	    /**
	     * Works all-or-nothing: every ID is looked up first, and the first missing one returns
	     * RECORDS_NOT_FOUND before anything is deleted. With IDs [3, 9] where 9 is absent, nothing
	     * is deleted. An empty ID list passes an empty list to deleteAll and reports OK.
	     */
	    public RequestResponse deleteAlarmType(InputIdModel input) {
	    	 RequestResponse response = new RequestResponse();
	         List<Integer> ids = input.getIntId();
	         List<AlarmType> toDelete = new ArrayList<>();
	         for (Integer id : ids) {
	             Optional<AlarmType> alarmType = alarmTypeRepository.findById(id);
	             if (alarmType.isPresent()) {
	                 toDelete.add(alarmType.get());
	             } else {
	                 response.setStatus(Constants.Error.RECORDS_NOT_FOUND);
	                 response.setMessage("Record with ID " + id + " not found.");
	                 return response;
	             }
	         }
	         alarmTypeRepository.deleteAll(toDelete);
	         response.setStatus(Constants.Error.OK);
	         response.setMessage("Records deleted successfully.");
	         return response;
	     }
	    
	    /**
	     * Builds a JPA Specification from the request filters and returns one page of matching
	     * alarm types wrapped in a SearchResponse. Sorting on sortBy is applied only for a
	     * direction of exactly "asc" or "desc"; any other value leaves the query unsorted.
	     */
	    public RequestResponse getAllRoomExtension(SearchRequest searchRequestData) {

	        RequestResponse returnValue = new RequestResponse();

	        Specification<AlarmType> filters = AlarmTypeSpecification.generateFilters(searchRequestData);

	        Sort sort = null;
	        if (searchRequestData.sortDirection.equals("asc")) {
	            sort = Sort.by(searchRequestData.sortBy).ascending();
	        } else if (searchRequestData.sortDirection.equals("desc")) {
	            sort = Sort.by(searchRequestData.sortBy).descending();
	        }

	        Page<AlarmType> page = null;
	        if (sort == null) {
	            // A page size of 0 falls back to 10 rows. The current page is handed to Spring as
	            // a zero-based page index.
	            page = alarmTypeRepository.findAll(filters,
	                    PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
	        } else {
	            page = alarmTypeRepository.findAll(filters,
	                    PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
	        }

	        SearchResponse responseData = new SearchResponse();
	        // A requested page beyond the total is reported as page 0. For example, page 5 with 3
	        // total pages reports 0, while the content is still the page that was actually
	        // queried.
	        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0 : searchRequestData.getCurrentPage().intValue());
	        responseData.setPageSize(page.getSize());
	        responseData.setTotalPages(page.getTotalPages());
	        responseData.setTotalRecords(page.getTotalElements());
	        responseData.setCurrentPageData(page.getContent());

	        returnValue.setData(responseData);
	        returnValue.setMessage("List of Filtered Data");
	        logger.info(returnValue.getMessage());
	        return returnValue;
	    }
	    
	    /**
	     * Returns the UserDetails username when the principal is one, and otherwise the
	     * principal's toString text. It returns null when there is no authentication or it is not
	     * marked authenticated.
	     */
	    public String getLoggedInUsername() {
	        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
	        if (authentication != null && authentication.isAuthenticated()) {
	            Object principal = authentication.getPrincipal();
	            if (principal instanceof UserDetails) {
	                return ((UserDetails) principal).getUsername();
	            } else {
	                return principal.toString();
	            }
	        }
	        return null;
	    }
 
	    /**
	     * Loads every alarm type, with no filtering or paging. An empty result still gets OK
	     * status and an empty list as its data.
	     */
	    public RequestResponse listAllAlarmTypes() {
	        RequestResponse response = new RequestResponse();
	        List<AlarmType> alarmTypes = (List<AlarmType>) alarmTypeRepository.findAll();

	        if (alarmTypes == null || alarmTypes.isEmpty()) {
	            response.setStatus(Constants.Error.OK);
	            response.setMessage("No alarm types found.");
	            response.setData(Collections.emptyList());
	            return response;
	        }

	        // Replaces nulls with concrete defaults: text becomes "", numbers 0 and active false.
	        // Timestamps become their LocalDateTime.toString ISO text, or "" when absent.
	        List<AlarmTypeCreateModel> models = alarmTypes.stream().map(type -> {
	            AlarmTypeCreateModel model = new AlarmTypeCreateModel();
	            model.setId((type.getId() != null) ? type.getId().intValue() : 0);
	            model.setCreatedBy((type.getCreatedBy() != null) ? type.getCreatedBy() : "");
	            model.setCreatedOn((type.getCreatedOn() != null) ? type.getCreatedOn().toString() : "");
	            model.setLastUpdatedBy((type.getLastUpdatedBy() != null) ? type.getLastUpdatedBy() : "");
	            model.setLastUpdatedOn((type.getLastUpdatedOn() != null) ? type.getLastUpdatedOn().toString() : "");
	            model.setAlarmCode((type.getAlarmCode() != null) ? type.getAlarmCode() : "");
	            model.setDescription((type.getDescription() != null) ? type.getDescription() : "");
	            model.setRetryCount((type.getRetryCount() != null) ? type.getRetryCount().intValue() : 0);
	            model.setRetryDelay((type.getRetryDelay() != null) ? type.getRetryDelay().intValue() : 0);
	            model.setActive((type.getActive() != null) ? type.getActive().booleanValue() : false);
	            model.setDefaultLanguage((type.getDefaultLanguage() != null) ? type.getDefaultLanguage() : "");
	            model.setDefaultFile((type.getDefaultFile() != null) ? type.getDefaultFile() : "");
	            model.setAlternateNumber((type.getAlternateNumber() != null) ? type.getAlternateNumber() : "");
	            return model;
	        }).collect(Collectors.toList());

	        response.setStatus(Constants.Error.OK);
	        response.setMessage("List of Alarm Types");
	        response.setData(models);
	        return response;
	    }

}
