/*
 * Serves the lead summary screen in three ways: a filtered, sorted and paged search over
 * LeadSummaryView rows, cancelling the dial-out entries tied to an uploaded lead, and looking up
 * the stored file path for an upload. LeadSummaryViewSpecification builds the filters from the
 * SearchRequest, and they go with the paging settings to the view repository. Cancelling goes from
 * the upload's unique id to its UploadLeadData rows, then from each row's id to at most one
 * DialOut.
 */
package com.welrozo.service.coralApps.callcenter.leadSummaryInternalView.service;

import com.welrozo.db.coralapps.callcenter.entity.DialOut;
import com.welrozo.db.coralapps.callcenter.entity.UploadLeadData;
import com.welrozo.db.coralapps.callcenter.entity.view.LeadSummaryView;
import com.welrozo.db.coralapps.callcenter.repository.DialOutRepository;
import com.welrozo.db.coralapps.callcenter.repository.LeadSummaryViewRepository;
import com.welrozo.db.coralapps.callcenter.repository.UploadLeadDataRepository;
import com.welrozo.db.coralapps.callcenter.specification.LeadSummaryViewSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.leadSummaryInternalView.model.LeadSummaryViewModel;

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
public class LeadSummaryViewService {

    private static final Logger logger = LogManager.getLogger(LeadSummaryViewService.class);

    @Autowired
    LeadSummaryViewRepository leadSummaryViewRepository;

    @Autowired
    UploadLeadDataRepository uploadLeadDataRepository;

    @Autowired
    DialOutRepository dialOutRepository;

    /**
     * Runs one repository query built from the request's filters, page and sort, then copies the
     * page metadata and content into a SearchResponse. Only data and message are set on the result
     * here.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<LeadSummaryView> filters = LeadSummaryViewSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        // Only the exact lowercase values asc and desc produce a Sort. Any other direction leaves
        // sort null, and the query runs unsorted.
        if (searchRequestData.getSortDirection().equals("asc")) {
            // A null or empty sort field falls back to "campaign".
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy(): "campaign").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc") ) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy(): "campaign").descending();
        }

        Page<LeadSummaryView> page = null;
        // A page size of 0 is replaced by 10, because PageRequest rejects a size below 1. Page
        // numbers are zero-based.
        if (sort == null) {
            page = leadSummaryViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = leadSummaryViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the last is reported as page 0. For example, currentPage 5 with
        // 3 total pages gives currentPage 0, while the content still comes from the page that was
        // actually queried.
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

    /**
     * Every UploadLeadData row with the given unique id is checked. Each one with a DialOut gets
     * isDisabled true and deleteLeadMark 1, and is saved on its own.
     */
    public RequestResponse updateInDialOut(LeadSummaryViewModel data) {
        logger.debug("Update user {}", data);
        RequestResponse returnValue = new RequestResponse();
        List<UploadLeadData> uploadLeadDataList = uploadLeadDataRepository.findByUuid(data.getUniqueLeadUpload());
        if (!uploadLeadDataList.isEmpty()) {
            for (UploadLeadData uploadLeadData: uploadLeadDataList){
                Optional<DialOut> dialOutOptional = dialOutRepository.findByUploadLeadDataId(uploadLeadData.getId());
                if (dialOutOptional.isPresent()) {
                    DialOut dialOut = dialOutOptional.get();
                    dialOut.setIsDisabled(true);
                    dialOut.setDeleteLeadMark(1);
                    dialOutRepository.save(dialOut);
                    // Status and messages are overwritten on each pass, so the last row decides
                    // the result. With two rows where only the first has a DialOut, the first is
                    // still saved but RECORDS_NOT_FOUND is returned.
                    returnValue.setStatus(Constants.Error.OK);
                    returnValue.setMessage("Cancelled");
                    returnValue.setMessageDetail("Lead Cancelled Successfully");
                    logger.info(returnValue.getMessage());
                } else {
                    returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                    returnValue.setMessage("Update failed");
                    returnValue.setMessageDetail("DialOut record not found for the given UploadLeadData ID");
                    logger.info(returnValue.getMessageDetail());
                }
            }
        } else {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Update failed");
            returnValue.setMessageDetail("UploadLeadData record not found for the given UUID");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }


    /**
     * Returns null when the view has no row for the id, so callers must handle null.
     */
    public String getFile(String uniqueLeadUpload) {
        Optional<LeadSummaryView> leadSummaryView = leadSummaryViewRepository.findByUniqueLeadUpload(uniqueLeadUpload);
        if(leadSummaryView.isPresent()){
            return leadSummaryView.get().getFilepath();
        } else {
            return null;
        }
    }
}
