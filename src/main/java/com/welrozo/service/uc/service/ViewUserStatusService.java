/*
 * Looks up user status rows for one profile id and returns them as ordered key-value maps inside a
 * RequestResponse, or a records-not-found status when the lookup yields none.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.telephony.uc.entity.view.ViewUserStatus;
import com.welrozo.db.telephony.uc.repository.ViewUserStatusRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ViewUserStatusService {

	private static final Logger logger = LogManager.getLogger(ViewUserStatusService.class);

	@Autowired
	ViewUserStatusRepository viewUserStatusRepository;

	/**
	 * The argument is passed to the repository as the profile id, so only that profile's status
	 * rows are returned.
	 */
	public RequestResponse getAll(String authentication) {
		RequestResponse returnValue = new RequestResponse();
		List<Map<String, Object>> addValue = new ArrayList<
				Map<String, Object>>();
		List<ViewUserStatus> record = viewUserStatusRepository.findByProfileId(authentication);
		if (record.isEmpty() == false) {
			for (ViewUserStatus row : record) {
				// LinkedHashMap keeps keys in insertion order, so each row serializes as id,
				// status, profileId, description, currentStatus.
				Map<String, Object> map = new LinkedHashMap<
						String, Object>();
				map.put ("id", row.getId ());
				map.put("status", row.getStatus());
				map.put ("profileId", row.getProfileId ());
				map.put("description", row.getDescription());
				map.put("currentStatus", row.getCurrentStatus());
				addValue.add(map);
			}

			returnValue.setStatus (Constants.Error.OK);
			returnValue.setMessage ("list retrieved successfully");
			returnValue.setData (addValue);
			logger.info ("user status list retrieved");
		} else {
			// An empty result sets no data, only the not-found status, message and detail.
			returnValue.setStatus (Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage ("Not found");
			returnValue.setMessageDetail ("status not found");
			logger.info ("no element present on userStatus list");
		}
		return returnValue;

	}

}
