/*
 * Creates, updates, deletes and looks up user-status records through a repository, wrapping each
 * outcome in a response object whose status constant the controller maps to an HTTP code. Writes
 * stamp the caller's name and the current time as audit fields. Reads either copy entities into
 * the lighter role-status model or return one page of entities with paging totals. Only creation
 * catches exceptions; failures in the other methods propagate to the caller.
 */
package com.welrozo.service.user.userStatusMaster.service;

import com.welrozo.db.users.main.entity.UserStatusMaster;
import com.welrozo.db.users.main.repository.UserStatusMasterRepository;
import com.welrozo.db.users.main.specification.UserStatusMasterSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.user.userStatusMaster.model.RoleStatusModel;
import com.welrozo.service.user.userStatusMaster.model.UserStatusMasterModel;

import java.security.Principal;
import java.time.LocalDateTime;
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
public class UserStatusMasterService {
	private static final Logger logger = LogManager.getLogger(UserStatusMasterService.class);
	
	@Autowired
	UserStatusMasterRepository userStatusMasterRepository;

	/**
	 * Builds a new entity from the model and saves it unless some status already has the same
	 * description, whatever its role, so adding an existing description under a different role is
	 * still rejected with ERROR.
	 */
	public RequestResponse createStatus(UserStatusMasterModel data, Principal principal) {
		logger.debug("create new user status : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {

			UserStatusMaster userStatusMaster = new UserStatusMaster();

			// This runs inside the try, so a missing principal ends in the catch branch rather
			// than escaping to the controller.
			userStatusMaster.setCreatedBy(principal.getName());
			userStatusMaster.setCreatedOn(LocalDateTime.now());
			userStatusMaster.setDescription(data.getDescription());
			userStatusMaster.setRoleId(data.getRoleId());

			if (userStatusMasterRepository.existsByDescription(data.getDescription())) {
				{
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Error");
					returnValue.setMessageDetail("Status already exists");
					logger.error(returnValue.getMessageDetail());

				}

			} else {

				userStatusMasterRepository.save(userStatusMaster);
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("OK");
				returnValue.setMessageDetail("UserStatus Created Successfully");
				logger.info(returnValue.getMessage());
			}

		} catch (Exception e) {
			// Any exception, including one from the duplicate check or the save, is reported with
			// the BAD_CREDENTIAL status, which the controller turns into a 400.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create UserStatus");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(),e);
		}

		return returnValue;
	}

	/**
	 * Applies a partial update: a null description or roleId leaves the stored value unchanged, so
	 * sending only roleId 3 changes just the role. Unlike creation, no duplicate-description check
	 * is made.
	 */
	public RequestResponse updateById(UserStatusMasterModel data, Principal principal) {
		logger.debug("Update status {}",data);
		RequestResponse returnValue = new RequestResponse();

		Optional<UserStatusMaster> userStatusMaster = userStatusMasterRepository.findById(data.getId());

		if (!userStatusMaster.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Status Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		if (data.getDescription() != null) {
			userStatusMaster.get().setDescription(data.getDescription());
		}

		if (data.getRoleId() != null) {
			userStatusMaster.get().setRoleId(data.getRoleId());
		}

		// Audit fields are set on every update, even when neither optional field was supplied.
		userStatusMaster.get().setUpdatedBy(principal.getName());
		userStatusMaster.get().setUpdatedOn(LocalDateTime.now());

		userStatusMasterRepository.save(userStatusMaster.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("UserStatusMaster Updated Successfully");
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Walks the ids in order and stops at the first one not found, returning RECORDS_NOT_FOUND; by
	 * then, earlier ids in the list have already been passed to deleteAll.
	 */
	public RequestResponse deleteById(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();
		List<UserStatusMaster> addValue = new ArrayList<>();

		// An empty id list skips the loop and reports OK with nothing deleted.
		for (Integer ids : data.getIntId()) {
			Optional<UserStatusMaster> userStatusMaster = userStatusMasterRepository.findById(ids);

			if (userStatusMaster.isPresent()) {
				addValue.add(userStatusMaster.get());

				userStatusMasterRepository.deleteAll(addValue);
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
	 * Returns every status whose roleId matches the given one, copied into role-status models; an
	 * empty match gives RECORDS_NOT_FOUND rather than an empty OK list.
	 */
	public RequestResponse getByRole(RoleStatusModel role) {
		RequestResponse returnValue = new RequestResponse();

		List<RoleStatusModel> addValue = new ArrayList<>();

		List<UserStatusMaster> userStatusMasters = userStatusMasterRepository.findByRoleId(role.getRoleId());

		if (!userStatusMasters.isEmpty()) {
			for (UserStatusMaster status : userStatusMasters) {
				RoleStatusModel data = new RoleStatusModel();
				data.setRoleId(status.getRoleId());
				data.setId(status.getId());
				data.setDescription(status.getDescription());
				addValue.add(data);
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setData(addValue);

			return returnValue;
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("Records not found");
			return returnValue;
		}
	}

	/**
	 * Builds a specification from the request, picks a sort from sortDirection and sortBy, fetches
	 * one page, and wraps that page with its totals in a search response.
	 */
	public RequestResponse getAllUserStatusByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		Specification<UserStatusMaster> filters = UserStatusMasterSpecification.generateFilters(searchRequestData);

		Sort sort = null;

		// Only the exact lowercase strings asc and desc set a sort; anything else, such as ASC,
		// leaves the results unsorted.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<UserStatusMaster> page = null;

		if (sort == null) {
			// A page size of zero falls back to 10, and the page index is passed as given,
			// zero-based as PageRequest expects.
			page = userStatusMasterRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = userStatusMasterRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));

		}

		SearchResponse responseData = new SearchResponse();
		// An index past the last page is reported as 0: with 3 total pages, a requested page 5
		// comes back as 0, while page 3 is kept as 3.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0 :  searchRequestData.getCurrentPage().intValue());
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
	 * Loads every status with no filter or paging and maps each one to a role-status model; an
	 * empty table still gives OK with an empty list.
	 */
	public RequestResponse getStatusDropdown() {
		List<UserStatusMaster> list = (List<UserStatusMaster>) userStatusMasterRepository.findAll();
		List<RoleStatusModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		
		for (UserStatusMaster userStatus : list) {
			RoleStatusModel data = new RoleStatusModel();
			data.setId(userStatus.getId());
			data.setDescription(userStatus.getDescription());
			data.setRoleId(userStatus.getRoleId());
			addValue.add(data);
			
		}
		
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		
		return returnValue;
		
	}

}
