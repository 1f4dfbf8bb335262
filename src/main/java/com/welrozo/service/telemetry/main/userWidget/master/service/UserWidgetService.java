/*
 * Manages per-user widget records by building, updating, deleting and paging UserWidget entities
 * through UserWidgetRepository, and by resolving widget type ids through WidgetTypeRepository.
 * Ownership is enforced by comparing each entity's createdBy with the caller's name. That name
 * comes from the Principal, or from the Spring Security context when deleting. A widget code must
 * be unique among one user's widgets, and this is checked on both create and update. Results come
 * back as RequestResponse objects whose status the controller turns into an HTTP code.
 */
package com.welrozo.service.telemetry.main.userWidget.master.service;

import com.welrozo.db.telemetry.coralnms.entity.WidgetType;
import com.welrozo.db.telemetry.coralnms.repository.WidgetTypeRepository;
import com.welrozo.db.telemetry.main.entity.UserWidget;
import com.welrozo.db.telemetry.main.repository.UserWidgetRepository;
import com.welrozo.db.telemetry.main.specification.UserWidgetSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.userWidget.master.model.UserWidgetModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class UserWidgetService {

    private static final Logger logger = LogManager.getLogger(UserWidgetService.class);

    @Autowired
    UserWidgetRepository userWidgetRepository;

    @Autowired
    WidgetTypeRepository widgetTypeRepository;

    /**
     * Copies the model onto a new entity, stamps the server-side values, rejects a code the same
     * user already uses, and then saves. Any exception becomes a BAD_CREDENTIAL status instead of
     * propagating. The id, uuid, createdBy and createdOn sent in the input are ignored.
     */
    public RequestResponse createData(UserWidgetModel data, Principal principal) {
        logger.debug("Create New userWidget : {} ", data);

        RequestResponse returnValue = new RequestResponse();
        try {

            UserWidget userWidget = new UserWidget();
            userWidget.setApiURL(data.getApiURL());
            userWidget.setChartType(data.getChartType());
            userWidget.setLegendField(data.getLegendField());
            userWidget.setLegendFieldDataType(data.getLegendFieldDataType());
            userWidget.setName(data.getName());
            userWidget.setRefreshInterval(data.getRefreshInterval());
            userWidget.setSensorAttribute(data.getSensorAttribute());
            userWidget.setValueField(data.getValueField());
            userWidget.setValueFieldDataType(data.getValueFieldDataType());
            userWidget.setHasWebSocketUpdate(data.getHasWebSocketUpdate());
            // When no widget type id is given, the entity's type stays unset.
            if (data.getWidgetType() != null)
                userWidget.setWidgetType(getWidgetType(data.getWidgetType()));

            userWidget.setMetricsDataDuration(data.getMetricsDataDuration());
            userWidget.setMetricsName(data.getMetricsName());
            userWidget.setCategory(data.getCategory());

            // This random UUID is what the caller receives in the response data, since the
            // database id is not returned from this method.
            userWidget.setUuid(UUID.randomUUID().toString());
            userWidget.setCreatedBy(principal.getName());
            userWidget.setCreatedOn(LocalDateTime.now());
            // Enabled defaults to false when the request omits it.
            userWidget.setEnabled(data.getEnabled() != null ? data.getEnabled() : false);
            userWidget.setDashboardLayout(data.getDashboardLayout());
            userWidget.setCode(data.getCode());

            // Scans every widget this user owns, and if any has a non-null code equal to the
            // requested one, creation stops with ERROR before anything is saved. A null requested
            // code never matches, so several widgets may have no code. Example: with existing
            // codes [null, "A"], a request for "A" fails on the second entry, while "B" passes.
            List<UserWidget> existingUserWidgets = userWidgetRepository.findByCreatedBy(principal.getName());
            if (!existingUserWidgets.isEmpty()) {
                for (UserWidget existingUserWidget : existingUserWidgets) {
                    if (existingUserWidget.getCode() == null || !existingUserWidget.getCode().equals(data.getCode())) {
                        userWidget.setCode(data.getCode());
                    } else {
                        returnValue.setStatus(Constants.Error.ERROR);
                        returnValue.setMessage("Code Already Present For The Current User");
                        returnValue.setMessageDetail("Please Enter Different Code");
                        return returnValue;
                    }
                }
            }

            userWidgetRepository.save(userWidget);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("UserWidget created successfully");
            returnValue.setData(userWidget.getUuid());

            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create UserWidget");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Applies a partial update to a widget the caller created, where each non-null field
     * overwrites the stored value and null fields keep it. A missing id and a widget owned by
     * someone else return the same RECORDS_NOT_FOUND result, so the response does not show which
     * case occurred.
     */
    public RequestResponse updateById(UserWidgetModel data, Principal principal) {
        logger.debug("Update UserWidget {}", data);
        RequestResponse returnValue = new RequestResponse();

        Optional<UserWidget> userWidget = userWidgetRepository.findById(data.getId());

        if (!userWidget.isPresent() || !principal.getName().equals(userWidget.get().getCreatedBy())) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Not found");
            returnValue.setMessageDetail("UserWidget Not Found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }
        if (data.getApiURL() != null)
            userWidget.get().setApiURL(data.getApiURL());
        if (data.getCategory() != null)
            userWidget.get().setCategory(data.getCategory());
        if (data.getChartType() != null)
            userWidget.get().setChartType(data.getChartType());
        if (data.getHasWebSocketUpdate() != null)
            userWidget.get().setHasWebSocketUpdate(data.getHasWebSocketUpdate());
        if (data.getLegendField() != null)
            userWidget.get().setLegendField(data.getLegendField());
        if (data.getLegendFieldDataType() != null)
            userWidget.get().setLegendFieldDataType(data.getLegendFieldDataType());
        if (data.getMetricsDataDuration() != null)
            userWidget.get().setMetricsDataDuration(data.getMetricsDataDuration());
        if (data.getMetricsName() != null)
            userWidget.get().setMetricsName(data.getMetricsName());
        if (data.getName() != null)
            userWidget.get().setName(data.getName());
        if (data.getRefreshInterval() != null)
            userWidget.get().setRefreshInterval(data.getRefreshInterval());
        if (data.getSensorAttribute() != null)
            userWidget.get().setSensorAttribute(data.getSensorAttribute());
        if (data.getValueField() != null)
            userWidget.get().setValueField(data.getValueField());
        if (data.getValueFieldDataType() != null)
            userWidget.get().setValueFieldDataType(data.getValueFieldDataType());
        if (data.getDashboardLayout() != null)
            userWidget.get().setDashboardLayout(data.getDashboardLayout());
        if (data.getWidgetType() != null)
            userWidget.get().setWidgetType(getWidgetType(data.getWidgetType()));
        if (data.getEnabled() != null)
            userWidget.get().setEnabled(data.getEnabled());
        // Code uniqueness is checked against the user's widgets with that code, excluding this
        // widget itself, so resubmitting the current code passes. Example: widget 5 already has
        // code "A", so updating id 5 with "A" finds [5], removes it and accepts. If the match were
        // widget 7 instead, ERROR is returned before saving.
        if (data.getCode() != null) {
            List<UserWidget> existingUserWidgets = userWidgetRepository.findByCodeAndCreatedBy(data.getCode(), principal.getName());
            existingUserWidgets.removeIf(widget -> widget.getId().equals(data.getId()));
            if (!existingUserWidgets.isEmpty()) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Code Already Present For The Current User");
                returnValue.setMessageDetail("Please Enter Different Code");
                return returnValue;
            } else
                userWidget.get().setCode(data.getCode());
        }

        userWidgetRepository.save(userWidget.get());

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("UserWidget Updated Successfully");
        returnValue.setData(userWidget.get().getUuid());
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Deletes each requested id only if it exists and was created by the authenticated user from
     * the security context. Ids are handled in order, and each match is deleted when it is
     * reached. If a later id is missing or owned by someone else, RECORDS_NOT_FOUND is returned
     * after the earlier ones were already removed. Example: ids [1, 2, 3] with 2 unknown deletes 1
     * and then stops.
     */
    public RequestResponse deleteUserWidgetById(InputIdModel data) {

        RequestResponse returnValue = new RequestResponse();
        List<UserWidget> addValue = new ArrayList<>();

        for (Integer ids : data.getIntId()) {

            Optional<UserWidget> userWidget = userWidgetRepository.findById(ids)
                    .filter(widget -> SecurityContextHolder.getContext().getAuthentication().getName().equals(widget.getCreatedBy()));
            if (userWidget.isPresent()) {
                addValue.add(userWidget.get());
                // The accumulated list is passed to deleteAll on every pass, so widgets from
                // earlier ids are handed over again along with the current one.
                userWidgetRepository.deleteAll(addValue);
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Builds a JPA Specification from the search request, the current user and a fixed widget
     * type. It then fetches one page from the repository and converts that page's content to
     * models inside a SearchResponse.
     */
    public RequestResponse getAllUserWidgetByFilter(SearchRequest searchRequestData, String currentUser) {
        RequestResponse returnValue = new RequestResponse();
        // The widget type with id 9 is loaded and handed to the filter builder, and get() throws
        // NoSuchElementException if that row is absent.
        Optional<WidgetType> widgetTypeData = widgetTypeRepository.findById(9);
        Specification<UserWidget> filters = UserWidgetSpecification.generateFilters(searchRequestData, currentUser, widgetTypeData.get());
        Sort sort = null;

        // Sorting applies only when sortBy is non-blank and sortDirection is exactly "asc" or
        // "desc". Any other direction, including one in different case, leaves the query unsorted.
        boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
        if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        Page<UserWidget> page = null;
        if (sort == null) {
            // A page size of 0 is replaced with 10, and currentPage is passed straight to
            // PageRequest as a zero-based page index.
            page = userWidgetRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = userWidgetRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total is reported as page 0, though the data returned is
        // still the empty page that was asked for. Example: currentPage 5 with 3 total pages
        // reports 0, while currentPage 3 with 3 pages is not greater, so 3 is kept.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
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
     * Maps entities to response models field by field, keeping their order, and an empty list
     * gives an empty result. The widget type is reduced to its id, so each row must have a
     * non-null widget type.
     */
    public List<UserWidgetModel> entityToModelConversion(List<UserWidget> userWidget) {

        List<UserWidgetModel> addValue = new ArrayList<>();

        for (UserWidget row : userWidget) {
            UserWidgetModel data = new UserWidgetModel();
            data.setId(row.getId());
            data.setApiURL(row.getApiURL());
            data.setChartType(row.getChartType());
            data.setLegendField(row.getLegendField());
            data.setLegendFieldDataType(row.getLegendFieldDataType());
            data.setName(row.getName());
            data.setRefreshInterval(row.getRefreshInterval());
            data.setSensorAttribute(row.getSensorAttribute());
            data.setValueFieldDataType(row.getValueFieldDataType());
            data.setValueField(row.getValueField());
            data.setCode(row.getCode());
            data.setHasWebSocketUpdate(row.getHasWebSocketUpdate());
            data.setWidgetType(row.getWidgetType().getId());
            data.setMetricsName(row.getMetricsName());
            data.setMetricsDataDuration(row.getMetricsDataDuration());
            data.setCategory(row.getCategory());
            data.setUuid(row.getUuid());
            data.setCreatedBy(row.getCreatedBy());
            data.setCreatedOn(row.getCreatedOn());
            data.setDashboardLayout(row.getDashboardLayout());
            data.setEnabled(row.getEnabled());
            addValue.add(data);
        }
        return addValue;
    }

    /**
     * Looks up a widget type by id and returns null instead of throwing when none exists. A caller
     * that assigns the result directly therefore clears the type when given an unknown id.
     */
    public WidgetType getWidgetType(Integer id) {
        Optional<WidgetType> widgetTypeData = widgetTypeRepository.findById(id);
        if (widgetTypeData.isPresent())
            return widgetTypeData.get();
        return null;
    }
}
