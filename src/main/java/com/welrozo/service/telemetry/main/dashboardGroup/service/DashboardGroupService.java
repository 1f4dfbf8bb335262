/*
 * Maps between DashboardGroupModel and the DashboardGroup entity and runs create, partial update,
 * multi-id delete, filtered paged listing and full listing through DashboardGroupRepository. Each
 * method reports its outcome in a RequestResponse whose status the controller turns into an HTTP
 * code. Only createData catches exceptions; in the other methods a repository failure propagates
 * to the caller.
 */
package com.welrozo.service.telemetry.main.dashboardGroup.service;

import com.welrozo.db.telemetry.main.entity.DashboardGroup;
import com.welrozo.db.telemetry.main.repository.DashboardGroupRepository;
import com.welrozo.db.telemetry.main.specification.DashboardGroupSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.dashboardGroup.model.DashboardGroupModel;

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
public class DashboardGroupService {

	private static final Logger logger = LogManager.getLogger(DashboardGroupService.class);

	@Autowired
	DashboardGroupRepository dashboardGroupRepository;

	/**
	 * Copies only code, icon and name into a fresh entity; any id in the model is ignored, so this
	 * always inserts rather than overwriting an existing group.
	 */
	public RequestResponse createData(DashboardGroupModel data) {
		logger.debug("Create New DashboardGroup : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			DashboardGroup dashboardGroup = new DashboardGroup();
			dashboardGroup.setCode(data.getCode());
			dashboardGroup.setIcon(data.getIcon());
			dashboardGroup.setName(data.getName());
			dashboardGroupRepository.save(dashboardGroup);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("DashboardGroup Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			// Any exception from building or saving the entity is reported with status
			// BAD_CREDENTIAL and logged with its stack trace, which the controller turns into a
			// 400.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create DashboardGroup");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Partial update: a null field in the model leaves the stored value unchanged, so a field
	 * cannot be cleared to null through this method. An unknown id returns RECORDS_NOT_FOUND
	 * without saving anything.
	 */
	public RequestResponse updateById(DashboardGroupModel data) {
		logger.debug("Update DashboardGroup {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<DashboardGroup> dashboardGroup = dashboardGroupRepository.findById(data.getId());
		if (!dashboardGroup.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("DashboardGroup Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		} else {
			if (data.getIcon() != null) {
				dashboardGroup.get().setIcon(data.getIcon());
			}
			if (data.getCode() != null) {
				dashboardGroup.get().setCode(data.getCode());
			}
			if (data.getName() != null) {
				dashboardGroup.get().setName(data.getName());
			}
			dashboardGroupRepository.save(dashboardGroup.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("DashboardGroup Updated Successfully");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
	}

	/**
	 * Ids are processed in list order and the method stops at the first missing one. Ids before it
	 * are already deleted and ids after it are untouched: for [a, b, c] with b missing, a is
	 * removed, c stays, and RECORDS_NOT_FOUND is returned. An empty list deletes nothing and
	 * returns OK.
	 */
	public RequestResponse deleteById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<DashboardGroup> addValue = new ArrayList<DashboardGroup>();
		for (String ids : data.getStringId()) {
			Optional<DashboardGroup> dashboardGroup = dashboardGroupRepository.findById(ids);
			if (dashboardGroup.isPresent()) {
				addValue.add(dashboardGroup.get());
				// addValue keeps every entity found so far, so each call passes the earlier ones
				// again; with ids [a, c] the second call receives both a and c.
				dashboardGroupRepository.deleteAll(addValue);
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

	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();
		Specification<DashboardGroup> filters = DashboardGroupSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// Sorting applies only when sortBy is non-blank and sortDirection is exactly "asc" or
		// "desc" (case-sensitive); any other combination leaves sort null and the page unsorted.
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<DashboardGroup> page = null;

		if (sort == null) {
			// A page size of 0 is replaced by 10; the page index is zero-based, as PageRequest
			// expects.
			page = dashboardGroupRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue())));
		} else {
			page = dashboardGroupRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()), sort));
		}

		SearchResponse responseData = new SearchResponse();

		// A requested page beyond the total is reported as 0, e.g. page 5 of 3 pages gives 0,
		// while page 3 of 3 stays 3; the content is still whatever that requested page held, which
		// is empty.
		responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	public RequestResponse getAll() {
		// The cast assumes the repository's findAll returns a List. Unlike getAllByFilter, which
		// returns entities, each row is copied into a DashboardGroupModel; no rows give an empty
		// list with status OK.
		List<DashboardGroup> list = (List<DashboardGroup>) dashboardGroupRepository.findAll();
		List<DashboardGroupModel> addValue = new ArrayList<DashboardGroupModel>();
		RequestResponse returnValue = new RequestResponse();
		
		for (DashboardGroup dashboardGroup : list) {
			DashboardGroupModel data = new DashboardGroupModel();
			data.setCode(dashboardGroup.getCode());
			data.setIcon(dashboardGroup.getIcon());
			data.setId(dashboardGroup.getId());
			data.setName(dashboardGroup.getName());
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
}
