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
import java.util.UUID;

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
	private DidMappingRepository didMappingRepository;
	@Autowired
	CustomerAccountService customerAccountService;

	public synchronized RequestResponse createDataInExtension(ExtensionModelCreate data) {
		logger.debug("create new extension : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Extension> info = extensionsRepository.findByExtension(data.getExtension());
			if (info.isPresent()) {
				returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
				returnValue.setMessage("Extension already exists");
				returnValue.setMessageDetail("Please enter different extension");
			} else {
				Extension extension = new Extension();
				extension.setFailOver(data.getFailOver());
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
				extension.setCheckIn(0);

				if (data.getExtensionSubtype().equals("room")) {
					extension.setIsFeedBack(false);
				} else {
					extension.setIsFeedBack(data.getIsFeedBack());
				}

				if (data.getDSun() != null && data.getDSun()) {
					extension.setDSun(1);
				} else {
					extension.setDSun(0);
				}
				if (data.getDMon() != null && data.getDMon()) {
					extension.setDMon(1);
				} else {
					extension.setDMon(0);
				}
				if (data.getDTue() != null && data.getDTue()) {
					extension.setDTue(1);
				} else {
					extension.setDTue(0);
				}
				if (data.getDWed() != null && data.getDWed()) {
					extension.setDWed(1);
				} else {
					extension.setDWed(0);
				}
				if (data.getDThu() != null && data.getDThu()) {
					extension.setDThu(1);
				} else {
					extension.setDThu(0);
				}
				if (data.getDFri() != null && data.getDFri()) {
					extension.setDFri(1);
				} else {
					extension.setDFri(0);
				}
				if (data.getDSat() != null && data.getDSat()) {
					extension.setDSat(1);
				} else {
					extension.setDSat(0);
				}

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
				extension.setLevel(data.getHotelLevel());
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
				String uuid = UUID.randomUUID().toString();
				extension.setUuid(uuid);

				extension.setExtGroupCode(data.getExtGroupCode());
				extension.setPrimaryNightInboundCos(data.getPrimaryNightInboundCos());
				extension.setPrimaryNightOutboundCos(data.getPrimaryNightOutboundCos());
				extension.setXmpPPassword(data.getXmpPPassword());

				// for click to call
				if (CustomerAccountService.getClickToCall() && (data.getExtensionType().equalsIgnoreCase("conference")
						|| data.getExtensionType().equalsIgnoreCase("conf"))) {
					Optional<Extension> extensions = info;
					Optional<DidMapping> didMappingOptional = didMappingRepository.findByExtNumber(data.getExtension());
					if (StringUtils.hasLength(data.getExtension())) {
						if (data.getExtensionType().equalsIgnoreCase("conference")) {
							CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
							cliServerCommandLog.setCLICommand(String.format("conference create %s", data.getExtension()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog);
							logger.info("conference create {}", data.getExtension());
						}
						if (data.getExtensionType().equalsIgnoreCase("conf")) {
							CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
							cliServerCommandLog.setCLICommand(String.format("extension create %s conferencenumber", data.getExtension()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog);
							logger.info("extension create {} conferencenumber", data.getExtension());

						}

					}
					Thread.sleep(4000);

					if (StringUtils.hasLength(data.getDid()) || (didMappingOptional.isPresent() && StringUtils.hasLength(didMappingOptional.get().getDidNumber()))) {
						String dbDid = didMappingOptional.map(DidMapping::getDidNumber).orElse(null);
						String frontendDid = data.getDid();

						// Handle each case explicitly
						if (!StringUtils.hasLength(dbDid) && !StringUtils.hasLength(frontendDid)) {
							logger.info("No DID change, skipping CLI command.");
						} else if (StringUtils.hasLength(frontendDid) && !StringUtils.hasLength(dbDid)) {
							// Case 1: Frontend has value, DB is empty
							CLIServerCommandLog cliLog = new CLIServerCommandLog();
							String command = String.format("conference update %s did %s", data.getExtension(), frontendDid);
							cliLog.setCLICommand(command);
							customerAccountService.cliServerCommandLog2(cliLog);
							logger.info(command);
						} else if (StringUtils.hasLength(frontendDid) && !frontendDid.equals(dbDid)) {
							// Case 3: Both values are different
							CLIServerCommandLog cliLog = new CLIServerCommandLog();
							String command = String.format("conference update %s did %s", data.getExtension(), frontendDid);
							cliLog.setCLICommand(command);
							customerAccountService.cliServerCommandLog2(cliLog);
							logger.info(command);
						} else {
							logger.info("No change in DID, skipping CLI command.");
						}
					}


					if (StringUtils.hasLength(data.getDod()) || (didMappingOptional.isPresent() && StringUtils.hasLength(didMappingOptional.get().getDodNumber()))) {
						String dbDod = didMappingOptional.map(DidMapping::getDodNumber).orElse(null);
						String frontendDod = data.getDod();

						if (!StringUtils.hasLength(dbDod) && !StringUtils.hasLength(frontendDod)) {
							logger.info("No DOD change, skipping CLI command.");
						} else if (StringUtils.hasLength(frontendDod) && !StringUtils.hasLength(dbDod)) {
							// Case 1: Frontend has value, DB is empty
							CLIServerCommandLog log = new CLIServerCommandLog();
							log.setCLICommand(String.format("extension update %s dod %s", data.getExtension(), frontendDod));
							customerAccountService.cliServerCommandLog2(log);
							logger.info("extension update {} dod {}", data.getExtension(), frontendDod);
						} else if (StringUtils.hasLength(frontendDod) && !frontendDod.equals(dbDod)) {
							// Case 3: Both values are different
							CLIServerCommandLog log = new CLIServerCommandLog();
							log.setCLICommand(String.format("extension update %s dod %s", data.getExtension(), frontendDod));
							customerAccountService.cliServerCommandLog2(log);
							logger.info("extension update {} dod {}", data.getExtension(), frontendDod);
						} else {
							logger.info("No change in DOD, skipping CLI command.");
						}
					}


					if (StringUtils.hasLength(data.getNonworkingApp()) || (extensions.isPresent() && StringUtils.hasLength(extensions.get().getNonworkingApp()))) {
						String dbValue = extensions.isPresent() ? extensions.get().getNonworkingApp() : null;
						String frontendValue = data.getNonworkingApp();

						if (StringUtils.hasLength(dbValue) || StringUtils.hasLength(frontendValue)) {
							if (!StringUtils.hasLength(dbValue) && StringUtils.hasLength(frontendValue)) {
								// Case 1: Frontend has a value, but DB doesn't
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s nbhapplication %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} nbhapplication {}", data.getExtension(), frontendValue);
							} else if (StringUtils.hasLength(dbValue) && !StringUtils.hasLength(frontendValue)) {
								// Case 2: DB has a value, frontend has no value (reset scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s nbhapplication reset", data.getExtension()));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} nbhapplication reset", data.getExtension());
							} else if (!dbValue.equals(frontendValue)) {
								// Case 3: Values are different (normal update scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s nbhapplication %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} nbhapplication {}", data.getExtension(), frontendValue);
							}
						}
					}


					// NBH Transfer Number
					if (StringUtils.hasLength(data.getNonworkingData()) || (extensions.isPresent() && StringUtils.hasLength(extensions.get().getNonworkingData()))) {
						String dbValue = extensions.isPresent() ? extensions.get().getNonworkingData() : null;
						String frontendValue = data.getNonworkingData();

						if (StringUtils.hasLength(dbValue) || StringUtils.hasLength(frontendValue)) {
							if (!StringUtils.hasLength(dbValue) && StringUtils.hasLength(frontendValue)) {
								// Case 1: Frontend has a value, but DB doesn't
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s nbhtransfernum %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} nbhtransfernum {}", data.getExtension(), frontendValue);
							} else if (StringUtils.hasLength(dbValue) && !StringUtils.hasLength(frontendValue)) {
								// Case 2: DB has a value, frontend has no value (reset scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s nbhtransfernum reset", data.getExtension()));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} nbhtransfernum reset", data.getExtension());
							} else if (!dbValue.equals(frontendValue)) {
								// Case 3: Values are different (normal update scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s nbhtransfernum %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} nbhtransfernum {}", data.getExtension(), frontendValue);
							}
						}
					}


					// Handle frontend fromTime
					if (data.getFromTime() != null || (data.getFromTime() == null && extensions.isPresent() && extensions.get().getFromTime() != null)) {
						String dbValue = extensions.isPresent() && extensions.get().getFromTime() != null ? extensions.get().getFromTime().toString() : null;
						String frontendValue = data.getFromTime() != null ? data.getFromTime().toString() : null;

						if (dbValue != null || frontendValue != null) {
							if (dbValue == null && frontendValue != null) {
								// Case 1: Frontend has a value, but DB doesn't
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s fromtime %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} fromtime {}", data.getExtension(), frontendValue);
							} else if (!dbValue.equals(frontendValue)) {
								// Case 3: Values are different (normal update scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s fromtime %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} fromtime {}", data.getExtension(), frontendValue);
							}
						}
					}


					// Handle frontend toTime
					if (data.getToTime() != null || (data.getToTime() == null && extensions.isPresent() && extensions.get().getToTime() != null)) {
						String dbValue = extensions.isPresent() && extensions.get().getToTime() != null ? extensions.get().getToTime().toString() : null;
						String frontendValue = data.getToTime() != null ? data.getToTime().toString() : null;

						if (dbValue != null || frontendValue != null) {
							if (dbValue == null && frontendValue != null) {
								// Case 1: Frontend has a value, but DB doesn't
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s totime %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} totime {}", data.getExtension(), frontendValue);
							} else if (!dbValue.equals(frontendValue)) {
								// Case 3: Values are different (normal update scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s totime %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} totime {}", data.getExtension(), frontendValue);
							}
						}
					}

					if (data.getTpi() != null) {
						String dbValue = null;
						if (extensions.isPresent() && extensions.get().getTpi() != null) {
							dbValue = extensions.get().getTpi() ? "on" : "off";
						}
						String frontendValue = data.getTpi() ? "on" : "off";

						if (!Objects.equals(dbValue, frontendValue)) {
							CLIServerCommandLog log = new CLIServerCommandLog();
							log.setCLICommand(String.format("extension update %s tpi %s", data.getExtension(), frontendValue));
							customerAccountService.cliServerCommandLog2(log);
							logger.info("extension update {} tpi {}", data.getExtension(), frontendValue);
						}
					}


					//Timezone

					if (StringUtils.hasLength(data.getTimezone())) {
						String dbValue = null;
						if (extensions.isPresent() && StringUtils.hasLength(extensions.get().getTimezone())) {
							dbValue = extensions.get().getTimezone();
						}
						String frontendValue = data.getTimezone();

						if (!StringUtils.hasLength(dbValue) && StringUtils.hasLength(frontendValue)) {
							// Case 1: Frontend has a value, but DB doesn't
							CLIServerCommandLog log = new CLIServerCommandLog();
							log.setCLICommand(String.format("extension update %s timezone %s", data.getExtension(), frontendValue));
							customerAccountService.cliServerCommandLog2(log);
							logger.info("extension update {} timezone {}", data.getExtension(), frontendValue);
						} else if (StringUtils.hasLength(dbValue) && !dbValue.equals(frontendValue)) {
							// Case 2: Values are different (normal update scenario)
							CLIServerCommandLog log = new CLIServerCommandLog();
							log.setCLICommand(String.format("extension update %s timezone %s", data.getExtension(), frontendValue));
							customerAccountService.cliServerCommandLog2(log);
							logger.info("extension update {} timezone {}", data.getExtension(), frontendValue);
						}
					}

					if (StringUtils.hasLength(data.getName()) || (extensions.isPresent() && StringUtils.hasLength(extensions.get().getName()))) {
						String dbName = extensions.isPresent() ? extensions.get().getName() : null;
						String frontendName = data.getName();

						if (StringUtils.hasLength(dbName) || StringUtils.hasLength(frontendName)) {
							if (!StringUtils.hasLength(dbName) && StringUtils.hasLength(frontendName)) {
								// Case 1: Frontend has a name, but DB doesn't
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s name %s", data.getExtension(), frontendName));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} name {}", data.getExtension(), frontendName);
							} else if (StringUtils.hasLength(dbName) && !StringUtils.hasLength(frontendName)) {
								// Case 2: DB has a name, frontend has no value (reset scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s name reset", data.getExtension()));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} name reset", data.getExtension());
							} else if (!dbName.equals(frontendName)) {
								// Case 3: Names are different (normal update scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s name %s", data.getExtension(), frontendName));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} name {}", data.getExtension(), frontendName);
							}
						}
					}

					Thread.sleep(4000);
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("OK");
					returnValue.setMessageDetail("Kindly wait for sometime to reflect changes");
					logger.info(returnValue.getMessage());
					return returnValue;
				}


					extension.setFailOver(data.getFailOver());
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


					if (data.getDSun() != null && data.getDSun()) {
						extension.setDSun(1);
					} else {
						extension.setDSun(0);
					}
					if (data.getDMon() != null && data.getDMon()) {
						extension.setDMon(1);
					} else {
						extension.setDMon(0);
					}
					if (data.getDTue() != null && data.getDTue()) {
						extension.setDTue(1);
					} else {
						extension.setDTue(0);
					}
					if (data.getDWed() != null && data.getDWed()) {
						extension.setDWed(1);
					} else {
						extension.setDWed(0);
					}
					if (data.getDThu() != null && data.getDThu()) {
						extension.setDThu(1);
					} else {
						extension.setDThu(0);
					}
					if (data.getDFri() != null && data.getDFri()) {
						extension.setDFri(1);
					} else {
						extension.setDFri(0);
					}
					if (data.getDSat() != null && data.getDSat()) {
						extension.setDSat(1);
					} else {
						extension.setDSat(0);
					}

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
					extension.setLevel(data.getHotelLevel());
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
					extension.setUuid(UUID.randomUUID().toString());
					extension.setIsFeedBack(data.getIsFeedBack());
					extension.setExtGroupCode(data.getExtGroupCode());
					extension.setPrimaryNightInboundCos(data.getPrimaryNightInboundCos());
					extension.setPrimaryNightOutboundCos(data.getPrimaryNightOutboundCos());
					extension.setXmpPPassword(data.getXmpPPassword());

					if (data.getCfa() != null && data.getCfa()) {
						extension.setCfa("fwd-all");
					} else {
						extension.setCfa("");
					}
					if (data.getECfa() != null && data.getECfa()) {
						extension.setECfa("ext-fwd-all");
					} else {
						extension.setECfa("");
					}
					if (data.getCfb() != null && data.getCfb()) {
						extension.setCfb("fwd-busy");
					} else {
						extension.setCfb("");
					}
					if (data.getECfb() != null && data.getECfb()) {
						extension.setECfb("ext-fwd-busy");
					} else {
						extension.setECfb("");
					}
					if (data.getCFna() != null && data.getCFna()) {
						extension.setCFna("fwd-no-ans");
					} else {
						extension.setCFna("");
					}
					if (data.getECFna() != null && data.getECFna()) {
						extension.setECFna("ext-fwd-no-ans");
					} else {
						extension.setECFna("");
					}
					if (data.getIsd() != null && data.getIsd()) {
						extension.setIsd("dialing-isd");
					} else {
						extension.setIsd("");
					}
					if (data.getStd() != null && data.getStd()) {
						extension.setStd("dialing-std");
					} else {
						extension.setStd("");
					}
					if (data.getLocal() != null && data.getLocal()) {
						extension.setLocal("dialing-local");
					} else {
						extension.setLocal("");
					}
					if (data.getIntercom() != null && data.getIntercom()) {
						extension.setIntercom("dialing-intercom");
					} else {
						extension.setIntercom("");
					}
					if (data.getVm() != null && data.getVm()) {
						extension.setVm("VM");
					} else {
						extension.setVm("");
					}
					if (data.getFm() != null && data.getFm()) {
						extension.setFm("follow-me");
					} else {
						extension.setFm("");
					}
					if (data.getDnd() != null && data.getDnd()) {
						extension.setDnd("dnd");
					} else {
						extension.setDnd("");
					}
					//used for storing did and dod in specified table and update extension table also
					Optional<DidMapping> didMappingOptional = didMappingRepository.findByExtNumber(data.getExtension());
					if (didMappingOptional.isPresent()) {
						DidMapping didMapping2 = didMappingOptional.get();
						didMapping2.setDidNumber(data.getDid());
						didMapping2.setDodNumber(data.getDod());
						didMappingRepository.save(didMapping2);
					} else {
						DidMapping didMapping3 = new DidMapping();
						didMapping3.setDidNumber(data.getDid());
						didMapping3.setDodNumber(data.getDod());
						didMappingRepository.save(didMapping3);
					}
					extension.setDidNumber(data.getDid());
					extension.setDodNumber(data.getDod());
					extension.setCfaNumber(data.getCfaNumber());
					extension.setECfaNumber(data.getECfaNumber());
					extension.setCfbNumber(data.getCfbNumber());
					extension.setECfbNumber(data.getECfbNumber());
					extension.setCFnaNumber(data.getCFnaNumber());
					extension.setECfNaNumber(data.getECfNaNumber());
					extensionsRepository.save(extension);
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("OK");
					returnValue.setMessageDetail("Extension Created Successfully");
					logger.info(returnValue.getMessage());
				}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create Extension");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}


	
}
