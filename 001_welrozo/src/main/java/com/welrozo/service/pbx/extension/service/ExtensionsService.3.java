package com.welrozo.service.pbx.extension.service;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.ModelDetail;
import com.welrozo.db.telephony.pbx.entity.TenantMaster;
import com.welrozo.db.telephony.pbx.entity.view.Cos;
import com.welrozo.db.telephony.pbx.entity.view.ExtensionFeature;
import com.welrozo.db.telephony.pbx.entity.view.ProvisioningFeature;
import com.welrozo.db.telephony.pbx.entity.view.Security;
import com.welrozo.db.telephony.pbx.entity.view.UCFeature;
import com.welrozo.db.telephony.pbx.repository.CosRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionFeatureRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.ModelDetailRepository;
import com.welrozo.db.telephony.pbx.repository.ProvisioningFeatureRepository;
import com.welrozo.db.telephony.pbx.repository.SecurityRepository;
import com.welrozo.db.telephony.pbx.repository.TenantMasterRepository;
import com.welrozo.db.telephony.pbx.repository.UCFeatureRepository;
import com.welrozo.db.telephony.pbx.specification.CosSpecification;
import com.welrozo.db.telephony.pbx.specification.ExtensionFeatureSpecification;
import com.welrozo.db.telephony.pbx.specification.ProvisioningFeatureSpecification;
import com.welrozo.db.telephony.pbx.specification.SecuritySpecification;
import com.welrozo.db.telephony.pbx.specification.UCFeatureSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.extension.model.group.CosModel;
import com.welrozo.service.pbx.extension.model.group.ExtensionFeatureModel;
import com.welrozo.service.pbx.extension.model.group.ProvisioningFeatureModel;
import com.welrozo.service.pbx.extension.model.group.SecurityModel;
import com.welrozo.service.pbx.extension.model.group.UCFeatureModel;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

@Component
public class ExtensionsService {
	private static final Logger logger = LogManager.getLogger(ExtensionsService.class);

	@Autowired
	private ExtensionsRepository extensionsRepository;

	@Autowired
	private TenantMasterRepository tenantMasterRepository;

	@Autowired
	private ModelDetailRepository modelDetailRepository;

	@Autowired
	SecurityRepository securityRepository;

	@Autowired
	CosRepository cosRepository;

	@Autowired
	UCFeatureRepository uCFeatureRepository;

	@Autowired
	ProvisioningFeatureRepository provisioningFeatureRepository;

	@Autowired
	ExtensionFeatureRepository extensionFeatureRepository;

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
}
