/*
 * Manages widget records through the widget, widget-type, API and sensor repositories, turning
 * request models into entities and wrapping results in a RequestResponse with a status and
 * message. Creation copies each model field and resolves the sensor, widget type and API ids to
 * entities, dropping a link when its id does not match. Updates change only the fields the model
 * sets to non-null. Deletion works through a list of ids, paged search combines a JPA
 * Specification with an optional sort, and getAll collects the distinct legend and value data
 * types across widgets. The methods share only the injected repositories, so they can be called in
 * any order.
 */
package com.welrozo.service.telemetry.coralnms.widget.service;

import com.welrozo.db.telemetry.coralnms.entity.API;
import com.welrozo.db.telemetry.coralnms.entity.Sensor;
import com.welrozo.db.telemetry.coralnms.entity.Widget;
import com.welrozo.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.db.telemetry.coralnms.repository.APIRepository;
import com.welrozo.db.telemetry.coralnms.repository.SenorRepository;
import com.welrozo.db.telemetry.coralnms.repository.WidgetRepository;
import com.welrozo.db.telemetry.coralnms.repository.WidgetTypeRepository;
import com.welrozo.db.telemetry.coralnms.specification.WidgetSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.coralnms.widget.model.DataTypeModel;
import com.welrozo.service.telemetry.coralnms.widget.model.WidgetModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose repositories are injected into fields and shared by all calls, so the
 * methods keep no per-request state in fields.
 */
@Service
public class WidgetService {

	private static final Logger logger = LogManager.getLogger(WidgetService.class);

	@Autowired
	WidgetRepository widgetRepository;

	@Autowired
	WidgetTypeRepository widgetTypeRepository;

	@Autowired
	APIRepository apiRepository;

	/**
	 * Sensor lookups, used by create and update to turn a sensor id from the model into an entity.
	 */
	@Autowired
	SenorRepository senorRepository;

	/**
	 * Builds a new Widget from every field of the model, nulls included, assigns a random UUID and
	 * saves it. Any exception during lookup or save is caught and reported as UNKNOWN_ERROR, with
	 * the cause only in the log, so callers must check the status rather than expect an exception.
	 */
	public RequestResponse create(WidgetModel data) {
		logger.debug("create new widget : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Widget widget = new Widget();
			widget.setName(data.getName());
			widget.setCode(data.getCode());
			widget.setChartType(data.getChartType());
			widget.setApiURL(data.getApiURL());
			widget.setThresholdLower(data.getThresholdLower());
			widget.setThresholdUpper(data.getThresholdUpper());
			// A sensor id with no matching row leaves the widget without a sensor instead of
			// failing, and the widget type and API lookups below follow the same rule.
			if (data.getSensor() != null) {
				Optional<Sensor> sensor = senorRepository.findById(data.getSensor());
				if (sensor.isPresent()) {
					widget.setSensor(sensor.get());
				}
			}
			widget.setSensorAttribute(data.getSensorAttribute());
			widget.setLocation(data.getLocation());
			widget.setLegendField(data.getLegendField());
			widget.setValueField(data.getValueField());
			widget.setColumns(data.getColumns());
			widget.setActions(data.getActions());
			widget.setLegendFieldDataType(data.getLegendFieldDataType());
			widget.setValueFieldDataType(data.getValueFieldDataType());
			if (data.getWidgetType() != null) {
				Optional<WidgetType> widgetType = widgetTypeRepository.findById(data.getWidgetType());
				if (widgetType.isPresent()) {
					widget.setWidgetType(widgetType.get());
				}
			}
			if (data.getApi() != null) {
				Optional<API> api = apiRepository.findById(data.getApi());
				if (api.isPresent()) {
					widget.setApi(api.get());
				}
			}
			widget.setShowLegends(data.getShowLegends());
			widget.setRefreshInterval(data.getRefreshInterval());
			widget.setImageName(data.getImageName());
			widget.setWidth(data.getWidth());
			widget.setHeight(data.getHeight());
			widget.setMinValue(data.getMinValue());
			widget.setMaxValue(data.getMaxValue());
			widget.setMetricsName(data.getMetricsName());
			widget.setMetricsDataDuration(data.getMetricsDataDuration());
			widget.setMetricsDataDivision(data.getMetricsDataDivision());
			widget.setMetricsInvertValue(data.getMetricsInvertValue());
			widget.setMetricsInstanceName(data.getMetricsInstanceName());
			widget.setCategory(data.getCategory());

			widget.setIsDefaultDashboard(data.getIsDefaultDashboard());
			widget.setEnabled(data.getEnabled());
			widget.setExport(data.getExport());
			// The UUID is generated here and never taken from the model, so each create gives a
			// distinct identifier even for identical input.
			widget.setUuid(UUID.randomUUID().toString());
			widgetRepository.save(widget);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Widget Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable To Create Widget");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Patch-style update in which a null model field keeps the stored value, so this method cannot
	 * clear a field back to null. Unlike create it has no try/catch, so a repository failure
	 * propagates to the caller.
	 */
	public RequestResponse update(WidgetModel data) {
		logger.debug("Update widget {}", data);
		RequestResponse returnValue = new RequestResponse();

		Optional<Widget> dataFound = widgetRepository.findById(data.getId());
		if (dataFound.isPresent()) {
			Widget widget = dataFound.get();
			if (data.getName() != null)
				widget.setName(data.getName());
			if (data.getCode() != null)
				widget.setCode(data.getCode());
			if (data.getChartType() != null)
				widget.setChartType(data.getChartType());
			if (data.getApiURL() != null)
				widget.setApiURL(data.getApiURL());
			if (data.getThresholdLower() != null)
				widget.setThresholdLower(data.getThresholdLower());
			if (data.getThresholdUpper() != null)
				widget.setThresholdUpper(data.getThresholdUpper());
			// As in create, an unknown sensor, widget type or API id is ignored, and the existing
			// link stays in place.
			if (data.getSensor() != null) {
				Optional<Sensor> sensor = senorRepository.findById(data.getSensor());
				if (sensor.isPresent()) {
					widget.setSensor(sensor.get());
				}
			}

			if (data.getSensorAttribute() != null)
				widget.setSensorAttribute(data.getSensorAttribute());
			if (data.getLocation() != null)
				widget.setLocation(data.getLocation());
			if (data.getLegendField() != null)
				widget.setLegendField(data.getLegendField());
			if (data.getValueField() != null)
				widget.setValueField(data.getValueField());
			if (data.getColumns() != null)
				widget.setColumns(data.getColumns());
			if (data.getActions() != null)
				widget.setActions(data.getActions());
			if (data.getLegendFieldDataType() != null)
				widget.setLegendFieldDataType(data.getLegendFieldDataType());
			if (data.getValueFieldDataType() != null)
				widget.setValueFieldDataType(data.getValueFieldDataType());
			if (data.getWidgetType() != null) {
				Optional<WidgetType> widgetType = widgetTypeRepository.findById(data.getWidgetType());
				if (widgetType.isPresent()) {
					widget.setWidgetType(widgetType.get());
				}
			}
			if (data.getApi() != null) {
				Optional<API> api = apiRepository.findById(data.getApi());
				if (api.isPresent()) {
					widget.setApi(api.get());
				}
			}

			if (data.getShowLegends() != null)
				widget.setShowLegends(data.getShowLegends());
			if (data.getRefreshInterval() != null)
				widget.setRefreshInterval(data.getRefreshInterval());
			if (data.getImageName() != null)
				widget.setImageName(data.getImageName());
			if (data.getWidth() != null)
				widget.setWidth(data.getWidth());
			if (data.getHeight() != null)
				widget.setHeight(data.getHeight());
			if (data.getMinValue() != null)
				widget.setMinValue(data.getMinValue());
			if (data.getMaxValue() != null)
				widget.setMaxValue(data.getMaxValue());
			if (data.getMetricsName() != null)
				widget.setMetricsName(data.getMetricsName());
			if (data.getMetricsDataDuration() != null)
				widget.setMetricsDataDuration(data.getMetricsDataDuration());
			if (data.getMetricsDataDivision() != null)
				widget.setMetricsDataDivision(data.getMetricsDataDivision());
			if (data.getMetricsInvertValue() != null)
				widget.setMetricsInvertValue(data.getMetricsInvertValue());
			if (data.getMetricsInstanceName() != null)
				widget.setMetricsInstanceName(data.getMetricsInstanceName());
			if (data.getCategory() != null)
				widget.setCategory(data.getCategory());
			if (data.getIsDefaultDashboard() != null)
				widget.setIsDefaultDashboard(data.getIsDefaultDashboard());
			if (data.getEnabled() != null)
				widget.setEnabled(data.getEnabled());
			if (data.getExport() != null)
				widget.setExport(data.getExport());

			// Saving the loaded entity writes the merged values, and fields not touched above keep
			// what findById read.
			widgetRepository.save(widget);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("Widget Updated Successfully");
			logger.info(returnValue.getMessage());
		} else {

			// A missing id returns RECORDS_NOT_FOUND and saves nothing.
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Widget Not Found");

			logger.error(returnValue.getMessage());
		}
		return returnValue;
	}

	/**
	 * Walks the ids in order and stops at the first one not found. Widgets matched before that
	 * point have already been removed, so a not-found reply can follow a partial delete. For ids
	 * 3, 5, 9 where 5 is missing, widget 3 is gone and 9 is never looked up.
	 */
	public RequestResponse delete(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();
		List<Widget> addValue = new ArrayList<>();
		for (Long id : data.getId()) {
			// The Long id is unboxed and cast to int to match the key type the repository is
			// queried with.
			Optional<Widget> widget = widgetRepository.findById((int) (long) id);

			if (widget.isPresent()) {
				addValue.add(widget.get());
				widgetRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage(MessageFormat.format("Record Not Found With Id => {0}", id));

				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}

		// Reached only when every id matched. An empty id list also lands here and reports OK with
		// nothing deleted.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Has Been Deleted");

		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Runs a filtered, paged query in three steps: WidgetSpecification turns the request into
	 * filters, an optional sort is applied, and the resulting page is copied into a
	 * SearchResponse. No status is set on this reply, only the data and a message.
	 */
	public RequestResponse getList(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<Widget> filters = WidgetSpecification.generateFilters(searchRequestData);

		Sort sort = null;

		// Sorting applies only when sortBy has non-blank text and the direction is exactly "asc"
		// or "desc". Because the comparison is case-sensitive, any other direction, such as "ASC",
		// leaves the query unsorted.
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<Widget> page = null;
		// A page size of 0 falls back to 10, and page indexes are zero-based. So currentPage 2
		// with pageSize 0 asks for rows 20 to 29.
		if (sort == null) {
			page = widgetRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = widgetRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// The reported page resets to 0 only when the requested index is greater than the total
		// page count. With 3 total pages, a request for page 5 reports page 0 while the data is
		// the empty page fetched for index 5. A request for page 3 equals the count and is echoed
		// back unchanged.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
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

	/**
	 * Loads every widget into memory and returns one DataTypeModel per distinct data type found in
	 * either the legend or the value field. The entries come in HashSet iteration order, which is
	 * neither sorted nor guaranteed stable.
	 */
	public RequestResponse getAll() {
		List<Widget> list = widgetRepository.findAll();

		// Create a Set to store the unique data types used by legend and value fields
		Set<String> uniqueDataTypes = new HashSet<>();

		// Create a RequestResponse
		RequestResponse returnValue = new RequestResponse();

		// Iterate through the Widget list
		for (Widget widget : list) {
			// Add both legendFieldDataType and valueFieldDataType to the Set
			uniqueDataTypes.add(widget.getLegendFieldDataType());
			// The set drops duplicates across both fields. Widgets typed "string"/"number" and
			// "number"/"date" yield three entries, and a null type is kept once as a null entry.
			uniqueDataTypes.add(widget.getValueFieldDataType());
		}

		// Convert the Set to a List of DataTypeModel for the response
		List<DataTypeModel> addValue = new ArrayList<>();
		for (String dataType : uniqueDataTypes) {
			DataTypeModel data = new DataTypeModel();
			data.setDataType(dataType);
			addValue.add(data);
		}

		// Set response properties
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);

		logger.info(returnValue.getMessage());

		return returnValue;
	}

}
