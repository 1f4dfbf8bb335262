/*
 * Spring service that keeps each user's personal phone book: it creates entries, updates them
 * singly or in bulk, toggles a favorite flag, lists them in pages and deletes them. The favorite,
 * update and delete paths touch an entry only when its createdBy equals the authenticated name.
 * Create and both update paths look up the caller's "phone" extension and store its number, parsed
 * as a long, on the entry. Before applying changes, the bulk update calls saveData, which reads
 * the raw JSON request body and writes a log record pairing each submitted field with the stored
 * value.
 */
package com.welrozo.service.uc.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.uc.entity.OwnPhoneBook;
import com.welrozo.db.telephony.uc.repository.OwnPhoneBookRepository;
import com.welrozo.db.telephony.uc.specification.OwnPhoneBookSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.CliCommandData;
import com.welrozo.model.InputAction;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.cLIServerCommandLog.service.CLIServerCommandLogService;
import com.welrozo.service.uc.model.OwnPhoneBookFavorite;
import com.welrozo.service.uc.model.OwnPhoneBookModel;
import com.welrozo.service.uc.model.OwnPhoneBookModelBulk;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class OwnPhoneBookService {
    
    private static final Logger logger = LogManager.getLogger(OwnPhoneBookService.class);

    /**
     * Loads and saves OwnPhoneBook rows by id and runs the specification queries in getList.
     */
    @Autowired
    OwnPhoneBookRepository ownPhoneBookRepository;

    /**
     * Resolves the caller's extension of type "phone", whose number is stamped on created and
     * updated entries.
     */
    @Autowired
    ExtensionsRepository extensionsRepository;
    /**
     * Receives the field-change records built in saveData.
     */
    @Autowired
    private CLIServerCommandLogService cLIServerCommandLogService;

    /**
     * Changes only the favorite flag. When the id is unknown or the entry belongs to someone else,
     * nothing is saved and no status is set, so the caller gets the same empty response either
     * way.
     */
    public RequestResponse updateFavorite(OwnPhoneBookFavorite data, Authentication authentication) {
        RequestResponse returnValue = new RequestResponse();

        Optional<OwnPhoneBook> ownPhoneBook=ownPhoneBookRepository.findById(data.getId());

        if(ownPhoneBook.isPresent() && authentication.getName().equals(ownPhoneBook.get().getCreatedBy())) {

            OwnPhoneBook dataToSave=ownPhoneBook.get();
            dataToSave.setFavorite(data.getFavorite());

            ownPhoneBookRepository.save(dataToSave);

        }

        return returnValue;


    }

    /**
     * Every field is copied as given, nulls included, unlike the update paths, which skip nulls.
     * No ownership check is needed because the new entry's createdBy is set to the caller.
     */
    public RequestResponse create(OwnPhoneBookModel data, Authentication authentication) {

        Optional<Extension> phoneExtension = extensionsRepository.findByAssignedUserAndExtensionType(authentication.getName(), "phone");

        RequestResponse returnValue = new RequestResponse();

        OwnPhoneBook ownPhoneBook= new OwnPhoneBook();

        ownPhoneBook.setCreatedOn(LocalDateTime.now());

        // Unlike the update paths, the extension is not checked with isPresent, so a user with no
        // phone extension makes get() throw NoSuchElementException. A non-numeric extension string
        // makes parseLong throw NumberFormatException. Either way nothing is saved. A value of
        // "1001" is stored as 1001L.
        ownPhoneBook.setExtension(Long.parseLong(phoneExtension.get().getExtension()));


        ownPhoneBook.setIsDisabled(data.getIsDisabled());

        // Each entry gets a fresh random UUID here, and each later update replaces it again.
        ownPhoneBook.setUuid(UUID.randomUUID().toString());

        ownPhoneBook.setEmailId(data.getEmailId());

        ownPhoneBook.setFaxNumber(data.getFaxNumber());

        ownPhoneBook.setPhoneHome(data.getPhoneHome());

        ownPhoneBook.setPhoneOffice(data.getPhoneOffice());

        ownPhoneBook.setAddressOne(data.getAddressOne());

        ownPhoneBook.setAddressTwo(data.getAddressTwo());

        ownPhoneBook.setDesignation(data.getDesignation());

        ownPhoneBook.setCompany(data.getCompany());

        ownPhoneBook.setFirstName(data.getFirstName());

        ownPhoneBook.setCreatedBy(authentication.getName());

        ownPhoneBookRepository.save(ownPhoneBook);


        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OwnPhoneBook created");
        returnValue.setMessageDetail("created successfully");

        logger.info(returnValue.getMessageDetail());


        return returnValue;

    }

    /**
     * Applies the non-null fields of one shared payload to every listed id. The status is set to
     * OK up front and stays OK even if every id fails; each id's outcome is reported as its own
     * line in messageDetail.
     */
    public RequestResponse updateBulkOwnPhoneBook(HttpServletRequest request, OwnPhoneBookModelBulk data, Authentication authentication) throws IOException {

        RequestResponse returnValue = new RequestResponse();
        returnValue.setStatus(Constants.Error.OK);
        StringBuilder message = new StringBuilder();
        Optional<Extension> phoneExtension = extensionsRepository.findByAssignedUserAndExtensionType(authentication.getName(), "phone");

        for (Long row : data.getId()) {

            Optional<OwnPhoneBook> currentRecord = ownPhoneBookRepository.findById(row);

            // An id is skipped when the row is missing, the caller has no phone extension, or the
            // row was created by someone else. All three cases produce the same "Unable to locate"
            // line.
            if (currentRecord.isPresent() && phoneExtension.isPresent()
                    && authentication.getName().equals(currentRecord.get().getCreatedBy())) {

                OwnPhoneBook dataToSave = currentRecord.get();

                // Called for each matched id, before any new values are set on dataToSave, so the
                // change log can compare the request body against the stored row.
                saveData(request, dataToSave, authentication);

                // A null field in the payload means "leave unchanged". An empty string is not
                // null, so it does overwrite the stored value.
                if (data.getData().getIsDisabled() != null) {
                    dataToSave.setIsDisabled(data.getData().getIsDisabled());
                }
                if (data.getData().getEmailId() != null) {
                    dataToSave.setEmailId(data.getData().getEmailId());
                }
                if (data.getData().getFaxNumber() != null) {
                    dataToSave.setFaxNumber(data.getData().getFaxNumber());
                }
                if (data.getData().getPhoneHome() != null) {
                    dataToSave.setPhoneHome(data.getData().getPhoneHome());
                }
                if (data.getData().getPhoneOffice() != null) {
                    dataToSave.setPhoneOffice(data.getData().getPhoneOffice());
                }
                if (data.getData().getAddressTwo() != null) {
                    dataToSave.setAddressTwo(data.getData().getAddressTwo());
                }
                if (data.getData().getDesignation() != null) {
                    dataToSave.setDesignation(data.getData().getDesignation());
                }
                if (data.getData().getCompany() != null) {
                    dataToSave.setCompany(data.getData().getCompany());
                }
                if (data.getData().getAddressOne() != null) {
                    dataToSave.setAddressOne(data.getData().getAddressOne());
                }
                if (data.getData().getFirstName() != null) {
                    dataToSave.setFirstName(data.getData().getFirstName());
                }
                dataToSave.setUpdatedBy(authentication.getName());

                dataToSave.setUpdatedOn(LocalDateTime.now());

                dataToSave.setUuid(UUID.randomUUID().toString());

                dataToSave.setExtension(Long.parseLong(phoneExtension.get().getExtension()));


                ownPhoneBookRepository.save(dataToSave);
                // MessageFormat formats a numeric {0} with the default locale's grouping, so in an
                // English locale id 1234 appears as "1,234" in this line.
                message.append(MessageFormat.format("Data Updated successfully for id {0}." + System.lineSeparator(), row));

            } else {
                message.append(MessageFormat.format("Unable to locate data successfully for id {0}." + System.lineSeparator(), row));

            }


        }
        returnValue.setMessage("Data Processed");
        returnValue.setMessageDetail(message.toString());
        logger.info(returnValue.getMessageDetail());
        return returnValue;


    }
    /**
     * Single-entry counterpart of the bulk update, with the same ownership, extension and
     * null-skipping rules. It does not call saveData, so no change log is written on this path.
     */
    public RequestResponse update(HttpServletRequest request, OwnPhoneBookModel data, Authentication authentication) throws IOException{

        RequestResponse returnValue = new RequestResponse();

        // Unlike create, the absence of a phone extension is handled here: it falls into the
        // not-found branch instead of throwing.
        Optional<Extension> phoneExtension=extensionsRepository.findByAssignedUserAndExtensionType(authentication.getName(),"phone");

        Optional<OwnPhoneBook> currentRecord=ownPhoneBookRepository.findById(data.getId());
        if (currentRecord.isPresent() && phoneExtension.isPresent()
                && authentication.getName().equals(currentRecord.get().getCreatedBy())) {
            OwnPhoneBook ownPhoneBook = currentRecord.get();
        if(data.getIsDisabled()!=null){
           ownPhoneBook.setIsDisabled(data.getIsDisabled());
        }
        if(data.getFirstName()!=null){
           ownPhoneBook.setFirstName(data.getFirstName());
        }
        if(data.getCompany()!=null){
           ownPhoneBook.setCompany(data.getCompany());
        }
        if(data.getDesignation()!=null){
           ownPhoneBook.setDesignation(data.getDesignation());
        }
        if(data.getAddressTwo()!=null){
           ownPhoneBook.setAddressTwo(data.getAddressTwo());
        }
        if(data.getAddressOne()!=null){
           ownPhoneBook.setAddressOne(data.getAddressOne());
        }
        if(data.getPhoneOffice()!=null){
           ownPhoneBook.setPhoneOffice(data.getPhoneOffice());
        }
        if(data.getPhoneHome()!=null){
           ownPhoneBook.setPhoneHome(data.getPhoneHome());
        }
        if(data.getFaxNumber()!=null){
           ownPhoneBook.setFaxNumber(data.getFaxNumber());
        }
        if(data.getEmailId()!=null){
           ownPhoneBook.setEmailId(data.getEmailId());
        }
        ownPhoneBook.setUpdatedBy(authentication.getName());
           ownPhoneBook.setUpdatedOn(LocalDateTime.now());

           // The extension is refreshed from the caller's current phone extension, so an entry
           // follows its owner's extension if that changes.
           ownPhoneBook.setExtension(Long.parseLong(phoneExtension.get().getExtension()));

           ownPhoneBook.setUuid(UUID.randomUUID().toString());

           ownPhoneBookRepository.save(ownPhoneBook);


           returnValue.setStatus(Constants.Error.OK);
           returnValue.setMessage(" updated successfully");
           returnValue.setMessageDetail("Data updated successfully");
       }
       else{
           // Missing, foreign-owned and extension-less cases all report RECORDS_NOT_FOUND. For id
           // 42 the message reads "Unable to find the record 42".
           returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage(MessageFormat.format("Unable to find the record {0}",data.getId()));
       }
        // Logs the message on both the success and the not-found path.
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Filtering is delegated to OwnPhoneBookSpecification, which receives the caller's name. The
     * status is never set here.
     */
    public RequestResponse getList(SearchRequest searchRequestData, Authentication authentication) {

        RequestResponse returnValue = new RequestResponse();

        Specification<OwnPhoneBook> filters = OwnPhoneBookSpecification.generateFilters(searchRequestData,authentication.getName());

        Sort sort = null;

        // The direction must be exactly "asc" or "desc"; any other value leaves sort null and the
        // query runs unsorted. A null direction throws NullPointerException before the query runs.
        if (searchRequestData.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequestData.getSortBy()).ascending();

        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy()).descending();
        }

        Page<OwnPhoneBook> page = null;

        if (sort == null) {

            // The page index is passed to PageRequest, which counts pages from zero. A page size
            // of 0 is replaced by 10, so size 0 on page 0 returns the first ten matches.
            page = ownPhoneBookRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));

        } else {
            page = ownPhoneBookRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
                    searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        SearchResponse responseData = new SearchResponse();
        // The reported page is reset to 0 only when the request is beyond totalPages. With 3
        // pages, a request for page 5 reports page 0 alongside the empty content of page 5. A
        // request for page 3 is reported as 3.
        responseData.setCurrentPage(
                searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);
        returnValue.setMessage("filtered list");

        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Ids that are missing or owned by another user are skipped silently. The returned response
     * carries no status or message.
     */
    public RequestResponse delete(InputIdModel dataToDelete, Authentication authentication) {

        RequestResponse returnValue = new RequestResponse();

        for (Long row : dataToDelete.getId()) {

            ownPhoneBookRepository.findById(row).filter(entry -> authentication.getName().equals(entry.getCreatedBy()))
                    .ifPresent(ownPhoneBookRepository::delete);

        }

        return returnValue;
    }

    /**
     * Builds an audit list of field changes from the current HTTP request body and saves it as a
     * CLIServerCommandLog. Nothing is logged when the entry has no id or no stored row.
     */
    public void saveData(HttpServletRequest request, OwnPhoneBook data, Authentication authentication) throws IOException {

        // findAndRegisterModules registers any Jackson modules found on the classpath. These let
        // types such as LocalDateTime on the entity be converted to map values.
        ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();
        List<InputAction> addValue = new ArrayList<>();

        CliCommandData cliCommandData = new CliCommandData();

        // The body is parsed outside the try block, so malformed JSON or an unreadable stream
        // throws IOException to the caller, and the caller's update never runs.
        Map<?, ?> newMap = new ObjectMapper().readValue(request.getInputStream(), Map.class);

        Set<?> entrySet = newMap.entrySet();
        Iterator<?> iterator = entrySet.iterator();


        try {
            // The row is looked up twice, once here to test for existence and again below to read
            // it.
            if (data.getId() != null && ownPhoneBookRepository.findById(data.getId()).isPresent()) {

                Optional<OwnPhoneBook> oldData = ownPhoneBookRepository.findById(data.getId());

                Map<?, ?> oldMap = objectMapper.convertValue(oldData.get(), Map.class);


                // Each top-level key of the request body becomes one InputAction, with the
                // submitted value as its new value.
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> mapEntry = (Map.Entry<String, Object>) iterator.next();

                    InputAction inputValue = new InputAction();
                    inputValue.setFieldName(mapEntry.getKey());
                    inputValue.setNewValue(mapEntry.getValue());


                    // The old value is set only when the entity map has a property with exactly
                    // the same key. For example, a body key "firstName" picks up the stored first
                    // name, while a key with no matching property keeps no old value.
                    for (Map.Entry<?, ?> compare : oldMap.entrySet()) {
                        if (mapEntry.getKey().equals(compare.getKey())) {
                            inputValue.setOldValue(compare.getValue());
                        }
                    }
                    addValue.add(inputValue);
                }
                cliCommandData.setData(addValue);

                cliCommandData.setEntity("m_ownphonebook");
                // The serialized list of field changes is what gets stored as the command text of
                // the log record.
                String dataReceived = objectMapper.writeValueAsString(addValue);

                CLIServerCommandLog dataLogs = new CLIServerCommandLog();

                dataLogs.setCLICommand(dataReceived);
                dataLogs.setRecordSource("dl");
                dataLogs.setServerCode("");
                dataLogs.setRecordCreatedBy(authentication.getName());
                dataLogs.setRecordCreatedOn(LocalDateTime.now());
                dataLogs.setOutputFileName("Name");
                dataLogs.setOutputFilePath("");

                // The log record is saved even when the caller's update is later skipped or fails,
                // because it is written before any fields are applied.
                cLIServerCommandLogService.save(dataLogs);
            }
        } catch (JsonProcessingException e) {
            // Only JsonProcessingException from the entity conversion or from writing the change
            // list is caught. saveData then returns normally, so the bulk update still proceeds
            // without a change log.
            logger.error("saveDataError"+e);
        }
    }
}
