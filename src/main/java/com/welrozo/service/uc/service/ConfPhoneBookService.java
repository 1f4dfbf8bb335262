/*
 * Returns one filtered, optionally sorted page of conference phone book view rows. The filter is
 * built by ConfPhoneBookSpecification from the search request, and the sort comes from the
 * request's direction and field. The page rows go into the response as entities, with no
 * conversion into a model.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.telephony.uc.entity.view.ConfPhoneBook;
import com.welrozo.db.telephony.uc.repository.ConfPhoneBookRepository;
import com.welrozo.db.telephony.uc.specification.ConfPhoneBookSpecification;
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
public class ConfPhoneBookService {
	private static final Logger logger = LogManager.getLogger(PhoneBookService.class);
	@Autowired
	ConfPhoneBookRepository confPhoneBookRepository;

	/**
	 * This method is used to get the list of filtered and sorted ConfPhoneBook
	 * data.
	 * 
	 * @param searchRequestData
	 * @return Request Response as per pagination object
	 */
	public RequestResponse getAll(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<ConfPhoneBook> filters = ConfPhoneBookSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// Sorting applies only for "asc" or "desc"; any other direction fetches the page unsorted.
		// There is no fallback field, so the request's sort field is used as given.
		if (searchRequestData.getSortDirection().equals("asc"))
			sort = Sort.by(searchRequestData.getSortBy()).ascending();
		else if (searchRequestData.getSortDirection().equals("desc"))
			sort = Sort.by(searchRequestData.getSortBy()).descending();
		Page<ConfPhoneBook> page = null;
		if (sort == null) {
			page = confPhoneBookRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = confPhoneBookRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue(),
					sort));
		}
		SearchResponse responseData = new SearchResponse();
		// The page number resets to 0 only when the request is past the last page: with 2 total
		// pages, page 4 reports 0 and page 2 stays 2.
		responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// The entity list from the page is placed directly in the response.
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);

		returnValue.setMessageDetail("filtered list");
		logger.info(returnValue.getMessageDetail());
		return returnValue;
	}

}
