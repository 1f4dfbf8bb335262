package com.welrozo.service.pbx.extension.service;

import static com.welrozo.helper.Constants.Error.ERROR;
import static com.welrozo.helper.Constants.Error.OK;

import com.welrozo.db.mongo.entity.HSS;
import com.welrozo.db.mongo.model.BitRate;
import com.welrozo.db.mongo.model.PCCRule;
import com.welrozo.db.mongo.model.QOS;
import com.welrozo.db.mongo.model.Session;
import com.welrozo.db.mongo.model.Slice;
import com.welrozo.db.mongo.repository.HSSRepository;
import com.welrozo.db.telephony.billing.entity.Department;
import com.welrozo.db.telephony.billing.repository.DepartmentRepository;
import com.welrozo.db.telephony.main.entity.ActiveParticipant;
import com.welrozo.db.telephony.main.entity.LocationSwitch;
import com.welrozo.db.telephony.main.entity.McxParticipant;
import com.welrozo.db.telephony.main.entity.SipRegistrations;
import com.welrozo.db.telephony.main.repository.ActiveParticipantRepository;
import com.welrozo.db.telephony.main.repository.LocationSwitchRepository;
import com.welrozo.db.telephony.main.repository.McxParticipantRepository;
import com.welrozo.db.telephony.main.repository.SipRegistrationRepository;
import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;
import com.welrozo.db.telephony.pbx.entity.Manufacturer;
import com.welrozo.db.telephony.pbx.entity.ModelDetail;
import com.welrozo.db.telephony.pbx.entity.TenantMaster;
import com.welrozo.db.telephony.pbx.entity.view.CallingFeature;
import com.welrozo.db.telephony.pbx.entity.view.CodeBlue;
import com.welrozo.db.telephony.pbx.entity.view.Codec;
import com.welrozo.db.telephony.pbx.entity.view.Cos;
import com.welrozo.db.telephony.pbx.entity.view.ExtensionFeature;
import com.welrozo.db.telephony.pbx.entity.view.ExtensionRegisteredView;
import com.welrozo.db.telephony.pbx.entity.view.ExtensionView;
import com.welrozo.db.telephony.pbx.entity.view.Mode;
import com.welrozo.db.telephony.pbx.entity.view.ProvisioningFeature;
import com.welrozo.db.telephony.pbx.entity.view.Security;
import com.welrozo.db.telephony.pbx.entity.view.SetOperationDayAndTime;
import com.welrozo.db.telephony.pbx.entity.view.UCFeature;
import com.welrozo.db.telephony.pbx.entity.view.VoNrVoLte;
import com.welrozo.db.telephony.pbx.repository.CallingFeatureRepository;
import com.welrozo.db.telephony.pbx.repository.CodeBlueRepository;
import com.welrozo.db.telephony.pbx.repository.CodecRepository;
import com.welrozo.db.telephony.pbx.repository.CosRepository;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionFeatureRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionRegisteredViewRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionViewRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsServicesRepository;
import com.welrozo.db.telephony.pbx.repository.ManufacturerRepository;
import com.welrozo.db.telephony.pbx.repository.ModeRepository;
import com.welrozo.db.telephony.pbx.repository.ModelDetailRepository;
import com.welrozo.db.telephony.pbx.repository.ProvisioningFeatureRepository;
import com.welrozo.db.telephony.pbx.repository.SecurityRepository;
import com.welrozo.db.telephony.pbx.repository.SetOperationDayAndTimeRepository;
import com.welrozo.db.telephony.pbx.repository.TenantMasterRepository;
import com.welrozo.db.telephony.pbx.repository.UCFeatureRepository;
import com.welrozo.db.telephony.pbx.repository.VoNrVoLteRepository;
import com.welrozo.db.telephony.pbx.specification.CallingFeatureSpecification;
import com.welrozo.db.telephony.pbx.specification.CodeBlueSpecification;
import com.welrozo.db.telephony.pbx.specification.CodecSpecification;
import com.welrozo.db.telephony.pbx.specification.CosSpecification;
import com.welrozo.db.telephony.pbx.specification.ExtensionFeatureSpecification;
import com.welrozo.db.telephony.pbx.specification.ExtensionSpecification;
import com.welrozo.db.telephony.pbx.specification.ExtensionTypeSpecification;
import com.welrozo.db.telephony.pbx.specification.ExtensionViewSpecification;
import com.welrozo.db.telephony.pbx.specification.ModeSpecification;
import com.welrozo.db.telephony.pbx.specification.ProvisioningFeatureSpecification;
import com.welrozo.db.telephony.pbx.specification.SecuritySpecification;
import com.welrozo.db.telephony.pbx.specification.SetOperationDayAndTimeSpecification;
import com.welrozo.db.telephony.pbx.specification.UCFeatureSpecification;
import com.welrozo.db.telephony.pbx.specification.VoNrVoLteSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.HttpUtils;
import com.welrozo.helper.PasswordConversion;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.model.CliCommandData;
import com.welrozo.model.CodeValue;
import com.welrozo.model.InputAction;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.model.VoiceMessageModel;
import com.welrozo.service.coralApps.pbx.service.CDRService;
import com.welrozo.service.pbx.cLIServerCommandLog.service.CLIServerCommandLogService;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.cos.service.InboundCosService;
import com.welrozo.service.pbx.cos.service.OutboundCosService;
import com.welrozo.service.pbx.didmapping.service.DidMappingService;
import com.welrozo.service.pbx.extension.model.ContactData;
import com.welrozo.service.pbx.extension.model.ExtensionCreateModel;
import com.welrozo.service.pbx.extension.model.ExtensionDepartmentModel;
import com.welrozo.service.pbx.extension.model.ExtensionModelCreate;
import com.welrozo.service.pbx.extension.model.ExtensionNumberModel;
import com.welrozo.service.pbx.extension.model.ExtensionParticipantsModel;
import com.welrozo.service.pbx.extension.model.ExtensionRightsModel;
import com.welrozo.service.pbx.extension.model.ExtensionRluCodeModel;
import com.welrozo.service.pbx.extension.model.ExtensionTypeModel;
import com.welrozo.service.pbx.extension.model.ExtensionZoneModel;
import com.welrozo.service.pbx.extension.model.ExtensionsModel;
import com.welrozo.service.pbx.extension.model.MCXCallModel;
import com.welrozo.service.pbx.extension.model.PlayFileModel;
import com.welrozo.service.pbx.extension.model.group.CallingFeatureModel;
import com.welrozo.service.pbx.extension.model.group.CodeBlueModel;
import com.welrozo.service.pbx.extension.model.group.CodecModel;
import com.welrozo.service.pbx.extension.model.group.CosModel;
import com.welrozo.service.pbx.extension.model.group.ExtensionFeatureModel;
import com.welrozo.service.pbx.extension.model.group.ModeModel;
import com.welrozo.service.pbx.extension.model.group.ProvisioningFeatureModel;
import com.welrozo.service.pbx.extension.model.group.SecurityModel;
import com.welrozo.service.pbx.extension.model.group.SetOperationDayAndTimeModel;
import com.welrozo.service.pbx.extension.model.group.UCFeatureModel;
import com.welrozo.service.pbx.extension.model.group.VoNrVoLteModel;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.CallingFeatureMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.CodeBlueMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.CodecMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.CosMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.ExtensionFeatureMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.ModeMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.ProvisioningFeaturesMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.SecurityMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.SetOperationDayAndTimeMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.UCFeaturesMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.VoNrVoLteMultipleUpdate;
import com.welrozo.service.pbx.extension.model.searchAttribute.ExtensionSearchAttribute;
import com.welrozo.service.pbx.extension_service.model.ServiceCodeAttribute;
import com.welrozo.service.pbx.extension_service.service.ExtensionsServicesService;
import com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.service.DefaultConfigurationService;
import com.welrozo.service.pbx.m_modeldetail.service.ModelDetailService;
import com.welrozo.service.pbx.m_tenantmaster.service.TenantMasterService;
import com.welrozo.service.pbx.manufacturer.service.ManufacturerService;
import com.welrozo.service.uc.service.CustomerAccountService;
import com.welrozo.service.user.service.UserRoleService;
import com.welrozo.service.user.service.UserService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.text.MessageFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Includes the service methods that look up an extension's rights, calling features,
 * code blue and codec settings, and that search the code blue and codec lists page by page.
 *
 * Service methods that read and update extension records: fetching single and filtered lists for
 * day/time, mode, VoNR/VoLTE and calling features, and applying calling feature changes to
 * extensions, their services and DID mappings.
 *
 * Spring component that applies partial updates to extensions and their linked rows. In every
 * method a null request field leaves the stored value unchanged, except where a step below says
 * otherwise.
 *
 * Spring component that applies partial updates to Extension records, looked up by extension
 * number, and reports the outcome in a RequestResponse.
 *
 * Spring service that reads extensions from the repository, maps them to response models, and
 * starts announcement calls by building fs_cli commands that play a file from the queue sounds
 * folder.
 *
 * Extension, DID mapping, department and announcement lookups for the PBX. Most methods report
 * failure through RequestResponse status or a default value rather than by throwing.
 */
@Component
public class ExtensionsService {

    /*
     * Log4j2 logger
     */
    private static final Logger logger = LogManager.getLogger(ExtensionsService.class);

    /*
     * Autowired to access dependent objects
     */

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
    PasswordConversion sIPPasswordConversion;

    @Autowired
    private ModelDetailRepository modelDetailRepository;

    @Autowired
    private ExtensionsServicesService extensionsServicesService;

    @Autowired
    private DidMappingService didMappingService;

    @Autowired
    private TenantMasterService tenantMasterService;

    @Autowired
    private ManufacturerService manufacturerService;

    @Autowired
    private ModelDetailService modelDetailService;

    @Autowired
    private InboundCosService inBoundCosService;

    @Autowired
    private OutboundCosService outBoundCosService;
    
    /**
     * Used only to encode XMPP passwords, so the raw password from a request is never written to
     * the record by this class.
     */
    @Autowired
    private PasswordEncoder bcryptEncoder;

    @Autowired
    DefaultConfigurationService extensionFileConfigurationService;

    @Autowired
    HSSRepository hssRepository;

    @Autowired
    CodeBlueRepository codeBlueRepository;

    @Autowired
    SecurityRepository securityRepository;

    @Autowired
    CodecRepository codecRepository;

    @Autowired
    CosRepository cosRepository;

    @Autowired
    UserService userService;

    @Autowired
    UserRoleService userRoleService;

    @Autowired
    ModeRepository modeRepository;

    @Autowired
    VoNrVoLteRepository voNrVoLteRepository;

    @Autowired
    UCFeatureRepository uCFeatureRepository;

    @Autowired
    SetOperationDayAndTimeRepository setOperationDayAndTimeRepository;

    @Autowired
    ProvisioningFeatureRepository provisioningFeatureRepository;

    @Autowired
    ExtensionFeatureRepository extensionFeatureRepository;

    @Autowired
    CallingFeatureRepository callingFeatureRepository;

    @Autowired
    ExtensionViewRepository extensionViewRepository;

    @Autowired
    private CLIServerCommandLogService cLIServerCommandLogService;

    @Autowired
    ExtensionRegisteredViewRepository extensionRegisteredViewRepository;

    @Autowired
    UserRepository userRepository;

    @Autowired
    CDRService cdrService;

    @Autowired
    ControlRluServerService controlRluServerService;

    @Autowired
    DepartmentRepository departmentRepository;

    @Autowired
    SipRegistrationRepository sipRegistrationRepository;

    @Autowired
    McxParticipantRepository mcxParticipantRepository;

    @Autowired
    ActiveParticipantRepository activeParticipantRepository;

    @Autowired
    LocationSwitchRepository locationSwitchRepository;

    @Autowired
    CustomerAccountService customerAccountService;


    // returns true if any extension of the given range already exists
    public boolean checkExtensionsFromGivenRange(ServiceCodeAttribute range) {
        for (int i = Integer.parseInt(range.getFrom()); i <= Integer.parseInt(range.getTo()); i++) {
            Optional<Extension> extensions = this.extensionsRepository.findByExtension(String.valueOf(i));
            if (extensions.isPresent()) {
                return true;
            }
        }
        return false;
    }


    // create the extensions of the given range, with zero cos by default
    public RequestResponse createExtensionByGivenRange(HttpServletRequest request, ServiceCodeAttribute extensionRange) {
        logger.debug("create new extension : {} ==> {}", extensionRange.getFrom(), extensionRange.getTo());
        RequestResponse returnValue = new RequestResponse();

        boolean checkOutbound = outBoundCosService.checkOutboundCosWithZerosCos();
        boolean checkInbound = inBoundCosService.checkInboundCosWithZerosCos();
        boolean checkExtensionRange = this.checkExtensionsFromGivenRange(extensionRange);

        try {
            if (checkExtensionRange == false) {
                if (checkOutbound == false) {
                    outBoundCosService.createOutboundCoswithZerosCos();
                }

                if (checkInbound == false) {
                    inBoundCosService.createInboundCosWithZerosCos();
                }

                extensionsServicesService.createMultipleExtensionServices(extensionRange);

                for (int i = Integer.parseInt(extensionRange.getFrom()); i <= Integer.parseInt(extensionRange.getTo()); i++) {
                    Extension extensions = new Extension();
                    extensions.setExtension(String.valueOf(i));
                    extensions.setExtensionType("phone");
                    extensions.setDayOutboundCos("0");
                    extensions.setDayInboundCos("0");
                    extensions.setNightOutboundCos("0");
                    extensions.setNightInboundCos("0");
                    extensionsRepository.save(extensions);
                }

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Extensions created");
                returnValue.setMessageDetail("All extensions have created successfully");
                logger.info("Extension saved : {}", returnValue.getMessage());

            } else {
                returnValue.setStatus(Constants.Error.EXTENSION_RANGE_ALREADY_EXISTS);
                returnValue.setMessage("Can't create");
                returnValue.setMessageDetail("Extensions already created");
                logger.error(returnValue.getMessageDetail());
            }


        } catch (Exception ex) {
            returnValue.setStatus(Constants.Error.EXTENSION_RANGE_ALREADY_EXISTS);
            returnValue.setMessage("Can't Create ");
            returnValue.setMessageDetail("Extension already present, from given range");
            logger.error(returnValue.getMessageDetail(), ex);
        }


        return returnValue;
    }

    // logs the changed fields of an existing extension with their old and new values
    public void saveData(HttpServletRequest request, com.welrozo.db.telephony.pbx.entity.Extension data, Authentication authentication) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();

        List<InputAction> addValue = new ArrayList<>();
        CliCommandData cliCommandData = new CliCommandData();

        Map<Object, Object> newMap = new ObjectMapper().readValue(request.getInputStream(), Map.class);
        Set entrySet = newMap.entrySet();
        Iterator iterator = entrySet.iterator();


        try {
            if (data.getId() != null) {
                if (this.extensionsRepository.findById(data.getId()).isPresent()) {


                    Optional<com.welrozo.db.telephony.pbx.entity.Extension> oldData = this.extensionsRepository.findById(data.getId());
                    Map<Object, Object> oldMap = objectMapper.convertValue(oldData.get(), Map.class);

                    while (iterator.hasNext()) {
                        Map.Entry mapEntry = (Map.Entry) iterator.next();
                        InputAction inputValue = new InputAction();
                        inputValue.setFieldName(mapEntry.getKey());
                        inputValue.setNewValue(mapEntry.getValue());

                        for (Map.Entry<Object, Object> compare : oldMap.entrySet()) {
                            if (mapEntry.getKey().equals(compare.getKey())) {
                                inputValue.setOldValue(compare.getValue());
                            }
                        }

                        addValue.add(inputValue);
                    }

                    cliCommandData.setData(addValue);
                    cliCommandData.setEntity("extensions");

                    String dataReceived = objectMapper.writeValueAsString(addValue);
                    CLIServerCommandLog dataLogs = new CLIServerCommandLog();
                    dataLogs.setCLICommand(dataReceived);
                    dataLogs.setRecordSource("dl");
                    dataLogs.setServerCode("");
                    dataLogs.setRecordCreatedBy(authentication.getName());
                    dataLogs.setRecordCreatedOn(LocalDateTime.now());
                    dataLogs.setOutputFileName("Name");
                    dataLogs.setOutputFilePath("");

                    cLIServerCommandLogService.save(dataLogs);
                }
            }
        } catch (JsonProcessingException e) {
            logger.error("saveDataError" + e);
        }
    }


    // ------------- Delete these services if user want to delete extensions
    public RequestResponse deleteBySingleExtensionValue(String extension) {

        logger.debug("Delete extension {}", extension);

        RequestResponse returnValue = new RequestResponse();

        Optional<Extension> data = this.extensionsRepository.findByExtension(extension);

        if (data.isPresent() == false) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to delete");
            returnValue.setMessageDetail("Record Not Found");
        } else {

            // delete data from dependecies tables
            if (data.get().getExtension() != null) {
                extensionsServicesService.deleteByExtension(data.get().getExtension());
            }
            if (data.get().getExtension() != null) {
                didMappingService.deleteDidMapping(data.get().getExtension());
            }
            if (data.get().getColumn11() != null) {
                tenantMasterService.deleteTenantMaster(Integer.parseInt(data.get().getColumn11()));
            }
            if (data.get().getManufacturerId() != null) {
                manufacturerService.deleteManufacturer(data.get().getManufacturerId());
            }
            if (data.get().getModelDetailId() != null) {
                modelDetailService.deleteModelDetail(data.get().getModelDetailId().intValue());
            }
            this.extensionsRepository.deleteById(data.get().getId());

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Deleted");
            returnValue.setMessageDetail("Data deleted successfully");
            logger.info(returnValue.getMessage());
        }

        return returnValue;
    }


    // ------------- Delete these services if user want to delete multiple extension
    public RequestResponse deleteMultipleExtensions(List<String> extensions) {
        logger.debug("Delete Extension {}", extensions);

        RequestResponse returnValue = new RequestResponse();
        for (String data : extensions) {
            Optional<Extension> extension = extensionsRepository.findByExtension(data);

            if (extension.isPresent() == false) {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Can't Delete");
                returnValue.setMessageDetail(String.format("  %s not found in Extension ", data));
                logger.error(returnValue.getMessageDetail());
                return returnValue;

            }

            // delete data from dependencies table
            if (extension.get().getExtension() != null) {
                extensionsServicesService.deleteByExtension(extension.get().getExtension());
            }
            if (extension.get().getExtension() != null) {
                didMappingService.deleteDidMapping(extension.get().getExtension());
            }
            if (extension.get().getColumn11() != null) {
                tenantMasterService.deleteTenantMaster(Integer.parseInt(extension.get().getColumn11()));
            }
            if (extension.get().getManufacturerId() != null) {
                manufacturerService.deleteManufacturer(extension.get().getManufacturerId());
            }
            if (extension.get().getModelDetailId() != null) {
                modelDetailService.deleteModelDetail(extension.get().getModelDetailId().intValue());
            }
            this.extensionsRepository.deleteById(extension.get().getId());


        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Deleted");
        returnValue.setMessageDetail(" Data deleted successfully ");
        logger.info(" Extension deleted  : {}", returnValue.getMessage());

        return returnValue;
    }

    public List<ExtensionSearchAttribute> getModelData(List<ExtensionView> list) {

        List<ExtensionSearchAttribute> addValue = new ArrayList<>();

        for (ExtensionView extension : list) {
            ExtensionSearchAttribute data = new ExtensionSearchAttribute();

            data.setExtension(extension.getExtension());
            data.setDayInboundCos(extension.getDayInboundCos());
            data.setNightInboundCos(extension.getNightInboundCos());
            data.setDayOutboundCos(extension.getDayOutboundCos());
            data.setNightOutboundCos(extension.getNightOutboundCos());
            data.setAccountCode(extension.getAccountCode());
            data.setCFnaTime(extension.getCFnaTime());
            data.setVideoCall(extension.getVideoCall());
            data.setWavFileName(extension.getWavFileName());
            data.setPCma(extension.getPCma());
            data.setPCmu(extension.getPCmu());
            data.setG722(extension.getG722());
            data.setG723(extension.getG723());
            data.setG726(extension.getG726());
            data.setG729(extension.getG729());
            data.setOpus(extension.getOpus());
            data.setVp8(extension.getVp8());
            data.setH264(extension.getH264());
            data.setH263(extension.getH263());
            data.setPrimaryDayInboundCos(extension.getPrimaryDayInboundCos());
            data.setPrimaryNightInboundCos(extension.getPrimaryNightInboundCos());
            data.setSecondaryDayOutboundCos(extension.getSecondaryDayOutboundCos());
            data.setSecondaryNightOutboundCos(extension.getSecondaryNightOutboundCos());
            data.setSecondaryDayInboundCos(extension.getSecondaryDayInboundCos());
            data.setSecondaryNightInboundCos(extension.getSecondaryNightInboundCos());
            data.setPrimaryDayOutboundCos(extension.getPrimaryDayOutboundCos());
            data.setPrimaryNightOutboundCos(extension.getPrimaryNightOutboundCos());
            data.setIMeiNumber(extension.getIMeiNumber());
            data.setTimeoutInSecond(extension.getTimeoutInSecond());
            data.setRingTime(extension.getRingTime());
            data.setCompany(extension.getCompany());
            data.setDepartment(extension.getDepartment());
            data.setDesignation(extension.getDesignation());
            data.setSecretary(extension.getSecretary());
            data.setCollaboration(extension.getCollaboration());
            data.setData(extension.getData());
            data.setExtGroupId(extension.getExtGroupId());
            data.setPforkStr(extension.getPforkStr());
            data.setRecord(extension.getRecord());
            data.setAutoLift(extension.getAutoLift());
            data.setEmailId(extension.getEmailId());
            data.setRluCode(extension.getRluCode());
            data.setCallWaitingStatus(extension.getCallWaitingStatus());
            data.setRingBackTone(extension.getRingBackTone());
            data.setGroupCode(extension.getGroupCode());
            data.setIsCampOnMode(extension.getIsCampOnMode());
            data.setCampOnHoldMusic(extension.getCampOnHoldMusic());
            data.setCallerOverrideToHoldParty(extension.getCallerOverrideToHoldParty());
            data.setPersonalVmGreeting(extension.getPersonalVmGreeting());
            data.setCallTransferToVm(extension.getCallTransferToVm());
            data.setWelcomeGreeting(extension.getWelcomeGreeting());
            data.setOverflowToBoss(extension.getOverflowToBoss());
            data.setSplitRecordingFileInMinutes(extension.getSplitRecordingFileInMinutes());
            data.setPhoneStatus(extension.getPhoneStatus());
            data.setDayMode(extension.getDayMode());
            data.setNightMode(extension.getNightMode());
            data.setNonworkingData(extension.getNonworkingData());
            data.setNonworkingApp(extension.getNonworkingApp());
            data.setManufacturerId(extension.getManufacturerId());
            data.setModelDetailId(extension.getModelDetailId());
            data.setMacId(extension.getMacId());
            data.setModelCode(extension.getModelCode());
            data.setSRtp(extension.getSRtp());
            data.setZRtp(extension.getZRtp());
            data.setDSun(extension.getDSun());
            data.setDMon(extension.getDMon());
            data.setDThu(extension.getDThu());
            data.setDTue(extension.getDTue());
            data.setDWed(extension.getDWed());
            data.setDFri(extension.getDFri());
            data.setDSat(extension.getDSat());
            data.setFromTime(extension.getFromTime());
            data.setToTime(extension.getToTime());
            data.setTimezone(extension.getTimezone());
            data.setFlexibleTimings(extension.getFlexibleTimings());
            data.setMonFromTime(extension.getMonFromTime());
            data.setMonToTime(extension.getMonToTime());
            data.setTueFromTime(extension.getTueFromTime());
            data.setTueToTime(extension.getTueToTime());
            data.setWedFromTime(extension.getWedFromTime());
            data.setWedToTime(extension.getWedToTime());
            data.setThuFromTime(extension.getThuFromTime());
            data.setThuToTime(extension.getThuToTime());
            data.setFriFromTime(extension.getFriFromTime());
            data.setFriToTime(extension.getFriToTime());
            data.setSatFromTime(extension.getSatFromTime());
            data.setSatToTime(extension.getSatToTime());
            data.setSunFromTime(extension.getSunFromTime());
            data.setSunToTime(extension.getSunToTime());
            data.setNightRingTime(extension.getNightRingTime());
            data.setXMppId(extension.getXMppId());
            data.setXMppPassword(extension.getXMppPassword());
            data.setAssignedUser(extension.getAssignedUser());
            addValue.add(data);

        }
        return addValue;
    }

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

	public RequestResponse getAllCos(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		// First, create a Specification for filtering criteria
		Specification<Cos> filters = CosSpecification.generateFilters(searchRequestData);

		Sort sort = null;

		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<Cos> page = null;

		// Then, create a PageRequest for pagination (first parameter is the requested
		// page index, second is the requested number of elements per page)
		// At last, perform the findAll() call with the filters and the page request
		if (sort == null) {
			page = cosRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = cosRepository.findAll(filters,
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

	public RequestResponse getSingleCos(String extension) {
		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
		RequestResponse returnValue = new RequestResponse();
		CosModel cos = new CosModel();
		if (!(extensions.isPresent())) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Records not found ");
			logger.info(returnValue.getMessage());
		} else {
            cos.setExtension(extensions.get().getExtension());
            cos.setDayInboundCos(extensions.get().getDayInboundCos());
            cos.setDayOutboundCos(extensions.get().getDayOutboundCos());
            cos.setNightInboundCos(extensions.get().getNightInboundCos());
            cos.setNightOutboundCos(extensions.get().getNightOutboundCos());
            cos.setSecondaryDayInboundCos(extensions.get().getSecondaryDayInboundCos());
            cos.setSecondaryDayOutboundCos(extensions.get().getSecondaryDayOutboundCos());
            cos.setSecondaryNightInboundCos(extensions.get().getSecondaryNightInboundCos());
            cos.setSecondaryNightOutboundCos(extensions.get().getSecondaryNightOutboundCos());
            cos.setPrimaryDayInboundCos(extensions.get().getPrimaryDayInboundCos());
            cos.setPrimaryDayOutboundCos(extensions.get().getPrimaryDayOutboundCos());
            cos.setPrimaryNightInboundCos(extensions.get().getPrimaryNightInboundCos());
            cos.setPrimaryNightOutboundCos(extensions.get().getPrimaryNightOutboundCos());

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("data");
			returnValue.setData(cos);
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	public RequestResponse getAllExtensionFeature(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		// First, create a Specification for filtering criteria
		Specification<ExtensionFeature> filters = ExtensionFeatureSpecification.generateFilters(searchRequestData);

		Sort sort = null;

		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<ExtensionFeature> page = null;

		// Then, create a PageRequest for pagination (first parameter is the requested
		// page index, second is the requested number of elements per page)
		// At last, perform the findAll() call with the filters and the page request
		if (sort == null) {
			page = extensionFeatureRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = extensionFeatureRepository.findAll(filters,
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

	public RequestResponse getSingleExtensionFeature(String extension) {
		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
		RequestResponse returnValue = new RequestResponse();
		ExtensionFeatureModel extensionFeature = new ExtensionFeatureModel();
		if (!(extensions.isPresent())) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Records not found ");
			logger.info(returnValue.getMessage());
		} else {
			extensionFeature.setExtension(extensions.get().getExtension());
			extensionFeature.setName(extensions.get().getName());
            extensionFeature.setIMEINumber(extensions.get().getIMEINumber());
			extensionFeature.setTimeOutInSecond(extensions.get().getTimeOutInSecond());
			extensionFeature.setRingTime(extensions.get().getRingTime());
			extensionFeature.setCompany(extensions.get().getCompany());
			extensionFeature.setDepartment(extensions.get().getDepartment());
			extensionFeature.setDesignation(extensions.get().getDesignation());
			extensionFeature.setSecretary(extensions.get().getSecretary());
			extensionFeature.setCollaboration(extensions.get().getCollaboration());
			extensionFeature.setAccountCode(extensions.get().getAccountCode());
			extensionFeature.setData(extensions.get().getData());
			extensionFeature.setExtGroupId(extensions.get().getExtGroupId());
			extensionFeature.setPforkStr(extensions.get().getPforkStr());
			extensionFeature.setRecord(extensions.get().getRecord());
			extensionFeature.setVideoCall(extensions.get().getVideoCall());
			extensionFeature.setAutoLift(extensions.get().getAutoLift());
			extensionFeature.setRluCode(extensions.get().getRluCode());
			extensionFeature.setCallWaitingStatus(extensions.get().getCallWaitingStatus());
			extensionFeature.setRingBackTone(extensions.get().getRingBackTone());
			extensionFeature.setGroupCode(extensions.get().getGroupCode());
			extensionFeature.setIsCampOnMode(extensions.get().getIsCampOnMode());
			extensionFeature.setCampOnHoldMusic(extensions.get().getCampOnHoldMusic());
			extensionFeature.setCallerOverrideToHoldParty(extensions.get().getCallerOverrideToHoldParty());
			extensionFeature.setCallTransferToVm(extensions.get().getCallTransferToVm());
			extensionFeature.setWelcomeGreeting(extensions.get().getWelcomeGreeting());
			extensionFeature.setOverflowToBoss(extensions.get().getOverflowToBoss());
			extensionFeature.setSplitRecordingFileInMinutes(extensions.get().getSplitRecordingFileInMinutes());
			extensionFeature.setPhoneStatus(extensions.get().getPhoneStatus());
			extensionFeature.setPersonalVmGreeting(extensions.get().getPersonalVmGreeting());

			if (extensions.get().getColumn11() != null) {

	            if (extensions.get().getColumn11().equals("")) {
	            	extensionFeature.setCode("");
	            } else if (tenantMasterRepository.findById(Integer.parseInt(extensions.get().getColumn11())).isPresent()) {
	                Optional<TenantMaster> tenantMaster = tenantMasterRepository.findById(Integer.parseInt(extensions.get().getColumn11()));
	                extensionFeature.setCode(tenantMaster.get().getCode());
	            }
	        } else {
	        	extensionFeature.setCode(null);
	        }

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("data");
			returnValue.setData(extensionFeature);
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	public RequestResponse getSingleUC(String extension){
		RequestResponse returnValue = new RequestResponse();
		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
		try {
			if(extensions.isPresent()) {
				UCFeatureModel data = new UCFeatureModel();
				data.setExtension(extensions.get().getExtension());
				data.setXmpPId(extensions.get().getXmpPId());
				data.setXmpPPassword(extensions.get().getXmpPPassword());
				data.setAssignedUser(extensions.get().getAssignedUser());

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("UC Found");
				returnValue.setData(data);
			}else{
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found");
			}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("contact with administrator");
		}
		return returnValue;
	}

	public RequestResponse getAllUCFeature(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		// First, create a Specification for filtering criteria
		Specification<UCFeature> filters = UCFeatureSpecification.generateFilters(searchRequestData);

		Sort sort = null;

		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<UCFeature> page = null;

		// Then, create a PageRequest for pagination (first parameter is the requested
		// page index, second is the requested number of elements per page)
		// At last, perform the findAll() call with the filters and the page request
		if (sort == null) {
			page = uCFeatureRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = uCFeatureRepository.findAll(filters,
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

	public RequestResponse getSingleSecurity(String extension) {
		RequestResponse returnValue = new RequestResponse();
		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
		try {
			if (extensions.isPresent()) {
				SecurityModel data = new SecurityModel();
				data.setExtension(extensions.get().getExtension());
				data.setPassword(extensions.get().getPassword());
				data.setSipPassword(extensions.get().getSipPassword());
				data.setSrtP(extensions.get().getSrtP());
				data.setZrtP(extensions.get().getZrtP());
				data.setVmPassword(extensions.get().getVmPassword());

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Security Found");
				returnValue.setData(data);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found");
			}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("contact with administrator");
		}
		return returnValue;
	}

	public RequestResponse getAllSecurity(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		// First, create a Specification for filtering criteria
		Specification<Security> filters = SecuritySpecification.generateFilters(searchRequestData);

		Sort sort = null;

		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy()).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy()).descending();
		}

		Page<Security> page = null;

		// Then, create a PageRequest for pagination (first parameter is the requested
		// page index, second is the requested number of elements per page)
		// At last, perform the findAll() call with the filters and the page request
		if (sort == null) {
			page = securityRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = securityRepository.findAll(filters,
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

	public RequestResponse getSingleProvisioning(String extension){
		logger.debug("Get extension list");
        Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
        RequestResponse returnValue = new RequestResponse();

        ProvisioningFeatureModel provisioningFeaturesModel = new ProvisioningFeatureModel();

        try {
            if (!extensions.isPresent()){
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records not found ");
            } else {
                provisioningFeaturesModel.setExtension(extensions.get().getExtension());
				provisioningFeaturesModel.setManufacturerId(extensions.get().getManufacturerId());
                provisioningFeaturesModel.setModelDetailId(extensions.get().getModelDetailId());
                provisioningFeaturesModel.setMacId(extensions.get().getMacId());

                if (extensions.get().getModelDetailId() != null) {
                    if (modelDetailRepository.findById(extensions.get().getModelDetailId()).isPresent()) {
                        Optional<ModelDetail> modelDetail = modelDetailRepository.findById(extensions.get().getModelDetailId());
                        provisioningFeaturesModel.setModelCode(modelDetail.get().getModelCode());
                    }
                    } else {
                        provisioningFeaturesModel.setModelCode(null);
                    }

				logger.info(returnValue.getMessage());
            }
            returnValue.setStatus(Constants.Error.OK);

            returnValue.setData(provisioningFeaturesModel);
            returnValue.setMessage("data");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("data");
            logger.error("error while fetching the data.",e);
        }
		return returnValue;
	}

	public RequestResponse getAllProvisioning(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();

		// First, create a Specification for filtering criteria
		Specification<ProvisioningFeature> filters = ProvisioningFeatureSpecification.generateFilters(searchRequestData);

		Sort sort = null;

		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy()).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy()).descending();
		}

		Page<ProvisioningFeature> page = null;

		// Then, create a PageRequest for pagination (first parameter is the requested
		// page index, second is the requested number of elements per page)
		// At last, perform the findAll() call with the filters and the page request
		if (sort == null) {
			page = provisioningFeatureRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = provisioningFeatureRepository.findAll(filters,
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
	 * Copies the day flags, shared and per-day time windows, timezone and night ring time of one
	 * extension into a model for the response.
	 */
	public RequestResponse getSingleSetOperationDayAndTime(String extension) {
		logger.debug("Get extension list of SetOperationDayAndTime");
		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
		RequestResponse returnValue = new RequestResponse();
		SetOperationDayAndTimeModel data = new SetOperationDayAndTimeModel();
		try {
			if (!extensions.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
			} else {
				data.setExtension(extensions.get().getExtension());
				data.setDsun(extensions.get().getDSun());
				data.setDMon(extensions.get().getDMon());
				data.setDTue(extensions.get().getDTue());
				data.setDWed(extensions.get().getDWed());
				data.setDThu(extensions.get().getDThu());
				data.setDFri(extensions.get().getDFri());
				data.setDSat(extensions.get().getDSat());
				data.setFromTime(extensions.get().getFromTime());
				data.setToTime(extensions.get().getToTime());
				data.setTimezone(extensions.get().getTimezone());
				data.setFlexibleTimings(extensions.get().getFlexibleTimings());
				data.setMonFromTime(extensions.get().getMonFromTime());
				data.setMonToTime(extensions.get().getMonToTime());
				data.setTueFromTime(extensions.get().getTueFromTime());
				data.setTueToTime(extensions.get().getTueToTime());
				data.setWedFromTime(extensions.get().getWedFromTime());
				data.setWedToTime(extensions.get().getWedToTime());
				data.setThuFromTime(extensions.get().getThuFromTime());
				data.setThuToTime(extensions.get().getThuToTime());
				data.setFriFromTime(extensions.get().getFriFromTime());
				data.setFriToTime(extensions.get().getFriToTime());
				data.setSatFromTime(extensions.get().getSatFromTime());
				data.setSatToTime(extensions.get().getSatToTime());
				data.setSunFromTime(extensions.get().getSunFromTime());
				data.setSunToTime(extensions.get().getSunToTime());
				data.setNightRingTime(extensions.get().getNightRingTime());
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setData(data);
			returnValue.setMessage("data");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			// Any exception while reading the extension fields is reported as not found and
			// returns no data.
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("data");
			logger.error("error while fetching the data.", e);
		}
		return returnValue;
	}

	/**
	 * Returns one page of filtered day/time records. A page size of 0 is read as 10, and the page
	 * index is passed to PageRequest as given.
	 */
	public RequestResponse getAllSetOperationDayAndTime(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		
		Specification<SetOperationDayAndTime> filters = SetOperationDayAndTimeSpecification.generateFilters(searchRequestData);
		Sort sort = null;

		// Only the exact lowercase strings "asc" and "desc" apply a sort. Any other value falls
		// through and leaves the query unsorted.
		if (searchRequestData.sortDirection.equals("asc"))
			sort = Sort.by(searchRequestData.getSortBy()).ascending();
		else if (searchRequestData.sortDirection.equals("desc"))
			sort = Sort.by(searchRequestData.getSortBy()).descending();
		Page<SetOperationDayAndTime> page = null;

		if (sort == null) {
			page = setOperationDayAndTimeRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = setOperationDayAndTimeRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page greater than the total page count is reported as 0. For example, page 5
		// of 3 total pages is returned as current page 0. The content still comes from the
		// requested page, which is empty.
		responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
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
	 * Returns the day mode, night mode and non-working settings of one extension.
	 */
	public RequestResponse getSingleMode(String extension) {
		
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
			if (extensions.isPresent()) {
				ModeModel data = new ModeModel();
				data.setExtension(extensions.get().getExtension());
				data.setDayMode(extensions.get().getDayMode());
				data.setNightMode(extensions.get().getNightMode());
				data.setNonworkingApp(extensions.get().getNonworkingApp());
				data.setNonworkingData(extensions.get().getNonworkingData());
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Mode Found");
				returnValue.setData(data);
			}
			else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found");
			}
	} catch (Exception e) {
		// Unlike the other lookups, failures here are reported as an unknown error rather than as
		// not found.
		returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
		returnValue.setMessage("Unable to return value");
		returnValue.setMessageDetail("contact with administrator");
	}
	return returnValue;
}

	/**
	 * Same paging rules as the day/time search: size 0 becomes 10, only "asc" or "desc" sorts, and
	 * a page past the end is reported as 0.
	 */
	public RequestResponse getAllMode(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
	
	Specification<Mode> filters = ModeSpecification.generateFilters(searchRequestData);
	Sort sort = null;

	if (searchRequestData.sortDirection.equals("asc"))
		sort = Sort.by(searchRequestData.getSortBy()).ascending();
	else if (searchRequestData.sortDirection.equals("desc"))
		sort = Sort.by(searchRequestData.getSortBy()).descending();
	Page<Mode> page = null;

	if (sort == null) {
		page = modeRepository.findAll(filters,
				PageRequest.of(searchRequestData.getCurrentPage().intValue(),
						searchRequestData.getPageSize().intValue() == 0 ? 10
								: searchRequestData.getPageSize().intValue()));
	} else {
		page = modeRepository.findAll(filters,
				PageRequest.of(searchRequestData.getCurrentPage().intValue(),
						searchRequestData.getPageSize().intValue() == 0 ? 10
								: searchRequestData.getPageSize().intValue(),
						sort));
	}
	SearchResponse responseData = new SearchResponse();
	responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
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
	 * Same paging rules as the day/time search: size 0 becomes 10, only "asc" or "desc" sorts, and
	 * a page past the end is reported as 0.
	 */
	public RequestResponse getAllVoNrVoLte(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		
		Specification<VoNrVoLte> filters = VoNrVoLteSpecification.generateFilters(searchRequestData);
		Sort sort = null;

		if (searchRequestData.sortDirection.equals("asc"))
			sort = Sort.by(searchRequestData.sortBy).ascending();
		else if (searchRequestData.sortDirection.equals("desc"))
			sort = Sort.by(searchRequestData.sortBy).descending();
		Page<VoNrVoLte> page = null;

		if (sort == null) {
			page = voNrVoLteRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = voNrVoLteRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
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
 * Same paging rules as the day/time search: size 0 becomes 10, only "asc" or "desc" sorts, and a
 * page past the end is reported as 0.
 */
public RequestResponse getAllCallingFeature(SearchRequest searchRequestData) {
	
	RequestResponse returnValue = new RequestResponse();
	
	Specification<CallingFeature> filters = CallingFeatureSpecification.generateFilters(searchRequestData);
	Sort sort = null;

	if (searchRequestData.getSortDirection().equals("asc"))
		sort = Sort.by(searchRequestData.getSortBy()).ascending();
	else if (searchRequestData.getSortDirection().equals("desc"))
		sort = Sort.by(searchRequestData.getSortBy()).descending();
	Page<CallingFeature> page = null;

	if (sort == null) {
		page = callingFeatureRepository.findAll(filters,
				PageRequest.of(searchRequestData.getCurrentPage().intValue(),
						searchRequestData.getPageSize().intValue() == 0 ? 10
								: searchRequestData.getPageSize().intValue()));
	} else {
		page = callingFeatureRepository.findAll(filters,
				PageRequest.of(searchRequestData.getCurrentPage().intValue(),
						searchRequestData.getPageSize().intValue() == 0 ? 10
								: searchRequestData.getPageSize().intValue(),
						sort));
	}
	SearchResponse responseData = new SearchResponse();
	responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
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
 * Returns the subtype, IMSI, K value, OPc and MSISDN of one extension. There is no try block, so
 * repository exceptions propagate to the caller.
 */
public RequestResponse getVoNrVoLte(String extension) {
	Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
	RequestResponse returnValue = new RequestResponse();
	VoNrVoLteModel voNrVoLte = new VoNrVoLteModel();
	// Without a match the response carries only the not-found status and message, with no data.
	if (!extensions.isPresent()) {
		returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
		returnValue.setMessage("Records not found ");
		logger.info(returnValue.getMessage());
	} else { 
		voNrVoLte.setExtension(extensions.get().getExtension()); 
		voNrVoLte.setExtensionSubtype( extensions.get().getExtensionSubtype()); 
		voNrVoLte.setIMsi(extensions.get().getIMSI()); 
		voNrVoLte.setKValue(extensions.get().getKValue());
		voNrVoLte.setOPopc(extensions.get().getOPopc()); 
		voNrVoLte.setMsiSdn(extensions.get().getMsiSdn());
		returnValue.setStatus(Constants.Error.OK); 
		returnValue.setMessage("data"); 
		returnValue.setData(voNrVoLte);
		logger.info(returnValue.getMessage());
		}
	
	return returnValue;
}


	/**
	 * Applies a partial calling-feature update to one extension. A null field in the model means
	 * "leave unchanged". The extension record is saved first, then its service records, then its
	 * DID mapping, each through its own repository call.
	 */
	public RequestResponse updateSingleCallingFeature(HttpServletRequest request, String extensionNumber,
			CallingFeatureModel callingFeature, Authentication authentication) throws IOException {
		Optional<Extension> extensions = extensionsRepository.findByExtension(extensionNumber);
		RequestResponse returnValue = new RequestResponse();

		if (extensions.isPresent()) {
			// This runs before any field is changed and outside the try block, so its exceptions
			// reach the caller instead of becoming a not-found response.
			saveData(request, extensions.get(), authentication);
			try {
				
				if (callingFeature.getCfnatime() != null)
					extensions.get().setCFNATime(callingFeature.getCfnatime());
				if (callingFeature.getVideoCall() != null)
					extensions.get().setVideoCall(callingFeature.getVideoCall());
				// The extension is saved before the services and DID mapping are touched. A
				// failure further down still leaves this change in place unless a surrounding
				// transaction rolls it back.
				extensionsRepository.save(extensions.get());

	if (!extensionsServicesRepository.findAllByExtension(extensions.get().getExtension()).isEmpty()) {
		List<ExtensionsServices> extensionsServicesList = extensionsServicesRepository.findAllByExtension(extensions.get().getExtension());

		for(ExtensionsServices extensionService : extensionsServicesList) {
			// Codes are matched case-insensitively against fixed names, and the matched record's
			// code is replaced with the new value. The checks run in order on the same record, so
			// a code replaced by an earlier check is also compared against the later ones.
			if (callingFeature.getCfa() != null && extensionService.getServiceCode().equalsIgnoreCase("CFA"))
				extensionService.setServiceCode(callingFeature.getCfa());
			if (callingFeature.getEcfa() != null && extensionService.getServiceCode().equalsIgnoreCase("ECFA"))
				extensionService.setServiceCode(callingFeature.getEcfa());
			if (callingFeature.getCfb() != null && extensionService.getServiceCode().equalsIgnoreCase("CFB"))
				extensionService.setServiceCode(callingFeature.getCfb());
			if (callingFeature.getEcfb() != null && extensionService.getServiceCode().equalsIgnoreCase("ECFB"))
				extensionService.setServiceCode(callingFeature.getEcfb());
			if (callingFeature.getIsd() != null && extensionService.getServiceCode().equalsIgnoreCase("ISD"))
				extensionService.setServiceCode(callingFeature.getIsd());
			if (callingFeature.getLocal() != null && extensionService.getServiceCode().equalsIgnoreCase("Local"))
				extensionService.setServiceCode(callingFeature.getLocal());
			if (callingFeature.getVm() != null && extensionService.getServiceCode().equalsIgnoreCase("VM"))
				extensionService.setServiceCode(callingFeature.getVm());
			if (callingFeature.getDnd() != null && extensionService.getServiceCode().equalsIgnoreCase("DND"))
				extensionService.setServiceCode(callingFeature.getDnd());
			// Every service record of the extension is saved, including those with no matching
			// code.
			extensionsServicesRepository.save(extensionService);
		}
	}
				// Only an existing mapping is updated. When the extension has none, the DID and
				// DOD numbers in the request are ignored and no mapping is created.
				if(didMappingRepository.findByExtNumber(extensions.get().getExtension()).isPresent()) {
				Optional<DidMapping> didMapping = didMappingRepository.findByExtNumber(extensions.get().getExtension());
				if (callingFeature.getDidNo() != null)
							didMapping.get().setDidNumber(callingFeature.getDidNo());
				if (callingFeature.getDodNo() != null)
							didMapping.get().setDodNumber(callingFeature.getDodNo());
				didMappingRepository.save(didMapping.get());
				}
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Updated ");
				returnValue.setMessageDetail("Data updated successfully ");
				logger.info(returnValue.getMessage());
				} catch (Exception e) {
				// Any exception from the updates above is reported as not found, not as an unknown
				// error.
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Data not found");
				logger.error("error while fetching the data.", e);
			}
		} else {
			// An unknown extension number changes nothing.
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Data not found");
		}
		return returnValue;

}

	/**
	 * Applies one set of calling-feature values to every listed extension. The loop always visits
	 * every entry, because a missing extension or a failure only affects that one entry. An empty
	 * list touches nothing and still returns OK.
	 */
	public RequestResponse updateMultipleCallingFeatures(CallingFeatureMultipleUpdate callingFeatureMultipleUpdate) {
		RequestResponse returnValue = new RequestResponse();
		for (String extension : callingFeatureMultipleUpdate.getExtensions()) {
			Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
			if (extensions.isPresent()) {
				// A failure anywhere in this block is logged and the loop goes on with the next
				// extension. Saves already issued for this extension are not undone here.
				try {
					if (callingFeatureMultipleUpdate.getCfnatime() != null) {
						extensions.get().setCFNATime(callingFeatureMultipleUpdate.getCfnatime());
					}
					if (callingFeatureMultipleUpdate.getVideoCall() != null) {
						extensions.get().setVideoCall(callingFeatureMultipleUpdate.getVideoCall());
					}

					extensionsRepository.save(extensions.get());
					// Service rows are looked up by extension number. With no rows, this step is
					// skipped.
					if (!extensionsServicesRepository.findAllByExtension(extensions.get().getExtension()).isEmpty()) {
						List<ExtensionsServices> extensionsServicesList = extensionsServicesRepository
								.findAllByExtension(extensions.get().getExtension());

						for (ExtensionsServices extensionService : extensionsServicesList) {

							// Each check below tests the row's current code, ignoring case, and
							// replaces the code itself with the requested value. The checks run in
							// order on the same row, so a value written by one branch can be
							// matched again by a later one. For example, with cfa "ISD" and isd
							// "X", a CFA row ends as X. A row with a null service code throws here
							// once a matching request field is set, and the catch below logs it.
							if (callingFeatureMultipleUpdate.getCfa() != null
									&& extensionService.getServiceCode().equalsIgnoreCase("CFA")) {
								extensionService.setServiceCode(callingFeatureMultipleUpdate.getCfa());

							}
							if (callingFeatureMultipleUpdate.getEcfa() != null
									&& extensionService.getServiceCode().equalsIgnoreCase("ECFA")) {
								extensionService.setServiceCode(callingFeatureMultipleUpdate.getEcfa());

							}
							if (callingFeatureMultipleUpdate.getCfb() != null
									&& extensionService.getServiceCode().equalsIgnoreCase("CFB")) {
								extensionService.setServiceCode(callingFeatureMultipleUpdate.getCfb());
							}
							if (callingFeatureMultipleUpdate.getEcfb() != null
									&& extensionService.getServiceCode().equalsIgnoreCase("ECFB")) {
								extensionService.setServiceCode(callingFeatureMultipleUpdate.getEcfb());
							}
							if (callingFeatureMultipleUpdate.getIsd() != null
									&& extensionService.getServiceCode().equalsIgnoreCase("ISD")) {
								extensionService.setServiceCode(callingFeatureMultipleUpdate.getIsd());
							}
							if (callingFeatureMultipleUpdate.getLocal() != null
									&& extensionService.getServiceCode().equalsIgnoreCase("Local")) {
								extensionService.setServiceCode(callingFeatureMultipleUpdate.getLocal());
							}
							if (callingFeatureMultipleUpdate.getIc() != null
									&& extensionService.getServiceCode().equalsIgnoreCase("IC")) {
								extensionService.setServiceCode(callingFeatureMultipleUpdate.getIc());

							}
							if (callingFeatureMultipleUpdate.getVm() != null
									&& extensionService.getServiceCode().equalsIgnoreCase("VM")) {
								extensionService.setServiceCode(callingFeatureMultipleUpdate.getVm());
							}
							if (callingFeatureMultipleUpdate.getFm() != null
									&& extensionService.getServiceCode().equalsIgnoreCase("FM")) {
								extensionService.setServiceCode(callingFeatureMultipleUpdate.getFm());
							}
							if (callingFeatureMultipleUpdate.getDnd() != null
									&& extensionService.getServiceCode().equalsIgnoreCase("DND")) {
								extensionService.setServiceCode(callingFeatureMultipleUpdate.getDnd());
							}

							// Every service row of the extension is saved, whether or not a branch
							// changed it.
							extensionsServicesRepository.save(extensionService);
						}
					}

					// Only an existing DID mapping is updated. No mapping is created when the
					// extension has none.
					if (didMappingRepository.findByExtNumber(extensions.get().getExtension()).isPresent()) {
						Optional<DidMapping> didMapping = didMappingRepository
								.findByExtNumber(extensions.get().getExtension());
						if (callingFeatureMultipleUpdate.getDidNo() != null) {
							didMapping.get().setDidNumber(callingFeatureMultipleUpdate.getDidNo());
						}
						if (callingFeatureMultipleUpdate.getDodNo() != null) {
							didMapping.get().setDodNumber(callingFeatureMultipleUpdate.getDodNo());
						}

						didMappingRepository.save(didMapping.get());
					}

				} catch (Exception e) {
					// This status is overwritten after the loop, so it never reaches the caller.
					returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
					returnValue.setMessage("Data not found");
					logger.error("error while fetching the data.", e);
				}

			} else {
				// This status is also overwritten after the loop. The remaining extensions are
				// still processed.
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Data not found");
			}
		}
		// Runs on every call, so the result is always OK with "Updated ", whatever status the loop
		// set earlier.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated ");
		returnValue.setMessageDetail("Data updated successfully ");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Updates the provisioning fields of one extension. If the extension does not exist, it
	 * returns RECORDS_NOT_FOUND and saves nothing.
	 */
	public RequestResponse updateSingleProvisioning(String extension,
			ProvisioningFeatureModel provisioningFeature) {
		logger.debug("Get extension list");
		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
		RequestResponse returnValue = new RequestResponse();
		if (extensions.isPresent()) {
			// The model detail changed here is the one the extension points to before this call. A
			// new modelDetailId from the request is applied afterwards, and its row is left
			// untouched. This row is saved even when no model code is given.
			if (extensions.get().getModelDetailId() != null
					&& modelDetailRepository.findById(extensions.get().getModelDetailId()).isPresent()) {

				Optional<ModelDetail> modelDetail = modelDetailRepository
						.findById(extensions.get().getModelDetailId());
				if (provisioningFeature.getModelCode() != null) {
					modelDetail.get().setModelCode(provisioningFeature.getModelCode());
				}
				modelDetailRepository.save(modelDetail.get());
			}
			if (provisioningFeature.getManufacturerId() != null) {
				extensions.get().setManufacturerId(provisioningFeature.getManufacturerId());
			}
			if (provisioningFeature.getModelDetailId() != null) {
				extensions.get().setModelDetailId(provisioningFeature.getModelDetailId());
			}
			if (provisioningFeature.getMacId() != null) {
				extensions.get().setMacId(provisioningFeature.getMacId());
			}

			extensionsRepository.save(extensions.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated ");
			returnValue.setMessageDetail("Data updated successfully ");
			logger.info(returnValue.getMessage());

			return returnValue;
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Records not found ");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
	}

	/**
	 * Applies provisioning fields to each listed extension in order. The first missing extension
	 * ends the call with RECORDS_NOT_FOUND. Earlier extensions are already saved, and later ones
	 * are not processed.
	 */
	public RequestResponse updateMultipleProvisioning(
			ProvisioningFeaturesMultipleUpdate provisioningFeaturesMultipleUpdate) {
		logger.debug("Get extension list");
		RequestResponse returnValue = new RequestResponse();
		for (String extension : provisioningFeaturesMultipleUpdate.getExtensions()) {
			Optional<Extension> extensions = extensionsRepository.findByExtension(extension);

			if (extensions.isPresent()) {
				if (extensions.get().getModelDetailId() != null
						&& modelDetailRepository.findById(extensions.get().getModelDetailId()).isPresent()) {

					Optional<ModelDetail> modelDetail = modelDetailRepository
							.findById(extensions.get().getModelDetailId());

					// Unlike the single update, this copies the model code even when it is null.
					// The row changed is the one linked before this call's modelDetailId is
					// applied.
					modelDetail.get().setModelCode(provisioningFeaturesMultipleUpdate.getModelCode());

					modelDetailRepository.save(modelDetail.get());
				}
				if (provisioningFeaturesMultipleUpdate.getManufacturerId() != null) {
					extensions.get().setManufacturerId(provisioningFeaturesMultipleUpdate.getManufacturerId());
				}
				if (provisioningFeaturesMultipleUpdate.getModelDetailId() != null) {
					extensions.get().setModelDetailId(provisioningFeaturesMultipleUpdate.getModelDetailId());
				}
				if (provisioningFeaturesMultipleUpdate.getMacId() != null) {
					extensions.get().setMacId(provisioningFeaturesMultipleUpdate.getMacId());
				}
				// The model code is stored on the extension as well as on its model detail row.
				if (provisioningFeaturesMultipleUpdate.getModelCode() != null) {
					extensions.get().setModelCode(provisioningFeaturesMultipleUpdate.getModelCode());
				}
				extensionsRepository.save(extensions.get());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated ");
		returnValue.setMessageDetail("Data updated successfully ");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Updates the feature fields of one extension and the code of the tenant row it refers to.
	 * Returns RECORDS_NOT_FOUND without saving when the extension does not exist.
	 */
	public RequestResponse updateSingleExtensionFeature(String extension, ExtensionFeatureModel extensionFeature) {

		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
		RequestResponse returnValue = new RequestResponse();
		if (extensions.isPresent()) {
			// Column11 holds the tenant id as text. A null or empty value skips the tenant step.
			// Any other text that is not an integer makes Integer.parseInt throw
			// NumberFormatException, which is not caught here, so neither row is saved.
			if (extensions.get().getColumn11() != null 
					&& !extensions.get().getColumn11().equals("")
					&& tenantMasterRepository.findById(Integer.parseInt(extensions.get().getColumn11())).isPresent()) {

				Optional<TenantMaster> tenantMaster = tenantMasterRepository
						.findById(Integer.parseInt(extensions.get().getColumn11()));
				// The tenant code is written even when the request code is null. The change lands
				// on the shared tenant row, not on the extension.
				tenantMaster.get().setCode(extensionFeature.getCode());
				tenantMasterRepository.save(tenantMaster.get());
			}

			if (extensionFeature.getAccountCode() != null)
				extensions.get().setAccountCode(extensionFeature.getAccountCode());
			if (extensionFeature.getAutoLift() != null)
				extensions.get().setAutoLift(extensionFeature.getAutoLift());
			if (extensionFeature.getCallTransferToVm() != null)
				extensions.get().setCallTransferToVm(extensionFeature.getCallTransferToVm());
			if (extensionFeature.getCallWaitingStatus() != null)
				extensions.get().setCallWaitingStatus(extensionFeature.getCallWaitingStatus());
			if (extensionFeature.getCallerOverrideToHoldParty() != null)
				extensions.get().setCallerOverrideToHoldParty(extensionFeature.getCallerOverrideToHoldParty());
			if (extensionFeature.getCampOnHoldMusic() != null)
				extensions.get().setCampOnHoldMusic(extensionFeature.getCampOnHoldMusic());

			if (extensionFeature.getCollaboration() != null)
				extensions.get().setCollaboration(extensionFeature.getCollaboration());
			if (extensionFeature.getCompany() != null)
				extensions.get().setCompany(extensionFeature.getCompany());
			if (extensionFeature.getData() != null)
				extensions.get().setData(extensionFeature.getData());
			if (extensionFeature.getDepartment() != null)
				extensions.get().setDepartment(extensionFeature.getDepartment());
			if (extensionFeature.getDesignation() != null)
				extensions.get().setDesignation(extensionFeature.getDesignation());
			if (extensionFeature.getExtGroupId() != null)
				extensions.get().setExtGroupId(extensionFeature.getExtGroupId());
			if (extensionFeature.getGroupCode() != null)
				extensions.get().setGroupCode(extensionFeature.getGroupCode());
			if (extensionFeature.getIMEINumber() != null)
				extensions.get().setIMEINumber(extensionFeature.getIMEINumber());
			if (extensionFeature.getIsCampOnMode() != null)
				extensions.get().setIsCampOnMode(extensionFeature.getIsCampOnMode());
			if (extensionFeature.getName() != null)
				extensions.get().setName(extensionFeature.getName());
			if (extensionFeature.getOverflowToBoss() != null)
				extensions.get().setOverflowToBoss(extensionFeature.getOverflowToBoss());
			if (extensionFeature.getPforkStr() != null)
				extensions.get().setPforkStr(extensionFeature.getPforkStr());
			if (extensionFeature.getPersonalVmGreeting() != null)
				extensions.get().setPersonalVmGreeting(extensionFeature.getPersonalVmGreeting());
			if (extensionFeature.getPhoneStatus() != null)
				extensions.get().setPhoneStatus(extensionFeature.getPhoneStatus());
			if (extensionFeature.getRecord() != null)
				extensions.get().setRecord(extensionFeature.getRecord());
			if (extensionFeature.getRingBackTone() != null)
				extensions.get().setRingBackTone(extensionFeature.getRingBackTone());
			if (extensionFeature.getRingTime() != null)
				extensions.get().setRingTime(extensionFeature.getRingTime());
			if (extensionFeature.getRluCode() != null)
				extensions.get().setRluCode(extensionFeature.getRluCode());
			if (extensionFeature.getSecretary() != null)
				extensions.get().setSecretary(extensionFeature.getSecretary());
			if (extensionFeature.getSplitRecordingFileInMinutes() != null)
				extensions.get().setSplitRecordingFileInMinutes(extensionFeature.getSplitRecordingFileInMinutes());
			if (extensionFeature.getTimeOutInSecond() != null)
				extensions.get().setTimeOutInSecond(extensionFeature.getTimeOutInSecond());
			if (extensionFeature.getVideoCall() != null)
				extensions.get().setVideoCall(extensionFeature.getVideoCall());
			if (extensionFeature.getWelcomeGreeting() != null)
				extensions.get().setWelcomeGreeting(extensionFeature.getWelcomeGreeting());

			extensionsRepository.save(extensions.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated ");
			returnValue.setMessageDetail("Data updated successfully ");
			logger.info(returnValue.getMessage());

			return returnValue;
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Records not found ");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
	}

	/**
	 * Applies feature fields to each listed extension in order. The first missing extension ends
	 * the call with RECORDS_NOT_FOUND. Extensions before it are already saved, and the ones after
	 * it are not processed.
	 */
	public RequestResponse updateMultipleExtensionFeature(ExtensionFeatureMultipleUpdate extensionFeatureMultipleUpdate) {

		RequestResponse returnValue = new RequestResponse();
		for (String extension : extensionFeatureMultipleUpdate.getExtensions()) {
			Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
			if (extensions.isPresent()) {
				// Same tenant rule as the single update: null or empty column11 skips this step,
				// and text that is not an integer throws NumberFormatException out of the loop.
				if (extensions.get().getColumn11() != null 
						&& !extensions.get().getColumn11().equals("")
						&& tenantMasterRepository.findById(Integer.parseInt(extensions.get().getColumn11())).isPresent()) {

					Optional<TenantMaster> tenantMaster = tenantMasterRepository
							.findById(Integer.parseInt(extensions.get().getColumn11()));
					// The tenant code comes from getTenantCode and is written even when null.
					tenantMaster.get().setCode(extensionFeatureMultipleUpdate.getTenantCode());
					tenantMasterRepository.save(tenantMaster.get());
				}

				if (extensionFeatureMultipleUpdate.getName() != null)
					extensions.get().setName(extensionFeatureMultipleUpdate.getName());
				if (extensionFeatureMultipleUpdate.getIMEINumber() != null)
					extensions.get().setIMEINumber(extensionFeatureMultipleUpdate.getIMEINumber());
				if (extensionFeatureMultipleUpdate.getTimeOutInSecond() != null)
					extensions.get().setTimeOutInSecond(extensionFeatureMultipleUpdate.getTimeOutInSecond());
				if (extensionFeatureMultipleUpdate.getRingTime() != null)
					extensions.get().setRingTime(extensionFeatureMultipleUpdate.getRingTime());
				if (extensionFeatureMultipleUpdate.getCompany() != null)
					extensions.get().setCompany(extensionFeatureMultipleUpdate.getCompany());
				if (extensionFeatureMultipleUpdate.getDepartment() != null)
					extensions.get().setDepartment(extensionFeatureMultipleUpdate.getDepartment());
				if (extensionFeatureMultipleUpdate.getDesignation() != null)
					extensions.get().setDesignation(extensionFeatureMultipleUpdate.getDesignation());
				if (extensionFeatureMultipleUpdate.getSecretary() != null)
					extensions.get().setSecretary(extensionFeatureMultipleUpdate.getSecretary());
				if (extensionFeatureMultipleUpdate.getCollaboration() != null)
					extensions.get().setCollaboration(extensionFeatureMultipleUpdate.getCollaboration());
				if (extensionFeatureMultipleUpdate.getAccountCode() != null)
					extensions.get().setAccountCode(extensionFeatureMultipleUpdate.getAccountCode());
				if (extensionFeatureMultipleUpdate.getData() != null)
					extensions.get().setData(extensionFeatureMultipleUpdate.getData());
				if (extensionFeatureMultipleUpdate.getExtGroupId() != null)
					extensions.get().setExtGroupId(extensionFeatureMultipleUpdate.getExtGroupId());
				if (extensionFeatureMultipleUpdate.getPforkStr() != null)
					extensions.get().setPforkStr(extensionFeatureMultipleUpdate.getPforkStr());
				// The request getter is getRecords, but the value is stored through setRecord.
				if (extensionFeatureMultipleUpdate.getRecords() != null)
					extensions.get().setRecord(extensionFeatureMultipleUpdate.getRecords());
				if (extensionFeatureMultipleUpdate.getVideoCall() != null)
					extensions.get().setVideoCall(extensionFeatureMultipleUpdate.getVideoCall());
				if (extensionFeatureMultipleUpdate.getAutoLift() != null)
					extensions.get().setAutoLift(extensionFeatureMultipleUpdate.getAutoLift());
				if (extensionFeatureMultipleUpdate.getRluCode() != null)
					extensions.get().setRluCode(extensionFeatureMultipleUpdate.getRluCode());
				if (extensionFeatureMultipleUpdate.getCallWaitingStatus() != null)
					extensions.get().setCallWaitingStatus(extensionFeatureMultipleUpdate.getCallWaitingStatus());
				if (extensionFeatureMultipleUpdate.getRingBackTone() != null)
					extensions.get().setRingBackTone(extensionFeatureMultipleUpdate.getRingBackTone());
				if (extensionFeatureMultipleUpdate.getGroupCode() != null)
					extensions.get().setGroupCode(extensionFeatureMultipleUpdate.getGroupCode());
				if (extensionFeatureMultipleUpdate.getIsCampOnMode() != null)
					extensions.get().setIsCampOnMode(extensionFeatureMultipleUpdate.getIsCampOnMode());
				if (extensionFeatureMultipleUpdate.getCampOnHoldMusic() != null)
					extensions.get().setCampOnHoldMusic(extensionFeatureMultipleUpdate.getCampOnHoldMusic());
				if (extensionFeatureMultipleUpdate.getCallerOverrideToHoldParty() != null)
					extensions.get()
							.setCallerOverrideToHoldParty(extensionFeatureMultipleUpdate.getCallerOverrideToHoldParty());
				if (extensionFeatureMultipleUpdate.getCallTransferToVm() != null)
					extensions.get().setCallTransferToVm(extensionFeatureMultipleUpdate.getCallTransferToVm());
				if (extensionFeatureMultipleUpdate.getWelcomeGreeting() != null)
					extensions.get().setWelcomeGreeting(extensionFeatureMultipleUpdate.getWelcomeGreeting());
				if (extensionFeatureMultipleUpdate.getOverflowToBoss() != null)
					extensions.get().setOverflowToBoss(extensionFeatureMultipleUpdate.getOverflowToBoss());
				if (extensionFeatureMultipleUpdate.getSplitRecordingFileInMinutes() != null)
					extensions.get()
							.setSplitRecordingFileInMinutes(extensionFeatureMultipleUpdate.getSplitRecordingFileInMinutes());
				if (extensionFeatureMultipleUpdate.getPhoneStatus() != null)
					extensions.get().setPhoneStatus(extensionFeatureMultipleUpdate.getPhoneStatus());
				if (extensionFeatureMultipleUpdate.getPersonalVmGreeting() != null)
					extensions.get().setPersonalVmGreeting(extensionFeatureMultipleUpdate.getPersonalVmGreeting());

				// Each extension is saved on its own inside the loop, so a later not-found return
				// leaves this save in place.
				extensionsRepository.save(extensions.get());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated ");
		returnValue.setMessageDetail("Data updated successfully ");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

  //---------------------------CODE BLUE START----------------------------//
  public RequestResponse updateSingleCodeBlue(HttpServletRequest request, String extension, CodeBlueModel codeBlue, Authentication authentication) throws IOException {
    logger.debug("Get extension list");
    RequestResponse returnValue = new RequestResponse();
    Optional<Extension> extensions = extensionsRepository.findByExtension(extension);

    if (!extensions.isPresent()) {
      returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
      returnValue.setMessage("Records not found ");
      logger.info(returnValue.getMessage());
      return returnValue;
    } else {
      saveData(request, extensions.get(), authentication);

      if (codeBlue.getWavFilename() != null) {
        extensions.get().setWavFilename(codeBlue.getWavFilename());
      }
    }
    extensionsRepository.save(extensions.get());
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }

  public RequestResponse updateMultipleCodeBlue(HttpServletRequest request,
                                                CodeBlueMultipleUpdate codeBlueMultipleUpdate, Authentication authentication) throws IOException {
    RequestResponse returnValue = new RequestResponse();
    for (String extension : codeBlueMultipleUpdate.getExtensions()) {
      Optional<Extension> extensions = extensionsRepository.findByExtension(extension);

      if (!extensions.isPresent()) {
        returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
        returnValue.setMessage("Records not found ");
        logger.info(returnValue.getMessage());
        return returnValue;
      } else {
        saveData(request, extensions.get(), authentication);

        if (codeBlueMultipleUpdate.getWavFilename() != null) {
          extensions.get().setWavFilename(codeBlueMultipleUpdate.getWavFilename());
        }
      }
      extensionsRepository.save(extensions.get());

    }

    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }
  //--------------------------CODE BLUE END-------------------------------// 

  //---------------------------CODEC START-------------------------------//
  public RequestResponse updateSingleCodec(HttpServletRequest request, String extension, CodecModel codec, Authentication authentication) throws IOException {
    Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    RequestResponse returnValue = new RequestResponse();
    if (!extensions.isPresent()) {
      returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
      returnValue.setMessage("Records not found ");
      logger.info(returnValue.getMessage());
      return returnValue;
    } else {
      saveData(request, extensions.get(), authentication);

      if (codec.getG722() != null) {
        extensions.get().setG722(codec.getG722());
      }
      if (codec.getG723() != null) {
        extensions.get().setG723(codec.getG723());
      }
      if (codec.getG726() != null) {
        extensions.get().setG726(codec.getG726());
      }
      if (codec.getG729() != null) {
        extensions.get().setG729(codec.getG729());
      }
      if (codec.getH263() != null) {
        extensions.get().setH263(codec.getH263());
      }
      if (codec.getH264() != null) {
        extensions.get().setH264(codec.getH264());
      }
      if (codec.getOpus() != null) {
        extensions.get().setOpus(codec.getOpus());
      }
      if (codec.getPcma() != null) {
        extensions.get().setPCMA(codec.getPcma());
      }
      if (codec.getPcmu() != null) {
        extensions.get().setPCMU(codec.getPcmu());
      }
      if (codec.getVp8() != null) {
        extensions.get().setVp8(codec.getVp8());
      }
    }
    extensionsRepository.save(extensions.get());
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }

  public RequestResponse updateMultipleCodec(HttpServletRequest request, CodecMultipleUpdate codecMultipleUpdate, Authentication authentication) throws IOException {
    RequestResponse returnValue = new RequestResponse();
    for (String extension : codecMultipleUpdate.getExtensions()) {
      Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
      if (!extensions.isPresent()) {
        returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
        returnValue.setMessage("Records not found ");
        logger.info(returnValue.getMessage());
        return returnValue;
      } else {
        saveData(request, extensions.get(), authentication);

        if (codecMultipleUpdate.getPcma() != null) {
          extensions.get().setPCMA(codecMultipleUpdate.getPcma());
        }
        if (codecMultipleUpdate.getPcmu() != null) {
          extensions.get().setPCMU(codecMultipleUpdate.getPcmu());
        }
        if (codecMultipleUpdate.getG722() != null) {
          extensions.get().setG722(codecMultipleUpdate.getG722());
        }
        if (codecMultipleUpdate.getG723() != null) {
          extensions.get().setG723(codecMultipleUpdate.getG723());
        }
        if (codecMultipleUpdate.getG726() != null) {
          extensions.get().setG726(codecMultipleUpdate.getG726());
        }
        if (codecMultipleUpdate.getG729() != null) {
          extensions.get().setG729(codecMultipleUpdate.getG729());
        }
        if (codecMultipleUpdate.getH263() != null) {
          extensions.get().setH263(codecMultipleUpdate.getH263());
        }
        if (codecMultipleUpdate.getH264() != null) {
          extensions.get().setH264(codecMultipleUpdate.getH264());
        }
        if (codecMultipleUpdate.getOpus() != null) {
          extensions.get().setOpus(codecMultipleUpdate.getOpus());
        }
        if (codecMultipleUpdate.getVp8() != null) {
          extensions.get().setVp8(codecMultipleUpdate.getVp8());
        }
      }
      extensionsRepository.save(extensions.get());
    }
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }
  //---------------------------CODEC END-------------------------------//

  //---------------------------COS START-------------------------------//
  public RequestResponse updateSingleCos(HttpServletRequest request, String extension, CosModel cos, Authentication authentication) throws IOException {
    Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    RequestResponse returnValue = new RequestResponse();
    if (!extensions.isPresent()) {
      returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
      returnValue.setMessage("Records not found ");
      logger.info(returnValue.getMessage());
      return returnValue;
    } else {
      saveData(request, extensions.get(), authentication);
      if (cos.getDayInboundCos() != null) {
        extensions.get().setDayInboundCos(cos.getDayInboundCos());
      }
      if (cos.getDayOutboundCos() != null) {
        extensions.get().setDayOutboundCos(cos.getDayOutboundCos());
      }
      if (cos.getNightInboundCos() != null) {
        extensions.get().setNightInboundCos(cos.getNightInboundCos());
      }
      if (cos.getNightOutboundCos() != null) {
        extensions.get().setNightOutboundCos(cos.getNightOutboundCos());
      }
      if (cos.getPrimaryDayInboundCos() != null) {
        extensions.get().setPrimaryDayInboundCos(cos.getPrimaryDayInboundCos());
      }
      if (cos.getPrimaryDayOutboundCos() != null) {
        extensions.get().setPrimaryDayOutboundCos(cos.getPrimaryDayOutboundCos());
      }
      if (cos.getPrimaryNightInboundCos() != null) {
        extensions.get().setPrimaryNightInboundCos(cos.getPrimaryNightInboundCos());
      }
      if (cos.getPrimaryNightOutboundCos() != null) {
        extensions.get().setPrimaryNightOutboundCos(cos.getPrimaryNightOutboundCos());
      }
      if (cos.getSecondaryDayInboundCos() != null) {
        extensions.get().setSecondaryDayInboundCos(cos.getSecondaryDayInboundCos());
      }
      if (cos.getSecondaryDayOutboundCos() != null) {
        extensions.get().setSecondaryDayOutboundCos(cos.getSecondaryDayOutboundCos());
      }
      if (cos.getSecondaryNightInboundCos() != null) {
        extensions.get().setSecondaryNightInboundCos(cos.getSecondaryNightInboundCos());
      }
      if (cos.getSecondaryNightOutboundCos() != null) {
        extensions.get().setSecondaryNightOutboundCos(cos.getSecondaryNightOutboundCos());
      }
    }
    extensionsRepository.save(extensions.get());
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }

  public RequestResponse updateMultipleCos(HttpServletRequest request, CosMultipleUpdate cosMultipleUpdate, Authentication authentication) throws IOException {
    RequestResponse returnValue = new RequestResponse();
    for (String extension : cosMultipleUpdate.getExtensions()) {
      Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
      if (!extensions.isPresent()) {
        returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
        returnValue.setMessage("Records not found ");
        logger.info(returnValue.getMessage());
        return returnValue;
      } else {
        saveData(request, extensions.get(), authentication);

        if (cosMultipleUpdate.getDayInboundCos() != null) {
          extensions.get().setDayInboundCos(cosMultipleUpdate.getDayInboundCos());
        }
        if (cosMultipleUpdate.getDayOutboundCos() != null) {
          extensions.get().setDayOutboundCos(cosMultipleUpdate.getDayOutboundCos());
        }
        if (cosMultipleUpdate.getNightInboundCos() != null) {
          extensions.get().setNightInboundCos(cosMultipleUpdate.getNightInboundCos());
        }
        if (cosMultipleUpdate.getNightOutboundCos() != null) {
          extensions.get().setNightOutboundCos(cosMultipleUpdate.getNightOutboundCos());
        }
        if (cosMultipleUpdate.getPrimaryDayInboundCos() != null) {
          extensions.get().setPrimaryDayInboundCos(cosMultipleUpdate.getPrimaryDayInboundCos());
        }
        if (cosMultipleUpdate.getPrimaryDayOutboundCos() != null) {
          extensions.get().setPrimaryDayOutboundCos(cosMultipleUpdate.getPrimaryDayOutboundCos());
        }
        if (cosMultipleUpdate.getPrimaryNightInboundCos() != null) {
          extensions.get().setPrimaryNightInboundCos(cosMultipleUpdate.getPrimaryNightInboundCos());
        }
        if (cosMultipleUpdate.getPrimaryNightOutboundCos() != null) {
          extensions.get().setPrimaryNightOutboundCos(cosMultipleUpdate.getPrimaryNightOutboundCos());
        }
        if (cosMultipleUpdate.getSecondaryDayInboundCos() != null) {
          extensions.get().setSecondaryDayInboundCos(cosMultipleUpdate.getSecondaryDayInboundCos());
        }
        if (cosMultipleUpdate.getSecondaryDayOutboundCos() != null) {
          extensions.get().setSecondaryDayOutboundCos(cosMultipleUpdate.getSecondaryDayOutboundCos());
        }
        if (cosMultipleUpdate.getSecondaryNightInboundCos() != null) {
          extensions.get().setSecondaryNightInboundCos(cosMultipleUpdate.getSecondaryNightInboundCos());
        }
        if (cosMultipleUpdate.getSecondaryNightOutboundCos() != null) {
          extensions.get().setSecondaryNightOutboundCos(cosMultipleUpdate.getSecondaryNightOutboundCos());
        }
      }
      extensionsRepository.save(extensions.get());
    }
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }
  //---------------------------COS END-------------------------------//

  //--------------------------MODE START---------------------------//
  public RequestResponse updateSingleMode(HttpServletRequest request, String extension, ModeModel mode, Authentication authentication) throws IOException {
    Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    RequestResponse returnValue = new RequestResponse();
    if (!extensions.isPresent()) {
      returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
      returnValue.setMessage("Records not found ");
      logger.info(returnValue.getMessage());
      return returnValue;
    } else {
      saveData(request, extensions.get(), authentication);

      if (mode.getDayMode() != null) {
        extensions.get().setDayMode(mode.getDayMode());
      }
      if (mode.getNightMode() != null) {
        extensions.get().setNightMode(mode.getNightMode());
      }
      if (mode.getNonworkingApp() != null) {
        extensions.get().setNonworkingApp(mode.getNonworkingApp());
      }
      if (mode.getNonworkingData() != null) {
        extensions.get().setNonworkingData(mode.getNonworkingData());
      }
    }
    extensionsRepository.save(extensions.get());
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }

  public RequestResponse updateMultipleMode(HttpServletRequest request, ModeMultipleUpdate modeMultipleUpdate, Authentication authentication) throws IOException {
    RequestResponse returnValue = new RequestResponse();
    for (String extension : modeMultipleUpdate.getExtensions()) {
      Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
      if (!extensions.isPresent()) {
        returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
        returnValue.setMessage("Records not found ");
        logger.info(returnValue.getMessage());
        return returnValue;
      } else {
        saveData(request, extensions.get(), authentication);

        if (modeMultipleUpdate.getDayMode() != null) {
          extensions.get().setDayMode(modeMultipleUpdate.getDayMode());
        }
        if (modeMultipleUpdate.getNightMode() != null) {
          extensions.get().setNightMode(modeMultipleUpdate.getNightMode());
        }
        if (modeMultipleUpdate.getNonworkingApp() != null) {
          extensions.get().setNonworkingApp(modeMultipleUpdate.getNonworkingApp());
        }
        if (modeMultipleUpdate.getNonworkingData() != null) {
          extensions.get().setNonworkingData(modeMultipleUpdate.getNonworkingData());
        }
      }
      extensionsRepository.save(extensions.get());
    }
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }
  //--------------------------MODE END---------------------------// 

  //--------------------------SECURITY START--------------------------// 
  public RequestResponse updateSingleSecurity(HttpServletRequest request, String extension, SecurityModel security, Authentication authentication) throws IOException {
    RequestResponse returnValue = new RequestResponse();
    Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    if (extensions.isPresent()) {
      saveData(request, extensions.get(), authentication);

      if (security.getPassword() != null) {
        extensions.get().setPassword(security.getPassword());
      }
      if (security.getSipPassword() != null) {
        extensions.get().setSipPassword(security.getSipPassword());
      }
      if (security.getSrtP() != null) {
        extensions.get().setSrtP(security.getSrtP());
      }
      if (security.getVmPassword() != null) {
        extensions.get().setVmPassword(security.getVmPassword());
      }
      if (security.getZrtP() != null) {
        extensions.get().setZrtP(security.getZrtP());
      }
    } else {
      returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
      returnValue.setMessage("Unable to return value");
      returnValue.setMessageDetail("Records not found");
      logger.info(returnValue.getMessage());
      return returnValue;
    }
    extensionsRepository.save(extensions.get());
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }

  public RequestResponse updateMultipleSecurity(HttpServletRequest request, SecurityMultipleUpdate securityMultipleUpdate, Authentication authentication) throws IOException {
    RequestResponse returnValue = new RequestResponse();
    for (String extension : securityMultipleUpdate.getExtensions()) {
      Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
      if (!extensions.isPresent()) {
        returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
        returnValue.setMessage("Records not found ");
        logger.info(returnValue.getMessage());
        return returnValue;
      } else {
        saveData(request, extensions.get(), authentication);

        if (securityMultipleUpdate.getPassword() != null) {
          extensions.get().setPassword(securityMultipleUpdate.getPassword());
        }
        if (securityMultipleUpdate.getSipPassword() != null) {
          extensions.get().setSipPassword(securityMultipleUpdate.getSipPassword());
        }
        if (securityMultipleUpdate.getSrtP() != null) {
          extensions.get().setSrtP(securityMultipleUpdate.getSrtP());
        }
        if (securityMultipleUpdate.getVmPassword() != null) {
          extensions.get().setVmPassword(securityMultipleUpdate.getVmPassword());
        }
        if (securityMultipleUpdate.getZrtP() != null) {
          extensions.get().setZrtP(securityMultipleUpdate.getZrtP());
        }
      }
      extensionsRepository.save(extensions.get());
    }
    returnValue.setStatus(Constants.Error.OK);
    returnValue.setMessage("Updated ");
    returnValue.setMessageDetail("Data updated successfully ");
    logger.info(returnValue.getMessage());
    return returnValue;
  }
  //---------------------------SECURITY END--------------------------//
    
    /**
     * Updates one extension's operating days and times. A null field in the model means "keep the
     * stored value", so none of these fields can be cleared to null through this method. Returns
     * RECORDS_NOT_FOUND without saving anything when the extension does not exist.
     */
    public RequestResponse updateSingleSetOperationDayAndTime(HttpServletRequest request,String extension, SetOperationDayAndTimeModel setOperationDayAndTime, Authentication authentication) throws IOException {
    	RequestResponse returnValue = new RequestResponse();
    	Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    	if(extensions.isPresent()) {
    		// Runs before any setter below, so saveData always sees the record with its stored
    		// values, not the requested ones.
    		saveData(request, extensions.get(), authentication);
    		// Every setter below is guarded the same way. Only non-null fields overwrite the
    		// entity, and the rest keep their stored values.
    		if(setOperationDayAndTime.getDFri()!=null) {
    			extensions.get().setDFri(setOperationDayAndTime.getDFri());
    		}
    		if(setOperationDayAndTime.getDMon()!=null) {
    			extensions.get().setDMon(setOperationDayAndTime.getDMon());
    		}
    		if(setOperationDayAndTime.getDSat()!=null) {
    			extensions.get().setDSat(setOperationDayAndTime.getDSat());
    		}
    		if(setOperationDayAndTime.getDThu()!=null) {
    			extensions.get().setDThu(setOperationDayAndTime.getDThu());
    		}
    		if(setOperationDayAndTime.getDTue()!=null) {
    			extensions.get().setDTue(setOperationDayAndTime.getDTue());
    		}
    		if(setOperationDayAndTime.getDWed()!=null) {
    			extensions.get().setDWed(setOperationDayAndTime.getDWed());
    		}
    		if(setOperationDayAndTime.getDsun()!=null) {
    			extensions.get().setDSun(setOperationDayAndTime.getDsun());
    		}
    		if(setOperationDayAndTime.getFlexibleTimings()!=null) {
    			extensions.get().setFlexibleTimings(setOperationDayAndTime.getFlexibleTimings());
    		}
    		if(setOperationDayAndTime.getFriFromTime()!=null) {
    			extensions.get().setFriFromTime(setOperationDayAndTime.getFriFromTime());
    		}
    		if(setOperationDayAndTime.getFriToTime()!=null) {
    			extensions.get().setFriToTime(setOperationDayAndTime.getFriToTime());
    		}
    		if(setOperationDayAndTime.getFromTime()!=null) {
    			extensions.get().setFromTime(setOperationDayAndTime.getFromTime());
    		}
    		if(setOperationDayAndTime.getMonFromTime()!=null) {
    			extensions.get().setMonFromTime(setOperationDayAndTime.getMonFromTime());
    		}
    		if(setOperationDayAndTime.getMonToTime()!=null) {
    			extensions.get().setMonToTime(setOperationDayAndTime.getMonToTime());
    		}
    		if(setOperationDayAndTime.getNightRingTime()!=null) {
    			extensions.get().setNightRingTime(setOperationDayAndTime.getNightRingTime());
    		}
    		if(setOperationDayAndTime.getSatFromTime()!=null) {
    			extensions.get().setSatFromTime(setOperationDayAndTime.getSatFromTime());
    		}
    		if(setOperationDayAndTime.getSatToTime()!=null) {
    			extensions.get().setSatToTime(setOperationDayAndTime.getSatToTime());
    		}
    		if(setOperationDayAndTime.getThuFromTime()!=null) {
    			extensions.get().setThuFromTime(setOperationDayAndTime.getThuFromTime());
    		}
    		if(setOperationDayAndTime.getThuToTime()!=null) {
    			extensions.get().setThuToTime(setOperationDayAndTime.getThuToTime());
    		}
    		if(setOperationDayAndTime.getSunFromTime()!=null) {
    			extensions.get().setSunFromTime(setOperationDayAndTime.getSunFromTime());
    		}
    		if(setOperationDayAndTime.getSunToTime()!=null) {
    			extensions.get().setSunToTime(setOperationDayAndTime.getSunToTime());
    		}
    		if(setOperationDayAndTime.getTimezone()!=null) {
    			extensions.get().setTimezone(setOperationDayAndTime.getTimezone());
    		}
    		if(setOperationDayAndTime.getToTime()!=null) {
    			extensions.get().setToTime(setOperationDayAndTime.getToTime());
    		}
    		if(setOperationDayAndTime.getTueFromTime()!=null) {
    			extensions.get().setTueFromTime(setOperationDayAndTime.getTueFromTime());
    		}
    		if(setOperationDayAndTime.getTueToTime()!=null) {
    			extensions.get().setTueToTime(setOperationDayAndTime.getTueToTime());
    		}
    		if(setOperationDayAndTime.getWedFromTime()!=null) {
    			extensions.get().setWedFromTime(setOperationDayAndTime.getWedFromTime());
    		}
    		if(setOperationDayAndTime.getWedToTime()!=null) {
    			extensions.get().setWedToTime(setOperationDayAndTime.getWedToTime());
    		}
    		// Saves the one entity returned by the lookup, which now carries all the non-null
    		// changes from the request.
    		extensionsRepository.save(extensions.get());
    		returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated ");
			returnValue.setMessageDetail("Data updated successfully ");
			logger.info(returnValue.getMessage());
    	} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("Records not found");
			logger.info(returnValue.getMessage());
		}
    	return returnValue;
    }
    
    /**
     * Applies the same day and time values to every extension in the list. Each record is saved
     * inside the loop, so the update is not all-or-nothing. For example, with the list [A, B, C]
     * and B missing, A is already saved, C is never touched, and the caller gets
     * RECORDS_NOT_FOUND. An empty list saves nothing and returns OK.
     */
    public RequestResponse updateMultipleSetOperationDayAndTime(HttpServletRequest request,SetOperationDayAndTimeMultipleUpdate setOperationDayAndTimeMultipleUpdate, Authentication authentication) throws IOException {
    	RequestResponse returnValue = new RequestResponse();
    	// A null list throws NullPointerException here. A duplicate entry is looked up, passed to
    	// saveData and saved again on each occurrence.
    	for (String extension : setOperationDayAndTimeMultipleUpdate.getExtensions()) {
    		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    		if(extensions.isPresent()) {
        		// Called once per found extension and before its fields change, matching the
        		// single-update path.
        		saveData(request, extensions.get(), authentication);
        		if(setOperationDayAndTimeMultipleUpdate.getDFri()!=null) {
        			extensions.get().setDFri(setOperationDayAndTimeMultipleUpdate.getDFri());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getDMon()!=null) {
        			extensions.get().setDMon(setOperationDayAndTimeMultipleUpdate.getDMon());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getDSat()!=null) {
        			extensions.get().setDSat(setOperationDayAndTimeMultipleUpdate.getDSat());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getDSun()!=null) {
        			extensions.get().setDSun(setOperationDayAndTimeMultipleUpdate.getDSun());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getDThu()!=null) {
        			extensions.get().setDThu(setOperationDayAndTimeMultipleUpdate.getDThu());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getDTue()!=null) {
        			extensions.get().setDTue(setOperationDayAndTimeMultipleUpdate.getDTue());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getDWed()!=null) {
        			extensions.get().setDWed(setOperationDayAndTimeMultipleUpdate.getDWed());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getFlexibleTimings()!=null) {
        			extensions.get().setFlexibleTimings(setOperationDayAndTimeMultipleUpdate.getFlexibleTimings());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getFriFromTime()!=null) {
        			extensions.get().setFriFromTime(setOperationDayAndTimeMultipleUpdate.getFriFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getFriToTime()!=null) {
        			extensions.get().setFriToTime(setOperationDayAndTimeMultipleUpdate.getFriToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getFromTime()!=null) {
        			extensions.get().setFromTime(setOperationDayAndTimeMultipleUpdate.getFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getMonFromTime()!=null) {
        			extensions.get().setMonFromTime(setOperationDayAndTimeMultipleUpdate.getMonFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getMonToTime()!=null) {
        			extensions.get().setMonToTime(setOperationDayAndTimeMultipleUpdate.getMonToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getNightRingTime()!=null) {
        			extensions.get().setNightRingTime(setOperationDayAndTimeMultipleUpdate.getNightRingTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getSatFromTime()!=null) {
        			extensions.get().setSatFromTime(setOperationDayAndTimeMultipleUpdate.getSatFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getSatToTime()!=null) {
        			extensions.get().setSatToTime(setOperationDayAndTimeMultipleUpdate.getSatToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getSunFromTime()!=null) {
        			extensions.get().setSunFromTime(setOperationDayAndTimeMultipleUpdate.getSunFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getSunToTime()!=null) {
        			extensions.get().setSunToTime(setOperationDayAndTimeMultipleUpdate.getSunToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getThuFromTime()!=null) {
        			extensions.get().setThuFromTime(setOperationDayAndTimeMultipleUpdate.getThuFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getThuToTime()!=null) {
        			extensions.get().setThuToTime(setOperationDayAndTimeMultipleUpdate.getThuToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getTimezone()!=null) {
        			extensions.get().setTimezone(setOperationDayAndTimeMultipleUpdate.getTimezone());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getToTime()!=null) {
        			extensions.get().setToTime(setOperationDayAndTimeMultipleUpdate.getToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getTueFromTime()!=null) {
        			extensions.get().setTueFromTime(setOperationDayAndTimeMultipleUpdate.getTueFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getTueToTime()!=null) {
        			extensions.get().setTueToTime(setOperationDayAndTimeMultipleUpdate.getTueToTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getWedFromTime()!=null) {
        			extensions.get().setWedFromTime(setOperationDayAndTimeMultipleUpdate.getWedFromTime());
        		}
        		if(setOperationDayAndTimeMultipleUpdate.getWedToTime()!=null) {
        			extensions.get().setWedToTime(setOperationDayAndTimeMultipleUpdate.getWedToTime());
        		}
        		// Save happens per iteration, so a later missing extension does not undo this one.
        		extensionsRepository.save(extensions.get());
        	} else {
        		// Stops at the first missing extension. Extensions after it in the list are
        		// skipped, and no messageDetail is set on this path.
        		returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
    			returnValue.setMessage("Records not found "); 
    			logger.info(returnValue.getMessage());
    			return returnValue;
    		}
    	}
    	// Reached only when every listed extension was found and saved.
    	returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated ");
		returnValue.setMessageDetail("Data updated successfully "); 
		logger.info(returnValue.getMessage());
	
    	return returnValue;
    }
    
    /**
     * Updates the UC fields of one extension, with the same null-means-unchanged rule. Returns
     * RECORDS_NOT_FOUND without saving when the extension does not exist.
     */
    public RequestResponse updateSingleUCFeatures(HttpServletRequest request,String extension, UCFeatureModel ucFeatures, Authentication authentication) throws IOException {
    	RequestResponse returnValue = new RequestResponse();
    	Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    	if(extensions.isPresent()) {
    		saveData(request, extensions.get(), authentication);
    		if(ucFeatures.getAssignedUser()!=null) {
    			extensions.get().setAssignedUser(ucFeatures.getAssignedUser());
    		}
    		if(ucFeatures.getXmpPId()!=null) {
    			extensions.get().setXmpPId(ucFeatures.getXmpPId());
    		}
    		// The password is passed through the encoder before storage, so the field holds the
    		// encoded form and never the raw value.
    		if(ucFeatures.getXmpPPassword()!=null) {
    			extensions.get().setXmpPPassword(bcryptEncoder.encode(ucFeatures.getXmpPPassword()));;
    		}
    		extensionsRepository.save(extensions.get());
    		returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated ");
			returnValue.setMessageDetail("Data updated successfully ");
			logger.info(returnValue.getMessage());
    	} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("Records not found");
			logger.info(returnValue.getMessage());
		}
    	return returnValue;
    }
    
    /**
     * Applies the same UC values to every listed extension and saves each one inside the loop. The
     * first missing extension stops processing and returns RECORDS_NOT_FOUND, while earlier
     * extensions stay updated. An empty list returns OK with no changes.
     */
    public RequestResponse updateMultipleUCFeatures(HttpServletRequest request,UCFeaturesMultipleUpdate ucFeaturesMultipleUpdate, Authentication authentication) throws IOException {
    	RequestResponse returnValue = new RequestResponse();
    	for (String extension : ucFeaturesMultipleUpdate.getExtensions()) {
    		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    		if(extensions.isPresent()) {
        		saveData(request, extensions.get(), authentication);
        		
        		if(ucFeaturesMultipleUpdate.getAssignedUser()!=null) {
        			extensions.get().setAssignedUser(ucFeaturesMultipleUpdate.getAssignedUser());
        		}
        		if(ucFeaturesMultipleUpdate.getXmpPId()!=null) {
        			extensions.get().setXmpPId(ucFeaturesMultipleUpdate.getXmpPId());
        		}
        		// encode is called separately for each extension rather than once for the whole
        		// list.
        		if(ucFeaturesMultipleUpdate.getXmpPPassword()!=null) {
        			extensions.get().setXmpPPassword(bcryptEncoder.encode(ucFeaturesMultipleUpdate.getXmpPPassword()));;
        		}
        		extensionsRepository.save(extensions.get());
        	} else {
        		returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
    			returnValue.setMessage("Records not found "); 
    			logger.info(returnValue.getMessage());
    			return returnValue;
    		}
    	}
    	returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated ");
		returnValue.setMessageDetail("Data updated successfully "); 
		logger.info(returnValue.getMessage());
	
    	return returnValue;
    }
    
    /**
     * Updates the VoNR/VoLTE fields of one extension, with the same null-means-unchanged rule.
     * Returns RECORDS_NOT_FOUND without saving when the extension does not exist.
     */
    public RequestResponse updateSingleVoNrVoLte(HttpServletRequest request,String extension, VoNrVoLteModel voNrVoLte, Authentication authentication) throws IOException {
    	RequestResponse returnValue = new RequestResponse();
    	Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    	if(extensions.isPresent()) {
    		saveData(request, extensions.get(), authentication);
    		if(voNrVoLte.getExtensionSubtype()!=null) {
    			extensions.get().setExtensionSubtype(voNrVoLte.getExtensionSubtype());
    		}
    		if(voNrVoLte.getIMsi()!=null) {
    			// The model getter and the entity setter use different capitalisation for the same
    			// value.
    			extensions.get().setIMSI(voNrVoLte.getIMsi());
    		}
    		if(voNrVoLte.getKValue()!=null) {
    			extensions.get().setKValue(voNrVoLte.getKValue());
    		}
    		if(voNrVoLte.getOPopc()!=null) {
    			extensions.get().setOPopc(voNrVoLte.getOPopc());
    		}
    		if(voNrVoLte.getMsiSdn()!=null) {
    			extensions.get().setMsiSdn(voNrVoLte.getMsiSdn());
    		}
    		extensionsRepository.save(extensions.get());
    		returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated ");
			returnValue.setMessageDetail("Data updated successfully ");
			logger.info(returnValue.getMessage());
    	} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("Records not found");
			logger.info(returnValue.getMessage());
		}
    	return returnValue;
    }
    
    /**
     * Applies the same VoNR/VoLTE values to every listed extension and saves each one inside the
     * loop. Every listed extension receives identical values for any non-null field sent. For
     * example, sending one MsiSdn with three extensions writes that MsiSdn to all three. The first
     * missing extension stops processing and returns RECORDS_NOT_FOUND, while earlier ones stay
     * saved.
     */
    public RequestResponse updateMultipleVoNrVoLte(HttpServletRequest request,VoNrVoLteMultipleUpdate voNrVoLteMultipleUpdate, Authentication authentication) throws IOException {
    	RequestResponse returnValue = new RequestResponse();
    	for (String extension : voNrVoLteMultipleUpdate.getExtensions()) {
    		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
    		if(extensions.isPresent()) {
        		saveData(request, extensions.get(), authentication);
        		
        		if(voNrVoLteMultipleUpdate.getExtensionSubtype()!=null) {
        			extensions.get().setExtensionSubtype(voNrVoLteMultipleUpdate.getExtensionSubtype());
        		}
        		if(voNrVoLteMultipleUpdate.getIMsi()!=null) {
        			extensions.get().setIMSI(voNrVoLteMultipleUpdate.getIMsi());
        		}
        		if(voNrVoLteMultipleUpdate.getKValue()!=null) {
        			extensions.get().setKValue(voNrVoLteMultipleUpdate.getKValue());
        		}
        		if(voNrVoLteMultipleUpdate.getMsiSdn()!=null) {
        			extensions.get().setMsiSdn(voNrVoLteMultipleUpdate.getMsiSdn());
        		}
        		if(voNrVoLteMultipleUpdate.getOPopc()!=null) {
        			extensions.get().setOPopc(voNrVoLteMultipleUpdate.getOPopc());
        		}
        		extensionsRepository.save(extensions.get());
        	} else {
        		// Extensions earlier in the list have already been saved by the time this status
        		// is returned.
        		returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
    			returnValue.setMessage("Records not found "); 
    			logger.info(returnValue.getMessage());
    			return returnValue;
    		}
    	}
    	returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated ");
		returnValue.setMessageDetail("Data updated successfully "); 
		logger.info(returnValue.getMessage());
	
    	return returnValue;
    }
	

	
	/**
	 * A rebuilt subscriber keeps its MSISDN, slices and bit rates. Only the security block is
	 * refreshed. A missing one gets the full default profile below.
	 */
	public RequestResponse updateHSS(String extensionNumber) {
		RequestResponse returnValue = new RequestResponse();
		Optional<Extension> extension = extensionsRepository.findByExtension(extensionNumber);
		if (extension.isPresent()) {
			String imsi = extension.get().getIMSI();
			String kValue = extension.get().getKValue();
			// Exactly one of opc and op is set, chosen by opcAsPassType; the other is stored as
			// null so a stale value of the other kind is cleared.
			String opc = Constants.MobilityDefaults.opcAsPassType ? extension.get().getOPopc() : null;
			String op = Constants.MobilityDefaults.opcAsPassType ? null : extension.get().getOPopc();
			String msisdn = extensionNumber;
			String amf = Constants.MobilityDefaults.amf;
			// MessageFormat inserts mnc and mcc as given, e.g. "01" and "001" give
			// "mme.epc.mnc01.mcc001.3gppnetwork.org". Numeric values would be formatted with
			// locale grouping instead.
			String mmeHost = MessageFormat.format("mme.epc.mnc{0}.mcc{1}.3gppnetwork.org", Constants.MobilityDefaults.mnc, Constants.MobilityDefaults.mcc);
			String mmeRealm = MessageFormat.format("epc.mnc{0}.mcc{1}.3gppnetwork.org", Constants.MobilityDefaults.mnc, Constants.MobilityDefaults.mcc);
			
			Optional<HSS> data = hssRepository.findByImsi(imsi);
			HSS subscriber = null;
			if (data.isPresent()) {
				subscriber = data.get();
				subscriber.getSecurity().setK(kValue);
				subscriber.getSecurity().setAmf(amf);
				subscriber.getSecurity().setOp(op);
				subscriber.getSecurity().setOpc(opc);
			} else {
				subscriber = new HSS();
				subscriber.setImsi(imsi);
				subscriber.getMsisdn().add(msisdn);
				subscriber.setSubscribed_RAU_TAU_Timer(12);
				subscriber.setNetworkAccessMode(0);
				subscriber.setSubscriberStatus(0);
				subscriber.setAccessRestrictionData(12);
				subscriber.setSchemaVersion(1);
				subscriber.setV(0);
				subscriber.setMmeHost(mmeHost);
				subscriber.setMmeRealm(mmeRealm);
				subscriber.setPurgeFlag(false);
				
				
				subscriber.getSecurity().setK(kValue);
				subscriber.getSecurity().setAmf(amf);
				subscriber.getSecurity().setOp(op);
				subscriber.getSecurity().setOpc(opc);
				
				subscriber.getAggregateMaximumBitRate().getDownlink().setUnit(2); //Mbps
				subscriber.getAggregateMaximumBitRate().getDownlink().setValue(75);
				
				subscriber.getAggregateMaximumBitRate().getUplink().setUnit(2); //Mbps
				subscriber.getAggregateMaximumBitRate().getUplink().setValue(20);
				
				
				Slice slice = new Slice();
				slice.setSst(1); // 1 for eMBB 2 for URLLC 3 for MIoT
				slice.setDefaultIndicator(true);
				
				Session internetSession = new Session();
				internetSession.setName("internet");
				internetSession.setType(1); //IPv4
				
				internetSession.getAmbr().getDownlink().setUnit(2); //Mbps
				internetSession.getAmbr().getDownlink().setValue(75);
				internetSession.getAmbr().getUplink().setUnit(2); //Mbps
				internetSession.getAmbr().getUplink().setValue(20);
				internetSession.getQos().setIndex(9);
				internetSession.getQos().getArp().setPriorityLevel(8);
				internetSession.getQos().getArp().setPreemptionCapability(1);
				internetSession.getQos().getArp().setPreemptionVulnerability(1);
				
				slice.getSession().add(internetSession);
				
				Session imsSession = new Session();
				imsSession.setName("ims");
				imsSession.setType(1); //IPv4
				
				// Unit 1 is Kbps, as on the PCC rules below, so the IMS session is capped at
				// 3850/1530 Kbps against 75/20 Mbps for internet.
				imsSession.getAmbr().getDownlink().setUnit(1);
				imsSession.getAmbr().getDownlink().setValue(3850);
				imsSession.getAmbr().getUplink().setUnit(1);
				imsSession.getAmbr().getUplink().setValue(1530);
				imsSession.getQos().setIndex(5);
				imsSession.getQos().getArp().setPriorityLevel(1);
				imsSession.getQos().getArp().setPreemptionCapability(1);
				imsSession.getQos().getArp().setPreemptionVulnerability(1);
				
				PCCRule rule1 = new PCCRule();
				
				rule1.setQos(new QOS());
				rule1.getQos().setIndex(1);
				
				rule1.getQos().setGbr(new BitRate());
				rule1.getQos().getGbr().getUplink().setUnit(1); //Kbps
				rule1.getQos().getGbr().getUplink().setValue(128);
				rule1.getQos().getGbr().getDownlink().setUnit(1); //Kbps
				rule1.getQos().getGbr().getDownlink().setValue(128);
				
				rule1.getQos().setMbr(new BitRate());
				rule1.getQos().getMbr().getUplink().setUnit(1); //Kbps
				rule1.getQos().getMbr().getUplink().setValue(128);
				rule1.getQos().getMbr().getDownlink().setUnit(1); //Kbps
				rule1.getQos().getMbr().getDownlink().setValue(128);
				
				rule1.getQos().getArp().setPriorityLevel(2);
				rule1.getQos().getArp().setPreemptionCapability(2);
				rule1.getQos().getArp().setPreemptionVulnerability(2);
				
				imsSession.getPccRule().add(rule1);
				
				// Same as rule1 except QoS index 2 and ARP priority 4. Keep the two in step when
				// changing bit rates.
				PCCRule rule2 = new PCCRule();
				
				rule2.setQos(new QOS());
				rule2.getQos().setIndex(2);
				
				rule2.getQos().setGbr(new BitRate());
				rule2.getQos().getGbr().getUplink().setUnit(1); //Kbps
				rule2.getQos().getGbr().getUplink().setValue(128);
				rule2.getQos().getGbr().getDownlink().setUnit(1); //Kbps
				rule2.getQos().getGbr().getDownlink().setValue(128);
				
				rule2.getQos().setMbr(new BitRate());
				rule2.getQos().getMbr().getUplink().setUnit(1); //Kbps
				rule2.getQos().getMbr().getUplink().setValue(128);
				rule2.getQos().getMbr().getDownlink().setUnit(1); //Kbps
				rule2.getQos().getMbr().getDownlink().setValue(128);
				
				rule2.getQos().getArp().setPriorityLevel(4);
				rule2.getQos().getArp().setPreemptionCapability(2);
				rule2.getQos().getArp().setPreemptionVulnerability(2);
				
				imsSession.getPccRule().add(rule2);
				
				slice.getSession().add(imsSession);

				subscriber.getSlice().add(slice);
			}

			hssRepository.save(subscriber);

			// The data is the Optional from a fresh lookup after the save, not the object just
			// built.
			returnValue.setData(hssRepository.findByImsi(imsi));

		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage(MessageFormat.format("Extension {0} not found.", extensionNumber));
		}
		return returnValue;
	}


	/**
	 * Only the HSS document is removed. The extension record stays.
	 */
	public RequestResponse deleteHSS(String extensionNumber) {
		RequestResponse returnValue = new RequestResponse();
		Optional<Extension> extension = extensionsRepository.findByExtension(extensionNumber);
		if (extension.isPresent()) {
			String imsi = extension.get().getIMSI();
			Optional<HSS> data = hssRepository.findByImsi(imsi);
			// On success the status is left at the RequestResponse default.
			if (data.isPresent()) {
				hssRepository.delete(data.get());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage(MessageFormat.format("IMSI {0} for extension {1} not found in Core HSS.", imsi, extensionNumber));
			}
		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage(MessageFormat.format("Extension {0} not found.", extensionNumber));
		}
		return returnValue;
	}


	public String extensionForCallBack(Authentication authentication) {
		String user=authentication.getName();
		// Throws NoSuchElementException when the user has no "phone" extension.
		return extensionsRepository.findByAssignedUserAndExtensionType(user,"phone").get().getExtension();
	
	}

	/**
	 * Returns "" when the user has no extension of the given type.
	 */
	public String getExtension(String username,String extensionType){
			
        String extension="";

        Optional<Extension> data= extensionsRepository.findByAssignedUserAndExtensionType(username,extensionType);
		
        if(data.isPresent()){

			extension=data.get().getExtension();
			
        }

		return extension;
	}

	public String getRluCodeForAll(String extension){
			
        String rluCode = "";

        Optional<Extension> data= extensionsRepository.findByExtension(extension);
		
        if(data.isPresent()){

			// Unlike getExtRluCode and getRluCodeForCaller, a stored null is returned as "".
			rluCode=data.get().getRluCode()==null?"":data.get().getRluCode();
			
        }

		return rluCode;
	}
	
	/**
	 * Returns null, not "", when the user has no "phone" extension.
	 */
	public String getSipPassword(String username){
			
        String sipPassword = null;

        Optional<Extension> data= extensionsRepository.findByAssignedUserAndExtensionType(username,"phone");
		
        if(data.isPresent()){

			sipPassword=data.get().getSipPassword();
			
        }

		return sipPassword;
	}


	/**
	 * May return null when the extension exists but has no RLU code. Returns "" when there is no
	 * match.
	 */
	public String getRluCode(String username,String extensionType){
		String rluCode = "";
		Optional<Extension> data= extensionsRepository.findByAssignedUserAndExtensionType(username,extensionType);
		if(data.isPresent()){
			rluCode=data.get().getRluCode();
		}
		return rluCode;
	}

	public String getExtRluCode(String extension){
			
        String rluCode = "";

        Optional<Extension> data= extensionsRepository.findByExtension(extension);
		
        if(data.isPresent()){

			rluCode=data.get().getRluCode();
			
        }

		return rluCode;
	}
	
	public String getRluCodeForCaller(String extension){
			
        String rluCode = "";

        Optional<Extension> data= extensionsRepository.findByExtension(extension);
		
        if(data.isPresent()){

			rluCode=data.get().getRluCode();

        }

		return rluCode;
	}


  
	/**
	 * Returns "" when not found. A found extension may still give a null name.
	 */
	public String getExtensionName(String extension){
		String name = "";
		Optional<Extension> data = extensionsRepository.findByExtension(extension);
		if(data.isPresent()){
			name = data.get().getName();
		}
		return name;
}

public String getAssignedUser(String extension){
	String assignedUser = "";
	Optional<Extension> data = extensionsRepository.findByExtension(extension);

	// When several users share the contact number, the first one returned wins.
	if(data.isPresent()){  // Pick username from User table if not present in Extension table
		if(data.get().getAssignedUser()== null
		|| !StringUtils.hasText(data.get().getAssignedUser())) {
			List<User> userData = userRepository.findByContactNo(extension);
			if (!userData.isEmpty()) {
				return userData.get(0).getUsername();

			}
		} else {
			assignedUser = data.get().getAssignedUser();
		}
	}
	return assignedUser;
}

/**
 * The user's contact number is tried first. It is returned only if it names an "agent" or "phone"
 * extension.
 */
public String getExtensionOfUser(String username) {
	Optional<User> user=userRepository.findByUsername(username);
	if(user.isPresent()) {
		String contactNo=user.get().getContactNo();//DID GIVEN TO THE USER
		
		Optional<Extension> data= extensionsRepository.findByExtension(contactNo);
		
		if(data.isPresent() && contactNo.equals(data.get().getExtension())) {
			String extensionType=data.get().getExtensionType();
			if("agent".equals(extensionType) || "phone".equals(extensionType)) {
				return contactNo;
			}
		}
		//SIP EXTENSION OTHER THEN DID WITH ROLE AS EXTENSION ON USER IS TO BE FETCH FROM DATABASE
		Optional<Extension> extension= extensionsRepository.findByAssignedUserAndExtensionType(username,"phone");
		if(extension.isPresent()) {
			return extension.get().getExtension();	
		}
	}
	return "";
}

public RequestResponse getAllExtensionView(SearchRequest searchRequestData) {
	RequestResponse returnValue=new RequestResponse();

	Specification<ExtensionView> filters=ExtensionViewSpecification.generateFilters(searchRequestData);

	Sort sort = null;
    // sortDirection must not be null. Any value other than "asc" or "desc" gives an unsorted
    // query.
    if (searchRequestData.sortDirection.equals("asc")) {
		sort = Sort.by(searchRequestData.sortBy).ascending();
	} else if (searchRequestData.sortDirection.equals("desc")) {
		sort = Sort.by(searchRequestData.sortBy).descending();
	}

	Page<ExtensionView> page=null;
	if (sort == null) {
		// A page size of 0 becomes 10. PageRequest.of rejects a negative page or a negative size
		// with IllegalArgumentException.
		page=extensionViewRepository.findAll(filters,
				PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					   searchRequestData.getPageSize().intValue()==0?10:searchRequestData.getPageSize().intValue()));
	} else {
		page=extensionViewRepository.findAll(filters,
					
				PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							   searchRequestData.getPageSize().intValue()==0?10:searchRequestData.getPageSize().intValue(),
								sort));
	}

	SearchResponse responseData=new SearchResponse();
	
	// Only the reported page number is reset; the query already ran with the requested page. With
	// 25 records at size 10 there are 3 pages. Requesting page 5 returns empty content reported as
	// page 0, while page 3 is reported as 3.
	responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue()>page.getTotalPages()?0L: searchRequestData.getCurrentPage().intValue());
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
 * Deletes the extension of any type, not only agents. Any exception is reported as UNKNOWN_ERROR
 * instead of being thrown.
 */
public RequestResponse deleteAgentExtension(String extension)
{
	RequestResponse returnValue = new RequestResponse();
	try 
	{
		Optional<Extension> extensions = extensionsRepository.findByExtension(extension);
		if(extensions.isPresent())
		{
			extensionsRepository.deleteById(extensions.get().getId());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("deleted");
			returnValue.setMessageDetail("Records deleted successfully");
			logger.info(returnValue.getMessage());
		}
		else
		{
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("Agent not exist in extension");
			logger.info(returnValue.getMessage());
		}
	}
	catch (Exception e) {
		returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
		returnValue.setMessage("Unable to delete records");
		returnValue.setMessageDetail("Please contact the administrator");
		logger.info("error while deleting data", e);
	}
	
	return returnValue;
}

/**
 * Every extension number regardless of type, in repository order.
 */
public List<String> getExtensionNumber() {
List<Extension> extensions=	extensionsRepository.findAll();
List<String> data=new ArrayList<String>();
for (Extension row : extensions) {
	data.add(row.getExtension());
}
	return data;
	
}

	public RequestResponse getExtensionTypeEC() {
		RequestResponse returnValue=new RequestResponse();
		List<ExtensionParticipantsModel>addValue=new ArrayList<>();
		List<Extension> extensions=	extensionsRepository.findAllByExtensionType("ec");
		// An empty result still returns an empty list. The message is then overwritten with "List
		// of Data".
		if(extensions.isEmpty()) {
			returnValue.setMessage("List is empty");
			logger.error("unable to fetch data: ",returnValue.getMessage());
		}
		else {
			for (Extension row : extensions) {
				ExtensionParticipantsModel data=new ExtensionParticipantsModel();
				data.setId(row.getId());
				data.setConferenceNumber(row.getExtension());
				data.setExtensionType(row.getExtensionType());
				data.setZone(row.getZone());
				data.setDepartment(row.getDepartment());
				data.setParticipants(row.getData());
				addValue.add(data);
			}
		}
		returnValue.setData(addValue);
		returnValue.setMessage("List of Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	public RequestResponse getAllConferenceNumberAsExtensionNumber() {
		RequestResponse returnValue = new RequestResponse();
		List<ExtensionNumberModel> addValue = new ArrayList<>();
		List<Extension> list=extensionsRepository.findAll();
		if(list.isEmpty()) {
			returnValue.setMessage("List is empty");
			logger.error("unable to fetch data: ",returnValue.getMessage());
		}
		else {
			for(Extension extension:list) {
				// Conference extensions are filtered in memory from the full table. A null type is
				// skipped.
				if(extension.getExtensionType()!=null && extension.getExtensionType().equals("conf"))
				{
					ExtensionNumberModel data=new ExtensionNumberModel();
					data.setId(extension.getId());
					data.setExtension(extension.getExtension());
					data.setName(extension.getName());
					data.setExtensionType(extension.getExtensionType());
					addValue.add(data);
				}
			}
		}
		// The status is OK even when the table or the filtered list is empty.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		return returnValue;
	}

	public RequestResponse extensionList() {
		RequestResponse returnValue=new RequestResponse();
		List<Object> addValue=new ArrayList<>();
		List<Extension> extension= this.extensionsRepository.findAll();
		if(extension.isEmpty()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Empty List ");
			logger.error("List Of Extension Is Empty");

		}else {
			extension.forEach(element->{
				HashMap<String,String>map=new HashMap<>();
				// "id" carries the extension number, not the database id. For example, 1001 of
				// type phone gives name "1001-phone".
				map.put("id", element.getExtension());
				map.put("name", element.getExtension()+"-"+element.getExtensionType());
				addValue.add(map);
				
			});
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("List Of Extension ");
			returnValue.setData(addValue);
			logger.info("List Of the Extension Has Been Retrieved ");

		}
		return returnValue;
	}


	public RequestResponse getRegisteredAndUnregistered() {
		RequestResponse returnValue=new RequestResponse();
		List<Map<String,Object>> addValue=new ArrayList<>();
		List<ExtensionRegisteredView>extensionRegisteredView=extensionRegisteredViewRepository.findAll();
		if(extensionRegisteredView.isEmpty()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("List Is Empty");
			logger.error("Empty List Found");
		}
		else {
			for(ExtensionRegisteredView extension:extensionRegisteredView) {
			Map<String,Object>map=new HashMap<>();
			map.put("extension", extension.getExtension());
			map.put("extensionType", extension.getExtensionType());
			
			// A null or empty name falls back to the extension number.
			if(extension.getName()!=null && !extension.getName().isEmpty()) {
				map.put("name", extension.getName());
			}
			else {
				map.put("name", extension.getExtension());
				
			}
			// Missing optional fields are sent as a single space, not null or "".
			map.put("extensionSubtype", extension.getExtensionSubtype()!=null?extension.getExtensionSubtype():" ");
			map.put("assignedUser", extension.getAssignedUser()!=null?extension.getAssignedUser():" ");
			map.put("rluCode",extension.getRluCode()!=null?extension.getRluCode():" ");
			map.put("registeredOn",extension.getCreatedOn()!=null?extension.getCreatedOn():" ");
			map.put("userAgent", extension.getUserAgent()!=null?extension.getUserAgent():" ");
			map.put("contact", extension.getContact()!=null?extension.getContact():" ");
			map.put("expiredOn",extension.getExpires()!=null?extension.getExpires():" ");
			map.put("status",extension.isStatus());
			// Server time in epoch seconds, taken separately for each row.
			map.put("currentEpoch",Instant.now().getEpochSecond());
			addValue.add(map);
			

			
			}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("List retrieved successfully");
		returnValue.setData(addValue);
			
		}
		return returnValue;
	}


	public RequestResponse getAllRLUCode() {
		List<Extension> list=extensionsRepository.findAll();
		Set<String> uniqueRluCode = new HashSet<>();
		RequestResponse returnValue = new RequestResponse();
				for(Extension extension:list) {
			
				// The set removes duplicate codes. A null code appears once as a null entry, and
				// result order is unspecified.
				uniqueRluCode.add(extension.getRluCode());
				}
		List<ExtensionRluCodeModel>addValue=new ArrayList<>();
			for(String rluCode:uniqueRluCode) {
				ExtensionRluCodeModel data=new ExtensionRluCodeModel();
				data.setRluCode(rluCode);
				addValue.add(data);
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setData(addValue);
			logger.info(returnValue.getMessage());

		return returnValue;
	}


	/**
	 * No empty check: an empty list is returned with status OK.
	 */
	public RequestResponse getAllAgent() {
		List<Extension> list=extensionsRepository.findByExtensionType("agent");
		List<ExtensionNumberModel>addValue=new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
				for(Extension extension:list) {
					ExtensionNumberModel data=new ExtensionNumberModel();
					data.setId(extension.getId());
					data.setExtension(extension.getExtension());
					data.setName(extension.getName());
			
				addValue.add(data);
				}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setData(addValue);
			logger.info(returnValue.getMessage());

		return returnValue;
		}

	/**
	 * Builds one contact per phone, acd or dialplan extension. It also builds distinct department
	 * and zone lists from the same rows.
	 */
	public RequestResponse getContacts() {
		RequestResponse returnValue= new RequestResponse();
		ContactData data = new ContactData();
		List<String> extType= new ArrayList<>();
		extType.add("phone");
		extType.add("acd");
		extType.add("dialplan");
		List<Extension> extensions = extensionsRepository.findByExtensionTypeIn(extType);
		for (Extension extension : extensions) {
			// The code field carries the extension number. Each row triggers a user lookup here
			// and again for each department or zone entry.
			data.getContacts().add(new CodeValue(extension.getExtension(),extension.getName(),extension.getDesignation(),userService.getUserByExtension(extension.getExtension())));  //Code is mapped as extension
			if(StringUtils.hasLength(extension.getDepartment())) {
				CodeValue dataElement = new CodeValue(extension.getDepartment(),extension.getDepartment(),extension.getDesignation(),userService.getUserByExtension(extension.getExtension()));
				// Duplicates are dropped only when CodeValue equality treats two entries as equal.
				// Designation and user differ per extension, so a department may appear more than
				// once if they take part in equality.
				if (!data.getDepartments().contains(dataElement)) {
					data.getDepartments().add(dataElement);
				}
			}
			if(StringUtils.hasLength(extension.getZone())) {
				CodeValue dataElement = new CodeValue(extension.getZone(),extension.getZone(),extension.getDesignation(),userService.getUserByExtension(extension.getExtension()));
				if (!data.getZone().contains(dataElement)) {
					data.getZone().add(dataElement);
				}
			}
		}
		returnValue.setData(data);
		return returnValue;
	}

	public RequestResponse getFilteredExtension(SearchRequest searchRequestData) {
		RequestResponse returnValue= new RequestResponse();
		Specification<Extension> filters = ExtensionSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// Only "asc" and "desc" sort. Any other direction falls through to unsorted paging, and
		// sortBy is then ignored.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<Extension> page = null;
		if (sort == null) {
			// A page size of 0 becomes 10. The current page is passed as zero-based.
			page = extensionsRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue()==0 ? 10: searchRequestData.getPageSize().intValue()));
		} 
		else {
			page = extensionsRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue()==0 ? 10 : searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the last one is reported as 0. For example, 25 records at size
		// 10 give 3 pages, and a request for page 5 reports 0. Page 3 is not reset even though
		// zero-based paging leaves it empty.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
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
	 * Reads "ec" extensions, not "phone". The result holds one entry per distinct non-empty
	 * department.
	 */
	public RequestResponse getListOfExtensionTypePhoneWithDepartmentNotNull() {
		List<Extension> list = extensionsRepository.findAllByExtensionType("ec");
		Set<String> distinctDepartments = new HashSet<>();
		List<ExtensionDepartmentModel> addValue = list.stream()
		        .filter(extension -> extension.getDepartment() != null && !extension.getDepartment().isEmpty())
		        .filter(extension -> distinctDepartments.add(extension.getDepartment()))
		        .map(extension -> {
		            ExtensionDepartmentModel data = new ExtensionDepartmentModel();
		            data.setId(extension.getId());
		            data.setExtension(extension.getExtension());
		            data.setName(extension.getName());
		            data.setExtensionType(extension.getExtensionType());
		            data.setDepartment(extension.getDepartment());
					Optional<Department> departmentOptional = departmentRepository.findByCode(extension.getDepartment());
					// With no Department row for the code, the description stays unset but the
					// entry is still returned.
					if(departmentOptional.isPresent()){
						data.setDepartmentDescription(departmentOptional.get().getDescription());
					}
					data.setColor(getColorOfDepartment(extension.getDepartment()));
		            return data;
		        })
		        .collect(Collectors.toList());

		RequestResponse returnValue = new RequestResponse();
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Unlike the department list, this has no deduplication: every "ec" extension with a non-empty
	 * zone gives one entry.
	 */
	public RequestResponse getListOfExtensionTypePhoneWithZoneNotNull() {
		List<Extension> list = extensionsRepository.findAllByExtensionType("ec");
		List<ExtensionZoneModel> addValue= new ArrayList<>();
		RequestResponse returnValue= new RequestResponse();
		for(Extension extensions: list) {
			if(extensions.getZone()==null || extensions.getZone().equals(""))
				continue;
			else {
				ExtensionZoneModel data= new ExtensionZoneModel();
				data.setId(extensions.getId());
				data.setExtension(extensions.getExtension());
				data.setName(extensions.getName());
				data.setExtensionType(extensions.getExtensionType());
				data.setZone(extensions.getZone());
				addValue.add(data);
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * The caller ID and conference name both come from the first "ec" extension found in the
	 * department, so repository order decides which one hosts. Every "phone" extension in the
	 * department except the logged-in user's is dialled into that conference.
	 */
	public RequestResponse departmentCall(Principal principal, MCXCallModel data) {
		RequestResponse returnValue= new RequestResponse();
		String callerNumber="";
		if(!StringUtils.hasLength(data.getDepartment()) || !StringUtils.hasLength(data.getCallType())){
			logger.error("Invalid call type:{} or department:{}",data.getCallType(),data.getDepartment() );
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid call type or department");
			return returnValue;
		}
		try{
			String loggedInNumber=getExtensionOfUser(principal.getName());	//logged in number
			String ip= cdrService.getIpProxyServer();
			List<String> destinationNumber= new ArrayList<>();
			List<Extension> groupNameList= extensionsRepository.findByExtensionTypeAndDepartment("ec",data.getDepartment());
			if(groupNameList.isEmpty()) {
				logger.error("Not any record exist of given group department:{}",data.getDepartment());
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present in given department");
				return returnValue;
			}
			else {
				Extension groupNameData= groupNameList.get(0);//Fetch first record from list
				callerNumber= groupNameData.getExtension();	//caller will be First number of that group
				logger.info("Caller number of selected group is:{}",callerNumber);
				String rluCode=controlRluServerService.getRluCodeFinal(callerNumber);
				String sofiaProfile= controlRluServerService.getProfileName(callerNumber);//Profile name
				logger.info("RluCode is:{}",rluCode+"SofiaProfile is:{}",sofiaProfile);
				List<Extension> extensionList= extensionsRepository.findByExtensionTypeAndDepartment("phone",data.getDepartment());
				if(!extensionList.isEmpty()) {
					for(Extension extensionData:extensionList) {
						if(extensionData.getDepartment() !=null){	//condition when department not assign
							String extensionNumber= extensionData.getExtension();
							if(extensionNumber.equals(loggedInNumber))
								continue;	//ignore logged in number for calling
							else {
								destinationNumber.add(extensionNumber);
							}
						}
					}
					logger.info("List of Destination number:{}",destinationNumber);
					if(!destinationNumber.isEmpty()) {
						for(String destination: destinationNumber) {
							// The registered set is read again for each destination. Unregistered
							// numbers are skipped without changing the status, so the status
							// becomes OK only if at least one originate ran. If none ran, the
							// response is returned as it was constructed.
							if(getRegisteredExtension().contains(destination)) {
								logger.info("Caller:{} and destination:{}",callerNumber,destination);
								logger.info("Type of call is:{}",data.getCallType());
								// The call type is only checked once a registered destination is
								// reached. An unknown type therefore returns an error before any
								// call is made, but only if some destination is registered.
								if(data.getCallType().equalsIgnoreCase("presenter")) {
								    String command="";
									// A null isAudioOnly or isBroadCast flag counts as false.
									// Audio-only pins the codecs to PCMU/PCMA. Broadcast sends
									// sip_h_X-mcxvideo=0, and otherwise it is 1.
									if(data.getIsAudioOnly()!=null && data.getIsAudioOnly())
									{
										if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA', origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
										}
										else {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA', origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
										}
									}
									else {
										if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
										}
										else {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
										}
									}
									logger.info("command to execute call is:::{}",command);
									// bgapi runs the originate in the background, so this returns
									// once the command is queued, not when the call connects. One
									// command is sent per destination.
									Telephony.makeCallBackCall(command);
									returnValue.setStatus(Constants.Error.OK);
									returnValue.setMessage("Call execute successfully");
								}
								else if(data.getCallType().equalsIgnoreCase("muxing")) {
									String command="";
									if(data.getIsAudioOnly()!=null && data.getIsAudioOnly())
									{
										if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);//final audio broad cast muxing
										}
										else {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);//audio only muxing
										}
									}
									else {
										if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
										}
										else {
											command= String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
										}
									}
									logger.info("command to execute call is:::{}",command);
									Telephony.makeCallBackCall(command);
									returnValue.setStatus(Constants.Error.OK);
									returnValue.setMessage("Call execute successfully");
								}
								else {
									returnValue.setStatus(Constants.Error.ERROR);
									returnValue.setMessage("Invalid call type");
									logger.error("Invalid call type select:{}",data.getCallType());
									return returnValue;
								}
							}
							else {
								logger.error("Not Registered:Call not originate for Number:{}",destination);
								continue;
							}
						}
					}
				}
				else {
					logger.error("Not any record exist of given department:{}",data.getDepartment());
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("No data present in given department");
					return returnValue;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logger.error("error during call initiation:{}",e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to execute call");
		}
		return returnValue;
	}
	
	/**
	 * Same flow as departmentCall, except that destinations are not checked for registration.
	 * Every zone "phone" extension other than the caller's own gets an originate. These commands
	 * also omit ignore_early_media.
	 */
	public RequestResponse zoneCall(Principal principal, MCXCallModel data) {
		RequestResponse returnValue= new RequestResponse();
		String callerNumber="";
		logger.info("Call initiate for Zone:{}",data.getZone());
		if(!StringUtils.hasLength(data.getZone()) || !StringUtils.hasLength(data.getCallType()))
		{
			logger.error("Invalid call type:{} or zone:{}",data.getCallType(),data.getZone());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid call type or zone");
			return returnValue;
		}
		try{
			String loggedInNumber=getExtensionOfUser(principal.getName());	//logged in number
			String ip= cdrService.getIpProxyServer();
			List<String> destinationNumber= new ArrayList<>();
			List<Extension> groupNameList= extensionsRepository.findByExtensionTypeAndZone("ec",data.getZone());
			if(groupNameList.isEmpty()) {
				logger.error("Not any record exist of given group zone:{}",data.getZone());
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present in given zone");
				return returnValue;
			}
			else {
				Extension groupNameData= groupNameList.get(0);//Fetch first record from list
				callerNumber= groupNameData.getExtension();	//caller will be First number of that group
				logger.info("Caller number of selected group is:{}",callerNumber);
				String rluCode=controlRluServerService.getRluCodeFinal(callerNumber);
				String sofiaProfile= controlRluServerService.getProfileName(callerNumber);//Profile name
				logger.info("RluCode is:{}",rluCode+"SofiaProfile is:{}",sofiaProfile);
				List<Extension> extensionList= extensionsRepository.findByExtensionTypeAndZone("phone",data.getZone());
				if(!extensionList.isEmpty()) {
					for(Extension extensionData:extensionList) {
						String extensionNumber= extensionData.getExtension();
						if(extensionNumber.equals(loggedInNumber))
							continue;	//ignore logged in number for calling
						else {
							destinationNumber.add(extensionNumber);
						}
					}
					logger.info("List of Destination number:{}",destinationNumber);
					if(!destinationNumber.isEmpty()) {
						for(String destination: destinationNumber) {
							logger.info("Caller:{} and destination:{}",callerNumber,destination);
							logger.info("Type of call is:{}",data.getCallType());
							if(data.getCallType().equalsIgnoreCase("presenter")) {
								String command="";
								if(data.getIsAudioOnly()!=null && data.getIsAudioOnly())
								{
									if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
										command= String.format("fs_cli -x \"bgapi originate {absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
									}
									else {
										command= String.format("fs_cli -x \"bgapi originate {absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
									}
								}
								else {
									if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
										command= String.format("fs_cli -x \"bgapi originate {origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
									}
									else {
										command= String.format("fs_cli -x \"bgapi originate {origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
									}
								}
								logger.info("command to execute call is:::{}",command);
								Telephony.makeCallBackCall(command);
								returnValue.setStatus(Constants.Error.OK);
								returnValue.setMessage("Call execute successfully");
							}
							else if(data.getCallType().equalsIgnoreCase("muxing")) {
								String command="";
								if(data.getIsAudioOnly()!=null && data.getIsAudioOnly())
								{
									if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
										command= String.format("fs_cli -x \"bgapi originate {absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);//final audio broad cast muxing
									}
									else {
										command= String.format("fs_cli -x \"bgapi originate {absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);//audio only muxing
									}
								}
								else {
									if(data.getIsBroadCast()!=null && data.getIsBroadCast()) {
										command= String.format("fs_cli -x \"bgapi originate {origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
									}
									else {
										command= String.format("fs_cli -x \"bgapi originate {origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber,sofiaProfile,destination,ip,callerNumber);
									}
								}
								logger.info("command to execute call is:::{}",command);
								Telephony.makeCallBackCall(command);
								returnValue.setStatus(Constants.Error.OK);
								returnValue.setMessage("Call execute successfully");
							}
							else {
								returnValue.setStatus(Constants.Error.ERROR);
								returnValue.setMessage("Invalid call type");
								logger.error("Invalid call type select:{}",data.getCallType());
								return returnValue;
							}
						}
					}
				}
				else {
					logger.error("Not any record exist of given zone:{}",data.getZone());
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("No data present in given zone");
					return returnValue;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			logger.error("error during call initiation:{}",e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Unable to execute call");
		}
		return returnValue;
	}

	public RequestResponse updateApplicationIdByExtension(ExtensionsModel data) {
		logger.debug("Update ApplicationId {}",data);
		RequestResponse returnValue= new RequestResponse();
		// An unknown extension returns RECORDS_NOT_FOUND without saving.
		Optional<Extension> extension= extensionsRepository.findByExtension(data.getExtension());
		if(!extension.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("Extension not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		// A null applicationId leaves the stored value unchanged. The record is still saved and
		// reported as updated.
		if(data.getApplicationId()!=null)
			extension.get().setApplicationId(data.getApplicationId());
		
		extensionsRepository.save(extension.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("ApplicationId Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	public synchronized RequestResponse createDataInExtension(ExtensionModelCreate data) {
		logger.debug("create new extension : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Extension> info = extensionsRepository.findByExtension(data.getExtension());
			if (info.isPresent()) {
				returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
				returnValue.setMessage("Extension already exists");
				returnValue.setMessageDetail("Please enter different extension");
			} else {
				Extension extension = new Extension();
				extension.setFailOver(data.getFailOver());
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
				extension.setConfPwd(data.getConfPwd());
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
				extension.setCheckIn(0);

				if (data.getExtensionSubtype().equals("room")) {
					extension.setIsFeedBack(false);
				} else {
					extension.setIsFeedBack(data.getIsFeedBack());
				}

				if (data.getDSun() != null && data.getDSun()) {
					extension.setDSun(1);
				} else {
					extension.setDSun(0);
				}
				if (data.getDMon() != null && data.getDMon()) {
					extension.setDMon(1);
				} else {
					extension.setDMon(0);
				}
				if (data.getDTue() != null && data.getDTue()) {
					extension.setDTue(1);
				} else {
					extension.setDTue(0);
				}
				if (data.getDWed() != null && data.getDWed()) {
					extension.setDWed(1);
				} else {
					extension.setDWed(0);
				}
				if (data.getDThu() != null && data.getDThu()) {
					extension.setDThu(1);
				} else {
					extension.setDThu(0);
				}
				if (data.getDFri() != null && data.getDFri()) {
					extension.setDFri(1);
				} else {
					extension.setDFri(0);
				}
				if (data.getDSat() != null && data.getDSat()) {
					extension.setDSat(1);
				} else {
					extension.setDSat(0);
				}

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
				extension.setLevel(data.getHotelLevel());
				extension.setMissCallRedial(data.getMissCallRedial());
				extension.setMissCallDialDestination(data.getMissCallDialDestination());
				extension.setVmDiskQuota(data.getVmDiskQuota());
				extension.setWebApi(data.getWebApi());
				extension.setNoAnswerOverflowToBoss(data.getNoAnswerOverflowToBoss());
				extension.setPassword(data.getPassword());
				extension.setSipPassword(data.getSipPassword());
				extension.setVmPassword(data.getVmPassword());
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
				String uuid = UUID.randomUUID().toString();
				extension.setUuid(uuid);

				extension.setExtGroupCode(data.getExtGroupCode());
				extension.setPrimaryNightInboundCos(data.getPrimaryNightInboundCos());
				extension.setPrimaryNightOutboundCos(data.getPrimaryNightOutboundCos());
				extension.setXmpPPassword(data.getXmpPPassword());

				// for click to call
				if (CustomerAccountService.getClickToCall() && (data.getExtensionType().equalsIgnoreCase("conference")
						|| data.getExtensionType().equalsIgnoreCase("conf"))) {
					Optional<Extension> extensions = info;
					Optional<DidMapping> didMappingOptional = didMappingRepository.findByExtNumber(data.getExtension());
					if (StringUtils.hasLength(data.getExtension())) {
						if (data.getExtensionType().equalsIgnoreCase("conference")) {
							CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
							cliServerCommandLog.setCLICommand(String.format("conference create %s", data.getExtension()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog);
							logger.info("conference create {}", data.getExtension());
						}
						if (data.getExtensionType().equalsIgnoreCase("conf")) {
							CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
							cliServerCommandLog.setCLICommand(String.format("extension create %s conferencenumber", data.getExtension()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog);
							logger.info("extension create {} conferencenumber", data.getExtension());

						}

					}
					Thread.sleep(4000);

					if (StringUtils.hasLength(data.getDid()) || (didMappingOptional.isPresent() && StringUtils.hasLength(didMappingOptional.get().getDidNumber()))) {
						String dbDid = didMappingOptional.map(DidMapping::getDidNumber).orElse(null);
						String frontendDid = data.getDid();

						// Handle each case explicitly
						if (!StringUtils.hasLength(dbDid) && !StringUtils.hasLength(frontendDid)) {
							logger.info("No DID change, skipping CLI command.");
						} else if (StringUtils.hasLength(frontendDid) && !StringUtils.hasLength(dbDid)) {
							// Case 1: Frontend has value, DB is empty
							CLIServerCommandLog cliLog = new CLIServerCommandLog();
							String command = String.format("conference update %s did %s", data.getExtension(), frontendDid);
							cliLog.setCLICommand(command);
							customerAccountService.cliServerCommandLog2(cliLog);
							logger.info(command);
						} else if (StringUtils.hasLength(frontendDid) && !frontendDid.equals(dbDid)) {
							// Case 3: Both values are different
							CLIServerCommandLog cliLog = new CLIServerCommandLog();
							String command = String.format("conference update %s did %s", data.getExtension(), frontendDid);
							cliLog.setCLICommand(command);
							customerAccountService.cliServerCommandLog2(cliLog);
							logger.info(command);
						} else {
							logger.info("No change in DID, skipping CLI command.");
						}
					}


					if (StringUtils.hasLength(data.getDod()) || (didMappingOptional.isPresent() && StringUtils.hasLength(didMappingOptional.get().getDodNumber()))) {
						String dbDod = didMappingOptional.map(DidMapping::getDodNumber).orElse(null);
						String frontendDod = data.getDod();

						if (!StringUtils.hasLength(dbDod) && !StringUtils.hasLength(frontendDod)) {
							logger.info("No DOD change, skipping CLI command.");
						} else if (StringUtils.hasLength(frontendDod) && !StringUtils.hasLength(dbDod)) {
							// Case 1: Frontend has value, DB is empty
							CLIServerCommandLog log = new CLIServerCommandLog();
							log.setCLICommand(String.format("extension update %s dod %s", data.getExtension(), frontendDod));
							customerAccountService.cliServerCommandLog2(log);
							logger.info("extension update {} dod {}", data.getExtension(), frontendDod);
						} else if (StringUtils.hasLength(frontendDod) && !frontendDod.equals(dbDod)) {
							// Case 3: Both values are different
							CLIServerCommandLog log = new CLIServerCommandLog();
							log.setCLICommand(String.format("extension update %s dod %s", data.getExtension(), frontendDod));
							customerAccountService.cliServerCommandLog2(log);
							logger.info("extension update {} dod {}", data.getExtension(), frontendDod);
						} else {
							logger.info("No change in DOD, skipping CLI command.");
						}
					}


					if (StringUtils.hasLength(data.getNonworkingApp()) || (extensions.isPresent() && StringUtils.hasLength(extensions.get().getNonworkingApp()))) {
						String dbValue = extensions.isPresent() ? extensions.get().getNonworkingApp() : null;
						String frontendValue = data.getNonworkingApp();

						if (StringUtils.hasLength(dbValue) || StringUtils.hasLength(frontendValue)) {
							if (!StringUtils.hasLength(dbValue) && StringUtils.hasLength(frontendValue)) {
								// Case 1: Frontend has a value, but DB doesn't
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s nbhapplication %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} nbhapplication {}", data.getExtension(), frontendValue);
							} else if (StringUtils.hasLength(dbValue) && !StringUtils.hasLength(frontendValue)) {
								// Case 2: DB has a value, frontend has no value (reset scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s nbhapplication reset", data.getExtension()));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} nbhapplication reset", data.getExtension());
							} else if (!dbValue.equals(frontendValue)) {
								// Case 3: Values are different (normal update scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s nbhapplication %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} nbhapplication {}", data.getExtension(), frontendValue);
							}
						}
					}


					// NBH Transfer Number
					if (StringUtils.hasLength(data.getNonworkingData()) || (extensions.isPresent() && StringUtils.hasLength(extensions.get().getNonworkingData()))) {
						String dbValue = extensions.isPresent() ? extensions.get().getNonworkingData() : null;
						String frontendValue = data.getNonworkingData();

						if (StringUtils.hasLength(dbValue) || StringUtils.hasLength(frontendValue)) {
							if (!StringUtils.hasLength(dbValue) && StringUtils.hasLength(frontendValue)) {
								// Case 1: Frontend has a value, but DB doesn't
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s nbhtransfernum %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} nbhtransfernum {}", data.getExtension(), frontendValue);
							} else if (StringUtils.hasLength(dbValue) && !StringUtils.hasLength(frontendValue)) {
								// Case 2: DB has a value, frontend has no value (reset scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s nbhtransfernum reset", data.getExtension()));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} nbhtransfernum reset", data.getExtension());
							} else if (!dbValue.equals(frontendValue)) {
								// Case 3: Values are different (normal update scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s nbhtransfernum %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} nbhtransfernum {}", data.getExtension(), frontendValue);
							}
						}
					}


					// Handle frontend fromTime
					if (data.getFromTime() != null || (data.getFromTime() == null && extensions.isPresent() && extensions.get().getFromTime() != null)) {
						String dbValue = extensions.isPresent() && extensions.get().getFromTime() != null ? extensions.get().getFromTime().toString() : null;
						String frontendValue = data.getFromTime() != null ? data.getFromTime().toString() : null;

						if (dbValue != null || frontendValue != null) {
							if (dbValue == null && frontendValue != null) {
								// Case 1: Frontend has a value, but DB doesn't
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s fromtime %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} fromtime {}", data.getExtension(), frontendValue);
							} else if (!dbValue.equals(frontendValue)) {
								// Case 3: Values are different (normal update scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s fromtime %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} fromtime {}", data.getExtension(), frontendValue);
							}
						}
					}


					// Handle frontend toTime
					if (data.getToTime() != null || (data.getToTime() == null && extensions.isPresent() && extensions.get().getToTime() != null)) {
						String dbValue = extensions.isPresent() && extensions.get().getToTime() != null ? extensions.get().getToTime().toString() : null;
						String frontendValue = data.getToTime() != null ? data.getToTime().toString() : null;

						if (dbValue != null || frontendValue != null) {
							if (dbValue == null && frontendValue != null) {
								// Case 1: Frontend has a value, but DB doesn't
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s totime %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} totime {}", data.getExtension(), frontendValue);
							} else if (!dbValue.equals(frontendValue)) {
								// Case 3: Values are different (normal update scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s totime %s", data.getExtension(), frontendValue));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} totime {}", data.getExtension(), frontendValue);
							}
						}
					}

					if (data.getTpi() != null) {
						String dbValue = null;
						if (extensions.isPresent() && extensions.get().getTpi() != null) {
							dbValue = extensions.get().getTpi() ? "on" : "off";
						}
						String frontendValue = data.getTpi() ? "on" : "off";

						if (!Objects.equals(dbValue, frontendValue)) {
							CLIServerCommandLog log = new CLIServerCommandLog();
							log.setCLICommand(String.format("extension update %s tpi %s", data.getExtension(), frontendValue));
							customerAccountService.cliServerCommandLog2(log);
							logger.info("extension update {} tpi {}", data.getExtension(), frontendValue);
						}
					}


					//Timezone

					if (StringUtils.hasLength(data.getTimezone())) {
						String dbValue = null;
						if (extensions.isPresent() && StringUtils.hasLength(extensions.get().getTimezone())) {
							dbValue = extensions.get().getTimezone();
						}
						String frontendValue = data.getTimezone();

						if (!StringUtils.hasLength(dbValue) && StringUtils.hasLength(frontendValue)) {
							// Case 1: Frontend has a value, but DB doesn't
							CLIServerCommandLog log = new CLIServerCommandLog();
							log.setCLICommand(String.format("extension update %s timezone %s", data.getExtension(), frontendValue));
							customerAccountService.cliServerCommandLog2(log);
							logger.info("extension update {} timezone {}", data.getExtension(), frontendValue);
						} else if (StringUtils.hasLength(dbValue) && !dbValue.equals(frontendValue)) {
							// Case 2: Values are different (normal update scenario)
							CLIServerCommandLog log = new CLIServerCommandLog();
							log.setCLICommand(String.format("extension update %s timezone %s", data.getExtension(), frontendValue));
							customerAccountService.cliServerCommandLog2(log);
							logger.info("extension update {} timezone {}", data.getExtension(), frontendValue);
						}
					}

					if (StringUtils.hasLength(data.getName()) || (extensions.isPresent() && StringUtils.hasLength(extensions.get().getName()))) {
						String dbName = extensions.isPresent() ? extensions.get().getName() : null;
						String frontendName = data.getName();

						if (StringUtils.hasLength(dbName) || StringUtils.hasLength(frontendName)) {
							if (!StringUtils.hasLength(dbName) && StringUtils.hasLength(frontendName)) {
								// Case 1: Frontend has a name, but DB doesn't
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s name %s", data.getExtension(), frontendName));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} name {}", data.getExtension(), frontendName);
							} else if (StringUtils.hasLength(dbName) && !StringUtils.hasLength(frontendName)) {
								// Case 2: DB has a name, frontend has no value (reset scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s name reset", data.getExtension()));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} name reset", data.getExtension());
							} else if (!dbName.equals(frontendName)) {
								// Case 3: Names are different (normal update scenario)
								CLIServerCommandLog log = new CLIServerCommandLog();
								log.setCLICommand(String.format("extension update %s name %s", data.getExtension(), frontendName));
								customerAccountService.cliServerCommandLog2(log);
								logger.info("extension update {} name {}", data.getExtension(), frontendName);
							}
						}
					}

					Thread.sleep(4000);
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("OK");
					returnValue.setMessageDetail("Kindly wait for sometime to reflect changes");
					logger.info(returnValue.getMessage());
					return returnValue;
				}


					extension.setFailOver(data.getFailOver());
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
					extension.setConfPwd(data.getConfPwd());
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


					if (data.getDSun() != null && data.getDSun()) {
						extension.setDSun(1);
					} else {
						extension.setDSun(0);
					}
					if (data.getDMon() != null && data.getDMon()) {
						extension.setDMon(1);
					} else {
						extension.setDMon(0);
					}
					if (data.getDTue() != null && data.getDTue()) {
						extension.setDTue(1);
					} else {
						extension.setDTue(0);
					}
					if (data.getDWed() != null && data.getDWed()) {
						extension.setDWed(1);
					} else {
						extension.setDWed(0);
					}
					if (data.getDThu() != null && data.getDThu()) {
						extension.setDThu(1);
					} else {
						extension.setDThu(0);
					}
					if (data.getDFri() != null && data.getDFri()) {
						extension.setDFri(1);
					} else {
						extension.setDFri(0);
					}
					if (data.getDSat() != null && data.getDSat()) {
						extension.setDSat(1);
					} else {
						extension.setDSat(0);
					}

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
					extension.setLevel(data.getHotelLevel());
					extension.setMissCallRedial(data.getMissCallRedial());
					extension.setMissCallDialDestination(data.getMissCallDialDestination());
					extension.setVmDiskQuota(data.getVmDiskQuota());
					extension.setWebApi(data.getWebApi());
					extension.setNoAnswerOverflowToBoss(data.getNoAnswerOverflowToBoss());
					extension.setPassword(data.getPassword());
					extension.setSipPassword(data.getSipPassword());
					extension.setVmPassword(data.getVmPassword());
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
					extension.setUuid(UUID.randomUUID().toString());
					extension.setIsFeedBack(data.getIsFeedBack());
					extension.setExtGroupCode(data.getExtGroupCode());
					extension.setPrimaryNightInboundCos(data.getPrimaryNightInboundCos());
					extension.setPrimaryNightOutboundCos(data.getPrimaryNightOutboundCos());
					extension.setXmpPPassword(data.getXmpPPassword());

					if (data.getCfa() != null && data.getCfa()) {
						extension.setCfa("fwd-all");
					} else {
						extension.setCfa("");
					}
					if (data.getECfa() != null && data.getECfa()) {
						extension.setECfa("ext-fwd-all");
					} else {
						extension.setECfa("");
					}
					if (data.getCfb() != null && data.getCfb()) {
						extension.setCfb("fwd-busy");
					} else {
						extension.setCfb("");
					}
					if (data.getECfb() != null && data.getECfb()) {
						extension.setECfb("ext-fwd-busy");
					} else {
						extension.setECfb("");
					}
					if (data.getCFna() != null && data.getCFna()) {
						extension.setCFna("fwd-no-ans");
					} else {
						extension.setCFna("");
					}
					if (data.getECFna() != null && data.getECFna()) {
						extension.setECFna("ext-fwd-no-ans");
					} else {
						extension.setECFna("");
					}
					if (data.getIsd() != null && data.getIsd()) {
						extension.setIsd("dialing-isd");
					} else {
						extension.setIsd("");
					}
					if (data.getStd() != null && data.getStd()) {
						extension.setStd("dialing-std");
					} else {
						extension.setStd("");
					}
					if (data.getLocal() != null && data.getLocal()) {
						extension.setLocal("dialing-local");
					} else {
						extension.setLocal("");
					}
					if (data.getIntercom() != null && data.getIntercom()) {
						extension.setIntercom("dialing-intercom");
					} else {
						extension.setIntercom("");
					}
					if (data.getVm() != null && data.getVm()) {
						extension.setVm("VM");
					} else {
						extension.setVm("");
					}
					if (data.getFm() != null && data.getFm()) {
						extension.setFm("follow-me");
					} else {
						extension.setFm("");
					}
					if (data.getDnd() != null && data.getDnd()) {
						extension.setDnd("dnd");
					} else {
						extension.setDnd("");
					}
					//used for storing did and dod in specified table and update extension table also
					Optional<DidMapping> didMappingOptional = didMappingRepository.findByExtNumber(data.getExtension());
					if (didMappingOptional.isPresent()) {
						DidMapping didMapping2 = didMappingOptional.get();
						didMapping2.setDidNumber(data.getDid());
						didMapping2.setDodNumber(data.getDod());
						didMappingRepository.save(didMapping2);
					} else {
						DidMapping didMapping3 = new DidMapping();
						didMapping3.setExtNumber(data.getExtension());
						didMapping3.setDidNumber(data.getDid());
						didMapping3.setDodNumber(data.getDod());
						didMappingRepository.save(didMapping3);
					}
					extension.setDidNumber(data.getDid());
					extension.setDodNumber(data.getDod());
					extension.setCfaNumber(data.getCfaNumber());
					extension.setECfaNumber(data.getECfaNumber());
					extension.setCfbNumber(data.getCfbNumber());
					extension.setECfbNumber(data.getECfbNumber());
					extension.setCFnaNumber(data.getCFnaNumber());
					extension.setECfNaNumber(data.getECfNaNumber());
					extensionsRepository.save(extension);
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("OK");
					returnValue.setMessageDetail("Extension Created Successfully");
					logger.info(returnValue.getMessage());
				}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create Extension");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	public RequestResponse deleteExtensionById(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();

		List<Extension> addValue = new ArrayList<>();

		for (Integer ids : data.getIntId()) {
			Optional<Extension> extension = extensionsRepository.findById((int) ids);
			if (extension.isPresent()) {
				if (CustomerAccountService.getClickToCall()) {
					if (extension.get().getExtensionType().equalsIgnoreCase("conference")
							|| extension.get().getExtensionType().equalsIgnoreCase("conf")) {
						if (extension.get().getExtensionType().equals("conf")) {

							CLIServerCommandLog cliServerCommandLog1 = new CLIServerCommandLog();
							cliServerCommandLog1.setCLICommand(String.format("extension delete %s conferencenumber",
									extension.get().getExtension()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog1);

							logger.info("extension delete {} conferencenumber", extension.get().getExtension());
						} else if (extension.get().getExtensionType().equals("conference")) {
							CLIServerCommandLog cliServerCommandLog1 = new CLIServerCommandLog();
							cliServerCommandLog1
									.setCLICommand(String.format("conference delete %s", extension.get().getExtension()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog1);
							logger.info("conference delete {}", extension.get().getExtension());

						}
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							logger.error("Thread Inturrupted :: {}", e.getMessage());
						}

						returnValue.setStatus(Constants.Error.OK);

						returnValue.setMessage("OK");
						returnValue.setMessageDetail("Kindly wait for sometime to reflect the changes");

						logger.info(returnValue.getMessage());

						return returnValue;
					}
				}

				addValue.add(extension.get());
				extensionsRepository.deleteAll(addValue);

			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());

				return returnValue;
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Extensions Deleted Successfully");
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	public RequestResponse getFilteredExtensionByType(SearchRequest searchRequestData, String extType) {
		RequestResponse returnValue = new RequestResponse();

		Specification<Extension> filters = ExtensionTypeSpecification.generateFilters(searchRequestData, extType);

		Sort sort = null;

		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy()
							: "extension")
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(
					(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")) ? searchRequestData.getSortBy()
							: "extension")
					.descending();
		}

		Page<Extension> page = null;

		if (sort == null) {
			page = extensionsRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {

			page = extensionsRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());

		return returnValue;
	}

	public List<ExtensionModelCreate> entityToModelConversion(List<Extension> list) {
		List<ExtensionModelCreate> addValue = new ArrayList<ExtensionModelCreate>();
		for (Extension data : list) {
			ExtensionModelCreate extension = new ExtensionModelCreate();

			extension.setId(data.getId());
			extension.setFailOver(data.getFailOver());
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
			extension.setConfPwd(data.getConfPwd());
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
			extension.setHotelLevel(data.getLevel());
			extension.setMissCallRedial(data.getMissCallRedial());
			extension.setMissCallDialDestination(data.getMissCallDialDestination());
			extension.setVmDiskQuota(data.getVmDiskQuota());
			extension.setWebApi(data.getWebApi());
			extension.setNoAnswerOverflowToBoss(data.getNoAnswerOverflowToBoss());
			extension.setPassword(data.getPassword());
			extension.setSipPassword(data.getSipPassword());
			extension.setVmPassword(data.getVmPassword());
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
			extension.setXmpPPassword(data.getXmpPPassword());

			if (data.getCfa() != null && data.getCfa().equals("fwd-all")) {
				extension.setCfa(true);
			} else {
				extension.setCfa(false);
			}
			if (data.getECfa() != null && data.getECfa().equals("ext-fwd-all")) {
				extension.setECfa(true);
			} else {
				extension.setECfa(false);
			}

			if (data.getCfb() != null && data.getCfb().equals("fwd-busy")) {
				extension.setCfb(true);
			} else {
				extension.setCfb(false);
			}
			if (data.getECfb() != null && data.getECfb().equals("ext-fwd-busy")) {
				extension.setECfb(true);
			} else {
				extension.setECfb(false);
			}

			if (data.getCFna() != null && data.getCFna().equals("fwd-no-ans")) {
				extension.setCFna(true);
			} else {
				extension.setCFna(false);
			}
			if (data.getECFna() != null && data.getECFna().equals("ext-fwd-no-ans")) {
				extension.setECFna(true);
			} else {
				extension.setECFna(false);
			}
			if (data.getIsd() != null && data.getIsd().equals("dialing-isd")) {
				extension.setIsd(true);
			} else {
				extension.setIsd(false);
			}

			if (data.getStd() != null && data.getStd().equals("dialing-std")) {
				extension.setStd(true);
			} else {
				extension.setStd(false);
			}

			if (data.getLocal() != null && data.getLocal().equals("dialing-local")) {
				extension.setLocal(true);
			} else {
				extension.setLocal(false);
			}

			if (data.getIntercom() != null && data.getIntercom().equals("dialing-intercom")) {
				extension.setIntercom(true);
			} else {
				extension.setIntercom(false);
			}
			if (data.getVm() != null && data.getVm().equals("VM")) {
				extension.setVm(true);
			} else {
				extension.setVm(false);
			}

			if (data.getFm() != null && data.getFm().equals("follow-me")) {
				extension.setFm(true);
			} else {
				extension.setFm(false);
			}
			if (data.getDnd() != null && data.getDnd().equals("dnd")) {
				extension.setDnd(true);
			} else {
				extension.setDnd(false);
			}

			Optional<DidMapping> didMappingOptional = didMappingRepository.findByExtNumber(data.getExtension());
			if (didMappingOptional.isPresent()) {
				DidMapping didMapping = didMappingOptional.get();
				if (StringUtils.hasLength(didMapping.getDidNumber())) {

					extension.setDid(didMapping.getDidNumber());
				}

				if (StringUtils.hasLength(didMapping.getDodNumber())) {

					extension.setDod(didMapping.getDodNumber());
				}
			}
			extension.setCfaNumber(data.getCfaNumber());
			extension.setECfaNumber(data.getECfaNumber());
			extension.setCfbNumber(data.getCfbNumber());
			extension.setECfbNumber(data.getECfbNumber());
			extension.setCFnaNumber(data.getCFnaNumber());
			extension.setECfNaNumber(data.getECfNaNumber());
			extension.setFloor(data.getFloor());
			addValue.add(extension);

		}
		return addValue;
	}


    public RequestResponse updateExtensionById(ExtensionModelCreate data) {
        logger.debug("Update Extension {}", data);
        RequestResponse returnValue = new RequestResponse();
        Optional<Extension> extension = extensionsRepository.findById(data.getId());
        if (!extension.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("Queue not found");
            logger.info(returnValue.getMessage());
        } else {
            Optional<DidMapping> didMappingOptional = didMappingRepository.findByExtNumber(data.getExtension());

            if (CustomerAccountService.getClickToCall() && (data.getExtensionType().equalsIgnoreCase("conference") || data.getExtensionType().equalsIgnoreCase("conf"))) {
                //DID
                if (StringUtils.hasLength(data.getExtension()) && data.getExtensionType().equalsIgnoreCase("conference") || data.getExtensionType().equalsIgnoreCase("conf")) {
                    if (StringUtils.hasLength(data.getDid()) || (didMappingOptional.isPresent() && StringUtils.hasLength(didMappingOptional.get().getDidNumber()))) {
                        String dbDid = didMappingOptional
                                .map(DidMapping::getDidNumber)
                                .orElse(null);
                        String frontendDid = data.getDid();
                        // Proceed only if at least one of the values is set
                        if (StringUtils.hasLength(dbDid) || StringUtils.hasLength(frontendDid)) {
                            // Only run command if the DID has changed
                            if (StringUtils.hasLength(frontendDid) && !StringUtils.hasLength(dbDid)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                String command = String.format("conference update %s did %s", data.getExtension(), frontendDid);
                                cliServerCommandLog.setCLICommand(command);
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info(command);
                            } else if (StringUtils.hasLength(frontendDid) && !frontendDid.equals(dbDid)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                String command = String.format("conference update %s did %s", data.getExtension(), frontendDid);
                                cliServerCommandLog.setCLICommand(command);
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info(command);
                            } else {
                                logger.info("No change in DID, skipping CLI command.");
                            }
                        } else {
                            logger.info("No DID change, skipping CLI command.");
                        }
                    }
                    //DOD
                    if (StringUtils.hasLength(data.getDod()) || (didMappingOptional.isPresent() && StringUtils.hasLength(didMappingOptional.get().getDodNumber()))) {
                        String dbDod = didMappingOptional
                                .map(DidMapping::getDodNumber)
                                .orElse(null);
                        String frontendDod = data.getDod();
                        // Only proceed with the logic if either dbDod or frontendDod has a value
                        if (StringUtils.hasLength(dbDod) || StringUtils.hasLength(frontendDod)) {
                            // If the database DOD is empty and the frontend DOD has a value, create a command
                            if (!StringUtils.hasLength(dbDod) && StringUtils.hasLength(frontendDod)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s dod %s", data.getExtension(), frontendDod));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} dod {}", data.getExtension(), frontendDod);
                            }
                            // If both values are present but differ, create a command for the change
                            else if (StringUtils.hasLength(frontendDod) && !frontendDod.equals(dbDod)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s dod %s", data.getExtension(), frontendDod));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} dod {}", data.getExtension(), frontendDod);
                            }
                            // Otherwise no command is sent, log an info message
                            else {
                                logger.info("No change in DOD, skipping CLI command.");
                            }
                        } else {
                            // If both dbDod and frontendDod are empty, log an info message
                            logger.info("No DOD change, skipping CLI command.");
                        }
                    }
                    //Non Working App

                    if (StringUtils.hasLength(data.getNonworkingApp()) || (extension.isPresent() && StringUtils.hasLength(extension.get().getNonworkingApp()))) {
                        String dbValue = extension.isPresent() ? extension.get().getNonworkingApp() : null;
                        String frontendValue = data.getNonworkingApp();

                        // Only proceed with logic if at least one of the values has data
                        if (StringUtils.hasLength(dbValue) || StringUtils.hasLength(frontendValue)) {

                            // New value is set, database value is empty: Apply new value
                            if (!StringUtils.hasLength(dbValue) && StringUtils.hasLength(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s nbhapplication %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} nbhapplication {}", data.getExtension(), frontendValue);
                            }
                            // New value is empty, database value is set: Reset to default
                            else if (StringUtils.hasLength(dbValue) && !StringUtils.hasLength(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s nbhapplication reset", data.getExtension()));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} nbhapplication reset", data.getExtension());
                            }
                            // Both values exist but differ: Apply the new value
                            else if (!dbValue.equals(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s nbhapplication %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} nbhapplication {}", data.getExtension(), frontendValue);
                            }
                        }
                    }

                    //Non working Data
                    if (StringUtils.hasLength(data.getNonworkingData()) || (extension.isPresent() && StringUtils.hasLength(extension.get().getNonworkingData()))) {
                        String dbValue = extension.isPresent() ? extension.get().getNonworkingData() : null;
                        String frontendValue = data.getNonworkingData();

                        // Only proceed with logic if at least one of the values has data
                        if (StringUtils.hasLength(dbValue) || StringUtils.hasLength(frontendValue)) {

                            // Frontend value is set, DB value is empty: Apply the frontend value
                            if (!StringUtils.hasLength(dbValue) && StringUtils.hasLength(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s nbhtransfernum %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} nbhtransfernum {}", data.getExtension(), frontendValue);

                                // Frontend value is empty, DB value is set: Reset to default
                            } else if (StringUtils.hasLength(dbValue) && !StringUtils.hasLength(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s nbhtransfernum reset", data.getExtension()));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} nbhtransfernum reset", data.getExtension());

                                // Both values are set but differ: Apply the frontend value
                            } else if (!dbValue.equals(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s nbhtransfernum %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} nbhtransfernum {}", data.getExtension(), frontendValue);
                            }
                        }
                    }
                    //Nonworking From Time
                    if (data.getFromTime() != null || (data.getFromTime() == null && extension.isPresent() && extension.get().getFromTime() != null)) {
                        String dbValue = (extension.isPresent() && extension.get().getFromTime() != null) ? extension.get().getFromTime().toString() : null;
                        String frontendValue = data.getFromTime() != null ? data.getFromTime().toString() : null;

                        // Only proceed with logic if at least one of the values has data
                        if (dbValue != null || frontendValue != null) {

                            // Frontend value is set, DB value is null: Apply the frontend value
                            if (dbValue == null && frontendValue != null) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s fromtime %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} fromtime {}", data.getExtension(), frontendValue);

                                // Both values are set but differ: Apply the frontend value
                            } else if (!dbValue.equals(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s fromtime %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} fromtime {}", data.getExtension(), frontendValue);
                            }
                        }
                    }


                    if (data.getToTime() != null || (data.getToTime() == null && extension.isPresent() && extension.get().getToTime() != null)) {
                        String dbValue = (extension.isPresent() && extension.get().getToTime() != null) ? extension.get().getToTime().toString() : null;
                        String frontendValue = data.getToTime() != null ? data.getToTime().toString() : null;

                        // Only proceed with logic if at least one of the values has data
                        if (dbValue != null || frontendValue != null) {

                            // Frontend value is set, DB value is null: Apply the frontend value
                            if (dbValue == null && frontendValue != null) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s totime %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} totime {}", data.getExtension(), frontendValue);

                                // Both values are set but differ: Apply the frontend value
                            } else if (!dbValue.equals(frontendValue)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s totime %s", data.getExtension(), frontendValue));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} totime {}", data.getExtension(), frontendValue);
                            }
                        }
                    }


                    if (data.getTpi() != null) {
                        String dbValue = null;

                        // Only proceed if extension is present and tpi is set
                        if (extension.isPresent() && extension.get().getTpi() != null) {
                            dbValue = extension.get().getTpi() ? "on" : "off"; // Map boolean to "on" or "off"
                        }

                        // Convert the frontend value (boolean) to "on"/"off"
                        String frontendValue = data.getTpi() ? "on" : "off";

                        // Compare the values and send a command if they differ
                        if (!Objects.equals(dbValue, frontendValue)) {
                            CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                            cliServerCommandLog.setCLICommand(String.format("extension update %s tpi %s", data.getExtension(), frontendValue));
                            customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                            logger.info("extension update {} tpi {}", data.getExtension(), frontendValue);
                        }
                    }


                    if (StringUtils.hasLength(data.getTimezone())) {
                        String dbValue = null;
                        if (extension.isPresent() && StringUtils.hasLength(extension.get().getTimezone())) {
                            dbValue = extension.get().getTimezone();
                        }

                        String frontendValue = data.getTimezone(); // Use the string directly

                        if (!StringUtils.hasLength(dbValue) && StringUtils.hasLength(frontendValue)) {
                            CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                            cliServerCommandLog.setCLICommand(String.format("extension update %s timezone %s", data.getExtension(), frontendValue));
                            customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                            logger.info("extension update {} timezone {}", data.getExtension(), frontendValue);
                        } else if (StringUtils.hasLength(dbValue) && !dbValue.equals(frontendValue)) {
                            CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                            cliServerCommandLog.setCLICommand(String.format("extension update %s timezone %s", data.getExtension(), frontendValue));
                            customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                            logger.info("extension update {} timezone {}", data.getExtension(), frontendValue);
                        }
                    }
                    if (StringUtils.hasLength(data.getName()) || (extension.isPresent() && StringUtils.hasLength(extension.get().getName()))) {
                        String dbName = extension.isPresent() ? extension.get().getName() : null;
                        String frontendName = data.getName();

                        // Only proceed with logic when at least one of the values has data
                        if (StringUtils.hasLength(dbName) || StringUtils.hasLength(frontendName)) {

                            // Check if the dbName is empty and the frontendName has a value
                            if (!StringUtils.hasLength(dbName) && StringUtils.hasLength(frontendName)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s name %s", data.getExtension(), frontendName));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} name {}", data.getExtension(), frontendName);
                            }
                            // Check if the frontendName is empty and the dbName has a value
                            else if (StringUtils.hasLength(dbName) && !StringUtils.hasLength(frontendName)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s name reset", data.getExtension()));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} name reset", data.getExtension());
                            }
                            // Both values are set, but they differ
                            else if (!dbName.equals(frontendName)) {
                                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                                cliServerCommandLog.setCLICommand(String.format("extension update %s name %s", data.getExtension(), frontendName));
                                customerAccountService.cliServerCommandLog2(cliServerCommandLog);
                                logger.info("extension update {} name {}", data.getExtension(), frontendName);
                            }
                        }
                    }
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        logger.error("Thread Inturrupted :: {}", e.getMessage());
                        e.printStackTrace();
                    }
                    returnValue.setStatus(Constants.Error.OK);
                    returnValue.setMessage("OK");
                    returnValue.setMessageDetail("Kindly wait for sometime to reflect changes");
                    logger.info(returnValue.getMessage());
                    return returnValue;
                }
            } else {
                if (data.getABarTimeout() != null) extension.get().setABarTimeout(data.getABarTimeout());
                if (data.getFailOver() != null) extension.get().setFailOver(data.getFailOver());
                if (data.getAccountCode() != null) extension.get().setAccountCode(data.getAccountCode());
                if (data.getAcdCallback() != null) extension.get().setAcdCallback(data.getAcdCallback());
                if (data.getAcdPickupGroup() != null) extension.get().setAcdPickupGroup(data.getAcdPickupGroup());
                if (data.getAlertInfo() != null) extension.get().setAlertInfo(data.getAlertInfo());
                if (data.getAnonymousCallRejection() != null)
                    extension.get().setAnonymousCallRejection(data.getAnonymousCallRejection());
                if (data.getApplicationId() != null) extension.get().setApplicationId(data.getApplicationId());
                if (data.getAutoLift() != null) extension.get().setAutoLift(data.getAutoLift());
                if (data.getBrowserExt() != null) extension.get().setBrowserExt(data.getBrowserExt());
                if (data.getBusyReleaseInterval() != null)
                    extension.get().setBusyReleaseInterval(data.getBusyReleaseInterval());
                if (data.getCFNATime() != null) extension.get().setCFNATime(data.getCFNATime());
                if (data.getCallContext() != null) extension.get().setCallContext(data.getCallContext());
                if (data.getCallForwardNumber() != null)
                    extension.get().setCallForwardNumber(data.getCallForwardNumber());
                if (data.getCallTrace() != null) extension.get().setCallTrace(data.getCallTrace());
                if (data.getCallTransferToVm() != null) extension.get().setCallTransferToVm(data.getCallTransferToVm());
                if (data.getCallWaitingStatus() != null)
                    extension.get().setCallWaitingStatus(data.getCallWaitingStatus());
                if (data.getCallerIdStatus() != null) extension.get().setCallerIdStatus(data.getCallerIdStatus());
                if (data.getCallerOverrideToHoldParty() != null)
                    extension.get().setCallerOverrideToHoldParty(data.getCallerOverrideToHoldParty());
                if (data.getCallerStrip() != null) extension.get().setCallerStrip(data.getCallerStrip());
                if (data.getCampOnHoldMusic() != null) extension.get().setCampOnHoldMusic(data.getCampOnHoldMusic());
                if (data.getCampOnRetryInterval() != null)
                    extension.get().setCampOnRetryInterval(data.getCampOnRetryInterval());
                if (data.getCanBroadcast() != null) extension.get().setCanBroadcast(data.getCanBroadcast());
                if (data.getCanMulticast() != null) extension.get().setCanMulticast(data.getCanMulticast());
                if (data.getCheckIn() != null) extension.get().setCheckIn(data.getCheckIn());
                if (data.getCheckInEpoch() != null) extension.get().setCheckInEpoch(data.getCheckInEpoch());
                if (data.getChimeInterval() != null) extension.get().setChimeInterval(data.getChimeInterval());
                if (data.getChimePath() != null) extension.get().setChimePath(data.getChimePath());
                if (data.getCodeBlueSentSmsConfig() != null)
                    extension.get().setCodeBlueSentSmsConfig(data.getCodeBlueSentSmsConfig());
                if (data.getCollaboration() != null) extension.get().setCollaboration(data.getCollaboration());
                if (data.getColumn1() != null) extension.get().setColumn1(data.getColumn1());
                if (data.getColumn2() != null) extension.get().setColumn2(data.getColumn2());
                if (data.getColumn3() != null) extension.get().setColumn3(data.getColumn3());
                if (data.getColumn4() != null) extension.get().setColumn4(data.getColumn4());
                if (data.getColumn5() != null) extension.get().setColumn5(data.getColumn5());
                if (data.getColumn6() != null) extension.get().setColumn6(data.getColumn6());
                if (data.getColumn7() != null) extension.get().setColumn7(data.getColumn7());
                if (data.getColumn8() != null) extension.get().setColumn8(data.getColumn8());
                if (data.getColumn9() != null) extension.get().setColumn9(data.getColumn9());
                if (data.getColumn10() != null) extension.get().setColumn10(data.getColumn10());
                if (data.getColumn11() != null) extension.get().setColumn11(data.getColumn11());
                if (data.getColumn12() != null) extension.get().setColumn12(data.getColumn12());
                if (data.getColumn13() != null) extension.get().setColumn13(data.getColumn13());
                if (data.getColumn14() != null) extension.get().setColumn14(data.getColumn14());
                if (data.getColumn15() != null) extension.get().setColumn15(data.getColumn15());
                if (data.getColumn16() != null) extension.get().setColumn16(data.getColumn16());
                if (data.getConfPwd() != null) extension.get().setConfPwd(data.getConfPwd());
                if (data.getConferenceMode() != null) extension.get().setConferenceMode(data.getConferenceMode());
                if (data.getConfigEmailId() != null) extension.get().setConfigEmailId(data.getConfigEmailId());
                if (data.getConfirmationWavFile() != null)
                    extension.get().setConfirmationWavFile(data.getConfirmationWavFile());
                if (data.getControlName() != null) extension.get().setControlName(data.getControlName());
                if (data.getCoralAcdCallType() != null) extension.get().setCoralAcdCallType(data.getCoralAcdCallType());
                if (data.getCurrentChannel() != null) extension.get().setCurrentChannel(data.getCurrentChannel());
                if (data.getCustomeDestination() != null) extension.get().setCustomeDestination(data.getCustomeDestination());
                if (data.getExtension() != null) extension.get().setExtension(data.getExtension());
                if (data.getExtensionType() != null) extension.get().setExtensionType(data.getExtensionType());
                if (data.getName() != null) extension.get().setName(data.getName());
                if (data.getCFNATime() != null) extension.get().setCFNATime(data.getCFNATime());
                if (data.getVideoCall() != null) extension.get().setVideoCall(data.getVideoCall());
                if (data.getWavFilename() != null) extension.get().setWavFilename(data.getWavFilename());
                if (data.getPCMA() != null) extension.get().setPCMA(data.getPCMA());
                if (data.getPCMU() != null) extension.get().setPCMU(data.getPCMU());
                if (data.getG722() != null) extension.get().setG722(data.getG722());
                if (data.getG726() != null) extension.get().setG726(data.getG726());
                if (data.getG729() != null) extension.get().setG729(data.getG729());
                if (data.getG723() != null) extension.get().setG723(data.getG723());
                if (data.getOpus() != null) extension.get().setOpus(data.getOpus());
                if (data.getVp8() != null) extension.get().setVp8(data.getVp8());
                if (data.getH263() != null) extension.get().setH263(data.getH263());
                if (data.getH264() != null) extension.get().setH264(data.getH264());
                if (data.getDayInboundCos() != null) extension.get().setDayInboundCos(data.getDayInboundCos());
                if (data.getNightInboundCos() != null) extension.get().setNightInboundCos(data.getNightInboundCos());
                if (data.getSecondaryDayInboundCos() != null)
                    extension.get().setSecondaryDayInboundCos(data.getSecondaryDayInboundCos());
                if (data.getDayOutboundCos() != null) extension.get().setDayOutboundCos(data.getDayOutboundCos());
                if (data.getNightOutboundCos() != null) extension.get().setNightOutboundCos(data.getNightOutboundCos());
                if (data.getSecondaryDayOutboundCos() != null)
                    extension.get().setSecondaryDayOutboundCos(data.getSecondaryDayOutboundCos());
                if (data.getSecondaryNightInboundCos() != null)
                    extension.get().setSecondaryNightInboundCos(data.getSecondaryNightInboundCos());
                if (data.getSecondaryNightOutboundCos() != null)
                    extension.get().setSecondaryNightOutboundCos(data.getSecondaryNightOutboundCos());
                if (data.getPrimaryDayInboundCos() != null)
                    extension.get().setPrimaryDayInboundCos(data.getPrimaryDayInboundCos());
                if (data.getPrimaryDayOutboundCos() != null)
                    extension.get().setPrimaryDayOutboundCos(data.getPrimaryDayOutboundCos());
                if (data.getIMEINumber() != null) extension.get().setIMEINumber(data.getIMEINumber());
                if (data.getTimeOutInSecond() != null) extension.get().setTimeOutInSecond(data.getTimeOutInSecond());
                if (data.getCompany() != null) extension.get().setCompany(data.getCompany());
                if (data.getDepartment() != null) extension.get().setDepartment(data.getDepartment());
                if (data.getDesignation() != null) extension.get().setDesignation(data.getDesignation());
                if (data.getSecretary() != null) extension.get().setSecretary(data.getSecretary());
                if (data.getCollaboration() != null) extension.get().setCollaboration(data.getCollaboration());
                if (data.getAccountCode() != null) extension.get().setAccountCode(data.getAccountCode());
                if (data.getData() != null) extension.get().setData(data.getData());
                if (data.getExtGroupId() != null) extension.get().setExtGroupId(data.getExtGroupId());
                if (data.getPforkStr() != null) extension.get().setPforkStr(data.getPforkStr());
                if (data.getRecord() != null) extension.get().setRecord(data.getRecord());
                if (data.getEmailId() != null) extension.get().setEmailId(data.getEmailId());
                if (data.getRluCode() != null) extension.get().setRluCode(data.getRluCode());
                if (data.getCallWaitingStatus() != null)
                    extension.get().setCallWaitingStatus(data.getCallWaitingStatus());
                if (data.getRingBackTone() != null) extension.get().setRingBackTone(data.getRingBackTone());
                if (data.getGroupCode() != null) extension.get().setGroupCode(data.getGroupCode());
                if (data.getIsCampOnMode() != null) extension.get().setIsCampOnMode(data.getIsCampOnMode());
                if (data.getWelcomeGreeting() != null) extension.get().setWelcomeGreeting(data.getWelcomeGreeting());
                if (data.getOverflowToBoss() != null) extension.get().setOverflowToBoss(data.getOverflowToBoss());
                if (data.getSplitRecordingFileInMinutes() != null)
                    extension.get().setSplitRecordingFileInMinutes(data.getSplitRecordingFileInMinutes());
                if (data.getPhoneStatus() != null) extension.get().setPhoneStatus(data.getPhoneStatus());
                if (data.getDayMode() != null) extension.get().setDayMode(data.getDayMode());
                if (data.getNightMode() != null) extension.get().setNightMode(data.getNightMode());
                if (data.getNonworkingData() != null) extension.get().setNonworkingData(data.getNonworkingData());
                if (data.getNonworkingApp() != null) extension.get().setNonworkingApp(data.getNonworkingApp());
                if (data.getManufacturerId() != null) extension.get().setManufacturerId(data.getManufacturerId());
                if (data.getModelDetailId() != null) extension.get().setModelDetailId(data.getModelDetailId());
                if (data.getPersonalVmGreeting() != null)
                    extension.get().setPersonalVmGreeting(data.getPersonalVmGreeting());
                if (data.getMacId() != null) extension.get().setMacId(data.getMacId());
                if (data.getSrtP() != null) extension.get().setSrtP(data.getSrtP());
                if (data.getZrtP() != null) extension.get().setZrtP(data.getZrtP());
                if (data.getDSun() != null) {
                    if(data.getDSun().equals(true)) {
                        extension.get().setDSun(1);
                    }else {
                        extension.get().setDSun(0);
                    }
                }
                if (data.getDMon() != null) {
                    if(data.getDMon().equals(true)) {
                        extension.get().setDMon(1);
                    }else {
                        extension.get().setDMon(0);
                    }
                }
                if (data.getDTue() != null) {
                    if(data.getDTue().equals(true)) {
                        extension.get().setDTue(1);
                    }else {
                        extension.get().setDTue(0);
                    }
                }
                if (data.getDWed() != null) {
                    if(data.getDWed().equals(true)) {
                        extension.get().setDWed(1);
                    }else {
                        extension.get().setDWed(0);
                    }
                }
                if (data.getDThu() != null) {
                    if(data.getDThu().equals(true)) {
                        extension.get().setDThu(1);
                    }else {
                        extension.get().setDThu(0);
                    }
                }
                if (data.getDFri() != null) {
                    if(data.getDFri().equals(true)) {
                        extension.get().setDFri(1);
                    }else {
                        extension.get().setDFri(0);
                    }
                }
                if (data.getDSat() != null) {
                    if(data.getDSat().equals(true)) {
                        extension.get().setDSat(1);
                    }else {
                        extension.get().setDSat(0);
                    }
                }
                if (data.getFriFromTime() != null) extension.get().setFriFromTime(data.getFriFromTime());
                if (data.getFriToTime() != null) extension.get().setFriToTime(data.getFriToTime());
                if (data.getFlexibleTimings() != null) extension.get().setFlexibleTimings(data.getFlexibleTimings());
                if (data.getMonFromTime() != null) extension.get().setMonFromTime(data.getMonFromTime());
                if (data.getMonToTime() != null) extension.get().setMonToTime(data.getMonToTime());
                if (data.getTueFromTime() != null) extension.get().setTueFromTime(data.getTueFromTime());
                if (data.getTueToTime() != null) extension.get().setTueToTime(data.getTueToTime());
                if (data.getWedFromTime() != null) extension.get().setWedFromTime(data.getWedFromTime());
                if (data.getWedToTime() != null) extension.get().setWedToTime(data.getWedToTime());
                if (data.getThuFromTime() != null) extension.get().setThuFromTime(data.getThuFromTime());
                if (data.getThuToTime() != null) extension.get().setThuToTime(data.getThuToTime());
                if (data.getSatFromTime() != null) extension.get().setSatFromTime(data.getSatFromTime());
                if (data.getSatToTime() != null) extension.get().setSatToTime(data.getSatToTime());
                if (data.getNightRingTime() != null) extension.get().setNightRingTime(data.getNightRingTime());
                if (data.getAssignedUser() != null) extension.get().setAssignedUser(data.getAssignedUser());
                if (data.getSmsText() != null) extension.get().setSmsText(data.getSmsText());
                if (data.getIsSent() != null) extension.get().setIsSent(data.getIsSent());
                if (data.getNoOfRetry() != null) extension.get().setNoOfRetry(data.getNoOfRetry());
                if (data.getUrl() != null) extension.get().setUrl(data.getUrl());
                if (data.getDialNumber() != null) extension.get().setDialNumber(data.getDialNumber());
                if (data.getSmsNumber() != null) extension.get().setSmsNumber(data.getSmsNumber());
                if (data.getStar() != null) extension.get().setStar(data.getStar());
                if (data.getParkExpiryInterval() != null)
                    extension.get().setParkExpiryInterval(data.getParkExpiryInterval());
                if (data.getMaxChannel() != null) extension.get().setMaxChannel(data.getMaxChannel());
                if (data.getIsCliBaseRouting() != null) extension.get().setIsCliBaseRouting(data.getIsCliBaseRouting());
                if (data.getIsCallCenterBased() != null)
                    extension.get().setIsCallCenterBased(data.getIsCallCenterBased());
                if (data.getStrategy() != null) extension.get().setStrategy(data.getStrategy());
                if (data.getRestrictFeatureAccess() != null)
                    extension.get().setRestrictFeatureAccess(data.getRestrictFeatureAccess());
                if (data.getVoicemail() != null) extension.get().setVoicemail(data.getVoicemail());
                if (data.getQueryOn() != null) extension.get().setQueryOn(data.getQueryOn());
                if (data.getRetryVoiceMessage() != null)
                    extension.get().setRetryVoiceMessage(data.getRetryVoiceMessage());
                if (data.getGatewayControllerCode() != null)
                    extension.get().setGatewayControllerCode(data.getGatewayControllerCode());
                if (data.getDenyPwdPrompt() != null) extension.get().setDenyPwdPrompt(data.getDenyPwdPrompt());
                if (data.getTpi() != null) extension.get().setTpi(data.getTpi());
                if (data.getRingReady() != null) extension.get().setRingReady(data.getRingReady());
                if (data.getOverrideMoh() != null) extension.get().setOverrideMoh(data.getOverrideMoh());
                if (data.getIsExtensionBasedAcd() != null)
                    extension.get().setIsExtensionBasedAcd(data.getIsExtensionBasedAcd());
                if (data.getDniBasedRouting() != null) extension.get().setDniBasedRouting(data.getDniBasedRouting());
                if (data.getSide() != null) extension.get().setSide(data.getSide());
                if (data.getPhysicalPlayerName() != null)
                    extension.get().setPhysicalPlayerName(data.getPhysicalPlayerName());
                if (data.getLogicalPlayerName() != null)
                    extension.get().setLogicalPlayerName(data.getLogicalPlayerName());
                if (data.getTransferToAgentRingBack() != null)
                    extension.get().setTransferToAgentRingBack(data.getTransferToAgentRingBack());
                if (data.getRadioNetCode() != null) extension.get().setRadioNetCode(data.getRadioNetCode());
                if (data.getHandleIsDnCause() != null) extension.get().setHandleIsDnCause(data.getHandleIsDnCause());
                if (data.getNetType() != null) extension.get().setNetType(data.getNetType());
                if (data.getRemoteUserIp() != null) extension.get().setRemoteUserIp(data.getRemoteUserIp());
                if (data.getRemoteUserType() != null) extension.get().setRemoteUserType(data.getRemoteUserType());
                if (data.getNoAnsSmsTry() != null) extension.get().setNoAnsSmsTry(data.getNoAnsSmsTry());
                if (data.getDialType() != null) extension.get().setDialType(data.getDialType());
                if (data.getEnableVideoCall() != null) extension.get().setEnableVideoCall(data.getEnableVideoCall());
                if (data.getMasterCli() != null) extension.get().setMasterCli(data.getMasterCli());
                if (data.getUNma() != null) extension.get().setUNma(data.getUNma());
                if (data.getHomeRluCode() != null) extension.get().setHomeRluCode(data.getHomeRluCode());
                if (data.getSgwUser() != null) extension.get().setSgwUser(data.getSgwUser());
                if (data.getRegisterState() != null) extension.get().setRegisterState(data.getRegisterState());
                if (data.getIvrGroup() != null) extension.get().setIvrGroup(data.getIvrGroup());
                if (data.getHotelLevel() != null) extension.get().setLevel(data.getHotelLevel());
                if (data.getMissCallRedial() != null) extension.get().setMissCallRedial(data.getMissCallRedial());
                if (data.getMissCallDialDestination() != null)
                    extension.get().setMissCallDialDestination(data.getMissCallDialDestination());
                if (data.getVmDiskQuota() != null) extension.get().setVmDiskQuota(data.getVmDiskQuota());
                if (data.getWebApi() != null) extension.get().setWebApi(data.getWebApi());
                if (data.getNoAnswerOverflowToBoss() != null)
                    extension.get().setNoAnswerOverflowToBoss(data.getNoAnswerOverflowToBoss());
                if (data.getPassword() != null) extension.get().setPassword(data.getPassword());
                if (data.getSipPassword() != null) extension.get().setSipPassword(data.getSipPassword());
                if (data.getVmPassword() != null) extension.get().setVmPassword(data.getVmPassword());
                if (data.getZone() != null) extension.get().setZone(data.getZone());
                if (data.getExtensionIp() != null) extension.get().setExtensionIp(data.getExtensionIp());
                if (data.getExtensionPort() != null) extension.get().setExtensionPort(data.getExtensionPort());
                if (data.getModelCode() != null) extension.get().setModelCode(data.getModelCode());
                if (data.getTimezone() != null) extension.get().setTimezone(data.getTimezone());
                if (data.getSunFromTime() != null) extension.get().setSunFromTime(data.getSunFromTime());
                if (data.getSunToTime() != null) extension.get().setSunToTime(data.getSunToTime());
                if (data.getExtensionSubtype() != null) extension.get().setExtensionSubtype(data.getExtensionSubtype());
                if (data.getIMSI() != null) extension.get().setIMSI(data.getIMSI());
                if (data.getKValue() != null) extension.get().setKValue(data.getKValue());
                if (data.getOPopc() != null) extension.get().setOPopc(data.getOPopc());
                if (data.getMsiSdn() != null) extension.get().setMsiSdn(data.getMsiSdn());
                if (data.getPremiumCustomer() != null) extension.get().setPremiumCustomer(data.getPremiumCustomer());
                if (data.getGroupType() != null) extension.get().setGroupType(data.getGroupType());
                if (data.getIsFeedBack() != null) extension.get().setIsFeedBack(data.getIsFeedBack());
                if (data.getExtGroupCode() != null) extension.get().setExtGroupCode(data.getExtGroupCode());
                if (data.getFromTime() != null) extension.get().setFromTime(data.getFromTime());
                if (data.getToTime() != null) extension.get().setToTime(data.getToTime());
                if (data.getPrimaryNightInboundCos() != null)
                    extension.get().setPrimaryNightInboundCos(data.getPrimaryNightInboundCos());
                if (data.getPrimaryNightOutboundCos() != null)
                    extension.get().setPrimaryNightOutboundCos(data.getPrimaryNightOutboundCos());
                if (data.getXmpPPassword() != null) extension.get().setXmpPPassword(data.getXmpPPassword());
                if (data.getCfa() != null) {
                    if (data.getCfa().equals(true)) {
                        extension.get().setCfa("fwd-all");
                    } else {
                        extension.get().setCfa("");
                    }
                }
                if (data.getECfa() != null) {
                    if (data.getECfa().equals(true)) {
                        extension.get().setECfa("ext-fwd-all");
                    } else {
                        extension.get().setECfa("");
                    }
                }

                if (data.getCfb() != null) {
                    if (data.getCfb().equals(true)) {
                        extension.get().setCfb("fwd-busy");
                    } else {
                        extension.get().setCfb("");
                    }
                }

                if (data.getECfb() != null) {
                    if (data.getECfb().equals(true)) {
                        extension.get().setECfb("ext-fwd-busy");
                    } else {
                        extension.get().setECfb("");
                    }
                }
                if (data.getCFna() != null) {
                    if (data.getCFna().equals(true)) {
                        extension.get().setCFna("fwd-no-ans");
                    } else {
                        extension.get().setCFna("");
                    }
                }
                if (data.getECFna() != null) {
                    if (data.getECFna().equals(true)) {
                        extension.get().setECFna("ext-fwd-no-ans");
                    } else {
                        extension.get().setECFna("");
                    }
                }
                if (data.getIsd() != null) {
                    if (data.getIsd().equals(true)) {
                        extension.get().setIsd("dialing-isd");
                    } else {
                        extension.get().setIsd("");
                    }
                }
                if (data.getStd() != null) {
                    if (data.getStd().equals(true)) {
                        extension.get().setStd("dialing-std");
                    } else {
                        extension.get().setStd("");
                    }
                }
                if (data.getLocal() != null) {
                    if (data.getLocal().equals(true)) {
                        extension.get().setLocal("dialing-local");
                    } else {
                        extension.get().setLocal("");
                    }
                }
                if (data.getIntercom() != null) {
                    if (data.getIntercom().equals(true)) {
                        extension.get().setIntercom("dialing-intercom");
                    } else {
                        extension.get().setIntercom("");
                    }
                }
                if (data.getVm() != null) {
                    if (data.getVm().equals(true)) {
                        extension.get().setVm("VM");
                    } else {
                        extension.get().setVm("");
                    }
                }
                if (data.getFm() != null) {
                    if (data.getFm().equals(true)) {
                        extension.get().setFm("follow-me");
                    } else {
                        extension.get().setFm("");
                    }
                }
                if (data.getDnd() != null) {
                    if (data.getDnd().equals(true)) {
                        extension.get().setDnd("dnd");
                    } else {
                        extension.get().setDnd("");
                    }
                }

                if (didMappingOptional.isPresent()) {
                    DidMapping didMapping = didMappingOptional.get();
                    didMapping.setDidNumber(data.getDid());
                    didMapping.setDodNumber(data.getDod());
                    didMappingRepository.save(didMapping);
                }

                if (data.getCfaNumber() != null) extension.get().setCfaNumber(data.getCfaNumber());
                if (data.getECfaNumber() != null) extension.get().setECfaNumber(data.getECfaNumber());
                if (data.getCfbNumber() != null) extension.get().setCfbNumber(data.getCfbNumber());
                if (data.getECfbNumber() != null) extension.get().setECfbNumber(data.getECfbNumber());
                if (data.getCFnaNumber() != null) extension.get().setCFnaNumber(data.getCFnaNumber());
                if (data.getECfNaNumber() != null) extension.get().setECfNaNumber(data.getECfNaNumber());

                if (Boolean.TRUE.equals(data.getIsFeedBack())) {
                    extension.get().setIsFeedBack(true);
                } else {
                    extension.get().setIsFeedBack(false);
                }
                extension.get().setFloor(data.getFloor());
                extension.get().setCheckIn(data.getCheckIn());
                extensionsRepository.save(extension.get());
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Updated");
                returnValue.setMessageDetail("Extension Updated successfully");
                logger.info(returnValue.getMessage());

            }
        }

        return returnValue;
    }

    /**
     * Accepts a file name only if, once resolved against the queue sounds folder and normalized,
     * it still lies inside that folder. For example "sub/../a.wav" becomes
     * /home/coralswitch/queuesounds/a.wav and passes, while "../a.wav" becomes
     * /home/coralswitch/a.wav and fails.
     */
    private static boolean isInsideQueueSounds(String fileName) {
        try {
            Path base = Paths.get("/home/coralswitch/queuesounds").normalize();
            // The normalize() on both sides removes "." and ".." segments before the prefix test.
            // An absolute name replaces the base in resolve(), so "/tmp/a.wav" fails here.
            return base.resolve(fileName).normalize().startsWith(base);
        } catch (InvalidPathException e) {
            // A name the platform cannot parse as a path counts as outside the folder rather than
            // raising an error.
            return false;
        }
    }

    /**
     * Returns every extension whose type is in the given list, copied field by field into
     * ExtensionCreateModel. An empty match still returns status OK with an empty data list.
     */
    public RequestResponse getAcdPickUpGroup(List<String> extTypeList) {
        RequestResponse returnValue = new RequestResponse();
        logger.info("get list of extension by extensionType:{}", extTypeList);
        List<Extension> list = extensionsRepository.findByExtensionTypeIn(extTypeList);
        List<ExtensionCreateModel> addValue = new ArrayList<>();
        // Some fields are set more than once in this block (CFNATime, Collaboration, AccountCode,
        // CallWaitingStatus). Each repeat copies the same getter, so the later assignment does not
        // change the result.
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
            extension.setConfPwd(data.getConfPwd());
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
            // Day flags are stored as numbers on the entity but exposed as booleans. Null and 0
            // become false, and any other value, including negatives, becomes true.
            if (data.getDSun() != null && data.getDSun() != 0)
                extension.setDSun(true);
            else
                extension.setDSun(false);

            if (data.getDMon() != null && data.getDMon() != 0)
                extension.setDMon(true);
            else
                extension.setDMon(false);

            if (data.getDTue() != null && data.getDTue() != 0)
                extension.setDTue(true);
            else
                extension.setDTue(false);

            if (data.getDWed() != null && data.getDWed() != 0)
                extension.setDWed(true);
            else
                extension.setDWed(false);

            if (data.getDThu() != null && data.getDThu() != 0)
                extension.setDThu(true);
            else
                extension.setDThu(false);

            if (data.getDFri() != null && data.getDFri() != 0)
                extension.setDFri(true);
            else
                extension.setDFri(false);

            if (data.getDSat() != null && data.getDSat() != 0)
                extension.setDSat(true);
            else
                extension.setDSat(false);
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
            // The entity's level field feeds the model's hotel level. The DID and DOD numbers
            // below likewise feed setDid and setDod.
            extension.setHotelLevel(data.getLevel());
            extension.setMissCallRedial(data.getMissCallRedial());
            extension.setMissCallDialDestination(data.getMissCallDialDestination());
            extension.setVmDiskQuota(data.getVmDiskQuota());
            extension.setWebApi(data.getWebApi());
            extension.setNoAnswerOverflowToBoss(data.getNoAnswerOverflowToBoss());
            extension.setPassword(data.getPassword());
            extension.setSipPassword(data.getSipPassword());
            extension.setVmPassword(data.getVmPassword());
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
            extension.setXmpPPassword(data.getXmpPPassword());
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
        // Status is always OK here. A repository failure is not caught in this method, so it
        // propagates to the caller.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("list of extension by ExtensionType");
        returnValue.setData(addValue);
        logger.info(returnValue.getMessageDetail());
        return returnValue;
    }

    /**
     * Plays a sound file to every "phone" extension in the given zone, using the zone's first "ec"
     * extension as caller ID. The logged-in user's own extension is skipped.
     */
    public RequestResponse playFileForZone(Principal principal, PlayFileModel data) {
        RequestResponse returnValue = new RequestResponse();
        String callerNumber = "";
        logger.info("play file initiate for Zone:{}", data.getZone());
        // The zone must be non-empty before anything else runs. The file name check below then
        // runs before any repository or server lookup, so a rejected name never reaches the
        // command string.
        if (StringUtils.hasLength(data.getZone()) && StringUtils.hasLength(data.getZone())) {
            // the file name goes into a shell command, so characters that could break out of it are rejected
            if (data.getWavFile() != null && (!data.getWavFile().matches("[^'\"`$\\\\;&|(){}<>\\r\\n]*") || !isInsideQueueSounds(data.getWavFile()))) {
                logger.error("Invalid wav file name for Zone:{}", data.getZone());
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Invalid file name");
                return returnValue;
            }
            try {
                // Only the first "ec" record is used when a zone holds several, so the caller ID
                // depends on the order the repository returns them.
                List<Extension> groupNameList = extensionsRepository.findByExtensionTypeAndZone("ec", data.getZone());

                if (groupNameList.isEmpty()) {
                    logger.error("Not any record exist of given group zone:{}", data.getZone());
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No data present in given zone");
                    return returnValue;
                }

                Extension groupNameData = groupNameList.get(0);

                callerNumber = groupNameData.getExtension();

                logger.info("Caller number of selected group is:{}", callerNumber);

                // Both values are looked up from the caller number. Only the profile is used in
                // the command; the RLU code is only logged.
                String rluCode = controlRluServerService.getRluCodeFinal(callerNumber);
                String sofiaProfile = controlRluServerService.getProfileName(callerNumber);

                logger.info("sofiaProfile:{}", sofiaProfile + ",RluCode:{}", rluCode);

                // Used only to leave the requesting user's own phone out of the destinations. If
                // it matches no extension, every phone in the zone is called.
                String loggedInNumber = getExtensionOfUser(principal.getName());

                String ip = cdrService.getIpProxyServer();

                String command = "";

                List<String> destinationNumber = new ArrayList<>();

                List<Extension> extensionList = extensionsRepository.findByExtensionTypeAndZone("phone", data.getZone());
                if (!extensionList.isEmpty()) {
                    for (Extension extensionData : extensionList) {
                        String extensionNumber = extensionData.getExtension();
                        // An extension with a null number throws here. The catch below then turns
                        // that into "Unable to execute call".
                        if (!extensionNumber.equals(loggedInNumber)) {
                            destinationNumber.add(extensionNumber);
                        }
                    }
                    logger.info("List of Destination number:{}", destinationNumber);
                    // When the caller's own phone is the only one in the zone, the response is
                    // returned with no status or message set.
                    if (!destinationNumber.isEmpty()) {
                        for (String destination : destinationNumber) {
                            // One originate command is sent per destination, each restricted to
                            // PCMU/PCMA. The wav name is placed inside single quotes within double
                            // quotes, which is why quote and shell characters are rejected
                            // earlier.
                            command = String.format("fs_cli -x \"bgapi originate {absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s}sofia/%s/%s@%s &playback('/home/coralswitch/queuesounds/%s')\"", callerNumber, sofiaProfile, destination, ip, data.getWavFile());
                            logger.info("command to execute call is:::{}", command);
                            // Calls are started one at a time in list order. If a later call
                            // throws, the calls already started are not undone, but the response
                            // still reports an error.
                            Telephony.makeCallBackCall(command);
                        }
                        returnValue.setStatus(Constants.Error.OK);
                        returnValue.setMessage("Play file execute successfully");
                    }
                    return returnValue;
                } else {
                    logger.error("Not any record exist of given zone:{}", data.getZone());
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No data present in given zone");
                    return returnValue;
                }

            } catch (Exception e) {
                // Any failure during lookup or call start ends here with status ERROR. The
                // exception message is logged, not returned.
                e.printStackTrace();
                logger.error("error during call initiation:{}", e.getMessage());
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Unable to execute call");
                return returnValue;
            }
        }
        logger.error("Invalid Zone type:{}", data.getZone());
        returnValue.setStatus(Constants.Error.ERROR);
        returnValue.setMessage("Invalid Zone");
        return returnValue;
    }

    /**
     * Same flow as the zone variant, but it selects by department and only calls destinations that
     * are currently registered. Each call is sent as a paging/broadcast call and recorded as an
     * announcement for that destination.
     */
    public RequestResponse playFileForDepartment(Principal principal, PlayFileModel data) {
        RequestResponse returnValue = new RequestResponse();
        String callerNumber = "";
        logger.info("play file initiate for Department:{}", data.getDepartment());
        if (StringUtils.hasLength(data.getDepartment()) && StringUtils.hasLength(data.getDepartment())) {
            // the file name goes into a shell command, so characters that could break out of it are rejected
            if (data.getWavFile() != null && (!data.getWavFile().matches("[^'\"`$\\\\;&|(){}<>\\r\\n]*") || !isInsideQueueSounds(data.getWavFile()))) {
                logger.error("Invalid wav file name for Department:{}", data.getDepartment());
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Invalid file name");
                return returnValue;
            }
            try {
                // As with zones, only the first "ec" extension of the department supplies the
                // caller ID and profile.
                List<Extension> groupNameList = extensionsRepository.findByExtensionTypeAndDepartment("ec", data.getDepartment());

                if (groupNameList.isEmpty()) {
                    logger.error("Not any record exist of given group department:{}", data.getDepartment());
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No data present in given department");
                    return returnValue;
                }

                Extension groupNameData = groupNameList.get(0);

                callerNumber = groupNameData.getExtension();

                logger.info("Caller number of selected group is:{}", callerNumber);

                String rluCode = controlRluServerService.getRluCodeFinal(callerNumber);
                String sofiaProfile = controlRluServerService.getProfileName(callerNumber);

                logger.info("sofiaProfile:{}", sofiaProfile + ",RluCode:{}", rluCode);

                String ip = cdrService.getIpProxyServer();

                String command = "";

                // The requesting user's own extension is removed from the destinations, so they do
                // not page themselves.
                String loggedInNumber = getExtensionOfUser(principal.getName());

                List<String> destinationNumber = new ArrayList<>();

                List<Extension> extensionList = extensionsRepository.findByExtensionTypeAndDepartment("phone", data.getDepartment());
                if (!extensionList.isEmpty()) {
                    for (Extension extensionData : extensionList) {
                        String extensionNumber = extensionData.getExtension();
                        if (!extensionNumber.equals(loggedInNumber)) {
                            destinationNumber.add(extensionNumber);
                        }
                    }
                    logger.info("List of Destination number:{}", destinationNumber);
                    if (!destinationNumber.isEmpty()) {
                        for (String destination : destinationNumber) {
                            // The registered list is fetched again for every destination, so each
                            // check reflects registration at the moment that call is made, at the
                            // cost of one lookup per destination.
                            List<String> registeredLgw = getRegisteredExtension();
                            // Unregistered destinations are only logged and skipped. Status is
                            // still OK even if none of them were registered.
                            if (registeredLgw.contains(destination)) {
                                // The extra SIP headers mark the call as a broadcast speaker page,
                                // and early media is ignored. OPUS is offered first, ahead of
                                // PCMU/PCMA.
                                command = String.format("fs_cli -x \"bgapi originate {sip_h_X-Broadcast_Speaker=true,ignore_early_media=true,absolute_codec_string='OPUS,PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=paging}sofia/%s/%s@%s &playback('/home/coralswitch/queuesounds/%s')\"", callerNumber, sofiaProfile, destination, ip, data.getWavFile());
                                logger.info("command to execute call is:::{}", command);
                                Telephony.makeCallBackCall(command);

                                // The announcement is recorded only after its call command has
                                // been issued, with the time in whole epoch seconds. For example,
                                // 1,234,567 ms becomes 1,234 s.
                                userService.uploadAnnouncementFile(destination, "/home/coralswitch/queuesounds/" + data.getWavFile(), System.currentTimeMillis() / 1000, "Announcement for Selected Group", principal.getName());
                            } else {
                                logger.error("Not Registered:Call not originate for Number:{}", destination);
                            }
                        }
                        // Reports success after the loop whether or not any destination was
                        // registered, and before the announcement upload results are known.
                        returnValue.setStatus(Constants.Error.OK);
                        returnValue.setMessage("Play file execute successfully");
                    }
                    return returnValue;
                } else {
                    logger.error("Not any record exist of given Department:{}", data.getDepartment());
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No data present in given Department");
                    return returnValue;
                }

            } catch (Exception e) {
                e.printStackTrace();
                logger.error("error during call initiation:{}", e.getMessage());
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Unable to execute call");
                return returnValue;
            }
        }
        logger.error("Invalid Department type:{}", data.getDepartment());
        returnValue.setStatus(Constants.Error.ERROR);
        returnValue.setMessage("Invalid Department");
        return returnValue;
    }

    /**
     * True when the extension's assigned user owns any extension of type "uc", not only when this
     * extension is that type. A missing extension, a blank user or a lookup error gives false.
     */
    public boolean isExtensionUCType(String extension) {
        Optional<Extension> extensionExist = extensionsRepository.findByExtension(extension);
        try {
            if (!extensionExist.isPresent()) {
                return false;
            }
            String assignedUser = extensionExist.get().getAssignedUser();
            if (!StringUtils.hasText(assignedUser)) {
                return false;
            }
            Optional<Extension> checkUcUSer = extensionsRepository.findByAssignedUserAndExtensionType(assignedUser, "uc");
            if (!checkUcUSer.isPresent()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only extensions of type "phone" are listed. An empty result gives ERROR rather than OK with
     * an empty list.
     */
    public RequestResponse selectedZoneList(String zone) {
        RequestResponse returnValue = new RequestResponse();
        logger.info("Call initiate for Zone:{}", zone);
        if (!StringUtils.hasLength(zone)) {
            logger.error("Invalid zone:{}", zone);
            returnValue.setStatus(ERROR);
            returnValue.setMessage("Invalid zone");
            return returnValue;
        }

        try {
            List<ExtensionZoneModel> addValue = new ArrayList<>();
            List<Extension> extensionList = extensionsRepository.findByExtensionTypeAndZone("phone", zone);
            if (!extensionList.isEmpty()) {
                for (Extension extensionData : extensionList) {
                    ExtensionZoneModel data = new ExtensionZoneModel();
                    data.setId(extensionData.getId());
                    data.setExtension(extensionData.getExtension());
                    data.setName(extensionData.getName());
                    data.setExtensionType(extensionData.getExtensionType());
                    data.setZone(extensionData.getZone());
                    addValue.add(data);
                }

                logger.info("list retrieve successfully of zone:{}", zone);
                returnValue.setStatus(OK);
                returnValue.setMessage("List of records");
                returnValue.setData(addValue);
                return returnValue;
            } else {
                logger.error("Not any record exist of given zone:{}", zone);
                returnValue.setStatus(ERROR);
                returnValue.setMessage("No data present in given zone");
                return returnValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error on getting zoneList:{}", e.getMessage());
            returnValue.setStatus(ERROR);
            returnValue.setMessage("Unable to return data");
            return returnValue;
        }
    }

    /**
     * Same rules as selectedZoneList, but filtered by department.
     */
    public RequestResponse selectedDepartmentList(String department) {
        RequestResponse returnValue = new RequestResponse();

        if (!StringUtils.hasLength(department)) {
            logger.error("Invalid department:{}", department);
            returnValue.setStatus(ERROR);
            returnValue.setMessage("Invalid department");
            return returnValue;
        }

        try {
            List<ExtensionDepartmentModel> addValue = new ArrayList<>();
            List<Extension> extensionList = extensionsRepository.findByExtensionTypeAndDepartment("phone", department);
            if (!extensionList.isEmpty()) {
                for (Extension extensionData : extensionList) {
                    ExtensionDepartmentModel data = new ExtensionDepartmentModel();
                    data.setId(extensionData.getId());
                    data.setExtension(extensionData.getExtension());
                    data.setName(extensionData.getName());
                    data.setExtensionType(extensionData.getExtensionType());
                    data.setDepartment(extensionData.getDepartment());
                    addValue.add(data);
                }

                logger.info("list retrieve successfully of department:{}", department);
                returnValue.setStatus(OK);
                returnValue.setMessage("List of records");
                returnValue.setData(addValue);
                return returnValue;
            } else {
                logger.error("Not any record exist of given department:{}", department);
                returnValue.setStatus(ERROR);
                returnValue.setMessage("No data present in given department");
                return returnValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error on getting departmentList:{}", e.getMessage());
            returnValue.setStatus(ERROR);
            returnValue.setMessage("Unable to return data");
            return returnValue;
        }
    }

    /**
     * When several departments share the description, the one with the highest id wins. A null
     * color or no match gives "".
     */
    public String getColorOfDepartment(String department) {
        List<Department> departmentColor = departmentRepository.findByDescriptionOrderByIdDesc(department);
        if (!departmentColor.isEmpty()) {
            Department data = departmentColor.get(0);
            if (data.getColor() != null) {
                return data.getColor();
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Same choice of row as getColorOfDepartment. A null serial or no match gives 0.
     */
    public Integer getSerialOfDepartment(String department) {
        List<Department> departmentColor = departmentRepository.findByDescriptionOrderByIdDesc(department);
        if (!departmentColor.isEmpty()) {
            Department data = departmentColor.get(0);
            if (data.getSerialNo() != null) {
                return data.getSerialNo();
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Links a DID to an extension. The extension's name is set to the DID, and the DID and DOD of
     * its DidMapping rows are set to it. The value "reset" instead clears DID and DOD on every
     * mapping of the extension.
     */
    public RequestResponse updateDidByExtension(String extension, String didNumber) {
        RequestResponse returnValue = new RequestResponse();
        if (StringUtils.hasLength(didNumber) && StringUtils.hasLength(extension)) {
            if (didNumber.equals("reset")) {
                didMappingRepository.findAllByExtNumber(extension).forEach(didMapping -> {
                    didMapping.setDidNumber("");
                    didMapping.setDodNumber("");
                    didMappingRepository.save(didMapping);
                });
                logger.error("DidMapping reset successfully of extension{}", extension);
                returnValue.setStatus(OK);
                returnValue.setMessage("DidMapping reset successfully");
                return returnValue;
            }
            try {
                // These steps take the DID off every holder before it is assigned. Extensions
                // named after it get their own number back as their name, and other mappings lose
                // it. This way one DID ends up on one extension only.
                extensionsRepository.findAllByName(didNumber).forEach(extensionData -> {
                    extensionData.setName(extensionData.getExtension());
                    extensionsRepository.save(extensionData);
                });

                didMappingRepository.findAllByDidNumber(didNumber).forEach(didMapping -> {
                    didMapping.setDidNumber("");
                    didMapping.setDodNumber("");
                    didMappingRepository.save(didMapping);
                });
                Optional<Extension> extensionToUpdate = extensionsRepository.findByExtension(extension);
                if (extensionToUpdate.isPresent()) {
                    extensionToUpdate.get().setName(didNumber);
                    extensionsRepository.save(extensionToUpdate.get());
                    logger.info("Extension updated successfully");
                } else {
                    logger.error("Not any record exist of Selected extension:{}", extension);
                }
                // The clearing steps above are already saved before this lookup. An ERROR here for
                // a missing mapping still leaves them applied, along with any name change.
                Optional<DidMapping> didExist = didMappingRepository.findByExtNumber(extension);
                if (didExist.isPresent()) {
                    didExist.get().setDidNumber(didNumber);
                    didExist.get().setDodNumber(didNumber);
                    didMappingRepository.save(didExist.get());
                    logger.info("didMapping updated successfully");
                    returnValue.setStatus(OK);
                    returnValue.setMessage("DidMapping updated");
                    return returnValue;
                } else {
                    logger.error("Not any record exist of Selected extension:{}", extension);
                    returnValue.setStatus(ERROR);
                    returnValue.setMessage("No data present in DidMapping");
                    return returnValue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("error on updating did:{}", e.getMessage());
                returnValue.setStatus(ERROR);
                returnValue.setMessage("Unable to return data");
                return returnValue;
            }
        } else {
            logger.error("Invalid didNumber:{},extension:{}", didNumber, extension);
            returnValue.setStatus(ERROR);
            returnValue.setMessage("Invalid didNumber");
            return returnValue;
        }
    }

    /**
     * A null sgwUser flag is read as false, which avoids unboxing a null Boolean.
     */
    public boolean getSgwUser(String extension) {
        Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);
        if (extensionData.isPresent()) {
            if (extensionData.get().getSgwUser() != null) {
                return extensionData.get().getSgwUser();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Union of usernames from LocationSwitch and SIP registrations. Duplicates are removed and
     * order is not kept. A null name from either table stays as a single null entry.
     */
    public List<String> getRegisteredExtension() {
		List<String> locationUsers = locationSwitchRepository.findAll().stream()
				.map(LocationSwitch::getUsername)
				.collect(Collectors.toList());

		List<String> sipUsers = sipRegistrationRepository.findAll().stream()
				.map(SipRegistrations::getSipuser)
				.collect(Collectors.toList());

		// Merge the lists
		Set<String> distinctUsers = Stream.concat(locationUsers.stream(), sipUsers.stream())
				.collect(Collectors.toSet());

		// Convert the set back to a list
		return new ArrayList<>(distinctUsers);
	}

    /**
     * A lookup error returns an empty list, so callers cannot tell it apart from "no
     * participants".
     */
    public List<String> getActiveParticipantByConfNumber(String conferenceNumber) {
        try {
            return mcxParticipantRepository.findByJoinConference(conferenceNumber).stream()
                    .map(McxParticipant::getParticipantNo)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            logger.error("Error while getting data from mcxParticipant: {}", e.getMessage());
            return Collections.emptyList();
        }
    }

    public List<String> getActiveParticipantAll() {
        try {
            return mcxParticipantRepository.findAll().stream()
                    .map(McxParticipant::getParticipantNo)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            logger.error("Error while getting data from mcxParticipant: {}", e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Returns "" when the group has no "ec" extension.
     */
    public String getEcExtensionByGroupName(String groupName) {
        List<Extension> getData = extensionsRepository.findByExtensionTypeAndDepartment("ec", groupName);
        if (!getData.isEmpty()) {
            return getData.get(0).getExtension();
        }
        return "";

    }

    /**
     * Sends the chosen sound file to the active participants of a department. The caller is the
     * department's first "ec" extension. The logged-in user's own extension is left out. Any
     * exception becomes ERROR "Unable to execute call".
     */
    public RequestResponse playFileForDepartment1(Principal principal, PlayFileModel data) {
        RequestResponse returnValue = new RequestResponse();
        String callerNumber = "";
        logger.info("play file initiate for Department:{}", data.getDepartment());

        if (StringUtils.hasLength(data.getDepartment()) && StringUtils.hasLength(data.getDepartment())) {
            try {
                List<Extension> groupNameList = extensionsRepository.findByExtensionTypeAndDepartment("ec", data.getDepartment());
                if (groupNameList.isEmpty()) {
                    logger.error("Not any record exist of given group department:{}", data.getDepartment());
                    returnValue.setStatus(ERROR);
                    returnValue.setMessage("No data present in given department");
                    return returnValue;
                }

                // If several "ec" extensions share the department, only the first one returned is
                // used. getEcExtensionByGroupName picks the same one.
                Extension groupNameData = groupNameList.get(0);
                callerNumber = groupNameData.getExtension();

                logger.info("Caller number of selected group is:{}", callerNumber);

                String rluCode = controlRluServerService.getRluCodeFinal(callerNumber);

                String sofiaProfile = controlRluServerService.getProfileName(callerNumber);

                logger.info("sofiaProfile:{},RluCode:{}", sofiaProfile, rluCode);

                String loggedInNumber = getExtensionOfUser(principal.getName());

                List<String> destinationNumber = new ArrayList<>();

                List<ActiveParticipant> extensionList = activeParticipantRepository.findByActiveDepartment(data.getDepartment());
                if (!extensionList.isEmpty()) {
                    for (ActiveParticipant extensionData : extensionList) {

                        String extensionNumber = extensionData.getParticipantNo();
                        // The sender does not receive their own announcement. If they are the only
                        // active participant, destinationNumber stays empty and no call or message
                        // is made.
                        if (!extensionNumber.equals(loggedInNumber)) {
                            destinationNumber.add(extensionNumber);
                        }
                    }
                    logger.info("List of Destination number:{}", destinationNumber);
                    if (!destinationNumber.isEmpty()) {
                        // With this provider the announcement goes out as one VoiceMessageModel
                        // over HTTP instead of one fs_cli call per destination. The caller ID is
                        // the user's contact number, or DISPATCHER_NUMBER when that is blank.
                        if (Constants.CONFERENCE_PROVIDER == 4) {
                            Optional<User> currentUser = userService.getUserByName(principal.getName());
                            String dispatcherNumber = Constants.DISPATCHER_NUMBER;
                            if (currentUser.isPresent() && StringUtils.hasText(currentUser.get().getContactNo())) {
                                dispatcherNumber = currentUser.get().getContactNo();
                            }
                            VoiceMessageModel voiceMessage = new VoiceMessageModel();
                            voiceMessage.setBroadcastSourceNumber(dispatcherNumber);
                            // Without an announcement type, the file name before its first dot is
                            // used; "alert.wav" gives "alert". A null wav file here throws, and
                            // the catch turns that into ERROR.
                            voiceMessage.setBroadcastType(StringUtils.hasText(data.getAnnouncementType()) ? data.getAnnouncementType() : data.getWavFile().split("\\.")[0]);
                            voiceMessage.setRecipients(destinationNumber.toArray(new String[0]));
                            voiceMessage.setBroadcastDialNumber(dispatcherNumber);
                            voiceMessage.setBroadcastUUID(UUID.randomUUID().toString());
                            voiceMessage.setMessageFile(data.getWavFile());
                            HttpUtils.sendVoiceMessagePPDR(voiceMessage);
                            logger.info("Announcement sent {}", voiceMessage);
                        } 
                        else {                        
	                        // The name must pass this check before it is formatted into the shell
	                        // command below.
	                        if (!isQueueSoundFile(data.getWavFile())) {
	                            logger.error("Invalid play file:{}", data.getWavFile());
	                            returnValue.setStatus(ERROR);
	                            returnValue.setMessage("Invalid play file");
	                            return returnValue;
	                        }
	                        for (String destination : destinationNumber) {
	
	                            // getRegisteredExtension is called again for each destination, so
	                            // each check sees fresh registrations. Unregistered destinations
	                            // are only logged and skipped.
	                            if (getRegisteredExtension().contains(destination)) {
	                                // The caller ID is the group's "ec" extension, and the profile
	                                // and SIP server come from the caller's RLU lookup. bgapi
	                                // returns at once, so calls to later destinations start
	                                // without waiting for earlier ones.
	                                String command = String.format("fs_cli -x \"bgapi originate {sip_h_X-Broadcast_Speaker=true,ignore_early_media=true,absolute_codec_string='OPUS,PCMU,PCMA',origination_caller_id_number=%s"
	                                        + ",sip_h_X-coral_dial_type=paging}sofia/%s/%s@%s &playback('/home/coralswitch/queuesounds/%s')\"", callerNumber, sofiaProfile, destination, Constants.DISPATCHER_SIP_SERVER, data.getWavFile());
	                                logger.info("command to execute call is:::{}", command);
	                                Telephony.makeCallBackCall(command);
	
	                                // The timestamp is in whole seconds; 1700000000123 ms is sent
	                                // as 1700000000.
	                                userService.uploadAnnouncementFile(destination, "/home/coralswitch/queuesounds/" + data.getWavFile(), System.currentTimeMillis() / 1000, "Announcement for Selected Group", principal.getName());
	                            } else {
	                                logger.error("Not Registered:Call not originate for Number:{}", destination);
	                            }
	                        }
						}
                        // OK is reported even when every destination was skipped as unregistered.
                        returnValue.setStatus(OK);
                        returnValue.setMessage("Play file execute successfully");
                    }
                } else {
                    logger.error("Not any record exist of given Department:{}", data.getDepartment());
                    returnValue.setStatus(ERROR);
                    returnValue.setMessage("No data present in given Department.");
                    return returnValue;
                }

            } catch (Exception e) {
                e.printStackTrace();
                logger.error("error during call initiation:{}", e.getMessage());
                returnValue.setStatus(ERROR);
                returnValue.setMessage("Unable to execute call");
            }
        } else {
            logger.error("Invalid Department type:{}", data.getDepartment());
            returnValue.setStatus(ERROR);
            returnValue.setMessage("Invalid Department");
        }

        return returnValue;
    }

    /**
     * Checks that a file name can go into the fs_cli originate command and names a file under the
     * queue sounds folder. Returns false on null, blank or whitespace-only names.
     */
    private boolean isQueueSoundFile(String fileName) {
        if (!StringUtils.hasText(fileName)) {
            return false;
        }
        // The name is put inside single quotes in playback('...'), and the whole command is in
        // double quotes. Quotes, backslash, backtick, dollar and control characters could end or
        // change those quoted parts, so any one of them rejects the name.
        for (char c : fileName.toCharArray()) {
            if (c == '\'' || c == '"' || c == '\\' || c == '`' || c == '$' || Character.isISOControl(c)) {
                return false;
            }
        }
        try {
            Path base = Paths.get("/home/coralswitch/queuesounds").normalize();
            // Normalizing after resolve folds "..". For example, "../x.wav" becomes
            // /home/coralswitch/x.wav and fails startsWith, while "a/../b.wav" becomes
            // .../queuesounds/b.wav and passes. An absolute name such as "/tmp/x.wav" replaces the
            // base on resolve and fails too.
            Path resolved = base.resolve(fileName).normalize();
            // "." or "" resolves to the folder itself, which is rejected because only a path below
            // the base counts.
            return resolved.startsWith(base) && !resolved.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Rings every registered, active participant of the department except the logged-in user and
     * joins each one to a conference named after the department's "ec" extension. Department and
     * call type must be non-empty. A null isAudioOnly or isBroadCast counts as false.
     */
    public RequestResponse departmentCall1(Principal principal, MCXCallModel data) {
        RequestResponse returnValue = new RequestResponse();
        String callerNumber = "";

        if (StringUtils.hasLength(data.getDepartment()) && StringUtils.hasLength(data.getCallType())) {
            try {
                String loggedInNumber = getExtensionOfUser(principal.getName());
                String ip = cdrService.getIpProxyServer();
                List<String> destinationNumber = new ArrayList<>();

                // Only the first "ec" extension returned is used. It serves as both the caller ID
                // and the conference name, so the order the repository returns decides which one
                // is used when a department has several.
                List<Extension> groupNameList = extensionsRepository.findByExtensionTypeAndDepartment("ec", data.getDepartment());
                if (groupNameList.isEmpty()) {
                    logger.error("Not any record exist of given group department:{}", data.getDepartment());
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No data present in given department");
                    return returnValue;
                } else {
                    Extension groupNameData = groupNameList.get(0);
                    callerNumber = groupNameData.getExtension();
                    logger.info("Caller number of selected group is:{}", callerNumber);
                }

                // The RLU code is only logged here. The sofia profile chooses the gateway profile
                // in every dial string below.
                String rluCode = controlRluServerService.getRluCodeFinal(callerNumber);
                String sofiaProfile = controlRluServerService.getProfileName(callerNumber);
                logger.info("sofiaProfile:{},RluCode:{}", sofiaProfile, rluCode);
                List<ActiveParticipant> extensionList = activeParticipantRepository.findByActiveDepartment(data.getDepartment());
                if (!extensionList.isEmpty()) {
                    // Every active participant of the department except the caller themself
                    for (ActiveParticipant extensionData : extensionList) {
                        if (extensionData.getParticipantNo() != null) {
                            // A null loggedInNumber excludes nobody, so the user's own number
                            // would then be dialled too.
                            if (!extensionData.getParticipantNo().equals(loggedInNumber)) {
                                destinationNumber.add(extensionData.getParticipantNo());
                            }
                        }
                    }

                    logger.info("List of Destination number:{}", destinationNumber);
                    if (!destinationNumber.isEmpty()) {
                        for (String destination : destinationNumber) {
                            // A destination that is not registered is only logged and skipped. It
                            // does not make the response an error.
                            if (getRegisteredExtension().contains(destination)) {
                                logger.info("Caller:{} and destination:{}", callerNumber, destination);
                                logger.info("Type of call is:{}", data.getCallType());
                                // Call type is matched case-insensitively. "presenter" joins the
                                // video-mcu-stereo conference profile and "muxing" joins videomux.
                                if (data.getCallType().equalsIgnoreCase("presenter")) {
                                    String command = ""; // Declare and initialize with an empty string
                                    // Audio-only pins the codecs to PCMU/PCMA. Broadcast sends
                                    // sip_h_X-mcxvideo=0, and otherwise 1 is sent.
                                    if (data.getIsAudioOnly() != null && data.getIsAudioOnly()) {
                                        if (data.getIsBroadCast() != null && data.getIsBroadCast()) {
                                            // For example, caller 5000 and destination 5001 give
                                            // "sofia/<profile>/5001@<ip>
                                            // &conference(5000@video-mcu-stereo)", with caller ID
                                            // 5000.
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA', origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        } else {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA', origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        }
                                    } else {
                                        if (data.getIsBroadCast() != null && data.getIsBroadCast()) {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        } else {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@video-mcu-stereo)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        }
                                    }
                                    logger.info("command to execute call is:::{}", command);
                                    // bgapi queues the originate in FreeSWITCH and returns without
                                    // waiting, so OK here means the call was handed off, not that
                                    // it was answered.
                                    Telephony.makeCallBackCall(command);
                                    returnValue.setStatus(Constants.Error.OK);
                                    returnValue.setMessage("Call execute successfully");
                                } else if (data.getCallType().equalsIgnoreCase("muxing")){
                                    String command = ""; // Declare and initialize with an empty string
                                    if (data.getIsAudioOnly() != null && data.getIsAudioOnly()) {
                                        if (data.getIsBroadCast() != null && data.getIsBroadCast()) {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        } else {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,absolute_codec_string='PCMU,PCMA',origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        }
                                    } else {
                                        if (data.getIsBroadCast() != null && data.getIsBroadCast()) {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=0}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        } else {
                                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,origination_caller_id_number=%s,sip_h_X-coral_dial_type=ec,sip_h_X-mcxvideo=1}sofia/%s/%s@%s &conference(%s@videomux)\"", callerNumber, sofiaProfile, destination, ip, callerNumber);
                                        }
                                    }
                                    logger.info("command to execute call is:::{}", command);
                                    Telephony.makeCallBackCall(command);
                                    returnValue.setStatus(Constants.Error.OK);
                                    returnValue.setMessage("Call execute successfully");
                                } else {
                                    // The call type is the same for every destination, so an
                                    // unknown type is caught at the first registered destination,
                                    // before any call is placed.
                                    returnValue.setStatus(Constants.Error.ERROR);
                                    returnValue.setMessage("Invalid call type");
                                    logger.error("Invalid call type select:{}", data.getCallType());
                                    return returnValue;
                                }
                            } else {
                                logger.error("Not Registered:Call not originate for Number:{}", destination);
                            }
                        }
                        // Status is OK if at least one call was handed off. Skipped destinations
                        // leave no trace in the response.
                        return returnValue;
                    } else {
                        return returnValue;
                    }
                } else {
                    // There are no active participants in the department at all.
                    logger.error("Not any record exist of given department:{}", data.getDepartment());
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("No data present in given department");
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("error during call initiation:{}", e.getMessage());
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Unable to execute call");
                return returnValue;
            }
        } else {
            logger.error("Invalid call type:{} or department:{}", data.getCallType(), data.getDepartment());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid call type or department");
        }
        return returnValue;
    }

    /**
     * Groups extension numbers by type, with one query for the distinct types and then one query
     * per type. A type with no extensions is left out of the list. Each entry has the keys
     * "extensions" and "ExtensionType".
     */
    public RequestResponse getExtensionTypeList() {
        RequestResponse returnValue = new RequestResponse();
        List<String> uniqueTypes = extensionsRepository.findDistinctExtensionTypes();
        // With no types at all, the result is RECORDS_NOT_FOUND rather than OK with an empty list.
        if (uniqueTypes.isEmpty()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("No unique extension types found");
            logger.error("No unique extension types found");
            return returnValue;
        } else {
            List<Map<String, Object>> responseList = new ArrayList<>();
            for (String type : uniqueTypes) {
                List<String> extensions = extensionsRepository.findExtensionsByType(type);
                if (!extensions.isEmpty()) {
                    Map<String, Object> typeMap = new HashMap<>();
                    typeMap.put("extensions", extensions);
                    typeMap.put("ExtensionType", type);
                    responseList.add(typeMap);
                }
            }
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("List of unique extensions");
            returnValue.setMessageDetail(null);
            returnValue.setData(responseList);
            logger.info("Fetched unique extensions successfully");
            return returnValue;
        }
    }

    /**
     * Returns extensions whose type is any of the requested types. Each one is flattened into an
     * ExtensionTypeModel of number, name, RLU code and type.
     */
    public RequestResponse getExtnsionTypeFilter(ExtensionTypeModel extTypeList) {
        RequestResponse returnValue = new RequestResponse();

        try {
            // Any failure, including a null request model, ends in the catch below and returns
            // ERROR.
            List<Extension> extensions = extensionsRepository.findByExtensionTypeIn(extTypeList.getRequestExtensionType());

            // An empty match is reported as RECORDS_NOT_FOUND, which is kept apart from a failed
            // query.
            if (extensions.isEmpty()) {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("No extensions found for the provided types");
                logger.error("No extensions found for the provided types: {}", extTypeList.getRequestExtensionType());
                return returnValue;
            }

            // The constructor arguments follow ExtensionTypeModel's parameter order, so reordering
            // them would silently swap fields.
            List<ExtensionTypeModel> result = extensions.stream()
                    .map(r -> new ExtensionTypeModel(
                            r.getExtension(),   // Extension Number
                            r.getName(),        // Name
                            r.getRluCode(),     // RLU Code
                            r.getExtensionType() // Extension Type
                    ))
                    .collect(Collectors.toList());

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Filtered extensions retrieved successfully");
            returnValue.setData(result);
            logger.info("Filtered extensions retrieved successfully for types: {}", extTypeList);

        } catch (Exception e) {
            logger.error("Error while fetching filtered extensions: {}", e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to retrieve filtered extensions");
        }

        return returnValue;
    }

}
