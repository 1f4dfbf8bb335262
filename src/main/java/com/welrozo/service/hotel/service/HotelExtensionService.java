/*
 * Manages hotel extension records: it creates, updates, lists and deletes feature extensions
 * stored with an empty subtype, sets a room's dialing level, switches voicemail and do-not-disturb
 * on or off, and lists checked-in room phones. Each public method reports its outcome in a
 * RequestResponse, with Constants.Error.OK on success or an error status and message, rather than
 * throwing. Extension rows are read and written through ExtensionsRepository. Per-extension
 * service rows are keyed by the extension number string, saved through
 * ExtensionsServicesRepository and removed through ExtensionsServicesService.
 */
package com.welrozo.service.hotel.service;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsServicesRepository;
import com.welrozo.db.telephony.pbx.repository.FeatureCodeRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.hotel.model.HotelExtensionCreateModel;
import com.welrozo.service.hotel.model.VmAndDndModel;
import com.welrozo.service.pbx.extension_service.service.ExtensionsServicesService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HotelExtensionService {
	
	@Autowired
	private ExtensionsRepository extensionsRepository;
	
	@Autowired
	private FeatureCodeRepository featureCodeRepository;
	
	@Autowired
	private ExtensionsServicesService extensionsServicesService;
	
	@Autowired
	private ExtensionsServicesRepository extensionsServicesRepository;
	
	
	/**
	 * Rejects the request if the number is already taken, or if any extension of the requested
	 * type with an empty subtype already exists, so only one such extension per type is created
	 * here. For example, creating 701 with type "minibar" fails when a "minibar" row already
	 * exists under 700. The new row is always saved with an empty subtype.
	 */
	public RequestResponse createExtension(HotelExtensionCreateModel model) {
	    RequestResponse response = new RequestResponse();

	    Optional<Extension> extensionOptional = extensionsRepository.findByExtension(model.getExtension());
	    if (extensionOptional.isPresent()) {
	        response.setMessage("Extension Already exist with the " + model.getExtension());
	        response.setStatus(Constants.Error.ERROR);
	        return response;
	    }

	    // Only rows with an empty subtype count as conflicts, so a row of the same type with
	    // another subtype does not block creation.
	    List<Extension> listExtension = extensionsRepository.findByExtensionTypeAndExtensionSubtype(model.getExtensionType(), "");
	    if (!listExtension.isEmpty()) {
	    	   response.setMessage("Extension already exists with number: " + listExtension.get(0).getExtension() +
	               " and feature type: " + model.getExtensionType());
	        response.setStatus(Constants.Error.ERROR);
	        return response;
	    }

	    Extension extension = new Extension();
	    extension.setName(model.getExtensionName());  
	    extension.setExtension(model.getExtension());
	    extension.setExtensionType(model.getExtensionType());
	    extension.setExtensionSubtype("");
	    extensionsRepository.save(extension);

	    response.setMessage("Extension Created successfully");
	    response.setStatus(Constants.Error.OK);
	    return response;
	}
	
	/**
	 * Runs the same two uniqueness checks as createExtension, but ignores matches that carry the
	 * id being updated. Saving a record with its number and type unchanged therefore succeeds.
	 * Fields are overwritten on the loaded entity, and the subtype is reset to empty.
	 */
	public RequestResponse updateExtension(HotelExtensionCreateModel model) {
	    RequestResponse response = new RequestResponse();

	    if (model.getId() == null) {
	        response.setMessage("Extension ID is required for update.");
	        response.setStatus(Constants.Error.ERROR);
	        return response;
	    }

	    Optional<Extension> existingExtensionOpt = extensionsRepository.findById(model.getId());
	    if (!existingExtensionOpt.isPresent()) {
	        response.setMessage("Extension not found with ID: " + model.getId());
	        response.setStatus(Constants.Error.ERROR);
	        return response;
	    }

	    Optional<Extension> extensionByNumber = extensionsRepository.findByExtension(model.getExtension());
	    // A match with the same id is the record being edited, not a conflict.
	    if (extensionByNumber.isPresent() && !extensionByNumber.get().getId().equals(model.getId())) {
	    	 response.setMessage("Another extension already exists with number: " + model.getExtension());
	        response.setStatus(Constants.Error.ERROR);
	        return response;
	    }

	    List<Extension> duplicatesByTypeSubtype = extensionsRepository.findByExtensionTypeAndExtensionSubtype(model.getExtensionType(), "");
	    // A conflict exists only if some row of this type and empty subtype belongs to a different
	    // id.
	    boolean hasOtherSubtypeConflict = duplicatesByTypeSubtype.stream()
	            .anyMatch(ext -> !ext.getId().equals(model.getId()));

	    if (hasOtherSubtypeConflict) {
	    	 response.setMessage("Another extension already exists with feature type: " + model.getExtensionType());
	        response.setStatus(Constants.Error.ERROR);
	        return response;
	    }

	    Extension extension = existingExtensionOpt.get();
	    extension.setName(model.getExtensionName());
	    extension.setExtension(model.getExtension());
	    extension.setExtensionType(model.getExtensionType());
	    extension.setExtensionSubtype("");
	    extensionsRepository.save(extension);

	    response.setMessage("Extension updated successfully.");
	    response.setStatus(Constants.Error.OK);
	    return response;
	}
	
	/**
	 * Each matching entity is mapped to a HotelExtensionCreateModel, with null strings replaced by
	 * "" and a null id by 0.
	 */
	public RequestResponse listAllExtensions() {
	    RequestResponse response = new RequestResponse();

	    // These values are matched against the extension type. Only
	    // minibar and dirtyclean extensions with an empty subtype are listed.
	    List<String> validTypes = Arrays.asList("minibar", "dirtyclean");

	    List<Extension> extensions = extensionsRepository.findByExtensionTypeInAndExtensionSubtype(
	            validTypes, "");

	    // An empty result is still a success and returns an empty list as data.
	    if (extensions == null || extensions.isEmpty()) {
	        response.setStatus(Constants.Error.OK);
	        response.setMessage("No extensions found.");
	        response.setData(new ArrayList<>());
	        return response;
	    }

	    List<HotelExtensionCreateModel> models = extensions.stream().map(extension -> {
	        HotelExtensionCreateModel model = new HotelExtensionCreateModel();
	        model.setId(extension.getId() != null ? extension.getId().intValue() : 0);
	        model.setExtensionName(extension.getName() != null ? extension.getName() : "");
	        model.setExtension(extension.getExtension() != null ? extension.getExtension() : "");
	        model.setExtensionType(extension.getExtensionType() != null ? extension.getExtensionType() : "");
	        model.setExtensionSubtype(extension.getExtensionSubtype() != null ? extension.getExtensionSubtype() : "");
	        return model;
	    }).collect(Collectors.toList());

	    response.setStatus(Constants.Error.OK);
	    response.setMessage("Filtered list of Extensions");
	    response.setData(models);
	    return response;
	}
	
	/**
	 * Every id is checked before anything is deleted. The first missing id returns
	 * RECORDS_NOT_FOUND, and the first extension used by a feature code returns ERROR; in both
	 * cases no record is removed. For example, ids [5, 9] with 9 missing delete neither record.
	 */
	public RequestResponse deleteHotelExtension(InputIdModel input) {
	    RequestResponse response = new RequestResponse();
	    List<Integer> ids = input.getIntId();

	    List<Extension> toDelete = new ArrayList<>();

	    for (Integer id : ids) {
	        Optional<Extension> optionalExtension = extensionsRepository.findById(id);

	        if (!optionalExtension.isPresent()) {
	            response.setStatus(Constants.Error.RECORDS_NOT_FOUND);
	            response.setMessage("Record with ID " + id + " not found.");
	            return response;
	        }

	        Extension extension = optionalExtension.get();

	        boolean isAssociated = featureCodeRepository.existsByExtension(extension);
	        if (isAssociated) {
	            response.setStatus(Constants.Error.ERROR);
	            response.setMessage("Cannot delete extension with extension " + extension.getExtension()
	                    + " because it is associated with feature codes.");
	            return response;
	        }

	        toDelete.add(extension);
	    }

	    // The deletion is reached only after every id has passed both checks, and it removes all
	    // collected extensions in one call.
	    extensionsRepository.deleteAll(toDelete);

	    response.setStatus(Constants.Error.OK);
	    response.setMessage("Records deleted successfully.");
	    return response;
	}
	
	/**
	 * Looks up the extension by number, stores the new level, then rebuilds its dialing service
	 * rows. The service's deleteAllExtensionExceptVmAndDnd is called for the number, and one row
	 * per code for the level is inserted. For example, level 4 inserts three rows:
	 * dialing-intercom, dialing-local and dialing-std.
	 */
	public RequestResponse updateExtensionLevel(String extension, Integer level) {
	    RequestResponse response = new RequestResponse();

	    Optional<Extension> extensionOptional = extensionsRepository.findByExtension(extension);
	    if (!extensionOptional.isPresent()) {
	        response.setMessage("Extension not found with ID: " + extension);
	        response.setStatus(Constants.Error.ERROR);
	        return response;
	    }
	    
	    Extension extensions = extensionOptional.get();
	    extensions.setLevel(level);
	    extensionsRepository.save(extensions);
	    // Old rows are cleared before the level's codes are inserted.
	    extensionsServicesService.deleteAllExtensionExceptVmAndDnd(extension);
	    List<String> serviceCodes = getServiceCodesByLevel(level);
	    // A single timestamp is shared by all rows inserted in this call.
	    LocalDateTime now = LocalDateTime.now();
	    
	    List<ExtensionsServices> servicesList = serviceCodes.stream().map(code -> {
		    ExtensionsServices service = new ExtensionsServices();
		    service.setServiceCode(code);
		    service.setExtension(extension);
		    service.setCreatedOn(now);
		    return service;
		}).collect(Collectors.toList());
	    
	    extensionsServicesRepository.saveAll(servicesList);
	    
	    response.setMessage("Room level updated successfully");
	    response.setStatus(Constants.Error.OK);
	    return response;
	}
	
	/**
	 * Levels are cumulative: each higher supported level adds one dialing code to the previous
	 * list. Levels 1 and 2, null and any other value give an empty list, so no dialing rows are
	 * inserted for them.
	 */
	private List<String> getServiceCodesByLevel(Integer level) {
	    if (level == null) return Collections.emptyList();

	    switch (level) {
	        case 0:
	            return Collections.singletonList("dialing-intercom");
	        case 3:
	            return Arrays.asList("dialing-intercom", "dialing-local");
	        case 4:
	            return Arrays.asList("dialing-intercom", "dialing-local", "dialing-std");
	        case 5:
	            return Arrays.asList("dialing-intercom", "dialing-local", "dialing-std", "dialing-isd");
	        default:
	            return Collections.emptyList();
	    }
	}

	/**
	 * The branch is chosen by getExtensionServices. "vm" must match exactly, while "dnd" ignores
	 * case, and any other value changes nothing but still returns OK. Enabling deletes the
	 * existing row and then saves a new one; disabling only deletes. The stored codes differ in
	 * case: "VM" for voicemail and "dnd" for do not disturb.
	 */
	public RequestResponse updateExtensionVmAndDnd(VmAndDndModel vmAndDndModel) {
	    RequestResponse response = new RequestResponse();
	    Optional<Extension> extensionOptional = extensionsRepository.findByExtension(vmAndDndModel.getExtension());
	    if (!extensionOptional.isPresent()) {
	        response.setMessage("Extension not found with ID: " + vmAndDndModel.getExtension());
	        response.setStatus(Constants.Error.ERROR);
	        return response;
	    }
	    
	    String serviceCode = null;
	    String display = null;
	    if(vmAndDndModel.getExtensionServices().equals("vm")) {
	    	if(vmAndDndModel.getValue()) {
		    	// The existing VM row is removed first, so enabling voicemail twice does not add a
		    	// second row.
		    	extensionsServicesService.deleteVm(vmAndDndModel.getExtension());
		    	serviceCode = "VM";
		    	display = "Voice mail";
		    	ExtensionsServices service = new ExtensionsServices();
		    	service.setServiceCode(serviceCode);
		    	service.setExtension(vmAndDndModel.getExtension());
		    	service.setCreatedOn(LocalDateTime.now());
		    	extensionsServicesRepository.save(service);
		    	response.setMessage("Room set to " + display + " successfully");
		    }else {
		    	extensionsServicesService.deleteVm(vmAndDndModel.getExtension());
		    	response.setMessage("Room set to disable successfully");
		    }
	    	
	    } else if (vmAndDndModel.getExtensionServices().equalsIgnoreCase("dnd")) {
	        if (vmAndDndModel.getValue()) {
	            // Any existing DND row is removed before a new one is inserted, so at most one DND
	            // row is added per call.
	            extensionsServicesService.deleteDnd(vmAndDndModel.getExtension());
	            serviceCode = "dnd";
	            display = "Do not disturb";

	            ExtensionsServices service = new ExtensionsServices();
	            service.setServiceCode(serviceCode);
	            service.setExtension(vmAndDndModel.getExtension());
	            service.setCreatedOn(LocalDateTime.now());
	            extensionsServicesRepository.save(service);
	            response.setMessage("Room set to " + display + " successfully");
	        } else {
	        	extensionsServicesService.deleteDnd(vmAndDndModel.getExtension());
	            response.setMessage("Room set to disable successfully");
	        }
	    }
	       // Every path past the lookup reports OK, including an unrecognised service name.
	       response.setStatus(Constants.Error.OK);
	    return response;
	}

	/**
	 * Loads extensions whose check-in flag is 1 and keeps only those of type "phone" and subtype
	 * "room", both compared ignoring case. Unlike listAllExtensions, an empty result sets no data.
	 * Each model here also carries the check-in value and the group type.
	 */
	public RequestResponse listAllCheckInUser() {
		RequestResponse response = new RequestResponse();

		    List<Extension> extensions = extensionsRepository.findByCheckIn(1);
		    extensions = extensions.stream()
				    .filter(ext -> "phone".equalsIgnoreCase(ext.getExtensionType()) &&
				                   "room".equalsIgnoreCase(ext.getExtensionSubtype()))
				    .collect(Collectors.toList());

		    // The filter's collect never yields null, so only the empty case applies after
		    // filtering.
		    if (extensions == null || extensions.isEmpty()) {
		        response.setStatus(Constants.Error.OK);
		        response.setMessage("No extensions found.");
		        return response;
		    }

		    List<HotelExtensionCreateModel> models = extensions.stream().map(extension -> {
		        HotelExtensionCreateModel model = new HotelExtensionCreateModel();
		        model.setId(extension.getId() != null ? extension.getId().intValue() : 0);
		        model.setExtensionName(extension.getName() != null ? extension.getName() : "");
		        model.setExtension(extension.getExtension() != null ? extension.getExtension() : "");
		        model.setExtensionType(extension.getExtensionType() != null ? extension.getExtensionType() : "");
		        model.setExtensionSubtype(extension.getExtensionSubtype() != null ? extension.getExtensionSubtype() : "");
		        model.setCheckIn(extension.getCheckIn() != null ? extension.getCheckIn().intValue() : 0);
		        model.setGroupType(extension.getGroupType() != null ? extension.getGroupType() : "");
		        return model;
		    }).collect(Collectors.toList());

		    response.setStatus(Constants.Error.OK);
		    response.setMessage("Filtered list of Extensions");
		    response.setData(models);
		    return response;
	}
}
