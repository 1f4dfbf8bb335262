/*
 * Builds a filtered, sorted, paged query over Customers from a SearchRequest and wraps the
 * resulting page in a SearchResponse. CustomersSpecification supplies the filter predicate. The
 * sort field and direction, page number and page size come from the request and reach the
 * repository through PageRequest.
 */
package com.welrozo.service.coralApps.callcenter.customer.service;

import com.welrozo.db.coralapps.callcenter.entity.Customers;
import com.welrozo.db.coralapps.callcenter.repository.CustomerRepository;
import com.welrozo.db.coralapps.callcenter.specification.CustomersSpecification;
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
public class CustomerService {

	private static final Logger logger = LogManager.getLogger(CustomerService.class);

	@Autowired
	CustomerRepository customerRepository;

	public RequestResponse getAllByFilter(SearchRequest searchRequestData, String formCode) {

		RequestResponse returnValue = new RequestResponse();

		final Specification<Customers> filters = CustomersSpecification.generateFilters(searchRequestData);

		Sort sort = null;

		// Only the exact lower-case strings "asc" and "desc" produce a sort. Any other direction
		// leaves sort null, and the query runs unsorted. A null or empty sortBy falls back to id,
		// so sortBy "" with sortDirection "desc" sorts by id descending.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
							? searchRequestData.getSortBy()
							: "id")
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
							? searchRequestData.getSortBy()
							: "id")
					.descending();
		}

		Page<Customers> page = null;

		if (sort == null) {
			// A page size of 0 becomes 10. Page numbers are zero-based, and PageRequest.of throws
			// IllegalArgumentException on a negative page or size.
			page = customerRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));

		} else {
			page = customerRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(), sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page greater than the page count is reported as 0. For example, asking for
		// page 5 of 3 pages returns currentPage 0 with empty content, while the totals still
		// describe the whole query.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

}
