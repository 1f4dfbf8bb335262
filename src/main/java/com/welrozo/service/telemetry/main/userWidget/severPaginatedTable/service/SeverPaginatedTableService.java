/*
 * Stores server-paginated table widgets as UserWidget rows and lists them through a read-only view
 * with paging and sorting. Every method returns a RequestResponse whose status, taken from
 * Constants.Error, lets the controller choose between 200 and 400. Create records the caller from
 * the Principal, while update and delete compare each row's createdBy with the name in the
 * SecurityContextHolder, so users change only their own widgets. Listing passes the user name on
 * to SeverPaginatedTableViewSpecification, which builds the filters.
 */
package com.welrozo.service.telemetry.main.userWidget.severPaginatedTable.service;

import com.welrozo.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.db.telemetry.coralnms.repository.WidgetTypeRepository;
import com.welrozo.db.telemetry.main.entity.UserWidget;
import com.welrozo.db.telemetry.main.entity.view.SeverPaginatedTableView;
import com.welrozo.db.telemetry.main.repository.SeverPaginatedTableViewRepository;
import com.welrozo.db.telemetry.main.repository.UserWidgetRepository;
import com.welrozo.db.telemetry.main.specification.SeverPaginatedTableViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.userWidget.severPaginatedTable.model.SeverPaginatedTableModel;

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
public class SeverPaginatedTableService {
	private static final Logger logger = LogManager.getLogger(SeverPaginatedTableService.class);
	@Autowired
	UserWidgetRepository userWidgetRepository;
	@Autowired
	WidgetTypeRepository widgetTypeRepository;
	@Autowired
	SeverPaginatedTableViewRepository severPaginatedTableViewRepository;

	/**
	 * This method is used to creating new SeverPaginatedTable widget.
	 * 
	 * @param data
	 * @param principal
	 * @return Response holding the uuid of the newly created widget.
	 */
	public RequestResponse createData(SeverPaginatedTableModel data, Principal principal) {
		// The widget type is looked up first, so nothing is saved when that lookup fails.
		logger.debug("Create New  SeverPaginatedTable : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			UserWidget userWidget = new UserWidget();
			// The widget type row with id 4 must exist; if it is absent the method returns
			// RECORDS_NOT_FOUND and no widget is created.
			Optional<WidgetType> widgetType = widgetTypeRepository.findById(4);
			if (widgetType.isPresent()) {
				userWidget.setApiURL(data.getApiURL());
				userWidget.setChartType(data.getChartType());
				userWidget.setName(data.getName());
				userWidget.setRefreshInterval(data.getRefreshInterval());
				userWidget.setCode(data.getCode());
				userWidget.setColumns(data.getColumns());
				userWidget.setWidgetType(widgetType.get());
				userWidget.setCategory(data.getCategory());
				// uuid, createdBy and createdOn come from the server, so any id, uuid, createdBy
				// or createdOn sent in the request is ignored.
				userWidget.setUuid(UUID.randomUUID().toString());
				userWidget.setCreatedBy(principal.getName());
				userWidget.setCreatedOn(LocalDateTime.now());
				userWidget.setDashboardLayout(data.getDashboardLayout());
				userWidgetRepository.save(userWidget);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Not Found");
				returnValue.setMessageDetail("SeverPaginatedTable Not Found");
				return returnValue;
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("SeverPaginatedTable created successfully");
			// The caller gets back the generated uuid, not the database id.
			returnValue.setData(userWidget.getUuid());
			logger.info(returnValue.getMessage());

		} catch (Exception e) {
			// Any exception thrown while building or saving the widget ends up here; it is logged
			// and returned with status BAD_CREDENTIAL instead of being propagated.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create SeverPaginatedTable");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	public RequestResponse updateById(SeverPaginatedTableModel data) {
		logger.debug("Update Table {}", data);
		RequestResponse returnValue = new RequestResponse();

		// The ownership filter makes a widget owned by another user look missing, so both cases
		// take the RECORDS_NOT_FOUND branch below.
		Optional<UserWidget> userWidget = userWidgetRepository.findById(data.getId())
				.filter(widget -> SecurityContextHolder.getContext().getAuthentication().getName().equals(widget.getCreatedBy()));
		if (userWidget.isPresent()) {
			// Each field is copied only when it is non-null, so a null in the request keeps the
			// stored value; uuid, createdBy, createdOn and widget type cannot be changed here.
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
			if (data.getName() != null) {
				userWidget.get().setName(data.getName());
			}
			if (data.getRefreshInterval() != null) {
				userWidget.get().setRefreshInterval(data.getRefreshInterval());
			}
			if (data.getColumns() != null) {
				userWidget.get().setColumns(data.getColumns());
			}
			if (data.getDashboardLayout() != null) {
				userWidget.get().setDashboardLayout(data.getDashboardLayout());
			}

			// The returned data is the widget's existing uuid, which an update leaves unchanged.
			userWidgetRepository.save(userWidget.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("SeverPaginatedTable Updated Successfully");
			returnValue.setData(userWidget.get().getUuid());
			logger.info(returnValue.getMessage());
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("SeverPaginatedTable found");
			returnValue.setMessageDetail("Table Not Found");
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	/**
	 * This method is used to deleting the SeverPaginatedTable widgets using their
	 * ids
	 * 
	 * @param data
	 * @return
	 */
	public RequestResponse deleteSeverPaginatedTableById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<UserWidget> addValue = new ArrayList<UserWidget>();

		// Ids are handled in request order, and each one has to exist and belong to the current
		// user.
		for (Integer ids : data.getIntId()) {
			Optional<UserWidget> userWidget = userWidgetRepository.findById(ids)
					.filter(widget -> SecurityContextHolder.getContext().getAuthentication().getName().equals(widget.getCreatedBy()));
			if (userWidget.isPresent()) {

				addValue.add(userWidget.get());
				// The list grows on every pass and is handed to deleteAll each time, so each
				// matching widget is deleted during the pass that finds it.
				userWidgetRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records Not Found ");
				logger.info(returnValue.getMessage());
				// Returning on the first missing or foreign id leaves the widgets deleted on
				// earlier passes deleted; for example, with ids [5, 9] where 9 is not found, 5 is
				// already gone. An empty id list skips the loop and reports OK.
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
	 * Purpose of this Service is to getting all matched record according to
	 * SearchRequest.
	 * 
	 * @param searchRequestData - {@link SearchRequest}
	 * @return Perticular list according to SearchRequest
	 */
	public RequestResponse getAllSeverPaginatedTableByFilter(SearchRequest searchRequestData, String currentUser) {

		RequestResponse returnValue = new RequestResponse();
		// The current user name goes into the specification, so any per-user restriction on the
		// list is decided there.
		Specification<SeverPaginatedTableView> filters = SeverPaginatedTableViewSpecification
				.generateFilters(searchRequestData, currentUser);

		Sort sort = null;
		// A sort is built only when sortBy is non-blank and sortDirection is exactly "asc" or
		// "desc"; the comparison is case-sensitive, so "DESC" leaves the page unsorted.
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<SeverPaginatedTableView> page = null;
		if (sort == null) {
			// A page size of 0 is replaced by 10, so currentPage 2 with pageSize 0 becomes
			// PageRequest.of(2, 10); pages are zero-based here, and PageRequest rejects a negative
			// page or size.
			page = severPaginatedTableViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = severPaginatedTableViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
						: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());

		// The SearchResponse goes back as the data, carrying page metadata next to the view rows
		// of the current page.
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
}
