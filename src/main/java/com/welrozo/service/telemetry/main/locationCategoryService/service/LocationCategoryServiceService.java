/*
 * Copies request models onto LocationCategoryService entities and saves them through the
 * repository, and answers list queries with a filtered, sorted and paged SearchResponse. Each
 * method returns a RequestResponse that the controller maps to an HTTP code. Create and update
 * both copy the same fourteen model fields, everything but id, onto the entity. Delete looks up
 * ids one by one, and listing builds its filter with LocationCategoryServiceSpecification before
 * paging.
 */
package com.welrozo.service.telemetry.main.locationCategoryService.service;

import com.welrozo.db.telemetry.main.entity.LocationCategoryService;
import com.welrozo.db.telemetry.main.repository.LocationCategoryServiceRepository;
import com.welrozo.db.telemetry.main.specification.LocationCategoryServiceSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.locationCategoryService.model.LocationCategoryServiceModel;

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
public class LocationCategoryServiceService {

	private static final Logger logger = LogManager.getLogger(LocationCategoryServiceService.class);

	@Autowired
	LocationCategoryServiceRepository locationCategoryServiceRepository;

	/*
	 * Create a location category service.
	 */
	public RequestResponse createCategoryService(LocationCategoryServiceModel data) {

		logger.debug("create new LocationCategoryServiceModel : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {

			// A new entity is built and the model's id is never copied onto it, so an id sent with
			// a create request is not used here.
			LocationCategoryService locationCategoryService = new LocationCategoryService();

			locationCategoryService.setCategory(data.getCategory());
			locationCategoryService.setDisableNotification(data.getDisableNotification());
			locationCategoryService.setEscalationLevel0MailId(data.getEscalationLevel0MailId());
			locationCategoryService.setEscalationLevel0SmsId(data.getEscalationLevel0SmsId());
			locationCategoryService.setEscalationLevel1Duration(data.getEscalationLevel1Duration());
			locationCategoryService.setEscalationLevel1MailId(data.getEscalationLevel1MailId());
			locationCategoryService.setEscalationLevel1SmsId(data.getEscalationLevel1SmsId());
			locationCategoryService.setEscalationLevel2Duration(data.getEscalationLevel2Duration());
			locationCategoryService.setEscalationLevel2MailId(data.getEscalationLevel2MailId());
			locationCategoryService.setEscalationLevel2SmsId(data.getEscalationLevel2SmsId());
			locationCategoryService.setEscalationLevel3Duration(data.getEscalationLevel3Duration());
			locationCategoryService.setEscalationLevel3MailId(data.getEscalationLevel3MailId());
			locationCategoryService.setEscalationLevel3SmsId(data.getEscalationLevel3SmsId());
			locationCategoryService.setLocation(data.getLocation());
			locationCategoryServiceRepository.save(locationCategoryService);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("LocationCategoryService created successfully");
			logger.info(returnValue.getMessage());

		} catch (Exception e) {

			// Any exception from mapping or saving becomes an UNKNOWN_ERROR response with a
			// generic message; the cause goes only to the error log.
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to create LocationCategoryService");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);

		}

		return returnValue;

	}

	/*
	 * Update category details by id.
	 */
	public RequestResponse updateById(LocationCategoryServiceModel data) {

		logger.debug("Update LocationCategoryServiceModel {}", data);
		RequestResponse returnValue = new RequestResponse();

		// The id must match an existing row; if it does not, RECORDS_NOT_FOUND is returned before
		// any field is set or anything is saved.
		Optional<LocationCategoryService> categoryServiceOptional = locationCategoryServiceRepository
				.findById(data.getId());

		if (!categoryServiceOptional.isPresent()) {

			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("LocationCategoryServiceModel not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		LocationCategoryService locationCategoryService = categoryServiceOptional.get();

		// Every field is passed to its setter whether or not the request filled it, so an omitted
		// field is written as null rather than keeping the stored value.
		locationCategoryService.setCategory(data.getCategory());
		locationCategoryService.setDisableNotification(data.getDisableNotification());
		locationCategoryService.setEscalationLevel0MailId(data.getEscalationLevel0MailId());
		locationCategoryService.setEscalationLevel0SmsId(data.getEscalationLevel0SmsId());
		locationCategoryService.setEscalationLevel1Duration(data.getEscalationLevel1Duration());
		locationCategoryService.setEscalationLevel1MailId(data.getEscalationLevel1MailId());
		locationCategoryService.setEscalationLevel1SmsId(data.getEscalationLevel1SmsId());
		locationCategoryService.setEscalationLevel2Duration(data.getEscalationLevel2Duration());
		locationCategoryService.setEscalationLevel2MailId(data.getEscalationLevel2MailId());
		locationCategoryService.setEscalationLevel2SmsId(data.getEscalationLevel2SmsId());
		locationCategoryService.setEscalationLevel3Duration(data.getEscalationLevel3Duration());
		locationCategoryService.setEscalationLevel3MailId(data.getEscalationLevel3MailId());
		locationCategoryService.setEscalationLevel3SmsId(data.getEscalationLevel3SmsId());
		locationCategoryService.setLocation(data.getLocation());
		locationCategoryServiceRepository.save(locationCategoryService);

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("LocationCategoryService Updated successfully");
		logger.info(returnValue.getMessage());

		return returnValue;

	}

	/*
	 * Delete by the category id.
	 */
	public RequestResponse deleteCategoryServiceById(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();
		List<LocationCategoryService> addValue = new ArrayList<>();

		// Ids are handled in request order, and the loop returns at the first id with no row, so
		// later ids are never looked up. Example: ids [4, 9, 12] with 9 missing deletes the row
		// for 4, then returns RECORDS_NOT_FOUND without touching 12.
		for (Long ids : data.getId()) {

			Optional<LocationCategoryService> categoryService = locationCategoryServiceRepository.findById(ids);

			if (categoryService.isPresent()) {

				addValue.add(categoryService.get());
				locationCategoryServiceRepository.deleteAll(addValue);

			} else {

				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());

				return returnValue;
			}

		}

		// This is reached only when every id was found; an empty id list skips the loop and
		// reports success with nothing deleted.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());

		return returnValue;

	}

	/**
	 * Builds a JPA Specification from the request, fetches one page of matching entities, and
	 * wraps that page in a SearchResponse.
	 */
	public RequestResponse getCategoryServiceByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<LocationCategoryService> filters = LocationCategoryServiceSpecification
				.generateFilters(searchRequestData);

		Sort sort = null;
		// Sorting applies only when sortBy is non-blank and sortDirection is exactly "asc" or
		// "desc"; any other value, such as "ASC", leaves sort null and the query unsorted.
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();

		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<LocationCategoryService> page = null;

		// A page size of 0 falls back to 10 records per page
		if (sort == null) {
			// PageRequest numbers pages from zero, so currentPage 0 is the first page.
			page = locationCategoryServiceRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue())));
		} else {
			page = locationCategoryServiceRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()),
							sort));
		}

		SearchResponse responseData = new SearchResponse();

		// A page number above the total page count is reported as 0, but the content still comes
		// from the page that was asked for. Example: 25 records at size 10 make 3 pages;
		// currentPage 5 is reported as 0 with empty content, while currentPage 3 is reported as 3
		// because 3 > 3 is false.
		responseData
				.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage().intValue());
		// This echoes the size that was actually used, so a request with pageSize 0 sees 10 here.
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
