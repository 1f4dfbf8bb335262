/*
 * Returns one page of the task-delay view, filtered to the caller's scope and sorted as requested,
 * with each row turned into a TaskModel. getFilterTasks works out the caller's role and builds a
 * specification from it. It then asks TaskDelayViewRepository for the page and wraps the paging
 * counts and the converted rows in a SearchResponse. entityToModelConversion fills each model from
 * its view row, and takes the delay flag and remarks from the task's highest-id TaskDetails row.
 */
package com.welrozo.service.telemetry.main.task.service;

import com.welrozo.db.telemetry.main.entity.TaskDetails;
import com.welrozo.db.telemetry.main.entity.view.TaskDelayView;
import com.welrozo.db.telemetry.main.repository.TaskDelayViewRepository;
import com.welrozo.db.telemetry.main.repository.TaskDetailsRepository;
import com.welrozo.db.telemetry.main.repository.TaskRepository;
import com.welrozo.db.telemetry.main.specification.TaskDelayViewSpecification;
import com.welrozo.db.users.main.repository.UserGroupMasterRepository;
import com.welrozo.db.users.main.repository.UserGroupRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.main.task.model.TaskModel;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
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
public class TaskDelayViewService {


    /**
     * Log lines from this class appear under the TaskService logger name, not
     * TaskDelayViewService.
     */
    private static final Logger logger = LogManager.getLogger(TaskService.class);

    @Autowired
    private TaskDetailsRepository taskDetailsRepository;

    @Autowired
    private TaskDelayViewRepository taskDelayViewRepository;

    @Autowired
    UserService userService;

    @Autowired
    UserGroupRepository userGroupRepository;

    @Autowired
    UserGroupMasterRepository userGroupMasterRepository;

    @Autowired
    UserRepository userRepository;

    @Autowired
    DateFormatUtility dateFormatUtility;

    @Autowired
    TaskRepository taskRepository;


    /**
     * The principal, sortDirection, currentPage and pageSize must all be non-null, because each is
     * dereferenced before any check.
     */
    public RequestResponse getFilterTasks(SearchRequest searchRequestData, Principal principal) {

        RequestResponse returnValue = new RequestResponse();

        boolean adminUser = false;
        boolean teamLeaderUser = false;
        boolean dispatcher = false;

        // The role checks are exclusive and run in this order. A user who passes both the admin
        // and the dispatcher check gets only adminUser set, and a user who passes none leaves all
        // three flags false.
        if (userService.checkAdminUser(principal.getName()) == true)
            adminUser = true;
        else  if (userService.checkRoleDispatcher(principal.getName()) == true)
            dispatcher = true;
        else  if (userService.checkRoleTaskManager(principal.getName()) == true)
            teamLeaderUser = true;





        // The role flags and repositories go into the specification, which decides which view rows
        // this user may see.
        Specification<TaskDelayView> filters = TaskDelayViewSpecification.generateFilters(searchRequestData,principal.getName(),adminUser,dispatcher,teamLeaderUser,userRepository,userGroupRepository,userGroupMasterRepository,taskRepository);

        Sort sort = null;
        // The match is exact and case-sensitive, so "ASC" or any other value leaves sort null and
        // the page comes back unsorted. A null or empty sortBy sorts by "assignedOn".
        if (searchRequestData.getSortDirection().equals("asc"))
            sort = Sort.by(new String[] {searchRequestData.getSortBy()!= null && (!searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "assignedOn"}).ascending();
        else if (searchRequestData.getSortDirection().equals("desc"))
            sort = Sort.by(new String[] {searchRequestData.getSortBy()!= null && (!searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "assignedOn"}).descending();


        Page<TaskDelayView> page = null;

        // The page index is passed straight through as zero-based, and a page size of 0 becomes
        // 10. For example, currentPage 2 with pageSize 0 asks for rows 20 to 29.
        if (sort == null)
            page = taskDelayViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0? 10: searchRequestData.getPageSize().intValue()));
        else
            page = taskDelayViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0? 10: searchRequestData.getPageSize().intValue(),sort));


        SearchResponse responseData = new SearchResponse();
        // A requested page past the last one is reported as 0. For example, currentPage 5 with 3
        // total pages reports 0, although the content still comes from page 5 and is empty.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0 :searchRequestData.getCurrentPage().intValue() );
        // page.getSize() is the requested page size (10 when 0 was sent), not the number of rows
        // returned.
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
     * Keeps the input order and returns an empty list for empty input. It runs one TaskDetails
     * query per row, so a page of n rows costs n extra queries.
     */
    public List<TaskModel> entityToModelConversion(List<TaskDelayView> list){
        List<TaskModel> addValue = new ArrayList<>();
        for(TaskDelayView row: list) {

            TaskModel data = new TaskModel();

            // The details are ordered by id descending, so element 0, used below, is the
            // highest-id detail for this task.
            List<TaskDetails> taskDetails = taskDetailsRepository.findByTaskIdOrderByIdDesc(row.getId());
            data.setId(row.getId());
            data.setTasksName(row.getTasksName());
            data.setTaskType(row.getTaskType());
            data.setTaskPriority(row.getTaskPriority());
            data.setTaskDescription(row.getTaskDescription());
            // Each epoch timestamp is converted only when present, and a null leaves the model
            // field unset.
            if (row.getAssignedOn() != null)
                data.setAssignedOn(dateFormatUtility.epochToLocalDateTime(row.getAssignedOn()));

            if (row.getExpectedCompletionDate() != null)
                data.setExpectedCompletionDate(dateFormatUtility.epochToLocalDateTime(row.getExpectedCompletionDate()));

            if (row.getChangedCompletionOn() != null)
                data.setChangedCompletionOn(dateFormatUtility.epochToLocalDateTime(row.getChangedCompletionOn()));
            data.setCurrentStats(row.getCurrentStats());
            data.setAssignedGroup(row.getAssignedGroup());
            data.setAssignedUser(row.getAssignedUser());

            // A task with no details keeps isDelay and remarks unset.
            if(!taskDetails.isEmpty()) {
                data.setIsDelay(taskDetails.get(0).getIsDelay());
                data.setRemarks(taskDetails.get(0).getRemarks());
            }

            data.setReviewer(row.getReviewer());

            if (row.getTaskCompletedOn() != null)
                data.setTaskCompletedOn(dateFormatUtility.epochToLocalDateTime(row.getTaskCompletedOn()));

            data.setAssignedTo(row.getAssignedTo());
            data.setFilePath(row.getFilePath());

            addValue.add(data);
        }

        return addValue;
      }

    }
