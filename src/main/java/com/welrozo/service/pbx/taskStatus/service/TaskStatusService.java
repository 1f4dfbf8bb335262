/*
 * Runs task status create, list, update, delete and paged search against TaskStatusRepository,
 * converting between TaskStatus entities and TaskStatusModel or SearchResponse payloads. Each
 * method builds a fresh RequestResponse and reports its outcome through the status and messages,
 * which the controller turns into an HTTP code. Create and update stamp audit fields from the
 * caller's Principal and the current time, and they catch any exception as UNKNOWN_ERROR. The only
 * state held is the injected repository.
 */
package com.welrozo.service.pbx.taskStatus.service;

import com.welrozo.db.telephony.pbx.entity.TaskStatus;
import com.welrozo.db.telephony.pbx.repository.TaskStatusRepository;
import com.welrozo.db.telephony.pbx.specification.TaskStatusSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.taskStatus.model.TaskStatusModel;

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
public class TaskStatusService {

    private static final Logger logger = LogManager.getLogger(TaskStatusService.class);

    @Autowired
    private TaskStatusRepository taskStatusRepository;

    /**
     * A name that findByTaskStatus already matches is rejected with ERROR before the try block, so
     * a duplicate never reaches save. Only the name and the creation audit fields are copied; any
     * id or updatedBy in the model is ignored.
     */
    public RequestResponse createTaskStatus(TaskStatusModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();

        Optional<TaskStatus> optionalTaskStatus = taskStatusRepository.findByTaskStatus(data.getTaskStatus());
        if (optionalTaskStatus.isPresent()) {
            returnValue.setMessage("Task status already found with name:: "+data.getTaskStatus());
            returnValue.setStatus(Constants.Error.ERROR);
            return returnValue;
        }

        logger.debug("Creating new task status: {}", data);

        try {
            TaskStatus taskStatus = new TaskStatus();
            taskStatus.setTaskStatus(data.getTaskStatus());
            taskStatus.setCreatedOn(LocalDateTime.now());
            // A null principal throws here and lands in the catch below as UNKNOWN_ERROR, the same
            // as any failure from save.
            taskStatus.setCreatedBy(principal.getName());
            taskStatusRepository.save(taskStatus);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Task status registered successfully");
            logger.info("Task status saved: {}", returnValue.getMessage());

        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to create task status");
            returnValue.setMessageDetail("Contact the administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }

        return returnValue;
    }

    /**
     * Loads every row with one findAll call, casting the Iterable to List, and copies each entity
     * field by field into a model. An empty table still yields OK with an empty list.
     */
    public RequestResponse getAllTaskStatuses() {
        List<TaskStatus> list = (List<TaskStatus>) taskStatusRepository.findAll();
        List<TaskStatusModel> taskStatusModels = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();

        for (TaskStatus taskStatus : list) {
            TaskStatusModel model = new TaskStatusModel();
            model.setId(taskStatus.getId());
            model.setTaskStatus(taskStatus.getTaskStatus());
            model.setCreatedBy(taskStatus.getCreatedBy());
            model.setCreatedOn(taskStatus.getCreatedOn());
            model.setUpdatedBy(taskStatus.getUpdatedBy());
            model.setUpdatedOn(taskStatus.getUpdatedOn());
            taskStatusModels.add(model);
        }

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(taskStatusModels);
        logger.info(returnValue.getMessage());
        return returnValue;
    }



    /**
     * Looks up each id in request order and deletes found rows as it goes. At the first id not
     * found it returns RECORDS_NOT_FOUND: with ids 3, 7, 9 where 7 is missing, row 3 is already
     * deleted and 9 is never checked.
     */
    public RequestResponse deleteTaskStatus(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<TaskStatus> addValue = new ArrayList<>();
        for (Integer ids : data.getIntId()) {
            Optional <TaskStatus> task = taskStatusRepository.findById(ids);
            if(task.isPresent()) {
                addValue.add(task.get());
                taskStatusRepository.deleteAll(addValue);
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

    /**
     * Only a non-null taskStatus from the model overwrites the stored name, so a body with just an
     * id refreshes updatedBy and updatedOn alone; no duplicate-name check is made here. An id that
     * is not found yields RECORDS_NOT_FOUND, and any thrown exception, including one from a null
     * principal, yields UNKNOWN_ERROR.
     */
    public RequestResponse updateTaskStatus(TaskStatusModel data,Principal principal  ) {
        logger.debug("Updating TaskStatus: {}", data);

        RequestResponse returnValue = new RequestResponse();

        try {
            Optional<TaskStatus> taskStatusOptional = taskStatusRepository.findById(data.getId());
            if (taskStatusOptional.isPresent()) {
                TaskStatus  taskStatus = taskStatusOptional.get();
                if(data.getTaskStatus() != null){
                    taskStatus.setTaskStatus(data.getTaskStatus());
                }
                taskStatus.setUpdatedBy(principal.getName());
                taskStatus.setUpdatedOn(LocalDateTime.now());
                taskStatusRepository.save(taskStatus);
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Task status updated successfully");
                returnValue.setMessageDetail("Task status details updated successfully");
                logger.info("Task status updated successfully: {}", data.getId());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Task status not found");
                returnValue.setMessageDetail("No task status found with the given ID");
                logger.info("No task status found with ID: {}", data.getId());
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to update task status");
            returnValue.setMessageDetail("Please contact the administrator");
            logger.error("Error while updating task status.", e);
        }
        return returnValue;
    }

    public RequestResponse getFilterTaskStatus(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        // TaskStatusSpecification builds the filter criteria from the same request. Sorting and
        // paging are added separately below.
        Specification<TaskStatus> filters = TaskStatusSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // Only the exact strings asc and desc produce a sort, on sortBy, or on id when sortBy is
        // null or empty. Any other direction leaves sort null and the query unsorted. For example,
        // desc with an empty sortBy sorts by id descending.
        if(searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy()!=null && !searchRequestData.getSortBy().equals("")?searchRequestData.getSortBy():"id").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy()!=null && !searchRequestData.getSortBy().equals("")?searchRequestData.getSortBy():"id").descending();
        }
        Page<TaskStatus> page = null;
        // Page numbers are zero-based as in PageRequest, and a page size of 0 falls back to 10. So
        // currentPage 2 with pageSize 0 fetches rows 20 to 29.
        if(sort == null) {
            page = taskStatusRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = taskStatusRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total is reported as page 0. With currentPage 5 and 3 total
        // pages the response says 0, while currentPage 3 is kept because the test is strictly
        // greater.
        responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()? 0L: searchRequestData.getCurrentPage().intValue()));
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // The page content holds TaskStatus entities directly, not the TaskStatusModel copies that
        // getAllTaskStatuses builds.
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}
