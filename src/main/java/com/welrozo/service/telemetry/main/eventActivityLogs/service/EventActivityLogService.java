/*
 * Spring service that records call-activity log entries and reads them back through the
 * repository. createData copies the call fields from the incoming model into a new entity, stamps
 * it with the principal's name and the current time, and saves it. last50Records returns only the
 * newest entries stamped with that same name. getALLLogs runs a filtered, sorted and paged query
 * for any user. The first two methods catch every exception and report it in the response, while
 * getALLLogs lets exceptions propagate to its caller.
 */
package com.welrozo.service.telemetry.main.eventActivityLogs.service;

import com.welrozo.db.telemetry.main.entity.EventActivityLogs;
import com.welrozo.db.telemetry.main.repository.EventActivityLogsRepository;
import com.welrozo.db.telemetry.main.specification.EventActivityLogSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.eventActivityLogs.model.EventActivityLogModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class EventActivityLogService {

	private static final Logger logger = LogManager.getLogger(EventActivityLogService.class);

	@Autowired
	EventActivityLogsRepository eventActivityLogsRepository;

	/**
	 * The entity's id is never set here. A null principal or a failing save throws inside the try,
	 * so the caller gets the BAD_CREDENTIAL status instead of an exception.
	 */
	public RequestResponse createData(EventActivityLogModel data, Principal principal) {
		logger.debug("Create new ActivityLog: {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			EventActivityLogs eventActivityLogs=new EventActivityLogs();
			eventActivityLogs.setCallType(data.getCallType());
			eventActivityLogs.setCallingGroup(data.getCallingGroup());
			eventActivityLogs.setCallerNumber(data.getCallerNumber());
			eventActivityLogs.setDestinationNumber(data.getDestinationNumber());
			eventActivityLogs.setCreatedBy(principal.getName());
			// Server clock time at save; last50Records orders by this field.
			eventActivityLogs.setCreatedOn(LocalDateTime.now());
			eventActivityLogsRepository.save(eventActivityLogs);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Data Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create activityLogs");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	public RequestResponse last50Records(Principal principal) {
		logger.debug("list of 50 ActivityLog");
		RequestResponse returnValue = new RequestResponse();
		try {
			// Spring Data derives the query from the method name: at most 50 rows whose createdBy
			// equals the principal name, newest createdOn first.
			List<EventActivityLogs> list = eventActivityLogsRepository.findTop50ByCreatedByOrderByCreatedOnDesc(principal.getName());
			if(!list.isEmpty())
			{
				List<EventActivityLogModel> addValue=new ArrayList<>();
				for (EventActivityLogs data:list)
				{
					EventActivityLogModel activityLogs=new EventActivityLogModel();
					activityLogs.setId(data.getId());
					activityLogs.setCreatedBy(data.getCreatedBy());
					activityLogs.setCreatedOn(data.getCreatedOn());
					activityLogs.setCallType(data.getCallType());
					activityLogs.setCallingGroup(data.getCallingGroup());
					activityLogs.setCallerNumber(data.getCallerNumber());
					activityLogs.setDestinationNumber(data.getDestinationNumber());
					activityLogs.setCreatedOn(data.getCreatedOn());
					addValue.add(activityLogs);
				}
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("OK");
				returnValue.setMessageDetail("List fetched Successfully");
				returnValue.setData(addValue);
				logger.info(returnValue.getMessage());
			}
			else {
				// An empty result still reports OK status, but no data is set on the response.
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("No Record found");
				returnValue.setMessageDetail("Empty list exist of current user");
				logger.error(returnValue.getMessage());
			}
		} catch (Exception e) {
			// The same failure response as createData is used, including its message text.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create activityLogs");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}




	public RequestResponse getALLLogs(SearchRequest searchRequestData) {
		RequestResponse returnValue = null;
	    returnValue = new RequestResponse();
	    Specification<EventActivityLogs> filters = EventActivityLogSpecification.generateFilters(searchRequestData);
	    Sort sort = null;
	    // A null sortDirection throws here, and nothing in this method catches it. Any value other
	    // than exactly "asc" or "desc" leaves sort null, so the query runs unsorted. A null or
	    // empty sortBy falls back to createdOn; for example, "desc" with sortBy "" sorts by
	    // createdOn descending.
	    if (searchRequestData.getSortDirection().equals("asc"))
	      sort = Sort.by(new String[] { (searchRequestData.getSortBy() != null && 
	          !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "createdOn" }).ascending();
	    else if (searchRequestData.getSortDirection().equals("desc")) {
	      sort = Sort.by(new String[] { (searchRequestData.getSortBy() != null && 
	          !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "createdOn" }).descending();
	    } 
	    Page<EventActivityLogs> page = null;
	    if (sort == null) {
	        // The page index is zero-based, and a page size of 0 becomes 10. For example,
	        // currentPage 2 with pageSize 0 fetches rows 20 to 29 of the filtered set.
	        page = this.eventActivityLogsRepository.findAll(filters,
	            PageRequest.of(searchRequestData.getCurrentPage().intValue(), (
	              searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()));
	    } else {
	        page = this.eventActivityLogsRepository.findAll(filters,
	            PageRequest.of(searchRequestData.getCurrentPage().intValue(), (
	              searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue(), sort));
	    } 
	    SearchResponse responseData = new SearchResponse();
	    // The current page is reset to 0 only when it is strictly greater than totalPages. With 3
	    // total pages, a request for page 5 reports page 0, but page 3 is reported as 3. In both
	    // cases the content comes from the requested page, which is empty.
	    responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage().intValue());
	    responseData.setPageSize(page.getSize());
	    responseData.setTotalPages(page.getTotalPages());
	    responseData.setTotalRecords(page.getTotalElements());
	    responseData.setCurrentPageData(page.getContent());
	    // Only data and message are filled in; the status stays at whatever RequestResponse
	    // defaults to.
	    returnValue.setData(responseData);
	    returnValue.setMessage("List of Filtered Data");
	    logger.info(returnValue.getMessage());
	    return returnValue;
	}


}
