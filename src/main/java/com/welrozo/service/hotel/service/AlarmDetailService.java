/*
 * Stores and maintains scheduled alarm records (AlarmDetail) keyed by an extension's phone number:
 * it provisions, creates, updates, deletes, renames and searches them. The guest-facing write
 * paths first check that the extension is registered with type "phone" and subtype "room", that
 * the room is checked in (checkIn equal to 1), and that the alarm type code resolves to a
 * non-empty code. They then copy the source, language, file, retry settings and active flag from
 * that AlarmType into the record. Scheduled times are turned into a date and an integer epoch
 * through DateConverter, and duplicate checks compare those epochs among records with the same
 * phone number. Both search methods build a Specification, an optional Sort and a PageRequest, and
 * map the page content through entityToModelConversion.
 */
package com.welrozo.service.hotel.service;

import com.welrozo.db.telephony.pbx.entity.AlarmDetail;
import com.welrozo.db.telephony.pbx.entity.AlarmType;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.AlarmDetailRepository;
import com.welrozo.db.telephony.pbx.repository.AlarmTypeRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.specification.AlarmDetailByPhoneNumberSpecification;
import com.welrozo.db.telephony.pbx.specification.AlarmDetailSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateConverter;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.hotel.model.AlarmDetailCreateModel;
import com.welrozo.service.hotel.model.AlarmDetailModel;

import java.time.LocalDate;
import java.time.LocalDateTime;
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
public class AlarmDetailService {

	private static final Logger logger = LogManager.getLogger(AlarmDetailService.class);
	@Autowired
	AlarmDetailRepository alarmDetailRepository;
	@Autowired
	private ExtensionsRepository extensionsRepository;
	@Autowired
	AlarmTypeRepository alarmTypeRepository;
	/**
	 * Derives the scheduled date and the epoch from a time of day; every time-based write path
	 * goes through it.
	 */
	@Autowired
	DateConverter dateConverter;

	/**
	 * Turns the alarm for one extension on or off. An activate value of false deletes every record
	 * stored for the extension, and true inserts one new record built from the alarm type's
	 * defaults. The date is derived before any validation, so it is computed on the deactivate
	 * path as well, even though only the activate path uses it.
	 */
	public RequestResponse alarmProvision(AlarmDetailModel data) {
		LocalDate date = dateConverter.convertToLocalDate(data.getScheduledTime());
		RequestResponse returnValue = new RequestResponse();
		// Both the extension and the activate flag must be present. Otherwise the method returns
		// ERROR with a message detail, and only that detail is logged.
		if (!(data.getExtension() == null || data.getActivate() == null)) {
			Optional<Extension> extensions = extensionsRepository
					.findByExtensionAndExtensionTypeAndExtensionSubtype(data.getExtension(), "phone", "room");
			Optional<AlarmType> alarmType = alarmTypeRepository.findByAlarmCode(data.getAlarmTypeCode());
			// Loaded up front for every call, but only the deactivate branch reads this list.
			List<AlarmDetail> alarm = alarmDetailRepository.findAllByPhoneNumber(data.getExtension());
			if (extensions.isPresent()) {
				// Only a checkIn value of exactly 1 counts as checked in; any other value rejects
				// the request.
				if (extensions.get().getCheckIn() == 1) {
					// The type must exist and carry a non-empty code, even on the deactivate path,
					// which never uses the type.
					if (alarmType.isPresent() && alarmType.get().getAlarmCode() != null
							&& !alarmType.get().getAlarmCode().isEmpty()) {
						// Deactivation deletes the records one at a time by id. If the extension
						// has no records, it returns ERROR instead of reporting success.
						if (data.getActivate().equals(false)) {
							if (!alarm.isEmpty()) {
								for (AlarmDetail id : alarm) {
									alarmDetailRepository.deleteById(id.getId());
								}
							} else {
								returnValue.setStatus(Constants.Error.ERROR);
								returnValue.setMessage("alarm not set of this extension for deactivate");
								logger.info(returnValue.getMessage());
								return returnValue;
							}

							returnValue.setStatus(Constants.Error.OK);
							returnValue.setMessage("alarm successfully deactivated ");
							logger.info(returnValue.getMessage());
							return returnValue;
						} else if (data.getActivate().equals(true)) {
							// Joins the requested time of day with the derived date into the
							// single epoch value that other methods use for duplicate checks.
							Integer epoch = dateConverter.concatenateAndConvertToEpoch(data.getScheduledTime(), date);
							AlarmDetail alarmDetail = new AlarmDetail();
							alarmDetail.setCreatedOn(LocalDateTime.now());
							alarmDetail.setAlarmSource(alarmType.get().getCreatedBy());
							alarmDetail.setAlarmTypeId((alarmType.get().getId()).longValue());
							alarmDetail.setAlarmTypeCode(alarmType.get().getAlarmCode());
							alarmDetail.setPhoneNumber(data.getExtension());
							alarmDetail.setScheduledDate(date);
							alarmDetail.setScheduledTime(data.getScheduledTime());
							alarmDetail.setLanguageCode(alarmType.get().getDefaultLanguage());
							alarmDetail.setIsActive(alarmType.get().getActive());
							// Provisioned records start with isProcessed set to 1 and noOfTry set
							// to 1. createAlarmDetail starts its records with isProcessed set to
							// 0.
							alarmDetail.setIsProcessed(1);
							alarmDetail.setScheduledDateTimeEpoch(epoch);
							alarmDetail.setNoOfTry(1);
							alarmDetail.setFilePath(alarmType.get().getDefaultFile());
							alarmDetail.setRetryCount(alarmType.get().getRetryCount());
							alarmDetail.setRetryDelay(alarmType.get().getRetryDelay());
							alarmDetailRepository.save(alarmDetail);
						}
						// Only reached after the activate branch, because a non-null Boolean that
						// is not false must be true. The response echoes the input model.
						returnValue.setStatus(Constants.Error.OK);
						returnValue.setMessage("alarm configure successfully");
						returnValue.setData(data);
						logger.info(returnValue.getMessage());
						return returnValue;
					} else {
						returnValue.setStatus(Constants.Error.ERROR);
						returnValue.setMessage("alarm code not exist!");
						logger.info(returnValue.getMessage());
						return returnValue;
					}
				} else {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("room not checkIn to set alarm!");
					logger.info(returnValue.getMessage());
					return returnValue;
				}
			} else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Extension not registered with type phone and subType room");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		} else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("parameter is required.");
			returnValue.setMessageDetail("Please provide a valid parameter of extension and activate status.");
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}
	}

	/**
	 * Deletes every alarm record stored under the given phone number, with no extension or
	 * check-in validation. An empty result is a silent no-op.
	 */
	public void removeAlarm(String extension) {
		List<AlarmDetail> list = alarmDetailRepository.findAllByPhoneNumber(extension);
		if (!list.isEmpty()) {
			for (AlarmDetail id : list) {
				alarmDetailRepository.deleteById(id.getId());
			}
		}
	}

	
	/**
	 * Builds a record directly from strings in the model. It checks only that the alarm type
	 * exists; it does not check the extension or the check-in state.
	 */
	public RequestResponse createAlarmDetail(AlarmDetailCreateModel model) {
		RequestResponse response = new RequestResponse();

		// Fetch AlarmType by code to get source and any defaults
		Optional<AlarmType> alarmType = alarmTypeRepository.findByAlarmCode(model.getAlarmTypeCode());
		if (!alarmType.isPresent()) {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Alarm type not found.");
			return response;
		}

		// Create AlarmDetail object from model
		AlarmDetail detail = new AlarmDetail();
		detail.setAlarmSource(alarmType.get().getCreatedBy()); // From AlarmType
		detail.setAlarmTypeId(alarmType.get().getId().longValue());
		detail.setAlarmTypeCode(alarmType.get().getAlarmCode());
		detail.setPhoneNumber(model.getPhoneNumber());
		// A null date or time string leaves that field null instead of failing; non-null strings
		// are parsed by DateFormatUtility.
		detail.setScheduledDate(model.getScheduledDate() != null
				? DateFormatUtility.convertStringToLocalDate(model.getScheduledDate())
				: null);
		detail.setScheduledTime(model.getScheduledTime() != null
				? DateFormatUtility.stringToLocalTime(model.getScheduledTime())
				: null);
		detail.setLanguageCode(alarmType.get().getDefaultLanguage()); // From AlarmType
		// The type's active flag set here is always overwritten just below, so it has no effect on
		// the saved record.
		detail.setIsActive(alarmType.get().getActive()); // From AlarmType
		
		// Only an explicit Boolean true from the model activates the record. For example, isActive
		// null or false both store false, whatever the alarm type says.
		if(model.getIsActive()!=null && model.getIsActive()==true)
		{
			detail.setIsActive(model.getIsActive());
		}
		else
		detail.setIsActive(false);
		// Records created here start unprocessed (0), whereas the provisioning paths store 1.
		detail.setIsProcessed(0);
		// The epoch is taken from the model as given, not computed from the date and time. A null
		// epoch becomes 0, and a present one is narrowed with intValue.
		detail.setScheduledDateTimeEpoch(
				model.getScheduledDateTimeEpoch() != null ? model.getScheduledDateTimeEpoch().intValue() : 0);
		// The try count is copied from the model unchanged, while the provisioning paths fix it at
		// 1.
		detail.setNoOfTry(model.getNoOfTry());
		detail.setFilePath(alarmType.get().getDefaultFile()); // From AlarmType
		detail.setRetryCount(alarmType.get().getRetryCount()); // From AlarmType
		detail.setRetryDelay(alarmType.get().getRetryDelay()); // From AlarmType
		detail.setCreatedOn(LocalDateTime.now());

		// Save to database
		alarmDetailRepository.save(detail);

		response.setStatus(Constants.Error.OK);
		response.setMessage("AlarmDetail created successfully.");
		return response;
	}
	
	
	/**
	 * Creates one alarm from a time string, applying the same extension, check-in and alarm-type
	 * checks as alarmProvision's activate path. It also refuses a second alarm at the same epoch
	 * for the same phone number.
	 */
	public RequestResponse createAlarmDetail1(AlarmDetailCreateModel data) {
	    RequestResponse response = new RequestResponse();

	    // Validate required parameters
	    if (data.getPhoneNumber() == null) {
	        response.setStatus(Constants.Error.ERROR);
	        response.setMessage("parameter is required.");
	        response.setMessageDetail("Please provide a valid parameter of extension and activate status.");
	        logger.info(response.getMessageDetail());
	        return response;
	    }

	    // Fetch Extension from repository
	    Optional<Extension> extensionOpt = extensionsRepository
	            .findByExtensionAndExtensionTypeAndExtensionSubtype(data.getPhoneNumber(), "phone", "room");

	    // Check if Extension exists
	    if (!extensionOpt.isPresent()) {
	        response.setStatus(Constants.Error.ERROR);
	        response.setMessage("Extension not registered with type phone and subType room");
	        logger.info(response.getMessage());
	        return response;
	    }

	    // Check if the room is checked-in
	    if (extensionOpt.get().getCheckIn() != 1) {
	        response.setStatus(Constants.Error.ERROR);
	        response.setMessage("room not checkIn to set alarm!");
	        logger.info(response.getMessage());
	        return response;
	    }

	    // Look up the alarm type by code
	    Optional<AlarmType> alarmTypeOpt = alarmTypeRepository.findByAlarmCode(data.getAlarmTypeCode());
	    if (alarmTypeOpt.isPresent() && alarmTypeOpt.get().getAlarmCode() != null
	            && !alarmTypeOpt.get().getAlarmCode().isEmpty()) {

	        // Convert scheduled time to date and epoch
	        LocalDate date = dateConverter.convertToLocalDate(LocalTime.parse(data.getScheduledTime()));
	        Integer epoch = dateConverter.concatenateAndConvertToEpoch(LocalTime.parse(data.getScheduledTime()), date);

	        // Check if an alarm with the same time already exists for this extension
	        List<AlarmDetail> existingAlarms = alarmDetailRepository.findAllByPhoneNumber(data.getPhoneNumber());
	        // A duplicate is any existing record for this phone number whose stored epoch equals
	        // the new one. For example, an existing alarm at epoch E makes a second request for
	        // the same time return ERROR.
	        boolean alarmExists = existingAlarms.stream()
	                .anyMatch(alarm -> alarm.getScheduledDateTimeEpoch().equals(epoch));

	        if (alarmExists) {
	            response.setStatus(Constants.Error.ERROR);
	            response.setMessage("Alarm already scheduled at the same time for this extension.");
	            logger.info(response.getMessage());
	            return response;
	        }

	        // Create new AlarmDetail object
	        AlarmType alarmType = alarmTypeOpt.get();
	        AlarmDetail alarmDetail = new AlarmDetail();
	        alarmDetail.setCreatedOn(LocalDateTime.now());
	        alarmDetail.setAlarmSource(alarmType.getCreatedBy());
	        alarmDetail.setAlarmTypeId(alarmType.getId().longValue());
	        alarmDetail.setAlarmTypeCode(alarmType.getAlarmCode());
	        alarmDetail.setPhoneNumber(data.getPhoneNumber());
	        alarmDetail.setScheduledDate(date);
	        alarmDetail.setScheduledTime(LocalTime.parse(data.getScheduledTime()));
	        alarmDetail.setLanguageCode(alarmType.getDefaultLanguage());
	        alarmDetail.setIsActive(alarmType.getActive());
	        // New records take the same processed and try defaults as alarmProvision's activate
	        // branch, and the active flag comes from the alarm type.
	        alarmDetail.setIsProcessed(1);
	        alarmDetail.setScheduledDateTimeEpoch(epoch);
	        alarmDetail.setNoOfTry(1);
	        alarmDetail.setFilePath(alarmType.getDefaultFile());
	        alarmDetail.setRetryCount(alarmType.getRetryCount());
	        alarmDetail.setRetryDelay(alarmType.getRetryDelay());

	        // Save the new AlarmDetail
	        alarmDetailRepository.save(alarmDetail);
	        response.setStatus(Constants.Error.OK);
	        response.setMessage("alarm configure successfully");
	        response.setData(data);
	        logger.info(response.getMessage());
	        return response;
	    } else {
	        response.setStatus(Constants.Error.ERROR);
	        response.setMessage("alarm code not exist!");
	        logger.info(response.getMessage());
	        return response;
	    }
	}

	
	/**
	 * Reschedules an existing record by id after re-running the extension, check-in and alarm-type
	 * checks. It rewrites the time fields and every type-derived field, but leaves phoneNumber,
	 * isProcessed, noOfTry and createdOn as stored.
	 */
	public RequestResponse updateAlarmDetail(AlarmDetailCreateModel data) {
	    RequestResponse response = new RequestResponse();

	    // Validate required fields
	    if (data.getPhoneNumber() == null || data.getScheduledTime() == null || data.getId() == null) {
	        response.setStatus(Constants.Error.ERROR);
	        response.setMessage("phoneNumber, scheduledTime, and id are required.");
	        logger.info(response.getMessage());
	        return response;
	    }

	    // Check if extension exists
	    Optional<Extension> extensionOpt = extensionsRepository
	            .findByExtensionAndExtensionTypeAndExtensionSubtype(data.getPhoneNumber(), "phone", "room");
	    if (!extensionOpt.isPresent()) {
	        response.setStatus(Constants.Error.ERROR);
	        response.setMessage("Extension not registered with type phone and subType room");
	        logger.info(response.getMessage());
	        return response;
	    }

	    // Check if the room is checked-in
	    if (extensionOpt.get().getCheckIn() != 1) {
	        response.setStatus(Constants.Error.ERROR);
	        response.setMessage("Room not checkIn to update alarm!");
	        logger.info(response.getMessage());
	        return response;
	    }

	    // Check if alarm type exists
	    Optional<AlarmType> alarmTypeOpt = alarmTypeRepository.findByAlarmCode(data.getAlarmTypeCode());
	    if (!alarmTypeOpt.isPresent() || alarmTypeOpt.get().getAlarmCode() == null
	            || alarmTypeOpt.get().getAlarmCode().isEmpty()) {
	        response.setStatus(Constants.Error.ERROR);
	        response.setMessage("Alarm code does not exist!");
	        logger.info(response.getMessage());
	        return response;
	    }

	    // Convert new scheduled time to epoch
	    LocalDate date = dateConverter.convertToLocalDate(LocalTime.parse(data.getScheduledTime()));
	    Integer newEpoch = dateConverter.concatenateAndConvertToEpoch(LocalTime.parse(data.getScheduledTime()), date);

	    // Fetch the existing alarm
	    Optional<AlarmDetail> alarmOpt = alarmDetailRepository.findById(data.getId());
	    if (!alarmOpt.isPresent()) {
	        response.setStatus(Constants.Error.ERROR);
	        response.setMessage("Alarm record not found.");
	        logger.info(response.getMessage());
	        return response;
	    }

	    AlarmDetail alarmDetail = alarmOpt.get();

	    // Check if another alarm exists at the same time (excluding current alarm)
	    List<AlarmDetail> conflicts = alarmDetailRepository.findAllByPhoneNumber(data.getPhoneNumber());
	    // The record being updated is excluded from the conflict check. For example, moving id 5
	    // to the epoch it already holds succeeds, but moving it onto an epoch held by id 7 with
	    // the same phone number fails.
	    boolean conflictExists = conflicts.stream()
	            .anyMatch(a -> a.getScheduledDateTimeEpoch().equals(newEpoch) && !a.getId().equals(data.getId()));
	    if (conflictExists) {
	        response.setStatus(Constants.Error.ERROR);
	        response.setMessage("Another alarm is already scheduled at this time for this extension.");
	        logger.info(response.getMessage());
	        return response;
	    }

	    // Update fields
	    AlarmType alarmType = alarmTypeOpt.get();
	    alarmDetail.setAlarmSource(alarmType.getCreatedBy());
	    alarmDetail.setAlarmTypeId(alarmType.getId().longValue());
	    alarmDetail.setAlarmTypeCode(alarmType.getAlarmCode());
	    alarmDetail.setScheduledDate(date);
	    alarmDetail.setScheduledTime(LocalTime.parse(data.getScheduledTime()));
	    alarmDetail.setScheduledDateTimeEpoch(newEpoch);
	    alarmDetail.setLanguageCode(alarmType.getDefaultLanguage());
	    // The active flag is reset from the alarm type, which replaces any value set earlier
	    // through createAlarmDetail.
	    alarmDetail.setIsActive(alarmType.getActive());
	    alarmDetail.setFilePath(alarmType.getDefaultFile());
	    alarmDetail.setRetryCount(alarmType.getRetryCount());
	    alarmDetail.setRetryDelay(alarmType.getRetryDelay());

	    alarmDetailRepository.save(alarmDetail);

	    response.setStatus(Constants.Error.OK);
	    response.setMessage("Alarm updated successfully.");
	    response.setData(data);
	    logger.info(response.getMessage());
	    return response;
	}

	
	/**
	 * Deletes a batch of records by id, but only after every id has been found. The first missing
	 * id returns RECORDS_NOT_FOUND and nothing is deleted.
	 */
	public RequestResponse deleteAlarmDetail(InputIdModel input) {
	    RequestResponse response = new RequestResponse();

	    // Get the list of IDs from the input model
	    List<Integer> ids = input.getIntId();
	    List<AlarmDetail> toDelete = new ArrayList<>();

	    // Check if all IDs are valid and collect them for deletion
	    for (Integer id : ids) {
	        Optional<AlarmDetail> optional = alarmDetailRepository.findById(id);
	        if (optional.isPresent()) {
	            toDelete.add(optional.get());
	        } else {
	            // Return error if any ID is not found
	            response.setStatus(Constants.Error.RECORDS_NOT_FOUND);
	            response.setMessage("AlarmDetail with ID " + id + " not found.");
	            return response;
	        }
	    }

	    // Perform bulk delete
	    alarmDetailRepository.deleteAll(toDelete);

	    response.setStatus(Constants.Error.OK);
	    response.setMessage("AlarmDetail records deleted successfully.");
	    return response;
	}

	/**
	 * Returns one page of records matching the request's filters, converted to models. The sort
	 * field is taken from the request as given.
	 */
	public RequestResponse getAllAlarmDetails(SearchRequest searchRequestData) {

		 RequestResponse returnValue = new RequestResponse();
	        Specification<AlarmDetail> filters = AlarmDetailSpecification.generateFilters(searchRequestData);
			Sort sort = null;
			// Any sortDirection other than exactly "asc" or "desc" leaves sort null, and the page
			// is fetched unsorted.
			if (searchRequestData.sortDirection.equals("asc")) {
	 			sort = Sort.by(searchRequestData.sortBy).ascending();
			} else if(searchRequestData.sortDirection.equals("desc")){
				 sort = Sort.by(searchRequestData.sortBy).descending(); 
			}
			Page<AlarmDetail> page = null;
			if (sort == null) {
				// A page size of 0 is replaced by 10. The current page is passed on as a
				// zero-based page index.
				page = alarmDetailRepository.findAll(filters,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0) ? 10
										: searchRequestData.getPageSize().intValue()));
			} else {
				page = alarmDetailRepository.findAll(filters,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0) ? 10
										: searchRequestData.getPageSize().intValue(),
								sort));
			}
			SearchResponse responseData = new SearchResponse();
			// A requested page greater than the total page count is reported as 0. For example, 25
			// records at size 10 give 3 pages: page 5 reports 0, while page 3 is echoed as 3 with
			// empty content.
			responseData.setCurrentPage(
					(searchRequestData.getCurrentPage() > page.getTotalPages()) ? 0 : searchRequestData.getCurrentPage());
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
	 * Copies each entity into a model field by field, formatting the date and time back into
	 * strings. createdOn is not carried over, and an empty input yields an empty list.
	 */
	public List<AlarmDetailCreateModel> entityToModelConversion(List<AlarmDetail> entityList) {
		List<AlarmDetailCreateModel> modelList = new ArrayList<AlarmDetailCreateModel>();

		for (AlarmDetail entity : entityList) {
			AlarmDetailCreateModel model = new AlarmDetailCreateModel();
			model.setId(entity.getId());
			model.setAlarmSource(entity.getAlarmSource());
			model.setAlarmTypeId(entity.getAlarmTypeId());
			model.setAlarmTypeCode(entity.getAlarmTypeCode());
			model.setPhoneNumber(entity.getPhoneNumber());
			model.setScheduledDate(DateFormatUtility.localDateToString(entity.getScheduledDate()));
			model.setScheduledTime(DateFormatUtility.localTimeToString1(entity.getScheduledTime()));
			model.setLanguageCode(entity.getLanguageCode());
			model.setFilePath(entity.getFilePath());
			model.setIsActive(entity.getIsActive());
			model.setIsProcessed(entity.getIsProcessed());
			model.setScheduledDateTimeEpoch(entity.getScheduledDateTimeEpoch());
			model.setNoOfTry(entity.getNoOfTry());
			model.setRetryCount(entity.getRetryCount());
			model.setRetryDelay(entity.getRetryDelay());
			modelList.add(model);
		}
		return modelList;
	}

	/**
	 * Moves every alarm record from one phone number to another and saves them together with
	 * saveAll. A null or empty argument, or no matching records, returns without any change.
	 */
	public void updatePhoneNumberByExtension(String oldExtension, String newExtension) {
		if (oldExtension == null || newExtension == null || oldExtension.isEmpty() || newExtension.isEmpty()) {
			return;
		}

		List<AlarmDetail> list = alarmDetailRepository.findAllByPhoneNumber(oldExtension);
		if (list.isEmpty()) {
			return;
		}

		for (AlarmDetail detail : list) {
			detail.setPhoneNumber(newExtension);
		}

		alarmDetailRepository.saveAll(list);
	}

	/**
	 * Works like getAllAlarmDetails, except that the filters also take extType. When sortBy is
	 * null or empty, a recognised direction sorts by "phoneNumber".
	 */
	public RequestResponse getFilterAlarmByPhoneNumber(SearchRequest searchRequestData, String extType) {
		RequestResponse returnValue = new RequestResponse();
        Specification<AlarmDetail> filters = AlarmDetailByPhoneNumberSpecification.generateFilters(searchRequestData,extType);
        
        Sort sort = null;
        
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy()
							: "phoneNumber")
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy()
							: "phoneNumber")
					.descending();

		}
		Page<AlarmDetail> page = null;
        if (sort == null) {
            // A page size of 0 falls back to 10 here as well. Without "asc" or "desc" the page
            // stays unsorted.
            page = alarmDetailRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage(),
                    (searchRequestData.getPageSize() == 0) ? 10 : searchRequestData.getPageSize()));
        } else {
            page = alarmDetailRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage(),
                            (searchRequestData.getPageSize() == 0) ? 10 : searchRequestData.getPageSize(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // This uses the same rule as getAllAlarmDetails: only a requested page strictly greater
        // than the total page count is reported as 0.
        responseData.setCurrentPage((searchRequestData.getCurrentPage() > page.getTotalPages()) ? 0
                : searchRequestData.getCurrentPage());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
	}

}
