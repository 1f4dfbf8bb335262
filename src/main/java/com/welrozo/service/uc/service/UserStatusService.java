/*
 * Creates and deletes user status records through the repository and reports the results as
 * RequestResponse objects. Creation stamps each record with the current time. It turns any
 * exception into an error response instead of throwing. Deletion removes ids one at a time.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.telephony.uc.entity.UserStatus;
import com.welrozo.db.telephony.uc.repository.UserStatusRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.uc.model.StatusModel;

import java.time.LocalDateTime;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserStatusService {

    private static final Logger logger = LogManager.getLogger(UserStatusService.class);

    @Autowired
    UserStatusRepository userStatusRepository;

    /**
     * Copies the description and status id from the input. A failure during save, or a null input,
     * is caught and reported with BAD_CREDENTIAL status and a generic message rather than
     * propagated.
     */
    public RequestResponse createStatus(StatusModel data) {
        logger.debug("create new user status : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {

            UserStatus dataToSave = new UserStatus();
            dataToSave.setDescription(data.getDescription());
            dataToSave.setStatusId(data.getStatusId());
            dataToSave.setCreatedOn(LocalDateTime.now());

            userStatusRepository.save(dataToSave);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("created");
            returnValue.setMessageDetail("new status created successfully");

            logger.info(returnValue.getMessageDetail());

        } catch (Exception e) {

            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to create status");
            returnValue.setMessageDetail("Contact with administrator");

            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Deletes the listed ids in order, without a catch. An exception from the repository reaches
     * the caller, and the remaining ids are not processed. Nothing is set on the returned response
     * here.
     */
    public RequestResponse delete(InputIdModel dataToDelete) {
        RequestResponse returnValue = new RequestResponse();
        for (Long row : dataToDelete.getId()) {
            userStatusRepository.deleteById(row);
        }
        logger.info("user status deleted successfully");
        return returnValue;
    }

}
