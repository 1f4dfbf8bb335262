package com.welrozo.service.pbx.extension.service;
import com.welrozo.db.telephony.main.entity.ActiveParticipant;
import com.welrozo.db.telephony.main.repository.ActiveParticipantRepository;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.service.coralApps.pbx.service.CDRService;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.extension.model.ExtensionTypeModel;
import com.welrozo.service.pbx.extension.model.MCXCallModel;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class ExtensionsService {

    private static final Logger logger = LogManager.getLogger(ExtensionsService.class);

    @Autowired
    private ExtensionsRepository extensionsRepository;

    @Autowired
    CDRService cdrService;

    @Autowired
    ControlRluServerService controlRluServerService;

    @Autowired
    ActiveParticipantRepository activeParticipantRepository;

    /**
     * Rings every registered, active participant of the department except the logged-in user and
     * joins each one to a conference named after the department's "ec" extension. Department and
     * call type must be non-empty. A null isAudioOnly or isBroadCast counts as false.
     */
    public RequestResponse departmentCall1(Principal principal, MCXCallModel data) {
        RequestResponse returnValue = new RequestResponse();
        String callerNumber = "";

        if (StringUtils.hasLength(data.getDepartment()) && StringUtils.hasLength(data.getCallType())) {
            try {
                String loggedInNumber = getExtensionOfUser(principal.getName());
                String ip = cdrService.getIpProxyServer();
                List<String> destinationNumber = new ArrayList<>();

                // Only the first "ec" extension returned is used. It serves as both the caller ID
                // and the conference name, so the order the repository returns decides which one
                // is used when a department has several.
                List<Extension> groupNameList = extensionsRepository.findByExtensionTypeAndDepartment("ec", data.getDepartment());
                if (groupNameList.isEmpty()) {
                    logger.error("Not any record exist of given group department:{}", data.getDepartment());
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No data present in given department");
                    return returnValue;
                } else {
                    Extension groupNameData = groupNameList.get(0);
                    callerNumber = groupNameData.getExtension();
                    logger.info("Caller number of selected group is:{}", callerNumber);
                }

                // The RLU code is only logged here. The sofia profile chooses the gateway profile
                // in every dial string below.
                String rluCode = controlRluServerService.getRluCodeFinal(callerNumber);
                String sofiaProfile = controlRluServerService.getProfileName(callerNumber);
                logger.info("sofiaProfile:{},RluCode:{}", sofiaProfile, rluCode);
                List<ActiveParticipant> extensionList = activeParticipantRepository.findByActiveDepartment(data.getDepartment());
                if (!extensionList.isEmpty()) {
                    // Every active participant of the department except the caller themself
                    for (ActiveParticipant extensionData : extensionList) {
                        if (extensionData.getParticipantNo() != null) {
                            // A null loggedInNumber excludes nobody, so the user's own number
                            // would then be dialled too.
                            if (!extensionData.getParticipantNo().equals(loggedInNumber)) {
                                destinationNumber.add(extensionData.getParticipantNo());
                            }
                        }
                    }

                    logger.info("List of Destination number:{}", destinationNumber);
                    if (!destinationNumber.isEmpty()) {
                        for (String destination : destinationNumber) {
                            // A destination that is not registered is only logged and skipped. It
                            // does not make the response an error.
                            if (getRegisteredExtension().contains(destination)) {
                                logger.info("Caller:{} and destination:{}", callerNumber, destination);
                                logger.info("Type of call is:{}", data.getCallType());
                                // Call type is matched case-insensitively. "presenter" joins the
                                // video-mcu-stereo conference profile and "muxing" joins videomux.
                                if (data.getCallType().equalsIgnoreCase("presenter")) {
                                    String command = ""; // Declare and initialize with an empty string
                                    // Audio-only pins the codecs to PCMU/PCMA. Broadcast sends
                                    // sip_h_X-mcxvideo=0, and otherwise 1 is sent.
                                    if (data.getIsAudioOnly() != null && data.getIsAudioOnly()) {
                                        if (data.getIsBroadCast() != null && data.getIsBroadCast()) {
                                            // For example, caller 5000 and destination 5001 give
                                            // "sofia/<profile>/5001@<ip>
                                            // &conference(5000@video-mcu-stereo)", with caller ID
                                            // 5000.
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA', origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        } else {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA', origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        }
                                    } else {
                                        if (data.getIsBroadCast() != null && data.getIsBroadCast()) {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        } else {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        }
                                    }
                                    logger.info("command to execute call is:::{}", command);
                                    // bgapi queues the originate in FreeSWITCH and returns without
                                    // waiting, so OK here means the call was handed off, not that
                                    // it was answered.
                                    Telephony.makeCallBackCall(command);
                                    returnValue.setStatus(Constants.Error.OK);
                                    returnValue.setMessage("Call execute successfully");
                                } else if (data.getCallType().equalsIgnoreCase("muxing")){
                                    String command = ""; // Declare and initialize with an empty string
                                    if (data.getIsAudioOnly() != null && data.getIsAudioOnly()) {
                                        if (data.getIsBroadCast() != null && data.getIsBroadCast()) {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        } else {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        }
                                    } else {
                                        if (data.getIsBroadCast() != null && data.getIsBroadCast()) {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        } else {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        }
                                    }
                                    logger.info("command to execute call is:::{}", command);
                                    Telephony.makeCallBackCall(command);
                                    returnValue.setStatus(Constants.Error.OK);
                                    returnValue.setMessage("Call execute successfully");
                                } else {
                                    // The call type is the same for every destination, so an
                                    // unknown type is caught at the first registered destination,
                                    // before any call is placed.
                                    returnValue.setStatus(Constants.Error.ERROR);
                                    returnValue.setMessage("Invalid call type");
                                    logger.error("Invalid call type select:{}", data.getCallType());
                                    return returnValue;
                                }
                            } else {
                                logger.error("Not Registered:Call not originate for Number:{}", destination);
                            }
                        }
                        // Status is OK if at least one call was handed off. Skipped destinations
                        // leave no trace in the response.
                        return returnValue;
                    } else {
                        return returnValue;
                    }
                } else {
                    // There are no active participants in the department at all.
                    logger.error("Not any record exist of given department:{}", data.getDepartment());
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No data present in given department");
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("error during call initiation:{}", e.getMessage());
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Unable to execute call");
                return returnValue;
            }
        } else {
            logger.error("Invalid call type:{} or department:{}", data.getCallType(), data.getDepartment());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid call type or department");
        }
        return returnValue;
    }

    /**
     * Groups extension numbers by type, with one query for the distinct types and then one query
     * per type. A type with no extensions is left out of the list. Each entry has the keys
     * "extensions" and "ExtensionType".
     */
    public RequestResponse getExtensionTypeList() {
        RequestResponse returnValue = new RequestResponse();
        List<String> uniqueTypes = extensionsRepository.findDistinctExtensionTypes();
        // With no types at all, the result is RECORDS_NOT_FOUND rather than OK with an empty list.
        if (uniqueTypes.isEmpty()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("No unique extension types found");
            logger.error("No unique extension types found");
            return returnValue;
        } else {
            List<Map<String, Object>> responseList = new ArrayList<>();
            for (String type : uniqueTypes) {
                List<String> extensions = extensionsRepository.findExtensionsByType(type);
                if (!extensions.isEmpty()) {
                    Map<String, Object> typeMap = new HashMap<>();
                    typeMap.put("extensions", extensions);
                    typeMap.put("ExtensionType", type);
                    responseList.add(typeMap);
                }
            }
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("List of unique extensions");
            returnValue.setMessageDetail(null);
            returnValue.setData(responseList);
            logger.info("Fetched unique extensions successfully");
            return returnValue;
        }
    }

    /**
     * Returns extensions whose type is any of the requested types. Each one is flattened into an
     * ExtensionTypeModel of number, name, RLU code and type.
     */
    public RequestResponse getExtnsionTypeFilter(ExtensionTypeModel extTypeList) {
        RequestResponse returnValue = new RequestResponse();

        try {
            // Any failure, including a null request model, ends in the catch below and returns
            // ERROR.
            List<Extension> extensions = extensionsRepository.findByExtensionTypeIn(extTypeList.getRequestExtensionType());

            // An empty match is reported as RECORDS_NOT_FOUND, which is kept apart from a failed
            // query.
            if (extensions.isEmpty()) {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("No extensions found for the provided types");
                logger.error("No extensions found for the provided types: {}", extTypeList.getRequestExtensionType());
                return returnValue;
            }

            // The constructor arguments follow ExtensionTypeModel's parameter order, so reordering
            // them would silently swap fields.
            List<ExtensionTypeModel> result = extensions.stream()
                    .map(r -> new ExtensionTypeModel(
                            r.getExtension(),   // Extension Number
                            r.getName(),        // Name
                            r.getRluCode(),     // RLU Code
                            r.getExtensionType() // Extension Type
                    ))
                    .collect(Collectors.toList());

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Filtered extensions retrieved successfully");
            returnValue.setData(result);
            logger.info("Filtered extensions retrieved successfully for types: {}", extTypeList);

        } catch (Exception e) {
            logger.error("Error while fetching filtered extensions: {}", e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to retrieve filtered extensions");
        }

        return returnValue;
    }
}
