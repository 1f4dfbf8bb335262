/*
 * Creates, updates, deletes, lists and reads category records through CategoryRepository, and
 * wraps each outcome in a RequestResponse whose status the controller maps to an HTTP code. Writes
 * copy fields from a CategoryModel into a Category entity. getAll and getById copy entities back
 * into fresh CategoryModel objects, while the filtered list returns the page's Category entities
 * as they are. A lookup that finds no record gives RECORDS_NOT_FOUND rather than an exception. The
 * filtered list builds a JPA Specification with CategorySpecification and pages the query, using a
 * page size of 10 when the request asks for 0.
 */
package com.welrozo.service.telemetry.coralnms.category.service;

import com.welrozo.db.telemetry.coralnms.entity.Category;
import com.welrozo.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.db.telemetry.coralnms.specification.CategorySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.coralnms.category.model.CategoryModel;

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
public class CategoryService {

    private final static Logger logger = LogManager.getLogger(CategoryService.class);
    @Autowired
    CategoryRepository categoryRepository;

    /**
     * create Category
     *
     * @param data model with data for creating category
     * @return return requestResponse
     */
    public RequestResponse createData(CategoryModel data) {
        logger.debug("create new Category : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            Category category = new Category();
            category.setCode(data.getCode());
            category.setDescription(data.getDescription());
            category.setManagementURL(data.getManagementURL());
            // hasManagementInterface is derived here rather than read from the model: any
            // non-empty URL gives true, while null or "" gives false.
            if (data.getManagementURL() != null && !data.getManagementURL().equals(""))
                category.setHasManagementInterface(true);
            else
                category.setHasManagementInterface(false);
            // The remaining fields are copied as given, so any field left null in the model is
            // stored as null.
            category.setHasSelfDashboard(data.getHasSelfDashboard());
            category.setHeight(data.getHeight());
            category.setImageName(data.getImageName());
            category.setWidth(data.getWidth());
            category.setEmailId(data.getEmailId());
            category.setMobileNo(data.getMobileNo());
            category.setSendEmail(data.getSendEmail());
            category.setSendSMS(data.getSendSMS());
            category.setSvgIcon(data.getSvgIcon());
            category.setProductClass(data.getProductClass());
            // save runs inside the try block, so a database failure is caught below instead of
            // reaching the controller.
            this.categoryRepository.save(category);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("category created successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            // Every exception, whatever its cause, is reported with the BAD_CREDENTIAL status and
            // a generic message; the stack trace goes only to the log.
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to create category");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;

    }

    /**
     * update category data using id
     *
     * @param data category data to update
     * @return return requestResponse
     */
    public RequestResponse updateById(CategoryModel data) {
        logger.debug("Update category {}", data);
        RequestResponse returnValue = new RequestResponse();
        Optional<Category> category;
        // data.getId() selects the record to change. This method has no try block, unlike
        // createData, so repository exceptions propagate to the caller.
        category = categoryRepository.findById(data.getId());
        if (!category.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("category not found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }
        // A null field means "leave unchanged": a model with only description set updates the
        // description and keeps every other column. This means a field cannot be cleared to null
        // through this method.
        if (data.getCode() != null)
            category.get().setCode(data.getCode());
        if (data.getDescription() != null)
            category.get().setDescription(data.getDescription());
        if (data.getHeight() != null)
            category.get().setHeight(data.getHeight());
        if (data.getImageName() != null)
            category.get().setImageName(data.getImageName());
        if (data.getManagementURL() != null)
            category.get().setManagementURL(data.getManagementURL());
        // Here hasManagementInterface is taken from the model as sent rather than derived from
        // managementURL as in createData, so the two can be set independently.
        if (data.getHasManagementInterface() != null)
            category.get().setHasManagementInterface(data.getHasManagementInterface());
        if (data.getHasSelfDashboard() != null)
            category.get().setHasSelfDashboard(data.getHasSelfDashboard());
        if (data.getWidth() != null)
            category.get().setWidth(data.getWidth());
        if (data.getEmailId() != null)
            category.get().setEmailId(data.getEmailId());
        if (data.getMobileNo() != null)
            category.get().setMobileNo(data.getMobileNo());
        if (data.getSendEmail() != null)
            category.get().setSendEmail(data.getSendEmail());
        if (data.getSendSMS() != null)
            category.get().setSendSMS(data.getSendSMS());
        if (data.getSvgIcon() != null)
            category.get().setSvgIcon(data.getSvgIcon());
        if (data.getProductClass() != null)
            category.get().setProductClass(data.getProductClass());

        // The loaded entity already exists, so saving it updates the existing row instead of
        // inserting a new one.
        this.categoryRepository.save(category.get());
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("category Updated successfully");
        logger.info(returnValue.getMessage());
        return returnValue;

    }

    /**
     * delete category using id
     *
     * @param data category ids to delete
     * @return return requestResponse
     */
    public RequestResponse deleteCategoryById(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        Optional<Category> category;
        // Holds the found entities so that a single deleteAll call can remove them after every
        // lookup has succeeded.
        List<Category> addValue = new ArrayList<>();
        // Ids are processed in order; the found categories are deleted together once every id is
        // found, so an unknown id stops the loop before any category is deleted.
        for (Integer ids : data.getIntId()) {
            category = this.categoryRepository.findById(ids);
            if (category.isPresent()) {
                addValue.add(category.get());
            } else {
                // This not-found response sets no messageDetail, unlike the not-found paths in
                // updateById and getById.
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records not found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        // With an empty id list the loop never runs, deleteAll receives an empty list, and the
        // method still reports OK.
        this.categoryRepository.deleteAll(addValue);
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("records has been deleted");
        logger.info(returnValue.getMessage());
        return returnValue;

    }

    /**
     * get list of all category
     *
     * @param searchRequestData model to get filter data
     * @return return requestResponse
     */
    public RequestResponse getAllCategoryByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        // The Specification carries the request's search filters into the query below.
        Specification<Category> filters = CategorySpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // Any sortDirection other than "asc" or "desc", including none, leaves the result
        // unsorted.
        boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
        // The direction is matched with equals, so it is case-sensitive: "ASC" leaves the result
        // unsorted.
        if (hasSortField && "asc".equals(searchRequestData.sortDirection)) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (hasSortField && "desc".equals(searchRequestData.sortDirection)) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }
        Page<Category> page = null;
        if (sort == null) {
            // A page size of 0 becomes 10. For example, currentPage 2 with pageSize 0 requests
            // rows 20 to 29, because PageRequest counts pages from zero.
            page = this.categoryRepository.findAll(filters, PageRequest.of(
                    searchRequestData.getCurrentPage().intValue(), (searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()));

        } else {
            // Uses the same page and size rule as the unsorted branch, with the sort added.
            page = this.categoryRepository.findAll(filters, PageRequest.of(
                    searchRequestData.getCurrentPage().intValue(), (searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the page count is reported as page 0. For example, with 3 total
        // pages a request for page 5 reports 0, although the content still comes from page 5 and
        // is empty.
        responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
                : searchRequestData.getCurrentPage().intValue());
        // This echoes the size actually used, so a request with pageSize 0 reports 10.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // The page's Category entities are returned directly, not converted to CategoryModel.
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Loads every category with no filter or paging and copies each one into a CategoryModel. An
     * empty table gives an empty list with status OK.
     */
    public RequestResponse getAll() {
        List<Category> list = this.categoryRepository.findAll();
        List<CategoryModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        for (Category category : list) {
            CategoryModel data = new CategoryModel();
            data.setId(category.getId());
            data.setCode(category.getCode());
            data.setDescription(category.getDescription());
            data.setHasManagementInterface(category.getHasManagementInterface());
            data.setHasSelfDashboard(category.getHasSelfDashboard());
            data.setHeight(category.getHeight());
            data.setImageName(category.getImageName());
            data.setManagementURL(category.getManagementURL());
            data.setWidth(category.getWidth());
            data.setEmailId(category.getEmailId());
            data.setMobileNo(category.getMobileNo());
            data.setSendEmail(category.getSendEmail());
            data.setSendSMS(category.getSendSMS());
            data.setSvgIcon(category.getSvgIcon());
            addValue.add(data);
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * get category using id
     *
     * @param id category id for getting data
     * @return return requestResponse
     */
    public RequestResponse getById(Integer id) {
        RequestResponse returnValue = new RequestResponse();
        // findById returns an empty Optional for an unknown id, which leads to RECORDS_NOT_FOUND
        // instead of an exception.
        Optional<Category> category = this.categoryRepository.findById(id);
        if (category.isPresent()) {
            // Only the id, code, description, dashboard, management, image and size fields are
            // copied. The email, mobile, send flags, svgIcon and productClass fields stay null in
            // the returned model.
            CategoryModel data = new CategoryModel();
            data.setId(category.get().getId());
            data.setCode(category.get().getCode());
            data.setDescription(category.get().getDescription());
            data.setHasManagementInterface(category.get().getHasManagementInterface());
            data.setHasSelfDashboard(category.get().getHasSelfDashboard());
            data.setHeight(category.get().getHeight());
            data.setImageName(category.get().getImageName());
            data.setManagementURL(category.get().getManagementURL());
            data.setWidth(category.get().getWidth());
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setData(data);
            return returnValue;
        } else {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("Records not found");
            return returnValue;
        }
    }
}
