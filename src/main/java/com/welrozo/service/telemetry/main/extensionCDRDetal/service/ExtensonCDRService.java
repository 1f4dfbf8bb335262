/*
 * Runs a filtered, optionally sorted, paged query over billing call records and maps each returned
 * row into an extension call model. getAllByFilter builds the filter specification from the search
 * request, chooses the sort and page size, queries the repository and fills a SearchResponse. The
 * page content goes through entityToModelConversion, which formats epochs and durations with
 * DateFormatUtility and sets the direction and call type to the fixed values "INT" and "INTERCOM".
 */
package com.welrozo.service.telemetry.main.extensionCDRDetal.service;

import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.specification.ExtensionCDRSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.extensionCDRDetal.model.ExtensionCDRModel;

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
public class ExtensonCDRService {

	private static final Logger logger = LogManager.getLogger(ExtensonCDRService.class);

	@Autowired
	BillingCDRRepository billingCDRRepository;

	@Autowired
	DateFormatUtility dateFormatUtility;

	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();

		Specification<BillingCDR> filters = ExtensionCDRSpecification.generateFilters(searchRequestData);

		Sort sort = null;
		// Only the exact strings "asc" and "desc" produce a sort, and any other direction leaves
		// sort null so the query runs unsorted. A null or empty sortBy falls back to startEpoch.
		if (searchRequestData.getSortDirection().equals("asc"))
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
							? searchRequestData.getSortBy()
							: "startEpoch")
					.ascending();
		else if (searchRequestData.getSortDirection().equals("desc"))
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
							? searchRequestData.getSortBy()
							: "startEpoch")
					.descending();

		Page<BillingCDR> page = null;
		// A page size of zero becomes 10, so a request with page size 0 gets pages of ten rows.
		// The current page is passed straight to PageRequest, which counts pages from zero.
		if (sort == null) {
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

		// Only a page number greater than the total page count is reported as 0. For example, page
		// 5 against 3 total pages reports 0, while the rows still come from the requested page.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L :

						searchRequestData.getCurrentPage().intValue());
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
	 * Builds one model per entity in input order, so an empty list gives an empty list.
	 */
	public List<ExtensionCDRModel> entityToModelConversion(List<BillingCDR> billingCDR) {

		List<ExtensionCDRModel> addValue = new ArrayList<ExtensionCDRModel>();

		for (BillingCDR row : billingCDR) {
			ExtensionCDRModel data = new ExtensionCDRModel();

			data.setAnswerEpoch(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getAnswerEpoch()));

			// A null connection flag is shown as "No", the same as false.
			if (row.getCallConnected() != null) {
				if (row.getCallConnected()) {
					data.setCallConnected("Yes");
				} else {
					data.setCallConnected("No");
				}
			} else {
				data.setCallConnected("No");
			}

			data.setCallerIdNumber(row.getCallerIdNumber());
			data.setCoralCallDirection("INT");
			data.setDestinationNumber(row.getDestinationNumber());
			data.setDuration(DateFormatUtility.findLocalTime(row.getDuration()));
			data.setEndEpoch(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getEndEpoch()));
			data.setId(row.getId());
			data.setStartEpoch(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getStartEpoch()));
			// The start date uses the injected utility instance, while the other conversions call
			// static helpers.
			data.setStartDate(dateFormatUtility.epochToLocalDate(row.getStartEpoch()));
			// A MOS of zero is reported as the default value 4.3
			if (row.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
				// compareTo ignores scale, so any zero value, such as 0.00, takes this branch.
				data.setMos(BigDecimal.valueOf(4.3));
			} else {
				data.setMos(row.getMos());
			}
			data.setTalkDuration(DateFormatUtility.findLocalTime(row.getTalkDuration()));
			data.setCallerName(row.getCallerName());
			data.setDestinationName(row.getDestinationName());
			data.setDIDNumber(row.getDIDNumber());
			data.setDODNumber(row.getDODNumber());
			data.setCallType("INTERCOM");
			// This assignment replaces the formatted duration set earlier, so the model ends up
			// holding the raw duration as text.
			data.setDuration(row.getDuration().toString());
			data.setCoralFeatureCode(row.getCoralFeatureCode());

			addValue.add(data);
		}

		return addValue;

	}

}
