/*
 * Holds, as plain mutable fields, the full set of values supplied when an extension record is
 * created, with no logic of its own. Lombok generates a public getter and setter for every field,
 * so a JSON binder such as Jackson can build an instance through the implicit no-argument
 * constructor and fill it property by property. Every field is a wrapper or reference type, so
 * anything not supplied stays null rather than false or zero. Time-of-day fields are read and
 * written as "HH:mm" text. No field is validated, defaulted or cross-checked here.
 */
package com.welrozo.service.pbx.extension.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

import lombok.Getter;
import lombok.Setter;

/**
 * Accessor names take the field name with its first letter capitalised. Fields such as pCMA or
 * cFNATime therefore get getPCMA/setPCMA and getCFNATime/setCFNATime, and callers must use those
 * exact spellings.
 */
@Getter
@Setter
public class ExtensionModelCreate {
    
    private Integer			id									;
	private String 			extension							;
    private String 			extensionType		    			;
    private String 			name				    			;
    /**
     * The day and night inbound and outbound strings here and the primary and secondary variants
     * further down are independent fields. Setting one never fills or checks another.
     */
    private String 			dayInboundCos		    			;
    private String 			nightInboundCos		    			;
    private String 			dayOutboundCos		    			;
    private String 			nightOutboundCos	    			;
    private String 			accountCode			    			;
    /**
     * Integer rather than int, so an omitted value is null. No range is enforced, so zero or a
     * negative count is stored as given.
     */
    private Integer 		cFNATime			    			;
    private Boolean 		videoCall			    			;
    private String 			wavFilename			    			;
    /**
     * Each flag in this run is a separate Boolean with three states: null when not supplied,
     * otherwise true or false. Nothing requires at least one of them to be true.
     */
    private Boolean 		pCMA				    			;
    private Boolean		    pCMU				    			;
    private Boolean		    g722				    			;
    private Boolean		    g723				    			;
    private Boolean		    g726				    			;
    private Boolean		    g729				    			;
    private Boolean	        opus				    			;
    private Boolean	        vp8					    			;
    private Boolean	        h264				    			;
    private Boolean	        h263				    			;
    private String         	primaryDayInboundCos	    		;
    private String         	primaryNightInboundCos	    		;
    private String         	secondaryDayOutboundCos     		;
	private String 			secondaryNightOutboundCos			;
	private String 			secondaryDayInboundCos				;
	private String 			secondaryNightInboundCos			;
	private String 			primaryDayOutboundCos				;
	private String 			primaryNightOutboundCos				;
	private String 			iMEINumber			    			;	
	/**
	 * These nullable Integer durations and counts are unbounded here; a value such as 0 or -5
	 * passes through unchanged.
	 */
	private Integer 		timeOutInSecond		    			;
	private Integer 		ringTime			    			;
	private String 			company				    			;
	private String 			department			    			;
	private String 			designation			    			;
	private String 			secretary			    			;
	private Boolean 		collaboration   		    		;
	private String 			data				    			;
	private String 			extGroupId			    			;
	private String 			pforkStr			    			;
	private Boolean 		record				    			;
	private Boolean 		autoLift			    			;
	private String 			emailId				    			;
	private String 			rluCode				    			;
	private Integer 		callWaitingStatus	    				;
	private String 			ringBackTone		    				;
	private String 			groupCode			    				;
	/**
	 * Because the type is the Boolean wrapper, Lombok keeps the "is" prefix and generates
	 * getIsCampOnMode and setIsCampOnMode. The same holds for isSent, isCliBaseRouting,
	 * isCallCenterBased, isExtensionBasedAcd and isFeedBack.
	 */
	private Boolean 		isCampOnMode		    				;
	private String 			campOnHoldMusic		    				;
	private Boolean 		callerOverrideToHoldParty				;
	private String 			personalVmGreeting	    				;
	private Integer 		callTransferToVm	    				;
	private String 			welcomeGreeting		    				;
	private Boolean 		overflowToBoss		    				;
	private Integer 		splitRecordingFileInMinutes 			;
	private String 			phoneStatus			    				;
	private String 			dayMode				    				;
	private String 			nightMode			    				;
	private String 			nonworkingData			    			;
	private String 			nonworkingApp			    			;
	private String 			extensionIp			    				;
	private String 			extensionPort		    				;
	private Integer 		manufacturerId		    				;
	private Integer 		modelDetailId		    				;					
	private String 			macId				    				;
	private String 			modelCode			    				;
	private Boolean 		srtP				    				;
	private Boolean 		zrtP				    				;
	/**
	 * Seven day flags, one per weekday, each nullable. The class does not relate them to the
	 * per-day times further down.
	 */
	private Boolean 		dSun				    				;
	private Boolean 		dMon				    				;
	private Boolean 		dTue				    				;
	private Boolean 		dWed				    				;
	private Boolean 		dThu				    				;
	private Boolean 		dFri				    				;
	private Boolean 		dSat				    				;
	/**
	 * With pattern "HH:mm" the value is exchanged as hours and minutes, for example "09:30";
	 * seconds on a LocalTime such as 09:30:45 are dropped when it is written. Nothing checks that
	 * fromTime precedes toTime, so a span like 22:00 to 06:00 is stored unchanged.
	 */
	@JsonFormat(pattern = "HH:mm")
	private LocalTime 		fromTime            				;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime 		toTime               				;
	/**
	 * The LocalTime fields carry no zone of their own. Any zone exists only as this free-form
	 * string, which is not parsed here.
	 */
	private String 			timezone            				;
	/**
	 * Stored alongside both the single fromTime/toTime pair and the per-day pairs below. This
	 * class keeps all of them and never chooses between them.
	 */
	private Boolean 		flexibleTimings      				;
	/**
	 * Each day has its own from/to pair in the same "HH:mm" form. A pair may be half set, for
	 * example monFromTime present with monToTime null.
	 */
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime		monFromTime          				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		monToTime            				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		tueFromTime          				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		tueToTime            				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		wedFromTime          				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		wedToTime            				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		thuFromTime          				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		thuToTime            				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		friFromTime          				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		friToTime            				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		satFromTime          				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		satToTime            				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		sunFromTime          				;
	@JsonFormat(pattern = "HH:mm")
	private	LocalTime 		sunToTime            				;
	private Integer 		nightRingTime        				;
	private String 			xmpPId               				;
	private String 			assignedUser         				;
	private Boolean 		premiumCustomer      				;
	private Integer 		checkIn              				;
	/**
	 * checkIn is an Integer while checkInEpoch is a Long, so only the latter can hold values above
	 * 2147483647. No conversion links the two fields.
	 */
	private Long 			checkInEpoch         				;
	private String 			applicationId        				;
	private String 			confPwd              				;
	private String 			smsText              				;
	private Boolean 		isSent               				;
	private Integer 		noOfRetry            				;
	private String 			url                 	 			;                 
	private String 			dialNumber           				;
	private String 			smsNumber            				;
	private Boolean 		browserExt           				;
	/**
	 * column1 to column14 are Strings, and so is column15; column16 is a Boolean. The class gives
	 * them no meaning beyond their types.
	 */
	private String 			column1             	 				;                
	private String 			column2             	 				;                 
	private String 			column3              				;
	private String 			column4              				;
	private String 			column5              				;
	private String 			column6              				;
	private String 			column7             	 				;                
	private String 			column8             	 				;                
	private String 			column9              				;
	private String 			column10             				;
	private String 			column11             				;
	private String 			column12             				;
	private String 			column13            	 				;                
	private String 			column14            	 				;                 
	private String 			column15             				;
	private Boolean 		column16             				;
	private Integer 		callerIdStatus       				;
	private Integer 		star                 				;
	private Integer 		parkExpiryInterval   				;
	private Integer 		busyReleaseInterval  				;
	private String 			callerStrip          				;
	private String 			destinationStrip     				;
	private String 			outboundGatewayGroup 				;
	private String 			customeDestination   				;
	private Integer 		maxChannel      	 				;             
	private Boolean 		isCliBaseRouting     				;
	private Boolean 		isCallCenterBased    				;
	private String 			strategy             				;
	private Boolean 		restrictFeatureAccess				;
	private Boolean 		voicemail            				;
	private Boolean 		acdCallback          				;
	private String 			queryOn              				;
	private String 			callForwardNumber    				;
	private String 			acdPickupGroup       				;
	private Integer 		retryVoiceMessage    				;
	private String 			gatewayControllerCode				;
	private Boolean 		denyPwdPrompt        				;
	private Boolean 		tpi                  				;
	private Boolean 		ringReady            				;
	private String 			overrideMoh          				;
	private String 			chimePath            				;
	private Integer 		chimeInterval        				;
	private Boolean 		isExtensionBasedAcd  				;
	private Boolean 		dniBasedRouting      				;
	private Boolean 		canMulticast         				;
	private Boolean 		canBroadcast         				;
	private String 			currentChannel       				;
	private Integer 		side                 				;
	private String 			callContext          				;
	private String 			physicalPlayerName   				;
	private String 			logicalPlayerName    				;
	private Integer 		campOnRetryInterval  				;
	private Integer 		aBarTimeout          				;
	private String 			transferToAgentRingBack				;
	private String 			radioNetCode         				;
	private String 			coralAcdCallType     				;
	private Boolean 		handleIsDnCause      				;
	private Boolean 		conferenceMode       				;
	private String 			netType              				;
	private String 			controlName          				;
	private String 			remoteUserType      	 				;                
	private String 			remoteUserIp        	 				;                 
	private String 			confirmationWavFile  				;
	private Integer 		codeBlueSentSmsConfig				;
	private Integer 		noAnsSmsTry          				;
	private String 			dialType            	 				;                
	private Boolean 		anonymousCallRejection				;
	private Boolean 		enableVideoCall      				;
	private String 			alertInfo            				;
	private String 			configEmailId        				;
	private String 			masterCli            				;
	private Boolean 		uNma                 				;
	private String 			homeRluCode          				;
	private Boolean 		sgwUser              				;
	private Boolean 		registerState        				;
	private String 			ivrGroup             				;
	private Integer 		hotelLevel           				;
	private Boolean 		missCallRedial       				;
	private String 			missCallDialDestination				;
	private Integer 		vmDiskQuota          				;
	private Boolean 		callTrace            				;
	private Boolean 		webApi               				;
	private Boolean 		noAnswerOverflowToBoss				;
	/**
	 * The password fields are plain Strings with ordinary getters, so whatever is set is returned
	 * exactly as given. No hashing or masking happens in this class.
	 */
	private String 			password             				;
	private String 			sipPassword          				;
	private String 			vmPassword           				;
	private String 			zone                 				;
	private String 			extensionSubtype     				;
	/**
	 * An all-capital field name yields getIMSI and setIMSI. Likewise, kValue and oPopc become
	 * getKValue and getOPopc.
	 */
	private String 			IMSI              	 				;                   	
	private String 			kValue            	 				;                     
	private String 			oPopc             	 				;                    
	private String 			msiSdn               				;
	private String 			groupType            				;
	private Boolean 		isFeedBack           				;
	private String 			extGroupCode         				;
	private String 			xmpPPassword         				;
	private String 			uuid                 				;
	/**
	 * Each flag here is independent of its matching number field below. For example, cfa can be
	 * true while cfaNumber is null, and nothing here rejects that.
	 */
	private Boolean 		cfa                  				;
	private Boolean 		eCfa                 				;
	private Boolean			cfb                  				;
	private Boolean         eCfb                 				;
	private Boolean         cFna                 				;
	private Boolean         eCFna                				;
	private Boolean         isd                  				;
	private Boolean         std                  				;
	private Boolean			local                				;
	private Boolean         intercom             				;
	private Boolean         vm                   				;
	private Boolean 		fm                   				;
	private Boolean         dnd                  				;
	/**
	 * did here and didNumber at the end are separate Strings. Setting one leaves the other null.
	 */
	private String          did                  				;
	private String          dod                  				;
	private String          cfaNumber            				;
	private String          eCfaNumber           				;
	private String 			cfbNumber                 			;                   
	private String 			eCfbNumber          				;
	private String 			cFnaNumber          				;
	private String 			eCfNaNumber         				;
	private String 			failOver             				;
	private Integer 		floor                				;
	private String 			didNumber            				;

}
