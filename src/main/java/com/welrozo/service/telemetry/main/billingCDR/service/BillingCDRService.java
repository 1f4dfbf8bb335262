/*
 * Serves one page of filtered billing call records, converting each entity into a display model.
 * getAllByFilter builds the same specification that the PDF report uses, adds optional sorting and
 * paging, and queries the repository. It then wraps the converted page content and the paging
 * totals in a SearchResponse inside a RequestResponse. entityToModelConversion formats epochs and
 * durations through DateFormatUtility and maps the answered flag and MOS to display values.
 */
package com.welrozo.service.telemetry.main.billingCDR.service;

import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.specification.BillingCDRSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.billingCDR.model.BillingCDRModel;

import java.math.BigDecimal;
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
public class BillingCDRService {

	private static final Logger logger = LogManager.getLogger(BillingCDRService.class);

	@Autowired
	BillingCDRRepository billingCDRRepository;
	
	@Autowired
	DateFormatUtility dateFormatUtility;

	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		Specification<BillingCDR> filters = BillingCDRSpecification.generateFilters(searchRequestData);
		Sort sort = null;

		// The direction must be exactly "asc" or "desc", case-sensitive here unlike in the PDF. A
		// null or empty sortBy falls back to startEpoch, and any other direction leaves the query
		// unsorted.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort
					.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals(""))
							? "startEpoch"
							: searchRequestData.getSortBy())
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort
					.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals(""))
							? "startEpoch"
							: searchRequestData.getSortBy())
					.descending();
		}

		Page<BillingCDR> page = null;

		if (sort == null) {
			// The page index is zero-based, as in Spring's PageRequest, and a page size of 0
			// becomes 10; pageSize 0 with currentPage 2 therefore reads records 20 to 29 in query
			// order.
			page = billingCDRRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = billingCDRRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();

		// Reports 0 as the current page only when the requested index is greater than the total
		// page count; for example, index 5 with 3 pages reports 0, while index 3 is reported as
		// is.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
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
	 * Converts each entity, in list order, into a BillingCDRModel; an empty input list gives an
	 * empty result.
	 */
	public List<BillingCDRModel> entityToModelConversion(List<BillingCDR> billingCDR){
		List<BillingCDRModel> addValue = new ArrayList<>();
		for (BillingCDR row : billingCDR) {
			BillingCDRModel data = new BillingCDRModel();
			data.setAnswerEpoch(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getAnswerEpoch()));
			// A null answered flag is shown as "No" here, whereas the PDF leaves that cell empty.
			if (row.getCallConnected() != null) {
				if (row.getCallConnected()) {
					data.setCallConnected("Yes");
				} else {
					data.setCallConnected("No");
				}
			}else{
				data.setCallConnected("No");
			}
				
				
			data.setCallerIdNumber(row.getCallerIdNumber());
			data.setCoralCallDirection(row.getCoralCallDirection());
			data.setDestinationNumber(row.getDestinationNumber());
			data.setDuration(DateFormatUtility.findLocalTime(row.getDuration()));
			data.setEndEpoch(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getEndEpoch()));
			data.setId(row.getId());
			data.setStartEpoch(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getStartEpoch()));
			data.setStartDate(dateFormatUtility.epochToLocalDate(row.getStartEpoch()));
			// compareTo ignores scale, so 0, 0.0 and 0.00 all count as zero and become 4.3,
			// matching the PDF; equals would treat 0.00 and 0.0 as different values.
			if (row.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
				data.setMos(BigDecimal.valueOf(4.3));
			} else {
				data.setMos(row.getMos());
			}
			data.setTalkDuration(DateFormatUtility.findLocalTime(row.getTalkDuration()));
			data.setCallerName(row.getCallerName());
			data.setDestinationName(row.getDestinationName());
			data.setDIDNumber(row.getDIDNumber());
			data.setDODNumber(row.getDODNumber());
			data.setCallType(row.getCallType());
			data.setDuration(row.getDuration().toString());
			data.setCoralFeatureCode(row.getCoralFeatureCode());
			addValue.add(data);
		}
		return addValue;
	}
}
