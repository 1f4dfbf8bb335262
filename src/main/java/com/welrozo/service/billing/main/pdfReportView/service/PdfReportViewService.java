/*
 * Serves paged, filtered and optionally sorted listings of report-view rows, and checks whether a
 * row is still marked "in progress". getPdfReportView builds a JPA Specification from the search
 * request and the caller. It picks a sort from sortDirection and fetches one page from the
 * repository. It then wraps the page metadata and the converted rows in a SearchResponse inside a
 * RequestResponse. entityToModelConversion turns entities into models with epoch fields formatted
 * as date-time text.
 */
package com.welrozo.service.billing.main.pdfReportView.service;

import com.welrozo.db.billing.main.entity.view.PdfReportView;
import com.welrozo.db.billing.main.repository.PdfReportViewRepository;
import com.welrozo.db.billing.main.specification.PdfReportViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.billing.main.pdfReportView.model.PdfReportViewModel;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class PdfReportViewService {

	private static final Logger logger = LogManager.getLogger(PdfReportViewService.class);

	@Autowired
	PdfReportViewRepository pdfReportViewRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	public RequestResponse getPdfReportView(SearchRequest searchRequestData, Principal principal) {

		RequestResponse returnValue = new RequestResponse();

		Specification<PdfReportView> filters = PdfReportViewSpecification
				.generateFilters(searchRequestData, principal);

		// sort stays null unless sortDirection is exactly "asc" or "desc" (the match is
		// case-sensitive), and a null sort selects the unsorted page request below.
		Sort sort = null;

		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<PdfReportView> page = null;
		// PageRequest page indexes start at zero, and a page size of 0 falls back to 10; for
		// example, currentPage 2 with pageSize 0 asks for rows 20 to 29.
		if (sort == null) {
			page = pdfReportViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));

		} else {
			page = pdfReportViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));

		}

		SearchResponse responseData = new SearchResponse();

		// The current page is reported as 0 only when the requested index is greater than the
		// total page count; for example, currentPage 5 with 3 total pages reports 0, while 3 with
		// 3 pages reports 3.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
		// This is the effective size from the page, so a request with pageSize 0 reports 10.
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
	 * Builds one new model per entity, keeping the input order, and an empty list gives an empty
	 * result. A null start or end epoch leaves that model field unset instead of formatting it.
	 */
	public List<PdfReportViewModel> entityToModelConversion(List<PdfReportView> report) {

		List<PdfReportViewModel> addValue = new ArrayList<>();
		PdfReportViewModel data = null;
		for (PdfReportView row : report) {
			data = new PdfReportViewModel();
			data.setId(row.getId());
			if (row.getStartEpoch() != null)
				data.setStartEpoch(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getStartEpoch()));
			if (row.getEndEpoch() != null)
				data.setEndEpoch(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getEndEpoch()));
			data.setPdfLocation(row.getPdfLocation());
			data.setReportName(row.getReportName());
			data.setStatus(row.getStatus());

			addValue.add(data);
		}

		return addValue;

	}

	public RequestResponse checkPreviousBackupStatus() {

		RequestResponse returnValue = new RequestResponse();

		List<PdfReportView> getInProgressStatus = pdfReportViewRepository
				.findByStatus("in progress");

		// A single row with status "in progress" is enough to return the error status; otherwise
		// the caller gets OK and may start a new backup.
		if (getInProgressStatus.size() >= 1) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Already one back-up in queue");
			returnValue.setMessageDetail("Wait for previous backup completion");
			logger.error(returnValue.getMessage());

		} else {
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Continue to make new backup");
			returnValue.setMessageDetail("No any backup in queue");
			logger.info(returnValue.getMessage());

		}

		return returnValue;
	}

}
