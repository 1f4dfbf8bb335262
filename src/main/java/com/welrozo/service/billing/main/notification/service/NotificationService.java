/*
 * Creates, marks read and deletes Notification rows through NotificationRepository. Creation
 * stamps one notification per destination account with the highest broadcast message id, taking
 * sender and recipient names from customer accounts. The bulk read and delete operations take a
 * list of Long ids and narrow each one to the repository's int key. Results are reported through
 * the RequestResponse status and message fields.
 */
package com.welrozo.service.billing.main.notification.service;

import com.welrozo.db.billing.main.entity.Notification;
import com.welrozo.db.billing.main.repository.BroadcastMessageDetailRepository;
import com.welrozo.db.billing.main.repository.NotificationRepository;
import com.welrozo.db.telephony.uc.repository.CustomerAccountRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NotificationService {
    private static final Logger logger = LogManager.getLogger(NotificationService.class);

    @Autowired
    NotificationRepository notificationRepository;
    @Autowired
    BroadcastMessageDetailRepository broadcastMessageDetailRepository;
    @Autowired
    CustomerAccountRepository customerAccountRepository;


    public RequestResponse createNotification(List<Integer> destinationUser, String loggedUser) {
        logger.debug("Data For Notification {} {}", destinationUser, loggedUser);
        RequestResponse returnValue = new RequestResponse();
        // Read once before the loop, so every notification from this call points at the same
        // broadcast message id.
        int maxId = broadcastMessageDetailRepository.getMaxId();

        // Each destination value is a customer account id, looked up by id for the login id,
        // recipient and name, while the sender is looked up by profile id. An unmatched lookup
        // makes Optional.get() throw NoSuchElementException, ending the loop after earlier
        // notifications have already been passed to save. An empty list saves nothing and still
        // returns OK.
        destinationUser.forEach(toUser -> {
            Notification notification = Notification.builder()
                    .messageId(Long.valueOf(maxId))
                    .messageType("6")
                    .notificationMessage("Broadcast Message Has Been Received From " + loggedUser)
                    .loginId(customerAccountRepository.findById(toUser).get().getProfileId())
                    .fromUser(loggedUser)
                    .fromUserName(customerAccountRepository.findByProfileId(loggedUser).get().getFirstName())
                    .toUser(customerAccountRepository.findById(toUser).get().getProfileId())
                    .toUserName(customerAccountRepository.findById(toUser).get().getFirstName())
                    .createdOn(LocalDateTime.now()).isMessageNotified(false)
                    .isMessageRead(false).build();

            notificationRepository.save(notification);
        });
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Notification Has Been Updated With New Records ");
        logger.info("Records In Notification Has Been Created");
        return returnValue;
    }

    public RequestResponse bulkUpdateNotification(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<Notification> addValue = new ArrayList<>();
        logger.info("list of message updated {}", data.getId());
        // intValue() narrows each id, so a value above Integer.MAX_VALUE wraps to a different key.
        // Ids with no record are skipped, and all found rows are written in one saveAll call.
        for (Long row : data.getId()) {
            Optional<Notification> currentRecord = notificationRepository.findById(row.intValue());
            if (currentRecord.isPresent()) {
                Notification dataToSave = currentRecord.get();
                dataToSave.setIsMessageRead(true);
                addValue.add(dataToSave);
            }
        }
        notificationRepository.saveAll(addValue);
        returnValue.setMessage("Message Read");
        returnValue.setMessageDetail("successfully updated");
        logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
        return returnValue;

    }

    public RequestResponse deleteNotification(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<Notification> addValue = new ArrayList<>();
        // Ids are handled in list order. The first id with no record returns RECORDS_NOT_FOUND at
        // once, after rows for earlier ids have already been deleted. An empty id list deletes
        // nothing and returns OK.
        for (Long ids : data.getId()) {
            Optional<Notification> notification = notificationRepository.findById(ids.intValue());
            if (notification.isPresent()) {
                addValue.add(notification.get());
                notificationRepository.deleteAll(addValue);
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
                logger.info(returnValue.getMessage());
                return returnValue;
            }
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("message deleted");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}
