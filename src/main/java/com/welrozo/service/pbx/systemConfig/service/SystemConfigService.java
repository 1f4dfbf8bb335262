/*
 * Reads and edits system configuration rows through SystemConfigRepository, copying values between
 * the SystemConfig entity and SystemConfigModel. getData maps every row, while update,
 * updateSyncId and getUpdatedId fetch all rows and act only on the first. The ring timer is kept
 * outside the table: getData reads it and update writes it through CallServerConfiguration under
 * the key ringtime. Results go back as RequestResponse objects, and the controller turns their
 * status into an HTTP code.
 */
package com.welrozo.service.pbx.systemConfig.service;

import com.welrozo.db.telephony.pbx.entity.SystemConfig;
import com.welrozo.db.telephony.pbx.repository.SystemConfigRepository;
import com.welrozo.helper.CallServerConfiguration;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.systemConfig.model.SystemConfigModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class SystemConfigService {
	private static final Logger logger = LogManager.getLogger(SystemConfigService.class);

	@Autowired
	SystemConfigRepository systemConfigRepository;
	@Autowired
	private CallServerConfiguration callServerConfiguration;

	public RequestResponse getData() {
		RequestResponse returnValue = new RequestResponse();

		List<SystemConfig> list = systemConfigRepository.findAll();
		List<SystemConfigModel> addValue = new ArrayList<>();

		if (list.isEmpty()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not found");
			returnValue.setMessageDetail("Unable to return data");
			logger.info(returnValue.getMessage());

		} else {

			// Entity fields are copied one by one. ringTimer is not on the entity, so every model
			// gets the same call server value.
			for (final SystemConfig row : list) {
				final SystemConfigModel data = new SystemConfigModel();
				data.setId(row.getId());
				data.setTpcBeepInterval(row.getTpcBeepInterval());
				data.setNoAnsForwardTimer(row.getNoAnsForwardTimer());
				data.setTransRecallTimer(row.getTransRecallTimer());
				data.setParkExpiryInterval(row.getParkExpiryInterval());
				data.setHoldExpiryInterval(row.getHoldExpiryInterval());
				data.setAlarmRingTimer(row.getAlarmRingTimer());
				data.setSmsText(row.getSmsText());
				data.setSmsUrl(row.getSmsUrl());
				data.setNoOfOldDaySmsSend(row.getNoOfOldDaySmsSend());
				data.setMaxSmsTry(row.getMaxSmsTry());
				data.setRingTimer(callServerConfiguration.getIntProperty("ringtime"));
				addValue.add(data);
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Found");
		returnValue.setMessageDetail("Getting Data");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	@SuppressWarnings("deprecation")
	public RequestResponse update(SystemConfigModel data, Authentication authentication) {
		RequestResponse returnValue = new RequestResponse();

		// Only the first row is edited and the id in the request is never read, so the update
		// targets that row whatever id the client sends.
		List<SystemConfig> currentRecord = systemConfigRepository.findAll();

		if (!currentRecord.isEmpty()) {
			final SystemConfig systemConfig = currentRecord.get(0);
			// A null field leaves the stored value as it is, which makes this a partial update.
			// For example, a body with only tpcBeepInterval 5 changes that column plus the two SMS
			// counters below.
			if (data.getTpcBeepInterval() != null) {
				systemConfig.setTpcBeepInterval(data.getTpcBeepInterval());
			}
			if (data.getNoAnsForwardTimer() != null) {
				systemConfig.setNoAnsForwardTimer(data.getNoAnsForwardTimer());
			}
			if (data.getTransRecallTimer() != null) {
				systemConfig.setTransRecallTimer(data.getTransRecallTimer());
			}
			if (data.getParkExpiryInterval() != null) {
				systemConfig.setParkExpiryInterval(data.getParkExpiryInterval());
			}
			if (data.getHoldExpiryInterval() != null) {
				systemConfig.setHoldExpiryInterval(data.getHoldExpiryInterval());
			}
			if (data.getAlarmRingTimer() != null) {
				systemConfig.setAlarmRingTimer(data.getAlarmRingTimer());
			}
			if (data.getSmsUrl() != null) {
				systemConfig.setSmsUrl(data.getSmsUrl());
			}
			if (data.getSmsText() != null) {
				systemConfig.setSmsText(data.getSmsText());
			}
			// Unlike the fields above, these two counters fall back to 1 when omitted, so a body
			// without them overwrites any stored value with 1.
			if (data.getNoOfOldDaySmsSend() != null) {
				systemConfig.setNoOfOldDaySmsSend(data.getNoOfOldDaySmsSend());
			} else {
				systemConfig.setNoOfOldDaySmsSend(1);
			}
			if (data.getMaxSmsTry() != null) {
				systemConfig.setMaxSmsTry(data.getMaxSmsTry());
			} else {
				systemConfig.setMaxSmsTry(1);
			}

			// The ring time goes to the call server configuration before the row is saved, so if
			// save throws, the new ring time has already been applied.
			if (data.getRingTimer() != null) {
				callServerConfiguration.setProperty("ringtime", data.getRingTimer().toString());
			}

			systemConfigRepository.save(systemConfig);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage(" updated successfully");
			returnValue.setMessageDetail(MessageFormat.format("Data updated successfully of this id: {0}", data));

		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage(MessageFormat.format("Unable to find the record {0}", data));
		}

		logger.info(returnValue.getMessage());
		return returnValue;

	}

	/**
	 * Copies updateId into syncId on the first row and saves only then. It does nothing when the
	 * table is empty or updateId is null.
	 */
	public void updateSyncId() {
	    List<SystemConfig> currentRecord = systemConfigRepository.findAll();
	    if (!currentRecord.isEmpty()) {
	        SystemConfig systemConfig = currentRecord.get(0);
	        if (systemConfig.getUpdateId() != null) {
	            systemConfig.setSyncId(systemConfig.getUpdateId());
	            systemConfigRepository.save(systemConfig);
	        }
	    }
	}

	
	public RequestResponse getUpdatedId() {
	    RequestResponse response = new RequestResponse();
	    // Any exception from the lookup becomes an UNKNOWN_ERROR response with the exception
	    // message as detail instead of propagating to the controller.
	    try {
	        List<SystemConfig> systemConfigs = systemConfigRepository.findAll();
	        Map<String, Object> data = new HashMap<>();

	        // An empty table still yields OK with an empty map. A row whose updateId is null
	        // yields the key updatedId mapped to null.
	        if (!systemConfigs.isEmpty()) {
	            SystemConfig config = systemConfigs.get(0);
	            data.put("updatedId", config.getUpdateId());
	        }

	        response.setStatus(Constants.Error.OK);
	        response.setMessage("Fetched updatedId successfully");
	        response.setData(data);
	    } catch (Exception e) {
	        response.setStatus(Constants.Error.UNKNOWN_ERROR);
	        response.setMessage("Failed to fetch updatedId");
	        response.setMessageDetail(e.getMessage());
	    }
	    return response;
	}

	
}
