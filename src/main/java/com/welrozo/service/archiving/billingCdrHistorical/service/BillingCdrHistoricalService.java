/*
 * Returns stored historical call records as lists of maps, each decoded from the record's JSON
 * text and wrapped in a RequestResponse whose status is always OK. getAllJson loads every billing
 * record and filters by start epoch in memory when both bounds are given. getData passes the range
 * to the repository query, or loads everything when either bound is missing. Both methods parse
 * each record on its own and log and drop any record whose JSON fails to parse, so a bad row
 * shortens the result instead of failing the call.
 */
package com.welrozo.service.archiving.billingCdrHistorical.service;

import com.welrozo.db.telephony.archiving.entity.BillingCdrHistorical;
import com.welrozo.db.telephony.archiving.entity.CdrHistorical;
import com.welrozo.db.telephony.archiving.repository.BillingCdrHistoricalRepository;
import com.welrozo.db.telephony.archiving.repository.CdrHistoryRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.archiving.billingCdrHistorical.model.BillingCdrHistoricalModel;
import com.welrozo.service.archiving.billingCdrHistorical.model.CdrHistoryInputModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BillingCdrHistoricalService {

    private static final Logger logger = LogManager.getLogger(BillingCdrHistoricalService.class);

    @Autowired
    BillingCdrHistoricalRepository billingCdrHistoricalRepository;

    @Autowired
    CdrHistoryRepository cdrHistoricalRepository;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * The range check runs after findAll and includes both bounds. For example, with a range of
     * 100..200, records starting at 100, 150 and 200 are kept and a record starting at 201 is
     * dropped.
     */
    public RequestResponse getAllJson(BillingCdrHistoricalModel data) {
        List<BillingCdrHistorical> list = (List<BillingCdrHistorical>) billingCdrHistoricalRepository.findAll();
        List<Map<String, Object>> filteredData = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();

        logger.info("Received startEpoch: {}, endEpoch: {}", data.getStartEpoch(), data.getEndEpoch());

        // Filtering needs both bounds, so supplying only one returns every record that has JSON.
        boolean shouldFilter = data.getStartEpoch() != null && data.getEndEpoch() != null;

        for (BillingCdrHistorical billingCdrHistorical : list) {
            try {
                boolean matchesFilter = true;

                if (shouldFilter) {
                    Long recordStartEpoch = billingCdrHistorical.getStartEpoch();
                    logger.info("Record Start Epoch: {}", recordStartEpoch);
                    // A record whose start epoch is null throws on unboxing here, and the catch
                    // below drops it from the result.
                    matchesFilter = recordStartEpoch >= data.getStartEpoch()
                            && recordStartEpoch <= data.getEndEpoch();
                }

                if (matchesFilter && billingCdrHistorical.getJsonData() != null) {
                    // convertValue to a Map needs a JSON object at the top level, so text holding
                    // an array or a scalar throws and that record is skipped.
                    JsonNode jsonNode = objectMapper.readTree(billingCdrHistorical.getJsonData());
                    Map<String, Object> jsonDataMap = objectMapper.convertValue(jsonNode,
                            new TypeReference<Map<String, Object>>() {
                            });
                    filteredData.add(jsonDataMap);
                }

            } catch (Exception e) {
                // Catching per record lets the loop go on, and the response below still reports OK
                // even if every record failed.
                logger.error("Error parsing JSON data: ", e);
            }
        }

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(filteredData);

        logger.info("Filtered Data Size: {}", filteredData.size());
        return returnValue;
    }

    /**
     * Unlike getAllJson, this method also skips empty JSON strings, with a warning, and logs only
     * the exception message on a parse failure.
     */
    public RequestResponse getData(CdrHistoryInputModel cdrHIstoryInputModel) {
        RequestResponse response = new RequestResponse();

        // Fetch data from the repository based on input startEpoch and endEpoch
        List<CdrHistorical> cdrEntities;
        if (cdrHIstoryInputModel.getStartEpoch() != null && cdrHIstoryInputModel.getEndEpoch() != null) {

            // A Spring Data derived Between query includes both bounds, which matches the
            // in-memory check in getAllJson.
            cdrEntities = cdrHistoricalRepository.findByStartEpochBetween(
                    cdrHIstoryInputModel.getStartEpoch(),
                    cdrHIstoryInputModel.getEndEpoch());
        } else {
            // Fetch all data if no range is provided
            cdrEntities = (List<CdrHistorical>) cdrHistoricalRepository.findAll();
        }

        // Parse jsonData field into a structured format
        List<Map<String, Object>> filteredData = new ArrayList<>();
        for (CdrHistorical entity : cdrEntities) {
            try {
                if (entity.getJsonData() != null && !entity.getJsonData().isEmpty()) {
                    JsonNode jsonNode = objectMapper.readTree(entity.getJsonData());
                    Map<String, Object> jsonDataMap = objectMapper.convertValue(jsonNode,
                            new TypeReference<Map<String, Object>>() {
                            });
                    filteredData.add(jsonDataMap);
                } else {
                    logger.warn("Entity with ID {} has null or empty JSON data.", entity.getId());
                }
            } catch (Exception e) {
                logger.error("Error parsing JSON data for entity with ID {}: {}", entity.getId(), e.getMessage());
            }
        }

        // Prepare response
        response.setStatus(Constants.Error.OK);
        response.setMessage("Data fetched successfully.");
        response.setData(filteredData);

        return response;
    }

}
