/*
 * Creates, partly updates, deletes, pages through and lists MonitorService entities for the
 * controller, with MonitorServiceRepository doing all storage. Each method builds a fresh
 * RequestResponse and reports its outcome through its status, message and detail. Only
 * createMonitorService catches exceptions; in the other methods a repository failure propagates to
 * the caller. Field values are copied by hand between MonitorServiceModel and the entity, so a
 * field added to one must also be added to the copy code in createMonitorService, updateById and
 * getAll.
 */
package com.welrozo.service.telemetry.main.monitorService.service;

import com.welrozo.db.telemetry.main.entity.MonitorService;
import com.welrozo.db.telemetry.main.repository.MonitorServiceRepository;
import com.welrozo.db.telemetry.main.specification.MonitorServiceSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.monitorService.model.MonitorServiceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class MonitorServiceService {
	private final static Logger logger = LogManager.getLogger(MonitorServiceService.class);

	@Autowired
	MonitorServiceRepository monitorServiceRepository;

	/**
	 * Copies every field except id, so any id sent in the request is ignored. Any exception,
	 * including one from save, is logged and returned as UNKNOWN_ERROR.
	 */
	public RequestResponse createMonitorService(MonitorServiceModel data) {
		logger.debug("create new monitorService : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			MonitorService monitorService = new MonitorService();
			monitorService.setCode(data.getCode());
			monitorService.setData(data.getData());
			monitorService.setDuration(data.getDuration());
			monitorService.setMethod(data.getMethod());
			monitorService.setPortNumber(data.getPortNumber());
			monitorService.setServiceName(data.getServiceName());
			monitorService.setUrl(data.getUrl());
			monitorServiceRepository.save(monitorService);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("monitorService created successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to create monitorService");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Loads the entity by the model's id and overwrites only the fields that are non-null in the
	 * model. A body holding just an id and a url changes the URL and keeps the rest. A field can
	 * never be cleared to null through this method.
	 */
	public RequestResponse updateById(MonitorServiceModel data) {
		logger.debug("Update monitorService {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<MonitorService> monitorService = monitorServiceRepository.findById(data.getId());

		if (!monitorService.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("monitorService not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		
		if (data.getCode() != null) {
			monitorService.get().setCode(data.getCode());
		}
		if (data.getDuration() != null) {
			monitorService.get().setDuration(data.getDuration());
		}
		if (data.getPortNumber() != null) {
			monitorService.get().setPortNumber(data.getPortNumber());
		}
		if (data.getServiceName() != null) {
			monitorService.get().setServiceName(data.getServiceName());
		}
		if (data.getUrl() != null) {
			monitorService.get().setUrl(data.getUrl());
		}
		if (data.getData() != null) {
			monitorService.get().setData(data.getData());
		}
		if (data.getMethod() != null) {
			monitorService.get().setMethod(data.getMethod());
		}

		monitorServiceRepository.save(monitorService.get());

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("monitorService Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Walks the ids in the order given and deletes each record it finds before checking the next.
	 * For ids [1, 2, 3] with 2 missing, record 1 is already gone when RECORDS_NOT_FOUND is
	 * returned, and 3 is never looked up.
	 */
	public RequestResponse deleteMonitorServiceById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<MonitorService> addValue = new ArrayList<>();
		for (Long ids : data.getId()) {
			
			Optional<MonitorService> inboundCos = monitorServiceRepository.findById(ids);
			if (inboundCos.isPresent()) {
				addValue.add(inboundCos.get());
				monitorServiceRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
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

	public RequestResponse getMonitorServiceByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		// Builds a JPA Specification from the request's filter criteria, and both the filtered
		// page and its totals are computed from it.
		Specification<MonitorService> filters = MonitorServiceSpecification.generateFilters(searchRequestData);

		Sort sort = null;
		// Sorting applies only when sortBy has non-blank text and sortDirection is exactly "asc"
		// or "desc". Any other direction leaves the page unsorted.
		boolean hasSortField = searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().trim().isEmpty();
		if (hasSortField && searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy()).ascending();
		} else if (hasSortField && searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy()).descending();
		}

		Page<MonitorService> page = null;
		if (sort == null) {
			// A page size of 0 falls back to 10. The page number is passed through as given and is
			// zero-based in Spring Data's PageRequest.
			page = monitorServiceRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage(), searchRequestData.getPageSize() == 0 ? 10
							: searchRequestData.getPageSize()));
		} else {
			page = monitorServiceRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage(), searchRequestData.getPageSize() == 0 ? 10
							: searchRequestData.getPageSize(), sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage());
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
	 * Loads every record without paging and maps each one, id included, to a MonitorServiceModel,
	 * so the result grows with the table.
	 */
	public RequestResponse getAll() {
		RequestResponse returnValue = new RequestResponse();
		List<MonitorServiceModel> addValue = new ArrayList<>();
		List<MonitorService> list = monitorServiceRepository.findAll();

		for (MonitorService row : list) {
			MonitorServiceModel data = new MonitorServiceModel();
			data.setId(row.getId());
			data.setCode(row.getCode());
			data.setData(row.getData());
			data.setDuration(row.getDuration());
			data.setMethod(row.getMethod());
			data.setPortNumber(row.getPortNumber());
			data.setServiceName(row.getServiceName());
			data.setUrl(row.getUrl());

			addValue.add(data);
		}
		returnValue.setData(addValue);
		returnValue.setMessage("List of MonitorService");
		logger.info(returnValue.getMessage());

		return returnValue;
	}


}
