/*
 * Serves paged, filtered call history and switches data source on a flag read from a script file
 * on disk. When that flag reads "true", UCDetails rows are queried and converted to UCDetailsModel
 * objects. Otherwise ViewChannelUC rows are queried and returned as they are. Both paths build a
 * Specification from the request, the caller's name and admin status, then apply an optional sort
 * and a page size, and copy the page counts into a SearchResponse. The flag file is reread on
 * every history request, so editing it changes the source without a restart.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.billing.main.entity.view.ViewChannelUC;
import com.welrozo.db.billing.main.repository.ViewChannelUCRepository;
import com.welrozo.db.billing.main.specification.ViewChannelUCSpecification;
import com.welrozo.db.telemetry.main.entity.UCDetails;
import com.welrozo.db.telemetry.main.repository.UCDetailsRepository;
import com.welrozo.db.telemetry.main.specification.UCDetailsSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.uc.model.UCDetailsModel;
import com.welrozo.service.user.service.UserService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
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
import org.springframework.stereotype.Service;

@Service
public class ViewChannelUCService {

	private static final Logger logger = LogManager.getLogger(ViewChannelUCService.class);

	@Autowired
	ViewChannelUCRepository vChannelRepository;
	@Autowired
	UCDetailsRepository ucDetailsRepository;
	@Autowired
	DateFormatUtility dateFormatUtility;
	@Autowired
	UserService userService;

	/**
	 * The caller's principal name drives both the admin check and the filters, so the filters can
	 * limit rows by user unless the caller is admin.
	 */
	public RequestResponse getAllHistory(SearchRequest searchRequestData, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		boolean adminUser = false;
		if (userService.checkAdminUser(principal.getName()))
			adminUser = true;
		// The match ignores case, so "TRUE" also selects the UCDetails path; any other value, or a
		// missing file, selects ViewChannelUC.
		if (readConfigureUc().equalsIgnoreCase("true")) {
			Page<UCDetails> page;
			Sort sort = null;

			Specification<UCDetails> filters = UCDetailsSpecification.generateFilters(searchRequestData,
					principal.getName(), adminUser);

			// Only "asc" and "desc" build a sort, and a blank or null sortBy falls back to
			// callReceivedOn; any other direction leaves sort null and the page comes back
			// unsorted.
			if (searchRequestData.getSortDirection().equals("asc")) {
				sort = Sort.by(
						new String[] { searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
								? searchRequestData.getSortBy()
								: "callReceivedOn" })
						.ascending();
			} else if (searchRequestData.getSortDirection().equals("desc")) {
				sort = Sort.by(
						new String[] { searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
								? searchRequestData.getSortBy()
								: "callReceivedOn" })
						.descending();
			}

			// for pagination
			if (sort == null) {
				// A page size of 0 becomes 10, so currentPage 2 with pageSize 0 asks for rows 20
				// to 29.
				page = ucDetailsRepository.findAll(filters,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0 ? 10
										: searchRequestData.getPageSize().intValue())));
			} else {
				page = ucDetailsRepository.findAll(filters,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0 ? 10
										: searchRequestData.getPageSize().intValue()),
								sort));
			}
			// A requested page beyond the total is reported as 0, e.g. currentPage 5 with 3 total
			// pages returns 0; currentPage 3 with 3 pages stays 3.
			SearchResponse responseData = new SearchResponse();

			// setting pagination data
			responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
					: searchRequestData.getCurrentPage().intValue());
			responseData.setPageSize(page.getSize());
			responseData.setTotalPages(page.getTotalPages());
			responseData.setTotalRecords(page.getTotalElements());
			// Only this path converts entities, which swaps parties on incoming calls and formats
			// the timestamp.
			responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
			returnValue.setData(responseData);
			returnValue.setMessageDetail("filtered list");
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		} else {
			Page<ViewChannelUC> page;
			Sort sort = null;

			// Same flow as the UCDetails path but over ViewChannelUC, with startStamp as the
			// default sort field.
			Specification<ViewChannelUC> filters = ViewChannelUCSpecification.generateFilters(searchRequestData,
					principal.getName(), adminUser);

			if (searchRequestData.getSortDirection().equals("asc")) {
				sort = Sort.by(
						new String[] { searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
								? searchRequestData.getSortBy()
								: "startStamp" })
						.ascending();
			} else if (searchRequestData.getSortDirection().equals("desc")) {
				sort = Sort.by(
						new String[] { searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
								? searchRequestData.getSortBy()
								: "startStamp" })
						.descending();
			}

			// for pagination
			if (sort == null) {
				page = vChannelRepository.findAll(filters,
						PageRequest.of(searchRequestData.getCurrentPage().intValue(),
								(searchRequestData.getPageSize().intValue() == 0 ? 10
										: searchRequestData.getPageSize().intValue())));
			} else {
				page = vChannelRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
						(searchRequestData.getPageSize().intValue() == 0 ? 10
								: searchRequestData.getPageSize().intValue()),
						sort));
			}

			SearchResponse responseData = new SearchResponse();

			// setting pagination data
			responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
					: searchRequestData.getCurrentPage().intValue());
			responseData.setPageSize(page.getSize());
			responseData.setTotalPages(page.getTotalPages());
			responseData.setTotalRecords(page.getTotalElements());
			// Entities go into the response unconverted here, so the two paths return different
			// row shapes.
			responseData.setCurrentPageData(page.getContent());
			returnValue.setData(responseData);
			returnValue.setMessageDetail("filtered list");
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}

	}

	/**
	 * Builds one model per entity in input order; an empty list gives an empty list.
	 */
	public List<UCDetailsModel> entityToModelConversion(List<UCDetails> list) {
		List<UCDetailsModel> addValue = new ArrayList<>();
		for (UCDetails row : list) {
			UCDetailsModel data = new UCDetailsModel();
			// incoming calls swap the number and the dialed party
			if (row.getCallDirection().equalsIgnoreCase("IN")) {
				// For an IN call stored with ucNumber A and ucDialedTo B, the model gets ucNumber
				// B and ucDialedTo A; any other direction copies them straight.
				data.setUcNumber(row.getUcDialedTo());
				data.setUcDialedTo(row.getUcNumber());
			} else {
				data.setUcNumber(row.getUcNumber());
				data.setUcDialedTo(row.getUcDialedTo());
			}
			// A null missed flag becomes false, so the model never carries null here.
			if (row.getIsMissed() != null)
				data.setIsMissed(row.getIsMissed());
			else
				data.setIsMissed(false);

			data.setUcUserId(row.getUcUserId());
			data.setCallDirection(row.getCallDirection());
			data.setCallDuration(row.getCallDuration());
			// The raw callReceivedOn value becomes a formatted string through DateFormatUtility's
			// static conversion.
			data.setCallReceivedOn(DateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getCallReceivedOn()));
			data.setId(row.getId());
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Returns the configureuc value from the script file as a string, falling back to "false" when
	 * the file is absent, no line matches, or reading fails.
	 */
	public String readConfigureUc() {
		String filePath = "/var/www/html/config.js";
		UCConfigurationModel coralFileModel = new UCConfigurationModel();
		try {
			File convertFile = new File(filePath);
			if (convertFile.exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(filePath));
				String line;
				// Stays "false" when no line starts with the setting, so a file without it acts
				// like a missing file.
				String configureUcValue = "false";

				while ((line = reader.readLine()) != null) {
					// Leading spaces are trimmed before the match, and only the first matching
					// line is used.
					if (line.trim().startsWith("var configureuc")) {
						// For "var configureuc = true;" the text after the first '=' is " true;",
						// trimmed to "true;" and then stripped of ';' to give "true".
						configureUcValue = line.split("=")[1].trim();
						configureUcValue = configureUcValue.replace(";", "");
						break;
					}
				}
				reader.close();
				coralFileModel.setConfigureUc(configureUcValue != null ? configureUcValue : "false");
			} else {
				coralFileModel.setConfigureUc("false");
			}

		} catch (IOException e) {
			// Read errors are printed and swallowed, so the caller always gets a value and takes
			// the ViewChannelUC path.
			e.printStackTrace();
			coralFileModel.setConfigureUc("false");
		}
		return coralFileModel.getConfigureUc();
	}
}
