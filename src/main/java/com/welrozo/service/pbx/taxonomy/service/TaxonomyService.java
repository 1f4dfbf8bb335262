/*
 * Moves taxonomy records between the API models and the database through TaxonomyRepository,
 * building a RequestResponse for each operation. Create and update copy TaxonomyModel fields onto
 * Taxonomy entities, while the full and per-category lists copy stored entities back into new
 * TaxonomyModel objects. Filtered listing builds a JPA Specification from the SearchRequest,
 * applies optional sorting and paging, and wraps the resulting Page in a SearchResponse. The
 * status set on each response decides the HTTP code the controllers send.
 */
package com.welrozo.service.pbx.taxonomy.service;

import com.welrozo.db.telephony.pbx.entity.Taxonomy;
import com.welrozo.db.telephony.pbx.repository.TaxonomyRepository;
import com.welrozo.db.telephony.pbx.specification.TaxonomySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.taxonomy.model.TaxonomyModel;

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
public class TaxonomyService {

	private static final Logger logger = LogManager.getLogger(TaxonomyService.class);

	@Autowired
	TaxonomyRepository taxonomyRepository;

	/**
	 * Builds a fresh entity with no id, so save inserts a new row; any exception is caught and
	 * reported as BAD_CREDENTIAL with a generic message, and the stack trace goes only to the log.
	 */
	public RequestResponse createData(TaxonomyModel data) {

		logger.info("Create new taxonomy : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Taxonomy record = new Taxonomy();
			record.setCode(data.getCode());
			record.setDescription(data.getDescription());
			record.setCategory(data.getCategory());
			taxonomyRepository.save(record);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("New Taxonomy Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create taxonomy");
			returnValue.setMessageDetail("Contact With administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	public RequestResponse updateById(TaxonomyModel data) {

		logger.info("Update Taxonomy {}", data);
		RequestResponse returnValue = new RequestResponse();

		// When nothing matches the model's id, the method returns RECORDS_NOT_FOUND without saving
		// anything.
		Optional<Taxonomy> taxonomy = taxonomyRepository.findById(data.getId());

		if (!taxonomy.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Taxonomy Not Found");
			logger.error(returnValue.getMessage());
			return returnValue;
		}
		// Fields left null in the request keep their stored values, so sending only a new
		// description changes just that column; a field cannot be cleared to null this way.
		if (data.getCode() != null) {
			taxonomy.get().setCode(data.getCode());
		}

		if (data.getDescription() != null) {
			taxonomy.get().setDescription(data.getDescription());
		}
		if (data.getCategory() != null) {
			taxonomy.get().setCategory(data.getCategory());
		}
		taxonomyRepository.save(taxonomy.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Taxonomy Updated Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;

	}

	public RequestResponse deleteById(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();

		// Grows by one record for each id that is found, and the whole list is handed to deleteAll
		// after each addition.
		List<Taxonomy> addValue = new ArrayList<Taxonomy>();

		for (Integer ids : data.getIntId()) {
			Optional<Taxonomy> taxonomy = taxonomyRepository.findById(ids);
			if (taxonomy.isPresent()) {
				addValue.add(taxonomy.get());
				taxonomyRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records Not Found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		// Reached only when every id was found, which includes an empty id list.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;

	}

	public RequestResponse getAll() {
		
		// Reads every stored record with no paging, so an empty table yields OK with an empty
		// list.
		List<Taxonomy> list = (List<Taxonomy>) taxonomyRepository.findAll();
		List<TaxonomyModel> addValue = new ArrayList<TaxonomyModel>();
		RequestResponse returnValue = new RequestResponse();

		for (Taxonomy taxonomy : list) {

			TaxonomyModel data = new TaxonomyModel();
			data.setId(taxonomy.getId());
			data.setCode(taxonomy.getCode());
			data.setDescription(taxonomy.getDescription());
			data.setCategory(taxonomy.getCategory());
			addValue.add(data);
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;

	}

	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		Specification<Taxonomy> filters = TaxonomySpecification.generateFilters(searchRequestData);
		// Sorting on sortBy is applied only for the exact lowercase values asc or desc; any other
		// direction leaves sort null and the page unsorted.
		Sort sort = null;
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();

		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<Taxonomy> page = null;
		if (sort == null) {
			// A page size of 0 is replaced by 10; e.g. currentPage 2 with pageSize 0 requests
			// records 21 to 30, since PageRequest pages are zero-based.
			page = taxonomyRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = taxonomyRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page number beyond the total page count is reported as page 0, e.g.
		// currentPage 5 against 3 pages, while the content is still the empty result fetched for
		// page 5.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// Entities go into the response as they are, unlike the other listings, which copy them
		// into TaxonomyModel.
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;

	}
	
	public RequestResponse getByCategory(String category) {
		
		List<Taxonomy> list = taxonomyRepository.findByCategory(category);
		List<TaxonomyModel> addValue = new ArrayList<TaxonomyModel>();
		RequestResponse returnValue = new RequestResponse();

		// A category with no records is answered with ERROR status rather than an empty OK list,
		// which the controller turns into a 400.
		if(!list.isEmpty()) {
			for (Taxonomy taxonomy : list) {

				TaxonomyModel data = new TaxonomyModel();
				data.setId(taxonomy.getId());
				data.setCode(taxonomy.getCode());
				data.setDescription(taxonomy.getDescription());
				data.setCategory(taxonomy.getCategory());
				addValue.add(data);
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setData(addValue);
			logger.info(returnValue.getMessage());
		}else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Empty list present");
			returnValue.setMessageDetail("data of selected category not exist");
			logger.error(returnValue.getMessage());
		}
		return returnValue;
	}
}
