/*
 * Saves feature code entries made against an extension as history rows and returns the current
 * day's history for one extension. Creating an entry first finds the dirty/clean phone extension
 * and its master feature code. The submitted code must exist in the feature code table, and when
 * it equals that master code HotelService.updateRoomClean is called with the entry's extension.
 * Lookup failures and exceptions are logged and turned into ERROR responses or null/false results,
 * so callers get a status instead of an exception.
 */
package com.welrozo.service.hotel.service;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.FeatureCode;
import com.welrozo.db.telephony.pbx.entity.FeatureCodeHistory;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.FeatureCodeHistoryRepository;
import com.welrozo.db.telephony.pbx.repository.FeatureCodeRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.hotel.model.FeatureCodeModel;
import com.welrozo.service.hotel.model.FeatureHistoryCodeModel;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FeatureCodeHistoryService {

	private static final Logger logger = LogManager.getLogger(FeatureCodeHistoryService.class);

	@Autowired
	FeatureCodeRepository featureCodeRepository;

	@Autowired
	ExtensionsRepository extensionRepository;

	@Autowired
	ExtensionsRepository extensionsRepository;

	@Autowired
	HotelService hotelService;

	@Autowired
	private FeatureCodeHistoryRepository featureCodeHistoryRepository;

	/**
	 * Only the first extension of type "phone" and subtype "dirtyclean" is used. If there is no
	 * such extension, or it has no master code, the method returns ERROR without saving anything.
	 */
	public RequestResponse createFeatureCdeHistory(FeatureCodeModel data) {
		RequestResponse returnValue = new RequestResponse();
		try {
			List<Extension> extension = extensionRepository.findByExtensionTypeAndExtensionSubtype("phone",
					"dirtyclean");

			if (!extension.isEmpty()) {
				String getMasterDirtyCleanFeatureCode = getMasterDirtyCleanFeatureCode(
						extension.get(0).getExtension());

				if (getMasterDirtyCleanFeatureCode != null) {
					if (!featureCodeExists(data.getFeatureCode())) {
						returnValue.setStatus(Constants.Error.ERROR);
						returnValue.setMessage("Invalid Feature Code selected");
						return returnValue;
					} else {
						FeatureCodeHistory featureCode = new FeatureCodeHistory();
						// createdOn holds epoch milliseconds, the same unit as the day window
						// built in getFeatureCodeHistoryByRoomNumber.
						featureCode.setCreatedOn(System.currentTimeMillis());
						featureCode.setExtension(data.getExtension());
						featureCode.setDescription(data.getDescription());
						featureCode.setFeatureCode(data.getFeatureCode());
						featureCodeHistoryRepository.save(featureCode);
						// The history row is saved before this call, so if updateRoomClean throws,
						// the catch below reports ERROR even though save has already run.
						if (data.getFeatureCode().equals(getMasterDirtyCleanFeatureCode)) {
							hotelService.updateRoomClean(data.getExtension());
						}
						returnValue.setStatus(Constants.Error.OK);
						returnValue.setMessage("Feature Code History Created Successfully");
						return returnValue;
					}
				} else {
					logger.error("Set Master data for dirtyClean checkCode,No data found for extension: "
							+ extension.get(0).getExtension());
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Set Master data for dirtyClean checkCode");
					logger.error("Set Master data for dirtyClean checkCode,No data found for extension: "
							+ extension.get(0).getExtension());
					return returnValue;
				}

			} else {
				logger.error("Set Extension for dirtyClean checkCode,No dirtyclean extension found");
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Set Extension for dirtyClean checkCode");
			}
		} catch (Exception e) {
			logger.error("Error creating Feature Code History", e);
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error creating Feature Code History: " + e.getMessage());
		}

		return returnValue;
	}

	/**
	 * Returns the feature code flagged as dirty/clean master for the extension. It returns null
	 * both when none is flagged and when the lookup throws, so callers cannot tell the two cases
	 * apart.
	 */
	public String getMasterDirtyCleanFeatureCode(String extension) {
		try {
			Optional<FeatureCode> data = featureCodeRepository
					.findByExtension_ExtensionAndDirtyCleanMaster(extension, true);
			if (data.isPresent()) {
				return data.get().getFeatureCode();
			} else {
				logger.error("Set Master data for dirtyClean checkCode,No data found for extension: " + extension);
			}
		} catch (Exception e) {
			logger.error("Error getting Master Dirty Clean Feature Code", e);
		}
		return null;
	}

	/**
	 * A lookup exception also yields false, so a failing query surfaces in createFeatureCdeHistory
	 * as "Invalid Feature Code selected".
	 */
	public boolean featureCodeExists(String featureCode) {
		try {
			Optional<FeatureCode> data = featureCodeRepository.findByFeatureCode(featureCode);
			if (!data.isPresent()) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.error("Error checking Feature Code existence", e);
			return false;
		}
	}

	/**
	 * Returns history for the current calendar day only, in the server's default time zone. It
	 * returns ERROR if the extension itself is unknown.
	 */
	public RequestResponse getFeatureCodeHistoryByRoomNumber(String extension) {
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Extension> extensionOptional = extensionsRepository.findByExtension(extension);
			if (!extensionOptional.isPresent()) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data found for this extension");
				return returnValue;
			}
			LocalDate today = LocalDate.now();
			long startOfDay = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
			// Subtracting one millisecond from the next midnight puts the window's end on the last
			// millisecond of today. On a 24-hour day that is start plus 86,399,999.
			long endOfDay = today.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;
			List<FeatureCodeHistory> featureCodeHistoryList = featureCodeHistoryRepository
					.findTodayByExtension(extension, startOfDay, endOfDay);
			List<FeatureHistoryCodeModel> modelList = featureCodeHistoryList.stream().map(history -> {
				FeatureHistoryCodeModel model = new FeatureHistoryCodeModel();
				model.setId(history.getId());
				model.setExtension(history.getExtension());
				model.setFeatureCode(history.getFeatureCode());
				// Each history row takes its description from the current feature code table
				// rather than from the stored row, and gets "Unknown" when the code no longer
				// exists. This costs one lookup per row.
				Optional<FeatureCode> featureCodeOptional = featureCodeRepository
						.findByFeatureCode(history.getFeatureCode());
				if (featureCodeOptional.isPresent()) {
					model.setDescription(featureCodeOptional.get().getDescription());
				} else {
					model.setDescription("Unknown");
				}
				model.setCreatedOn(history.getCreatedOn());
				return model;
			}).collect(Collectors.toList());

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Data fetched successfully");
			returnValue.setData(modelList);

		} catch (Exception e) {
			logger.error("Error fetching Feature Code History", e);
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error fetching Feature Code History: " + e.getMessage());
		}
		return returnValue;
	}

}
