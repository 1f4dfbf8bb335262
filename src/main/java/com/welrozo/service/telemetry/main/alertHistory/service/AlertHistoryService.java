/*
 * Deletes alert history records for a list of ids on an all-or-nothing basis: every id is looked
 * up first, and the records are removed together only if all of them exist. The outcome is
 * reported through the status and message of a RequestResponse.
 */
package com.welrozo.service.telemetry.main.alertHistory.service;

import com.welrozo.db.telemetry.main.entity.AlertHistory;
import com.welrozo.db.telemetry.main.repository.AlertHistoryRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlertHistoryService {

    private static final Logger logger = LogManager.getLogger(AlertHistoryService.class);

    @Autowired
    AlertHistoryRepository alertHistoryRepository;

    /**
     * Example: with ids [5, 9] where 9 does not exist, the method returns RECORDS_NOT_FOUND and
     * deletes nothing, even though 5 exists. An empty list skips the loop, deletes nothing and
     * still reports OK.
     */
    public RequestResponse deleteAlertHistoryById(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<AlertHistory> addValue = new ArrayList<>();

        // A null id list throws NullPointerException.
        for (Long ids : data.getId()) {
            Optional<AlertHistory> alertHistory = alertHistoryRepository.findById(ids);

            if (alertHistory.isPresent()) {
                addValue.add(alertHistory.get());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records not found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        // This runs only after every id has been found, so a partial batch is never deleted.
        alertHistoryRepository.deleteAll(addValue);

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("records has been deleted");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}
