/*
 * Creates, updates, deletes and lists extension-group rows through ExtGroupMasterRepository, and
 * turns each outcome into a RequestResponse whose status the controller maps to HTTP 200 or 400.
 * Incoming ExtGroupModel values are copied onto ExtGroupMaster entities before saving. getAll
 * copies entities back into models, while getFilterList returns the entities themselves inside a
 * SearchResponse page. Filtering is built by ExtGroupSpecification from the same SearchRequest
 * that supplies the paging and sort settings. The service keeps no state of its own besides the
 * injected repository.
 */
package com.welrozo.service.pbx.extGroupMaster.service;

import com.welrozo.db.telephony.pbx.entity.ExtGroupMaster;
import com.welrozo.db.telephony.pbx.repository.ExtGroupMasterRepository;
import com.welrozo.db.telephony.pbx.specification.ExtGroupSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.extGroupMaster.model.ExtGroupModel;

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
public class ExtGroupMasterService {
	private final static Logger logger = LogManager.getLogger(ExtGroupMasterService.class);
	@Autowired
	ExtGroupMasterRepository extGroupMasterRepository;

	/**
	 * Builds a new entity from the code and name only, so the model's id is never copied. Any
	 * exception from saving is caught, printed and logged, and comes back as an ERROR status
	 * instead of propagating.
	 */
	public RequestResponse createExtGroup(ExtGroupModel data) {
		RequestResponse returnValue = new RequestResponse();
		try {
			ExtGroupMaster extGroupMaster= new ExtGroupMaster();
			extGroupMaster.setGroupCode(data.getGroupCode());
			extGroupMaster.setGroupName(data.getGroupName());
			extGroupMasterRepository.save(extGroupMaster);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Data created successfully");
			logger.info("Extension group created.");
			}catch (Exception e) {
				e.printStackTrace();
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Data created successfully");
				logger.error("Extension group created.,,"+e.getMessage());
			}
		
		return returnValue;
	}
	/**
	 * Partial update: looks the row up by id and overwrites only the fields that are non-null in
	 * the request. Sending just groupName therefore keeps the stored groupCode. A missing row
	 * returns RECORDS_NOT_FOUND and nothing is saved.
	 */
	public RequestResponse updateById(ExtGroupModel data) {
		logger.debug("Update Extension Group {}",data);
		RequestResponse returnValue = new RequestResponse();

		Optional<ExtGroupMaster> extGroup=extGroupMasterRepository.findById(data.getId());
		if(!extGroup.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Extension Group Not Found");
			logger.error(returnValue.getMessage());
			return returnValue;
		}

		if (data.getGroupCode() != null) {
			extGroup.get().setGroupCode(data.getGroupCode());
		}
		if (data.getGroupName() != null) {
			extGroup.get().setGroupName(data.getGroupName());
		}
		extGroupMasterRepository.save(extGroup.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Extension Group Updated Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	
	}
	/**
	 * Deletes the ids in order and stops at the first one not found. Rows for earlier ids are
	 * already deleted at that point, so a RECORDS_NOT_FOUND result can follow a partial delete.
	 * For ids [4, 7, 9] with 7 missing, row 4 is removed and 9 is never looked up.
	 */
	public RequestResponse deleteExtGroup(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();

		List<ExtGroupMaster> addValue = new ArrayList<>();

		// An empty id list skips the loop and reports OK with nothing deleted.
		for (Integer ids : data.getIntId()) {
			Optional<ExtGroupMaster> extGroup = extGroupMasterRepository.findById(ids);
			if (extGroup.isPresent()) {			
				addValue.add(extGroup.get());
				extGroupMasterRepository.deleteAll(addValue);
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
	 * Loads every row with no paging and copies id, code and name into a fresh ExtGroupModel for
	 * each one. An empty table still yields OK with an empty list.
	 */
	public RequestResponse getAll() {
		List<ExtGroupMaster> extGroup =(List<ExtGroupMaster>) extGroupMasterRepository.findAll();
		List<ExtGroupModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (ExtGroupMaster extGroup1 : extGroup) {
			ExtGroupModel data = new ExtGroupModel();
			data.setGroupCode(extGroup1.getGroupCode());
			data.setGroupName(extGroup1.getGroupName());
			data.setId(extGroup1.getId());
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
		
	}
	/**
	 * Builds a Specification from the request's filters, then queries one page using the request's
	 * page number, size and optional sort. The page content holds ExtGroupMaster entities, not
	 * ExtGroupModel copies.
	 */
	public RequestResponse getFilterList(SearchRequest searchRequestData){
		RequestResponse returnValue = new RequestResponse();


		Specification<ExtGroupMaster> filters = ExtGroupSpecification.generateFilters(searchRequestData);
		Sort sort = null;
        // Only the exact strings asc and desc choose a sort. The sort is on sortBy, or on id when
        // sortBy is null or empty. Any other direction leaves sort null, and the query runs
        // unsorted.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "id" : searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "id" : searchRequestData.getSortBy()).descending();
        }
        Page<ExtGroupMaster> page=null;
        if(sort==null) {
        	// A page size of 0 falls back to 10. Page numbers are zero-based, as PageRequest
        	// expects.
        	page = extGroupMasterRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize()==0?10:searchRequestData.getPageSize().intValue()));
        }else {
        	page = extGroupMasterRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize()==0?10:searchRequestData.getPageSize().intValue(), sort));

        }

        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total is reported as page 0. With 3 total pages and
        // currentPage 5, the response says 0 while its content is empty.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // page.getSize() is the requested size (10 when 0 was sent), not the number of rows on
        // this page.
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
