package com.welrozo.service.pbx.extension.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.extension.model.ExtensionModelCreate;
import com.welrozo.service.uc.service.CustomerAccountService;
import java.util.Objects;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class ExtensionsService {
    private final static Logger logger = LogManager.getLogger(ExtensionsService.class);

    @Autowired
    private ExtensionsRepository extensionsRepository;

    @Autowired
    private DidMappingRepository didMappingRepository;
    @Autowired
    CustomerAccountService customerAccountService;


    public RequestResponse updateExtensionById(ExtensionModelCreate data) {
        logger.debug("Update Extension {}", data);
        RequestResponse returnValue = new RequestResponse();
        Optional<Extension> extension = extensionsRepository.findById(data.getId());
        if (!extension.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("Queue not found");
            logger.info(returnValue.getMessage());
        } else {
            Optional<DidMapping> didMappingOptional = didMappingRepository.findByExtNumber(data.getExtension());

            if (CustomerAccountService.getClickToCall() && (data.getExtensionType().equalsIgnoreCase("conference") || data.getExtensionType().equalsIgnoreCase("conf"))) {
                //DID
                if (StringUtils.hasLength(data.getExtension()) && data.getExtensionType().equalsIgnoreCase("conference") || data.getExtensionType().equalsIgnoreCase("conf")) {
                    if (StringUtils.hasLength(data.getDid()) || (didMappingOptional.isPresent() && StringUtils.hasLength(didMappingOptional.get().getDidNumber()))) {
                        String dbDid = didMappingOptional
                                .map(DidMapping::getDidNumber)
                                .orElse(null);
                        String frontendDid = data.getDid();
                        // Proceed only if at least one of the values is set
                        if (StringUtils.hasLength(dbDid) || StringUtils.hasLength(frontendDid)) {
                            // Only run command if the DID has changed
                            if (StringUtils.hasLength(frontendDid) && !StringUtils.hasLength(dbDid)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                String command = String.format("conference update %s did %s", data.getExtension(), frontendDid);
                                cliServerCommandLog.setCLICommand(command);
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info(command);
                            } else if (StringUtils.hasLength(frontendDid) && !frontendDid.equals(dbDid)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                String command = String.format("conference update %s did %s", data.getExtension(), frontendDid);
                                cliServerCommandLog.setCLICommand(command);
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info(command);
                            } else {
                                logger.info("No change in DID, skipping CLI command.");
                            }
                        } else {
                            logger.info("No DID change, skipping CLI command.");
                        }
                    }
                    //DOD
                    if (StringUtils.hasLength(data.getDod()) || (didMappingOptional.isPresent() && StringUtils.hasLength(didMappingOptional.get().getDodNumber()))) {
                        String dbDod = didMappingOptional
                                .map(DidMapping::getDodNumber)
                                .orElse(null);
                        String frontendDod = data.getDod();
                        // Only proceed with the logic if either dbDod or frontendDod has a value
                        if (StringUtils.hasLength(dbDod) || StringUtils.hasLength(frontendDod)) {
                            // If the database DOD is empty and the frontend DOD has a value, create a command
                            if (!StringUtils.hasLength(dbDod) && StringUtils.hasLength(frontendDod)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s dod %s", data.getExtension(), frontendDod));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} dod {}", data.getExtension(), frontendDod);
                            }
                            // If both values are present but differ, create a command for the change
                            else if (StringUtils.hasLength(frontendDod) && !frontendDod.equals(dbDod)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s dod %s", data.getExtension(), frontendDod));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} dod {}", data.getExtension(), frontendDod);
                            }
                            // Otherwise no command is sent, log an info message
                            else {
                                logger.info("No change in DOD, skipping CLI command.");
                            }
                        } else {
                            // If both dbDod and frontendDod are empty, log an info message
                            logger.info("No DOD change, skipping CLI command.");
                        }
                    }
                    //Non Working App

                    if (StringUtils.hasLength(data.getNonworkingApp()) || (extension.isPresent() && StringUtils.hasLength(extension.get().getNonworkingApp()))) {
                        String dbValue = extension.isPresent() ? extension.get().getNonworkingApp() : null;
                        String frontendValue = data.getNonworkingApp();

                        // Only proceed with logic if at least one of the values has data
                        if (StringUtils.hasLength(dbValue) || StringUtils.hasLength(frontendValue)) {

                            // New value is set, database value is empty: Apply new value
                            if (!StringUtils.hasLength(dbValue) && StringUtils.hasLength(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s nbhapplication %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} nbhapplication {}", data.getExtension(), frontendValue);
                            }
                            // New value is empty, database value is set: Reset to default
                            else if (StringUtils.hasLength(dbValue) && !StringUtils.hasLength(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s nbhapplication reset", data.getExtension()));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} nbhapplication reset", data.getExtension());
                            }
                            // Both values exist but differ: Apply the new value
                            else if (!dbValue.equals(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s nbhapplication %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} nbhapplication {}", data.getExtension(), frontendValue);
                            }
                        }
                    }

                    //Non working Data
                    if (StringUtils.hasLength(data.getNonworkingData()) || (extension.isPresent() && StringUtils.hasLength(extension.get().getNonworkingData()))) {
                        String dbValue = extension.isPresent() ? extension.get().getNonworkingData() : null;
                        String frontendValue = data.getNonworkingData();

                        // Only proceed with logic if at least one of the values has data
                        if (StringUtils.hasLength(dbValue) || StringUtils.hasLength(frontendValue)) {

                            // Frontend value is set, DB value is empty: Apply the frontend value
                            if (!StringUtils.hasLength(dbValue) && StringUtils.hasLength(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s nbhtransfernum %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} nbhtransfernum {}", data.getExtension(), frontendValue);

                                // Frontend value is empty, DB value is set: Reset to default
                            } else if (StringUtils.hasLength(dbValue) && !StringUtils.hasLength(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s nbhtransfernum reset", data.getExtension()));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} nbhtransfernum reset", data.getExtension());

                                // Both values are set but differ: Apply the frontend value
                            } else if (!dbValue.equals(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s nbhtransfernum %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} nbhtransfernum {}", data.getExtension(), frontendValue);
                            }
                        }
                    }
                    //Nonworking From Time
                    if (data.getFromTime() != null || (data.getFromTime() == null && extension.isPresent() && extension.get().getFromTime() != null)) {
                        String dbValue = (extension.isPresent() && extension.get().getFromTime() != null) ? extension.get().getFromTime().toString() : null;
                        String frontendValue = data.getFromTime() != null ? data.getFromTime().toString() : null;

                        // Only proceed with logic if at least one of the values has data
                        if (dbValue != null || frontendValue != null) {

                            // Frontend value is set, DB value is null: Apply the frontend value
                            if (dbValue == null && frontendValue != null) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s fromtime %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} fromtime {}", data.getExtension(), frontendValue);

                                // Both values are set but differ: Apply the frontend value
                            } else if (!dbValue.equals(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s fromtime %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} fromtime {}", data.getExtension(), frontendValue);
                            }
                        }
                    }


                    if (data.getToTime() != null || (data.getToTime() == null && extension.isPresent() && extension.get().getToTime() != null)) {
                        String dbValue = (extension.isPresent() && extension.get().getToTime() != null) ? extension.get().getToTime().toString() : null;
                        String frontendValue = data.getToTime() != null ? data.getToTime().toString() : null;

                        // Only proceed with logic if at least one of the values has data
                        if (dbValue != null || frontendValue != null) {

                            // Frontend value is set, DB value is null: Apply the frontend value
                            if (dbValue == null && frontendValue != null) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s totime %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} totime {}", data.getExtension(), frontendValue);

                                // Both values are set but differ: Apply the frontend value
                            } else if (!dbValue.equals(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s totime %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} totime {}", data.getExtension(), frontendValue);
                            }
                        }
                    }


                    if (data.getTpi() != null) {
                        String dbValue = null;

                        // Only proceed if extension is present and tpi is set
                        if (extension.isPresent() && extension.get().getTpi() != null) {
                            dbValue = extension.get().getTpi() ? "on" : "off"; // Map boolean to "on" or "off"
                        }

                        // Convert the frontend value (boolean) to "on"/"off"
                        String frontendValue = data.getTpi() ? "on" : "off";

                        // Compare the values and send a command if they differ
                        if (!Objects.equals(dbValue, frontendValue)) {
                            CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                            cliServerCommandLog.setCLICommand(String.format("extension update %s tpi %s", data.getExtension(), frontendValue));
                            customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                            logger.info("extension update {} tpi {}", data.getExtension(), frontendValue);
                        }
                    }


                    if (StringUtils.hasLength(data.getTimezone())) {
                        String dbValue = null;
                        if (extension.isPresent() && StringUtils.hasLength(extension.get().getTimezone())) {
                            dbValue = extension.get().getTimezone();
                        }

                        String frontendValue = data.getTimezone(); // Use the string directly

                        if (!StringUtils.hasLength(dbValue) && StringUtils.hasLength(frontendValue)) {
                            CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                            cliServerCommandLog.setCLICommand(String.format("extension update %s timezone %s", data.getExtension(), frontendValue));
                            customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                            logger.info("extension update {} timezone {}", data.getExtension(), frontendValue);
                        } else if (StringUtils.hasLength(dbValue) && !dbValue.equals(frontendValue)) {
                            CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                            cliServerCommandLog.setCLICommand(String.format("extension update %s timezone %s", data.getExtension(), frontendValue));
                            customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                            logger.info("extension update {} timezone {}", data.getExtension(), frontendValue);
                        }
                    }
                    if (StringUtils.hasLength(data.getName()) || (extension.isPresent() && StringUtils.hasLength(extension.get().getName()))) {
                        String dbName = extension.isPresent() ? extension.get().getName() : null;
                        String frontendName = data.getName();

                        // Only proceed with logic when at least one of the values has data
                        if (StringUtils.hasLength(dbName) || StringUtils.hasLength(frontendName)) {

                            // Check if the dbName is empty and the frontendName has a value
                            if (!StringUtils.hasLength(dbName) && StringUtils.hasLength(frontendName)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s name %s", data.getExtension(), frontendName));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} name {}", data.getExtension(), frontendName);
                            }
                            // Check if the frontendName is empty and the dbName has a value
                            else if (StringUtils.hasLength(dbName) && !StringUtils.hasLength(frontendName)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s name reset", data.getExtension()));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} name reset", data.getExtension());
                            }
                            // Both values are set, but they differ
                            else if (!dbName.equals(frontendName)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s name %s", data.getExtension(), frontendName));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} name {}", data.getExtension(), frontendName);
                            }
                        }
                    }
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        logger.error("Thread Inturrupted :: {}", e.getMessage());
                        e.printStackTrace();
                    }
                    returnValue.setStatus(Constants.Error.OK);
                    returnValue.setMessage("OK");
                    returnValue.setMessageDetail("Kindly wait for sometime to reflect changes");
                    logger.info(returnValue.getMessage());
                    return returnValue;
                }
            } else {
                if (data.getABarTimeout() != null) extension.get().setABarTimeout(data.getABarTimeout());
                if (data.getFailOver() != null) extension.get().setFailOver(data.getFailOver());
                if (data.getAccountCode() != null) extension.get().setAccountCode(data.getAccountCode());
                if (data.getAcdCallback() != null) extension.get().setAcdCallback(data.getAcdCallback());
                if (data.getAcdPickupGroup() != null) extension.get().setAcdPickupGroup(data.getAcdPickupGroup());
                if (data.getAlertInfo() != null) extension.get().setAlertInfo(data.getAlertInfo());
                if (data.getAnonymousCallRejection() != null)
                    extension.get().setAnonymousCallRejection(data.getAnonymousCallRejection());
                if (data.getApplicationId() != null) extension.get().setApplicationId(data.getApplicationId());
                if (data.getAutoLift() != null) extension.get().setAutoLift(data.getAutoLift());
                if (data.getBrowserExt() != null) extension.get().setBrowserExt(data.getBrowserExt());
                if (data.getBusyReleaseInterval() != null)
                    extension.get().setBusyReleaseInterval(data.getBusyReleaseInterval());
                if (data.getCFNATime() != null) extension.get().setCFNATime(data.getCFNATime());
                if (data.getCallContext() != null) extension.get().setCallContext(data.getCallContext());
                if (data.getCallForwardNumber() != null)
                    extension.get().setCallForwardNumber(data.getCallForwardNumber());
                if (data.getCallTrace() != null) extension.get().setCallTrace(data.getCallTrace());
                if (data.getCallTransferToVm() != null) extension.get().setCallTransferToVm(data.getCallTransferToVm());
                if (data.getCallWaitingStatus() != null)
                    extension.get().setCallWaitingStatus(data.getCallWaitingStatus());
                if (data.getCallerIdStatus() != null) extension.get().setCallerIdStatus(data.getCallerIdStatus());
                if (data.getCallerOverrideToHoldParty() != null)
                    extension.get().setCallerOverrideToHoldParty(data.getCallerOverrideToHoldParty());
                if (data.getCallerStrip() != null) extension.get().setCallerStrip(data.getCallerStrip());
                if (data.getCampOnHoldMusic() != null) extension.get().setCampOnHoldMusic(data.getCampOnHoldMusic());
                if (data.getCampOnRetryInterval() != null)
                    extension.get().setCampOnRetryInterval(data.getCampOnRetryInterval());
                if (data.getCanBroadcast() != null) extension.get().setCanBroadcast(data.getCanBroadcast());
                if (data.getCanMulticast() != null) extension.get().setCanMulticast(data.getCanMulticast());
                if (data.getCheckIn() != null) extension.get().setCheckIn(data.getCheckIn());
                if (data.getCheckInEpoch() != null) extension.get().setCheckInEpoch(data.getCheckInEpoch());
                if (data.getChimeInterval() != null) extension.get().setChimeInterval(data.getChimeInterval());
                if (data.getChimePath() != null) extension.get().setChimePath(data.getChimePath());
                if (data.getCodeBlueSentSmsConfig() != null)
                    extension.get().setCodeBlueSentSmsConfig(data.getCodeBlueSentSmsConfig());
                if (data.getCollaboration() != null) extension.get().setCollaboration(data.getCollaboration());
                if (data.getColumn1() != null) extension.get().setColumn1(data.getColumn1());
                if (data.getColumn2() != null) extension.get().setColumn2(data.getColumn2());
                if (data.getColumn3() != null) extension.get().setColumn3(data.getColumn3());
                if (data.getColumn4() != null) extension.get().setColumn4(data.getColumn4());
                if (data.getColumn5() != null) extension.get().setColumn5(data.getColumn5());
                if (data.getColumn6() != null) extension.get().setColumn6(data.getColumn6());
                if (data.getColumn7() != null) extension.get().setColumn7(data.getColumn7());
                if (data.getColumn8() != null) extension.get().setColumn8(data.getColumn8());
                if (data.getColumn9() != null) extension.get().setColumn9(data.getColumn9());
                if (data.getColumn10() != null) extension.get().setColumn10(data.getColumn10());
                if (data.getColumn11() != null) extension.get().setColumn11(data.getColumn11());
                if (data.getColumn12() != null) extension.get().setColumn12(data.getColumn12());
                if (data.getColumn13() != null) extension.get().setColumn13(data.getColumn13());
                if (data.getColumn14() != null) extension.get().setColumn14(data.getColumn14());
                if (data.getColumn15() != null) extension.get().setColumn15(data.getColumn15());
                if (data.getColumn16() != null) extension.get().setColumn16(data.getColumn16());
                if (data.getConfPwd() != null) extension.get().setConfPwd(data.getConfPwd());
                if (data.getConferenceMode() != null) extension.get().setConferenceMode(data.getConferenceMode());
                if (data.getConfigEmailId() != null) extension.get().setConfigEmailId(data.getConfigEmailId());
                if (data.getConfirmationWavFile() != null)
                    extension.get().setConfirmationWavFile(data.getConfirmationWavFile());
                if (data.getControlName() != null) extension.get().setControlName(data.getControlName());
                if (data.getCoralAcdCallType() != null) extension.get().setCoralAcdCallType(data.getCoralAcdCallType());
                if (data.getCurrentChannel() != null) extension.get().setCurrentChannel(data.getCurrentChannel());
                if (data.getCustomeDestination() != null) extension.get().setCustomeDestination(data.getCustomeDestination());
                if (data.getExtension() != null) extension.get().setExtension(data.getExtension());
                if (data.getExtensionType() != null) extension.get().setExtensionType(data.getExtensionType());
                if (data.getName() != null) extension.get().setName(data.getName());
                if (data.getCFNATime() != null) extension.get().setCFNATime(data.getCFNATime());
                if (data.getVideoCall() != null) extension.get().setVideoCall(data.getVideoCall());
                if (data.getWavFilename() != null) extension.get().setWavFilename(data.getWavFilename());
                if (data.getPCMA() != null) extension.get().setPCMA(data.getPCMA());
                if (data.getPCMU() != null) extension.get().setPCMU(data.getPCMU());
                if (data.getG722() != null) extension.get().setG722(data.getG722());
                if (data.getG726() != null) extension.get().setG726(data.getG726());
                if (data.getG729() != null) extension.get().setG729(data.getG729());
                if (data.getG723() != null) extension.get().setG723(data.getG723());
                if (data.getOpus() != null) extension.get().setOpus(data.getOpus());
                if (data.getVp8() != null) extension.get().setVp8(data.getVp8());
                if (data.getH263() != null) extension.get().setH263(data.getH263());
                if (data.getH264() != null) extension.get().setH264(data.getH264());
                if (data.getDayInboundCos() != null) extension.get().setDayInboundCos(data.getDayInboundCos());
                if (data.getNightInboundCos() != null) extension.get().setNightInboundCos(data.getNightInboundCos());
                if (data.getSecondaryDayInboundCos() != null)
                    extension.get().setSecondaryDayInboundCos(data.getSecondaryDayInboundCos());
                if (data.getDayOutboundCos() != null) extension.get().setDayOutboundCos(data.getDayOutboundCos());
                if (data.getNightOutboundCos() != null) extension.get().setNightOutboundCos(data.getNightOutboundCos());
                if (data.getSecondaryDayOutboundCos() != null)
                    extension.get().setSecondaryDayOutboundCos(data.getSecondaryDayOutboundCos());
                if (data.getSecondaryNightInboundCos() != null)
                    extension.get().setSecondaryNightInboundCos(data.getSecondaryNightInboundCos());
                if (data.getSecondaryNightOutboundCos() != null)
                    extension.get().setSecondaryNightOutboundCos(data.getSecondaryNightOutboundCos());
                if (data.getPrimaryDayInboundCos() != null)
                    extension.get().setPrimaryDayInboundCos(data.getPrimaryDayInboundCos());
                if (data.getPrimaryDayOutboundCos() != null)
                    extension.get().setPrimaryDayOutboundCos(data.getPrimaryDayOutboundCos());
                if (data.getIMEINumber() != null) extension.get().setIMEINumber(data.getIMEINumber());
                if (data.getTimeOutInSecond() != null) extension.get().setTimeOutInSecond(data.getTimeOutInSecond());
                if (data.getCompany() != null) extension.get().setCompany(data.getCompany());
                if (data.getDepartment() != null) extension.get().setDepartment(data.getDepartment());
                if (data.getDesignation() != null) extension.get().setDesignation(data.getDesignation());
                if (data.getSecretary() != null) extension.get().setSecretary(data.getSecretary());
                if (data.getCollaboration() != null) extension.get().setCollaboration(data.getCollaboration());
                if (data.getAccountCode() != null) extension.get().setAccountCode(data.getAccountCode());
                if (data.getData() != null) extension.get().setData(data.getData());
                if (data.getExtGroupId() != null) extension.get().setExtGroupId(data.getExtGroupId());
                if (data.getPforkStr() != null) extension.get().setPforkStr(data.getPforkStr());
                if (data.getRecord() != null) extension.get().setRecord(data.getRecord());
                if (data.getEmailId() != null) extension.get().setEmailId(data.getEmailId());
                if (data.getRluCode() != null) extension.get().setRluCode(data.getRluCode());
                if (data.getCallWaitingStatus() != null)
                    extension.get().setCallWaitingStatus(data.getCallWaitingStatus());
                if (data.getRingBackTone() != null) extension.get().setRingBackTone(data.getRingBackTone());
                if (data.getGroupCode() != null) extension.get().setGroupCode(data.getGroupCode());
                if (data.getIsCampOnMode() != null) extension.get().setIsCampOnMode(data.getIsCampOnMode());
                if (data.getWelcomeGreeting() != null) extension.get().setWelcomeGreeting(data.getWelcomeGreeting());
                if (data.getOverflowToBoss() != null) extension.get().setOverflowToBoss(data.getOverflowToBoss());
                if (data.getSplitRecordingFileInMinutes() != null)
                    extension.get().setSplitRecordingFileInMinutes(data.getSplitRecordingFileInMinutes());
                if (data.getPhoneStatus() != null) extension.get().setPhoneStatus(data.getPhoneStatus());
                if (data.getDayMode() != null) extension.get().setDayMode(data.getDayMode());
                if (data.getNightMode() != null) extension.get().setNightMode(data.getNightMode());
                if (data.getNonworkingData() != null) extension.get().setNonworkingData(data.getNonworkingData());
                if (data.getNonworkingApp() != null) extension.get().setNonworkingApp(data.getNonworkingApp());
                if (data.getManufacturerId() != null) extension.get().setManufacturerId(data.getManufacturerId());
                if (data.getModelDetailId() != null) extension.get().setModelDetailId(data.getModelDetailId());
                if (data.getPersonalVmGreeting() != null)
                    extension.get().setPersonalVmGreeting(data.getPersonalVmGreeting());
                if (data.getMacId() != null) extension.get().setMacId(data.getMacId());
                if (data.getSrtP() != null) extension.get().setSrtP(data.getSrtP());
                if (data.getZrtP() != null) extension.get().setZrtP(data.getZrtP());
                if (data.getDSun() != null) {
                    if(data.getDSun().equals(true)) {
                        extension.get().setDSun(1);
                    }else {
                        extension.get().setDSun(0);
                    }
                }
                if (data.getDMon() != null) {
                    if(data.getDMon().equals(true)) {
                        extension.get().setDMon(1);
                    }else {
                        extension.get().setDMon(0);
                    }
                }
                if (data.getDTue() != null) {
                    if(data.getDTue().equals(true)) {
                        extension.get().setDTue(1);
                    }else {
                        extension.get().setDTue(0);
                    }
                }
                if (data.getDWed() != null) {
                    if(data.getDWed().equals(true)) {
                        extension.get().setDWed(1);
                    }else {
                        extension.get().setDWed(0);
                    }
                }
                if (data.getDThu() != null) {
                    if(data.getDThu().equals(true)) {
                        extension.get().setDThu(1);
                    }else {
                        extension.get().setDThu(0);
                    }
                }
                if (data.getDFri() != null) {
                    if(data.getDFri().equals(true)) {
                        extension.get().setDFri(1);
                    }else {
                        extension.get().setDFri(0);
                    }
                }
                if (data.getDSat() != null) {
                    if(data.getDSat().equals(true)) {
                        extension.get().setDSat(1);
                    }else {
                        extension.get().setDSat(0);
                    }
                }
                if (data.getFriFromTime() != null) extension.get().setFriFromTime(data.getFriFromTime());
                if (data.getFriToTime() != null) extension.get().setFriToTime(data.getFriToTime());
                if (data.getFlexibleTimings() != null) extension.get().setFlexibleTimings(data.getFlexibleTimings());
                if (data.getMonFromTime() != null) extension.get().setMonFromTime(data.getMonFromTime());
                if (data.getMonToTime() != null) extension.get().setMonToTime(data.getMonToTime());
                if (data.getTueFromTime() != null) extension.get().setTueFromTime(data.getTueFromTime());
                if (data.getTueToTime() != null) extension.get().setTueToTime(data.getTueToTime());
                if (data.getWedFromTime() != null) extension.get().setWedFromTime(data.getWedFromTime());
                if (data.getWedToTime() != null) extension.get().setWedToTime(data.getWedToTime());
                if (data.getThuFromTime() != null) extension.get().setThuFromTime(data.getThuFromTime());
                if (data.getThuToTime() != null) extension.get().setThuToTime(data.getThuToTime());
                if (data.getSatFromTime() != null) extension.get().setSatFromTime(data.getSatFromTime());
                if (data.getSatToTime() != null) extension.get().setSatToTime(data.getSatToTime());
                if (data.getNightRingTime() != null) extension.get().setNightRingTime(data.getNightRingTime());
                if (data.getAssignedUser() != null) extension.get().setAssignedUser(data.getAssignedUser());
                if (data.getSmsText() != null) extension.get().setSmsText(data.getSmsText());
                if (data.getIsSent() != null) extension.get().setIsSent(data.getIsSent());
                if (data.getNoOfRetry() != null) extension.get().setNoOfRetry(data.getNoOfRetry());
                if (data.getUrl() != null) extension.get().setUrl(data.getUrl());
                if (data.getDialNumber() != null) extension.get().setDialNumber(data.getDialNumber());
                if (data.getSmsNumber() != null) extension.get().setSmsNumber(data.getSmsNumber());
                if (data.getStar() != null) extension.get().setStar(data.getStar());
                if (data.getParkExpiryInterval() != null)
                    extension.get().setParkExpiryInterval(data.getParkExpiryInterval());
                if (data.getMaxChannel() != null) extension.get().setMaxChannel(data.getMaxChannel());
                if (data.getIsCliBaseRouting() != null) extension.get().setIsCliBaseRouting(data.getIsCliBaseRouting());
                if (data.getIsCallCenterBased() != null)
                    extension.get().setIsCallCenterBased(data.getIsCallCenterBased());
                if (data.getStrategy() != null) extension.get().setStrategy(data.getStrategy());
                if (data.getRestrictFeatureAccess() != null)
                    extension.get().setRestrictFeatureAccess(data.getRestrictFeatureAccess());
                if (data.getVoicemail() != null) extension.get().setVoicemail(data.getVoicemail());
                if (data.getQueryOn() != null) extension.get().setQueryOn(data.getQueryOn());
                if (data.getRetryVoiceMessage() != null)
                    extension.get().setRetryVoiceMessage(data.getRetryVoiceMessage());
                if (data.getGatewayControllerCode() != null)
                    extension.get().setGatewayControllerCode(data.getGatewayControllerCode());
                if (data.getDenyPwdPrompt() != null) extension.get().setDenyPwdPrompt(data.getDenyPwdPrompt());
                if (data.getTpi() != null) extension.get().setTpi(data.getTpi());
                if (data.getRingReady() != null) extension.get().setRingReady(data.getRingReady());
                if (data.getOverrideMoh() != null) extension.get().setOverrideMoh(data.getOverrideMoh());
                if (data.getIsExtensionBasedAcd() != null)
                    extension.get().setIsExtensionBasedAcd(data.getIsExtensionBasedAcd());
                if (data.getDniBasedRouting() != null) extension.get().setDniBasedRouting(data.getDniBasedRouting());
                if (data.getSide() != null) extension.get().setSide(data.getSide());
                if (data.getPhysicalPlayerName() != null)
                    extension.get().setPhysicalPlayerName(data.getPhysicalPlayerName());
                if (data.getLogicalPlayerName() != null)
                    extension.get().setLogicalPlayerName(data.getLogicalPlayerName());
                if (data.getTransferToAgentRingBack() != null)
                    extension.get().setTransferToAgentRingBack(data.getTransferToAgentRingBack());
                if (data.getRadioNetCode() != null) extension.get().setRadioNetCode(data.getRadioNetCode());
                if (data.getHandleIsDnCause() != null) extension.get().setHandleIsDnCause(data.getHandleIsDnCause());
                if (data.getNetType() != null) extension.get().setNetType(data.getNetType());
                if (data.getRemoteUserIp() != null) extension.get().setRemoteUserIp(data.getRemoteUserIp());
                if (data.getRemoteUserType() != null) extension.get().setRemoteUserType(data.getRemoteUserType());
                if (data.getNoAnsSmsTry() != null) extension.get().setNoAnsSmsTry(data.getNoAnsSmsTry());
                if (data.getDialType() != null) extension.get().setDialType(data.getDialType());
                if (data.getEnableVideoCall() != null) extension.get().setEnableVideoCall(data.getEnableVideoCall());
                if (data.getMasterCli() != null) extension.get().setMasterCli(data.getMasterCli());
                if (data.getUNma() != null) extension.get().setUNma(data.getUNma());
                if (data.getHomeRluCode() != null) extension.get().setHomeRluCode(data.getHomeRluCode());
                if (data.getSgwUser() != null) extension.get().setSgwUser(data.getSgwUser());
                if (data.getRegisterState() != null) extension.get().setRegisterState(data.getRegisterState());
                if (data.getIvrGroup() != null) extension.get().setIvrGroup(data.getIvrGroup());
                if (data.getHotelLevel() != null) extension.get().setLevel(data.getHotelLevel());
                if (data.getMissCallRedial() != null) extension.get().setMissCallRedial(data.getMissCallRedial());
                if (data.getMissCallDialDestination() != null)
                    extension.get().setMissCallDialDestination(data.getMissCallDialDestination());
                if (data.getVmDiskQuota() != null) extension.get().setVmDiskQuota(data.getVmDiskQuota());
                if (data.getWebApi() != null) extension.get().setWebApi(data.getWebApi());
                if (data.getNoAnswerOverflowToBoss() != null)
                    extension.get().setNoAnswerOverflowToBoss(data.getNoAnswerOverflowToBoss());
                if (data.getPassword() != null) extension.get().setPassword(data.getPassword());
                if (data.getSipPassword() != null) extension.get().setSipPassword(data.getSipPassword());
                if (data.getVmPassword() != null) extension.get().setVmPassword(data.getVmPassword());
                if (data.getZone() != null) extension.get().setZone(data.getZone());
                if (data.getExtensionIp() != null) extension.get().setExtensionIp(data.getExtensionIp());
                if (data.getExtensionPort() != null) extension.get().setExtensionPort(data.getExtensionPort());
                if (data.getModelCode() != null) extension.get().setModelCode(data.getModelCode());
                if (data.getTimezone() != null) extension.get().setTimezone(data.getTimezone());
                if (data.getSunFromTime() != null) extension.get().setSunFromTime(data.getSunFromTime());
                if (data.getSunToTime() != null) extension.get().setSunToTime(data.getSunToTime());
                if (data.getExtensionSubtype() != null) extension.get().setExtensionSubtype(data.getExtensionSubtype());
                if (data.getIMSI() != null) extension.get().setIMSI(data.getIMSI());
                if (data.getKValue() != null) extension.get().setKValue(data.getKValue());
                if (data.getOPopc() != null) extension.get().setOPopc(data.getOPopc());
                if (data.getMsiSdn() != null) extension.get().setMsiSdn(data.getMsiSdn());
                if (data.getPremiumCustomer() != null) extension.get().setPremiumCustomer(data.getPremiumCustomer());
                if (data.getGroupType() != null) extension.get().setGroupType(data.getGroupType());
                if (data.getIsFeedBack() != null) extension.get().setIsFeedBack(data.getIsFeedBack());
                if (data.getExtGroupCode() != null) extension.get().setExtGroupCode(data.getExtGroupCode());
                if (data.getFromTime() != null) extension.get().setFromTime(data.getFromTime());
                if (data.getToTime() != null) extension.get().setToTime(data.getToTime());
                if (data.getPrimaryNightInboundCos() != null)
                    extension.get().setPrimaryNightInboundCos(data.getPrimaryNightInboundCos());
                if (data.getPrimaryNightOutboundCos() != null)
                    extension.get().setPrimaryNightOutboundCos(data.getPrimaryNightOutboundCos());
                if (data.getXmpPPassword() != null) extension.get().setXmpPPassword(data.getXmpPPassword());
                if (data.getCfa() != null) {
                    if (data.getCfa().equals(true)) {
                        extension.get().setCfa("fwd-all");
                    } else {
                        extension.get().setCfa("");
                    }
                }
                if (data.getECfa() != null) {
                    if (data.getECfa().equals(true)) {
                        extension.get().setECfa("ext-fwd-all");
                    } else {
                        extension.get().setECfa("");
                    }
                }

                if (data.getCfb() != null) {
                    if (data.getCfb().equals(true)) {
                        extension.get().setCfb("fwd-busy");
                    } else {
                        extension.get().setCfb("");
                    }
                }

                if (data.getECfb() != null) {
                    if (data.getECfb().equals(true)) {
                        extension.get().setECfb("ext-fwd-busy");
                    } else {
                        extension.get().setECfb("");
                    }
                }
                if (data.getCFna() != null) {
                    if (data.getCFna().equals(true)) {
                        extension.get().setCFna("fwd-no-ans");
                    } else {
                        extension.get().setCFna("");
                    }
                }
                if (data.getECFna() != null) {
                    if (data.getECFna().equals(true)) {
                        extension.get().setECFna("ext-fwd-no-ans");
                    } else {
                        extension.get().setECFna("");
                    }
                }
                if (data.getIsd() != null) {
                    if (data.getIsd().equals(true)) {
                        extension.get().setIsd("dialing-isd");
                    } else {
                        extension.get().setIsd("");
                    }
                }
                if (data.getStd() != null) {
                    if (data.getStd().equals(true)) {
                        extension.get().setStd("dialing-std");
                    } else {
                        extension.get().setStd("");
                    }
                }
                if (data.getLocal() != null) {
                    if (data.getLocal().equals(true)) {
                        extension.get().setLocal("dialing-local");
                    } else {
                        extension.get().setLocal("");
                    }
                }
                if (data.getIntercom() != null) {
                    if (data.getIntercom().equals(true)) {
                        extension.get().setIntercom("dialing-intercom");
                    } else {
                        extension.get().setIntercom("");
                    }
                }
                if (data.getVm() != null) {
                    if (data.getVm().equals(true)) {
                        extension.get().setVm("VM");
                    } else {
                        extension.get().setVm("");
                    }
                }
                if (data.getFm() != null) {
                    if (data.getFm().equals(true)) {
                        extension.get().setFm("follow-me");
                    } else {
                        extension.get().setFm("");
                    }
                }
                if (data.getDnd() != null) {
                    if (data.getDnd().equals(true)) {
                        extension.get().setDnd("dnd");
                    } else {
                        extension.get().setDnd("");
                    }
                }

                if (didMappingOptional.isPresent()) {
                    DidMapping didMapping = didMappingOptional.get();
                    didMapping.setDidNumber(data.getDid());
                    didMapping.setDodNumber(data.getDod());
                    didMappingRepository.save(didMapping);
                }

                if (data.getCfaNumber() != null) extension.get().setCfaNumber(data.getCfaNumber());
                if (data.getECfaNumber() != null) extension.get().setECfaNumber(data.getECfaNumber());
                if (data.getCfbNumber() != null) extension.get().setCfbNumber(data.getCfbNumber());
                if (data.getECfbNumber() != null) extension.get().setECfbNumber(data.getECfbNumber());
                if (data.getCFnaNumber() != null) extension.get().setCFnaNumber(data.getCFnaNumber());
                if (data.getECfNaNumber() != null) extension.get().setECfNaNumber(data.getECfNaNumber());

                if (Boolean.TRUE.equals(data.getIsFeedBack())) {
                    extension.get().setIsFeedBack(true);
                } else {
                    extension.get().setIsFeedBack(false);
                }
                extension.get().setFloor(data.getFloor());
                extension.get().setCheckIn(data.getCheckIn());
                extensionsRepository.save(extension.get());
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Updated");
                returnValue.setMessageDetail("Extension Updated successfully");
                logger.info(returnValue.getMessage());

            }
        }

        return returnValue;
    }
}
