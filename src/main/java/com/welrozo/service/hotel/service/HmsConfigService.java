/*
 * Keeps the HMS configuration, a record holding a call level that is meant to exist only once.
 * saveOrUpdateHmsConfiguration creates the record only when the table is empty and no ID is given,
 * and otherwise updates by ID. deleteHmsConfig removes records by integer ID, while listAll and
 * getDefaultLevel read records back through findAll. getDefaultLevel returns only the first
 * record's call level.
 */
package com.welrozo.service.hotel.service;

import com.welrozo.db.telephony.pbx.entity.HmsConfiguration;
import com.welrozo.db.telephony.pbx.repository.HmsConfigurationRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.hotel.model.HmsConfigModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class HmsConfigService {

    @Autowired
    private HmsConfigurationRepository hmsConfigurationRepository;

    /**
     * There are three cases. An empty table with a null or zero ID creates a record. Any other
     * non-null ID updates that record, or reports it as not found. A null ID while records exist
     * is refused. Exceptions become an ERROR response with the exception message as the detail.
     */
    public RequestResponse saveOrUpdateHmsConfiguration(HmsConfigModel model) {
        RequestResponse response = new RequestResponse();
        try {
            List<HmsConfiguration> existingConfigs = (List<HmsConfiguration>) hmsConfigurationRepository.findAll();

            if (existingConfigs.isEmpty() && (model.getId() == null || model.getId() == 0)) {
                HmsConfiguration config = new HmsConfiguration();
                config.setCallLevel(model.getCallLevel());
                hmsConfigurationRepository.save(config);
                response.setStatus(Constants.Error.OK);
                response.setMessage("Configuration created successfully.");
            } else if (model.getId() != null) {
                Optional<HmsConfiguration> optionalConfig = hmsConfigurationRepository.findById(model.getId());
                if (optionalConfig.isPresent()) {
                    HmsConfiguration configToUpdate = optionalConfig.get();
                    configToUpdate.setCallLevel(model.getCallLevel());
                    hmsConfigurationRepository.save(configToUpdate);
                    response.setStatus(Constants.Error.OK);
                    response.setMessage("Configuration updated successfully.");
                } else {
                    response.setStatus(Constants.Error.ERROR);
                    response.setMessage("HMS Configuration not found for update.");
                }
            } else {
                response.setStatus(Constants.Error.ERROR);
                response.setMessage("Only one HMS configuration is allowed.");
            }
        } catch (Exception e) {
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Failed to save or update configuration.");
            response.setMessageDetail(e.getMessage());
        }
        return response;
    }

    /**
     * All IDs are resolved before anything is deleted, so one missing ID returns RECORDS_NOT_FOUND
     * naming that ID and no record is removed.
     */
    public RequestResponse deleteHmsConfig(InputIdModel input) {
        RequestResponse response = new RequestResponse();
        List<Integer> ids = input.getIntId();
        List<HmsConfiguration> toDelete = new ArrayList<>();

        for (Integer id : ids) {
            Optional<HmsConfiguration> configOptional = hmsConfigurationRepository.findById(id);
            if (configOptional.isPresent()) {
                toDelete.add(configOptional.get());
            } else {
                response.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                response.setMessage("Record with ID " + id + " not found.");
                return response;
            }
        }

        hmsConfigurationRepository.deleteAll(toDelete);

        response.setStatus(Constants.Error.OK);
        response.setMessage("Records deleted successfully.");
        return response;
    }

    /**
     * Maps each record to a model with its ID and call level. An empty table still yields OK, with
     * an empty list as data.
     */
    public RequestResponse listAll() {
        RequestResponse response = new RequestResponse();
        List<HmsConfiguration> codes = (List<HmsConfiguration>) hmsConfigurationRepository.findAll();

        if (codes != null && !codes.isEmpty()) {
            List<HmsConfigModel> models = codes.stream().map(code -> {
                HmsConfigModel model = new HmsConfigModel();
                model.setId(code.getId());
                model.setCallLevel(code.getCallLevel());
                return model;
            }).collect(Collectors.toList());

            response.setStatus(Constants.Error.OK);
            response.setMessage("List Feature of Codes");
            response.setData(models);
        } else {
            response.setStatus(Constants.Error.OK);
            response.setMessage("No Feature codes found.");
            response.setData(Collections.emptyList());
        }

        return response;
    }

    /**
     * Returns null when there are no records or the first record's call level is null or has no
     * text. Records after the first are never checked.
     */
    public String getDefaultLevel() {
        List<HmsConfiguration> codes = (List<HmsConfiguration>) hmsConfigurationRepository.findAll();

        if (codes != null && !codes.isEmpty()) {
            // Return the call level from the first record, if present
            String callLevel = codes.get(0).getCallLevel();
            if (callLevel != null && StringUtils.hasText(callLevel)) {
                return callLevel;
            }
        }

        return null;
    }
}
