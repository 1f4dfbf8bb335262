package com.welrozo.service.coralApps.callcenter.leadUpload.service;

import com.welrozo.db.coralapps.callcenter.entity.UploadLeadData;
import com.welrozo.db.coralapps.callcenter.repository.UploadLeadDataRepository;
import com.welrozo.db.coralapps.callcenter.specification.UploadLeadDataSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.leadUpload.model.PopUpRequestModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Optional;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class LeadUploadService {

    private static final Logger logger = LogManager.getLogger(LeadUploadService.class);

    @Autowired
    UploadLeadDataRepository uploadLeadDataRepository;

    private boolean isValidDataForPopUp(PopUpRequestModel data) {
        // A pop-up request counts as valid only if its phone number is non-null and non-empty.
        return StringUtils.hasLength(data.getPhoneNumber());
    }

    //Update answer call
    public RequestResponse updateAnswerCall(Long id){
        RequestResponse returnValue = new RequestResponse();
        String message = "";
        try{
            // An unknown id gives RECORDS_NOT_FOUND rather than an error. Any exception from
            // lookup or save is caught and reported as ERROR, so this method never throws.
            Optional<UploadLeadData> data = uploadLeadDataRepository.findById(id);
            if(data.isPresent()){
                UploadLeadData records = data.get();
                records.setAnswer(true);
                uploadLeadDataRepository.save(records);
                returnValue.setStatus(Constants.Error.OK);
                message = "upload lead data updated successfully";
                returnValue.setMessage(message);
                logger.info(returnValue.getMessage());
            }else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                message = "record not found for updating upload lead data";
                returnValue.setMessage(message);
                logger.error(returnValue.getMessage());
            }
        }catch (Exception e){
            returnValue.setStatus(Constants.Error.ERROR);
            message = "Error while updating upload lead data";
            returnValue.setMessage(message);
            logger.error(returnValue.getMessage());
        }

        return returnValue;
    }
    public List<CSVRecord> readCsv(MultipartFile file) throws Exception{
        BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream()));
        // The first CSV row is taken as the header, so it is never returned as a record. A file
        // holding only a header gives an empty list. The reader and parser are not closed here.
        CSVParser csvParser = new CSVParser(reader,CSVFormat.DEFAULT.withFirstRecordAsHeader());
        return csvParser.getRecords();
    }

    //get all data by filter(search)
    public RequestResponse getAllByFilter(SearchRequest searchRequestData){
        RequestResponse returnValue = new RequestResponse();
        Specification<UploadLeadData> filters = UploadLeadDataSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // getSortDirection() must not be null, or this call throws. A missing or empty sortBy
        // falls back to "id".
        if(searchRequestData.getSortDirection().equals("asc")){
            sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "id" : searchRequestData.getSortBy()).ascending();
        }else if(searchRequestData.getSortDirection().equals("desc")){
            sort = Sort.by((searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "id" : searchRequestData.getSortBy()).descending();
        }

        Page<UploadLeadData> page = null;
        if(sort == null) {
            // No sort is applied when the direction is neither "asc" nor "desc". A page size of 0
            // becomes 10, since PageRequest.of rejects a size below 1.
            page = uploadLeadDataRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),(searchRequestData.getPageSize().intValue() == 0 ? 10:searchRequestData.getPageSize().intValue())));
        }else{
            page = uploadLeadDataRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),(searchRequestData.getPageSize().intValue() == 0 ? 10:searchRequestData.getPageSize().intValue()), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // Spring Data pages are zero-based, so a requested page past the last one is reported back
        // as page 0. Example: with 3 total pages, a request for page 5 comes back as 0. A request
        // for page 3 still passes through unchanged, because the check is strictly greater than.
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

    //validate dispositionUrl, putting the phone number in place of "#cli"
    public  String validateUrl(String dispositionUrl,String phoneNumber){
        logger.info("disposition url from table:{}",dispositionUrl);
        if(StringUtils.hasLength(dispositionUrl)){
            if(dispositionUrl.contains("#cli")){
                // Every "#cli" in the URL is replaced, not only the first. If phoneNumber is null,
                // String.replace throws NullPointerException.
                dispositionUrl = dispositionUrl.replace("#cli",phoneNumber);
                logger.info("validate dispositionUrl is:{}",dispositionUrl);
                return dispositionUrl;
            }else{
                // This branch is reached only after hasLength succeeded, so dispositionUrl is not
                // null here and the URL is returned unchanged.
                return dispositionUrl !=null ? dispositionUrl:"";
            }
        }else{
            // A null or empty URL is returned as "" so callers never receive null.
            return "";
        }

    }
}
