/*
 * Runs a filtered, sorted and paged search over call detail records. An extGroupCode advanced
 * filter is first expanded into the list of extension numbers in that group, which is passed with
 * the request to the specification builder. Sort and page settings are then derived from the
 * request and the repository returns one page. That page's totals and content are copied into a
 * SearchResponse placed in the response data.
 */
package com.welrozo.service.billing.main.cDrsVoicePicker.service;

import com.welrozo.db.billing.main.entity.view.CDrSVoicePicker;
import com.welrozo.db.billing.main.repository.CDrsVoicePickerRepository;
import com.welrozo.db.billing.main.specification.CDrSVoicePickerSpecification;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;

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
public class CDrSVoicePickerService {
    private static final Logger logger = LogManager.getLogger(CDrSVoicePickerService.class);

    @Autowired
    CDrsVoicePickerRepository cDrsVoicePickerRepository;

    @Autowired
    ExtensionsRepository extensionsRepository;

    public RequestResponse getAllEpVoicePicker(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        List<String> phoneNumbers = new ArrayList<>();

        // Filter names are matched to extGroupCode case-insensitively. If several filters match,
        // only the last one's extensions are kept; if none match, an empty list is passed on.
        for(AdvanceFilter filter : searchRequestData.advancedFilters){
            if(filter.getFieldName().equalsIgnoreCase("extGroupCode")){
                phoneNumbers = getExtensionList(filter.getValue());
            }
        }

        Specification<CDrSVoicePicker> filters = CDrSVoicePickerSpecification.generateFilters(searchRequestData,phoneNumbers);

        Sort sort = null;

        // Sorting uses sortBy when it is non-empty and startCall otherwise. Any direction other
        // than exactly asc or desc leaves sort null, so the page is fetched unsorted.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(
                    ((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
                            ? searchRequestData.getSortBy() : "startCall")).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(
                    ((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals(""))
                            ? searchRequestData.getSortBy() : "startCall")).descending();
        }

        Page<CDrSVoicePicker> page = null;
        // A page size of 0 falls back to 10. currentPage is used as the zero-based page index that
        // PageRequest expects.
        if (sort == null) {
            page = cDrsVoicePickerRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    (searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = cDrsVoicePickerRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    (searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total page count is reported as page 0. For example, page 7
        // of 3 total pages reports 0, while page 3 of 3 is kept as 3.
        responseData.setCurrentPage(
                (searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
                        : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;

    }

    /**
     * Returns the extension numbers of every extension in the given group, in repository order, or
     * an empty list when the group has none.
     */
    public List<String> getExtensionList(String extensionGroupCode) {
        List<Extension> extensionList = extensionsRepository.findByExtGroupCode(extensionGroupCode);
        List<String> extensions = new ArrayList<>();

        if (!extensionList.isEmpty()) {
            for (Extension extension : extensionList) {
                extensions.add(extension.getExtension());
            }
        }
        return extensions;
    }

}
