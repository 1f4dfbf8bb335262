/*
 * Serves paged extension-properties searches. It builds a JPA Specification from the request, adds
 * an optional sort and fetches one page from the view repository. The page is wrapped with paging
 * totals in a RequestResponse, after entityToModelConversion turns each row's numeric flags into
 * "Yes" or "No".
 */
package com.welrozo.service.pbx.extensionView.service;

import com.welrozo.db.telephony.pbx.entity.view.ExtensionPropertiesView;
import com.welrozo.db.telephony.pbx.repository.ExtensionPropertiesViewRepository;
import com.welrozo.db.telephony.pbx.specification.ExtensionPropertiesViewSpecification;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.extensionView.model.ExtensionPropertiesViewModel;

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
public class ExtensionPropertiesViewService {
	private static final Logger logger = LogManager.getLogger(ExtensionPropertiesViewService.class);	

	@Autowired
	ExtensionPropertiesViewRepository extensionViewRepository;

	/**
	 * currentPage is zero-based, and a pageSize of 0 becomes 10. A null currentPage or pageSize
	 * throws NullPointerException, and a negative page or size makes PageRequest.of throw
	 * IllegalArgumentException.
	 */
	public RequestResponse getAllExtensionViewByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<ExtensionPropertiesView> filters = ExtensionPropertiesViewSpecification
				.generateFilters(searchRequestData);
		Sort sort = null;
		// A null sort direction, or any value other than "asc" or "desc", means no sort.
		if ("asc".equals(searchRequestData.getSortDirection())) {
			// A null or empty sortBy falls back to the extension column.
			sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
					? "extension"
					: searchRequestData.getSortBy()).ascending();

		} else if ("desc".equals(searchRequestData.getSortDirection())) {
			sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
					? "extension"
					: searchRequestData.getSortBy()).descending();
		}

		Page<ExtensionPropertiesView> page = null;

		// For example, currentPage 2 with pageSize 0 asks for the 21st to 30th matching rows.
		if (sort == null)
			page = extensionViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue())));
		else
			page = extensionViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()),
					sort));

		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total is reported as 0. With 3 pages, page 5 reports 0, but
		// page 3 is not greater than 3 and is reported as 3.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		// This is the page's requested size, such as 10 when 0 was sent, not the number of rows
		// returned.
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
	 * Converts rows in order into new models. The six flags read "Yes" only when exactly 1 and
	 * "No" otherwise, while text and forwarding fields are copied unchanged; an empty list gives
	 * an empty list.
	 */
	public List<ExtensionPropertiesViewModel> entityToModelConversion(List<ExtensionPropertiesView> extensionView) {
		List<ExtensionPropertiesViewModel> addValue = new ArrayList<ExtensionPropertiesViewModel>();
		for (ExtensionPropertiesView row : extensionView) {
			ExtensionPropertiesViewModel data = new ExtensionPropertiesViewModel();
			if (row.getDnd() == 1)
				data.setDnd("Yes");
			else
				data.setDnd("No");
			data.setExtFwdAll(row.getExtFwdAll());
			data.setExtFwdBusy(row.getExtFwdBusy());
			data.setExtFwdNoAns(row.getExtFwdNoAns());
			data.setExtension(row.getExtension());
			data.setExtensionType(row.getExtensionType());
			data.setFwdAll(row.getFwdAll());
			data.setFwdBusy(row.getFwdBusy());
			data.setFwdNoAns(row.getFwdNoAns());
			data.setGroupType(row.getGroupType());
			if (row.getIntercom() == 1)
				data.setIntercom("Yes");
			else
				data.setIntercom("No");
			if (row.getIsd() == 1)
				data.setIsd("Yes");
			else
				data.setIsd("No");
			if (row.getLocal() == 1)
				data.setLocal("Yes");
			else
				data.setLocal("No");
			data.setName(row.getName());
			if (row.getStd() == 1)
				data.setStd("Yes");
			else
				data.setStd("No");
			if (row.getVm() == 1)
				data.setVm("Yes");
			else
				data.setVm("No");
			addValue.add(data);
		}
		return addValue;
	}

}
