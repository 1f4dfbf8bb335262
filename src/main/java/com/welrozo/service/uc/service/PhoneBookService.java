/*
 * Serves the phone-book view in two ways: a filtered, sorted and paged search driven by a
 * SearchRequest, and a full unpaged list for the logged-in user. The search passes filters from
 * PhoneBookSpecification to the repository and wraps the page and its totals in a SearchResponse.
 * The full list copies each PhoneBook row into a PhoneBookModel and sets its blf flag from
 * BLFExtService, using the caller's extension looked up through AuthExtensionService. Both methods
 * return their result inside a RequestResponse.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.telephony.uc.entity.view.PhoneBook;
import com.welrozo.db.telephony.uc.repository.PhoneBookRepository;
import com.welrozo.db.telephony.uc.specification.PhoneBookSpecification;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.blfExtension.BLFExtService;
import com.welrozo.service.pbx.extension.service.AuthExtensionService;
import com.welrozo.service.uc.model.PhoneBookModel;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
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
public class PhoneBookService {
	
    private static final Logger logger = LogManager.getLogger(PhoneBookService.class);

    @Autowired
    PhoneBookRepository phoneBookRepository;

    @Autowired
    BLFExtService blfExtService;
    
    @Autowired
    AuthExtensionService authExtensionService;

    /**
     * Returns the PhoneBook entities themselves as page data, without mapping them to models.
     */
    public RequestResponse getAll(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();

        Specification<PhoneBook> filters = PhoneBookSpecification.generateFilters(searchRequestData);

        // Stays null unless the direction is exactly "asc" or "desc" (case-sensitive), and then
        // the query runs unsorted.
        Sort sort = null;
        
        if(searchRequestData.getSortDirection().equals("asc")) {
        	sort = Sort.by(searchRequestData.getSortBy()).ascending();
        	
        }else if(searchRequestData.getSortDirection().equals("desc")) {
        	sort = Sort.by(searchRequestData.getSortBy()).descending();
        }
        
        Page<PhoneBook> page = null;

        if (sort == null) {
        	
        	// PageRequest takes currentPage as a zero-based index, and a page size of 0 is
        	// replaced by 10.
        	page = phoneBookRepository.findAll(filters,
        			PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10
    						: searchRequestData.getPageSize().intValue()));
        	
        } else {
        	
        	page = phoneBookRepository.findAll(filters, 
        			PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10
        					: searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the page count is reported as 0, e.g. currentPage 5 with 3 total
        // pages gives 0, while currentPage 2 is kept.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());
        
        returnValue.setData(responseData);
        returnValue.setMessageDetail("filtered list");
        
        logger.info(returnValue.getMessageDetail());

        return returnValue;
    }

	/**
	 * Loads every phone-book row and marks each with the blf flag for the user named by the
	 * principal.
	 */
	public RequestResponse getAllData(Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		
		// Looked up once per call and reused for every row's BLF check.
		String loggedUserExtension = authExtensionService.getExtensionOfUser(principal.getName());
		
		List<PhoneBookModel> addValue = new ArrayList<>();
		
		List<PhoneBook> contactList = phoneBookRepository.findAll();
		
		if(!contactList.isEmpty()) {
			
			for(PhoneBook row : contactList) {
				PhoneBookModel data = new PhoneBookModel();
				data.setId(row.getId());
				data.setName(row.getName());
				data.setType(row.getType());
				data.setDesignation(row.getDesignation());
				data.setOffEXtn(row.getOffEXtn());
				data.setPhoneOffice(row.getPhoneOffice());
				data.setPhoneHome(row.getPhoneHome());
				data.setMobileNumber(row.getMobileNumber());
				
				
				
				// The flag is true only when checkExtension accepts the pair of the caller's
				// extension and this contact's office extension.
				if(blfExtService.checkExtension(loggedUserExtension, row.getOffEXtn())) {
					data.setBlf(true);
				}else {
					data.setBlf(false);
				}
				
				addValue.add(data);
		
			}
			returnValue.setData(addValue);
			returnValue.setMessage("contact list");
			returnValue.setMessageDetail("list of records");
		}else {
			// An empty table still returns an empty list rather than null, but is logged at error
			// level.
			returnValue.setData(Collections.emptyList());
			returnValue.setMessage("Data is empty");
			returnValue.setMessageDetail("No data present");
			logger.error(returnValue.getMessageDetail());
		}

		return returnValue;
	}
}
