/*
 * Implements the company operations behind the REST controller by translating between CompanyModel
 * and the Company entity stored through CompanyRepository. Each method builds a RequestResponse
 * whose status tells the controller whether to answer 200 or 400. Creation stamps the creator from
 * the Principal and the current time, and updates patch only non-null fields. Listing is either a
 * filtered, paged query driven by SearchRequest and CompanySpecification, or a full unpaged copy
 * mapped back to models.
 */
package com.welrozo.service.pbx.company.service;

import com.welrozo.db.telephony.billing.entity.Company;
import com.welrozo.db.telephony.billing.repository.CompanyRepository;
import com.welrozo.db.telephony.billing.specification.CompanySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.company.model.CompanyModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class CompanyService {

	private static final Logger logger = LogManager.getLogger(CompanyService.class);
	@Autowired
	CompanyRepository companyRepository;

	/**
	 * Only address, code, description and email are taken from data, so any id in the body is
	 * ignored. The creator is the authenticated principal's name.
	 */
	public RequestResponse createData(CompanyModel data, Principal principal) {
		logger.debug("create new company : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Company company = new Company();
			company.setAddress(data.getAddress());
			company.setCode(data.getCode());
			company.setCreatedBy(principal.getName());
			company.setCreatedOn(LocalDateTime.now());
			company.setDescription(data.getDescription());
			company.setEmail(data.getEmail());
			companyRepository.save(company);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Company Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			// Any exception, including from a null principal or a failed save, becomes a
			// BAD_CREDENTIAL response instead of propagating.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create Company");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Ids are handled in order. Each found company is appended to addValue, and the whole
	 * accumulated list is passed to deleteAll, so for ids [4, 7] the second call receives both
	 * companies. A missing id returns RECORDS_NOT_FOUND at once, but companies for earlier ids
	 * have already been passed to deleteAll.
	 */
	public RequestResponse deleteById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Company> addValue = new ArrayList<>();
		for (Integer ids : data.getIntId()) {
			Optional<Company> company = companyRepository.findById(ids);
			if (company.isPresent()) {
				addValue.add(company.get());
				companyRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * A null field in data keeps the stored value, so no field can be set to null here. createdBy
	 * and createdOn are never changed.
	 */
	public RequestResponse updateById(CompanyModel data) {
		logger.debug("Update Company {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<Company> company = companyRepository.findById(data.getId());
		if (company.isPresent()) {
			if (data.getAddress() != null) {
				company.get().setAddress(data.getAddress());
			}
			if (data.getCode() != null) {
				company.get().setCode(data.getCode());
			}
			if (data.getDescription() != null) {
				company.get().setDescription(data.getDescription());
			}
			if (data.getEmail() != null) {
				company.get().setEmail(data.getEmail());
			}
			companyRepository.save(company.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("Company Updated successfully");
			logger.info(returnValue.getMessage());
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("Company not found");
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

	    Specification<Company> filters = CompanySpecification.generateFilters(searchRequestData);

        // sortDirection must be non-null. "asc" or "desc" sorts by sortBy, falling back to
        // channelLimit when sortBy is null or empty. Any other value leaves sort null, so the
        // query runs unsorted.
        Sort sort = null;
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "channelLimit").ascending();

        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "channelLimit").descending();
        }
        Page<Company> page = null;

        // A pageSize of 0 is replaced by 10. currentPage is passed unchanged to PageRequest, which
        // counts pages from zero.
        if (sort == null) {
            page = companyRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = companyRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page past totalPages is reported as 0. For example, with 3 total pages,
        // currentPage 5 is reported as 0, while currentPage 3 is reported unchanged because 3 > 3
        // is false.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // The page content holds the Company entities themselves, not CompanyModel objects as
        // getAll returns.
        responseData.setCurrentPageData(page.getContent());
       returnValue.setData(responseData);
       returnValue.setMessage("List of Filtered Data");
       logger.info(returnValue.getMessage());

		return returnValue;
	}

	public RequestResponse getAll() {
		// The repository result is cast to List. The whole table is loaded and copied field by
		// field into models, id included.
		List<Company> list = (List<Company>) companyRepository.findAll();
		List<CompanyModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (Company data : list) {
			CompanyModel companyModel = new CompanyModel();
			companyModel.setAddress(data.getAddress());
			companyModel.setCode(data.getCode());
			companyModel.setCreatedBy(data.getCreatedBy());
			companyModel.setCreatedOn(data.getCreatedOn());
			companyModel.setDescription(data.getDescription());
			companyModel.setEmail(data.getEmail());
			companyModel.setId(data.getId());
			addValue.add(companyModel);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

}
