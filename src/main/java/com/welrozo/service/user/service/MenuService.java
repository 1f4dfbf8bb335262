/*
 * Performs create, read, update and delete on menu records, plus a filtered, sorted, paged search
 * and a bulk change of the active flag. Every method returns a RequestResponse; the methods that
 * read, change or delete one menu by id look it up first and report RECORDS_NOT_FOUND when it is
 * missing. Most of them catch exceptions and report a failure status instead of throwing. The
 * search builds its filters through MenuSpecification and returns paging figures alongside the
 * page's content.
 */
package com.welrozo.service.user.service;

import com.welrozo.db.users.main.entity.Menu;
import com.welrozo.db.users.main.repository.MenuRepository;
import com.welrozo.db.users.main.specification.MenuSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.ReturnField;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.user.model.MenuModel;
import com.welrozo.service.user.model.MenuUpdateModel;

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
import org.springframework.stereotype.Component;

@Component
public class MenuService {

    private static final Logger logger = LogManager.getLogger(MenuService.class);

    @Autowired
    private MenuRepository menuRepository;


    /**
     * Saves a new menu and returns its generated id and description in a ReturnField. The id is
     * read from the same Menu instance after save, so it depends on save filling in the id on that
     * object. On any exception the status is BAD_CREDENTIAL, not UNKNOWN_ERROR as elsewhere in
     * this class.
     */
    public RequestResponse createMenu(MenuModel data) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Menu menu = new Menu();
            menu.setDescription(data.getMenuDetail());
            menu.setMenuName(data.getMenuName());
            menu.setUrlPath(data.getUrlPath());
            menuRepository.save(menu);
            ReturnField field = new ReturnField();
            field.setId(menu.getId());
            field.setDescription(menu.getDescription());
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Menu Registered");
            returnValue.setData(field);
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("unable to create menu");
            returnValue.setMessageDetail("Contact with administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Only name, description and URL path are copied into the returned model.
     */
    public RequestResponse getMenuById(int id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<Menu> menu = menuRepository.findById(id);
            if (menu.isPresent()) {
                MenuModel data = new MenuModel();
                data.setMenuDetail(menu.get().getDescription());
                data.setMenuName(menu.get().getMenuName());
                data.setUrlPath(menu.get().getUrlPath());
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Menu Found");
                returnValue.setData(data);
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Unable to return value");
                returnValue.setMessageDetail("Records not found");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("contact with administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Lists every menu with name, description and URL path only, so this result carries no ids. An
     * empty table still yields OK with an empty list, and repository errors propagate to the
     * caller.
     */
    public RequestResponse getAll() {
        List<Menu> list = (List<Menu>) menuRepository.findAll();
        List<MenuModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        for (Menu menu : list) {
            MenuModel data = new MenuModel();
            data.setMenuDetail(menu.getDescription());
            data.setMenuName(menu.getMenuName());
            data.setUrlPath(menu.getUrlPath());
            addValue.add(data);
        }

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Overwrites name, description and URL path with the model's values, nulls included, so any
     * omitted field is cleared; the active flag is left unchanged.
     */
    public RequestResponse updateMenu(int id, MenuModel data) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<Menu> menu = menuRepository.findById(id);
            if (menu.isPresent()) {
                menu.get().setMenuName(data.getMenuName());
                menu.get().setDescription(data.getMenuDetail());
                menu.get().setUrlPath(data.getUrlPath());
                menuRepository.save(menu.get());
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Updated");
                returnValue.setMessageDetail("Menu Updated successfully");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("menu not found");
                logger.info(returnValue.getMessage());
            }

        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to update menu");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }


    /**
     * Checks existence before deleting, so a missing id is reported as RECORDS_NOT_FOUND rather
     * than passed to deleteById.
     */
    public RequestResponse deleteMenu(int id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<Menu> menu = menuRepository.findById(id);
            if (menu.isPresent()) {
                menuRepository.deleteById(id);
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("deleted");
                returnValue.setMessageDetail("Record deleted successfully");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("Records not found");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to delete menu");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;

    }

    /**
     * Runs a filtered page query. The sort direction must be non-null because equals is called on
     * it, and any value other than asc or desc leaves the query unsorted. An empty or null sortBy
     * falls back to menuName, and a page size of 0 becomes 10.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<Menu> filters = MenuSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "menuName").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "menuName").descending();
        }
        Page<Menu> page = null;
        // Both branches build the same PageRequest and differ only in whether the sort is passed.
        if (sort == null)
            page = menuRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        else
            page = menuRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total count is reported as page 0: asking for page 5 when
        // there are 3 pages reports 0, while the content is still the query's empty result for
        // page 5. Page 3 of 3 pages is reported as 3, because the test is strictly greater.
        responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue()) > page.getTotalPages() ? 0 : (searchRequestData.getCurrentPage().intValue()));
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // currentPageData holds the Menu entities themselves, not MenuModel copies.
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }


    /**
     * Sets the same active flag on each listed id in order and saves each one as it goes. The
     * first id with no row stops the loop and returns RECORDS_NOT_FOUND naming that id, and ids
     * after it are not touched. Unlike the other methods, this one returns the exception's own
     * message in messageDetail.
     */
    public RequestResponse updateMenuById(MenuUpdateModel data) {
        RequestResponse returnValue = new RequestResponse();
        try {
            for (Integer id : data.getId()) {
                Optional<Menu> optionalMenu = menuRepository.findById(id);
                if (optionalMenu.isPresent()) {
                    Menu menu = optionalMenu.get();
                    menu.setIsActive(data.getIsActive());
                    menuRepository.save(menu);
                } else {
                    returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                    returnValue.setMessage("Menu with ID " + id + " not found");
                    return returnValue;
                }
            }
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("Menu updated successfully");
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Error while updating Menu");
            returnValue.setMessageDetail(e.getMessage());
            logger.error("Error while updating Menu", e);
        }
        return returnValue;
    }


}
