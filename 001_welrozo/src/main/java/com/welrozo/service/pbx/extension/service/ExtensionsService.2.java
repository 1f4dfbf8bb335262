package com.welrozo.service.pbx.extension.service;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;
import com.welrozo.db.telephony.pbx.entity.Manufacturer;
import com.welrozo.db.telephony.pbx.entity.ModelDetail;
import com.welrozo.db.telephony.pbx.entity.TenantMaster;
import com.welrozo.db.telephony.pbx.entity.view.CodeBlue;
import com.welrozo.db.telephony.pbx.entity.view.Codec;
import com.welrozo.db.telephony.pbx.repository.CodeBlueRepository;
import com.welrozo.db.telephony.pbx.repository.CodecRepository;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsServicesRepository;
import com.welrozo.db.telephony.pbx.repository.ManufacturerRepository;
import com.welrozo.db.telephony.pbx.repository.ModelDetailRepository;
import com.welrozo.db.telephony.pbx.repository.TenantMasterRepository;
import com.welrozo.db.telephony.pbx.specification.CodeBlueSpecification;
import com.welrozo.db.telephony.pbx.specification.CodecSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.extension.model.ExtensionRightsModel;
import com.welrozo.service.pbx.extension.model.group.CallingFeatureModel;
import com.welrozo.service.pbx.extension.model.group.CodeBlueModel;
import com.welrozo.service.pbx.extension.model.group.CodecModel;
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

/**
 * Includes the service methods that look up an extension's rights, calling features,
 * code blue and codec settings, and that search the code blue and codec lists page by page.
 */
@Component
public class ExtensionsService {

    private static final Logger logger = LogManager.getLogger(ExtensionsService.class);


    @Autowired
    private ExtensionsRepository extensionsRepository;

    @Autowired
    private ExtensionsServicesRepository extensionsServicesRepository;

    @Autowired
    private DidMappingRepository didMappingRepository;

    @Autowired
    private TenantMasterRepository tenantMasterRepository;

    @Autowired
    private ManufacturerRepository manufacturerRepository;

    @Autowired
    private ModelDetailRepository modelDetailRepository;
   

    @Autowired
    CodeBlueRepository codeBlueRepository;

    @Autowired
    CodecRepository codecRepository;

    /**
     * Builds the full rights model for one extension: its own columns, DID and DOD numbers,
     * service flags, and tenant, manufacturer and model codes. Returns OK with the model. Returns
     * RECORDS_NOT_FOUND when the extension is absent or any step inside the try fails.
     */
    public RequestResponse getSingleExtension(String extension) {
         logger.debug("Get extension list");
        // The lookup runs outside the try block. A repository failure here reaches the caller
        // instead of becoming a RECORDS_NOT_FOUND response.
        Optional<Extension> extensions = extensionsRepository.findByExtension(extension);

        RequestResponse returnValue = new RequestResponse();
        ExtensionRightsModel extensionRights = new ExtensionRightsModel();
        // Any exception while building the model, such as a null service code or a failing lookup
        // below, is turned into RECORDS_NOT_FOUND by the catch. The partly filled model is never
        // returned.
        try {


            if (!extensions.isPresent()) {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records not found ");
            } else {
                extensionRights.setId(extensions.get().getId());
                extensionRights.setExtension(extensions.get().getExtension());
                extensionRights.setExtensionType(extensions.get().getExtensionType());
                extensionRights.setName(extensions.get().getName());
                extensionRights.setCFNATime(extensions.get().getCFNATime());
                extensionRights.setVideoCall(extensions.get().getVideoCall());
                extensionRights.setWavFilename(extensions.get().getWavFilename());
                extensionRights.setPCMA(extensions.get().getPCMA());
                extensionRights.setPCMU(extensions.get().getPCMU());
                extensionRights.setG722(extensions.get().getG722());
                extensionRights.setG726(extensions.get().getG726());
                extensionRights.setG729(extensions.get().getG729());
                extensionRights.setG723(extensions.get().getG723());
                extensionRights.setOpus(extensions.get().getOpus());
                extensionRights.setVp8(extensions.get().getVp8());
                extensionRights.setH263(extensions.get().getH263());
                extensionRights.setH264(extensions.get().getH264());
                extensionRights.setDayInboundCos(extensions.get().getDayInboundCos());
                extensionRights.setNightInboundCos(extensions.get().getNightInboundCos());
                extensionRights.setDayOutboundCos(extensions.get().getDayOutboundCos());
                extensionRights.setNightOutboundCos(extensions.get().getNightOutboundCos());
                extensionRights.setSecondaryDayInboundCos(extensions.get().getSecondaryDayInboundCos());
                extensionRights.setSecondaryDayOutboundCos(extensions.get().getSecondaryDayOutboundCos());
                extensionRights.setSecondaryNightInboundCos(extensions.get().getSecondaryNightInboundCos());
                extensionRights.setSecondaryNightOutboundCos(extensions.get().getSecondaryNightOutboundCos());
                extensionRights.setPrimaryDayInboundCos(extensions.get().getPrimaryDayInboundCos());
                extensionRights.setPrimaryDayOutboundCos(extensions.get().getPrimaryDayOutboundCos());
                extensionRights.setIMEINumber(extensions.get().getIMEINumber());
                extensionRights.setTimeOutInSecond(extensions.get().getTimeOutInSecond());
                extensionRights.setRingTime(extensions.get().getRingTime());
                extensionRights.setCompany(extensions.get().getCompany());
                extensionRights.setDepartment(extensions.get().getDepartment());
                extensionRights.setDesignation(extensions.get().getDesignation());
                extensionRights.setSecretary(extensions.get().getSecretary());
                extensionRights.setCollaboration(extensions.get().getCollaboration());
                extensionRights.setAccountCode(extensions.get().getAccountCode());
                extensionRights.setData(extensions.get().getData());
                extensionRights.setExtGroupId(extensions.get().getExtGroupId());
                extensionRights.setPforkStr(extensions.get().getPforkStr());
                extensionRights.setRecords(extensions.get().getRecord());
                extensionRights.setAutoLift(extensions.get().getAutoLift());
                extensionRights.setEmailId(extensions.get().getEmailId());
                extensionRights.setRluCode(extensions.get().getRluCode());
                extensionRights.setCallWaitingStatus(extensions.get().getCallWaitingStatus());
                extensionRights.setRingBackTone(extensions.get().getRingBackTone());
                extensionRights.setGroupCode(extensions.get().getGroupCode());
                extensionRights.setIsCampOnMode(extensions.get().getIsCampOnMode());
                extensionRights.setCampOnHoldMusic(extensions.get().getCampOnHoldMusic());
                extensionRights.setCallerOverrideToHoldParty(extensions.get().getCallerOverrideToHoldParty());
                extensionRights.setCallTransferToVm(extensions.get().getCallTransferToVm());
                extensionRights.setWelcomeGreeting(extensions.get().getWelcomeGreeting());
                extensionRights.setOverflowToBoss(extensions.get().getOverflowToBoss());
                extensionRights.setSplitRecordingFileInMinutes(extensions.get().getSplitRecordingFileInMinutes());
                extensionRights.setPhoneStatus(extensions.get().getPhoneStatus());
                extensionRights.setDayMode(extensions.get().getDayMode());
                extensionRights.setNightMode(extensions.get().getNightMode());
                extensionRights.setNonworkingData(extensions.get().getNonworkingData());
                extensionRights.setNonworkingApp(extensions.get().getNonworkingApp());
                extensionRights.setManufacturerId(extensions.get().getManufacturerId());
                extensionRights.setModelDetailId(extensions.get().getModelDetailId());
                extensionRights.setPersonalVmGreeting(extensions.get().getPersonalVmGreeting());
                extensionRights.setMacId(extensions.get().getMacId());
                extensionRights.setSrtP(extensions.get().getSrtP());
                extensionRights.setZrtP(extensions.get().getZrtP());
                extensionRights.setDSun(extensions.get().getDSun());
                extensionRights.setDMon(extensions.get().getDMon());
                extensionRights.setDTue(extensions.get().getDTue());
                extensionRights.setDWed(extensions.get().getDWed());
                extensionRights.setDThu(extensions.get().getDThu());
                extensionRights.setDFri(extensions.get().getDFri());
                extensionRights.setDSat(extensions.get().getDSat());
                extensionRights.setFriFromTime(extensions.get().getFriFromTime());
                extensionRights.setToTime(extensions.get().getFriToTime());
                extensionRights.setFlexibleTimings(extensions.get().getFlexibleTimings());
                extensionRights.setMonFromTime(extensions.get().getMonFromTime());
                extensionRights.setMonToTime(extensions.get().getMonToTime());
                extensionRights.setTueFromTime(extensions.get().getTueFromTime());
                extensionRights.setTueToTime(extensions.get().getTueToTime());
                extensionRights.setWedFromTime(extensions.get().getWedFromTime());
                extensionRights.setWedToTime(extensions.get().getWedToTime());
                extensionRights.setThuFromTime(extensions.get().getThuFromTime());
                extensionRights.setThuToTime(extensions.get().getThuToTime());
                extensionRights.setFriFromTime(extensions.get().getFriFromTime());
                extensionRights.setFriToTime(extensions.get().getFriToTime());
                extensionRights.setSatFromTime(extensions.get().getSatFromTime());
                extensionRights.setSatToTime(extensions.get().getSatToTime());
                extensionRights.setNightRingTime(extensions.get().getNightRingTime());
                extensionRights.setXmpPId(extensions.get().getXmpPId());
                extensionRights.setAssignedUser(extensions.get().getAssignedUser());

               

                // The DID mapping is optional. Without one, didNumber and dodNumber keep the
                // model's defaults.
                if (didMappingRepository.findByExtNumber(extensions.get().getExtension()).isPresent()) {
                    Optional<DidMapping> didMapping = didMappingRepository.findByExtNumber(extensions.get().getExtension());
                    extensionRights.setDidNumber(didMapping.get().getDidNumber());
                    extensionRights.setDodNumber(didMapping.get().getDodNumber());

                }
                // An extension with no service rows leaves every service flag at the model's
                // default.
                if (!extensionsServicesRepository.findAllByExtension(extensions.get().getExtension()).isEmpty()) {
                    List<ExtensionsServices> extensionsServicesList = extensionsServicesRepository.findAllByExtension(extensions.get().getExtension());
                    for (ExtensionsServices extensionService : extensionsServicesList) {

                        // Matching here is case sensitive, unlike in getSingleCallingFeatures, so
                        // a row holding "DND" sets no flag. Each matched code sets its flag to 1,
                        // so duplicate rows change nothing. Flags with no row keep the model's
                        // default.
                        if (extensionService.getServiceCode().equals("dnd")) {
                          extensionRights.setDnd(1);
                        }
                        if (extensionService.getServiceCode().equals("dialing-intercom")) {
                            extensionRights.setIntercom(1);
                        }
                        if (extensionService.getServiceCode().equals("dialing-isd")) {
                            extensionRights.setIsd(1);
                        }
                        if (extensionService.getServiceCode().equals("dialing-local")) {
                            extensionRights.setLocal(1);
                        }
                        if (extensionService.getServiceCode().equals("dialing-std")) {
                            extensionRights.setStd(1);
                        }
                        if (extensionService.getServiceCode().equals("VM")) {
                            extensionRights.setVm(1);
                        }
                    }
                }
                // A null column11 gives a null tenant code, an empty one gives an empty code, and
                // a numeric one is looked up in the tenant table.
                if (extensions.get().getColumn11() != null) {

                    // An empty column11 is checked before parsing because Integer.parseInt throws
                    // on an empty string. The response then carries an empty code instead of
                    // failing.
                    if (extensions.get().getColumn11().equals("")) {
                        extensionRights.setCode("");

                    }
                    else  if (tenantMasterRepository.findById(Integer.parseInt(extensions.get().getColumn11())).isPresent()) {
                        Optional<TenantMaster> tenantMaster = tenantMasterRepository.findById(Integer.parseInt(extensions.get().getColumn11()));
                        extensionRights.setCode(tenantMaster.get().getCode());
                    }
                } else extensionRights.setCode(null);

                // A null manufacturer id gives a null manufacturer code, while an id with no
                // matching row leaves the code unset. The model code below follows the same rule.
                if (extensions.get().getManufacturerId() != null) {
                    if (manufacturerRepository.findById(extensions.get().getManufacturerId()).isPresent()) {
                        Optional<Manufacturer> manufacturers = manufacturerRepository.findById(extensions.get().getManufacturerId());
                        extensionRights.setManufacturerCode(manufacturers.get().getCode());
                    }
                } else extensionRights.setManufacturerCode(null);
                if (extensions.get().getModelDetailId() != null) {
                    if (modelDetailRepository.findById(extensions.get().getModelDetailId()).isPresent()) {
                        Optional<ModelDetail> modelDetail = modelDetailRepository.findById(extensions.get().getModelDetailId());
                        extensionRights.setModelCode(modelDetail.get().getModelCode());
                    }
                } else extensionRights.setModelCode(null);

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setData(extensionRights);
                returnValue.setMessage("data");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception e) {
            // The message stays "data" on this path too, so callers must check the status rather
            // than the message to tell success from failure.
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("data");
            logger.error("error while fetching the data.", e);
        }

        return returnValue;
    }
    /**
     * Returns one extension's forwarding, dialing, voicemail and DND services as their stored
     * codes, together with its DID and DOD numbers.
     */
    public RequestResponse getSingleCallingFeatures(String extension) {
        Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
        RequestResponse returnValue = new RequestResponse();
        CallingFeatureModel callingFeatures = new CallingFeatureModel();
        // A missing extension and an exception inside the try both end as RECORDS_NOT_FOUND with
        // "Data not found". The status alone does not tell them apart.
        if(extensions.isPresent()) {
        try {

            callingFeatures.setExtension(extensions.get().getExtension());
            callingFeatures.setCfnatime(extensions.get().getCFNATime());
            callingFeatures.setVideoCall(extensions.get().getVideoCall());

            if (!extensionsServicesRepository.findAllByExtension(extensions.get().getExtension()).isEmpty()) {
                List<ExtensionsServices> extensionsServicesList = extensionsServicesRepository.findAllByExtension(extensions.get().getExtension());
                for (ExtensionsServices extensionService : extensionsServicesList) {
                    // Matching here ignores case and stores the service code as held in the row,
                    // not a flag. A row holding "CFA" sets cfa to "CFA". Codes that match none of
                    // these checks are skipped.
                    if (extensionService.getServiceCode().equalsIgnoreCase("cfa")) {
                        callingFeatures.setCfa(extensionService.getServiceCode());
                    }
                    if (extensionService.getServiceCode().equalsIgnoreCase("eCFA")) {
                        callingFeatures.setEcfa(extensionService.getServiceCode());
                    }
                    if (extensionService.getServiceCode().equalsIgnoreCase("cFB")) {
                        callingFeatures.setCfb(extensionService.getServiceCode());
                    }
                    if (extensionService.getServiceCode().equalsIgnoreCase("eCFB")) {
                        callingFeatures.setEcfb(extensionService.getServiceCode());
                    }
                    if (extensionService.getServiceCode().equalsIgnoreCase("eCFNA")) {
                        callingFeatures.setEcfna(extensionService.getServiceCode());
                    }

                    if (extensionService.getServiceCode().equalsIgnoreCase("dialing-isd")) {
                        callingFeatures.setIsd(extensionService.getServiceCode());
                    }
                    if (extensionService.getServiceCode().equalsIgnoreCase("dialing-local")) {
                        callingFeatures.setLocal(extensionService.getServiceCode());
                    }
                    if (extensionService.getServiceCode().equalsIgnoreCase("iC")) {
                        callingFeatures.setIc(extensionService.getServiceCode());
                    }
                    if (extensionService.getServiceCode().equalsIgnoreCase("VM")) {
                        callingFeatures.setVm(extensionService.getServiceCode());
                    }
                    if (extensionService.getServiceCode().equalsIgnoreCase("dnd")) {
                        callingFeatures.setDnd(extensionService.getServiceCode());
                    }
                    if (extensionService.getServiceCode().equalsIgnoreCase("dialing-intercom")) {
                        callingFeatures.setIntercom(extensionService.getServiceCode());
                    }
                }
            }
            // The DID and DOD numbers are set only when a mapping row exists for the extension.
            if (didMappingRepository.findByExtNumber(extensions.get().getExtension()).isPresent()) {
                Optional<DidMapping> didMapping = didMappingRepository.findByExtNumber(extensions.get().getExtension());
                callingFeatures.setDidNo(didMapping.get().getDidNumber());
                callingFeatures.setDodNo(didMapping.get().getDodNumber());
            }
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setData(callingFeatures);
            returnValue.setMessage("data");
            logger.info(returnValue.getMessage());

        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Data not found");
            logger.error("error while fetching the data.", e);
        }
    }else {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Data not found");
        }
    return  returnValue;
    }




    // CodeBlueListing
    public RequestResponse getAllCodeBlue(SearchRequest searchRequestData) {
        // Returns one page of the code blue view, filtered by the request's criteria and sorted
        // only when a known direction is given.
        RequestResponse returnValue = new RequestResponse();
        Specification<CodeBlue> filters = CodeBlueSpecification.generateFilters(searchRequestData);
        Sort sort = null;

        // sortDirection must be non-null because equals is called on it. Only the exact lowercase
        // values "asc" and "desc" sort. Any other value, such as "ASC", gives an unsorted query.
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }
        Page<CodeBlue> page = null;

        // A page size of 0 falls back to 10 rows. Otherwise the index and size go to
        // PageRequest.of unchanged, and it throws IllegalArgumentException for a negative index or
        // size. getCurrentPage and getPageSize must be non-null, since intValue is called on them.
        if (sort == null) {
            page = codeBlueRepository.findAll(
                    filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0? 10 : searchRequestData.getPageSize().intValue()
                    )
            );
        } else {
            page = codeBlueRepository.findAll(
                    filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                            sort
                    )
            );
        }
        SearchResponse responseData = new SearchResponse();

        // Only an index strictly greater than the page count is reported as 0. With 25 matches and
        // a page size of 10 there are 3 pages, indexes 0 to 2. A request for index 5 reports page
        // 0, but index 3 is reported as 3. In both cases the content is empty, because the query
        // itself used the requested index.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0 : searchRequestData.getCurrentPage().intValue());
        // This is the requested page size after the fallback to 10, not the number of rows on this
        // page. The last page may hold fewer.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages((long)page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
    }



    //----------------------------------------------CODE-BLUE Listing----------------------------------------------------------------------
    public RequestResponse getSingleCodeBlue(String extension) {
        // Reads code blue settings from the extension row itself. Only the extension number and
        // wav file name are returned.
        Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
        RequestResponse returnValue = new RequestResponse();
        CodeBlueModel codeBlueModel = new CodeBlueModel();

        if (!extensions.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Records not found ");
            logger.info(returnValue.getMessage());
        } else {
            codeBlueModel.setExtension(extensions.get().getExtension());
            codeBlueModel.setWavFilename(extensions.get().getWavFilename());
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("data");
            returnValue.setData(codeBlueModel);
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }



    //-----------------------------------------------CODEC-Listing-------------------------------------------------------------------------
    public RequestResponse getAllCodec(SearchRequest searchRequestData) {
        // Returns one page of the codec view, filtered by the request's criteria and sorted only
        // when a known direction is given.
        RequestResponse returnValue = new RequestResponse();
        Specification<Codec> filters = CodecSpecification.generateFilters(searchRequestData);
        Sort sort = null;

        // Same direction rule as the code blue listing: sortDirection must be non-null, and only
        // exact lowercase "asc" or "desc" sorts.
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }
        Page<Codec> page = null;

        // A page size of 0 falls back to 10 here as well. A negative index or size makes
        // PageRequest.of throw.
        if (sort == null) {
            page = codecRepository.findAll(
                    filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0? 10 : searchRequestData.getPageSize().intValue()
                    )
            );
        } else {
            page = codecRepository.findAll(
                    filters,
                    PageRequest.of(
                            searchRequestData.getCurrentPage().intValue(),
                            searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
                            sort
                    )
            );
        }
        SearchResponse responseData = new SearchResponse();

        // The reset rule is the same as in the code blue listing. Only an index above the page
        // count is reported as 0, and the rows still come from the requested index.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0 : searchRequestData.getCurrentPage().intValue());
        // This is the requested page size, not the count of rows returned.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages((long)page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        responseData.setCurrentPageData(page.getContent());

        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Returns the codec columns of one extension. These are the same fields getSingleExtension
     * copies, so both responses agree for a given extension.
     */
    public RequestResponse getSingleCodec(String extension) {
        Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
        RequestResponse returnValue = new RequestResponse();
        CodecModel codec = new CodecModel();

        if (!extensions.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Records not found ");
            logger.info(returnValue.getMessage());
        } else {
            codec.setExtension(extensions.get().getExtension());
            codec.setPcma(extensions.get().getPCMA());
            codec.setPcmu(extensions.get().getPCMU());
            codec.setG722(extensions.get().getG722());
            codec.setG726(extensions.get().getG726());
            codec.setG729(extensions.get().getG729());
            codec.setG723(extensions.get().getG723());
            codec.setOpus(extensions.get().getOpus());
            codec.setVp8(extensions.get().getVp8());
            codec.setH263(extensions.get().getH263());
            codec.setH264(extensions.get().getH264());
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("data");
            returnValue.setData(codec);
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

}
