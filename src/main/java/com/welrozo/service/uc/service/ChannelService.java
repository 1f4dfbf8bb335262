/*
 * Serves the paged missed-call list for the signed-in user and maps stored rows to response
 * models. Each listing call first marks that user's missed-call notifications as handled. It then
 * checks the UC configuration flag to pick one of two sources: telemetry call details or a billing
 * view of channels. Both branches build a filter from the search request, the user name and the
 * admin flag, apply an optional sort and a page size, and wrap the page in a SearchResponse. Each
 * source has its own conversion method that turns its rows into its own model type.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.billing.main.entity.Channel;
import com.welrozo.db.billing.main.entity.view.ViewChannelUCMissedCall;
import com.welrozo.db.billing.main.repository.ChannelRepository;
import com.welrozo.db.billing.main.repository.ViewChannelUCMissedCallRepository;
import com.welrozo.db.billing.main.specification.ViewChannelMissedCallUCSpecification;
import com.welrozo.db.telemetry.main.entity.UCDetails;
import com.welrozo.db.telemetry.main.repository.UCDetailsRepository;
import com.welrozo.db.telemetry.main.specification.UCDetailsMissedCallSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.billing.main.uc_notification.service.UcNotificationService;
import com.welrozo.service.uc.model.ChannelModel;
import com.welrozo.service.uc.model.UCDetailsModel;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@Component
public class ChannelService {

	private static final Logger logger = LogManager.getLogger(ChannelService.class);

	@Autowired
	ChannelRepository channelRepository;

	@Autowired
	UCService ucService;

	@Autowired
	DateFormatUtility dateFormatUtility;

	@Autowired
	UcNotificationService notificationService;

	@Autowired
	ViewChannelUCService viewChannelUCService;

	@Autowired
	UCDetailsRepository ucDetailsRepository;
	@Autowired
	UserService userService;
	/**
	 * The field name matches its type name, so the findAll calls below that use this name resolve
	 * to this injected field and not to a static method.
	 */
	@Autowired
	ViewChannelUCMissedCallRepository ViewChannelUCMissedCallRepository;

	/**
	 * Both notification updates run before the query on every call, whatever the search request
	 * holds, and the result of updateMissedCallNotification is discarded.
	 */
	public RequestResponse getAllChannel(SearchRequest searchRequestData, Principal principal) {

		notificationService.updateNotificationForMissedCall(principal);
		this.updateMissedCallNotification(principal.getName());
		RequestResponse returnValue = new RequestResponse();
		boolean adminUser = false;
		if (userService.checkAdminUser(principal.getName())) {
			adminUser = true;
		}
		// Only the text "true", in any letter case, selects the telemetry source; any other value,
		// such as "yes", falls to the billing view branch.
		if (viewChannelUCService.readConfigureUc().equalsIgnoreCase("true")) {
			Specification<UCDetails> filters = UCDetailsMissedCallSpecification.generateFilters(searchRequestData,
					principal.getName(), adminUser);
			Sort sort = null;
			// A direction other than "asc" or "desc" leaves sort null, so the page is fetched
			// unsorted; a blank or null sort field falls back to callReceivedOn.
			if (searchRequestData.getSortDirection().equals("asc"))
				sort = Sort
						.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
								? searchRequestData.getSortBy()
								: "callReceivedOn"))
						.ascending();
			else if (searchRequestData.getSortDirection().equals("desc"))
				sort = Sort
						.by((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
								? searchRequestData.getSortBy()
								: "callReceivedOn"))
						.descending();
			Page<UCDetails> page = null;
			if (sort == null) {
				// A requested page size of 0 becomes 10; the page index is passed through as
				// given, zero-based as PageRequest expects.
				page = ucDetailsRepository.findAll(filters,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0) ? 10
										: searchRequestData.getPageSize().intValue()));
			} else {
				page = ucDetailsRepository.findAll(filters,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0) ? 10
										: searchRequestData.getPageSize().intValue(),
								sort));
			}
			SearchResponse responseData = new SearchResponse();
			// The reported page resets to 0 only when the request points past the last page: with
			// 3 total pages a request for page 5 reports 0, while a request for page 3 is reported
			// as 3 unchanged.
			responseData.setCurrentPage(
					(searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage().intValue());
			responseData.setPageSize(page.getSize());
			responseData.setTotalPages(page.getTotalPages());
			responseData.setTotalRecords(page.getTotalElements());
			responseData.setCurrentPageData(this.entityToModelConversionForMissedCall(page.getContent()));
			returnValue.setData(responseData);

			returnValue.setMessageDetail("filtered list");
			logger.info(returnValue.getMessageDetail());
		} else {
			// Same flow as the telemetry branch, but over the billing view, with startStamp as the
			// default sort field and rows converted by entityToModelConversion.
			Specification<ViewChannelUCMissedCall> filters = ViewChannelMissedCallUCSpecification
					.generateFilters(searchRequestData, principal.getName(), adminUser);
			Sort sort = null;
			if (searchRequestData.getSortDirection().equals("asc"))
				sort = Sort.by(
						(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
								? searchRequestData.getSortBy()
								: "startStamp")).ascending();
			else if (searchRequestData.getSortDirection().equals("desc"))
				sort = Sort.by(
						(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
								? searchRequestData.getSortBy()
								: "startStamp")).descending();
			Page<ViewChannelUCMissedCall> page = null;
			if (sort == null) {
				page = ViewChannelUCMissedCallRepository.findAll(filters,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0) ? 10
										: searchRequestData.getPageSize().intValue()));
			} else {
				page = ViewChannelUCMissedCallRepository.findAll(filters,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0) ? 10
										: searchRequestData.getPageSize().intValue(),
								sort));
			}
			SearchResponse responseData = new SearchResponse();
			responseData.setCurrentPage(
					(searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage().intValue());
			responseData.setPageSize(page.getSize());
			responseData.setTotalPages(page.getTotalPages());
			responseData.setTotalRecords(page.getTotalElements());
			responseData.setCurrentPageData(this.entityToModelConversion(page.getContent()));
			returnValue.setData(responseData);

			returnValue.setMessageDetail("filtered list");
			logger.info(returnValue.getMessageDetail());
		}

		return returnValue;

	}
	

	/**
	 * Copies id, start stamp, caller number and caller name into one model per row, keeping the
	 * input order; an empty list yields an empty list.
	 */
	public List<ChannelModel> entityToModelConversion(List<ViewChannelUCMissedCall> channels) {
		List<ChannelModel> addValue = new ArrayList<ChannelModel>();

		for (ViewChannelUCMissedCall row : channels) {
			ChannelModel data = new ChannelModel();
			data.setId(row.getId());

			data.setEpoch(row.getStartStamp());

			data.setEntityNumber(row.getCallerIdNumber());

			data.setLocalName(row.getCallerIdName());

			// The flag is stored as a number: only 1 becomes true, so 0, 2 or null all become
			// false.
			if (row.getIsMissedCall() != null && row.getIsMissedCall() == 1) {
				data.setIsMissedCall(true);
			} else {
				data.setIsMissedCall(false);
			}

			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Loads the user's channels whose missed-call marker is 1, sets isNotified on each and saves
	 * them one at a time. The status is OK whether or not any rows matched.
	 */
	public RequestResponse updateMissedCallNotification(String ucUSer) {
		RequestResponse returnValue = new RequestResponse();

		List<Channel> list = channelRepository.findByUcUserAndUcMissedCall(ucUSer, 1);
		if (list != null && !list.isEmpty()) {
			for (Channel row : list) {

				row.setIsNotified(true);
				channelRepository.save(row);
			}

		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Data Updated");
		returnValue.setMessageDetail("successfully update notification");
		logger.info(returnValue.getMessageDetail());
		return returnValue;
	}

	public List<UCDetailsModel> entityToModelConversionForMissedCall(List<UCDetails> list) {
		List<UCDetailsModel> addValue = new ArrayList<UCDetailsModel>();

		for (UCDetails row : list) {
			UCDetailsModel data = new UCDetailsModel();
			data.setUcNumber(row.getUcDialedTo());
			data.setUcUserId(row.getUcUserId());
			data.setCallDirection(row.getCallDirection());
			data.setCallDuration(row.getCallDuration());
			// The stored epoch value is converted to display text by a static DateFormatUtility
			// helper before it reaches the model.
			data.setCallReceivedOn(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getCallReceivedOn()));
			data.setId(row.getId());
			data.setUcDialedTo(row.getUcNumber());
			// A null missed flag is reported as false, so the model never carries null here.
			if (row.getIsMissed() != null) {
				data.setIsMissed(row.getIsMissed());
			} else {
				data.setIsMissed(false);
			}
			addValue.add(data);
		}
		return addValue;

	}
}
