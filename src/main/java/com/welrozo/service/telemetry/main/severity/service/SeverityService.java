/*
 * Holds severity create, update, delete and search logic over SeverityRepository, and reports each
 * outcome in a RequestResponse. SeverityModel values are copied field by field into and out of the
 * Severity entity. Update works as a partial patch that keeps stored values where the model is
 * null. The filtered search returns a page of entities built from a SeveritySpecification filter,
 * an optional sort and a page request.
 */
package com.welrozo.service.telemetry.main.severity.service;

import com.welrozo.db.telemetry.main.entity.Severity;
import com.welrozo.db.telemetry.main.repository.SeverityRepository;
import com.welrozo.db.telemetry.main.specification.SeveritySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.severity.model.SeverityModel;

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
public class SeverityService {
	private static final Logger logger = LogManager.getLogger(SeverityService.class);
	@Autowired
	SeverityRepository severityRepository;

	public RequestResponse createData(SeverityModel data) {
		logger.debug("Create new Severity : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			// The id is not copied from the model, so a client-supplied id is ignored on create.
			Severity severity = new Severity();
			severity.setColor(data.getColor());
			severity.setSeverityLevel(data.getSeverityLevel());
			severity.setSeverityName(data.getSeverityName());
			severityRepository.save(severity);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Severity Created Successfully");
			logger.info(returnValue.getMessage());

		} catch (Exception e) {
			// Any exception during save is reported as BAD_CREDENTIAL, which the controller
			// answers with 400.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create Severity");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;
	}

	public RequestResponse updateById(SeverityModel data) {
		logger.debug("Update Severity {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<Severity> severity = severityRepository.findById(data.getId());
		if (!severity.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Severity Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		// Only non-null fields overwrite stored values. A body with just id and color changes only
		// the color, and no field can be cleared to null this way.
		if (data.getColor() != null) {
			severity.get().setColor(data.getColor());
		}
		if (data.getSeverityLevel() != null) {
			severity.get().setSeverityLevel(data.getSeverityLevel());
		}
		if (data.getSeverityName() != null) {
			severity.get().setSeverityName(data.getSeverityName());
		}
		severityRepository.save(severity.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Severity Updated Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;

	}

	public RequestResponse deleteSeverityById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Severity> addValue = new ArrayList<>();
		// Ids are processed in order, and each delete runs inside the loop. For ids [a, b, x]
		// where x does not exist, a and b are already deleted before RECORDS_NOT_FOUND is
		// returned.
		for (String ids : data.getStringId()) {
			Optional<Severity> severity = severityRepository.findById(ids);
			if (severity.isPresent()) {
				addValue.add(severity.get());
				severityRepository.deleteAll(addValue);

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

	public RequestResponse getAllSeverityByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<Severity> filters = SeveritySpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// A null or whitespace-only sortBy disables sorting whatever the direction. A direction
		// other than exact "asc" or "desc" also leaves sort null.
		boolean hasSortField = searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().trim().isEmpty();
		if (hasSortField && searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy()).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy()).descending();
		}
		Page<Severity> page=null;
		if(sort==null) {
			// currentPage is the zero-based page index, and a page size of 0 becomes 10. For
			// example, currentPage 2 with size 0 gives PageRequest.of(2, 10), which covers rows 20
			// to 29.
			page = severityRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		}else {
			page = severityRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		}
		SearchResponse responseData = new SearchResponse();
		// With 25 rows and size 10 there are 3 pages. A request for page 5 is reported as page 0
		// while its content is empty. A request for page 3 is not greater than 3 and is reported
		// as 3.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// Page content holds Severity entities, not the SeverityModel objects that getAll returns.
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;

	}

	public RequestResponse getAll() {
		// Loads every row without a filter or paging and converts each one to a SeverityModel,
		// including its id.
		List<Severity> list = severityRepository.findAll();
		List<SeverityModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (Severity severity : list) {
			SeverityModel data = new SeverityModel();
			data.setColor(severity.getColor());
			data.setId(severity.getId());
			data.setSeverityLevel(severity.getSeverityLevel());
			data.setSeverityName(severity.getSeverityName());
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

}
