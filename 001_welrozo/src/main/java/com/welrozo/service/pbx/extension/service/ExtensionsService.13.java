package com.welrozo.service.pbx.extension.service;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.service.coralApps.pbx.service.CDRService;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.extension.model.ExtensionCreateModel;
import com.welrozo.service.pbx.extension.model.PlayFileModel;
import com.welrozo.service.user.service.UserService;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Spring service that reads extensions from the repository, maps them to response models, and
 * starts announcement calls by building fs_cli commands that play a file from the queue sounds
 * folder.
 */
@Component
public class ExtensionsService {
    private static final Logger logger = LogManager.getLogger(ExtensionsService.class);

    @Autowired
    private ExtensionsRepository extensionsRepository;

    @Autowired
    UserService userService;

    @Autowired
    CDRService cdrService;

    @Autowired
    ControlRluServerService controlRluServerService;

    /**
     * Accepts a file name only if, once resolved against the queue sounds folder and normalized,
     * it still lies inside that folder. For example "sub/../a.wav" becomes
     * /home/coralswitch/queuesounds/a.wav and passes, while "../a.wav" becomes
     * /home/coralswitch/a.wav and fails.
     */
    private static boolean isInsideQueueSounds(String fileName) {
        try {
            Path base = Paths.get("/home/coralswitch/queuesounds").normalize();
            // The normalize() on both sides removes "." and ".." segments before the prefix test.
            // An absolute name replaces the base in resolve(), so "/tmp/a.wav" fails here.
            return base.resolve(fileName).normalize().startsWith(base);
        } catch (InvalidPathException e) {
            // A name the platform cannot parse as a path counts as outside the folder rather than
            // raising an error.
            return false;
        }
    }

    /**
     * Returns every extension whose type is in the given list, copied field by field into
     * ExtensionCreateModel. An empty match still returns status OK with an empty data list.
     */
    public RequestResponse getAcdPickUpGroup(List<String> extTypeList) {
        RequestResponse returnValue = new RequestResponse();
        logger.info("get list of extension by extensionType:{}", extTypeList);
        List<Extension> list = extensionsRepository.findByExtensionTypeIn(extTypeList);
        List<ExtensionCreateModel> addValue = new ArrayList<>();
        // Some fields are set more than once in this block (CFNATime, Collaboration, AccountCode,
        // CallWaitingStatus). Each repeat copies the same getter, so the later assignment does not
        // change the result.
        for (Extension data : list) {
            ExtensionCreateModel extension = new ExtensionCreateModel();
            extension.setId(data.getId());
            extension.setABarTimeout(data.getABarTimeout());
            extension.setAccountCode(data.getAccountCode());
            extension.setAcdCallback(data.getAcdCallback());
            extension.setAcdPickupGroup(data.getAcdPickupGroup());
            extension.setAlertInfo(data.getAlertInfo());
            extension.setAnonymousCallRejection(data.getAnonymousCallRejection());
            extension.setApplicationId(data.getApplicationId());
            extension.setAutoLift(data.getAutoLift());
            extension.setBrowserExt(data.getBrowserExt());
            extension.setBusyReleaseInterval(data.getBusyReleaseInterval());
            extension.setCFNATime(data.getCFNATime());
            extension.setCallContext(data.getCallContext());
            extension.setCallForwardNumber(data.getCallForwardNumber());
            extension.setCallTrace(data.getCallTrace());
            extension.setCallWaitingStatus(data.getCallWaitingStatus());
            extension.setCallerIdStatus(data.getCallerIdStatus());
            extension.setCallerOverrideToHoldParty(data.getCallerOverrideToHoldParty());
            extension.setCallerStrip(data.getCallerStrip());
            extension.setCampOnHoldMusic(data.getCampOnHoldMusic());
            extension.setCampOnRetryInterval(data.getCampOnRetryInterval());
            extension.setCanBroadcast(data.getCanBroadcast());
            extension.setCanMulticast(data.getCanMulticast());
            extension.setCheckIn(data.getCheckIn());
            extension.setCheckInEpoch(data.getCheckInEpoch());
            extension.setChimeInterval(data.getChimeInterval());
            extension.setChimePath(data.getChimePath());
            extension.setCodeBlueSentSmsConfig(data.getCodeBlueSentSmsConfig());
            extension.setCollaboration(data.getCollaboration());
            extension.setColumn1(data.getColumn1());
            extension.setColumn2(data.getColumn2());
            extension.setColumn3(data.getColumn3());
            extension.setColumn4(data.getColumn4());
            extension.setColumn5(data.getColumn5());
            extension.setColumn6(data.getColumn6());
            extension.setColumn7(data.getColumn7());
            extension.setColumn8(data.getColumn8());
            extension.setColumn9(data.getColumn9());
            extension.setColumn10(data.getColumn10());
            extension.setColumn11(data.getColumn11());
            extension.setColumn12(data.getColumn12());
            extension.setColumn13(data.getColumn13());
            extension.setColumn14(data.getColumn14());
            extension.setColumn15(data.getColumn15());
            extension.setColumn16(data.getColumn16());
            extension.setConfPwd(data.getConfPwd());
            extension.setConferenceMode(data.getConferenceMode());
            extension.setConfigEmailId(data.getConfigEmailId());
            extension.setConfirmationWavFile(data.getConfirmationWavFile());
            extension.setControlName(data.getControlName());
            extension.setCoralAcdCallType(data.getCoralAcdCallType());
            extension.setCurrentChannel(data.getCurrentChannel());
            extension.setCustomeDestination(data.getCustomeDestination());
            extension.setExtension(data.getExtension());
            extension.setExtensionType(data.getExtensionType());
            extension.setName(data.getName());
            extension.setCFNATime(data.getCFNATime());
            extension.setVideoCall(data.getVideoCall());
            extension.setWavFilename(data.getWavFilename());
            extension.setPCMA(data.getPCMA());
            extension.setPCMU(data.getPCMU());
            extension.setG722(data.getG722());
            extension.setG726(data.getG726());
            extension.setG729(data.getG729());
            extension.setG723(data.getG723());
            extension.setOpus(data.getOpus());
            extension.setVp8(data.getVp8());
            extension.setH263(data.getH263());
            extension.setH264(data.getH264());
            extension.setDayInboundCos(data.getDayInboundCos());
            extension.setNightInboundCos(data.getNightInboundCos());
            extension.setDayOutboundCos(data.getDayOutboundCos());
            extension.setNightOutboundCos(data.getNightOutboundCos());
            extension.setSecondaryDayInboundCos(data.getSecondaryDayInboundCos());
            extension.setSecondaryDayOutboundCos(data.getSecondaryDayOutboundCos());
            extension.setSecondaryNightInboundCos(data.getSecondaryNightInboundCos());
            extension.setSecondaryNightOutboundCos(data.getSecondaryNightOutboundCos());
            extension.setPrimaryDayInboundCos(data.getPrimaryDayInboundCos());
            extension.setPrimaryDayOutboundCos(data.getPrimaryDayOutboundCos());
            extension.setIMEINumber(data.getIMEINumber());
            extension.setTimeOutInSecond(data.getTimeOutInSecond());
            extension.setRingTime(data.getRingTime());
            extension.setCompany(data.getCompany());
            extension.setDepartment(data.getDepartment());
            extension.setDesignation(data.getDesignation());
            extension.setSecretary(data.getSecretary());
            extension.setCollaboration(data.getCollaboration());
            extension.setAccountCode(data.getAccountCode());
            extension.setData(data.getData());
            extension.setExtGroupId(data.getExtGroupId());
            extension.setPforkStr(data.getPforkStr());
            extension.setRecord(data.getRecord());
            extension.setEmailId(data.getEmailId());
            extension.setRluCode(data.getRluCode());
            extension.setCallWaitingStatus(data.getCallWaitingStatus());
            extension.setRingBackTone(data.getRingBackTone());
            extension.setGroupCode(data.getGroupCode());
            extension.setIsCampOnMode(data.getIsCampOnMode());
            extension.setCallTransferToVm(data.getCallTransferToVm());
            extension.setWelcomeGreeting(data.getWelcomeGreeting());
            extension.setOverflowToBoss(data.getOverflowToBoss());
            extension.setSplitRecordingFileInMinutes(data.getSplitRecordingFileInMinutes());
            extension.setPhoneStatus(data.getPhoneStatus());
            extension.setDayMode(data.getDayMode());
            extension.setNightMode(data.getNightMode());
            extension.setNonworkingData(data.getNonworkingData());
            extension.setNonworkingApp(data.getNonworkingApp());
            extension.setManufacturerId(data.getManufacturerId());
            extension.setModelDetailId(data.getModelDetailId());
            extension.setPersonalVmGreeting(data.getPersonalVmGreeting());
            extension.setMacId(data.getMacId());
            extension.setSrtP(data.getSrtP());
            extension.setZrtP(data.getZrtP());
            // Day flags are stored as numbers on the entity but exposed as booleans. Null and 0
            // become false, and any other value, including negatives, becomes true.
            if (data.getDSun() != null && data.getDSun() != 0)
                extension.setDSun(true);
            else
                extension.setDSun(false);

            if (data.getDMon() != null && data.getDMon() != 0)
                extension.setDMon(true);
            else
                extension.setDMon(false);

            if (data.getDTue() != null && data.getDTue() != 0)
                extension.setDTue(true);
            else
                extension.setDTue(false);

            if (data.getDWed() != null && data.getDWed() != 0)
                extension.setDWed(true);
            else
                extension.setDWed(false);

            if (data.getDThu() != null && data.getDThu() != 0)
                extension.setDThu(true);
            else
                extension.setDThu(false);

            if (data.getDFri() != null && data.getDFri() != 0)
                extension.setDFri(true);
            else
                extension.setDFri(false);

            if (data.getDSat() != null && data.getDSat() != 0)
                extension.setDSat(true);
            else
                extension.setDSat(false);
            extension.setFromTime(data.getFromTime());
            extension.setToTime(data.getToTime());
            extension.setFriFromTime(data.getFriFromTime());
            extension.setFriToTime(data.getFriToTime());
            extension.setFlexibleTimings(data.getFlexibleTimings());
            extension.setMonFromTime(data.getMonFromTime());
            extension.setMonToTime(data.getMonToTime());
            extension.setTueFromTime(data.getTueFromTime());
            extension.setTueToTime(data.getTueToTime());
            extension.setWedFromTime(data.getWedFromTime());
            extension.setWedToTime(data.getWedToTime());
            extension.setThuFromTime(data.getThuFromTime());
            extension.setThuToTime(data.getThuToTime());
            extension.setSatFromTime(data.getSatFromTime());
            extension.setSatToTime(data.getSatToTime());
            extension.setNightRingTime(data.getNightRingTime());
            extension.setXmpPId(data.getXmpPId());
            extension.setAssignedUser(data.getAssignedUser());
            extension.setSmsText(data.getSmsText());
            extension.setIsSent(data.getIsSent());
            extension.setNoOfRetry(data.getNoOfRetry());
            extension.setUrl(data.getUrl());
            extension.setDialNumber(data.getDialNumber());
            extension.setSmsNumber(data.getSmsNumber());
            extension.setStar(data.getStar());
            extension.setParkExpiryInterval(data.getParkExpiryInterval());
            extension.setDestinationStrip(data.getDestinationStrip());
            extension.setOutboundGatewayGroup(data.getOutboundGatewayGroup());
            extension.setMaxChannel(data.getMaxChannel());
            extension.setIsCliBaseRouting(data.getIsCliBaseRouting());
            extension.setIsCallCenterBased(data.getIsCallCenterBased());
            extension.setStrategy(data.getStrategy());
            extension.setRestrictFeatureAccess(data.getRestrictFeatureAccess());
            extension.setVoicemail(data.getVoicemail());
            extension.setQueryOn(data.getQueryOn());
            extension.setRetryVoiceMessage(data.getRetryVoiceMessage());
            extension.setGatewayControllerCode(data.getGatewayControllerCode());
            extension.setDenyPwdPrompt(data.getDenyPwdPrompt());
            extension.setTpi(data.getTpi());
            extension.setRingReady(data.getRingReady());
            extension.setOverrideMoh(data.getOverrideMoh());
            extension.setIsExtensionBasedAcd(data.getIsExtensionBasedAcd());
            extension.setDniBasedRouting(data.getDniBasedRouting());
            extension.setSide(data.getSide());
            extension.setPhysicalPlayerName(data.getPhysicalPlayerName());
            extension.setLogicalPlayerName(data.getLogicalPlayerName());
            extension.setTransferToAgentRingBack(data.getTransferToAgentRingBack());
            extension.setRadioNetCode(data.getRadioNetCode());
            extension.setHandleIsDnCause(data.getHandleIsDnCause());
            extension.setNetType(data.getNetType());
            extension.setRemoteUserIp(data.getRemoteUserIp());
            extension.setRemoteUserType(data.getRemoteUserType());
            extension.setNoAnsSmsTry(data.getNoAnsSmsTry());
            extension.setDialType(data.getDialType());
            extension.setEnableVideoCall(data.getEnableVideoCall());
            extension.setMasterCli(data.getMasterCli());
            extension.setUNma(data.getUNma());
            extension.setHomeRluCode(data.getHomeRluCode());
            extension.setSgwUser(data.getSgwUser());
            extension.setRegisterState(data.getRegisterState());
            extension.setIvrGroup(data.getIvrGroup());
            // The entity's level field feeds the model's hotel level. The DID and DOD numbers
            // below likewise feed setDid and setDod.
            extension.setHotelLevel(data.getLevel());
            extension.setMissCallRedial(data.getMissCallRedial());
            extension.setMissCallDialDestination(data.getMissCallDialDestination());
            extension.setVmDiskQuota(data.getVmDiskQuota());
            extension.setWebApi(data.getWebApi());
            extension.setNoAnswerOverflowToBoss(data.getNoAnswerOverflowToBoss());
            extension.setPassword(data.getPassword());
            extension.setSipPassword(data.getSipPassword());
            extension.setVmPassword(data.getVmPassword());
            extension.setZone(data.getZone());
            extension.setExtensionIp(data.getExtensionIp());
            extension.setExtensionPort(data.getExtensionPort());
            extension.setModelCode(data.getModelCode());
            extension.setTimezone(data.getTimezone());
            extension.setSunFromTime(data.getSunFromTime());
            extension.setSunToTime(data.getSunToTime());
            extension.setExtensionSubtype(data.getExtensionSubtype());
            extension.setIMSI(data.getIMSI());
            extension.setKValue(data.getKValue());
            extension.setOPopc(data.getOPopc());
            extension.setMsiSdn(data.getMsiSdn());
            extension.setPremiumCustomer(data.getPremiumCustomer());
            extension.setGroupType(data.getGroupType());
            extension.setUuid(data.getUuid());
            extension.setIsFeedBack(data.getIsFeedBack());
            extension.setExtGroupCode(data.getExtGroupCode());
            extension.setPrimaryNightInboundCos(data.getPrimaryNightInboundCos());
            extension.setPrimaryNightOutboundCos(data.getPrimaryNightOutboundCos());
            extension.setXmpPPassword(data.getXmpPPassword());
            extension.setCfa(data.getCfa());
            extension.setECfa(data.getECfa());
            extension.setCfb(data.getCfb());
            extension.setECfb(data.getECfb());
            extension.setCFna(data.getCFna());
            extension.setECFna(data.getECFna());

            extension.setIsd(data.getIsd());
            extension.setStd(data.getStd());
            extension.setLocal(data.getLocal());
            extension.setIntercom(data.getIntercom());
            extension.setVm(data.getVm());
            extension.setFm(data.getFm());
            extension.setDnd(data.getDnd());
            extension.setDid(data.getDidNumber());
            extension.setDod(data.getDodNumber());

            extension.setCfaNumber(data.getCfaNumber());
            extension.setECfaNumber(data.getECfaNumber());
            extension.setCfbNumber(data.getCfbNumber());
            extension.setECfbNumber(data.getECfbNumber());
            extension.setCFnaNumber(data.getCFnaNumber());
            extension.setECfNaNumber(data.getECfNaNumber());

            addValue.add(extension);
        }
        // Status is always OK here. A repository failure is not caught in this method, so it
        // propagates to the caller.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("list of extension by ExtensionType");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessageDetail());
        return returnValue;
    }

    /**
     * Plays a sound file to every "phone" extension in the given zone, using the zone's first "ec"
     * extension as caller ID. The logged-in user's own extension is skipped.
     */
    public RequestResponse playFileForZone(Principal principal, PlayFileModel data) {
        RequestResponse returnValue = new RequestResponse();
        String callerNumber = "";
        logger.info("play file initiate for Zone:{}", data.getZone());
        // The zone must be non-empty before anything else runs. The file name check below then
        // runs before any repository or server lookup, so a rejected name never reaches the
        // command string.
        if (StringUtils.hasLength(data.getZone()) && StringUtils.hasLength(data.getZone())) {
            // the file name goes into a shell command, so characters that could break out of it are rejected
            if (data.getWavFile() != null && (!data.getWavFile().matches("[^'\"`$\\\\;&|(){}<>\\r\\n]*") || !isInsideQueueSounds(data.getWavFile()))) {
                logger.error("Invalid wav file name for Zone:{}", data.getZone());
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Invalid file name");
                return returnValue;
            }
            try {
                // Only the first "ec" record is used when a zone holds several, so the caller ID
                // depends on the order the repository returns them.
                List<Extension> groupNameList = extensionsRepository.findByExtensionTypeAndZone("ec", data.getZone());

                if (groupNameList.isEmpty()) {
                    logger.error("Not any record exist of given group zone:{}", data.getZone());
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No data present in given zone");
                    return returnValue;
                }

                Extension groupNameData = groupNameList.get(0);

                callerNumber = groupNameData.getExtension();

                logger.info("Caller number of selected group is:{}", callerNumber);

                // Both values are looked up from the caller number. Only the profile is used in
                // the command; the RLU code is only logged.
                String rluCode = controlRluServerService.getRluCodeFinal(callerNumber);
                String sofiaProfile = controlRluServerService.getProfileName(callerNumber);

                logger.info("sofiaProfile:{}", sofiaProfile + ",RluCode:{}", rluCode);

                // Used only to leave the requesting user's own phone out of the destinations. If
                // it matches no extension, every phone in the zone is called.
                String loggedInNumber = getExtensionOfUser(principal.getName());

                String ip = cdrService.getIpProxyServer();

                String command = "";

                List<String> destinationNumber = new ArrayList<>();

                List<Extension> extensionList = extensionsRepository.findByExtensionTypeAndZone("phone", data.getZone());
                if (!extensionList.isEmpty()) {
                    for (Extension extensionData : extensionList) {
                        String extensionNumber = extensionData.getExtension();
                        // An extension with a null number throws here. The catch below then turns
                        // that into "Unable to execute call".
                        if (!extensionNumber.equals(loggedInNumber)) {
                            destinationNumber.add(extensionNumber);
                        }
                    }
                    logger.info("List of Destination number:{}", destinationNumber);
                    // When the caller's own phone is the only one in the zone, the response is
                    // returned with no status or message set.
                    if (!destinationNumber.isEmpty()) {
                        for (String destination : destinationNumber) {
                            // One originate command is sent per destination, each restricted to
                            // PCMU/PCMA. The wav name is placed inside single quotes within double
                            // quotes, which is why quote and shell characters are rejected
                            // earlier.
                            command = String.format("fs_cli -x \"bgapi originate {absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s}sofia/%s/%s@%s &playback('/home/coralswitch/queuesounds/%s')\"", callerNumber, sofiaProfile, destination, ip, data.getWavFile());
                            logger.info("command to execute call is:::{}", command);
                            // Calls are started one at a time in list order. If a later call
                            // throws, the calls already started are not undone, but the response
                            // still reports an error.
                            Telephony.makeCallBackCall(command);
                        }
                        returnValue.setStatus(Constants.Error.OK);
                        returnValue.setMessage("Play file execute successfully");
                    }
                    return returnValue;
                } else {
                    logger.error("Not any record exist of given zone:{}", data.getZone());
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No data present in given zone");
                    return returnValue;
                }

            } catch (Exception e) {
                // Any failure during lookup or call start ends here with status ERROR. The
                // exception message is logged, not returned.
                e.printStackTrace();
                logger.error("error during call initiation:{}", e.getMessage());
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Unable to execute call");
                return returnValue;
            }
        }
        logger.error("Invalid Zone type:{}", data.getZone());
        returnValue.setStatus(Constants.Error.ERROR);
        returnValue.setMessage("Invalid Zone");
        return returnValue;
    }

    /**
     * Same flow as the zone variant, but it selects by department and only calls destinations that
     * are currently registered. Each call is sent as a paging/broadcast call and recorded as an
     * announcement for that destination.
     */
    public RequestResponse playFileForDepartment(Principal principal, PlayFileModel data) {
        RequestResponse returnValue = new RequestResponse();
        String callerNumber = "";
        logger.info("play file initiate for Department:{}", data.getDepartment());
        if (StringUtils.hasLength(data.getDepartment()) && StringUtils.hasLength(data.getDepartment())) {
            // the file name goes into a shell command, so characters that could break out of it are rejected
            if (data.getWavFile() != null && (!data.getWavFile().matches("[^'\"`$\\\\;&|(){}<>\\r\\n]*") || !isInsideQueueSounds(data.getWavFile()))) {
                logger.error("Invalid wav file name for Department:{}", data.getDepartment());
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Invalid file name");
                return returnValue;
            }
            try {
                // As with zones, only the first "ec" extension of the department supplies the
                // caller ID and profile.
                List<Extension> groupNameList = extensionsRepository.findByExtensionTypeAndDepartment("ec", data.getDepartment());

                if (groupNameList.isEmpty()) {
                    logger.error("Not any record exist of given group department:{}", data.getDepartment());
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No data present in given department");
                    return returnValue;
                }

                Extension groupNameData = groupNameList.get(0);

                callerNumber = groupNameData.getExtension();

                logger.info("Caller number of selected group is:{}", callerNumber);

                String rluCode = controlRluServerService.getRluCodeFinal(callerNumber);
                String sofiaProfile = controlRluServerService.getProfileName(callerNumber);

                logger.info("sofiaProfile:{}", sofiaProfile + ",RluCode:{}", rluCode);

                String ip = cdrService.getIpProxyServer();

                String command = "";

                // The requesting user's own extension is removed from the destinations, so they do
                // not page themselves.
                String loggedInNumber = getExtensionOfUser(principal.getName());

                List<String> destinationNumber = new ArrayList<>();

                List<Extension> extensionList = extensionsRepository.findByExtensionTypeAndDepartment("phone", data.getDepartment());
                if (!extensionList.isEmpty()) {
                    for (Extension extensionData : extensionList) {
                        String extensionNumber = extensionData.getExtension();
                        if (!extensionNumber.equals(loggedInNumber)) {
                            destinationNumber.add(extensionNumber);
                        }
                    }
                    logger.info("List of Destination number:{}", destinationNumber);
                    if (!destinationNumber.isEmpty()) {
                        for (String destination : destinationNumber) {
                            // The registered list is fetched again for every destination, so each
                            // check reflects registration at the moment that call is made, at the
                            // cost of one lookup per destination.
                            List<String> registeredLgw = getRegisteredExtension();
                            // Unregistered destinations are only logged and skipped. Status is
                            // still OK even if none of them were registered.
                            if (registeredLgw.contains(destination)) {
                                // The extra SIP headers mark the call as a broadcast speaker page,
                                // and early media is ignored. OPUS is offered first, ahead of
                                // PCMU/PCMA.
                                command = String.format("fs_cli -x \"bgapi originate {sip_h_X-Broadcast_Speaker=true,ignore_early_media=true,absolute_codec_string='OPUS,PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=paging}sofia/%s/%s@%s &playback('/home/coralswitch/queuesounds/%s')\"", callerNumber, sofiaProfile, destination, ip, data.getWavFile());
                                logger.info("command to execute call is:::{}", command);
                                Telephony.makeCallBackCall(command);

                                // The announcement is recorded only after its call command has
                                // been issued, with the time in whole epoch seconds. For example,
                                // 1,234,567 ms becomes 1,234 s.
                                userService.uploadAnnouncementFile(destination, "/home/coralswitch/queuesounds/" + data.getWavFile(), System.currentTimeMillis() / 1000, "Announcement for Selected Group", principal.getName());
                            } else {
                                logger.error("Not Registered:Call not originate for Number:{}", destination);
                            }
                        }
                        // Reports success after the loop whether or not any destination was
                        // registered, and before the announcement upload results are known.
                        returnValue.setStatus(Constants.Error.OK);
                        returnValue.setMessage("Play file execute successfully");
                    }
                    return returnValue;
                } else {
                    logger.error("Not any record exist of given Department:{}", data.getDepartment());
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No data present in given Department");
                    return returnValue;
                }

            } catch (Exception e) {
                e.printStackTrace();
                logger.error("error during call initiation:{}", e.getMessage());
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Unable to execute call");
                return returnValue;
            }
        }
        logger.error("Invalid Department type:{}", data.getDepartment());
        returnValue.setStatus(Constants.Error.ERROR);
        returnValue.setMessage("Invalid Department");
        return returnValue;
    }

}
