/*
 * Manages the links between users and roles, stored as UserRole rows. It reads them by user, by
 * role or through a paged filter, and writes them either one at a time or as a whole replacement
 * set. Most public methods fill a RequestResponse step by step with a status, message and data and
 * log the message. A few return plain lists for callers that only need role names or ids. Lookups
 * go through the user and role repositories first, and a link row is built only once both ends are
 * found; createMultipleUserRole also keeps the user's own role column in step with the rows it
 * writes.
 */
package com.welrozo.service.user.service;

import com.welrozo.db.users.main.entity.Role;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserRole;
import com.welrozo.db.users.main.repository.RoleRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.db.users.main.repository.UserRoleRepository;
import com.welrozo.db.users.main.specification.UserRoleSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.user.model.MultiUserRoleModel;
import com.welrozo.service.user.model.UserListNewModel;
import com.welrozo.service.user.model.UserRoleModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

/**
 * Spring bean with three field-injected repositories and no other instance fields, so every result
 * comes from what those repositories return at call time.
 */
@Component
public class UserRoleService {

    private static final Logger logger = LogManager.getLogger(UserRoleService.class);

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private RoleRepository roleRepository;

    /**
     * Holds the link rows, one per user and role pair, so a user holding several roles has several
     * rows here.
     */
    @Autowired
    private UserRoleRepository userRoleRepository;

    /**
     * Looks the user up by id and turns each of its link rows into a UserRoleModel. Each model
     * carries the link id, both ids, the username and the role description, so a caller can show
     * names without further queries. An unknown user id gives RECORDS_NOT_FOUND with an empty list
     * as data.
     */
    public RequestResponse rolesAgainstUser(int userId) {

        Optional<User> user = userRepository.findById(userId);

        List<UserRoleModel> returnData = new ArrayList<>();

        RequestResponse returnValue = new RequestResponse();

        if (user.isPresent()) {

            List<UserRole> list = userRoleRepository.findByUser(user.get());

            for (UserRole userRole : list) {

                UserRoleModel data = new UserRoleModel();

                data.setId(userRole.getId());

                data.setUserId(userRole.getUser().getId());

                data.setUser(userRole.getUser().getUsername());

                data.setRoleId(userRole.getRole().getId());

                data.setRole(userRole.getRole().getDescription());

                returnData.add(data);

                // Status, message and data are set again on each pass, and data always points at
                // the same growing list, so after the loop it holds every row; the OK message is
                // logged once per row.
                returnValue.setStatus(Constants.Error.OK);

                returnValue.setMessage("OK");

                returnValue.setData(returnData);

                logger.info(returnValue.getMessage());
            }
        } else {

            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);

            returnValue.setMessage("Not Found");

            returnValue.setMessageDetail("Data not found ");

            returnValue.setData(returnData);

            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Same as rolesAgainstUser but keyed on a role: finds every link row for the role id and
     * reports each holder's id and username next to the role's id and description. An unknown role
     * id gives RECORDS_NOT_FOUND and an empty list.
     */
    public RequestResponse usersAgainstRole(int roleId) {

        Optional<Role> role = roleRepository.findById(roleId);

        List<UserRoleModel> returnData = new ArrayList<>();

        RequestResponse returnValue = new RequestResponse();

        if (role.isPresent()) {

            List<UserRole> list = userRoleRepository.findByRole(role.get());

            for (UserRole userRole : list) {

                UserRoleModel data = new UserRoleModel();

                data.setId(userRole.getId());

                data.setRoleId(userRole.getRole().getId());

                data.setRole(userRole.getRole().getDescription());

                data.setUserId(userRole.getUser().getId());

                data.setUser(userRole.getUser().getUsername());

                returnData.add(data);

                returnValue.setStatus(Constants.Error.OK);

                returnValue.setMessage("OK");

                returnValue.setData(returnData);

                logger.info(returnValue.getMessage());
            }
        } else {

            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);

            returnValue.setMessage("Not Found");

            returnValue.setMessageDetail("Data not found ");

            returnValue.setData(returnData);

            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Returns the role descriptions, not short codes, of the named user, one per link row. An
     * unknown username gives an empty list, the same result as a known user with no roles.
     */
    public List<String> getRolesOfParticularUser(String username) {

        List<String> returnData = new ArrayList<>();

        Optional<User> user = userRepository.findByUsername(username);

        if (user.isPresent()) {

            List<UserRole> list = userRoleRepository.findByUser(user.get());

            for (UserRole userRole : list) {

                returnData.add(userRole.getRole().getDescription());
            }
        }

        return returnData;
    }

    /**
     * Adds one link between the user id and role id in the model, stamped with the current time
     * and with the principal's name as creator. A missing user or role gives RECORDS_NOT_FOUND.
     * Any exception from the lookups or the save is also reported as RECORDS_NOT_FOUND, with a
     * hint to contact an administrator.
     */
    public RequestResponse createUserRole(UserRoleModel data, Principal principal) {

        RequestResponse returnValue = new RequestResponse();

        try {

            Optional<User> user = userRepository.findById(data.getUserId());

            Optional<Role> role = roleRepository.findById(data.getRoleId());

            // The entity is created before the check so the later save branch can reach it; on the
            // not-found path it stays empty and is never saved.
            UserRole userRole = new UserRole();

            if (user.isPresent() && role.isPresent()) {

                userRole.setUser(user.get());

                userRole.setRole(role.get());

                // add created_on(current time) and created_by(by loggedIn user)
                userRole.setCreatedOn(LocalDateTime.now());

                // principal must be non-null; a null one throws inside the try and ends in the
                // catch branch's response.
                userRole.setCreatedBy(principal.getName());
            } else {

                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);

                returnValue.setMessage("not found");

                returnValue.setMessageDetail("Unable to find user or role");

                logger.info(returnValue.getMessage());
            }
            // No OK is set earlier in this method, so the save branch runs only if the status
            // RequestResponse starts with equals Constants.Error.OK; the not-found branch above
            // replaces it, so it goes to the else branch.
            if (returnValue.getStatus().equals(Constants.Error.OK)) {

                userRoleRepository.save(userRole);

                returnValue.setMessage("userRole registered");

                logger.info(returnValue.getMessage());
            } else {

                returnValue.setMessage("Unable to register userRole");

                logger.info(returnValue.getMessage());
            }
        } catch (Exception ex) {

            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);

            returnValue.setMessage("Unable to register this userRole");

            returnValue.setMessageDetail("Contact to administrator");

            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Grants ROLE_AGENT to the user whose username is the decimal text of the number, e.g. 1234
     * looks up username "1234". With no principal, the row gets a creation time but no creator. A
     * missing user or role, or any exception, gives RECORDS_NOT_FOUND.
     */
    public RequestResponse createUserRoleAgent(Integer i) {
        RequestResponse returnValue = new RequestResponse();
        try {
            // Fetch the user and role from the repository
            Optional<User> user = userRepository.findByUsername(String.valueOf(i));
            Optional<Role> role = roleRepository.findByShortCode("ROLE_AGENT");

            UserRole userRole = new UserRole();
            if (user.isPresent() && role.isPresent()) {
                userRole.setUser(user.get());
                userRole.setRole(role.get());
                // add created_on (current time)
                userRole.setCreatedOn(LocalDateTime.now());
                // The save sits inside the found branch, so nothing is written when either lookup
                // fails.
                userRoleRepository.save(userRole);
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("userRole registered");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("Unable to find user or role");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception ex) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Unable to register this userRole");
            returnValue.setMessageDetail("Contact to administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Removes a user found by username together with all of its link rows. An unknown name gives
     * RECORDS_NOT_FOUND. Any exception gives ERROR and is logged with its stack trace; the other
     * methods here log only the message.
     */
    public RequestResponse deleteUserAgent(String name) {
        RequestResponse returnValue = new RequestResponse();
        try {
            // Fetch the user from the repository
            Optional<User> optionalUser = userRepository.findByUsername(name);
            User user = optionalUser.orElse(null);

            if (user != null) {
                // Fetch and delete related UserRole entries
                List<UserRole> userRoles = userRoleRepository.findByUser(user);
                // Skips the deleteAll call when the user holds no roles.
                if (userRoles != null && !userRoles.isEmpty()) {
                    userRoleRepository.deleteAll(userRoles);
                }

                // Delete the user
                userRepository.delete(user);

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("deleted");
                returnValue.setMessageDetail("Record deleted successfully");

                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("User not found");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception ex) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Something went wrong");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error("An error occurred: {}", ex.getMessage(), ex);
        }
        return returnValue;
    }


    /**
     * Same walk as getRolesOfParticularUser, but it collects role ids. A user linked to one role
     * through two rows yields that id twice, and an unknown username gives an empty list.
     */
    public List<Integer> roleIdOfParticularUser(String username) {

        List<Integer> returnValue = new ArrayList<>();

        Optional<User> user = userRepository.findByUsername(username);

        if (user.isPresent()) {

            List<UserRole> userRole = userRoleRepository.findByUser(user.get());

            for (UserRole userRoleTraverse : userRole) {

                returnValue.add(userRoleTraverse.getRole().getId());
            }
        }
        return returnValue;
    }

    /**
     * Replaces the role set of each listed user with exactly the listed roles. Both id lists are
     * checked first, so an unknown id stops the call before anything is deleted. Then all existing
     * links of the listed users are removed, and one row is saved per user and role pair: 2 users
     * and 3 roles give 6 new rows. An empty user list changes nothing but reports OK. An empty
     * role list with listed users clears their links and writes [] to their role column.
     */
    public RequestResponse createMultipleUserRole(MultiUserRoleModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        try {
            boolean roleStatus = validRoleList(data.getRoleId());
            boolean userStatus = validUserList(data.getUserId());

            if (roleStatus && userStatus) {
                for (Integer idUser : data.getUserId()) {
                    Optional<User> userData = userRepository.findById(idUser);
                    // Each id was confirmed by validUserList above, which is why get() is called
                    // without a presence check.
                    List<UserRole> deletePreviousUserRole = userRoleRepository.findByUser(userData.get());
                    // Clearing runs as its own pass, so every listed user has lost its old links
                    // before the first new row is saved.
                    userRoleRepository.deleteAll(deletePreviousUserRole);
                }

                for (Integer userId : data.getUserId()) {
                    for (Integer roleId : data.getRoleId()) {
                        UserRole userRole = new UserRole();
                        userRole.setUser(getUser(userId).get());
                        userRole.setRole(getRole(roleId).get());
                        // add created_by(loggedIn user) and created_on(current time);
                        userRole.setCreatedBy(principal.getName());
                        userRole.setCreatedOn(LocalDateTime.now());
                        userRoleRepository.save(userRole);
                    }
                    // The user's role column holds a JSON array of role ids, such as [1,2] for two
                    // roles, as UserService writes and reads it. Role ids that no longer resolve
                    // here are skipped rather than failing.
                    Optional<User> user = userRepository.findById(userId);
                    if (user.isPresent()) {
                        User userInfo = user.get();
                        ObjectMapper obj = new ObjectMapper();
                        List<Integer> roleData = new ArrayList<>();
                        // The list keeps the request's order, e.g. roles [3,1] are written as
                        // "[3,1]", and a role id repeated in the request appears twice.
                        for (Integer roleID : data.getRoleId()) {
                            Optional<Role> roleMaster = roleRepository.findById(roleID);
                            if (roleMaster.isPresent()) {
                                 roleData.add(roleMaster.get().getId());
                            }
                        }
                        // writeValueAsString throws the checked JsonProcessingException, which the
                        // catch below handles along with any other failure.
                        userInfo.setRole(obj.writeValueAsString(roleData));
                        userRepository.save(userInfo);
                    }
                }
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("userRole created successfully");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Invalid data fetched to create userRole");
                logger.error(returnValue.getMessage());
            }
        } catch (Exception e) {
            // Every exception ends as RECORDS_NOT_FOUND with a generic message; the stack trace
            // goes to standard error and the message to the log.
            e.printStackTrace();
            logger.error(e.getMessage());
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Contact to administrator");
        }
        return returnValue;
    }

    /**
     * True when every id resolves to a user, checked in order and stopping at the first miss. An
     * empty list gives true. Any exception during the walk gives false, for example a null list or
     * a null id, which Spring Data's findById rejects.
     */
    public boolean validUserList(List<Integer> userIds) {
        try {
            for (Integer userId : userIds) {
                Optional<User> user = userRepository.findById(userId);
                if (!user.isPresent()) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Same check for role ids with the same rules: the first miss gives false, an empty list gives
     * true, and any exception gives false.
     */
    public boolean validRoleList(List<Integer> roleIds) {

        try {
            for (Integer roleId : roleIds) {

                Optional<Role> role = roleRepository.findById(roleId);

                if (!role.isPresent()) {

                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Thin wrapper over findById, used by createMultipleUserRole after validation.
     */
    public Optional<User> getUser(Integer id) {
        return userRepository.findById(id);
    }

    /**
     * Thin wrapper over findById for roles, used like getUser.
     */
    public Optional<Role> getRole(Integer id) {
        return roleRepository.findById(id);
    }

    /**
     * Builds a paged and optionally sorted query from the request's filters. It returns a
     * SearchResponse with page numbers, counts and the page's rows as UserRoleModel. Only data and
     * message are set here; the status stays as RequestResponse starts.
     */
    public RequestResponse getAllUserRoleByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<UserRole> filters = UserRoleSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // The match is exact, so only lowercase "asc" or "desc" applies sortBy, and anything else
        // such as "ASC" runs unsorted. sortDirection must be non-null, since equals is called on
        // it.
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }
        Page<UserRole> page = null;
        if (sort == null) {
            // Page numbers are zero-based, as PageRequest expects, and a page size of 0 becomes
            // 10, so size 0 with page 2 asks for rows 20 to 29.
            page = userRoleRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = userRoleRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                    sort));
        }
        SearchResponse responseData = new SearchResponse();
        // With 3 total pages, a requested page 5 is reported as 0, while a page of 3 or less is
        // reported as given.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue()); // past the last page, report page zero
        // getSize gives the requested page size, e.g. 10 after the zero substitution, not the
        // number of rows on this page.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(entityTRoleModelConversion(page.getContent()));
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Copies only the link id, role id and user id. Names stay unset, unlike in rolesAgainstUser
     * and usersAgainstRole, so filtered results carry ids only.
     */
    public List<UserRoleModel> entityTRoleModelConversion(List<UserRole> userRole) {
        List<UserRoleModel> addValue = new ArrayList<>();
        for (UserRole row : userRole) {
            UserRoleModel data = new UserRoleModel();
            data.setId(row.getId());
            data.setRoleId(row.getRole().getId());
            data.setUserId(row.getUser().getId());
            addValue.add(data);
        }
        return addValue;
    }

    /**
     * Deletes each listed link id that exists. Status and messages are overwritten for every id,
     * so the response reflects only the last one: for [5, 9] where only 5 exists, 5 is deleted and
     * the result is RECORDS_NOT_FOUND. Any exception, including one from a null id list, gives
     * UNKNOWN_ERROR.
     */
    public RequestResponse deleteUserRole(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        try {
            for (Integer ids : data.getIntId()) {
                // Existence is checked first, so a missing id takes the not-found branch and is
                // never passed to deleteById.
                Optional<UserRole> userRole = userRoleRepository.findById(ids);
                if (userRole.isPresent()) {
                    userRoleRepository.deleteById(ids);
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
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to delete userRole");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Lists the holders of ROLE_TASKMANAGER by loading all link rows and filtering them in memory
     * on that role's id. Each match yields a model with only the username set, so a user linked
     * twice appears twice. If the short code is missing, RECORDS_NOT_FOUND is returned with no
     * data.
     */
    public RequestResponse getAllTaskManager() {

        List<UserRole> list = (List<UserRole>) userRoleRepository.findAll();

        List<UserRoleModel> addValue = new ArrayList<>();

        RequestResponse returnValue = new RequestResponse();

        // Find the role for 'ROLE_TASKMANAGER'
        Optional<Role> optionalRole = roleRepository.findByShortCode("ROLE_TASKMANAGER");
        if (!optionalRole.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Role 'ROLE_TASKMANAGER' not found.");
            logger.error("Role 'ROLE_TASKMANAGER' not found.");
            return returnValue;
        }
        Role taskManagerRole = optionalRole.get();

        // Filter UserRoles to find those with the 'ROLE_TASKMANAGER' role
        for (UserRole row : list) {
            // getId returns an Integer, so equals compares the values, which == on two boxed ids
            // would not reliably do.
            if (taskManagerRole.getId().equals(row.getRole().getId())) {
                UserRoleModel data = new UserRoleModel();
                data.setUser(row.getUser().getUsername());
                addValue.add(data);
            }
        }

        returnValue.setStatus(Constants.Error.OK);
        // The count is the number of matching rows, e.g. three rows give "OK, found 3 Task
        // Managers.".
        returnValue.setMessage("OK, found " + addValue.size() + " Task Managers.");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }


    /**
     * Same in-memory filter for holders of ROLE_TASKUSER or ROLE_ENGINEER. It fails only when both
     * short codes are missing; with one missing, it filters on the other alone. A user holding
     * both roles appears twice.
     */
    public RequestResponse getAllUserRole() {

        List<UserRole> list = (List<UserRole>) userRoleRepository.findAll();

        List<UserRoleModel> addValue = new ArrayList<>();

        RequestResponse returnValue = new RequestResponse();

        // Find the roles for 'ROLE_TASKUSER' and 'ROLE_ENGINEER'
        Optional<Role> optionalTaskUserRole = roleRepository.findByShortCode("ROLE_TASKUSER");
        Optional<Role> optionalAdminRole = roleRepository.findByShortCode("ROLE_ENGINEER");
        if (!optionalTaskUserRole.isPresent() && !optionalAdminRole.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Roles 'ROLE_TASKUSER' and 'ROLE_ENGINEER' not found.");
            logger.error("Roles 'ROLE_TASKUSER' and 'ROLE_ADMIN' not found.");
            return returnValue;
        }
        Role taskUserRole = optionalTaskUserRole.orElse(null);
        // adminRole holds the ROLE_ENGINEER role found above. Either variable may be null, which
        // the filter below checks before comparing ids.
        Role adminRole = optionalAdminRole.orElse(null);

        // Filter UserRoles to find those with the 'ROLE_TASKUSER' or 'ROLE_ENGINEER' role
        for (UserRole row : list) {
            if ((taskUserRole != null && taskUserRole.getId().equals(row.getRole().getId())) ||
                    (adminRole != null && adminRole.getId().equals(row.getRole().getId()))) {
                UserRoleModel data = new UserRoleModel();
                data.setUser(row.getUser().getUsername());
                addValue.add(data);
            }
        }

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK, found " + addValue.size() + " Users");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Returns the usernames of all users without a ROLE_ADMIN link, including users with no roles
     * at all. There is no try block, and a missing ROLE_ADMIN short code throws a RuntimeException
     * to the caller instead of returning an error response.
     */
    public RequestResponse getAllUsersExcludingRoleAdmin() {
        RequestResponse response = new RequestResponse();

        // Fetch the admin role
        Optional<Role> roleOptional = roleRepository.findByShortCode("ROLE_ADMIN");
        if (!roleOptional.isPresent()) {
            throw new RuntimeException("ROLE_ADMIN not found");
        }
        Role adminRole = roleOptional.get();

        // Fetch users with the admin role
        List<UserRole> userRolesWithAdmin = userRoleRepository.findByRole(adminRole);
        // Admin user ids are gathered first so each user can be tested against them; e.g. with
        // users 1 to 4 and admin links for 1 and 4, users 2 and 3 remain.
        List<Integer> userIdsWithAdminRole = userRolesWithAdmin.stream()
                .map(userRole -> userRole.getUser().getId())
                .collect(Collectors.toList());

        // Fetch all users
        List<User> allUsers = (List<User>) userRepository.findAll();

        // Filter out users with the ROLE_ADMIN role
        List<User> filteredUsers = allUsers.stream()
                .filter(user -> !userIdsWithAdminRole.contains(user.getId()))
                .collect(Collectors.toList());

        // Wrap usernames in UserListNewModel
        List<UserListNewModel> wrappedUsernames = filteredUsers.stream()
                .map(user -> new UserListNewModel(user.getUsername()))
                .collect(Collectors.toList());

        // The status is OK even when every user is filtered out and the list is empty.
        response.setStatus(Constants.Error.OK);
        response.setMessage("Retrieved users");
        response.setMessageDetail("User Retrieved");
        response.setData(wrappedUsernames);

        return response;
    }

}
