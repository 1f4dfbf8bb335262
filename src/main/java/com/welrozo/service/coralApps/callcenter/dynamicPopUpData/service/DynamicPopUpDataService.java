/*
 * Saves each submitted call-disposition pop-up form as a pop-up record, copies the same form onto
 * a customer row matched by phone number, and adds any follow-up rows: a DND entry, a deny-list
 * entry, a disposed-lead flag, a queued email and a queued SMS. The read side pages through saved
 * pop-up records with JPA specifications. A queue-scoped report trims each row to the fields that
 * the queue's JSON form file marks with allowInForm, plus five fixed columns.
 * getAllowedFormFieldObjectsByQueueId builds the column list from the same form file and the same
 * five accessors, so headers and row keys match. Small lookups list states, cities by state, and
 * the distinct queues found on saved records.
 */
package com.welrozo.service.coralApps.callcenter.dynamicPopUpData.service;

import com.welrozo.db.coralapps.callcenter.entity.City;
import com.welrozo.db.coralapps.callcenter.entity.Customers;
import com.welrozo.db.coralapps.callcenter.entity.DND;
import com.welrozo.db.coralapps.callcenter.entity.DynamicPopUpData;
import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.entity.State;
import com.welrozo.db.coralapps.callcenter.entity.UploadLeadData;
import com.welrozo.db.coralapps.callcenter.repository.CityRepository;
import com.welrozo.db.coralapps.callcenter.repository.CustomerRepository;
import com.welrozo.db.coralapps.callcenter.repository.DNDRepository;
import com.welrozo.db.coralapps.callcenter.repository.DynamicPopUpDataRepository;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.coralapps.callcenter.repository.StateRepository;
import com.welrozo.db.coralapps.callcenter.repository.UploadLeadDataRepository;
import com.welrozo.db.coralapps.callcenter.specification.DynamicPopUpDataReportSpecification;
import com.welrozo.db.coralapps.callcenter.specification.DynamicPopUpDataSpecification;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.mongo.repository.DynamicPopUpDataMongoRepository;
import com.welrozo.db.telephony.pbx.entity.DenyList;
import com.welrozo.db.telephony.pbx.entity.EmailDetail;
import com.welrozo.db.telephony.pbx.entity.SmsDetails;
import com.welrozo.db.telephony.pbx.entity.SystemConfig;
import com.welrozo.db.telephony.pbx.repository.DenyListRepository;
import com.welrozo.db.telephony.pbx.repository.EmailDetailRepository;
import com.welrozo.db.telephony.pbx.repository.SmsDetailsRepository;
import com.welrozo.db.telephony.pbx.repository.SystemConfigRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.HttpUtils;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.dynamicPopUpData.model.DynamicPopUpDataModel;
import com.welrozo.service.coralApps.callcenter.dynamicPopUpData.model.DynamicPopUpDataReportModel;
import com.welrozo.service.coralApps.callcenter.queue.model.QueueACDModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * A Spring service whose repositories are field-injected, so it only works as a container-managed
 * bean. Its only state is the logger and those injected references, so each call depends only on
 * its arguments, the security principal and the repositories.
 */
@Service
public class DynamicPopUpDataService {

    private static final Logger logger = LogManager.getLogger(DynamicPopUpDataService.class);

    @Autowired
    DynamicPopUpDataMongoRepository dynamicPopUpMongoRepo;

    @Autowired
    DynamicPopUpDataRepository dynamicPopUpDataRepository;

    /**
     * Looked up by username in two places: createRecord reads the on-demand flag, and
     * convertToModel reads the description used as the agent's display name.
     */
    @Autowired
    UserRepository userRepository;

    /**
     * Agents are matched by a name equal to the principal's name. createRecord is the only method
     * here that writes agent rows, and it only changes their state.
     */
    @Autowired
    AgentRepository agentRepository;

    /**
     * Holds uploaded lead rows. createRecord looks one up by the request's dialId and flags it as
     * disposed.
     */
    @Autowired
    UploadLeadDataRepository uploadLeadDataRepository;

    /**
     * Customer rows are found through findByPhoneNumberMain with a normalized number. createRecord
     * either overwrites the matching row or inserts a new one.
     */
    @Autowired
    CustomerRepository customerRepository;

    /**
     * Converts the form's date and date-time strings into LocalDate and LocalDateTime values.
     * createRecord calls it only after StringUtils.hasText has confirmed the string is not null,
     * empty or whitespace.
     */
    @Autowired
    DateFormatUtility dateFormatUtility;
    /**
     * DND rows point back to a pop-up record by its id in text form. createRecord calls
     * existsByRefNo before it inserts one.
     */
    @Autowired
    DNDRepository dndRepository;

    /**
     * Deny-list rows are inserted for DENY dispositions, carrying the phone number, the creator
     * and an optional deny-until time in epoch seconds.
     */
    @Autowired
    DenyListRepository denyListRepository;
    @Autowired
    StateRepository stateRepository;

    @Autowired
    CityRepository cityRepository;

    /**
     * createRecord only inserts email rows here, and only when the request's isEmail flag is true.
     * Nothing in this class sends mail itself.
     */
    @Autowired
    EmailDetailRepository emailDetailRepository;

    /**
     * createRecord only inserts SMS rows here, and only when the request's isSms flag is true.
     * This class does not deliver messages itself.
     */
    @Autowired
    SmsDetailsRepository smsDetailsRepository;

    /**
     * Read in full on every createRecord call. Only the first returned row is consulted, and only
     * for the SMS URL copied onto queued SMS rows.
     */
    @Autowired
    SystemConfigRepository systemConfigRepository;

    /**
     * Queues are looked up by system name, which this class builds by turning a numeric queue id
     * into text. For example, queue 5001 is looked up as "5001" in convertToModel,
     * getAllDistinctQueue and both report methods.
     */
    @Autowired
    QueueRepository queueRepository;


    /**
     * Handles one submitted disposition in a fixed order, because later steps need earlier
     * results. It resets the agent state for on-demand users, saves the pop-up record (whose
     * generated id becomes the DND reference), then updates or inserts the customer row. After
     * that it flags the dialed lead as disposed and queues an email and an SMS if asked. The
     * principal must be non-null, since its name is read before the try block. Any exception
     * inside the try becomes an ERROR response with a fixed message; the catch does not undo
     * repository saves already made.
     */
    public RequestResponse createRecord(Principal principal, DynamicPopUpDataModel data) throws JsonProcessingException {

        logger.info("Creating record for user: {}", principal.getName());

        RequestResponse returnValue = new RequestResponse();
        ObjectMapper objectMapper = new ObjectMapper();

        // This call sits outside the try block. If the model cannot be serialized, the
        // JsonProcessingException propagates to the caller instead of becoming an ERROR response.
        objectMapper.writeValueAsString(data);

        try {
            // The agent state is set to Waiting only for an on-demand user who also has an agent
            // row with the same name. A missing user, a null or false isOnDemand flag, or a
            // missing agent each skips this step silently. This save comes first, so it stays in
            // place even if a later step fails.
            Optional<User> userStatus = userRepository.findByUsername(principal.getName());
            if (userStatus.isPresent() && userStatus.get().getIsOnDemand() != null) {
                if (userStatus.get().getIsOnDemand()) {
                    Optional<Agent> agentData = agentRepository.findByName(principal.getName());
                    if (agentData.isPresent()){
                        agentData.get().setState("Waiting");
                        agentRepository.save(agentData.get());
                    }
                }
            }
            // Audit fields come from the server, not the form: the creator is the principal's
            // name, and both creation timestamps are the current server time. They come from two
            // separate now() calls, so the two values can differ slightly.
            DynamicPopUpData dynamicPopUpData = new DynamicPopUpData();
            dynamicPopUpData.setRecordCreatedBy(principal.getName());
            dynamicPopUpData.setRecordCreatedOn(LocalDateTime.now());
            // Every record created by this method is stamped with disposition version "2",
            // whatever the form sent.
            dynamicPopUpData.setDispositionVersion("2");
            dynamicPopUpData.setCreatedOn(LocalDateTime.now());
            dynamicPopUpData.setDescription(data.getFormData().getDescription());
            dynamicPopUpData.setIsDisabled(data.getFormData().getIsDisabled());
            dynamicPopUpData.setPhoneNumber(data.getFormData().getPhoneNumber());
            dynamicPopUpData.setEmailId(data.getFormData().getEmailId());
            dynamicPopUpData.setAddress(data.getFormData().getAddress());
            dynamicPopUpData.setRemarks(data.getFormData().getRemarks());
            dynamicPopUpData.setAccountNo(data.getFormData().getAccountNo());
            // Date of birth is parsed only when the string has non-whitespace text. Null, empty or
            // blank input leaves dob unset instead of reaching the converter. The same two-level
            // guard repeats for each D field and for DT01 below.
            if (data.getFormData().getDob() != null) {
                if (StringUtils.hasText(data.getFormData().getDob())) {
                    dynamicPopUpData.setDob(dateFormatUtility.convertStringToLocalDate(data.getFormData().getDob()));
                }
            }
            dynamicPopUpData.setNation(data.getFormData().getNation());
            dynamicPopUpData.setName(data.getFormData().getName());
            dynamicPopUpData.setDisposition(data.getFormData().getDisposition());
            String disposition = data.getFormData().getDisposition();
            String phoneNumber = data.getFormData().getPhoneNumber();
            // This holds the form's recordLastModifiedOn text. It must match yyyy-MM-dd'T'HH:mm
            // exactly, with a T separator and no seconds. A value that includes seconds, or uses
            // any other layout, fails to parse; the failure is logged and lastModifiedOn stays
            // null, and the save still goes ahead.
            String lastModifiedName = data.getFormData().getRecordLastModifiedOn();
            LocalDateTime lastModifiedOn = null;
            if (lastModifiedName != null && !lastModifiedName.isEmpty()) {
                try {
                    lastModifiedOn = LocalDateTime.parse(lastModifiedName, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
                } catch (DateTimeParseException e) {
                    logger.error("Invalid date format for lastModifiedName: {}", lastModifiedName, e);
                }
            }
            // Only DND, CALLBACK and DENY copy the form's phone number into recordLastModifiedBy
            // and the parsed time into recordLastModifiedOn. The match is exact and
            // case-sensitive, so "dnd" gets neither, and other dispositions leave both unset. The
            // same lastModifiedOn later supplies the deny-list expiry.
            if ("DND".equals(disposition) || "CALLBACK".equals(disposition) || "DENY".equals(disposition)) {
                if (phoneNumber != null) {
                    dynamicPopUpData.setRecordLastModifiedBy(phoneNumber);
                }
                if (lastModifiedOn != null) {
                    dynamicPopUpData.setRecordLastModifiedOn(lastModifiedOn);
                }
            }
            // The pop-up record takes session and call ids from customerInfoData. The customer row
            // below takes them from formData instead, so the two rows can hold different ids if
            // the client fills only one of the two objects.
            dynamicPopUpData.setSessionUuid(data.getCustomerInfoData().getSessionUuid());
            dynamicPopUpData.setUuid(data.getCustomerInfoData().getUuid());
            // getFormType must be non-null here, or the resulting exception turns the whole
            // request into ERROR. "out" in any letter case stores valuetype l, and any other value
            // stores q. The customer row repeats the same choice.
            if (data.getCustomerInfoData().getFormType().equalsIgnoreCase("out")) {
                dynamicPopUpData.setValuetype("l");
            } else {
                dynamicPopUpData.setValuetype("q");
            }
            // The queue is set only when the queue name has text. Outbound forms store the
            // campaign id instead, so a null campaign id leaves the queue unset even when a name
            // was sent. Other forms must send a numeric name: "5001" stores 5001, while "sales"
            // throws NumberFormatException, and the outer catch turns that into an ERROR response
            // after the agent state may already have been saved.
            if (data.getCustomerInfoData().getQueueName() != null) {
                if (StringUtils.hasText(data.getCustomerInfoData().getQueueName())) {
                    if (data.getCustomerInfoData().getFormType().equalsIgnoreCase("out")) {
                        if (data.getCustomerInfoData().getCampaignId() != null) {
                            dynamicPopUpData.setQueue(data.getCustomerInfoData().getCampaignId().intValue());
                        }
                    } else {
                        dynamicPopUpData.setQueue(Integer.valueOf(data.getCustomerInfoData().getQueueName()));
                    }
                }
            }
            // The remaining plain fields are copied one-to-one onto the new record without
            // validation or trimming. Whatever the client sent, including null, is what gets
            // stored.
            dynamicPopUpData.setPinCode(data.getFormData().getPinCode());
            dynamicPopUpData.setState(data.getFormData().getState());
            dynamicPopUpData.setCity(data.getFormData().getCity());
            dynamicPopUpData.setRemarks(data.getFormData().getRemarks());
            dynamicPopUpData.setAccountNo(data.getFormData().getAccountNo());
            dynamicPopUpData.setAccountPoints(data.getFormData().getAccountPoints());
            dynamicPopUpData.setSecondAlternateNo(data.getFormData().getSecondAlternateNo());
            dynamicPopUpData.setAlternateNo(data.getFormData().getAlternateNo());
            dynamicPopUpData.setAmount(data.getFormData().getAmount());
            dynamicPopUpData.setIsDnd(data.getFormData().getIsDnd());
            dynamicPopUpData.setGender(data.getFormData().getGender());
            dynamicPopUpData.setPurchaseDate(data.getFormData().getPurchaseDate());
            dynamicPopUpData.setMemberId(data.getFormData().getMemberId());
            dynamicPopUpData.setHPhone(data.getFormData().getHPhone());
            dynamicPopUpData.setHMob(data.getFormData().getHMob());
            dynamicPopUpData.setOfAddr(data.getFormData().getOfAddr());
            dynamicPopUpData.setOfPhone(data.getFormData().getOfPhone());
            dynamicPopUpData.setOfMob(data.getFormData().getOfMob());
            dynamicPopUpData.setOfFax(data.getFormData().getOfFax());
            dynamicPopUpData.setSuggestion(data.getFormData().getSuggestion());
            dynamicPopUpData.setComplaint(data.getFormData().getComplaint());
            dynamicPopUpData.setBranchCode(data.getFormData().getBranchCode());
            dynamicPopUpData.setCustomerRelation(data.getFormData().getCustomerRelation());
            dynamicPopUpData.setDepartment(data.getFormData().getDepartment());
            // C01 to C20
            dynamicPopUpData.setCustomFldC01(data.getFormData().getCustomFldC01());
            dynamicPopUpData.setCustomFldC02(data.getFormData().getCustomFldC02());
            dynamicPopUpData.setCustomFldC03(data.getFormData().getCustomFldC03());
            dynamicPopUpData.setCustomFldC04(data.getFormData().getCustomFldC04());
            dynamicPopUpData.setCustomFldC05(data.getFormData().getCustomFldC05());
            dynamicPopUpData.setCustomFldC06(data.getFormData().getCustomFldC06());
            dynamicPopUpData.setCustomFldC07(data.getFormData().getCustomFldC07());
            dynamicPopUpData.setCustomFldC08(data.getFormData().getCustomFldC08());
            dynamicPopUpData.setCustomFldC09(data.getFormData().getCustomFldC09());
            dynamicPopUpData.setCustomFldC10(data.getFormData().getCustomFldC10());
            dynamicPopUpData.setCustomFldC11(data.getFormData().getCustomFldC11());
            dynamicPopUpData.setCustomFldC12(data.getFormData().getCustomFldC12());
            dynamicPopUpData.setCustomFldC13(data.getFormData().getCustomFldC13());
            dynamicPopUpData.setCustomFldC14(data.getFormData().getCustomFldC14());
            dynamicPopUpData.setCustomFldC15(data.getFormData().getCustomFldC15());
            dynamicPopUpData.setCustomFldC16(data.getFormData().getCustomFldC16());
            dynamicPopUpData.setCustomFldC17(data.getFormData().getCustomFldC17());
            dynamicPopUpData.setCustomFldC18(data.getFormData().getCustomFldC18());
            dynamicPopUpData.setCustomFldC19(data.getFormData().getCustomFldC19());
            dynamicPopUpData.setCustomFldC20(data.getFormData().getCustomFldC20());
            // N01 to N20
            dynamicPopUpData.setCustomFldN01(data.getFormData().getCustomFldN01());
            dynamicPopUpData.setCustomFldN02(data.getFormData().getCustomFldN02());
            dynamicPopUpData.setCustomFldN03(data.getFormData().getCustomFldN03());
            dynamicPopUpData.setCustomFldN04(data.getFormData().getCustomFldN04());
            dynamicPopUpData.setCustomFldN05(data.getFormData().getCustomFldN05());
            dynamicPopUpData.setCustomFldN06(data.getFormData().getCustomFldN06());
            dynamicPopUpData.setCustomFldN07(data.getFormData().getCustomFldN07());
            dynamicPopUpData.setCustomFldN08(data.getFormData().getCustomFldN08());
            dynamicPopUpData.setCustomFldN09(data.getFormData().getCustomFldN09());
            dynamicPopUpData.setCustomFldN10(data.getFormData().getCustomFldN10());
            dynamicPopUpData.setCustomFldN11(data.getFormData().getCustomFldN11());
            dynamicPopUpData.setCustomFldN12(data.getFormData().getCustomFldN12());
            dynamicPopUpData.setCustomFldN13(data.getFormData().getCustomFldN13());
            dynamicPopUpData.setCustomFldN14(data.getFormData().getCustomFldN14());
            dynamicPopUpData.setCustomFldN15(data.getFormData().getCustomFldN15());
            dynamicPopUpData.setCustomFldN16(data.getFormData().getCustomFldN16());
            dynamicPopUpData.setCustomFldN17(data.getFormData().getCustomFldN17());
            dynamicPopUpData.setCustomFldN18(data.getFormData().getCustomFldN18());
            dynamicPopUpData.setCustomFldN19(data.getFormData().getCustomFldN19());
            dynamicPopUpData.setCustomFldN20(data.getFormData().getCustomFldN20());
            // D01 to D20
            if (data.getFormData().getCustomFldD01() != null) {
                // A blank D field is never passed to the converter, so that date stays null on the
                // new pop-up record. Only non-blank strings are converted and stored.
                if (StringUtils.hasText(data.getFormData().getCustomFldD01())) {
                    dynamicPopUpData.setCustomFldD01(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD01()));
                }
            }
            if (data.getFormData().getCustomFldD02() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD02())) {
                    dynamicPopUpData.setCustomFldD02(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD02()));
                }
            }
            if (data.getFormData().getCustomFldD03() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD03())) {
                    dynamicPopUpData.setCustomFldD03(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD03()));
                }
            }
            if (data.getFormData().getCustomFldD04() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD04())) {
                    dynamicPopUpData.setCustomFldD04(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD04()));
                }
            }
            if (data.getFormData().getCustomFldD05() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD05())) {
                    dynamicPopUpData.setCustomFldD05(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD05()));
                }
            }
            if (data.getFormData().getCustomFldD06() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD06())) {
                    dynamicPopUpData.setCustomFldD06(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD06()));
                }
            }
            if (data.getFormData().getCustomFldD07() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD07())) {
                    dynamicPopUpData.setCustomFldD07(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD07()));
                }
            }
            if (data.getFormData().getCustomFldD08() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD08())) {
                    dynamicPopUpData.setCustomFldD08(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD08()));
                }
            }
            if (data.getFormData().getCustomFldD09() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD09())) {
                    dynamicPopUpData.setCustomFldD09(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD09()));
                }
            }
            if (data.getFormData().getCustomFldD10() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD10())) {
                    dynamicPopUpData.setCustomFldD10(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD10()));
                }
            }
            if (data.getFormData().getCustomFldD11() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD11())) {
                    dynamicPopUpData.setCustomFldD11(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD11()));
                }
            }
            if (data.getFormData().getCustomFldD12() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD12())) {
                    dynamicPopUpData.setCustomFldD12(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD12()));
                }
            }
            if (data.getFormData().getCustomFldD13() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD13())) {
                    dynamicPopUpData.setCustomFldD13(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD13()));
                }
            }
            if (data.getFormData().getCustomFldD14() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD14())) {
                    dynamicPopUpData.setCustomFldD14(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD14()));
                }
            }
            if (data.getFormData().getCustomFldD15() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD15())) {
                    dynamicPopUpData.setCustomFldD15(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD15()));
                }
            }
            if (data.getFormData().getCustomFldD16() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD16())) {
                    dynamicPopUpData.setCustomFldD16(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD16()));
                }
            }
            if (data.getFormData().getCustomFldD17() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD17())) {
                    dynamicPopUpData.setCustomFldD17(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD17()));
                }
            }
            if (data.getFormData().getCustomFldD18() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD18())) {
                    dynamicPopUpData.setCustomFldD18(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD18()));
                }
            }
            if (data.getFormData().getCustomFldD19() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD19())) {
                    dynamicPopUpData.setCustomFldD19(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD19()));
                }
            }
            if (data.getFormData().getCustomFldD20() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldD20())) {
                    dynamicPopUpData.setCustomFldD20(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD20()));
                }
            }

            // DT01 is the one date-time custom field. It goes through convertStringToLocalDateTime
            // rather than the date converter, behind the same non-blank guard.
            if (data.getFormData().getCustomFldDT01() != null) {
                if (StringUtils.hasText(data.getFormData().getCustomFldDT01())) {
                    dynamicPopUpData.setCustomFldDT01(dateFormatUtility.convertStringToLocalDateTime(data.getFormData().getCustomFldDT01()));
                }
            }
            // C21 to C60
            dynamicPopUpData.setCustomFldC21(data.getFormData().getCustomFldC21());
            dynamicPopUpData.setCustomFldC22(data.getFormData().getCustomFldC22());
            dynamicPopUpData.setCustomFldC23(data.getFormData().getCustomFldC23());
            dynamicPopUpData.setCustomFldC24(data.getFormData().getCustomFldC24());
            dynamicPopUpData.setCustomFldC25(data.getFormData().getCustomFldC25());
            dynamicPopUpData.setCustomFldC26(data.getFormData().getCustomFldC26());
            dynamicPopUpData.setCustomFldC27(data.getFormData().getCustomFldC27());
            dynamicPopUpData.setCustomFldC28(data.getFormData().getCustomFldC28());
            dynamicPopUpData.setCustomFldC29(data.getFormData().getCustomFldC29());
            dynamicPopUpData.setCustomFldC30(data.getFormData().getCustomFldC30());
            dynamicPopUpData.setCustomFldC31(data.getFormData().getCustomFldC31());
            dynamicPopUpData.setCustomFldC32(data.getFormData().getCustomFldC32());
            dynamicPopUpData.setCustomFldC33(data.getFormData().getCustomFldC33());
            dynamicPopUpData.setCustomFldC34(data.getFormData().getCustomFldC34());
            dynamicPopUpData.setCustomFldC35(data.getFormData().getCustomFldC35());
            dynamicPopUpData.setCustomFldC36(data.getFormData().getCustomFldC36());
            dynamicPopUpData.setCustomFldC37(data.getFormData().getCustomFldC37());
            dynamicPopUpData.setCustomFldC38(data.getFormData().getCustomFldC38());
            dynamicPopUpData.setCustomFldC39(data.getFormData().getCustomFldC39());
            dynamicPopUpData.setCustomFldC40(data.getFormData().getCustomFldC40());
            dynamicPopUpData.setCustomFldC41(data.getFormData().getCustomFldC41());
            dynamicPopUpData.setCustomFldC42(data.getFormData().getCustomFldC42());
            dynamicPopUpData.setCustomFldC43(data.getFormData().getCustomFldC43());
            dynamicPopUpData.setCustomFldC44(data.getFormData().getCustomFldC44());
            dynamicPopUpData.setCustomFldC45(data.getFormData().getCustomFldC45());
            dynamicPopUpData.setCustomFldC46(data.getFormData().getCustomFldC46());
            dynamicPopUpData.setCustomFldC47(data.getFormData().getCustomFldC47());
            dynamicPopUpData.setCustomFldC48(data.getFormData().getCustomFldC48());
            dynamicPopUpData.setCustomFldC49(data.getFormData().getCustomFldC49());
            dynamicPopUpData.setCustomFldC50(data.getFormData().getCustomFldC50());
            dynamicPopUpData.setCustomFldC51(data.getFormData().getCustomFldC51());
            dynamicPopUpData.setCustomFldC52(data.getFormData().getCustomFldC52());
            dynamicPopUpData.setCustomFldC53(data.getFormData().getCustomFldC53());
            dynamicPopUpData.setCustomFldC54(data.getFormData().getCustomFldC54());
            dynamicPopUpData.setCustomFldC55(data.getFormData().getCustomFldC55());
            dynamicPopUpData.setCustomFldC56(data.getFormData().getCustomFldC56());
            dynamicPopUpData.setCustomFldC57(data.getFormData().getCustomFldC57());
            dynamicPopUpData.setCustomFldC58(data.getFormData().getCustomFldC58());
            dynamicPopUpData.setCustomFldC59(data.getFormData().getCustomFldC59());
            dynamicPopUpData.setCustomFldC60(data.getFormData().getCustomFldC60());

            // lastModifiedBy and lastModifiedOn are separate form fields copied as sent. They are
            // distinct from recordLastModifiedBy and recordLastModifiedOn, which were set above
            // only for DND, CALLBACK and DENY.
            dynamicPopUpData.setReferId(data.getFormData().getReferId());
            dynamicPopUpData.setLastModifiedBy(data.getFormData().getLastModifiedBy());
            dynamicPopUpData.setLastModifiedOn(data.getFormData().getLastModifiedOn());
            dynamicPopUpData.setFathHusBName(data.getFormData().getFathHusBName());
            dynamicPopUpData.setLHouseNo(data.getFormData().getLHouseNo());
            dynamicPopUpData.setLStreet(data.getFormData().getLStreet());
            dynamicPopUpData.setLLocality(data.getFormData().getLLocality());
            dynamicPopUpData.setLPin(data.getFormData().getLPin());
            dynamicPopUpData.setPHouseNo(data.getFormData().getPHouseNo());
            dynamicPopUpData.setPStreet(data.getFormData().getPStreet());
            dynamicPopUpData.setPLocality(data.getFormData().getPLocality());
            dynamicPopUpData.setPCity(data.getFormData().getPCity());
            dynamicPopUpData.setPState(data.getFormData().getPState());
            dynamicPopUpData.setPPin(data.getFormData().getPPin());
            dynamicPopUpData.setDataUploadSource(data.getFormData().getDataUploadSource());
            dynamicPopUpData.setDataUploadedBy(data.getFormData().getDataUploadedBy());
            dynamicPopUpData.setBirthDate(data.getFormData().getBirthDate());
            dynamicPopUpData.setKoId(data.getFormData().getKoId());
            dynamicPopUpData.setAlternateContactNumber1(data.getFormData().getAlternateContactNumber1());
            dynamicPopUpData.setAlternateContactNumber2(data.getFormData().getAlternateContactNumber2());
            dynamicPopUpData.setPromoCode(data.getFormData().getPromoCode());
            // save pop-up data
            DynamicPopUpData dynamicPopUpData2 = dynamicPopUpDataRepository.save(dynamicPopUpData);
            // The save has to come before the DND and deny-list steps, because the DND reference
            // is the id generated for this record. It is read back from the returned entity and
            // turned into text so it can be stored as a reference number.
            String popUpDataId = dynamicPopUpData2.getId().toString();

            // Extra rows are written only for DND and DENY. CALLBACK and every other disposition
            // add nothing here, and a null disposition skips the whole block.
            if (data.getFormData().getDisposition() != null) {
                if (data.getFormData().getDisposition().equals("DND")) {
                    // checking if DND entry exists for entered ref id.
                    boolean exists = dndRepository.existsByRefNo(popUpDataId);
                    // The existence check uses the new record's id. Submitting the same form again
                    // creates a new pop-up record with a new id, and so another DND row. The check
                    // only stops a second DND row for the same pop-up record. The DND phone number
                    // is the form's phone number, not the call's.
                    if (!exists) {
                        DND dnd = new DND();
                        dnd.setPhoneNo(phoneNumber);
                        dnd.setRefNo(popUpDataId);
                        dndRepository.save(dnd);
                        logger.info("Disposition saved For DND");
                    } else {
                        logger.info("DND entry already exists for refId: {}", popUpDataId);
                    }
                } else if (data.getFormData().getDisposition().equals("DENY")) {
                    // A deny-list row is added on every DENY submission, without checking whether
                    // the number is already listed. It stores the form's phone number and the
                    // principal's name as creator.
                    DenyList denyList = new DenyList();
                    denyList.setNumber(data.getFormData().getPhoneNumber());
                    denyList.setCreatedBy(principal.getName());
                    // The deny-until time is lastModifiedOn read in the server's default zone and
                    // converted to epoch seconds. For example, a time exactly one hour after the
                    // epoch in that zone gives 3600. The cast to int keeps only the low 32 bits,
                    // so an instant past the int range would be stored wrapped. If the date was
                    // missing or failed to parse, no expiry is set.
                    if (lastModifiedOn != null) {
                        long epochSeconds = lastModifiedOn.atZone(ZoneId.systemDefault()).toEpochSecond();
                        denyList.setDenyTillEpoch((int) epochSeconds);
                    }
                    denyList.setCreatedOn(LocalDateTime.now());
                    denyListRepository.save(denyList);
                    logger.info("Disposition saved For BLACK LIST");
                }
            }
            // The customer is matched on the call's phone number from customerInfoData, after
            // HttpUtils.searchPhoneNumber, while the pop-up record stored the form's phone number.
            // Editing the number in the form therefore does not change which customer row is
            // updated.
            Optional<Customers> checkCustomerData = customerRepository.findByPhoneNumberMain(HttpUtils.searchPhoneNumber(data.getCustomerInfoData().getPhoneNumber()));
            // In the update branch every plain field is overwritten with the form's value, nulls
            // included, so a field the agent left empty clears what the customer row held. Date
            // fields work the other way: a blank date is skipped, so the stored date survives.
            if (checkCustomerData.isPresent()) {
                // recordCreatedOn is reset to the current time on each update. On an existing
                // customer it therefore holds the time of the latest disposition, not the time the
                // row was first made.
                checkCustomerData.get().setRecordCreatedOn(LocalDateTime.now());
                checkCustomerData.get().setDescription(data.getFormData().getDescription());
                checkCustomerData.get().setIsDisabled(data.getFormData().getIsDisabled());
                checkCustomerData.get().setEmailId(data.getFormData().getEmailId());
                checkCustomerData.get().setAddress(data.getFormData().getAddress());
                checkCustomerData.get().setRemarks(data.getFormData().getRemarks());
                checkCustomerData.get().setAccountNo(data.getFormData().getAccountNo());
                if (data.getFormData().getDob() != null) {
                    if (StringUtils.hasText(data.getFormData().getDob())) {
                        checkCustomerData.get().setDob(dateFormatUtility.convertStringToLocalDate(data.getFormData().getDob()));
                    }
                }
                checkCustomerData.get().setNation(data.getFormData().getNation());
                checkCustomerData.get().setName(data.getFormData().getName());
                checkCustomerData.get().setDisposition(data.getFormData().getDisposition());
                // Unlike the pop-up record, the customer row takes session and call ids from
                // formData, so these can differ from the ids stored on the pop-up record.
                checkCustomerData.get().setSessionUuid(data.getFormData().getSessionUuid());
                checkCustomerData.get().setUuid(data.getFormData().getUuid());
                if (data.getCustomerInfoData().getFormType().equalsIgnoreCase("out")) {
                    checkCustomerData.get().setValuetype("l");
                } else {
                    checkCustomerData.get().setValuetype("q");
                }
                // The queue value follows the same rules as on the pop-up record. A non-numeric
                // inbound queue name throws here too, after the pop-up record and any DND or deny
                // row have already been saved.
                if (data.getCustomerInfoData().getQueueName() != null) {
                    if (StringUtils.hasText(data.getCustomerInfoData().getQueueName())) {
                        // As for the pop-up record, outbound calls store the campaign id and
                        // inbound calls parse the queue name.
                        if (data.getCustomerInfoData().getFormType().equalsIgnoreCase("out")) {
                            if (data.getCustomerInfoData().getCampaignId() != null) {
                                checkCustomerData.get().setQueue(data.getCustomerInfoData().getCampaignId().intValue());
                            }
                        } else {
                            checkCustomerData.get().setQueue(Integer.valueOf(data.getCustomerInfoData().getQueueName()));
                        }
                    }
                }
                checkCustomerData.get().setPinCode(data.getFormData().getPinCode());
                checkCustomerData.get().setState(data.getFormData().getState());
                checkCustomerData.get().setCity(data.getFormData().getCity());
                checkCustomerData.get().setRemarks(data.getFormData().getRemarks());
                checkCustomerData.get().setAccountNo(data.getFormData().getAccountNo());
                checkCustomerData.get().setAccountPoints(data.getFormData().getAccountPoints());
                checkCustomerData.get().setSecondAlternateNo(data.getFormData().getSecondAlternateNo());
                checkCustomerData.get().setAlternateNo(data.getFormData().getAlternateNo());
                checkCustomerData.get().setAmount(data.getFormData().getAmount());
                checkCustomerData.get().setIsDnd(data.getFormData().getIsDnd());
                checkCustomerData.get().setGender(data.getFormData().getGender());
                checkCustomerData.get().setPurchaseDate(data.getFormData().getPurchaseDate());
                checkCustomerData.get().setMemberId(data.getFormData().getMemberId());
                checkCustomerData.get().setHPhone(data.getFormData().getHPhone());
                checkCustomerData.get().setHMob(data.getFormData().getHMob());
                checkCustomerData.get().setOfAddr(data.getFormData().getOfAddr());
                checkCustomerData.get().setOfPhone(data.getFormData().getOfPhone());
                checkCustomerData.get().setOfMob(data.getFormData().getOfMob());
                checkCustomerData.get().setOfFax(data.getFormData().getOfFax());
                checkCustomerData.get().setSuggestion(data.getFormData().getSuggestion());
                checkCustomerData.get().setComplaint(data.getFormData().getComplaint());
                checkCustomerData.get().setBranchCode(data.getFormData().getBranchCode());
                checkCustomerData.get().setCustomerRelation(data.getFormData().getCustomerRelation());
                checkCustomerData.get().setDepartment(data.getFormData().getDepartment());
                // C01 to C20
                checkCustomerData.get().setCustomFldC01(data.getFormData().getCustomFldC01());
                checkCustomerData.get().setCustomFldC02(data.getFormData().getCustomFldC02());
                checkCustomerData.get().setCustomFldC03(data.getFormData().getCustomFldC03());
                checkCustomerData.get().setCustomFldC04(data.getFormData().getCustomFldC04());
                checkCustomerData.get().setCustomFldC05(data.getFormData().getCustomFldC05());
                checkCustomerData.get().setCustomFldC06(data.getFormData().getCustomFldC06());
                checkCustomerData.get().setCustomFldC07(data.getFormData().getCustomFldC07());
                checkCustomerData.get().setCustomFldC08(data.getFormData().getCustomFldC08());
                checkCustomerData.get().setCustomFldC09(data.getFormData().getCustomFldC09());
                checkCustomerData.get().setCustomFldC10(data.getFormData().getCustomFldC10());
                checkCustomerData.get().setCustomFldC11(data.getFormData().getCustomFldC11());
                checkCustomerData.get().setCustomFldC12(data.getFormData().getCustomFldC12());
                checkCustomerData.get().setCustomFldC13(data.getFormData().getCustomFldC13());
                checkCustomerData.get().setCustomFldC14(data.getFormData().getCustomFldC14());
                checkCustomerData.get().setCustomFldC15(data.getFormData().getCustomFldC15());
                checkCustomerData.get().setCustomFldC16(data.getFormData().getCustomFldC16());
                checkCustomerData.get().setCustomFldC17(data.getFormData().getCustomFldC17());
                checkCustomerData.get().setCustomFldC18(data.getFormData().getCustomFldC18());
                checkCustomerData.get().setCustomFldC19(data.getFormData().getCustomFldC19());
                checkCustomerData.get().setCustomFldC20(data.getFormData().getCustomFldC20());
                // N01 to N20
                checkCustomerData.get().setCustomFldN01(data.getFormData().getCustomFldN01());
                checkCustomerData.get().setCustomFldN02(data.getFormData().getCustomFldN02());
                checkCustomerData.get().setCustomFldN03(data.getFormData().getCustomFldN03());
                checkCustomerData.get().setCustomFldN04(data.getFormData().getCustomFldN04());
                checkCustomerData.get().setCustomFldN05(data.getFormData().getCustomFldN05());
                checkCustomerData.get().setCustomFldN06(data.getFormData().getCustomFldN06());
                checkCustomerData.get().setCustomFldN07(data.getFormData().getCustomFldN07());
                checkCustomerData.get().setCustomFldN08(data.getFormData().getCustomFldN08());
                checkCustomerData.get().setCustomFldN09(data.getFormData().getCustomFldN09());
                checkCustomerData.get().setCustomFldN10(data.getFormData().getCustomFldN10());
                checkCustomerData.get().setCustomFldN11(data.getFormData().getCustomFldN11());
                checkCustomerData.get().setCustomFldN12(data.getFormData().getCustomFldN12());
                checkCustomerData.get().setCustomFldN13(data.getFormData().getCustomFldN13());
                checkCustomerData.get().setCustomFldN14(data.getFormData().getCustomFldN14());
                checkCustomerData.get().setCustomFldN15(data.getFormData().getCustomFldN15());
                checkCustomerData.get().setCustomFldN16(data.getFormData().getCustomFldN16());
                checkCustomerData.get().setCustomFldN17(data.getFormData().getCustomFldN17());
                checkCustomerData.get().setCustomFldN18(data.getFormData().getCustomFldN18());
                checkCustomerData.get().setCustomFldN19(data.getFormData().getCustomFldN19());
                checkCustomerData.get().setCustomFldN20(data.getFormData().getCustomFldN20());
                // D01 to D20
                if (data.getFormData().getCustomFldD01() != null) {
                    // As elsewhere in this branch, a blank D field is not written, so the customer
                    // keeps whatever date it held from an earlier disposition.
                    if (StringUtils.hasText(data.getFormData().getCustomFldD01())) {
                        checkCustomerData.get().setCustomFldD01(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD01()));
                    }
                }
                if (data.getFormData().getCustomFldD02() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD02())) {
                        checkCustomerData.get().setCustomFldD02(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD02()));
                    }
                }
                if (data.getFormData().getCustomFldD03() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD03())) {
                        checkCustomerData.get().setCustomFldD03(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD03()));
                    }
                }
                if (data.getFormData().getCustomFldD04() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD04())) {
                        checkCustomerData.get().setCustomFldD04(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD04()));
                    }
                }
                if (data.getFormData().getCustomFldD05() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD05())) {
                        checkCustomerData.get().setCustomFldD05(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD05()));
                    }
                }
                if (data.getFormData().getCustomFldD06() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD06())) {
                        checkCustomerData.get().setCustomFldD06(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD06()));
                    }
                }
                if (data.getFormData().getCustomFldD07() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD07())) {
                        checkCustomerData.get().setCustomFldD07(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD07()));
                    }
                }
                if (data.getFormData().getCustomFldD08() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD08())) {
                        checkCustomerData.get().setCustomFldD08(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD08()));
                    }
                }
                if (data.getFormData().getCustomFldD09() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD09())) {
                        checkCustomerData.get().setCustomFldD09(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD09()));
                    }
                }
                if (data.getFormData().getCustomFldD10() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD10())) {
                        checkCustomerData.get().setCustomFldD10(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD10()));
                    }
                }
                if (data.getFormData().getCustomFldD11() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD11())) {
                        checkCustomerData.get().setCustomFldD11(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD11()));
                    }
                }
                if (data.getFormData().getCustomFldD12() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD12())) {
                        checkCustomerData.get().setCustomFldD12(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD12()));
                    }
                }
                if (data.getFormData().getCustomFldD13() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD13())) {
                        checkCustomerData.get().setCustomFldD13(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD13()));
                    }
                }
                if (data.getFormData().getCustomFldD14() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD14())) {
                        checkCustomerData.get().setCustomFldD14(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD14()));
                    }
                }
                if (data.getFormData().getCustomFldD15() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD15())) {
                        checkCustomerData.get().setCustomFldD15(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD15()));
                    }
                }
                if (data.getFormData().getCustomFldD16() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD16())) {
                        checkCustomerData.get().setCustomFldD16(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD16()));
                    }
                }
                if (data.getFormData().getCustomFldD17() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD17())) {
                        checkCustomerData.get().setCustomFldD17(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD17()));
                    }
                }
                if (data.getFormData().getCustomFldD18() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD18())) {
                        checkCustomerData.get().setCustomFldD18(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD18()));
                    }
                }
                if (data.getFormData().getCustomFldD19() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD19())) {
                        checkCustomerData.get().setCustomFldD19(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD19()));
                    }
                }
                if (data.getFormData().getCustomFldD20() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD20())) {
                        checkCustomerData.get().setCustomFldD20(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD20()));
                    }
                }

                // DT01
                if (data.getFormData().getCustomFldDT01() != null) {
                    // The DT01 date-time follows the same rule: a blank value leaves the
                    // customer's stored date-time unchanged instead of clearing it.
                    if (StringUtils.hasText(data.getFormData().getCustomFldDT01())) {
                        checkCustomerData.get().setCustomFldDT01(dateFormatUtility.convertStringToLocalDateTime(data.getFormData().getCustomFldDT01()));
                    }
                }
                // C21 to C60
                checkCustomerData.get().setCustomFldC21(data.getFormData().getCustomFldC21());
                checkCustomerData.get().setCustomFldC22(data.getFormData().getCustomFldC22());
                checkCustomerData.get().setCustomFldC23(data.getFormData().getCustomFldC23());
                checkCustomerData.get().setCustomFldC24(data.getFormData().getCustomFldC24());
                checkCustomerData.get().setCustomFldC25(data.getFormData().getCustomFldC25());
                checkCustomerData.get().setCustomFldC26(data.getFormData().getCustomFldC26());
                checkCustomerData.get().setCustomFldC27(data.getFormData().getCustomFldC27());
                checkCustomerData.get().setCustomFldC28(data.getFormData().getCustomFldC28());
                checkCustomerData.get().setCustomFldC29(data.getFormData().getCustomFldC29());
                checkCustomerData.get().setCustomFldC30(data.getFormData().getCustomFldC30());
                checkCustomerData.get().setCustomFldC31(data.getFormData().getCustomFldC31());
                checkCustomerData.get().setCustomFldC32(data.getFormData().getCustomFldC32());
                checkCustomerData.get().setCustomFldC33(data.getFormData().getCustomFldC33());
                checkCustomerData.get().setCustomFldC34(data.getFormData().getCustomFldC34());
                checkCustomerData.get().setCustomFldC35(data.getFormData().getCustomFldC35());
                checkCustomerData.get().setCustomFldC36(data.getFormData().getCustomFldC36());
                checkCustomerData.get().setCustomFldC37(data.getFormData().getCustomFldC37());
                checkCustomerData.get().setCustomFldC38(data.getFormData().getCustomFldC38());
                checkCustomerData.get().setCustomFldC39(data.getFormData().getCustomFldC39());
                checkCustomerData.get().setCustomFldC40(data.getFormData().getCustomFldC40());
                checkCustomerData.get().setCustomFldC41(data.getFormData().getCustomFldC41());
                checkCustomerData.get().setCustomFldC42(data.getFormData().getCustomFldC42());
                checkCustomerData.get().setCustomFldC43(data.getFormData().getCustomFldC43());
                checkCustomerData.get().setCustomFldC44(data.getFormData().getCustomFldC44());
                checkCustomerData.get().setCustomFldC45(data.getFormData().getCustomFldC45());
                checkCustomerData.get().setCustomFldC46(data.getFormData().getCustomFldC46());
                checkCustomerData.get().setCustomFldC47(data.getFormData().getCustomFldC47());
                checkCustomerData.get().setCustomFldC48(data.getFormData().getCustomFldC48());
                checkCustomerData.get().setCustomFldC49(data.getFormData().getCustomFldC49());
                checkCustomerData.get().setCustomFldC50(data.getFormData().getCustomFldC50());
                checkCustomerData.get().setCustomFldC51(data.getFormData().getCustomFldC51());
                checkCustomerData.get().setCustomFldC52(data.getFormData().getCustomFldC52());
                checkCustomerData.get().setCustomFldC53(data.getFormData().getCustomFldC53());
                checkCustomerData.get().setCustomFldC54(data.getFormData().getCustomFldC54());
                checkCustomerData.get().setCustomFldC55(data.getFormData().getCustomFldC55());
                checkCustomerData.get().setCustomFldC56(data.getFormData().getCustomFldC56());
                checkCustomerData.get().setCustomFldC57(data.getFormData().getCustomFldC57());
                checkCustomerData.get().setCustomFldC58(data.getFormData().getCustomFldC58());
                checkCustomerData.get().setCustomFldC59(data.getFormData().getCustomFldC59());
                checkCustomerData.get().setCustomFldC60(data.getFormData().getCustomFldC60());

                checkCustomerData.get().setReferId(data.getFormData().getReferId());
                checkCustomerData.get().setLastModifiedBy(data.getFormData().getLastModifiedBy());
                checkCustomerData.get().setLastModifiedOn(data.getFormData().getLastModifiedOn());
                checkCustomerData.get().setFathHusBName(data.getFormData().getFathHusBName());
                checkCustomerData.get().setLHouseNo(data.getFormData().getLHouseNo());
                checkCustomerData.get().setLStreet(data.getFormData().getLStreet());
                checkCustomerData.get().setLLocality(data.getFormData().getLLocality());
                checkCustomerData.get().setLPin(data.getFormData().getLPin());
                checkCustomerData.get().setPHouseNo(data.getFormData().getPHouseNo());
                checkCustomerData.get().setPStreet(data.getFormData().getPStreet());
                checkCustomerData.get().setPLocality(data.getFormData().getPLocality());
                checkCustomerData.get().setPCity(data.getFormData().getPCity());
                checkCustomerData.get().setPState(data.getFormData().getPState());
                checkCustomerData.get().setPPin(data.getFormData().getPPin());
                checkCustomerData.get().setDataUploadSource(data.getFormData().getDataUploadSource());
                checkCustomerData.get().setDataUploadedBy(data.getFormData().getDataUploadedBy());
                checkCustomerData.get().setBirthDate(data.getFormData().getBirthDate());
                checkCustomerData.get().setKoId(data.getFormData().getKoId());
                checkCustomerData.get().setAlternateContactNumber1(data.getFormData().getAlternateContactNumber1());
                checkCustomerData.get().setAlternateContactNumber2(data.getFormData().getAlternateContactNumber2());
                checkCustomerData.get().setPromoCode(data.getFormData().getPromoCode());
                // The entity came from the repository with its id set, so this save updates the
                // existing row rather than inserting a new one.
                customerRepository.save(checkCustomerData.get());
                logger.info("customer data updated successfully");
            } else {
                // Insert branch, taken when no customer matches the normalized call number. It
                // copies the same set of form fields as the update branch, with the same non-blank
                // guards on dates.
                Customers createCustomer = new Customers();
                createCustomer.setRecordCreatedOn(LocalDateTime.now());
                if (data.getCustomerInfoData().getFormType().equalsIgnoreCase("out")) {
                    createCustomer.setValuetype("l");
                } else {
                    createCustomer.setValuetype("q");
                }
                createCustomer.setRecordCreatedOn(LocalDateTime.now());
                createCustomer.setDescription(data.getFormData().getDescription());
                createCustomer.setIsDisabled(data.getFormData().getIsDisabled());
                createCustomer.setEmailId(data.getFormData().getEmailId());
                createCustomer.setAddress(data.getFormData().getAddress());
                createCustomer.setRemarks(data.getFormData().getRemarks());
                createCustomer.setAccountNo(data.getFormData().getAccountNo());
                if (data.getFormData().getDob() != null) {
                    if (StringUtils.hasText(data.getFormData().getDob())) {
                        createCustomer.setDob(dateFormatUtility.convertStringToLocalDate(data.getFormData().getDob()));
                    }
                }
                createCustomer.setNation(data.getFormData().getNation());
                createCustomer.setName(data.getFormData().getName());
                createCustomer.setDisposition(data.getFormData().getDisposition());
                createCustomer.setSessionUuid(data.getFormData().getSessionUuid());
                createCustomer.setUuid(data.getFormData().getUuid());
                if (data.getCustomerInfoData().getFormType().equalsIgnoreCase("out")) {
                    createCustomer.setValuetype("l");
                } else {
                    createCustomer.setValuetype("q");
                }
                if (data.getCustomerInfoData().getQueueName() != null) {
                    if (StringUtils.hasText(data.getCustomerInfoData().getQueueName())) {
                        if (data.getCustomerInfoData().getFormType().equalsIgnoreCase("out")) {
                            if (data.getCustomerInfoData().getCampaignId() != null) {
                                createCustomer.setQueue(data.getCustomerInfoData().getCampaignId().intValue());
                            }
                        } else {
                            createCustomer.setQueue(Integer.valueOf(data.getCustomerInfoData().getQueueName()));
                        }
                    }
                }

                createCustomer.setPinCode(data.getFormData().getPinCode());
                createCustomer.setState(data.getFormData().getState());
                createCustomer.setCity(data.getFormData().getCity());
                createCustomer.setRemarks(data.getFormData().getRemarks());
                createCustomer.setAccountNo(data.getFormData().getAccountNo());
                createCustomer.setAccountPoints(data.getFormData().getAccountPoints());
                createCustomer.setSecondAlternateNo(data.getFormData().getSecondAlternateNo());
                createCustomer.setAlternateNo(data.getFormData().getAlternateNo());
                createCustomer.setAmount(data.getFormData().getAmount());
                createCustomer.setIsDnd(data.getFormData().getIsDnd());
                createCustomer.setGender(data.getFormData().getGender());
                createCustomer.setPurchaseDate(data.getFormData().getPurchaseDate());
                createCustomer.setMemberId(data.getFormData().getMemberId());
                createCustomer.setHPhone(data.getFormData().getHPhone());
                createCustomer.setHMob(data.getFormData().getHMob());
                createCustomer.setOfAddr(data.getFormData().getOfAddr());
                createCustomer.setOfPhone(data.getFormData().getOfPhone());
                createCustomer.setOfMob(data.getFormData().getOfMob());
                createCustomer.setOfFax(data.getFormData().getOfFax());
                createCustomer.setSuggestion(data.getFormData().getSuggestion());
                createCustomer.setComplaint(data.getFormData().getComplaint());
                createCustomer.setBranchCode(data.getFormData().getBranchCode());
                createCustomer.setCustomerRelation(data.getFormData().getCustomerRelation());
                createCustomer.setDepartment(data.getFormData().getDepartment());
                //C01 to C20
                createCustomer.setCustomFldC01(data.getFormData().getCustomFldC01());
                createCustomer.setCustomFldC02(data.getFormData().getCustomFldC02());
                createCustomer.setCustomFldC03(data.getFormData().getCustomFldC03());
                createCustomer.setCustomFldC04(data.getFormData().getCustomFldC04());
                createCustomer.setCustomFldC05(data.getFormData().getCustomFldC05());
                createCustomer.setCustomFldC06(data.getFormData().getCustomFldC06());
                createCustomer.setCustomFldC07(data.getFormData().getCustomFldC07());
                createCustomer.setCustomFldC08(data.getFormData().getCustomFldC08());
                createCustomer.setCustomFldC09(data.getFormData().getCustomFldC09());
                createCustomer.setCustomFldC10(data.getFormData().getCustomFldC10());
                createCustomer.setCustomFldC11(data.getFormData().getCustomFldC11());
                createCustomer.setCustomFldC12(data.getFormData().getCustomFldC12());
                createCustomer.setCustomFldC13(data.getFormData().getCustomFldC13());
                createCustomer.setCustomFldC14(data.getFormData().getCustomFldC14());
                createCustomer.setCustomFldC15(data.getFormData().getCustomFldC15());
                createCustomer.setCustomFldC16(data.getFormData().getCustomFldC16());
                createCustomer.setCustomFldC17(data.getFormData().getCustomFldC17());
                createCustomer.setCustomFldC18(data.getFormData().getCustomFldC18());
                createCustomer.setCustomFldC19(data.getFormData().getCustomFldC19());
                createCustomer.setCustomFldC20(data.getFormData().getCustomFldC20());
                //N01 to N20
                createCustomer.setCustomFldN01(data.getFormData().getCustomFldN01());
                createCustomer.setCustomFldN02(data.getFormData().getCustomFldN02());
                createCustomer.setCustomFldN03(data.getFormData().getCustomFldN03());
                createCustomer.setCustomFldN04(data.getFormData().getCustomFldN04());
                createCustomer.setCustomFldN05(data.getFormData().getCustomFldN05());
                createCustomer.setCustomFldN06(data.getFormData().getCustomFldN06());
                createCustomer.setCustomFldN07(data.getFormData().getCustomFldN07());
                createCustomer.setCustomFldN08(data.getFormData().getCustomFldN08());
                createCustomer.setCustomFldN09(data.getFormData().getCustomFldN09());
                createCustomer.setCustomFldN10(data.getFormData().getCustomFldN10());
                createCustomer.setCustomFldN11(data.getFormData().getCustomFldN11());
                createCustomer.setCustomFldN12(data.getFormData().getCustomFldN12());
                createCustomer.setCustomFldN13(data.getFormData().getCustomFldN13());
                createCustomer.setCustomFldN14(data.getFormData().getCustomFldN14());
                createCustomer.setCustomFldN15(data.getFormData().getCustomFldN15());
                createCustomer.setCustomFldN16(data.getFormData().getCustomFldN16());
                createCustomer.setCustomFldN17(data.getFormData().getCustomFldN17());
                createCustomer.setCustomFldN18(data.getFormData().getCustomFldN18());
                createCustomer.setCustomFldN19(data.getFormData().getCustomFldN19());
                createCustomer.setCustomFldN20(data.getFormData().getCustomFldN20());
                //D01 to D20
                if (data.getFormData().getCustomFldD01() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD01())) {
                        createCustomer.setCustomFldD01(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD01()));
                    }
                }
                if (data.getFormData().getCustomFldD02() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD02())) {
                        createCustomer.setCustomFldD02(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD02()));
                    }
                }
                if (data.getFormData().getCustomFldD03() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD03())) {
                        createCustomer.setCustomFldD03(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD03()));
                    }
                }
                if (data.getFormData().getCustomFldD04() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD04())) {
                        createCustomer.setCustomFldD04(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD04()));
                    }
                }
                if (data.getFormData().getCustomFldD05() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD05())) {
                        createCustomer.setCustomFldD05(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD05()));
                    }
                }
                if (data.getFormData().getCustomFldD06() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD06())) {
                        createCustomer.setCustomFldD06(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD06()));
                    }
                }
                if (data.getFormData().getCustomFldD07() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD07())) {
                        createCustomer.setCustomFldD07(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD07()));
                    }
                }
                if (data.getFormData().getCustomFldD08() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD08())) {
                        createCustomer.setCustomFldD08(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD08()));
                    }
                }
                if (data.getFormData().getCustomFldD09() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD09())) {
                        createCustomer.setCustomFldD09(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD09()));
                    }
                }
                if (data.getFormData().getCustomFldD10() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD10())) {
                        createCustomer.setCustomFldD10(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD10()));
                    }
                }
                if (data.getFormData().getCustomFldD11() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD11())) {
                        createCustomer.setCustomFldD11(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD11()));
                    }
                }
                if (data.getFormData().getCustomFldD12() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD12())) {
                        createCustomer.setCustomFldD12(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD12()));
                    }
                }
                if (data.getFormData().getCustomFldD13() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD13())) {
                        createCustomer.setCustomFldD13(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD13()));
                    }
                }
                if (data.getFormData().getCustomFldD14() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD14())) {
                        createCustomer.setCustomFldD14(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD14()));
                    }
                }
                if (data.getFormData().getCustomFldD15() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD15())) {
                        createCustomer.setCustomFldD15(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD15()));
                    }
                }
                if (data.getFormData().getCustomFldD16() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD16())) {
                        createCustomer.setCustomFldD16(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD16()));
                    }
                }
                if (data.getFormData().getCustomFldD17() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD17())) {
                        createCustomer.setCustomFldD17(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD17()));
                    }
                }
                if (data.getFormData().getCustomFldD18() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD18())) {
                        createCustomer.setCustomFldD18(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD18()));
                    }
                }
                if (data.getFormData().getCustomFldD19() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD19())) {
                        createCustomer.setCustomFldD19(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD19()));
                    }
                }
                if (data.getFormData().getCustomFldD20() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldD20())) {
                        createCustomer.setCustomFldD20(dateFormatUtility.convertStringToLocalDate(data.getFormData().getCustomFldD20()));
                    }
                }
                // DT01
                if (data.getFormData().getCustomFldDT01() != null) {
                    if (StringUtils.hasText(data.getFormData().getCustomFldDT01())) {
                        createCustomer.setCustomFldDT01(dateFormatUtility.convertStringToLocalDateTime(data.getFormData().getCustomFldDT01()));
                    }
                }
                //C21 to C60
                createCustomer.setCustomFldC21(data.getFormData().getCustomFldC21());
                createCustomer.setCustomFldC22(data.getFormData().getCustomFldC22());
                createCustomer.setCustomFldC23(data.getFormData().getCustomFldC23());
                createCustomer.setCustomFldC24(data.getFormData().getCustomFldC24());
                createCustomer.setCustomFldC25(data.getFormData().getCustomFldC25());
                createCustomer.setCustomFldC26(data.getFormData().getCustomFldC26());
                createCustomer.setCustomFldC27(data.getFormData().getCustomFldC27());
                createCustomer.setCustomFldC28(data.getFormData().getCustomFldC28());
                createCustomer.setCustomFldC29(data.getFormData().getCustomFldC29());
                createCustomer.setCustomFldC30(data.getFormData().getCustomFldC30());
                createCustomer.setCustomFldC31(data.getFormData().getCustomFldC31());
                createCustomer.setCustomFldC32(data.getFormData().getCustomFldC32());
                createCustomer.setCustomFldC33(data.getFormData().getCustomFldC33());
                createCustomer.setCustomFldC34(data.getFormData().getCustomFldC34());
                createCustomer.setCustomFldC35(data.getFormData().getCustomFldC35());
                createCustomer.setCustomFldC36(data.getFormData().getCustomFldC36());
                createCustomer.setCustomFldC37(data.getFormData().getCustomFldC37());
                createCustomer.setCustomFldC38(data.getFormData().getCustomFldC38());
                createCustomer.setCustomFldC39(data.getFormData().getCustomFldC39());
                createCustomer.setCustomFldC40(data.getFormData().getCustomFldC40());
                createCustomer.setCustomFldC41(data.getFormData().getCustomFldC41());
                createCustomer.setCustomFldC42(data.getFormData().getCustomFldC42());
                createCustomer.setCustomFldC43(data.getFormData().getCustomFldC43());
                createCustomer.setCustomFldC44(data.getFormData().getCustomFldC44());
                createCustomer.setCustomFldC45(data.getFormData().getCustomFldC45());
                createCustomer.setCustomFldC46(data.getFormData().getCustomFldC46());
                createCustomer.setCustomFldC47(data.getFormData().getCustomFldC47());
                createCustomer.setCustomFldC48(data.getFormData().getCustomFldC48());
                createCustomer.setCustomFldC49(data.getFormData().getCustomFldC49());
                createCustomer.setCustomFldC50(data.getFormData().getCustomFldC50());
                createCustomer.setCustomFldC51(data.getFormData().getCustomFldC51());
                createCustomer.setCustomFldC52(data.getFormData().getCustomFldC52());
                createCustomer.setCustomFldC53(data.getFormData().getCustomFldC53());
                createCustomer.setCustomFldC54(data.getFormData().getCustomFldC54());
                createCustomer.setCustomFldC55(data.getFormData().getCustomFldC55());
                createCustomer.setCustomFldC56(data.getFormData().getCustomFldC56());
                createCustomer.setCustomFldC57(data.getFormData().getCustomFldC57());
                createCustomer.setCustomFldC58(data.getFormData().getCustomFldC58());
                createCustomer.setCustomFldC59(data.getFormData().getCustomFldC59());
                createCustomer.setCustomFldC60(data.getFormData().getCustomFldC60());

                createCustomer.setReferId(data.getFormData().getReferId());
                createCustomer.setLastModifiedBy(data.getFormData().getLastModifiedBy());
                createCustomer.setLastModifiedOn(data.getFormData().getLastModifiedOn());
                createCustomer.setFathHusBName(data.getFormData().getFathHusBName());
                createCustomer.setLHouseNo(data.getFormData().getLHouseNo());
                createCustomer.setLStreet(data.getFormData().getLStreet());
                createCustomer.setLLocality(data.getFormData().getLLocality());
                createCustomer.setLPin(data.getFormData().getLPin());
                createCustomer.setPHouseNo(data.getFormData().getPHouseNo());
                createCustomer.setPStreet(data.getFormData().getPStreet());
                createCustomer.setPLocality(data.getFormData().getPLocality());
                createCustomer.setPCity(data.getFormData().getPCity());
                createCustomer.setPState(data.getFormData().getPState());
                createCustomer.setPPin(data.getFormData().getPPin());
                createCustomer.setDataUploadSource(data.getFormData().getDataUploadSource());
                createCustomer.setDataUploadedBy(data.getFormData().getDataUploadedBy());
                createCustomer.setBirthDate(data.getFormData().getBirthDate());
                createCustomer.setKoId(data.getFormData().getKoId());
                createCustomer.setAlternateContactNumber1(data.getFormData().getAlternateContactNumber1());
                createCustomer.setAlternateContactNumber2(data.getFormData().getAlternateContactNumber2());
                createCustomer.setPromoCode(data.getFormData().getPromoCode());
                customerRepository.save(createCustomer);
                logger.info("new customer data created successfully");
            }
            // dialId identifies an uploaded lead row. If that row exists it is flagged as
            // disposed; a missing row is skipped without error, and a null dialId skips the step.
            if (data.getCustomerInfoData().getDialId() != null) {
                Optional<UploadLeadData> updateUploadLead = uploadLeadDataRepository.findById(Long.valueOf(data.getCustomerInfoData().getDialId()));
                if (updateUploadLead.isPresent()) {
                    UploadLeadData records = updateUploadLead.get();
                    records.setDispose(true);
                    uploadLeadDataRepository.save(records);
                    logger.info("uploadLead data updated on dispose call");
                }
            }
            // The system config is read before either message is queued. Only the first row's SMS
            // URL is used, and an empty table just leaves the SMS URL unset.
            List<SystemConfig> listSystemConfig = systemConfigRepository.findAll();

            // Boolean.TRUE.equals treats a null flag as false, so an email is queued only when the
            // client sets isEmail to true. The email row stores recipient, subject and message
            // text, with the message kept as remarks; CC is copied only when present.
            if (Boolean.TRUE.equals(data.getIsEmail())) {
                EmailDetail emailDetails = new EmailDetail();
                if (data.getEmailCc() != null) {
                    emailDetails.setEmailCc(data.getEmailCc());
                }
                emailDetails.setToUser(data.getToUser());
                emailDetails.setMailSubject(data.getSubject());
                emailDetails.setRemarks(data.getMessage());
                emailDetailRepository.save(emailDetails);
            }

            // The SMS row gets the fixed cli value "agent", the principal's name as access code,
            // and the destination and text from the request. Like the email, it is queued only for
            // an explicit true flag.
            if (Boolean.TRUE.equals(data.getIsSms())) {
                SmsDetails smsDetails = new SmsDetails();
                smsDetails.setSmsText(data.getSmsText());
                smsDetails.setCli("agent");
                smsDetails.setAccessCode(principal.getName());
                smsDetails.setDestination(data.getDestination());
                if (!listSystemConfig.isEmpty() && listSystemConfig.get(0).getSmsUrl() != null) {
                    smsDetails.setSmsUrl(listSystemConfig.get(0).getSmsUrl());
                }
                smsDetailsRepository.save(smsDetails);
            }

            // Success is reported only when every step above finished without an exception.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("record inserted successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            // Any exception from the steps above lands here, including a null formData or
            // customerInfoData, parse failures and repository errors. The caller sees only a fixed
            // message; the detail goes to the stack trace and the log.
            e.printStackTrace();
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("unable to save record");
            logger.error(e.getMessage());
        }
        return returnValue;
    }

    /**
     * Returns one page of pop-up records matching the filters that DynamicPopUpDataSpecification
     * builds from the request. Sorting uses sortBy, or id when sortBy is blank. The direction must
     * be exactly "asc" or "desc"; any other value, including "ASC", leaves the query unsorted.
     * sortDirection, currentPage and pageSize must be non-null. There is no catch here, so
     * repository errors reach the caller.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData, String formCode) {
        RequestResponse returnValue = new RequestResponse();
        Specification<DynamicPopUpData> filters = DynamicPopUpDataSpecification.generateFilters(searchRequestData);
        Sort sort = null;
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "id")).ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(((searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy() : "id")).descending();
        }
        Page<DynamicPopUpData> page = null;
        if (sort == null) {
            // A page size of 0 is replaced with 10, since PageRequest rejects a size below 1. A
            // negative size is not replaced and would still be rejected. The page index is passed
            // through as given and counts from zero.
            page = dynamicPopUpDataRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = dynamicPopUpDataRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // The echoed page index falls back to 0 only when it is greater than the total page count.
        // With 3 pages, a request for page 5 reports 0, but page 3 is not greater than 3, so it is
        // reported as 3 with empty content.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L :
                searchRequestData.getCurrentPage().intValue());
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
     * Returns all states sorted by description in ascending order. On a repository failure the
     * caller still gets a non-null empty list with status ERROR; only the message "Empty" is
     * logged, not the exception.
     */
    public RequestResponse getAllStates() {
        RequestResponse returnValue = new RequestResponse();
        try {
            List<State> states = stateRepository.findAllByOrderByDescriptionAsc();
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("List of States");
            returnValue.setData(states);
        } catch (Exception e) {
            // An empty list rather than null is returned on failure, so a client can always
            // iterate the data field.
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Empty");
            returnValue.setData(Collections.emptyList());
        }
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Returns the cities of one state sorted by description. A null stateId returns every city
     * rather than none. Any failure yields ERROR with an empty list, and only the failure message
     * is logged.
     */
    public RequestResponse getCitiesByStateId(Integer stateId) {
        RequestResponse returnValue = new RequestResponse();
        try {
            List<City> cities;
            // The null check picks the query: for example, stateId 7 returns only that state's
            // cities, and null returns all cities in description order.
            if (stateId != null) {
                cities = cityRepository.findByStateIdOrderByDescriptionAsc(stateId);
                returnValue.setMessage("List of Cities for State ID: " + stateId);
            } else {
                cities = cityRepository.findAllByOrderByDescriptionAsc();
                returnValue.setMessage("List of All Cities");
            }
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setData(cities);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Failed to fetch cities.");
            returnValue.setData(Collections.emptyList());
        }
        logger.info(returnValue.getMessage());
        return returnValue;

    }

    /**
     * Marks a pop-up record's callback as dialed and stamps the current time and user. Calling it
     * again on the same id just refreshes that time and user. An unknown id returns ERROR with "No
     * Record Found", and a repository failure returns ERROR with its message logged.
     */
    public RequestResponse updateCallBack(Integer id) {
        RequestResponse returnValue = new RequestResponse();
        // The user comes from the Spring Security context, not from a parameter. A UserDetails
        // principal gives its username, and any other principal, such as a plain String, gives its
        // toString. This runs before the try, so with no authentication in the context the call
        // throws instead of returning ERROR.
        Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        String loggedInUser = (principal instanceof UserDetails) ? ((UserDetails) principal).getUsername() :
                principal.toString();
        try {
            // A null id would be passed straight to findById. Any exception it raises is caught
            // below and reported as ERROR.
            Optional<DynamicPopUpData> data = dynamicPopUpDataRepository.findById(id);
            if (data.isPresent()) {
                DynamicPopUpData dynamicPopUpData = data.get();
                dynamicPopUpData.setCallbackIsDialed(true);
                dynamicPopUpData.setCallbackUpdatedOn(LocalDateTime.now());
                dynamicPopUpData.setCallbackUpdatedBy(loggedInUser);
                dynamicPopUpDataRepository.save(dynamicPopUpData);
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Call Back Updated Successfully");
            } else {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("No Record Found");
            }
        } catch (Exception e) {
            // Covers failures from both the lookup and the save. The record may stay unchanged,
            // and the caller gets a generic message.
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error while updating Call Back");
            logger.error(e.getMessage());
        }
        logger.info(returnValue.getMessage());
        return returnValue;

    }

    /**
     * Builds one report page for a queue. Filters come from DynamicPopUpDataReportSpecification
     * with the queue id, and each row keeps only the fields the queue's disposition form allows,
     * plus five fixed columns. If the queue or its form is missing, or the file cannot be read, no
     * form fields are allowed and rows carry only the fixed columns. queueId must be non-null.
     */
    public RequestResponse getAllByFilterByQueueId(SearchRequest searchRequestData, Long queueId) {
        RequestResponse returnValue = new RequestResponse();
        Specification<DynamicPopUpData> filters = DynamicPopUpDataReportSpecification.generateFilters(searchRequestData, queueId);
        // The queue id is looked up as text. A missing queue, or one with no disposition form,
        // leaves formFileName null and skips the file step entirely.
        Queue queue = queueRepository.findBySystemName(queueId.toString()).orElse(null);
        String formFileName = (queue != null && queue.getDispositionForm() != null) ? queue.getDispositionForm() : null;
        // Holds the accessor names of form fields whose allowInForm is true. Each one is later
        // compared with DynamicPopUpDataReportModel's declared field names, so an accessor that
        // matches no model field never appears in the rows.
        Set<String> allowedFields = new HashSet<>();
        if (formFileName != null) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                // The form name is joined directly into the path and .json is appended. For
                // example, dispositionForm "survey" reads survey.json from the fixed forms
                // directory, the same file getAllowedFormFieldObjectsByQueueId reads.
                Path path = Paths.get("/etc/welrozo/forms/" + formFileName + ".json");
                JsonNode rootNode = objectMapper.readTree(path.toFile());
                // Only a top-level content array is read. If content is missing or is not an
                // array, no fields are allowed and no error is raised.
                JsonNode contentArray = rootNode.get("content");
                if (contentArray != null && contentArray.isArray()) {
                    for (JsonNode fieldNode : contentArray) {
                        // path() returns a missing node instead of null. A field with no
                        // allowInForm therefore counts as false, and a field with no accessor
                        // yields an empty string, which the isEmpty check drops. A JSON null
                        // accessor reads as the text "null" and is kept.
                        boolean allowInForm = fieldNode.path("allowInForm").asBoolean(false);
                        String accessor = fieldNode.path("accessor").asText();
                        if (allowInForm && accessor != null && !accessor.isEmpty()) {
                            allowedFields.add(accessor);
                        }
                    }
                }
            } catch (IOException e) {
                // A missing or malformed form file is only logged. The report still runs, with
                // rows limited to the five fixed columns.
                logger.error("Error reading form JSON file: {}", formFileName, e);
            }
        }
        // Unlike getAllByFilter, direction here is matched ignoring case, so "ASC" sorts
        // ascending. sortBy must name a DynamicPopUpData property, since sorting happens in the
        // query before rows are converted to the report model.
        Sort sort = null;
        if ("asc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
                    ? searchRequestData.getSortBy() : "id").ascending();
        } else if ("desc".equalsIgnoreCase(searchRequestData.getSortDirection())) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().isEmpty()
                    ? searchRequestData.getSortBy() : "id").descending();
        }
        // Paging follows the same rules as getAllByFilter: a size of 0 becomes 10, and the index
        // counts from zero.
        Page<DynamicPopUpData> page = sort == null
                ? dynamicPopUpDataRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()))
                : dynamicPopUpDataRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        List<Map<String, Object>> filteredResults = new ArrayList<>();
        // Each entity is converted and then trimmed by reflection. convertToModel makes up to one
        // user lookup and one queue lookup per row, so a page of 50 rows can issue up to 100 extra
        // queries.
        for (DynamicPopUpData entity : page.getContent()) {
            DynamicPopUpDataReportModel model = convertToModel(entity);
            Map<String, Object> filteredMap = new HashMap<>();
            // Only fields declared on DynamicPopUpDataReportModel itself are walked, not inherited
            // ones; setAccessible lets the private ones be read. The five names recordCreatedOn,
            // recordCreatedBy, agentName, queue and queueName are always kept, matching the fixed
            // headers that getAllowedFormFieldObjectsByQueueId appends.
            for (Field field : DynamicPopUpDataReportModel.class.getDeclaredFields()) {
                field.setAccessible(true);
                String fieldName = field.getName();
                if (allowedFields.contains(fieldName) || fieldName.equals("recordCreatedOn") || fieldName.equals("recordCreatedBy") || fieldName.equals("agentName") || fieldName.equals("queue") || fieldName.equals("queueName")) {
                    try {
                        Object value = field.get(model);
                        // Date-times are written as yyyy-MM-dd HH:mm:ss text and dates as
                        // yyyy-MM-dd text, so each has one fixed form in the output. Other values,
                        // including null, go in unchanged, so a null allowed field still appears
                        // as a key.
                        if (value instanceof LocalDateTime) {
                            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                            filteredMap.put(fieldName, ((LocalDateTime) value).format(formatter));
                        } else if (value instanceof LocalDate) {
                            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                            filteredMap.put(fieldName, ((LocalDate) value).format(formatter));
                        } else {
                            filteredMap.put(fieldName, value);
                        }
                    } catch (IllegalAccessException e) {
                        // Only that one field is left out of the row; the rest of the row and the
                        // page are still returned.
                        logger.error("Error accessing field: {}", fieldName, e);
                    }
                }
            }
            filteredResults.add(filteredMap);
        }
        SearchResponse responseData = new SearchResponse();
        // The same page-index fallback as getAllByFilter: an index greater than the total page
        // count is reported as 0.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(filteredResults);
        returnValue.setData(responseData);
        returnValue.setMessage("Filtered fields based on allowInForm = true");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Copies properties with matching names and compatible types from the entity onto a new report
     * model, then fills in the two display names the entity does not hold. Any miss gives an empty
     * string, never null: a blank creator, an unknown user or queue, or a null description.
     */
    private DynamicPopUpDataReportModel convertToModel(DynamicPopUpData entity) {
        DynamicPopUpDataReportModel model = new DynamicPopUpDataReportModel();
        // BeanUtils matches properties by name, so the report model gets every entity value it has
        // a same-named property for. agentName and queueName are then set explicitly.
        BeanUtils.copyProperties(entity, model);
        // The creator is checked after trimming, so a creator of only spaces skips the user lookup
        // and gets an empty agent name.
        if (entity.getRecordCreatedBy() != null && !entity.getRecordCreatedBy().trim().isEmpty()) {
            Optional<User> optionalUser = userRepository.findByUsername(entity.getRecordCreatedBy());
            if (optionalUser.isPresent() && optionalUser.get().getDescription() != null) {
                model.setAgentName(optionalUser.get().getDescription());
            } else {
                model.setAgentName("");
            }
        } else {
            model.setAgentName("");
        }
        // A numeric queue such as 5001 is looked up by system name "5001", and that queue's
        // description becomes queueName.
        if (entity.getQueue() != null) {
            Optional<Queue> optionalQueue = queueRepository.findBySystemName(entity.getQueue().toString());
            if (optionalQueue.isPresent() && optionalQueue.get().getDescription() != null) {
                model.setQueueName(optionalQueue.get().getDescription());
            } else {
                model.setQueueName("");
            }
        } else {
            model.setQueueName("");
        }
        return model;
    }

    /**
     * Returns the report's column definitions. The form's content entries with allowInForm true
     * are passed through unchanged, followed by five fixed entries with Header, accessor and
     * dataType keys. A missing queue or form returns ERROR without reading any file. Only
     * IOException is caught, so a null queueId or a repository failure reaches the caller.
     */
    public RequestResponse getAllowedFormFieldObjectsByQueueId(String queueId) {
        RequestResponse returnValue = new RequestResponse();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // queueId is already a String, so this lookup uses the same text form as the other
            // queue lookups in this class.
            Queue queue = queueRepository.findBySystemName(queueId.toString()).orElse(null);
            if (queue == null || queue.getDispositionForm() == null) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Queue or disposition form not found");
                return returnValue;
            }
            String formFileName = queue.getDispositionForm();
            // The same directory and .json naming as getAllByFilterByQueueId, so both methods read
            // the same file for a given queue.
            Path filePath = Paths.get("/etc/welrozo/forms/" + formFileName + ".json");
            // readTree throws IOException for a missing or malformed file. The catch below turns
            // that into ERROR with the exception message.
            JsonNode rootNode = objectMapper.readTree(filePath.toFile());
            JsonNode contentArray = rootNode.get("content");
            ArrayNode filteredArray = objectMapper.createArrayNode();
            if (contentArray != null && contentArray.isArray()) {
                for (JsonNode fieldNode : contentArray) {
                    // This applies the same allowInForm test as getAllByFilterByQueueId but does
                    // not also require a non-empty accessor. An allowed entry with no accessor is
                    // therefore listed here as a column, even though rows never carry a value for
                    // it.
                    if (fieldNode.has("allowInForm") && fieldNode.get("allowInForm").asBoolean()) {
                        filteredArray.add(fieldNode);
                    }
                }
            }
            // Arrays.asList keeps this order, so the fixed columns always follow the form's fields
            // in this sequence. Their accessors must stay the same as the names
            // getAllByFilterByQueueId always keeps, or headers and row keys no longer match.
            List<Map<String, String>> additionalFields = Arrays.asList(
                    createHeader("Record Created On", "recordCreatedOn", "date"),
                    createHeader("Agent Id", "recordCreatedBy", "string"),
                    createHeader("Agent Name", "agentName", "string"),
                    createHeader("Queue", "queue", "Integer"),
                    createHeader("Queue Name", "queueName", "string")
            );
            for (Map<String, String> field : additionalFields) {
                ObjectNode customNode = objectMapper.createObjectNode();
                customNode.put("Header", field.get("Header"));
                customNode.put("accessor", field.get("accessor"));
                customNode.put("dataType", field.get("dataType"));
                filteredArray.add(customNode);
            }
            returnValue.setStatus(Constants.Error.OK);
            // messageDetail gives the total column count, form fields plus the five fixed ones.
            // For example, three allowed form fields give "List: 8".
            returnValue.setMessageDetail("List: " + filteredArray.size());
            returnValue.setMessage("Filtered fields based on allowInForm = true");
            returnValue.setData(filteredArray);
        } catch (IOException e) {
            logger.error("Error reading or parsing form JSON for queue {}: {}", queueId, e.getMessage(), e);
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Error reading form file: " + e.getMessage());
        }
        return returnValue;
    }

    /**
     * Builds one fixed column description as a new map holding exactly the three keys copied into
     * the JSON node above.
     */
    private Map<String, String> createHeader(String header, String accessor, String dataType) {
        Map<String, String> map = new HashMap<>();
        map.put("Header", header);
        map.put("accessor", accessor);
        map.put("dataType", dataType);
        return map;
    }

    /**
     * Lists each distinct non-null queue id found on any pop-up record, together with that queue's
     * description. Every record is loaded into memory to collect the ids, then there is one queue
     * lookup per distinct id. An id with no queue row, or whose queue has a null description, is
     * still listed with an empty description. No try block is used, so repository errors reach the
     * caller.
     */
    public RequestResponse getAllDistinctQueue() {
        List<DynamicPopUpData> list = (List<DynamicPopUpData>) dynamicPopUpDataRepository.findAll();
        Set<Integer> queue = new HashSet<>();
        RequestResponse returnValue = new RequestResponse();
        // The set removes duplicates: queue 5001 seen on ten records gives one entry. Output order
        // follows HashSet iteration and is not guaranteed to be sorted.
        for (DynamicPopUpData extension : list) {
            queue.add(extension.getQueue());
        }
        List<QueueACDModel> addValue = new ArrayList<>();
        for (Integer row : queue) {
            // Null queues can enter the set from records without a queue. They are skipped here,
            // so no entry has a null id.
            if (row != null) {
                Optional<Queue> queueOptional = queueRepository.findBySystemName(row.toString());
                QueueACDModel data = new QueueACDModel();
                // The id is returned as text, the same text used for the system-name lookup just
                // above.
                data.setQueue(row.toString());
                if (queueOptional.isPresent() && queueOptional.get().getDescription() != null) {
                    data.setDescription(queueOptional.get().getDescription());
                } else {
                    data.setDescription("");
                }
                addValue.add(data);
            }
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("size: " + addValue.size());
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());
        return returnValue;
    }
}
