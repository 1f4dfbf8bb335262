/*
 * Manages hotel room phones, which are stored as extensions of type phone and subtype room,
 * through check-in states held in each extension's checkIn field. State 1 is checked in, 2 is
 * temporarily out, and 0 is set at checkout and at creation. Check-in, temporary check-in and
 * service updates replace the extension's service rows with dialing permissions. Checkout and
 * temporary checkout clear those rows, and checkout also removes alarms and feature-code history
 * and sets isFeedBack to mark the room dirty. A room must be cleared through dirtyCleanServices or
 * updateRoomClean before checkedIn accepts it. Other methods page and group room data by floor,
 * fetch call records by billing UUID and bulk-create rooms.
 */
package com.welrozo.service.hotel.service;

import com.welrozo.db.billing.main.entity.view.ViewChannels;
import com.welrozo.db.billing.main.repository.ViewChannelsRepository;
import com.welrozo.db.telephony.pbx.entity.AlarmDetail;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;
import com.welrozo.db.telephony.pbx.entity.FeatureCodeHistory;
import com.welrozo.db.telephony.pbx.entity.view.HotelServiceView;
import com.welrozo.db.telephony.pbx.repository.AlarmDetailRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionRegisteredViewRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsServicesRepository;
import com.welrozo.db.telephony.pbx.repository.FeatureCodeHistoryRepository;
import com.welrozo.db.telephony.pbx.repository.HotelServiceViewRepository;
import com.welrozo.db.telephony.pbx.specification.HotelSpecification;
import com.welrozo.helper.Constants.Error;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.hotel.model.AlarmDetailCreateModel;
import com.welrozo.service.hotel.model.DirtyCleanModel;
import com.welrozo.service.hotel.model.FloorWiseHotelService;
import com.welrozo.service.hotel.model.HotelDropDownModel;
import com.welrozo.service.hotel.model.HotelModel;
import com.welrozo.service.hotel.model.RoomShiftModel;
import com.welrozo.service.hotel.model.UpdateServiceModel;
import com.welrozo.service.hotel.model.ViewChannelsModel;
import com.welrozo.service.pbx.cos.service.InboundCosService;
import com.welrozo.service.pbx.cos.service.OutboundCosService;
import com.welrozo.service.pbx.extension_service.model.ServiceCodeAttribute;
import com.welrozo.service.pbx.extension_service.service.ExtensionsServicesService;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class HotelService {

    private final ExtensionRegisteredViewRepository extensionRegisteredViewRepository;

    private static final Logger logger = LogManager.getLogger(HotelService.class);
    /**
     * Source of the Extension rows whose checkIn, level, isFeedBack and guest fields hold a room's
     * state. Each state-changing method loads one or two of these, changes them and saves them
     * back.
     */
    @Autowired
    private ExtensionsRepository extensionsRepository;

    /**
     * Supplies deleteAllExtension, which the state changes call before writing new service rows,
     * and the range check used by bulk creation.
     */
    @Autowired
    private ExtensionsServicesService extensionsServicesService;

    /**
     * Holds one row per permission code and extension number, such as dialing-intercom,
     * dialing-local, dialing-std, dialing-isd or dnd. Rows are inserted here with one save per
     * code.
     */
    @Autowired
    private ExtensionsServicesRepository extensionsServicesRepository;

    /**
     * Read-only view of room data, used for filtered paging and for the floor-grouped listing.
     */
    @Autowired
    HotelServiceViewRepository hotelServiceViewRepository;

    /**
     * Call records searched by billing UUID, optionally narrowed to an exact start time.
     */
    @Autowired
    ViewChannelsRepository viewChannelsRepository;

    /**
     * Removes an extension's alarms at checkout and room shift, and re-points alarms to the new
     * number during a shift.
     */
    @Autowired
    AlarmDetailService alarmDetailService;
    /**
     * Supplies the default call level. When that level is non-null, it overrides the level in a
     * check-in request.
     */
    @Autowired
    HmsConfigService hmsConfigService;


    /**
     * Checked and, if needed, populated with a zero outbound class of service before rooms are
     * bulk-created; the inbound service below is used the same way.
     */
    @Autowired
    private OutboundCosService outboundCosService;

    @Autowired
    private InboundCosService inboundCosService;

    /**
     * Read directly by listAll to attach each extension's alarms, matched on phone number.
     */
    @Autowired
    private AlarmDetailRepository alarmDetailRepository;

    /**
     * Cleared for an extension at checkout so feature-code records do not carry over to the next
     * guest.
     */
    @Autowired
    private FeatureCodeHistoryRepository featureCodeHistoryRepository;



    HotelService(ExtensionRegisteredViewRepository extensionRegisteredViewRepository) {
        this.extensionRegisteredViewRepository = extensionRegisteredViewRepository;
    }

    /**
     * Checks a guest into a room extension and grants dialing rights by level. Validation runs in
     * a fixed order: the extension number, then the level, then the room lookup, then the room's
     * state and cleanliness. The first failure returns an ERROR response before any row is deleted
     * or written. Only after every check passes are the old service rows removed and new ones
     * inserted, and the extension is saved last with checkIn set to 1.
     */
    public RequestResponse checkedIn(HotelModel data) {
        RequestResponse returnValue = new RequestResponse();
        // Read before the null-extension check, so the configured value is logged on every call,
        // including calls that are then rejected.
        String callLevel = hmsConfigService.getDefaultLevel();
        logger.info("Call_Level from configuration is:{}", callLevel);
        if (data.getExtension() == null) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("parameter is required.");
            returnValue.setMessageDetail("Please provide a valid parameter of extension.");
            logger.info(returnValue.getMessageDetail());
            return returnValue;

        }
        // A configured level is parsed with Integer.parseInt and used without the range check; a
        // non-numeric value throws NumberFormatException out of this method. The check for 0, 3, 4
        // or 5 applies only when configuration returns null. For example, a configured "4" gives
        // level 4 whatever the request says, while a request level of 2 with no configuration is
        // rejected.
        if (callLevel != null) {
            data.setLevel(Integer.parseInt(callLevel));
        } else {
            if (data.getLevel() != 0 && data.getLevel() != 3 && data.getLevel() != 4 && data.getLevel() != 5) {
                returnValue.setStatus(Error.ERROR);
                returnValue.setMessage("Invalid level value!");
                returnValue.setMessageDetail("Please provide a valid level value (0, 3, 4, or 5).");
                logger.info(returnValue.getMessageDetail());
                return returnValue;
            }
        }

        // Both type phone and subtype room must match, so an extension that exists with another
        // type or subtype is reported as not registered.
        Optional<Extension> extensions = extensionsRepository.findByExtensionAndExtensionTypeAndExtensionSubtype(data.getExtension(),
                "phone",
                "room");

        if (!extensions.isPresent()) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Extension not register with type phone and subType room");
            logger.info(returnValue.getMessage());
            return returnValue;

        } else if (extensions.get().getCheckIn() == 1) {

            // State 1 means a guest already holds the room. State 2, handled next, means the guest
            // is temporarily out but still holds it, so both states block a new check-in.
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Room Unavailable!");
            logger.info(returnValue.getMessage());
            return returnValue;


        } else if (extensions.get().getCheckIn() == 2) {

            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Already Occupied!");
            returnValue.setMessageDetail("user currently tempCheckOut");
            logger.info(returnValue.getMessage());
            return returnValue;
        }

        else if (extensions.get().getIsFeedBack().equals(true)) {

            // isFeedBack true is the dirty flag that checkedOut sets. The room must be cleared
            // through dirtyCleanServices or updateRoomClean before another check-in succeeds.
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Room not clean!");
            logger.info(returnValue.getMessage());
            return returnValue;

        } else {
            // Existing service rows are cleared first, so the inserts below are not added on top
            // of rows left from a previous stay.
            extensionsServicesService.deleteAllExtension(extensions.get().getExtension());
            // Levels are cumulative: 0 grants intercom only, 3 adds local, 4 adds STD and 5 adds
            // ISD, which gives one to four rows, the same sets getServiceCodesByLevel returns. A
            // configured level outside these four values matches no branch, so the room gets no
            // service rows while that level is still saved on the extension.
            if (data.getLevel() == 5) {
                ExtensionsServices extensionsServices = new ExtensionsServices();
                extensionsServices.setServiceCode("dialing-intercom");
                extensionsServices.setExtension(extensions.get().getExtension());
                extensionsServices.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices);

                ExtensionsServices extensionsServices1 = new ExtensionsServices();
                extensionsServices1.setServiceCode("dialing-local");
                extensionsServices1.setExtension(extensions.get().getExtension());
                extensionsServices1.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices1);

                ExtensionsServices extensionsServices2 = new ExtensionsServices();
                extensionsServices2.setCreatedOn(LocalDateTime.now());
                extensionsServices2.setServiceCode("dialing-std");
                extensionsServices2.setExtension(extensions.get().getExtension());
                extensionsServicesRepository.save(extensionsServices2);

                ExtensionsServices extensionsServices3 = new ExtensionsServices();
                extensionsServices3.setCreatedOn(LocalDateTime.now());
                extensionsServices3.setServiceCode("dialing-isd");
                extensionsServices3.setExtension(extensions.get().getExtension());
                extensionsServicesRepository.save(extensionsServices3);

            } else if (data.getLevel() == 4) {

                ExtensionsServices extensionsServices = new ExtensionsServices();
                extensionsServices.setServiceCode("dialing-intercom");
                extensionsServices.setExtension(extensions.get().getExtension());
                extensionsServices.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices);

                ExtensionsServices extensionsServices1 = new ExtensionsServices();
                extensionsServices1.setServiceCode("dialing-local");
                extensionsServices1.setExtension(extensions.get().getExtension());
                extensionsServices1.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices1);

                ExtensionsServices extensionsServices2 = new ExtensionsServices();
                extensionsServices2.setCreatedOn(LocalDateTime.now());
                extensionsServices2.setServiceCode("dialing-std");
                extensionsServices2.setExtension(extensions.get().getExtension());
                extensionsServicesRepository.save(extensionsServices2);

            } else if (data.getLevel() == 3) {
                ExtensionsServices extensionsServices = new ExtensionsServices();
                extensionsServices.setServiceCode("dialing-intercom");
                extensionsServices.setExtension(extensions.get().getExtension());
                extensionsServices.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices);

                ExtensionsServices extensionsServices1 = new ExtensionsServices();
                extensionsServices1.setServiceCode("dialing-local");
                extensionsServices1.setExtension(extensions.get().getExtension());
                extensionsServices1.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices1);
            } else if (data.getLevel() == 0) {
                ExtensionsServices extensionsServices = new ExtensionsServices();
                extensionsServices.setServiceCode("dialing-intercom");
                extensionsServices.setExtension(extensions.get().getExtension());
                extensionsServices.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices);
            }

            // Guest details are applied only when the request supplies them, so null request
            // fields keep the values already on the extension. The budget is stored as the timeout
            // in seconds.
            if (data.getExtensionSubType() != null) {
                extensions.get().setExtensionSubtype(data.getExtensionSubType());
            }
            if (data.getName() != null) {
                extensions.get().setName(data.getName());
            }
            if (data.getGroupType() != null) {
                extensions.get().setGroupType(data.getGroupType());
            }
            if (data.getBudget() != null) {
                extensions.get().setTimeOutInSecond(data.getBudget());
            }
            if (data.getPremiumCustomer() != null) {
                extensions.get().setPremiumCustomer(data.getPremiumCustomer());
            }
            extensions.get().setLevel(data.getLevel());
            // A non-empty guestUniqueId becomes the stay's UUID; otherwise a random UUID is
            // generated. Every successful check-in therefore leaves a non-empty UUID, which
            // checkedOut later blanks.
            if (data.getGuestUniqueId() != null && !data.getGuestUniqueId().equals("")) {
                extensions.get().setUuid(data.getGuestUniqueId());
            } else {
                String uuid = UUID.randomUUID().toString();
                extensions.get().setUuid(uuid);
            }
            // Records the check-in moment in milliseconds since the epoch; tempCheckedOut and
            // tempCheckedIn later overwrite it with their own times.
            extensions.get().setCheckIn(1);
            extensions.get().setCheckInEpoch(System.currentTimeMillis());
            extensionsRepository.save(extensions.get());

            returnValue.setStatus(Error.OK);
            returnValue.setMessage("User Check in");
            returnValue.setMessageDetail("Data check-in successfully ");
            logger.info(returnValue.getMessage());
            return returnValue;
        }

    }

    /**
     * Moves a checked-in guest from state 1 to temporary checkout, state 2, while keeping the room
     * assigned. States 2 and 3 are reported as already checked out, and every other state,
     * including 0, asks for a check-in first. All service rows are deleted and none are re-added,
     * so the phone has no dialing codes until tempCheckedIn rebuilds them from the stored level.
     * This method leaves that level and the guest UUID unchanged.
     */
    public RequestResponse tempCheckedOut(HotelModel data) {
        RequestResponse returnValue = new RequestResponse();
        Optional<Extension> extensions = extensionsRepository.findByExtensionAndExtensionTypeAndExtensionSubtype(data.getExtension(),
                "phone",
                "room");
        if (!extensions.isPresent()) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Extension not register with type phone and subtype room");
            logger.info(returnValue.getMessage());
            return returnValue;

        } else if (extensions.get().getCheckIn() == 2 || extensions.get().getCheckIn() == 3) {

            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Already check-out!");
            logger.info(returnValue.getMessage());
            return returnValue;

        } else if (extensions.get().getCheckIn() != 1) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Please check-In first");
            logger.info(returnValue.getMessage());
            return returnValue;

        }

            extensionsServicesService.deleteAllExtension(extensions.get().getExtension());
            // Optional fields follow the same rule as in checkedIn: only non-null request values
            // overwrite the stored ones.
            if (data.getExtensionSubType() != null) {
                extensions.get().setExtensionSubtype(data.getExtensionSubType());
            }
            if (data.getName() != null) {
                extensions.get().setName(data.getName());
            }

            if (data.getGroupType() != null) {
                extensions.get().setGroupType(data.getGroupType());
            }
            if (data.getBudget() != null) {
                extensions.get().setTimeOutInSecond(data.getBudget());
            }
            if (data.getPremiumCustomer() != null) {

                extensions.get().setPremiumCustomer(data.getPremiumCustomer());
            }
            // The epoch is reset to the time of the temporary checkout, so it no longer holds the
            // original check-in moment.
            extensions.get().setCheckIn(2);
            extensions.get().setCheckInEpoch(System.currentTimeMillis());
            extensionsRepository.save(extensions.get());

            returnValue.setStatus(Error.OK);
            returnValue.setMessage("Temporary check out ");
            returnValue.setMessageDetail("Data check-out successfully ");
            logger.info(returnValue.getMessage());
            return returnValue;
    }

    /**
     * Returns a temporarily checked-out guest from state 2 to state 1. Unlike checkedIn, it
     * rebuilds dialing rights from the level stored on the extension rather than from the request
     * or configuration, so a level set at check-in or copied by roomShift carries over. The
     * request's budget is not applied here. Every other state, including 0 and 1, falls through to
     * the generic failure at the end.
     */
    public RequestResponse tempCheckedIn(HotelModel data) {
        RequestResponse returnValue = new RequestResponse();
        Optional<Extension> extensions = extensionsRepository.findByExtensionAndExtensionTypeAndExtensionSubtype(data.getExtension(),
                "phone",
                "room");
        if (!extensions.isPresent()) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Extension not register with type phone and subType room");
            logger.info(returnValue.getMessage());
            return returnValue;

        } else if (extensions.get().getCheckIn() == 2) {
            // Rows are cleared before the rebuild, so the new set is not added on top of anything
            // written while the guest was out. The branches below grant the same cumulative sets
            // as checkedIn: level 5 gives four rows, 4 gives three, 3 gives two and 0 gives one.
            extensionsServicesService.deleteAllExtension(extensions.get().getExtension());
            if(extensions.get().getLevel() == 5){
                ExtensionsServices extensionsServices = new ExtensionsServices();
                extensionsServices.setServiceCode("dialing-intercom");
                extensionsServices.setExtension(extensions.get().getExtension());
                extensionsServices.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices);

                ExtensionsServices extensionsServices1 = new ExtensionsServices();
                extensionsServices1.setServiceCode("dialing-local");
                extensionsServices1.setExtension(extensions.get().getExtension());
                extensionsServices1.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices1);

                ExtensionsServices extensionsServices2 = new ExtensionsServices();
                extensionsServices2.setCreatedOn(LocalDateTime.now());
                extensionsServices2.setServiceCode("dialing-std");
                extensionsServices2.setExtension(extensions.get().getExtension());
                extensionsServicesRepository.save(extensionsServices2);

                ExtensionsServices extensionsServices3 = new ExtensionsServices();
                extensionsServices3.setCreatedOn(LocalDateTime.now());
                extensionsServices3.setServiceCode("dialing-isd");
                extensionsServices3.setExtension(extensions.get().getExtension());
                extensionsServicesRepository.save(extensionsServices3);

            }else if(extensions.get().getLevel() == 4){

                ExtensionsServices extensionsServices = new ExtensionsServices();
                extensionsServices.setServiceCode("dialing-intercom");
                extensionsServices.setExtension(extensions.get().getExtension());
                extensionsServices.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices);

                ExtensionsServices extensionsServices1 = new ExtensionsServices();
                extensionsServices1.setServiceCode("dialing-local");
                extensionsServices1.setExtension(extensions.get().getExtension());
                extensionsServices1.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices1);

                ExtensionsServices extensionsServices2 = new ExtensionsServices();
                extensionsServices2.setCreatedOn(LocalDateTime.now());
                extensionsServices2.setServiceCode("dialing-std");
                extensionsServices2.setExtension(extensions.get().getExtension());
                extensionsServicesRepository.save(extensionsServices2);

            }
            else if(extensions.get().getLevel() == 3){
                ExtensionsServices extensionsServices = new ExtensionsServices();
                extensionsServices.setServiceCode("dialing-intercom");
                extensionsServices.setExtension(extensions.get().getExtension());
                extensionsServices.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices);

                ExtensionsServices extensionsServices1 = new ExtensionsServices();
                extensionsServices1.setServiceCode("dialing-local");
                extensionsServices1.setExtension(extensions.get().getExtension());
                extensionsServices1.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices1);
            }else if(extensions.get().getLevel() == 0){
                ExtensionsServices extensionsServices = new ExtensionsServices();
                extensionsServices.setServiceCode("dialing-intercom");
                extensionsServices.setExtension(extensions.get().getExtension());
                extensionsServices.setCreatedOn(LocalDateTime.now());
                extensionsServicesRepository.save(extensionsServices);
            }

            if (data.getExtensionSubType() != null) {
                extensions.get().setExtensionSubtype(data.getExtensionSubType());
            }
            if (data.getName() != null) {
                extensions.get().setName(data.getName());
            }

            if (data.getGroupType() != null) {
                extensions.get().setGroupType(data.getGroupType());
            }

            if (data.getPremiumCustomer() != null) {

                extensions.get().setPremiumCustomer(data.getPremiumCustomer());
            }
            // Returning to state 1 with a fresh epoch makes the room acceptable again to
            // updateById and roomShift, which require state 1.
            extensions.get().setCheckIn(1);
            extensions.get().setCheckInEpoch(System.currentTimeMillis());
            extensionsRepository.save(extensions.get());

            returnValue.setStatus(Error.OK);
            returnValue.setMessage("User Check in");
            returnValue.setMessageDetail("Data check-in successfully ");
            logger.info(returnValue.getMessage());
            return returnValue;
        }
        // Reached for every state other than 2, and also sets no detail message.
        returnValue.setStatus(Error.ERROR);
        returnValue.setMessage("Not able to temp-Check-in");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Ends a stay. Only states 2 and 0 are refused; state 1 and any other value proceed, so a
     * temporarily-out guest must be temp-checked-in first. The steps run in this order: alarms,
     * service rows, extension reset and save, a single intercom row, then feature-code history.
     * The room therefore ends with intercom dialing only.
     */
    public RequestResponse checkedOut(HotelModel data) {
        RequestResponse returnValue = new RequestResponse();
        Optional<Extension> extensions = extensionsRepository.findByExtensionAndExtensionTypeAndExtensionSubtype(data.getExtension(),
                "phone",
                "room");
        if (!extensions.isPresent()) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Extension not register with type phone and subType room");
            logger.info(returnValue.getMessage());
            return returnValue;

        } else if (extensions.get().getCheckIn() == 2) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("user TempCheckOut currently!");
            returnValue.setMessageDetail("first tempCheckIn ");
            logger.info(returnValue.getMessage());
            return returnValue;
        }

        else if (extensions.get().getCheckIn() == 0) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("user already check-out!");
            returnValue.setMessageDetail("Room available for check-in");
            logger.info(returnValue.getMessage());
            return returnValue;
        }
        // Alarms are removed by the request's extension number, the same number the room was
        // looked up by.
        alarmDetailService.removeAlarm(data.getExtension());
        extensionsServicesService.deleteAllExtension(extensions.get().getExtension());

        // The reset largely mirrors the vacant state that bulk creation gives a room. The
        // difference is that isFeedBack becomes true, marking the room dirty so checkedIn refuses
        // it until it is cleaned. Name, group type and UUID become empty strings rather than null.
        extensions.get().setLevel(0);
        extensions.get().setName("");
        extensions.get().setTimeOutInSecond(0);
        extensions.get().setGroupType("");
        extensions.get().setPremiumCustomer(false);
        extensions.get().setCheckIn(0);
        extensions.get().setCheckInEpoch(0L);
        extensions.get().setIsFeedBack(true);
        extensions.get().setUuid("");

        extensionsRepository.save(extensions.get());

        // Re-adds the level-0 permission so the vacant room can still dial intercom, the same
        // single row createServicesByLevel gives a newly created room.
        ExtensionsServices extensionsServices = new ExtensionsServices();
        extensionsServices.setServiceCode("dialing-intercom");
        extensionsServices.setExtension(extensions.get().getExtension());
        extensionsServices.setCreatedOn(LocalDateTime.now());
        extensionsServicesRepository.save(extensionsServices);

        // 	Delete all feature code history after check-out
        List<FeatureCodeHistory> lHistories= featureCodeHistoryRepository.findByExtension(extensions.get().getExtension());
        // The delete is skipped when the extension has no history, so an empty result only
        // produces a log line.
        if(!lHistories.isEmpty()) {
        	featureCodeHistoryRepository.deleteAll(lHistories);
        	logger.info("Deleted {} feature code history records for extension: {}", lHistories.size(), extensions.get().getExtension());
        }else {
        	logger.info("No feature code history found for extension: {}", extensions.get().getExtension());
        }
    	  
        returnValue.setStatus(Error.OK);
        returnValue.setMessage("User Check-out");
        returnValue.setMessageDetail("User check-out successfully ");
        logger.info(returnValue.getMessage());
        return returnValue;

    }

    /**
     * Replaces a checked-in room's dialing permissions with those flagged in the request, finding
     * the extension by primary id. Two lookups separate an id that does not exist from one that is
     * not a phone/room extension. Every existing service row is deleted first, so any permission
     * not flagged true, dnd included, is gone after the call.
     */
    public RequestResponse updateById(UpdateServiceModel data) {
        RequestResponse returnValue = new RequestResponse();

        Optional<Extension> extension = extensionsRepository.findById(data.getId());
        if (!extension.isPresent()) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Extension not exist");
            logger.info(returnValue.getMessage());
            return returnValue;
        } else {

            Optional<Extension> extensions = extensionsRepository.findByIdAndExtensionTypeAndExtensionSubtype(extension.get().getId(),
                    "phone",
                    "room");
            if (!extensions.isPresent()) {
                returnValue.setStatus(Error.ERROR);
                returnValue.setMessage("Extension not registered with type phone and subType room");
                logger.info(returnValue.getMessage());
                return returnValue;

            }

            // Any state other than 1, including a temporarily-out guest in state 2, is rejected
            // before any rows change.
            if (extensions.get().getCheckIn() != 1) {
                returnValue.setStatus(Error.ERROR);
                returnValue.setMessage("user must be checked in!");
                logger.info(returnValue.getMessage());
                return returnValue;
            } else {
                // Rows are fetched and deleted through the repository directly, not through
                // deleteAllExtension; an empty list skips the delete.
                List<ExtensionsServices> extServices= extensionsServicesRepository.findByExtension(extensions.get().getExtension());
                if(!extServices.isEmpty()) {
                	extensionsServicesRepository.deleteAll(extServices);
                }
                // A non-null budget overwrites the timeout in seconds; null keeps the previous
                // value.
                if (data.getBudget() != null) {
                    extensions.get().setTimeOutInSecond(data.getBudget());
                }

                // Intercom and dnd are independent flags, and each adds one row when true; null
                // counts as false.
                if (data.getIntercom() != null && data.getIntercom().equals(true)) {

                    ExtensionsServices extensionsServices = new ExtensionsServices();
                    extensionsServices.setCreatedOn(LocalDateTime.now());
                    extensionsServices.setServiceCode("dialing-intercom");
                    extensionsServices.setExtension(extensions.get().getExtension());
                    extensionsServicesRepository.save(extensionsServices);
                }
                if (data.getDnd() != null && data.getDnd().equals(true)) {
                    ExtensionsServices extensionsServices = new ExtensionsServices();
                    extensionsServices.setExtension(extensions.get().getExtension());
                    extensionsServices.setServiceCode("dnd");
                    extensionsServices.setCreatedOn(LocalDateTime.now());
                    extensionsServicesRepository.save(extensionsServices);
                }
                // The dialing tiers form an else-if chain in which the widest true flag wins and
                // implies the narrower ones. isd gives ISD, STD and local; std alone gives STD and
                // local; local alone gives local. For example, intercom true and std true with isd
                // null yields three rows: intercom, STD and local.
                if (data.getIsd() != null && data.getIsd().equals(true)) {

                    ExtensionsServices extensionsServices = new ExtensionsServices();
                    extensionsServices.setServiceCode("dialing-isd");
                    extensionsServices.setExtension(extensions.get().getExtension());
                    extensionsServices.setCreatedOn(LocalDateTime.now());
                    extensionsServicesRepository.save(extensionsServices);
                    ExtensionsServices extensionsServices1 = new ExtensionsServices();
                    extensionsServices1.setServiceCode("dialing-std");
                    extensionsServices1.setExtension(extensions.get().getExtension());
                    extensionsServices1.setCreatedOn(LocalDateTime.now());
                    extensionsServicesRepository.save(extensionsServices1);

                    ExtensionsServices extensionsServices2 = new ExtensionsServices();
                    extensionsServices2.setCreatedOn(LocalDateTime.now());
                    extensionsServices2.setServiceCode("dialing-local");
                    extensionsServices2.setExtension(extensions.get().getExtension());
                    extensionsServicesRepository.save(extensionsServices2);

                } else if (data.getStd() != null && data.getStd().equals(true)) {
                    ExtensionsServices extensionsServices = new ExtensionsServices();
                    extensionsServices.setServiceCode("dialing-std");
                    extensionsServices.setExtension(extensions.get().getExtension());
                    extensionsServices.setCreatedOn(LocalDateTime.now());
                    extensionsServicesRepository.save(extensionsServices);
                    ExtensionsServices extensionsServices1 = new ExtensionsServices();
                    extensionsServices1.setCreatedOn(LocalDateTime.now());
                    extensionsServices1.setServiceCode("dialing-local");
                    extensionsServices1.setExtension(extensions.get().getExtension());
                    extensionsServicesRepository.save(extensionsServices1);
                } else if (data.getLocal() != null && data.getLocal().equals(true)) {
                    ExtensionsServices extensionsServices = new ExtensionsServices();
                    extensionsServices.setServiceCode("dialing-local");
                    extensionsServices.setExtension(extensions.get().getExtension());
                    extensionsServices.setCreatedOn(LocalDateTime.now());
                    extensionsServicesRepository.save(extensionsServices);
                }
                // The extension is saved after the service rows are written, even when no budget
                // was given.
                extensionsRepository.save(extensions.get());

                returnValue.setStatus(Error.OK);
                returnValue.setMessage("service updated successfully");
                logger.info(returnValue.getMessage());
                return returnValue;

            }
        }

    }

    /**
     * Resolves an extension number to its id and delegates to updateById, copying only the budget
     * and the five permission flags into a fresh model. This lookup has no type or subtype filter.
     * A number that exists but is not a phone/room extension therefore passes here and is rejected
     * by the second lookup in updateById.
     */
    public RequestResponse updateByExtension(UpdateServiceModel data) {
        RequestResponse returnValue = new RequestResponse();

        Optional<Extension> extension = extensionsRepository.findByExtension(data.getExtension());
        if (!extension.isPresent()) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Extension not exist");
            logger.info(returnValue.getMessage());
            return returnValue;
        }

        UpdateServiceModel updateData = new UpdateServiceModel();
        updateData.setId(extension.get().getId());

        updateData.setBudget(data.getBudget());
        updateData.setIntercom(data.getIntercom());
        updateData.setDnd(data.getDnd());
        updateData.setIsd(data.getIsd());
        updateData.setStd(data.getStd());
        updateData.setLocal(data.getLocal());

        return updateById(updateData);
    }


    /**
     * Returns one page of the hotel service view, filtered by HotelSpecification. A sortDirection
     * of exactly asc or desc sorts by sortBy, and any other value leaves the page unsorted. A page
     * size of 0 falls back to 10, so page 2 with size 0 requests zero-based rows 20 to 29.
     */
    public RequestResponse getAllRoomExtension(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        Specification<HotelServiceView> filters = HotelSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }
        Page<HotelServiceView> page = null;
        if (sort == null) {
            page = hotelServiceViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), ((searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue())));
        } else {
            page = hotelServiceViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), ((searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // A page index above the total page count is reported as page 0. For example, asking for
        // page 7 when there are 3 pages reports 0, while page 3 of 3 is reported unchanged even
        // though it holds no rows.
        responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Moves a checked-in guest from one room extension to another. The old room must be in state
     * 1, and the new one must have checkIn null or 0 and isFeedBack false. The old room's service
     * rows are re-pointed to the new number, its alarms are moved and cleared, and the guest
     * fields are copied across. Both extensions are then saved, the old one first.
     */
    public RequestResponse roomShift(RoomShiftModel data) {
        RequestResponse returnValue = new RequestResponse();

        // Both lookups filter on subtype room only, not on type phone. The old room's service rows
        // are read here, before any validation, and reused after the checks pass.
        Optional<Extension> newVal = extensionsRepository.findByExtensionAndExtensionSubtype(data.getNewExtension(), "room");
        Optional<Extension> oldVal = extensionsRepository.findByExtensionAndExtensionSubtype(data.getExtension(), "room");
        List<ExtensionsServices> list = extensionsServicesRepository.findByExtension(data.getExtension());

        if (!oldVal.isPresent() || !newVal.isPresent()) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Extension not exist with type phone and subType room");
            logger.info(returnValue.getMessage());
            return returnValue;
        } else if (oldVal.get().getCheckIn() != 1) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("first, checked in for room shift");
            logger.info(returnValue.getMessage());
            return returnValue;
        } else if (newVal.get().getCheckIn() != null && newVal.get().getCheckIn() != 0) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("room unavailable for shifting");
            logger.info(returnValue.getMessage());
            return returnValue;

        } else if (!newVal.get().getIsFeedBack().equals(false)) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("room not clean for shifting");
            logger.info(returnValue.getMessage());
            return returnValue;

        } else {

            // Each fetched row is given the new number and saved, so the guest keeps exactly the
            // permissions it had rather than a set rebuilt from its level.
            if (!list.isEmpty()) {
                for (ExtensionsServices row : list) {
                    row.setExtension(data.getNewExtension());
                    extensionsServicesRepository.save(row);
                }
            }

            Extension oldExtension = oldVal.get();
            Extension newExtension = newVal.get();

            // Called with the old number only after the loop has moved the fetched rows to the new
            // number.
            extensionsServicesService.deleteAllExtension(data.getExtension());
            // Alarms are re-pointed to the new number before removeAlarm is called for the old
            // one.
            alarmDetailService.updatePhoneNumberByExtension(data.getExtension(), data.getNewExtension());
            alarmDetailService.removeAlarm(data.getExtension());

            // The level is copied as well, so a later tempCheckedIn there rebuilds the guest's
            // services from it.
            newExtension.setLevel(oldVal.get().getLevel());
            // The new room takes the old room's subtype, guest details, UUID, checkIn state (1
            // here, by the check above) and original check-in epoch, so the stay's timing carries
            // over unchanged.
            newExtension.setExtensionSubtype(oldVal.get().getExtensionSubtype());
            newExtension.setName(oldVal.get().getName());
            newExtension.setGroupType(oldVal.get().getGroupType());
            newExtension.setTimeOutInSecond(oldVal.get().getTimeOutInSecond());
            newExtension.setPremiumCustomer(oldVal.get().getPremiumCustomer());
            newExtension.setUuid(oldVal.get().getUuid());
            newExtension.setCheckIn(oldVal.get().getCheckIn());
            newExtension.setCheckInEpoch(oldVal.get().getCheckInEpoch());

            // The old room is vacated to state 0 with a null name, group type and UUID, whereas
            // checkedOut uses empty strings. Its level, subtype and isFeedBack are left as they
            // were, so it is not marked dirty.
            oldExtension.setName(null);
            oldExtension.setTimeOutInSecond(0);
            oldExtension.setGroupType(null);
            oldExtension.setPremiumCustomer(false);
            oldExtension.setCheckIn(0);
            oldExtension.setCheckInEpoch(0L);
            oldExtension.setUuid(null);

            // Save the updated entities back to the database
            extensionsRepository.save(oldExtension);
            extensionsRepository.save(newExtension);


            returnValue.setStatus(Error.OK);
            returnValue.setMessage("room shifted");
            returnValue.setMessageDetail("Service updated successfully ");
            logger.info(returnValue.getMessage());
            return returnValue;
        }

    }

    /**
     * Looks up call records by billing UUID and copies each one into a ViewChannelsModel. A null
     * request or blank UUID is rejected. A non-blank startStamp narrows the search to records with
     * that exact start time; otherwise all records for the UUID are returned, newest start time
     * first. An empty result sets RECORDS_NOT_FOUND rather than ERROR.
     */
    public RequestResponse getByBillingUuid(ViewChannelsModel billingUuid) {
        RequestResponse returnValue = new RequestResponse();


        if (billingUuid == null || (billingUuid.getBillingUuid() == null || billingUuid.getBillingUuid().equals(""))) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("parameter is required.");
            returnValue.setMessageDetail("Please provide a valid UUID.");
            return returnValue;
        } else if (billingUuid.getStartStamp() != null && !billingUuid.getStartStamp().equals("")) {

            try {
                // The stamp must match yyyy-MM-dd HH:mm:ss exactly, with two-digit fields and a
                // 24-hour clock. Any other shape raises DateTimeParseException, which is caught
                // below and returned as ERROR with a hint about the format.
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

                LocalDateTime startStamp = LocalDateTime.parse(billingUuid.getStartStamp(), formatter);

                List<ViewChannels> list = viewChannelsRepository.findByBillingUuidAndStartStamp(billingUuid.getBillingUuid(), startStamp);
                List<ViewChannelsModel> dataList = new ArrayList<>();
                // Either test alone detects the empty case; an empty list means no record has both
                // this UUID and this exact start time.
                if (list.size() == 0 || list.isEmpty()) {
                    returnValue.setStatus(Error.RECORDS_NOT_FOUND);
                    returnValue.setMessage("0 record present of given date & billing UUID.");
                    returnValue.setMessageDetail("No records found.");

                } else {

                    for (ViewChannels viewChannels : list) {
                        ViewChannelsModel data = new ViewChannelsModel();
                        data.setId(viewChannels.getId());
                        data.setAnswerStamp(viewChannels.getAnswerStamp());
                        data.setBillSec(viewChannels.getBillSec());
                        data.setBillingUuid(viewChannels.getBillingUuid());
                        data.setCallCost(viewChannels.getCallCost());
                        data.setCallType(viewChannels.getCallType());
                        data.setCallerIdName(viewChannels.getCallerIdName());
                        data.setCallerIdNumber(viewChannels.getCallerIdNumber());
                        data.setDestinationNumber(viewChannels.getDestinationNumber());
                        data.setDidNumber(viewChannels.getDidNumber());
                        data.setDirection(viewChannels.getDirection());
                        data.setDodNumber(viewChannels.getDodNumber());
                        data.setDuration(viewChannels.getDuration());
                        data.setEndStamp(viewChannels.getEndStamp());
                        data.setPulse(viewChannels.getPulse());
                        // Only this dated branch copies the start stamp into the model, as a
                        // string.
                        data.setStartStamp(viewChannels.getStartStamp().toString());
                        data.setUuid(viewChannels.getUuid());
                        dataList.add(data);
                    }
                    returnValue.setStatus(Error.OK);
                    returnValue.setMessage("Channels found.");
                    returnValue.setData(dataList);
                }

            } catch (DateTimeParseException e) {
                returnValue.setStatus(Error.ERROR);
                returnValue.setMessage("Invalid startStamp format.");
                returnValue.setMessageDetail("Please provide a valid startStamp in the format 'yyyy-MM-dd HH:mm:ss'.");
            } catch (Exception e) {
                returnValue.setStatus(Error.UNKNOWN_ERROR);
                returnValue.setMessage("Unable to return data.");

                returnValue.setMessageDetail("Contact with the administrator.");
            }
        } else {

            // This query runs before the try, so an exception from it leaves the method rather
            // than becoming UNKNOWN_ERROR. The mapping below does not set startStamp, which the
            // dated branch does.
            List<ViewChannels> list = viewChannelsRepository.findByBillingUuidOrderByStartStampDesc(billingUuid.getBillingUuid());
            List<ViewChannelsModel> dataList = new ArrayList<>();
            try {
                if (list.isEmpty()) {
                    returnValue.setStatus(Error.RECORDS_NOT_FOUND);
                    returnValue.setMessage("No channels found for the given billing UUID.");
                    returnValue.setMessageDetail("No records found.");
                } else {

                    for (ViewChannels viewChannels : list) {
                        ViewChannelsModel data = new ViewChannelsModel();
                        data.setId(viewChannels.getId());
                        data.setAnswerStamp(viewChannels.getAnswerStamp());
                        data.setBillSec(viewChannels.getBillSec());
                        data.setBillingUuid(viewChannels.getBillingUuid());
                        data.setCallCost(viewChannels.getCallCost());
                        data.setCallType(viewChannels.getCallType());
                        data.setCallerIdName(viewChannels.getCallerIdName());
                        data.setCallerIdNumber(viewChannels.getCallerIdNumber());
                        data.setDestinationNumber(viewChannels.getDestinationNumber());
                        data.setDidNumber(viewChannels.getDidNumber());
                        data.setDirection(viewChannels.getDirection());
                        data.setDodNumber(viewChannels.getDodNumber());
                        data.setDuration(viewChannels.getDuration());
                        data.setEndStamp(viewChannels.getEndStamp());
                        data.setPulse(viewChannels.getPulse());
                        data.setUuid(viewChannels.getUuid());
                        dataList.add(data);
                    }
                    returnValue.setStatus(Error.OK);
                    returnValue.setMessage("Channels found.");
                    returnValue.setData(dataList);
                }
            } catch (Exception e) {
                returnValue.setStatus(Error.UNKNOWN_ERROR);
                returnValue.setMessage("Unable to return data.");
                returnValue.setMessageDetail("Contact with administrator.");
            }
        }

        return returnValue;

    }

    /**
     * Sets or clears a room's dirty flag. A null isFeedBack leaves the flag unchanged, but the
     * extension is still saved and OK is returned. A true value makes checkedIn refuse the room;
     * roomShift accepts a room as a target only when the flag is false.
     */
    public RequestResponse dirtyCleanServices(DirtyCleanModel data) {
        RequestResponse returnValue = new RequestResponse();

        Optional<Extension> extensions = extensionsRepository.findByExtensionAndExtensionTypeAndExtensionSubtype(data.getExtension(),
                "phone",
                "room");
        if (!extensions.isPresent()) {
            returnValue.setStatus(Error.ERROR);
            returnValue.setMessage("Extension not register with type phone and subType room");
            logger.info(returnValue.getMessage());
            return returnValue;

        }
        if(data.getIsFeedBack() != null) {
        	extensions.get().setIsFeedBack(data.getIsFeedBack());
        }
        extensionsRepository.save(extensions.get());
        returnValue.setStatus(Error.OK);
        returnValue.setMessage("service updated successfully");
        logger.info(returnValue.getMessage());
        return returnValue;

    }


    /**
     * Builds a per-floor snapshot of phone extensions with their alarms. Floors come from a
     * distinct query, and each floor's view rows are filtered and de-duplicated. Each remaining
     * row becomes a HotelDropDownModel with its alarms attached, and a floor's models are wrapped
     * in a FloorWiseHotelService. Failures are contained separately for each alarm, extension and
     * floor, so a bad record drops only itself. A failure outside the loop yields UNKNOWN_ERROR
     * with an empty list.
     */
    public RequestResponse listAll() {
        logger.info("==== listAll API START ====");

        RequestResponse response = new RequestResponse();

        try {
            List<Integer> floors = hotelServiceViewRepository.findDistinctFloors();
            logger.info("Floors fetched from DB : {}", floors);

            // No floors counts as success with an empty list, not as RECORDS_NOT_FOUND.
            if (floors == null || floors.isEmpty()) {
                logger.info("No floors found in database");

                response.setStatus(Error.OK);
                response.setMessage("No floors found.");
                response.setData(Collections.emptyList());

                logger.info("==== listAll API END (NO DATA) ====");
                return response;
            }

            List<FloorWiseHotelService> result = new ArrayList<>();
            logger.info("Total floors to process : {}", floors.size());

            for (Integer floor : floors) {
                try {
                    logger.info("---- Processing Floor : {} ----", floor);

                    List<HotelServiceView> views =
                            hotelServiceViewRepository.findAllByFloorOrderByExtensionAsc(floor);

                    logger.info("Total records fetched for floor {} : {}", floor,
                            (views != null ? views.size() : 0));

                    // A floor without rows is skipped and does not appear in the result. A floor
                    // whose rows all fail mapping still appears, with an empty model list.
                    if (views == null || views.isEmpty()) {
                        logger.warn("No views found for floor {}", floor);
                        continue;
                    }

                    // Keeps rows with a non-blank extension and a type of phone in any letter
                    // case, then collapses duplicates by extension number, keeping the first row
                    // seen. An extension joined to several view rows is therefore listed once; for
                    // example, rows 101, 101 and 102 give two models. Collectors.toMap makes no
                    // ordering promise, so the output need not follow the query's ascending
                    // extension order.
                    List<HotelServiceView> filteredView = views.stream()
                            .filter(v -> v.getExtension() != null
                                    && !v.getExtension().trim().isEmpty()
                                    && "phone".equalsIgnoreCase(v.getExtensionType()))
                            .collect(Collectors.toMap(
                                    HotelServiceView::getExtension,
                                    v -> v,
                                    (a, b) -> a))
                            .values()
                            .stream()
                            .collect(Collectors.toList());

                    logger.info("Filtered unique extensions for floor {} : {}",
                            floor, filteredView.size());

                    List<HotelDropDownModel> models = new ArrayList<>();

                    for (HotelServiceView code : filteredView) {
                        try {
                            logger.debug("Processing Extension : {} (Floor {})",
                                    code.getExtension(), floor);

                            HotelDropDownModel model = new HotelDropDownModel();

                            model.setId(code.getId());
                            model.setExtension(code.getExtension());
                            model.setAction(code.getAction());

                            // Alarms are matched on a phone number equal to the extension number,
                            // with one query per extension.
                            List<AlarmDetail> listOfAlarm =
                                    alarmDetailRepository.findAllByPhoneNumber(code.getExtension());

                            logger.debug("Alarms found for extension {} : {}",
                                    code.getExtension(),
                                    (listOfAlarm != null ? listOfAlarm.size() : 0));

                            List<AlarmDetailCreateModel> alarmModels = new ArrayList<>();

                            if (listOfAlarm != null && !listOfAlarm.isEmpty()) {
                                alarmModels = listOfAlarm.stream()
                                        .map(entity -> {
                                            // A failing alarm maps to null and is filtered out
                                            // below, so the extension is still listed with its
                                            // remaining alarms.
                                            try {
                                                AlarmDetailCreateModel alarmModel = new AlarmDetailCreateModel();
                                                alarmModel.setId(entity.getId());
                                                alarmModel.setAlarmSource(entity.getAlarmSource());
                                                alarmModel.setAlarmTypeId(entity.getAlarmTypeId());
                                                alarmModel.setAlarmTypeCode(entity.getAlarmTypeCode());
                                                alarmModel.setPhoneNumber(entity.getPhoneNumber());
                                                alarmModel.setScheduledDate(
                                                        DateFormatUtility.localDateToString(entity.getScheduledDate()));
                                                alarmModel.setScheduledTime(
                                                        DateFormatUtility.localTimeToString1(entity.getScheduledTime()));
                                                alarmModel.setLanguageCode(entity.getLanguageCode());
                                                alarmModel.setFilePath(entity.getFilePath());
                                                alarmModel.setIsActive(entity.getIsActive());
                                                alarmModel.setIsProcessed(entity.getIsProcessed());
                                                alarmModel.setScheduledDateTimeEpoch(entity.getScheduledDateTimeEpoch());
                                                alarmModel.setNoOfTry(entity.getNoOfTry());
                                                alarmModel.setRetryCount(entity.getRetryCount());
                                                alarmModel.setRetryDelay(entity.getRetryDelay());
                                                return alarmModel;
                                            } catch (Exception e) {
                                                logger.error("Error mapping alarm entity for phoneNumber: {}",
                                                        entity.getPhoneNumber(), e);
                                                return null;
                                            }
                                        })
                                        .filter(alarmModel -> alarmModel != null)
                                        .collect(Collectors.toList());
                            }

                            model.setAlarm(alarmModels);
                            model.setPhoneStatus(code.getPhoneStatus());
                            model.setRoomStatus(code.getRoomStatus());
                            model.setAlarmTime(code.getAlarmTime());
                            model.setName(code.getName());
                            model.setExtensionType(code.getExtensionType());
                            model.setGroupType(code.getGroupType());
                            model.setFwdNoAns(code.getFwdNoAns());
                            model.setFwdBusy(code.getFwdBusy());
                            model.setFwdAll(code.getFwdAll());
                            model.setExtFwdBusy(code.getExtFwdBusy());
                            model.setExtFwdNoAns(code.getExtFwdNoAns());
                            model.setBudget(code.getBudget());
                            model.setPremiumCustomer(code.getPremiumCustomer());
                            model.setCheckInEpoch(code.getCheckInEpoch());
                            model.setCheckIn(code.getCheckIn());
                            model.setIsFeedback(code.getIsFeedback());
                            model.setUuid(code.getUuid());
                            model.setIsd(code.getIsd());
                            model.setStd(code.getStd());
                            model.setLocal(code.getLocal());
                            model.setIntercom(code.getIntercom());
                            model.setDnd(code.getDnd());
                            model.setVm(code.getVm());
                            model.setCos(code.getCos());
                            model.setDayInboundCos(code.getDayInboundCos());
                            model.setNightInboundCos(code.getNightInboundCos());
                            model.setDayOutboundCos(code.getDayOutboundCos());
                            model.setNightOutboundCos(code.getNightOutboundCos());
                            model.setRegistered(code.getRegistered());
                            model.setFloor(code.getFloor());

                            models.add(model);

                        } catch (Exception e) {
                            // The failing extension is logged and left out, and processing
                            // continues with the floor's next row.
                            logger.error("Error processing extension: {} on floor: {}. Exception: ",
                                    code.getExtension(), floor, e);
                        }
                    }

                    logger.info("Final model count for floor {} : {}", floor, models.size());

                    // Added after the loop, so each floor that had view rows gets one entry, even
                    // if every one of its extensions failed.
                    result.add(new FloorWiseHotelService(floor, models));

                } catch (Exception e) {
                    // A floor-level failure drops that floor and continues with the next one.
                    logger.error("Error processing floor: {}. Exception: ", floor, e);
                }
            }

            response.setStatus(Error.OK);
            response.setMessage("Floor-wise Hotel Service Data");
            response.setData(result);

            logger.info("Total floors in response : {}", result.size());
            logger.info("==== listAll API END SUCCESS ====");

        } catch (Exception e) {
            logger.error("CRITICAL ERROR in listAll API. Exception: ", e);

            response.setStatus(Error.UNKNOWN_ERROR);
            response.setMessage("Error retrieving hotel service data");
            // The exception's message text is passed back to the caller in messageDetail.
            response.setMessageDetail("An unexpected error occurred: " + e.getMessage());
            response.setData(Collections.emptyList());

            logger.error("==== listAll API END WITH ERROR ====");
        }

        return response;
    }

    /**
     * Marks a phone/room extension clean by clearing isFeedBack, which lets checkedIn and
     * roomShift use it again. An unknown or non-room number is only logged, since the method
     * returns nothing the caller could check.
     */
    public void updateRoomClean(String extension) {

        Optional<Extension> extensions = extensionsRepository.findByExtensionAndExtensionTypeAndExtensionSubtype(extension,
                "phone",
                "room");
        if (!extensions.isPresent()) {
            logger.info("Extension not register with type phone and subType room");
            return;

        }

        extensions.get().setIsFeedBack(false);
        extensionsRepository.save(extensions.get());
    }


    /**
     * Bulk-creates vacant, clean room extensions for every number in an inclusive numeric range,
     * each with zero class-of-service values and intercom-only dialing. The range check and both
     * zero-COS checks run before the try, so an exception from any of them reaches the caller.
     * Missing zero COS entries are created before any extension with COS fields set to "0" is
     * saved.
     */
    public RequestResponse createExtensionByGivenRangeForHotel(HttpServletRequest request, ServiceCodeAttribute extensionRange) {
        logger.debug("create new extension : {} ==> {}", extensionRange.getFrom(), extensionRange.getTo());
        RequestResponse returnValue = new RequestResponse();
        boolean checkOutbound = outboundCosService.checkOutboundCosWithZerosCos();
        boolean checkInbound = inboundCosService.checkInboundCosWithZerosCos();
        boolean checkExtensionRange = extensionsServicesService.checkExtensionsServicesFromGivenRange1(extensionRange);

        try {

            // Creation proceeds only when the range check returns false; a true result reports
            // EXTENSION_RANGE_ALREADY_EXISTS and creates nothing.
            if (checkExtensionRange == false) {
        /*Make Zeros Cos*/
                if (checkOutbound == false) {
                    outboundCosService.createOutboundCoswithZerosCos();
                }
                if (checkInbound == false) {
                    inboundCosService.createInboundCosWithZerosCos();
                }
                // Both ends are parsed as integers and both are included, so 101 to 105 creates
                // five extensions. A from-value of 0101 creates 101, because leading zeros are
                // lost. A from-value above the to-value creates none but still reports success. A
                // non-numeric bound throws inside the try and is reported as range already exists.
                for (int i = Integer.parseInt(extensionRange.getFrom()); i <= Integer.parseInt(extensionRange.getTo()); i++) {
                    String extensionNumber = String.valueOf(i);
                    Extension extensions = new Extension();
                    extensions.setExtension(String.valueOf(i));
                    extensions.setExtensionType("phone");
                    extensions.setDayOutboundCos("0");
                    extensions.setDayInboundCos("0");
                    extensions.setNightOutboundCos("0");
                    extensions.setNightInboundCos("0");
                    extensions.setExtensionSubtype("room");
                    extensions.setFloor(extensionRange.getFloor());
                    extensions.setCheckIn(0);
                    extensions.setLevel(0);
                    extensions.setIsFeedBack(false); // room shall be in clean state
                    extensionsRepository.save(extensions);

                    // Any service rows already under the number are cleared before the level-0 set
                    // is added, so a reused number starts with just the intercom row.
                    extensionsServicesService.deleteAllExtension(extensionNumber);
                    createServicesByLevel(extensionNumber, 0);
                }
                returnValue.setStatus(Error.OK);
                returnValue.setMessage("Extensions created");
                returnValue.setMessageDetail("All extensions have created successfully");
                logger.info("Extension saved : {}", returnValue.getMessage());
            } else {
                returnValue.setStatus(Error.EXTENSION_RANGE_ALREADY_EXISTS);
                returnValue.setMessage("Can't create");
                returnValue.setMessageDetail("Extensions already created");
                logger.error(returnValue.getMessageDetail());
            }
        } catch (Exception ex) {
            // Every exception raised in the try, including a parse or save failure, is reported
            // with the same range-already-exists status.
            returnValue.setStatus(Error.EXTENSION_RANGE_ALREADY_EXISTS);
            returnValue.setMessage("Can't Create ");
            returnValue.setMessageDetail("Extension already present, from given range");
            logger.error(returnValue.getMessageDetail(), ex);
        }
        return returnValue;
    }

    /**
     * Inserts one service row per code for the level, all sharing a single creation timestamp; a
     * null or unknown level inserts nothing.
     */
    private void createServicesByLevel(String extension, Integer level) {
        List<String> serviceCodes = getServiceCodesByLevel(level);
        LocalDateTime now = LocalDateTime.now();

        for (String serviceCode : serviceCodes) {
            ExtensionsServices extensionsServices = new ExtensionsServices();
            extensionsServices.setExtension(extension);
            extensionsServices.setServiceCode(serviceCode);
            extensionsServices.setCreatedOn(now);
            extensionsServicesRepository.save(extensionsServices);
        }
    }

    /**
     * Maps a call level to its cumulative dialing codes, the same sets checkedIn and tempCheckedIn
     * build by hand: level 0 gives one code, 3 gives two, 4 gives three and 5 gives four. Levels
     * 1, 2 and any other value return an empty list. Callers must not add to the result:
     * singletonList and emptyList are immutable, and Arrays.asList is fixed-size.
     */
    private List<String> getServiceCodesByLevel(Integer level) {
        if (level == null) {
            return Collections.emptyList(); // Handle null safety
        }

        switch (level) {
            case 0: // Intercom Level
                return Collections.singletonList("dialing-intercom");

            case 3: // Local Level
                return Arrays.asList("dialing-intercom", "dialing-local");

            case 4: // STD Level
                return Arrays.asList("dialing-intercom", "dialing-local", "dialing-std");

            case 5: // ISD Level
                return Arrays.asList("dialing-intercom", "dialing-local", "dialing-std", "dialing-isd");

            default: // Unknown level
                return Collections.emptyList();
        }
    }

}
