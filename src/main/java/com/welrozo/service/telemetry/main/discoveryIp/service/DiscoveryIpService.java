/*
 * Serves three operations over discovered IPs and SCADA assets, each wrapping its outcome in a
 * RequestResponse. The filtered search builds a JPA specification from the request, puts in-use
 * records first and then applies caller-chosen sort fields, fetches one page and maps each entity
 * to a list model with formatted timestamps. Marking IPs as not in use loads the matching records
 * by address, clears their flag and saves them together. Asset creation pairs each IP with the
 * location at the same index and rejects the whole batch if any address already exists as an
 * asset. Otherwise it saves all new assets in one call.
 */
package com.welrozo.service.telemetry.main.discoveryIp.service;

import com.welrozo.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.db.telemetry.main.entity.DiscoveredIP;
import com.welrozo.db.telemetry.main.repository.DiscoveredIPRepository;
import com.welrozo.db.telemetry.main.specification.DiscoveryIpSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.discoveryIp.model.DiscoveredIpListModel;
import com.welrozo.service.telemetry.main.discoveryIp.model.DiscoveryIpModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class DiscoveryIpService {

	public static final Logger logger = LogManager.getLogger(DiscoveryIpService.class);

	@Autowired
	private DiscoveredIPRepository discoveryRepository;

	@Autowired
	private SCADAAssetRepository scadAssetRepository;

	/**
	 * currentPage and pageSize are unboxed directly, so a null value in either fails with an
	 * exception instead of a default.
	 */
	public RequestResponse getDiscoveryIpByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<DiscoveredIP> filters = DiscoveryIpSpecification.generateFilters(searchRequestData);
		Page<DiscoveredIP> page = null;
		Sort sort = Sort.unsorted();
		String sortBy = searchRequestData.getSortBy();
		String sortDirection = searchRequestData.getSortDirection();

		// inUse descending is always the leading sort key, so records in use come before those not
		// in use whatever order the caller asks for.
		sort = sort.and(Sort.by(Sort.Order.desc("inUse")));

		// sortBy and sortDirection are comma-separated lists matched by position, e.g. sortBy
		// "ipAddress,lastSeen" with sortDirection "desc" gives ipAddress descending and lastSeen
		// ascending, because a missing direction defaults to asc.
		if (sortBy != null && !sortBy.isEmpty() && sortDirection != null && !sortDirection.isEmpty()) {
			String[] sortFields = sortBy.split(",");
			String[] sortDirections = sortDirection.split(",");

			for (int i = 0; i < sortFields.length; i++) {
				String field = sortFields[i].trim();
				// Skipped so that a requested inUse key cannot add a second inUse order after the
				// fixed leading one.
				if ("inUse".equalsIgnoreCase(field)) {
					continue;
				}

				String direction = i < sortDirections.length ? sortDirections[i].trim().toLowerCase() : "asc";
				// Any direction other than "desc" in any letter case, including misspellings,
				// sorts ascending.
				Sort.Order order = direction.equals("desc") ? Sort.Order.desc(field) : Sort.Order.asc(field);
				sort = sort.and(Sort.by(order));
			}
		}

		if (sort == null) {
			page = discoveryRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			// A page size of 0 falls back to 10. The page index is zero-based, and PageRequest
			// rejects a negative index or size with an IllegalArgumentException.
			page = discoveryRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the page count is reported as 0, e.g. page 5 with 3 total pages
		// reports 0.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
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
	 * Copies fields one to one and converts the epoch values of lastSeen and discoveryTime through
	 * DateFormatUtility. A null in either becomes an empty string.
	 */
	private List<DiscoveredIpListModel> entityToModelConversion(List<DiscoveredIP> filtered) {
	    List<DiscoveredIpListModel> resultList = new ArrayList<>();

	    for (DiscoveredIP row : filtered) {
	        DiscoveredIpListModel data = new DiscoveredIpListModel();
	        data.setIpAddress(row.getIpAddress());
	        data.setLocation(row.getLocation());
	        data.setIsAlive(row.getIsAlive());
	        if (row.getLastSeen() != null) {
	            data.setLastSeen(DateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getLastSeen())
	                    .toString());
	        } else {
	            data.setLastSeen("");
	        }
	        if (row.getDiscoveryTime() != null) {
	            data.setDiscoveryTime(DateFormatUtility
	                    .epochToLocalDateTimeAsStringForSecondToHandleZero(row.getDiscoveryTime()).toString());
	        } else {
	            data.setDiscoveryTime("");
	        }
	        data.setSuccessCount(row.getSuccessCount());
	        data.setFailCount(row.getFailCount());
	        data.setInUse(row.getInUse());
	        resultList.add(data);
	    }

	    return resultList;
	}

	

	/**
	 * Addresses in ipList with no matching row are ignored. The response data is the list of
	 * updated entities, which is empty if none matched.
	 */
	public RequestResponse updateIsFalse(List<String> ipList) {
	    RequestResponse returnValue = new RequestResponse();

	    // Fetch all matching IPs
	    List<DiscoveredIP> discoveredIPs = discoveryRepository.findAllByIpAddressIn(ipList);

	    // Mark each as no longer in use
	    for (DiscoveredIP ip : discoveredIPs) {
	        ip.setInUse(false);
	    }

	    // Save all at once
	    discoveryRepository.saveAll(discoveredIPs);

	    // Prepare response
	    returnValue.setData(discoveredIPs);
	    returnValue.setMessage("Updated entries where isFalse set to true");
	    returnValue.setMessageDetail("successfully updated");
	    return returnValue;
	}

	/**
	 * Works all-or-nothing: nothing is saved if the list sizes differ or if any IP already exists
	 * as an asset. ipAddress and location must both be non-null.
	 */
	public RequestResponse createData(DiscoveryIpModel data) {
	    RequestResponse returnValue = new RequestResponse();

	    List<String> ipAddresses = data.getIpAddress();
	    List<String> locations = data.getLocation();
	    String category = data.getCategory();

	    // IPs and locations are paired by index, so lists of unequal length cannot be matched and
	    // the request ends here with an error status.
	    if (ipAddresses.size() != locations.size()) {
	        returnValue.setStatus(Constants.Error.ERROR);
	        returnValue.setMessage("Mismatch in number of IP addresses and locations.");
	        returnValue.setData(Collections.emptyList());
	        return returnValue;
	    }

	    // Fetch all existing IPs to check for duplicates in a single DB call
	    List<String> existingIps = scadAssetRepository.findByIpAddressIn(ipAddresses).stream()
	            .map(SCADAAsset::getIpAddress)
	            .collect(Collectors.toList());

	    List<SCADAAsset> scadaAssets = new ArrayList<>();

	    for (int i = 0; i < ipAddresses.size(); i++) {
	        String ip = ipAddresses.get(i);
	        // The first IP found among existing assets aborts the whole request before anything
	        // has been saved.
	        if (existingIps.contains(ip)) {
	            returnValue.setStatus(Constants.Error.ERROR);
	            returnValue.setMessage("SCADA assets Ip is Duplicate");
	            returnValue.setMessageDetail("SCADA assets  Ip is Duplicate");
	            returnValue.setData(Collections.emptyList());
	            return returnValue;
	        }

	        SCADAAsset asset = new SCADAAsset();
	        asset.setIpAddress(ip);
	        // The node name starts out as the IP address itself.
	        asset.setNodeName(ip);
	        asset.setLocation(locations.get(i));
	        asset.setCategory(category);
	        // Each new asset gets a fresh random UUID and starts with status false.
	        asset.setUuid(UUID.randomUUID());
	        asset.setStatus(false); 
	        scadaAssets.add(asset);
	    }

	  
	        // Empty input lists pass both checks and arrive here with no assets, so the save is
	        // skipped but OK is still returned.
	        if (!scadaAssets.isEmpty()) {
	            scadAssetRepository.saveAll(scadaAssets);
	        }

	        returnValue.setStatus(Constants.Error.OK);
	        returnValue.setMessage("SCADA assets created successfully.");
	        returnValue.setMessageDetail("All IPs saved successfully.");

	    return returnValue;
	}

}
