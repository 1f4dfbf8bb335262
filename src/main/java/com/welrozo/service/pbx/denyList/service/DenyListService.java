/*
 * Implements the deny-list operations behind the REST controller. It translates between
 * DenyListModel, whose deny-until field is a LocalDateTime, and the DenyList entity, which stores
 * that time as an epoch value converted through DateFormatUtility. Each public method reads or
 * writes through DenyListRepository and builds a RequestResponse whose status the controller maps
 * to an HTTP code. Listing combines DenyListSpecification filters with paging and sorting, then
 * converts the results back with entityToModelConversion.
 */
package com.welrozo.service.pbx.denyList.service;

import com.welrozo.db.telephony.pbx.entity.DenyList;
import com.welrozo.db.telephony.pbx.repository.DenyListRepository;
import com.welrozo.db.telephony.pbx.specification.DenyListSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.denyList.model.DenyListModel;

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
public class DenyListService {
	
	private static final Logger logger = LogManager.getLogger(DenyListService.class);

	@Autowired
	DenyListRepository denyListRepository;
	
	@Autowired
	DateFormatUtility dateFormatUtility;
	
	/**
	 * Builds a fresh entity rather than copying the model, so any id or createdBy sent by the
	 * client is ignored. The creator comes from the principal and createdOn from the server clock.
	 * Any exception in the block, including a null principal or a conversion failure, is caught
	 * and reported as BAD_CREDENTIAL.
	 */
	public RequestResponse createDataInDenyList(DenyListModel data , Principal principal) {
		logger.debug("create new DenyList : {} " , data);
		RequestResponse returnValue = new RequestResponse();
		try {
		DenyList denyList = new DenyList();
		denyList.setCreatedBy(principal.getName());
		denyList.setCreatedOn(LocalDateTime.now());
		denyList.setNumber(data.getNumber());
		denyList.setDenyTillEpoch(dateFormatUtility.convertToLocalDateTimeToEpoch(data.getDenyTillEpoch()));
		
		denyListRepository.save(denyList);
		
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("DenyList Created Successfully");
		logger.info(returnValue.getMessage());
		}catch(Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create DenyList");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e );
		}
    	return returnValue;
	}
	
	
	/**
	 * Partial update: only deny-until and number are copied, and only when they are non-null, so
	 * createdBy and createdOn keep their stored values. There is no try/catch, so repository or
	 * conversion exceptions reach the caller instead of becoming a status.
	 */
	public RequestResponse updateById(DenyListModel data) {
		logger.debug("Update DenyList {}" , data);
		RequestResponse returnValue = new RequestResponse();
		Optional<DenyList> denyList = denyListRepository.findById(data.getId());
		if (!denyList.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("DenyList not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		
		if(data.getDenyTillEpoch()!=null) {
			denyList.get().setDenyTillEpoch(dateFormatUtility.convertToLocalDateTimeToEpoch(data.getDenyTillEpoch()));
		}
		
		if(data.getNumber()!=null) {
			denyList.get().setNumber(data.getNumber());
		}
		
		
		
		denyListRepository.save(denyList.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("DenyList Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Looks up the ids in order and stops at the first one that does not exist, without undoing
	 * deletions already made. For ids [3, 7, 9] with 7 missing, 3 is deleted, RECORDS_NOT_FOUND is
	 * returned and 9 is untouched. An empty id list deletes nothing and returns OK.
	 */
	public RequestResponse deleteAgentById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<DenyList> addValue = new ArrayList<>();
		for (Integer ids : data.getIntId()) {
		Optional<DenyList> denyList = denyListRepository.findById(ids);
			if (denyList.isPresent()) {
			addValue.add(denyList.get());
			denyListRepository.deleteAll(addValue);
			} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Records not found "+ "");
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
		Specification<DenyList> filters = DenyListSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// Sorting is applied only for the exact strings asc or desc; any other direction leaves
		// sort null, and the page is fetched unsorted. A null or empty sortBy falls back to
		// createdOn.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by((!"".equals(searchRequestData.getSortBy()) && searchRequestData.getSortBy() != null)?searchRequestData.getSortBy():"createdOn").ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by((!"".equals(searchRequestData.getSortBy()) && searchRequestData.getSortBy() != null)?searchRequestData.getSortBy():"createdOn").descending();
		}
		Page<DenyList> page = null;
		// The page index goes straight to PageRequest, which counts from zero, and a page size of
		// 0 is replaced by 10.
		if(sort == null)
			page = denyListRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),searchRequestData.getPageSize().intValue() == 0?10:searchRequestData.getPageSize().intValue()));
		else
			page = denyListRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),searchRequestData.getPageSize().intValue() == 0?10:searchRequestData.getPageSize().intValue(), sort));
		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the page count is reported as 0: page 5 of 3 pages reports 0,
		// while page 3 of 3 is echoed unchanged.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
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
	 * Maps entities to models in the same order and turns the stored epoch deny-until back into a
	 * date-time. The entity's deny-until must be non-null, because longValue is called on it.
	 */
	public List<DenyListModel> entityToModelConversion(List<DenyList> denyList){
		
		List<DenyListModel> addValue = new ArrayList<>();
		for(DenyList row : denyList) {
			DenyListModel data = new DenyListModel();
			data.setId(row.getId());
			data.setCreatedBy(row.getCreatedBy());
			data.setCreatedOn(row.getCreatedOn());
			data.setDenyTillEpoch(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getDenyTillEpoch().longValue()));
			data.setCreatedOn(row.getCreatedOn());
			data.setNumber(row.getNumber());
			addValue.add(data);
		}
		return addValue;
	}
}
