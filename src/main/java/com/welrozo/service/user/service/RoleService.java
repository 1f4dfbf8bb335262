/*
 * Manages role records through RoleRepository and reports each outcome as a RequestResponse
 * carrying a Constants.Error status, a message and optional data. Incoming RoleModel Boolean flags
 * are stored on the Role entity as the integers 1 or 0, and getById and getAll turn them back into
 * booleans. The short code is always derived from the role text as "ROLE_" plus its upper-case
 * form. Most methods catch their own exceptions and return an error status instead of throwing;
 * getAll and getRoleByFilter do not. getRoleByFilter hands filtering to RoleSpecification and
 * pages the results through Spring Data.
 */
package com.welrozo.service.user.service;

import com.welrozo.db.users.main.entity.Role;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.RoleRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.db.users.main.specification.RoleSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.ReturnField;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.user.model.RoleModel;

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
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class RoleService {

    private static final Logger logger = LogManager.getLogger(RoleService.class);
    @Autowired
    private RoleRepository roleRepository;
    @Autowired
    UserService userService;
    @Autowired
    UserRepository userRepository;


    /**
     * Builds a new Role from the model, stamps it with the principal's name and the current time,
     * and returns the saved id and description in a ReturnField. Any exception, including a null
     * principal or a failed save, ends in UNKNOWN_ERROR with no data attached.
     */
    public RequestResponse createRole(RoleModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Role role = new Role();
            role.setDescription(data.getDescription());
            if (data.getEnabled() != null) {
                // Boolean true maps to 1 and false maps to 0; a missing flag is stored as 0, so
                // new roles are disabled unless the caller enables them.
                role.setEnabled(data.getEnabled()?1:0);
            } else {
                role.setEnabled(0);
            }
            role.setCreatedBy(principal.getName());
            role.setCreatedOn(LocalDateTime.now());
            // Roles and shortCode are only set when the text is non-empty. For example, "admin"
            // stores roles "admin" and shortCode "ROLE_ADMIN", while null or "" leaves both unset.
            if (StringUtils.hasLength(data.getRoles())) {
                role.setRoles(data.getRoles());
                role.setShortCode("ROLE_"+data.getRoles().toUpperCase());
            }

            if (data.getStar()!= null) {
                role.setStar(data.getStar()?1:0);
            } else {
                role.setStar(0);
            }

            roleRepository.save(role);
            ReturnField field = new ReturnField();
            // The id is read from the same instance that was passed to save, not from save's
            // return value.
            field.setId(role.getId());
            field.setDescription(role.getDescription());
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage(" Registered");
            returnValue.setMessageDetail("Role registered successfully ");
            returnValue.setData(field);
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to create role");
            returnValue.setMessageDetail("Contact with administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Converts a stored Role back into a RoleModel, mapping the value 1 to true and any other
     * value to false. shortCode is not copied into the model. A missing id gives RECORDS_NOT_FOUND
     * with no data.
     */
    public RequestResponse getById(int id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<Role> role = roleRepository.findById(id);
            if (role.isPresent()) {
                RoleModel data = new RoleModel();
                data.setId(role.get().getId());
                data.setDescription(role.get().getDescription());
                // enabled is an Integer (getAll checks it for null). A null value fails here
                // during unboxing and is reported through the UNKNOWN_ERROR branch.
                data.setEnabled((role.get().getEnabled() == 1) ? true : false);
                data.setRoles(role.get().getRoles());
                data.setStar((role.get().getStar() == 1) ? true : false);
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("role Found");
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
     * Partially updates an existing role by id. Description and roles keep their stored values
     * when the model leaves them null, but enabled and star are reset to 0 when absent. A missing
     * id gives RECORDS_NOT_FOUND.
     */
    public RequestResponse updateRole(RoleModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        String loggedUser = principal.getName();
        // This lookup runs outside the try block, so a null principal or a repository failure here
        // reaches the caller instead of becoming UNKNOWN_ERROR.
        Optional<User> userInfo = userRepository.findByUsername(loggedUser);

        try {
            Optional<Role> role = roleRepository.findById(data.getId());
            if (role.isPresent()) {
                if (data.getDescription() != null) {
                    role.get().setDescription(data.getDescription());
                }
                if (data.getEnabled() != null) {
                    role.get().setEnabled(data.getEnabled()?1:0);
                }else {
                    role.get().setEnabled(0);
                }
                // Only null is checked here, unlike createRole. An empty string is stored, and the
                // short code becomes "ROLE_".
                if (data.getRoles()!= null) {
                    role.get().setRoles(data.getRoles());
                    role.get().setShortCode("ROLE_"+data.getRoles().toUpperCase());
                }
                if (data.getStar()!= null) {
                    role.get().setStar(data.getStar()?1:0);
                }
                else {
                    role.get().setStar(0);
                }
                if (userInfo.isPresent()) {
                    // updatedBy holds the numeric user id, whereas createdBy holds the username.
                    // If the logged-in username has no User row, updatedBy keeps its previous
                    // value.
                    role.get().setUpdatedBy((long)userInfo.get().getId());
                }
                role.get().setUpdatedOn(LocalDateTime.now());
                roleRepository.save(role.get());
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Updated");
                returnValue.setMessageDetail("Role Updated successfully");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("Role not found");
                logger.info(returnValue.getMessage());
            }} catch (Exception e) {
                e.printStackTrace();
                returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
                returnValue.setMessage("Unable to update user");
                returnValue.setMessageDetail("please Contact to administrator");
                logger.error(returnValue.getMessage(),e.getMessage());
            }

        return returnValue;
    }

    /**
     * Deletes each listed id that exists. The status and messages are overwritten on every pass,
     * so the response describes only the last id. For example, for ids [4, 9] where only 4 exists,
     * role 4 is deleted but the result is RECORDS_NOT_FOUND. An exception ends the loop and is
     * reported as UNKNOWN_ERROR.
     */
    public RequestResponse deleteRole(InputIdModel id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            for (Integer ids : id.getIntId()) {
                Optional<Role> role = roleRepository.findById(ids);
                if (role.isPresent()) {
                    roleRepository.deleteById(ids);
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
            returnValue.setMessage("Unable to delete role");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Returns only roles whose enabled value is exactly 1; null or any other value is skipped.
     * shortCode is copied but star is not. There is no try block, so repository errors propagate
     * to the caller.
     */
    public RequestResponse getAll() {
        List<Role> list = (List<Role>) roleRepository.findAll();
        List<RoleModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        for (Role role : list) {
            Integer enabled = role.getEnabled();
            if ((enabled != null) && (enabled == 1)) {
                RoleModel data = new RoleModel();
                data.setId(role.getId());
                data.setDescription(role.getDescription());
                data.setEnabled(true);
                data.setRoles(role.getRoles());
                data.setShortCode(role.getShortCode());
                addValue.add(data);
            }
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());

        return returnValue;
    }


    /**
     * Runs a paged, optionally sorted query using the Specification built from the request, and
     * wraps the page in a SearchResponse. No status is set on the returned RequestResponse.
     */
    public RequestResponse getRoleByFilter(SearchRequest searchRequest) {

        RequestResponse returnValue = new RequestResponse();
        Specification<Role> filters = RoleSpecification.generateFilters(searchRequest);
        Sort sort = null;
        // Only the exact lowercase strings "asc" and "desc" apply sorting; any other value gives
        // an unsorted page. A null sortDirection throws here.
        if (searchRequest.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequest.sortBy).ascending();
        } else if (searchRequest.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequest.sortBy).descending();
        }
        Page<Role> page = null;
        if (sort == null) {
            // PageRequest pages are zero-based. A page size of 0 is replaced by 10, so a request
            // for page 0 with size 0 fetches the first 10 matches.
            page = roleRepository.findAll(filters, PageRequest.of(searchRequest.getCurrentPage().intValue(), (searchRequest.getPageSize().intValue()) == 0 ? 10 : searchRequest.getPageSize().intValue()));
        } else {
            page = roleRepository.findAll(filters, PageRequest.of(searchRequest.getCurrentPage().intValue(), (searchRequest.getPageSize().intValue()) == 0 ? 10 : searchRequest.getPageSize().intValue(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total page count is reported as 0. For example, asking for
        // page 5 when there are 3 pages reports currentPage 0 together with the empty content
        // Spring returned.
        responseData.setCurrentPage((searchRequest.getCurrentPage().intValue()) > page.getTotalPages() ? 0 : searchRequest.getCurrentPage().intValue());
        responseData.setPageSize((long) page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}
