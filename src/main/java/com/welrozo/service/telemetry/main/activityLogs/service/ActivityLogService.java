/*
 * Saves and reads activity log rows for the signed-in user through the JPA repository. createData
 * copies a model into a new entity, stamps the author from the principal and the creation time
 * from the clock, and saves it. last50Records returns the caller's newest fifty rows. getALLLogs
 * runs a filtered, paged and optionally sorted search whose scope depends on the caller's role,
 * then hands the page to entityToModelConversion. The first two methods catch any Exception and
 * report it in the RequestResponse, while getALLLogs lets exceptions reach its caller.
 */
package com.welrozo.service.telemetry.main.activityLogs.service;

import com.welrozo.db.telemetry.main.entity.ActivityLogs;
import com.welrozo.db.telemetry.main.repository.ActivityLogsRepository;
import com.welrozo.db.telemetry.main.specification.ActivityLogSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.activityLogs.model.ActivityLogListModel;
import com.welrozo.service.telemetry.main.activityLogs.model.ActivityLogModel;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
import java.time.Instant;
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
public class ActivityLogService {

    private static final Logger logger = LogManager.getLogger(ActivityLogService.class);
    /**
     * The repository does all reads and writes, userService only decides the caller's role in
     * getALLLogs, and dateFormatUtility only formats timestamps during conversion.
     */
    @Autowired
    ActivityLogsRepository activityLogsRepository;
    @Autowired
    UserService userService;
    @Autowired
    DateFormatUtility dateFormatUtility;

    /**
     * The model's id, createdBy and createdOn are ignored, so the row's author is always the
     * principal's name and its creation time is the server clock in epoch seconds.
     */
    public RequestResponse createData(ActivityLogModel data, Principal principal) {
        logger.debug("Create new ActivityLog: {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            ActivityLogs activityLogs = new ActivityLogs();
            activityLogs.setEventStatus(data.getEventStatus());
            activityLogs.setEventCategory(
                    data.getEventCategory());
            activityLogs.setEventGroup(data.getEventGroup());
            activityLogs.setCallerNumber(data.getCallerNumber());
            activityLogs.setDestinationNumber(data.getDestinationNumber());
            activityLogs.setCreatedBy(principal.getName());
            activityLogs.setCreatedOn(Instant.now().getEpochSecond());
            activityLogs.setEvent(data.getEvent());
            activityLogs.setUserId(data.getUserId());
            activityLogs.setEpochDate(data.getEpochDate());
            // eventData is stored in its toString form; a null eventData throws here, and the
            // catch turns that into the failure response with nothing saved.
            activityLogs.setEventData(data.getEventData().toString());
            activityLogs.setDeviceId(data.getDeviceId());
            activityLogsRepository.save(activityLogs);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("Data Created Successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            // Any failure, such as a null principal or a save error, is reported with the
            // BAD_CREDENTIAL status instead of being thrown.
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create activityLogs");
            returnValue.setMessageDetail("Contact With Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Only the fields copied in the loop are mapped, so userId, deviceId, epochDate and eventData
     * stay null in each returned model.
     */
    public RequestResponse last50Records(Principal principal) {
        logger.debug("list of 50 ActivityLog");
        RequestResponse returnValue = new RequestResponse();
        try {
            // Spring Data derives this query from the method name: rows whose createdBy equals the
            // caller, newest createdOn first, at most 50.
            List<ActivityLogs> list = activityLogsRepository.findTop50ByCreatedByOrderByCreatedOnDesc(principal.getName());
            if (!list.isEmpty()) {
                List<ActivityLogModel> addValue = new ArrayList<>();
                for (ActivityLogs data : list) {
                    ActivityLogModel activityLogs = new ActivityLogModel();
                    activityLogs.setId(data.getId());
                    activityLogs.setCreatedBy(data.getCreatedBy());
                    activityLogs.setEventCategory(data.getEventCategory());
                    // createdOn carries the stored creation time of each row.
                    activityLogs.setCreatedOn(data.getCreatedOn());
                    activityLogs.setEventStatus(data.getEventStatus());
                    activityLogs.setEvent(data.getEvent());
                    activityLogs.setEventGroup(data.getEventGroup());
                    activityLogs.setCallerNumber(data.getCallerNumber());
                    activityLogs.setDestinationNumber(data.getDestinationNumber());
                    addValue.add(activityLogs);
                }
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("OK");
                returnValue.setMessageDetail("List fetched Successfully");
                returnValue.setData(addValue);
                logger.info(returnValue.getMessage());
            } else {
                // An empty result still gets status OK but no data, so callers must handle absent
                // data rather than an empty list.
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("No Record found");
                returnValue.setMessageDetail("Empty list exist of current user");
                logger.error(returnValue.getMessage());
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create activityLogs");
            returnValue.setMessageDetail("Contact With Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * The role flags, the caller's name and eventType all go to ActivityLogSpecification, which
     * builds the filter for the search.
     */
    public RequestResponse getALLLogs(SearchRequest searchRequestData, Principal principal, String eventType) {

        RequestResponse returnValue = new RequestResponse();

        boolean adminUser = false;
        boolean dispatcherRole = false;
        // Admin is checked first, so a user who passes both checks gets only the admin flag; at
        // most one flag is ever true.
        if (userService.checkAdminUser(principal.getName())) {
            adminUser = true;
        } else if (userService.checkRoleDispatcher(principal.getName())) {
            dispatcherRole = true;
        }

        Specification<ActivityLogs> filters = ActivityLogSpecification.generateFilters(searchRequestData, adminUser, dispatcherRole, principal.getName(), eventType);

        Sort sort = null;

        // sortDirection must be non-null, and only the exact lowercase values asc and desc produce
        // a sort; any other value leaves sort null, and the page is fetched without an explicit
        // order.
        if (searchRequestData.getSortDirection().equals("asc")) {
            // A null or empty sortBy falls back to createdOn, so asc with no field sorts oldest
            // first.
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "createdOn").ascending();

        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "createdOn").descending();
        }

        Page<ActivityLogs> page = null;

        // currentPage and pageSize must be non-null. A pageSize of 0 becomes 10, so currentPage 2
        // with pageSize 0 fetches rows 20 to 29. PageRequest.of rejects a negative page or size.
        if (sort == null) {
            page = activityLogsRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = activityLogsRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page past the last one is reported as page 0, for example page 5 when there
        // are 3 pages, but the content still comes from the page that was queried.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // This reports the size actually used, so a request with size 0 reports 10.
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
     * Maps entities to list models in input order and formats createdOn and epochDate through
     * dateFormatUtility; an empty input yields an empty list.
     */
    public List<ActivityLogListModel> entityToModelConversion(List<ActivityLogs> activityLogs) {
        List<ActivityLogListModel> addValue = new ArrayList<>();
        for (ActivityLogs row : activityLogs) {
            ActivityLogListModel data = new ActivityLogListModel();
            data.setId(row.getId());
            // Null timestamps are skipped, so those fields stay null and the formatter is never
            // given null.
            if (row.getCreatedOn() != null) {
                data.setCreatedOn(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getCreatedOn()));
            }
            if (row.getEpochDate() != null) {
                data.setEpochDate(dateFormatUtility.epochToLocalDateTimeAsStringForSecond(row.getEpochDate()));
            }
            data.setEventGroup(row.getEventGroup());
            data.setEventStatus(row.getEventStatus());
            data.setCallerNumber(row.getCallerNumber());
            data.setDestinationNumber(row.getDestinationNumber());
            data.setCreatedBy(row.getCreatedBy());
            data.setEvent(row.getEvent());
            data.setEventCategory(row.getEventCategory());
            data.setUserId(row.getUserId());
            data.setDeviceId(row.getDeviceId());
            // eventData is passed through as the stored string, whereas last50Records leaves it
            // out.
            data.setEventData(row.getEventData());
            addValue.add(data);
        }
        return addValue;

    }
}
