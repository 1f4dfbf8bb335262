/*
 * Manages feature codes tied to PBX extensions through two repositories: it creates, updates and
 * deletes them, pages through them with a filter, sets a group type on a batch of extensions, and
 * picks one master code for the dirty-clean extension. Each public method builds its own
 * RequestResponse, fills in a status and a message, and returns early on the first failed check
 * instead of throwing. entityToModelConversion turns entities into FeatureCodeModel rows, and
 * getAllByFilter uses it for the current page. A feature code must be unique for its extension
 * number, and this is checked by lookup before saving.
 */
package com.welrozo.service.hotel.service;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.FeatureCode;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.FeatureCodeRepository;
import com.welrozo.db.telephony.pbx.specification.FeatureCodeSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.hotel.model.FeatureCodeModel;
import com.welrozo.service.hotel.model.UpdateGroupModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class FeatureCodeService {
	private static final Logger logger = LogManager.getLogger(FeatureCodeService.class);
	@Autowired
	private FeatureCodeRepository featureCodeRepository;
	@Autowired
	private ExtensionsRepository extensionRepository;

	/**
	 * Checks run in this order: a non-blank code, an existing extension, then no record with the
	 * same trimmed code and extension. Only after all three pass is a new entity saved, with its
	 * code stored trimmed.
	 */
	public RequestResponse createFeatureCode(FeatureCodeModel model) {
		RequestResponse response = new RequestResponse();

		if (model.getFeatureCode() == null || model.getFeatureCode().trim().isEmpty()) {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Feature Subtype cannot be empty.");
			return response;
		}

		Optional<Extension> extensionOptional = extensionRepository.findByExtension(model.getExtension());
		if (!extensionOptional.isPresent()) {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Extension not found.");
			return response;
		}
		Optional<FeatureCode> existing = featureCodeRepository
				.findByFeatureCodeAndExtension_Extension(model.getFeatureCode().trim(), model.getExtension().trim());
		if (existing.isPresent()) {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Feature Subtype code with the same Extension already exists.");
			return response;
		}
		FeatureCode featureCode = new FeatureCode();
		featureCode.setFeatureCode(model.getFeatureCode().trim());
		featureCode.setDescription(model.getDescription());
		featureCode.setExtension(extensionOptional.get());

		featureCodeRepository.save(featureCode);

		response.setStatus(Constants.Error.OK);
		response.setMessage("Feature Subtype code created successfully.");
		return response;
	}

	/**
	 * Updates a record found by ID. The duplicate lookup runs only when the trimmed code or
	 * extension differs from the stored pair, so an unchanged record is never rejected as a
	 * duplicate of itself.
	 */
	public RequestResponse updateFeatureCode(FeatureCodeModel model) {
		RequestResponse response = new RequestResponse();

		if (model.getId() == null) {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("ID is required for update.");
			return response;
		}

		Optional<FeatureCode> existingOptional = featureCodeRepository.findById(model.getId());
		if (!existingOptional.isPresent()) {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Feature Subtype code not found.");
			return response;
		}
		FeatureCode existingFeatureCode = existingOptional.get();

		// For example, a stored pair "*72"/"101" with an incoming "*72"/"102" differs on the
		// extension, so the query for "*72"/"102" runs and any match rejects the update.
		if ((!existingFeatureCode.getFeatureCode().equals(model.getFeatureCode().trim()))
				|| (!existingFeatureCode.getExtension().getExtension().equals(model.getExtension().trim()))) {
			Optional<FeatureCode> duplicateCheck = featureCodeRepository.findByFeatureCodeAndExtension_Extension(
					model.getFeatureCode().trim(), model.getExtension().trim());
			if (duplicateCheck.isPresent()) {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Another feature Subtype code with the same Feature code already exists.");
				return response;
			}
		}

		// Code and description are set on the entity before the extension is resolved. If that
		// lookup then fails, the method returns without saving.
		existingFeatureCode.setFeatureCode(model.getFeatureCode().trim());
		existingFeatureCode.setDescription(model.getDescription());

		if (model.getExtension() != null) {
			// The extension is looked up by its trimmed number and linked again, so the entity
			// points at the row named in the request.
			Optional<Extension> codeOptional = extensionRepository.findByExtension(model.getExtension().trim());
			if (!codeOptional.isPresent()) {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Provided Feature code does not exist.");
				return response;
			}
			existingFeatureCode.setExtension(codeOptional.get());
		}

		featureCodeRepository.save(existingFeatureCode);

		response.setStatus(Constants.Error.OK);
		response.setMessage("Feature Subtype code updated successfully.");
		return response;
	}

	/**
	 * Walks the requested IDs in order. The first ID with no record ends the call with
	 * RECORDS_NOT_FOUND, and records found before it have already been deleted, because deletion
	 * happens inside the loop.
	 */
	public RequestResponse deleteFeatureCode(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<FeatureCode> addValue = new ArrayList<>();
		for (Long ids : data.getId()) {
			Optional<FeatureCode> featureCodeOptional = featureCodeRepository.findById(ids);
			if (featureCodeOptional.isPresent()) {
				addValue.add(featureCodeOptional.get());
				featureCodeRepository.deleteAll(addValue);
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

	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();

		// The filter specification comes from the request, and the repository applies it together
		// with paging and optional sorting.
		Specification<FeatureCode> filters = FeatureCodeSpecification.generateFilters(searchRequestData);

		Sort sort = null;

		// Only "asc" or "desc" produce a sort, and a null or empty sortBy falls back to the id
		// column. Any other direction leaves sort null, so the page is fetched without an explicit
		// order.
		if (searchRequestData.getSortDirection().equals("asc")) {

			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "id")
					.ascending();

		} else if (searchRequestData.getSortDirection().equals("desc")) {

			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "id")
					.descending();
		}

		Page<FeatureCode> page = null;
		// A page size of zero is replaced with 10. For example, page 2 with size 0 reads rows 20
		// to 29.
		if (sort == null) {
			page = featureCodeRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = featureCodeRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();

		// A requested page index greater than the total page count is reported as page 0. For
		// example, page 5 of 3 pages shows 0, while an index equal to the count passes through
		// unchanged.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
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
	 * Copies each entity into a model, using the linked extension's number and its extension type
	 * as the extension description. A null dirty-clean flag maps to false.
	 */
	public List<FeatureCodeModel> entityToModelConversion(List<FeatureCode> report) {
		List<FeatureCodeModel> addValue = new ArrayList<>();
		for (FeatureCode row : report) {
			FeatureCodeModel data = new FeatureCodeModel();
			data.setId(row.getId());
			data.setExtension(row.getExtension().getExtension());
			data.setExtensionDescription(row.getExtension().getExtensionType());
			data.setDescription(row.getDescription());
			data.setFeatureCode(row.getFeatureCode());
			if (Boolean.TRUE.equals(row.isDirtyCleanMaster())) {
				data.setDirtyCleanMaster(true);
			} else {
				data.setDirtyCleanMaster(false);
			}
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Sets the same group type on every listed extension, or clears it to null when the type is
	 * null or empty, saving each extension as it goes. An unknown extension stops the loop with an
	 * error, but the extensions before it stay saved.
	 */
	public RequestResponse updateGroup(UpdateGroupModel model) {
		RequestResponse response = new RequestResponse();
		List<String> extensionStringList = new ArrayList<>();
		for (String ext : model.getExtension()) {
			Optional<Extension> optionalExtension = extensionRepository.findByExtension(ext);

			if (optionalExtension.isPresent()) {
				Extension extensionEntity = optionalExtension.get();
				if (model.getGroupType() != null && !model.getGroupType().isEmpty()
				) {
					extensionEntity.setGroupType(model.getGroupType());
				}else{
					extensionEntity.setGroupType(null);
				}
				extensionRepository.save(extensionEntity);
                extensionStringList.add(extensionEntity.getExtension());
			} else {
				response.setMessage("Extension not found: " + ext);
				response.setStatus(Constants.Error.ERROR);
				return response;
			}
		}
		response.setStatus(Constants.Error.OK);
		response.setMessage("Group updated for extensions: " + extensionStringList);
		return response;

	}

	/**
	 * Makes the given feature code the only master among the codes of the dirty-clean phone
	 * extension. It takes the first extension of type phone and subtype dirtyclean, requires that
	 * extension to have codes and the ID to be one of them, then saves every code with the flag
	 * set only on the match. Any exception is logged and returned as an error carrying its
	 * message.
	 */
	public RequestResponse updateDirtyCleanMaster(Long id) {
		RequestResponse returnValue = new RequestResponse();
		try {
			List<Extension> extension = extensionRepository.findByExtensionTypeAndExtensionSubtype("phone",
					"dirtyclean");
			if (!extension.isEmpty()) {
				List<FeatureCode> featureCodeList = featureCodeRepository
						.findByExtension_Extension(extension.get(0).getExtension());

				if (featureCodeList.isEmpty()) {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("No feature code exist for dirty clean type");
					return returnValue;
				}
				if (!featureCodeList.stream().anyMatch(featureCode -> Objects.equals(featureCode.getId(), id))) {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Selected ID is not a dirty clean type");
					return returnValue;
				}
				// For codes 4, 7 and 9 with id 7, only code 7 ends up flagged, and codes 4 and 9
				// are cleared.
				for (FeatureCode featureCode : featureCodeList) {
					if (Objects.equals(featureCode.getId(), id)) {
						featureCode.setDirtyCleanMaster(true);
					} else {
						featureCode.setDirtyCleanMaster(false);
					}
					featureCodeRepository.save(featureCode);
				}
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Dirty Clean Master updated successfully");
				returnValue.setMessageDetail("Dirty Clean Master updated successfully");

				return returnValue;
			} else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No any dirty-clean extension exists");
				return returnValue;
			}
		} catch (Exception e) {
			logger.error("Error updating Dirty Clean Master", e);
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error updating Dirty Clean Master: " + e.getMessage());
			return returnValue;
		}
	}
}
