package com.welrozo.service.pbx.extension.service;

import static com.welrozo.helper.Constants.Error.ERROR;
import static com.welrozo.helper.Constants.Error.OK;

import com.welrozo.db.telephony.billing.entity.Department;
import com.welrozo.db.telephony.billing.repository.DepartmentRepository;
import com.welrozo.db.telephony.main.entity.ActiveParticipant;
import com.welrozo.db.telephony.main.entity.LocationSwitch;
import com.welrozo.db.telephony.main.entity.McxParticipant;
import com.welrozo.db.telephony.main.entity.SipRegistrations;
import com.welrozo.db.telephony.main.repository.ActiveParticipantRepository;
import com.welrozo.db.telephony.main.repository.LocationSwitchRepository;
import com.welrozo.db.telephony.main.repository.McxParticipantRepository;
import com.welrozo.db.telephony.main.repository.SipRegistrationRepository;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.helper.Constants;
import com.welrozo.helper.HttpUtils;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.model.VoiceMessageModel;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.extension.model.ExtensionDepartmentModel;
import com.welrozo.service.pbx.extension.model.ExtensionZoneModel;
import com.welrozo.service.pbx.extension.model.PlayFileModel;
import com.welrozo.service.user.service.UserService;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Extension, DID mapping, department and announcement lookups for the PBX. Most methods report
 * failure through RequestResponse status or a default value rather than by throwing.
 */
@Component
public class ExtensionsService {

    private static final Logger logger = LogManager.getLogger(ExtensionsService.class);

    @Autowired
    private ExtensionsRepository extensionsRepository;

    @Autowired
    private DidMappingRepository didMappingRepository;

    @Autowired
    UserService userService;

    @Autowired
    ControlRluServerService controlRluServerService;

    @Autowired
    DepartmentRepository departmentRepository;

    @Autowired
    SipRegistrationRepository sipRegistrationRepository;

    @Autowired
    McxParticipantRepository mcxParticipantRepository;

    @Autowired
    ActiveParticipantRepository activeParticipantRepository;
    
    @Autowired
	LocationSwitchRepository locationSwitchRepository;

    /**
     * True when the extension's assigned user owns any extension of type "uc", not only when this
     * extension is that type. A missing extension, a blank user or a lookup error gives false.
     */
    public boolean isExtensionUCType(String extension) {
        Optional<Extension> extensionExist = extensionsRepository.findByExtension(extension);
        try {
            if (!extensionExist.isPresent()) {
                return false;
            }
            String assignedUser = extensionExist.get().getAssignedUser();
            if (!StringUtils.hasText(assignedUser)) {
                return false;
            }
            Optional<Extension> checkUcUSer = extensionsRepository.findByAssignedUserAndExtensionType(assignedUser, "uc");
            if (!checkUcUSer.isPresent()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only extensions of type "phone" are listed. An empty result gives ERROR rather than OK with
     * an empty list.
     */
    public RequestResponse selectedZoneList(String zone) {
        RequestResponse returnValue = new RequestResponse();
        logger.info("Call initiate for Zone:{}", zone);
        if (!StringUtils.hasLength(zone)) {
            logger.error("Invalid zone:{}", zone);
            returnValue.setStatus(ERROR);
            returnValue.setMessage("Invalid zone");
            return returnValue;
        }

        try {
            List<ExtensionZoneModel> addValue = new ArrayList<>();
            List<Extension> extensionList = extensionsRepository.findByExtensionTypeAndZone("phone", zone);
            if (!extensionList.isEmpty()) {
                for (Extension extensionData : extensionList) {
                    ExtensionZoneModel data = new ExtensionZoneModel();
                    data.setId(extensionData.getId());
                    data.setExtension(extensionData.getExtension());
                    data.setName(extensionData.getName());
                    data.setExtensionType(extensionData.getExtensionType());
                    data.setZone(extensionData.getZone());
                    addValue.add(data);
                }

                logger.info("list retrieve successfully of zone:{}", zone);
                returnValue.setStatus(OK);
                returnValue.setMessage("List of records");
                returnValue.setData(addValue);
                return returnValue;
            } else {
                logger.error("Not any record exist of given zone:{}", zone);
                returnValue.setStatus(ERROR);
                returnValue.setMessage("No data present in given zone");
                return returnValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error on getting zoneList:{}", e.getMessage());
            returnValue.setStatus(ERROR);
            returnValue.setMessage("Unable to return data");
            return returnValue;
        }
    }

    /**
     * Same rules as selectedZoneList, but filtered by department.
     */
    public RequestResponse selectedDepartmentList(String department) {
        RequestResponse returnValue = new RequestResponse();

        if (!StringUtils.hasLength(department)) {
            logger.error("Invalid department:{}", department);
            returnValue.setStatus(ERROR);
            returnValue.setMessage("Invalid department");
            return returnValue;
        }

        try {
            List<ExtensionDepartmentModel> addValue = new ArrayList<>();
            List<Extension> extensionList = extensionsRepository.findByExtensionTypeAndDepartment("phone", department);
            if (!extensionList.isEmpty()) {
                for (Extension extensionData : extensionList) {
                    ExtensionDepartmentModel data = new ExtensionDepartmentModel();
                    data.setId(extensionData.getId());
                    data.setExtension(extensionData.getExtension());
                    data.setName(extensionData.getName());
                    data.setExtensionType(extensionData.getExtensionType());
                    data.setDepartment(extensionData.getDepartment());
                    addValue.add(data);
                }

                logger.info("list retrieve successfully of department:{}", department);
                returnValue.setStatus(OK);
                returnValue.setMessage("List of records");
                returnValue.setData(addValue);
                return returnValue;
            } else {
                logger.error("Not any record exist of given department:{}", department);
                returnValue.setStatus(ERROR);
                returnValue.setMessage("No data present in given department");
                return returnValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error on getting departmentList:{}", e.getMessage());
            returnValue.setStatus(ERROR);
            returnValue.setMessage("Unable to return data");
            return returnValue;
        }
    }

    /**
     * When several departments share the description, the one with the highest id wins. A null
     * color or no match gives "".
     */
    public String getColorOfDepartment(String department) {
        List<Department> departmentColor = departmentRepository.findByDescriptionOrderByIdDesc(department);
        if (!departmentColor.isEmpty()) {
            Department data = departmentColor.get(0);
            if (data.getColor() != null) {
                return data.getColor();
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Same choice of row as getColorOfDepartment. A null serial or no match gives 0.
     */
    public Integer getSerialOfDepartment(String department) {
        List<Department> departmentColor = departmentRepository.findByDescriptionOrderByIdDesc(department);
        if (!departmentColor.isEmpty()) {
            Department data = departmentColor.get(0);
            if (data.getSerialNo() != null) {
                return data.getSerialNo();
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Links a DID to an extension. The extension's name is set to the DID, and the DID and DOD of
     * its DidMapping rows are set to it. The value "reset" instead clears DID and DOD on every
     * mapping of the extension.
     */
    public RequestResponse updateDidByExtension(String extension, String didNumber) {
        RequestResponse returnValue = new RequestResponse();
        if (StringUtils.hasLength(didNumber) && StringUtils.hasLength(extension)) {
            if (didNumber.equals("reset")) {
                didMappingRepository.findAllByExtNumber(extension).forEach(didMapping -> {
                    didMapping.setDidNumber("");
                    didMapping.setDodNumber("");
                    didMappingRepository.save(didMapping);
                });
                logger.error("DidMapping reset successfully of extension{}", extension);
                returnValue.setStatus(OK);
                returnValue.setMessage("DidMapping reset successfully");
                return returnValue;
            }
            try {
                // These steps take the DID off every holder before it is assigned. Extensions
                // named after it get their own number back as their name, and other mappings lose
                // it. This way one DID ends up on one extension only.
                extensionsRepository.findAllByName(didNumber).forEach(extensionData -> {
                    extensionData.setName(extensionData.getExtension());
                    extensionsRepository.save(extensionData);
                });

                didMappingRepository.findAllByDidNumber(didNumber).forEach(didMapping -> {
                    didMapping.setDidNumber("");
                    didMapping.setDodNumber("");
                    didMappingRepository.save(didMapping);
                });
                Optional<Extension> extensionToUpdate = extensionsRepository.findByExtension(extension);
                if (extensionToUpdate.isPresent()) {
                    extensionToUpdate.get().setName(didNumber);
                    extensionsRepository.save(extensionToUpdate.get());
                    logger.info("Extension updated successfully");
                } else {
                    logger.error("Not any record exist of Selected extension:{}", extension);
                }
                // The clearing steps above are already saved before this lookup. An ERROR here for
                // a missing mapping still leaves them applied, along with any name change.
                Optional<DidMapping> didExist = didMappingRepository.findByExtNumber(extension);
                if (didExist.isPresent()) {
                    didExist.get().setDidNumber(didNumber);
                    didExist.get().setDodNumber(didNumber);
                    didMappingRepository.save(didExist.get());
                    logger.info("didMapping updated successfully");
                    returnValue.setStatus(OK);
                    returnValue.setMessage("DidMapping updated");
                    return returnValue;
                } else {
                    logger.error("Not any record exist of Selected extension:{}", extension);
                    returnValue.setStatus(ERROR);
                    returnValue.setMessage("No data present in DidMapping");
                    return returnValue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("error on updating did:{}", e.getMessage());
                returnValue.setStatus(ERROR);
                returnValue.setMessage("Unable to return data");
                return returnValue;
            }
        } else {
            logger.error("Invalid didNumber:{},extension:{}", didNumber, extension);
            returnValue.setStatus(ERROR);
            returnValue.setMessage("Invalid didNumber");
            return returnValue;
        }
    }

    /**
     * A null sgwUser flag is read as false, which avoids unboxing a null Boolean.
     */
    public boolean getSgwUser(String extension) {
        Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);
        if (extensionData.isPresent()) {
            if (extensionData.get().getSgwUser() != null) {
                return extensionData.get().getSgwUser();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Union of usernames from LocationSwitch and SIP registrations. Duplicates are removed and
     * order is not kept. A null name from either table stays as a single null entry.
     */
    public List<String> getRegisteredExtension() {
		List<String> locationUsers = locationSwitchRepository.findAll().stream()
				.map(LocationSwitch::getUsername)
				.collect(Collectors.toList());

		List<String> sipUsers = sipRegistrationRepository.findAll().stream()
				.map(SipRegistrations::getSipuser)
				.collect(Collectors.toList());

		// Merge the lists
		Set<String> distinctUsers = Stream.concat(locationUsers.stream(), sipUsers.stream())
				.collect(Collectors.toSet());

		// Convert the set back to a list
		return new ArrayList<>(distinctUsers);
	}

    /**
     * A lookup error returns an empty list, so callers cannot tell it apart from "no
     * participants".
     */
    public List<String> getActiveParticipantByConfNumber(String conferenceNumber) {
        try {
            return mcxParticipantRepository.findByJoinConference(conferenceNumber).stream()
                    .map(McxParticipant::getParticipantNo)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            logger.error("Error while getting data from mcxParticipant: {}", e.getMessage());
            return Collections.emptyList();
        }
    }

    public List<String> getActiveParticipantAll() {
        try {
            return mcxParticipantRepository.findAll().stream()
                    .map(McxParticipant::getParticipantNo)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            logger.error("Error while getting data from mcxParticipant: {}", e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Returns "" when the group has no "ec" extension.
     */
    public String getEcExtensionByGroupName(String groupName) {
        List<Extension> getData = extensionsRepository.findByExtensionTypeAndDepartment("ec", groupName);
        if (!getData.isEmpty()) {
            return getData.get(0).getExtension();
        }
        return "";

    }

    /**
     * Sends the chosen sound file to the active participants of a department. The caller is the
     * department's first "ec" extension. The logged-in user's own extension is left out. Any
     * exception becomes ERROR "Unable to execute call".
     */
    public RequestResponse playFileForDepartment1(Principal principal, PlayFileModel data) {
        RequestResponse returnValue = new RequestResponse();
        String callerNumber = "";
        logger.info("play file initiate for Department:{}", data.getDepartment());

        if (StringUtils.hasLength(data.getDepartment()) && StringUtils.hasLength(data.getDepartment())) {
            try {
                List<Extension> groupNameList = extensionsRepository.findByExtensionTypeAndDepartment("ec", data.getDepartment());
                if (groupNameList.isEmpty()) {
                    logger.error("Not any record exist of given group department:{}", data.getDepartment());
                    returnValue.setStatus(ERROR);
                    returnValue.setMessage("No data present in given department");
                    return returnValue;
                }

                // If several "ec" extensions share the department, only the first one returned is
                // used. getEcExtensionByGroupName picks the same one.
                Extension groupNameData = groupNameList.get(0);
                callerNumber = groupNameData.getExtension();

                logger.info("Caller number of selected group is:{}", callerNumber);

                String rluCode = controlRluServerService.getRluCodeFinal(callerNumber);

                String sofiaProfile = controlRluServerService.getProfileName(callerNumber);

                logger.info("sofiaProfile:{},RluCode:{}", sofiaProfile, rluCode);

                String loggedInNumber = getExtensionOfUser(principal.getName());

                List<String> destinationNumber = new ArrayList<>();

                List<ActiveParticipant> extensionList = activeParticipantRepository.findByActiveDepartment(data.getDepartment());
                if (!extensionList.isEmpty()) {
                    for (ActiveParticipant extensionData : extensionList) {

                        String extensionNumber = extensionData.getParticipantNo();
                        // The sender does not receive their own announcement. If they are the only
                        // active participant, destinationNumber stays empty and no call or message
                        // is made.
                        if (!extensionNumber.equals(loggedInNumber)) {
                            destinationNumber.add(extensionNumber);
                        }
                    }
                    logger.info("List of Destination number:{}", destinationNumber);
                    if (!destinationNumber.isEmpty()) {
                        // With this provider the announcement goes out as one VoiceMessageModel
                        // over HTTP instead of one fs_cli call per destination. The caller ID is
                        // the user's contact number, or DISPATCHER_NUMBER when that is blank.
                        if (Constants.CONFERENCE_PROVIDER == 4) {
                            Optional<User> currentUser = userService.getUserByName(principal.getName());
                            String dispatcherNumber = Constants.DISPATCHER_NUMBER;
                            if (currentUser.isPresent() && StringUtils.hasText(currentUser.get().getContactNo())) {
                                dispatcherNumber = currentUser.get().getContactNo();
                            }
                            VoiceMessageModel voiceMessage = new VoiceMessageModel();
                            voiceMessage.setBroadcastSourceNumber(dispatcherNumber);
                            // Without an announcement type, the file name before its first dot is
                            // used; "alert.wav" gives "alert". A null wav file here throws, and
                            // the catch turns that into ERROR.
                            voiceMessage.setBroadcastType(StringUtils.hasText(data.getAnnouncementType()) ? data.getAnnouncementType() : data.getWavFile().split("\\.")[0]);
                            voiceMessage.setRecipients(destinationNumber.toArray(new String[0]));
                            voiceMessage.setBroadcastDialNumber(dispatcherNumber);
                            voiceMessage.setBroadcastUUID(UUID.randomUUID().toString());
                            voiceMessage.setMessageFile(data.getWavFile());
                            HttpUtils.sendVoiceMessagePPDR(voiceMessage);
                            logger.info("Announcement sent {}", voiceMessage);
                        } 
                        else {                        
	                        // The name must pass this check before it is formatted into the shell
	                        // command below.
	                        if (!isQueueSoundFile(data.getWavFile())) {
	                            logger.error("Invalid play file:{}", data.getWavFile());
	                            returnValue.setStatus(ERROR);
	                            returnValue.setMessage("Invalid play file");
	                            return returnValue;
	                        }
	                        for (String destination : destinationNumber) {
	
	                            // getRegisteredExtension is called again for each destination, so
	                            // each check sees fresh registrations. Unregistered destinations
	                            // are only logged and skipped.
	                            if (getRegisteredExtension().contains(destination)) {
	                                // The caller ID is the group's "ec" extension, and the profile
	                                // and SIP server come from the caller's RLU lookup. bgapi
	                                // returns at once, so calls to later destinations start
	                                // without waiting for earlier ones.
	                                String command = String.format("fs_cli -x \"bgapi originate {sip_h_X-Broadcast_Speaker=true,ignore_early_media=true,absolute_codec_string='OPUS,PCMU,PCMA',origination_caller_id_number=%s"
	                                        + ",sip_h_X-coral_dial_type=paging}sofia/%s/%s@%s &playback('/home/coralswitch/queuesounds/%s')\"", callerNumber, sofiaProfile, destination, Constants.DISPATCHER_SIP_SERVER, data.getWavFile());
	                                logger.info("command to execute call is:::{}", command);
	                                Telephony.makeCallBackCall(command);
	
	                                // The timestamp is in whole seconds; 1700000000123 ms is sent
	                                // as 1700000000.
	                                userService.uploadAnnouncementFile(destination, "/home/coralswitch/queuesounds/" + data.getWavFile(), System.currentTimeMillis() / 1000, "Announcement for Selected Group", principal.getName());
	                            } else {
	                                logger.error("Not Registered:Call not originate for Number:{}", destination);
	                            }
	                        }
						}
                        // OK is reported even when every destination was skipped as unregistered.
                        returnValue.setStatus(OK);
                        returnValue.setMessage("Play file execute successfully");
                    }
                } else {
                    logger.error("Not any record exist of given Department:{}", data.getDepartment());
                    returnValue.setStatus(ERROR);
                    returnValue.setMessage("No data present in given Department.");
                    return returnValue;
                }

            } catch (Exception e) {
                e.printStackTrace();
                logger.error("error during call initiation:{}", e.getMessage());
                returnValue.setStatus(ERROR);
                returnValue.setMessage("Unable to execute call");
            }
        } else {
            logger.error("Invalid Department type:{}", data.getDepartment());
            returnValue.setStatus(ERROR);
            returnValue.setMessage("Invalid Department");
        }

        return returnValue;
    }

    /**
     * Checks that a file name can go into the fs_cli originate command and names a file under the
     * queue sounds folder. Returns false on null, blank or whitespace-only names.
     */
    private boolean isQueueSoundFile(String fileName) {
        if (!StringUtils.hasText(fileName)) {
            return false;
        }
        // The name is put inside single quotes in playback('...'), and the whole command is in
        // double quotes. Quotes, backslash, backtick, dollar and control characters could end or
        // change those quoted parts, so any one of them rejects the name.
        for (char c : fileName.toCharArray()) {
            if (c == '\'' || c == '"' || c == '\\' || c == '`' || c == '$' || Character.isISOControl(c)) {
                return false;
            }
        }
        try {
            Path base = Paths.get("/home/coralswitch/queuesounds").normalize();
            // Normalizing after resolve folds "..". For example, "../x.wav" becomes
            // /home/coralswitch/x.wav and fails startsWith, while "a/../b.wav" becomes
            // .../queuesounds/b.wav and passes. An absolute name such as "/tmp/x.wav" replaces the
            // base on resolve and fails too.
            Path resolved = base.resolve(fileName).normalize();
            // "." or "" resolves to the folder itself, which is rejected because only a path below
            // the base counts.
            return resolved.startsWith(base) && !resolved.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

}
