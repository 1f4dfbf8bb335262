/*
 * Manages call-forward time slots for PBX extensions, stored as PForkExtension rows. Each row
 * holds an extension, a target forward extension, seven weekday flags (1 or 0) and a from/to time
 * window. createData validates a request and saves it only after checkExistingData finds no
 * overlapping slot on any shared day. Other methods update a slot, list slots for one day, delete
 * by ids and run a filtered, paged search whose rows entityToModelConversion turns into Yes/No
 * display models. getAcdPickUpGroup stands apart: it copies Extension entities of the given types
 * into ExtensionCreateModel objects. The two injected repositories are the only shared state, and
 * the caller sees every outcome as a RequestResponse status and message.
 */
package com.welrozo.service.pbx.pForkExtension.service;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.PForkExtension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.PForkExtensionRepository;
import com.welrozo.db.telephony.pbx.specification.PForkExtensionSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.extension.model.ExtensionCreateModel;
import com.welrozo.service.pbx.fwdExtension.model.FwdExtConversionModel;
import com.welrozo.service.pbx.fwdExtension.model.FwdExtDExtDayWiseModel;
import com.welrozo.service.pbx.fwdExtension.model.FwdExtModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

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
 * Spring-managed bean in the default singleton scope, so one instance serves all callers; it keeps
 * no per-request fields, only the injected repositories.
 */
@Service
public class PForkExtensionService {
    /**
     * Every result message is logged: info for success, error for rejected input or failures.
     */
    private static final Logger logger = LogManager.getLogger(PForkExtensionService.class);

    /**
     * Repository for PForkExtension rows. It is used by every method here except getAcdPickUpGroup
     * and entityToModelConversion, covering the day queries, findById, save, deleteAll and paged
     * specification search.
     */
    @Autowired
    PForkExtensionRepository fwdExtensionRepository;

    /**
     * Read only by getAcdPickUpGroup, to fetch Extension entities by type.
     */
    @Autowired
    private ExtensionsRepository extensionRepository;

    /**
     * Returns ERROR when a field is missing or both extensions match, and ERROR when a slot
     * collides. It returns OK after a save, and BAD_CREDENTIAL if anything inside the try block
     * throws. The principal's name becomes createdBy. Validation runs before the try, so a null
     * data argument throws to the caller rather than producing a status.
     */
    public RequestResponse createData(FwdExtModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        // Both extension numbers must contain non-whitespace text before any lookup is done. The
        // from time must also be present.
        if (!(StringUtils.hasText(data.getExtension()) && StringUtils.hasText(data.getForwardExtension())) || data.getFromTime() == null) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Improper data on creation");
            returnValue.setMessageDetail("Missing parameter either extension or fwdExtension or time");
            logger.error(returnValue.getMessageDetail());
            return returnValue;
        }
        // String equals is exact and case-sensitive, and hasText above only rejects blank strings.
        // So "101" and " 101" are treated as different extensions and pass this check.
        if (data.getExtension().equals(data.getForwardExtension())) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Both extension have same");
            returnValue.setMessageDetail("Select different extension for call forward");
            logger.error(returnValue.getMessageDetail());
            return returnValue;
        }

        // The collision lookup, principal.getName() and the save all sit inside this try. A
        // database error or a null principal therefore becomes the BAD_CREDENTIAL response instead
        // of an exception.
        try {
             // A collision on any one shared day rejects the whole request, so nothing is saved
             // for the other requested days either. With an empty day selection the check finds no
             // rows and the slot is saved with all seven flags at 0.
             if (!checkExistingData(data)) {
                 PForkExtension record = new PForkExtension();
                 // createdOn comes from the server's local clock through LocalDateTime.now().
                 record.setCreatedBy(principal.getName());
                 record.setCreatedOn(LocalDateTime.now());
                 record.setExtension(data.getExtension());
                 // Only a day value equal to 1 is stored as 1. A null or any other value is stored
                 // as 0, matching the duplicate check above.
                 record.setMonday((data.getMonday() != null && data.getMonday().equals(1)) ? 1 : 0);
                 record.setTuesday((data.getTuesday() != null && data.getTuesday().equals(1)) ? 1 : 0);
                 record.setThursday((data.getThursday() != null && data.getThursday().equals(1)) ? 1 : 0);
                 record.setWednesday((data.getWednesday() != null && data.getWednesday().equals(1)) ? 1 : 0);
                 record.setFriday((data.getFriday() != null && data.getFriday().equals(1)) ? 1 : 0);
                 record.setSaturday((data.getSaturday() != null && data.getSaturday().equals(1)) ? 1 : 0);
                 record.setSunday((data.getSunday() != null && data.getSunday().equals(1)) ? 1 : 0);
                 // The from time was checked for null above, but the to time is stored as given.
                 record.setFromTime(data.getFromTime());
                 record.setToTime(data.getToTime());
                 record.setForwardExtension(data.getForwardExtension());

                 // A single save persists the new row. updatedBy and updatedOn are not set here;
                 // only update fills them.
                 fwdExtensionRepository.save(record);

                 returnValue.setStatus(Constants.Error.OK);
                 returnValue.setMessage("OK");
                 returnValue.setMessageDetail("New fwdExtension Created Successfully");
                 logger.info(returnValue.getMessage());
             } else {
                 returnValue.setStatus(Constants.Error.ERROR);
                 returnValue.setMessage("selected extension of same day and time already exist");
                 returnValue.setMessageDetail("select different time or day");
                 logger.error(returnValue.getMessage());
             }

        } catch (Exception e) {
            // Any exception in the try block, including a failed save, is reported with this
            // status and a generic detail. The stack trace goes only to the log.
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create data");
            returnValue.setMessageDetail("Contact With administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Reports whether the extension already has a forward slot that collides in time with the
     * requested one. Every weekday set to exactly 1 is looked up. If no day is set to 1, the
     * record list stays empty and the result is false.
     */
    public boolean checkExistingData(FwdExtModel data) {
        // Matches from several days are collected into one list. A stored slot flagged on two
        // requested days appears twice, which only repeats the same comparison.
        List<PForkExtension> records = new ArrayList<>();

        // Each flagged day of the request is queried, and the slots found are collected together.
        if (data.getMonday() != null && data.getMonday().equals(1)) {
            records.addAll(fwdExtensionRepository.findByExtensionAndMonday(data.getExtension(),1));
        }
        if (data.getTuesday() != null && data.getTuesday().equals(1)) {
            records.addAll(fwdExtensionRepository.findByExtensionAndTuesday(data.getExtension(),1));
        }
        if (data.getWednesday() != null && data.getWednesday().equals(1)) {
            records.addAll(fwdExtensionRepository.findByExtensionAndWednesday(data.getExtension(),1));
        }
        if (data.getThursday() != null && data.getThursday().equals(1)) {
            records.addAll(fwdExtensionRepository.findByExtensionAndThursday(data.getExtension(),1));
        }
        if (data.getFriday() != null && data.getFriday().equals(1)) {
            records.addAll(fwdExtensionRepository.findByExtensionAndFriday(data.getExtension(),1));
        }
        if (data.getSaturday() != null && data.getSaturday().equals(1)) {
            records.addAll(fwdExtensionRepository.findByExtensionAndSaturday(data.getExtension(),1));
        }
        if (data.getSunday() != null && data.getSunday().equals(1)) {
            records.addAll(fwdExtensionRepository.findByExtensionAndSunday(data.getExtension(),1));
        }

        // The first colliding row ends the scan with true. Shared endpoints count as a collision,
        // so back-to-back slots on the same day are rejected.
        for (PForkExtension row: records) {
            // Worked example against a stored 09:00 to 12:00 slot. A request for 11:00 to 13:00
            // collides because 11:00 is before 12:00 and 13:00 is after 09:00. A request for 12:00
            // to 14:00 collides because its from time equals the stored to time. A request for
            // 13:00 to 14:00 matches no endpoint and 13:00 is not before 12:00, so it gives false.
            if (data.getFromTime().equals(row.getFromTime()) || data.getFromTime().equals(row.getToTime()) ||
                    data.getToTime().equals(row.getFromTime()) || data.getToTime().equals(row.getToTime()) ||
                (data.getFromTime().isBefore(row.getToTime()) && data.getToTime().isAfter(row.getFromTime()) )) {
                return true;
            }
        }
        return false;
    }

    /**
     * Patches an existing slot found by id. There is no try block here, so repository exceptions
     * propagate to the caller. The extension and day flags cannot be changed through this method,
     * and changed times are saved without the collision check that createData runs.
     */
    public RequestResponse update(FwdExtModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();

            // A missing id gives RECORDS_NOT_FOUND with no change.
            Optional<PForkExtension> fwdExt = fwdExtensionRepository.findById(data.getId());

            if (!fwdExt.isPresent()) {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Not Found");
                returnValue.setMessageDetail("Data Not Found");
                logger.error(returnValue.getMessage());
                return returnValue;
            }

            // A null field keeps the stored value. An empty string is not null, so it does
            // overwrite the forward extension.
            if (data.getForwardExtension() != null) {
                fwdExt.get().setForwardExtension(data.getForwardExtension());
            }
            if (data.getFromTime() != null) {
                fwdExt.get().setFromTime(data.getFromTime());
            }
            if (data.getToTime() != null) {
                fwdExt.get().setToTime(data.getToTime());
            }
            // The audit fields are refreshed on every update that finds the record, even when no
            // field value changed.
            fwdExt.get().setUpdatedBy(principal.getName());
            fwdExt.get().setUpdatedOn(LocalDateTime.now());
            fwdExtensionRepository.save(fwdExt.get());
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("Updated Successfully");
            logger.info(returnValue.getMessage());
            return returnValue;

    }

    /**
     * Lists the forward slots of one extension that are flagged for the named day. Each slot is
     * reduced to its id, time window and forward extension.
     */
    public RequestResponse getListByDayAndExt(String day, String extension) {
        RequestResponse returnValue = new RequestResponse();
        List<FwdExtDExtDayWiseModel> response = new ArrayList<>();
        List<PForkExtension> fwdExt;

        // The day name is matched ignoring case, so "monday" and "MONDAY" both work. Abbreviations
        // such as "Mon" fall through to the invalid-day branch.
        if (day.equalsIgnoreCase("Sunday")) {
            fwdExt = fwdExtensionRepository.findByExtensionAndSunday(extension,1);
        } else if (day.equalsIgnoreCase("Monday")) {
            fwdExt = fwdExtensionRepository.findByExtensionAndMonday(extension,1);
        } else if (day.equalsIgnoreCase("Tuesday")) {
            fwdExt = fwdExtensionRepository.findByExtensionAndTuesday(extension,1);
        } else if (day.equalsIgnoreCase("Wednesday")) {
            fwdExt = fwdExtensionRepository.findByExtensionAndWednesday(extension,1);
        } else if (day.equalsIgnoreCase("Thursday")) {
            fwdExt = fwdExtensionRepository.findByExtensionAndThursday(extension,1);
        } else if (day.equalsIgnoreCase("Friday")) {
            fwdExt = fwdExtensionRepository.findByExtensionAndFriday(extension,1);
        } else if (day.equalsIgnoreCase("Saturday")) {
            fwdExt = fwdExtensionRepository.findByExtensionAndSaturday(extension,1);
        } else {
            // An unrecognised day gives ERROR with no data, and no repository call is made.
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid Day");
            returnValue.setMessageDetail("The provided day is not valid.");
            logger.info(returnValue.getMessage());
            return returnValue;
        }
        // No matches is still OK status, with an empty list as data. Only the message tells it
        // apart from a normal result.
        if (fwdExt.isEmpty()){
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("No Data Found");
            returnValue.setMessageDetail("No Forward Extensions found for the given day and extension.");
            returnValue.setData(Collections.emptyList());
            logger.info(returnValue.getMessage());
            return returnValue;
        }
        // The extension and day are left out of each row because the query already fixed them.
        for (PForkExtension row: fwdExt) {
            FwdExtDExtDayWiseModel data = new FwdExtDExtDayWiseModel();
            data.setId(row.getId());
            data.setFromTime(row.getFromTime());
            data.setToTime(row.getToTime());
            data.setForwardExtension(row.getForwardExtension());
            response.add(data);
        }

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("list of records");
        returnValue.setData(response);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Deletes the slots whose ids are in data.getIntId(), working through them in list order. An
     * empty id list deletes nothing and returns OK.
     */
    public RequestResponse  deleteById(InputIdModel data) {

        RequestResponse returnValue = new RequestResponse();
        List<PForkExtension> addValue = new ArrayList<>();
        for (Integer ids : data.getIntId()) {
            Optional<PForkExtension> fwdData= fwdExtensionRepository.findById(ids);
            // Each found record is added to the running list, and the whole list is passed to
            // deleteAll on every pass.
            if (fwdData.isPresent()) {
                addValue.add(fwdData.get());
                // Deletion happens inside the loop. With ids [5, 9] where 9 does not exist, record
                // 5 is already deleted when RECORDS_NOT_FOUND is returned for 9.
                fwdExtensionRepository.deleteAll(addValue);
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records Not Found ");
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
     * Loads every Extension whose type is in extTypeList and returns each one copied into an
     * ExtensionCreateModel. Status is OK even when no extension matches, and the data is then an
     * empty list.
     */
    public RequestResponse getAcdPickUpGroup(List<String> extTypeList) {
        RequestResponse returnValue = new RequestResponse();
        logger.info("get list of extension by extensionType:{}", extTypeList);
        List<Extension> list = extensionRepository.findByExtensionTypeIn(extTypeList);
        List<ExtensionCreateModel> addValue = new ArrayList<>();
        // Most fields copy straight across between same-named getters and setters. A few pairs
        // differ in name: getLevel feeds setHotelLevel, getDidNumber feeds setDid and getDodNumber
        // feeds setDod.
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
            // The entity's day flags turn into booleans where any non-null, non-zero value counts
            // as set. A stored 2 gives true here, while the forward-slot code in this class treats
            // only 1 as set.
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
            // The shared from/to times and each per-day window are copied unchanged, with no check
            // on their order.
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
            // The entity's level value is the source for the model's hotel level.
            extension.setHotelLevel(data.getLevel());
            extension.setMissCallRedial(data.getMissCallRedial());
            extension.setMissCallDialDestination(data.getMissCallDialDestination());
            extension.setVmDiskQuota(data.getVmDiskQuota());
            extension.setWebApi(data.getWebApi());
            extension.setNoAnswerOverflowToBoss(data.getNoAnswerOverflowToBoss());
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
            // The DID and DOD numbers go into the model's did and dod fields.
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
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("list of extension by ExtensionType");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessageDetail());
        return returnValue;
    }

    // Filter Data
    public RequestResponse getAllFwdExtensionByFilter(SearchRequest searchRequestData) {

        // Runs a paged search over forward slots using the request's filters, sort and paging. The
        // result is a SearchResponse whose rows come from entityToModelConversion. The message is
        // set here but the status is not.
        RequestResponse returnValue = new RequestResponse();
        // The filter criteria come from PForkExtensionSpecification.generateFilters and are
        // combined with the paging below in one repository query.
        Specification<PForkExtension> filters = PForkExtensionSpecification.generateFilters(searchRequestData);
        Sort sort = null;

        // The direction must be exactly "asc" or "desc", compared case-sensitively. Any other
        // value, such as "ASC", leaves the sort null and the results unsorted. A null or empty
        // sortBy falls back to the "extension" property.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ?
                    "extension" : searchRequestData.getSortBy()).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ?
                    "extension" : searchRequestData.getSortBy()).descending();
        }
        Page<PForkExtension> page = null;
        // Without a sort the PageRequest carries no ordering, so row order is whatever the
        // database returns.
        if (sort == null) {
            // A page size of 0 is replaced by 10. The page number is a zero-based index, as Spring
            // Data PageRequest expects.
            page = fwdExtensionRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = fwdExtensionRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the total is reported as 0. For example, 25 matching rows at
        // size 10 give 3 pages, so a request for page 5 returns an empty page with currentPage
        // reported as 0.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? (long) 0 : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // Page content is converted to display models so that day flags appear as Yes or No.
        responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Builds one display model per slot, in the input order. Ids, times, extensions and audit
     * fields are copied, and each day flag is turned into a Yes or No string. An empty input gives
     * an empty list.
     */
    public List<FwdExtConversionModel> entityToModelConversion(List<PForkExtension> fwdExt){

        List<FwdExtConversionModel> addValue = new ArrayList<>();

        for (PForkExtension row : fwdExt) {
            FwdExtConversionModel data = new FwdExtConversionModel();
            data.setCreatedOn(row.getCreatedOn());
            data.setExtension(row.getExtension());
            data.setId(row.getId());
            data.setCreatedBy(row.getCreatedBy());
            data.setFromTime(row.getFromTime());
            data.setToTime(row.getToTime());
            // Only a stored 1 shows as "Yes". A null or any other value shows as "No", matching
            // the rule createData uses when it stores the flags.
            if (row.getSunday() != null && row.getSunday() == 1) {
                data.setSunday("Yes");
            } else {data.setSunday("No");}

            if (row.getMonday() != null && row.getMonday() == 1) {
                data.setMonday("Yes");
            } else {data.setMonday("No");}

            if (row.getTuesday() != null && row.getTuesday() == 1) {
                data.setTuesday("Yes");
            } else {data.setTuesday("No");}

            if (row.getWednesday() != null && row.getWednesday() == 1) {
                data.setWednesday("Yes");
            } else {data.setWednesday("No");}

            if (row.getThursday() != null && row.getThursday() == 1) {
                data.setThursday("Yes");
            } else {data.setThursday("No");}

            if (row.getFriday() != null && row.getFriday() == 1) {
                data.setFriday("Yes");
            } else {data.setFriday("No");}

            if (row.getSaturday() != null && row.getSaturday() == 1) {
                data.setSaturday("Yes");
            } else {data.setSaturday("No");}

            // updatedBy and updatedOn stay null for slots that update has never touched.
            data.setForwardExtension(row.getForwardExtension());
            data.setUpdatedBy(row.getUpdatedBy());
            data.setUpdatedOn(row.getUpdatedOn());
            addValue.add(data);
        }
        return addValue;
    }
}
