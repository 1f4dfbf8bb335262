/*
 * Carries one flat set of extension settings as a mutable JavaBean with no logic of its own. Each
 * field is private and has one public getter and one public setter, and no method reads or writes
 * any field but its own, so calls may come in any order and the last set wins. No constructor is
 * declared, so Java supplies a public no-argument one and every field starts as null. Sixteen
 * LocalTime values carry Jackson's HH:mm format. Nothing checks ranges, pairs or whether fields
 * agree with each other.
 */
package com.welrozo.service.pbx.extension.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

/**
 * Every field is private, so Jackson and other bean tools find these properties through the public
 * get and set methods. Under Jackson's default naming, the leading capitals of a method suffix are
 * lowercased up to the first lowercase letter. Because of this, some JSON keys differ from the
 * field names: getCFNATime maps to cfnatime, getPCMA to pcma and getABarTimeout to abarTimeout,
 * while getFromTime stays fromTime.
 */
public class ExtensionCreateModel {
	/**
	 * Returns null until setId is called or a value is bound, because the field is an Integer with
	 * no initializer. A caller that assigns the result to an int unboxes it and throws
	 * NullPointerException on null.
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Returns the stored text exactly as set. Nothing here trims it, checks its format or tests it
	 * for uniqueness, so both an empty string and null can come back.
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * Independent of getExtensionSubtype further down; setting one never fills or checks the
	 * other.
	 */
	public String getExtensionType() {
		return extensionType;
	}

	public String getName() {
		return name;
	}

	/**
	 * This is one of four plain day/night and inbound/outbound values. The primary and secondary
	 * getters further down return eight more of the same String kind. Nothing here copies one
	 * group into another, so each of the twelve must be set on its own.
	 */
	public String getDayInboundCos() {
		return dayInboundCos;
	}

	public String getNightInboundCos() {
		return nightInboundCos;
	}

	public String getDayOutboundCos() {
		return dayOutboundCos;
	}

	public String getNightOutboundCos() {
		return nightOutboundCos;
	}

	public String getAccountCode() {
		return accountCode;
	}

	/**
	 * Under Jackson's default naming, this getter and setCFNATime share the key cfnatime rather
	 * than the field name cFNATime. A JSON body must use cfnatime for the value to bind.
	 */
	public Integer getCFNATime() {
		return cFNATime;
	}

	/**
	 * The result is a Boolean wrapper, so it can be true, false, or null when never set. Writing
	 * if (getVideoCall()) unboxes the result and throws NullPointerException when it is null.
	 */
	public Boolean getVideoCall() {
		return videoCall;
	}

	public String getWavFilename() {
		return wavFilename;
	}

	/**
	 * Under Jackson's default naming, the whole uppercase run PCMA is lowercased, so the JSON key
	 * is pcma. getPCMU maps to pcmu in the same way.
	 */
	public Boolean getPCMA() {
		return pCMA;
	}

	public Boolean getPCMU() {
		return pCMU;
	}

	/**
	 * Like each codec-named flag through getH263, this is a separate nullable Boolean. The class
	 * keeps no list or count of enabled flags, so a caller must test each getter and decide for
	 * itself how to treat null.
	 */
	public Boolean getG722() {
		return g722;
	}

	public Boolean getG723() {
		return g723;
	}

	public Boolean getG726() {
		return g726;
	}

	public Boolean getG729() {
		return g729;
	}

	public Boolean getOpus() {
		return opus;
	}

	public Boolean getVp8() {
		return vp8;
	}

	public Boolean getH264() {
		return h264;
	}

	public Boolean getH263() {
		return h263;
	}

	/**
	 * The eight primary and secondary getters are declared in mixed order, not grouped as primary
	 * then secondary. Their fields are independent Strings, so a swapped pair in calling code
	 * still compiles and goes unnoticed.
	 */
	public String getPrimaryDayInboundCos() {
		return primaryDayInboundCos;
	}

	public String getPrimaryNightInboundCos() {
		return primaryNightInboundCos;
	}

	public String getSecondaryDayOutboundCos() {
		return secondaryDayOutboundCos;
	}

	public String getSecondaryNightOutboundCos() {
		return secondaryNightOutboundCos;
	}

	public String getSecondaryDayInboundCos() {
		return secondaryDayInboundCos;
	}

	public String getSecondaryNightInboundCos() {
		return secondaryNightInboundCos;
	}

	public String getPrimaryDayOutboundCos() {
		return primaryDayOutboundCos;
	}

	public String getPrimaryNightOutboundCos() {
		return primaryNightOutboundCos;
	}

	/**
	 * Under Jackson's default naming the key is imeinumber, because the leading run IMEIN is
	 * lowercased before the first lowercase letter.
	 */
	public String getIMEINumber() {
		return iMEINumber;
	}

	/**
	 * The name gives seconds as the unit, but the value is stored as given. There is no conversion
	 * or range check, so zero, negatives and null all pass through unchanged.
	 */
	public Integer getTimeOutInSecond() {
		return timeOutInSecond;
	}

	/**
	 * Separate from getNightRingTime. Neither value falls back to the other when null.
	 */
	public Integer getRingTime() {
		return ringTime;
	}

	public String getCompany() {
		return company;
	}

	public String getDepartment() {
		return department;
	}

	public String getDesignation() {
		return designation;
	}

	public String getSecretary() {
		return secretary;
	}

	public Boolean getCollaboration() {
		return collaboration;
	}

	public String getData() {
		return data;
	}

	/**
	 * A String id kept apart from getExtGroupCode. Nothing links the two or checks that they
	 * agree.
	 */
	public String getExtGroupId() {
		return extGroupId;
	}

	public String getPforkStr() {
		return pforkStr;
	}

	public Boolean getRecord() {
		return record;
	}

	public Boolean getAutoLift() {
		return autoLift;
	}

	public String getEmailId() {
		return emailId;
	}

	public String getRluCode() {
		return rluCode;
	}

	/**
	 * This is an Integer, not a Boolean, so any number can be stored. The class defines no set of
	 * allowed codes.
	 */
	public Integer getCallWaitingStatus() {
		return callWaitingStatus;
	}

	public String getRingBackTone() {
		return ringBackTone;
	}

	public String getGroupCode() {
		return groupCode;
	}

	/**
	 * The method starts with get rather than is, so Jackson keeps the is prefix and names the
	 * property isCampOnMode. The same holds for getIsSent, getIsCliBaseRouting,
	 * getIsCallCenterBased, getIsExtensionBasedAcd and getIsFeedBack.
	 */
	public Boolean getIsCampOnMode() {
		return isCampOnMode;
	}

	public String getCampOnHoldMusic() {
		return campOnHoldMusic;
	}

	public Boolean getCallerOverrideToHoldParty() {
		return callerOverrideToHoldParty;
	}

	public String getPersonalVmGreeting() {
		return personalVmGreeting;
	}

	public Integer getCallTransferToVm() {
		return callTransferToVm;
	}

	public String getWelcomeGreeting() {
		return welcomeGreeting;
	}

	public Boolean getOverflowToBoss() {
		return overflowToBoss;
	}

	/**
	 * The name gives minutes as the unit, but the number is stored as given with no conversion. A
	 * value of 0 or a negative number is not rejected here.
	 */
	public Integer getSplitRecordingFileInMinutes() {
		return splitRecordingFileInMinutes;
	}

	public String getPhoneStatus() {
		return phoneStatus;
	}

	public String getDayMode() {
		return dayMode;
	}

	public String getNightMode() {
		return nightMode;
	}

	public String getNonworkingData() {
		return nonworkingData;
	}

	public String getNonworkingApp() {
		return nonworkingApp;
	}

	/**
	 * The address and getExtensionPort are both kept as plain text and never parsed here. A port
	 * such as "abc" is accepted, so any parsing or range check has to happen in the code that
	 * reads them.
	 */
	public String getExtensionIp() {
		return extensionIp;
	}

	public String getExtensionPort() {
		return extensionPort;
	}

	/**
	 * The manufacturer and model detail ids are Integers, while getModelCode and getMacId are
	 * Strings. All four are independent, and no lookup ties an id to a code.
	 */
	public Integer getManufacturerId() {
		return manufacturerId;
	}

	public Integer getModelDetailId() {
		return modelDetailId;
	}

	public String getMacId() {
		return macId;
	}

	public String getModelCode() {
		return modelCode;
	}

	/**
	 * Under Jackson's default naming only the leading S is lowercased, so the key is srtP. getZrtP
	 * gives zrtP in the same way.
	 */
	public Boolean getSrtP() {
		return srtP;
	}

	public Boolean getZrtP() {
		return zrtP;
	}

	/**
	 * Jackson lowercases the leading D and the capital after it, so the seven day flags use the
	 * keys dsun, dmon, dtue, dwed, dthu, dfri and dsat. These flags are independent of the time
	 * fields, and nothing here filters times by day.
	 */
	public Boolean getDSun() {
		return dSun;
	}

	public Boolean getDMon() {
		return dMon;
	}

	public Boolean getDTue() {
		return dTue;
	}

	public Boolean getDWed() {
		return dWed;
	}

	public Boolean getDThu() {
		return dThu;
	}

	public Boolean getDFri() {
		return dFri;
	}

	public Boolean getDSat() {
		return dSat;
	}

	/**
	 * Returns a LocalTime or null. Nothing ties it to getToTime, so a from time after the to time,
	 * such as 18:00 to 08:00, is stored unchanged and its meaning is left to the caller.
	 */
	public LocalTime getFromTime() {
		return fromTime;
	}

	public LocalTime getToTime() {
		return toTime;
	}

	public String getTimezone() {
		return timezone;
	}

	/**
	 * Stored alongside both the shared fromTime/toTime pair and the fourteen per-day pairs. No
	 * method in this class uses the flag to pick one set over the other.
	 */
	public Boolean getFlexibleTimings() {
		return flexibleTimings;
	}

	/**
	 * Each of the fourteen per-day getters returns only its own field. None falls back to
	 * getFromTime or getToTime when its own value is null.
	 */
	public LocalTime getMonFromTime() {
		return monFromTime;
	}

	public LocalTime getMonToTime() {
		return monToTime;
	}

	public LocalTime getTueFromTime() {
		return tueFromTime;
	}

	public LocalTime getTueToTime() {
		return tueToTime;
	}

	public LocalTime getWedFromTime() {
		return wedFromTime;
	}

	public LocalTime getWedToTime() {
		return wedToTime;
	}

	public LocalTime getThuFromTime() {
		return thuFromTime;
	}

	public LocalTime getThuToTime() {
		return thuToTime;
	}

	public LocalTime getFriFromTime() {
		return friFromTime;
	}

	public LocalTime getFriToTime() {
		return friToTime;
	}

	public LocalTime getSatFromTime() {
		return satFromTime;
	}

	public LocalTime getSatToTime() {
		return satToTime;
	}

	public LocalTime getSunFromTime() {
		return sunFromTime;
	}

	public LocalTime getSunToTime() {
		return sunToTime;
	}

	/**
	 * A null here does not default to getRingTime; each is read on its own.
	 */
	public Integer getNightRingTime() {
		return nightRingTime;
	}

	public String getXmpPId() {
		return xmpPId;
	}

	public String getAssignedUser() {
		return assignedUser;
	}

	public Boolean getPremiumCustomer() {
		return premiumCustomer;
	}

	/**
	 * Kept apart from getCheckInEpoch, and setting one never updates the other, so they can
	 * disagree.
	 */
	public Integer getCheckIn() {
		return checkIn;
	}

	/**
	 * Long rather than Integer, so the value can exceed Integer's limit of 2,147,483,647. A count
	 * of seconds since 1970 passes that limit in 2038, and a count of milliseconds is already far
	 * beyond it.
	 */
	public Long getCheckInEpoch() {
		return checkInEpoch;
	}

	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * Returns exactly what setConfPwd stored. It is a field separate from getPassword,
	 * getSipPassword, getVmPassword and getXmpPPassword, and none of these is derived from
	 * another.
	 */
	public String getConfPwd() {
		return confPwd;
	}

	public String getSmsText() {
		return smsText;
	}

	public Boolean getIsSent() {
		return isSent;
	}

	/**
	 * An Integer with no default. A null result means never set, not zero retries.
	 */
	public Integer getNoOfRetry() {
		return noOfRetry;
	}

	public String getUrl() {
		return url;
	}

	public String getDialNumber() {
		return dialNumber;
	}

	public String getSmsNumber() {
		return smsNumber;
	}

	public Boolean getBrowserExt() {
		return browserExt;
	}

	/**
	 * The numbered getters return fields with no meaning defined in this class. column1 to
	 * column15 are Strings and column16 alone is a Boolean, so code that handles them as one text
	 * series must treat the last one separately.
	 */
	public String getColumn1() {
		return column1;
	}

	public String getColumn2() {
		return column2;
	}

	public String getColumn3() {
		return column3;
	}

	public String getColumn4() {
		return column4;
	}

	public String getColumn5() {
		return column5;
	}

	public String getColumn6() {
		return column6;
	}

	public String getColumn7() {
		return column7;
	}

	public String getColumn8() {
		return column8;
	}

	public String getColumn9() {
		return column9;
	}

	public String getColumn10() {
		return column10;
	}

	public String getColumn11() {
		return column11;
	}

	public String getColumn12() {
		return column12;
	}

	public String getColumn13() {
		return column13;
	}

	public String getColumn14() {
		return column14;
	}

	public String getColumn15() {
		return column15;
	}

	public Boolean getColumn16() {
		return column16;
	}

	public Integer getCallerIdStatus() {
		return callerIdStatus;
	}

	/**
	 * Stored as any Integer, including null. The class defines no allowed values.
	 */
	public Integer getStar() {
		return star;
	}

	public Integer getParkExpiryInterval() {
		return parkExpiryInterval;
	}

	public Integer getBusyReleaseInterval() {
		return busyReleaseInterval;
	}

	public String getCallerStrip() {
		return callerStrip;
	}

	public String getDestinationStrip() {
		return destinationStrip;
	}

	public String getOutboundGatewayGroup() {
		return outboundGatewayGroup;
	}

	public String getCustomeDestination() {
		return customeDestination;
	}

	/**
	 * Null when unset. Zero and negative values are not rejected here.
	 */
	public Integer getMaxChannel() {
		return maxChannel;
	}

	public Boolean getIsCliBaseRouting() {
		return isCliBaseRouting;
	}

	public Boolean getIsCallCenterBased() {
		return isCallCenterBased;
	}

	public String getStrategy() {
		return strategy;
	}

	public Boolean getRestrictFeatureAccess() {
		return restrictFeatureAccess;
	}

	public Boolean getVoicemail() {
		return voicemail;
	}

	public Boolean getAcdCallback() {
		return acdCallback;
	}

	public String getQueryOn() {
		return queryOn;
	}

	public String getCallForwardNumber() {
		return callForwardNumber;
	}

	public String getAcdPickupGroup() {
		return acdPickupGroup;
	}

	public Integer getRetryVoiceMessage() {
		return retryVoiceMessage;
	}

	public String getGatewayControllerCode() {
		return gatewayControllerCode;
	}

	public Boolean getDenyPwdPrompt() {
		return denyPwdPrompt;
	}

	public Boolean getTpi() {
		return tpi;
	}

	public Boolean getRingReady() {
		return ringReady;
	}

	public String getOverrideMoh() {
		return overrideMoh;
	}

	public String getChimePath() {
		return chimePath;
	}

	public Integer getChimeInterval() {
		return chimeInterval;
	}

	public Boolean getIsExtensionBasedAcd() {
		return isExtensionBasedAcd;
	}

	public Boolean getDniBasedRouting() {
		return dniBasedRouting;
	}

	public Boolean getCanMulticast() {
		return canMulticast;
	}

	public Boolean getCanBroadcast() {
		return canBroadcast;
	}

	public String getCurrentChannel() {
		return currentChannel;
	}

	public Integer getSide() {
		return side;
	}

	public String getCallContext() {
		return callContext;
	}

	public String getPhysicalPlayerName() {
		return physicalPlayerName;
	}

	public String getLogicalPlayerName() {
		return logicalPlayerName;
	}

	public Integer getCampOnRetryInterval() {
		return campOnRetryInterval;
	}

	/**
	 * Under Jackson's default naming the key is abarTimeout, because the capitals A and B before
	 * the first lowercase letter are both lowercased.
	 */
	public Integer getABarTimeout() {
		return aBarTimeout;
	}

	public String getTransferToAgentRingBack() {
		return transferToAgentRingBack;
	}

	public String getRadioNetCode() {
		return radioNetCode;
	}

	public String getCoralAcdCallType() {
		return coralAcdCallType;
	}

	public Boolean getHandleIsDnCause() {
		return handleIsDnCause;
	}

	public Boolean getConferenceMode() {
		return conferenceMode;
	}

	public String getNetType() {
		return netType;
	}

	public String getControlName() {
		return controlName;
	}

	public String getRemoteUserType() {
		return remoteUserType;
	}

	public String getRemoteUserIp() {
		return remoteUserIp;
	}

	public String getConfirmationWavFile() {
		return confirmationWavFile;
	}

	public Integer getCodeBlueSentSmsConfig() {
		return codeBlueSentSmsConfig;
	}

	public Integer getNoAnsSmsTry() {
		return noAnsSmsTry;
	}

	public String getDialType() {
		return dialType;
	}

	public Boolean getAnonymousCallRejection() {
		return anonymousCallRejection;
	}

	public Boolean getEnableVideoCall() {
		return enableVideoCall;
	}

	public String getAlertInfo() {
		return alertInfo;
	}

	public String getConfigEmailId() {
		return configEmailId;
	}

	public String getMasterCli() {
		return masterCli;
	}

	/**
	 * Under Jackson's default naming the key is unma, because the leading U and N are both
	 * lowercased.
	 */
	public Boolean getUNma() {
		return uNma;
	}

	public String getHomeRluCode() {
		return homeRluCode;
	}

	public Boolean getSgwUser() {
		return sgwUser;
	}

	public Boolean getRegisterState() {
		return registerState;
	}

	public String getIvrGroup() {
		return ivrGroup;
	}

	public Integer getHotelLevel() {
		return hotelLevel;
	}

	public Boolean getMissCallRedial() {
		return missCallRedial;
	}

	public String getMissCallDialDestination() {
		return missCallDialDestination;
	}

	/**
	 * The code states no unit for this quota and applies no bound, so the stored Integer passes
	 * through unchanged.
	 */
	public Integer getVmDiskQuota() {
		return vmDiskQuota;
	}

	public Boolean getCallTrace() {
		return callTrace;
	}

	public Boolean getWebApi() {
		return webApi;
	}

	public Boolean getNoAnswerOverflowToBoss() {
		return noAnswerOverflowToBoss;
	}

	/**
	 * Returns exactly the value last passed to setPassword, or null if it was never set.
	 */
	public String getPassword() {
		return password;
	}

	public String getSipPassword() {
		return sipPassword;
	}

	public String getVmPassword() {
		return vmPassword;
	}

	public String getZone() {
		return zone;
	}

	/**
	 * Independent of getExtensionType. The class does not check that a subtype fits its type.
	 */
	public String getExtensionSubtype() {
		return extensionSubtype;
	}

	/**
	 * Returns the field named IMSI in capitals. Through this getter and setIMSI, Jackson's default
	 * naming still exposes it as imsi.
	 */
	public String getIMSI() {
		return IMSI;
	}

	/**
	 * Under Jackson's default naming the key is kvalue. getOPopc maps to opopc in the same way.
	 */
	public String getKValue() {
		return kValue;
	}

	public String getOPopc() {
		return oPopc;
	}

	public String getMsiSdn() {
		return msiSdn;
	}

	public String getGroupType() {
		return groupType;
	}

	public Boolean getIsFeedBack() {
		return isFeedBack;
	}

	public String getExtGroupCode() {
		return extGroupCode;
	}

	public String getXmpPPassword() {
		return xmpPPassword;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * cfa, cfb and cFna each have an e-prefixed getter and two number getters, making twelve
	 * independent Strings. Under Jackson's default naming, getECfa gives ecfa, getCFna gives cfna
	 * and getECFna gives ecfna.
	 */
	public String getCfa() {
		return cfa;
	}

	public String getECfa() {
		return eCfa;
	}

	public String getCfb() {
		return cfb;
	}

	public String getECfb() {
		return eCfb;
	}

	public String getCFna() {
		return cFna;
	}

	public String getECFna() {
		return eCFna;
	}

	public String getIsd() {
		return isd;
	}

	public String getStd() {
		return std;
	}

	public String getLocal() {
		return local;
	}

	public String getIntercom() {
		return intercom;
	}

	public String getVm() {
		return vm;
	}

	public String getFm() {
		return fm;
	}

	public String getDnd() {
		return dnd;
	}

	public String getDid() {
		return did;
	}

	public String getDod() {
		return dod;
	}

	public String getCfaNumber() {
		return cfaNumber;
	}

	public String getECfaNumber() {
		return eCfaNumber;
	}

	public String getCfbNumber() {
		return cfbNumber;
	}

	public String getECfbNumber() {
		return eCfbNumber;
	}

	/**
	 * Jackson maps this getter to cfnaNumber and getECfNaNumber to ecfNaNumber. The two keys are
	 * cased differently even though they sit side by side, so a JSON body must match each one
	 * exactly.
	 */
	public String getCFnaNumber() {
		return cFnaNumber;
	}

	public String getECfNaNumber() {
		return eCfNaNumber;
	}

	/**
	 * Read as milliseconds by its name. As an Integer it can hold at most 2,147,483,647 ms, which
	 * is about 24.8 days, and nothing here rejects negatives.
	 */
	public Integer getRetryIntervalInMs() {
		return retryIntervalInMs;
	}

	public String getDidNumber() {
		return didNumber;
	}

	public String getFailover() {
		return failover;
	}

	/**
	 * Overwrites with no check. A second call replaces the earlier value, and passing null clears
	 * it.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setExtensionType(String extensionType) {
		this.extensionType = extensionType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDayInboundCos(String dayInboundCos) {
		this.dayInboundCos = dayInboundCos;
	}

	public void setNightInboundCos(String nightInboundCos) {
		this.nightInboundCos = nightInboundCos;
	}

	public void setDayOutboundCos(String dayOutboundCos) {
		this.dayOutboundCos = dayOutboundCos;
	}

	public void setNightOutboundCos(String nightOutboundCos) {
		this.nightOutboundCos = nightOutboundCos;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	/**
	 * Jackson pairs this setter with getCFNATime under the key cfnatime. A JSON key spelled
	 * cFNATime does not reach this setter under the default naming.
	 */
	public void setCFNATime(Integer cFNATime) {
		this.cFNATime = cFNATime;
	}

	public void setVideoCall(Boolean videoCall) {
		this.videoCall = videoCall;
	}

	public void setWavFilename(String wavFilename) {
		this.wavFilename = wavFilename;
	}

	public void setPCMA(Boolean pCMA) {
		this.pCMA = pCMA;
	}

	public void setPCMU(Boolean pCMU) {
		this.pCMU = pCMU;
	}

	public void setG722(Boolean g722) {
		this.g722 = g722;
	}

	public void setG723(Boolean g723) {
		this.g723 = g723;
	}

	public void setG726(Boolean g726) {
		this.g726 = g726;
	}

	public void setG729(Boolean g729) {
		this.g729 = g729;
	}

	public void setOpus(Boolean opus) {
		this.opus = opus;
	}

	public void setVp8(Boolean vp8) {
		this.vp8 = vp8;
	}

	public void setH264(Boolean h264) {
		this.h264 = h264;
	}

	public void setH263(Boolean h263) {
		this.h263 = h263;
	}

	public void setPrimaryDayInboundCos(String primaryDayInboundCos) {
		this.primaryDayInboundCos = primaryDayInboundCos;
	}

	public void setPrimaryNightInboundCos(String primaryNightInboundCos) {
		this.primaryNightInboundCos = primaryNightInboundCos;
	}

	public void setSecondaryDayOutboundCos(String secondaryDayOutboundCos) {
		this.secondaryDayOutboundCos = secondaryDayOutboundCos;
	}

	public void setSecondaryNightOutboundCos(String secondaryNightOutboundCos) {
		this.secondaryNightOutboundCos = secondaryNightOutboundCos;
	}

	public void setSecondaryDayInboundCos(String secondaryDayInboundCos) {
		this.secondaryDayInboundCos = secondaryDayInboundCos;
	}

	public void setSecondaryNightInboundCos(String secondaryNightInboundCos) {
		this.secondaryNightInboundCos = secondaryNightInboundCos;
	}

	public void setPrimaryDayOutboundCos(String primaryDayOutboundCos) {
		this.primaryDayOutboundCos = primaryDayOutboundCos;
	}

	public void setPrimaryNightOutboundCos(String primaryNightOutboundCos) {
		this.primaryNightOutboundCos = primaryNightOutboundCos;
	}

	/**
	 * Bound from the JSON key imeinumber. The text is stored as given, with no length or digit
	 * check.
	 */
	public void setIMEINumber(String iMEINumber) {
		this.iMEINumber = iMEINumber;
	}

	public void setTimeOutInSecond(Integer timeOutInSecond) {
		this.timeOutInSecond = timeOutInSecond;
	}

	public void setRingTime(Integer ringTime) {
		this.ringTime = ringTime;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public void setSecretary(String secretary) {
		this.secretary = secretary;
	}

	public void setCollaboration(Boolean collaboration) {
		this.collaboration = collaboration;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setExtGroupId(String extGroupId) {
		this.extGroupId = extGroupId;
	}

	public void setPforkStr(String pforkStr) {
		this.pforkStr = pforkStr;
	}

	public void setRecord(Boolean record) {
		this.record = record;
	}

	public void setAutoLift(Boolean autoLift) {
		this.autoLift = autoLift;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public void setRluCode(String rluCode) {
		this.rluCode = rluCode;
	}

	public void setCallWaitingStatus(Integer callWaitingStatus) {
		this.callWaitingStatus = callWaitingStatus;
	}

	public void setRingBackTone(String ringBackTone) {
		this.ringBackTone = ringBackTone;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setIsCampOnMode(Boolean isCampOnMode) {
		this.isCampOnMode = isCampOnMode;
	}

	public void setCampOnHoldMusic(String campOnHoldMusic) {
		this.campOnHoldMusic = campOnHoldMusic;
	}

	public void setCallerOverrideToHoldParty(Boolean callerOverrideToHoldParty) {
		this.callerOverrideToHoldParty = callerOverrideToHoldParty;
	}

	public void setPersonalVmGreeting(String personalVmGreeting) {
		this.personalVmGreeting = personalVmGreeting;
	}

	public void setCallTransferToVm(Integer callTransferToVm) {
		this.callTransferToVm = callTransferToVm;
	}

	public void setWelcomeGreeting(String welcomeGreeting) {
		this.welcomeGreeting = welcomeGreeting;
	}

	public void setOverflowToBoss(Boolean overflowToBoss) {
		this.overflowToBoss = overflowToBoss;
	}

	public void setSplitRecordingFileInMinutes(Integer splitRecordingFileInMinutes) {
		this.splitRecordingFileInMinutes = splitRecordingFileInMinutes;
	}

	public void setPhoneStatus(String phoneStatus) {
		this.phoneStatus = phoneStatus;
	}

	public void setDayMode(String dayMode) {
		this.dayMode = dayMode;
	}

	public void setNightMode(String nightMode) {
		this.nightMode = nightMode;
	}

	public void setNonworkingData(String nonworkingData) {
		this.nonworkingData = nonworkingData;
	}

	public void setNonworkingApp(String nonworkingApp) {
		this.nonworkingApp = nonworkingApp;
	}

	public void setExtensionIp(String extensionIp) {
		this.extensionIp = extensionIp;
	}

	public void setExtensionPort(String extensionPort) {
		this.extensionPort = extensionPort;
	}

	public void setManufacturerId(Integer manufacturerId) {
		this.manufacturerId = manufacturerId;
	}

	public void setModelDetailId(Integer modelDetailId) {
		this.modelDetailId = modelDetailId;
	}

	public void setMacId(String macId) {
		this.macId = macId;
	}

	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}

	public void setSrtP(Boolean srtP) {
		this.srtP = srtP;
	}

	public void setZrtP(Boolean zrtP) {
		this.zrtP = zrtP;
	}

	public void setDSun(Boolean dSun) {
		this.dSun = dSun;
	}

	public void setDMon(Boolean dMon) {
		this.dMon = dMon;
	}

	public void setDTue(Boolean dTue) {
		this.dTue = dTue;
	}

	public void setDWed(Boolean dWed) {
		this.dWed = dWed;
	}

	public void setDThu(Boolean dThu) {
		this.dThu = dThu;
	}

	public void setDFri(Boolean dFri) {
		this.dFri = dFri;
	}

	public void setDSat(Boolean dSat) {
		this.dSat = dSat;
	}

	/**
	 * The pattern makes Jackson parse a two-digit 24-hour hour and minute. "07:05" becomes 07:05,
	 * while "7:05" or "07:05:30" fail to parse, because HH needs exactly two digits and the
	 * pattern has no seconds field.
	 */
	@JsonFormat(pattern = "HH:mm")
	public void setFromTime(LocalTime fromTime) {
		this.fromTime = fromTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setToTime(LocalTime toTime) {
		this.toTime = toTime;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setFlexibleTimings(Boolean flexibleTimings) {
		this.flexibleTimings = flexibleTimings;
	}

	/**
	 * Uses the same HH:mm rule as setFromTime. Per-day values are parsed on their own, and a
	 * failing day fails the whole bind rather than being skipped.
	 */
	@JsonFormat(pattern = "HH:mm")
	public void setMonFromTime(LocalTime monFromTime) {
		this.monFromTime = monFromTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setMonToTime(LocalTime monToTime) {
		this.monToTime = monToTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setTueFromTime(LocalTime tueFromTime) {
		this.tueFromTime = tueFromTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setTueToTime(LocalTime tueToTime) {
		this.tueToTime = tueToTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setWedFromTime(LocalTime wedFromTime) {
		this.wedFromTime = wedFromTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setWedToTime(LocalTime wedToTime) {
		this.wedToTime = wedToTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setThuFromTime(LocalTime thuFromTime) {
		this.thuFromTime = thuFromTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setThuToTime(LocalTime thuToTime) {
		this.thuToTime = thuToTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setFriFromTime(LocalTime friFromTime) {
		this.friFromTime = friFromTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setFriToTime(LocalTime friToTime) {
		this.friToTime = friToTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setSatFromTime(LocalTime satFromTime) {
		this.satFromTime = satFromTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setSatToTime(LocalTime satToTime) {
		this.satToTime = satToTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setSunFromTime(LocalTime sunFromTime) {
		this.sunFromTime = sunFromTime;
	}

	@JsonFormat(pattern = "HH:mm")
	public void setSunToTime(LocalTime sunToTime) {
		this.sunToTime = sunToTime;
	}

	public void setNightRingTime(Integer nightRingTime) {
		this.nightRingTime = nightRingTime;
	}

	public void setXmpPId(String xmpPId) {
		this.xmpPId = xmpPId;
	}

	public void setAssignedUser(String assignedUser) {
		this.assignedUser = assignedUser;
	}

	public void setPremiumCustomer(Boolean premiumCustomer) {
		this.premiumCustomer = premiumCustomer;
	}

	/**
	 * Does not touch checkInEpoch, so a caller that changes one must set the other itself if the
	 * two are meant to agree.
	 */
	public void setCheckIn(Integer checkIn) {
		this.checkIn = checkIn;
	}

	public void setCheckInEpoch(Long checkInEpoch) {
		this.checkInEpoch = checkInEpoch;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setConfPwd(String confPwd) {
		this.confPwd = confPwd;
	}

	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}

	/**
	 * Jackson binds this from the key isSent, because the setter name keeps the is prefix.
	 */
	public void setIsSent(Boolean isSent) {
		this.isSent = isSent;
	}

	public void setNoOfRetry(Integer noOfRetry) {
		this.noOfRetry = noOfRetry;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDialNumber(String dialNumber) {
		this.dialNumber = dialNumber;
	}

	public void setSmsNumber(String smsNumber) {
		this.smsNumber = smsNumber;
	}

	public void setBrowserExt(Boolean browserExt) {
		this.browserExt = browserExt;
	}

	public void setColumn1(String column1) {
		this.column1 = column1;
	}

	public void setColumn2(String column2) {
		this.column2 = column2;
	}

	public void setColumn3(String column3) {
		this.column3 = column3;
	}

	public void setColumn4(String column4) {
		this.column4 = column4;
	}

	public void setColumn5(String column5) {
		this.column5 = column5;
	}

	public void setColumn6(String column6) {
		this.column6 = column6;
	}

	public void setColumn7(String column7) {
		this.column7 = column7;
	}

	public void setColumn8(String column8) {
		this.column8 = column8;
	}

	public void setColumn9(String column9) {
		this.column9 = column9;
	}

	public void setColumn10(String column10) {
		this.column10 = column10;
	}

	public void setColumn11(String column11) {
		this.column11 = column11;
	}

	public void setColumn12(String column12) {
		this.column12 = column12;
	}

	public void setColumn13(String column13) {
		this.column13 = column13;
	}

	public void setColumn14(String column14) {
		this.column14 = column14;
	}

	public void setColumn15(String column15) {
		this.column15 = column15;
	}

	/**
	 * Takes a Boolean, unlike setColumn1 through setColumn15, so a JSON string for this key must
	 * be coercible to Boolean to bind.
	 */
	public void setColumn16(Boolean column16) {
		this.column16 = column16;
	}

	public void setCallerIdStatus(Integer callerIdStatus) {
		this.callerIdStatus = callerIdStatus;
	}

	public void setStar(Integer star) {
		this.star = star;
	}

	public void setParkExpiryInterval(Integer parkExpiryInterval) {
		this.parkExpiryInterval = parkExpiryInterval;
	}

	public void setBusyReleaseInterval(Integer busyReleaseInterval) {
		this.busyReleaseInterval = busyReleaseInterval;
	}

	public void setCallerStrip(String callerStrip) {
		this.callerStrip = callerStrip;
	}

	public void setDestinationStrip(String destinationStrip) {
		this.destinationStrip = destinationStrip;
	}

	public void setOutboundGatewayGroup(String outboundGatewayGroup) {
		this.outboundGatewayGroup = outboundGatewayGroup;
	}

	public void setCustomeDestination(String customeDestination) {
		this.customeDestination = customeDestination;
	}

	public void setMaxChannel(Integer maxChannel) {
		this.maxChannel = maxChannel;
	}

	public void setIsCliBaseRouting(Boolean isCliBaseRouting) {
		this.isCliBaseRouting = isCliBaseRouting;
	}

	public void setIsCallCenterBased(Boolean isCallCenterBased) {
		this.isCallCenterBased = isCallCenterBased;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	public void setRestrictFeatureAccess(Boolean restrictFeatureAccess) {
		this.restrictFeatureAccess = restrictFeatureAccess;
	}

	public void setVoicemail(Boolean voicemail) {
		this.voicemail = voicemail;
	}

	public void setAcdCallback(Boolean acdCallback) {
		this.acdCallback = acdCallback;
	}

	public void setQueryOn(String queryOn) {
		this.queryOn = queryOn;
	}

	public void setCallForwardNumber(String callForwardNumber) {
		this.callForwardNumber = callForwardNumber;
	}

	public void setAcdPickupGroup(String acdPickupGroup) {
		this.acdPickupGroup = acdPickupGroup;
	}

	public void setRetryVoiceMessage(Integer retryVoiceMessage) {
		this.retryVoiceMessage = retryVoiceMessage;
	}

	public void setGatewayControllerCode(String gatewayControllerCode) {
		this.gatewayControllerCode = gatewayControllerCode;
	}

	public void setDenyPwdPrompt(Boolean denyPwdPrompt) {
		this.denyPwdPrompt = denyPwdPrompt;
	}

	public void setTpi(Boolean tpi) {
		this.tpi = tpi;
	}

	public void setRingReady(Boolean ringReady) {
		this.ringReady = ringReady;
	}

	public void setOverrideMoh(String overrideMoh) {
		this.overrideMoh = overrideMoh;
	}

	public void setChimePath(String chimePath) {
		this.chimePath = chimePath;
	}

	public void setChimeInterval(Integer chimeInterval) {
		this.chimeInterval = chimeInterval;
	}

	public void setIsExtensionBasedAcd(Boolean isExtensionBasedAcd) {
		this.isExtensionBasedAcd = isExtensionBasedAcd;
	}

	public void setDniBasedRouting(Boolean dniBasedRouting) {
		this.dniBasedRouting = dniBasedRouting;
	}

	public void setCanMulticast(Boolean canMulticast) {
		this.canMulticast = canMulticast;
	}

	public void setCanBroadcast(Boolean canBroadcast) {
		this.canBroadcast = canBroadcast;
	}

	public void setCurrentChannel(String currentChannel) {
		this.currentChannel = currentChannel;
	}

	public void setSide(Integer side) {
		this.side = side;
	}

	public void setCallContext(String callContext) {
		this.callContext = callContext;
	}

	public void setPhysicalPlayerName(String physicalPlayerName) {
		this.physicalPlayerName = physicalPlayerName;
	}

	public void setLogicalPlayerName(String logicalPlayerName) {
		this.logicalPlayerName = logicalPlayerName;
	}

	public void setCampOnRetryInterval(Integer campOnRetryInterval) {
		this.campOnRetryInterval = campOnRetryInterval;
	}

	/**
	 * Bound from the JSON key abarTimeout under Jackson's default naming, not from aBarTimeout.
	 */
	public void setABarTimeout(Integer aBarTimeout) {
		this.aBarTimeout = aBarTimeout;
	}

	public void setTransferToAgentRingBack(String transferToAgentRingBack) {
		this.transferToAgentRingBack = transferToAgentRingBack;
	}

	public void setRadioNetCode(String radioNetCode) {
		this.radioNetCode = radioNetCode;
	}

	public void setCoralAcdCallType(String coralAcdCallType) {
		this.coralAcdCallType = coralAcdCallType;
	}

	public void setHandleIsDnCause(Boolean handleIsDnCause) {
		this.handleIsDnCause = handleIsDnCause;
	}

	public void setConferenceMode(Boolean conferenceMode) {
		this.conferenceMode = conferenceMode;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	public void setRemoteUserType(String remoteUserType) {
		this.remoteUserType = remoteUserType;
	}

	public void setRemoteUserIp(String remoteUserIp) {
		this.remoteUserIp = remoteUserIp;
	}

	public void setConfirmationWavFile(String confirmationWavFile) {
		this.confirmationWavFile = confirmationWavFile;
	}

	public void setCodeBlueSentSmsConfig(Integer codeBlueSentSmsConfig) {
		this.codeBlueSentSmsConfig = codeBlueSentSmsConfig;
	}

	public void setNoAnsSmsTry(Integer noAnsSmsTry) {
		this.noAnsSmsTry = noAnsSmsTry;
	}

	public void setDialType(String dialType) {
		this.dialType = dialType;
	}

	public void setAnonymousCallRejection(Boolean anonymousCallRejection) {
		this.anonymousCallRejection = anonymousCallRejection;
	}

	public void setEnableVideoCall(Boolean enableVideoCall) {
		this.enableVideoCall = enableVideoCall;
	}

	public void setAlertInfo(String alertInfo) {
		this.alertInfo = alertInfo;
	}

	public void setConfigEmailId(String configEmailId) {
		this.configEmailId = configEmailId;
	}

	public void setMasterCli(String masterCli) {
		this.masterCli = masterCli;
	}

	public void setUNma(Boolean uNma) {
		this.uNma = uNma;
	}

	public void setHomeRluCode(String homeRluCode) {
		this.homeRluCode = homeRluCode;
	}

	public void setSgwUser(Boolean sgwUser) {
		this.sgwUser = sgwUser;
	}

	public void setRegisterState(Boolean registerState) {
		this.registerState = registerState;
	}

	public void setIvrGroup(String ivrGroup) {
		this.ivrGroup = ivrGroup;
	}

	public void setHotelLevel(Integer hotelLevel) {
		this.hotelLevel = hotelLevel;
	}

	public void setMissCallRedial(Boolean missCallRedial) {
		this.missCallRedial = missCallRedial;
	}

	public void setMissCallDialDestination(String missCallDialDestination) {
		this.missCallDialDestination = missCallDialDestination;
	}

	public void setVmDiskQuota(Integer vmDiskQuota) {
		this.vmDiskQuota = vmDiskQuota;
	}

	public void setCallTrace(Boolean callTrace) {
		this.callTrace = callTrace;
	}

	public void setWebApi(Boolean webApi) {
		this.webApi = webApi;
	}

	public void setNoAnswerOverflowToBoss(Boolean noAnswerOverflowToBoss) {
		this.noAnswerOverflowToBoss = noAnswerOverflowToBoss;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSipPassword(String sipPassword) {
		this.sipPassword = sipPassword;
	}

	public void setVmPassword(String vmPassword) {
		this.vmPassword = vmPassword;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setExtensionSubtype(String extensionSubtype) {
		this.extensionSubtype = extensionSubtype;
	}

	/**
	 * The parameter is named iMSI, but it writes the capitalized field IMSI. The JSON key is imsi.
	 */
	public void setIMSI(String iMSI) {
		this.IMSI = iMSI;
	}

	public void setKValue(String kValue) {
		this.kValue = kValue;
	}

	public void setOPopc(String oPopc) {
		this.oPopc = oPopc;
	}

	public void setMsiSdn(String msiSdn) {
		this.msiSdn = msiSdn;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public void setIsFeedBack(Boolean isFeedBack) {
		this.isFeedBack = isFeedBack;
	}

	public void setExtGroupCode(String extGroupCode) {
		this.extGroupCode = extGroupCode;
	}

	public void setXmpPPassword(String xmpPPassword) {
		this.xmpPPassword = xmpPPassword;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setCfa(String cfa) {
		this.cfa = cfa;
	}

	public void setECfa(String eCfa) {
		this.eCfa = eCfa;
	}

	public void setCfb(String cfb) {
		this.cfb = cfb;
	}

	public void setECfb(String eCfb) {
		this.eCfb = eCfb;
	}

	public void setCFna(String cFna) {
		this.cFna = cFna;
	}

	public void setECFna(String eCFna) {
		this.eCFna = eCFna;
	}

	public void setIsd(String isd) {
		this.isd = isd;
	}

	public void setStd(String std) {
		this.std = std;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public void setIntercom(String intercom) {
		this.intercom = intercom;
	}

	public void setVm(String vm) {
		this.vm = vm;
	}

	public void setFm(String fm) {
		this.fm = fm;
	}

	public void setDnd(String dnd) {
		this.dnd = dnd;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setDod(String dod) {
		this.dod = dod;
	}

	public void setCfaNumber(String cfaNumber) {
		this.cfaNumber = cfaNumber;
	}

	public void setECfaNumber(String eCfaNumber) {
		this.eCfaNumber = eCfaNumber;
	}

	public void setCfbNumber(String cfbNumber) {
		this.cfbNumber = cfbNumber;
	}

	public void setECfbNumber(String eCfbNumber) {
		this.eCfbNumber = eCfbNumber;
	}

	public void setCFnaNumber(String cFnaNumber) {
		this.cFnaNumber = cFnaNumber;
	}

	public void setECfNaNumber(String eCfNaNumber) {
		this.eCfNaNumber = eCfNaNumber;
	}

	/**
	 * Accepts any Integer, including null, zero or a negative value. A value above 2,147,483,647
	 * cannot reach here as an Integer.
	 */
	public void setRetryIntervalInMs(Integer retryIntervalInMs) {
		this.retryIntervalInMs = retryIntervalInMs;
	}

	public void setDidNumber(String didNumber) {
		this.didNumber = didNumber;
	}

	public void setFailover(String failover) {
		this.failover = failover;
	}

	/**
	 * Each field below is a wrapper or reference type with no initializer. A fresh instance
	 * therefore holds null in all of them, never 0 or false.
	 */
	private Integer id;
	private String extension;
	private String extensionType;
	private String name;
	private String dayInboundCos;
	private String nightInboundCos;
	private String dayOutboundCos;
	private String nightOutboundCos;
	private String accountCode;
	private Integer cFNATime;
	private Boolean videoCall;
	private String wavFilename;
	private Boolean pCMA;
	private Boolean pCMU;
	private Boolean g722;
	private Boolean g723;
	private Boolean g726;
	private Boolean g729;
	private Boolean opus;
	private Boolean vp8;
	private Boolean h264;
	private Boolean h263;
	private String primaryDayInboundCos;
	private String primaryNightInboundCos;
	private String secondaryDayOutboundCos;
	private String secondaryNightOutboundCos;
	private String secondaryDayInboundCos;
	private String secondaryNightInboundCos;
	private String primaryDayOutboundCos;
	private String primaryNightOutboundCos;
	private String iMEINumber;
	private Integer timeOutInSecond;
	private Integer ringTime;
	private String company;
	private String department;
	private String designation;
	private String secretary;
	private Boolean collaboration;
	private String data;
	private String extGroupId;
	private String pforkStr;
	private Boolean record;
	private Boolean autoLift;
	private String emailId;
	private String rluCode;
	private Integer callWaitingStatus;
	private String ringBackTone;
	private String groupCode;
	private Boolean isCampOnMode;
	private String campOnHoldMusic;
	private Boolean callerOverrideToHoldParty;
	private String personalVmGreeting;
	private Integer callTransferToVm;
	private String welcomeGreeting;
	private Boolean overflowToBoss;
	private Integer splitRecordingFileInMinutes;
	private String phoneStatus;
	private String dayMode;
	private String nightMode;
	private String nonworkingData;
	private String nonworkingApp;
	private String extensionIp;
	private String extensionPort;
	private Integer manufacturerId;
	private Integer modelDetailId;
	private String macId;
	private String modelCode;
	private Boolean srtP;
	private Boolean zrtP;
	private Boolean dSun;
	private Boolean dMon;
	private Boolean dTue;
	private Boolean dWed;
	private Boolean dThu;
	private Boolean dFri;
	private Boolean dSat;
	/**
	 * The same HH:mm pattern appears on this field, its setter and each of the other fifteen time
	 * fields and setters. A format change must touch all of these places to stay consistent.
	 */
	@JsonFormat(pattern = "HH:mm")
	private LocalTime fromTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime toTime;
	private String timezone;
	private Boolean flexibleTimings;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime monFromTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime monToTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime tueFromTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime tueToTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime wedFromTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime wedToTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime thuFromTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime thuToTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime friFromTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime friToTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime satFromTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime satToTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime sunFromTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime sunToTime;
	private Integer nightRingTime;
	private String xmpPId;
	private String assignedUser;
	private Boolean premiumCustomer;
	private Integer checkIn;
	/**
	 * Long is the only 64-bit number type here. Every other count is an Integer.
	 */
	private Long checkInEpoch;
	private String applicationId;
	private String confPwd;
	private String smsText;
	private Boolean isSent;
	private Integer noOfRetry;
	private String url;
	private String dialNumber;
	private String smsNumber;
	private Boolean browserExt;
	private String column1;
	private String column2;
	private String column3;
	private String column4;
	private String column5;
	private String column6;
	private String column7;
	private String column8;
	private String column9;
	private String column10;
	private String column11;
	private String column12;
	private String column13;
	private String column14;
	private String column15;
	/**
	 * The one Boolean among the numbered column fields.
	 */
	private Boolean column16;
	private Integer callerIdStatus;
	private Integer star;
	private Integer parkExpiryInterval;
	private Integer busyReleaseInterval;
	private String callerStrip;
	private String destinationStrip;
	private String outboundGatewayGroup;
	private String customeDestination;
	private Integer maxChannel;
	private Boolean isCliBaseRouting;
	private Boolean isCallCenterBased;
	private String strategy;
	private Boolean restrictFeatureAccess;
	private Boolean voicemail;
	private Boolean acdCallback;
	private String queryOn;
	private String callForwardNumber;
	private String acdPickupGroup;
	private Integer retryVoiceMessage;
	private String gatewayControllerCode;
	private Boolean denyPwdPrompt;
	private Boolean tpi;
	private Boolean ringReady;
	private String overrideMoh;
	private String chimePath;
	private Integer chimeInterval;
	private Boolean isExtensionBasedAcd;
	private Boolean dniBasedRouting;
	private Boolean canMulticast;
	private Boolean canBroadcast;
	private String currentChannel;
	private Integer side;
	private String callContext;
	private String physicalPlayerName;
	private String logicalPlayerName;
	private Integer campOnRetryInterval;
	/**
	 * Unlike its accessors, the field name starts with a lowercase a. Only the get and set names
	 * decide the JSON key abarTimeout.
	 */
	private Integer aBarTimeout;
	private String transferToAgentRingBack;
	private String radioNetCode;
	private String coralAcdCallType;
	private Boolean handleIsDnCause;
	private Boolean conferenceMode;
	private String netType;
	private String controlName;
	private String remoteUserType;
	private String remoteUserIp;
	private String confirmationWavFile;
	private Integer codeBlueSentSmsConfig;
	private Integer noAnsSmsTry;
	private String dialType;
	private Boolean anonymousCallRejection;
	private Boolean enableVideoCall;
	private String alertInfo;
	private String configEmailId;
	private String masterCli;
	private Boolean uNma;
	private String homeRluCode;
	private Boolean sgwUser;
	private Boolean registerState;
	private String ivrGroup;
	private Integer hotelLevel;
	private Boolean missCallRedial;
	private String missCallDialDestination;
	private Integer vmDiskQuota;
	private Boolean callTrace;
	private Boolean webApi;
	private Boolean noAnswerOverflowToBoss;
	private String password;
	private String sipPassword;
	private String vmPassword;
	private String zone;
	private String extensionSubtype;
	/**
	 * The only field written entirely in capitals. Its accessors use the suffix IMSI.
	 */
	private String IMSI;
	private String kValue;
	private String oPopc;
	private String msiSdn;
	private String groupType;
	private Boolean isFeedBack;
	private String extGroupCode;
	private String xmpPPassword;
	private String uuid;
	private String cfa;
	private String eCfa;
	private String cfb;
	private String eCfb;
	private String cFna;
	private String eCFna;
	private String isd;
	private String std;
	private String local;
	private String intercom;
	private String vm;
	private String fm;
	private String dnd;
	private String did;
	private String dod;
	private String cfaNumber;
	private String eCfaNumber;
	private String cfbNumber;
	private String eCfbNumber;
	private String cFnaNumber;
	private String eCfNaNumber;
	private Integer retryIntervalInMs;
	private String didNumber;
	/**
	 * The class overrides none of equals, hashCode or toString. Two instances with identical
	 * values therefore compare unequal, and printing one shows Object's default form.
	 */
	private String failover;
}
