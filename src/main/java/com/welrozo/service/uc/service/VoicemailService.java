/*
 * Voicemail operations for the signed-in user: a paged, sorted list, copying a message to other
 * extensions, finding a stored file path, listing other users who can receive transfers,
 * forwarding by email, marking messages read and deleting them. Most methods find the caller's
 * "phone" extension through ExtensionsService and compare it with a record's username before they
 * read or change that record. Each result is wrapped in a RequestResponse. The list and transfer
 * calls also update UC notifications.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.billing.main.entity.Voicemail;
import com.welrozo.db.billing.main.entity.VoicemailMsgs;
import com.welrozo.db.billing.main.repository.VoicemailMsgsRepository;
import com.welrozo.db.billing.main.repository.VoicemailRepository;
import com.welrozo.db.billing.main.specification.VoicemailMsgsSpecification;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.billing.main.uc_notification.service.UcNotificationService;
import com.welrozo.service.billing.main.voicemail_msgs.model.VoicemailTransferModel;
import com.welrozo.service.pbx.emailDetail.model.CustomEmailDetailModel;
import com.welrozo.service.pbx.emailDetail.service.EmailDetailService;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.uc.model.CustomerAccountProfileModel;
import com.welrozo.service.uc.model.VMTransferDetailsModel;
import com.welrozo.service.user.service.UserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring singleton with field-injected repositories and services. It keeps no mutable state of its
 * own, so its methods do not depend on being called in any order.
 */
@Service
public class VoicemailService {

	private static final Logger logger = LogManager.getLogger (VoicemailService.class);

	@Autowired
	VoicemailRepository voicemailRepository;
	@Autowired
	VMTransferDetailsService vmTransferDetailsService;
	@Autowired
	CustomerAccountService customerAccountService;
	@Autowired
	UCService ucService;
	@Autowired
	EmailDetailService emailDetailService;
	@Autowired
	UcNotificationService ucNotificationService;
	@Autowired
	ExtensionsService extensionsService;
	@Autowired
	VoicemailMsgsRepository voicemailMsgsRepository;
	@Autowired
	ExtensionsRepository extensionsRepository;
	@Autowired
	UserRepository userRepository;
	@Autowired
	UserService userService;

	/**
	 * Updates the caller's voicemail notifications first. It then builds a filter from the request
	 * and the caller's phone extension, picks the sort and page, and copies the page metadata into
	 * a SearchResponse.
	 */
	public RequestResponse getAllVoiceMail(SearchRequest searchRequestData, Authentication authentication) {
		ucNotificationService.updateNotificationForVoicemail (authentication);
		RequestResponse returnValue = new RequestResponse ();
		Page<Voicemail> page;
		Sort sort = null;

		// The caller's phone extension is passed into the filter builder together with the search
		// fields.
		Specification<Voicemail> filters =
						VoicemailMsgsSpecification.generateFilters (searchRequestData,
										extensionsService.getExtension (authentication.getName (), "phone"));

		// An empty or null sortBy falls back to "createdOn". For example, direction "desc" with
		// sortBy "" sorts by createdOn, newest first. Any direction other than "asc" or "desc"
		// leaves sort null, and the page query is unsorted.
		if (searchRequestData.getSortDirection ().equals ("asc")) {
			sort = Sort.by (new String[] { (searchRequestData.getSortBy () == null
							|| searchRequestData.getSortBy ().equals ("")) ? "createdOn" : searchRequestData.getSortBy () })
							.ascending ();
		} else if (searchRequestData.getSortDirection ().equals ("desc")) {
			sort = Sort.by (new String[] { (searchRequestData.getSortBy () == null
							|| searchRequestData.getSortBy ().equals ("")) ? "createdOn" : searchRequestData.getSortBy () })
							.descending ();
		}
		// for pagination
		if (sort == null) {
			// A page size of 0 becomes 10. The page index is zero-based, as Spring's PageRequest
			// expects.
			page = voicemailRepository.findAll (filters, PageRequest.of (searchRequestData.getCurrentPage ().intValue (),
							searchRequestData.getPageSize ().intValue () == 0 ? 10
											: searchRequestData.getPageSize ().intValue ()));
		} else {
			page = voicemailRepository.findAll (filters,
							PageRequest.of (searchRequestData.getCurrentPage ().intValue (), searchRequestData
											.getPageSize ().intValue () == 0 ? 10 : searchRequestData
															.getPageSize ().intValue (), sort));
		}
		SearchResponse responseData = new SearchResponse ();

		// setting pagination data
		responseData.setCurrentPage (
						searchRequestData.getCurrentPage ().intValue () > page.getTotalPages () ? 0 :
										searchRequestData.getCurrentPage ().intValue ());
		responseData.setPageSize (page.getSize ());
		responseData.setTotalPages (page.getTotalPages ());
		responseData.setTotalRecords (page.getTotalElements ());
		responseData.setCurrentPageData (page.getContent ());
		returnValue.setData (responseData);
		returnValue.setMessageDetail ("filtered list");
		logger.info (returnValue.getMessageDetail ());
		return returnValue;
	}

	/**
	 * Takes the first Voicemail row stored under the caller's name, parses its id as a long and
	 * hands it to VMTransferDetailsService. If the caller has no row, get(0) throws. A non-numeric
	 * id throws NumberFormatException. Only the delegate's status, message, detail and data are
	 * copied into the new response.
	 */
	public RequestResponse createVMTransferDetails(VMTransferDetailsModel dataList, Authentication authentication) {
		RequestResponse returnValue = new RequestResponse ();
		List<Voicemail> ucData = voicemailRepository.findByUserName (authentication.getName ());
		Long keyValue = Long.parseLong (ucData.get (0).getId ());
		RequestResponse getRequestResponse = vmTransferDetailsService.createVMTransferDetails (dataList, authentication,
						keyValue);

		returnValue.setStatus (getRequestResponse.getStatus ());
		returnValue.setMessage (getRequestResponse.getMessage ());
		returnValue.setMessageDetail (getRequestResponse.getMessageDetail ());
		returnValue.setData (getRequestResponse.getData ());
		return returnValue;
	}

	/**
	 * For each target extension, copies the source message into a new unread row that belongs to
	 * that extension. The copy gets a fresh UUID, the request's remarks and the caller as source
	 * user. Any exception is caught and reported as BAD_CREDENTIAL. The loop does not undo rows
	 * already saved for earlier extensions.
	 */
	public RequestResponse voiceMailTransfer(VoicemailTransferModel dataList, Authentication authentication) {
		RequestResponse returnValue = new RequestResponse ();
		List<String> ucUsers = new ArrayList<> ();
		try {

			for (String Extension : dataList.getExtension ()) {
				// copy the source message for each target extension
				VoicemailMsgs voicemail = new VoicemailMsgs ();
				// The source is looked up again on each pass. An unknown uuid makes get() throw
				// NoSuchElementException, which ends in the catch block below.
				Optional<VoicemailMsgs> ucData = voicemailMsgsRepository.findByUuid (dataList.getId ());
				// Ownership check: the source message's username must equal the caller's phone
				// extension.
				if (!extensionsService.getExtension (authentication.getName (), "phone")
								.equals (ucData.get ().getUsername ()))
					throw new IllegalStateException ("Voicemail not accessible");

				voicemail.setCidName (ucData.get ().getCidName ());
				voicemail.setCidNumber (ucData.get ().getCidNumber ());
				voicemail.setCoralId (ucData.get ().getCoralId ());
				// Creation time is stored as whole epoch seconds, cast to int.
				voicemail.setCreatedEpoch ((int) (System.currentTimeMillis () / 1000));
				voicemail.setDestinationUcUser (extensionsService.getAssignedUser (Extension));
				// The assigned user of each target is collected here so their counts can be
				// updated once after the loop.
				ucUsers.add (extensionsService.getAssignedUser (Extension));
				voicemail.setDomain (ucData.get ().getDomain ());
				voicemail.setFilePath (ucData.get ().getFilePath ());
				voicemail.setFlags (ucData.get ().getFlags ());
				voicemail.setForwardedBy (ucData.get ().getForwardedBy ());
				voicemail.setInFolder (ucData.get ().getInFolder ());
				voicemail.setIsNotified (ucData.get ().getIsNotified ());
				voicemail.setIsRead (ucData.get ().getIsRead ());
				voicemail.setIsSlaveData (ucData.get ().getIsSlaveData ());
				voicemail.setMailSent (ucData.get ().getMailSent ());
				voicemail.setMessageLen (ucData.get ().getMessageLen ());
				voicemail.setNoOfTry (ucData.get ().getNoOfTry ());
				// A readEpoch of 0 marks the copy as unread for its new owner, whatever the state
				// of the source.
				voicemail.setReadEpoch (0L);
				voicemail.setReadFlags (ucData.get ().getReadFlags ());
				voicemail.setRemarks (dataList.getRemarks ());
				voicemail.setSourceServerCode (ucData.get ().getSourceServerCode ());
				voicemail.setSourceUcUser (authentication.getName ());
				voicemail.setUsername (Extension);
				voicemail.setUuid (UUID.randomUUID ().toString ());

				voicemailMsgsRepository.save (voicemail);
			}

			// Reached only after every copy has been saved. An empty extension list still gives
			// OK, and updateVoiceMailCount then receives an empty list.
			returnValue.setStatus (Constants.Error.OK);
			returnValue.setMessage ("OK");
			returnValue.setMessageDetail ("Voicemail Transferred Successfully");
			ucNotificationService.updateVoiceMailCount (ucUsers);
			logger.info (returnValue.getMessage ());
		} catch (Exception e) {
			returnValue.setStatus (Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage ("Unable To Transfer Voicemail");
			returnValue.setMessageDetail ("Contact With Administrator");
			logger.error (returnValue.getMessageDetail (), e);
		}
		return returnValue;
	}

	/**
	 * Returns the file path of the Voicemail with this id that belongs to the user's phone
	 * extension. It returns null when no such row exists, and callers must handle that.
	 */
	public String getFile(String userName, String id) {
		List<Voicemail> list = voicemailRepository.findByIdAndUserName (id,
						extensionsService.getExtension (userName, "phone"));
		if (list.isEmpty ())
			return null;
		return list.get (0).getFilepath ();
	}

	/**
	 * Lists phone extensions assigned to users other than userName. An extension is kept only if a
	 * User has that extension as contact number and that user passes isUcUser. When several users
	 * share the number, only the first is checked. No phone extensions at all gives
	 * RECORDS_NOT_FOUND. Extensions that all fail the checks give OK with "Found : 0".
	 */
	public RequestResponse getUnLoggedUser(String userName) {
		RequestResponse returnValue = new RequestResponse ();
		List<CustomerAccountProfileModel> addValue = new ArrayList<> ();
		List<Extension> list = extensionsRepository.findByExtensionType ("phone");
		if (list.isEmpty ()) {
			returnValue.setStatus (Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage ("Not found");
			returnValue.setMessageDetail ("Unable to return data");
			logger.info (returnValue.getMessage ());

		} else {
			for (Extension row : list) {
				// The null check runs before hasText, and hasText also rejects blank names.
				if (row.getAssignedUser () != null && StringUtils.hasText (row.getAssignedUser ())
							&& row.getAssignedUser ().equals (userName) == false) {
					List<User> user = userRepository.findByContactNo (row.getExtension ());
					if (user.isEmpty () == false) {
						boolean hasRoleUsers = userService.isUcUser (user.get (0).getId ());
						if (hasRoleUsers) {
							CustomerAccountProfileModel data = new CustomerAccountProfileModel ();
							data.setProfileId (row.getAssignedUser ());
							data.setExtension (row.getExtension ());
							data.setId (row.getId ());
							addValue.add (data);
						}
					}
				}
			}
			returnValue.setStatus (Constants.Error.OK);
			returnValue.setMessage ("Found : " + addValue.size ());
			returnValue.setMessageDetail ("List of Data");
			returnValue.setData (addValue);
			logger.info (returnValue.getMessage ());
		}
		return returnValue;
	}

	/**
	 * Maps a stored file path to the id of its Voicemail row, or to null when no row has that
	 * path.
	 */
	public String getProfileId(String file) {
		Optional<Voicemail> voicemail = voicemailRepository.findByFilepath (file);
		if (voicemail.isPresent ())
			return voicemail.get ().getId ();
		return null;
	}

	/**
	 * Resolves the voicemail id from the attachment's path and passes it to EmailDetailService
	 * with type "voicemail". The id is null if the path is unknown. The service's response object
	 * is returned as the result.
	 */
	public RequestResponse emailTransfer(CustomEmailDetailModel attachment, Authentication authentication) {
		RequestResponse returnValue = new RequestResponse ();
		String type = "voicemail";
		String fileId = getProfileId (attachment.getFilePath ());
		returnValue = emailDetailService.createEmailDetail (attachment, fileId, type, authentication);
		returnValue.setStatus (returnValue.getStatus ());
		returnValue.setMessage (returnValue.getMessage ());
		returnValue.setMessageDetail (returnValue.getMessageDetail ());
		returnValue.setData (returnValue.getData ());

		return returnValue;
	}

	/**
	 * Stamps the current epoch seconds as readEpoch on each listed uuid that exists and belongs to
	 * the caller's phone extension. Unknown or foreign uuids are skipped without error. All
	 * matches are saved in one saveAll call, and no status is set on the response.
	 */
	public RequestResponse readVoicemail(InputIdModel data, Authentication authentication) {
		RequestResponse returnValue = new RequestResponse ();
		List<VoicemailMsgs> addValue = new ArrayList<> ();
		logger.info ("list of message updated {}", data.getStringId ());
		for (String row : data.getStringId ()) {
			Optional<VoicemailMsgs> currentRecord = voicemailMsgsRepository.findByUuid (row);
			if (currentRecord.isPresent () && extensionsService.getExtension (authentication.getName (), "phone")
							.equals (currentRecord.get ().getUsername ())) {
				VoicemailMsgs dataToSave = currentRecord.get ();
				dataToSave.setReadEpoch (System.currentTimeMillis () / 1000);
				addValue.add (dataToSave);
			}
		}
		voicemailMsgsRepository.saveAll (addValue);
		returnValue.setMessage ("Message Read");
		returnValue.setMessageDetail ("successfully updated");
		logger.info (returnValue.getMessage (), returnValue.getMessageDetail ());
		return returnValue;
	}

	/**
	 * Uses the same existence and ownership filter as readVoicemail, then removes the matching
	 * rows with one deleteAll call. Ids that fail the filter are skipped without error, so the
	 * reply is the same whether or not anything was deleted.
	 */
	public RequestResponse deleteVoicemail(InputIdModel data, Authentication authentication) {
		RequestResponse returnValue = new RequestResponse ();
		List<VoicemailMsgs> addValue = new ArrayList<> ();
		logger.info ("list of message updated {}", data.getStringId ());
		for (String row : data.getStringId ()) {
			Optional<VoicemailMsgs> currentRecord = voicemailMsgsRepository.findByUuid (row);
			if (currentRecord.isPresent () && extensionsService.getExtension (authentication.getName (), "phone")
							.equals (currentRecord.get ().getUsername ())) {
				VoicemailMsgs dataToSave = currentRecord.get ();
				dataToSave.setReadEpoch (System.currentTimeMillis () / 1000);
				addValue.add (dataToSave);
			}
		}
		// With an empty list, deleteAll removes nothing.
		voicemailMsgsRepository.deleteAll (addValue);
		returnValue.setMessage ("Message Read");
		returnValue.setMessageDetail ("successfully updated");
		logger.info (returnValue.getMessage (), returnValue.getMessageDetail ());
		return returnValue;
	}

}
