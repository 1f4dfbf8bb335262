/*
 * Service logic that creates, lists, fetches by task id, updates, deletes and pages TaskDetails
 * rows through TaskDetailsRepository, and puts each outcome into a RequestResponse with a
 * Constants.Error status, a message and optional data. Reads map entities to TaskDetailsModel
 * objects and turn the stored date fields into strings with DateFormatUtility. Writes convert
 * incoming date values with DateFormatUtility before saving. Most methods run their mapping and
 * saving inside a try block that logs any failure and returns UNKNOWN_ERROR; deleteTaskDetails and
 * getFilterTaskDetails have no such block. The bean holds no state between calls apart from its
 * two injected collaborators.
 */
package com.welrozo.service.telemetry.main.taskDetails.service;

import com.welrozo.db.telemetry.main.entity.TaskDetails;
import com.welrozo.db.telemetry.main.repository.TaskDetailsRepository;
import com.welrozo.db.telemetry.main.specification.TaskDetailsSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.taskDetails.model.TaskDetailsCreateModel;
import com.welrozo.service.telemetry.main.taskDetails.model.TaskDetailsModel;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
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
public class TaskDetailsService {
    private static final Logger logger = LogManager.getLogger(TaskDetailsService.class);

    /**
     * Every method in this class reads or writes through this repository.
     */
    @Autowired private TaskDetailsRepository taskDetailsRepository;
    /**
     * Only getByTaskId uses this, to look up a designation for each row's statusUpdatedBy
     * username.
     */
    @Autowired
    UserService userService;

    /**
     * Create new task details
     *
     * @param data      - TaskDetailsCreateModel
     * @param principal - Principal
     * @return - RequestResponse
     */
    public RequestResponse createTaskDetail(TaskDetailsCreateModel data, Principal principal){
        // Only taskStats, isDelay, changedCompletionOn, remarks and taskId are copied from the
        // request. This method does not set statusUpdatedBy or statusUpdatedOn, and the principal
        // argument is not read.
        logger.debug("Creating new task details: {}", data);
        RequestResponse returnValue = new RequestResponse();

        try{
            TaskDetails taskDetails = new TaskDetails();
            taskDetails.setTaskStats(data.getTaskStats());
            taskDetails.setIsDelay(data.getIsDelay());
            // changedCompletionOn is converted by DateFormatUtility before it is stored. Any
            // exception from that conversion falls to the catch below.
            taskDetails.setChangedCompletionOn(DateFormatUtility.convertLocalDateTimeToEpochLong(data.getChangedCompletionOn()));
            taskDetails.setRemarks(data.getRemarks());
            taskDetails.setTaskId(data.getTaskId());
            taskDetails.setTaskStats(data.getTaskStats());
            // save
            taskDetailsRepository.save(taskDetails);
            // prepare response
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Task details registered successfully");
            logger.info("Task details saved: {}", returnValue.getMessage());
        } catch (Exception e) {
            // Any failure in building or saving the entity, including one from the repository,
            // returns this response instead of propagating. The exception is only logged.
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to create task details");
            returnValue.setMessageDetail("Contact the administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Get all task details
     *
     * @return List of all task details
     */
    public RequestResponse getAllTaskDetails(){
        // Variables
        List<TaskDetails> list = (List<TaskDetails>) taskDetailsRepository.findAll();
        // The findAll call above runs before the try, so a repository failure propagates to the
        // caller instead of becoming UNKNOWN_ERROR. Only the mapping loop is guarded.
        List<TaskDetailsModel> taskDetailsModels = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        try {
            //Map Values
            for(TaskDetails taskDetails: list){
                // Remarks and the updater's designation are not copied here, unlike getByTaskId.
                // These models carry only the ids, status, updater name, delay flag and the two
                // dates as strings.
                TaskDetailsModel model = new TaskDetailsModel();
                model.setId(taskDetails.getId());
                model.setTaskId(taskDetails.getTaskId());
                model.setTaskStats(taskDetails.getTaskStats());
                model.setStatusUpdatedBy(taskDetails.getStatusUpdatedBy());
                model.setStatusUpdatedOn(DateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(taskDetails.getStatusUpdatedOn()));
                model.setIsDelay(taskDetails.getIsDelay());
                model.setChangedCompletionOn(DateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(taskDetails.getChangedCompletionOn()));
                taskDetailsModels.add(model);
            }
            // An empty table still yields OK with an empty list, not a not-found status.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setData(taskDetailsModels);
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to get task details");
            returnValue.setMessageDetail("Contact the administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Get task details by task id
     *
     * @param id- Integer
     * @return List of task details by task id
     */
    public RequestResponse getByTaskId(Integer id){
        RequestResponse returnValue = new RequestResponse();
        List<TaskDetailsModel> taskDetailsModels = new ArrayList<>();
        // find task details by task id
        List<TaskDetails> list = taskDetailsRepository.findByTaskId(id);
        // As in getAllTaskDetails, the lookup above runs outside the try. A task id with no rows
        // gives OK and an empty list.
        try {
            for (TaskDetails row : list) {
                TaskDetailsModel data = new TaskDetailsModel();
                data.setChangedCompletionOn(DateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(row.getChangedCompletionOn()));
                data.setId(row.getId());
                data.setIsDelay(row.getIsDelay());
                data.setStatusUpdatedBy(row.getStatusUpdatedBy());
                // There is one UserService call per row, so N detail rows cost N designation
                // lookups. A failure in any of them discards the whole list: no data is set and
                // the response is UNKNOWN_ERROR.
                data.setStatusUpdatedByDesignation(userService.getDesignationByUsername(row.getStatusUpdatedBy()));
                data.setStatusUpdatedOn(DateFormatUtility.epochToLocalDateTimeAsStringToHandleNull(row.getStatusUpdatedOn()));
                data.setTaskId(row.getTaskId());
                data.setTaskStats(row.getTaskStats());
                data.setRemarks(row.getRemarks());
                taskDetailsModels.add(data);
            }
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setData(taskDetailsModels);
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to get task details");
            returnValue.setMessageDetail("Contact the administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Delete task details
     *
     * @param data- InputIdModel
     * @return RequestResponse
     */
    public RequestResponse deleteTaskDetails(InputIdModel data){
        RequestResponse returnValue = new RequestResponse();
        // This list collects every row found so far. Each deleteAll call below receives all rows
        // collected up to that point, not only the current one.
        List<TaskDetails> addValue = new ArrayList<>();
        // loop through each id
        for(Integer ids : data.getIntId()){
            Optional<TaskDetails> task = taskDetailsRepository.findById(ids);
            if(task.isPresent()){
                addValue.add(task.get());
                taskDetailsRepository.deleteAll(addValue);
            } else {
                // The first missing id stops the loop and returns RECORDS_NOT_FOUND. Rows for ids
                // before it have already been passed to deleteAll, and ids after it are not
                // processed. For example, ids [4, 9, 7] with 9 absent removes 4 and leaves 7
                // untouched.
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Not Found");
                returnValue.setMessage("Record Not Found");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        // This is reached only when every id was found. An empty id list also ends here with OK.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Update task details
     *
     * @param data- TaskDetailsModel
     * @param principal- logged-in user
     * @return RequestResponse
     */
    public RequestResponse updateTaskDetails(TaskDetailsModel data,Principal principal) {
        logger.debug("Updating TaskDetails: {}", data);
        RequestResponse returnValue = new RequestResponse();

        try {
            // find
            Optional<TaskDetails> taskDetailsOptional = taskDetailsRepository.findById(data.getId());
            // Fields left null in the request keep their stored values, so callers send only what
            // changes. Remarks and taskId are never changed by this method.
            if (taskDetailsOptional.isPresent()) {
                // get
                TaskDetails taskDetails = taskDetailsOptional.get();
                // validations
                if (data.getTaskStats() != null) {
                    taskDetails.setTaskStats(data.getTaskStats());
                }
                if (data.getStatusUpdatedBy() != null) {
                    // The supplied statusUpdatedBy only signals that the updater should change.
                    // The stored name is always the logged-in principal's, whatever value was
                    // sent.
                    taskDetails.setStatusUpdatedBy(principal.getName());
                }
                if (data.getStatusUpdatedOn() != null) {
                    // Both dates go through DateFormatUtility.toEpochSeconds, a different helper
                    // from the one createTaskDetail uses for changedCompletionOn.
                    taskDetails.setStatusUpdatedOn(DateFormatUtility.toEpochSeconds(data.getStatusUpdatedOn()));
                }
                if (data.getIsDelay() != null) {
                    taskDetails.setIsDelay(data.getIsDelay());
                }
                if (data.getChangedCompletionOn() != null) {
                    taskDetails.setChangedCompletionOn(DateFormatUtility.toEpochSeconds(data.getChangedCompletionOn()));
                }
                // save
                taskDetailsRepository.save(taskDetails);
                // response
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Updated successfully");
                returnValue.setMessageDetail("Task Details updated successfully");
                logger.info("Task updated successfully: {}", data.getId());
            } else {
                // A missing id is reported as RECORDS_NOT_FOUND rather than as an exception, so
                // callers can tell it apart from UNKNOWN_ERROR.
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Task details not found");
                returnValue.setMessageDetail("No task details found with the given ID");
                logger.info("No task details found with ID: {}", data.getId());
            }
        } catch (Exception e) {
            // This covers findById on a null id, which Spring Data rejects with an exception, as
            // well as conversion and save failures.
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to update task details");
            returnValue.setMessageDetail("Please contact the administrator");
            logger.error("Error while updating task details.", e);
        }
        return returnValue;
    }

    /**
     * Search task details
     *
     * @param searchRequestData- SearchRequest
     * @return TaskDetails by filter
     */
    public RequestResponse getFilterTaskDetails(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        // Filtering is built from the whole SearchRequest by TaskDetailsSpecification. This method
        // only adds sorting and paging on top.
        Specification<TaskDetails> filters = TaskDetailsSpecification.generateFilters(searchRequestData);
        // Sort Logic to Check if there is any Sort By condition parsed from UI
        Sort sort = null;
        // A missing sort direction, or any value other than "asc" or "desc", leaves sort null and
        // the query runs unsorted.
        if ("asc".equals(searchRequestData.getSortDirection())) {
            // A null or empty sortBy falls back to the id column. For example, sortDirection
            // "desc" with sortBy "" sorts by id descending.
            sort =
                    Sort.by(
                            new String[] {
                                    searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
                                            ? searchRequestData.getSortBy()
                                            : "id",
                            })
                            .ascending();
        } else if ("desc".equals(searchRequestData.getSortDirection())) {
            sort =
                    Sort.by(
                            new String[] {
                                    searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
                                            ? searchRequestData.getSortBy()
                                            : "id",
                            })
                            .descending();
        }

        Page<TaskDetails> page = null;

        // No Sort By Condition
        if (sort == null) {

            // A page size of 0 is replaced by 10, so currentPage 2 with pageSize 0 requests rows
            // 20 to 29, because PageRequest pages are zero-based. A negative page or size makes
            // PageRequest.of throw, and no catch surrounds this method.
            page =
                    taskDetailsRepository.findAll(
                            filters,
                            PageRequest.of(
                                    searchRequestData.getCurrentPage().intValue(),
                                    searchRequestData.getPageSize().intValue() == 0
                                            ? 10
                                            : searchRequestData.getPageSize().intValue()));
        } else {
            page =
                    taskDetailsRepository.findAll(
                            filters,
                            PageRequest.of(
                                    searchRequestData.getCurrentPage().intValue(),
                                    searchRequestData.getPageSize().intValue() == 0
                                            ? 10
                                            : searchRequestData.getPageSize().intValue(),
                                    sort));
        }

        SearchResponse responseData = new SearchResponse();
        // Only a strictly greater page index is reset to 0. With 3 total pages, a request for page
        // 5 reports 0 while page 3 is reported as 3, and both return empty content.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages()
                        ? 0L
                        : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // Entities are returned as they are, not mapped to TaskDetailsModel, so date fields appear
        // in their stored form.
        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}
