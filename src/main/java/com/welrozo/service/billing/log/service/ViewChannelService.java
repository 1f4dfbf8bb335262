/*
 * Serves call detail record searches from two alternative view entities, choosing between them
 * with a trace-call flag read from an INI file on disk. getBillingRecords turns a SearchRequest
 * into JPA filters, sort and paging, queries either the plain or the V1 repository, and maps the
 * rows into ViewChannelBillingCDRModel through the matching converter. It then wraps them with
 * page metadata in a RequestResponse. getAllCallType lists the distinct call types, and
 * getBillSecSummation returns summed billable seconds and call cost; both always use the plain
 * view. getTraceCall re-reads the file on every call, with no caching.
 */
package com.welrozo.service.billing.log.service;

import com.welrozo.db.billing.main.entity.view.ViewChannels;
import com.welrozo.db.billing.main.entity.view.ViewChannelsV1;
import com.welrozo.db.billing.main.repository.ViewChannelRepositoryV1;
import com.welrozo.db.billing.main.repository.ViewChannelsRepository;
import com.welrozo.db.billing.main.specification.ViewChannelSpecificationV1;
import com.welrozo.db.billing.main.specification.ViewChannelsSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.billing.log.model.ViewChannelBillingCDRModel;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.Profile;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class ViewChannelService {
	
    private static final Logger logger = LogManager.getLogger(ViewChannelService.class);

    /**
     * Repository for the plain view, used for searches when the trace flag is off and always for
     * call-type listing and summation.
     */
    @Autowired
    private ViewChannelsRepository repository;
    /**
     * Repository for the V1 view, queried only when getTraceCall returns true; its rows carry a
     * call trace that only entityToModelConversion2 copies.
     */
    @Autowired
    private ViewChannelRepositoryV1 repositoryV1;
    
	/**
	 * Page numbers go straight into PageRequest, so they are zero-based, and a page size of 0 is
	 * replaced by 10.
	 */
	public RequestResponse getBillingRecords(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		// Both specifications are built from the same request; which one is actually queried is
		// decided later by getTraceCall.
		Specification<ViewChannels> filters = ViewChannelsSpecification.generateFilters(searchRequestData);
		Specification<ViewChannelsV1> filters1 = ViewChannelSpecificationV1.generateFilters(searchRequestData);
		Sort sort = null;

		// Only the exact lower-case strings "asc" and "desc" produce a sort; any other direction
		// leaves sort null and the query runs unsorted. A null or empty sortBy falls back to
		// answerStamp, so direction "desc" with no sortBy orders by answerStamp descending.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort
					.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
							? searchRequestData.getSortBy()
							: "answerStamp")
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort
					.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
							? searchRequestData.getSortBy()
							: "answerStamp")
					.descending();
		}
		Page<ViewChannels> page = null;
		Page<ViewChannelsV1> page1 = null;
		// Four branches, sorted or unsorted crossed with plain or V1 repository; each builds the
		// same PageRequest apart from the sort argument.
		if (sort == null) {
			if(getTraceCall()!=true) {
				page = repository.findAll(filters,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0) ? 10
										: searchRequestData.getPageSize().intValue()));
			}else {
				page1 = repositoryV1.findAll(filters1,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0) ? 10
										: searchRequestData.getPageSize().intValue()));
			}
		} else {
			if(getTraceCall()==true) {
				page1 = repositoryV1.findAll(filters1,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0) ? 10
										: searchRequestData.getPageSize().intValue(),
								sort));
			}else {
				page = repository.findAll(filters,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0) ? 10
										: searchRequestData.getPageSize().intValue(),
								sort));
			}
		}

		// Prepare the result
		List<ViewChannelBillingCDRModel> convertedRecords1 = new ArrayList<ViewChannelBillingCDRModel>();
		// Only one of the two lists gets filled, matching the repository queried above; the other
		// stays empty.
		List<ViewChannelBillingCDRModel> convertedRecords = new ArrayList<ViewChannelBillingCDRModel>();
		// Each getTraceCall call here goes back to the file again rather than reusing the earlier
		// result.
		if(getTraceCall()==true) {
			 convertedRecords1 = entityToModelConversion2(page1.getContent());
		}else {
			 convertedRecords = entityToModelConversion(page.getContent());
		}

		if(getTraceCall()==true) {
			SearchResponse responseData = new SearchResponse();
			// The requested page is echoed back unless it is strictly greater than the total page
			// count, in which case 0 is reported: with 3 total pages, a request for page 5 returns
			// 0 while page 3 returns 3.
			responseData.setCurrentPage(
					searchRequestData.getCurrentPage().intValue() > page1.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
			responseData.setPageSize(page1.getSize());
			responseData.setTotalPages(page1.getTotalPages());
			responseData.setTotalRecords(page1.getTotalElements());
			responseData.setCurrentPageData(convertedRecords1);
			
			returnValue.setData(responseData);
			returnValue.setMessage("List of Filtered Data");
			logger.info(returnValue.getMessage());
		}else {
			SearchResponse responseData = new SearchResponse();
			responseData.setCurrentPage(
					searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
			responseData.setPageSize(page.getSize());
			responseData.setTotalPages(page.getTotalPages());
			responseData.setTotalRecords(page.getTotalElements());
			responseData.setCurrentPageData(convertedRecords);
			
			returnValue.setData(responseData);
			returnValue.setMessage("List of Filtered Data");
			logger.info(returnValue.getMessage());
		}

		return returnValue;
	}

	/**
	 * Builds one new model per plain view row, in input order, copying fields one by one; an empty
	 * list gives an empty result, and callTrace is never set here.
	 */
	public List<ViewChannelBillingCDRModel> entityToModelConversion(List<ViewChannels> viewChannels) {
		List<ViewChannelBillingCDRModel> addValue = new ArrayList<ViewChannelBillingCDRModel>();

		for (ViewChannels row : viewChannels) {
			ViewChannelBillingCDRModel data = new ViewChannelBillingCDRModel();

			data.setAnswerStamp(row.getAnswerStamp());
			data.setBillSec(row.getBillSec());
			data.setBillingUuid(row.getBillingUuid());
			data.setCallCost(row.getCallCost());
			data.setCallType(row.getCallType());
			data.setCalleeipPort(row.getCalleeipPort());
			data.setCalleripPort(row.getCalleripPort());
			data.setCallerIdName(row.getCallerIdName());
			data.setCallerIdNumber(row.getCallerIdNumber());
			data.setDestinationNumber(row.getDestinationNumber());
			data.setDidNumber(row.getDidNumber());
			data.setDirection(row.getDirection());
			data.setDodNumber(row.getDodNumber());
			data.setDuration(row.getDuration());
			data.setEndStamp(row.getEndStamp());
			data.setFormattedDuration(row.getFormattedDuration());
			data.setId(row.getId());
			data.setPulse(row.getPulse());
			data.setStartStamp(row.getStartStamp());
			data.setUuid(row.getUuid());

			// A zero MOS is reported as the default score 4.3.
			if (row.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
				data.setMos(BigDecimal.valueOf(4.3));
			} else {
				data.setMos(row.getMos());
			}

			data.setRtpJitterMinVariance(row.getRtpJitterMinVariance());
			data.setRtpJitterMaxVariance(row.getRtpJitterMaxVariance());
			data.setRtpJitterLossRate(row.getRtpJitterLossRate());
			data.setStatus(row.getStatus());
			data.setDestinationName(row.getDestinationName());

			addValue.add(data);
		}

		return addValue;
	}
	/**
	 * Same mapping for V1 rows, plus callTrace, so a field added to the model has to be copied in
	 * both converters.
	 */
	public List<ViewChannelBillingCDRModel> entityToModelConversion2(List<ViewChannelsV1> viewChannels) {
		List<ViewChannelBillingCDRModel> addValue = new ArrayList<ViewChannelBillingCDRModel>();

		for (ViewChannelsV1 row : viewChannels) {
			ViewChannelBillingCDRModel data = new ViewChannelBillingCDRModel();

			data.setAnswerStamp(row.getAnswerStamp());
			data.setBillSec(row.getBillSec());
			data.setBillingUuid(row.getBillingUuid());
			data.setCallCost(row.getCallCost());
			data.setCallType(row.getCallType());
			data.setCalleeipPort(row.getCalleeipPort());
			data.setCalleripPort(row.getCalleripPort());
			data.setCallerIdName(row.getCallerIdName());
			data.setCallerIdNumber(row.getCallerIdNumber());
			data.setDestinationNumber(row.getDestinationNumber());
			data.setDidNumber(row.getDidNumber());
			data.setDirection(row.getDirection());
			data.setDodNumber(row.getDodNumber());
			data.setDuration(row.getDuration());
			data.setEndStamp(row.getEndStamp());
			data.setFormattedDuration(row.getFormattedDuration());
			data.setId(row.getId());
			data.setPulse(row.getPulse());
			data.setStartStamp(row.getStartStamp());
			data.setUuid(row.getUuid());

			// A zero MOS is reported as the default score 4.3.
			if (row.getMos().compareTo(BigDecimal.valueOf(0.0)) == 0) {
				data.setMos(BigDecimal.valueOf(4.3));
			} else {
				data.setMos(row.getMos());
			}

			data.setRtpJitterMinVariance(row.getRtpJitterMinVariance());
			data.setRtpJitterMaxVariance(row.getRtpJitterMaxVariance());
			data.setRtpJitterLossRate(row.getRtpJitterLossRate());
			data.setStatus(row.getStatus());
			data.setCallTrace(row.getCallTrace());
			data.setDestinationName(row.getDestinationName());

			addValue.add(data);
		}

		return addValue;
	}
	
	public RequestResponse getAllCallType() {
		// Loads every row of the plain view and collects call types in a HashSet, so duplicates
		// collapse and the output order follows hash iteration rather than the data.
		List<ViewChannels> list = repository.findAll();
		Set<String> callType = new HashSet<>();
		RequestResponse returnValue = new RequestResponse();
		for (ViewChannels viewChannels : list) {
			callType.add(viewChannels.getCallType());
		}
		List<ViewChannelBillingCDRModel> addValue = new ArrayList<ViewChannelBillingCDRModel>();
		for (String type : callType) {
			// A null call type is dropped here; each returned model has only callType set.
			if (type != null) {
				ViewChannelBillingCDRModel data = new ViewChannelBillingCDRModel();
				data.setCallType(type);
				addValue.add(data);
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	public RequestResponse getBillSecSummation(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		Specification<ViewChannels> filters = ViewChannelsSpecification.generateFilters(searchRequestData);

		// The repository returns the bill-seconds sum first and the call-cost sum second; a null
		// entry, as SQL SUM gives over no rows, becomes 0. For example {7265, 18.4} yields
		// totalBillSec 7265 and totalCallCost 18.4, with the seconds narrowed to int by intValue.
		Object[] result = repository.findBillSecAndCallCostSum(filters);

		int totalBillSec = (result[0] != null) ? ((Number) result[0]).intValue() : 0;
		double totalCallCost = (result[1] != null) ? ((Number) result[1]).doubleValue() : 0.0;
		Map<String, Object> responseData = new HashMap<>();
		responseData.put("totalBillSec", totalBillSec);
		responseData.put("totalCallCost", totalCallCost);
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	 /**
	  * Returns true only when the file exists, has a CLUSTER section, and its ENABLE-TRACE-CALL
	  * value equals "true" after trimming and ignoring case: " TRUE " gives true, while "yes" or
	  * "1" gives false.
	  */
	 public static boolean getTraceCall() {
	        String coralFilePath = "/etc/default/coral";
	        
	        // Check if the file exists before loading it
	        try {
	            File file = new File(coralFilePath);
	            if (!file.exists()) {
	                return false; // Return false if file doesn't exist
	            }
	            
	            // Building the ini4j Ini reads and parses the whole file, so a read or syntax
	            // error lands in the catch below.
	            Ini ini = new Ini(file);
	            if (!ini.containsKey("CLUSTER")) {
	                return false; // Return false if "CLUSTER" section doesn't exist
	            }
	            
	            Profile.Section cluster = ini.get("CLUSTER");
	            if (!cluster.containsKey("ENABLE-TRACE-CALL")) {
	                return false; // Return false if "ENABLE-TRACE-CALL" doesn't exist
	            }
	            
	            // Get the value of "ENABLE-TRACE-CALL"
	            String value = cluster.get("ENABLE-TRACE-CALL").trim(); // Trim to remove spaces
	            
	            // Return true only if value is "true", case-insensitive
	            return value.equalsIgnoreCase("true");
	        } catch (Exception e) {
	            // Any exception is printed and treated as false, so an unreadable file selects the
	            // plain view just as a missing one does.
	            e.printStackTrace();
	            return false; // Return false in case of error
	        }
	    }


}
