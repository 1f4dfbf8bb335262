/*
 * Stores bar-chart widgets as UserWidget rows and answers paged searches over BarChartView. Create
 * builds a new row from the model and stamps it with a widget type, a random UUID, the creator and
 * the current time. Update and delete load rows by id and act only on rows whose createdBy equals
 * the name in the current security context. Results go back in a RequestResponse's status, message
 * and data, which the controller turns into an HTTP status.
 */
package com.welrozo.service.telemetry.main.userWidget.barChart.service;

import com.welrozo.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.db.telemetry.coralnms.repository.WidgetTypeRepository;
import com.welrozo.db.telemetry.main.entity.UserWidget;
import com.welrozo.db.telemetry.main.entity.view.BarChartView;
import com.welrozo.db.telemetry.main.repository.BarChartViewRepository;
import com.welrozo.db.telemetry.main.repository.UserWidgetRepository;
import com.welrozo.db.telemetry.main.specification.BarChartViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.userWidget.barChart.model.BarChartModel;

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
public class BarChartService {

	private static final Logger logger = LogManager.getLogger(BarChartService.class);
	
	@Autowired
	UserWidgetRepository userWidgetRepository;
	
	@Autowired
	WidgetTypeRepository widgetTypeRepository;
	
	@Autowired
	BarChartViewRepository barChartViewRepository;
	
	/**
	 * Returns the new widget's UUID as data, not its numeric id. Any exception thrown while
	 * building or saving the row is caught, logged and reported as a failure status with a generic
	 * message.
	 */
	public RequestResponse createData(BarChartModel data, Principal principal) {

		logger.debug("Create New BarChart : {} ", data);
		RequestResponse returnValue = new RequestResponse();

		try {
			UserWidget userWidget = new UserWidget();
			// bar charts are stored with widget type 2
			Optional<WidgetType> widgetType = widgetTypeRepository.findById(2);
			
			// If the widget-type row is absent, nothing is saved and the method returns
			// RECORDS_NOT_FOUND.
			if(widgetType.isPresent()) {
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
			// The uuid, createdBy and createdOn sent in the request are ignored. The server always
			// sets these three values itself.
			userWidget.setUuid(UUID.randomUUID().toString());
			userWidget.setCreatedBy(principal.getName());
			userWidget.setCreatedOn(LocalDateTime.now());
			userWidget.setDashboardLayout(data.getDashboardLayout());
			userWidgetRepository.save(userWidget);
			}else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Not Found");
				returnValue.setMessageDetail("BarChart Not Found");
				return returnValue;
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("BarChart created successfully");
			returnValue.setData(userWidget.getUuid());
			logger.info(returnValue.getMessage());

		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create BarChart");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}
	
	/**
	 * This is a partial update: only non-null model fields overwrite the stored row. A field
	 * therefore cannot be cleared to null through this method.
	 */
	public RequestResponse updateById(BarChartModel data) {

		logger.debug("Update BarChart {}", data);
		RequestResponse returnValue = new RequestResponse();

		// A row created by another user is filtered out, so it is treated exactly like a missing
		// id and gives RECORDS_NOT_FOUND.
		Optional<UserWidget> userWidget = userWidgetRepository.findById(data.getId())
				.filter(widget -> SecurityContextHolder.getContext().getAuthentication().getName().equals(widget.getCreatedBy()));

		if (!userWidget.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not found");
			returnValue.setMessageDetail("BarChart Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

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
		// Saving the loaded entity writes the merged values back. The reply carries the widget's
		// UUID so the caller can identify the updated record.
		userWidgetRepository.save(userWidget.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("BarChart Updated Successfully");
		returnValue.setData(userWidget.get().getUuid());
		logger.info(returnValue.getMessage());
		
		return returnValue;
	}
	
	/**
	 * Processes ids in order and stops at the first one that is missing or not owned by the
	 * caller. For ids [4, 7, 9] with 7 not owned, 4 has already been passed to deleteAll, the
	 * method returns RECORDS_NOT_FOUND, and 9 is never looked at. An empty id list deletes nothing
	 * and returns OK.
	 */
	public RequestResponse deleteBarChartById(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();
		List<UserWidget> addValue = new ArrayList<UserWidget>();

		for (Integer ids : data.getIntId()) {
			Optional<UserWidget> userWidget = userWidgetRepository.findById(ids)
					.filter(widget -> SecurityContextHolder.getContext().getAuthentication().getName().equals(widget.getCreatedBy()));
			
			if (userWidget.isPresent()) {
				addValue.add(userWidget.get());
				userWidgetRepository.deleteAll(addValue);
				
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records Not Found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		// This point is reached only when every id matched a row owned by the caller.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());

		return returnValue;
	}
	
	/**
	 * Filters are built from the request and the caller's name. Results come back as a
	 * SearchResponse holding the page data and paging totals.
	 */
	public RequestResponse getAllBarChartByFilter(SearchRequest searchRequestData, Principal principal) {

		RequestResponse returnValue = new RequestResponse();

		Specification<BarChartView> filters = BarChartViewSpecification.generateFilters(searchRequestData,
				principal.getName());

		Sort sort = null;
		// A blank or null sortBy means no sort. The direction is compared case-sensitively, so
		// "ASC" or any value other than "asc" or "desc" also leaves the results unsorted.
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<BarChartView> page = null;

		// currentPage is passed straight to PageRequest, which counts pages from zero. A pageSize
		// of 0 is replaced by 10, so currentPage 3 with pageSize 0 requests rows 30 to 39.
		if (sort == null) {
			page = barChartViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = barChartViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total is reported back as page 0. For example, currentPage 5
		// with 2 total pages reports 0, while the content is still the empty page actually
		// fetched.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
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
}
