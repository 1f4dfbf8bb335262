/*
 * Keeps the rows that link usernames to department codes: it replaces a user's rows, deletes all
 * rows for a set of usernames, and lists rows grouped per username. Both list paths group rows by
 * username, then look up descriptions for each user's codes through DepartmentRepository with one
 * query per user. The filtered path loads every matching row in the requested sort, groups it, and
 * only then pages in memory, so pages count users rather than rows. Results go back in a
 * RequestResponse whose status the controller maps to an HTTP code.
 */
package com.welrozo.service.user.userDepartment.service;

import com.welrozo.db.telephony.billing.entity.Department;
import com.welrozo.db.telephony.billing.repository.DepartmentRepository;
import com.welrozo.db.users.main.entity.UserDepartment;
import com.welrozo.db.users.main.repository.UserDepartmentRepository;
import com.welrozo.db.users.main.specification.UserDepartmentSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.user.model.UserDepartmentModel;
import com.welrozo.service.user.model.UserDepartmentNameModel;
import com.welrozo.service.user.userDepartment.model.CreateUserDepartment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class UserDepartmentService {

    private static final Logger logger = LogManager.getLogger(UserDepartmentService.class);

    /**
     * Holds the user-to-department rows that every method here reads or changes.
     */
    @Autowired
    private UserDepartmentRepository userDepartmentRepository;

    /**
     * Used only to turn department codes into descriptions.
     */
    @Autowired
    private DepartmentRepository departmentRepository;

    /**
     * Replaces rather than adds. The rows of each listed user are deleted, then one row is saved
     * per user and department pair, so users [a, b] with departments [X, Y] end with a-X, a-Y, b-X
     * and b-Y. A username or department listed twice produces duplicate saved rows.
     */
    public RequestResponse associateUserDepartment(CreateUserDepartment model) {
        RequestResponse response = new RequestResponse();
        List<String> userNames = model.getUsername();
        List<String> departments = model.getDepartment();

        // Ensure user names list is not empty
        if (userNames == null || userNames.isEmpty()) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("User names must not be empty");
            return response;
        }
        
        // Checked before the delete loop, so a rejected request leaves existing rows untouched.
        if (departments == null) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Departments must not be null");
            return response;
        }

        // Delete existing entries for the provided userNames
        for (String userName : userNames) {
            // Deleting each user's rows first is what makes the call a replacement; without it,
            // old departments would remain next to the new ones.
            userDepartmentRepository.deleteByUsername(userName);
        }

        // Create and save new entries for each userName and department combination
        for (String userName : userNames) {
            // A null department list is rejected above, before any delete runs; an
            // empty list leaves the users with no departments at all.
            for (String department : departments) {
                UserDepartment userDepartment = new UserDepartment();
                userDepartment.setUsername(userName);
                userDepartment.setDepartment(department);
                userDepartmentRepository.save(userDepartment);
            }
        }

        response.setStatus(Constants.Error.OK);
        response.setMessage("User-department associations updated successfully");
        return response;

    }
    
    /**
     * The rows of every username are found first; a username without rows marks the whole call
     * as not found, and nothing is deleted.
     */
    public RequestResponse deleteByUsername(InputIdModel data) {

        RequestResponse returnValue = new RequestResponse();
        List<UserDepartment> found = new ArrayList<>();

        for (String ids : data.getStringId()) {
            List<UserDepartment> userGroup = userDepartmentRepository.findByUsername(ids);

            if (!userGroup.isEmpty()) {

                found.addAll(userGroup);
            } else {

                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }

        userDepartmentRepository.deleteAll(found);

        // Every username was found, so the message logged here is unset.
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * The grouping here uses a plain hash map, so users come back in no defined order, unlike the
     * filtered path. For each user, one findByCodeIn query fetches descriptions in the order the
     * repository returns them. Position i of descriptions therefore need not describe position i
     * of the codes, and a code with no department row adds no description.
     */
    public RequestResponse getGroupedDepartments() {
        // Fetch all user-departments
        List<UserDepartment> all = userDepartmentRepository.findAllUsersWithDepartments();

        // Group departments by username
        Map<String, List<String>> groupedDepartments = all.stream()
                .collect(Collectors.groupingBy(
                        UserDepartment::getUsername,
                        Collectors.mapping(UserDepartment::getDepartment, Collectors.toList())
                ));

        // Transform grouped data into a list of UserDepartmentModel
        List<UserDepartmentModel> result = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : groupedDepartments.entrySet()) {
            String username = entry.getKey();
            List<String> departmentCodes = entry.getValue();

            // Fetch department descriptions for the codes in the list
            List<String> descriptions = departmentRepository.findByCodeIn(departmentCodes)
                    .stream()
                    .map(Department::getDescription)
                    .collect(Collectors.toList());

            result.add(new UserDepartmentModel(username, departmentCodes, descriptions));
        }

        // Create and return response
        RequestResponse response = new RequestResponse();
        response.setStatus(Constants.Error.OK);
        response.setMessage("Grouped departments fetched successfully");
        response.setData(result);

        return response;
    }
    
    /**
     * Filters rows with a specification built from the request, sorts them, groups them by
     * username, and returns one page of users with paging counts.
     */
    public RequestResponse getGroupedDepartmentsFilter(SearchRequest searchRequestData){

        RequestResponse returnValue = new RequestResponse();

        Specification<UserDepartment> filters = UserDepartmentSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        // Any sort direction other than asc or desc, including none, sorts ascending.
        if ("asc".equals(searchRequestData.getSortDirection())) {
            // A null or empty sortBy falls back to username in every branch.
            sort = Sort.by(
                (searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "username" : searchRequestData.getSortBy()
                
            ).ascending();
        } else if ("desc".equals(searchRequestData.getSortDirection())) {
            sort = Sort.by(
                (searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("")) ? "username" : searchRequestData.getSortBy()
            ).descending();
        } else {
        	sort = Sort.by(searchRequestData.getSortBy() !=null && !searchRequestData.getSortBy().isEmpty() ? searchRequestData.getSortBy() : "username").ascending();

        	
        }

        // All matching rows are loaded without database paging, because a page must hold whole
        // users and one user can span many rows.
        List<UserDepartment> allFilteredData = userDepartmentRepository.findAll(filters, sort);
        
        // The grouping keeps encounter order, so the grouped list follows the sort applied in the
        // query, by each user's first row.
        List<UserDepartmentNameModel> allUniqueRecords = entityToModelConversion(allFilteredData);
        int totalUniqueRecords = allUniqueRecords.size(); // Total unique records

        int pageSize = (searchRequestData.getPageSize() == 0) ? 10 : searchRequestData.getPageSize();
        int currentPage = searchRequestData.getCurrentPage();
        // Pages are zero-based. With 23 users and size 10, page 2 gives startItem 20 and toIndex
        // min(30, 23) = 23, so three users; page 3 starts at 30, past the end, and yields an empty
        // list. A page size of 0 is treated as 10.
        int startItem = currentPage * pageSize;
        int toIndex = Math.min(startItem + pageSize, totalUniqueRecords);
        List<UserDepartmentNameModel> paginatedList;
        if (startItem < totalUniqueRecords) {
            // subList is a view backed by allUniqueRecords, not a copy.
            paginatedList = allUniqueRecords.subList(startItem, toIndex);
        } else {
            paginatedList = new ArrayList<>();
        }

        SearchResponse responseData = new SearchResponse();
        // Set the pagination details
        responseData.setCurrentPage((currentPage > totalUniqueRecords / pageSize)  ? 0 : currentPage);
        responseData.setPageSize(pageSize);
        // Rounds up, so 23 users at size 10 give 3 pages and no users give 0.
        responseData.setTotalPages((int) Math.ceil((double) totalUniqueRecords / pageSize));
        responseData.setTotalRecords(totalUniqueRecords);
        // Set the paginated list of records
        responseData.setCurrentPageData(paginatedList);

        returnValue.setData(responseData);

        returnValue.setMessage("List of Filtered Data");

        logger.info(returnValue.getMessage());

        return returnValue;
    
    }
    /**
     * Groups rows by username into a LinkedHashMap, so users keep the order of their first row. It
     * then builds one UserDepartmentNameModel per user from its codes and the descriptions
     * returned by one findByCodeIn query. The description list follows the repository order, not
     * the code order, and leaves out codes that have no department row.
     */
    public List<UserDepartmentNameModel> entityToModelConversion(List<UserDepartment> announcement){  
        List<UserDepartment> all = new ArrayList<UserDepartment>(announcement);

        // Group departments by username
        Map<String, List<String>> groupedDepartments = all.stream()
                .collect(Collectors.groupingBy(
                        UserDepartment::getUsername,
                        LinkedHashMap::new,
                        Collectors.mapping(UserDepartment::getDepartment, Collectors.toList())
                ));

        // Transform grouped data into a list of UserDepartmentNameModel
        List<UserDepartmentNameModel> result = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : groupedDepartments.entrySet()) {
            String username = entry.getKey();
            List<String> departmentCodes = entry.getValue();
            logger.info("Department Codes for {}: {}", username, departmentCodes);
            // Fetch department descriptions for the codes in the list
            List<String> descriptions = departmentRepository.findByCodeIn(departmentCodes)
                    .stream()
                    .map(Department::getDescription)
                    .collect(Collectors.toList());
            
            result.add(new UserDepartmentNameModel(username, departmentCodes, descriptions));
        }

        return result;
    }
	
}
