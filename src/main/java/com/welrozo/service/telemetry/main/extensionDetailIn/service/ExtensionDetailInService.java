/*
 * Answers two kinds of call-record search. getAllByFilter turns a SearchRequest into a JPA
 * specification and pages the outgoing view through its repository with an optional sort, then
 * entityToModelConversion maps each row to an outbound model. getExtensionSummary reads a date
 * range and extension from the advanced filters and fetches every matching summary row from
 * BillingCDRRepository. It then cuts out the requested page in memory and maps each Object[] row
 * by position. parseDate, toLong and formatAmount turn missing or malformed values into null or
 * zero instead of throwing.
 */
package com.welrozo.service.telemetry.main.extensionDetailIn.service;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrOutgoingView;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.repository.BillingCdrIncomingSummaryViewRepository;
import com.welrozo.db.telemetry.main.repository.BillingCdrIncomingViewRepository;
import com.welrozo.db.telemetry.main.repository.BillingCdrOutgoingViewRepository;
import com.welrozo.db.telemetry.main.specification.BillingCdrIncomingSpecification;
import com.welrozo.db.telemetry.main.specification.BillingCdrIncomingSummarySpecification;
import com.welrozo.db.telemetry.main.specification.BillingCdrOutgoingViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.extensionDetailIn.model.ExtensionDetailOutboundModel;
import com.welrozo.service.telemetry.main.extensionDetailIn.model.ExtensionSummaryModel;

import java.time.LocalDate;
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

/**
 * Service for extension detail retrieval operations.
 * Provides filtered, paged extension call records and the per-extension summary.
 */
@Service
public class ExtensionDetailInService {
	private static final Logger logger = LogManager.getLogger(ExtensionDetailInService.class);
	@Autowired
	BillingCdrIncomingViewRepository billingCdrIncomingViewRepository;
	@Autowired
	BillingCdrIncomingSummarySpecification billingCdrIncomingSummarySpecification;
	@Autowired
	BillingCdrIncomingSpecification billingCdrIncomingSpecification;
	@Autowired
	BillingCdrIncomingSummaryViewRepository billingCdrIncomingSummaryViewRepository;
	@Autowired
	BillingCDRRepository billingCdrRepository;
	@Autowired
	BillingCdrOutgoingViewSpecification BillingCdrSpecification;
	/**
	 * The repository that getAllByFilter pages through; it takes the specification and a
	 * PageRequest together.
	 */
	@Autowired
	BillingCdrOutgoingViewRepository viewRpository;
	@Autowired
	DateFormatUtility dateFormatUtility;

	/**
	 * Builds one page of outbound call records. The sort direction must be "asc" or "desc" to
	 * apply a sort; any other value, or none, leaves the page unsorted.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<BillingCdrOutgoingView> filters = BillingCdrOutgoingViewSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if ("asc".equals(searchRequestData.getSortDirection())) {
			// The direction check is case-sensitive, so "ASC" leaves the page unsorted. A null or
			// empty sortBy falls back to callerIdNumber, so "desc" with no sortBy sorts by
			// callerIdNumber descending.
			sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "callerIdNumber" : searchRequestData.getSortBy()).ascending();
		} else if ("desc".equals(searchRequestData.getSortDirection())) {
			sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "callerIdNumber" : searchRequestData.getSortBy()).descending();
		}
		Page<BillingCdrOutgoingView> page = null;
		if (sort == null) {
			// getCurrentPage() and getPageSize() are unboxed, so a null value throws here. A page
			// size of 0 becomes 10, while a negative page or size goes to PageRequest.of, which
			// rejects it.
			page = viewRpository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue())));
		} else {
			page = viewRpository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()), sort));
		}
		SearchResponse responseData = new SearchResponse();
		// Only an index strictly greater than totalPages is reported as 0. With 3 pages, a request
		// for page 5 reports 0 with the empty content actually fetched, while page 3 is reported
		// as 3.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0 : searchRequestData.getCurrentPage().intValue());
		// This is the requested size, 10 after defaulting, not the number of rows on the page.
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
	 * Keeps input order and gives an empty list for empty input. Talk duration goes through
	 * findLocalTime and cost through formatAmount; every other field is copied unchanged.
	 */
	public List<ExtensionDetailOutboundModel> entityToModelConversion(List<BillingCdrOutgoingView> report) {
		List<ExtensionDetailOutboundModel> responseList = new ArrayList<ExtensionDetailOutboundModel>();

		for (BillingCdrOutgoingView row : report) {
			ExtensionDetailOutboundModel data = new ExtensionDetailOutboundModel();
			data.setCallerIdNumber(row.getCallerIdNumber());
			data.setDestinationNumber(row.getDestinationNumber());
			data.setDatetimeIst(row.getDatetimeIst());
			data.setCallType(row.getCallType());
			data.setCoralCallDirection(row.getCoralCallDirection());
			data.setTalkDuration(dateFormatUtility.findLocalTime(row.getTalkDuration()));
			data.setPulse(row.getPulse());
			data.setCost(formatAmount(row.getCost()));
			responseList.add(data);
		}
		return responseList;
	}

	/**
	 * Unlike getAllByFilter, this method pages in memory: the repository returns all matching
	 * rows, and this method slices out one page and converts it.
	 */
	public RequestResponse getExtensionSummary(SearchRequest request) {
		String fromDate = null;
		String toDate = null;
		String extension = null;

		// Only "callDate" with direction "from" or "to", and "extension", are read, with names and
		// directions compared ignoring case. Other filters are ignored, and a repeated filter is
		// overwritten by the last one.
		if (request.getAdvancedFilters() != null) {
			for (AdvanceFilter filter : request.getAdvancedFilters()) {
				if ("callDate".equalsIgnoreCase(filter.getFieldName())) {
					if ("from".equalsIgnoreCase(filter.getDirection())) fromDate = filter.getValue();
					if ("to".equalsIgnoreCase(filter.getDirection())) toDate = filter.getValue();
				}
				if ("extension".equalsIgnoreCase(filter.getFieldName())) {
					extension = filter.getValue();
				}
			}
		}

		// Dates must be ISO yyyy-MM-dd. A blank or unparseable value becomes null and is passed to
		// the repository as null.
		LocalDate from = parseDate(fromDate);
		LocalDate to = parseDate(toDate);

		// These defaults differ from getAllByFilter: a null or non-positive size becomes 50 and a
		// null or negative page becomes 0, so pageSize is at least 1 from here on.
		int pageSize = request.getPageSize() != null && request.getPageSize().intValue() > 0 ? request.getPageSize().intValue() : 50;
		int page = request.getCurrentPage() != null && request.getCurrentPage().intValue() >= 0 ? request.getCurrentPage().intValue() : 0;
		String search = request.getSearch();
		// A whitespace-only search becomes null, so the repository gets no search term rather than
		// an empty one.
		if (search != null) {
			search = search.trim();
			if (search.isEmpty()) search = null;
		}

		String sortBy = request.getSortBy();
		// Sorting defaults to extension ascending; both values reach the repository without any
		// further check.
		if (sortBy == null || sortBy.trim().isEmpty()) sortBy = "extension";
		String sortDir = request.getSortDirection();
		if (sortDir == null || sortDir.trim().isEmpty()) sortDir = "asc";

		// fetch the complete dataset (date-range aware, filtered, sorted, but WITHOUT pagination)
		List<Object[]> allRows = billingCdrRepository.getExtensionSummary(from, to, extension, search, sortBy, sortDir);

		long totalRecords = allRows != null ? allRows.size() : 0;
		// With 101 rows and size 50, this gives ceil(2.02) = 3 pages.
		int totalPages = pageSize == 0 ? 0 : (int) Math.ceil((double) totalRecords / pageSize);

		// Apply Java-level pagination so current page and page size work correctly
		List<Object[]> pageRows;
		if (allRows == null || allRows.isEmpty()) {
			pageRows = java.util.Collections.emptyList();
		} else {
			// Both indexes are clamped to the list size, so a page past the end gives an empty
			// slice. With 101 rows and size 50, page 2 covers index 100 to 101, which is one row,
			// and page 4 covers 101 to 101, which is empty.
			int fromIndex = Math.min(page * pageSize, allRows.size());
			int toIndex = Math.min(fromIndex + pageSize, allRows.size());
			pageRows = allRows.subList(fromIndex, toIndex);
		}

		List<ExtensionSummaryModel> result = new ArrayList<>();
		for (Object[] row : pageRows) {
			ExtensionSummaryModel model = new ExtensionSummaryModel();
			// Columns are read by position: extension, total, answered and unanswered, then ring
			// time, average ring time, talk time and average talk time, with the four durations
			// formatted by findLocalTime. A null extension becomes the text "null".
			model.setExtension(String.valueOf(row[0]));
			model.setTotalCall(toLong(row[1]));
			model.setAnswered(toLong(row[2]));
			model.setUnanswered(toLong(row[3]));
			model.setRingDuration(dateFormatUtility.findLocalTime(toLong(row[4])));
			model.setAvgRingDuration(dateFormatUtility.findLocalTime(toLong(row[5])));
			model.setCallDuration(dateFormatUtility.findLocalTime(toLong(row[6])));
			model.setAvgCallDuration(dateFormatUtility.findLocalTime(toLong(row[7])));
			result.add(model);
		}

		SearchResponse response = new SearchResponse();
		// The requested page is echoed even when it is past the end, unlike getAllByFilter.
		response.setCurrentPage(page);
		response.setPageSize(pageSize);
		response.setCurrentPageData(result);
		response.setTotalRecords(totalRecords);
		response.setTotalPages(totalPages);

		RequestResponse finalResponse = new RequestResponse();
		finalResponse.setStatus(Constants.Error.OK);
		finalResponse.setMessage("Extension summary fetched successfully");
		finalResponse.setData(response);
		return finalResponse;
	}

	/**
	 * Returns null for null, blank or non-ISO text instead of throwing.
	 */
	private LocalDate parseDate(String text) {
		try {
			return text != null && !text.trim().isEmpty() ? LocalDate.parse(text) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Any Number is narrowed through longValue, so a BigDecimal 12.9 gives 12. A null value or a
	 * non-numeric value such as the String "5" gives 0.
	 */
	private Long toLong(Object val) {
		if (val == null) return 0L;
		if (val instanceof Number) return ((Number) val).longValue();
		return 0L;
	}

	/**
	 * Treats the value as paise and divides by 100 as a double: 12345 gives "123.45", 500 gives
	 * "5.0" and null gives "0.0".
	 */
	private String formatAmount(Long val) {
		Long costInPaise = val != null ? val : 0L;
		double costInRupees = costInPaise / 100.0;
		return String.valueOf(costInRupees);
	}
}
