/*
 * Keeps per-user notification counters in UcNotification rows. Increment methods add one to a
 * counter for each user name in a list, the reset methods zero one counter for the caller, and the
 * listing reports five counters as typed models. Every increment and reset first calls
 * checkNotificationRecord, which creates a zeroed row under this service's monitor when none
 * exists. The following lookup therefore normally finds a row. Each counter change is a read,
 * modify and save of the whole row.
 */
package com.welrozo.service.billing.main.uc_notification.service;

import com.welrozo.db.billing.main.entity.UcNotification;
import com.welrozo.db.billing.main.repository.UcNotificationRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.billing.main.uc_notification.model.NotificationModel;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class UcNotificationService {

	private static final Logger logger = LogManager.getLogger(UcNotificationService.class);

	@Autowired
	private UcNotificationRepository repository;

	/**
	 * The listing does not create a record, so a user with no rows gets an empty data list. Each
	 * row yields five models, so two rows give ten entries. The status is always OK.
	 */
	public RequestResponse getCountNotification(Authentication authentication) {

		RequestResponse returnValue = new RequestResponse();

		logger.info("count notification api call");

		List<UcNotification> list = repository.findAllByUcUser(authentication.getName());

		List<NotificationModel> data = new ArrayList<>();

		if ((list != null) && !list.isEmpty()) {
			for (UcNotification row : list) {
				// Create NotificationModel objects for each UcNotification object and add them
				// to the data list
				data.addAll(createNotificationModels(row));
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("list of count notification");
		returnValue.setData(data);

		logger.info("notification list return successfully");

		return returnValue;

	}

	/**
	 * Creates a zeroed record for the user if none exists. The lookup and the create run under
	 * the same lock, so two callers in this service cannot both see no record and both insert.
	 */
	private synchronized void checkNotificationRecord(String userName) {
		Optional<UcNotification> userRecord = repository.findByUcUser(userName);
		if (!userRecord.isPresent())
			createNotificationRecord(userName);
	}

	/**
	 * All six counters start at zero, including fileUpload, which the listing does not report. A
	 * failed save is logged and swallowed, so the calling update goes on and its lookup may find
	 * no row. It is called only from the synchronized check, so the lock is reentered.
	 */
	private synchronized void createNotificationRecord(String userName) {
		try {
			UcNotification userRecord = new UcNotification();
			userRecord.setUcUser(userName);
			userRecord.setCallback(0);
			userRecord.setFax(0);
			userRecord.setFileUpload(0);
			userRecord.setMessages(0);
			userRecord.setMissedCall(0);
			userRecord.setVoicemail(0);

			repository.save(userRecord);
		} catch (Exception E) {
			logger.error("Error while creating  uc user record for {} ", userName);
		}
	}

	// Helper method to create NotificationModel objects based on UcNotification
	// data
	private List<NotificationModel> createNotificationModels(UcNotification row) {
		List<NotificationModel> models = new ArrayList<>();

		// Category codes are paired with counters in this fixed order: missed call "4", voicemail
		// "1", callback "5", messages "6", fax "2". The counts are passed through unchanged.
		models.add(createModel("4", row.getMissedCall()));
		models.add(createModel("1", row.getVoicemail()));
		models.add(createModel("5", row.getCallback()));
		models.add(createModel("6", row.getMessages()));
		models.add(createModel("2", row.getFax()));

		return models;
	}

	// Helper method to create a single NotificationModel object
	private NotificationModel createModel(String messageType, Integer count) {
		NotificationModel model = new NotificationModel();
		model.setMessageType(messageType);
		model.setCount(count);
		return model;
	}

	/**
	 * User names are handled in list order, and a repeated name is incremented again; for example,
	 * ["a","a"] raises a's messages count by 2. An empty list changes nothing and still returns
	 * OK.
	 */
	public RequestResponse updateMessageCount(List<String> ucUser) {
		logger.debug("Data For UcNotification {} ", ucUser);

		RequestResponse returnValue = new RequestResponse();

		ucUser.forEach(destination -> {

			checkNotificationRecord(destination);

			// The row is re-read after the check so that a just-created zeroed row is the one
			// incremented; if no row is found, this user is skipped silently.
			Optional<UcNotification> received = repository.findByUcUser(destination);

			if (received.isPresent()) {
				// A null messages count is treated as 0, so the first message sets it to 1.
				received.get().setMessages((received.get().getMessages() == null ? 0 : received.get().getMessages()) + 1);
				repository.save(received.get());
			}
		});

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("UcNotification Has Been Updated With New Records ");
		logger.info("Records In UcNotification Has Been Updated");
		return returnValue;
	}

	/**
	 * Follows the same per-user check, re-read and save flow as updateMessageCount, but for the
	 * fax counter.
	 */
	public RequestResponse updateFaxCount(List<String> ucUser) {
		logger.debug("Data For UcNotification {} ", ucUser);

		RequestResponse returnValue = new RequestResponse();

		ucUser.forEach(destination -> {

			checkNotificationRecord(destination);

			Optional<UcNotification> received = repository.findByUcUser(destination);

			if (received.isPresent()) {
				received.get().setFax(received.get().getFax() + 1);
				repository.save(received.get());
			}
		});

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("UcNotification Has Been Updated With New Records ");
		logger.info("Records In UcNotification Has Been Updated");
		return returnValue;
	}

	/**
	 * Follows the same per-user check, re-read and save flow as updateMessageCount, but for the
	 * voicemail counter.
	 */
	public RequestResponse updateVoiceMailCount(List<String> ucUser) {
		logger.debug("Data For UcNotification {} ", ucUser);

		RequestResponse returnValue = new RequestResponse();

		ucUser.forEach(destination -> {

			checkNotificationRecord(destination);

			Optional<UcNotification> received = repository.findByUcUser(destination);

			if (received.isPresent()) {
				received.get().setVoicemail(received.get().getVoicemail() + 1);
				repository.save(received.get());
			}
		});

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("UcNotification Has Been Updated With New Records ");
		logger.info("Records In UcNotification Has Been Updated");
		return returnValue;
	}

	/**
	 * Takes the caller's name from a Principal, while the other resets use Authentication.
	 * Creating the record first means even a first-time caller ends with a saved, zeroed row.
	 */
	public RequestResponse updateNotificationForMissedCall(Principal principal) {
		RequestResponse returnValue = new RequestResponse();

		checkNotificationRecord(principal.getName());

		List<UcNotification> list = repository.findAllByUcUser(principal.getName());

		// findAllByUcUser may return several rows for one name; each is zeroed and saved on its
		// own.
		if ((list != null) && !list.isEmpty()) {
			for (UcNotification data : list) {
				data.setMissedCall(0);
				repository.save(data);
			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Data Updated");
		returnValue.setMessageDetail("successfully update");

		logger.info(returnValue.getMessageDetail());

		return returnValue;
	}

	/**
	 * Zeroes only the messages counter on every row for the caller, leaving the other counters as
	 * they are.
	 */
	public RequestResponse updateNotificationForMessages(Authentication authentication) {

		RequestResponse returnValue = new RequestResponse();

		checkNotificationRecord(authentication.getName());

		List<UcNotification> list = repository.findAllByUcUser(authentication.getName());

		if ((list != null) && !list.isEmpty()) {
			for (UcNotification data : list) {
				data.setMessages(0);
				repository.save(data);
			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Data Updated");
		returnValue.setMessageDetail("successfully update");

		logger.info(returnValue.getMessageDetail());

		return returnValue;
	}

	/**
	 * Zeroes only the voicemail counter for the caller, using the same check, load and save
	 * sequence as the other resets.
	 */
	public RequestResponse updateNotificationForVoicemail(Authentication authentication) {

		RequestResponse returnValue = new RequestResponse();

		checkNotificationRecord(authentication.getName());

		List<UcNotification> list = repository.findAllByUcUser(authentication.getName());

		if ((list != null) && !list.isEmpty()) {
			for (UcNotification data : list) {
				data.setVoicemail(0);
				repository.save(data);
			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Data Updated");
		returnValue.setMessageDetail("successfully update");

		logger.info(returnValue.getMessageDetail());

		return returnValue;
	}

	/**
	 * Zeroes only the fax counter for the caller; the status is OK even when no row could be
	 * found.
	 */
	public RequestResponse updateNotificationForFax(Authentication authentication) {

		RequestResponse returnValue = new RequestResponse();

		checkNotificationRecord(authentication.getName());
		List<UcNotification> list = repository.findAllByUcUser(authentication.getName());

		if ((list != null) && !list.isEmpty()) {
			for (UcNotification data : list) {
				data.setFax(0);
				repository.save(data);
			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Data Updated");
		returnValue.setMessageDetail("successfully update");

		logger.info(returnValue.getMessageDetail());

		return returnValue;
	}

	/**
	 * Zeroes only the callback counter for the caller; no increment method for this counter
	 * appears among these methods.
	 */
	public RequestResponse updateNotificationForCallBack(Authentication authentication) {

		RequestResponse returnValue = new RequestResponse();

		checkNotificationRecord(authentication.getName());
		List<UcNotification> list = repository.findAllByUcUser(authentication.getName());

		if ((list != null) && !list.isEmpty()) {
			for (UcNotification data : list) {
				data.setCallback(0);
				repository.save(data);
			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Data Updated");
		returnValue.setMessageDetail("successfully update");

		logger.info(returnValue.getMessageDetail());

		return returnValue;
	}

}
