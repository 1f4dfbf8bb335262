/*
 * Lists, creates, updates and deletes call-center campaign rows through CampaignRepository, and
 * returns each outcome as a RequestResponse with a status, a message and sometimes data. The two
 * list methods turn a SearchRequest and a queue id into a JPA Specification, a sort and a page
 * request, fetch one page, and pass its rows to a converter that copies entity fields into
 * CampaignModel objects. createData needs the caller's Principal to find the User stored as
 * createdBy. updateById copies only non-null model fields onto a stored entity, and
 * deleteCampaignById removes campaigns by id. Only createData catches exceptions; the other
 * methods let repository failures reach their caller.
 */
package com.welrozo.service.coralApps.callcenter.campaign.service;

import com.welrozo.db.coralapps.callcenter.entity.Campaign;
import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.repository.CampaignRepository;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.coralapps.callcenter.specification.CampaignSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.campaign.model.CampaignModel;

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
public class CampaignService {
	private static final Logger logger = LogManager.getLogger(CampaignService.class);
	/**
	 * Spring injects the three repositories into these fields, so the class only works when Spring
	 * creates it and not when it is built with new.
	 */
	@Autowired
	CampaignRepository campaignRepository;
	@Autowired
	QueueRepository queueRepository;
	@Autowired
	UserRepository userRepository;
	
	/**
	 * Same paging and sorting as getAllCampaignByFilter, but the page rows are converted by
	 * getAll. getAll returns an empty list when no Queue exists for the given id, and its models
	 * carry neither createdBy nor createdOn.
	 */
	public RequestResponse getAllCampaignByFilterForCampaignAgainstQueue(SearchRequest searchRequestData ,Long queue){
		
		RequestResponse returnValue = new RequestResponse();
		Specification<Campaign> filters = CampaignSpecification.generateFilters(searchRequestData, queue);
		Sort sort = null;
		// The direction must be non-null, and it matches only the exact lowercase "asc" or "desc".
		// Any other value leaves sort null, so the page is fetched unsorted. A null or empty
		// sortBy falls back to the createdOn property.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort
					.by(((searchRequestData.getSortBy() != null
							&& (!searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "createdOn")))
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort
					.by(((searchRequestData.getSortBy() != null
							&& (!searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "createdOn")))
					.descending();
		}


		
		Page<Campaign> page = null;
		// PageRequest page numbers start at zero, and a requested size of 0 becomes 10. For
		// example, currentPage 2 with pageSize 0 gives PageRequest.of(2, 10), which is rows 20 to
		// 29 of the filtered result. getPageSize must be non-null because intValue is called on
		// it.
		if (sort == null) {
			page = campaignRepository.findAll(filters, PageRequest.of((int) (long) searchRequestData.getCurrentPage(),
					(searchRequestData.getPageSize().intValue() == 0 ? 10 : (int) (long) searchRequestData.getPageSize())));
		} else {
			page = campaignRepository.findAll(filters, 
					PageRequest.of((int) (long) searchRequestData.getCurrentPage(),
							(searchRequestData.getPageSize().intValue() == 0 ? 10 : (int) (long) searchRequestData.getPageSize()), sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page index larger than the total page count is reported back as 0; otherwise
		// the requested index is echoed. For example, asking for page 5 when the filter yields 3
		// pages reports page 0, while the rows come from the out-of-range fetch.
		responseData.setCurrentPage(
				(int) (long) searchRequestData.getCurrentPage() > page.getTotalPages() ? 0l : (int) (long) searchRequestData.getCurrentPage());
		// The page size is read from the Page, so a request for size 0 reports 10 here.
		responseData.setPageSize((long) page.getSize());
		responseData.setTotalPages((long) page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(getAll(page.getContent(), queue));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());

		return returnValue;
	}


	/**
	 * Looks up the queue once, not once per row. If the queue is absent, the presence check inside
	 * the loop skips every campaign and the result is empty whatever campaignList holds. A null
	 * queue fails on unboxing before the lookup.
	 */
	public List<CampaignModel> getAll(List<Campaign> campaignList,Long queue) {
		// The id is narrowed from long to int for the lookup, so an id beyond the int range wraps
		// to a different value.
		Optional<Queue> queueOptional= queueRepository.findById((int)(long)queue);
		List<CampaignModel> addValue = new ArrayList<>();
		
		for (Campaign campaign : campaignList) {
			if(queueOptional.isPresent()) {
			CampaignModel data = new CampaignModel();
			data.setId(campaign.getId());
			data.setAutoAttendantId(campaign.getAutoAttendantId());
			data.setBusyCause(campaign.getBusyCause());
			data.setBusyInterval(campaign.getBusyInterval());
			data.setCallLoad(campaign.getCallLoad());
			data.setCampaignType(campaign.getCampaignType());
			data.setCopiedFrom(campaign.getCopiedFrom());
			data.setDescription(campaign.getDescription());
			data.setFromDate(campaign.getFromDate());
			data.setFromTime(campaign.getFromTime());
			data.setGatewayId(campaign.getGatewayId());
			data.setHoldingTime(campaign.getHoldingTime());
			data.setIsDisabled(campaign.getIsDisabled());
			data.setLastDialOut(campaign.getLastDialOut());
			data.setLastdailOut(campaign.getLastdailOut());
			data.setNoAnswerCause(campaign.getNoAnswerCause());
			data.setNotReachableCause(campaign.getNotReachableCause());
			data.setNotReachableInterval(campaign.getNotReachableInterval());
			data.setNoAnswerInterval(campaign.getNoAnswerInterval());
			data.setNotificationLevel1(campaign.getNotificationLevel1());
			data.setNotificationLevel2(campaign.getNotificationLevel2());
			data.setNotificationLevel3(campaign.getNotificationLevel3());
			data.setPromoSmsText(campaign.getPromoSmsText());;
			data.setQueue(campaign.getQueue());
			data.setScriptPath(campaign.getScriptPath());
			data.setShortCode(campaign.getShortCode());;
			data.setThirdPartyUrl(campaign.getThirdPartyUrl());
			data.setToDate(campaign.getToDate());
			data.setToTime(campaign.getToTime());
			data.setTotalTry(campaign.getTotalTry());
			data.setDescription(campaign.getDescription());
			addValue.add(data);
			}
		}
		return addValue;
	}

	
	/**
	 * Checks run in a fixed order: a missing queue is rejected first, then a description that
	 * already exists. Only when both pass is the entity filled in and saved. Both rejections set
	 * status ERROR and return normally rather than throwing.
	 */
	public RequestResponse createData(CampaignModel data,Principal principal) {
		logger.debug("create new Campaign : {} ", data);
		RequestResponse returnValue = new RequestResponse();

		// The lookup runs outside the try block, but user.get() runs inside it. If no user matches
		// the principal name, the NoSuchElementException is caught below and reported as
		// BAD_CREDENTIAL.
		Optional<User> user = userRepository.findByUsername(principal.getName());

		try {
			Campaign campaign = new Campaign(); 
			if(data.getQueue() == null) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Queue is not selected");
				returnValue.setMessageDetail("Please Select the Queue");
				logger.info(returnValue.getMessage());
			}else {
			// The description is the uniqueness key for creation: any stored campaign with the
			// same description blocks the insert.
			Optional<Campaign> description = campaignRepository.findByDescription(data.getDescription());
			if (description.isPresent()) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Campaign is Already Present");
				returnValue.setMessageDetail("Please Enter Different Campaign Name");
				logger.info(returnValue.getMessage());
				
			}else {
			campaign.setAutoAttendantId(data.getAutoAttendantId());
			campaign.setBusyCause(data.getBusyCause());
			// The null-checked numeric fields default to 0, and isDisabled defaults to false. The
			// remaining fields are copied as they are, so nulls in the model become nulls in the
			// entity.
			campaign.setBusyInterval(data.getBusyInterval() != null ? data.getBusyInterval().intValue() : 0);
			campaign.setCallLoad(data.getCallLoad());
			campaign.setCampaignType(data.getCampaignType());
			campaign.setCopiedFrom(data.getCopiedFrom() != null ? data.getCopiedFrom().intValue() : 0);
			campaign.setCreatedBy(user.get().getId().longValue());
			// createdOn uses the server's local clock at the moment of creation; the value in the
			// model is not used.
			campaign.setCreatedOn(LocalDateTime.now());
			campaign.setDescription(data.getDescription());
			campaign.setFromDate(data.getFromDate());
			campaign.setFromTime(data.getFromTime());
			campaign.setGatewayId(data.getGatewayId());
			campaign.setHoldingTime(data.getHoldingTime() != null ? data.getHoldingTime().intValue() : 0);
			campaign.setIsDisabled(data.getIsDisabled() != null ? data.getIsDisabled().booleanValue() : false);
			campaign.setLastDialOut(data.getLastDialOut());
			campaign.setLastdailOut(data.getLastdailOut());
			campaign.setNoAnswerCause(data.getNoAnswerCause());
			campaign.setNoAnswerInterval(data.getNoAnswerInterval() != null ? data.getNoAnswerInterval().intValue() : 0);
			campaign.setNotReachableCause(data.getNotReachableCause());
			campaign.setNotReachableInterval(data.getNotReachableInterval() != null ? data.getNotReachableInterval().intValue() : 0);
			campaign.setNotificationLevel1(data.getNotificationLevel1());
			campaign.setNotificationLevel2(data.getNotificationLevel2());
			campaign.setNotificationLevel3(data.getNotificationLevel3());
			campaign.setPromoSmsText(data.getPromoSmsText());
			campaign.setQueue(data.getQueue());
			campaign.setScriptPath(data.getScriptPath());
			campaign.setShortCode(data.getShortCode());
			campaign.setThirdPartyUrl(data.getThirdPartyUrl());
			campaign.setToDate(data.getToDate());
			campaign.setToTime(data.getToTime());
			campaign.setTotalTry(data.getTotalTry());
			
			campaignRepository.save(campaign);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Campaign Created Successfully");
			logger.info(returnValue.getMessage());
			}
			}
		} catch (Exception e) {
			// Any exception in the try block, including a failure in save, lands here. It is
			// reported with status BAD_CREDENTIAL, and the stack trace is logged at error level.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create Campaign");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
			
		}

		return returnValue;

	}

	
	
	/**
	 * Performs a partial update: each model field that is null leaves the stored value unchanged,
	 * so this method cannot clear a field to null. createdBy and createdOn are never touched.
	 * Unlike createData, no lookup of other campaigns by description is made here.
	 */
	public RequestResponse updateById(CampaignModel data) {
		logger.debug("Update Campaign {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<Campaign> campaign = campaignRepository.findById(data.getId());
		// An unknown id returns RECORDS_NOT_FOUND before any field is read. data.getId() is passed
		// straight to findById.
		if(campaign.isPresent()==false) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Campaign Not Found");
			logger.info(returnValue.getMessage());
			return  returnValue;			
		}

		if(data.getAutoAttendantId()!=null) {
			campaign.get().setAutoAttendantId(data.getAutoAttendantId());
		}
		if(data.getBusyCause() != null) {
			campaign.get().setBusyCause(data.getBusyCause());
		}
		
		if(data.getBusyInterval() != null) {
			campaign.get().setBusyInterval(data.getBusyInterval());
		}
		if(data.getCallLoad() != null) {
			campaign.get().setCallLoad(data.getCallLoad());
		}
		if(data.getCampaignType() != null) {
			campaign.get().setCampaignType(data.getCampaignType());
		}
		if(data.getCopiedFrom()!=null) {
			campaign.get().setCopiedFrom(data.getCopiedFrom());
		}
		if(data.getDescription() !=null) {
			campaign.get().setDescription(data.getDescription());
		}
		if(data.getFromDate() != null) {
			campaign.get().setFromDate(data.getFromDate());
		}
		if(data.getFromTime()!= null) {
			campaign.get().setFromTime(data.getFromTime());
		}
		if(data.getGatewayId() != null) {
			campaign.get().setGatewayId(data.getGatewayId());
		}
		if(data.getHoldingTime() != null) {
			campaign.get().setHoldingTime(data.getHoldingTime());
		}
		if(data.getIsDisabled()!= null) {
			campaign.get().setIsDisabled(data.getIsDisabled());
		}
		if(data.getLastDialOut() != null) {
			campaign.get().setLastDialOut(data.getLastDialOut());
		}
		if(data.getLastdailOut() != null) {
			campaign.get().setLastdailOut(data.getLastdailOut());
		}
		if(data.getNoAnswerCause()!= null) {
			campaign.get().setNoAnswerCause(data.getNoAnswerCause());
		}
		if(data.getNoAnswerInterval() != null) {
			campaign.get().setNoAnswerInterval(data.getNoAnswerInterval());
		}
		if(data.getNotReachableCause()!= null) {
			campaign.get().setNotReachableCause(data.getNotReachableCause());
		}
		if(data.getNotReachableInterval()!= null) {
			campaign.get().setNotReachableInterval(data.getNotReachableInterval());
		}
		if(data.getNotificationLevel1()!= null) {
			campaign.get().setNotificationLevel1(data.getNotificationLevel1());
		}
		if(data.getNotificationLevel2()!= null) {
			campaign.get().setNotificationLevel2(data.getNotificationLevel2());
		}
		if(data.getNotificationLevel3()!= null) {
			campaign.get().setNotificationLevel3(data.getNotificationLevel3());
		}
		if(data.getPromoSmsText()!= null) {
			campaign.get().setPromoSmsText(data.getPromoSmsText());
		}
		if(data.getQueue() != null) {
			campaign.get().setQueue(data.getQueue());
		}
		if(data.getScriptPath()!= null) {
			campaign.get().setScriptPath(data.getScriptPath());
		}
		if(data.getShortCode()!= null) {
			campaign.get().setShortCode(data.getShortCode());
		}
		if(data.getThirdPartyUrl()!= null) {
			campaign.get().setThirdPartyUrl(data.getThirdPartyUrl());
		}
		if(data.getToDate()!= null) {
			campaign.get().setToDate(data.getToDate());
		}
		if(data.getToTime() != null) {
			campaign.get().setToTime(data.getToTime());
		}
		if(data.getTotalTry()!= null) {
			campaign.get().setTotalTry(data.getTotalTry());
		}
		
	
		// Saves the entity that was loaded above with its changed fields. No exception is caught,
		// so a failed save reaches the caller instead of producing a status.
		campaignRepository.save(campaign.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("campaign Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	
	/**
	 * Handles the ids in order and stops at the first one that has no campaign. An empty id list
	 * skips the loop and still reports OK.
	 */
	public RequestResponse  deleteCampaignById(InputIdModel  data) {
		RequestResponse returnValue = new RequestResponse();
		List<Campaign>addValue = new ArrayList<>();
		for(Long ids: data.getId()) {
			Optional<Campaign> campaign = campaignRepository.findById((ids));
		if(campaign.isPresent()) {
		addValue.add(campaign.get());
		// addValue keeps growing, so each deleteAll call receives every campaign found so far. For
		// ids [4, 7, 9] where 9 is missing, the first call passes 4, the second passes 4 and 7,
		// and RECORDS_NOT_FOUND is then returned after both deleteAll calls have run.
		campaignRepository.deleteAll(addValue);
		}else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Records not found ");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return  returnValue;
	}
	/**
	 * Filters by the SearchRequest and queue id through CampaignSpecification, applies the same
	 * sort fallback, page-size default and current-page reporting as the queue-specific listing,
	 * then converts rows with entityToModelConversion. That converter does not look up the queue,
	 * and it includes createdBy and createdOn.
	 */
	public RequestResponse getAllCampaignByFilter(SearchRequest searchRequestData,Long queue) {
		
		RequestResponse returnValue = new RequestResponse();
		Specification<Campaign> filters = CampaignSpecification.generateFilters(searchRequestData, queue);
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort
					.by(((searchRequestData.getSortBy() != null
							&& (!searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "createdOn")))
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort
					.by(((searchRequestData.getSortBy() != null
							&& (!searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "createdOn")))
					.descending();
		}


		
		Page<Campaign> page = null;
		if (sort == null) {
			page = campaignRepository.findAll(filters, PageRequest.of((int) (long) searchRequestData.getCurrentPage(),
					(searchRequestData.getPageSize().intValue() == 0 ? 10 : (int) (long) searchRequestData.getPageSize())));
		} else {
			page = campaignRepository.findAll(filters,
					PageRequest.of((int) (long) searchRequestData.getCurrentPage(),
							(searchRequestData.getPageSize().intValue() == 0 ? 10 : (int) (long) searchRequestData.getPageSize()), sort));
		}

		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(
				(int) (long) searchRequestData.getCurrentPage() > page.getTotalPages() ? 0l : (int) (long) searchRequestData.getCurrentPage());
		responseData.setPageSize((long) page.getSize());
		responseData.setTotalPages((long) page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());

		return returnValue;
	}


	/**
	 * Builds one CampaignModel per entity, in the order the page returned them, copying createdBy
	 * and createdOn along with the campaign settings. An empty input list gives an empty result.
	 */
	public List<CampaignModel> entityToModelConversion(List<Campaign> campaign){
		List<CampaignModel> addValue = new ArrayList<>();
		for(Campaign row : campaign) {
			CampaignModel data = new CampaignModel();
			data.setId(row.getId());
			data.setAutoAttendantId(row.getAutoAttendantId());
			data.setBusyCause(row.getBusyCause());
			data.setBusyInterval(row.getBusyInterval());
			data.setCallLoad(row.getCallLoad());
			data.setCampaignType(row.getCampaignType());
			data.setCopiedFrom(row.getCopiedFrom());
			data.setCreatedBy(row.getCreatedBy());
			data.setCreatedOn(row.getCreatedOn());
			data.setDescription(row.getDescription());
			data.setFromDate(row.getFromDate());
			data.setFromTime(row.getFromTime());
			data.setGatewayId(row.getGatewayId());
			data.setHoldingTime(row.getHoldingTime());
			data.setIsDisabled(row.getIsDisabled());
			data.setLastDialOut(row.getLastDialOut());
			data.setLastdailOut(row.getLastdailOut());
			data.setNoAnswerCause(row.getNoAnswerCause());
			data.setNoAnswerInterval(row.getNoAnswerInterval());
			data.setNotReachableCause(row.getNotReachableCause());
			data.setNotReachableInterval(row.getNotReachableInterval());
			data.setNotificationLevel1(row.getNotificationLevel1());
			data.setNotificationLevel2(row.getNotificationLevel2());
			data.setNotificationLevel3(row.getNotificationLevel3());
			data.setPromoSmsText(row.getPromoSmsText());
			data.setQueue(row.getQueue());
			data.setScriptPath(row.getScriptPath());
			data.setShortCode(row.getShortCode());
			data.setThirdPartyUrl(row.getThirdPartyUrl());
			data.setToDate(row.getToDate());
			data.setToTime(row.getToTime());
			data.setTotalTry(row.getTotalTry());
			addValue.add(data);
			
		}
		
		return addValue;
	}
}
