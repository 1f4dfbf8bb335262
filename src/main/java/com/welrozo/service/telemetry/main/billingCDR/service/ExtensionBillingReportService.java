/*
 * Builds paged call-detail reports from BillingCDR rows and serves gateway lists. Each of the
 * three filter methods follows the same path. It builds a JPA Specification from its own
 * specification class, derives an optional Sort and a PageRequest from the SearchRequest, and
 * queries billingCDRRepository. It then wraps the page counts and the converted rows in a
 * SearchResponse inside a RequestResponse. The three conversion methods map each entity to a
 * display model, formatting epochs and durations through DateFormatUtility and filling defaults
 * for missing values. The two gateway methods both read findDistinctGateways and differ only in
 * their messages; unlike the filter methods, they catch exceptions and report an error status.
 */
package com.welrozo.service.telemetry.main.billingCDR.service;

import com.welrozo.db.telemetry.main.entity.BillingCDR;
import com.welrozo.db.telemetry.main.repository.BillingCDRRepository;
import com.welrozo.db.telemetry.main.specification.ExtensionBillingInBoundSpecification;
import com.welrozo.db.telemetry.main.specification.ExtensionBillingOutBoundSpecification;
import com.welrozo.db.telemetry.main.specification.ExtensionBillingSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.billingCDR.model.BillingCDRBoundModel;
import com.welrozo.service.telemetry.main.billingCDR.model.BillingCDRGatewayModel;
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

/**
 * Service class for managing Billing CDR business logic. This class provides
 * methods for filtering, retrieving, and converting Billing CDR entities to
 * models, as well as fetching distinct gateways.
 */
@Service
public class ExtensionBillingReportService {

	/**
	 * Shared by the three filter methods, which each log their result message through it.
	 */
	private static final Logger logger = LogManager.getLogger(ExtensionBillingReportService.class);

	/**
	 * Injected by Spring and the only data source here, for filtered pages and for distinct
	 * gateways alike.
	 */
	@Autowired
	BillingCDRRepository billingCDRRepository;

	/**
	 * Instance used to format answer, end and start epochs and the start date; durations go
	 * through the static findLocalTime instead.
	 */
	@Autowired
	DateFormatUtility dateFormatUtility;

	/**
	 * Retrieves a paginated list of Billing CDR records based on the provided
	 * search criteria.
	 * 
	 * @param searchRequestData Search parameters including filters, sorting and
	 *                          pagination.
	 * @return RequestResponse containing the filtered list of Billing CDR records.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();
		// The specification class decides which rows match; this method only adds sorting and
		// paging on top of it.
		Specification<BillingCDR> filters = ExtensionBillingSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		

		// A null sort direction throws NullPointerException here, so callers must always send one.
		// Only the exact lowercase values asc and desc create a Sort; any other value, such as
		// ASC, leaves sort null and the query runs without an explicit order. A null or empty
		// sortBy falls back to the startEpoch property.
		if (searchRequestData.getSortDirection().equals("asc"))
			sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "startEpoch"
					: searchRequestData.getSortBy()).ascending();
		else if (searchRequestData.getSortDirection().equals("desc"))
			sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "startEpoch"
					: searchRequestData.getSortBy()).descending();

		Page<BillingCDR> page = null;
		// Page numbers are zero-based in PageRequest, and a page size of 0 becomes 10, so page 0
		// with size 0 reads the first ten rows; a negative page or size makes PageRequest.of throw
		// IllegalArgumentException.
		if (sort == null) {
			page = billingCDRRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = billingCDRRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		}

		SearchResponse responseData = new SearchResponse();
		// The requested page is echoed back unless it exceeds the total page count, in which case
		// 0 is reported; for example, page 5 against 3 total pages reports 0, while page 3 against
		// 3 pages is echoed as 3 with an empty content list.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// Only the rows of the fetched page are converted, so conversion work is bounded by the
		// page size.
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Converts a list of Billing CDR entities to Billing CDR models.
	 * 
	 * @param billingCDR List of Billing CDR entities.
	 * @return List of Billing CDR models.
	 */
	public List<BillingCDRModel> entityToModelConversion(List<BillingCDR> billingCDR){

		// Builds a new list in input order; an empty input yields an empty list, and a null input
		// throws at the loop.
		List<BillingCDRModel> addValue = new ArrayList<BillingCDRModel>();

		for (BillingCDR row : billingCDR){

			BillingCDRModel data = new BillingCDRModel();

			// Answer, end and start epochs all go through the same dateFormatUtility method, while
			// startDate takes only the date from the start epoch.
			data.setAnswerEpoch(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getAnswerEpoch()));
			// A null connected flag is shown as No, the same as false, so the model only ever
			// carries Yes or No.
			if(row.getCallConnected() != null) {
				if(row.getCallConnected()) {
					data.setCallConnected("Yes");
				}else {
					data.setCallConnected("No");
				}
			}else {
				data.setCallConnected("No");
			}
			data.setCallerIdNumber(row.getCallerIdNumber());
			data.setCoralCallDirection(row.getCoralCallDirection());
			data.setDestinationNumber(row.getDestinationNumber());
			// This formatted duration is later replaced by the raw duration's toString, so the
			// model ends with the later value.
			data.setDuration(DateFormatUtility.findLocalTime(row.getDuration()));
			data.setEndEpoch(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getEndEpoch()));
			data.setId(row.getId());
			data.setStartEpoch(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getStartEpoch()));
			data.setStartDate(dateFormatUtility.epochToLocalDate(row.getStartEpoch()));


			// compareTo is used rather than equals, so 0, 0.0 and 0.00 all count as zero and
			// become 4.3; any other value is copied as is. A null MOS throws NullPointerException
			// here.
			if (row.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
				data.setMos(BigDecimal.valueOf(4.3));
			} else {
				data.setMos(row.getMos());
			}

			data.setBillsec(DateFormatUtility.findLocalTime(row.getBillsec()));
			// Missing pulse rate and pulse value become 0 rather than null.
			data.setPulseRate(row.getPulseRate() != null ? row.getPulseRate() : 0L);
			data.setPulseVal(row.getPulseVal() != null ? row.getPulseVal() : 0L);
			data.setTalkDuration(DateFormatUtility.findLocalTime(row.getTalkDuration()));
			// The stored cost is divided by 100.0 in floating point, so 1250 becomes 12.5 and a
			// null cost becomes 0.0.
			Long costInPaise = row.getCostVal() != null ? row.getCostVal() : 0L;
			double costInRupees = costInPaise / 100.0;
			data.setCostVal(costInRupees);
			
			data.setCallerName(row.getCallerName());
			data.setDestinationName(row.getDestinationName());

			data.setDIDNumber(row.getDIDNumber());
			data.setDODNumber(row.getDODNumber());
			data.setCallType(row.getCallType());
			// These two assignments replace the findLocalTime results set above with toString of
			// the raw values, so a null duration or talk duration throws NullPointerException
			// here.
			data.setDuration(row.getDuration().toString());
			data.setTalkDuration(row.getTalkDuration().toString());

			data.setCoralFeatureCode(row.getCoralFeatureCode());
			addValue.add(data);
		}

		return addValue;
	}


	/**
	 * Retrieves a list of distinct gateways.
	 * 
	 * @return RequestResponse containing the list of distinct gateways.
	 */
	public RequestResponse getAllByOutBound() {
		// On success the data is the list from findDistinctGateways with an OK status.
		try {
			List<BillingCDRGatewayModel> gateways = billingCDRRepository.findDistinctGateways();
	
			RequestResponse response = new RequestResponse();
			response.setStatus(Constants.Error.OK);
			response.setMessage("Distinct gateways fetched successfully");
			response.setData(gateways); 
			return response;
		} catch (Exception e) {
			// Any exception is turned into an ERROR response that carries the exception text in
			// its message and has no data set.
			RequestResponse response = new RequestResponse();
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Failed to fetch gateways: " + e.getMessage());
			return response;
		}
	}

	/**
	 * Retrieves a list of distinct inbound gateways.
	 * 
	 * @return RequestResponse containing the list of distinct inbound gateways.
	 */
	public RequestResponse getAllByInBound() {
		// Runs the same findDistinctGateways query as getAllByOutBound; only the success and
		// failure messages say inbound.
		try {
			List<BillingCDRGatewayModel> gateways = billingCDRRepository.findDistinctGateways();
	
			RequestResponse response = new RequestResponse();
			response.setStatus(Constants.Error.OK);
			response.setMessage("Distinct inbound gateways fetched successfully");
			response.setData(gateways); 
			return response;
		} catch (Exception e) {
			RequestResponse response = new RequestResponse();
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Failed to fetch inbound gateways: " + e.getMessage());
			return response;
		}
	}

	/**
	 * Retrieves a paginated list of inbound Billing CDR records based on the
	 * provided search criteria.
	 * 
	 * @param searchRequest Search parameters including filters, sorting, and
	 *                      pagination.
	 * @return RequestResponse containing the filtered list of inbound Billing CDR
	 *         records in {@link BillingCDRBoundModel} format.
	 */
	public RequestResponse getAllByInBoundFilter(SearchRequest searchRequest) {
		RequestResponse returnValue = new RequestResponse();
  
		// Same flow as getAllByFilter, but rows are matched through
		// ExtensionBillingInBoundSpecification and converted with entityToModelConversionInBound.
		Specification<BillingCDR> filters = ExtensionBillingInBoundSpecification.generateFilters(searchRequest);
		Sort sort = null;
  
		// Same sort rules: lowercase asc or desc only, a null direction throws, and an empty or
		// null sortBy means startEpoch.
		if (searchRequest.getSortDirection().equals("asc")) {
			sort = Sort.by(
					searchRequest.getSortBy() == null || searchRequest.getSortBy().equals("") ? "startEpoch"
							: searchRequest.getSortBy())
					.ascending();
		} else if (searchRequest.getSortDirection().equals("desc")) {
			sort = Sort.by(
					searchRequest.getSortBy() == null || searchRequest.getSortBy().equals("") ? "startEpoch"
							: searchRequest.getSortBy())
					.descending();
		}
  
		Page<BillingCDR> page = null;
		if (sort == null) {
			// A page size of 0 again defaults to 10 rows.
			page = billingCDRRepository.findAll(filters,
					PageRequest.of(searchRequest.getCurrentPage().intValue(),
							searchRequest.getPageSize().intValue() == 0 ? 10 : searchRequest.getPageSize().intValue()));
		} else {
			page = billingCDRRepository.findAll(filters,
					PageRequest.of(searchRequest.getCurrentPage().intValue(),
							searchRequest.getPageSize().intValue() == 0 ? 10 : searchRequest.getPageSize().intValue(),
							sort));
		}
  
		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total page count is reported as 0, as in the other filter
		// methods.
		responseData.setCurrentPage(searchRequest.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequest.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// Page content is mapped to BillingCDRBoundModel, which adds the inbound gateway fields.
		responseData.setCurrentPageData(entityToModelConversionInBound(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
  
		return returnValue;
  }


	/**
	 * Converts a list of inbound Billing CDR records ({@link BillingCDR}) to their
	 * model format ({@link BillingCDRBoundModel}).
	 * 
	 * @param billingCDR List of inbound Billing CDR records.
	 * @return List of inbound Billing CDR models in {@link BillingCDRBoundModel}
	 *         format.
	 */
	public List<BillingCDRBoundModel> entityToModelConversionInBound(List<BillingCDR> billingCDR) {
		// Mirrors entityToModelConversion field by field, but fills a BillingCDRBoundModel and
		// adds gateway number and name.
		List<BillingCDRBoundModel> addValue = new ArrayList<>();
  
		for (BillingCDR row : billingCDR) {
			BillingCDRBoundModel data = new BillingCDRBoundModel();
  
			data.setAnswerEpoch(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getAnswerEpoch()));
			if (row.getCallConnected() != null) {
				// The ternary keeps the same Yes or No mapping as the nested ifs in the other
				// converters.
				data.setCallConnected(row.getCallConnected() ? "Yes" : "No");
			} else {
				data.setCallConnected("No");
			}
			data.setCallerIdNumber(row.getCallerIdNumber());
			data.setCoralCallDirection(row.getCoralCallDirection());
			data.setDestinationNumber(row.getDestinationNumber());
			data.setDuration(DateFormatUtility.findLocalTime(row.getDuration()));
			data.setEndEpoch(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getEndEpoch()));
			data.setId(row.getId());
			data.setStartEpoch(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getStartEpoch()));
			data.setStartDate(dateFormatUtility.epochToLocalDate(row.getStartEpoch()));
  
			// A MOS equal to zero at any scale becomes 4.3; a null MOS throws.
			if (row.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
				data.setMos(BigDecimal.valueOf(4.3));
			} else {
				data.setMos(row.getMos());
			}
  
			data.setBillsec(DateFormatUtility.findLocalTime(row.getBillsec()));
			data.setPulseRate(row.getPulseRate() != null ? row.getPulseRate() : 0L);
			data.setPulseVal(row.getPulseVal() != null ? row.getPulseVal() : 0L);
			data.setTalkDuration(DateFormatUtility.findLocalTime(row.getTalkDuration()));
			// Cost is divided by 100.0, so 250 becomes 2.5 and null becomes 0.0.
			Long costInPaise = row.getCostVal() != null ? row.getCostVal() : 0L;
			double costInRupees = costInPaise / 100.0;
			data.setCostVal(costInRupees);
  
			data.setCallerName(row.getCallerName());
			data.setDestinationName(row.getDestinationName());
			data.setDIDNumber(row.getDIDNumber());
			data.setDODNumber(row.getDODNumber());
			data.setCallType(row.getCallType());
			// Duration and talk duration are set again with the same findLocalTime results, so
			// here both stay in formatted form.
			data.setDuration(DateFormatUtility.findLocalTime(row.getDuration()));
			data.setTalkDuration(DateFormatUtility.findLocalTime(row.getTalkDuration()));
			// Gateway number and name come from the entity's inbound gateway columns.
			data.setCoralGateway(row.getCoralInBoundGateway());
			data.setCoralGatewayName(row.getCoralInBoundGatewayName());
  
			addValue.add(data);
		}
  
		return addValue;
  }

  

	/**
	 * Retrieves a paginated list of outbound Billing CDR records based on the
	 * provided search criteria.
	 * 
	 * @param searchRequest Search parameters including filters, sorting, and
	 *                      pagination.
	 * @return RequestResponse containing the filtered list of outbound Billing CDR
	 *         records in {@link BillingCDRBoundModel} format.
	 */
	public RequestResponse getAllByOutBoundFilter(SearchRequest searchRequest) {

		RequestResponse returnValue = new RequestResponse();
		// Same flow again, with ExtensionBillingOutBoundSpecification choosing the rows and
		// entityToModelConversionOutBound mapping them.
		Specification<BillingCDR> filters = ExtensionBillingOutBoundSpecification.generateFilters(searchRequest);
		Sort sort = null;

		// Only lowercase asc or desc sort; a null direction throws NullPointerException, and a
		// missing sortBy falls back to startEpoch.
		if (searchRequest.getSortDirection().equals("asc")) {
			sort = Sort.by(
					searchRequest.getSortBy() == null || searchRequest.getSortBy().equals("") ? "startEpoch"
							: searchRequest.getSortBy()).ascending();
		} else if (searchRequest.getSortDirection().equals("desc"))
			sort = Sort.by(
					searchRequest.getSortBy() == null || searchRequest.getSortBy().equals("") ? "startEpoch"
							: searchRequest.getSortBy()).descending();

		Page<BillingCDR> page = null;
		if (sort == null) {
			// Page size 0 is read as 10, and the page index is zero-based.
			page = billingCDRRepository.findAll(filters,
					PageRequest.of(searchRequest.getCurrentPage().intValue(), searchRequest.getPageSize().intValue() == 0 ? 10 : searchRequest.getPageSize().intValue()));
		} else {
			page = billingCDRRepository.findAll(filters,
					PageRequest.of(searchRequest.getCurrentPage().intValue(), searchRequest.getPageSize().intValue() == 0 ? 10 : searchRequest.getPageSize().intValue(), sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page past the total page count is reported back as 0.
		responseData.setCurrentPage(searchRequest.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequest.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// Outbound rows take their gateway fields from the general gateway columns during
		// conversion.
		responseData.setCurrentPageData(entityToModelConversionOutBound(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());

		return returnValue;
	}
	
	/**
	 * Converts a list of outbound Billing CDR entities to Billing CDR models for outbound data.
	 * 
     * @param billingCDR List of Billing CDR entities.
     * @return List of Billing CDR models for outbound data.
     */
	public List<BillingCDRBoundModel> entityToModelConversionOutBound(List<BillingCDR> billingCDR) {

		// Mirrors the other converters and fills a BillingCDRBoundModel in input order.
		List<BillingCDRBoundModel> addValue = new ArrayList<>();

		for (BillingCDR row : billingCDR) {

			BillingCDRBoundModel data = new BillingCDRBoundModel();

			data.setAnswerEpoch(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getAnswerEpoch()));
			// A null or false connected flag both show as No.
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
			data.setCoralCallDirection(row.getCoralCallDirection());
			data.setDestinationNumber(row.getDestinationNumber());
			data.setDuration(DateFormatUtility.findLocalTime(row.getDuration()));
			data.setEndEpoch(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getEndEpoch()));
			data.setId(row.getId());
			data.setStartEpoch(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getStartEpoch()));
			data.setStartDate(dateFormatUtility.epochToLocalDate(row.getStartEpoch()));

			// A zero MOS at any scale is shown as 4.3, and a null MOS throws.
			if (row.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
				data.setMos(BigDecimal.valueOf(4.3));
			} else {
				data.setMos(row.getMos());
			}

			data.setBillsec(DateFormatUtility.findLocalTime(row.getBillsec()));
			data.setPulseRate(row.getPulseRate() != null ? row.getPulseRate() : 0L);
			data.setPulseVal(row.getPulseVal() != null ? row.getPulseVal() : 0L);
			data.setTalkDuration(DateFormatUtility.findLocalTime(row.getTalkDuration()));
			// 1250 stored becomes 12.5 after division by 100.0; null becomes 0.0.
			Long costInPaise = row.getCostVal() != null ? row.getCostVal() : 0L;
			double costInRupees = costInPaise / 100.0;
			data.setCostVal(costInRupees);
			data.setCallerName(row.getCallerName());
			data.setDestinationName(row.getDestinationName());

			data.setDIDNumber(row.getDIDNumber());
			data.setDODNumber(row.getDODNumber());
			data.setCallType(row.getCallType());
			// Duration is replaced by the raw value's toString, while talk duration is set again
			// in formatted form, so the two differ in format in this model; a null duration
			// throws.
			data.setDuration(row.getDuration().toString());
			data.setTalkDuration(DateFormatUtility.findLocalTime(row.getTalkDuration()));

			// Gateway fields come from the entity's general gateway columns, not the inbound ones
			// used by entityToModelConversionInBound.
			data.setCoralGateway(row.getCoralGateway());
			data.setCoralGatewayName(row.getCoralGatewayName());
			addValue.add(data);
		}
		return addValue;
	}
}
