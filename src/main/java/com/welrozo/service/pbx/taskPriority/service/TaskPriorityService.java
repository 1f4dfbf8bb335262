/*
 * Task priority records are created, updated, deleted, listed and searched through the repository,
 * and each outcome is wrapped in a RequestResponse whose status the controller maps to an HTTP
 * code. Create and update stamp audit fields from the caller's Principal and the current time, and
 * turn any exception into an UNKNOWN_ERROR result. The full listing merges stored priorities with
 * severity names from a second repository into one view-model list, while the filtered search
 * returns paged entities directly. Delete and update report an unknown id as RECORDS_NOT_FOUND.
 */
package com.welrozo.service.pbx.taskPriority.service;

import com.welrozo.db.telemetry.main.entity.Severity;
import com.welrozo.db.telemetry.main.repository.SeverityRepository;
import com.welrozo.db.telephony.pbx.entity.TaskPriority;
import com.welrozo.db.telephony.pbx.repository.TaskPriorityRepository;
import com.welrozo.db.telephony.pbx.specification.TaskPrioritySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.taskPriority.model.TaskPriorityModel;

import java.security.Principal;
import java.time.LocalDateTime;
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
public class TaskPriorityService {
    private static final Logger logger = LogManager.getLogger(TaskPriorityService.class);

    @Autowired
    private TaskPriorityRepository taskPriorityRepository;

    @Autowired
    SeverityRepository severityRepository;

    /**
     * Only the label is copied from the input, so any id in the body is ignored and the repository
     * assigns the key. A null principal or a failing save is caught and reported as UNKNOWN_ERROR
     * instead of being thrown.
     */
    public RequestResponse createTaskPriority(TaskPriorityModel data, Principal principal) {
        logger.debug("Creating new task priority: {}", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            TaskPriority taskPriority = new TaskPriority();
            taskPriority.setTaskPriority(data.getTaskPriority());
            taskPriority.setCreatedBy(principal.getName());
            taskPriority.setCreatedOn(LocalDateTime.now());
            taskPriorityRepository.save(taskPriority);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Task priority registered successfully");
            logger.info("Task priority saved: {}", returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to create task priority");
            returnValue.setMessageDetail("Contact the administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * There is no try/catch here, so a repository failure propagates to the controller rather than
     * becoming an error status.
     */
    public RequestResponse getAllTaskPriorities() {

        // The cast needs findAll to return a List at runtime; any other Iterable would throw
        // ClassCastException.
        List<TaskPriority> taskPriorityList = (List<TaskPriority>) taskPriorityRepository.findAll();
        List<Severity> severityList = severityRepository.findAll();
        List<TaskPriorityModel> unifiedList = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        // Ids are a running counter across both lists, not stored keys. With 3 priorities and 2
        // severities, the priorities get 1 to 3 and the severity names get 4 and 5.
        Integer serialId = 1;

        for (TaskPriority taskPriority : taskPriorityList) {
            TaskPriorityModel model = new TaskPriorityModel();
            model.setId(serialId++);
            model.setTaskPriority(taskPriority.getTaskPriority());
            model.setCreatedBy(taskPriority.getCreatedBy());
            model.setCreatedOn(taskPriority.getCreatedOn());
            model.setUpdatedBy(taskPriority.getUpdatedBy());
            model.setUpdatedOn(taskPriority.getUpdatedOn());
            unifiedList.add(model);
        }
        // Severity rows contribute only their name as the label, so their audit fields stay null.
        for (Severity severity : severityList) {
            TaskPriorityModel model = new TaskPriorityModel();
            model.setId(serialId++);
            model.setTaskPriority(severity.getSeverityName());
            unifiedList.add(model);
        }

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Size of list:" + unifiedList.size());
        returnValue.setData(unifiedList);
        logger.info(returnValue.getMessage());
        return returnValue;

    }

    /**
     * Ids are handled in list order, and each found entity is deleted before the next id is looked
     * up. With ids [4, 9, 7] and 9 absent, 4 is already deleted, 7 is never looked up, and the
     * result is RECORDS_NOT_FOUND. An empty id list returns OK and deletes nothing.
     */
    public RequestResponse deleteTaskPriority(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<TaskPriority> addValue = new ArrayList<>();
        for (Integer ids : data.getIntId()) {

            Optional<TaskPriority> task = taskPriorityRepository.findById(ids);

            if (task.isPresent()) {
                addValue.add(task.get());
                taskPriorityRepository.deleteAll(addValue);
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Not Found");
                returnValue.setMessage("Record Not Found");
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

    public RequestResponse getFilterTaskPriority(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<TaskPriority> filters = TaskPrioritySpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // The direction match is case-sensitive: only "asc" or "desc" build a Sort. Any other
        // value leaves sort null, so the unsorted page request below is used. A null or empty
        // sortBy falls back to the "id" property.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(
                    (searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "id"
                            : searchRequestData.getSortBy())
                    .ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(
                    (searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "id"
                            : searchRequestData.getSortBy())
                    .descending();
        }
        Page<TaskPriority> page = null;
        if (sort == null) {
            // PageRequest page numbers start at zero. A pageSize of 0 is replaced by 10, because
            // PageRequest rejects a size below one.
            page = taskPriorityRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue()));
        } else {
            page = taskPriorityRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue(),
                            sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the page count is reported as 0. For example, 25 records at size
        // 10 give 3 pages, so currentPage 5 is reported as 0 while its content is empty.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
                        : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // The content holds TaskPriority entities with their stored ids, unlike the serial ids in
        // getAllTaskPriorities.
        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;

    }

    public RequestResponse updateTaskPriority(TaskPriorityModel data, Principal principal) {
        logger.debug("Updating TaskDetails: {}", data);
        RequestResponse returnValue = new RequestResponse();

        try {
            // A null id makes findById throw, and the catch below reports this as UNKNOWN_ERROR.
            Optional<TaskPriority> taskDetailsOptional = taskPriorityRepository.findById(data.getId());

            if (taskDetailsOptional.isPresent()) {
                TaskPriority taskDetails = taskDetailsOptional.get();
                // A null label leaves the stored one unchanged, so an update without a label only
                // refreshes the updater and timestamp.
                if (data.getTaskPriority() != null) {
                    taskDetails.setTaskPriority(data.getTaskPriority());
                }
                taskDetails.setUpdatedBy(principal.getName());
                taskDetails.setUpdatedOn(LocalDateTime.now());
                taskPriorityRepository.save(taskDetails);

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Updated successfully");
                returnValue.setMessageDetail("Task Priority updated successfully");
                logger.info("Task updated successfully: {}", data.getId());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Task details not found");
                returnValue.setMessageDetail("No task details found with the given ID");
                logger.info("No task Priority found with ID: {}", data.getId());
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to update task Priority");
            returnValue.setMessageDetail("Please contact the administrator");
            logger.error("Error while updating task Priority.", e);
        }

        return returnValue;
    }

}
