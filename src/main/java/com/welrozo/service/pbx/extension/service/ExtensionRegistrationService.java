package com.welrozo.service.pbx.extension.service;

import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.entity.Tiers;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.coralapps.main.repository.TiersRepository;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.view.DirectoryList;
import com.welrozo.db.telephony.pbx.entity.view.ExtensionRegistrationView;
import com.welrozo.db.telephony.pbx.entity.view.SwitchACDView;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.DirectoryListRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionRegistrationRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.SwitchACDViewRepository;
import com.welrozo.db.telephony.pbx.specification.CodeBlueNewSpecification;
import com.welrozo.db.telephony.pbx.specification.ExtensionRegistrationSpecification;
import com.welrozo.db.telephony.pbx.specification.SwitchACDViewSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.main.model.TiersModel;
import com.welrozo.service.pbx.extension.model.CodeBlueModelCreate;
import com.welrozo.service.pbx.extension.model.DirectoryListModel;
import com.welrozo.service.pbx.extension.model.ExtensionRegistrationModel;
import com.welrozo.service.pbx.extension.model.SwitchAcdExtensionCreate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Service class for managing extension registrations, code blue settings, and other related operations.
 */
@Service
public class ExtensionRegistrationService {

    private static final Logger logger = LogManager.getLogger(ExtensionRegistrationService.class);

    @Autowired
    ExtensionRegistrationRepository repository;

    @Autowired
    ExtensionsRepository extensionsRepository;

    @Autowired
    DidMappingRepository didMappingRepository;

    @Autowired
    SwitchACDViewRepository switchACDViewRepository;

    @Autowired
    QueueRepository queueRepository;

    @Autowired
    TiersRepository tiersRepository;

    @Autowired
    UserRepository userRepository;

    @Autowired
    private AgentRepository agentRepository;

    @Autowired
    DirectoryListRepository directoryListRepository;

    /**
     * Retrieves all the extension registration records and returns them in a structured response format.
     *
     * @return RequestResponse containing the list of extension registrations or an error message if no records are found.
     */
    public RequestResponse getAllRecords() {
        RequestResponse response = new RequestResponse();
        List<ExtensionRegistrationView> data = repository.findAll(); // Fetch all records from the repository
        List<ExtensionRegistrationModel> addValues = new ArrayList<>(); // Initialize list for storing transformed data

        // An empty or null result is reported as ERROR, not as an OK response with an empty list,
        // so callers must check the status.
        if (data != null && !data.isEmpty()) {
            logger.info("fetch extension registration list...");

            // Loop through each record and transform it into an ExtensionRegistrationModel object
            for (ExtensionRegistrationView row : data) {
                ExtensionRegistrationModel model = new ExtensionRegistrationModel();
                model.setExtension(row.getExtension());
                model.setContact(row.getContact());
                model.setExtensionType(row.getExtensionType());
                model.setRegistration(row.getRegistration());
                model.setRluCode(row.getRluCode());

                // Parse the contact information (e.g., IP and port number)
                String contact = row.getContact();
                if (contact != null && !contact.isEmpty()) {
                    String[] contactParts = contact.split("@|:");
                    // Fewer than four parts means the contact has no user part or no port; both
                    // fields are then set to empty strings rather than left null.
                    if (contactParts.length >= 4) {
                        String ip = contactParts[2];
                        String portPart = contactParts[3];
                        // Anything from the first ';' onward is a parameter, not part of the port,
                        // so "5060;ob" yields "5060"; without a ';' the whole part is kept.
                        int semicolonIndex = portPart.indexOf(';');
                        int endIndex = (semicolonIndex != -1) ? semicolonIndex : portPart.length();
                        String portNumber = portPart.substring(0, endIndex);

                        model.setIp(ip);
                        model.setPortNumber(portNumber);
                    } else {
                        model.setIp("");
                        model.setPortNumber("");
                    }
                } else {
                    model.setIp("");
                    model.setPortNumber("");
                }
                addValues.add(model); // Add the transformed model to the list
            }

            // Set the success response with the list of extensions
            response.setStatus(Constants.Error.OK);
            response.setMessage("list of extension");
            response.setData(addValues);
            logger.info("list return successfully");
        } else {
            // Set the error response if no records are found
            response.setStatus(Constants.Error.ERROR);
            response.setMessage("Empty list of extension!");
        }
        return response; // Return the response
    }

    /**
     * Retrieves a list of extension registrations based on the provided filter and pagination request.
     *
     * @param searchRequest The search request containing filtering, sorting, and pagination data.
     * @return RequestResponse containing the paginated list of extension registrations.
     */
    public RequestResponse getFilteredList(SearchRequest searchRequest) {
        RequestResponse returnValue = new RequestResponse();

        // Generate the filter specification using the search request
        Specification<ExtensionRegistrationView> filters = ExtensionRegistrationSpecification.generateFilters(searchRequest);

        // Apply sorting based on the request's sort direction
        Sort sort = null;
        // Any direction other than exactly "asc" or "desc" leaves sort null and the query runs
        // unsorted; a null sort direction throws here.
        if (searchRequest.getSortDirection().equals("asc")) {
            sort = Sort.by(searchRequest.getSortBy()).ascending();
        } else if (searchRequest.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequest.getSortBy()).descending();
        }

        Page<ExtensionRegistrationView> page = null;

        // Fetch paginated and filtered data based on the request
        if (sort == null) {
            // A page size of 0 becomes 10 because PageRequest.of rejects a size below one; a
            // negative size or page index still makes PageRequest.of throw.
            page = repository.findAll(filters, PageRequest.of(searchRequest.getCurrentPage().intValue(),
                    searchRequest.getPageSize().intValue() == 0 ? 10 : searchRequest.getPageSize().intValue()));
        } else {
            page = repository.findAll(filters, PageRequest.of(searchRequest.getCurrentPage().intValue(),
                    searchRequest.getPageSize().intValue() == 0 ? 10 : searchRequest.getPageSize().intValue(), sort));
        }

        // Build the search response model
        SearchResponse responseData = new SearchResponse();
        // A requested page past the last page is reported as page 0, though the content returned
        // is still the empty page that was actually requested.
        responseData.setCurrentPage(searchRequest.getCurrentPage().intValue() > page.getTotalPages() ? 0L
                : searchRequest.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData); // Set the data in the response
        returnValue.setMessage("node-cluster list rendered successfully");
        logger.info(returnValue.getMessage());
        return returnValue; // Return the response
    }

    /**
     * Creates a new Code Blue entry in the system.
     *
     * @param data The model containing details for the Code Blue entry to be created.
     * @return RequestResponse indicating success or failure.
     */
    public RequestResponse createDataForCodeBlueManager(CodeBlueModelCreate data) {
        logger.debug("create new code blue: {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            // Check if a Code Blue with the given extension already exists
            Optional<Extension> ext = extensionsRepository.findByExtension(data.getExtension());
            // Any existing extension with this number blocks creation, whatever its type, because
            // the lookup is by extension number alone.
            if (ext.isPresent()) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Code Blue is already present");
                returnValue.setMessageDetail("Please enter different Code Blue");
                return returnValue;
            }

            // Create a new Extension object and set its properties based on the data provided
            Extension extension = new Extension();
            extension.setExtension(data.getExtension());
            extension.setExtensionType("codeblue");
            extension.setData(data.getData());

            // Handling nullable fields with default values
            if (data.getIsSent() != null) {
                extension.setIsSent(data.getIsSent());
            } else {
                extension.setIsSent(false);
            }

            if (data.getNoAnsSmsTry() != null) {
                extension.setNoAnsSmsTry(data.getNoAnsSmsTry());
            } else {
                extension.setNoAnsSmsTry(0);
            }

            extension.setWavFilename(data.getWavFilename());
            extension.setConfirmationWavFile(data.getConfirmationWavFile());
            extension.setDialNumber(data.getDialNumber());
            extension.setNoOfRetry(data.getNoOfRetry());
            // This overwrites the 0 default set above with the raw request value, so a null
            // NoAnsSmsTry is saved as null.
            extension.setNoAnsSmsTry(data.getNoAnsSmsTry());
            extension.setRetryIntervalInMs(data.getRetryIntervalInMs());
            // Unlike the update path, this has no null check, so a missing SMS config throws and
            // ends in the catch block's BAD_CREDENTIAL response.
            if (data.getCodeBlueSentSmsConfig().equalsIgnoreCase("Disable")) {
                // Stored codes are 0 for "Disable", 1 for "Always" and 2 for any other value;
                // entityToModelConversion1 maps them back, showing 2 and unknown codes as "No
                // Answer".
                extension.setCodeBlueSentSmsConfig(0);
            } else if (data.getCodeBlueSentSmsConfig().equalsIgnoreCase("Always")) {
                extension.setCodeBlueSentSmsConfig(1);
            } else {
                extension.setCodeBlueSentSmsConfig(2);
            }
            extension.setSmsText(data.getSmsText());
            extension.setSmsNumber(data.getSmsNumber());
            extension.setRetryVoiceMessage(data.getRetryVoiceMessage());
            extension.setConfigEmailId(data.getConfigEmailId());
            if (data.getRecord() != null) {
                extension.setRecord(data.getRecord());
            } else {
                extension.setRecord(false);
            }
            extension.setUrl(data.getUrl());

            // The Code Blue row is written only when the number is unused; every failure after the
            // duplicate check, including a failed save, returns BAD_CREDENTIAL instead of
            // throwing.
            extensionsRepository.save(extension); // Save the Extension object to the repository
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("Code Blue Created Successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to Create Code Blue");
            returnValue.setMessageDetail("Contact with Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }

        return returnValue;
    }

    /**
     * Updates an existing Code Blue entry.
     *
     * @param data The model containing updated details for the Code Blue entry.
     * @return RequestResponse indicating success or failure.
     */
    public RequestResponse updateDataForCodeBlueManager(CodeBlueModelCreate data) {
        logger.debug("create new code blue: {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            // Fetch the existing Extension by its extension identifier
            Optional<Extension> ext = extensionsRepository.findByExtension(data.getExtension());
            // Update never creates a row; an unknown extension returns ERROR and nothing is
            // written.
            if (!ext.isPresent()) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Code Blue Extension not found with extension " + data.getExtension());
                returnValue.setMessageDetail("Please enter different Code Blue");
                return returnValue;
            }

            // Update the properties of the existing Extension object
            Extension extension = ext.get();
            extension.setData(data.getData());
            extension.setWavFilename(data.getWavFilename());
            extension.setConfirmationWavFile(data.getConfirmationWavFile());
            extension.setDialNumber(data.getDialNumber());
            extension.setNoOfRetry(data.getNoOfRetry());
            extension.setNoAnsSmsTry(data.getNoAnsSmsTry());
            extension.setRetryIntervalInMs(data.getRetryIntervalInMs());

            // Handling SMS configuration
            if (data.getCodeBlueSentSmsConfig() != null && data.getCodeBlueSentSmsConfig().equalsIgnoreCase("Disable")) {
                extension.setCodeBlueSentSmsConfig(0);
            } else if (data.getCodeBlueSentSmsConfig() != null && data.getCodeBlueSentSmsConfig().equalsIgnoreCase("Always")) {
                extension.setCodeBlueSentSmsConfig(1);
            } else {
                extension.setCodeBlueSentSmsConfig(2);
            }

            extension.setSmsText(data.getSmsText());
            extension.setSmsNumber(data.getSmsNumber());
            extension.setRetryVoiceMessage(data.getRetryVoiceMessage());
            extension.setConfigEmailId(data.getConfigEmailId());

            // Handling nullable field 'record'
            if (data.getRecord() != null) {
                extension.setRecord(data.getRecord());
            } else {
                extension.setRecord(false);
            }

            extension.setUrl(data.getUrl());
            extensionsRepository.save(extension); // Save the updated Extension object back to the database
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("Code blue Extension Created Successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to update Code blue extension");
            returnValue.setMessageDetail("Contact with Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }

        return returnValue;
    }

    /**
     * Retrieves a list of Code Blue entries based on filters.
     *
     * @param searchRequestData The search criteria to filter Code Blue entries.
     * @return RequestResponse containing the filtered list of Code Blue entries.
     */
    public RequestResponse getCodeBlue(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        // Generate the filter specification using the provided search request data
        Specification<Extension> filters = CodeBlueNewSpecification.generateFilters(searchRequestData);

        Sort sort = null;

        // Apply sorting based on the provided sort direction and field
        if (searchRequestData.getSortDirection().equals("asc")) {
            // A null or empty sortBy falls back to the "extension" field so that Sort.by gets a
            // property name.
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
                    ? searchRequestData.getSortBy() : "extension").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
                    ? searchRequestData.getSortBy() : "extension").descending();
        }

        Page<Extension> page = null;

        // Retrieve the data based on the filters, sorting, and pagination
        if (sort == null) {
            page = extensionsRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10
                            : searchRequestData.getPageSize().intValue()));
        } else {
            page = extensionsRepository.findAll(filters,
                    PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10
                            : searchRequestData.getPageSize().intValue(), sort));

        }

        // Prepare the paginated response model
        SearchResponse responseData = new SearchResponse();
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
                : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(entityToModelConversion1(page.getContent()));

        returnValue.setData(responseData); // Set the data in the response
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Converts a list of extension entities to a list of CodeBlueModelCreate objects.
     *
     * @param list List of extension entities
     * @return List of CodeBlueModelCreate objects
     */
    public List<CodeBlueModelCreate> entityToModelConversion1(List<Extension> list) {
        List<CodeBlueModelCreate> addValue = new ArrayList<>();

        // Iterate through each Extension entity and map its fields to CodeBlueModelCreate
        for (Extension data : list) {
            // Null entries in the page content are skipped, so the returned list can be shorter
            // than the page.
            if (data == null) {
                continue;
            }
            CodeBlueModelCreate extension = new CodeBlueModelCreate();
            extension.setId(data.getId() != null ? data.getId() : null);
            extension.setData(data.getData() != null ? data.getData() : null);
            extension.setExtension(data.getExtension() != null ? data.getExtension() : null);
            extension.setExtensionType(data.getExtensionType() != null ? data.getExtensionType() : null);
            extension.setWavFilename(data.getWavFilename() != null ? data.getWavFilename() : null);
            extension.setDialNumber(data.getDialNumber() != null ? data.getDialNumber() : null);
            extension.setSmsText(data.getSmsText() != null ? data.getSmsText() : null);
            extension.setSmsNumber(data.getSmsNumber() != null ? data.getSmsNumber() : null);
            extension.setIsSent(data.getIsSent() != null ? data.getIsSent() : null);
            extension.setUrl(data.getUrl() != null ? data.getUrl() : null);
            extension.setNoOfRetry(data.getNoOfRetry() != null ? data.getNoOfRetry() : null);
            extension.setRetryIntervalInMs(data.getRetryIntervalInMs() != null ? data.getRetryIntervalInMs() : null);
            // This is the reverse of the create and update mapping: 0 gives "Disable", 1 gives
            // "Always", and 2, null or any other code gives "No Answer".
            if (data.getCodeBlueSentSmsConfig() != null && data.getCodeBlueSentSmsConfig() == 0) {
                extension.setCodeBlueSentSmsConfig("Disable");
            } else if (data.getCodeBlueSentSmsConfig() != null && data.getCodeBlueSentSmsConfig() == 1) {
                extension.setCodeBlueSentSmsConfig("Always");
            } else {
                extension.setCodeBlueSentSmsConfig("No Answer");
            }
            extension.setConfirmationWavFile(data.getConfirmationWavFile() != null ? data.getConfirmationWavFile() : null);
            extension.setRecord(data.getRecord() != null ? data.getRecord() : null);
            extension.setRetryVoiceMessage(data.getRetryVoiceMessage() != null ? data.getRetryVoiceMessage() : null);
            extension.setNoAnsSmsTry(data.getNoAnsSmsTry() != null ? data.getNoAnsSmsTry() : null);
            extension.setConfigEmailId(data.getConfigEmailId() != null ? data.getConfigEmailId() : null);
            addValue.add(extension);
        }

        return addValue;
    }

    /**
     * Creates new switch ACD configuration based on the provided data.
     *
     * @param data SwitchAcdExtensionCreate object containing the data to create the ACD extension.
     * @return RequestResponse containing the result of the operation.
     */
    public RequestResponse createDataForSwitchACD(SwitchAcdExtensionCreate data) {
        logger.debug("create new switch acd: {} ", data);
        RequestResponse returnValue = new RequestResponse();

        try {
            // Check if an extension already exists with the given extension ID
            Optional<Extension> ext = extensionsRepository.findByExtension(data.getExtension());
            if (ext.isPresent()) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Extension is already present");
                returnValue.setMessageDetail("Please enter different Extension");
                return returnValue;
            }

            // Check if an extension is already mapped to the given queue
            List<Extension> extensionList = extensionsRepository.findByData(data.getData());
            if (!extensionList.isEmpty()) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Extension " + extensionList.get(0).getExtension() + " already exists with Queue");
                return returnValue;
            }

            // Create and save a new extension
            Extension extension = new Extension();
            extension.setExtension(data.getExtension());
            extension.setExtensionType("switchacd");
            extension.setData(data.getData());
            extension.setStrategy(data.getStrategy());
            // The extension and the DID mapping are saved one after the other; if the second save
            // fails, the extension stays saved and the response is BAD_CREDENTIAL.
            extensionsRepository.save(extension);

            // Create and save a new DID mapping
            DidMapping didMapping = new DidMapping();
            // The new DID mapping carries only the extension number; the DID number itself is set
            // later by updateDataForSwitchACD.
            didMapping.setExtNumber(data.getExtension());
            didMappingRepository.save(didMapping);

            // Return success response
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("Switch ACD Created Successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to Create Switch ACD");
            returnValue.setMessageDetail("Contact with Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }

        return returnValue;
    }

    /**
     * Updates an existing switch ACD configuration.
     *
     * @param data SwitchAcdExtensionCreate object containing the updated data.
     * @return RequestResponse containing the result of the operation.
     */
    public RequestResponse updateDataForSwitchACD(SwitchAcdExtensionCreate data) {
        logger.debug("update switch ACD : {} ", data);
        RequestResponse returnValue = new RequestResponse();

        try {
            // Check if the extension and DID mapping exist
            Optional<Extension> extension = extensionsRepository.findByExtension(data.getExtension());
            Optional<DidMapping> didMapping = didMappingRepository.findByExtNumber(data.getExtension());
            // The branch is entered when either the extension or the DID mapping exists, but both
            // get() calls below need both to exist; if only one is present, NoSuchElementException
            // ends in the catch block.
            if (extension.isPresent() || didMapping.isPresent()) {
                // Check if the extension data is unique or belongs to the same extension
                List<Extension> existingDataExtensions = extensionsRepository.findByData(data.getData());
                // Extensions already holding the requested queue are allowed only if they are this
                // same extension, so an ACD can keep its own queue while no other extension can
                // share it.
                for (Extension e : existingDataExtensions) {
                    if (e.getExtension().equals(extension.get().getExtension())) {
                        continue;
                    }
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("Extension " + e.getExtension() + " already exists with Queue");
                    return returnValue;
                }

                // Update extension data
                extension.get().setData(data.getData());
                extension.get().setStrategy(data.getStrategy());
                // Each enabled day is stored as its position in the week, Sunday 1 through
                // Saturday 7, and a disabled day as 0; entityToModelConversionForSwitchACD treats
                // any non-zero value as enabled.
                extension.get().setDSun(Boolean.TRUE.equals(data.getIsSun()) ? 1 : 0);
                extension.get().setDMon(Boolean.TRUE.equals(data.getIsMon()) ? 2 : 0);
                extension.get().setDTue(Boolean.TRUE.equals(data.getIsTue()) ? 3 : 0);
                extension.get().setDWed(Boolean.TRUE.equals(data.getIsWed()) ? 4 : 0);
                extension.get().setDThu(Boolean.TRUE.equals(data.getIsThu()) ? 5 : 0);
                extension.get().setDFri(Boolean.TRUE.equals(data.getIsFri()) ? 6 : 0);
                extension.get().setDSat(Boolean.TRUE.equals(data.getIsSat()) ? 7 : 0);
                extension.get().setChimePath(data.getChimePath());
                extension.get().setChimeInterval(data.getChimeInterval());
                // A missing flag is stored as false rather than null.
                if (!(data.getIsExtensionBasedAcd() != null)) {
                    extension.get().setIsExtensionBasedAcd(false);
                } else {
                    extension.get().setIsExtensionBasedAcd(data.getIsExtensionBasedAcd());
                }
                // Both times are converted with DateFormatUtility; the format they must follow is
                // the one that helper expects.
                extension.get().setFromTime(DateFormatUtility.stringToLocalTime(data.getFromTime()));
                extension.get().setDayInboundCos(data.getDayInboundCos());
                extension.get().setNightInboundCos(data.getNightInboundCos());
                extension.get().setDayOutboundCos(data.getDayOutboundCos());
                extension.get().setNightOutboundCos(data.getNightOutboundCos());
                extension.get().setNonworkingApp(data.getNonworkingApp());
                extension.get().setNonworkingData(data.getNonworkingData());
                extension.get().setOverrideMoh(data.getOverrideMoh());
                extension.get().setFailOver(data.getFailOver());
                extension.get().setRingTime(data.getRingTime());
                extension.get().setToTime(DateFormatUtility.stringToLocalTime(data.getToTime()));
                // Boolean.TRUE.equals turns a null auto-lift into false.
                extension.get().setAutoLift(Boolean.TRUE.equals(data.getAutoLift()));
                extension.get().setTimezone(data.getTimezone());
                didMapping.get().setDidNumber(data.getDidNumber());
                // The extension is saved before the DID mapping, so a failure on the second save
                // leaves the extension updated while the DID number stays unchanged.
                extensionsRepository.save(extension.get());
                didMappingRepository.save(didMapping.get());

                // Return success response
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("OK");
                returnValue.setMessageDetail("Switch ACD Updated Successfully");
                logger.info(returnValue.getMessage());
            } else {
                // Return error response if neither extension nor DID mapping is found
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("Record not found");
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to Update");
            returnValue.setMessageDetail("Contact with Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }

        return returnValue;
    }

    /**
     * Fetches a list of switch ACD entries based on the filter criteria.
     *
     * @param searchRequestData The search criteria to filter the results.
     * @return RequestResponse containing the filtered list of switch ACD entries.
     */
    public RequestResponse getAllByFilterForSwitchACD(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();

        // Generate filter specifications for the search request
        Specification<SwitchACDView> filters = SwitchACDViewSpecification.generateFilters(searchRequestData);

        Sort sort = null;
        if (searchRequestData.getSortDirection().equals("asc")) {
            // As in getCodeBlue, a blank sortBy falls back to "extension".
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "extension").ascending();
        } else if (searchRequestData.getSortDirection().equals("desc")) {
            sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "extension").descending();
        }

        Page<SwitchACDView> page = null;

        // Fetch paginated data
        if (sort == null) {
            page = switchACDViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = switchACDViewRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }

        // Build the response with pagination details
        SearchResponse responseData = new SearchResponse();
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(entityToModelConversionForSwitchACD(page.getContent())); // Convert data entities to models

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Converts a list of SwitchACDView entities to SwitchAcdExtensionCreate models.
     *
     * @param actionCodeList List of SwitchACDView entities.
     * @return List of SwitchAcdExtensionCreate models.
     */
    public List<SwitchAcdExtensionCreate> entityToModelConversionForSwitchACD(List<SwitchACDView> actionCodeList) {
        List<SwitchAcdExtensionCreate> addValue = new ArrayList<>();
        for (SwitchACDView row : actionCodeList) {
            SwitchAcdExtensionCreate data = new SwitchAcdExtensionCreate();
            data.setExtension(row.getExtension());
            // Only a non-null, non-zero day code means enabled; the stored value (1 to 7) is not
            // checked against the day.
            if (row.getDSun() != null && row.getDSun() != 0) {
                data.setIsSun(true);
            } else {
                data.setIsSun(false);
            }
            if (row.getDMon() != null && row.getDMon() != 0) {
                data.setIsMon(true);
            } else {
                data.setIsMon(false);
            }
            if (row.getDTue() != null && row.getDTue() != 0) {
                data.setIsTue(true);
            } else {
                data.setIsTue(false);
            }
            if (row.getDWed() != null && row.getDWed() != 0) {
                data.setIsWed(true);
            } else {
                data.setIsWed(false);
            }
            if (row.getDThu() != null && row.getDThu() != 0) {
                data.setIsThu(true);
            } else {
                data.setIsThu(false);
            }
            if (row.getDFri() != null && row.getDFri() != 0) {
                data.setIsFri(true);
            } else {
                data.setIsFri(false);
            }
            if (row.getDSat() != null && row.getDSat() != 0) {
                data.setIsSat(true);
            } else {
                data.setIsSat(false);
            }
            data.setFromTime(DateFormatUtility.localTimeToString(row.getFromTime()));
            data.setToTime(DateFormatUtility.localTimeToString(row.getToTime()));
            data.setTimezone(row.getTimezone());
            data.setNonworkingApp(row.getNonworkingApp());
            data.setNonworkingData(row.getNonworkingData());
            data.setDayInboundCos(row.getDayInboundCos());
            data.setNightInboundCos(row.getNightInboundCos());
            data.setDayOutboundCos(row.getDayOutboundCos());
            data.setNightOutboundCos(row.getNightOutboundCos());
            data.setOverrideMoh(row.getOverrideMoh());
            data.setChimePath(row.getChimePath());
            data.setChimeInterval(row.getChimeInterval());
            data.setAutoLift(row.getAutoLift());
            data.setDidNumber(row.getDidNumber());
            data.setFailOver(row.getFailOver());
            data.setIsExtensionBasedAcd(row.getIsExtensionBasedAcd());
            data.setRingTime(row.getRingTime());
            data.setStrategy(row.getStrategy());
            data.setData(row.getData());
            addValue.add(data); // Add the converted model to the list
        }
        return addValue;
    }

    /**
     * Retrieves a list of agents associated with the provided queue.
     *
     * @param queue The queue identifier.
     * @return RequestResponse containing the list of agents.
     */
    public RequestResponse associatedQueueWithAgent(String queue) {
        logger.debug("queue: {} ", queue);
        RequestResponse returnValue = new RequestResponse();
        List<TiersModel> addValue = new ArrayList<>();

        // Fetch tiers data associated with the queue
        List<Tiers> tiers = tiersRepository.findByQueue(queue);

        // Fetch all valid extensions
        Set<String> validExtensions = extensionsRepository.findAll().stream()
                .map(Extension::getExtension)
                .collect(Collectors.toSet());

        for (Tiers row : tiers) {
            // Check if the agent extension exists in the valid extensions set
            if (validExtensions.contains(row.getAgent())) {
                TiersModel data = new TiersModel();
                data.setId(row.getId());
                data.setAgent(row.getAgent());

                // Retrieve contact information from the agent repository
                Optional<Agent> agentOptional = agentRepository.findByName(row.getAgent());
                if (agentOptional.isPresent()) {
                    data.setContact(agentOptional.get().getContact());
                }

                // Retrieve recording information from the extension repository
                Optional<Extension> extensionOptional = extensionsRepository.findByExtension(row.getAgent());
                if (extensionOptional.isPresent()) {
                    data.setRecord(extensionOptional.get().getRecord());
                }

                data.setLevel(row.getLevel());
                data.setQueue(row.getQueue());
                data.setPosition(row.getPosition());
                addValue.add(data); // Add the converted model to the list
            }
        }

        // Build the response
        returnValue.setData(addValue);
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Retrieves a list of agents who are not associated with the provided queue.
     *
     * @param queue The queue identifier to exclude.
     * @return RequestResponse containing the list of non-associated agents.
     */
    public RequestResponse nonAssociatedQueueWithoutAgent(String queue) {
        logger.debug("queue: {} ", queue);
        RequestResponse returnValue = new RequestResponse();
        List<TiersModel> addValue = new ArrayList<>();

        // Fetch extensions of type "phone"
        List<Extension> extensions = extensionsRepository.findByExtensionType("phone");
        List<Tiers> tiersList = tiersRepository.findAll();

        if (!extensions.isEmpty()) {
            for (Extension ext : extensions) {
                boolean found = false;

                // Check if the extension's data matches a tier queue other than the given one
                for (Tiers tiers : tiersList) {
                    if (tiers.getQueue() != null && !tiers.getQueue().equalsIgnoreCase(queue)
                            && tiers.getQueue().equalsIgnoreCase(ext.getData())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // Fetch the user associated with the extension
                    List<User> user = userRepository.findByContactNo(ext.getExtension());
                    if (!user.isEmpty()) {
                        TiersModel data = new TiersModel();
                        data.setAgent(user.get(0).getUsername());
                        addValue.add(data); // Add the agent to the list
                    }
                }
            }
        }

        // Build the response
        returnValue.setData(addValue);
        returnValue.setStatus(Constants.Error.OK);
        // The message includes the number of agents found.
        returnValue.setMessage("OK " + addValue.size());
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Removes the queue association of the given tiers.
     *
     * @param data InputIdModel containing the IDs of the tiers to be detached from their queue.
     * @return RequestResponse containing the result of the operation.
     */
    public RequestResponse associatedToNonAssociatedQueueWithAgent(@RequestBody InputIdModel data) {
        logger.debug("id: {} ", data);
        RequestResponse returnValue = new RequestResponse();
        List<TiersModel> addValue = new ArrayList<>();

        // Iterate through each tier ID in the input data and clear its queue association
        for (Integer row : data.getIntId()) {
            // An ID with no tier makes get() throw NoSuchElementException; tiers already handled
            // stay saved because each one is saved inside the loop.
            Optional<Tiers> tiers = tiersRepository.findById(row);
            // The queue is cleared to an empty string rather than null, and the tier row itself is
            // kept.
            tiers.get().setQueue(""); // Remove the queue association
            tiersRepository.save(tiers.get());
        }

        // Build the response
        returnValue.setData(addValue);
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Retrieves the LDAP directory list.
     *
     * @return RequestResponse containing the list of LDAP directory entries.
     */
    public RequestResponse getLDAP() {
        // The cast assumes findAll returns a List; the repository's declared type is Iterable.
        List<DirectoryList> list = (List<DirectoryList>) directoryListRepository.findAll();
        List<DirectoryListModel> addValue = new ArrayList<>();
        RequestResponse returnValue = new RequestResponse();

        // Transform DirectoryList entities into DirectoryListModel models
        for (DirectoryList row : list) {
            DirectoryListModel data = new DirectoryListModel();
            data.setContactName(row.getContactName());
            data.setContactNo(row.getContactNo());
            data.setEmailId(row.getEmailId());
            addValue.add(data);
        }

        // Build the response
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessage());

        return returnValue;
    }

}
