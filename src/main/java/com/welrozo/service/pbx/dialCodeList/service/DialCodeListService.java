/*
 * Creates, updates, deletes and pages through DialCodeList rows, moving data between
 * DialCodeListModel and the entity and wrapping each outcome in a RequestResponse with status,
 * message and detail. Writes build or load an entity, copy the four code fields from the model and
 * save through DialCodeListRepository. Reads convert entities back with entityToModelConversion,
 * which also copies the id. The service keeps no state beyond the injected repository and logger,
 * so its methods need no call order. Only createData catches exceptions; the other methods let
 * repository errors reach the caller.
 */
package com.welrozo.service.pbx.dialCodeList.service;

import com.welrozo.db.telephony.pbx.entity.DialCodeList;
import com.welrozo.db.telephony.pbx.repository.DialCodeListRepository;
import com.welrozo.db.telephony.pbx.specification.DialCodeListSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.dialCodeList.model.DialCodeListModel;

import java.security.Principal;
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
public class DialCodeListService {

	private static final Logger logger = LogManager.getLogger(DialCodeListService.class);

	@Autowired
	DialCodeListRepository dialCodeListRepository;

	/**
	 * The model's id is never copied, so any id sent by the caller plays no part in the insert;
	 * any exception during copying or saving is turned into a BAD_CREDENTIAL response with a
	 * generic detail instead of being thrown.
	 */
	public RequestResponse createData(DialCodeListModel data, Principal principal) {
		logger.debug("create new dialCode : {} ", data);

		RequestResponse returnValue = new RequestResponse();
		try {
			DialCodeList dialCode = new DialCodeList();
			dialCode.setIntercom(data.getIntercom());
			dialCode.setIsd(data.getIsd());
			dialCode.setLocal(data.getLocal());
			dialCode.setStd(data.getStd());

			dialCodeListRepository.save(dialCode);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("DialCodeList Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create DialCodeList");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Looks the row up by the model's id and overwrites all four code fields, so a field left null
	 * in the request becomes null in the row; a missing row returns RECORDS_NOT_FOUND before
	 * anything is saved.
	 */
	public RequestResponse updateById(DialCodeListModel data) {
		logger.debug("Update dialCode {}", data);

		RequestResponse returnValue = new RequestResponse();

		Optional<DialCodeList> dialCode = dialCodeListRepository.findById(data.getId());
		if (!dialCode.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("DialCodeList not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		dialCode.get().setIntercom(data.getIntercom());
		dialCode.get().setIsd(data.getIsd());
		dialCode.get().setLocal(data.getLocal());
		dialCode.get().setStd(data.getStd());

		dialCodeListRepository.save(dialCode.get());

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("DialCodeList Updated successfully");
		logger.info(returnValue.getMessage());

		return returnValue;

	}

	/**
	 * Ids are handled in order, and the first id without a row ends the call with
	 * RECORDS_NOT_FOUND after rows for earlier ids have already gone through deleteAll; OK comes
	 * back only when every id was found, and an empty id list gives OK without touching the
	 * repository.
	 */
	public RequestResponse deleteDialCode(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();

		List<DialCodeList> addValue = new ArrayList<>();
		for (Integer ids : data.getIntId()) {
			Optional<DialCodeList> dialCodeList = dialCodeListRepository.findById(ids);

			if (dialCodeList.isPresent()) {
				addValue.add(dialCodeList.get());
				dialCodeListRepository.deleteAll(addValue);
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

	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();

		// The filter Specification is built from the whole request before paging, so every
		// criterion it holds narrows both the page content and the totals.
		Specification<DialCodeList> filters = DialCodeListSpecification.generateFilters(searchRequestData);

		// Sort stays null unless the direction is exactly "asc" or "desc", which gives an unsorted
		// page; a null or empty sortBy falls back to id.
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "id")
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "id")
					.descending();
		}
		// A page size of 0 becomes 10, so currentPage 2 with pageSize 0 skips 20 matching rows and
		// returns up to the next 10.
		Page<DialCodeList> page = null;
		if (sort == null) {
			page = dialCodeListRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = dialCodeListRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page past the total is reported as page 0, e.g. currentPage 5 with 3 total
		// pages reports 0, while the content still comes from page 5 and is therefore empty.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0l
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
	 * Builds a new model for each entity with its id and four code fields, keeping list order; an
	 * empty list yields an empty list.
	 */
	public List<DialCodeListModel> entityToModelConversion(List<DialCodeList> dialCodeList) {
		List<DialCodeListModel> addValue = new ArrayList<>();
		for (DialCodeList row : dialCodeList) {
			DialCodeListModel data = new DialCodeListModel();
			data.setId(row.getId());
			data.setIntercom(row.getIntercom());
			data.setIsd(row.getIsd());
			data.setLocal(row.getLocal());
			data.setStd(row.getStd());

			addValue.add(data);
		}

		return addValue;
	}

}
