/*
 * Finds the route coordinates that match a search request, optionally sorts them, and converts
 * them into response models with readable dates. getAllByFilter builds a JPA specification from
 * the request and principal and chooses a sort order. It then fetches every matching row in one
 * query and passes the list to entityToModelConversion before packaging it with a record count.
 * getRouteData is a separate lookup of a single route by id.
 */
package com.welrozo.service.telemetry.main.routeCoordinate.service;

import com.welrozo.db.telemetry.main.entity.Route;
import com.welrozo.db.telemetry.main.entity.RouteCoordinate;
import com.welrozo.db.telemetry.main.repository.RouteCoordinateRepository;
import com.welrozo.db.telemetry.main.repository.RouteRepository;
import com.welrozo.db.telemetry.main.specification.RouteCoordinateSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.routeCoordinate.model.RouteCoordinateModel;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class RouteCoordinateService {

	private static final Logger logger = LogManager.getLogger(RouteCoordinateService.class);
	
	@Autowired
	private RouteCoordinateRepository routeCoordinateRepository;
	
	@Autowired
	RouteRepository routeRepository;
	
	public RequestResponse getAllByFilter(SearchRequest searchRequestData, Principal principal) {
		
		RequestResponse returnValue = new RequestResponse();
        Specification<RouteCoordinate> filters = RouteCoordinateSpecification.generateFilters(searchRequestData,principal);
        // Extract sorting details from searchRequestData
        Sort sort = null;
        // A null or unrecognised direction leaves sort null, so the query runs unordered. Putting
        // the literal first in equalsIgnoreCase stops a null direction from throwing.
        if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
            // A missing or empty sortBy falls back to "id". For example, direction "ASC" with
            // sortBy "" sorts by id ascending.
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
                    ? searchRequestData.getSortBy()
                    : "id"
            ).ascending();
        } else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
                    ? searchRequestData.getSortBy()
                    : "id"
            ).descending();
        }

        // Apply sorting if a sort object is available
        List<RouteCoordinate> filteredData;
        if (sort == null) {
            filteredData = routeCoordinateRepository.findAll(filters);
        } else {
          filteredData = routeCoordinateRepository.findAll(filters, sort);
        }
        // The count is taken from the full fetched list, so totalRecords equals the number of
        // models placed in currentPageData; no paging is applied.
        long totalRecords = filteredData.size();
        List<RouteCoordinateModel> responseData = entityToModelConversion(filteredData);

        SearchResponse searchResponse = new SearchResponse();
        searchResponse.setCurrentPageData(responseData);
        searchResponse.setTotalRecords(totalRecords);

        returnValue.setData(searchResponse);
        returnValue.setMessage("List of Filtered Data");

        logger.info(returnValue.getMessage());

        return returnValue;
	}
	
	/**
	 * Copies each entity field by field into a new model, keeping the input order. An empty input
	 * gives an empty list.
	 */
	public List<RouteCoordinateModel> entityToModelConversion(List<RouteCoordinate> routes){
		List<RouteCoordinateModel> addValue = new ArrayList<>();
		for (RouteCoordinate row : routes) {
			RouteCoordinateModel data = new RouteCoordinateModel();
			data.setUuid(row.getUuid());
			data.setCreatedBy(row.getCreatedBy());
			// A null creation time is left unset on the model instead of being passed to the epoch
			// converter.
			if(row.getCreatedOn() != null) {
				data.setCreatedOn(DateFormatUtility.epochToLocalDateTime(row.getCreatedOn()));
			}
			data.setDeviceId(row.getDeviceId());
			data.setExtension(row.getExtension());
			data.setGpsAccuracy(row.getGpsAccuracy());
			data.setId(row.getId());
			data.setLongitude(row.getLongitude());
			// The epoch date becomes a formatted string rather than a date-time object, and is
			// skipped when null.
			if (row.getEpochDate() != null) {
				data.setEpochDate(DateFormatUtility.epochToLocalDateTimeAsString(row.getEpochDate()));
			}
			data.setLatitude(row.getLatitude());
			
			addValue.add(data);
		}
		return addValue;
	}
	
	/**
	 * Returns the route with the given id, or null when none exists, so callers must check for
	 * null.
	 */
	public Route getRouteData( Integer id){
		
		Optional<Route> route = routeRepository.findById(id);
		if(route.isPresent()) {
			return route.get();
		}
		return null;
			
	}
	
	
}
