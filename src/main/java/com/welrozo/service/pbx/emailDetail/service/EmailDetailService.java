/*
 * Builds mail-related responses for the logged-in user: getCustomData pairs an attachment path
 * with the caller's account email for display, and createEmailDetail checks To, Cc and Bcc
 * addresses against customer accounts and stores one EmailDetail row for the mail. Both methods
 * look up accounts through CustomerAccountService and report their outcome through a
 * RequestResponse status, message and detail rather than by throwing. Only createEmailDetail
 * writes to the repository; getCustomData just reads the account.
 */
package com.welrozo.service.pbx.emailDetail.service;

import com.welrozo.db.telephony.pbx.entity.EmailDetail;
import com.welrozo.db.telephony.pbx.repository.EmailDetailRepository;
import com.welrozo.db.telephony.uc.entity.CustomerAccount;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.emailDetail.model.CustomEmailDetailModel;
import com.welrozo.service.pbx.sendfaxprogress.service.SendFaxProgressService;
import com.welrozo.service.uc.service.CustomerAccountService;
import com.welrozo.service.uc.service.VoicemailService;

import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class EmailDetailService {
	private static final Logger logger = LogManager.getLogger(EmailDetailService.class);
	@Autowired
	EmailDetailRepository emailDetailRepository;

	@Autowired
	CustomerAccountService customerAccountService;

	@Autowired
	SendFaxProgressService sendFaxProgressService;

	@Autowired
	VoicemailService voicemailService;
	/**
	 * Instance field rather than a local, so each not-found address in createEmailDetail
	 * overwrites whatever an earlier lookup or call on this bean left here.
	 */
	String message = null;

	// get fields according to loggedIn user
	public RequestResponse getCustomData(CustomEmailDetailModel attachment, Authentication authentication) {
		logger.debug("Basic Details {}", attachment);
		RequestResponse returnValue = new RequestResponse();
		List<CustomEmailDetailModel> addValue = new ArrayList<>();
		try {
			// With no slash, lastIndexOf gives -1 and the substring starts at 0, so the whole path
			// becomes the file name; for "/out/fax/a.pdf" the name is "a.pdf".
			int lastIndex = attachment.getFilePath().lastIndexOf("/");
			String actualFile = attachment.getFilePath().substring(lastIndex + 1, attachment.getFilePath().length());
			CustomerAccount customAccount = customerAccountService.getCustomData(authentication);
			// An account with no email stops here, and the caller gets RECORDS_NOT_FOUND with no
			// data.
			if (customAccount.getEmailId() == null) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Firstly Set Your EmailId ");
				return returnValue;
			} else {
				// The single returned entry combines the caller's account email with the request's
				// subject and path and the file name derived above.
				CustomEmailDetailModel dataToShow = CustomEmailDetailModel.builder()
						.loggedUserEmail(customAccount.getEmailId()).subject(attachment.getSubject())
						.fileName(actualFile).filePath(attachment.getFilePath()).build();
				addValue.add(dataToShow);
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Mail Id Returned Successfully: " + customAccount.getEmailId());
				returnValue.setData(addValue);
				logger.info(returnValue.getMessage());
			}

		} catch (Exception e) {
			logger.error(e);
		}
		return returnValue;
	}

	/**
	 * Returns early only when the To list is empty; an unknown address in To, Cc or Bcc sets a
	 * RECORDS_NOT_FOUND status and message, but processing continues and the row is still saved
	 * with the status then set to OK.
	 */
	public RequestResponse createEmailDetail(CustomEmailDetailModel attachment, String fileId, String type,
			Authentication authentication) {
		logger.debug("Create EmailDetails {}", attachment);
		RequestResponse returnValue = new RequestResponse();
		List<String> toUser = new ArrayList<>();
		String destinationUser = null;
		String destinationTo = null;
		String destinationBCc = "";
		String destinationCc = "";

		try {
			// find the to for only valid mail id
			if (attachment.getTo().isEmpty()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Empty EmailId, ");
				returnValue.setMessageDetail("To Can Not Be Empty.");
				logger.error("To Can Not Be Empty: ");
				return returnValue;
			} else {
				
				// Each To address is looked up by getEmail; only those with a non-empty result add
				// a profile id to toUser, so toUser can be shorter than the To list.
				for (String email : attachment.getTo()) {
					destinationTo = customerAccountService.getEmail(email);
					if((destinationTo == null || destinationTo.equals(""))) {
						message = MessageFormat.format(" Email Id => {0} Does Not Exist, ", email);
						returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
						returnValue.setMessage(message);
						returnValue.setMessageDetail("Kindly Enter Valid EmailId.");
						logger.error(message);
					} else {
						toUser.add(customerAccountService.getProfileId(email));
					}
				}
			}

			// find the cc for only valid mail id
			if (!(attachment.getCc().isEmpty())) {
				// Cc and Bcc entries are only checked here; nothing from these lookups is kept,
				// because destinationCc and destinationBCc are replaced by the joined raw lists
				// below.
				for (String cc : attachment.getCc()) {
					destinationCc = customerAccountService.getEmail(cc);
					if(destinationCc == null || destinationCc.equals("")) {
						message = MessageFormat.format(" Email Id => {0} Does Not Exist, ", cc);
						returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
						returnValue.setMessage(message);
						returnValue.setMessageDetail("Kindly Enter Valid EmailId.");
						logger.error(message);
					}
				}
			}

			// find the bcc for only valid mail id
			if (!(attachment.getBcc().isEmpty())) {
				for (String bcc : attachment.getBcc()) {
					destinationBCc = customerAccountService.getEmail(bcc);
					if(destinationBCc == null || destinationBCc.equals("")) {
						message = MessageFormat.format(" Email Id => {0} Does Not Exist, ", bcc);
						returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
						returnValue.setMessage(message);
						returnValue.setMessageDetail("Kindly Enter Valid EmailId.");
						logger.error(message);
					}
				}
			}

			String delimiter = ", ";
			destinationTo = String.join(delimiter, attachment.getTo());
			destinationCc = String.join(delimiter, attachment.getCc());
			destinationBCc = String.join(delimiter, attachment.getBcc());
			destinationUser = String.join(delimiter, toUser);
			// save data to database
			EmailDetail data = EmailDetail.builder().isSent(false).type(type).cli("").emailId(destinationTo).cidName("")
					.location("").executionTime("").status("").uuid(fileId).codeType("")
					.fromUser(authentication.getName()).toUser(destinationUser).emailCc(destinationCc)
					.emailBcc(destinationBCc).attachmentPath(attachment.getFilePath())
					.attachmentName(attachment.getFileName()).participant("").accessCode("").conferencePassword("")
					.mailSubject(attachment.getSubject()).remarks(attachment.getRemark())
					.createdTime(LocalDateTime.now()).build();
			emailDetailRepository.save(data);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Mail Initiated Successfully, ");
			returnValue.setMessageDetail("To All Users.");
			logger.info(returnValue.getMessage() + returnValue.getMessageDetail());
		} catch (NullPointerException n) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Null Data Ocurred, ");
			returnValue.setMessageDetail(" Kindly Fullfil The Requirements.");
			logger.error(returnValue.getMessage() + returnValue.getMessageDetail());
		} catch (Exception e) {
			logger.error(e);
		}
		return returnValue;
	}

}
