/*
 * Runs group create, read, update, delete and filtered paging against GroupMasterRepository, and
 * turns each outcome into a RequestResponse whose status the controller maps to an HTTP code.
 * Incoming GroupMasterModel values are copied field by field onto GroupMaster entities, and getAll
 * copies them back the same way, while the filtered list returns entities as they are. A
 * group-code lookup runs before create and before an update changes a code, so codes stay unique.
 * Create and update catch exceptions and report them as status values; the other methods let
 * repository errors propagate.
 */
package com.welrozo.service.pbx.groupMaster.service;

import com.welrozo.db.telephony.pbx.entity.GroupMaster;
import com.welrozo.db.telephony.pbx.repository.GroupMasterRepository;
import com.welrozo.db.telephony.pbx.specification.GroupMasterSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.groupMaster.model.GroupMasterModel;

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
public class GroupMasterService {

	private static final Logger logger = LogManager.getLogger(GroupMasterService.class);

	@Autowired
	GroupMasterRepository groupMasterRepository;

	/**
	 * Rejects the request with ERROR when a row already has the same group code. Otherwise it
	 * builds a new entity, stamps createdOn with the current time and saves it. The id in the
	 * request is not copied, and a failure while saving is reported as BAD_CREDENTIAL.
	 */
	public RequestResponse createGroupMaster(GroupMasterModel data) {
		logger.debug("create new data for groupMaster : {} ==> {}", data);
		RequestResponse returnValue = new RequestResponse();
		// This lookup sits outside the try block, so an exception here is thrown to the caller
		// instead of becoming a status.
		Optional<GroupMaster> checkExistence = groupMasterRepository.findByGroupCode(data.getGroupCode());
		if (checkExistence.isPresent()) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("unable to create groupMaster");
			returnValue.setMessageDetail("Selected GroupCode already exist !");
			logger.error(returnValue.getMessageDetail(), ":" + data.getId());
			return returnValue;
		}
		try {

			GroupMaster row = new GroupMaster();
			row.setCreatedOn(LocalDateTime.now());
			row.setGroupCode(data.getGroupCode());
			row.setActive(data.getActive());
			row.setParentGroup(data.getParentGroup());
			row.setCanBroadCast(data.getCanBroadCast());
			row.setCanMultiCast(data.getCanMultiCast());
			row.setGroupName(data.getGroupName());

			groupMasterRepository.save(row);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("groupMaster Registered");
			logger.info(" groupMaster saved : {}", returnValue.getMessage());

		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("unable to create groupMaster");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);

		}
		return returnValue;
	}

	/**
	 * Loads every row without paging and maps each entity to a GroupMasterModel, including the id
	 * so clients can address rows in update and delete.
	 */
	public RequestResponse getAll() {

		RequestResponse returnValue = new RequestResponse();

		List<GroupMaster> list = (List<GroupMaster>) groupMasterRepository.findAll();
		// An empty table is reported as ERROR, not as OK with an empty list.
		if (list.isEmpty()) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Empty list present");
			logger.info(returnValue.getMessage());
		} else {
			List<GroupMasterModel> addValue = new ArrayList<GroupMasterModel>();
			for (GroupMaster groupMaster : list) {
				GroupMasterModel row = new GroupMasterModel();
				row.setId(groupMaster.getId());
				row.setGroupCode(groupMaster.getGroupCode());
				row.setActive(groupMaster.getActive());
				row.setParentGroup(groupMaster.getParentGroup());
				row.setGroupName(groupMaster.getGroupName());
				row.setCanBroadCast(groupMaster.getCanBroadCast());
				row.setCanMultiCast(groupMaster.getCanMultiCast());

				addValue.add(row);
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setData(addValue);
			logger.info(returnValue.getMessage());
		}

		return returnValue;
	}

	/**
	 * Applies a partial update: only non-null fields of the request overwrite the stored row, so a
	 * body of {id: 5, active: false} changes only the active flag of row 5. An unknown id yields
	 * RECORDS_NOT_FOUND. Any exception inside the try, from a lookup or the save, yields
	 * UNKNOWN_ERROR.
	 */
	public RequestResponse updateGroupMaster(GroupMasterModel data) {
		logger.debug("Update GroupMasterModel {}", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<GroupMaster> groupMaster = groupMasterRepository.findById(data.getId());
			if (groupMaster.isPresent()) {

				if (data.getGroupCode() != null) {
					Optional<GroupMaster> checkExistence = groupMasterRepository.findByGroupCode(data.getGroupCode());
					// A code conflicts only when a different row holds it. If row 5 resends its
					// own code "A" the update passes, but if row 7 owns "A" the update stops here
					// and nothing is saved.
					if (checkExistence.isPresent() && !data.getId().equals(checkExistence.get().getId())) {
						returnValue.setStatus(Constants.Error.ERROR);
						returnValue.setMessage("unable to create groupMaster");
						returnValue.setMessageDetail("Selected GroupCode already exist !");
						logger.error(returnValue.getMessageDetail(), ":" + data.getId());
						return returnValue;

					}
					groupMaster.get().setGroupCode(data.getGroupCode());
				}
				if (data.getActive() != null) {
					groupMaster.get().setActive(data.getActive());
				}

				if (data.getParentGroup() != null) {
					groupMaster.get().setParentGroup(data.getParentGroup());
				}

				if (data.getCanBroadCast() != null) {
					groupMaster.get().setCanBroadCast(data.getCanBroadCast());
				}

				if (data.getCanMultiCast() != null) {
					groupMaster.get().setCanMultiCast(data.getCanMultiCast());
				}

				if (data.getGroupName() != null) {
					groupMaster.get().setGroupName(data.getGroupName());
				}

				groupMasterRepository.save(groupMaster.get());

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Updated");
				returnValue.setMessageDetail("groupMaster Updated successfully");
				logger.info(returnValue.getMessage());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("groupMaster not found");
				logger.info(returnValue.getMessage());
			}

		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to update groupMaster");
			returnValue.setMessageDetail("please Contact to administrator");
			logger.error("error while fetching the data.", e);
		}
		return returnValue;
	}

	/**
	 * Deletes each listed id that exists and skips ids that do not, so repeated or unknown ids
	 * cause no error. The status is OK whenever the loop finishes, even if nothing was deleted.
	 */
	public RequestResponse deleteModelDetail(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();

		for (Integer ids : data.getIntId()) {
			Optional<GroupMaster> groupMaster = groupMasterRepository.findById(ids);
			if (groupMaster.isPresent()) {
				groupMasterRepository.deleteById(ids);
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Builds filter criteria from the request, optionally sorts by sortBy, and pages the results
	 * into a SearchResponse. A page size of 0 falls back to 10.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		Specification<GroupMaster> filters = GroupMasterSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// The direction is matched case-sensitively against "asc" and "desc". Any other value
		// leaves sort null, so the unsorted PageRequest is used.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();

		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<GroupMaster> page = null;
		if (sort == null) {
			page = groupMasterRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = groupMasterRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
					sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total is reported as 0: page 5 with 3 total pages reports 0.
		// A request equal to the total page count is reported as it was sent.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// The page content holds GroupMaster entities directly, not the GroupMasterModel copies
		// that getAll returns.
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());

		return returnValue;
	}

}
