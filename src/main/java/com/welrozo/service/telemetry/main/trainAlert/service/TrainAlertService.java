/*
 * Stores and lists train alerts. create saves an entity directly through the repository. getAll
 * turns a SearchRequest into a filter specification, an optional sort and a page request, then
 * runs one paged query. It wraps the page and its counts in a SearchResponse inside a
 * RequestResponse. entityToModelConversion maps each row of the page to a TrainAlertModel and is
 * the only step that reformats a date.
 */
package com.welrozo.service.telemetry.main.trainAlert.service;

import com.welrozo.db.telemetry.main.entity.TrainAlert;
import com.welrozo.db.telemetry.main.repository.TainAlertRepository;
import com.welrozo.db.telemetry.main.specification.TrainAlertSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.trainAlert.model.TrainAlertModel;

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
public class TrainAlertService {
	
	private static final Logger logger = LogManager.getLogger(TrainAlertService.class);
	
	@Autowired
	TainAlertRepository trainAlertRepository;
	
	@Autowired
	DateFormatUtility dateFormatUtility;
	
	public void create(TrainAlert data)
	{
		// The entity is saved exactly as received, with no checks, and nothing is returned to the
		// caller.
		trainAlertRepository.save(data);
	}
	
	@SuppressWarnings("null")
	public RequestResponse getAll(SearchRequest searchRequestData)
	{
		RequestResponse returnValue = new RequestResponse();
		
		//get filter 
		Specification<TrainAlert> filters = TrainAlertSpecification.generateFilters(searchRequestData);
		// Sort stays null unless the direction is exactly "asc" or "desc" (case-sensitive); any
		// other value leaves the query below unsorted.
		Sort sort = null;
		//applying sort
		if(searchRequestData.getSortDirection().equals("asc"))
		{
			// A null or empty sortBy falls back to "createdOn". The value is used as a property
			// name, so it must match an entity attribute.
			sort = Sort.by(searchRequestData.getSortBy()==null || searchRequestData.getSortBy().equals("") ? "createdOn" : searchRequestData.getSortBy()).ascending();
		}
		else if(searchRequestData.getSortDirection().equals("desc"))
		{
			// Same createdOn fallback as the ascending branch, only in reverse order.
			sort = Sort.by(searchRequestData.getSortBy()==null || searchRequestData.getSortBy().equals("") ? "createdOn" : searchRequestData.getSortBy()).descending();
		}
		
		//apply pagination
		Page<TrainAlert> page = null;
		if(sort==null)
		{
			// A page size of 0 becomes 10, and the page index is zero-based as PageRequest
			// expects, e.g. currentPage 2 with pageSize 0 returns rows 20 to 29.
			page = trainAlertRepository.findAll(filters,PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue()==0 ? 10 : searchRequestData.getPageSize().intValue()));
		}
		else
		{
			page = trainAlertRepository.findAll(filters,PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue()==0 ? 10 : searchRequestData.getPageSize().intValue(),sort));
		}
		//response
		SearchResponse responseData = new SearchResponse();
		// Only an index strictly greater than the page count is reported as 0, e.g. page 5 of 3
		// pages; page 3 of 3 keeps its value even though its content is empty.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
		
		returnValue.setData(responseData); 
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	public List<TrainAlertModel> entityToModelConversion(List<TrainAlert> trainAlert)
	{
		List<TrainAlertModel> addValue = new ArrayList<TrainAlertModel>();
		
		// One model is built per entity, in page order, so an empty page gives an empty list.
		for (TrainAlert row : trainAlert) {
			
			TrainAlertModel data = new TrainAlertModel();
			
			data.setId(row.getId());
			data.setAccessCode(row.getAccessCode());
			data.setCreatedBy(row.getCreatedBy());
			// createdOn is passed through dateFormatUtility rather than copied, so the model's
			// value follows that helper's formatting.
			data.setCreatedOn(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getCreatedOn()));
			data.setDescription(row.getDescription());
			data.setDidMapping(row.getDidMapping());
			data.setEventSeverity(row.getEventSeverity());
			data.setEventType(row.getEventType());
			data.setRoomName(row.getRoomName());
			data.setType(row.getType());
			data.setUuid(row.getUuid());
			data.setZone(row.getZone());
			
			addValue.add(data);
		}
		
		return addValue;
	}
}
