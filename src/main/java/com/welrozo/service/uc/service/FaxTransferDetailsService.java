/*
 * Transfers a fax to other users by writing one new SendFaxProgress row per destination, and
 * deletes such rows by id. createFaxTransferDetail starts from a fax in the billing view and
 * validates every destination profile before writing anything, stopping at the first failure.
 * createFaxTransferDetailNew instead copies an existing SendFaxProgress record field by field for
 * each destination extension and resolves the extension's assigned user. It then asks the
 * notification service to update fax counts for the users it has collected. Each written row gets
 * a fresh random channel call UUID.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.billing.main.entity.SendFaxProgress;
import com.welrozo.db.billing.main.entity.view.Fax;
import com.welrozo.db.billing.main.repository.FaxRepository;
import com.welrozo.db.billing.main.repository.SendFaxProgressRepository;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.uc.entity.CustomerAccount;
import com.welrozo.db.telephony.uc.repository.CustomerAccountRepository;
import com.welrozo.db.telephony.uc.repository.UcFunctionRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.billing.main.fax.model.FaxTransferDetailsModel;
import com.welrozo.service.billing.main.uc_notification.service.UcNotificationService;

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
public class FaxTransferDetailsService {
	private static final Logger logger = LogManager.getLogger(FaxTransferDetailsService.class);
	@Autowired
	SendFaxProgressRepository sendFaxProgressRepository;
	@Autowired
	FaxRepository faxRepository;
	@Autowired
	UcFunctionRepository ucFunctionRepository;
	@Autowired
	CustomerAccountRepository customerAccountRepository;
	@Autowired
	ExtensionsRepository extensionsRepository;
	@Autowired
	UcNotificationService ucNotificationService;

	/**
	 * This method is used to create a Fax Transfer entry.
	 * 
	 * @param data           fax and destination users to transfer to
	 * @param authentication current user, recorded as the source user
	 * @return RequestResponse Object
	 */
	public RequestResponse createFaxTransferDetail(FaxTransferDetailsModel data, Authentication authentication) {

		RequestResponse returnValue = new RequestResponse();
		List<String> extensions = data.getExtension();
		// A null fax id or an empty extension list rejects the request with BAD_INPUT_DATA, and
		// nothing is written.
		if (extensions.size() == 0 || extensions.isEmpty() || data.getId() == null) {
			returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
			returnValue.setMessage("Data Can Not Be Transferred");
			returnValue.setMessageDetail("Users Must Be Selected For Transferring The fax ");
			logger.info(returnValue.getMessageDetail());
		} else {
			// The fax is looked up once and reused for every destination below.
			java.util.Optional<Fax> faxView = faxRepository.findById(data.getId());
			if (!faxView.isPresent()) {
				returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
				returnValue.setMessage("Data Can Not Be Transferred");
				returnValue.setMessageDetail("Selected Fax Not Present");
				logger.info(returnValue.getMessageDetail());
				return returnValue;
			}
			// All destinations are checked before any row is saved, so one unknown profile id
			// rejects the whole transfer and no partial rows are written.
			for (String destination : extensions) {
				if (!customerAccountRepository.findByProfileId(destination).isPresent()) {
					returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
					returnValue.setMessage("Data Can Not Be Transferred");
					returnValue.setMessageDetail("Selected User Not Present");
					logger.info(returnValue.getMessageDetail());
					return returnValue;
				}
			}

			for (String destination : extensions) {
				SendFaxProgress sendFaxProgress = new SendFaxProgress();
				// The account is read again here; it was found in the validation loop, which is
				// why get() is called without a check.
				java.util.Optional<CustomerAccount> destinationUser = customerAccountRepository.findByProfileId(destination);
				sendFaxProgress.setCreatedOn(LocalDateTime.now());
				sendFaxProgress.setSourceUser(authentication.getName());
				sendFaxProgress.setDestinationUser(destinationUser.get().getProfileId());
				sendFaxProgress.setRemarks1(data.getRemarks());
				// The file id is copied from the fax when present and left null otherwise.
				if (faxView.get().getUploadedFileId() != null) {
					sendFaxProgress.setFileId(faxView.get().getUploadedFileId());
				} else {
					sendFaxProgress.setFileId(null);
				}
				// Each row gets its own random UUID, so sending to three users produces three rows
				// with three distinct channel call ids.
				sendFaxProgress.setChannelCallUuid(UUID.randomUUID().toString());
				sendFaxProgressRepository.save(sendFaxProgress);

			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("FaxTransferDetails Created");
			returnValue.setMessageDetail("Fax Transferred Successfully");
			logger.info(returnValue.getMessageDetail());
		}

		return returnValue;
	}

	/**
	 * This method is to delete notification from table
	 * 
	 * @param data Delete NOtification Request Object
	 * @return RequestResponse Object
	 */
	public RequestResponse deleteNotification(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<SendFaxProgress> addValue = new ArrayList<SendFaxProgress>();
		// Ids are narrowed to int for the repository lookup; ids with no matching record are
		// skipped, so the response reports OK even when nothing was deleted.
		for (Long ids : data.getId()) {
			Optional<SendFaxProgress> currentRecord = sendFaxProgressRepository.findById(ids.intValue());
			if (currentRecord.isPresent()) {
				addValue.add(currentRecord.get());
			}
		}
		// The found records are deleted together in a single deleteAll call after all lookups.
		sendFaxProgressRepository.deleteAll(addValue);
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("message deleted");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * This method is used to create a Fax Transfer entry.
	 *
	 * @param data           fax record and destination extensions to transfer to
	 * @param authentication current user, recorded as the source user
	 * @return RequestResponse Object
	 */
	public RequestResponse createFaxTransferDetailNew(FaxTransferDetailsModel data, Authentication authentication) {

		RequestResponse returnValue = new RequestResponse();
		List<String> extensions = data.getExtension();
		List<String> ucUsers = new ArrayList<>();
		// Same input check as createFaxTransferDetail.
		if (extensions.size() == 0 || extensions.isEmpty() || data.getId() == null) {
			returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
			returnValue.setMessage("Data Can Not Be Transferred");
			returnValue.setMessageDetail("Users Must Be Selected For Transferring The fax ");
			logger.info(returnValue.getMessageDetail());
		} else {
			for (String destination : extensions) {
				SendFaxProgress sendFaxProgress = new SendFaxProgress();
				// The request id is used here as a SendFaxProgress id, and the record is read
				// again for every destination.
				Optional<SendFaxProgress> currentFaxRecord = sendFaxProgressRepository.findById(data.getId());
				if (currentFaxRecord.isPresent()) {
					// The destination is treated as an extension number; its assigned user becomes
					// the destination user of the copy.
					Optional<Extension> extension = extensionsRepository.findByExtension(destination);

					sendFaxProgress.setVariableCoralApp(currentFaxRecord.get().getVariableCoralApp());
					sendFaxProgress
							.setVariableOtherLoopbackLegUuid(currentFaxRecord.get().getVariableOtherLoopbackLegUuid());
					sendFaxProgress.setVariableLoopbackLeg(currentFaxRecord.get().getVariableLoopbackLeg());
					sendFaxProgress.setVariableCallUuid(currentFaxRecord.get().getVariableCallUuid());
					sendFaxProgress
							.setVariableCurrentApplication(currentFaxRecord.get().getVariableCurrentApplication());
					sendFaxProgress.setVariableCurrentApplicationData(currentFaxRecord.get().getVariableCurrentApplicationData());
					sendFaxProgress.setVariableFaxFilename(currentFaxRecord.get().getVariableFaxFilename());
					sendFaxProgress.setFaxSuccess(currentFaxRecord.get().getFaxSuccess());
					sendFaxProgress.setFaxResultCode(currentFaxRecord.get().getFaxResultCode());
					sendFaxProgress.setFaxResultText(currentFaxRecord.get().getFaxResultText());
					sendFaxProgress
							.setFaxDocumentTransferredPages(currentFaxRecord.get().getFaxDocumentTransferredPages());
					sendFaxProgress.setFaxDocumentTotalPages(currentFaxRecord.get().getFaxDocumentTotalPages());
					sendFaxProgress.setFaxImageResolution(currentFaxRecord.get().getFaxImageResolution());
					sendFaxProgress.setFaxImageSize(currentFaxRecord.get().getFaxImageSize());
					sendFaxProgress.setFaxBadRows(currentFaxRecord.get().getFaxBadRows());
					sendFaxProgress.setFaxTransferRate(currentFaxRecord.get().getFaxTransferRate());
					sendFaxProgress.setRemarks1(data.getRemarks());
					sendFaxProgress.setRemarks2(currentFaxRecord.get().getRemarks2());
					sendFaxProgress.setFileId(currentFaxRecord.get().getFileId());
					sendFaxProgress.setMailSent(currentFaxRecord.get().getMailSent());
					sendFaxProgress.setNoOfTry(currentFaxRecord.get().getNoOfTry());
					// The copy records the current user as source and starts with unread,
					// unnotified flags. Its creation fields come from the source record, while
					// eventDateLocal is set to now.
					sendFaxProgress.setSourceUser(authentication.getName());
					// When the extension is not found, the copy is still saved with no destination
					// user set, and no user is added for notification.
					if (extension.isPresent())
						sendFaxProgress.setDestinationUser(extension.get().getAssignedUser());
					sendFaxProgress.setIsNotified(false);
					sendFaxProgress.setIsRead(false);
					sendFaxProgress.setCreatedBy(currentFaxRecord.get().getCreatedBy());
					sendFaxProgress.setCreatedOn(currentFaxRecord.get().getCreatedOn());
					sendFaxProgress.setSwitchIpV4(currentFaxRecord.get().getSwitchIpV4());
					sendFaxProgress.setEventDateLocal(LocalDateTime.now());
					sendFaxProgress.setEventDateTimestamp(currentFaxRecord.get().getEventDateTimestamp());
					sendFaxProgress.setChannelCallUuid(UUID.randomUUID().toString());
					sendFaxProgress
							.setCallerOrigCallerIdNumber(currentFaxRecord.get().getCallerOrigCallerIdNumber());
					sendFaxProgress.setCallerCalleeIdNumber(currentFaxRecord.get().getCallerCalleeIdNumber());
					sendFaxProgress.setCallerAni(currentFaxRecord.get().getCallerAni());
					sendFaxProgress
							.setCallerDestinationNumber(currentFaxRecord.get().getCallerDestinationNumber());
					sendFaxProgress.setCallerUniqueId(currentFaxRecord.get().getCallerUniqueId());
					sendFaxProgress.setCallerContext(currentFaxRecord.get().getCallerContext());
					sendFaxProgressRepository.save(sendFaxProgress);
					if (extension.isPresent())
						ucUsers.add(extension.get().getAssignedUser());

					// The status is overwritten for each destination, so the response reflects the
					// last destination processed: OK if the source record was found on that pass,
					// ERROR otherwise.
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("FaxTransferDetails Created");
					returnValue.setMessageDetail("Fax Transferred Successfully");
					logger.info(returnValue.getMessageDetail());
				} else {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("selected records Not present");
				}
				// Runs after every destination with the list collected so far, so with two
				// destinations it is called first with one user and then with both.
				ucNotificationService.updateFaxCount(ucUsers);

			}
		}

		return returnValue;
	}

}
