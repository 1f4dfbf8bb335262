/*
 * Handles faxes for a unified-communications service. It lists received and sent faxes and sends a
 * TIFF image as a fax to one or more extensions. It also forwards a fax record to other users,
 * marks records read, deletes them and emails a fax. Sending reads the upload directory from a
 * config file, stores the image through IVRUtility and saves one SendFaxDetails row per callee
 * before asking the telephony switch to originate a call that transmits the file. Switch
 * parameters come from ControlRluServerService, or from Constants and an fs_cli shell line in
 * backward-compatibility mode, and every result travels in a RequestResponse.
 */
package com.welrozo.service.billing.main.fax.service;

import com.welrozo.db.billing.main.entity.SendFaxProgress;
import com.welrozo.db.billing.main.entity.view.Fax;
import com.welrozo.db.billing.main.repository.FaxRepository;
import com.welrozo.db.billing.main.repository.SendFaxProgressRepository;
import com.welrozo.db.billing.main.specification.FaxViewSpecification;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.uc.entity.SendFaxDetails;
import com.welrozo.db.telephony.uc.repository.SendFaxDetailsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.IVRUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.helper.TelephonyCommand;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.billing.main.fax.model.FaxTransferDetailsModel;
import com.welrozo.service.billing.main.uc_notification.service.UcNotificationService;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.emailDetail.model.CustomEmailDetailModel;
import com.welrozo.service.pbx.emailDetail.service.EmailDetailService;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.pbx.sendfaxprogress.service.SendFaxProgressService;
import com.welrozo.service.uc.service.CustomerAccountService;
import com.welrozo.service.uc.service.UCService;
import com.welrozo.service.uc.service.VMTransferDetailsService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class FaxService {

	private static final Logger logger = LogManager.getLogger(FaxService.class);

	/**
	 * Config file that fetchLocation scans for the location.uploadfax key; faxInitiation also
	 * passes this same path as fetchLocation's argument.
	 */
	private static String faxFile = "/etc/coraltelecom/app.config";
	/**
	 * Sectioned config file that getSBCUserPort and getIPFeatureServer read line by line; sections
	 * open on lines such as "[CLUSTER" or "[CSCF-1".
	 */
	String coralPath = "/etc/default/coral";
	/**
	 * Upload directory that fetchLocation sets and faxInitiation reads when it builds the command
	 * and the saved paths. Spring components are singletons by default, so every call on this bean
	 * shares the value, which starts as null.
	 */
	String location = null;

	@Autowired
	UCService ucService;
	@Autowired
	private FaxRepository faxRepository;
	@Autowired
	VMTransferDetailsService vmTransferDetailsService;
	@Autowired
	CustomerAccountService customerAccountService;
	@Autowired
	private IVRUtility iVRUtility;
	@Autowired
	private ExtensionsService extensionService;
	@Autowired
	TelephonyCommand telephonyCommand;
	@Autowired
	SendFaxDetailsRepository sendFaxDetailsRepository;
	@Autowired
	SendFaxProgressService sendFaxProgressService;
	@Autowired
	EmailDetailService emailDetailService;
	@Autowired
	UcNotificationService ucNotificationService;
	@Autowired
	private ControlRluServerService controlRluServerService;
	@Autowired
	SendFaxProgressRepository sendFaxProgressRepository;
	@Autowired
	ExtensionsRepository extensionsRepository;

	/**
	 * Marks the caller's fax notifications through UcNotificationService before searching. It then
	 * pages the Fax view with filters built from the request and the logged-in user name. "asc" or
	 * "desc" sorts by sortBy, or by recordDate when sortBy is null or empty; any other direction
	 * leaves the query unsorted.
	 */
	public RequestResponse getFaxUserData(Authentication authentication, SearchRequest searchRequestData) {
		ucNotificationService.updateNotificationForFax(authentication);
		RequestResponse returnValue = new RequestResponse();
		Specification<Fax> filters = FaxViewSpecification.generateFilters(searchRequestData, authentication.getName());
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "recordDate").ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "recordDate").descending();
		}

		Page<Fax> page = null;

		// A page size of 0 falls back to 10, and the page number is used as given as a zero-based
		// index.
		if (sort == null) {
			page = faxRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = faxRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page past the end is reported as 0. With 3 total pages, a request for page 5
		// returns currentPage 0, while page 3 is kept because the test is strictly greater.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessageDetail("filtered list");
		logger.info(returnValue.getMessageDetail());
		return returnValue;
	}

	/**
	 * Delegates to CustomerAccountService with the "softfax" type, then copies its status,
	 * message, detail and data into a fresh response.
	 */
	public RequestResponse getUnLoggedUser(String userName) {
		RequestResponse returnValue = new RequestResponse();
		RequestResponse getRequestResponse = customerAccountService.getUnLoggedUser(userName, "softfax");
		returnValue.setStatus(getRequestResponse.getStatus());
		returnValue.setMessage(getRequestResponse.getMessage());
		returnValue.setMessageDetail(getRequestResponse.getMessageDetail());
		returnValue.setData(getRequestResponse.getData());
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * When fileName exists, each line of faxFile containing "location.uploadfax=" is split at its
	 * first '=' and the trimmed rest is stored. So "location.uploadfax=/data/fax" yields
	 * "/data/fax", and the last matching line wins. When fileName is missing the default
	 * "/mnt/upload" is used. If the file has no matching line, or reading fails with an
	 * IOException that is only logged, the previous value of location is returned.
	 */
	public String fetchLocation(String fileName) {
		File retrieveFile = new File(fileName);
		if (retrieveFile.exists()) {
			try (Stream<String> stream = Files.lines(Paths.get(faxFile))) {
				stream.filter(line -> line.contains("location.uploadfax=")).forEach(line -> {
					int index = line.indexOf('=');
					if (index != -1) {
						location = line.substring(index + 1).trim();
					}
				});
			} catch (IOException e) {
				logger.error(e);
			}
		} else {
			location = "/mnt/upload";
		}
		return location;
	}

	/**
	 * Finds a line starting "[CLUSTER", then reads on to the first "SBC_USERS_PORT =" line and
	 * returns its trimmed value: "SBC_USERS_PORT = 5080" gives "5080". The break leaves only the
	 * inner loop, so a later "[CLUSTER" section with its own key overwrites the value. The result
	 * is null when no key is found or the file cannot be read.
	 */
	public String getSBCUserPort() {
		String sbcUserPort = null;
		try (BufferedReader reader1 = new BufferedReader(new FileReader(coralPath))) {
			String line1 = null;
			while ((line1 = reader1.readLine()) != null) {
				if (line1.startsWith("[CLUSTER")) {
					while ((line1 = reader1.readLine()) != null) {
						if (line1.startsWith("SBC_USERS_PORT =")) {
							sbcUserPort = line1.substring(line1.indexOf("=") + 1).trim();
							break;
						}
					}
				}
			}

		} catch (IOException e) {
			logger.error("Error While Reading SBC_USERS_PORT From File", e);
		}
		return sbcUserPort;
	}

	// Without an rluCode the value comes from the [CSCF-1 section, otherwise from the section named after it
	public String getIPFeatureServer(String rluCode) {
		String ipFeatureServer = null;
		try (BufferedReader reader1 = new BufferedReader(new FileReader(coralPath))) {
			String line1 = null;
			while ((line1 = reader1.readLine()) != null) {
				if (rluCode == null) {
					if (line1.startsWith("[CSCF-1")) {
						while ((line1 = reader1.readLine()) != null) {
							if (line1.startsWith("IP-FEATURE-SERVER =") || line1.startsWith("IP-FEATURE-SERVER=")) {
								ipFeatureServer = line1.substring(line1.indexOf("=") + 1).trim();
								break;
							}
						}
						break;
					}
				} else {
					if (line1.contains("NAME = " + rluCode)) {
						while ((line1 = reader1.readLine()) != null) {
							if (line1.startsWith("IP-FEATURE-SERVER =") || line1.startsWith("IP-FEATURE-SERVER=")) {
								ipFeatureServer = line1.substring(line1.indexOf("=") + 1).trim();
								break;
							}
						}
						break;
					}
				}
			}

		} catch (IOException e) {
			logger.error("Error While Reading IP-FEATURE-SERVER From File", e);
		}
		return ipFeatureServer;
	}

	/**
	 * Sends the uploaded TIFF to each entry in extensions, using the user's softfax extension as
	 * fax identity and the phone extension as caller id. Every callee is checked first, so one bad
	 * extension rejects the whole request before anything is uploaded. Then the file is stored
	 * and, for each callee, a SendFaxDetails row is saved before the switch originates the fax
	 * call. On success the stored file name is returned as data.
	 */
	public RequestResponse faxInitiation(MultipartFile file, String username, String[] extensions) {
		logger.debug("upload file : {}", file);
		RequestResponse returnValue = new RequestResponse();
		String caller_phone = extensionService.getExtension(username, "phone");
		String caller_softFax = extensionService.getExtension(username, "softfax");
		String port = "";
		// An empty configured port falls back to 5060, the standard SIP port.
		if (Constants.FEATURE_USERS_PORT.isEmpty()) {
			port = "5060";
		} else {
			port = Constants.FEATURE_USERS_PORT;
		}

		String filename = null;
		String command = null;
		try {
			for (String callee : extensions) {
				// Null entries pass this check; only non-null callees must consist of dialable
				// characters.
				if (callee != null && !isDialableExtension(callee)) {
					returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
					returnValue.setMessage("Invalid Extension");
					returnValue.setMessageDetail("Extension Contains Characters That Are Not Allowed");
					logger.error(returnValue.getMessageDetail());
					return returnValue;
				}
			}
			// The directory is read again on every request and written to the shared location
			// field before it is used.
			location = fetchLocation(faxFile);
			String pathToUpload = location + "/";
			// Only a content type of exactly "image/tiff" is accepted; anything else gets the
			// 'tiff' error below, and a null content type lands in the NullPointerException
			// handler.
			if (file.getContentType().equals("image/tiff") && (returnValue.getStatus().equals(Constants.Error.OK))) {
				// uploadImage replaces the response, so a failed upload returns its own status and
				// messages unchanged and no call is placed.
				returnValue = iVRUtility.uploadImage(file, pathToUpload);
				filename = (String) returnValue.getData();

				if (returnValue.getStatus().equals(Constants.Error.OK)) {
					// In backward-compatibility mode the softfax extension selects the profile,
					// and the feature server comes from Constants.IP_FEATURE_SERVER. Otherwise the
					// phone extension selects the profile, and the feature server is looked up by
					// its rlu code.
					if (Constants.BACKWARD_COMPATIBILITY) {
						String rluCode = controlRluServerService.getRluCodeFinal(caller_softFax);
						String sofiaProfile = controlRluServerService.getProfileName(caller_softFax);
						logger.info("sofiaProfile : {} rluCode : {} caller_softFax:{}", sofiaProfile, rluCode,
								caller_softFax);
						for (String callie_softFax : extensions) {
							logger.info(
									"Send fax Caller Phone : {} Caller Soft Fax : {} Callee Soft Fax : {} Profile : {} ipFeatureServer : {} sbcUserPort : {} location : {} filename : {}",
									caller_phone, caller_softFax, callie_softFax, sofiaProfile,
									Constants.IP_FEATURE_SERVER, port, location, filename);
							command = "fs_cli -x " + '"' + "bgapi originate {origination_caller_id_number="
									+ caller_phone + ",coral_uc_callerid=" + caller_phone + ",coral_uc_calleeid="
									+ callie_softFax + ",coral_app=SendFax" + ",fax_ident=" + caller_softFax
									+ ",fax_header=softfax" + ",absolute_codec_string='PCMU,PCMA'}sofia/"
									+ sofiaProfile + "/" + callie_softFax.trim() + "@" + Constants.IP_FEATURE_SERVER
									+ ":" + port + " &txfax(" + location + "/" + filename.trim() + ")" + '"';

							SendFaxDetails sendFaxDetails = new SendFaxDetails();
							sendFaxDetails.setFromUser(caller_softFax);
							sendFaxDetails.setCreatedOn(LocalDateTime.now());
							sendFaxDetails.setCreatedBy(username);
							// The recipient is stored as the user assigned to the callee
							// extension, not as the extension itself.
							sendFaxDetails.setToUser(extensionService.getAssignedUser(callie_softFax));
							sendFaxDetails.setFileName(file.getOriginalFilename());
							sendFaxDetails.setFileLocation(location);
							sendFaxDetails.setFileType("image/tiff");
							// fullFilePath appends ".tif" to the stored name, while fileId cuts
							// the name at its last ".tif", so "abc.tif" gives fileId "abc". A name
							// without ".tif" makes lastIndexOf return -1 and substring throw. The
							// generic error response is then returned, after any earlier callees
							// were already sent.
							sendFaxDetails.setFullFilePath(location + "/" + filename + ".tif");
							sendFaxDetails.setFileId(filename.substring(0, filename.lastIndexOf(".tif")));
							sendFaxDetails.setLastStatus("");
							sendFaxDetails.setCurrentStatus("");
							sendFaxDetailsRepository.save(sendFaxDetails);
							// The tracking row is saved before the call is launched for this
							// callee.
							Telephony.makeCallBackCall(command);
							// Each launch rewrites the success fields, with the stored file name
							// as data and the last callee's command logged.
							if (returnValue.getStatus().equals(Constants.Error.OK)) {
								returnValue.setStatus(Constants.Error.OK);
								returnValue.setMessage(" SuccessFul Initiation");
								returnValue.setMessageDetail("Fax Has Been Initiated Successfully");
								returnValue.setData(filename);
								logger.info(returnValue.getMessageDetail());
								logger.info(" user: {}, Command Initiated Successfully: {}", callie_softFax, command);
							} else {
								returnValue.setStatus(returnValue.getStatus());
								returnValue.setMessage(returnValue.getMessage());
								returnValue.setMessageDetail(returnValue.getMessageDetail());
								logger.error(returnValue.getMessageDetail());
								break;
							}
						}
					} else {
						// Here the rlu code of the phone extension also selects the feature
						// server, through getFeatureServerIp.
						String rluCode = controlRluServerService.getRluCodeFinal(caller_phone);
						String sofiaProfile = controlRluServerService.getProfileName(caller_phone);
						String ipFeatureServer = controlRluServerService.getFeatureServerIp(rluCode);
						for (String callie_softFax : extensions) {
							logger.info(
									"Send fax Caller Phone : {} Caller Soft Fax : {} Callee Soft Fax : {} Profile : {} ipFeatureServer : {} sbcUserPort : {} location : {} filename : {}",
									caller_phone, caller_softFax, callie_softFax, sofiaProfile, ipFeatureServer, port,
									location, filename);
							// Builds the same originate as the compatibility branch but without
							// the fs_cli wrapper or quotes. TelephonyCommand receives the command,
							// the bgapi mode and "freeswitch.api" as separate arguments.
							command = "originate {origination_caller_id_number=" + caller_phone + ",coral_uc_callerid="
									+ caller_phone + ",coral_uc_calleeid=" + callie_softFax + ",coral_app=SendFax"
									+ ",fax_ident=" + caller_softFax + ",fax_header=softfax"
									+ ",absolute_codec_string='PCMU,PCMA'}sofia/" + sofiaProfile + "/"
									+ callie_softFax.trim() + "@" + ipFeatureServer + ":" + port + " &txfax(" + location
									+ "/" + filename.trim() + ")";

							SendFaxDetails sendFaxDetails = new SendFaxDetails();
							sendFaxDetails.setFromUser(caller_softFax);
							sendFaxDetails.setCreatedOn(LocalDateTime.now());
							sendFaxDetails.setCreatedBy(username);
							sendFaxDetails.setToUser(extensionService.getAssignedUser(callie_softFax));
							sendFaxDetails.setFileName(file.getOriginalFilename());
							sendFaxDetails.setFileLocation(location);
							sendFaxDetails.setFileType("image/tiff");
							sendFaxDetails.setFullFilePath(location + "/" + filename + ".tif");
							sendFaxDetails.setFileId(filename.substring(0, filename.lastIndexOf(".tif")));
							sendFaxDetails.setLastStatus("");
							sendFaxDetails.setCurrentStatus("");
							sendFaxDetailsRepository.save(sendFaxDetails);
							telephonyCommand.executeCommandAndReturnStatus("freeswitch.api", "bgapi", command);
							if (returnValue.getStatus().equals(Constants.Error.OK)) {
								returnValue.setStatus(Constants.Error.OK);
								returnValue.setMessage(" SuccessFul Initiation");
								returnValue.setMessageDetail("Fax Has Been Initiated Successfully");
								returnValue.setData(filename);
								logger.info(returnValue.getMessageDetail());
								logger.info(" user: {}, Command Initiated Successfully: {}", callie_softFax, command);
							} else {
								returnValue.setStatus(returnValue.getStatus());
								returnValue.setMessage(returnValue.getMessage());
								returnValue.setMessageDetail(returnValue.getMessageDetail());
								logger.error(returnValue.getMessageDetail());
								break;
							}
						}
					}
				}
			} else {
				returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
				returnValue.setMessage("Can Not Upload The Image");
				returnValue.setMessageDetail(" Image Must Be Of Type 'tiff' ");
				logger.error(returnValue.getMessageDetail());
			}
		} catch (NullPointerException e) {
			returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
			returnValue.setMessage("File Can Not Be Empty");
			returnValue.setMessageDetail("kindly upload the 'tiff' Image");
			logger.error(returnValue.getMessageDetail(), e);
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable To Process");
			returnValue.setMessageDetail("Please Contact Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Returns false if any character is whitespace, an ISO control character or one of the listed
	 * punctuation marks, and true otherwise. "1001" and "+4412" pass, while "10 01", "1001;x" and
	 * "2001@host" fail. An empty string has no characters and passes.
	 */
	private static boolean isDialableExtension(String extension) {
		for (char c : extension.toCharArray()) {
			if (Character.isWhitespace(c) || Character.isISOControl(c) || "\"'`$\\;&|<>(){}[],!^@/:".indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes every ".tif" from the attachment name, so "abc.tif" becomes "abc", and maps it
	 * through SendFaxProgressService.getFileId. The result goes to EmailDetailService with type
	 * "fax", and createEmailDetail's response is returned as is.
	 */
	public RequestResponse emailTransfer(CustomEmailDetailModel attachment, Authentication authentication) {
		RequestResponse returnValue = new RequestResponse();
		String type = "fax";
		String fileId = attachment.getFileName().replace(".tif", "");
		fileId = sendFaxProgressService.getFileId(fileId);
		returnValue = emailDetailService.createEmailDetail(attachment, fileId, type, authentication);
		returnValue.setStatus(returnValue.getStatus());
		returnValue.setMessage(returnValue.getMessage());
		returnValue.setMessageDetail(returnValue.getMessageDetail());
		returnValue.setData(returnValue.getData());
		return returnValue;

	}

	/**
	 * Sets isRead on each SendFaxProgress found by id and saves them all in one saveAll. Ids with
	 * no record are skipped silently, and the response status stays at the RequestResponse
	 * default. Ids are narrowed with intValue, so a value above Integer.MAX_VALUE wraps to a
	 * different id.
	 */
	public RequestResponse readFax(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<SendFaxProgress> addValue = new ArrayList<>();
		logger.info("list of message updated {}", data.getId());
		for (Long row : data.getId()) {
			Optional<SendFaxProgress> currentRecord = sendFaxProgressRepository.findById(row.intValue());
			if (currentRecord.isPresent() == true) {
				SendFaxProgress dataToSave = currentRecord.get();
				dataToSave.setIsRead(true);
				addValue.add(dataToSave);
			}
		}
		sendFaxProgressRepository.saveAll(addValue);
		returnValue.setMessage("Message Read");
		returnValue.setMessageDetail("successfully updated");
		logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
		return returnValue;
	}

	/**
	 * Forwards one fax record to each chosen extension by saving a copy of it per destination. The
	 * request is rejected with BAD_INPUT_DATA when the extension list is empty or no record id is
	 * given.
	 */
	public RequestResponse createFaxTransferDetailNew(FaxTransferDetailsModel data, Authentication authentication) {
		RequestResponse returnValue = new RequestResponse();
		List<String> extensions = data.getExtension();
		List<String> ucUsers = new ArrayList<>();
		if ((extensions.size() == 0 || extensions.isEmpty()) || data.getId() == null) {
			returnValue.setStatus(Constants.Error.BAD_INPUT_DATA);
			returnValue.setMessage("Data Can Not Be Transferred");
			returnValue.setMessageDetail("Users Must Be Selected For Transferring The fax ");
			logger.info(returnValue.getMessageDetail());
		} else {
			for (String destination : extensions) {
				SendFaxProgress sendFaxProgress = new SendFaxProgress();
				// The source record is fetched again for each destination, and a missing record
				// sets ERROR. The final status reflects the last destination processed.
				Optional<SendFaxProgress> currentFaxRecord = sendFaxProgressRepository.findById(data.getId());
				if (currentFaxRecord.isPresent() == true) {
					// An unknown extension still produces a copy, only without a destination user,
					// and adds nobody to the notification list.
					Optional<Extension> extension = extensionsRepository.findByExtension(destination);
					// Copy the original fax record, giving it a new source, destination and call uuid
					sendFaxProgress.setVariableCoralApp(currentFaxRecord.get().getVariableCoralApp());
					sendFaxProgress
							.setVariableOtherLoopbackLegUuid(currentFaxRecord.get().getVariableOtherLoopbackLegUuid());
					sendFaxProgress.setVariableLoopbackLeg(currentFaxRecord.get().getVariableLoopbackLeg());
					sendFaxProgress.setVariableCallUuid(currentFaxRecord.get().getVariableCallUuid());
					sendFaxProgress
							.setVariableCurrentApplication(currentFaxRecord.get().getVariableCurrentApplication());
					sendFaxProgress.setVariableCurrentApplicationData(
							currentFaxRecord.get().getVariableCurrentApplicationData());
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
					// The forwarding user becomes the source and the request remarks replace
					// remarks1, while the notified and read flags start false on the copy.
					sendFaxProgress.setSourceUser(authentication.getName());
					if (extension.isPresent() == true) {
						sendFaxProgress.setDestinationUser(extension.get().getAssignedUser());
					}
					sendFaxProgress.setIsNotified(false);
					sendFaxProgress.setIsRead(false);
					sendFaxProgress.setCreatedBy(currentFaxRecord.get().getCreatedBy());
					sendFaxProgress.setCreatedOn(currentFaxRecord.get().getCreatedOn());
					sendFaxProgress.setSwitchIpV4(currentFaxRecord.get().getSwitchIpV4());
					// Creation fields and the event timestamp are kept from the original, and the
					// local event time is set to now. Each copy gets a fresh random channel call
					// uuid, so copies differ from the original and from each other.
					sendFaxProgress.setEventDateLocal(LocalDateTime.now());
					sendFaxProgress.setEventDateTimestamp(currentFaxRecord.get().getEventDateTimestamp());
					sendFaxProgress.setChannelCallUuid(UUID.randomUUID().toString());
					sendFaxProgress.setCallerOrigCallerIdNumber(currentFaxRecord.get().getCallerOrigCallerIdNumber());
					sendFaxProgress.setCallerCalleeIdNumber(currentFaxRecord.get().getCallerCalleeIdNumber());
					sendFaxProgress.setCallerAni(currentFaxRecord.get().getCallerAni());
					sendFaxProgress.setCallerDestinationNumber(currentFaxRecord.get().getCallerDestinationNumber());
					sendFaxProgress.setCallerUniqueId(currentFaxRecord.get().getCallerUniqueId());
					sendFaxProgress.setCallerContext(currentFaxRecord.get().getCallerContext());
					sendFaxProgressRepository.save(sendFaxProgress);
					if (extension.isPresent()) {
						ucUsers.add(extension.get().getAssignedUser());
					}
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("FaxTransferDetails Created");
					returnValue.setMessageDetail("Fax Transferred Successfully");
					logger.info(returnValue.getMessageDetail());
				} else {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("selected records Not present");
				}
				// Runs once per destination, each time with every user collected so far. For two
				// found extensions, the first call gets one user and the second gets both.
				ucNotificationService.updateFaxCount(ucUsers);

			}
		}
		return returnValue;
	}

	/**
	 * Deletes the SendFaxProgress records found among the ids in one deleteAll, skipping missing
	 * ids. The status is OK even when nothing matched or the list is empty, and ids are narrowed
	 * with intValue as in readFax.
	 */
	public RequestResponse deleteNotification(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<SendFaxProgress> addValue = new ArrayList<>();
		for (Long ids : data.getId()) {
			Optional<SendFaxProgress> currentRecord = sendFaxProgressRepository.findById(ids.intValue());
			if (currentRecord.isPresent() == true) {
				addValue.add(currentRecord.get());
			}
		}
		sendFaxProgressRepository.deleteAll(addValue);
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("message deleted");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
}
