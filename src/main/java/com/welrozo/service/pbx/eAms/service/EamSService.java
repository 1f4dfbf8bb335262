/*
 * Copies five fields of an incoming EamSModel onto a new EamS entity and saves it through
 * EamSRepository. It reports success in a RequestResponse, which the controller turns into an HTTP
 * reply.
 */
package com.welrozo.service.pbx.eAms.service;

import com.welrozo.db.telephony.main.entity.EamS;
import com.welrozo.db.telephony.main.repository.EamSRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.eAms.model.EamSModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EamSService {

    private static final Logger logger = LogManager.getLogger(EamSService.class);
    @Autowired
    EamSRepository eamSRepository;

    public RequestResponse createData(EamSModel data) {

        RequestResponse returnValue = new RequestResponse();

        // Only these five fields are copied. Every other EamS property keeps whatever value a
        // freshly constructed entity holds.
        EamS record = new EamS();
        record.setAssetId(data.getAssetId());
        record.setCategory(data.getCategory());
        record.setIpAddress(data.getIpAddress());
        record.setSeverity(data.getSeverity());
        record.setUserId(data.getUserId());
        eamSRepository.save(record);

        // Reached only when save returns. If the repository throws, the exception propagates out
        // of this method instead of producing a non-OK status.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Data created Successfully");

        logger.info(returnValue.getMessage());

        return returnValue;
    }
}
