/*
 * Serves the voice-picker listing and file lookup. getAllEpVoicePicker turns a SearchRequest into
 * a JPA Specification, an optional Sort and a PageRequest, runs one repository query, and wraps
 * the resulting page in a SearchResponse inside a RequestResponse. getFile reads one record by
 * primary key and returns only its recording file name.
 */
package com.welrozo.service.billing.main.epVoicePicker.service;

import com.welrozo.db.billing.main.entity.view.EpVoicePicker;
import com.welrozo.db.billing.main.repository.EpVoicePickerRepository;
import com.welrozo.db.billing.main.specification.EpVoicePickerSpecification;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;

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
public class EpVoicePickerService {

	private static final Logger logger = LogManager.getLogger(EpVoicePickerService.class);

	@Autowired
	EpVoicePickerRepository epVoicePickerRepository;

	public RequestResponse getAllEpVoicePicker(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<EpVoicePicker> filters = EpVoicePickerSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// sortDirection must be non-null because equals is called on it. Matching is
		// case-sensitive, so any value other than "asc" or "desc" leaves sort null and the query
		// runs without a Sort.
		if (searchRequestData.getSortDirection().equals("asc")) {
			// A null or empty sortBy falls back to startStamp, so "desc" with no field lists the
			// latest start times first.
			sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "startStamp"
					: searchRequestData.getSortBy()).ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "startStamp"
					: searchRequestData.getSortBy()).descending();
		}
		Page<EpVoicePicker> page = null;
		if (sort == null) {
			// currentPage is the zero-based index that PageRequest expects. A pageSize of 0
			// becomes 10, while a negative page or size makes PageRequest.of throw
			// IllegalArgumentException.
			page = epVoicePickerRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = epVoicePickerRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
					sort));
		}
		SearchResponse responseData = new SearchResponse();
		// The reported page falls back to 0 only when the requested index is greater than
		// totalPages. With 3 pages, a request for page 5 reports 0 and a request for page 3
		// reports 3; the content is whatever the query returned in both cases.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	public String getFile(Integer id) {
		Optional<EpVoicePicker> epVoicePicker = epVoicePickerRepository.findById(id);
		if (epVoicePicker.isPresent()) {
			return epVoicePicker.get().getCcRecordFilename();
		} else {
			// An unknown id yields null rather than an exception, so callers must check the result
			// before using it as a file name.
			return null;
		}

	}

}
