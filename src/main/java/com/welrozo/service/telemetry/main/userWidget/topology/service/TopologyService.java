/*
 * Stores and manages topology widgets as UserWidget rows. Creation tags a new row with widget type
 * 3, a random UUID and the caller as creator. Update and delete load rows by id and act only when
 * the authenticated user's name matches the row's createdBy. The filtered listing reads
 * TopologyView through a JPA Specification with paging and optional sorting. Each method reports
 * its outcome through a RequestResponse status and message, and the three injected repositories
 * are the only shared state.
 */
package com.welrozo.service.telemetry.main.userWidget.topology.service;

import com.welrozo.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.db.telemetry.coralnms.repository.WidgetTypeRepository;
import com.welrozo.db.telemetry.main.entity.UserWidget;
import com.welrozo.db.telemetry.main.entity.view.TopologyView;
import com.welrozo.db.telemetry.main.repository.TopologyViewRepository;
import com.welrozo.db.telemetry.main.repository.UserWidgetRepository;
import com.welrozo.db.telemetry.main.specification.TopologyViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.userWidget.topology.model.TopologyModel;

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
public class TopologyService {

	private static final Logger logger = LogManager.getLogger(TopologyService.class);

	@Autowired
	UserWidgetRepository userWidgetRepository;

	@Autowired
	WidgetTypeRepository widgetTypeRepository;

	@Autowired
	TopologyViewRepository topologyViewRepository;

	/**
	 * Returns the generated UUID, not the numeric id, as response data. A missing widget type 3
	 * yields RECORDS_NOT_FOUND without saving. Any exception in lookup or save, including a null
	 * principal, is caught and reported with BAD_CREDENTIAL status.
	 */
	public RequestResponse createData(TopologyModel data, Principal principal) {
		logger.debug("Create New Topology : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			UserWidget userWidget = new UserWidget();
			// Topology widgets are stored with widget type id 3
			Optional<WidgetType> widgetType = widgetTypeRepository.findById(3);
			if (widgetType.isPresent()) {
				userWidget.setApiURL(data.getApiURL());
				userWidget.setChartType(data.getChartType());
				userWidget.setName(data.getName());
				userWidget.setRefreshInterval(data.getRefreshInterval());
				userWidget.setCode(data.getCode());
				userWidget.setWidgetType(widgetType.get());
				userWidget.setCategory(data.getCategory());
				userWidget.setUuid(UUID.randomUUID().toString());
				userWidget.setCreatedBy(principal.getName());
				userWidget.setCreatedOn(LocalDateTime.now());
				userWidget.setDashboardLayout(data.getDashboardLayout());

				userWidgetRepository.save(userWidget);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Not Found");
				returnValue.setMessageDetail("Topology Not Found");
				return returnValue;
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Topology created successfully");
			returnValue.setData(userWidget.getUuid());
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create Topology");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Partial update in which only non-null model fields overwrite stored values. There is no
	 * try/catch here, so repository exceptions propagate to the caller.
	 */
	public RequestResponse updateById(TopologyModel data) {
		logger.debug("Update Topology {}", data);
		RequestResponse returnValue = new RequestResponse();
		// The filter makes a widget owned by another user look the same as a nonexistent id, so
		// both cases return RECORDS_NOT_FOUND.
		Optional<UserWidget> userWidget = userWidgetRepository.findById(data.getId())
				.filter(widget -> SecurityContextHolder.getContext().getAuthentication().getName().equals(widget.getCreatedBy()));
		if (userWidget.isPresent()) {

			if (data.getCode() != null)
				userWidget.get().setCode(data.getCode());

			if (data.getApiURL() != null)
				userWidget.get().setApiURL(data.getApiURL());

			if (data.getCategory() != null)
				userWidget.get().setCategory(data.getCategory());

			if (data.getChartType() != null)
				userWidget.get().setChartType(data.getChartType());

			if (data.getName() != null)
				userWidget.get().setName(data.getName());

			if (data.getRefreshInterval() != null)
				userWidget.get().setRefreshInterval(data.getRefreshInterval());

			if (data.getDashboardLayout() != null)
				userWidget.get().setDashboardLayout(data.getDashboardLayout());

			// A single save after all setters persists every changed field together.
			userWidgetRepository.save(userWidget.get());
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not found");
			returnValue.setMessageDetail("Topology Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Topology Updated Successfully");
		returnValue.setData(userWidget.get().getUuid());
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * All-or-nothing delete: every id is checked before anything is removed. For example, with ids
	 * 4 and 7 where 7 belongs to another user, the loop returns at 7 and row 4 is kept.
	 */
	public RequestResponse deleteTopologyById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<UserWidget> addValue = new ArrayList<>();
		for (Integer ids : data.getIntId()) {
			Optional<UserWidget> userWidget = userWidgetRepository.findById(ids)
					.filter(widget -> SecurityContextHolder.getContext().getAuthentication().getName().equals(widget.getCreatedBy()));
			if (userWidget.isPresent()) {
				addValue.add(userWidget.get());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records Not Found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		// This runs only if every requested id resolved to a widget owned by the caller.
		userWidgetRepository.deleteAll(addValue);
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * The current user is passed into the specification builder, which decides how it restricts
	 * the rows.
	 */
	public RequestResponse getAllTopologyByFilter(SearchRequest searchRequestData, String currentUser) {
		RequestResponse returnValue = new RequestResponse();
		Specification<TopologyView> filters = TopologyViewSpecification.generateFilters(searchRequestData, currentUser);

		Sort sort = null;
		// A sort is built only when sortBy is non-blank and the direction is exactly "asc" or
		// "desc". Any other value, such as "ASC", leaves sort null and the unsorted query runs.
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<TopologyView> page = null;

		// A page size of 0 falls back to 10 records per page
		if (sort == null) {
			// Page numbers are zero-based in PageRequest. For example, currentPage 2 with pageSize
			// 0 becomes PageRequest.of(2, 10), which fetches records 20 to 29 of the filtered set.
			page = topologyViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = topologyViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total is reported as 0. With 3 total pages, a request for
		// page 5 reports 0, while page 3 equals the total and is kept even though its content is
		// empty.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
		// The page size comes from the Page, so it reflects the fallback of 10 rather than the
		// requested 0.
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
