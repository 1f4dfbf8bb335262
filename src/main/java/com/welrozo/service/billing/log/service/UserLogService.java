/*
 * Serves paginated, filtered user-log listings from UserLogsRepository in three variants. getList
 * builds its filter with UserLogSpecification, while getListInternal and getListExternal use
 * UserLogSpecificationInternal with the scope word internal or external. All three follow the same
 * steps: build a Specification, derive an optional Sort, query one page, and copy the paging data
 * into a SearchResponse wrapped in a RequestResponse. A change to sorting or paging rules must be
 * made in each method.
 */
package com.welrozo.service.billing.log.service;

import com.welrozo.db.billing.log.entity.UserLogs;
import com.welrozo.db.billing.log.repository.UserLogsRepository;
import com.welrozo.db.billing.log.specification.UserLogSpecification;
import com.welrozo.db.billing.log.specification.UserLogSpecificationInternal;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class UserLogService {
	
	private static final Logger logger = LogManager.getLogger(UserLogService.class);
	
	@Autowired
	UserLogsRepository userLogsRepository;
	

	/**
	 * Preconditions: sortDirection, currentPage and pageSize must be non-null, or dereferencing
	 * them throws NullPointerException. A sort applies only when sortDirection is exactly asc or
	 * desc; any other value, including ASC, gives an unsorted page. When a sort applies, sortBy
	 * must name a property, because Sort.by rejects a null or empty name.
	 */
	public RequestResponse getList(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<UserLogs> filters = UserLogSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if (searchRequestData.sortDirection.equals("asc"))
        {
        	sort = Sort.by(searchRequestData.sortBy).ascending();
        }
        else if (searchRequestData.sortDirection.equals("desc"))
        {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }
		
		Page<UserLogs> page = null;
		if(sort == null)
		{
			// A page size of 0 becomes 10, so currentPage 2 with size 0 fetches rows 20 to 29.
			// Spring's PageRequest.of rejects a negative page index or a negative size.
			page = userLogsRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue())));
		}
		else
		{
			page = userLogsRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()),
									sort));
		}
		
		SearchResponse responseData = new SearchResponse();
		// The requested page number is echoed back unless it is greater than totalPages, in which
		// case it becomes 0. With 3 pages in total, a request for page 5 reports 0, yet
		// currentPageData still holds page 5's rows, which is an empty list.
		responseData
				.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
						: searchRequestData.getCurrentPage().intValue());
		// page.getSize returns the size the query used, so an input of 0 comes back as 10.
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());

		// The entity list goes back under data with the fixed message filtered list.
		returnValue.setData(responseData);
		returnValue.setMessage("filtered list");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Same flow as getList, but the filter comes from UserLogSpecificationInternal with the
	 * internal scope.
	 */
	public RequestResponse getListInternal(SearchRequest searchRequestData) {
	    RequestResponse returnValue = new RequestResponse();
	    Specification<UserLogs> filters = UserLogSpecificationInternal.generateFilters(searchRequestData,"internal");
	    Sort sort = null;

	    if (searchRequestData.sortDirection.equals("asc")) {
	        sort = Sort.by(searchRequestData.sortBy).ascending();
	    } else if (searchRequestData.sortDirection.equals("desc")) {
	        sort = Sort.by(searchRequestData.sortBy).descending();
	    }

	    Page<UserLogs> page = null;

	    if (sort == null) {
	        page = userLogsRepository.findAll(
	                filters,
	                PageRequest.of(
	                        searchRequestData.getCurrentPage().intValue(),
	                        (searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue())
	                )
	        );
	    } else {
	        page = userLogsRepository.findAll(
	                filters,
	                PageRequest.of(
	                        searchRequestData.getCurrentPage().intValue(),
	                        (searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()),
	                        sort
	                )
	        );
	    }

	    SearchResponse responseData = new SearchResponse();
	    responseData.setCurrentPage(
	            (searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
	                    : searchRequestData.getCurrentPage().intValue()
	    );
	    responseData.setPageSize(page.getSize());
	    responseData.setTotalPages(page.getTotalPages());
	    responseData.setTotalRecords(page.getTotalElements());
	    responseData.setCurrentPageData(page.getContent());

	    returnValue.setData(responseData);
	    returnValue.setMessage("filtered list");
	    logger.info(returnValue.getMessage());
	    return returnValue;
	}
	
	/**
	 * Same as getListInternal except that the filter builder gets the external scope.
	 */
	public RequestResponse getListExternal(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<UserLogs> filters = UserLogSpecificationInternal.generateFilters(searchRequestData,"external");
        Sort sort = null;

        if (searchRequestData.sortDirection.equals("asc")) {
        	sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        Page<UserLogs> page = null;

        if (sort == null) {
            page = userLogsRepository.findAll(
                    filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            (searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue())
                    )
            );
        } else {
            page = userLogsRepository.findAll(
                    filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            (searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()),
                            sort
                    )
            );
        }

        SearchResponse responseData = new SearchResponse();
        responseData.setCurrentPage(
                (searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
                        : searchRequestData.getCurrentPage().intValue()
        );
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);
        returnValue.setMessage("filtered list");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

}
