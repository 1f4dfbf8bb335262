/*
 * Implements task type create, update and delete against TaskTypeRepository, and folds category
 * codes from CategoryRepository into the full listing. Each method builds and returns a
 * RequestResponse whose status, message and data the controller maps onto HTTP codes. Create and
 * update stamp the caller's name and the current time as audit fields. They catch any exception
 * and report UNKNOWN_ERROR, while the listing, delete and search methods have no catch, so
 * repository exceptions propagate out of them.
 */
package com.welrozo.service.pbx.taskType.service;

import com.welrozo.db.telemetry.coralnms.entity.Category;
import com.welrozo.db.telemetry.coralnms.repository.CategoryRepository;
import com.welrozo.db.telephony.pbx.entity.TaskType;
import com.welrozo.db.telephony.pbx.repository.TaskTypeRepository;
import com.welrozo.db.telephony.pbx.specification.TaskTypeSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.taskType.model.TaskTypeModel;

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
public class TaskTypeService {
	private static final Logger logger = LogManager.getLogger(TaskTypeService.class);
	
	@Autowired TaskTypeRepository taskTypeRepository;
	
	@Autowired CategoryRepository categoryRepository;
	
	/**
	 * Only the name is copied from the input; the id is not set here, and any audit fields in the
	 * body are replaced. A null principal makes getName throw, which the catch turns into
	 * UNKNOWN_ERROR.
	 */
	public RequestResponse createTaskType(TaskTypeModel data,Principal principal) {
		logger.debug("Creating new task type: {}", data);
		RequestResponse returnValue = new RequestResponse();

		try {
			TaskType taskType = new TaskType();
			taskType.setTaskType(data.getTaskType());
			taskType.setCreatedOn(LocalDateTime.now());
			taskType.setCreatedBy(principal.getName());

			taskTypeRepository.save(taskType);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Task type registered successfully");
			logger.info("Task type saved: {}", returnValue.getMessage());

		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to create task type");
			returnValue.setMessageDetail("Contact the administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Returns all task types followed by every category code as TaskTypeModel rows. Ids come from
	 * a running counter, not stored keys: with 3 task types and 2 categories the rows get ids 1 to
	 * 3, then 4 and 5, so they do not identify stored records.
	 */
	public RequestResponse getAllTaskType() {
		
		List<TaskType> list = (List<TaskType>) taskTypeRepository.findAll();
        List<Category> categories = categoryRepository.findAll();
        
		List<TaskTypeModel> addValue = new ArrayList<>();

		RequestResponse returnValue = new RequestResponse();
		Integer serialId = 1;

		for (TaskType taskType : list) {
			TaskTypeModel data = new TaskTypeModel();
			data.setId(serialId++);
			data.setTaskType(taskType.getTaskType());
			data.setCreatedBy(taskType.getCreatedBy());
			data.setCreatedOn(taskType.getCreatedOn());
			data.setUpdatedBy(taskType.getUpdatedBy());
			data.setUpdatedOn(taskType.getUpdatedOn());
			addValue.add(data);
		}
		
		 // Category rows carry only the code as their name and leave every audit field null.
		 for (Category row : categories) {
	            TaskTypeModel data = new TaskTypeModel();
	            data.setId(serialId++); 
	            data.setTaskType(row.getCode());
	           addValue.add(data);
	        }
		
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Size of list:" + addValue.size());
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Looks up each id in order and deletes the match. On the first missing id it returns
	 * RECORDS_NOT_FOUND at once and skips the rest, after the records for earlier ids are already
	 * deleted. An empty id list deletes nothing and returns OK.
	 */
	public RequestResponse deleteTaskType(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<TaskType> addValue = new ArrayList<>();

		for (Integer ids : data.getIntId()) {
			Optional<TaskType> task = taskTypeRepository.findById(ids);

			if (task.isPresent()) {
				addValue.add(task.get());
				taskTypeRepository.deleteAll(addValue);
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
	 * A null taskType leaves the stored name unchanged, but updatedBy and updatedOn are refreshed
	 * on every found record. A missing id yields RECORDS_NOT_FOUND, and a null principal throws
	 * inside the try and yields UNKNOWN_ERROR.
	 */
	public RequestResponse updateTaskType(TaskTypeModel data, Principal principal) {
	    logger.debug("Updating TaskType: {}", data);
	    RequestResponse returnValue = new RequestResponse();

	    try {
	        // Fetch the existing TaskType by ID
	        Optional<TaskType> taskTypeOptional = taskTypeRepository.findById(data.getId());

	        if (taskTypeOptional.isPresent()) {
	            TaskType taskType = taskTypeOptional.get();

	            // Update taskType fields
	            if (data.getTaskType() != null) {
	                taskType.setTaskType(data.getTaskType());
	            }
	            taskType.setUpdatedBy(principal.getName());
	            taskType.setUpdatedOn(LocalDateTime.now());
	            taskTypeRepository.save(taskType);

	            returnValue.setStatus(Constants.Error.OK);
	            returnValue.setMessage("Task type updated successfully");
	            returnValue.setMessageDetail("Task type details updated successfully");
	            logger.info("Task type updated successfully: {}", data.getId());
	        } else {
	            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
	            returnValue.setMessage("Task type not found");
	            returnValue.setMessageDetail("No task type found with the given ID");
	            logger.info("No task type found with ID: {}", data.getId());
	        }

	    } catch (Exception e) {
	        returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
	        returnValue.setMessage("Unable to update task type");
	        returnValue.setMessageDetail("Please contact the administrator");
	        logger.error("Error while updating task type.", e);
	    }

	    return returnValue;
	}
	
	/**
	 * Combines the TaskTypeSpecification filters with paging and optional sorting into one
	 * repository query, and wraps the resulting page in a SearchResponse.
	 */
	public RequestResponse getFilterTaskTypes(SearchRequest searchRequestData) { 
		RequestResponse returnValue = new RequestResponse();

		Specification<TaskType> filters = TaskTypeSpecification.generateFilters(searchRequestData); 

		Sort sort = null; 

		// The direction must be exactly asc or desc; any other value leaves sort null and the page
		// unsorted. A null or empty sortBy falls back to id.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "id"
							: searchRequestData.getSortBy()).ascending(); 
		} else if (searchRequestData.getSortDirection().equals("desc")) { 
			sort = Sort.by(
					(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "id"
							: searchRequestData.getSortBy()).descending(); 
		}

		Page<TaskType> page = null; 

		// A page size of 0 is replaced by 10, so currentPage 0 with pageSize 0 fetches the first
		// 10 rows, since PageRequest pages are zero-based.
		if (sort == null) {
			page = taskTypeRepository.findAll(filters,
					PageRequest.of(
							searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = taskTypeRepository.findAll(filters, PageRequest.of(
					searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10
							: searchRequestData.getPageSize().intValue(),
							sort));
		}
		
		SearchResponse responseData = new SearchResponse(); 
		// A requested page past the last one is reported as page 0. With 3 total pages,
		// currentPage 5 gives 0, while currentPage 3 is kept because the test is strictly greater.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue()); 
		responseData.setPageSize(page.getSize()); 
		responseData.setTotalPages(page.getTotalPages()); 
		responseData.setTotalRecords(page.getTotalElements()); 
		responseData.setCurrentPageData(page.getContent()); 
		
		// The data holds the page metadata and the TaskType entities themselves, not TaskTypeModel
		// copies.
		returnValue.setData(responseData); 
		
		returnValue.setMessage("List of Filtered Data"); 

		logger.info(returnValue.getMessage()); 
		return returnValue;
		
	}

}
