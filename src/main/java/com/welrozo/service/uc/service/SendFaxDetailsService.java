/*
 * Lists and deletes fax records for the fax screens. The listing method builds filters from the
 * SearchRequest and the authenticated user's name, pages through SendFaxProgress rows with an
 * optional sort, and maps each row to a FaxSearchAttribute through entityToModel before wrapping
 * it in a SearchResponse. The delete method works on a different entity, SendFaxDetails, by id.
 * Its outcome is reported through the status and message fields of a RequestResponse.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.billing.main.entity.SendFaxProgress;
import com.welrozo.db.billing.main.repository.SendFaxProgressRepository;
import com.welrozo.db.billing.main.specification.SendFaxProgressSpecification;
import com.welrozo.db.telephony.uc.entity.SendFaxDetails;
import com.welrozo.db.telephony.uc.repository.SendFaxDetailsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.billing.main.fax.model.FaxSearchAttribute;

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
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class SendFaxDetailsService {
	
    private static final Logger logger = LogManager.getLogger(SendFaxDetailsService.class);

    @Autowired
    SendFaxDetailsRepository sendFaxDetailsRepository;

    @Autowired
    SendFaxProgressRepository sendFaxProgressRepository;

    /**
     * The result covers only rows that SendFaxProgressSpecification lets through for the caller's
     * login name.
     */
    public RequestResponse getListFromSendFaxProgress(SearchRequest searchRequestData, Authentication authentication) {
        RequestResponse returnValue = new RequestResponse();

        // The filters take authentication.getName() as an argument, so the same SearchRequest can
        // yield different rows for different users.
        Specification<SendFaxProgress> filters = SendFaxProgressSpecification.generateFilters(searchRequestData,authentication.getName());

        Sort sort = null;

        // A null or empty sortBy falls back to "createdOn", but only when the direction is "asc"
        // or "desc"; any other direction leaves the list unsorted.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy()
            		: "createdOn").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy()
            		: "createdOn").descending();
        }
        
        Page<SendFaxProgress> page = null;

        if (sort == null) {
        	
            // A page size of 0 becomes 10, and currentPage is the zero-based page index.
            page = sendFaxProgressRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
            
        } else {
            page = sendFaxProgressRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the page count is reported as 0, e.g. page 4 of 2 total pages
        // gives 0.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(entityToModel(page.getContent()));

        returnValue.setData(responseData);
        returnValue.setMessageDetail("filtered list");
        
        logger.info(returnValue.getMessageDetail());

        return returnValue;
    }

    /**
     * Copies each row into a new FaxSearchAttribute, keeping input order; an empty input gives an
     * empty list.
     */
    public List<FaxSearchAttribute> entityToModel(List<SendFaxProgress> sendFaxProgresses) {

        List<FaxSearchAttribute> addValue = new ArrayList<>();

        for (SendFaxProgress data : sendFaxProgresses) {
            FaxSearchAttribute modelData = new FaxSearchAttribute();
            modelData.setCreatedBy(data.getCreatedBy());
            modelData.setCreatedOn(data.getCreatedOn());
            modelData.setFromUser(data.getSourceUser());
            modelData.setToUser(data.getDestinationUser());
            modelData.setFileName(data.getVariableFaxFilename());
            modelData.setFileLocation(data.getVariableCurrentApplicationData());
            modelData.setFullFilePath(data.getVariableCurrentApplication());
            modelData.setFileId(data.getFileId());
            // Every entry is labelled as a TIFF regardless of its file name.
            modelData.setFileType("image/tiff");
            // toString is called directly, so faxSuccess and faxResultCode must be non-null on
            // every row or the mapping throws.
            modelData.setFaxSuccess(data.getFaxSuccess().toString());
            modelData.setFaxResultCode(data.getFaxResultCode().toString());
            modelData.setFaxProgress(data.getFaxResultText());
            modelData.setId(data.getId());

            addValue.add(modelData);
        }
        return addValue;
    }

    /**
     * Looks up each id in order, and stops with a RECORDS_NOT_FOUND status at the first id that
     * has no record.
     */
    public RequestResponse deleteSendFaxDetailsById(InputIdModel data){
        
        RequestResponse returnValue = new RequestResponse();

        List<SendFaxDetails> addValue = new ArrayList<>();
        for(Integer ids : data.getIntId()){
            Optional<SendFaxDetails> sendFaxDetails = sendFaxDetailsRepository.findById(ids);
            if(sendFaxDetails.isPresent()){
                addValue.add(sendFaxDetails.get());
                sendFaxDetailsRepository.deleteAll(addValue);
                
            }else{
                // Rows found for ids earlier in the list have already been deleted by the time
                // this status is returned.
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        // Reached only when every id was found, including the case of an empty id list.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
       
        return returnValue;  
    }
}
