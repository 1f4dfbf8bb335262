/*
 * Records a voicemail transfer from the signed-in user to each selected extension. It saves one
 * row per extension, tagged with a random UUID and the caller's key value. The input must have a
 * non-empty extension list and non-blank remarks. The outcome comes back as a RequestResponse with
 * a status and message.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.telephony.uc.entity.VMTransferDetails;
import com.welrozo.db.telephony.uc.repository.VMTransferDetailsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.uc.model.VMTransferDetailsModel;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class VMTransferDetailsService {

    private static final Logger logger = LogManager.getLogger(VMTransferDetailsService.class);

    @Autowired
    VMTransferDetailsRepository vmTransferDetailsRepository;

    /**
     * The source user is taken from authentication.getName(). keyValue is stored unchanged on
     * every saved row.
     */
    public RequestResponse createVMTransferDetails(VMTransferDetailsModel dataList, Authentication authentication,
            Long keyValue) {
        RequestResponse returnValue = new RequestResponse();

        List<String> extensions = dataList.getExtension();
        // An empty list returns BAD_INPUT_DATA without saving anything. A null list would throw
        // NullPointerException at size().
        if (extensions.size() == 0 || extensions.isEmpty()) {
            returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
            returnValue.setMessage("Data Can Not Be Transferred");
            returnValue.setMessageDetail("Users Must Be Selected For Transferring The Voicemail ");
            logger.info(returnValue.getMessageDetail());
        } else {
            for (String extension : extensions) {
                VMTransferDetails vmTransferDetails = new VMTransferDetails();
                vmTransferDetails.setCreatedOn(LocalDateTime.now());
                vmTransferDetails.setDescription(dataList.getDescription());
                vmTransferDetails.setSourceUser(authentication.getName());
                vmTransferDetails.setDestinationUser(extension);
                vmTransferDetails.setRemarks(dataList.getRemarks());
                vmTransferDetails.setKeyvalue(keyValue);
                // Each row gets its own UUID, so a request for three extensions produces three
                // distinct identifiers.
                vmTransferDetails.setUuid(UUID.randomUUID().toString());
                // Remarks are checked inside the loop, after the first entity is built but before
                // it is saved. Since remarks are the same for every extension, null or empty
                // remarks return BAD_INPUT_DATA on the first pass with nothing saved. Remarks made
                // only of spaces pass this check.
                if (dataList.getRemarks() == null || dataList.getRemarks().equals("")) {
                    returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
                    returnValue.setMessage("Data Can Not Be Transferred");
                    returnValue.setMessageDetail("Remarks Must Not Be Empty ");
                    logger.info(returnValue.getMessageDetail());
                    return returnValue;
                } else {
                    vmTransferDetailsRepository.save(vmTransferDetails);
                }
            }
            // Reached only after every extension has been saved. Duplicate extensions each get
            // their own row.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("vmTransferDetails created");
            returnValue.setMessageDetail("Data Has Been Successfully Sent To Selected Users. ");
            logger.info(returnValue.getMessageDetail());
        }

        return returnValue;
    }

}
