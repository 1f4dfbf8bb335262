/*
 * Manages call-center operators, where each OperatorMaster row ties an operator code to an
 * extension and a landing extension. Alongside that row the service keeps Tiers and OperatorTiers
 * rows that put the extension into five ACD queues, and an Agent named after the extension. Create
 * and update clear the extension's tier rows before writing five fresh ones, and create the agent
 * when none exists. Delete gathers the operators, tiers and agents for every id before removing
 * any. Read methods map entities to OperatorModel and list extensions or ROLE_OCADMIN users,
 * reporting results in a RequestResponse whose status comes from Constants.Error instead of
 * throwing.
 */
package com.welrozo.service.pbx.operator.service;

import com.welrozo.db.coralapps.callcenter.entity.OperatorMaster;
import com.welrozo.db.coralapps.callcenter.repository.OperatorMasterRepository;
import com.welrozo.db.coralapps.callcenter.specification.OperatorMasterSpecification;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.entity.OperatorTiers;
import com.welrozo.db.coralapps.main.entity.Tiers;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.coralapps.main.repository.OperatorTiersRepository;
import com.welrozo.db.coralapps.main.repository.TiersRepository;
import com.welrozo.db.telephony.pbx.entity.ControlRluServer;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ControlRluServerRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.users.main.entity.Role;
import com.welrozo.db.users.main.entity.UserRole;
import com.welrozo.db.users.main.repository.RoleRepository;
import com.welrozo.db.users.main.repository.UserRoleRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.main.service.AgentService;
import com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.service.DefaultConfigurationService;
import com.welrozo.service.pbx.operator.model.ExtensionResponseModel;
import com.welrozo.service.pbx.operator.model.OperatorModel;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

@Service
public class OperatorService {
	/**
	 * Written to by deleteOperator, getFilteredOperatorMaster and createAgentForOperator;
	 * updateOperator prints its stack trace instead.
	 */
	private static final Logger logger = LogManager.getLogger(OperatorService.class);

	/**
	 * Operator rows, looked up by operator code, by extension and by id, and paged with
	 * specifications.
	 */
	@Autowired
	private OperatorMasterRepository operatorMasterRepository;
	@Autowired
	private ExtensionsRepository extensionsRepository;

	@Autowired
	private UserRoleRepository userRoleRepository;

	@Autowired
	private RoleRepository roleRepository;

	/**
	 * Tiers rows link an agent name, here always an operator's extension, to a queue name.
	 */
	@Autowired
	private TiersRepository tiersRepository;
	/**
	 * Parallel queue links that this service writes and removes in step with the Tiers rows, using
	 * the same queue names and values.
	 */
	@Autowired
	private OperatorTiersRepository operatorTiersRepository;

	/**
	 * Agents are found and deleted by name, which this service sets to the operator's extension.
	 */
	@Autowired
	private AgentRepository agentRepository;

	/**
	 * Supplies the SBC user port read in createAgentForOperator.
	 */
	@Autowired
	DefaultConfigurationService extensionFileConfigurationService;
	
	/**
	 * The first row by ascending id supplies the virtual IP and port used in an agent's contact
	 * string.
	 */
	@Autowired
	private ControlRluServerRepository controlRluServerRepository;

	/**
	 * Rejects a duplicate operator code or an extension held by another operator, then rebuilds
	 * the extension's queue tiers, makes sure an agent exists, and saves the new row; the saved
	 * entity is returned as the response data.
	 */
	public RequestResponse createOperator(OperatorModel operatorModel) {
		RequestResponse response = new RequestResponse();

		// Check if the operator already exists
		Optional<OperatorMaster> existingOperator = operatorMasterRepository
				.findByOperatorcode(operatorModel.getOperatorcode());
		// The code is checked before the extension, so when both clash the message reports the
		// existing code.
		if (existingOperator.isPresent()) {
			response.setMessage("Operator already exists");
			response.setStatus(Constants.Error.ERROR);
			return response;
		}
		Optional<OperatorMaster> operatorMasterOptional = operatorMasterRepository
				.findByExtension(operatorModel.getExtension());
		if (operatorMasterOptional.isPresent()) {
			response.setMessage(operatorModel.getExtension() + " has already assigned to Operator "
					+ operatorMasterOptional.get().getOperatorcode());
			response.setStatus(Constants.Error.ERROR);
			;
			return response;
		}
		String landingExtension = operatorModel.getLandingextension();
		String extension = operatorModel.getExtension();

		// Existing rows for this extension are cleared first, so the five rows saved below are the
		// only queue links the agent has, even if rows were left over for that extension.
		List<Tiers> tiersListToDelete = tiersRepository.findByAgent(extension);
		if (tiersListToDelete.size() > 0) {
			tiersRepository.deleteAll(tiersListToDelete);
		}
		List<OperatorTiers> operatorTiersListToDelete = operatorTiersRepository.findByAgent(extension);
		if (operatorTiersListToDelete.size() > 0) {
			operatorTiersRepository.deleteAll(operatorTiersListToDelete);
		}
		// Example: landing extension 500 and extension 1001 give ACD_500_AS, ACD_500_AV,
		// ACD_500_AT, ACD_500_AR_1001 and ACD_500_AB_1001. The first three names are the same for
		// every operator on landing 500; the last two are per extension. Both lists hold the same
		// five names.
		List<String> systemNames = Arrays.asList("ACD_" + landingExtension + "_AS", "ACD_" + landingExtension + "_AV",
				"ACD_" + landingExtension + "_AT", "ACD_" + landingExtension + "_AR_" + extension,
				"ACD_" + landingExtension + "_AB_" + extension);
		List<String> systemNames1 = Arrays.asList("ACD_" + landingExtension + "_AS", "ACD_" + landingExtension + "_AV",
				"ACD_" + landingExtension + "_AT", "ACD_" + landingExtension + "_AR_" + extension,
				"ACD_" + landingExtension + "_AB_" + extension);

		// Every tier starts in state Ready at level 1 and position 1.
		for (String systemName : systemNames) {
			Tiers tier = new Tiers();
			tier.setQueue(systemName);
			tier.setAgent(extension);
			tier.setState("Ready");
			tier.setLevel(1);
			tier.setPosition(1);
			tiersRepository.save(tier);
		}
		for (String systemName : systemNames1) {
			OperatorTiers operatorTier = new OperatorTiers();
			operatorTier.setQueue(systemName);
			operatorTier.setAgent(extension);
			operatorTier.setState("Ready");
			operatorTier.setLevel(1);
			operatorTier.setPosition(1);
			operatorTiersRepository.save(operatorTier);
		}

		// An agent that already exists under this name is kept as it is, not overwritten.
		Optional<Agent> optionalAgent = agentRepository.findByName(operatorModel.getExtension());
		if (!optionalAgent.isPresent()) {
			createAgentForOperator(extension);
		}
		// Create a new OperatorMaster entity
		OperatorMaster operator = new OperatorMaster();
		operator.setOperatorcode(operatorModel.getOperatorcode());
		operator.setLandingextension(operatorModel.getLandingextension());
		// Needs an authenticated security context; see getLoggedInUsername.
		operator.setCreatedby(getLoggedInUsername());
		operator.setCreatedon(LocalDateTime.now());
		operator.setExtension(operatorModel.getExtension());
		// Each optional flag below is copied when present and stored as null when absent.
		if (operatorModel.getAs() != null) {
			operator.setAs(operatorModel.getAs());
		} else {
			operator.setAs(null);
		}

		// For av field
		if (operatorModel.getAv() != null) {
			operator.setAv(operatorModel.getAv());
		} else {
			operator.setAv(null);
		}

		// For ab field
		if (operatorModel.getAb() != null) {
			operator.setAb(operatorModel.getAb());
		} else {
			operator.setAb(null);
		}
		// For sc field
		if (operatorModel.getSc() != null) {
			operator.setSerialcall(operatorModel.getSc());
		} else {
			operator.setSerialcall(null);
		}

		// For at field
		if (operatorModel.getAt() != null) {
			operator.setAt(operatorModel.getAt());
		} else {
			operator.setAt(null);
		}
		operator.setOperatorstatus(operatorModel.getOperatorstatus());
		// Unlike updateOperator, the status timestamp is taken from the request as given.
		operator.setOperatorstatusupdatedon(operatorModel.getOperatorstatusupdatedon());

		// Only the exact text "With Headphone" stores mode 1. Any other text, including null,
		// stores 0. The read methods map these two values back to labels.
		if ("With Headphone".equals(operatorModel.getOperatormode())) {
			operator.setOperatormode(1);
		} else {
			operator.setOperatormode(0);
		}

		operatorMasterRepository.save(operator);
		response.setMessage("Operator created successfully");
		response.setStatus(Constants.Error.OK);
		response.setData(operator);
		return response;
	}
	
	/**
	 * Updates an operator found by its code. Tier rows and the agent are rebuilt only when the
	 * extension or landing extension changes; any exception is caught and reported as a generic
	 * error instead of being thrown.
	 */
	public RequestResponse updateOperator(OperatorModel operatorModel) {
	    RequestResponse response = new RequestResponse();

	    try {
	        // Fetch operator by code
	        Optional<OperatorMaster> operatorMasterOptional =
	                operatorMasterRepository.findByOperatorcode(operatorModel.getOperatorcode());

	        // Errors from this method go into messageDetail, whereas createOperator writes to
	        // message.
	        if (!operatorMasterOptional.isPresent()) {
	            response.setStatus(Constants.Error.ERROR);
	            response.setMessageDetail("Operator not found");
	            return response;
	        }

	        OperatorMaster operatorMaster = operatorMasterOptional.get();

	        // Extension uniqueness check only if extension is provided
	        if (operatorModel.getExtension() != null) {
	            Optional<OperatorMaster> extensionCheck =
	                    operatorMasterRepository.findByExtension(operatorModel.getExtension());

	            // Finding the operator's own row is not a conflict, so resubmitting an unchanged
	            // extension passes.
	            if (extensionCheck.isPresent()
	                    && !extensionCheck.get().getId().equals(operatorMaster.getId())) {

	                response.setStatus(Constants.Error.ERROR);
	                response.setMessageDetail(
	                        "Extension " + operatorModel.getExtension()
	                                + " is already assigned to another operator");
	                return response;
	            }
	        }
	        String operatorOldExtension=operatorMasterOptional.get().getExtension();
			String landingExtension = operatorModel.getLandingextension();
			String extension = operatorModel.getExtension();
			
			// Tiers and the agent are rebuilt only when the extension or the landing extension
			// differs from the stored one; Objects.equals counts two null landing extensions as
			// equal. Example: stored 1001 on landing 500, request 1002 on landing 500, so the
			// block runs.
			if (!operatorModel.getExtension().equals(operatorOldExtension)
					|| !Objects.equals(landingExtension, operatorMaster.getLandingextension())) {
				// Rows are removed for both the new and the old extension. This way the old
				// extension leaves its queues and the new one ends up with only the five rows
				// saved below.
				List<Tiers> tiersListToDelete = tiersRepository.findByAgent(extension);
		        if (tiersListToDelete.size() > 0) {
		            // If records exist, delete them
		            tiersRepository.deleteAll(tiersListToDelete);
		        }
		        
		        List<Tiers> tiersListToDelete1 = tiersRepository.findByAgent(operatorOldExtension);
		        if (tiersListToDelete1.size() > 0) {
		            // If records exist, delete them
		            tiersRepository.deleteAll(tiersListToDelete1);
		        }
		        
				List<OperatorTiers> operatorTiersListToDelete = operatorTiersRepository.findByAgent(extension);
				if (operatorTiersListToDelete.size() > 0) {
					// If records exist, delete them
					operatorTiersRepository.deleteAll(operatorTiersListToDelete);
				}
				List<OperatorTiers> operatorTiersListToDelete1 = operatorTiersRepository.findByAgent(operatorOldExtension);
				if (operatorTiersListToDelete1.size() > 0) {
					// If records exist, delete them
					operatorTiersRepository.deleteAll(operatorTiersListToDelete1);
				}
		        // The old agent is removed here, and the agent check after this block creates one
		        // for the new extension. When neither value changed, this step is skipped and the
		        // existing agent is kept.
		        Optional<Agent> agentToDelete = agentRepository.findByName(operatorOldExtension);
		        if (agentToDelete.isPresent()) {
		            // If records exist, delete them
		            agentRepository.deleteAgentByName(operatorOldExtension);
		        }
		        // These are the same five queue names as in createOperator, built from the new
		        // landing extension and extension.
		        List<String> systemNames = Arrays.asList(
		                "ACD_" + landingExtension + "_AS",
		                "ACD_" + landingExtension + "_AV",
		                "ACD_" + landingExtension + "_AT",
		                "ACD_" + landingExtension + "_AR_" + extension,
		                "ACD_" + landingExtension + "_AB_" + extension
		            );
		        List<String> systemNames1 = Arrays.asList(
		                "ACD_" + landingExtension + "_AS",
		                "ACD_" + landingExtension + "_AV",
		                "ACD_" + landingExtension + "_AT",
		                "ACD_" + landingExtension + "_AR_" + extension,
		                "ACD_" + landingExtension + "_AB_" + extension
		            );
		        
				 for (String systemName : systemNames) {
					 Tiers tier = new Tiers();
			            tier.setQueue(systemName);
			            tier.setAgent(extension);
			            tier.setState("Ready");
			            tier.setLevel(1);
			            tier.setPosition(1);
			            tiersRepository.save(tier);
			        }
				 
				 for (String systemName : systemNames1) {
					 OperatorTiers operatorTier = new OperatorTiers();
					 operatorTier.setQueue(systemName);
					 operatorTier.setAgent(extension);
					 operatorTier.setState("Ready");
					 operatorTier.setLevel(1);
					 operatorTier.setPosition(1);
					 operatorTiersRepository.save(operatorTier);
			        }
			}
			

	        // Agent check
	        Optional<Agent> optionalAgent =
	                agentRepository.findByName(operatorModel.getExtension());

	        // This runs on every update, so an agent is also created for an unchanged extension
	        // whose agent row is missing.
	        if (!optionalAgent.isPresent()) {
	            createAgentForOperator(extension);
	        }

	        // Update operator details
	        operatorMaster.setLandingextension(operatorModel.getLandingextension());
	        operatorMaster.setExtension(operatorModel.getExtension());
	        operatorMaster.setOperatorstatus(operatorModel.getOperatorstatus());
	        // The status timestamp is always set to the current time; any value in the request is
	        // ignored.
	        operatorMaster.setOperatorstatusupdatedon(LocalDateTime.now());

			if ("With Headphone".equals(operatorModel.getOperatormode())) {
				operatorMaster.setOperatormode(1);
			} else {
				operatorMaster.setOperatormode(0); // default value to 0
			}
			// Absent fields clear the stored value, so a caller must send as, av, ab, sc and at
			// again to keep them.
			if (operatorModel.getAs() != null) {
				operatorMaster.setAs(operatorModel.getAs());
			} else {
				operatorMaster.setAs(null);
			}

			// For av field
			if (operatorModel.getAv() != null) {
				operatorMaster.setAv(operatorModel.getAv());
			} else {
				operatorMaster.setAv(null);
			}

			// For ab field
			if (operatorModel.getAb() != null) {
				operatorMaster.setAb(operatorModel.getAb());
			} else {
				operatorMaster.setAb(null);
			}
			// For sc field
			if (operatorModel.getSc() != null) {
				operatorMaster.setSerialcall(operatorModel.getSc());
			} else {
				operatorMaster.setSerialcall(null);
			}

			// For at field
			if (operatorModel.getAt() != null) {
				operatorMaster.setAt(operatorModel.getAt());
			} else {
				operatorMaster.setAt(null);
			}

	        // The operator code itself never changes, because it is the lookup key.
	        operatorMasterRepository.save(operatorMaster);

	        response.setMessageDetail("Operator master saved successfully");
	        response.setStatus(Constants.Error.OK);

	    } catch (Exception ex) {
	        // Any exception raised inside the try, including repository failures, ends here. It is
	        // printed to standard error rather than logged through the logger.
	        response.setStatus(Constants.Error.ERROR);
	        response.setMessageDetail("An unexpected error occurred while updating the operator");
	        ex.printStackTrace();
	    }

	    return response;
	}

	/**
	 * Deletes every operator whose id is given, along with its tier rows and agent. If any id is
	 * missing the method returns at once; operators, tiers, operator tiers and agents collected so
	 * far are not deleted.
	 */
	public RequestResponse deleteOperator(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<OperatorMaster> addValue = new ArrayList<>();
		 List<Tiers> tiersAddValue=new ArrayList<>();
		 List<OperatorTiers> operatorsAddValue=new ArrayList<>();
		 List<Agent> agentsAddValue=new ArrayList<>();
		// Each id is looked up in turn, and the rows to remove are gathered into four lists;
		// nothing is deleted inside this loop.
		for (Integer ids : data.getIntId()) {
			Optional<OperatorMaster> operatorMasterOptional = operatorMasterRepository.findById(ids);
			if (operatorMasterOptional.isPresent()) {
			// Tier rows are matched by the operator's extension, so every queue link of that
			// extension is removed, whatever the queue name.
			List<Tiers> tiersToDelete = tiersRepository.findByAgent(operatorMasterOptional.get().getExtension());
			if (tiersToDelete.size() > 0) {
				tiersAddValue.addAll(tiersToDelete);
			}
			List<OperatorTiers> operatorTiersToDelete = operatorTiersRepository.findByAgent(operatorMasterOptional.get().getExtension());
			if (operatorTiersToDelete.size() > 0) {
				operatorsAddValue.addAll(operatorTiersToDelete);
			}
			Optional<Agent> agentToDelete = agentRepository.findByName(operatorMasterOptional.get().getExtension());
			if (agentToDelete.isPresent()) {
				agentsAddValue.add(agentToDelete.get());
			}
			addValue.add(operatorMasterOptional.get());
			}else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		// Deletion starts only after every id was found, removing operators, then tiers, operator
		// tiers and agents. An empty id list reaches this point with empty lists and still reports
		// OK.
		operatorMasterRepository.deleteAll(addValue);
		tiersRepository.deleteAll(tiersAddValue);
		operatorTiersRepository.deleteAll(operatorsAddValue);
		agentRepository.deleteAll(agentsAddValue);
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Returns every operator as a model. The id and created-on time are not copied.
	 */
	public RequestResponse getAllOperators() {
		RequestResponse response = new RequestResponse();

		// Fetch all operators from the repository
		List<OperatorMaster> operators = (List<OperatorMaster>) operatorMasterRepository.findAll();

		// An empty table is reported as ERROR with an empty list, not as OK.
		if (operators.isEmpty()) {
			response.setMessage("No data found");
			response.setStatus(Constants.Error.ERROR);
			response.setData(new ArrayList<>()); // Return an empty list
			return response;
		}

		// Convert entity objects to model objects using stream
		List<OperatorModel> operatorModels = operators.stream().map(operator -> {
			OperatorModel model = new OperatorModel();
			model.setOperatorcode(operator.getOperatorcode());
			model.setLandingextension(operator.getLandingextension());
			model.setCreatedby(operator.getCreatedby());
			model.setExtension(operator.getExtension());
			model.setAs(operator.getAs());
			model.setAv(operator.getAv());
			model.setAb(operator.getAb());
			model.setSc(operator.getSerialcall());
			model.setAt(operator.getAt());
			model.setOperatorstatus(operator.getOperatorstatus());
			model.setOperatorstatusupdatedon(operator.getOperatorstatusupdatedon());
			// Mode 1 maps to "With Headphone", 0 to "Without Headphone", any other number to
			// "unknown", and null stays null.
			if (operator.getOperatormode() != null) {
				if (operator.getOperatormode() == 1) {
					model.setOperatormode("With Headphone");
				} else if (operator.getOperatormode() == 0) {
					model.setOperatormode("Without Headphone");
				} else {
					model.setOperatormode("unknown"); // Default case if value is neither 1 nor 0
				}
			} else {
				model.setOperatormode(null);
			}

			return model;
		}).collect(Collectors.toList());

		// Set the success response with the list of operators
		response.setMessage("Operators fetched successfully");
		response.setStatus(Constants.Error.OK);
		response.setData(operatorModels);
		return response;
	}

	/**
	 * Lists only the extension numbers of extensions whose type is ocgroup.
	 */
	public RequestResponse getAllExtension() {
		RequestResponse response = new RequestResponse();
		List<Extension> listExtension = extensionsRepository.findByExtensionType("ocgroup");
		// When none are found only the message is set; status and data keep whatever a new
		// RequestResponse holds.
		if (listExtension.isEmpty()) {
			response.setMessage("Extension is empty");
			return response;
		} else {
			List<ExtensionResponseModel> listOfModelExtension = new ArrayList<>();
			for (Extension extension : listExtension) {
				ExtensionResponseModel responseModel = new ExtensionResponseModel();
				responseModel.setExtensionNo(extension.getExtension());
				listOfModelExtension.add(responseModel);
			}
			response.setMessageDetail("List of extension having extensiontype ocgroup");
			response.setStatus(Constants.Error.OK);
			response.setData(listOfModelExtension);
			return response;
		}
	}

	/**
	 * Lists the username and id of each user linked to the role with short code ROLE_OCADMIN.
	 */
	public RequestResponse getUserRoleWithOcAdmin() {
		RequestResponse response = new RequestResponse();
		// Check if the role exists based on short code 'ROLE_OCADMIN'
		Optional<Role> roleOptional = roleRepository.findByShortCode("ROLE_OCADMIN");
		if (!roleOptional.isPresent()) {
			response.setMessage("User with role ROLE_OCADMIN does not exist");
			response.setStatus(Constants.Error.ERROR);
			response.setData(Collections.emptyList()); // Empty list when role doesn't exist
			return response;
		}

		// Fetch user roles associated with ROLE_OCADMIN
		List<UserRole> userRoleList = userRoleRepository.findByRole(roleOptional.get());
		// A missing role and a role with no users both give ERROR with an empty list.
		if (userRoleList == null || userRoleList.isEmpty()) {
			response.setMessage("No users found with role ROLE_OCADMIN");
			response.setStatus(Constants.Error.ERROR);
			response.setData(Collections.emptyList()); // Empty list if no user roles found
			return response;
		}

		// Extract user details
		List<Map<String, String>> userList = new ArrayList<>();
		for (UserRole userRole : userRoleList) {
			// Links without a user are skipped, so the result can be shorter than userRoleList.
			if (userRole.getUser() != null) {
				Map<String, String> userMap = new HashMap<>();
				userMap.put("username", userRole.getUser().getUsername());
				// The id is turned into text with String.valueOf, so a null id becomes the text
				// "null".
				userMap.put("userId", String.valueOf(userRole.getUser().getId()));
				userList.add(userMap);
			}
		}

		// Return response with user details
		response.setMessage("Users with role ROLE_OCADMIN fetched successfully");
		response.setStatus(Constants.Error.OK);
		response.setData(userList);
		return response;
	}

	// Fetches extensions with type "phone"
	public RequestResponse getExtensionWithPhoneExtension() {
		RequestResponse response = new RequestResponse();

		// Fetch extensions of type 'phone'
		List<Extension> extensions = extensionsRepository.findByExtensionType("phone");

		// Check if extensions are present
		if (extensions == null || extensions.isEmpty()) {
			// Here the data is null, whereas getUserRoleWithOcAdmin returns an empty list in the
			// same case.
			response.setMessage("No extensions found with type 'phone'");
			response.setStatus(Constants.Error.ERROR);
			response.setData(null);
			return response;
		}

		// Prepare the list of extensions
		List<Map<String, String>> extensionList = new ArrayList<>();
		for (Extension extension : extensions) {
			Map<String, String> extMap = new HashMap<>();
			// Each entry pairs the extension's id, as text, with its number.
			extMap.put("extensionId", String.valueOf(extension.getId()));
			extMap.put("extensionNumber", extension.getExtension());
			extensionList.add(extMap);
		}

		// Return response with the list of extensions
		response.setMessage("Phone extensions fetched successfully");
		response.setStatus(Constants.Error.OK);
		response.setData(extensionList);
		return response;
	}

	// Helper method to get logged-in user's username
	private String getLoggedInUsername() {
		// getAuthentication() must not be null. A principal that is not UserDetails, such as a
		// plain name string, is returned through its toString.
		Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		if (principal instanceof UserDetails) {
			return ((UserDetails) principal).getUsername();
		}
		return principal.toString();
	}

	public RequestResponse getFilteredOperatorMaster(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		// The filter specification is built entirely from the search request.
		Specification<OperatorMaster> filters = OperatorMasterSpecification.generateFilters(searchRequestData);
		Sort sort = null;

		// sortDirection must not be null and is matched exactly. Any other value, such as "ASC",
		// leaves sort null, and the page is then fetched unsorted.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<OperatorMaster> page = null;
		if (sort == null) {
			// currentPage is zero-based as PageRequest expects, and a page size of 0 is replaced
			// by 10. Example: page 2 with size 0 fetches rows 20 to 29.
			page = operatorMasterRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10
							: searchRequestData.getPageSize().intValue()));

		} else {
			page = operatorMasterRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10
							: searchRequestData.getPageSize().intValue(),
					sort));

		}

		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total is reported as 0. Example: with 3 pages, a request for
		// page 5 reports 0, while a request for page 3 reports 3.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		// No status is set on this response; only data and message are filled.
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Unlike getAllOperators, this copies the id and created-on time. Null strings become empty
	 * text and null timestamps become the current time. Mode 1 or 0 becomes its label, null stays
	 * null, and any other number leaves the label unset by this method.
	 */
	public List<OperatorModel> entityToModelConversion(List<OperatorMaster> model) {
		List<OperatorModel> addValue = new ArrayList<>();
		for (OperatorMaster row : model) {
			OperatorModel data = new OperatorModel();
			data.setId(row.getId());

			// Safely handle nullable fields
			data.setOperatorcode(safeValue(row.getOperatorcode()));
			data.setLandingextension(safeValue(row.getLandingextension()));
			data.setCreatedby(safeValue(row.getCreatedby()));
			data.setCreatedon(row.getCreatedon() != null ? row.getCreatedon() : LocalDateTime.now());
			data.setExtension(safeValue(row.getExtension()));
			data.setAs(safeValue(row.getAs()));
			data.setAv(safeValue(row.getAv()));
			data.setAb(safeValue(row.getAb()));
			data.setSc(safeValue(row.getSerialcall()));
			data.setAt(safeValue(row.getAt()));
			data.setOperatorstatus(safeValue(row.getOperatorstatus()));
			data.setOperatorstatusupdatedon(
					row.getOperatorstatusupdatedon() != null ? row.getOperatorstatusupdatedon() : LocalDateTime.now());

			Integer operatorMode = row.getOperatormode();
			if (operatorMode != null) {
				if (operatorMode == 1) {
					data.setOperatormode("With Headphone");
				} else if (operatorMode == 0) {
					data.setOperatormode("Without Headphone");
				}
			} else {
				data.setOperatormode(null);
			}

			addValue.add(data);
		}
		return addValue;
	}

	// Helper method to safely return non-null values
	private String safeValue(String value) {
		return value != null ? value : "";
	}

	/**
	 * Builds an agent named after the extension and saves it without checking for an existing one;
	 * the callers check first. The queue names stay literal, with ${cc_queue} inside the contact
	 * text and not expanded by Java.
	 */
	public void createAgentForOperator(String extension) {
		String virtualIp = "";
		String sBcPortUser = "";
		try {
			sBcPortUser = extensionFileConfigurationService.getSBCUserPort();
		} catch (IOException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
		// The port falls back to "5060" when the lookup returned null or the text "null", or left
		// empty text because an IOException was caught.
		if (sBcPortUser == null || sBcPortUser.equals("null") || sBcPortUser.equals("")) {
			sBcPortUser = "5060";
		}

		Agent agent = new Agent();
		agent.setName(extension);
		agent.setSystem("single_box");
		agent.setType("callback");
		agent.setStatus("Logged Out");
		agent.setState("Waiting");
		agent.setAgentFullName(extension);
		agent.setInstanceId("single_box");
		String portNumber = "";
		String rluCode = "";
		// Only the first server by ascending id is used. With no servers, the IP and port stay
		// empty text.
		java.util.List<ControlRluServer> list = controlRluServerRepository.findAllByOrderByIdAsc();
		if (list.size() >= 1) {
			 rluCode = list.get(0).getRluCode();
			 virtualIp = list.get(0).getVirtualIp();
			 // The server's port must be non-null here, because toString is called on it directly.
			 portNumber = list.get(0).getMsfIpPort().toString();
		} else {
			rluCode = "";
			virtualIp = "";
			portNumber = "";
		}
		// The static tag from AgentService chooses the contact form. When it is true the contact
		// is sofia/internal/ followed by extension@IP:port; otherwise it is user/ followed by the
		// extension. Example: extension 1001 with the tag false ends in user/1001.
		if(AgentService.getExtensionCreationAndDeletionTag()) {
		agent.setContact("[call_timeout=30,sip_h_X-CC_CALL=true,sip_h_CC_Q=${cc_queue}]sofia/internal/"+ extension + "@" + virtualIp + ":"+ portNumber);
		logger.info("[call_timeout=30,sip_h_X-CC_CALL=true,sip_h_CC_Q=${cc_queue}]sofia/internal/{}@{}:{}", extension , virtualIp ,portNumber );
		}else {
			agent.setContact("[call_timeout=30,sip_h_X-CC_CALL=true,sip_h_CC_Q=${cc_queue}]user/" + extension);
			logger.info("[call_timeout=30,sip_h_X-CC_CALL=true,sip_h_CC_Q=${cc_queue}]user/{}",extension);
		}
		
		// The agent is saved as new with status Logged Out and state Waiting.
		agentRepository.save(agent);
	}

}
