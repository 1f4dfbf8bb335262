/*
 * Spring service that serves a user's call records, fax and voicemail rows, marks notifications
 * for the logged-in user, lists their unread notifications and deletes missed-call records. The
 * read methods pass the user name straight to repository queries and return the results unchanged.
 * The notification updates load rows, keep those whose message type matches, stamp the read time
 * and reader with the authentication name, and save each row one at a time. Deletion uses one of
 * two stores, chosen by the string from viewChannelUCService.readConfigureUc(). Each update and
 * delete method reports a no-match result through a RequestResponse message.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.billing.main.entity.Channel;
import com.welrozo.db.billing.main.entity.ChannelUC;
import com.welrozo.db.billing.main.entity.ChannelsRecipient;
import com.welrozo.db.billing.main.entity.Notification;
import com.welrozo.db.billing.main.repository.ChannelRecipientRepository;
import com.welrozo.db.billing.main.repository.ChannelRepository;
import com.welrozo.db.billing.main.repository.ChannelUCRepository;
import com.welrozo.db.billing.main.repository.NotificationRepository;
import com.welrozo.db.telemetry.main.entity.UCDetails;
import com.welrozo.db.telemetry.main.repository.UCDetailsRepository;
import com.welrozo.db.telephony.uc.entity.CountNotification;
import com.welrozo.db.telephony.uc.entity.UserData;
import com.welrozo.db.telephony.uc.repository.CountNotificationRepository;
import com.welrozo.db.telephony.uc.repository.UserDataRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.ObjectTraverse;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class UCService {

    private static final Logger logger = LogManager.getLogger(UCService.class);

    @Autowired
    ChannelUCRepository channelUCRepository;

    @Autowired
    UserDataRepository ucUserDataRepository;

    @Autowired
    NotificationRepository notificationRepository;
    @Autowired
    CountNotificationRepository countNotificationRepository;

    @Autowired
    ObjectTraverse objectTraverse;
    /**
     * Telemetry store, used only when the configuration flag reads "true".
     */
    @Autowired
    UCDetailsRepository ucDetailsRepository;
    /**
     * Supplies the configuration flag that chooses which store deleteMissedCall deletes from.
     */
    @Autowired
    ViewChannelUCService viewChannelUCService;

    /**
     * This repository and the recipient repository below are used only when the configuration flag
     * is anything other than "true".
     */
    @Autowired
    ChannelRepository channelsRepository;
    @Autowired
    ChannelRecipientRepository channelsRecipientRepository;

    /**
     * Returns the channel rows whose UC user equals userName; an empty result is passed through as
     * an empty list, with no status wrapping.
     */
    public List<ChannelUC> getCDR(String userName) {

        return channelUCRepository.findByUcUser(userName);

    }

    /**
     * Fax and voicemail come from the same UserData repository through two separate queries.
     */
    public List<UserData> getFax(String userName) {
        return ucUserDataRepository.getFax(userName);
    }

    public List<UserData> getVoiceMails(String userName) {
        return ucUserDataRepository.getVM(userName);
    }

    /**
     * Only the first element of rowId.getId() is used, so the id list must hold at least one entry
     * or get(0) throws IndexOutOfBoundsException. Rows that match the id and login but have a
     * different messageType are left unchanged, and the status is still OK.
     */
    public RequestResponse updateNotification(InputIdModel rowId, Authentication authentication, String messageType) {
        RequestResponse returnValue = new RequestResponse();
        List<Notification> list = notificationRepository.findByMessageIdAndLoginId(rowId.getId().get(0),
                authentication.getName());
        if (list.isEmpty()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage(" Not Found");
            returnValue.setMessageDetail("Data Not Found this row {}" + rowId);
            logger.info(returnValue.getMessageDetail());
        } else {
            for (Notification data : list) {
                // Each stored row must have a non-null message type, because equals is called on
                // the stored value rather than on the argument.
                if (data.getMessageType().equals(messageType)) {
                    data.setIsMessageRead(true);
                    data.setMessageReadTime(LocalDateTime.now());
                    data.setMessageReadBy(authentication.getName());
                    notificationRepository.save(data);
                }
            }
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Data Updated");
            returnValue.setMessageDetail("successfully update this row {}" + rowId);
            logger.info(returnValue.getMessageDetail());
        }
        return returnValue;
    }

    /**
     * Unlike updateNotification, this sets the notified flag rather than the read flag, and it
     * covers every row of the login that has this message type.
     */
    public RequestResponse updateNotificationForAll(Authentication authentication, String messageType) {
        RequestResponse returnValue = new RequestResponse();
        List<Notification> list = notificationRepository.findByLoginIdAndMessageType(authentication.getName(),
                messageType);
        if (list.isEmpty()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage(" Not Found");
            returnValue.setMessageDetail("Data Not Found");
            logger.info(returnValue.getMessageDetail());
        } else {
            for (Notification data : list) {
                // The query already filters by message type, so this check matches every row the
                // query returns.
                if (data.getMessageType().equals(messageType)) {
                    data.setIsMessageNotified(true);
                    data.setMessageReadTime(LocalDateTime.now());
                    data.setMessageReadBy(authentication.getName());
                    notificationRepository.save(data);
                }
            }
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Data Updated");
            returnValue.setMessageDetail("successfully update");
            logger.info(returnValue.getMessageDetail());
        }
        return returnValue;
    }

    /**
     * In both branches the response data is a map with the single key "notifications". If the
     * query returns null, that key maps to null.
     */
    public RequestResponse getListOfNotification(Authentication authentication) {
        RequestResponse returnValue = new RequestResponse();

        List<CountNotification> data = countNotificationRepository.getNotifiedList(authentication.getName());

        Map<String, List<CountNotification>> map = new HashMap<>();
        map.put("notifications", data);

        // A null or empty list sets status ERROR rather than RECORDS_NOT_FOUND and sets no message
        // detail.
        if (data == null || data.isEmpty()) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("No unread messages found.");
            returnValue.setData(map);
        } else {
            map.put("notifications", data);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Alert");
            returnValue.setMessageDetail("List of unread messages.");
            returnValue.setData(map);
        }

        return returnValue;
    }

    /**
     * Deletes the rows for the given integer IDs and skips IDs that match nothing. For example,
     * with IDs [5, 7, 9] where only 5 and 9 exist on the "true" path, two rows are deleted and the
     * detail reads "Successfully deleted 2 record(s)." This method sets only the message and its
     * detail, never the status.
     */
    public RequestResponse deleteMissedCall(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        List<UCDetails> recordsToDelete = new ArrayList<>();
        logger.info("List of voicemail IDs to delete: {}", data.getIntId());

        // The comparison ignores case, so "TRUE" also selects the telemetry path. Every other
        // value selects the channel path.
        if (viewChannelUCService.readConfigureUc().equalsIgnoreCase("true")) {
            for (Integer row : data.getIntId()) {
                // Integer IDs are widened to long for the UCDetails key, while the channel path
                // below passes the Integer as it is.
                Optional<UCDetails> currentRecord = ucDetailsRepository.findById(row.longValue());

                currentRecord.ifPresent(recordsToDelete::add);
            }

            if (!recordsToDelete.isEmpty()) {
                ucDetailsRepository.deleteAll(recordsToDelete);

                returnValue.setMessage("Record Deleted");
                returnValue.setMessageDetail("Successfully deleted " + recordsToDelete.size() + " record(s).");
                logger.info("Deleted {} voicemail(s)", recordsToDelete.size());
            } else {
                returnValue.setMessage("No Records Found");
                returnValue.setMessageDetail("No matching records found for given IDs.");
                logger.info("No matching records found for IDs: {}", data.getIntId());
            }
        } else {
            List<Channel> channelsToDelete = new ArrayList<>();
            List<ChannelsRecipient> recipientsToDelete = new ArrayList<>();

            for (Integer row : data.getIntId()) {
                Optional<Channel> channelRecord = channelsRepository.findById(row);

                channelRecord.ifPresent(channelsToDelete::add);

                // The same ID is looked up in both the channel and the recipient tables, so one ID
                // can match in either table, both or neither.
                Optional<ChannelsRecipient> recipientRecord = channelsRecipientRepository.findById(row);

                recipientRecord.ifPresent(recipientsToDelete::add);
            }

            // The two counts are reported separately. For example, IDs [3, 4], with channel 3 and
            // recipients 3 and 4 present, give "Successfully deleted 1 channel(s) and 2
            // recipient(s)."
            if (channelsToDelete.isEmpty() && recipientsToDelete.isEmpty()) {
                returnValue.setMessage("No Records Found");
                returnValue.setMessageDetail("No matching Channel/Recipient records found for given IDs.");
                logger.info("No matching Channel/Recipient records found for IDs: {}", data.getIntId());
            } else {
                // Each deleteAll runs only when its list found matches, and recipients are deleted
                // before channels.
                if (!recipientsToDelete.isEmpty()) {
                    channelsRecipientRepository.deleteAll(recipientsToDelete);
                }
                if (!channelsToDelete.isEmpty()) {
                    channelsRepository.deleteAll(channelsToDelete);
                }

                returnValue.setMessage("Record Deleted");
                returnValue.setMessageDetail("Successfully deleted " + channelsToDelete.size() + " channel(s) and "
                        + recipientsToDelete.size() + " recipient(s).");
                logger.info("Deleted {} channel(s) and {} recipient(s)", channelsToDelete.size(),
                        recipientsToDelete.size());
            }
        }
        return returnValue;
    }
}
