package com.welrozo.service.pbx.extension.service;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;
import com.welrozo.db.telephony.pbx.entity.view.CallingFeature;
import com.welrozo.db.telephony.pbx.entity.view.Mode;
import com.welrozo.db.telephony.pbx.entity.view.SetOperationDayAndTime;
import com.welrozo.db.telephony.pbx.entity.view.VoNrVoLte;
import com.welrozo.db.telephony.pbx.repository.CallingFeatureRepository;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsServicesRepository;
import com.welrozo.db.telephony.pbx.repository.ModeRepository;
import com.welrozo.db.telephony.pbx.repository.SetOperationDayAndTimeRepository;
import com.welrozo.db.telephony.pbx.repository.VoNrVoLteRepository;
import com.welrozo.db.telephony.pbx.specification.CallingFeatureSpecification;
import com.welrozo.db.telephony.pbx.specification.ModeSpecification;
import com.welrozo.db.telephony.pbx.specification.SetOperationDayAndTimeSpecification;
import com.welrozo.db.telephony.pbx.specification.VoNrVoLteSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.extension.model.group.CallingFeatureModel;
import com.welrozo.service.pbx.extension.model.group.ModeModel;
import com.welrozo.service.pbx.extension.model.group.SetOperationDayAndTimeModel;
import com.welrozo.service.pbx.extension.model.group.VoNrVoLteModel;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

/**
 * Service methods that read and update extension records: fetching single and filtered lists for
 * day/time, mode, VoNR/VoLTE and calling features, and applying calling feature changes to
 * extensions, their services and DID mappings.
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
	ModeRepository modeRepository;
	@Autowired
	VoNrVoLteRepository voNrVoLteRepository;
	@Autowired
	SetOperationDayAndTimeRepository setOperationDayAndTimeRepository;
	@Autowired
	CallingFeatureRepository callingFeatureRepository;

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

}
