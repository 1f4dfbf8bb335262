/*
 * Implements the category-service operations behind the controller: creating, updating, deleting
 * and paging through CategoryService records, and building three dropdown lists. Every method
 * returns a RequestResponse, and the controller turns its status into HTTP 200 or 400, so the
 * status it carries decides the response code. Writes go only through CategoryServiceRepository.
 * The dropdowns also read MonitorServiceRepository for service codes and CategoryRepository for
 * category codes. No state is kept between calls apart from the injected repositories.
 */
package com.welrozo.service.telemetry.main.categoryService.service;

import com.welrozo.db.telemetry.coralnms.entity.Category;
import com.welrozo.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.db.telemetry.main.entity.CategoryService;
import com.welrozo.db.telemetry.main.entity.MonitorService;
import com.welrozo.db.telemetry.main.repository.CategoryServiceRepository;
import com.welrozo.db.telemetry.main.repository.MonitorServiceRepository;
import com.welrozo.db.telemetry.main.specification.CategoryServiceSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.categoryService.model.CategoryCodeModel;
import com.welrozo.service.telemetry.main.categoryService.model.CategoryServiceModel;
import com.welrozo.service.telemetry.main.categoryService.model.CategorySeverityModel;
import com.welrozo.service.telemetry.main.categoryService.model.ServicesCodeModel;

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
public class CategoryServiceService {
    private static final Logger logger = LogManager.getLogger(CategoryServiceService.class);

    /**
     * The three repositories are field-injected, and CategoryRepository comes from a different
     * entity package than the other two.
     */
    @Autowired
    CategoryServiceRepository categoryServiceRepository;
    @Autowired
    MonitorServiceRepository monitorServiceRepository;
    @Autowired
    CategoryRepository categoryRepository;

    /**
     * Copies the model's fields onto a fresh entity before saving; the model's id is never copied,
     * so an id sent in the body plays no part here.
     */
    public RequestResponse createCategoryService(CategoryServiceModel data) {
        logger.debug("create new categoryService : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {

            CategoryService categoryService = new CategoryService();
            categoryService.setCategoryCode(data.getCategoryCode());
            categoryService.setServiceCode(data.getServiceCode());
            categoryService.setSeverity(data.getSeverity());
            categoryService.setAlertDescription(data.getAlertDescription());
            categoryService.setDisableNotification(data.getDisableNotification());

            // A missing duration is stored as 0 rather than null, and the same rule holds for
            // levels 2 and 3 both here and in updateById.
            if (data.getEscalationLevel1Duration() != null) {
                categoryService.setEscalationLevel1Duration(data.getEscalationLevel1Duration());
            } else {
                categoryService.setEscalationLevel1Duration(0L);
            }
            // Mail and SMS ids are copied as given, null included.
            categoryService.setEscalationLevel1MailId(data.getEscalationLevel1MailId());
            categoryService.setEscalationLevel1SmsId(data.getEscalationLevel1SmsId());

            if (data.getEscalationLevel2Duration() != null) {
                categoryService.setEscalationLevel2Duration(data.getEscalationLevel2Duration());
            } else {
                categoryService.setEscalationLevel2Duration(0L);
            }
            categoryService.setEscalationLevel2MailId(data.getEscalationLevel2MailId());
            categoryService.setEscalationLevel2SmsId(data.getEscalationLevel2SmsId());


            if (data.getEscalationLevel3Duration() != null) {
                categoryService.setEscalationLevel3Duration(data.getEscalationLevel3Duration());
            } else {
                categoryService.setEscalationLevel3Duration(0L);
            }
            categoryService.setEscalationLevel3MailId(data.getEscalationLevel3MailId());
            categoryService.setEscalationLevel3SmsId(data.getEscalationLevel3SmsId());

            // Level 0 has only mail and SMS ids and no duration.
            categoryService.setEscalationLevel0MailId(data.getEscalationLevel0MailId());
            categoryService.setEscalationLevel0SmsId(data.getEscalationLevel0SmsId());
            // Any exception thrown while building or saving, including a database error from save,
            // ends in the catch block below instead of reaching the controller.
            categoryServiceRepository.save(categoryService);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("categoryService created successfully");
            logger.info(returnValue.getMessage());

        } catch (Exception e) {
            // UNKNOWN_ERROR is not OK, so the controller answers 400, and the cause appears only
            // in the log.
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to create categoryService");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Looks up the record by the model's id, then applies a partial update to the five top fields
     * and a full overwrite of the escalation fields. Unlike createCategoryService it has no try
     * block, so exceptions from findById or save propagate to the caller.
     */
    public RequestResponse updateById(CategoryServiceModel data) {
        logger.debug("Update monitorService {}", data);
        RequestResponse returnValue = new RequestResponse();
        Optional<CategoryService> categoryServiceOptional = categoryServiceRepository.findById(data.getId());
        if (!categoryServiceOptional.isPresent()) {

            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("categoryService not found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }

        CategoryService categoryService = categoryServiceOptional.get();

        // These five fields change only when the body supplies a non-null value, so omitting one
        // keeps the stored value.
        if (data.getCategoryCode() != null) {
            categoryService.setCategoryCode(data.getCategoryCode());
        }
        if (data.getServiceCode() != null) {
            categoryService.setServiceCode(data.getServiceCode());
        }
        if (data.getSeverity() != null) {
            categoryService.setSeverity(data.getSeverity());
        }
        if (data.getAlertDescription() != null) {
            categoryService.setAlertDescription(data.getAlertDescription());
        }
        if (data.getDisableNotification() != null) {
            categoryService.setDisableNotification(data.getDisableNotification());
        }

        // From here on, every escalation field is replaced whatever the body holds. An omitted
        // duration becomes 0 and an omitted mail or SMS id becomes null, so a body carrying only
        // severity also resets all escalation settings.
        if (data.getEscalationLevel1Duration() != null) {
            categoryService.setEscalationLevel1Duration(data.getEscalationLevel1Duration());
        } else {
            categoryService.setEscalationLevel1Duration(0L);
        }
        categoryService.setEscalationLevel1MailId(data.getEscalationLevel1MailId());
        categoryService.setEscalationLevel1SmsId(data.getEscalationLevel1SmsId());

        if (data.getEscalationLevel2Duration() != null) {
            categoryService.setEscalationLevel2Duration(data.getEscalationLevel2Duration());
        } else {
            categoryService.setEscalationLevel2Duration(0L);
        }
        categoryService.setEscalationLevel2MailId(data.getEscalationLevel2MailId());
        categoryService.setEscalationLevel2SmsId(data.getEscalationLevel2SmsId());


        if (data.getEscalationLevel3Duration() != null) {
            categoryService.setEscalationLevel3Duration(data.getEscalationLevel3Duration());
        } else {
            categoryService.setEscalationLevel3Duration(0L);
        }
        categoryService.setEscalationLevel3MailId(data.getEscalationLevel3MailId());
        categoryService.setEscalationLevel3SmsId(data.getEscalationLevel3SmsId());

        categoryService.setEscalationLevel0MailId(data.getEscalationLevel0MailId());
        categoryService.setEscalationLevel0SmsId(data.getEscalationLevel0SmsId());
        // Calling save on an entity loaded by findById writes the changes back to the same row.
        categoryServiceRepository.save(categoryService);

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("categoryService Updated successfully");
        logger.info(returnValue.getMessage());
        return returnValue;

    }

    /**
     * Ids are handled in input order; the found entities are collected and deleted together once
     * every id was found.
     */
    public RequestResponse deleteCategoryServiceById(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<CategoryService> addValue = new ArrayList<>();
        // An empty id list skips the loop and reaches deleteAll with nothing to delete, so the
        // call still returns OK.
        for (Long ids : data.getId()) {
            // Each id costs one findById query, so n ids mean up to n lookups before anything is
            // deleted.
            Optional<CategoryService> categoryService = categoryServiceRepository.findById(ids);
            if (categoryService.isPresent()) {
                addValue.add(categoryService.get());
            } else {
                // stops at the first id that is not in the database, before anything is deleted
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                // No messageDetail is set on this path, unlike the other outcomes.
                returnValue.setMessage("Records not found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        categoryServiceRepository.deleteAll(addValue);
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Builds a JPA Specification from the request's filters, fetches one page through the
     * repository, and copies the page metadata into a SearchResponse.
     */
    public RequestResponse getCategoryServiceByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<CategoryService> filters = CategoryServiceSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // Sorting needs a non-blank sortBy and a sortDirection of exactly "asc" or "desc". The
        // match is case-sensitive, so "ASC" or any other value leaves sort null and the page
        // unsorted.
        boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
        if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        // a page size of 0 falls back to 10
        Page<CategoryService> page = null;
        // PageRequest.of takes a zero-based page index, so currentPage 0 is the first page; the
        // two branches differ only in whether sort is passed.
        if (sort == null) {
            page = categoryServiceRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = categoryServiceRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total is reported as page 0. With 3 total pages, a request
        // for page 5 gives currentPage 0. Page 3 is kept because 3 > 3 is false, and it comes back
        // with empty content.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // pageSize echoes the size actually used, so a requested 0 comes back as 10.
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
     * Builds the service dropdown by mapping every MonitorService row to its code and service
     * name, in the order findAll returns them.
     */
    public RequestResponse getAllServiceCode() {
        RequestResponse returnValue = new RequestResponse();
        List<ServicesCodeModel> addValue = new ArrayList<>();
        List<MonitorService> monitorService = monitorServiceRepository.findAll();
        // An empty table yields an empty data list rather than null.
        if (monitorService.isEmpty()) {
            returnValue.setMessage("List is empty");
            logger.error("unable to fetch data: ", returnValue.getMessage());
        } else {
            for (MonitorService row : monitorService) {
                ServicesCodeModel data = new ServicesCodeModel();
                data.setServiceCode(row.getCode());
                data.setServiceName(row.getServiceName());
                addValue.add(data);
            }
        }
        returnValue.setData(addValue);
        returnValue.setMessage("List of Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }


    /**
     * Works the same way as getAllServiceCode, but reads Category rows and uses each row's
     * description as the category name.
     */
    public RequestResponse getAllCategoryCode() {
        RequestResponse returnValue = new RequestResponse();
        List<CategoryCodeModel> addValue = new ArrayList<>();
        List<Category> category = categoryRepository.findAll();
        if (category.isEmpty()) {
            returnValue.setMessage("List is empty");
            logger.error("unable to fetch data: ", returnValue.getMessage());
        } else {
            for (Category row : category) {
                CategoryCodeModel data = new CategoryCodeModel();
                data.setCategoryCode(row.getCode());
                data.setCategoryName(row.getDescription());
                addValue.add(data);
            }
        }
        returnValue.setData(addValue);
        returnValue.setMessage("List of Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Unlike the other two dropdowns, this one reads CategoryService records and has no
     * empty-table branch. Each record gives one id and severity pair, so the list has as many
     * entries as there are records, repeated severities included.
     */
    public RequestResponse getAllSeverity() {
        RequestResponse returnValue = new RequestResponse();
        List<CategorySeverityModel> addValue = new ArrayList<>();
        List<CategoryService> list = categoryServiceRepository.findAll();
        for (CategoryService row : list) {
            CategorySeverityModel data = new CategorySeverityModel();
            data.setId(row.getId());
            data.setSeverity(row.getSeverity());
            addValue.add(data);
        }
        returnValue.setData(addValue);
        returnValue.setMessage("List of Severity");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}
