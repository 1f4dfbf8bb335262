/*
 * Implements widget-type create, update, delete, search and listing over WidgetTypeRepository,
 * copying fields between WidgetTypeModel and the WidgetType entity. Outcomes are reported through
 * the status and message of a RequestResponse. create catches any exception and reports
 * UNKNOWN_ERROR, while the other methods let repository exceptions propagate. Search filters come
 * from WidgetTypeSpecification and are paged with Spring Data's PageRequest.
 */
package com.welrozo.service.telemetry.coralnms.widgetType.service;

import com.welrozo.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.db.telemetry.coralnms.repository.WidgetTypeRepository;
import com.welrozo.db.telemetry.coralnms.specification.WidgetTypeSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.coralnms.widgetType.model.WidgetTypeModel;

import java.text.MessageFormat;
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
public class WidgetTypeService {

    private final static Logger logger = LogManager.getLogger(WidgetTypeService.class);

    @Autowired
    WidgetTypeRepository widgetTypeRepository;

    /**
     * Builds a fresh entity without copying data.getId(), so an id sent in the request is ignored.
     */
    public RequestResponse create(WidgetTypeModel data) {
        logger.debug("create new widgetType : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            WidgetType widgetType = new WidgetType();
            widgetType.setCode(data.getCode());
            widgetType.setDescription(data.getDescription());
            widgetType.setExport(data.getExport());

            widgetTypeRepository.save(widgetType);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("WidgetType Created Successfully");
            logger.info(returnValue.getMessage());

        } catch (Exception e) {
            // Any failure inside the try, including a null data argument or a rejected save,
            // becomes UNKNOWN_ERROR with the exception logged.
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable To Create WidgetType");
            returnValue.setMessageDetail("Contact With Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }

        return returnValue;
    }

    /**
     * Partial update: only non-null model fields overwrite the entity, so this call cannot clear a
     * field to null.
     */
    public RequestResponse update(WidgetTypeModel data) {
        logger.debug("Update WidgetType {}", data);
        RequestResponse returnValue = new RequestResponse();

        // There is no try/catch here, so a repository exception reaches the caller instead of
        // becoming a status.
        Optional<WidgetType> dataFound = widgetTypeRepository.findById(data.getId());
        if (dataFound.isPresent()) {

            WidgetType widgetType = dataFound.get();

            if (data.getCode() != null) {
                widgetType.setCode(data.getCode());
            }

            if (data.getDescription() != null) {
                widgetType.setDescription(data.getDescription());
            }
            if (data.getExport() != null) {
                widgetType.setExport(data.getExport());
            }
            widgetTypeRepository.save(widgetType);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("WidgetType Updated successfully");
            logger.info(returnValue.getMessage());
            return returnValue;
        }

        returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
        returnValue.setMessage("Not Found");
        returnValue.setMessageDetail("WidgetType Not Found");
        logger.error(returnValue.getMessage());
        return returnValue;
    }

    public RequestResponse delete(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<WidgetType> addValue = new ArrayList<>();
        // Ids are handled in order; intValue narrows each Long to int, keeping only the low 32
        // bits of values outside the int range.
        for (Long id : data.getId()) {
            Optional<WidgetType> widgetType = widgetTypeRepository.findById(id.intValue());
            if (widgetType.isPresent()) {
                addValue.add(widgetType.get());
                // Deletion is issued as each id is found, before any later id is checked.
                widgetTypeRepository.deleteAll(addValue);

            } else {
                // Stops at the first missing id: with ids [3, 7] where 7 is absent, 3 has already
                // gone to deleteAll and the message names 7.
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage(MessageFormat.format("Record Not Found With Id => {0}", id));
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        // An empty id list skips the loop and still reports OK.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Has Been Deleted");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Builds filters, an optional sort and a page request from the SearchRequest, then wraps the
     * resulting Page in a SearchResponse.
     */
    public RequestResponse getList(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();

        Specification<WidgetType> filters = WidgetTypeSpecification.generateFilters(searchRequestData);

        Sort sort = null;

        // Sorting applies only when sortBy is non-blank and sortDirection is exactly "asc" or
        // "desc"; any other direction leaves the query unsorted.
        boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
        if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        Page<WidgetType> page = null;

        if (sort == null) {
            // A pageSize of 0 falls back to 10, so currentPage 2 with pageSize 0 asks for records
            // 20 to 29, since PageRequest pages are zero-based.
            page = widgetTypeRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = widgetTypeRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // The reported page resets to 0 only when the request went strictly past totalPages:
        // currentPage 5 with 3 pages reports 0, while currentPage 3 reports 3.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages()
                ? 0L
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

    public RequestResponse getAll() {

        // every widget type except the one with id 9
        List<WidgetType> list = widgetTypeRepository.findByIdNot(9);

        List<WidgetTypeModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();

        for (WidgetType widgetType : list) {
            WidgetTypeModel data = new WidgetTypeModel();
            data.setId(widgetType.getId());
            data.setCode(widgetType.getCode());
            data.setDescription(widgetType.getDescription());
            // export is copied only when true, so a false flag reaches the client as null.
            if (widgetType.isExport()) {
                data.setExport(widgetType.isExport());
            }
            addValue.add(data);
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());

        return returnValue;
    }

}
