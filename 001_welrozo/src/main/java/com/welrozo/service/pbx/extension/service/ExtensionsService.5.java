package com.welrozo.service.pbx.extension.service;

import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;
import com.welrozo.db.telephony.pbx.entity.ModelDetail;
import com.welrozo.db.telephony.pbx.entity.TenantMaster;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsServicesRepository;
import com.welrozo.db.telephony.pbx.repository.ModelDetailRepository;
import com.welrozo.db.telephony.pbx.repository.TenantMasterRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.extension.model.group.ExtensionFeatureModel;
import com.welrozo.service.pbx.extension.model.group.ProvisioningFeatureModel;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.CallingFeatureMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.ExtensionFeatureMultipleUpdate;
import com.welrozo.service.pbx.extension.model.groupMultipleUpdates.ProvisioningFeaturesMultipleUpdate;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component that applies partial updates to extensions and their linked rows. In every
 * method a null request field leaves the stored value unchanged, except where a step below says
 * otherwise.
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
	private ModelDetailRepository modelDetailRepository;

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

}
