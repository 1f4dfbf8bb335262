/*
 * Stores dashboards as UserWidget rows and reads them back through DashboardView with filters,
 * paging and sorting. Create attaches a fixed widget type and stamps a fresh UUID, creator and
 * time. Update and delete load each row by id and keep it only when its createdBy equals the name
 * in the Spring Security context, so another user's rows look missing. Results and handled
 * failures are reported through RequestResponse status and messages, which the controller maps to
 * HTTP codes.
 */
package com.welrozo.service.telemetry.main.userWidget.dashboard.service;

import com.welrozo.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.db.telemetry.coralnms.repository.WidgetTypeRepository;
import com.welrozo.db.telemetry.main.entity.UserWidget;
import com.welrozo.db.telemetry.main.entity.view.DashboardView;
import com.welrozo.db.telemetry.main.repository.DashboardViewRepository;
import com.welrozo.db.telemetry.main.repository.UserWidgetRepository;
import com.welrozo.db.telemetry.main.specification.DashboardViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.userWidget.dashboard.model.DashboardModel;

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
public class DashboardService {
	private static final Logger logger = LogManager.getLogger(DashboardService.class);

	@Autowired
	UserWidgetRepository userWidgetRepository;

	@Autowired
	WidgetTypeRepository widgetTypeRepository;
	
	@Autowired
	DashboardViewRepository dashboardViewRepository;

	// Save UserWidget
	public RequestResponse createData(DashboardModel data, Principal principal) {
		// Copies the request fields onto a new UserWidget only when the widget type with id 9
		// exists; otherwise it returns RECORDS_NOT_FOUND without saving anything.
		logger.debug("Create New Dashboard : {} ", data);
		
		RequestResponse returnValue = new RequestResponse();
		try {

			UserWidget userWidget = new UserWidget();
			Optional<WidgetType> widgetType = widgetTypeRepository.findById(9);
			if (widgetType.isPresent()) {
				userWidget.setChartType(data.getChartType());
				userWidget.setImageName(data.getImageName());
				userWidget.setIsDefaultDashboard(data.getIsDefaultDashboard());
				userWidget.setLegendFieldDataType(data.getLegendFieldDataType());
				userWidget.setName(data.getName());
				userWidget.setRefreshInterval(data.getRefreshInterval());
				userWidget.setCode(data.getCode());
				userWidget.setHasWebSocketUpdate(data.getHasWebSocketUpdate());
				userWidget.setWidgetType(widgetType.get());
				userWidget.setEnabled(data.getEnabled());
				userWidget.setExport(data.getExport());
				userWidget.setCategory(data.getCategory());
				userWidget.setDashboardGroup(data.getDashboardGroup());
				// The uuid, creator and creation time come from the server rather than the
				// request, so a client cannot choose them.
				userWidget.setUuid(UUID.randomUUID().toString());
				userWidget.setCreatedBy(principal.getName());
				userWidget.setCreatedOn(LocalDateTime.now());
				userWidget.setDashboardLayout(data.getDashboardLayout());

				// save data
				userWidgetRepository.save(userWidget);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Not Found");
				returnValue.setMessageDetail("Dashboard Not Found");
				return returnValue;
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Dashboard created successfully");
			// The caller gets back the generated uuid, not the database id.
			returnValue.setData(userWidget.getUuid());
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			// Any exception, including a failed save or a null principal, ends here and is
			// reported as BAD_CREDENTIAL with a generic message; the exception itself goes only to
			// the log.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create Dashboard");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;
	}
	
	// Update by id
	public RequestResponse updateById(DashboardModel data) {
		// Partial update: only fields that are non-null in the request overwrite the stored row,
		// so sending just a name changes only the name. The id, uuid, creator, creation time and
		// widget type are never changed here.
		logger.debug("Update Dashboard {}", data);

		RequestResponse returnValue = new RequestResponse();
		// The ownership filter makes a row created by another user look the same as a missing one;
		// both give RECORDS_NOT_FOUND. The request id must be set, because it goes straight to
		// findById.
		Optional<UserWidget> userWidget = userWidgetRepository.findById(data.getId())
				.filter(widget -> SecurityContextHolder.getContext().getAuthentication().getName().equals(widget.getCreatedBy()));
		if (!userWidget.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not found");
			returnValue.setMessageDetail("Dashboard Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		// A Boolean such as enabled=false is non-null, so it is applied; only an absent field is
		// skipped.
		if (data.getCode() != null) {
			userWidget.get().setCode(data.getCode());
		}
		if (data.getCategory() != null) {
			userWidget.get().setCategory(data.getCategory());
		}
		if (data.getChartType() != null) {
		userWidget.get().setChartType(data.getChartType());
		}
		if (data.getHasWebSocketUpdate() != null) {
			userWidget.get().setHasWebSocketUpdate(data.getHasWebSocketUpdate());
		}
		if (data.getImageName() != null) {
			userWidget.get().setImageName(data.getImageName());
		}
		if (data.getLegendFieldDataType() != null) {
			userWidget.get().setLegendFieldDataType(data.getLegendFieldDataType());
		}
		if (data.getIsDefaultDashboard() != null) {
			userWidget.get().setIsDefaultDashboard(data.getIsDefaultDashboard());
		}
		if (data.getName() != null) {
			userWidget.get().setName(data.getName());
		}
		if (data.getRefreshInterval() != null) {
			userWidget.get().setRefreshInterval(data.getRefreshInterval());
		}
		if (data.getExport() != null) {
			userWidget.get().setExport(data.getExport());
		}
		if (data.getEnabled() != null) {
			userWidget.get().setEnabled(data.getEnabled());
		}
		if (data.getDashboardGroup() != null) {
			userWidget.get().setDashboardGroup(data.getDashboardGroup());
		}
		if (data.getDashboardLayout() != null) {
			userWidget.get().setDashboardLayout(data.getDashboardLayout());
		}

		// update data
		userWidgetRepository.save(userWidget.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Dashboard Updated Successfully");
		returnValue.setData(userWidget.get().getUuid());
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	// Delete Widget By Id
		public RequestResponse deleteDashboardById(InputIdModel data) {

	        // Walks the ids in order, keeping only rows owned by the current user, and stops with
	        // RECORDS_NOT_FOUND at the first id that is missing or not owned. Rows for the earlier
	        // ids are already deleted by then, so the call is not all-or-nothing: for ids [4, 7]
	        // with 7 unknown, row 4 is gone and the reply still says not found.
	        RequestResponse returnValue = new RequestResponse();

	        List<UserWidget> addValue = new ArrayList<>();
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
	        // Reached only when every id matched an owned row; an empty id list also ends here
	        // with OK.
	        returnValue.setStatus(Constants.Error.OK);
	        returnValue.setMessage("OK");
	        returnValue.setMessageDetail("Records Deleted Successfully");
	        logger.info(returnValue.getMessage());
	        return returnValue;

	        
	    }
		
		// Get All Dashboard By Filter
		public RequestResponse getAllDashboardByFilter(SearchRequest searchRequestData,String currentUser) {

			// Builds the filter from the request plus the current user's name, applies an optional
			// sort, and fetches one page of DashboardView rows wrapped in a SearchResponse.
			RequestResponse returnValue = new RequestResponse();
			Specification<DashboardView> filters = DashboardViewSpecification.generateFilters(searchRequestData,currentUser);
			Sort sort = null;
			// Sorting applies only when sortBy is non-blank and sortDirection is exactly "asc" or
			// "desc"; the comparison is case-sensitive, so "ASC" leaves the results unsorted.
			boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
			if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
				sort = Sort.by(searchRequestData.sortBy).ascending();
			} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
				sort = Sort.by(searchRequestData.sortBy).descending();
			}

			// a page size of 0 falls back to 10
			Page<DashboardView> page = null;
			// Page numbers are zero-based, as PageRequest expects: currentPage 2 with pageSize 0
			// becomes PageRequest.of(2, 10) and covers rows 20 to 29.
			if (sort == null) {
				page = dashboardViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
						searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
			} else {
				page = dashboardViewRepository.findAll(filters,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
			}
			SearchResponse responseData = new SearchResponse();
			// A requested page past the total count is reported as page 0, e.g. page 5 when there
			// are 3 pages; a page equal to the total count is passed through unchanged.
			responseData.setCurrentPage(
					(searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L :searchRequestData.getCurrentPage().intValue());
			// This echoes the size actually used, so a requested size of 0 comes back as 10.
			responseData.setPageSize(page.getSize());
			responseData.setTotalPages(page.getTotalPages());
			responseData.setTotalRecords(page.getTotalElements());
			responseData.setCurrentPageData(page.getContent());

			// The reply's data holds DashboardView rows, not DashboardModel objects.
			returnValue.setData(responseData);
			returnValue.setMessage("List of Filtered Data");
			logger.info(returnValue.getMessage());

			return returnValue;
		}

}
