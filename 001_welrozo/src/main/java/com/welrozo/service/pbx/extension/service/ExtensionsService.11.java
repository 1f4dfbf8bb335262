package com.welrozo.service.pbx.extension.service;
import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.specification.ExtensionTypeSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.extension.model.ExtensionModelCreate;
import com.welrozo.service.uc.service.CustomerAccountService;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class ExtensionsService {

	/*
	 * Log4j2 logger
	 */
	private static final Logger logger = LogManager.getLogger(ExtensionsService.class);

	/*
	 * Autowired to access dependent objects
	 */

	@Autowired
	private ExtensionsRepository extensionsRepository;

	@Autowired
	private DidMappingRepository didMappingRepository;

	@Autowired
	CustomerAccountService customerAccountService;

	public RequestResponse deleteExtensionById(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();

		List<Extension> addValue = new ArrayList<>();

		for (Integer ids : data.getIntId()) {
			Optional<Extension> extension = extensionsRepository.findById((int) ids);
			if (extension.isPresent()) {
				if (CustomerAccountService.getClickToCall()) {
					if (extension.get().getExtensionType().equalsIgnoreCase("conference")
							|| extension.get().getExtensionType().equalsIgnoreCase("conf")) {
						if (extension.get().getExtensionType().equals("conf")) {

							CLIServerCommandLog cliServerCommandLog1 = new CLIServerCommandLog();
							cliServerCommandLog1.setCLICommand(String.format("extension delete %s conferencenumber",
									extension.get().getExtension()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog1);

							logger.info("extension delete {} conferencenumber", extension.get().getExtension());
						} else if (extension.get().getExtensionType().equals("conference")) {
							CLIServerCommandLog cliServerCommandLog1 = new CLIServerCommandLog();
							cliServerCommandLog1
									.setCLICommand(String.format("conference delete %s", extension.get().getExtension()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog1);
							logger.info("conference delete {}", extension.get().getExtension());

						}
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							logger.error("Thread Inturrupted :: {}", e.getMessage());
						}

						returnValue.setStatus(Constants.Error.OK);

						returnValue.setMessage("OK");
						returnValue.setMessageDetail("Kindly wait for sometime to reflect the changes");

						logger.info(returnValue.getMessage());

						return returnValue;
					}
				}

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

	public RequestResponse getFilteredExtensionByType(SearchRequest searchRequestData, String extType) {
		RequestResponse returnValue = new RequestResponse();

		Specification<Extension> filters = ExtensionTypeSpecification.generateFilters(searchRequestData, extType);

		Sort sort = null;

		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy()
							: "extension")
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy()
							: "extension")
					.descending();
		}

		Page<Extension> page = null;

		if (sort == null) {
			page = extensionsRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {

			page = extensionsRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());

		return returnValue;
	}

	public List<ExtensionModelCreate> entityToModelConversion(List<Extension> list) {
		List<ExtensionModelCreate> addValue = new ArrayList<ExtensionModelCreate>();
		for (Extension data : list) {
			ExtensionModelCreate extension = new ExtensionModelCreate();

			extension.setId(data.getId());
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

			if (data.getDSun() != null && data.getDSun() != 0) {
				extension.setDSun(true);
			} else {

				extension.setDSun(false);
			}
			if (data.getDMon() != null && data.getDMon() != 0) {
				extension.setDMon(true);
			} else {

				extension.setDMon(false);
			}
			if (data.getDTue() != null && data.getDTue() != 0) {
				extension.setDTue(true);
			} else {

				extension.setDTue(false);
			}
			if (data.getDWed() != null && data.getDWed() != 0) {
				extension.setDWed(true);
			} else {

				extension.setDWed(false);
			}
			if (data.getDThu() != null && data.getDThu() != 0) {
				extension.setDThu(true);
			} else {

				extension.setDThu(false);
			}
			if (data.getDFri() != null && data.getDFri() != 0) {
				extension.setDFri(true);
			} else {

				extension.setDFri(false);
			}
			if (data.getDSat() != null && data.getDSat() != 0) {
				extension.setDSat(true);
			} else {

				extension.setDSat(false);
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

			if (data.getCfa() != null && data.getCfa().equals("fwd-all")) {
				extension.setCfa(true);
			} else {
				extension.setCfa(false);
			}
			if (data.getECfa() != null && data.getECfa().equals("ext-fwd-all")) {
				extension.setECfa(true);
			} else {
				extension.setECfa(false);
			}

			if (data.getCfb() != null && data.getCfb().equals("fwd-busy")) {
				extension.setCfb(true);
			} else {
				extension.setCfb(false);
			}
			if (data.getECfb() != null && data.getECfb().equals("ext-fwd-busy")) {
				extension.setECfb(true);
			} else {
				extension.setECfb(false);
			}

			if (data.getCFna() != null && data.getCFna().equals("fwd-no-ans")) {
				extension.setCFna(true);
			} else {
				extension.setCFna(false);
			}
			if (data.getECFna() != null && data.getECFna().equals("ext-fwd-no-ans")) {
				extension.setECFna(true);
			} else {
				extension.setECFna(false);
			}
			if (data.getIsd() != null && data.getIsd().equals("dialing-isd")) {
				extension.setIsd(true);
			} else {
				extension.setIsd(false);
			}

			if (data.getStd() != null && data.getStd().equals("dialing-std")) {
				extension.setStd(true);
			} else {
				extension.setStd(false);
			}

			if (data.getLocal() != null && data.getLocal().equals("dialing-local")) {
				extension.setLocal(true);
			} else {
				extension.setLocal(false);
			}

			if (data.getIntercom() != null && data.getIntercom().equals("dialing-intercom")) {
				extension.setIntercom(true);
			} else {
				extension.setIntercom(false);
			}
			if (data.getVm() != null && data.getVm().equals("VM")) {
				extension.setVm(true);
			} else {
				extension.setVm(false);
			}

			if (data.getFm() != null && data.getFm().equals("follow-me")) {
				extension.setFm(true);
			} else {
				extension.setFm(false);
			}
			if (data.getDnd() != null && data.getDnd().equals("dnd")) {
				extension.setDnd(true);
			} else {
				extension.setDnd(false);
			}

			Optional<DidMapping> didMappingOptional = didMappingRepository.findByExtNumber(data.getExtension());
			if (didMappingOptional.isPresent()) {
				DidMapping didMapping = didMappingOptional.get();
				if (StringUtils.hasLength(didMapping.getDidNumber())) {

					extension.setDid(didMapping.getDidNumber());
				}

				if (StringUtils.hasLength(didMapping.getDodNumber())) {

					extension.setDod(didMapping.getDodNumber());
				}
			}
			extension.setCfaNumber(data.getCfaNumber());
			extension.setECfaNumber(data.getECfaNumber());
			extension.setCfbNumber(data.getCfbNumber());
			extension.setECfbNumber(data.getECfbNumber());
			extension.setCFnaNumber(data.getCFnaNumber());
			extension.setECfNaNumber(data.getECfNaNumber());
			extension.setFloor(data.getFloor());
			addValue.add(extension);

		}
		return addValue;
	}
}
