/*
 * Returns a paged, optionally sorted list of message-detail rows for the authenticated user. The
 * filters come from MessageDetailSpecification, built from the request and the login name. The
 * result is wrapped in a SearchResponse inside a RequestResponse.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.telephony.uc.entity.view.MessageDetail;
import com.welrozo.db.telephony.uc.repository.MessageDetailRepository;
import com.welrozo.db.telephony.uc.repository.NotificationRepository;
import com.welrozo.db.telephony.uc.specification.MessageDetailSpecification;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class MessageDetailService
{
	private static final Logger logger=LogManager.getLogger(MessageDetailService.class);

	@Autowired
	private MessageDetailRepository repository;
	@Autowired
	NotificationRepository notificationRepository;
	@Autowired
	UCService ucService;
	
	/**
	 * Sorting applies only when the direction is "asc" or "desc". It uses sortBy, or recordDate
	 * when sortBy is null or empty. For example, direction "" with sortBy "date" yields an
	 * unsorted query.
	 */
	public RequestResponse getList(SearchRequest searchRequestData, Authentication authentication)
	{
		// The notification update for "6" runs before the query and is not undone if the query
		// fails.
		ucService.updateNotificationForAll(authentication, "6");
		RequestResponse returnValue = new RequestResponse();
        Specification<MessageDetail> filters=MessageDetailSpecification.generateFilters(searchRequestData, authentication.getName());
		
        Sort sort=null;
        if(searchRequestData.getSortDirection().equals("asc")) {
        	sort=Sort.by(searchRequestData.getSortBy()!=null && !searchRequestData.getSortBy().equals("")?searchRequestData.getSortBy():"recordDate").ascending();
        }else if(searchRequestData.getSortDirection().equals("desc")){
        	sort=Sort.by(searchRequestData.getSortBy()!=null && !searchRequestData.getSortBy().equals("")?searchRequestData.getSortBy():"recordDate").descending();      	
        }
        
        Page<MessageDetail> page = null;
        if(sort==null) {
        	// A page size of 0 is replaced by 10. For example, pageSize 0 with currentPage 2
        	// fetches rows 20 to 29 of the filtered result.
        	page = repository.findAll(filters,PageRequest.of(searchRequestData.getCurrentPage().intValue(),searchRequestData.getPageSize().intValue()==0?10:searchRequestData.getPageSize().intValue()));
        }
        else {
        	page = repository.findAll(filters,PageRequest.of(searchRequestData.getCurrentPage().intValue(),searchRequestData.getPageSize().intValue()==0?10:searchRequestData.getPageSize().intValue(),sort));
        }
        
        SearchResponse responseData=new SearchResponse();
        // A request past the last page reports currentPage 0. With 4 total pages, a request for
        // page 6 reports 0, and its content list is empty.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue()>page.getTotalPages()?0:searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());
        
        returnValue.setData(responseData);
        returnValue.setMessageDetail("filtered list");
        logger.info(returnValue.getMessageDetail());

        return returnValue;
	}
}
