/*
 * Manages records of external applications: create, bulk delete, list, partial update, and lookup
 * of the applications a user can reach through their roles. Each method except the role lookup
 * wraps its outcome in a RequestResponse whose status and message tell the caller what happened,
 * and the write methods turn any exception into UNKNOWN_ERROR instead of throwing. The role lookup
 * chains three sources: the user's role codes from UserRoleMenuService, the matching Role rows,
 * then the applications linked to each role's id.
 */
package com.welrozo.service.user.service;

import com.welrozo.db.users.main.entity.ExternalApplication;
import com.welrozo.db.users.main.entity.Role;
import com.welrozo.db.users.main.repository.ExternalApplicationRepository;
import com.welrozo.db.users.main.repository.RoleRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.user.model.ExternalApplicationModel;
import com.welrozo.service.user.model.ProvisioningApplicationModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExternalApplicationService {

    private static final Logger logger = LogManager.getLogger(ExternalApplicationService.class);


    @Autowired
    ExternalApplicationRepository extApplicationRepository;




    @Autowired
    UserRoleMenuService userRoleMenuService;


    @Autowired
    RoleRepository roleRepository;

    /**
     * Creates an application from the model and records the caller's name and the current time as
     * creator; any id in the model is ignored and a fresh random UUID is generated. A failure
     * anywhere in the block, including reading the principal, returns UNKNOWN_ERROR.
     */
    public RequestResponse createNewApplication(ExternalApplicationModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        try {
            ExternalApplication externalApplication = new ExternalApplication();
            externalApplication.setApplicationName(data.getApplicationName());
            externalApplication.setCookieName(data.getCookieName());
            externalApplication.setCreatedBy(principal.getName());
            externalApplication.setCreatedOn(LocalDateTime.now());
            externalApplication.setUrl(data.getUrl());
            externalApplication.setUuid(UUID.randomUUID().toString());
            externalApplication.setRole(data.getRole());
            extApplicationRepository.save(externalApplication);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage(" Registered new data");
            returnValue.setMessageDetail("Application registered successfully ");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to create new data");
            returnValue.setMessageDetail("Contact with administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Deletes each id in turn; status and message are overwritten on every pass, so the response
     * reports only the last id. For ids [3, 9] where 3 exists and 9 does not, 3 is deleted and the
     * result is RECORDS_NOT_FOUND.
     */
    public RequestResponse deleteData(InputIdModel id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            for (Integer ids : id.getIntId()) {
                Optional<ExternalApplication> extApplication = extApplicationRepository.findById(ids);
                if (extApplication.isPresent()) {
                    // Checking with findById first lets a missing id be reported as
                    // RECORDS_NOT_FOUND.
                    extApplicationRepository.deleteById(ids);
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
            returnValue.setMessage("Unable to delete data");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }


    /**
     * Copies every stored application into a model with no filtering or paging; with an empty
     * table the status is still OK and data is an empty list. There is no try block, so a
     * repository failure propagates to the caller.
     */
    public RequestResponse getAll() {
        // The cast assumes the repository's findAll returns a List implementation; any other
        // Iterable would fail here with ClassCastException.
        List<ExternalApplication> list = (List<ExternalApplication>) extApplicationRepository.findAll();
        List<ExternalApplicationModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();
        for (ExternalApplication record : list) {
            ExternalApplicationModel data = new ExternalApplicationModel();
            data.setId(record.getId());
            data.setApplicationName(record.getApplicationName());
            data.setCookieName(record.getCookieName());
            data.setCreatedBy(record.getCreatedBy());
            data.setCreatedOn(record.getCreatedOn());
            data.setRole(record.getRole());
            data.setUpdatedBy(record.getUpdatedBy());
            data.setUpdatedOn(record.getUpdatedOn());
            data.setUrl(record.getUrl());
            data.setUuid(record.getUuid());
            addValue.add(data);
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Partial update: name, cookie, URL and role are each copied only when non-null, so none of
     * them can be cleared to null through this method. The updater and update time are stamped
     * whenever the row is found, even if no field changed.
     */
    public RequestResponse updateData(ExternalApplicationModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        try {

            // Looks up by the model's id; a missing row gives RECORDS_NOT_FOUND, and any exception
            // inside the block gives UNKNOWN_ERROR.
            Optional<ExternalApplication> extApplication = extApplicationRepository.findById(data.getId());
            if (extApplication.isPresent()) {
                if (data.getApplicationName() != null) {
                    extApplication.get().setApplicationName(data.getApplicationName());
                }

                if (data.getCookieName() != null) {
                    extApplication.get().setCookieName(data.getCookieName());
                }

                if (data.getUrl() != null) {
                    extApplication.get().setUrl(data.getUrl());
                }
                if (data.getRole() != null) {
                    extApplication.get().setRole(data.getRole());
                }
                extApplication.get().setUpdatedBy(principal.getName());
                extApplication.get().setUpdatedOn(LocalDateTime.now());
                extApplicationRepository.save(extApplication.get());
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Updated");
                returnValue.setMessageDetail("application data Updated successfully");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("application data not found");
                logger.info(returnValue.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to update application data");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.error(returnValue.getMessage(), e.getMessage());
        }
        return returnValue;
    }

    /**
     * Returns the applications reachable through a user's roles as a flat list, not wrapped in a
     * RequestResponse. Role codes with no matching Role row are skipped, and a user with no roles
     * gets an empty list. Applications are added once per matching role entry, so a role code
     * listed twice repeats its applications.
     */
    public List<ProvisioningApplicationModel> applicationListByRole(String userName) {
        List<ProvisioningApplicationModel> addValue = new ArrayList<>();
        List<String> roles = userRoleMenuService.rolesOfParticularUser(userName);
        if (!roles.isEmpty()) {
            for (String role : roles) {
                Optional<Role> mainRoleData = roleRepository.findByShortCode(role);
                if (mainRoleData.isPresent()) {
                    // The role's id is narrowed with intValue and then widened to long to pass it
                    // to findByRole.
                    List<ExternalApplication> applicationList = extApplicationRepository.findByRole((long) mainRoleData.get().getId().intValue());
                    if (!applicationList.isEmpty()) {
                        for (ExternalApplication record : applicationList) {
                            ProvisioningApplicationModel data = new ProvisioningApplicationModel();
                            data.setApplicationName(record.getApplicationName());
                            data.setCookieName(record.getCookieName());
                            data.setId(record.getId());
                            data.setUrl(record.getUrl());
                            addValue.add(data);
                        }
                    }
                }
            }
        }
        return addValue;
    }

}
