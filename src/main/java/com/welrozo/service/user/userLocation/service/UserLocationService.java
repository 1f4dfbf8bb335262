/*
 * Manages rows that link a username to a location code and wraps every outcome in a
 * RequestResponse with a status, message and optional data. Creation and replacement work on one
 * username with a list of codes and store one row per code; update and delete work on row ids.
 * Listing builds a JPA Specification from the search request, pages and optionally sorts the
 * result, and adds to each row a location name looked up through LocationService. Failures are
 * returned as statuses, not thrown: missing rows give RECORDS_NOT_FOUND, and exceptions caught in
 * create or replace give BAD_CREDENTIAL.
 */
package com.welrozo.service.user.userLocation.service;

import com.welrozo.db.users.main.entity.UserLocation;
import com.welrozo.db.users.main.repository.UserLocationRepository;
import com.welrozo.db.users.main.specification.UserLocationSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.coralnms.location.service.LocationService;
import com.welrozo.service.user.userLocation.model.LocationAssignedModel;
import com.welrozo.service.user.userLocation.model.UserLocationCodesModel;
import com.welrozo.service.user.userLocation.model.UserLocationModel;
import com.welrozo.service.user.userLocation.model.UserLocationNameModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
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
public class UserLocationService {

	private static final Logger logger = LogManager.getLogger(UserLocationService.class);

	@Autowired
	UserLocationRepository userLocationRepository;

	@Autowired
	LocationService locationService;

	/**
	 * Saves each code as its own row; this method does no duplicate check, so posting a code twice
	 * stores it twice.
	 */
	public RequestResponse createData(UserLocationCodesModel data) {
		logger.debug("Create new UserLocation : {} ", data);

		RequestResponse returnValue = new RequestResponse();
		try {
			String username = data.getUsername();
			
			List<String> locationCodes = data.getLocationCodes();

			// A null locationCodes list throws at this loop and is reported as BAD_CREDENTIAL by
			// the catch block; an empty list saves nothing and still returns OK.
			for(String locationCode:locationCodes) {
				UserLocation userLocation = new UserLocation();
			

				userLocation.setLocationCode(locationCode);
				userLocation.setUsername(username);
				userLocationRepository.save(userLocation);
			}
			
		
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("UserLocations Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create UserLocation");
			returnValue.setMessageDetail("Contact With administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;
	}

	/**
	 * Partial update of one row by id: fields left null in the request keep their stored values,
	 * so a field cannot be cleared through this method.
	 */
	public RequestResponse updateById(UserLocationModel data) {

		logger.debug("Update UserLocation {}", data);
		RequestResponse returnValue = new RequestResponse();

		Optional<UserLocation> userLocation = userLocationRepository.findById(data.getId());

		if (!userLocation.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("UserLocation Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		if (data.getLocationCode() != null)
			userLocation.get().setLocationCode(data.getLocationCode());
		if (data.getUsername() != null)
			userLocation.get().setUsername(data.getUsername());

		userLocationRepository.save(userLocation.get());

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("UserLocation Updated Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Deletes rows by id in request order and returns RECORDS_NOT_FOUND at the first id that does
	 * not exist, after the rows for the ids before it are already deleted.
	 */
	public RequestResponse deleteUserLocationById(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();
		List<UserLocation> addValue = new ArrayList<UserLocation>();

		for (String ids : data.getStringId()) {

			Optional<UserLocation> userLocation = userLocationRepository.findById(ids);

			if (userLocation.isPresent()) {

				addValue.add(userLocation.get());

				// The accumulated list grows by one each pass and is passed whole to deleteAll, so
				// rows found on earlier passes are handed to deleteAll again.
				userLocationRepository.deleteAll(addValue);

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
	 * Returns one page of rows matching the filters built by UserLocationSpecification, converted
	 * to models that include location names.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();
		Specification<UserLocation> filters = UserLocationSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// Only the exact strings "asc" and "desc" select a sort; any other direction leaves sort
		// null and the page is fetched unsorted.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<UserLocation> page = null;
		if (sort == null) {
			// A page size of 0 is replaced by 10, e.g. page 2 with size 0 asks for zero-based rows
			// 20 to 29.
			page = userLocationRepository
					.findAll(filters,
							PageRequest.of(searchRequestData.getCurrentPage().intValue(),
									searchRequestData.getPageSize().intValue() == 0 ? 10
											: searchRequestData.getPageSize().intValue()));
		} else {
			page = userLocationRepository
					.findAll(filters,
							PageRequest.of(searchRequestData.getCurrentPage().intValue(),
									searchRequestData.getPageSize().intValue() == 0 ? 10
											: searchRequestData.getPageSize().intValue(),
									sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page past the last one is reported as page 0, e.g. page 5 with 3 total
		// pages, while page 3 with 3 total pages is kept as 3.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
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
	 * Copies id, code and username, and asks LocationService for the name of each code, one lookup
	 * per row.
	 */
	public List<UserLocationNameModel> entityToModelConversion(List<UserLocation> userLocation) {

		List<UserLocationNameModel> addValue = new ArrayList<UserLocationNameModel>();

		for (UserLocation row : userLocation) {
			UserLocationNameModel data = new UserLocationNameModel();
			data.setId(row.getId());
			data.setLocationCode(row.getLocationCode());
			data.setUsername(row.getUsername());
			data.setLocationName(locationService.getLocationName(row.getLocationCode()));
			addValue.add(data);
		}
		return addValue;

	}

	/**
	 * Only the username of the model is read; a user with no rows gets an OK response with an
	 * empty list.
	 */
	public RequestResponse getAllLocations(UserLocationModel userLocationModel) {

		List<UserLocation> list = userLocationRepository.findByUsername(userLocationModel.getUsername());

		List<LocationAssignedModel> addValue = new ArrayList<LocationAssignedModel>();

		RequestResponse returnValue = new RequestResponse();
		for (UserLocation userLocation : list) {

			LocationAssignedModel data = new LocationAssignedModel();

			data.setLocationCode(userLocation.getLocationCode());
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Works only for a username that already has rows; a user without any gets RECORDS_NOT_FOUND
	 * and must be set up through createData.
	 */
	public RequestResponse updateByUserName(UserLocationCodesModel data) {
		logger.debug("Update Location {}", data);
		RequestResponse returnValue = new RequestResponse();
		
try {
	
	String username = data.getUsername();
	
	List<String> newLocationCodes= data.getLocationCodes();
	List<UserLocation> existingLocationCodes = userLocationRepository.findByUsername(username);
	
	if(existingLocationCodes.isEmpty()) {
		returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
		returnValue.setMessage("Not Found");
		returnValue.setMessageDetail("Username Not Found");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	// Replace the user's existing locations with the new set
	Objects.requireNonNull(newLocationCodes, "locationCodes");
	// The null check just above runs before this delete, so a request without locationCodes ends
	// in the catch block with the old rows still present; an empty list deletes them all and adds
	// none.
	userLocationRepository.deleteAll(existingLocationCodes);
	
	
	for(String locationCode:newLocationCodes) {
		
		UserLocation userLocation = new UserLocation();
		userLocation.setLocationCode(locationCode);
		userLocation.setUsername(username);
		userLocationRepository.save(userLocation);
		
	}
	
	returnValue.setStatus(Constants.Error.OK);
	returnValue.setMessage("Updated");
	returnValue.setMessageDetail("Location Updated Successfully");
	logger.info(returnValue.getMessage());
	
	} catch (Exception e) {
	returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
	returnValue.setMessage("Unable To Update UserLocationModel");
	returnValue.setMessageDetail("Contact With Administrator");
	logger.error(returnValue.getMessageDetail(), e);
	}
	
	return returnValue;
	}
}
