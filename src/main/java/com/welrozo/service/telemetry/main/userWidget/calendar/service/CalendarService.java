/*
 * Stores calendar widgets as UserWidget rows and lists them through the CalendarView model,
 * returning every outcome as a RequestResponse with a status, message and optional data. Create
 * stamps the owner, the time and a random uuid. Update and delete first load each widget by id and
 * keep it only if its createdBy equals the name of the current authentication, so widgets of other
 * users behave as not found. Listing builds a Specification from the search request and the
 * caller's name, then pages and optionally sorts the view.
 */
package com.welrozo.service.telemetry.main.userWidget.calendar.service;

import com.welrozo.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.db.telemetry.coralnms.repository.WidgetTypeRepository;
import com.welrozo.db.telemetry.main.entity.UserWidget;
import com.welrozo.db.telemetry.main.entity.view.CalendarView;
import com.welrozo.db.telemetry.main.repository.CalendarViewRepository;
import com.welrozo.db.telemetry.main.repository.UserWidgetRepository;
import com.welrozo.db.telemetry.main.specification.CalendarViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.userWidget.calendar.model.CalendarModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class CalendarService {

	private static final Logger logger = LogManager.getLogger(CalendarService.class);
	
	@Autowired
	UserWidgetRepository userWidgetRepository;
	
	@Autowired
	WidgetTypeRepository widgetTypeRepository;
	
	/**
	 * Used only for listing; create, update and delete go through userWidgetRepository.
	 */
	@Autowired
	CalendarViewRepository calendarViewRepository;
	
	/**
	 * On success the new widget's uuid is returned as data. A missing widget type gives
	 * RECORDS_NOT_FOUND, and any exception inside the try, including a null principal or a failed
	 * save, gives BAD_CREDENTIAL.
	 */
	public RequestResponse createData(CalendarModel data, Principal principal) {
		
		logger.debug("Create New Calendar : {} ", data);

		RequestResponse returnValue = new RequestResponse();
		
		try {

			UserWidget userWidget = new UserWidget();
			// Every calendar is tied to the widget type stored under id 8; if that row is absent,
			// nothing is saved.
			Optional<WidgetType> widgetType = widgetTypeRepository.findById(8);

			if (widgetType.isPresent()) {
				userWidget.setApiURL(data.getApiURL());
				userWidget.setChartType(data.getChartType());
				userWidget.setLegendField(data.getLegendField());
				userWidget.setLegendFieldDataType(data.getLegendFieldDataType());
				userWidget.setName(data.getName());
				userWidget.setRefreshInterval(data.getRefreshInterval());
				userWidget.setValueField(data.getValueField());
				userWidget.setValueFieldDataType(data.getValueFieldDataType());
				userWidget.setCode(data.getCode());
				userWidget.setWidgetType(widgetType.get());
				userWidget.setCategory(data.getCategory());
				// The uuid is generated here rather than taken from the request, and it is the
				// value the caller gets back to identify the widget.
				userWidget.setUuid(UUID.randomUUID().toString());
				userWidget.setCreatedBy(principal.getName());
				userWidget.setCreatedOn(LocalDateTime.now());
				userWidget.setDashboardLayout(data.getDashboardLayout());
				
				userWidgetRepository.save(userWidget);

			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Not Found");
				returnValue.setMessageDetail("Calendar Not Found");
				return returnValue;
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Calendar created successfully");
			returnValue.setData(userWidget.getUuid());

			logger.info(returnValue.getMessage());

		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create Calendar");
			returnValue.setMessageDetail("Contact with administrator");

			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}
	

	public RequestResponse updateById(CalendarModel data) {

		logger.debug("Update Calendar {}", data);

		RequestResponse returnValue = new RequestResponse();

		// Ownership check: a widget found by id but created by another user becomes an empty
		// Optional, so the caller cannot tell it apart from a missing id.
		Optional<UserWidget> userWidget = userWidgetRepository.findById(data.getId())
				.filter(widget -> SecurityContextHolder.getContext().getAuthentication().getName().equals(widget.getCreatedBy()));

		if (userWidget.isPresent()) {
			// Only non-null request fields overwrite stored values, so sending just a name changes
			// only the name. No field can be cleared to null through this method, and id, uuid,
			// owner, creation time and widget type are never touched.
			if (data.getCode() != null) {
				userWidget.get().setCode(data.getCode());
			}
			if (data.getApiURL() != null) {
				userWidget.get().setApiURL(data.getApiURL());
			}
			if (data.getCategory() != null) {
				userWidget.get().setCategory(data.getCategory());
			}
			if (data.getChartType() != null) {
				userWidget.get().setChartType(data.getChartType());
			}
			if (data.getLegendField() != null) {
				userWidget.get().setLegendField(data.getLegendField());
			}
			if (data.getLegendFieldDataType() != null) {
				userWidget.get().setLegendFieldDataType(data.getLegendFieldDataType());
			}
			if (data.getName() != null) {
				userWidget.get().setName(data.getName());
			}
			if (data.getRefreshInterval() != null) {
				userWidget.get().setRefreshInterval(data.getRefreshInterval());
			}
			if (data.getValueField() != null) {
				userWidget.get().setValueField(data.getValueField());
			}
			if (data.getValueFieldDataType() != null) {
				userWidget.get().setValueFieldDataType(data.getValueFieldDataType());
			}
			if (data.getDashboardLayout() != null) {
				userWidget.get().setDashboardLayout(data.getDashboardLayout());
			}
			
			userWidgetRepository.save(userWidget.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("Calendar Updated Successfully");
			// Returns the stored uuid, not the numeric id, matching what createData hands out.
			returnValue.setData(userWidget.get().getUuid());
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not found");
			returnValue.setMessageDetail("Calendar Not Found");

			logger.info(returnValue.getMessage());
			return returnValue;
		}

		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Processes ids in request order and stops at the first one that is missing or owned by
	 * someone else, returning RECORDS_NOT_FOUND. By then, the widgets for earlier ids have already
	 * been passed to deleteAll.
	 */
	public RequestResponse deleteCalendarById(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();
		
		List<UserWidget> addValue = new ArrayList<UserWidget>();
		

		// The ids come from data.getIntId(); an empty list deletes nothing and returns OK.
		for (Integer ids : data.getIntId()) {
			Optional<UserWidget> userWidget = userWidgetRepository.findById(ids)
					.filter(widget -> SecurityContextHolder.getContext().getAuthentication().getName().equals(widget.getCreatedBy()));
if (userWidget.isPresent()) {
				
				addValue.add(userWidget.get());
				userWidgetRepository.deleteAll(addValue);
			}
			else {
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
	
	public RequestResponse getAllCalendarByFilter(SearchRequest searchRequestData,Principal principal) {
	
		RequestResponse returnValue = new RequestResponse();

		// Filter building is handed to CalendarViewSpecification, which receives the request
		// together with the caller's name.
		Specification<CalendarView> filters = CalendarViewSpecification.generateFilters(searchRequestData, principal.getName());

		Sort sort = null;
		// A blank or null sortBy, or a sortDirection other than exactly "asc" or "desc", leaves
		// sort null and the page unsorted. The comparison is case sensitive, so "ASC" also gives
		// no sort.
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc"))
			sort = Sort.by(searchRequestData.sortBy).ascending();
		else if (hasSortField && searchRequestData.sortDirection.equals("desc"))
			sort = Sort.by(searchRequestData.sortBy).descending();

		Page<CalendarView> page = null;
		// A page size of 0 falls back to 10. The page index is used as sent, and it is zero based,
		// as PageRequest expects.
		if (sort == null) {
			page = calendarViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage(),
					searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize()));
		} else {
			page = calendarViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage(),
					searchRequestData.getPageSize() == 0 ? 10 : searchRequestData.getPageSize(), sort));
		}
		
		SearchResponse responseData = new SearchResponse();
		// A requested page past the total is reported as 0. With 3 total pages, page 5 reports 0,
		// while page 3 reports 3 because the test is strictly greater.
		responseData.setCurrentPage(searchRequestData.getCurrentPage() > page.getTotalPages() ? 0l
				: searchRequestData.getCurrentPage());
		// This reports the size the page actually used, so a requested size of 0 comes back as 10.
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
