/*
 * Manages ACD group extensions, stored as extension rows of type "ocgroup", together with the
 * records that hang off each extension number: call-center queues, service rows, a DID mapping and
 * a user's contact number. createExtensionByGivenRange creates a whole numeric range at once, and
 * only if no number in it is taken. updateAcd edits one extension in a fixed order of helper
 * steps. deleteBySingleExtensionValue removes the dependent records before the extension row.
 * getFilteredExtensionByType pages through extensions and hands each page to
 * entityToModelConversion. Several conventions are shared across methods: queue names "ACD_" +
 * number + "_AT"/"_AS"/"_AV", the service codes, the generic column mapping and the weekday
 * encoding.
 */
package com.welrozo.service.pbx.acdGroup.service;

import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsServicesRepository;
import com.welrozo.db.telephony.pbx.specification.ExtensionOcGroupSpecification;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.cos.service.InboundCosService;
import com.welrozo.service.pbx.cos.service.OutboundCosService;
import com.welrozo.service.pbx.didmapping.service.DidMappingService;
import com.welrozo.service.pbx.extension.model.ExtensionsModel;
import com.welrozo.service.pbx.extension_service.model.ServiceCodeAttribute;
import com.welrozo.service.pbx.extension_service.service.ExtensionsServicesService;
import com.welrozo.service.user.model.UserModel;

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
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.StringUtils;

/**
 * Spring service that keeps no mutable state of its own; every field is either an injected
 * collaborator or the static logger.
 */
@Service
public class AcdService {

	private static final Logger logger = LogManager.getLogger(AcdService.class);

	@Autowired
	private ExtensionsRepository extensionsRepository;

	@Autowired
	private ExtensionsServicesRepository extensionsServicesRepository;
	
	@Autowired
	private OutboundCosService outBoundCosService;

	@Autowired
	private InboundCosService inBoundCosService;
	
	@Autowired
	private ExtensionsServicesService extensionsServicesService;
	@Autowired
	private UserRepository userRepository;
	@Autowired
	private DidMappingRepository didMappingRepository;
	@Autowired
	private DidMappingService didMappingService;
	/**
	 * Each extension number owns up to three queues named "ACD_" + number + suffix, with suffixes
	 * "_AT", "_AS" and "_AV". Creation, updateQueue and deletion all rebuild these names
	 * independently, so the suffix list must stay the same in all three places.
	 */
	@Autowired
	private QueueRepository queueRepository;
	
	/**
	 * Checks if extensions exist in the given range.
	 * @param range ServiceCodeAttribute containing the extension range.
	 * @return true if any of the extensions in the range exist, false otherwise.
	 */
	public boolean checkExtensionsFromGivenRange(ServiceCodeAttribute range) {
	    // Both bounds must be decimal integers, or Integer.parseInt throws NumberFormatException.
	    // If from is greater than to, the loop never runs and the method returns false.
	    int from = Integer.parseInt(range.getFrom());
	    int to = Integer.parseInt(range.getTo());

	    // The range is inclusive and costs one repository lookup per number. For example, "100" to
	    // "102" checks "100", "101" and "102" in turn, and stops at the first number that already
	    // exists.
	    for (int i = from; i <= to; i++) {
	        Optional<Extension> extensions = extensionsRepository.findByExtension(String.valueOf(i));
	        if (extensions.isPresent()) {
	            return true;  // Return immediately if any extension is found
	        }
	    }

	    return false;  // No extensions found in the given range
	}
	/**
	 * Runs inside a transaction on switchTransactionManager. Every outcome is reported through the
	 * returned RequestResponse status, except an exception thrown before the try block.
	 */
	@Transactional("switchTransactionManager")
	public RequestResponse createExtensionByGivenRange(ServiceCodeAttribute extensionRange) {
		logger.debug("create new extension : {} ==> {}", extensionRange.getFrom(), extensionRange.getTo());

	    RequestResponse returnValue = new RequestResponse();
	    // The zero class-of-service records are checked before anything is written. The extensions
	    // created below reference COS "0" for day and night, inbound and outbound, so these
	    // records must exist before those rows do.
	    boolean checkOutbound = outBoundCosService.checkOutboundCosWithZerosCos();
	    boolean checkInbound = inBoundCosService.checkInboundCosWithZerosCos();
	    
	    // This call sits outside the try block. A non-numeric bound therefore propagates its
	    // NumberFormatException out of this method instead of producing an ERROR response.
	    boolean checkExtensionRange = checkExtensionsFromGivenRange(extensionRange);
	    
	    try {
	        // The whole range is all-or-nothing: a single existing number anywhere in it blocks
	        // creation of every number. An empty range, where from is greater than to, passes this
	        // check and returns OK having created only the COS records and whatever
	        // createMultipleExtensionServices writes.
	        if (!checkExtensionRange) {
	            if (!checkOutbound) {
	                outBoundCosService.createOutboundCoswithZerosCos();
	            }
	            if (!checkInbound) {
	                inBoundCosService.createInboundCosWithZerosCos();
	            }

	            // Service rows for the whole range are created before any extension row. A failure
	            // later in the loop relies on the rollback in the catch block to undo them.
	            extensionsServicesService.createMultipleExtensionServices(extensionRange);

	            // The bound is parsed again on every iteration, and the range is inclusive. For
	            // example, "100" to "101" creates extensions 100 and 101 and six queues:
	            // ACD_100_AT, ACD_100_AS, ACD_100_AV, ACD_101_AT, ACD_101_AS and ACD_101_AV.
	            for (int i = Integer.parseInt(extensionRange.getFrom()); i <= Integer.parseInt(extensionRange.getTo()); i++) {
	                Extension extensions = new Extension();
	                extensions.setExtension(String.valueOf(i));
	                // "ocgroup" is the extension type that marks these rows as group extensions,
	                // as distinct from other extension types in the same table.
	                extensions.setExtensionType("ocgroup");
	                // All four COS fields point at the "0" records that were ensured to exist
	                // above.
	                extensions.setDayOutboundCos("0");
	                extensions.setDayInboundCos("0");
	                extensions.setNightOutboundCos("0");
	                extensions.setNightInboundCos("0");
	                // A null or empty strategy falls back to "longest-idle-agent". The queues use
	                // the same fallback, so the extension and its three queues start with the same
	                // strategy.
	                if (StringUtils.hasLength(extensionRange.getStrategy()))
	                	extensions.setStrategy(extensionRange.getStrategy());
	                else
	                	extensions.setStrategy("longest-idle-agent");
	                extensions.setRecord(extensionRange.getRecord());
	                // Zero means the day is off. updateExtensionFields writes 1 to 7 for enabled
	                // days, and entityToModelConversion reads any non-zero value as true, so a new
	                // extension is read back with no days enabled.
	                extensions.setDMon(0);
	                extensions.setDTue(0);
	                extensions.setDWed(0);
	                extensions.setDThu(0);
	                extensions.setDFri(0);
	                extensions.setDSat(0);
	                extensions.setDSun(0);

	                extensionsRepository.save(extensions);

	                // Create the three ACD queues for this extension
	                String[] suffixes = {"_AT", "_AS", "_AV"};
	                // Builds the three queues that belong to extension number i, each named and
	                // described "ACD_" + i + suffix. The deletion and updateQueue methods later
	                // find these queues by exactly this name.
	                for (String suffix : suffixes) {
	                    Queue queue = new Queue();
	                    queue.setSystemName("ACD_" + i + suffix);
	                    queue.setDescription("ACD_" + i + suffix);
	                    queue.setAdvertiseDialing(false);
	                    queue.setRecord(extensionRange.getRecord());
	                    queue.setTimeBaseScore("system");
	                    queue.setMaxWaitTime(0);
	                    queue.setMaxWaitTimeWithNoAgent(0);
	                    queue.setMaxWaitTimeWithNoAgentTimeReached(5);
	                    queue.setTierRulesApply(false);
	                    queue.setTierRuleWaitSecond(300);
	                    queue.setTierRuleWaitMultiplyLevel(true);
	                    queue.setTierRuleNoAgentNoWait(false);
	                    queue.setDiscardAbandonedAfter(60);
	                    queue.setAbandonedResumeAllowed(false);
	                    queue.setRbTonAgentTrying(false);
	                    queue.setIsPlayPosition(false);
	                    // Uses the same fallback as the extension row, so a missing strategy gives
	                    // "longest-idle-agent" on all four records.
	                    if (StringUtils.hasLength(extensionRange.getStrategy()))
	                    	queue.setStrategy(extensionRange.getStrategy());
		                else
		                	queue.setStrategy("longest-idle-agent");
	                    queueRepository.save(queue);
	                }
	            }

	            // This point is reached only after every extension and queue in the range has been
	            // saved without an exception.
	            returnValue.setStatus(Constants.Error.OK);
	            returnValue.setMessage("Extensions created");
	            returnValue.setMessageDetail("All extensions have created successfully");

	            logger.info("Extension saved : {}", returnValue.getMessage());
	        } else {
	            // The "already exists" result is a normal return, not an exception, so the
	            // transaction commits. Nothing has been written on this path.
	            returnValue.setStatus(Constants.Error.EXTENSION_RANGE_ALREADY_EXISTS);
	            returnValue.setMessage("Can't create");
	            returnValue.setMessageDetail("Extensions already created");

	            logger.error(returnValue.getMessageDetail());
	        }
	    } catch (Exception ex) {
	        // Catching the exception means Spring would otherwise see a normal return and commit
	        // the transaction. Marking it rollback-only undoes the writes made in the
	        // switchTransactionManager transaction, such as COS records, services and extensions
	        // saved before the failure, while the caller still receives an ERROR response.
	        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
	        returnValue.setStatus(Constants.Error.ERROR);
	        returnValue.setMessage("Can't Create ");
	        returnValue.setMessageDetail("Extensions could not be created from given range");

	        logger.error(returnValue.getMessageDetail(), ex);
	    }

	    return returnValue;
	}


	// ************ Starting of Updating of ACD Extension ***************

	/**
	 * Updates an ACD extension with the given extension data.
	 *
	 * @param model the extension data to update, including the extension ID
	 * @return a response indicating the success or failure of the operation
	 */
	public RequestResponse updateAcd(ExtensionsModel model) {
		// Builds the response only for the success and exception paths; the early validation
		// failures return their own response from createErrorResponse.
		RequestResponse response = new RequestResponse();
		try {
			// A missing or unknown id returns at once with status ERROR, before any user, mapping,
			// service or queue is touched.
			if (model.getId() == null) {
				return createErrorResponse("Extension ID is required for update.");
			}
			Optional<Extension> existingExtensionOptional = extensionsRepository.findById(model.getId());
			if (!existingExtensionOptional.isPresent()) {
				return createErrorResponse("Extension not found.");
			}
			Extension existingExtension = existingExtensionOptional.get();
			// The steps run in a fixed order. Helpers that save other entities (users, the DID
			// mapping, services, queues) do so as they go, while the extension row itself is
			// changed in memory and saved last. All helpers key on the stored extension number,
			// which updateExtensionFields never changes.
			updateAssignedUser(existingExtension, model);
			updateExtensionFields(existingExtension, model);
			updateDidAndDodNumbers(existingExtension, model);
			// Despite its name, this step deletes and rebuilds the extension's service rows from
			// the model's forwarding and dialing flags.
			updateExtensionRange(existingExtension, model);
			updateQueue(existingExtension, model);
			// Persists the field changes that updateAssignedUser and updateExtensionFields made on
			// this entity.
			extensionsRepository.save(existingExtension);
			response.setStatus(Constants.Error.OK);
			response.setMessage("Extension updated successfully.");
		} catch (Exception ex) {
	        // Every exception from the helper steps ends here, including an unknown assigned user
	        // and a non-numeric model code. All of them are reported with the same
	        // EXTENSION_RANGE_ALREADY_EXISTS status and fixed messages, so the logged exception is
	        // the only record of the actual cause.
	        response.setStatus(Constants.Error.EXTENSION_RANGE_ALREADY_EXISTS);
	        response.setMessage("Can't update extension.");
	        response.setMessageDetail("Extension already present from given range.");
	        logger.error(response.getMessageDetail(), ex);
	    }
		return response;
	}
	
	
	/**
	 * Updates only the strategy of the extension's three queues; no other queue setting is changed
	 * here.
	 */
	public void updateQueue(Extension existingExtension, ExtensionsModel model) {
	    // Uses the number stored on the extension, not the model's value, so the lookup matches
	    // the names created at range creation.
	    String extensionExistInExtension = existingExtension.getExtension();
	    String[] suffixes = {"_AT", "_AS", "_AV"};

	    for (String suffix : suffixes) {
	        String systemName = "ACD_" + extensionExistInExtension + suffix;
	        Optional<Queue> queueUpdateOptional = queueRepository.findBySystemName(systemName);

	        // A queue that cannot be found is skipped silently, so an extension with zero to three
	        // matching queues is updated without error.
	        if (queueUpdateOptional.isPresent()) {
	            Queue queueToUpdate = queueUpdateOptional.get();
	            // A null or empty model strategy resets each queue to "longest-idle-agent".
	            // updateExtensionFields, by contrast, copies the model's strategy onto the
	            // extension unchanged, so the extension can end up with a null strategy while its
	            // queues hold the default.
	            if (StringUtils.hasLength(model.getStrategy())) {
	                queueToUpdate.setStrategy(model.getStrategy());
	            } else {
	                queueToUpdate.setStrategy("longest-idle-agent");
	            }
	            queueRepository.save(queueToUpdate);

	        }
	    }
	}


    // Update the assigned user 
	private void updateAssignedUser(Extension existingExtension, ExtensionsModel model) {
		// A non-null assigned user must be an existing username, or this method throws "User is
		// not valid", which updateAcd turns into its failure response.
		if (model.getAssignedUser() != null) {
			Optional<User> userOptional = userRepository.findByUsername(model.getAssignedUser());
			if (userOptional.isPresent()) {
				User user = userOptional.get();
				String previousUser = existingExtension.getAssignedUser();
				// When the assignment moves to a different user, the previous user's contact
				// number is cleared only if it still equals this extension's number. A previous
				// user who has since taken another contact number keeps it.
				if (previousUser != null && !previousUser.equals(model.getAssignedUser())) {
					userRepository.findByUsername(previousUser).ifPresent(prev -> {
						if (existingExtension.getExtension() != null
								&& existingExtension.getExtension().equals(prev.getContactNo())) {
							prev.setContactNo(null);
							userRepository.save(prev);
						}
					});
				}
				// The new user's contact number comes from the model's extension value, while the
				// comparison above uses the stored extension number. For example, reassigning
				// extension 200 from one user to another clears the first user's "200" and sets
				// the second user's contact to the model's extension, normally "200".
				user.setContactNo(model.getExtension());
				existingExtension.setAssignedUser(model.getAssignedUser());
				userRepository.save(user);
			} else {
				throw new RuntimeException("User is not valid");
			}
		} else {
			// A null assigned user removes the assignment from the extension and then clears the
			// contact number of the user who holds the model's extension number.
			existingExtension.setAssignedUser(null);
			List<User> userList = userRepository.findByContactNo(model.getExtension());
			if (!userList.isEmpty()) {
				// Only the first user returned is cleared; any further users with the same contact
				// number keep it.
				User user = userList.get(0);
				user.setContactNo(null);
				userRepository.save(user);
			}
		}
	}

	// Update Extension Fields

	@Transactional("switchTransactionManager")
	private void updateExtensionFields(Extension existingExtension, ExtensionsModel model) {
		// acd fields
		existingExtension.setAcdCallback(model.getAcdCallback());
		// Every field is copied from the model as is, so a field the model leaves null overwrites
		// the stored value with null. Generic columns carry named values: column1 holds the file
		// path, column2 the text path, column3 the answer station, column4 answer VIP, column5
		// answer back, column6 serial call, column7 answer trunk and column11 the tenant code.
		// entityToModelConversion reads them back with the same mapping, so the two methods must
		// change together.
		existingExtension.setColumn3(model.getAnswerStation());
		existingExtension.setColumn4(model.getAnswerVip());
		existingExtension.setColumn5(model.getAnswerBack());
		existingExtension.setBusyReleaseInterval(model.getBusyReleaseInterval());
		existingExtension.setIsCampOnMode(model.getIsCampOnMode());
		existingExtension.setCampOnHoldMusic(model.getCampOnHoldMusic());
		existingExtension.setIsCallCenterBased(model.getIsCallCenterBased());
		existingExtension.setChimePath(model.getChimePath());
		existingExtension.setChimeInterval(model.getChimeInterval());
		existingExtension.setFromTime(model.getFromTime());
		// The file path is stored in column 1
		existingExtension.setColumn1(model.getFilepath());
		existingExtension.setFailOver(model.getFailOver());
		existingExtension.setDayInboundCos(model.getDayInboundCos());
		existingExtension.setNightInboundCos(model.getNightInboundCos());
		existingExtension.setManufacturerId(model.getManufacturerId());
		existingExtension.setModelCode(model.getModelCode());
		existingExtension.setName(model.getName());
		existingExtension.setNonworkingApp(model.getNonworkingApp());
		existingExtension.setNonworkingData(model.getNonworkingData());
		existingExtension.setNightRingTime(model.getNightRingTime());
		existingExtension.setDayOutboundCos(model.getDayOutboundCos());
		existingExtension.setNightOutboundCos(model.getNightOutboundCos());
		existingExtension.setOverrideMoh(model.getOverrideMoh());
		existingExtension.setAcdPickupGroup(model.getAcdPickupGroup());
		existingExtension.setPforkStr(model.getPforkStr());
		existingExtension.setParkExpiryInterval(model.getParkExpiryInterval());
		existingExtension.setRecord(model.getRecord());
		existingExtension.setRingTime(model.getRingTime());
		existingExtension.setRluCode(model.getRluCode());
		existingExtension.setSipPassword(model.getSipPassword());
		existingExtension.setSrtP(model.getSrtP());
		existingExtension.setColumn6(model.getSerialCall());
		// Copied without the "longest-idle-agent" fallback that updateQueue applies to the queues.
		existingExtension.setStrategy(model.getStrategy());
		existingExtension.setToTime(model.getToTime());
		existingExtension.setTimezone(model.getTimezone());
		// The text path is stored in column 2
		existingExtension.setColumn2(model.getTextPath());
		existingExtension.setTpi(model.getTpi());
		existingExtension.setTimeOutInSecond(model.getTimeOutInSecond());
		// The extension's data field holds the transfer number. entityToModelConversion reads it
		// back into transferNumber.
		existingExtension.setData(model.getTransferNumber());
		existingExtension.setVoicemail(model.getVoicemail());
		existingExtension.setZrtP(model.getZrtP());
		existingExtension.setAutoLift(model.getAutoLift());
		// The extension's password field holds the IVR password; the SIP password is kept
		// separately above.
		existingExtension.setPassword(model.getIvrPassword());
		existingExtension.setColumn11(model.getTenantCode());
		existingExtension.setVideoCall(model.getVideoCall());

		// The model code is stored both as text and as a numeric model detail id. A non-empty,
		// non-numeric code throws NumberFormatException, which updateAcd reports as a failed
		// update.
		if (model.getModelCode() != null && !model.getModelCode().isEmpty()) {
			existingExtension.setModelDetailId(Integer.parseInt(model.getModelCode()));
		} else {
			existingExtension.setModelDetailId(null);
		}
		
		// Set weekdays fields
		existingExtension.setDMon(Boolean.TRUE.equals(model.getMonday()) ? 1 : 0);
		// Each enabled day stores its ordinal from Monday = 1 (set just above) to Sunday = 7, and
		// any other value, including null, stores 0. For example, Wednesday true gives dWed = 3
		// and Wednesday null gives 0.
		existingExtension.setDTue(Boolean.TRUE.equals(model.getTuesday()) ? 2 : 0);
		existingExtension.setDWed(Boolean.TRUE.equals(model.getWednesday()) ? 3 : 0);
		existingExtension.setDThu(Boolean.TRUE.equals(model.getThursday()) ? 4 : 0);
		existingExtension.setDFri(Boolean.TRUE.equals(model.getFriday()) ? 5 : 0);
		existingExtension.setDSat(Boolean.TRUE.equals(model.getSaturday()) ? 6 : 0);
		existingExtension.setDSun(Boolean.TRUE.equals(model.getSunday()) ? 7 : 0);
		// The DID and DOD numbers are kept on the extension row and also in the separate DID
		// mapping that updateDidAndDodNumbers maintains.
		existingExtension.setDidNumber(model.getDidNumber());
		existingExtension.setDodNumber(model.getDodNumber());
		existingExtension.setColumn7(model.getAnswerTrunk());
	}

	// Update DID and Dod Number

	@Transactional("switchTransactionManager")
	private void updateDidAndDodNumbers(Extension existingExtension, ExtensionsModel model) {
		// Passes the model's numbers straight through, so nulls reach updateDidMapping unchanged.
		updateDidMapping(existingExtension, model.getDidNumber(), model.getDodNumber());

	}

	// Update the DID mapping of the extension, creating one if needed

	@Transactional("switchTransactionManager")
	private void updateDidMapping(Extension existingExtension, String didNumber, String dodNumber) {
		// The mapping is found by the extension number stored on the row, not by any id from the
		// model.
		Optional<DidMapping> didMappingOptional = didMappingRepository.findByExtNumber(existingExtension.getExtension());
		// An existing mapping is always overwritten, even with two nulls, so clearing both numbers
		// keeps an empty mapping row rather than deleting it.
		if (didMappingOptional.isPresent()) {
			DidMapping didMapping = didMappingOptional.get();
			didMapping.setDidNumber(didNumber);
			didMapping.setDodNumber(dodNumber);
			didMappingRepository.save(didMapping);
		} else if (didNumber != null || dodNumber != null) {
			DidMapping newDidMapping = new DidMapping();
			newDidMapping.setExtNumber(existingExtension.getExtension());
			newDidMapping.setDidNumber(didNumber);
			newDidMapping.setDodNumber(dodNumber);
			didMappingRepository.save(newDidMapping);
		}
	}

	// Recreate the extension services (CFA and dialing permissions)

	@Transactional("switchTransactionManager")
	private void updateExtensionRange(Extension existingExtension, ExtensionsModel model) {
		// All existing service rows for the extension are removed first, so the saves below leave
		// exactly one row per enabled option. Any option not sent in the model is dropped.
		extensionsServicesService.deleteAllExtension(existingExtension.getExtension());
		String extension = existingExtension.getExtension();
		// Call forwarding is enabled by a non-empty cfaData alone, stored under code "fwd-all"
		// with the forward destination as its data. entityToModelConversion derives the cfa flag
		// back from the presence of this row.
		if (model.getCfaData() != null && !model.getCfaData().isEmpty()) {

			ExtensionsServices extensionsServices = new ExtensionsServices();
			extensionsServices.setExtension(String.valueOf(extension));
			extensionsServices.setData(model.getCfaData());
			extensionsServices.setServiceCode("fwd-all");
			extensionsServicesRepository.save(extensionsServices);
		}
		// Comparing with Boolean.TRUE treats a null flag as off. The same rule applies to the std,
		// local and intercom flags below, each of which writes one row with its dialing code.
		if (model.getIsd() != null && model.getIsd().equals(Boolean.TRUE)) {

			ExtensionsServices extensionsServices = new ExtensionsServices();
			extensionsServices.setExtension(String.valueOf(extension));
			extensionsServices.setServiceCode("dialing-isd");
			extensionsServicesRepository.save(extensionsServices);
		}
		if (model.getStd() != null && model.getStd().equals(Boolean.TRUE)) {

			ExtensionsServices extensionsServices = new ExtensionsServices();
			extensionsServices.setExtension(String.valueOf(extension));
			extensionsServices.setServiceCode("dialing-std");
			extensionsServicesRepository.save(extensionsServices);
		}
		if (model.getLocal() != null && model.getLocal().equals(Boolean.TRUE)) {

			ExtensionsServices extensionsServices = new ExtensionsServices();
			extensionsServices.setExtension(String.valueOf(extension));
			extensionsServices.setServiceCode("dialing-local");
			extensionsServicesRepository.save(extensionsServices);
		}
		if (model.getIntercom() != null && model.getIntercom().equals(Boolean.TRUE)) {

			ExtensionsServices extensionsServices = new ExtensionsServices();
			extensionsServices.setExtension(String.valueOf(extension));
			extensionsServices.setServiceCode("dialing-intercom");
			extensionsServicesRepository.save(extensionsServices);
		}

	}

	// Error message function
	private RequestResponse createErrorResponse(String message) {
		// Used only for early validation failures in updateAcd. It sets status ERROR and a message
		// but leaves the message detail unset.
		RequestResponse response = new RequestResponse();
		response.setStatus(Constants.Error.ERROR);
		response.setMessage(message);
		return response;
	}
	
	// ************************ Ending of Updating of ACD Extension ****************************
	
	
	
	// ************* Fetching User with no extensions contact *****************
	public RequestResponse getUserWithNoExtension() {
		// Lists usernames whose contact number is null or empty, meaning users not linked to any
		// extension by updateAssignedUser.
		RequestResponse response = new RequestResponse();
		// A missing contact number may be stored either as null or as an empty string, so both are
		// queried and concatenated. Null-contact users come first, and no user can appear in both
		// lists.
		List<User> userList = userRepository.findByContactNo(null);
		List<User> userList1 = userRepository.findByContactNo("");
		
		List<UserModel> userModels = new ArrayList<>();
		for(User user : userList) {
			UserModel userModel = new UserModel();
			userModel.setUsername(user.getUsername());
			userModels.add(userModel);
		}
		
		for(User user : userList1) {
			UserModel userModel = new UserModel();
			userModel.setUsername(user.getUsername());;
			userModels.add(userModel);
		}
		
		// No status is set on this response, only the message, a detail carrying the count, and
		// the list of UserModel entries with just the username filled in.
		response.setMessage("List of user");
		response.setMessageDetail("List of users with no assigned contact "+userModels.size());
		response.setData(userModels);
		return response;
	}

	// Delete By a Single extension Value
	/**
	 * Deletes the extension with the given number together with its
	 * services, DID mapping and ACD queues.
	 * 
	 */
	public RequestResponse deleteBySingleExtensionValue(String extension) {
		// Looks the extension up by its number rather than by id, so the number must match the
		// stored value exactly.
		logger.debug("Delete extension {}", extension);
		
		RequestResponse returnValue = new RequestResponse();
		
		Optional<Extension> data = extensionsRepository.findByExtension(extension);
		// A missing extension is reported with status BAD_CREDENTIAL, and nothing is deleted.
		if (!data.isPresent()) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to delete");
			returnValue.setMessageDetail("Record Not Found");
		} else {
			// Dependent records are removed before the extension row: first service rows, then the
			// DID mapping, then the queues. The extension itself is deleted last.
			if(data.get().getExtension()!=null) {
				extensionsServicesService.deleteByExtension(data.get().getExtension());
			}
			if(data.get().getExtension()!=null) {
				didMappingService.deleteDidMapping(data.get().getExtension());
			}
			if(data.get().getExtension() != null) {
			    String[] suffixes = {"_AT", "_AS", "_AV"};
			    for (String suffix : suffixes) {
			        // Queue names are built from the method parameter. It equals the stored number
			        // because the extension was found by it, so the names match those created for
			        // that number.
			        String systemName = "ACD_" + extension + suffix;
			        Optional<Queue> queueToDelete = queueRepository.findBySystemName(systemName);
			        // Deletion is attempted only for queues that exist, so an extension with fewer
			        // than three queues is still removed without error.
			        if (queueToDelete.isPresent()) {
			            queueRepository.deleteBySystemName(systemName);
			        }
			    }
			}

			//Now delete the Extension entry in Extension table
			extensionsRepository.deleteById(data.get().getId());

			// OK is returned after the extension row itself has been deleted.
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Deleted");
			returnValue.setMessageDetail("Data deleted successfully");

			logger.info(returnValue.getMessage());
		}
		
		return returnValue;
	}

	/**
	 * Get a list of extensions based on search criteria and
	 * support pagination with sorting.
	 */
	public RequestResponse getFilteredExtensionByType(SearchRequest searchRequestData) {
		// Every request field used here must be non-null: sortDirection, currentPage and pageSize
		// are dereferenced directly and would throw NullPointerException if missing.
		RequestResponse returnValue = new RequestResponse();

		Specification<Extension> filters = ExtensionOcGroupSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// Only the exact values "asc" and "desc" produce a sort. Any other direction leaves sort
		// null and the page comes back unsorted.
		if (searchRequestData.getSortDirection().equals("asc")) {
			// A null or empty sortBy falls back to sorting by the extension number.
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "extension").ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
					? searchRequestData.getSortBy()
					: "extension").descending();
		}

		Page<Extension> page = null;
		// Page numbers are zero-based, as PageRequest.of expects. A page size of 0 is replaced
		// with 10 in both branches.
		if (sort == null) {
			page = extensionsRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue())

			);
		} else {
			page = extensionsRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the last one is reported as page 0, though the data was still
		// fetched for the requested page. For example, 25 records at size 10 give 3 pages, so a
		// request for page 5 reports 0, while page 3 reports 3 even though it holds no rows.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
		// This is the size that was requested, for example 10 when 0 was sent, not the number of
		// rows actually on the page.
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// Converting the page runs one extra service query per extension.
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");

		logger.info(returnValue.getMessage());

		return returnValue;

	}

	/**
	 * Builds one ExtensionsModel per entity, in input order. It reverses the column, data and
	 * password mappings that updateExtensionFields writes and adds the service flags read from the
	 * extension's service rows.
	 */
	public List<ExtensionsModel> entityToModelConversion(List<Extension> list) {

		List<ExtensionsModel> addValue = new ArrayList<ExtensionsModel>();

		for (Extension data : list) {
			ExtensionsModel extension = new ExtensionsModel();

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
			// Generic columns are mapped back to named model fields: column1 to file path through
			// column7 to answer trunk, and column11 to tenant code. These mirror the writes in
			// updateExtensionFields; columns 8 to 10 and 12 to 16 are passed through under their
			// own names.
			extension.setFilepath(data.getColumn1());
			extension.setTextPath(data.getColumn2());
			extension.setAnswerStation(data.getColumn3());
			extension.setAnswerVip(data.getColumn4());
			extension.setAnswerBack(data.getColumn5());
			extension.setSerialCall(data.getColumn6());
			extension.setAnswerTrunk(data.getColumn7());
			extension.setColumn8(data.getColumn8());
			extension.setColumn9(data.getColumn9());
			extension.setColumn10(data.getColumn10());
			extension.setTenantCode(data.getColumn11());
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
			// The numeric model detail id becomes the model code text. For example, 42 becomes
			// "42", and a null id becomes a null model code.
			if (data.getModelDetailId() != null) {
				extension.setModelCode(data.getModelDetailId().toString());

			} else {

				extension.setModelCode(null);
			}

			extension.setPersonalVmGreeting(data.getPersonalVmGreeting());
			extension.setMacId(data.getMacId());
			extension.setSrtP(data.getSrtP());
			extension.setZrtP(data.getZrtP());
			// Any non-zero stored day counts as enabled and null counts as disabled. Both the 1 to
			// 7 values from updateExtensionFields and any other non-zero value read back as true.
			extension.setSunday(data.getDSun() != null && data.getDSun() != 0);
			extension.setMonday(data.getDMon() != null && data.getDMon() !=0);
			extension.setTuesday(data.getDTue() != null && data.getDTue() !=0);
			extension.setWednesday(data.getDWed() != null && data.getDWed() !=0);
			extension.setThursday(data.getDThu() != null && data.getDThu() !=0);
			extension.setFriday(data.getDFri() !=null && data.getDFri()!=0);
			extension.setSaturday(data.getDSat() !=null && data.getDSat()!=0);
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

			extension.setIsFeedBack(data.getIsFeedBack());
			extension.setExtGroupCode(data.getExtGroupCode());
			extension.setPrimaryNightInboundCos(data.getPrimaryNightInboundCos());
			extension.setPrimaryNightOutboundCos(data.getPrimaryNightOutboundCos());
			extension.setXmpPPassword(data.getXmpPPassword());
			
			// Set the transfer number and IVR password
			extension.setTransferNumber(data.getData());
			// The transfer number and IVR password are read from the data and password fields,
			// mirroring how updateExtensionFields stores them. The same values are also exposed
			// under data and password above.
			extension.setIvrPassword(data.getPassword());

			

			// Set the DID and DOD numbers
			extension.setDidNumber(data.getDidNumber());
			// These numbers come from the extension row itself, not from the separate DID mapping
			// record.
			extension.setDodNumber(data.getDodNumber());
			
			
			// When the extension has no service rows, the cfa, cfaData, intercom, isd, local and
			// std setters are never called, so those model fields keep whatever defaults
			// ExtensionsModel gives them.
			if (!extensionsServicesRepository.findAllByExtension(data.getExtension()).isEmpty()) {
				List<ExtensionsServices> extensionsServicesList = extensionsServicesRepository.findAllByExtension(data.getExtension());

				if (!extensionsServicesList.isEmpty()) {

					boolean cfa = false;
					boolean intercom = false;
					boolean isd = false;
					boolean local = false;
					boolean std = false;

					String cfaData = null;
					// Each known service code switches on its flag. If several "fwd-all" rows
					// exist, the last one's data wins, and unknown codes are ignored. A row with a
					// null service code makes the String switch throw NullPointerException.
					for (ExtensionsServices extensionService : extensionsServicesList) {
						switch (extensionService.getServiceCode()) {

						case "fwd-all":
							cfa = true;
							cfaData = extensionService.getData();
							break;
						case "dialing-intercom":
							intercom = true;
							break;
						case "dialing-isd":
							isd = true;
							break;
						case "dialing-local":
							local = true;
							break;
						case "dialing-std":
							std = true;
							break;

						default:
							break;
						}
					}

					// cfa is true only when a "fwd-all" row exists, matching how
					// updateExtensionRange writes that row only for a non-empty cfaData.
					extension.setCfa(cfa);
					extension.setCfaData(cfaData);

					extension.setIntercom(intercom);
					extension.setIsd(isd);
					extension.setLocal(local);
					extension.setStd(std);

				}
			}

			// The output list keeps the same order as the input page, so the caller's sort order
			// is preserved.
			addValue.add(extension);
		}
		return addValue;
	}

}
