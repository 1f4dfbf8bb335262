/*
 * Deletes every Tiers row tied to one agent and reports the outcome as a RequestResponse whose
 * status, message and detail the caller inspects. The Spring-injected repository is the only
 * state.
 */
package com.welrozo.service.coralApps.callcenter.service;

import com.welrozo.db.coralapps.main.entity.Tiers;
import com.welrozo.db.coralapps.main.repository.TiersRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TiersService {

    private static final Logger logger = LogManager.getLogger(TiersService.class);

    @Autowired
    TiersRepository tiersRepository;

    /**
     * Looks up the agent's rows first and removes them in one deleteAll batch. A null or empty
     * result yields RECORDS_NOT_FOUND and deletes nothing. The lookup sits before the try, so only
     * failures raised during deletion or while building the response are turned into
     * UNKNOWN_ERROR.
     */
    public RequestResponse deleteTiersAgent(String agent) {
        RequestResponse returnValue = new RequestResponse();
        List<Tiers> tiers = tiersRepository.findByAgent(agent);
        try {
            if (tiers != null && !tiers.isEmpty() ) {
                tiersRepository.deleteAll(tiers);
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("deleted");
                returnValue.setMessageDetail("Record deleted successfully");
                logger.info(returnValue.getMessage());
            }
            else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("Records not found");
                logger.info(returnValue.getMessage());
            }
        }

        catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to delete user");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

}
