/*
 * Manages dashboard widgets through five operations: create, partial update, delete by a list of
 * ids, list every widget of one widget type, and a filtered, paged, sorted search. Writes go
 * through WidgetRepository after Sensor and API rows are looked up by id. The search instead reads
 * DashboardWidgetView rows through a JPA Specification built from the request. Each public method
 * wraps its outcome in a RequestResponse holding a status from Constants.Error, a message and, for
 * reads, a payload of DashboardWidgetModel objects. The service keeps no state beyond its injected
 * repositories, so its methods need no call order.
 */
package com.welrozo.service.telemetry.coralnms.widget.service;

import com.welrozo.db.telemetry.coralnms.entity.API;
import com.welrozo.db.telemetry.coralnms.entity.Sensor;
import com.welrozo.db.telemetry.coralnms.entity.Widget;
import com.welrozo.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.db.telemetry.coralnms.entity.view.DashboardWidgetView;
import com.welrozo.db.telemetry.coralnms.repository.APIRepository;
import com.welrozo.db.telemetry.coralnms.repository.DashboardWidgetViewRepository;
import com.welrozo.db.telemetry.coralnms.repository.SenorRepository;
import com.welrozo.db.telemetry.coralnms.repository.WidgetRepository;
import com.welrozo.db.telemetry.coralnms.repository.WidgetTypeRepository;
import com.welrozo.db.telemetry.coralnms.specification.DashboardWidgetViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.coralnms.widget.model.DashboardWidgetModel;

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
import org.springframework.stereotype.Service;

@Service
public class DashboardWidgetService {

	private static final Logger logger = LogManager.getLogger(DashboardWidgetService.class);

	/**
	 * Spring field injection fills these repositories when the bean is created. They are not set
	 * by any constructor, so an instance built with new outside Spring would have them null.
	 */
	@Autowired
	WidgetRepository widgetRepository;

	@Autowired
	WidgetTypeRepository widgetTypeRepository;

	@Autowired
	APIRepository apiRepository;

	@Autowired
	SenorRepository senorRepository;

	@Autowired
	DashboardWidgetViewRepository dashboardWidgetViewRepository;

	/**
	 * Builds a new Widget from the model, stamps audit fields and saves it. It reports success or
	 * failure only through the returned RequestResponse, never by throwing.
	 */
	public RequestResponse create(DashboardWidgetModel data, Principal principal) {
		logger.debug("Create New Dashboard : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		// The whole build-and-save sits in one try block. Any failure, including a null principal
		// or a failed save, becomes an UNKNOWN_ERROR response instead of an exception.
		try {
			Widget widget = new Widget();
			// Every created widget gets the widget type with id 9, the same type getAll filters
			// on. If that row is missing, the widget is saved with no type.
			Optional<WidgetType> widgetType = widgetTypeRepository.findById(9);
			if (widgetType.isPresent()) {
				widget.setWidgetType(widgetType.get());
			}
			widget.setName(data.getName());
			widget.setCode(data.getCode());
			widget.setChartType(data.getChartType());
			// Sensor and API ids are optional. An id that matches no row is skipped silently, and
			// the reference stays unset rather than failing the create.
			if (data.getSensor() != null) {
				Optional<Sensor> sensor = senorRepository.findById(data.getSensor());
				if (sensor.isPresent()) {
					widget.setSensor(sensor.get());
				}
			}
			widget.setLegendFieldDataType(data.getLegendFieldDataType());
			widget.setValueFieldDataType(data.getValueFieldDataType());
			if (data.getApi() != null) {
				Optional<API> api = apiRepository.findById(data.getApi());
				if (api.isPresent()) {
					widget.setApi(api.get());
				}
			}
			widget.setRefreshInterval(data.getRefreshInterval());
			widget.setImageName(data.getImageName());
			widget.setCategory(data.getCategory());
			widget.setIsDefaultDashboard(data.getIsDefaultDashboard());
			widget.setIsDefaultDashboard(data.getIsDefaultDashboard());
			widget.setEnabled(data.getEnabled());
			widget.setExport(data.getExport());
			widget.setHasWebSocketUpdate(data.getHasWebSocketUpdate());
			widget.setDashboardGroup(data.getDashboardGroup());
			widget.setDashboardLayout(data.getDashboardLayout());
			// The server sets the audit fields: the caller's principal name, the local clock and a
			// fresh random UUID. The incoming model cannot supply any of them.
			widget.setCreatedBy(principal.getName());
			widget.setCreatedOn(LocalDateTime.now());
			widget.setUuid(UUID.randomUUID().toString());
			// The id generated for the saved entity is not read back, so the response carries no
			// handle to the new widget.
			widgetRepository.save(widget);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Dashboard Created Successfully");
			logger.info(returnValue.getMessage());

		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable To Create Dashboard");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Applies a partial update. Any model field that is null keeps its stored value, so a client
	 * cannot clear a field to null through this method. Unlike create, this method has no
	 * try/catch, so repository errors reach the caller as exceptions.
	 */
	public RequestResponse updateById(DashboardWidgetModel data) {
		logger.debug("Update Dashboard {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<Widget> widget = widgetRepository.findById(data.getId());
		// A missing id returns RECORDS_NOT_FOUND before anything is changed or saved.
		if (!widget.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Dashboard not found");
			returnValue.setMessageDetail("Dashboard not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		if (data.getName() != null) {
			widget.get().setName(data.getName());
		}
		if (data.getCode() != null) {
			widget.get().setCode(data.getCode());
		}
		if (data.getChartType() != null) {
			widget.get().setChartType(data.getChartType());
		}
		// As in create, a sensor or API id that matches no row leaves the widget's current
		// reference in place instead of clearing it.
		if (data.getSensor() != null) {
			Optional<Sensor> sensor = senorRepository.findById(data.getSensor());
			if (sensor.isPresent()) {
				widget.get().setSensor(sensor.get());
			}
		}

		if (data.getLegendFieldDataType() != null) {
			widget.get().setLegendFieldDataType(data.getLegendFieldDataType());
		}
		if (data.getValueFieldDataType() != null) {
			widget.get().setValueFieldDataType(data.getValueFieldDataType());
		}
		if (data.getApi() != null) {
			Optional<API> api = apiRepository.findById(data.getApi());
			if (api.isPresent()) {
				widget.get().setApi(api.get());
			}
		}

		if (data.getRefreshInterval() != null) {
			widget.get().setRefreshInterval(data.getRefreshInterval());
		}
		if (data.getImageName() != null) {
			widget.get().setImageName(data.getImageName());
		}
		if (data.getCategory() != null) {
			widget.get().setCategory(data.getCategory());
		}
		if (data.getIsDefaultDashboard() != null) {
			widget.get().setIsDefaultDashboard(data.getIsDefaultDashboard());
		}
		if (data.getEnabled() != null) {
			widget.get().setEnabled(data.getEnabled());
		}
		if (data.getExport() != null) {
			widget.get().setExport(data.getExport());
		}

		if (data.getDashboardGroup() != null) {
			widget.get().setDashboardGroup(data.getDashboardGroup());
		}
		if (data.getDashboardLayout() != null) {
			widget.get().setDashboardLayout(data.getDashboardLayout());
		}

		// Saving the loaded entity writes back every field, both the ones changed above and those
		// left as stored.
		widgetRepository.save(widget.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Dashboard Updated Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Deletes the widgets whose ids are in data.getIntId(), walking the list in order and stopping
	 * at the first id with no row. By then the earlier ids have already been passed to deleteAll,
	 * so a RECORDS_NOT_FOUND response can follow a partial delete. Example: ids [4, 7, 99] with 99
	 * missing removes 4 and 7, then returns RECORDS_NOT_FOUND.
	 */
	public RequestResponse deleteById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Widget> addValue = new ArrayList<Widget>();
		for (Integer ids : data.getIntId()) {
			Optional<Widget> category = widgetRepository.findById(ids);
			if (category.isPresent()) {
				addValue.add(category.get());
				widgetRepository.deleteAll(addValue);
			} else {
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

	/**
	 * Returns every widget of widget type id 9 as models. The Optional is unwrapped without a
	 * check, so a missing type row makes this method throw NoSuchElementException instead of
	 * returning an empty list.
	 */
	public RequestResponse getAll() {
		Optional<WidgetType> widgetType = widgetTypeRepository.findById(9);
		List<Widget> list = widgetRepository.findAllByWidgetType(widgetType.get());
		List<DashboardWidgetModel> addValue = new ArrayList<DashboardWidgetModel>();
		RequestResponse returnValue = new RequestResponse();
		for (Widget widget : list) {
			DashboardWidgetModel data = new DashboardWidgetModel();
			// The API and sensor references are flattened to their ids. A null reference leaves
			// the matching model field null.
			if (widget.getApi() != null) {
				data.setApi(widget.getApi().getId());
			}
			data.setCategory(widget.getCategory());
			data.setChartType(widget.getChartType());
			data.setCode(widget.getCode());
			data.setDashboardGroup(widget.getDashboardGroup());
			data.setEnabled(widget.getEnabled());
			data.setExport(widget.getExport());
			data.setHasWebSocketUpdate(widget.getHasWebSocketUpdate());
			data.setId(widget.getId());
			data.setImageName(widget.getImageName());
			data.setIsDefaultDashboard(widget.getIsDefaultDashboard());
			data.setLegendFieldDataType(widget.getLegendFieldDataType());
			data.setName(widget.getName());
			data.setRefreshInterval(widget.getRefreshInterval());
			if (widget.getSensor() != null) {
				data.setSensor(widget.getSensor().getId());
			}
			data.setValueFieldDataType(widget.getValueFieldDataType());
			// The widget type is dereferenced without a null check. This holds because every row
			// in the list was fetched by that type.
			data.setWidgetType(widget.getWidgetType().getId());
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Runs a paged query over DashboardWidgetView using filters generated from the request. It
	 * then wraps page numbers, counts and the converted rows in a SearchResponse.
	 */
	public RequestResponse getFilteredList(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<DashboardWidgetView> filters = DashboardWidgetViewSpecification
				.generateFilters(searchRequestData);
		Sort sort = null;
		// Sorting applies only when sortBy is non-blank and sortDirection is exactly "asc" or
		// "desc", matched case-sensitively. Any other direction, such as "ASC", leaves the results
		// unsorted.
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<DashboardWidgetView> page = null;
		// A page size of 0 is replaced by 10. currentPage goes straight to PageRequest.of, which
		// treats it as a zero-based page index.
		if (sort == null) {
			page = dashboardWidgetViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = dashboardWidgetViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page past the total page count is reported back as page 0. Example:
		// currentPage 5 with 3 total pages reports 0, while currentPage 2 is reported as 2.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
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
	 * Copies each view row into a model, keeping the row order. Unlike getAll, the view's api and
	 * sensor values go straight into the model without any lookup. This conversion also copies
	 * dashboardLayout but leaves widgetType unset.
	 */
	public List<DashboardWidgetModel> entityToModelConversion(List<DashboardWidgetView> widgets) {
		List<DashboardWidgetModel> addValue = new ArrayList<DashboardWidgetModel>();
		for (DashboardWidgetView row : widgets) {
			DashboardWidgetModel data = new DashboardWidgetModel();
			data.setId(row.getId());
			if (row.getApi() != null) {
				data.setApi(row.getApi());
			}
			data.setCategory(row.getCategory());
			data.setChartType(row.getChartType());
			data.setCode(row.getCode());
			data.setDashboardGroup(row.getDashboardGroup());
			data.setEnabled(row.getEnabled());
			data.setExport(row.getExport());
			data.setHasWebSocketUpdate(row.getHasWebSocketUpdate());
			data.setImageName(row.getImageName());
			data.setIsDefaultDashboard(row.getIsDefaultDashboard());
			data.setLegendFieldDataType(row.getLegendFieldDataType());
			data.setName(row.getName());
			data.setRefreshInterval(row.getRefreshInterval());
			if (row.getSensor() != null) {
				data.setSensor(row.getSensor());
			}
			data.setValueFieldDataType(row.getValueFieldDataType());
			data.setDashboardLayout(row.getDashboardLayout());
			addValue.add(data);
		}
		return addValue;
	}

}
