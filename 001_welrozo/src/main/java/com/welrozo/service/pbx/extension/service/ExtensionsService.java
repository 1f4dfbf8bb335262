package com.welrozo.service.pbx.extension.service;
import com.welrozo.db.mongo.repository.HSSRepository;
import com.welrozo.db.telephony.billing.repository.DepartmentRepository;
import com.welrozo.db.telephony.main.repository.ActiveParticipantRepository;
import com.welrozo.db.telephony.main.repository.LocationSwitchRepository;
import com.welrozo.db.telephony.main.repository.McxParticipantRepository;
import com.welrozo.db.telephony.main.repository.SipRegistrationRepository;
import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.view.ExtensionView;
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
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.PasswordConversion;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.CliCommandData;
import com.welrozo.model.InputAction;
import com.welrozo.service.coralApps.pbx.service.CDRService;
import com.welrozo.service.pbx.cLIServerCommandLog.service.CLIServerCommandLogService;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.cos.service.InboundCosService;
import com.welrozo.service.pbx.cos.service.OutboundCosService;
import com.welrozo.service.pbx.didmapping.service.DidMappingService;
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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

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



}
