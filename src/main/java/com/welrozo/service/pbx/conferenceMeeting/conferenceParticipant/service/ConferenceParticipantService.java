/*
 * Manages conference participant records and drives live conference calls by sending fs_cli
 * command strings. createData, updateById, the delete method and the paged filters work on
 * ConferenceParticipant rows through JPA repositories, and createData also writes a matching
 * EmailDetail row. The call-control methods build fs_cli commands, pass most caller-supplied
 * values through commandArg, and send them with Telephony.makeCallBackCall, or with BashCmd when
 * the output has to be read. The two active-call readers parse the conference listing and join
 * each caller member to its Channels row by uuid. Other methods share two flags: the barred flag,
 * set by removeMember and cleared by unblockMember, and the Channels isHandRaised flag, set by
 * handRaiseUpdate and cleared by allowUserToSpeak.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.service;

import com.welrozo.db.telephony.main.entity.Channels;
import com.welrozo.db.telephony.main.repository.ChannelsRepository;
import com.welrozo.db.telephony.pbx.entity.ConferenceParticipant;
import com.welrozo.db.telephony.pbx.entity.ConfigureConference;
import com.welrozo.db.telephony.pbx.entity.EmailDetail;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ConferenceDetailsRepository;
import com.welrozo.db.telephony.pbx.repository.ConferenceParticipantRepository;
import com.welrozo.db.telephony.pbx.repository.ConferenceRoomRepository;
import com.welrozo.db.telephony.pbx.repository.ConfigureConferenceRepository;
import com.welrozo.db.telephony.pbx.repository.EmailDetailRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.specification.ConferenceParticipantSpecification;
import com.welrozo.db.telephony.pbx.specification.ConferenceParticipantSpecification1;
import com.welrozo.helper.BashCmd;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.pbx.service.CDRService;
import com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model.ActiveCallModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model.ActiveMemberModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model.ConferenceModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model.ConferenceParticipantModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model.ExtensionListModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model.LiveCallJsonModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model.ParticipantEmailModel;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.extension.service.AuthExtensionService;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.user.service.UserService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.Principal;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@Service
public class ConferenceParticipantService {

    private static final Logger logger = LogManager.getLogger(ConferenceParticipantService.class);

    @Autowired
    ConferenceParticipantRepository conferenceParticipantRepository;

    @Autowired
    EmailDetailRepository emailDetailsRepository;

    @Autowired
    ConfigureConferenceRepository configureConferenceRepository;

    
    @Autowired
    ConferenceRoomRepository conferenceRoomRepository;

    /**
     * Same repository type as extensionsRepository below: getExtensionList reads through this
     * field and getRluCodeForCaller through the other one.
     */
    @Autowired
    ExtensionsRepository extensionRepository;

    @Autowired
    ExtensionsService extensionService;

    @Autowired
    CDRService cdrService;

    @Autowired
    ChannelsRepository channelsRepository;

    /**
     * Runs the commands whose text output is needed, the xml_list and json_list queries; commands
     * that only have to be sent go through Telephony.makeCallBackCall instead.
     */
    @Autowired
    BashCmd bashCmd;

     /**
      * Supplies the RLU code, SIP profile name and virtual IP that callToParticipant and
      * callToParticipant1 use to pick the fs_cli host and the dial endpoint.
      */
     @Autowired
     ControlRluServerService controlRluServerService;

     @Autowired
     AuthExtensionService authExtensionService;

     @Autowired
     ExtensionsRepository extensionsRepository;

     @Autowired
     UserService userService;

    @Autowired
    ConferenceDetailsRepository conferenceRoomParticipantRepository;
    
    /**
     * createData stores the value both as the participant's conferencePassword and in the
     * EmailDetail row. Because of the 1000 offset, a draw of 0 gives "1000" and a draw of 8999
     * gives "9999", so the text is always four characters long with no leading zero.
     */
    public String generateFourDigitRandom() {
        // Create a Random object
        Random random = new SecureRandom();

        // Generate a random number between 1000 and 9999 (inclusive)
        int randomValue = 1000 + random.nextInt(9000);

        // Convert the integer to a String
        return String.valueOf(randomValue);
    }

    /**
     * Builds a participant and an EmailDetail for the conference named by configureConferrerId and
     * saves both. If the conference does not exist, an IllegalArgumentException goes to the catch
     * and the caller gets BAD_CREDENTIAL. If a participant with the same conference and extensions
     * already exists, the method returns ERROR before anything is saved.
     */
    public RequestResponse createData(ParticipantEmailModel data, Authentication authentication) {

        logger.debug("create new conferenceParticipant : {} ", data);

        RequestResponse returnValue = new RequestResponse();

        try {
            ConferenceParticipant conferenceParticipant = new ConferenceParticipant();

            // The lookup runs before the existence check so that the access code can be copied.
            // When the id is unknown, the existsById check below throws, so the later
            // conferenceData.get() calls only run when the value is present.
            Optional<ConfigureConference> conferenceData = configureConferenceRepository.findById(data.getConfigureConferrerId());
            if (conferenceData.isPresent()) {
                conferenceParticipant.setAccessCode(conferenceData.get().getAccessCode());
            }

            // Each new participant gets a fresh password, which is copied into the EmailDetail
            // further down.
            conferenceParticipant.setConferencePassword(generateFourDigitRandom());
            conferenceParticipant.setCreatedBy(authentication.getName());
            conferenceParticipant.setCreatedOn(LocalDateTime.now());
            conferenceParticipant.setDialTry(data.getDialTry());
            conferenceParticipant.setDialed(data.getDialed());

            conferenceParticipant.setEmailId(data.getEmailId());
            
            conferenceParticipant.setEmailSent(data.getEmailSent());
            // New rows start as non-moderator records. getParticipantList drops only rows whose
            // isModeratorRecord is 1, so rows created here are listed there.
            conferenceParticipant.setIsModeratorRecord(0);
            conferenceParticipant.setMobileNumber(data.getMobileNumber());
            conferenceParticipant.setNoOfTry(data.getNoOfTry());
            conferenceParticipant.setParticipantName(data.getParticipantName());
            conferenceParticipant.setParticipantType(0);
            conferenceParticipant.setRemainderDial(false);
            conferenceParticipant.setRetryDelay(data.getRetryDelay());
            conferenceParticipant.setSmsSent(data.getSmsSent());
            conferenceParticipant.setMemberType(data.getMemberType());


             Integer idToCheck = data.getConfigureConferrerId();
             boolean exists = configureConferenceRepository.existsById(idToCheck);
             if (!exists) {
                   throw new IllegalArgumentException("Invalid ConfigureConferrerId");
             }
             // Extract the other details from data
             String extensions = data.getExtensions();
             // A conference may hold a given extensions value only once. The check runs before
             // either save, so a duplicate pair returns ERROR and nothing is written.
             boolean combinationExists = conferenceParticipantRepository.existsByConfigureConferrerIdAndExtensions(idToCheck, extensions);
             if (combinationExists) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Please Select The Different Extension");
                 returnValue.setMessageDetail("Extension Already Assigned");
                 logger.error(returnValue.getMessage()+"-"+returnValue.getMessageDetail());
                 return returnValue;
              }
               conferenceParticipant.setConfigureConferrerId(idToCheck);
               conferenceParticipant.setExtensions(extensions);

            conferenceParticipant.setExtensions(data.getExtensions());

            conferenceRoomRepository.findById(conferenceData.get().getRoomId());


            
            // The email row copies the participant's access code, password, email and name. It
            // takes the meeting date and time window from the conference, and the mail subject and
            // type are fixed text.
            EmailDetail emailDetails = new EmailDetail();
            emailDetails.setAccessCode(conferenceParticipant.getAccessCode());
            emailDetails.setAttachmentName(data.getAttachmentName());
            emailDetails.setAttachmentPath(data.getAttachmentPath());
            emailDetails.setCidName(data.getCidName());
            emailDetails.setCli(data.getCli());
            emailDetails.setCodeType(data.getCodeType());
            emailDetails.setConferencePassword(conferenceParticipant.getConferencePassword());
            emailDetails.setCreatedTime(LocalDateTime.now());
            emailDetails.setEmailBcc(data.getEmailBcc());
            emailDetails.setEmailCc(data.getEmailCc());
            emailDetails.setEmailId(conferenceParticipant.getEmailId());
            emailDetails.setExecutionTime(data.getExecutionTime());
            emailDetails.setFromUser(authentication.getName());
            emailDetails.setIsSent(data.getIsSent());
            emailDetails.setLocation(data.getLocation());
            emailDetails.setMailSubject("new");
            emailDetails.setMeetingDate(conferenceData.get().getScheduledDate());
            emailDetails.setMeetingFromTime(conferenceData.get().getFromTime());
            emailDetails.setMeetingToTime(conferenceData.get().getToTime());
            emailDetails.setParticipant(conferenceParticipant.getParticipantName());
            emailDetails.setRemarks(data.getRemarks());
            emailDetails.setStatus(data.getStatus());
            emailDetails.setToUser(data.getToUser());
            emailDetails.setType("conf");
            emailDetails.setUuid(data.getUuid());

            // The participant is written before its email detail. If either save fails, the catch
            // below gives the same BAD_CREDENTIAL response.
            conferenceParticipantRepository.save(conferenceParticipant);
            emailDetailsRepository.save(emailDetails);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("ConferenceParticipant Created Successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create ConferenceParticipant");
            returnValue.setMessageDetail("Contact With Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Deletes participants id by id in the given order. addValue collects every record found so
     * far, and deleteAll receives the whole list on each pass. The first id with no record stops
     * the loop with RECORDS_NOT_FOUND, after earlier ids have already been passed to deleteAll.
     * For example, with ids [3, 7, 9] and no row for 7, row 3 is deleted, the method returns at 7,
     * and 9 is never looked at. An empty id list returns OK.
     */
    public RequestResponse deleteConferenceParticipantById(InputIdModel data) {

        RequestResponse returnValue = new RequestResponse();
        List<ConferenceParticipant> addValue = new ArrayList<>();

        for (Integer ids : data.getIntId()) {

            Optional<ConferenceParticipant> conferenceParticipant = conferenceParticipantRepository.findById(ids);

            if (conferenceParticipant.isPresent()) {

                addValue.add(conferenceParticipant.get());
                conferenceParticipantRepository.deleteAll(addValue);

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
     * Partial update: a field is copied only when the request value is non-null, so this method
     * cannot set a field back to null. A missing record returns RECORDS_NOT_FOUND and nothing is
     * saved. For example, a request carrying only participantName "A" changes the name plus
     * modifiedOn and modifiedBy.
     */
    public RequestResponse updateById(ConferenceParticipantModel data, Authentication authentication) {

        logger.debug("Update conferenceParticipant {}", data);

        RequestResponse returnValue = new RequestResponse();
        Optional<ConferenceParticipant> conferenceParticipant = conferenceParticipantRepository.findById(data.getId());

        if (!conferenceParticipant.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Not Found");
            returnValue.setMessageDetail("ConferenceParticipant Not Found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }

        if (data.getAccessCode() != null) {
            conferenceParticipant.get().setAccessCode(data.getAccessCode());
        }
        if (data.getConferencePassword() != null) {
            conferenceParticipant.get().setConferencePassword(data.getConferencePassword());
        }
        // createdBy and createdOn can be overwritten from the request just like the other fields.
        if (data.getCreatedBy() != null) {
            conferenceParticipant.get().setCreatedBy(data.getCreatedBy());
        }
        if (data.getCreatedOn() != null) {
            conferenceParticipant.get().setCreatedOn(data.getCreatedOn());
        }
        if (data.getDialTry() != null) {
            conferenceParticipant.get().setDialTry(data.getDialTry());
        }
        if (data.getDialed() != null) {
            conferenceParticipant.get().setDialed(data.getDialed());
        }
        if (data.getEmailId() != null) {
            conferenceParticipant.get().setEmailId(data.getEmailId());
        }
        if (data.getEmailSent() != null) {
            conferenceParticipant.get().setEmailSent(data.getEmailSent());
        }
        // Unlike createData, a change of extensions or configureConferrerId here runs no duplicate
        // or existence check before saving.
        if (data.getExtensions() != null) {
            conferenceParticipant.get().setExtensions(data.getExtensions());
        }
        if (data.getIsModeratorRecord() != null) {
            conferenceParticipant.get().setIsModeratorRecord(data.getIsModeratorRecord());
        }
        if (data.getMobileNumber() != null) {
            conferenceParticipant.get().setMobileNumber(data.getMobileNumber());
        }
        if (data.getNoOfTry() != null) {
            conferenceParticipant.get().setNoOfTry(data.getNoOfTry());
        }
        if (data.getParticipantName() != null) {
            conferenceParticipant.get().setParticipantName(data.getParticipantName());
        }
        if (data.getParticipantType() != null) {
            conferenceParticipant.get().setParticipantType(data.getParticipantType());
        }
        if (data.getRemainderDial() != null) {
            conferenceParticipant.get().setRemainderDial(data.getRemainderDial());
        }
        if (data.getRetryDelay() != null) {
            conferenceParticipant.get().setRetryDelay(data.getRetryDelay());
        }
        if (data.getSmsSent() != null) {
            conferenceParticipant.get().setSmsSent(data.getSmsSent());
        }
        
        if (data.getConfigureConferrerId() != null) {
            conferenceParticipant.get().setConfigureConferrerId(data.getConfigureConferrerId());
        }


        // The audit fields are set on every successful update, whatever fields the request
        // carried.
        conferenceParticipant.get().setModifiedOn(LocalDateTime.now());
        conferenceParticipant.get().setModifiedBy(authentication.getName());

        conferenceParticipantRepository.save(conferenceParticipant.get());

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("ConferenceParticipant Updated Successfully");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Runs a paged query, sorted when asked, with filters built by
     * ConferenceParticipantSpecification. The result goes back as a SearchResponse inside the
     * RequestResponse, and no status is set.
     */
    public RequestResponse getAllConferenceParticipantByFilter(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();

        Specification<ConferenceParticipant> filters = ConferenceParticipantSpecification.generateFilters(searchRequestData);

        Sort sort = null;

        // The match is case-sensitive. "ASC", or any text other than "asc" and "desc", leaves the
        // results unsorted. A null sortDirection throws NullPointerException, and nothing in this
        // method catches it.
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        Page<ConferenceParticipant> page = null;

        if (sort == null) {
            // A page size of 0 is replaced with 10. Page numbers are zero-based in PageRequest,
            // and a negative page or size makes PageRequest.of throw IllegalArgumentException,
            // which is not caught here.
            page = conferenceParticipantRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue()));

        } else {
            page = conferenceParticipantRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue(),
                            sort));
        }
        SearchResponse responseData = new SearchResponse();

        // The reported page drops to 0 only when the requested page is greater than the total page
        // count. With 3 pages, a request for page 5 reports 0, but a request for page 3 reports 3,
        // even though valid indexes are 0 to 2 and that page's content is empty.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
                : searchRequestData.getCurrentPage().intValue());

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
      * Same paging, sorting and page-reset rules as getAllConferenceParticipantByFilter. Only the
      * filter source differs: here it is ConferenceParticipantSpecification1.
      */
     public RequestResponse getAllConferenceParticipantByFilter1(SearchRequest searchRequestData) {

        RequestResponse returnValue = new RequestResponse();
       Specification<ConferenceParticipant> filters = ConferenceParticipantSpecification1.generateFilters(searchRequestData);

        Sort sort = null;

        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }

        Page<ConferenceParticipant> page = null;

        if (sort == null) {
            page = conferenceParticipantRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue()));

        } else {
            page = conferenceParticipantRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10
                                    : searchRequestData.getPageSize().intValue(),
                            sort));
        }
        SearchResponse responseData = new SearchResponse();

        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
                : searchRequestData.getCurrentPage().intValue());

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
    * Lists only extensions whose type is "phone", each reduced to its id and extension number.
    * Both the filled and the empty case return status OK; the empty case sets no data and logs at
    * error level.
    */
   public RequestResponse getExtensionList(){
 
    RequestResponse returnValue = new RequestResponse();
    List<ExtensionListModel> extList = new ArrayList<>();
    List<Extension> list = extensionRepository.findByExtensionType("phone");
 
 if (list != null && !list.isEmpty()) {
    list.forEach(row -> {
        ExtensionListModel data = new ExtensionListModel(row.getId(), row.getExtension());
        extList.add(data);
    });
 
    logger.info("extension list of type phone");
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("list of nodes");
    returnValue.setMessageDetail("Total records:" + list.size());
    returnValue.setData(extList);
 
      }else{
       returnValue.setStatus(Constants.Error.OK);
       returnValue.setMessage("Empty list of extension!");
       logger.error(returnValue.getMessage());
         }
 
          return  returnValue;
   }

   /**
    * Same steps as getAllConferenceParticipantByFilter, using the same specification, the same
    * page-size default of 10 and the same page-reset rule.
    */
   public RequestResponse getAllParticipantByFilter(SearchRequest searchRequestData) {

    RequestResponse returnValue = new RequestResponse();
   Specification<ConferenceParticipant> filters = ConferenceParticipantSpecification.generateFilters(searchRequestData);


    Sort sort = null;

    if (searchRequestData.sortDirection.equals("asc")) {
        sort = Sort.by(searchRequestData.sortBy).ascending();
    } else if (searchRequestData.sortDirection.equals("desc")) {
        sort = Sort.by(searchRequestData.sortBy).descending();
    }

    Page<ConferenceParticipant> page = null;

    if (sort == null) {
        page = conferenceParticipantRepository.findAll(filters,
                PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                        searchRequestData.getPageSize().intValue() == 0 ? 10
                                : searchRequestData.getPageSize().intValue()));

    } else {
        page = conferenceParticipantRepository.findAll(filters,
                PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                        searchRequestData.getPageSize().intValue() == 0 ? 10
                                : searchRequestData.getPageSize().intValue(),
                        sort));
    }
    SearchResponse responseData = new SearchResponse();

    responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
            : searchRequestData.getCurrentPage().intValue());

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
     * Returns the non-moderator participants of one conference as models, with the blocked status
     * and a VIP flag added. Status is ERROR only when the conference has no rows at all. If every
     * row is a moderator record, the result is OK with an empty list.
     */
    public RequestResponse getParticipantList(Integer conferenceId) {

        RequestResponse returnValue = new RequestResponse();

        List<ConferenceParticipantModel> addValue = new ArrayList<>();

        List<ConferenceParticipant> list = conferenceParticipantRepository.findByConfigureConferrerId(conferenceId);
        if (list != null && !list.isEmpty()) {

            for (ConferenceParticipant participantData : list) {

                // equals is called on the stored value, so a row with a null isModeratorRecord
                // throws NullPointerException here. createData always stores 0, but updateById can
                // only replace the value with another non-null one.
                if (!participantData.getIsModeratorRecord().equals(1)) {
                    ConferenceParticipantModel data = new ConferenceParticipantModel();

                    data.setId(participantData.getId());
                    data.setParticipantName(participantData.getParticipantName());
                    data.setAccessCode(participantData.getAccessCode());
                    data.setCreatedBy(participantData.getCreatedBy());
                    data.setCreatedOn(participantData.getCreatedOn());
                    data.setConfigureConferrerId(participantData.getConfigureConferrerId());
                    data.setConferencePassword(participantData.getConferencePassword());
                    data.setEmailId(participantData.getEmailId());
                    data.setDialTry(participantData.getDialTry());
                    data.setExtensions(participantData.getExtensions());
                    data.setMobileNumber(participantData.getMobileNumber());
                    data.setParticipantType(participantData.getParticipantType());
                    data.setIsModeratorRecord(participantData.getIsModeratorRecord());
                    // The entity's barred flag is shown to the client as blockedStatus;
                    // removeMember sets it to 1 and unblockMember sets it back to 0.
                    data.setBlockedStatus(participantData.getBarred());
                    // Unnamed participants keep isVip unset, so userIsVip is never called with
                    // null.
                    if (participantData.getParticipantName() != null) {
                        data.setIsVip(userService.userIsVip(participantData.getParticipantName()));
                    }

                    addValue.add(data);
                }

            }

            logger.info("participant list");
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("list of participants");
            returnValue.setData(addValue);

        } else {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Empty list of participants!");
            returnValue.setData(addValue);
            logger.error(returnValue.getMessage());
        }

        return returnValue;
    }

    /**
     * Dials every participant of a conference into the conference named by the first participant's
     * access code. It first hangs up everyone already in that conference, then starts one
     * background call per mobile number. The moderator's extension is looked up before the try, so
     * a failure there reaches the caller instead of becoming an ERROR response; after that the
     * extension is only logged.
     */
    public RequestResponse makeConferenceMeetingCall(Integer conferenceId,Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        String moderatorNumber=extensionService.getExtensionOfUser(principal.getName());
        String accessCode = "";
        try {
           String ip=cdrService.getIpFeatureServer();
           List<String> participantNumberList=new ArrayList<>();
          List<ConferenceParticipant> participantList = conferenceParticipantRepository.findByConfigureConferrerId(conferenceId);
            if(!participantList.isEmpty()) {
                // Only the first row's access code names the conference. createData copies the
                // access code from the same ConfigureConference into each participant it creates
                // for that conference, so those rows agree.
                accessCode = participantList.get(0).getAccessCode();
                for (ConferenceParticipant participant : participantList) {
                    String extensionNumber= participant.getMobileNumber();
                    participantNumberList.add(extensionNumber);

                }
                logger.info("List of Participant number:{}",participantNumberList);
                // The hangup is sent before any originate, so members still in the conference from
                // an earlier run are dropped first.
                String exitPreviousConf=String.format("fs_cli -x \"bgapi conference %s hup all \"",commandArg(accessCode));
                logger.info("exist previous conference of same id:{}",exitPreviousConf);
                Telephony.makeCallBackCall(exitPreviousConf);
                if(!participantNumberList.isEmpty()){
                    for(String participantNumber:participantNumberList){
                        logger.info("Caller:{} and destination:{}",moderatorNumber,participantNumber);
                        String command="";
                        // UC-type numbers are dialed as a directory user (user/<number>). Any
                        // other number goes through the internal sofia profile to the
                        // feature-server IP from cdrService. A null mobile number reaches the
                        // command as the text "null", because commandArg uses String.valueOf.
                        if(extensionService.isExtensionUCType(participantNumber)){
                            command = String.format("fs_cli -x \"bgapi originate{origination_caller_id_number=Conference} user/%s &conference(%s)\"", commandArg(participantNumber), commandArg(accessCode));
                        }else {
                            command = String.format("fs_cli -x \"bgapi originate {origination_caller_id_number=Conference}sofia/internal/%s@%s &conference(%s)\"", commandArg(participantNumber), commandArg(ip), commandArg(accessCode));
                        }
                        logger.info("command to execute call :{}", command);
                        Telephony.makeCallBackCall(command);
                        // Status is set inside the loop. participantNumberList gets one entry per
                        // participant row, so a non-empty participant list always gets here.
                        returnValue.setStatus(Constants.Error.OK);
                        returnValue.setMessage("Call execute successfully");

                    }

                }

            }else {
                // A conference with no participant rows returns ERROR before any command,
                // including the hangup, is sent.
                logger.error("Not any record exist of given Conference:{}", conferenceId);
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("No data present in given Conference" );
                return returnValue;
            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error during call initiation:{}", e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to execute call");
            return returnValue;
        }
        return returnValue;
    }

    /**
     * Hangs up every member of the conference whose name is the id's text. An Integer's text holds
     * only digits and an optional minus sign, so it cannot contain any character commandArg
     * rejects. A null id throws NullPointerException before the try.
     */
    public RequestResponse stopCall(Integer conferenceId) {
        RequestResponse returnValue = new RequestResponse();
        String accessCode =conferenceId.toString() ;
        try {

            String command = String.format("fs_cli -x \"bgapi conference %s hup all \"", accessCode);
            logger.info("command to execute call :{}", command);
            Telephony.makeCallBackCall(command);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Call stop successfully");

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error on call cmd:{}", e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to stop call");
        }
        return returnValue;
    }


    /**
     * Dials each number in data.participantNumber into a conference, using one of two dialing
     * schemes chosen by Constants.BACKWARD_COMPATIBILITY. The caller's extension, RLU code, SIP
     * profile and virtual IP are looked up before the try, so failures there reach the caller.
     * Status OK is set only after all numbers are dialed; an exception partway through leaves the
     * earlier calls placed and returns ERROR.
     */
    public RequestResponse callToParticipant(Principal principal,ConferenceModel data){
        RequestResponse returnValue=new RequestResponse();
        // If the conference id is missing, toString throws NullPointerException here, outside the
        // try.
        String accessCode=data.getConferenceId().toString();
        String ip=cdrService.getIpFeatureServer();
        String callerNumber=authExtensionService.getExtensionOfUser(principal.getName());
        String callerIdName="ConferenceCall";
        logger.info("ConferenceCall participantNumber:{} accesscode: {} conferenceNumber:{},isModerator:{} \",participantNumber,accessCode,conferenceNumber,isModerator); ");
        // sofiaProfile, taken from the caller's extension, is used only in the
        // non-backward-compatible branch. In the backward-compatible branch, rluCode and rluIP are
        // replaced for each participant before they are used.
        String rluCode=controlRluServerService.getRluCodeFinal(callerNumber);
        String sofiaProfile=controlRluServerService.getProfileName(callerNumber);
        logger.info("sofiaProfile : {} rluCode : {}", sofiaProfile, rluCode);
        String rluIP=controlRluServerService.getVirtualIp(rluCode);
        try{
            String command="";
            if(Constants.BACKWARD_COMPATIBILITY) {
                // A null isModerator counts as false. Both branches build the same command text
                // and differ only in their log lines.
                if (data.getIsModerator() != null && data.getIsModerator()) {
                    for (String participant : data.getParticipantNumber()) {
                        // Each participant is routed by its own RLU: its code gives the virtual IP
                        // passed to fs_cli -H, so participants on different RLUs are dialed
                        // through different fs_cli hosts.
                        rluCode = controlRluServerService.getRluCodeFinal(participant);
                        rluIP = controlRluServerService.getVirtualIp(rluCode);
                        logger.info("rluCode for dialing conference for moderator and participant:{}", rluCode);
                        logger.info("rluIp for dialing conference for moderator and participant:{}", rluIP);
                        // The call starts at the participant's user endpoint and is transferred to
                        // the conference number. The access code travels in the X-Conferencecall
                        // SIP header and the dial type in X-coral_dial_type. The caller-id number
                        // is the conference number and the caller-id name is the fixed text
                        // ConferenceCall.
                        command = String.format("fs_cli -H %s -x \"bgapi originate {absoulte_codec_string='PCMU,PCMA',origination_caller_id_number=%s,origination_caller_id_name='%s',sip_h_X-coral_dial_type=ConferenceCall,sip_h_X-Conferencecall=%s}user/%s &transfer(%s)\"", commandArg(rluIP), commandArg(data.getConferenceNumber()), callerIdName, commandArg(accessCode), commandArg(participant), commandArg(data.getConferenceNumber()));
                        logger.info("command to execute joining conference :{}", command);
                        Telephony.makeCallBackCall(command);

                    }
                }else {
                    for (String participant : data.getParticipantNumber()) {
                        rluCode = controlRluServerService.getRluCodeFinal(participant);
                        rluIP = controlRluServerService.getVirtualIp(rluCode);
                        logger.info("rluCode for dialing participant conference:{}", rluCode);
                        logger.info("rluIp for dialing participant conference", rluIP);
                        command = String.format("fs_cli -H %s -x \"bgapi originate {absoulte_codec_string='PCMU,PCMA',origination_caller_id_number=%s,origination_caller_id_name='%s',sip_h_X-coral_dial_type=ConferenceCall,sip_h_X-Conferencecall=%s}user/%s &transfer(%s)\"", commandArg(rluIP), commandArg(data.getConferenceNumber()), callerIdName, commandArg(accessCode), commandArg(participant), commandArg(data.getConferenceNumber()));
                        logger.info("command to execute dialing conference :{}", command);
                        Telephony.makeCallBackCall(command);

                    }

                }
            }else{
                // Without backward compatibility, every call runs on the local fs_cli and joins
                // the conference named by the access code directly. UC extensions are dialed as
                // user/<number>; other numbers go through the caller's sofia profile to the
                // feature-server IP.
                for (String participant : data.getParticipantNumber()) {
                    if (extensionService.isExtensionUCType(participant)) {
                        command = String.format("fs_cli -x \"bgapi originate {origination_caller_id_number=Conference,absolute_codec_string='PCMU,PCMA'}user/%s &conference(%s)\"", commandArg(participant), commandArg(accessCode));
                        logger.info("command to execute conference :{}", command);
                        Telephony.makeCallBackCall(command);
                    } else {

                        command = String.format("fs_cli -x \"bgapi originate {origination_caller_id_number=Conference,absolute_codec_string='PCMU,PCMA'}sofia/%s/%s@%s &conference(%s)\"", commandArg(sofiaProfile), commandArg(participant), commandArg(ip), commandArg(accessCode));

                        logger.info("command to execute conference :{}", command);
                        Telephony.makeCallBackCall(command);
                    }
                }
            }
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("make call successfully");

        }catch (Exception e)
        {
            e.printStackTrace();
            logger.error("error on call cmd:{}", e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to make call");
        }
        return returnValue;
    }

    /**
     * Places one call for a single participant and picks the fs_cli host in this order:
     * CLICK_TO_CALL_REMOTE_IP when it is set and non-empty; otherwise the caller's RLU virtual IP
     * when CLICK_TO_CALL_REMOTE_SERVER is true; otherwise the participant's own RLU virtual IP.
     * The command text is the same in both branches. Lookups before the try, including toString on
     * a null conferenceId, throw to the caller instead of returning ERROR.
     */
    public RequestResponse callToParticipant1(Principal principal,String participantNumber,String conferenceId,String conferenceNumber,Boolean isModerator){
        RequestResponse returnValue=new RequestResponse();
        extensionService.getExtensionOfUser(principal.getName());
        String accessCode=conferenceId.toString();
        cdrService.getIpFeatureServer();
        String callerNumber=authExtensionService.getExtensionOfUser(principal.getName());
        String callerIdName="ConferenceCall";
        logger.info("ConferenceCall participantNumber:{} accesscode: {} conferenceNumber:{},isModerator:{}", participantNumber, accessCode, conferenceNumber, isModerator);
        String rluCode=controlRluServerService.getRluCodeFinal(callerNumber);
        String sofiaProfile=controlRluServerService.getProfileName(callerNumber);
        logger.info("sofiaProfile : {} rluCode : {}", sofiaProfile, rluCode);
        String rluIP=controlRluServerService.getVirtualIp(rluCode);
        try {
            String command = "";
            // A null CLICK_TO_CALL_REMOTE_SERVER is handled like false and falls through to the
            // participant-based routing below.
            if(Constants.CLICK_TO_CALL_REMOTE_SERVER!=null && Constants.CLICK_TO_CALL_REMOTE_SERVER){

                if(Constants.CLICK_TO_CALL_REMOTE_IP!=null && !Constants.CLICK_TO_CALL_REMOTE_IP.isEmpty()){
                    rluIP=Constants.CLICK_TO_CALL_REMOTE_IP;

                }else {
                    rluIP = controlRluServerService.getVirtualIp(rluCode);
                }
                logger.info("rluCode for joining conference:{}", rluCode);
                logger.info("rluIp for joining conference:{}", rluIP);
                 command = String.format("fs_cli -H %s -x \"bgapi originate {absoulte_codec_string='PCMU,PCMA',origination_caller_id_number=%s,origination_caller_id_name='%s',sip_h_X-Conferencecall=%s}user/%s &transfer(%s)\"", commandArg(rluIP),commandArg(conferenceNumber),callerIdName,commandArg(accessCode), commandArg(participantNumber),commandArg(conferenceNumber));


            }else {
                if(Constants.CLICK_TO_CALL_REMOTE_IP!=null && !Constants.CLICK_TO_CALL_REMOTE_IP.isEmpty()){
                    rluIP=Constants.CLICK_TO_CALL_REMOTE_IP;

                }else {

                    // rluCode is replaced as well, so the log lines below show the participant's
                    // code instead of the caller's.
                    rluCode = controlRluServerService.getRluCodeFinal(participantNumber);
                    rluIP = controlRluServerService.getVirtualIp(rluCode);
                }
                logger.info("rluCode for dialing conference:{}", rluCode);
                logger.info("rluIp for dialing conference:{}",rluIP);
                command = String.format("fs_cli -H %s -x \"bgapi originate {absoulte_codec_string='PCMU,PCMA',origination_caller_id_number=%s,origination_caller_id_name='%s',sip_h_X-Conferencecall=%s}user/%s &transfer(%s)\"", commandArg(rluIP),commandArg(conferenceNumber),callerIdName,commandArg(accessCode), commandArg(participantNumber),commandArg(conferenceNumber));

            }
            logger.info("command to execute call :{}", command);
            Telephony.makeCallBackCall(command);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("make call successfully");
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error on call cmd:{}", e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to make call");
        }
        return returnValue;
    }

    /**
     * Reads the live members of a conference with fs_cli xml_list, writes the output to a file
     * under /tmp and parses that file back. Each member of type caller becomes an ActiveCallModel,
     * filled in with the contact number and hand-raise flag from the Channels row with the same
     * uuid. A conference number rejected by commandArg throws IllegalArgumentException, so it
     * shows up as "Invalid XML Response".
     */
    public RequestResponse getActiveCallDetails(String conferenceNumber) {
        RequestResponse returnValue = new RequestResponse();
        List<ActiveCallModel> activeCallList = new ArrayList<>();
        // There is one file per conference number, and createXMLFile deletes any earlier copy
        // before writing.
        String filePath = "/tmp/conference" + conferenceNumber + ".xml";
    
        try {
            String command = String.format("fs_cli -x \"conference %s xml_list\"", commandArg(conferenceNumber));
            logger.info("final Command is: {}", command);
            String xmlResponse = bashCmd.executeCommand(command);
            logger.info("XML Response: {}", xmlResponse);
    
            // For an unknown conference, fs_cli answers with an "-ERR Conference ... not found"
            // line instead of XML. That case, like empty output, is reported as OK with no data.
            if (xmlResponse == null || xmlResponse.trim().isEmpty() || xmlResponse.contains("-ERR Conference " + conferenceNumber + " not found")) {
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("No meeting exists");
                returnValue.setMessageDetail("Not any participant joined the meeting");
                return returnValue;
            }
    
            // createXMLFile logs and swallows its own IOException, so a failed write shows up only
            // as the missing file checked next. That branch returns a message but sets no status.
            createXMLFile(xmlResponse, filePath);
    
            File xmlFile = new File(filePath);
            if (!xmlFile.exists()) {
                logger.error("XML file does not exist at the specified path: {}", filePath);
                returnValue.setMessage("XML file does not exist at the specified path.");
                return returnValue;
            }
    
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations so external entities are never resolved
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(xmlFile);
            doc.getDocumentElement().normalize();
    
            // Every conference element is scanned, so members of all listed conferences end up in
            // one list.
            NodeList conferenceNodeList = doc.getElementsByTagName("conference");
    
            for (int i = 0; i < conferenceNodeList.getLength(); i++) {
                Element conferenceElement = (Element) conferenceNodeList.item(i);
                NodeList memberList = conferenceElement.getElementsByTagName("member");
    
                for (int j = 0; j < memberList.getLength(); j++) {
                    Node memberNode = memberList.item(j);
    
                    if (memberNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element memberElement = (Element) memberNode;
                        // Only members of type caller are reported; all other member types in the
                        // listing are skipped.
                        String memberType = memberElement.getAttribute("type");
    
                        if ("caller".equals(memberType)) {
                            ActiveCallModel activeCall = new ActiveCallModel();
                            // Each child tag is read with item(0) and no null check. A caller
                            // element missing any of these tags throws NullPointerException, and
                            // the whole request ends in the generic error branch.
                            activeCall.setId(memberElement.getElementsByTagName("id").item(0).getTextContent());
                            activeCall.setUuid(memberElement.getElementsByTagName("uuid").item(0).getTextContent());
                            activeCall.setCanHear(memberElement.getElementsByTagName("can_hear").item(0).getTextContent());
                            activeCall.setCanSee(memberElement.getElementsByTagName("can_see").item(0).getTextContent());
                            activeCall.setCanSpeak(memberElement.getElementsByTagName("can_speak").item(0).getTextContent());
                            activeCall.setMuteDetect(memberElement.getElementsByTagName("mute_detect").item(0).getTextContent());
                            activeCall.setTalking(memberElement.getElementsByTagName("talking").item(0).getTextContent());
                            // getContact and getIsHandRaised each run their own findByUuid, so
                            // every caller costs two Channels lookups.
                            activeCall.setContact(getContact(activeCall.getUuid()));
                            activeCall.setIsHandRaised(getIsHandRaised(activeCall.getUuid()));

                            // has_video is read only on this XML path; getActiveCallsByJson leaves
                            // it unset.
                            activeCall.setHasVideo(memberElement.getElementsByTagName("has_video").item(0).getTextContent());
    
                            activeCallList.add(activeCall);
                        }
                    }
                }
            }
    
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("List retrieved successfully");
            returnValue.setData(activeCallList);
    
        } catch (IllegalArgumentException e) {
            handleException(returnValue, "Invalid XML Response", e);
        } catch (ParserConfigurationException e) {
            handleException(returnValue, "Parser Configuration Error", e);
        } catch (SAXException e) {
            handleException(returnValue, "Error Parsing XML", e);
        } catch (IOException e) {
            handleException(returnValue, "IO Error", e);
        } catch (Exception e) {
            handleException(returnValue, "Error on getting call detail", e);
        }
    
        return returnValue;
    }
    /**
     * Sets status ERROR, the given message, and the exception's own message as the detail. It logs
     * both but not the stack trace.
     */
    private void handleException(RequestResponse returnValue, String message, Exception e) {
        returnValue.setStatus(Constants.Error.ERROR);
        returnValue.setMessage(message);
        returnValue.setMessageDetail(e.getMessage());
        logger.error("{}: {}", message, e.getMessage());
    }

    /**
     * Guards values placed inside the double-quoted fs_cli command strings. It throws
     * IllegalArgumentException for a double quote, single quote, backtick, dollar sign, backslash,
     * CR or LF, and otherwise returns the text unchanged. For example, "1001" passes and "10'01"
     * throws. Callers run it while formatting the command, so a rejected value stops the method
     * before anything is sent. String.valueOf turns null into the text "null", which passes.
     */
    private static String commandArg(Object value) {
        String text = String.valueOf(value);
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\'' || c == '`' || c == '$' || c == '\\' || c == '\n' || c == '\r') {
                throw new IllegalArgumentException("Unsupported character in command argument");
            }
        }
        return text;
    }
    
    /**
     * Replaces the file at filePath with xmlResponse; an existing file is deleted first. Write
     * errors are only logged and not rethrown, so callers have to check for the file themselves.
     */
    public void createXMLFile(String xmlResponse, String filePath) {
        try {
            File oldFile = new File(filePath);
            if (oldFile.exists()) {
                oldFile.delete();
            }
    
            FileWriter writer = new FileWriter(filePath);
            writer.write(xmlResponse);
            writer.close();
            logger.info("XML file created successfully at:{}", filePath);
        } catch (IOException e) {
            logger.error("Error creating XML file: {}", e.getMessage());
        }
    }

    /**
     * Returns the original number stored on the Channels row for the uuid, or an empty string when
     * no row matches.
     */
    public String getContact(String uuid)
    {
        String contact="";
        Optional<Channels> channelData=channelsRepository.findByUuid(uuid);
        if(channelData.isPresent())
        {
            contact=channelData.get().getCoralOriginalNum();
        }
        return contact;
    }

    /**
     * Returns the stored hand-raise flag for the uuid, or null when no channel matches. So null
     * means no channel, while 0 is the value allowUserToSpeak writes and 1 the value
     * handRaiseUpdate writes.
     */
    public Integer  getIsHandRaised(String uuid){
        Integer isHandRaised=null;
        Optional<Channels> channelData=channelsRepository.findByUuid(uuid);
        if(channelData.isPresent())
        {
            isHandRaised=channelData.get().getIsHandRaised();
        }
        return isHandRaised;


    }

    /**
     * Sets the hand-raise flag to 1 on the channel with this uuid; allowUserToSpeak later resets
     * it to 0 for every channel of the conference. An unknown uuid returns ERROR and nothing is
     * saved.
     */
    public RequestResponse handRaiseUpdate(String uuid)
    {
        RequestResponse returnValue=new RequestResponse();
        Optional<Channels> channelData=channelsRepository.findByUuid(uuid);
        if(channelData.isPresent())
        {
            channelData.get().setIsHandRaised(1);
            channelsRepository.save(channelData.get());
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("hand raised successfully");
            logger.info(returnValue.getMessage());
        }else {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("data not found for raise hand");
            logger.error(returnValue.getMessage());
        }
        return returnValue;

    }

    /**
     * JSON counterpart of getActiveCallDetails: it reads fs_cli json_list output directly into
     * LiveCallJsonModel with Jackson, with no temp file. Jackson parse errors are IOExceptions, so
     * malformed output goes to the first catch, along with commandArg rejections.
     */
    public RequestResponse getActiveCallsByJson(String conferenceNumber) {
        RequestResponse returnValue = new RequestResponse();
        List<ActiveCallModel> activeCallList = new ArrayList<>();
    
        try {
            String command = String.format("fs_cli -x \"conference %s json_list\"", commandArg(conferenceNumber));
            logger.info("Final command is: {}", command);
            String jsonResponse = bashCmd.executeCommand(command);
            logger.info("JSON Response: {}", jsonResponse);
    
            // Uses the same not-found text check as the XML path, matched against the raw
            // conference number.
            if (jsonResponse == null || jsonResponse.trim().isEmpty() || jsonResponse.contains("-ERR Conference " + conferenceNumber + " not found")) {
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("No meeting exists");
                returnValue.setMessageDetail("No participants have joined the meeting");
                return returnValue;
            }
    
            ObjectMapper objectMapper = new ObjectMapper();
            // The output must be a JSON array at the top level; any other shape makes readValue
            // throw.
            LiveCallJsonModel[] liveCallArray = objectMapper.readValue(jsonResponse, LiveCallJsonModel[].class);
    
            // Assuming there is only one conference object in the array
            if (liveCallArray.length > 0) {
                LiveCallJsonModel liveCall = liveCallArray[0];
                // A null members list, or a member with a null id or null flags, throws
                // NullPointerException, which the generic catch turns into ERROR.
                for (ActiveMemberModel member : liveCall.getMembers()) {
                    if ("caller".equals(member.getType())) {
                        ActiveCallModel activeCall = new ActiveCallModel();
                        // Numeric and Boolean values are stored as their toString text, for
                        // example "true", because ActiveCallModel holds strings.
                        activeCall.setId(member.getId().toString());
                        activeCall.setUuid(member.getUuid());
                        activeCall.setCanHear(member.getFlags().getCanHear().toString());
                        activeCall.setCanSee(member.getFlags().getCanSee().toString());
                        activeCall.setCanSpeak(member.getFlags().getCanSpeak().toString());
                        activeCall.setMuteDetect(member.getFlags().getMuteDetect().toString());
                        activeCall.setTalking(member.getFlags().getTalking().toString());
                        activeCall.setContact(getContact(activeCall.getUuid()));
                        activeCall.setIsHandRaised(getIsHandRaised(activeCall.getUuid()));
    
                        activeCallList.add(activeCall);
                    }
                }
            }
    
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("List retrieved successfully");
            returnValue.setData(activeCallList);
    
        } catch (IllegalArgumentException | IOException e) {
            handleException(returnValue, "Error occurred while processing JSON response", e);
        } catch (Exception e) {
            handleException(returnValue, "Unexpected error occurred while getting call details", e);
        }
    
        return returnValue;
    }
    
 

/**
 * Returns the RLU code stored on the extension, or an empty string when the extension is unknown.
 * A stored null code is returned as null.
 */
public String getRluCodeForCaller(String extension){
    
        Optional<Extension> data = extensionsRepository.findByExtension(extension);
    
        if(data.isPresent()){
            return data.get().getRluCode();
        }
        return "";
    }

    /**
     * Mutes or unmutes one member by id. Only an action equal to "mute", ignoring case, mutes:
     * "MUTE" mutes, while "unmute" or any other text unmutes. A null action throws inside the try
     * and returns ERROR. The success message is set before the command is sent and is overwritten
     * if sending fails.
     */
    public RequestResponse muteMember(String action, String accessCode, String memberId) {
        RequestResponse returnValue = new RequestResponse();
        try {
            String command = "";
            if (action.equalsIgnoreCase("mute")) {
                command = String.format("fs_cli -x \"bgapi conference %s mute %s \"", commandArg(accessCode), commandArg(memberId));
                logger.info("command for mute selected member :{}", command);
                returnValue.setMessage("member mute successfully");
            } else {
                command = String.format("fs_cli -x \"bgapi conference %s unmute %s \"", commandArg(accessCode), commandArg(memberId));
                logger.info("command for unMute selected member :{}", command);
                returnValue.setMessage("member unMute successfully");

            }

            Telephony.makeCallBackCall(command);

            returnValue.setStatus(Constants.Error.OK);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error on mute cmd:{}", e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to mute/unMute member");
        }
        return returnValue;
    }


    /**
     * Mute targets only non_moderator members, while unmute targets all members, so moderators are
     * untouched by mute but included in unmute. The action rule is the same as in muteMember:
     * anything other than "mute" unmutes.
     */
    public RequestResponse muteAll(String action, String accessCode) {
        RequestResponse returnValue = new RequestResponse();
        try {
            String command = "";
            if (action.equalsIgnoreCase("mute")) {
                command = String.format("fs_cli -x \"bgapi conference %s mute non_moderator\"", commandArg(accessCode));
                logger.info("command for mute selected member :{}", command);
                Telephony.makeCallBackCall(command);
             returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("member mute successfully");
            
                
            } else {
                command = String.format("fs_cli -x \"bgapi conference %s unmute all \"", commandArg(accessCode));
                logger.info("command for unMute selected member :{}", command);
                Telephony.makeCallBackCall(command);

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("member unMute successfully");
               

            }

            

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error on mute cmd:{}", e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to mute/unMute member");
        }
        return returnValue;
    }



    /**
     * Gives the floor to one member: it mutes all non-moderators, unmutes the chosen member, then
     * clears the hand-raise flag on every channel of the conference. If no Channels row has this
     * conference number, it returns ERROR and sends no command. These two commands run without
     * bgapi, unlike the other conference commands here.
     */
    public RequestResponse allowUserToSpeak(String confNumber, String accessCode, String memberId, String moderatorMemberId) {
        RequestResponse returnValue = new RequestResponse();
        logger.info("conferenceNumber,accessCode and memberId for below code is:{},{}", confNumber, accessCode, memberId);
    
        try {
            List<Channels> channelList = channelsRepository.findByConferenceNumber(confNumber);
            if (!channelList.isEmpty()) {
       
                // The blanket mute runs first so that the following unmute leaves only the chosen
                // member able to speak, apart from moderators. In the reverse order, the chosen
                // member would be muted again.
                String command1 = String.format("fs_cli -x \"conference %s mute non_moderator\"", commandArg(accessCode));
                logger.info("command to mute all :{}", command1);
                Telephony.makeCallBackCall(command1);
    
                String command2 = String.format("fs_cli -x \"conference %s unmute %s\"", commandArg(accessCode), commandArg(memberId));
                logger.info("command to unMute selected member :{}", command2);
                Telephony.makeCallBackCall(command2);
                // All raised hands in the conference are cleared, not just the chosen member's, so
                // other members have to raise their hands again.
                for (Channels row : channelList) {
                    row.setIsHandRaised(0);
                    channelsRepository.save(row);
                }

            } else {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("No active conference exist");
                logger.error("There is no any conference exist of given destNumber:{}", accessCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error during unMute raiseHand user for speak :{}", e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to unMute user");
        }
        return returnValue;
    }
    
    


    /**
     * Kicks a member from the conference and marks the matching participant record, found by
     * extension and access code, as barred. The barred flag is saved before the kick is sent, so a
     * save failure sends no kick, while a failed kick leaves the record barred; either failure
     * returns ERROR. A member with no matching record is still kicked.
     */
    public RequestResponse removeMember(String accessCode, String memberId, String extension) {
        RequestResponse returnValue = new RequestResponse();
        try {
            String command = "";
            command = String.format("fs_cli -x \"bgapi conference %s kick %s \"", commandArg(accessCode), commandArg(memberId));
            logger.info("command for remove selected member :{}", command);
            returnValue.setMessage("member remove successfully");
            // Mark the participant as barred from rejoining
            Optional<ConferenceParticipant> getParticipant = conferenceParticipantRepository.findByExtensionsAndAccessCode(extension, accessCode);
            if(getParticipant.isPresent()) {
                getParticipant.get().setBarred(1);
                conferenceParticipantRepository.save(getParticipant.get());
            }
            Telephony.makeCallBackCall(command);

            

            returnValue.setStatus(Constants.Error.OK);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error on execute cmd:{}", e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to remove member");
        }
        return returnValue;
    }


    /**
     * Clears the barred flag that removeMember sets. No fs_cli command is sent, and no try block
     * wraps the repository calls, so their exceptions reach the caller. An unmatched extension and
     * access code pair returns ERROR.
     */
    public RequestResponse unblockMember(String accessCode, String extension) {
        RequestResponse returnValue = new RequestResponse();

            Optional<ConferenceParticipant> getParticipant = conferenceParticipantRepository.findByExtensionsAndAccessCode(extension, accessCode);
            if(getParticipant.isPresent()) {
                getParticipant.get().setBarred(0);
                conferenceParticipantRepository.save(getParticipant.get());
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("member unblock successfully");


            }else {
                logger.error("unable to find member for unblock:{},accessCode:{}",extension,accessCode);
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Unable to unblock member");
            }




        return returnValue;
    }

    

}
