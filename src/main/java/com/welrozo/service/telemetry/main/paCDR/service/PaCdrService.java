/*
 * Serves paged, filtered call-record queries and looks up recording files. getAllByFilter builds
 * PaCdrSpecification filters, an optional sort and a page request, then runs one repository query.
 * It wraps the page metadata and the rows, converted by entityToModelConversion, in a
 * SearchResponse. getFile reads a single entity by id.
 */
package com.welrozo.service.telemetry.main.paCDR.service;

import com.welrozo.db.telemetry.main.entity.PaCdr;
import com.welrozo.db.telemetry.main.repository.PaCdrRepository;
import com.welrozo.db.telemetry.main.specification.PaCdrSpecification;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.paCDR.model.PACDRModel;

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
public class PaCdrService {
    private static final Logger logger = LogManager.getLogger(PaCdrService.class);

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    PaCdrRepository paCdrRepository;

    /**
     * Returns one page of matching records together with the page number, page size, total pages
     * and total record count.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<PaCdr> filters = PaCdrSpecification.generateFilters(searchRequestData);

        Sort sort = null;
       
        // A null or empty sortBy falls back to startTime. Any direction other than asc or desc,
        // including none, leaves the results unsorted.
        if ("asc".equals(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
                    ? "startTime"
                    : searchRequestData.getSortBy()).ascending();
        } else if ("desc".equals(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")
                    ? "startTime"
                    : searchRequestData.getSortBy()).descending();
        }

        Page<PaCdr> page = null;

        if (sort == null) {
            // A page size of 0 becomes 10. The page index is zero-based, as PageRequest expects.
            page = paCdrRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = paCdrRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue(),
                            sort));
        }

        SearchResponse responseData = new SearchResponse();

        // A requested page beyond the last page is reported as 0. With 3 total pages, a request
        // for page 7 reports 0, but a request for page 3 is kept because 3 is not greater than 3.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());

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
     * Builds a new model for each entity, in order, copying plain fields directly. Each time field
     * is converted only when it is non-null, so an absent time stays null in the output.
     */
    public List<PACDRModel> entityToModelConversion(List<PaCdr> paCdr) {
        List<PACDRModel> addValue = new ArrayList<>();

        for (PaCdr row : paCdr) {
            PACDRModel data = new PACDRModel();
            data.setUuid(row.getUuid());
            data.setCallStatus(row.isCallStatus());
            data.setPaNumber(row.getPaNumber());
            data.setParticipantNumber(row.getParticipantNumber());
            data.setParticipantType(row.getParticipantType());
            data.setRecordingFile(row.getRecordingFile());
            data.setTalkTime(row.getTalkTime());

            if(row.getStartTime()!=null){
                data.setStartTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getStartTime()));
            }
            if(row.getAnswerTime()!=null){
                data.setAnswerTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getAnswerTime()));
            }
            if(row.getEndTime()!=null){
                data.setEndTime(dateFormatUtility.epochToLocalDateTimeAsStringForSecondToHandleZero(row.getEndTime()));
            }
            
            addValue.add(data);
        }

    

        return addValue;
    }


    /**
     * Returns null both when no record has this id and when the record has no recording file.
     */
    public String getFile(String id) {
        Optional<PaCdr> data = paCdrRepository.findById(id);
        if (data.isPresent()) {
            return data.get().getRecordingFile();
        }
        return null;
    }

}
