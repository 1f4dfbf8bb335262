/*
 * Manages call-forwarding rules. Each rule maps an extension to a forward extension over a time
 * window on flagged weekdays. createData validates the request, then asks checkExistingData
 * whether the window clashes with same-extension rules on any shared day, and only then saves a
 * new entity stamped with the caller's name. update patches the time window and forward extension
 * of an existing rule without running that clash check. getListByDayAndExt and
 * getAllFwdExtensionByFilter read rules back, and the paged search converts entities through
 * entityToModelConversion. Every outcome returns as a RequestResponse carrying a status code and
 * messages.
 */
package com.welrozo.service.pbx.fwdExtension.service;

import com.welrozo.db.telephony.pbx.entity.FwdExtension;
import com.welrozo.db.telephony.pbx.repository.FwdExtensionRepository;
import com.welrozo.db.telephony.pbx.specification.FwdExtensionSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.fwdExtension.model.FwdExtConversionModel;
import com.welrozo.service.pbx.fwdExtension.model.FwdExtDExtDayWiseModel;
import com.welrozo.service.pbx.fwdExtension.model.FwdExtModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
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
import org.springframework.util.StringUtils;

@Service
public class FwdExtensionService {
	private static final Logger logger = LogManager.getLogger(FwdExtensionService.class);

	/**
	 * Spring injects this repository; every lookup, save and delete in this class goes through it.
	 */
	@Autowired
	FwdExtensionRepository fwdExtensionRepository;

	/**
	 * Checks run in a fixed order: required fields, then distinct extensions, then clashes. Each
	 * failed check returns ERROR at once, so nothing is saved.
	 */
	public RequestResponse createData(FwdExtModel data, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		// Both extensions must have text, and fromTime must be present. Otherwise
		// the request is refused before any lookup.
		if ((!(StringUtils.hasText(data.getExtension()) && StringUtils.hasText(data.getForwardExtension())))
				|| data.getFromTime() == null) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Improper data on creation");
			returnValue.setMessageDetail("Missing parameter either extension or fwdExtension or time");

			logger.error(returnValue.getMessageDetail());
			return returnValue;
		}

		// The earlier hasText check guarantees getExtension is non-null here. The comparison is
		// exact and case-sensitive, so "101" against "101" is refused.
		if (data.getExtension().equals(data.getForwardExtension())) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Both extension have same");
			returnValue.setMessageDetail("Select different extension for call forward");

			logger.error(returnValue.getMessageDetail());
			return returnValue;
		}
		// Any exception from the clash lookup, the principal or the save ends in the catch below.
		// It sets BAD_CREDENTIAL with a generic message and logs the exception.
		try {
			// The clash check runs before the entity is built, so a clashing request leaves the
			// table untouched and goes to the else branch.
			if (!checkExistingData(data)) {
				FwdExtension record = new FwdExtension();
				// The authenticated caller's name is kept as the creator. A null principal throws
				// here and is reported through the catch.
				record.setCreatedBy(principal.getName());
				record.setCreatedOn(LocalDateTime.now());
				record.setExtension(data.getExtension());
				// A day value of 1 is stored as 1; null or any other number is stored as 0.
				record.setMonday(data.getMonday() != null && data.getMonday().equals(1) ? 1 : 0);
				record.setTuesday(data.getTuesday() != null && data.getTuesday().equals(1) ? 1 : 0);
				record.setThursday(data.getThursday() != null && data.getThursday().equals(1) ? 1 : 0);
				record.setWednesday(data.getWednesday() != null && data.getWednesday().equals(1) ? 1 : 0);
				record.setFriday(data.getFriday() != null && data.getFriday().equals(1) ? 1 : 0);
				record.setSaturday(data.getSaturday() != null && data.getSaturday().equals(1) ? 1 : 0);
				record.setSunday(data.getSunday() != null && data.getSunday().equals(1) ? 1 : 0);
				record.setFromTime(data.getFromTime());
				record.setToTime(data.getToTime());
				record.setForwardExtension(data.getForwardExtension());

				fwdExtensionRepository.save(record);

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("OK");
				returnValue.setMessageDetail("New fwdExtension Created Successfully");
				logger.info(returnValue.getMessage());
			} else {
				// A clash is reported as ERROR, with a message asking for a different day or time.
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("selected extension of same day and time already exist");
				returnValue.setMessageDetail("select different time or day");
				logger.error(returnValue.getMessage());
			}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create data");
			returnValue.setMessageDetail("Contact With administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;

	}

	/**
	 * Returns true when the model's time range clashes with a stored record for the same
	 * extension. Every day flagged with the value 1, from Monday to Sunday, adds its records to
	 * compare. If no day equals 1, the list stays empty and the result is false.
	 */
	public boolean checkExistingData(FwdExtModel data) {
		// Records from every flagged day are concatenated. A stored rule sharing two requested
		// days appears twice, which is harmless because the first match returns true.
		List<FwdExtension> records = new ArrayList<FwdExtension>();
		if (data.getMonday() != null && data.getMonday().equals(1)) {
			records.addAll(fwdExtensionRepository.findByExtensionAndMonday(data.getExtension(), 1));
		}
		if (data.getTuesday() != null && data.getTuesday().equals(1)) {
			records.addAll(fwdExtensionRepository.findByExtensionAndTuesday(data.getExtension(), 1));
		}
		if (data.getWednesday() != null && data.getWednesday().equals(1)) {
			records.addAll(fwdExtensionRepository.findByExtensionAndWednesday(data.getExtension(), 1));
		}
		if (data.getThursday() != null && data.getThursday().equals(1)) {
			records.addAll(fwdExtensionRepository.findByExtensionAndThursday(data.getExtension(), 1));
		}
		if (data.getFriday() != null && data.getFriday().equals(1)) {
			records.addAll(fwdExtensionRepository.findByExtensionAndFriday(data.getExtension(), 1));
		}
		if (data.getSaturday() != null && data.getSaturday().equals(1)) {
			records.addAll(fwdExtensionRepository.findByExtensionAndSaturday(data.getExtension(), 1));
		}
		if (data.getSunday() != null && data.getSunday().equals(1)) {
			records.addAll(fwdExtensionRepository.findByExtensionAndSunday(data.getExtension(), 1));
		}

		// A clash is a shared boundary time or an overlapping time range
		for (FwdExtension row : records) {
			// Example with a stored rule from 09:00 to 12:00: a new 11:00–13:00 clashes (11:00 is
			// before 12:00 and 13:00 is after 09:00). A new 12:00–14:00 clashes because touching
			// boundaries count. A new 13:00–14:00 does not clash.
			if (data.getFromTime().equals(row.getFromTime()) || data.getFromTime().equals(row.getToTime())
					|| data.getToTime().equals(row.getFromTime()) || data.getToTime().equals(row.getToTime())
					|| (data.getFromTime().isBefore(row.getToTime()) && data.getToTime().isAfter(row.getFromTime())))
				return true;
		}
		return false;
	}

	/**
	 * Only the forward extension and the two times can change here; the extension and day flags
	 * stay as stored. Missing ids return RECORDS_NOT_FOUND before any write.
	 */
	public RequestResponse update(FwdExtModel data, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		Optional<FwdExtension> fwdExt = fwdExtensionRepository.findById(data.getId());

		if (fwdExt.isPresent() == false) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Data Not Found");
			logger.error(returnValue.getMessage());
			return returnValue;
		}

		// A null field means "leave unchanged". Any non-null value, including an empty string,
		// overwrites the stored one.
		if (data.getForwardExtension() != null)
			fwdExt.get().setForwardExtension(data.getForwardExtension());

		if (data.getFromTime() != null)
			fwdExt.get().setFromTime(data.getFromTime());
		if (data.getToTime() != null)
			fwdExt.get().setToTime(data.getToTime());

		// The update stamp is set on every successful call, even when no field changed.
		fwdExt.get().setUpdatedBy(principal.getName());
		fwdExt.get().setUpdatedOn(LocalDateTime.now());
		fwdExtensionRepository.save(fwdExt.get());

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Updated Successfully");

		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * The day name is matched ignoring case, so "monday" and "MONDAY" both query the Monday flag.
	 * Any other name returns ERROR without touching the repository.
	 */
	public RequestResponse getListByDayAndExt(String day, String extension) {
		RequestResponse returnValue = new RequestResponse();
		List<FwdExtDExtDayWiseModel> response = new ArrayList<FwdExtDExtDayWiseModel>();
		List<FwdExtension> fwdExt;
		if (day.equalsIgnoreCase("Sunday")) {
			fwdExt = fwdExtensionRepository.findByExtensionAndSunday(extension, 1);
		} else if (day.equalsIgnoreCase("Monday")) {
			fwdExt = fwdExtensionRepository.findByExtensionAndMonday(extension, 1);
		} else if (day.equalsIgnoreCase("Tuesday")) {
			fwdExt = fwdExtensionRepository.findByExtensionAndTuesday(extension, 1);
		} else if (day.equalsIgnoreCase("Wednesday")) {
			fwdExt = fwdExtensionRepository.findByExtensionAndWednesday(extension, 1);
		} else if (day.equalsIgnoreCase("Thursday")) {
			fwdExt = fwdExtensionRepository.findByExtensionAndThursday(extension, 1);
		} else if (day.equalsIgnoreCase("Friday")) {
			fwdExt = fwdExtensionRepository.findByExtensionAndFriday(extension, 1);
		} else if (day.equalsIgnoreCase("Saturday")) {
			fwdExt = fwdExtensionRepository.findByExtensionAndSaturday(extension, 1);
		} else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid Day");
			returnValue.setMessageDetail("The provided day is not valid.");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		// No matching rules is treated as success: status OK with an empty list, not
		// RECORDS_NOT_FOUND.
		if (fwdExt.isEmpty()) {
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("No Data Found");
			returnValue.setMessageDetail("No Forward Extensions found for the given day and extension.");
			returnValue.setData(Collections.emptyList());
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		// Only id, times and forward extension are copied, because the caller already supplied the
		// extension and day.
		for (FwdExtension row : fwdExt) {
			FwdExtDExtDayWiseModel data = new FwdExtDExtDayWiseModel();
			data.setId(row.getId());
			data.setFromTime(row.getFromTime());
			data.setToTime(row.getToTime());
			data.setForwardExtension(row.getForwardExtension());
			response.add(data);
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("list of records");
		returnValue.setData(response);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	public RequestResponse getAllFwdExtensionByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		// Filter conditions come from the search request; sorting and paging are layered on below.
		Specification<FwdExtension> filters = FwdExtensionSpecification.generateFilters(searchRequestData);

		Sort sort = null;
		// The direction must be exactly "asc" or "desc". Any other value leaves sort null, and the
		// page is fetched unsorted. A null or empty sortBy falls back to sorting by "extension".
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "extension"
							: searchRequestData.getSortBy())
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "extension"
							: searchRequestData.getSortBy())
					.descending();
		}
		Page<FwdExtension> page = null;
		// A page size of 0 becomes 10, and page indexes are zero-based as in PageRequest. For
		// example, currentPage 2 with size 0 fetches rows 20 to 29.
		if (sort == null)
			page = fwdExtensionRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue())));
		else
			page = fwdExtensionRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0 ? 10
							: searchRequestData.getPageSize().intValue()),
					sort));

		SearchResponse responseData = new SearchResponse();

		// A requested page beyond the total is reported as page 0. For example, 25 records at size
		// 10 give 3 pages, so a request for page 5 reports 0. A request for page 3 is not greater
		// than 3, so it is reported as 3 with no rows.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		// Only the data and message are set here; the status field is left as the RequestResponse
		// default.
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Output order follows input order. Each day flag becomes "Yes" only when it equals 1; null or
	 * any other number becomes "No".
	 */
	public List<FwdExtConversionModel> entityToModelConversion(List<FwdExtension> fwdExt) {
		List<FwdExtConversionModel> addValue = new ArrayList<FwdExtConversionModel>();

		for (FwdExtension row : fwdExt) {
			FwdExtConversionModel data = new FwdExtConversionModel();
			data.setCreatedOn(row.getCreatedOn());
			data.setExtension(row.getExtension());
			data.setId(row.getId());
			data.setCreatedBy(row.getCreatedBy());
			data.setFromTime(row.getFromTime());
			data.setToTime(row.getToTime());

			if (row.getSunday() != null && row.getSunday().intValue() == 1) {
				data.setSunday("Yes");
			} else
				data.setSunday("No");
			if (row.getMonday() != null && row.getMonday().intValue() == 1) {
				data.setMonday("Yes");
			} else
				data.setMonday("No");
			if (row.getTuesday() != null && row.getTuesday().intValue() == 1) {
				data.setTuesday("Yes");
			} else
				data.setTuesday("No");
			if (row.getWednesday() != null && row.getWednesday().intValue() == 1) {
				data.setWednesday("Yes");
			} else
				data.setWednesday("No");
			if (row.getThursday() != null && row.getThursday().intValue() == 1) {
				data.setThursday("Yes");
			} else
				data.setThursday("No");
			if (row.getFriday() != null && row.getFriday().intValue() == 1) {
				data.setFriday("Yes");
			} else
				data.setFriday("No");
			if (row.getSaturday() != null && row.getSaturday().intValue() == 1) {
				data.setSaturday("Yes");
			} else
				data.setSaturday("No");
			data.setForwardExtension(row.getForwardExtension());
			data.setUpdatedBy(row.getUpdatedBy());
			data.setUpdatedOn(row.getUpdatedOn());
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Ids are handled in order. Each found record joins addValue, and deleteAll receives the whole
	 * list so far. The first missing id stops the loop with RECORDS_NOT_FOUND, but earlier ids are
	 * already deleted. For example, ids [4, 7, 9] with 9 missing deletes 4 and 7 and still reports
	 * not found.
	 */
	public RequestResponse deleteById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<FwdExtension> addValue = new ArrayList<FwdExtension>();
		for (Integer ids : data.getIntId()) {
			Optional<FwdExtension> fwdData = fwdExtensionRepository.findById(ids);
			if (fwdData.isPresent()) {
				addValue.add(fwdData.get());
				fwdExtensionRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records Not Found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}

		}

		// OK is reached only when every id was found. An empty id list also lands here, having
		// deleted nothing.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;

	}

}
