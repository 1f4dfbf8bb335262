/*
 * Creates, partially updates, bulk deletes, lists and searches telephony deployment records
 * through TelephonyDeploymentRepository. Fields are copied between TelephonyDeploymentModel and
 * the TelephonyDeployment entity along the way. Each method reports its outcome through a
 * RequestResponse status, message and detail. Only createData catches exceptions, so repository
 * failures in the other methods reach the caller. The filtered search takes its predicate from
 * TelephonyDeploymentSpecification and its optional sort and paging from the SearchRequest.
 */
package com.welrozo.service.telemetry.main.telephonyDeployment.service;

import com.welrozo.db.telemetry.main.entity.TelephonyDeployment;
import com.welrozo.db.telemetry.main.repository.TelephonyDeploymentRepository;
import com.welrozo.db.telemetry.main.specification.TelephonyDeploymentSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.telephonyDeployment.model.TelephonyDeploymentModel;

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
public class TelephonyDeploymentService {

	private static final Logger logger = LogManager.getLogger(TelephonyDeploymentService.class);

	@Autowired
	TelephonyDeploymentRepository telephonyDeploymentRepository;

	public TelephonyDeploymentService() {

	}

	/**
	 * Copies every field except id into a new entity, so the saved row's id is not taken from the
	 * model. Any exception raised while building or saving the entity is logged and reported as
	 * BAD_CREDENTIAL with a generic message.
	 */
	public RequestResponse createData(TelephonyDeploymentModel data) {
		logger.debug("create new telephonyDeploymentModel : {} ", data);

		RequestResponse returnValue = new RequestResponse();
		try {

			TelephonyDeployment telephonyDeployment = new TelephonyDeployment();
			telephonyDeployment.setNodeIp(data.getNodeIp());
			telephonyDeployment.setPriority(data.getPriority());
			telephonyDeployment.setRluCode(data.getRluCode());
			telephonyDeployment.setServerCode(data.getServerCode());
			telephonyDeployment.setVirtualIp(data.getVirtualIp());

			telephonyDeploymentRepository.save(telephonyDeployment);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("TelephonyDeployment Created Successfully");
			logger.info(returnValue.getMessage());

		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create TelephonyDeployment");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;

	}

	/**
	 * Overwrites only the fields that are non-null in the model, so a null field keeps its stored
	 * value. For example, a model holding only priority 3 changes the priority and leaves nodeIp,
	 * rluCode, serverCode and virtualIp as they were. When no row has the id, the method returns
	 * RECORDS_NOT_FOUND without saving anything.
	 */
	public RequestResponse updateById(TelephonyDeploymentModel data) {
		logger.debug("Update TelephonyDeploymentModel {}", data);

		RequestResponse returnValue = new RequestResponse();

		Optional<TelephonyDeployment> telephonyDeployment = telephonyDeploymentRepository.findById(data.getId());
		if (!telephonyDeployment.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("TelephonyDeploymentModel Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		if (data.getNodeIp() != null) {
			telephonyDeployment.get().setNodeIp(data.getNodeIp());
		}
		if (data.getPriority() != null) {
			telephonyDeployment.get().setPriority(data.getPriority());
		}
		if (data.getRluCode() != null) {
			telephonyDeployment.get().setRluCode(data.getRluCode());
		}
		if (data.getServerCode() != null) {
			telephonyDeployment.get().setServerCode(data.getServerCode());
		}
		if (data.getVirtualIp() != null) {
			telephonyDeployment.get().setVirtualIp(data.getVirtualIp());
		}


		telephonyDeploymentRepository.save(telephonyDeployment.get());

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("TelephonyDeployment Updated Successfully");
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Looks up the ids in order and stops at the first id that has no row, returning
	 * RECORDS_NOT_FOUND with only status and message set. deleteAll has already been called for
	 * each earlier id by then. An empty id list returns OK, and a null list throws when the loop
	 * starts.
	 */
	public RequestResponse deleteTelephonyDeploymentById(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();

		List<TelephonyDeployment> addValue = new ArrayList<>();

		for (Long ids : data.getId()) {

			Optional<TelephonyDeployment> telephonyDeployment = telephonyDeploymentRepository
					.findById(ids);

			if (telephonyDeployment.isPresent()) {

				addValue.add(telephonyDeployment.get());

				// addValue is never cleared, so every call receives all the records found so far.
				// For ids [5, 9], the first call passes record 5 and the second passes records 5
				// and 9.
				telephonyDeploymentRepository.deleteAll(addValue);

			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records Not Found ");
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
	 * Maps every stored row, including its id, into a model and returns the list as data with OK
	 * status. An empty table gives an empty list.
	 */
	public RequestResponse getAll() {

		List<TelephonyDeployment> list = (List<TelephonyDeployment>) telephonyDeploymentRepository.findAll();

		List<TelephonyDeploymentModel> addValue = new ArrayList<TelephonyDeploymentModel>();

		RequestResponse returnValue = new RequestResponse();

		for (TelephonyDeployment telephonyDeployment : list) {
			TelephonyDeploymentModel data = new TelephonyDeploymentModel();

			data.setId(telephonyDeployment.getId());
			data.setNodeIp(telephonyDeployment.getNodeIp());
			data.setPriority(telephonyDeployment.getPriority());
			data.setRluCode(telephonyDeployment.getRluCode());
			data.setServerCode(telephonyDeployment.getServerCode());
			data.setVirtualIp(telephonyDeployment.getVirtualIp());

			addValue.add(data);
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Returns one page of matching entities, not models, wrapped in a SearchResponse. The response
	 * carries the page number, the page size, and the total page and record counts.
	 */
	public RequestResponse getAllTelephonyDeploymentByFilter(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();


		Specification<TelephonyDeployment> filters = TelephonyDeploymentSpecification.generateFilters(searchRequestData);

		Sort sort = null;
		// An empty sortBy, a null sortDirection, or any value other than "asc" or "desc", leaves
		// the result unsorted.
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && "asc".equals(searchRequestData.sortDirection)) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && "desc".equals(searchRequestData.sortDirection)) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<TelephonyDeployment> page = null;

		// The two branches differ only in the sort argument. A pageSize of 0 is replaced by 10, so
		// currentPage 2 with pageSize 0 asks for the zero-based page covering rows 20 to 29.
		if (sort == null) {
			page = telephonyDeploymentRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize()));
		} else {
			page = telephonyDeploymentRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize(), sort));
		}
		SearchResponse responseData = new SearchResponse();

		// The check uses greater-than, not greater-or-equal. With 3 total pages, a request for
		// page 5 reports page 0, while a request for page 3 is reported as 3.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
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
