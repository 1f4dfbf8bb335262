/*
 * Compares PBX extension settings against default values kept in a properties file at a fixed
 * path. The two paged searches run a Specification built from the search request against the
 * DefaultComparison repository; extractPageContent also passes the page rows through setStatus,
 * which walks each row field by field against the file. attributesComparison instead reads every
 * extension number, loads each extension and its service rows, and builds one ExtensionFileModel
 * per extension carrying a Yes/No match status. The public entry points report errors raised
 * inside their main try blocks through a RequestResponse instead of throwing, while setStatus lets
 * IOException reach its caller.
 */
package com.welrozo.service.pbx.fileConfiguration.defaultComparison.service;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;
import com.welrozo.db.telephony.pbx.entity.view.DefaultComparison;
import com.welrozo.db.telephony.pbx.repository.DefaultComparisonRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsServicesRepository;
import com.welrozo.db.telephony.pbx.specification.DefaultComparisonSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.PasswordConversion;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.pbx.fileConfiguration.defaultComparison.model.ExtensionFileModel;
import com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.model.ServiceCodeConfigurationModel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class DefaultComparisonService {
    private static final Logger logger = LogManager.getLogger(DefaultComparisonService.class);

    /**
     * The file is opened again on each call to setStatus and attributesComparison, so edits to it
     * are seen on the next request; being static and non-final, any reassignment applies to every
     * instance.
     */
    private static String storePathConfiguration = "/etc/welrozo/conf/default.config";

    @Autowired private DefaultComparisonRepository defaultComparisonRepository;
    @Autowired private ExtensionsRepository extensionsRepository;
    @Autowired private ExtensionsServicesRepository extensionsServicesRepository;
    @Autowired private ExtensionsService extensionsService;
    /**
     * The field name equals the class name, and Java resolves a variable before a type, so
     * PasswordConversion.encryptContains below calls through this injected bean.
     */
    @Autowired PasswordConversion PasswordConversion;

    /**
     * Returns one filtered, optionally sorted page of DefaultComparison rows as they come from the
     * repository, without the setStatus pass that extractPageContent applies.
     */
    public RequestResponse getComparedData (SearchRequest searchRequestData) throws IOException {
        RequestResponse returnValue = new RequestResponse();

        logger.debug("get list of data according to the applied conditions : {} ", searchRequestData);

        try {

            Specification<DefaultComparison> filters = DefaultComparisonSpecification.generateFilters(searchRequestData);

            // Direction matching is exact and case-sensitive: "ASC" or any other value leaves sort
            // null and the page unsorted, while a null direction throws a NullPointerException
            // that the handler below reports as "File May Be Empty".
            Sort sort = null;
            if (searchRequestData.getSortDirection().equals("asc")) {
                sort = Sort.by(searchRequestData.getSortBy()).ascending();

            } else if (searchRequestData.getSortDirection().equals("desc")) {
                sort = Sort.by(searchRequestData.getSortBy()).descending();
            }

            Page<DefaultComparison> page = null;

            // A page size of 0 falls back to 10; the current page is the zero-based index
            // PageRequest expects, and a negative page or size makes PageRequest.of throw, which
            // ends in the generic handler.
            if (sort == null) {
                page = defaultComparisonRepository.findAll(filters, PageRequest.of(
                        searchRequestData.getCurrentPage().intValue(),
                        searchRequestData.getPageSize().intValue() == 0 ? 10
                                : searchRequestData.getPageSize().intValue()));
            } else {
                page = defaultComparisonRepository.findAll(filters, PageRequest.of(
                        searchRequestData.getCurrentPage().intValue(),
                        searchRequestData.getPageSize().intValue() == 0 ? 10
                                : searchRequestData.getPageSize().intValue(),
                        sort));
            }

            SearchResponse responseData = new SearchResponse();

            // A requested page beyond the total is reported as 0, for example page 7 with 3 total
            // pages gives 0; the test is strictly greater, so page 3 of 3 is reported as 3 with
            // empty content.
            responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
                    : searchRequestData.getCurrentPage().intValue());
            // This is the requested page size, 10 when 0 was asked for, not the number of rows
            // actually returned on this page.
            responseData.setPageSize(page.getSize());
            responseData.setTotalPages(page.getTotalPages());
            responseData.setTotalRecords(page.getTotalElements());
            responseData.setCurrentPageData(page.getContent());

            returnValue.setData(responseData);
            returnValue.setMessage("List of Filtered Data");
            logger.info(returnValue.getMessage());

        } catch (FileNotFoundException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("File Not Found");
            returnValue.setMessageDetail("Can Not Retrieve The Data, File Not Present .");
            logger.error("File Not Found. ", e);
        } catch (NullPointerException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("File May Be Empty");
            returnValue.setMessageDetail("Data May Be Inappropriate, Firstly Check Your File .");
            logger.error("List Is Empty. ", e);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable To Deal With Data");
            returnValue.setMessageDetail("Contact With Administrator.");
            logger.error("Contact With Administrator. ", e);
        }
        return returnValue;
    }

    /**
     * Same query and paging rules as getComparedData, but the rows go through setStatus, which
     * opens the defaults file; a missing file surfaces here as FileNotFoundException.
     */
    public RequestResponse extractPageContent(SearchRequest searchRequestData) throws IOException {
        RequestResponse returnValue = new RequestResponse();

        try {
            Specification<DefaultComparison> filters = DefaultComparisonSpecification.generateFilters(searchRequestData);
            Sort sort = null;
            if (searchRequestData.getSortDirection().equals("asc")) {
                sort = Sort.by(searchRequestData.getSortBy()).ascending();
            } else if (searchRequestData.getSortDirection().equals("desc")) {
                sort = Sort.by(searchRequestData.getSortBy()).descending();
            }

            Page<DefaultComparison> page = null;

            if (sort == null) {
                page = defaultComparisonRepository.findAll(filters, PageRequest.of(
                        searchRequestData.getCurrentPage().intValue(),
                        searchRequestData.getPageSize().intValue() == 0 ? 10
                                : searchRequestData.getPageSize().intValue()));
            } else {
                page = defaultComparisonRepository.findAll(filters, PageRequest.of(
                        searchRequestData.getCurrentPage().intValue(),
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

            // The page content is copied into a new list so setStatus receives, and hands back, a
            // list owned by this method.
            List<DefaultComparison> currentPageData = new ArrayList<>();

            currentPageData.addAll(page.getContent());
            responseData.setCurrentPageData(setStatus(currentPageData));

            returnValue.setData(responseData);
            returnValue.setMessage("List of Filtered Data");
            logger.info(returnValue.getMessage());
        } catch (FileNotFoundException e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("File Not Found");
            returnValue.setMessageDetail("File Not Present.");
            logger.error("File Not Present At The Server:: ", e);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable To Deal With Data");
            returnValue.setMessageDetail("Contact With Administrator.");
            logger.error("Contact With Administrator. ", e);
        }
        return returnValue;
    }

    /**
     * Loads the defaults file and, for each row, compares its settings to the file's values one at
     * a time, descending only while each value matches; the first mismatch ends the checks for
     * that row. The same list is returned and no row is changed here.
     */
    public List<DefaultComparison> setStatus(List<DefaultComparison> data) throws IOException {
        // A missing file throws FileNotFoundException from this constructor, which propagates to
        // the caller, since nothing here catches it.
        InputStream input = new FileInputStream(storePathConfiguration);
        Properties prop = new Properties();
        prop.load(input);

        // Check order is record, videoCall, callWaitingStatus, ringTime, the four class-of-service
        // values, sipPassword, then dnd, ic, isd, local, std and vm. For example, a row whose
        // record matches but whose videoCall is "false" while the file says "true" stops at the
        // second check.
        for (DefaultComparison row : data) {
            String actualKeyValue;

            // String.valueOf on an object already turns null into the text "null", so a null
            // record compares as "null" against the property value.
            actualKeyValue = String.valueOf(row.getRecord()) == null ? "null" : String.valueOf(row.getRecord());
            if (actualKeyValue.equals(prop.getProperty("record"))) {
                actualKeyValue = String.valueOf(row.getEnableVideoCall()) == null ? "null" : String.valueOf(row.getEnableVideoCall());
                if (actualKeyValue.equals(prop.getProperty("videoCall"))) {
                    actualKeyValue = String.valueOf(row.getCallWaitingStatus()) == null ? "null" : String.valueOf(row.getCallWaitingStatus());
                    if (actualKeyValue.equals(prop.getProperty("callWaitingStatus"))) {
                        actualKeyValue = String.valueOf(row.getRingTime()) == null ? "null" : String.valueOf(row.getRingTime());
                        if (actualKeyValue.equals(prop.getProperty("ringTime"))) {
                            // The class-of-service fields are strings and are mapped to "null"
                            // explicitly, so a file entry written as the text null matches an
                            // empty column.
                            actualKeyValue = row.getDayOutboundCos() == null ? "null" : row.getDayOutboundCos();
                            // Property keys are case-sensitive and here end in lowercase "cos",
                            // such as dayOutboundcos; a key written differently in the file yields
                            // null from getProperty and the row never matches past this point.
                            if (actualKeyValue.equals(prop.getProperty("dayOutboundcos"))) {
                                actualKeyValue = row.getDayInboundCos() == null ? "null" : row.getDayInboundCos();
                                if (actualKeyValue.equals(prop.getProperty("dayInboundcos"))) {
                                    actualKeyValue = row.getNightInboundCos() == null ? "null" : row.getNightInboundCos();
                                    if (actualKeyValue.equals(prop.getProperty("nightInboundcos"))) {
                                        actualKeyValue = row.getNightOutboundCos() == null ? "null" : row.getNightOutboundCos();
                                        if (actualKeyValue.equals(prop.getProperty("nightOutboundcos"))) {
                                            // The file value is passed through encryptContains and
                                            // trimmed before comparing with the stored password; a
                                            // row with a null password throws here, ending the
                                            // whole call.
                                            if (row.getSipPassword().equals(PasswordConversion.encryptContains(prop.getProperty("sipPassword")).trim())) {
                                                // Integer flags map 1 to "true" and any other value
                                                // to "false", so the file must hold lowercase "true"
                                                // or "false" for these keys to match.
                                                actualKeyValue = row.getDnd() == 1 ? "true" : "false";
                                                if (actualKeyValue.equals(prop.getProperty("dnd"))) {
                                                    actualKeyValue = row.getIc() == 1 ? "true" : "false";
                                                    if (actualKeyValue.equals(prop.getProperty("ic"))) {
                                                        actualKeyValue = row.getIsd() == 1 ? "true" : "false";
                                                        if (actualKeyValue.equals(prop.getProperty("isd"))) {
                                                            actualKeyValue = row.getLocal() == 1 ? "true" : "false";
                                                            if (actualKeyValue.equals(prop.getProperty("local"))) {
                                                                actualKeyValue = row.getStd() == 1 ? "true" : "false";
                                                                if (actualKeyValue.equals(prop.getProperty("std"))) {
                                                                    actualKeyValue = row.getVm() == 1 ? "true" : "false";
                                                                    if (actualKeyValue.equals(prop.getProperty("vm"))) {
                                                                        // a full match is not recorded on the row
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns the same list instance that was passed in.
        return data;
    }

    /**
     * Builds an ExtensionFileModel for every extension number, copying the extension's settings
     * and enabled service codes and setting matchStatus to "No" whenever a compared value differs
     * from the defaults file. Any failure inside the loop discards all models built so far and
     * returns an error response.
     */
    public RequestResponse attributesComparison() {
        RequestResponse returnValue = new RequestResponse();
        List<ExtensionFileModel> addValue = new ArrayList<>();

        // This call is outside the try block, so an exception thrown here, or a null list checked
        // below, reaches the caller instead of becoming an error response.
        List<String> extensionNumber = extensionsService.getExtensionNumber();

        if (extensionNumber.isEmpty()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Not Found");
            returnValue.setMessageDetail("Blank Records Found");
            logger.error("Blank Records Found From Table");
        }
        else {
            try {
                // The defaults file is read once, before the loop, and the same Properties serve
                // every extension.
                InputStream input = new FileInputStream(storePathConfiguration);
                Properties prop = new Properties();
                prop.load(input);

                for (String extensionRow : extensionNumber) {

                    List<ServiceCodeConfigurationModel> serviceCodeData = new ArrayList<>();

                    // Optional.get throws NoSuchElementException when a listed number has no
                    // extension row, and the generic handler then replaces the whole result with
                    // an error.
                    Optional<Extension> extension = extensionsRepository.findByExtension(extensionRow);
                    List<ExtensionsServices> extensionServiceList = extensionsServicesRepository.findAllByExtension(extension.get().getExtension());

                    ExtensionFileModel fileAttribute = new ExtensionFileModel();
                    fileAttribute.setId(extension.get().getId());
                    fileAttribute.setExtension(extension.get().getExtension());
                    fileAttribute.setName(extension.get().getName());
                    // With no service rows, settings are copied without any file comparison and
                    // the status is set to "No" straight away, with serviceCodeAttributes left
                    // null.
                    if (extensionServiceList.isEmpty()) {
                        fileAttribute.setServiceCodeAttributes(null);
                        fileAttribute.setVideoCall(extension.get().getVideoCall());
                        fileAttribute.setRecord(extension.get().getRecord());
                        fileAttribute.setCallWaitingStatus(extension.get().getCallWaitingStatus());
                        fileAttribute.setRingTime(extension.get().getRingTime());
                        fileAttribute.setDayInboundcos(extension.get().getDayInboundCos());
                        fileAttribute.setDayOutboundcos(extension.get().getDayOutboundCos());
                        fileAttribute.setNightInboundcos(extension.get().getNightInboundCos());
                        fileAttribute.setNightOutboundcos(extension.get().getNightOutboundCos());
                        fileAttribute.setSipPassword(extension.get().getSipPassword());
                        fileAttribute.setMatchStatus("No");
                    }
                    else {
                        // Only the six recognised codes, matched ignoring case, are mapped to
                        // display names and added; any other code is skipped. Codes the extension
                        // lacks are never compared, so a file value of isd=false raises no
                        // mismatch when dialing-isd is absent.
                        for (ExtensionsServices extensionServiceRow : extensionServiceList) {
                            ServiceCodeConfigurationModel serviceCodeAttributes = new ServiceCodeConfigurationModel();
                            if (extensionServiceRow.getServiceCode().equalsIgnoreCase("dialing-isd")) {
                                serviceCodeAttributes.setServiceCode("ISD");
                                serviceCodeAttributes.setValue(true);

                                // The status becomes "No" when the file does not say exactly
                                // "true" for this code, or when the status is not already "Yes"; a
                                // missing isd key makes getProperty return null and this equals
                                // call throw.
                                if (!prop.getProperty("isd").equals("true") || !fileAttribute.getMatchStatus().equals("Yes")) {
                                    fileAttribute.setMatchStatus("No");
                                }
                                serviceCodeData.add(serviceCodeAttributes);
                            }
                            else if (extensionServiceRow.getServiceCode().equalsIgnoreCase("dialing-std")) {
                                serviceCodeAttributes.setServiceCode("STD");
                                serviceCodeAttributes.setValue(true);

                                if (!prop.getProperty("std").equals("true") || !fileAttribute.getMatchStatus().equals("Yes")) {
                                    fileAttribute.setMatchStatus("No");
                                }
                                serviceCodeData.add(serviceCodeAttributes);
                            }
                            else if (extensionServiceRow.getServiceCode().equalsIgnoreCase("dialing-local")) {
                                serviceCodeAttributes.setServiceCode("Local");
                                serviceCodeAttributes.setValue(true);

                                if (!prop.getProperty("local").equals("true") || !fileAttribute.getMatchStatus().equals("Yes")) {
                                    fileAttribute.setMatchStatus("No");
                                }
                                serviceCodeData.add(serviceCodeAttributes);
                            }
                            else if (extensionServiceRow.getServiceCode().equalsIgnoreCase("dialing-intercom")) {
                                serviceCodeAttributes.setServiceCode("IC");
                                serviceCodeAttributes.setValue(true);

                                if (!prop.getProperty("ic").equals("true") || !fileAttribute.getMatchStatus().equals("Yes")) {
                                    fileAttribute.setMatchStatus("No");
                                }
                                serviceCodeData.add(serviceCodeAttributes);
                            }
                            else if (extensionServiceRow.getServiceCode().equalsIgnoreCase("VM")) {
                                serviceCodeAttributes.setServiceCode("VM");
                                serviceCodeAttributes.setValue(true);

                                if (!prop.getProperty("vm").equals("true") || !fileAttribute.getMatchStatus().equals("Yes")) {
                                    fileAttribute.setMatchStatus("No");
                                }
                                serviceCodeData.add(serviceCodeAttributes);
                            }
                            else if (extensionServiceRow.getServiceCode().equalsIgnoreCase("dnd")) {
                                serviceCodeAttributes.setServiceCode("DND");
                                serviceCodeAttributes.setValue(true);

                                if (!prop.getProperty("dnd").equals("true") || !fileAttribute.getMatchStatus().equals("Yes")) {
                                    fileAttribute.setMatchStatus("No");
                                }
                                serviceCodeData.add(serviceCodeAttributes);
                            }
                        }
                        // Boolean.valueOf yields true only for "true" in any letter case and false
                        // for anything else, including a missing key, and the result is compared
                        // as an object with the extension's video call value.
                        fileAttribute.setVideoCall(extension.get().getVideoCall());
                        if (!Boolean.valueOf(prop.getProperty("videoCall")).equals(extension.get().getVideoCall())
                                || !fileAttribute.getMatchStatus().equals("Yes")) {
                            fileAttribute.setMatchStatus("No");
                        }

                        fileAttribute.setRecord(extension.get().getRecord());
                        if (!Boolean.valueOf(prop.getProperty("record")).equals(extension.get().getRecord())
                                || !fileAttribute.getMatchStatus().equals("Yes")) {
                            fileAttribute.setMatchStatus("No");
                        }

                        fileAttribute.setCallWaitingStatus(extension.get().getCallWaitingStatus());
                        // Call waiting status and ring time are compared as text, so the file must
                        // hold the exact String.valueOf form, for example "20" for a ring time of
                        // 20; a missing key throws here.
                        if (!prop.getProperty("callWaitingStatus").equals(String.valueOf(extension.get().getCallWaitingStatus()))
                                || !fileAttribute.getMatchStatus().equals("Yes")) {
                            fileAttribute.setMatchStatus("No");
                        }

                        fileAttribute.setRingTime(extension.get().getRingTime());
                        if (!prop.getProperty("ringTime").equals(String.valueOf(extension.get().getRingTime()))
                                || !fileAttribute.getMatchStatus().equals("Yes")) {
                            fileAttribute.setMatchStatus("No");
                        }

                        fileAttribute.setDayInboundcos(extension.get().getDayInboundCos());
                        // The property value is the receiver of equals, so a null class of service
                        // on the extension counts as a mismatch, but a missing file key throws and
                        // aborts the method.
                        if (!prop.getProperty("dayInboundcos").equals(extension.get().getDayInboundCos())
                                || !fileAttribute.getMatchStatus().equals("Yes")) {
                            fileAttribute.setMatchStatus("No");
                        }

                        fileAttribute.setDayOutboundcos(extension.get().getDayOutboundCos());
                        if (!prop.getProperty("dayOutboundcos").equals(extension.get().getDayOutboundCos())
                                || !fileAttribute.getMatchStatus().equals("Yes")) {
                            fileAttribute.setMatchStatus("No");
                        }

                        fileAttribute.setNightInboundcos(extension.get().getNightInboundCos());
                        if (!prop.getProperty("nightInboundcos").equals(extension.get().getNightInboundCos())
                                || !fileAttribute.getMatchStatus().equals("Yes")) {
                            fileAttribute.setMatchStatus("No");
                        }

                        fileAttribute.setNightOutboundcos(extension.get().getNightOutboundCos());
                        if (!prop.getProperty("nightOutboundcos").equals(extension.get().getNightOutboundCos())
                                || !fileAttribute.getMatchStatus().equals("Yes")) {
                            fileAttribute.setMatchStatus("No");
                        }

                        fileAttribute.setSipPassword(extension.get().getSipPassword());
                        // As in setStatus, the file password goes through encryptContains before
                        // comparison, here without trimming, against the extension's stored
                        // password.
                        if (!PasswordConversion.encryptContains(prop.getProperty("sipPassword")).equals(extension.get().getSipPassword())
                                || !fileAttribute.getMatchStatus().equals("Yes")) {
                            fileAttribute.setMatchStatus("No");
                        }
                        // The service list is attached only in this branch; it holds one entry per
                        // recognised code, each with value true.
                        fileAttribute.setServiceCodeAttributes(serviceCodeData);
                    }
                    addValue.add(fileAttribute);
                }
                // Reached only after every extension was processed without an exception, so the
                // data list covers all numbers returned earlier.
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Operation Succeeded Successfully.");
                returnValue.setMessageDetail("Records Have Been Fetched And Compared Successfully");
                returnValue.setData(addValue);
                logger.info("Records Have Been Fetched And Compared Successfully.");
            } catch (FileNotFoundException e) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("File Not Found");
                returnValue.setMessageDetail("File Not Present.");
                logger.error("File Not Present At The Server:: ", e);
            } catch (IOException e) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Can't Fetch Data From File");
                returnValue.setMessageDetail("Unable to Access Data From File.");
                logger.error("Unable to Access Data From File ", e);
            } catch (Exception e) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Unable To Deal With Data");
                returnValue.setMessageDetail("Contact With administrator.");
                logger.error("Contact With administrator. ", e);
            }

        }

        // Carries RECORDS_NOT_FOUND for an empty number list, OK with the model list on success,
        // or ERROR with a message from whichever handler ran.
        return returnValue;
    }
}
