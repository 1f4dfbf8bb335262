/*
 * Manages SCADA asset records and the form and configuration files tied to each asset. Create,
 * update, lookup, filtered paging, delete and several projection queries go through
 * SCADAAssetRepository. They report results through a RequestResponse carrying a status constant,
 * messages and data, and most catch their own failures. A second group links an asset to its
 * device model: getFormAndData reads a form definition and saved form data from disk, and
 * createJsonFile writes new form data and then calls updateConfiguration. updateConfiguration
 * flattens that JSON into dash-joined keys with addKeys and substitutes them into an XML template.
 * generateTokenAndURL asks the asset's media gateway over HTTP for a token and returns a
 * validation URL built from it.
 */
package com.welrozo.service.telemetry.coralnms.scada_asset.service;

import com.welrozo.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.db.telemetry.coralnms.specification.SCADAAssetSpecification;
import com.welrozo.db.telemetry.main.entity.DeviceModel;
import com.welrozo.db.telemetry.main.repository.DeviceModelRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.formJson.model.DynamicFormModel;
import com.welrozo.service.telemetry.coralnms.scada_asset.model.AssetFormResponseModel;
import com.welrozo.service.telemetry.coralnms.scada_asset.model.MediaGatewayModel;
import com.welrozo.service.telemetry.coralnms.scada_asset.model.MediaGatewayResponseModel;
import com.welrozo.service.telemetry.coralnms.scada_asset.model.SCADAAssetModel;
import com.welrozo.service.telemetry.coralnms.scada_asset.model.ServerGroupIdModel;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.ValueNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * Spring singleton; the repositories and mapper are field-injected while RestTemplate comes
 * through the constructor, so an instance built outside Spring has null repositories.
 */
@Service
public class SCADAAssetService {

	private static final Logger logger = LogManager.getLogger(SCADAAssetService.class);

	/**
	 * Folder of saved form data, one JSON file per asset named by MAC address or, when the asset
	 * has none, by asset id; createJsonFile writes here and getFormAndData and updateConfiguration
	 * read from it.
	 */
	private static final String directoryPath = "/etc/welrozo/forms/devicemanager/data/";
	/**
	 * Folder of form definitions, each stored as formCode plus .json, where formCode comes from
	 * the DeviceModel that matches the asset's product class.
	 */
	private static final String formPath = "/etc/welrozo/forms/";

	@Autowired
	private SCADAAssetRepository scadaAssetRepository;

	/**
	 * Used only by generateTokenAndURL to call the media gateway.
	 */
	private final RestTemplate restTemplate;

	@Autowired
	ObjectMapper objMapper;

	@Autowired
	private DeviceModelRepository deviceModelRepository;

	/**
	 * Field-injected collaborators are set only after this constructor returns, so nothing but
	 * restTemplate may be used inside it.
	 */
	public SCADAAssetService(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	/**
	 * Resolves fileName against baseDir and returns the normalized absolute path, throwing
	 * IOException when the result lands outside baseDir or on baseDir itself. With base B,
	 * "x.json" gives B/x.json, while "../x.json" normalizes to the parent of B and "." normalizes
	 * to B, and both of those are rejected. Every file name built from a MAC address, asset id or
	 * form code in this class passes through here.
	 */
	private static Path resolveInside(String baseDir, String fileName) throws IOException {
		Path base = Paths.get(baseDir).toAbsolutePath().normalize();
		Path target = base.resolve(fileName).normalize();
		// startsWith compares whole path elements, not characters, so a sibling folder whose name
		// merely begins with the base name counts as outside; the equals check rejects names that
		// resolve to the folder itself.
		if (!target.startsWith(base) || target.equals(base)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}

//    create SCADAAsset
	public RequestResponse create(SCADAAssetModel data) {
		// Builds a new entity from the model's fields and saves it; the model's id is never copied
		// onto the entity, and a fresh random UUID is generated on every call. Any exception
		// during mapping or saving is caught and reported as BAD_CREDENTIAL with a generic
		// message, so callers must check the returned status rather than catch.
		logger.debug("create new SCADAAsset : {} ", data);
		RequestResponse returnValue = new RequestResponse();

		SCADAAsset scadaAsset = new SCADAAsset();
		try {

//            Add data to scadaAsset object
			scadaAsset.setNodeId(data.getNodeId());
			scadaAsset.setIpAddress(data.getIpAddress());
			scadaAsset.setNodeName(data.getNodeName());
			scadaAsset.setCategory(data.getCategory());
			scadaAsset.setOid(data.getOid());
			// A null status leaves the entity's own default in place instead of overwriting it.
			if (data.getStatus() != null) {
				scadaAsset.setStatus(data.getStatus());
			}
			scadaAsset.setSwitchIP(data.getSwitchIP());
			scadaAsset.setStackId(data.getStackId());
			scadaAsset.setSwitchPort(data.getSwitchPort());
			scadaAsset.setLocation(data.getLocation());
			// Missing severity is stored as 0.
			scadaAsset.setSeverity((data.getSeverity() != null) ? (data.getSeverity()) : (0));
			scadaAsset.setSeverityBackGroundColor(data.getSeverityBackGroundColor());
			scadaAsset.setSeverityForeGroundColor(data.getSeverityForeGroundColor());
			scadaAsset.setXCoordinate(data.getXCoordinate());
			scadaAsset.setYCoordinate(data.getYCoordinate());
			scadaAsset.setServerGroupId(data.getServerGroupId());
			scadaAsset.setControl(data.getControl());
			scadaAsset.setBackgroundURL(data.getBackgroundURL());
			scadaAsset.setCellId(data.getCellId());
			scadaAsset.setDeviceMessage(data.getDeviceMessage());
			scadaAsset.setLiveStatusURL(data.getLiveStatusURL());
			scadaAsset.setManagementURL(data.getManagementURL());
			scadaAsset.setUuid(UUID.randomUUID());
			scadaAsset.setMacAddress(data.getMacAddress());
			// Only an explicit true is kept; null and false both store false.
			if(data.getDisableNotification() != null && data.getDisableNotification()) {
				scadaAsset.setDisableNotification(data.getDisableNotification());
			}else {
				scadaAsset.setDisableNotification(false);
			}
			
			scadaAsset.setProductClass(data.getProductClass());
			scadaAsset.setExtensionNumber(data.getExtensionNumber());
			// Null becomes false, so rows created here never hold a null suppressAggregation.
			if(data.getSuppressAggregation() !=null) {
				scadaAsset.setSuppressAggregation(data.getSuppressAggregation());
			}else {
				scadaAsset.setSuppressAggregation(false);
			}

//            call save method to save data in SCADAAsset table
			scadaAssetRepository.save(scadaAsset);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("SCADAAsset created successfully");
			logger.info(returnValue.getMessage());

		} catch (Exception e) {
			// Every failure, whatever its cause, gets this same BAD_CREDENTIAL status.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to create SCADAAsset");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;
	}

//    update the given SCADAAsset
	public RequestResponse updateSCADAAsset(SCADAAssetModel data) {
		// Partial update: each field is written only when the model's value is non-null, so a
		// field can be changed but never cleared to null through this method. The loaded entity is
		// then saved back, and data.getId() must name an existing row.
		logger.debug("update the given SCADAAsset : {} ", data);

		RequestResponse returnValue = new RequestResponse();
		try {

//            get data for given scadaAssetId
			Optional<SCADAAsset> scadaAsset = scadaAssetRepository.findById(data.getId());
			// A missing row returns RECORDS_NOT_FOUND without saving anything.
			if (scadaAsset.isPresent()) {

//                update the given data
				if (data.getNodeId() != null) {
					scadaAsset.get().setNodeId(data.getNodeId());
				}

				if (data.getIpAddress() != null) {
					scadaAsset.get().setIpAddress(data.getIpAddress());
				}

				if (data.getNodeName() != null) {
					scadaAsset.get().setNodeName(data.getNodeName());
				}

				if (data.getCategory() != null) {
					scadaAsset.get().setCategory(data.getCategory());
				}

				if (data.getOid() != null) {
					scadaAsset.get().setOid(data.getOid());
				}

				if (data.getStatus() != null) {
					scadaAsset.get().setStatus(data.getStatus());
				}

				if (data.getSwitchIP() != null) {
					scadaAsset.get().setSwitchIP(data.getSwitchIP());
				}

				if (data.getStackId() != null) {
					scadaAsset.get().setStackId(data.getStackId());
				}

				if (data.getSwitchPort() != null) {
					scadaAsset.get().setSwitchPort(data.getSwitchPort());
				}

				if (data.getLocation() != null) {
					scadaAsset.get().setLocation(data.getLocation());
				}

				if (data.getSeverity() != null) {
					scadaAsset.get().setSeverity(data.getSeverity());
				}

				if (data.getSeverityBackGroundColor() != null) {
					scadaAsset.get().setSeverityBackGroundColor(data.getSeverityBackGroundColor());
				}

				if (data.getSeverityForeGroundColor() != null) {
					scadaAsset.get().setSeverityForeGroundColor(data.getSeverityForeGroundColor());
				}

				if (data.getXCoordinate() != null) {
					scadaAsset.get().setXCoordinate(data.getXCoordinate());
				}

				if (data.getYCoordinate() != null) {
					scadaAsset.get().setYCoordinate(data.getYCoordinate());
				}
				if (data.getServerGroupId() != null) {
					scadaAsset.get().setServerGroupId(data.getServerGroupId());
				}

				if (data.getControl() != null) {
					scadaAsset.get().setControl(data.getControl());
				}

				if (data.getBackgroundURL() != null) {
					scadaAsset.get().setBackgroundURL(data.getBackgroundURL());
				}

				if (data.getCellId() != null) {
					scadaAsset.get().setCellId(data.getCellId());
				}

				if (data.getDeviceMessage() != null) {
					scadaAsset.get().setDeviceMessage(data.getDeviceMessage());
				}

				if (data.getLiveStatusURL() != null) {
					scadaAsset.get().setLiveStatusURL(data.getLiveStatusURL());
				}

				if (data.getManagementURL() != null) {
					scadaAsset.get().setManagementURL(data.getManagementURL());
				}

				if (data.getMacAddress() != null)
					scadaAsset.get().setMacAddress(data.getMacAddress());

//		set disable notification
				if (data.getDisableNotification() != null) {
					// Unlike create, null here means leave unchanged, while an explicit false is
					// stored.
					scadaAsset.get().setDisableNotification(data.getDisableNotification());
				}

				if (data.getProductClass() != null) {
					scadaAsset.get().setProductClass(data.getProductClass());
				}

				if (data.getSuppressAggregation() != null) {
					scadaAsset.get().setSuppressAggregation(data.getSuppressAggregation());
				}
				
				if (data.getExtensionNumber() != null) {
					scadaAsset.get().setExtensionNumber(data.getExtensionNumber());
				}
//                call save method to update given data
				scadaAssetRepository.save(scadaAsset.get());

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("OK");
				returnValue.setMessageDetail("data updated successfully");
				logger.info(returnValue.getMessage());

			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("data not found you are looking for");
				logger.error(returnValue.getMessageDetail());
			}
		} catch (Exception e) {
			// Exceptions, including the one Spring Data raises for a null id, get the same
			// RECORDS_NOT_FOUND status as a missing row and are told apart only by the message
			// "ERROR".
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("ERROR");
			returnValue.setMessageDetail(" Error While Fetching Data");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

//    get list of SCADAAsset
	public RequestResponse getAllSCADAAsset() {

		// Loads every row with no paging and maps each to a model. Unlike entityToModelConversion,
		// this copy keeps suppressAggregation as stored, so it may be null, and it sets neither
		// the model's id nor its extension number.
		RequestResponse returnValue = new RequestResponse();

//        new list of SCADAAsset to get all SCADAAsset Data
		List<SCADAAssetModel> addValue = new ArrayList<SCADAAssetModel>();

//        call findAll method to get all SCADAAsset
		List<SCADAAsset> list = scadaAssetRepository.findAll();

		for (SCADAAsset scadaAsset : list) {
			SCADAAssetModel data = new SCADAAssetModel();
			data.setNodeId(scadaAsset.getNodeId());
			data.setIpAddress(scadaAsset.getIpAddress());
			data.setNodeName(scadaAsset.getNodeName());
			data.setCategory(scadaAsset.getCategory());
			data.setOid(scadaAsset.getOid());
			data.setStatus(scadaAsset.isStatus());
			data.setSwitchIP(scadaAsset.getSwitchIP());
			data.setSwitchPort(scadaAsset.getSwitchPort());
			data.setStackId(scadaAsset.getStackId());
			data.setLocation(scadaAsset.getLocation());
			data.setSeverity(scadaAsset.getSeverity());
			data.setSeverityBackGroundColor(scadaAsset.getSeverityBackGroundColor());
			data.setSeverityForeGroundColor(scadaAsset.getSeverityForeGroundColor());
			data.setXCoordinate(scadaAsset.getXCoordinate());
			data.setYCoordinate(scadaAsset.getYCoordinate());
			data.setServerGroupId(scadaAsset.getServerGroupId());
			data.setControl(scadaAsset.getControl());
			data.setBackgroundURL(scadaAsset.getBackgroundURL());
			data.setCellId(scadaAsset.getCellId());
			data.setDeviceMessage(scadaAsset.getDeviceMessage());
			data.setLiveStatusURL(scadaAsset.getLiveStatusURL());
			data.setManagementURL(scadaAsset.getManagementURL());
			data.setMacAddress(scadaAsset.getMacAddress());
			data.setDisableNotification(scadaAsset.getDisableNotification());
			data.setProductClass(scadaAsset.getProductClass());
			data.setSuppressAggregation(scadaAsset.getSuppressAggregation());
			addValue.add(data);
		}

		// An empty table still returns OK with an empty list.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);

		return returnValue;
	}

//    get SCADAAsset data by given id
	public RequestResponse getById(Long id) {

		// Returns the single asset's model, including its id, on success; an unknown id sets
		// RECORDS_NOT_FOUND with an explanatory detail and no data.
		RequestResponse returnValue = new RequestResponse();

//        call findById method for given SCADAAssetId
		Optional<SCADAAsset> scadaAsset = scadaAssetRepository.findById(id);

		if (scadaAsset.isPresent()) {

			SCADAAssetModel data = new SCADAAssetModel();
			data.setId(scadaAsset.get().getId());
			data.setNodeId(scadaAsset.get().getNodeId());
			data.setIpAddress(scadaAsset.get().getIpAddress());
			data.setNodeName(scadaAsset.get().getNodeName());
			data.setCategory(scadaAsset.get().getCategory());
			data.setOid(scadaAsset.get().getOid());
			data.setStatus(scadaAsset.get().isStatus());
			data.setSwitchIP(scadaAsset.get().getSwitchIP());
			data.setSwitchPort(scadaAsset.get().getSwitchPort());
			data.setStackId(scadaAsset.get().getStackId());
			data.setLocation(scadaAsset.get().getLocation());
			data.setSeverity(scadaAsset.get().getSeverity());
			data.setSeverityBackGroundColor(scadaAsset.get().getSeverityBackGroundColor());
			data.setSeverityForeGroundColor(scadaAsset.get().getSeverityForeGroundColor());
			data.setXCoordinate(scadaAsset.get().getXCoordinate());
			data.setYCoordinate(scadaAsset.get().getYCoordinate());
			data.setServerGroupId(scadaAsset.get().getServerGroupId());
			data.setControl(scadaAsset.get().getControl());
			data.setMacAddress(scadaAsset.get().getMacAddress());
			data.setDisableNotification(scadaAsset.get().getDisableNotification());
			data.setProductClass(scadaAsset.get().getProductClass());
			data.setSuppressAggregation(scadaAsset.get().getSuppressAggregation());
			data.setExtensionNumber(scadaAsset.get().getExtensionNumber());

			returnValue.setStatus(com.welrozo.helper.Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setData(data);
			return returnValue;
		}

		returnValue.setStatus(com.welrozo.helper.Constants.Error.RECORDS_NOT_FOUND);
		returnValue.setMessage("Unable to return value");
		returnValue.setMessageDetail("Records not found");
		return returnValue;
	}

//    get data by using searchRequest filter
	public RequestResponse getSCADAAssetByFilter(SearchRequest searchRequestData) {

		// Builds one page of assets matching the filters generated by SCADAAssetSpecification and
		// returns paging metadata together with the converted rows.
		RequestResponse returnValue = new RequestResponse();
		Specification<SCADAAsset> filters = SCADAAssetSpecification.generateFilters(searchRequestData);

		Sort sort = null;
		// Sorting applies only when sortBy is non-blank and sortDirection is exactly "asc" or
		// "desc"; any other direction, such as "ASC", leaves the page unsorted.
		boolean hasSortField = searchRequestData.sortBy != null && !searchRequestData.sortBy.trim().isEmpty();
		if (hasSortField && searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (hasSortField && searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}

		Page<SCADAAsset> page = null;
		// A page size of 0 falls back to 10, and currentPage is zero-based as PageRequest expects;
		// for example, currentPage 2 with pageSize 0 asks for rows 20 to 29.
		if (sort == null) {
			page = scadaAssetRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue())));
		} else {
			page = scadaAssetRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							(searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A request past the last page is reported as page 0: with 3 total pages, page 5 reports
		// 0, but the comparison is strict, so page 3 is echoed back as 3.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
		// getSize returns the size actually requested, so a 0 in the request shows up here as 10.
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());

		return returnValue;
	}

//    convert entity to model
	public List<SCADAAssetModel> entityToModelConversion(List<SCADAAsset> scadaAssets) {

		// Maps entities one to one and keeps the input order, so an empty list gives an empty
		// list; the filtered paging method uses it for page content.
		List<SCADAAssetModel> addValue = new ArrayList<SCADAAssetModel>();

		for (SCADAAsset row : scadaAssets) {
			SCADAAssetModel data = new SCADAAssetModel();
			data.setId(row.getId());
			data.setNodeId(row.getNodeId());
			data.setIpAddress(row.getIpAddress());
			data.setNodeName(row.getNodeName());
			data.setCategory(row.getCategory());
			data.setOid(row.getOid());
			data.setStatus(row.isStatus());
			data.setSwitchIP(row.getSwitchIP());
			data.setSwitchPort(row.getSwitchPort());
			data.setStackId(row.getStackId());
			data.setLocation(row.getLocation());
			data.setSeverity(row.getSeverity());
			data.setSeverityBackGroundColor(row.getSeverityBackGroundColor());
			data.setSeverityForeGroundColor(row.getSeverityForeGroundColor());
			data.setXCoordinate(row.getXCoordinate());
			data.setYCoordinate(row.getYCoordinate());
			data.setServerGroupId(row.getServerGroupId());
			data.setControl(row.getControl());
			data.setBackgroundURL(row.getBackgroundURL());
			data.setCellId(row.getCellId());
			data.setDeviceMessage(row.getDeviceMessage());
			data.setLiveStatusURL(row.getLiveStatusURL());
			data.setManagementURL(row.getManagementURL());
			data.setMacAddress(row.getMacAddress());
			data.setDisableNotification(row.getDisableNotification());
			data.setProductClass(row.getProductClass());
			data.setExtensionNumber(row.getExtensionNumber());
			// A null suppressAggregation is returned as false, so clients of this conversion
			// always see a boolean.
			if (row.getSuppressAggregation() == null) {
				data.setSuppressAggregation(false);
			} else {
				data.setSuppressAggregation(row.getSuppressAggregation());
			}
			addValue.add(data);

		}
		return addValue;
	}

//    delete SCADAAsset by given id
	public RequestResponse deleteSCADAAssetById(InputIdModel data) {

		// Looks up each id in order and deletes the records it finds; the first id with no record
		// stops the loop and returns RECORDS_NOT_FOUND, and ids handled before it have already
		// been deleted.
		RequestResponse returnValue = new RequestResponse();

		List<SCADAAsset> addValue = new ArrayList<SCADAAsset>();

		for (Long ids : data.getId()) {
//            call findById method for particular SCADAAssetId
			Optional<SCADAAsset> sCADAAsset = scadaAssetRepository.findById(ids.longValue());

			if (sCADAAsset.isPresent()) {
//                call delete method for SCADAAssetId
				addValue.add(sCADAAsset.get());
				scadaAssetRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(com.welrozo.helper.Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("records has been deleted");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

//    get ServerGroupId for SCADAAsset
	public RequestResponse getServerGroupId() {

		// Returns one id and serverGroupId pair per asset with no filtering or de-duplication, so
		// a shared group id appears once for each asset that has it.
		RequestResponse returnValue = new RequestResponse();

//        new list to store getAll of ServerGroupId Data
		List<ServerGroupIdModel> addValue = new ArrayList<ServerGroupIdModel>();

//        call findAll method to get all ServerGroupId
		List<SCADAAsset> list = scadaAssetRepository.findAll();

		for (SCADAAsset scadaAsset : list) {
			ServerGroupIdModel data = new ServerGroupIdModel();
			data.setId(scadaAsset.getId());
			data.setServerGroupId(scadaAsset.getServerGroupId());
			addValue.add(data);
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);

		return returnValue;
	}

//	getAllCategory
	public RequestResponse getAllCategory(InputIdModel id) {

		// Looks up the asset named by assetId, then lists every asset that findByCategory returns
		// for its category, as maps keyed id, category, location and nodeName.
		RequestResponse returnValue = new RequestResponse();

		List<Map<String, Object>> addValue = new ArrayList<>();

		Optional<SCADAAsset> scadaAsset = scadaAssetRepository.findById(id.getAssetId());

		if (scadaAsset.isPresent()) {

			String category = scadaAsset.get().getCategory();

			List<SCADAAsset> categoryList = scadaAssetRepository.findByCategory(category);

			for (SCADAAsset scadaAssets : categoryList) {
				Map<String, Object> map = new HashMap<>();
				map.put("id", scadaAssets.getId());
				// The category stored in each map is the looked-up asset's value rather than one
				// read from the row.
				map.put("category", category);
				map.put("location", scadaAssets.getLocation());
				map.put("nodeName", scadaAssets.getNodeName());
				addValue.add(map);
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("list retrieved successfully");
			returnValue.setData(addValue);

		} else {
			// An unknown assetId yields RECORDS_NOT_FOUND and no list.
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not found");
			returnValue.setMessageDetail("SCADAAsset not found");
		}

		return returnValue;

	}

//	getList ofAssetId
	public RequestResponse getListOfAssetId() {

		// Returns only id and nodeName for the ICC assets; the other MediaGatewayModel fields stay
		// unset.
		RequestResponse returnValue = new RequestResponse();

		List<MediaGatewayModel> addValue = new ArrayList<>();

//        call findAll method to get all SCADAAsset
		List<SCADAAsset> list = scadaAssetRepository.findAll();

//		call for loop to get list of ICC assets (ICC3 & ICC4)
		for (SCADAAsset scadaAsset : list) {
			// The match is exact and case-sensitive, and rows with a null category are skipped
			// because the literal sits on the left of equals.
			if ("ICC3".equals(scadaAsset.getCategory())
					|| "ICC4".equals(scadaAsset.getCategory())) {
				MediaGatewayModel data = new MediaGatewayModel();
				data.setId(scadaAsset.getId());
				data.setNodeName(scadaAsset.getNodeName());
				addValue.add(data);

			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);

		return returnValue;
	}

//    **********************************MediaGateway API AND FORMS CONTROLLER**********************************************************
	
//	generate token and URl for get data from external media gateway
	public RequestResponse generateTokenAndURL(Long id, Principal principal) {

		// Two-step handshake with the media gateway at the asset's IP. A GET to the token endpoint
		// returns a token in the body's data field, and this method builds a validation URL
		// carrying that token for the caller to open. It does not request the validation URL
		// itself.
		RequestResponse returnValue = new RequestResponse();

		Optional<SCADAAsset> scadaAsset = scadaAssetRepository.findById(id);

		if (scadaAsset.isPresent()) {
			String ipAddress = scadaAsset.get().getIpAddress();

			// Built by plain concatenation over http, so whatever the stored ipAddress holds, a
			// port included, goes straight into the host part.
			String firstUrl = "http://" + ipAddress + "/api.php?admin=token";

			logger.info("final url for first step is:{}", firstUrl);

			// With a null IP, no status or data is set on the returned response.
			if (ipAddress != null) {
				try {

					// No request body or headers are sent; RestTemplate's default handling throws
					// on 4xx and 5xx replies, which the catch below turns into an ERROR response.
					ResponseEntity<MediaGatewayResponseModel> response = restTemplate.exchange(firstUrl,
							HttpMethod.GET, null, MediaGatewayResponseModel.class);

					// A response with no body throws here and is reported as an error below.
					String token = response.getBody().getData();

					logger.info("current token retrieved");

					String generateToken = "http://" + ipAddress + "/validation.php?token=" + token;

					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("OK");
					returnValue.setMessageDetail("URL Generated Successfully");
					returnValue.setData(generateToken);
				} catch (Exception e) {
					e.printStackTrace();
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Unable to generate URL");
					returnValue.setMessageDetail("Media gateway did not return a token");
					logger.error(returnValue.getMessageDetail(), e);
				}

			}

		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not found");
			returnValue.setMessageDetail("SCADAAsset not found");
		}
		return returnValue;
	}

//	 Get form and formData details
	public RequestResponse getFormAndData(Long id) {

		// Checks the asset, its MAC address, its product class and its DeviceModel, in that order,
		// and each failed check returns ERROR with its own message. On success it reads the form
		// definition from formPath and the saved answers from directoryPath into one
		// AssetFormResponseModel.
		RequestResponse returnValue = new RequestResponse();

		try {

			String macId="";
			
			Optional<SCADAAsset> record = scadaAssetRepository.findById(id);

			if (record.isPresent()) {
				String productClass = record.get().getProductClass();
				macId=record.get().getMacAddress();
				
				// StringUtils.hasText already returns false for null, so the MAC needs at least
				// one non-whitespace character; the product class check below works the same way.
				if (macId != null && StringUtils.hasText(macId)) {

					if (productClass != null && StringUtils.hasText(productClass)) {
//						get formCode from productClass
	
						Optional<DeviceModel> productMaster = deviceModelRepository.findByProductClass(productClass);
						
						if (productMaster.isPresent()) {
	
							AssetFormResponseModel response = new AssetFormResponseModel();
							String formCode = productMaster.get().getFormCode();
							logger.info("formCode for selected data is:{}", formCode + ".json");
	
							// Read form data
							String filePath = resolveInside(formPath, formCode + ".json").toString();
	
							// A form code that resolves outside formPath makes resolveInside
							// throw, and the outer catch reports that as a generic ERROR.
							File file = new File(filePath);
	
							// A missing form file is only logged: the response goes back without a
							// form, and the data file is still read.
							if (file.exists()) {
	
								String fileContent = new String(Files.readAllBytes(Paths.get(filePath)));
	
								ObjectMapper objectMapper = new ObjectMapper();
								// Only content and tabs are taken from the file; the response's
								// form code comes from DeviceModel, not from the JSON.
								DynamicFormModel jsonData = objectMapper.readValue(fileContent,
										DynamicFormModel.class);
								DynamicFormModel formResponse = new DynamicFormModel();
								formResponse.setFormCode(formCode);
								formResponse.setContent(jsonData.getContent());
								formResponse.setTabs(jsonData.getTabs());
								logger.info("form retrieved successfully");
								response.setForm(formResponse);
							} else {
								logger.error("selected file not exist:{}", filePath);
							}
	
							// Retrieved formData
							logger.info("formData for selected id is:{}", macId + ".json");
							// Answers are looked up by MAC address only; createJsonFile falls back
							// to the asset id when there is no MAC, but this method has already
							// required a MAC above, so id-named files are never read here.
							String formDataPath = resolveInside(directoryPath, macId + ".json").toString();
	
							File file1 = new File(formDataPath);
	
							if (file1.exists()) {
	
								String fileContent = new String(Files.readAllBytes(Paths.get(formDataPath)));
	
								ObjectMapper objectMapper = new ObjectMapper();
								// Parsed into an untyped map, so the keys are whatever the saved
								// JSON holds, with nested objects and arrays coming back as maps
								// and lists.
								Map<String, Object> formData = objectMapper.readValue(fileContent,
										new TypeReference<HashMap<String, Object>>() {
										});
								logger.info("form retrieved successfully");
								response.setFormData(formData);
							} else {
								logger.error("selected form having no data:{}", formDataPath);
							}
	
							returnValue.setMessage("form read Successfully");
							returnValue.setMessageDetail("formData read Successfully");
							returnValue.setData(response);
	
							return returnValue;
	
						} else {
							DynamicFormModel form=new DynamicFormModel();
							form.setFormCode("");
							returnValue.setStatus(Constants.Error.ERROR);
							returnValue.setMessage("form not exist corresponding to productClass");
							logger.error(returnValue.getMessage());
						}
	
					} else {
						returnValue.setStatus(Constants.Error.ERROR);
						returnValue.setMessage("Invalid ProductClass assigned");
						logger.error("Product class:{}", productClass);
					}
				
				}else {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Invalid macAddress assigned");
					logger.error("Mac Address:{}",macId);
				}


			} else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("pass valid assetId to retrieved form");
				logger.error("Invalid assetId to retrieved form");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any I/O, parsing or lookup exception lands here with one generic message, and only
			// the exception's message is logged.
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Something went wrong");
			returnValue.setMessageDetail("error on finding productClass from deviceModel");
			logger.error(e.getMessage());

		}
		return returnValue;
	}

//	 create Json file after save formData
	public RequestResponse createJsonFile(Long assetId, Map<String, Object> content) throws IOException {

		// Writes the given answers as pretty-printed JSON into directoryPath, then regenerates the
		// XML config through updateConfiguration. The JSON must be on disk first, because
		// updateConfiguration reads it back from the file rather than taking the map.
		RequestResponse returnValue = new RequestResponse();
		String macId="";
		String filePath = "";

		File directory = new File(directoryPath);
		// mkdirs returns false when the folder already exists; the result is ignored, and a real
		// failure shows up later as an IOException from the write.
		directory.mkdirs();

		Optional<SCADAAsset> scadaAsset = scadaAssetRepository.findById(assetId);

		// An unknown assetId is not rejected: macId stays unset, so the file is named by the id,
		// for example 42.json.
		if(scadaAsset.isPresent()) {
			macId = scadaAsset.get().getMacAddress();
		}

		// updateConfiguration repeats this MAC-else-id naming rule; the two must agree, or the
		// config step reads a different file from the one written here.
		if (macId != null && StringUtils.hasText(macId)) {
			filePath = resolveInside(directoryPath, macId + ".json").toString();
		} else {
			filePath = resolveInside(directoryPath, assetId + ".json").toString();
		}

		logger.info("Json created path:{}", filePath);

		File file = new File(filePath);

		// Check if file already exists and delete it
		if (file.exists()) {
			// A failed delete is only logged; writeValue below still truncates and overwrites the
			// file.
			if (file.delete()) {
				logger.info("Existing JSON file deleted successfully: " + filePath);
			} else {
				logger.error("Failed to delete existing JSON file: " + filePath);
			}
		}

		try {

			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.enable(SerializationFeature.INDENT_OUTPUT); // Pretty printing
			objectMapper.setSerializationInclusion(JsonInclude.Include.ALWAYS); // Include null values in the JSON file
			objectMapper.writeValue(file, content);

//			call method to create new config file from json

			RequestResponse status = updateConfiguration(assetId);

			// A config failure doesn't fail the call: the status stays OK and the config error is
			// passed on in messageDetail, so callers must read the message to learn whether the
			// XML was produced.
			if (status.getStatus().equals(Constants.Error.OK)) {
				logger.info("JSON and config file update successfully at: " + filePath);
				logger.info("Config file success at:{},{}", returnValue.getMessage(), returnValue.getMessageDetail());
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("JSON and config file update successfully ");
			} else {
				logger.error(status.getMessage() + "&" + status.getMessageDetail());
				logger.info("only JSON file update: " + filePath);
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("JSON file update successfully");
				returnValue.setMessageDetail(status.getMessage() + ":" + status.getMessageDetail());
			}

			return returnValue;

		} catch (IOException e) {
			logger.error("Error occurred while writing JSON file: " + e.getMessage());
			// The status set here is discarded, because the exception is rethrown to the caller.
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Failed to update json");
			throw e;
		}

	}

//	flatten JSON keys into dash-joined paths for the config template
	private void addKeys(String currentPath, JsonNode jsonNode, Map<String, String> map, List<Integer> suffix) {

		// Walks the JSON tree depth first, joining object keys with dashes and recording each
		// scalar as text under its path. Array positions are not added while descending; suffix
		// holds the 1-based index of every enclosing array, and these are appended once a scalar
		// is reached. For {"a":{"b":[{"c":"x"},{"c":"y"}]}} the map gets a-b-c-1=x and a-b-c-2=y.
		if (jsonNode.isObject()) {
			ObjectNode objectNode = (ObjectNode) jsonNode;
			Iterator<Map.Entry<String, JsonNode>> iter = objectNode.fields();
			// The root is visited with an empty path, so top-level keys carry no leading dash.
			String pathPrefix = currentPath.isEmpty() ? "" : currentPath + "-";

			while (iter.hasNext()) {
				Map.Entry<String, JsonNode> entry = iter.next();
				addKeys(pathPrefix + entry.getKey(), entry.getValue(), map, suffix);

			}
		}

		else if (jsonNode.isArray()) {

			ArrayNode arrayNode = (ArrayNode) jsonNode;

			for (int i = 0; i < arrayNode.size(); i++) {
				// Push the 1-based index before recursing and pop it afterwards, so siblings and
				// nested arrays each see the right list; in an array inside an array, the element
				// at outer 2, inner 1 ends in -2-1.
				suffix.add(i + 1);
				addKeys(currentPath, arrayNode.get(i), map, suffix);

				suffix.remove(suffix.size() - 1);
			}
		}

		else if (jsonNode.isValueNode()) {

			// Suffixes are appended only when the path already contains a dash, that is, at least
			// two keys deep; for {"k":["x","y"]} both items map to k, and the later put wins.
			if (currentPath.contains("-")) {
				for (int i = 0; i < suffix.size(); i++) {

					currentPath = currentPath + "-" + suffix.get(i);
				}
				suffix = new ArrayList<>();

			}
			ValueNode valueNode = (ValueNode) jsonNode;
			// asText turns numbers and booleans into their text form, and a JSON null becomes the
			// text "null".
			map.put(currentPath, valueNode.asText());

		}

	}

//	replace key's with value and generate new Config file 
	public RequestResponse updateConfiguration(Long assetId) {

		// Rebuilds the asset's XML config. It reads the saved JSON answers, flattens them with
		// addKeys, fills the template named by the device model's form code, and writes cfg plus
		// the MAC, or cfg plus the asset id, with an .xml extension into the configs folder. File
		// and parse failures return ERROR with the exception message instead of throwing.
		String defaultTemplate = "";
		String macId="";
		RequestResponse returnValue = new RequestResponse();

		Optional<SCADAAsset> scadaAsset = scadaAssetRepository.findById(assetId);

		if (scadaAsset.isPresent()) {
			String productClass = scadaAsset.get().getProductClass();
			macId=scadaAsset.get().getMacAddress();

			Optional<DeviceModel> deviceModel = deviceModelRepository.findByProductClass(productClass);

			if (deviceModel.isPresent()) {
				defaultTemplate = deviceModel.get().getFormCode();
			}
		}

		// The file name must match the one createJsonFile used; when no asset row exists, the id
		// is used.
		String jsonContentName = (macId != null && StringUtils.hasText(macId) ? macId : String.valueOf(assetId)) + ".json";

		String defaultTemplatePath = "/etc/welrozo/forms/devicemanager/template/";
		String defaultTemplateName = defaultTemplate + ".template";

		String configFilePath = "/var/www/html/configs/";

		try {
			// Read JSON content from a file
			String jsonContentData = new String(Files.readAllBytes(resolveInside(directoryPath, jsonContentName)));
			// Jackson parse errors are IOExceptions, so malformed JSON is also reported by the
			// catch below as an invalid template.
			ObjectMapper ojm = new ObjectMapper();
			JsonNode root = ojm.readTree(jsonContentData);

			// Create a map to store JSON key-value pairs
			Map<String, String> map = new HashMap<>();
			// A fresh suffix list for the root; addKeys pushes and pops array indexes on it as it
			// descends.
			addKeys("", root, map, new ArrayList<Integer>());

			// Read XML content from a file
			String xmlContent = new String(Files.readAllBytes(resolveInside(defaultTemplatePath, defaultTemplateName)));

			// Replace values from JSON to XML content
			String xmlConfig = xmlContent;
			// Each "#key" placeholder is replaced throughout the template. Longer keys are
			// replaced first, so when one key is a prefix of another, such as "a-b" and "a-b-1",
			// the longer placeholder is substituted before the shorter one.
			List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
			entries.sort((a, b) -> Integer.compare(b.getKey().length(), a.getKey().length()));
			for (Map.Entry<String, String> entry : entries) {
				// Each placeholder is the key prefixed with #; with the map from the addKeys
				// example, #a-b-c-1 becomes x, and placeholders with no matching key stay in the
				// output unchanged.
				xmlConfig = xmlConfig.replace("#" + entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
			}

			// Create new XML file
			// Create a new directory if it doesn't exist
			Files.createDirectories(Paths.get(configFilePath));

			String newXmlFileName = "";
			// The output name follows the same MAC-else-id rule as the JSON file, prefixed with
			// cfg.
			if (macId != null && StringUtils.hasText(macId)) {
				newXmlFileName = "cfg" + macId + ".xml";
			} else {
				newXmlFileName = "cfg" + assetId + ".xml";

			}

			logger.info("Config file created Path:{}", newXmlFileName);

			File newXmlFile = resolveInside(configFilePath, newXmlFileName).toFile();

			// Check if the XML file exists and delete it
			if (newXmlFile.exists()) {
				// The delete result is ignored, since Files.write with default options creates or
				// truncates the file anyway; both the write's getBytes and the earlier new String
				// reads use the platform default charset.
				newXmlFile.delete();
			}

			// Write XML content to the file
			Files.write(newXmlFile.toPath(), xmlConfig.getBytes());

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("New config file created");
			returnValue.setMessageDetail("New config file created: " + configFilePath + newXmlFileName);
		} catch (IOException e) {
			e.printStackTrace();
			// Only IOExceptions are caught here; runtime exceptions propagate, and createJsonFile,
			// which also catches only IOException, passes them on to its caller.
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid default template");
			returnValue.setMessageDetail(e.getMessage());
		}

		return returnValue;
	}

	/**
	 * Returns id, cellId and nodeName for every asset with no filtering, reusing MediaGatewayModel
	 * as a small projection; an empty table returns OK with an empty list.
	 */
	public RequestResponse getAllNodeName() {
		List<SCADAAsset> list = scadaAssetRepository.findAll();

		List<MediaGatewayModel> addValue=  new ArrayList<MediaGatewayModel>();
		
		RequestResponse returnValue = new RequestResponse();
		
		for(SCADAAsset row:list) {
		MediaGatewayModel data=new MediaGatewayModel();
		data.setId(row.getId());
		data.setCellId(row.getCellId());
		data.setNodeName(row.getNodeName());
		addValue.add(data);
			
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
		
	}
}
