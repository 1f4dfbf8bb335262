/*
 * Records a broadcast message and notifies its recipients. Every destination ID is first resolved
 * to a customer account, and the first one not found ends the call with BAD_INPUT_DATA before
 * anything is written. Only after all IDs resolve does it save the message row, create
 * notifications for those IDs under the caller's name, and update the message count for the
 * collected profile IDs. Failures inside those later steps are caught and reported as a status,
 * never thrown to the controller.
 */
package com.welrozo.service.billing.main.broadcastMessageDetail.service;

import com.welrozo.db.billing.main.entity.BroadcastMessageDetail;
import com.welrozo.db.billing.main.repository.BroadcastMessageDetailRepository;
import com.welrozo.db.telephony.uc.entity.CustomerAccount;
import com.welrozo.db.telephony.uc.repository.CustomerAccountRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.ObjectTraverse;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.billing.main.broadcastMessageDetail.model.BroadcastMessageDetailModel;
import com.welrozo.service.billing.main.notification.service.NotificationService;
import com.welrozo.service.billing.main.uc_notification.service.UcNotificationService;

import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class BroadcastMessageDetailService {
    private static final Logger logger = LogManager.getLogger(BroadcastMessageDetailService.class);

    @Autowired
    BroadcastMessageDetailRepository broadcastMessageDetailRepository;
    @Autowired
    NotificationService notificationService;
    @Autowired
    UcNotificationService ucNotificationService;
    @Autowired
    CustomerAccountRepository customerAccountRepository;
    @Autowired
    ObjectTraverse objectTraverse;

    String message;

    public RequestResponse broadCastMessage(BroadcastMessageDetailModel data, Authentication authentication){
        RequestResponse returnValue = new RequestResponse();
        // Profile IDs gathered during validation, in the same order as the destination list. A
        // repeated destination ID adds its profile ID again.
        List<String> ucUsers = new ArrayList<>();

        // Validation runs to completion before the try block, so an unknown user leaves nothing
        // saved and sends no notification. For example, destinations [4, 9] with no account 9
        // return "User => 9 Does Not Exist".
        for (Integer row : data.getDestinationUser()) {
            Optional<CustomerAccount> customerAccountOptional = customerAccountRepository.findById(row);
            if(customerAccountOptional.isPresent()){
                ucUsers.add(customerAccountOptional.get().getProfileId());
            }else {
                returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
                String message = MessageFormat.format("User => {0} Does Not Exist",row);
                returnValue.setMessage(message);
                returnValue.setMessageDetail("Kindly Enter Valid User");
                logger.error(message);
                return returnValue;
            }
        }

        try{
            BroadcastMessageDetail broadcastMessageDetail = new BroadcastMessageDetail();
            // The sender is the authenticated principal's name, not the sourceUser field of the
            // request. The broadcast type is fixed here rather than taken from the request.
            broadcastMessageDetail.setSourceUser(authentication.getName());
            broadcastMessageDetail.setDestinationUser(objectTraverse.conversion(data.getDestinationUser()));
            broadcastMessageDetail.setMessage(data.getMessage());
            broadcastMessageDetail.setBroadcastType("_selection");
            broadcastMessageDetail.setCreatedOn(LocalDateTime.now());
            broadcastMessageDetail.setUuid(UUID.randomUUID().toString());
            broadcastMessageDetailRepository.save(broadcastMessageDetail);

            notificationService.createNotification(data.getDestinationUser(),authentication.getName());

            ucNotificationService.updateMessageCount(ucUsers);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("BroadcastMessageDetail created");
            returnValue.setMessageDetail("Created successfully");
            logger.info(returnValue.getMessageDetail());

        }catch (Exception e){
            returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
            returnValue.setMessage("Unable to create");
            returnValue.setMessageDetail("Contact the administrator");
            logger.error(returnValue.getMessageDetail(),e);
        }
        return returnValue;
    }

}
