/*
 * Manages PBX extension records and the code-like rows kept in the same extensions table. That
 * covers bulk creation over a numeric range, user assignment, shunting mode, zone and department,
 * class-of-service updates, deletion, FXO drop codes, action codes, voice guidance, PBX services
 * and trunk access codes, plus a call transfer run through the switch command line. Most public
 * operations read or write Extension rows through ExtensionsRepository and wrap the outcome in a
 * RequestResponse with status, message and optional data; a few helpers return plain values for
 * other services. The paged listing methods share one pattern: build a JPA Specification from a
 * SearchRequest, choose an optional Sort, fetch a Page from a repository, and copy each row into a
 * response model. Trunk access codes keep a DidMapping row beside the Extension row, so creating
 * or updating one writes both repositories.
 */
package com.welrozo.service.pbx.extension.service;

import com.welrozo.db.telephony.main.entity.Channels;
import com.welrozo.db.telephony.main.repository.ChannelsRepository;
import com.welrozo.db.telephony.pbx.entity.CodeMaster;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.view.ActionCodeListView;
import com.welrozo.db.telephony.pbx.entity.view.FXOCodeMasterView;
import com.welrozo.db.telephony.pbx.entity.view.PBXServicesView;
import com.welrozo.db.telephony.pbx.entity.view.TrunkAccessCodeView;
import com.welrozo.db.telephony.pbx.entity.view.VoiceGuidanceView;
import com.welrozo.db.telephony.pbx.repository.ActionCodeListViewRepository;
import com.welrozo.db.telephony.pbx.repository.CodeMasterRepository;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.FXOCodeMasterViewRepository;
import com.welrozo.db.telephony.pbx.repository.PBXServicesViewRepository;
import com.welrozo.db.telephony.pbx.repository.TrunkAccessCodeViewRepository;
import com.welrozo.db.telephony.pbx.repository.VoiceGuidanceViewRepository;
import com.welrozo.db.telephony.pbx.specification.ActionCodeListViewSpecification;
import com.welrozo.db.telephony.pbx.specification.ExtensionZoneDepartmentSpecification;
import com.welrozo.db.telephony.pbx.specification.FXOCodeMasterViewSpecification;
import com.welrozo.db.telephony.pbx.specification.PBXServicesViewSpecification;
import com.welrozo.db.telephony.pbx.specification.TrunkAccessCodeViewSpecification;
import com.welrozo.db.telephony.pbx.specification.VoiceGuidanceViewSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DecryptCredential;
import com.welrozo.helper.PasswordConversion;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.externalApi.model.ClickToCall;
import com.welrozo.service.pbx.cos.service.InboundCosService;
import com.welrozo.service.pbx.cos.service.OutboundCosService;
import com.welrozo.service.pbx.extension.model.CodeMasterModel;
import com.welrozo.service.pbx.extension.model.ExtensionCreateModel;
import com.welrozo.service.pbx.extension.model.ExtensionModelCreate;
import com.welrozo.service.pbx.extension.model.ExtensionNewModel;
import com.welrozo.service.pbx.extension.model.ExtensionNumberModel;
import com.welrozo.service.pbx.extension.model.ExtensionPhoneModel;
import com.welrozo.service.pbx.extension.model.ExtensionZoneModel;
import com.welrozo.service.pbx.extension.model.FXOCodeModel;
import com.welrozo.service.pbx.extension.model.ShuntingResponseModel;
import com.welrozo.service.pbx.extension.model.ShuntingStatusModel;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.ExtensionCosMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.ExtensionFeatureMultipleUpdate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring-managed singleton whose only state is the logger and the injected repositories and
 * services, so every method works from the database and its arguments and keeps nothing between
 * calls.
 */
@Service
public class ExtensionSecondaryService {
	private final static Logger logger = LogManager.getLogger(ExtensionSecondaryService.class);

	@Autowired
	ExtensionsRepository extensionsRepository;

	@Autowired
	UserRepository userRepository;

	/**
	 * The inbound and outbound COS services are consulted only by createExtensionByGivenRange,
	 * which makes sure the zero COS entries exist before creating extensions whose four COS fields
	 * are "0".
	 */
	@Autowired
	private InboundCosService inBoundCosService;

	@Autowired
	private OutboundCosService outBoundCosService;

	/**
	 * Used with sipPasswordConversion in getEncryptSipPassword: the stored SIP password is first
	 * turned back into plain text by sipPasswordConversion, then encrypted again with this bean
	 * before it is returned.
	 */
	@Autowired
	DecryptCredential encryption;

	@Autowired
	PasswordConversion sipPasswordConversion;

	/**
	 * Read only by makeCallTransfer, to find the live channel for the caller's number and its call
	 * UUID.
	 */
	@Autowired
	ChannelsRepository channelsRepository;

	/**
	 * Maps a username to its extension number for getZoneOfUser and getDepartmentOfUser.
	 */
	@Autowired
	AuthExtensionService authExtensionService;

	@Autowired
	ActionCodeListViewRepository actionCodeListViewRepository;

	@Autowired
	FXOCodeMasterViewRepository fxoCodeMasterViewRepository;

	@Autowired
	VoiceGuidanceViewRepository voiceGuidanceViewRepository;

	@Autowired
	PBXServicesViewRepository pbxServicesViewRepository;

	@Autowired
	CodeMasterRepository codeMasterRepository;

	@Autowired
	TrunkAccessCodeViewRepository trunkAccessCodeViewRepository;

	/**
	 * Kept in step with the Extension rows of trunk access codes; createDataForTrunkAccessCode and
	 * updateDidMapping write both tables for the same number.
	 */
	@Autowired
	DidMappingRepository didMappingRepository;

	/**
	 * Returns the id, assigned user and number of every plain phone extension: type exactly
	 * "phone" (case-sensitive) with a null or empty subtype, so rows with any subtype are left
	 * out. The filter runs in memory over findAll, so the whole table is loaded on each call. The
	 * detail text carries the count, for example "Size of List: 3" when three rows pass.
	 */
	public RequestResponse getAllExtensionOfPhoneType() {
		List<Extension> list = extensionsRepository.findAll();
		List<ExtensionPhoneModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (Extension extension : list) {
			if (extension.getExtensionType() != null && extension.getExtensionType().equals("phone")
					&& (extension.getExtensionSubtype() == null
							|| extension.getExtensionSubtype().equals(""))) {
				ExtensionPhoneModel data = new ExtensionPhoneModel();
				data.setId(extension.getId());
				data.setAssignedUser(extension.getAssignedUser());
				data.setExtension(extension.getExtension());
				addValue.add(data);
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Size of List: " + addValue.size());
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Moves the user assigned to the extension with data.getId() onto the extension numbered
	 * data.getExtension(). Example: the id points to extension 201, assigned to user U, and data
	 * names 305. Then 305 gets U, U's contact number becomes "305", and every other plain phone
	 * extension still assigned to U, 201 included, is cleared to "" and saved.
	 */
	public RequestResponse updateAssignedUser(ExtensionPhoneModel data) {
		logger.debug("Update Extension {}", data);
		RequestResponse returnValue = new RequestResponse();
		// The id and the number may name different rows: the id supplies the user and the number
		// names the target.
		Optional<Extension> id = extensionsRepository.findById(data.getId());
		Optional<Extension> extension = extensionsRepository.findByExtension(data.getExtension());
		// Loaded before any change so the clearing loop below can scan every extension; it is used
		// only after both lookups and the user lookup succeed.
		List<Extension> list = extensionsRepository.findAll();
		// An unknown id, extension or username gives RECORDS_NOT_FOUND before anything is
		// changed or saved.
		if (!id.isPresent() || !extension.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Extension Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		Optional<User> user = userRepository.findByUsername(id.get().getAssignedUser());
		if (!user.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("User Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		// The target gets the user before the loop, and the extension comparison inside the loop
		// skips the target's own number, so it keeps the assignment while the others lose it.
		extension.get().setAssignedUser(id.get().getAssignedUser());
		user.get().setContactNo(data.getExtension());
		// Only plain phone extensions are cleared, using the same test as
		// getAllExtensionOfPhoneType; a user held on an extension of another type or subtype keeps
		// it.
		for (Extension ext : list) {
			if (ext.getExtensionType() != null && ext.getExtensionType().equals("phone")
					&& (ext.getExtensionSubtype() == null || ext.getExtensionSubtype().equals(""))) {
				if (Objects.equals(ext.getAssignedUser(), id.get().getAssignedUser())
						&& !Objects.equals(ext.getExtension(), data.getExtension())) {
					ext.setAssignedUser("");
					extensionsRepository.save(ext);
				}
			}
		}
		// Saved after the loop, so the target's new assignment is the last write for that row in
		// this call.
		extensionsRepository.save(extension.get());
		userRepository.save(user.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Extension Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Finds the department of the given extension and returns the first extension of type "ec" in
	 * that department, with its shunting mode (0 when unset). If several "ec" rows share the
	 * department, the repository's order decides which one is returned.
	 */
	public RequestResponse getShuntingOfDepartmentGroup(String extension) {
		Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);
		RequestResponse returnValue = new RequestResponse();
		if (extension != null && !extension.equals("")) {
			if (extensionData.isPresent()) {
				List<Extension> typeExtension = extensionsRepository
						.findByExtensionTypeAndDepartment("ec", extensionData.get().getDepartment());
				// No "ec" row in the department gives ERROR with the 'Not any department exist'
				// message, not RECORDS_NOT_FOUND.
				if (!typeExtension.isEmpty()) {
					Extension result = typeExtension.get(0);
					ShuntingResponseModel response = new ShuntingResponseModel();
					response.setExtension(result.getExtension());
					response.setExtensionType(result.getExtensionType());
					response.setDepartment(result.getDepartment());
					response.setShuntingMode(result.getShuntingMode() != null ? result.getShuntingMode() : 0);
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("data found successfully");
					returnValue.setMessageDetail("data of selected extension");
					returnValue.setData(response);
				} else {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Not any department exist of selecting extension");
					returnValue.setMessageDetail("Improper data");
				}
			} else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Input valid extension");
				returnValue.setMessageDetail("Extension not exist");
			}
		} else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Input valid extension");
			returnValue.setMessageDetail("Extension either blank or null");
		}
		return returnValue;
	}

	/**
	 * Reports the stored shunting mode of one extension; a null stored mode comes back as 0, so
	 * callers never receive a null mode. Blank input and unknown numbers both give ERROR and are
	 * logged at error level.
	 */
	public RequestResponse getShuntingStatus(String extension) {
		RequestResponse returnValue = new RequestResponse();
		if (extension != null && !extension.equals("")) {
			Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);
			if (extensionData.isPresent()) {
				ShuntingStatusModel response = new ShuntingStatusModel();
				response.setExtension(extensionData.get().getExtension());
				response.setShuntingMode(
						extensionData.get().getShuntingMode() != null ? extensionData.get().getShuntingMode() : 0);
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Status of Shunting Mode");
				returnValue.setData(response);
			} else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Select Different Extension");
				returnValue.setMessageDetail("Extension not exist");
				logger.error(returnValue.getMessageDetail());
			}
		} else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Input valid extension");
			returnValue.setMessageDetail("Extension either blank or null");
			logger.error(returnValue.getMessageDetail());
		}
		return returnValue;
	}

	/**
	 * Writes data.getShuntingMode() onto an existing extension as given, with no range check. The
	 * ERROR statuses and messages match getShuntingStatus, so callers can handle both the same
	 * way. The repository lookup runs before the blank-number check.
	 */
	public RequestResponse updateShuntingStatus(ShuntingStatusModel data) {
		Optional<Extension> extensionData = extensionsRepository.findByExtension(data.getExtension());
		RequestResponse returnValue = new RequestResponse();
		if (data.getExtension() != null && !data.getExtension().equals("")) {
			if (extensionData.isPresent()) {
				extensionData.get().setShuntingMode(data.getShuntingMode());
				extensionsRepository.save(extensionData.get());
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Status Updated Successfully");
			} else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Select Different Extension");
				returnValue.setMessageDetail("Extension not exist");
				logger.error(returnValue.getMessageDetail());
			}
		} else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Input valid extension");
			returnValue.setMessageDetail("Extension either blank or null");
			logger.error(returnValue.getMessageDetail());
		}
		return returnValue;
	}
      
	/**
	 * Creates one extension per number from 'from' to 'to' inclusive and skips numbers already
	 * present. Example: from 100 to 104 with 101 and 103 present gives 2 existing against 5 in
	 * range, so 100, 102 and 104 are created. With prefix "EXT-" their names are "EXT-100" and so
	 * on; without a prefix the name is the bare number. Only when every number in the range exists
	 * does it answer ERROR.
	 */
	public RequestResponse createExtensionByGivenRange(ExtensionNewModel extensionRange) {
		logger.info("create new extension : {} ==> {}", extensionRange.getFrom(), extensionRange.getTo());
		RequestResponse returnValue = new RequestResponse();
	
		// from and to are parsed here, outside the try block, so a non-numeric value raises
		// NumberFormatException to the caller instead of producing a response.
		if (!validateExtensionRange(extensionRange)) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid range");
			returnValue.setMessageDetail("The 'from' value must be less than or equal to the 'to' value.");
			logger.error(returnValue.getMessageDetail());
			return returnValue;
		}
	
		// Both checks run before anything is created. The zero COS entries are made only when
		// missing, and only when at least one extension will be created, since every new row
		// carries "0" in its day and night inbound and outbound COS fields.
		boolean checkOutbound = outBoundCosService.checkOutboundCosWithZerosCos();
		boolean checkInbound = inBoundCosService.checkInboundCosWithZerosCos();
		// One repository lookup per number in the range, so a range of 1000 numbers costs 1000
		// queries before the first insert.
		List<Integer> existingExtensions = checkExtensionsFromGivenRange(extensionRange);
		try {
			// The range size is to - from + 1, which is 5 for 100..104. Existing numbers all lie
			// inside the range, so a count equal to the size means nothing is left to create.
			if ((existingExtensions.size()) < (Integer.parseInt(extensionRange.getTo()) - Integer.parseInt(extensionRange.getFrom()) + 1)) {
				if (!checkOutbound) {
					outBoundCosService.createOutboundCoswithZerosCos();
				}
				if (!checkInbound) {
					inBoundCosService.createInboundCosWithZerosCos();
				}
				// contains scans the existing list on each iteration, and each new row is written
				// by its own save call.
				for (int i = Integer.parseInt(extensionRange.getFrom()); i <= Integer.parseInt(extensionRange.getTo()); i++) {
					// Numbers already present are skipped without notice; their rows keep their
					// existing names and COS values.
					if (!existingExtensions.contains(i)) {
						Extension extensions = new Extension();
						extensions.setExtension(String.valueOf(i));
						// A null prefix gives a name equal to the bare number; an empty prefix
						// gives the same result through concatenation.
						if (extensionRange.getPrefix() != null) {
							extensions.setName(extensionRange.getPrefix() + i);
						} else {
							extensions.setName(String.valueOf(i));
						}
						extensions.setExtensionType(extensionRange.getType());
						extensions.setDayOutboundCos("0");
						extensions.setDayInboundCos("0");
						extensions.setNightOutboundCos("0");
						extensions.setNightInboundCos("0");

						extensionsRepository.save(extensions);
						
					} 
				}
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Extensions created");
				returnValue.setMessageDetail("All extensions have created successfully");
				logger.info("Extension saved : {}", returnValue.getMessage());
			}
			else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Can't create,EXTENSION_RANGE_ALREADY_EXISTS");
				returnValue.setMessageDetail("All selected extensions already exist. Select a different range.");
				logger.error(returnValue.getMessageDetail());
			}
		} catch (Exception ex) {
			returnValue.setStatus(Constants.Error.EXTENSION_RANGE_ALREADY_EXISTS);
			returnValue.setMessage("Can't Create ");
			returnValue.setMessageDetail("An error occurred while creating extensions");
			logger.error(returnValue.getMessageDetail(), ex);
		}
		return returnValue;
	}
	
	/**
	 * Returns, in ascending order, the numbers in the inclusive range that already exist as
	 * extension rows; an inverted range yields an empty list because the loop never runs. Numbers
	 * are matched as plain decimal strings, so a stored "0100" is not found for 100.
	 */
	public List<Integer> checkExtensionsFromGivenRange(ExtensionNewModel range) {
		List<Integer> existingExtensions = new ArrayList<>();
		for (int i = Integer.parseInt(range.getFrom()); i <= Integer.parseInt(range.getTo()); i++) {
			Optional<Extension> extension = extensionsRepository.findByExtension(String.valueOf(i));
			if(extension.isPresent()) {
				existingExtensions.add(i);
			}
		}
    	return existingExtensions;
	}
	
	/**
	 * True when from is not greater than to, so equal values allow a one-number range. Parse
	 * errors propagate to the caller.
	 */
	public boolean validateExtensionRange(ExtensionNewModel extensionRange) {
		int from = Integer.parseInt(extensionRange.getFrom());
		int to = Integer.parseInt(extensionRange.getTo());
		return (from <= to);
	}

	/**
	 * True only when a row with exactly this extension number exists.
	 */
	public boolean checkExtensionExistOrNot(String ext) {
		Optional<Extension> extension = extensionsRepository.findByExtension(ext);
		if (extension.isPresent()) {
			return true;
		}
		return false;
	}

	/**
	 * Inserts a bare extension with every feature flag off and every counter at zero, except split
	 * recording, which is set to 60. The seven day fields start at 0, the value the FXO code
	 * methods treat as an unselected day. No existence check is made here;
	 * checkExtensionExistOrNot answers that question separately.
	 */
	public void createDefaultExtensionWithType(String extension, String extType) {
		Extension data = new Extension();
		data.setExtension(extension);
		data.setExtensionType(extType);
		data.setVideoCall(false);
		data.setPCMA(false);
		data.setPCMA(false);
		data.setG722(false);
		data.setG723(false);
		data.setG726(false);
		data.setG729(false);
		data.setColumn16(false);
		data.setParkExpiryInterval(0);
		data.setRecord(false);
		data.setBrowserExt(false);
		data.setAutoLift(false);
		data.setCallerIdStatus(0);
		data.setCallWaitingStatus(0);
		data.setIsCallCenterBased(false);
		data.setCollaboration(false);
		data.setRestrictFeatureAccess(false);
		data.setVoicemail(false);
		data.setRingTime(0);
		data.setIsFeedBack(false);
		data.setFlexibleTimings(false);
		data.setDenyPwdPrompt(false);
		data.setTpi(false);
		data.setRingReady(false);
		data.setOpus(false);
		data.setVp8(false);
		data.setChimeInterval(0);
		data.setIsExtensionBasedAcd(false);
		data.setDniBasedRouting(false);
		data.setCanMulticast(false);
		data.setCanBroadcast(false);
		data.setSide(0);
		data.setH264(false);
		data.setH263(false);
		data.setCampOnRetryInterval(0);
		data.setABarTimeout(0);
		data.setIsCampOnMode(false);
		data.setHandleIsDnCause(false);
		data.setCallerOverrideToHoldParty(false);
		data.setConferenceMode(false);
		data.setCallTransferToVm(0);
		data.setSplitRecordingFileInMinutes(60);
		data.setSgwUser(false);
		data.setRegisterState(false);
		data.setPremiumCustomer(false);
		data.setSrtP(false);
		data.setZrtP(false);
		data.setDSun(0);
		data.setDMon(0);
		data.setDThu(0);
		data.setDTue(0);
		data.setDWed(0);
		data.setDFri(0);
		data.setDSat(0);
		extensionsRepository.save(data);
	}

	/**
	 * Returns the stored SIP password re-encrypted, or "" when the extension is unknown or has no
	 * password, so callers cannot tell those two cases apart.
	 */
	public String getSipPassword(String extension) {
		Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);
		if (extensionData.isPresent()) {
			return getEncryptSipPassword(extensionData.get().getSipPassword());
		}
		return "";
	}

	/**
	 * Two-step conversion: decryptContains turns the stored form back into plain text, and
	 * encryptData wraps it in the other scheme. A null, empty or whitespace-only input returns ""
	 * without calling either helper.
	 */
	public String getEncryptSipPassword(String actualSipPasswd) {
		if (actualSipPasswd != null && StringUtils.hasText(actualSipPasswd)) {
			String data = sipPasswordConversion.decryptContains(actualSipPasswd);
			return encryption.encryptData(data);
		}
		return "";
	}

	/**
	 * Unlike getAllExtensionOfPhoneType, the type match ignores case and subtypes are not
	 * filtered, so "Phone" rows and phones with a subtype are included. Only id and number are
	 * filled.
	 */
	public RequestResponse getAllExtensionPhone() {
		List<Extension> list = extensionsRepository.findAll();
		List<ExtensionPhoneModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (Extension row : list) {
			if (row.getExtensionType() != null && row.getExtensionType().equalsIgnoreCase("phone")) {
				ExtensionPhoneModel data = new ExtensionPhoneModel();
				data.setExtension(row.getExtension());
				data.setId(row.getId());
				addValue.add(data);
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Transfers the caller's live call to the callee by running a switch command. The caller
	 * number is matched against the channel table's original-number column, and the first matching
	 * channel's UUID is used, so with several channels for one caller the repository's order
	 * decides which call moves. Both numbers must contain text and the callee must pass
	 * isSingleCommandArgument, or the request is rejected before any lookup.
	 */
	public RequestResponse makeCallTransfer(ClickToCall data) {
		RequestResponse returnValue = new RequestResponse();
		if (StringUtils.hasText(data.getCallee()) && StringUtils.hasText(data.getCaller())
				&& isSingleCommandArgument(data.getCallee())) {
			List<Channels> channelData1 = channelsRepository.findByCoralOriginalNum(data.getCaller());
			if (!channelData1.isEmpty()) {
				Channels channelData = channelData1.get(0);
				// The callee is placed inside a quoted command string, which is why it is limited
				// to one token with no quotes, whitespace or shell punctuation. Example: callee
				// "2005" produces uuid_transfer followed by the channel UUID, 2005, XML and
				// calltransfer.
				String command = String.format("fs_cli -x \"uuid_transfer %s %s XML calltransfer\"",
						channelData.getCallUuid(), data.getCallee());
				logger.info("command to execute call is:::{}", command);
				// The response reports success as soon as this call returns; the command's own
				// result is not read here.
				Telephony.makeCallBackCall(command);
				logger.error("call executed successfully");
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Call transfer successfully");
			} else {
				logger.error("Not any record exist in channels for CORAL_ORIGINAL_NUM:{}", data.getCaller());
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present to make call");
			}
		} else {
			logger.error("Invalid Data input to process request:{},{}", data.getCaller(), data.getCallee());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid data");
			returnValue.setMessageDetail("caller or callee may be incorrect");
		}
		return returnValue;
	}

	/**
	 * Accepts a string only when none of its characters is whitespace, an ISO control character,
	 * or one of the listed quote, backtick, backslash, dollar, semicolon, pipe, ampersand,
	 * angle-bracket or bracket characters. An empty string passes, but makeCallTransfer has
	 * already required text. Example: "2005" passes, and "2005 1" fails on the space.
	 */
	private boolean isSingleCommandArgument(String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c) || "\"'`\\$;|&<>(){}".indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Collects the distinct extension types across all rows: the HashSet drops duplicates, and a
	 * null type is skipped when the response is built. The result follows HashSet iteration order,
	 * so it is not sorted.
	 */
	public RequestResponse getAllExtensionType() {
		List<Extension> list = extensionsRepository.findAll();
		Set<String> extensionType = new HashSet<>();
		RequestResponse returnValue = new RequestResponse();
		for (Extension extension : list) {
			extensionType.add(extension.getExtensionType());
		}
		List<ExtensionNumberModel> addValue = new ArrayList<>();
		for (String type : extensionType) {
			if (type != null) {
				ExtensionNumberModel data = new ExtensionNumberModel();
				data.setExtensionType(type);
				addValue.add(data);
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Lists extensions of the given type that have neither a zone nor a department, with null and
	 * "" both counting as none. Rows cleared by updateZoneAndDepartmentByExtension appear here
	 * again.
	 */
	public RequestResponse getAllExtensionsByExtensionType(String extensionType) {
		List<Extension> list = extensionsRepository.findByExtensionType(extensionType);
		List<ExtensionNumberModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (Extension extension : list) {
			if ((extension.getZone() == null || extension.getZone().equals(""))
					&& (extension.getDepartment() == null || extension.getDepartment().equals(""))) {
				ExtensionNumberModel data = new ExtensionNumberModel();
				data.setExtension(extension.getExtension());
				data.setExtensionType(extension.getExtensionType());
				data.setName(extension.getName());

				addValue.add(data);
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Partial update: type, department, zone, name and designation each change only when the
	 * request value is non-null. Sending "" clears a field, while leaving it null keeps the stored
	 * value.
	 */
	public RequestResponse updateExtension(ExtensionZoneModel data) {
		logger.debug("Update Extension {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<Extension> extension = extensionsRepository.findByExtension(data.getExtension());
		if (extension.isPresent()) {
			if (data.getExtensionType() != null)
				extension.get().setExtensionType(data.getExtensionType());
			if (data.getDepartment() != null)
				extension.get().setDepartment(data.getDepartment());
			if (data.getZone() != null)
				extension.get().setZone(data.getZone());
			if (data.getName() != null)
				extension.get().setName(data.getName());
			if (data.getDesignation() != null)
				extension.get().setDesignation(data.getDesignation());
			extensionsRepository.save(extension.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("Extension Updated Successfully");
			logger.info(returnValue.getMessage());
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("Extension Not Found");
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	/**
	 * Clears zone and department to "" on each listed extension, which makes them eligible again
	 * for getAllExtensionsByExtensionType. Unknown numbers are skipped without notice, and the
	 * answer is OK even when none matched.
	 */
	public RequestResponse updateZoneAndDepartmentByExtension(ExtensionFeatureMultipleUpdate data) {
		logger.debug("Update Extension {}", data);
		RequestResponse returnValue = new RequestResponse();
		for (String extensionNumber : data.getExtensions()) {
			Optional<Extension> extension = extensionsRepository.findByExtension(extensionNumber);
			if (extension.isPresent()) {
				extension.get().setZone("");
				extension.get().setDepartment("");
				extensionsRepository.save(extension.get());
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Extension Updated Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Paged search over Extension. Sorting applies only when sortDirection is exactly "asc" or
	 * "desc"; any other value, including upper case, gives an unsorted page. A page size of 0
	 * becomes 10. Example: 25 matching rows, page size 0 and page 5 requested give pages of 10 and
	 * 3 pages in total; since 5 > 3 the response reports page 0, while the content fetched for
	 * page 5 is empty.
	 */
	public RequestResponse getFilteredExtensions(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<Extension> filters = ExtensionZoneDepartmentSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<Extension> page = null;
		if (sort == null) {
			// PageRequest.of takes a zero-based page index, and getCurrentPage is used as that
			// index directly.
			page = extensionsRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize()));
		} else {
			page = extensionsRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize(), sort));
		}
		SearchResponse responseData = new SearchResponse();
		// Only a requested page greater than the total page count is reported as 0; otherwise the
		// requested number is echoed back.
		responseData.setCurrentPage(
				(searchRequestData.getCurrentPage() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Copies only department, number, type, designation and zone into fresh models, so id and name
	 * stay unset in the search results.
	 */
	public List<ExtensionZoneModel> entityToModelConversion(List<Extension> extensions) {
		List<ExtensionZoneModel> addValue = new ArrayList<>();
		for (Extension row : extensions) {
			ExtensionZoneModel data = new ExtensionZoneModel();
			data.setDepartment(row.getDepartment());
			data.setExtension(row.getExtension());
			data.setExtensionType(row.getExtensionType());
			data.setDesignation(row.getDesignation());
			data.setZone(row.getZone());
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Returns the zone of the user's extension as stored, which may itself be null. It returns ""
	 * when the user has no extension or the number has no row.
	 */
	public String getZoneOfUser(String username) {
		String extension = authExtensionService.getExtensionOfUser(username);
		if (extension != null && StringUtils.hasText(extension)) {
			Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);
			if (extensionData.isPresent()) {
				return extensionData.get().getZone();
			}
		}
		return "";
	}

	/**
	 * Same lookup chain as getZoneOfUser, returning the department instead of the zone.
	 */
	public String getDepartmentOfUser(String username) {
		String extension = authExtensionService.getExtensionOfUser(username);
		if (extension != null && StringUtils.hasText(extension)) {
			Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);
			if (extensionData.isPresent()) {
				return extensionData.get().getDepartment();
			}
		}
		return "";
	}

	/**
	 * Lists only rows of type "phonestatus", with id and name but not the number.
	 */
	public RequestResponse getNameByPhoneStatus() {
		List<Extension> list = extensionsRepository.findByExtensionType("phonestatus");
		List<ExtensionZoneModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (Extension row : list) {
			ExtensionZoneModel data = new ExtensionZoneModel();
			data.setId(row.getId());
			data.setName(row.getName());
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Picks rows whose type is exactly "acd" or "ocgroup"; the null and empty checks keep rows
	 * without a type out before the equality tests.
	 */
	public RequestResponse getExtensionByAcdGroup() {
		List<Extension> list = extensionsRepository.findAll();
		List<ExtensionZoneModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (Extension row : list) {
			if (row.getExtensionType() != null && !row.getExtensionType().equals("")
					&& (row.getExtensionType().equals("acd") || row.getExtensionType().equals("ocgroup"))) {
				ExtensionZoneModel data = new ExtensionZoneModel();
				data.setId(row.getId());
				data.setExtension(row.getExtension());
				addValue.add(data);
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Deletes the listed extensions in order and stops at the first number with no row. Each found
	 * row is added to addValue, and the whole list so far is passed to deleteAll, so earlier rows
	 * are passed again on later iterations. Rows deleted before an unknown number stay deleted,
	 * and the response is RECORDS_NOT_FOUND. Example: [201, 999, 202] deletes 201, then stops at
	 * 999 and leaves 202.
	 */
	public RequestResponse deleteByExtension(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Extension> addValue = new ArrayList<>();
		for (String ids : data.getStringId()) {
			Optional<Extension> extensionOptional = extensionsRepository.findByExtension(ids);
			if (extensionOptional.isPresent()) {
				addValue.add(extensionOptional.get());
				extensionsRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}       

	/**
	 * Copies the department of the emergency extension onto the phone extension. It returns
	 * nothing and throws nothing: a missing extension raises an IllegalStateException that is
	 * caught and logged, and any other exception is logged with its stack trace, so callers cannot
	 * tell whether the update happened.
	 */
	public void updateDepartment(String extension, String emergencyExtension) {
	    try {
	        // Validate input extensions
	        if (extension == null || extension.isEmpty() || emergencyExtension == null || emergencyExtension.isEmpty()) {
	            logger.error("Extension or Emergency Extension cannot be null or empty.");
	        }

	        // Fetch emergency extension details
	        Optional<Extension> getEcExtension = extensionsRepository.findByExtension(emergencyExtension);
	        if (getEcExtension.isPresent()) {
	            // Fetch and update the phone extension details
	            Optional<Extension> phoneExtension = extensionsRepository.findByExtension(extension);
	            if (phoneExtension.isPresent()) {
	                Extension phoneExt = phoneExtension.get();
	                phoneExt.setDepartment(getEcExtension.get().getDepartment());
	                extensionsRepository.save(phoneExt);
	            } else {
	                throw new IllegalStateException("Phone extension not found: " + extension);
	            }
	        } else {
	            throw new IllegalStateException("Emergency extension not found: " + emergencyExtension);
	        }
	    } catch (IllegalArgumentException | IllegalStateException e) {
	        logger.error("Error updating department: {}", e.getMessage());
	    } catch (Exception e) {
	        logger.error("Unexpected error occurred while updating department.", e);
	    }
	}
       
	/**
	 * Sets one COS value on both day and night for each listed extension. Type "inboundcos", in
	 * any case, updates the inbound pair, and any other type updates the outbound pair. A null
	 * value for the chosen side changes nothing, but the row is still saved. The loop stops at the
	 * first unknown number with RECORDS_NOT_FOUND, after the earlier extensions were saved.
	 * Example: [201, 202] with type "InboundCos" and inbound "3" gives both rows day and night
	 * inbound "3".
	 */
	public RequestResponse updateMultipleInboundOutboundCosByExtension(ExtensionCosMultipleUpdate modeMultipleUpdate) {
		RequestResponse returnValue = new RequestResponse();
		for (String extension : modeMultipleUpdate.getExtensions()) {
			Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
			if (!extensions.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
			else
			{
				if(modeMultipleUpdate.getType().equalsIgnoreCase("inboundcos")) {
					if(modeMultipleUpdate.getInboundCos()!=null) {
					extensions.get().setDayInboundCos(modeMultipleUpdate.getInboundCos());
					extensions.get().setNightInboundCos(modeMultipleUpdate.getInboundCos());
					}
					
				}
				else {
					if(modeMultipleUpdate.getOutboundCos()!=null) {
						extensions.get().setDayOutboundCos(modeMultipleUpdate.getOutboundCos());
						extensions.get().setNightOutboundCos(modeMultipleUpdate.getOutboundCos());
					}
				}
			}
			extensionsRepository.save(extensions.get());

		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated ");
		returnValue.setMessageDetail("Data updated successfully ");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Creates an action code as a bare Extension row holding only number and type. The duplicate
	 * check covers extension rows of every type, so a code cannot reuse any existing extension
	 * number. Failures are reported with BAD_CREDENTIAL status.
	 */
	public RequestResponse createDataActionCodeList(ExtensionCreateModel data) {
		logger.debug("create new ActionCodeList : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Extension> ext = extensionsRepository.findByExtension(data.getExtension());
			if(ext.isPresent()) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Code is already present");
				returnValue.setMessageDetail("Please enter different code");
				return returnValue;
			}
			Extension extension = new Extension();
			extension.setExtension(data.getExtension());
			extension.setExtensionType(data.getExtensionType());
			extensionsRepository.save(extension);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("ActionCodeList Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create Disposition");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Paged search over the action code view with the same paging rules as getFilteredExtensions,
	 * except that a null or blank sortBy falls back to "extension".
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<ActionCodeListView> filters = ActionCodeListViewSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "extension").ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "extension").descending();
		}
		Page<ActionCodeListView> page = null;
		if (sort == null) {
			page = actionCodeListViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = actionCodeListViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(
				(searchRequestData.getCurrentPage() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversionForActionCodeList(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Builds fresh view objects that carry only description, type and number, so any other column
	 * of the view is left at its default in the response.
	 */
	public List<ActionCodeListView> entityToModelConversionForActionCodeList(List<ActionCodeListView> actionCodeList) {
		List<ActionCodeListView> addValue = new ArrayList<>();
		for (ActionCodeListView row : actionCodeList) {
			ActionCodeListView data = new ActionCodeListView();
			data.setDescription(row.getDescription());
			data.setExtensionType(row.getExtensionType());
			data.setExtension(row.getExtension());
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Same stop-at-first-unknown deletion as deleteByExtension, differing only in the success
	 * detail text.
	 */
	public RequestResponse deleteExtension(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Extension> addValue = new ArrayList<>();
		for (String ids : data.getStringId()) {
			Optional<Extension> extension = extensionsRepository.findByExtension(ids);
			if (extension.isPresent()) {
				addValue.add(extension.get());
				extensionsRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}

		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Extensions Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Creates an FXO drop code as an Extension of type "dropcode"; a duplicate number answers
	 * BAD_CREDENTIAL. Each selected weekday is stored as its own day number, Sunday 1 through
	 * Saturday 7, and an unselected or null day as 0. Example: Monday and Friday selected give
	 * dMon 2 and dFri 6, with the rest 0. The time window, timezone, non-working app and data, the
	 * four COS fields and data are copied as given, nulls included.
	 */
	public RequestResponse createDataInExtensionForFxoCode(ExtensionModelCreate data) {
		logger.debug("create new extension : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Extension> info = extensionsRepository.findByExtension(data.getExtension());
			if(info.isPresent()) {
				returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
				returnValue.setMessage("Extension already exists");
				returnValue.setMessageDetail("Please enter different extension");
				return returnValue;
			}
			Extension extension = new Extension();
			extension.setExtension(data.getExtension());
			extension.setExtensionType("dropcode");
			
			if(data.getDSun()!=null && data.getDSun()==true) {
				extension.setDSun(1);
			}
			else {
				extension.setDSun(0);
			}
			if(data.getDMon()!=null && data.getDMon()==true) {
				extension.setDMon(2);
			}
			else {
				extension.setDMon(0);
			}
			if(data.getDTue()!=null && data.getDTue()==true) {
				extension.setDTue(3);
			}
			else {
				extension.setDTue(0);
			}
			if(data.getDWed()!=null && data.getDWed()==true) {
				extension.setDWed(4);
			}
			else {
				extension.setDWed(0);
			}
			if(data.getDThu()!=null && data.getDThu()==true) {
				extension.setDThu(5);
			}
			else {
				extension.setDThu(0);
			}
			if(data.getDFri()!=null && data.getDFri()==true) {
				extension.setDFri(6);
			
			}else {
				extension.setDFri(0);
			}
			if(data.getDSat()!=null && data.getDSat()==true) {
				extension.setDSat(7);
			}
			else {
				extension.setDSat(0);
			}
			
			extension.setFromTime(data.getFromTime());
			extension.setToTime(data.getToTime());
			extension.setTimezone(data.getTimezone());
			extension.setNonworkingApp(data.getNonworkingApp());
			extension.setNonworkingData(data.getNonworkingData());
			extension.setDayInboundCos(data.getDayInboundCos());
			extension.setNightInboundCos(data.getNightInboundCos());
			extension.setDayOutboundCos(data.getDayOutboundCos());
			extension.setNightOutboundCos(data.getNightOutboundCos());
			extension.setData(data.getData());

			// A null tpi counts as false, so the stored flag is never null.
			if(data.getTpi()!=null && data.getTpi()==true) {
				extension.setTpi(true);
			}
			else {
				extension.setTpi(false);
			}
			extensionsRepository.save(extension);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("FXO Code Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create Extension");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Overwrites every FXO field of an existing row with the request, nulls included, so a field
	 * left null is cleared rather than kept. The day encoding is the same as in
	 * createDataInExtensionForFxoCode. The type is neither checked nor changed, so any existing
	 * extension number is accepted.
	 */
	public RequestResponse updateDataInExtensionForFxoCode(ExtensionModelCreate data) {
		logger.debug("create new extension : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Extension> extension = extensionsRepository.findByExtension(data.getExtension());
			if(!extension.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("Record not found");
				return returnValue;
			}
			
			if(data.getDSun()!=null && data.getDSun()==true) {
				extension.get().setDSun(1);
			}
			else {
				extension.get().setDSun(0);
			}
			if(data.getDMon()!=null && data.getDMon()==true) {
				extension.get().setDMon(2);
			}
			else {
				extension.get().setDMon(0);
			}
			if(data.getDTue()!=null && data.getDTue()==true) {
				extension.get().setDTue(3);
			}
			else {
				extension.get().setDTue(0);
			}
			if(data.getDWed()!=null && data.getDWed()==true) {
				extension.get().setDWed(4);
			}
			else {
				extension.get().setDWed(0);
			}
			if(data.getDThu()!=null && data.getDThu()==true) {
				extension.get().setDThu(5);
			}
			else {
				extension.get().setDThu(0);
			}
			if(data.getDFri()!=null && data.getDFri()==true) {
				extension.get().setDFri(6);
			
			}else {
				extension.get().setDFri(0);
			}
			if(data.getDSat()!=null && data.getDSat()==true) {
				extension.get().setDSat(7);
			}
			else {
				extension.get().setDSat(0);
			}
			
			extension.get().setFromTime(data.getFromTime());
			extension.get().setToTime(data.getToTime());
			extension.get().setTimezone(data.getTimezone());
			extension.get().setNonworkingApp(data.getNonworkingApp());
			extension.get().setNonworkingData(data.getNonworkingData());
			extension.get().setDayInboundCos(data.getDayInboundCos());
			extension.get().setNightInboundCos(data.getNightInboundCos());
			extension.get().setDayOutboundCos(data.getDayOutboundCos());
			extension.get().setNightOutboundCos(data.getNightOutboundCos());
			extension.get().setData(data.getData());

			if(data.getTpi()!=null && data.getTpi()==true) {
				extension.get().setTpi(true);
			}
			else {
				extension.get().setTpi(false);
			}
			extensionsRepository.save(extension.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("FXO Code Updated Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Update");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Paged search over the FXO code view using the shared paging rules, with "extension" as the
	 * fallback sort column.
	 */
	public RequestResponse getAllByFilterForFXOCode(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<FXOCodeMasterView> filters = FXOCodeMasterViewSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "extension").ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "extension").descending();
		}
		Page<FXOCodeMasterView> page = null;
		if (sort == null) {
			page = fxoCodeMasterViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = fxoCodeMasterViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(
				(searchRequestData.getCurrentPage() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversionForFxoCode(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Reverses the FXO day encoding: any non-null, non-zero day value becomes true, so the reverse
	 * mapping does not check which number was stored. Example: dMon 2 gives true and dSun null
	 * gives false. In the view, tpi is text and reads true only for "Yes", in any case.
	 */
	public List<FXOCodeModel> entityToModelConversionForFxoCode(List<FXOCodeMasterView> actionCodeList) {
		List<FXOCodeModel> addValue = new ArrayList<>();
		for (FXOCodeMasterView row : actionCodeList) {
			FXOCodeModel data = new FXOCodeModel();
			data.setId(row.getId());
			data.setExtension(row.getExtension());
			if(row.getDSun()!=null&&row.getDSun()!=0) {
				data.setDSun(true);
			}
			else {
				data.setDSun(false);
			}
			if(row.getDMon()!=null&&row.getDMon()!=0) {
				data.setDMon(true);
			}
			else {
				data.setDMon(false);
			}
			if(row.getDTue()!=null&&row.getDTue()!=0) {
				data.setDTue(true);
			}
			else {
				data.setDTue(false);
			}
			if(row.getDWed()!=null&&row.getDWed()!=0) {
				data.setDWed(true);
			}
			else {
				data.setDWed(false);
			}
			if(row.getDThu()!=null&&row.getDThu()!=0) {
				data.setDThu(true);
			}
			else {
				data.setDThu(false);
			}
			if(row.getDFri()!=null&&row.getDFri()!=0) {
				data.setDFri(true);
			}
			else {
				data.setDFri(false);
			}
			if(row.getDSat()!=null&&row.getDSat()!=0) {
				data.setDSat(true);
			}
			else {
				data.setDSat(false);
			}
			
			data.setFromTime(row.getFromTime());
			data.setToTime(row.getToTime());
			data.setTimezone(row.getTimezone());
			data.setNonworkingApp(row.getNonworkingApp());
			data.setNonworkingData(row.getNonworkingData());
			data.setDayInboundCos(row.getDayInboundCos());
			data.setNightInboundCos(row.getNightInboundCos());
			data.setDayOutboundCos(row.getDayOutboundCos());
			data.setNightOutboundCos(row.getNightOutboundCos());
			data.setData(row.getData());

			if(row.getTpi()!=null && row.getTpi().equalsIgnoreCase("Yes")) {
				data.setTpi(true);
			}
			else {
				data.setTpi(false);
			}
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Voice guidance codes are stored like action codes: a bare Extension row with number and
	 * type, refused when the number already exists in any row.
	 */
	public RequestResponse createDataForVoiceGuidance(ExtensionCreateModel data) {
		logger.debug("create new Voice Guidance : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Extension> ext = extensionsRepository.findByExtension(data.getExtension());
			if(ext.isPresent()) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Code is already present");
				returnValue.setMessageDetail("Please enter different code");
				return returnValue;
			}
			Extension extension = new Extension();
			extension.setExtension(data.getExtension());
			extension.setExtensionType(data.getExtensionType());
			extensionsRepository.save(extension);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Voice Guidance Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create Voice Guidance");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Shared paging pattern over the voice guidance view, with "extension" as the fallback sort
	 * column.
	 */
	public RequestResponse getAllByFilterForVoiceGuidance(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<VoiceGuidanceView> filters = VoiceGuidanceViewSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "extension").ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "extension").descending();
		}
		Page<VoiceGuidanceView> page = null;
		if (sort == null) {
			page = voiceGuidanceViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = voiceGuidanceViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(
				(searchRequestData.getCurrentPage() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversionForVoiceGuidance(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Copies description, type and number into fresh view objects, as the action code mapper does.
	 */
	public List<VoiceGuidanceView> entityToModelConversionForVoiceGuidance(List<VoiceGuidanceView> actionCodeList) {
		List<VoiceGuidanceView> addValue = new ArrayList<>();
		for (VoiceGuidanceView row : actionCodeList) {
			VoiceGuidanceView data = new VoiceGuidanceView();
			data.setDescription(row.getDescription());
			data.setExtensionType(row.getExtensionType());
			data.setExtension(row.getExtension());
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Shared paging pattern over the PBX services view, with "extension" as the fallback sort
	 * column.
	 */
	public RequestResponse getAllByFilterForPbxService(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<PBXServicesView> filters = PBXServicesViewSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "extension").ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "extension").descending();
		}
		Page<PBXServicesView> page = null;
		if (sort == null) {
			page = pbxServicesViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = pbxServicesViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(
				(searchRequestData.getCurrentPage() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversionForPbxService(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Same copy as the voice guidance mapper, plus the deny-password-prompt flag.
	 */
	public List<PBXServicesView> entityToModelConversionForPbxService(List<PBXServicesView> actionCodeList) {
		List<PBXServicesView> addValue = new ArrayList<>();
		for (PBXServicesView row : actionCodeList) {
			PBXServicesView data = new PBXServicesView();
			data.setDescription(row.getDescription());
			data.setExtensionType(row.getExtensionType());
			data.setExtension(row.getExtension());
			data.setDenyPwdPrompt(row.getDenyPwdPrompt());
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * PBX services are Extension rows whose data column is set to "pbxservice". Action codes and
	 * voice guidance leave data unset, and trunk access codes take it from the request.
	 */
	public RequestResponse createDataForPbxService(ExtensionCreateModel data) {
		logger.debug("create new pbx: {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Extension> ext = extensionsRepository.findByExtension(data.getExtension());
			if(ext.isPresent()) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Code is already present");
				returnValue.setMessageDetail("Please enter different code");
				return returnValue;
			}
			Extension extension = new Extension();
			extension.setExtension(data.getExtension());
			extension.setExtensionType(data.getExtensionType());
			extension.setData("pbxservice");
			extensionsRepository.save(extension);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Pbx Service Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create Pbx Service");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Returns every code master row as id, description and short code. The cast needs the
	 * repository's findAll to return a List instance, or it throws ClassCastException. The detail
	 * text joins "OK" and the count with no space, for example "OK12".
	 */
	public RequestResponse getAllCodeMaster() {
		List<CodeMaster> list = (List<CodeMaster>) codeMasterRepository.findAll();
		List<CodeMasterModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (CodeMaster row : list) {
			CodeMasterModel data = new CodeMasterModel();
			data.setId(row.getId());
			data.setDescription(row.getDescription());
			data.setShortcode(row.getShortcode());
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("OK"+addValue.size());
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Shared paging pattern over the trunk access code view; here the fallback sort column is
	 * "code", not "extension".
	 */
	public RequestResponse getAllByFilterForTrunkAccessCode(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<TrunkAccessCodeView> filters = TrunkAccessCodeViewSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "code").ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "code").descending();
		}
		Page<TrunkAccessCodeView> page = null;
		if (sort == null) {
			page = trunkAccessCodeViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = trunkAccessCodeViewRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(
				(searchRequestData.getCurrentPage() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversionForTrunkAccessCode(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Copies number, data, DID, type and id into fresh view objects.
	 */
	public List<TrunkAccessCodeView> entityToModelConversionForTrunkAccessCode(List<TrunkAccessCodeView> actionCodeList) {
		List<TrunkAccessCodeView> addValue = new ArrayList<>();
		for (TrunkAccessCodeView row : actionCodeList) {
			TrunkAccessCodeView data = new TrunkAccessCodeView();
			data.setExtension(row.getExtension());
			data.setData(row.getData());
			data.setDid(row.getDid());
			data.setExtensionType(row.getExtensionType());
			data.setId(row.getId());
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Creates a trunk access code as two rows with the same number. One is an Extension with type
	 * and data from the request; the other is a DidMapping with only the number set, its DID left
	 * for updateDidMapping. The number is refused if either table already holds it.
	 */
	public RequestResponse createDataForTrunkAccessCode(ExtensionCreateModel data) {
		logger.debug("create new Trunk: {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Extension> ext = extensionsRepository.findByExtension(data.getExtension());
			// Looked up by the same number as the extension, because the mapping stores the code
			// number in extNumber.
			Optional<DidMapping> didMapping = didMappingRepository.findByExtNumber(data.getExtension());
			if(ext.isPresent() || didMapping.isPresent()) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Code is already present");
				returnValue.setMessageDetail("Please enter different code");
				return returnValue;
			}
			Extension extension = new Extension();
			extension.setExtension(data.getExtension());
			extension.setExtensionType(data.getExtensionType());
			extension.setData(data.getData());
			// The two saves are separate repository calls; an exception in the second is caught
			// below after the first has already run.
			extensionsRepository.save(extension);
			
			DidMapping mapping = new DidMapping();
			mapping.setExtNumber(data.getExtension());
			didMappingRepository.save(mapping);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Trunk Access Code Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create Trunk Access Code");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	

	/**
	 * Sets the DID on both the Extension and its DidMapping row and replaces the Extension's data.
	 * Both rows must exist, as they do for codes made by createDataForTrunkAccessCode. A number
	 * present in only one table gives RECORDS_NOT_FOUND and changes neither row.
	 */
	public RequestResponse updateDidMapping(ExtensionCreateModel data) {
		logger.debug("Update Extension {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<Extension> ext = extensionsRepository.findByExtension(data.getExtension());
		Optional<DidMapping> didMapping = didMappingRepository.findByExtNumber(data.getExtension());
		if(ext.isPresent() && didMapping.isPresent()) {
			Extension extension= ext.get();
			extension.setDidNumber(data.getDid());
			extension.setData(data.getData());
			extensionsRepository.save(extension);
			
			DidMapping mapping= didMapping.get();
			mapping.setDidNumber(data.getDid());
			didMappingRepository.save(mapping);
			
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("Trunk Access Code updated successfully");
			logger.info(returnValue.getMessage());
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("Extension or DID mapping not found");
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}
       
	}
