/*
 * Manages IMSI records that link a device identity to a phone extension, a SCADA asset and
 * personal and emergency contact details, and keeps the matching PBX extension's zone, department
 * and name in step. Creation and update read the extension and asset first, copy the incoming
 * model onto the entity, then save the IMSI before the extension. When the model's update flag is
 * set, the personal details are also stored as a Jackson-serialised JSON string. Filtered and
 * emergency listings share one paging and sorting recipe and convert each row back into a model,
 * checking zone and department against their lookup tables. Device telemetry updates locate the
 * record by device id instead of extension.
 */
package com.welrozo.service.telemetry.coralnms.imsi.service;

import com.welrozo.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.db.telemetry.coralnms.specification.IMSISpecification;
import com.welrozo.db.telemetry.main.entity.UserZone;
import com.welrozo.db.telemetry.main.repository.UserZoneRepository;
import com.welrozo.db.telephony.billing.entity.Department;
import com.welrozo.db.telephony.billing.repository.DepartmentRepository;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.telemetry.coralnms.imsi.model.DeviceInformationModel;
import com.welrozo.service.telemetry.coralnms.imsi.model.IMSIModel;
import com.welrozo.service.telemetry.coralnms.imsi.model.UserDetailModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * Repositories are injected into package-visible fields, so the service only works as a Spring
 * bean and not when constructed by hand.
 */
@Service
public class IMSIService {
	private static final Logger logger = LogManager.getLogger(IMSIService.class);

	@Autowired
	IMSIRepository imsiRepository;
	@Autowired
	UserZoneRepository userZoneRepository;
	@Autowired
	SCADAAssetRepository scadaAssetRepository;
	@Autowired
	ExtensionsRepository extensionsRepository;
	@Autowired
	DepartmentRepository departmentRepository;

	/**
	 * Returns a RequestResponse in every case, never throwing: duplicates give ERROR, any
	 * exception raised while building or saving gives BAD_CREDENTIAL with the exception logged.
	 */
	public RequestResponse createData(IMSIModel data) {
		logger.debug("create new IMSI : {} ", data);
		RequestResponse returnValue = new RequestResponse();

		// Everything, including both duplicate checks and both saves, runs inside this try so that
		// a failure anywhere becomes the generic failure response.
		try {
			IMSI imsi = new IMSI();

			// Check if extension number and IMSI number are already present
			Optional<IMSI> extensionNumber = imsiRepository.findByExtensionNumber(data.getExtensionNumber());

			// The extension number must be unused by any IMSI record; this is checked before the
			// IMSI number, so a request that clashes on both reports only the extension.
			if (extensionNumber.isPresent()) {

				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Extension Number is Already Present");
				returnValue.setMessageDetail("Please Select Different Extension Number");
				logger.info(returnValue.getMessage());
				return returnValue;
			}

			// The second uniqueness rule: one IMSI record per IMSI number.
			Optional<IMSI> imsiNumber = imsiRepository.findByImsINumber(data.getImsINumber());

			if (imsiNumber.isPresent()) {

				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("IMSI Number is Already Present");
				returnValue.setMessageDetail("Please Enter Different IMSI Number");
				logger.info(returnValue.getMessage());
				return returnValue;
			}

			// Neither Optional is checked; if the asset id or extension has no match, the first
			// get() throws NoSuchElementException and the outer catch returns the failure
			// response.
			Optional<SCADAAsset> scaDaAsset = scadaAssetRepository.findById(data.getAsset());
			Optional<Extension> extension = extensionsRepository.findByExtension(data.getExtensionNumber());

			// Update extension details
			extension.get().setZone(data.getZone());
			// Zone, department and name go onto the extension as given, possibly null, whereas the
			// IMSI copies below pass through getOrDefault and store empty strings instead.
			extension.get().setDepartment(data.getDepartment());
			extension.get().setName(data.getExtensionName());

			// Set data to IMSI entity
			imsi.setAsset(scaDaAsset.get());
			imsi.setBloodGroup(getOrDefault(data.getBloodGroup()));
			imsi.setCellId(getOrDefault(data.getCellId()));
			// Connected is the one boolean defaulted here: a missing value is stored as false
			// rather than null.
			if (data.getConnected() != null) {
				imsi.setConnected(data.getConnected());
			}
			else {
				imsi.setConnected(false);
			}
			imsi.setEmergencyStatus(getOrDefault(data.getEmergencyStatus()));
			imsi.setExtensionName(getOrDefault(data.getExtensionName()));
			imsi.setExtensionNumber(data.getExtensionNumber());
			imsi.setGeoX(getOrDefault(data.getGeoX()));
			imsi.setGeoY(getOrDefault(data.getGeoY()));
			imsi.setHaddredd(getOrDefault(data.getHaddredd()));
			imsi.setImsINumber(data.getImsINumber());
			imsi.setMedDetails(getOrDefault(data.getMedDetails()));
			imsi.setName(getOrDefault(data.getName()));
			imsi.setOaddress(getOrDefault(data.getOaddress()));
			imsi.setPecName(getOrDefault(data.getPecName()));
			imsi.setPecNumber(getOrDefault(data.getPecNumber()));
			imsi.setSecName(getOrDefault(data.getSecName()));
			imsi.setSecNumber(getOrDefault(data.getSecNumber()));
			imsi.setZone(getOrDefault(data.getZone()));
			imsi.setDepartment(getOrDefault(data.getDepartment()));
			imsi.setDeviceType(data.getDeviceType());
			imsi.setDeviceId(data.getDeviceId());
			imsi.setBatteryPercentage(data.getBatteryPercentage());
			imsi.setRsRpSim1(data.getRsRpSim1());
			imsi.setRsRpSim2(data.getRsRpSim2());
			imsi.setDirection(data.getDirection());

			// A null flag counts as false, so the JSON column is left unset on create. If
			// serialisation fails, the error is only logged and the record is still saved without
			// JSON.
			if (data.getIsDataUpdate() != null && data.getIsDataUpdate()) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					String jsonData = objectMapper.writeValueAsString(getJsonData(data));
					imsi.setData(jsonData);
				} catch (Exception e) {
					e.printStackTrace();
					logger.error(e.getMessage());
				}
			}

			// Save IMSI data
			imsiRepository.save(imsi);
			// The IMSI is saved before the extension; if this second save throws, the catch
			// reports failure even though the IMSI row may already be written.
			extensionsRepository.save(extension.get());

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("IMSI created successfully");
			logger.info(returnValue.getMessage());
			return returnValue;
		} catch (Exception e) {
			// The error detail is logged together with the stack trace of whatever exception
			// reached here.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to create IMSI");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
			return returnValue;
		}
	}

	// Helper method to handle null values
	private String getOrDefault(String value) {
		// Turns null into an empty string so string columns never hold null; any non-null value,
		// including blanks, is returned unchanged.
		return value != null ? value : "";
	}

	/**
	 * Locates the record by extension number, so the extension and IMSI numbers themselves are
	 * never changed here. This method has no surrounding try, so repository exceptions propagate
	 * to the caller.
	 */
	public RequestResponse updateById(IMSIModel data) {
		logger.debug("Update IMSI {}", data);
		RequestResponse returnValue = new RequestResponse();
		// The asset is fetched before the IMSI check, so it is looked up even when the record
		// turns out to be missing.
		Optional<IMSI> extensionNumber = imsiRepository.findByExtensionNumber(data.getExtensionNumber());
		Optional<SCADAAsset> scaDaAsset = scadaAssetRepository.findById(data.getAsset());

		// Check if the IMSI record for this extension is present
		if (!extensionNumber.isPresent()) {

			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("IMSI not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		// Unlike create, both the extension and the asset are checked before any get(), and either
		// one missing yields RECORDS_NOT_FOUND without saving anything.
		Optional<Extension> extension = extensionsRepository.findByExtension(data.getExtensionNumber());

		// Check if the extension and the asset are present
		if (!extension.isPresent() || !scaDaAsset.isPresent()) {

			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("Extension or Asset not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		// Update extension details
		extension.get().setZone(data.getZone());
		extension.get().setDepartment(data.getDepartment());
		extension.get().setName(data.getExtensionName());

		extensionNumber.get().setAsset(scaDaAsset.get());
		extensionNumber.get().setBloodGroup(getOrDefault(data.getBloodGroup()));
		extensionNumber.get().setCellId(getOrDefault(data.getCellId()));
		// Connected is copied as given, so a null here can overwrite a stored value with null,
		// unlike create, which defaults it to false.
		extensionNumber.get().setConnected(data.getConnected());
		extensionNumber.get().setEmergencyStatus(getOrDefault(data.getEmergencyStatus()));
		extensionNumber.get().setExtensionName(getOrDefault(data.getExtensionName()));
		extensionNumber.get().setGeoX(getOrDefault(data.getGeoX()));
		extensionNumber.get().setGeoY(getOrDefault(data.getGeoY()));
		extensionNumber.get().setHaddredd(getOrDefault(data.getHaddredd()));
		extensionNumber.get().setMedDetails(getOrDefault(data.getMedDetails()));
		extensionNumber.get().setName(getOrDefault(data.getName()));
		extensionNumber.get().setOaddress(getOrDefault(data.getOaddress()));
		extensionNumber.get().setPecName(getOrDefault(data.getPecName()));
		extensionNumber.get().setPecNumber(getOrDefault(data.getPecNumber()));
		extensionNumber.get().setSecName(getOrDefault(data.getSecName()));
		extensionNumber.get().setSecNumber(getOrDefault(data.getSecNumber()));
		extensionNumber.get().setZone(getOrDefault(data.getZone()));
		extensionNumber.get().setDepartment(getOrDefault(data.getDepartment()));
		extensionNumber.get().setDirection(getOrDefault(data.getDirection()));
		extensionNumber.get().setDeviceType(getOrDefault(data.getDeviceType()));
		extensionNumber.get().setDeviceId(data.getDeviceId());
		extensionNumber.get().setBatteryPercentage(data.getBatteryPercentage());
		extensionNumber.get().setRsRpSim1(data.getRsRpSim1());
		extensionNumber.get().setRsRpSim2(data.getRsRpSim2());

		// With the flag true the JSON is rebuilt from the incoming model. With it null or false
		// the stored JSON is cleared to an empty string, so every update either replaces or erases
		// it.
		if (data.getIsDataUpdate() != null && data.getIsDataUpdate()) {
			try {
				ObjectMapper objectMapper = new ObjectMapper();
				String jsonData = objectMapper.writeValueAsString(getJsonData(data));
				extensionNumber.get().setData(jsonData);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(e.getMessage());
			}
		}
		else {
			// An empty string, not null, is what entityToModelConversion treats as having no JSON
			// to copy.
			extensionNumber.get().setData("");
		}

		// Same save order as create: IMSI first, then the extension with its refreshed zone,
		// department and name.
		imsiRepository.save(extensionNumber.get());
		extensionsRepository.save(extension.get());

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("IMSI Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Each string id is treated as an extension number. Processing stops at the first id without
	 * an IMSI record and returns RECORDS_NOT_FOUND, but deletions and zone clears for earlier ids
	 * stay applied.
	 */
	public RequestResponse deleteIMSIByExtensionNumber(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<IMSI> addValue = new ArrayList<IMSI>();
		// An empty id list skips the loop and returns OK with nothing deleted.
		for (String ids : data.getStringId()) {
			Optional<IMSI> imsi = imsiRepository.findByExtensionNumber(ids.toString());
			Optional<Extension> extension = extensionsRepository.findByExtension(ids.toString());

			// The extension's zone is blanked only when an IMSI record exists for it; other
			// extension fields are left untouched.
			if (imsi.isPresent()) {

				// Clear the zone of the extension
				if (extension.isPresent()) {
					Extension ext = extension.get();
					ext.setZone("");
					extensionsRepository.save(ext);

				}

				addValue.add(imsi.get());
				// The list passed to deleteAll grows each pass, so entities deleted in earlier
				// passes are passed again alongside the new one.
				this.imsiRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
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
	 * Builds a filter Specification with the second argument false and runs one paged query. A
	 * page size of 0 becomes 10. Sorting applies only when sortBy is non-blank and sortDirection
	 * is exactly "asc" or "desc"; any other direction leaves the query unsorted.
	 */
	public RequestResponse getAllIMSIByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<IMSI> filters = IMSISpecification.generateFilters(searchRequestData, false);
		Sort sort = null;
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		// The comparison is case-sensitive, so "ASC" or "Desc" falls through to no sorting.
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<IMSI> page = null;
		// Two calls exist because PageRequest.of takes a Sort only in its three-argument form;
		// both use the same page index and size defaulting.
		if (sort == null) {
			page = imsiRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = imsiRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total is reported as 0. Example: currentPage 5 with 3 total
		// pages reports 0, while currentPage 2 is echoed back as 2.
		responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());

		// Conversion issues up to two extra lookups per row, one each for zone and department.
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Copies each entity field onto a new model in input order. Zone and department are kept only
	 * when a row in the matching lookup table has that exact description; otherwise, or when blank
	 * or null, they become empty strings.
	 */
	public List<IMSIModel> entityToModelConversion(List<IMSI> imsi) {

		List<IMSIModel> addValue = new ArrayList<IMSIModel>();

		for (IMSI row : imsi) {

			IMSIModel data = new IMSIModel();

			// Every row is assumed to carry an asset; the id and node name are both taken from it.
			data.setAsset(row.getAsset().getId());
			data.setAssetName(row.getAsset().getNodeName());
			data.setBloodGroup(row.getBloodGroup());
			data.setCellId(row.getCellId());
			data.setConnected(row.getConnected());
			data.setEmergencyStatus(row.getEmergencyStatus());
			data.setExtensionName(row.getExtensionName());
			data.setExtensionNumber(row.getExtensionNumber());
			data.setGeoX(row.getGeoX());
			data.setGeoY(row.getGeoY());
			data.setHaddredd(row.getHaddredd());
			data.setImsINumber(row.getImsINumber());
			data.setMedDetails(row.getMedDetails());
			data.setName(row.getName());
			data.setOaddress(row.getOaddress());
			data.setPecName(row.getPecName());
			data.setPecNumber(row.getPecNumber());
			data.setSecName(row.getSecName());
			data.setSecNumber(row.getSecNumber());
			data.setCreatedOn(row.getCreatedOn());
			data.setDirection(row.getDirection());
			data.setDeviceType(row.getDeviceType());
			data.setDeviceId(row.getDeviceId());
			data.setBatteryPercentage(row.getBatteryPercentage());
			data.setRsRpSim1(row.getRsRpSim1());
			data.setRsRpSim2(row.getRsRpSim2());

			// The value written back is the description from UserZone, equal to the stored text,
			// so this acts as an existence check rather than a translation.
			if (row.getZone() != null && !row.getZone().equals("")) {

				Optional<UserZone> userZone = userZoneRepository.findByDescription(row.getZone());

				if (userZone.isPresent()) {
					data.setZone(userZone.get().getDescription());
				} else {
					data.setZone("");
				}
			} else {
				data.setZone("");
			}

			// department

			if (row.getDepartment() != null && !row.getDepartment().equals("")) {

				Optional<Department> department = departmentRepository.findByDescription(row.getDepartment());

				if (department.isPresent()) {
					data.setDepartment(department.get().getDescription());
				} else {
					data.setDepartment("");
				}
			} else {
				data.setDepartment("");
			}

			// Null or empty JSON is not copied, leaving the model field at whatever IMSIModel
			// initialises it to.
			if (row.getData() != null && !row.getData().isEmpty()) {
				data.setData(row.getData());
			}

			addValue.add(data);

		}

		return addValue;
	}

	/**
	 * Identical to getAllIMSIByFilter in paging, sorting and conversion; the only difference is
	 * passing true as the second argument to generateFilters.
	 */
	public RequestResponse getAllEmergencyIMSI(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		// The true flag is the one point where this listing's filtering departs from the general
		// one.
		Specification<IMSI> filters = IMSISpecification.generateFilters(searchRequestData, true);
		Sort sort = null;
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<IMSI> page = null;
		if (sort == null) {
			page = imsiRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					(searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = imsiRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());

		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Maps the model's short field names onto the descriptive UserDetailModel fields, for example
	 * haddredd to homeAddress and pecName to primaryEmergencyContactName. Each value passes
	 * through getOrDefault, so the serialised JSON contains empty strings rather than nulls.
	 */
	public UserDetailModel getJsonData(IMSIModel data) {

		UserDetailModel userDetails = new UserDetailModel();

		userDetails.setName(getOrDefault(data.getName()));
		userDetails.setBloodGroup(getOrDefault(data.getBloodGroup()));
		userDetails.setHomeAddress(getOrDefault(data.getHaddredd()));
		userDetails.setOfficeAddress(getOrDefault(data.getOaddress()));
		userDetails.setPrimaryEmergencyContactName(getOrDefault(data.getPecName()));
		userDetails.setPrimaryEmergencyContactNumber(getOrDefault(data.getPecNumber()));
		userDetails.setSecondaryEmergencyContactName(getOrDefault(data.getSecName()));
		userDetails.setSecondaryEmergencyContactNumber(getOrDefault(data.getSecNumber()));
		userDetails.setMedicalDetails(getOrDefault(data.getMedDetails()));

		return userDetails;
	}

	/**
	 * Returns the record or null; callers cannot tell "no such extension" from a repository
	 * failure, since both give null and only the failure is logged.
	 */
	public IMSI getImSiByExtension(String extension) {

		try {

			// orElse(null) converts the Optional so callers receive a plain entity reference.
			return imsiRepository.findByExtensionNumber(extension).orElse(null);

		} catch (Exception e) {
			logger.error("Error fetching IMSI by extension: " + extension, e);
			return null;
		}
	}

	/**
	 * Applies device telemetry to the record with the same device id. Each field is written only
	 * when the incoming value is non-null, so partial reports keep earlier values. If no record
	 * matches, the call returns without saving, error or log beyond the entry line.
	 */
	public void updateDeviceUser(DeviceInformationModel data) {

		logger.info("Device Information for imsi:{}", data);

		// The device id is the lookup key here, unlike the other methods, which find records by
		// extension number.
		Optional<IMSI> imSiData = imsiRepository.findByDeviceId(data.getDeviceId());

		if (imSiData.isPresent()) {

			// update device information
			if (data.getDeviceId() != null) {
				imSiData.get().setDeviceId(data.getDeviceId());
			}
			// Each non-null field is applied independently, so a report may update battery but not
			// the RSRP values, or the reverse.
			if (data.getBatteryPercentage() != null) {
				imSiData.get().setBatteryPercentage(data.getBatteryPercentage());
			}
			if (data.getRsrpData() != null) {
				if (data.getRsrpData().getSim1() != null) {
					imSiData.get().setRsRpSim1(data.getRsrpData().getSim1());
				}
				if (data.getRsrpData().getSim2() != null) {
					imSiData.get().setRsRpSim2(data.getRsrpData().getSim2());
				}
			}
			// Username is only ever set through this path; create and update leave it unchanged.
			if (data.getUsername() != null) {
				imSiData.get().setUsername(data.getUsername());
			}

			// Saved only inside the found branch, after all non-null fields have been applied.
			imsiRepository.save(imSiData.get());
		}
	}

}
