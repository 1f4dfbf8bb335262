package com.welrozo.service.coralApps.main.service;

import com.welrozo.db.billing.main.repository.AgentStatusRepository;
import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.entity.view.AgentQueueView;
import com.welrozo.db.coralapps.callcenter.repository.AgentQueueViewRepository;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.entity.Member;
import com.welrozo.db.coralapps.main.entity.Tiers;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.coralapps.main.repository.MemberRepository;
import com.welrozo.db.coralapps.main.repository.TiersRepository;
import com.welrozo.db.coralapps.main.specification.AgentSpecification;
import com.welrozo.db.telemetry.main.entity.AgentPerformanceSummary;
import com.welrozo.db.telemetry.main.repository.AgentPerformanceSummaryRepository;
import com.welrozo.db.telephony.pbx.entity.AgentQueue;
import com.welrozo.db.telephony.pbx.entity.ControlRluServer;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;
import com.welrozo.db.telephony.pbx.repository.AgentQueueRepository;
import com.welrozo.db.telephony.pbx.repository.ControlRluServerRepository;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsServicesRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.PasswordConversion;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.XmlFileGenerator;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.queue.model.QueueServicesModel;
import com.welrozo.service.coralApps.callcenter.queue.service.QueueService;
import com.welrozo.service.coralApps.main.model.AgentContactModel;
import com.welrozo.service.coralApps.main.model.AgentCreateModel;
import com.welrozo.service.coralApps.main.model.AgentModel;
import com.welrozo.service.coralApps.main.model.AgentTiersModel;
import com.welrozo.service.coralApps.main.model.AgentTiersMultipleUpdateModel;
import com.welrozo.service.coralApps.main.model.AgentTiersQueueModel;
import com.welrozo.service.coralApps.main.model.AgentUserModel;
import com.welrozo.service.coralApps.main.model.QueueAssignedModel;
import com.welrozo.service.coralApps.main.model.RunningCallModel;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.service.DefaultConfigurationService;
import com.welrozo.service.user.service.UserRoleService;
import com.welrozo.service.user.service.UserService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.Profile;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AgentService {

	private static final Logger logger = LogManager.getLogger(AgentService.class);

	@Autowired
	ExtensionsService extensionsService;
	@Autowired
	PasswordConversion sIPPasswordConversion;
	@Autowired
	DefaultConfigurationService extensionFileConfigurationService;
	@Autowired
	UserService userService;
	@Autowired
	UserRoleService userRoleService;
	@Autowired
	ExtensionsRepository extensionsRepository;
	@Autowired
	ControlRluServerRepository controlRluServerRepository;
	@Autowired
	AgentRepository agentRepository;
	@Autowired
	TiersService tiersService;
	@Autowired
	private PasswordEncoder bcryptEncoder;
	@Autowired
	AgentQueueViewRepository agentQueueRepository;
	@Autowired
	UserRepository userRepository;
	@Autowired
	TiersRepository tiersRepository;
	@Autowired
	AgentQueueRepository agentQueueRepository2;
	@Autowired
	ExtensionsServicesRepository extensionsServicesRepository;
	@Autowired
	DidMappingRepository didMappingRepository;
	@Autowired
	AgentPerformanceSummaryRepository agentPerformanceSummaryRepository;
	@Autowired
	AgentStatusRepository statusRepository;
	@Autowired
	DateFormatUtility dateFormatUtility;
	@Autowired
	MemberRepository memberRepository;
	@Autowired
	private QueueRepository queueRepository;
	@Autowired
	private SwitchAcdTransactionalService switchAcdTransactionalService;
	@Autowired
	QueueService queueService;

	String rluCode = "";

	/**
	 * Check for a range of extensions whether any of them already exists.
	 *
	 * @param range - QueueServicesModel, containing the range of extensions to check
	 *
	 * @return boolean, true if any of the extensions in the range already exist, false otherwise
	 */
	public boolean checkExtensionsFromGivenRangeForAgent(QueueServicesModel range) {
		for (int i = Integer.parseInt(range.getFrom()); i <= Integer.parseInt(range.getTo()); i++) {
			Optional<Extension> extensions = extensionsRepository.findByExtension(String.valueOf(i));
			if (extensions.isPresent()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates a range of agents with the given details. This method is used to create agents with the given extension range.
	 * If any of the extensions in the range already exists, it logs an error and returns an error message.
	 * @param extensionRange The range of extensions to be used for the agents
	 * @param principal The principal to be used for authentication
	 * @return A RequestResponse object containing the status of the creation process
	 * @throws IOException If there is an error while creating the files in the filesystem
	 */
	public RequestResponse createExtensionAgentByGivenRange(QueueServicesModel extensionRange, Principal principal)
			throws IOException {
		RequestResponse returnValue = new RequestResponse();

		boolean checkExtensionRange = checkExtensionsFromGivenRangeForAgent(extensionRange);
		String extSipPassword = extensionFileConfigurationService.getSipPassword();
		if (extSipPassword == null || extSipPassword.equals("null") || extSipPassword.equals(""))
			extSipPassword = "1234";
		try {
			if (!checkExtensionRange) {
				for (int i = Integer.parseInt(extensionRange.getFrom()); i <= Integer
						.parseInt(extensionRange.getTo()); i++) {
					agentRepository.deleteAgentByName(String.valueOf(i));
					// Generate SIP password
					String extension = String.valueOf(i);
					String domain = extensionFileConfigurationService.getDomain();
					if (domain == null || domain.equals("null") || domain.equals("")) {
						domain = getDefaultDomain();
					}
					logger.info("Domain regarding to encrypted password:: " + domain);
					logger.info("Extension regarding to encrypted password:: " + extension);


					String password = extension + ":" + domain + ":" + extSipPassword;
					logger.info("Over all password regarding to encrypted password prepared for extension:: " + extension);
					String sippwd = encryptPassword(password);
					logger.info("Sip password Generated for extension :: " + extension);

					// Generate XML file using XmlFileGenerator
					String filePath = "/etc/welrozo/sipserver/conf/directory/default/" + extension + ".xml";

					try {
						XmlFileGenerator.generateXmlFile(extension, sippwd, filePath);
					} catch (IOException ex) {
						logger.error("Error generating XML file for extension {}: {}", extension, ex.getMessage());
						throw new RuntimeException("Error generating XML file for extension " + extension, ex);
					}

					// Create agent
					try {
						createAgent(i, extensionRange.getDefaultQueue(), extensionRange.getDispositionForm());
					} catch (Exception ex) {
						logger.error("Error creating agent for extension {}: {}", extension, ex.getMessage());
						throw new RuntimeException("Error creating agent for extension " + extension, ex);
					}

					// Create extension entity and save
					Extension extensions = new Extension();
					extensions.setExtension(String.valueOf(i));
					extensions.setExtensionType("agent");
					extensions.setSipPassword(sIPPasswordConversion.encryptContains(extSipPassword));
					extensions.setPassword(bcryptEncoder.encode("12345"));
					extensions.setVmPassword(String.valueOf(i));
					extensions.setDayInboundCos("0");
					extensions.setDayOutboundCos("0");
					extensions.setRluCode("");
					extensions.setName("agent" + String.valueOf(i));
					ExtensionsServices extService = new ExtensionsServices();
					extService.setServiceCode("dialing-intercom");
					extService.setExtension(String.valueOf(i));
					ExtensionsServices extService1 = new ExtensionsServices();
					extService1.setServiceCode("dialing-local");
					extService1.setExtension(String.valueOf(i));

					// Save ExtensionsServices and DidMapping entities
					extensionsServicesRepository.save(extService);
					extensionsServicesRepository.save(extService1);
					DidMapping didMapping = new DidMapping();
					didMapping.setExtNumber(String.valueOf(i));
					didMappingRepository.save(didMapping);

					// Create user and user role
					userService.createUserAgent(i, principal);
					userRoleService.createUserRoleAgent(i);

					// Save extension
					extensionsRepository.save(extensions);

					// Handle KamailioExt creation if required
					if (getExtensionCreationAndDeletionTag()) {
						createKamailioExt(String.valueOf(i), extSipPassword);
						logger.info("Password generated for KamailiosExt");
					}
				}
				

				try {
					reloadXml();
				} catch (Exception e) {
					logger.error("Exception while reloading XML", e);
				}
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("agents created");
				returnValue.setMessageDetail("All Agents have created successfully");
				logger.info("Agent saved : {}", returnValue.getMessage());

			} else {
				returnValue.setStatus(Constants.Error.EXTENSION_RANGE_ALREADY_EXISTS);
				returnValue.setMessage("Can't create");
				returnValue.setMessageDetail("Extensions already created");
				logger.error(returnValue.getMessageDetail());
			}
		} catch (Exception ex) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("agent can't create");
			returnValue.setMessageDetail("No such file or directory");
			logger.error(returnValue.getMessageDetail(), ex);
		}
		return returnValue;
	}

	/**
	 * Creates a new agent with the given details and saves it to the database.
	 * Creates the default queue if it does not exist yet.
	 *
	 * @param i            The extension of the agent to be created
	 * @param defaultQueue The name of the default queue of the agent
	 * @param formName     The disposition form used when the default queue is created
	 * @throws IOException If there is an error while creating the agent in the
	 *                     filesystem
	 */
	public void createAgent(Integer i, String defaultQueue, String formName) throws IOException {
		String virtualIp = "";
		String sBcPortUser = extensionFileConfigurationService.getSBCUserPort();
		if (sBcPortUser == null || sBcPortUser.equals("null") || sBcPortUser.equals(""))
			sBcPortUser = "5060";
		Agent agent = new Agent();
		String username = "agent";
		agent.setName(String.valueOf(i));
		agent.setSystem("single_box");
		agent.setType("callback");
		agent.setStatus("Logged Out");
		agent.setState("Waiting");
		agent.setAgentFullName(username + String.valueOf(i));
		agent.setInstanceId("single_box");
		agent.setDefaultQueue(defaultQueue);
		String portNumber = "";
		List<ControlRluServer> list = controlRluServerRepository.findAllByOrderByIdAsc();
		if (list.size() >= 1) {
			rluCode = list.get(0).getRluCode();
			virtualIp = list.get(0).getVirtualIp();
			portNumber = list.get(0).getMsfIpPort().toString();

		} else {
			rluCode = "";
			virtualIp = "";
			portNumber = "";
		}
		if (getExtensionCreationAndDeletionTag()) {
			agent.setContact("[call_timeout=30,sip_h_X-CC_CALL=true,sip_h_CC_Q=${cc_queue}]"+"sofia/internal/" + i + "@" + virtualIp + ":" + portNumber);
			logger.info("[call_timeout=30,sip_h_X-CC_CALL=true,sip_h_CC_Q=${cc_queue}]"+"sofia/internal/{}@{}:{}", i, virtualIp, portNumber);
		} else {
			agent.setContact("[call_timeout=30,sip_h_X-CC_CALL=true,sip_h_CC_Q=${cc_queue}]"+"user/" + i);
			logger.info("[call_timeout=30,sip_h_X-CC_CALL=true,sip_h_CC_Q=${cc_queue}]"+"user/{}", i);
		}
		agentRepository.save(agent);

		if (defaultQueue != null && StringUtils.hasText(defaultQueue)) {
			Optional<Queue> checkDefaultQueue = queueRepository.findBySystemName(defaultQueue);
			if (!checkDefaultQueue.isPresent()) {
				queueService.createQueue1(defaultQueue, formName);
			}
		}

	}

	/**
	 * Creates a new available agent with the given details and saves it to the database.
	 * The contact depends on whether the matching extension is an SGW user.
	 *
	 * @param i            The extension of the agent to be created
	 * @param defaultQueue The name of the default queue of the agent
	 * @throws IOException If there is an error while creating the agent
	 */
	public synchronized void createAgent1(Integer i, String defaultQueue) throws IOException {
		String virtualIp = "";
		String sBcPortUser = extensionFileConfigurationService.getSBCUserPort();
		if (sBcPortUser == null || sBcPortUser.equals("null") || sBcPortUser.equals(""))
			sBcPortUser = "5060";
		Agent agent = new Agent();
		String username = "agent";
		agent.setName(String.valueOf(i));
		agent.setSystem("single_box");
		agent.setType("callback");
		agent.setStatus("Available");
		agent.setState("Waiting");
		agent.setAgentFullName(username + String.valueOf(i));
		agent.setInstanceId("single_box");
		agent.setDefaultQueue(defaultQueue);

		String portNumber = "";
		List<ControlRluServer> list = controlRluServerRepository.findAllByOrderByIdAsc();
		if (list.size() >= 1) {
			rluCode = list.get(0).getRluCode();
			virtualIp = list.get(0).getVirtualIp();
			portNumber = list.get(0).getMsfIpPort().toString();

		} else {
			rluCode = "";
			virtualIp = "";
			portNumber = "";
		}
		Optional<Extension> extensionOptional = extensionsRepository.findByExtension(String.valueOf(i));

		if (extensionOptional.isPresent()) {
			Extension ext = extensionOptional.get();

			if (Boolean.TRUE.equals(ext.getSgwUser())) {
				agent.setContact("[call_timeout=30,sip_h_X-CC_CALL=true,sip_h_CC_Q=${cc_queue}]" + "user/" + i);
				logger.info("[call_timeout=30,sip_h_X-CC_CALL=true,sip_h_CC_Q=${cc_queue}]" + "user/{}", i);

			} else {
				agent.setContact("[call_timeout=30,sip_h_X-CC_CALL=true,sip_h_CC_Q=${cc_queue}]" + "sofia/internal/" + i + "@" + virtualIp + ":" + portNumber);
				logger.info("[call_timeout=30,sip_h_X-CC_CALL=true,sip_h_CC_Q=${cc_queue}]" + "sofia/internal/{}@{}:{}", i, virtualIp, portNumber);
			}
		}
		agentRepository.save(agent);
	}

	/**
	 * Updates the contact, the call timeout in the contact, or the record flag of
	 * the agent's extension.
	 *
	 * @param agentContactModel The request object containing the agent name and the
	 *                          values to update.
	 * @return A RequestResponse object indicating the success or failure of the
	 *         update.
	 */
	public RequestResponse updateAgentContact(AgentContactModel agentContactModel) {
		RequestResponse response = new RequestResponse();

		Optional<Agent> agentOpt = agentRepository.findByName(agentContactModel.getAgentName());
		if (!agentOpt.isPresent()) {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Agent not found");
			return response;
		}

		Agent agent = agentOpt.get();
		Optional<Extension> extensionOptional = extensionsRepository.findByExtension(agent.getName());

		// If newContact is provided, replace the whole contact.
		if (agentContactModel.getNewContact() != null && !agentContactModel.getNewContact().trim().isEmpty()) {
			agent.setContact(agentContactModel.getNewContact());
			logger.info("Replaced contact for agent {}: {}", agent.getName(), agentContactModel.getNewContact());
			response.setMessage("Contact replaced successfully.");
		}
		// If newCallTimeout is provided, replace the call_timeout value in the
		// existing contact
		else if (agentContactModel.getNewCallTimeout() != null) {
			String contact = agent.getContact();
			if (contact == null || !contact.contains("call_timeout=")) {
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("call_timeout not found in contact.");
				response.setMessageDetail("Agent " + agent.getName() + " does not have a valid call_timeout in contact.");
				return response;
			}

			// Replace the call_timeout value in the contact with the new value
			String updatedContact = contact.replaceAll("call_timeout=\\d+",
					"call_timeout=" + agentContactModel.getNewCallTimeout());
			agent.setContact(updatedContact);
			logger.info("Updated call_timeout for agent {}: {}", agent.getName(), updatedContact);
			response.setMessage("call_timeout value updated successfully.");
		}

		else if (Boolean.TRUE.equals(agentContactModel.getRecord())) {
			if (!extensionOptional.isPresent()) {
				response.setMessage("Cannot update record");
				response.setMessageDetail("Agent not in Extension");
				response.setStatus(Constants.Error.ERROR);
				return response;
			}

			extensionOptional.get().setRecord(true);
			extensionsRepository.save(extensionOptional.get());
		}

		else if (Boolean.FALSE.equals(agentContactModel.getRecord()) || agentContactModel.getRecord() == null) {
			if (!extensionOptional.isPresent()) {
				response.setMessage("Cannot update record");
				response.setMessageDetail("Agent not in Extension");
				response.setStatus(Constants.Error.ERROR);
				return response;
			}

			extensionOptional.get().setRecord(false);
			extensionsRepository.save(extensionOptional.get());
		}
		// If neither is provided, return an error
		else {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Invalid request");
			response.setMessageDetail("Either newContact or newCallTimeout must be provided.");
			return response;
		}

		// Save the updated agent
		agentRepository.save(agent);
		response.setMessageDetail("Agent Saved with new Contact");
		return response;
	}

	/**
	 * Deletes the agent belonging to the user with the given ID.
	 *
	 * This method looks up the user by ID and deletes the agent with the user's
	 * name. It performs additional operations such as deleting the agent's
	 * extension, user role, and tiers.
	 *
	 * @param id The ID of the user whose agent is to be deleted.
	 * @return A RequestResponse object indicating the status of the operation.
	 */
	public RequestResponse deleteAgent(int id) {
		RequestResponse returnValue = new RequestResponse();

		try {
			Optional<User> user = userRepository.findById(id);
			Optional<Agent> agent = agentRepository.findByName(user.get().getUsername());
			if (agent.isPresent()) {
				String agent1 = agent.get().getName();
				if (getExtensionCreationAndDeletionTag()) {
					removeKamailioExt(agent1);
				}
				extensionsService.deleteAgentExtension(agent.get().getName());
				userRoleService.deleteUserAgent(agent.get().getName());
				agentRepository.deleteByName(agent.get().getName());
				tiersService.deleteTiersAgent(agent.get().getName());

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("deleted");
				returnValue.setMessageDetail("Record deleted successfully");
				logger.info(returnValue.getMessage());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("Records not found");
				logger.info(returnValue.getMessage());
			}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to delete user");
			returnValue.setMessageDetail("please Contact to administrator");
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	/**
	 * Retrieves the details of all agent users.
	 *
	 * This method fetches a list of agent queued data from the repository and constructs
	 * a list of AgentUserModel objects. Each AgentUserModel contains details about the agent
	 * user, such as their ID, queue, position, username, description, contact number, and email.
	 *
	 * @return A RequestResponse object containing the list of agent user details if the operation is successful.
	 *         If the list is empty, an appropriate error message is returned.
	 */
	public RequestResponse getAgentUsersDetail() {
		RequestResponse returnValue = new RequestResponse();
		List<AgentUserModel> addValue = new ArrayList<>();
		List<AgentQueueView> list = agentQueueRepository.findAll();
		if (list != null && !list.isEmpty()) {
			for (AgentQueueView row : list) {
				if (row != null && row.getName() != null) {
					Optional<User> user = userRepository.findByUsername(row.getName());
					if (user.isPresent()) {
						AgentUserModel data = new AgentUserModel();
						data.setId(user.get().getId());
						data.setQueue(row.getQueue());
						data.setPosition(row.getPosition());
						data.setUserName(user.get().getUsername());
						data.setDescription(user.get().getDescription());
						data.setContactNo(user.get().getContactNo());
						data.setEmailId(user.get().getEmailId());
						addValue.add(data);
					}
				}
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("List of records");
			returnValue.setMessageDetail("List of agentUser");
			logger.info(returnValue.getMessageDetail());
			returnValue.setData(addValue);
		} else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Empty");
			returnValue.setMessageDetail("AgentUser list is empty.");
			logger.info(returnValue.getMessageDetail());
		}

		return returnValue;
	}

	/**
	 * Updates an existing user's details in the system.
	 *
	 * @param data An AgentUserModel object containing the updated user information.
	 * @return A RequestResponse object indicating success or failure of the update operation.
	 *
	 * This method updates the user's contact number, description, and email ID
	 * if they are provided. It also ensures that the user is set to enabled.
	 * If the user is found and updated successfully, a success message is returned.
	 * If the user is not found, an appropriate error message is returned.
	 */
	public RequestResponse updateAgentUser(AgentUserModel data) {
		logger.debug("Update user {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<User> user = userRepository.findById(data.getId());
		if (user.isPresent()) {
			if (user.isPresent()) {

				if (data.getContactNo() != null) {
					user.get().setContactNo(data.getContactNo());
				}
				if (data.getDescription() != null) {
					user.get().setDescription(data.getDescription());
				}
				if (data.getEmailId() != null) {
					user.get().setEmailId(data.getEmailId());
				}
				user.get().setEnabled(1);
				userRepository.save(user.get());
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("updated");
				returnValue.setMessageDetail("user updated successfully");
				logger.info(returnValue.getMessage());

			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("user not found");
				logger.info(returnValue.getMessage());
			}

		} else {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("user not found");
			logger.info(returnValue.getMessage());
		}

		return returnValue;
	}

	/**
	 * Hashes a given password using the MD5 algorithm.
	 *
	 * The resulting hash is returned as a lowercase hexadecimal string.
	 *
	 * @param password The plain text password to be hashed.
	 * @return The MD5 hashed password as a hexadecimal string, or an empty string if MD5 is unavailable.
	 */

	protected String encryptPassword(String password) {
		StringBuffer sb = null;
		String rtrVal = "";

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(password.getBytes());
			byte[] byteData = md.digest();
			sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
			}
		} catch (NoSuchAlgorithmException e) {
			logger.error("exception at MD5 encryption:" + e.getMessage());
		}
		if (sb != null) {
			rtrVal = sb.toString().trim();
		}
		return rtrVal;
	}

	/**
	 * Retrieve the status and performance data of an agent by its name.
	 *
	 * @param name The name of the agent whose status and performance data are to be retrieved.
	 * @return RequestResponse The response containing the status and performance data of the agent.
	 *
	 * This method first attempts to find the agent by name in the agent repository. If the agent is found,
	 * it sets the agent's status based on their current status and state. If the agent is not found, it checks
	 * for a user with the same name and retrieves the user's contact number to find the associated agent.
	 * If the user is not found, it returns an error response.
	 *
	 * For an agent found by name, the method also retrieves the agent's performance summaries for the current day
	 * and populates the response with the performance data, such as total answered calls, total connected calls,
	 * and total dialed calls.
	 */
	public RequestResponse getByName(String name) {
		RequestResponse returnValue = new RequestResponse();

		Optional<Agent> agent = agentRepository.findByName(name);
		if (agent.isPresent()) {
			AgentModel data = new AgentModel();

			if (agent.get().getStatus().equals("Available (On Demand)") && agent.get().getState().equals("Waiting")) {
				data.setStatus("Available (On Demand)");
			} else if (agent.get().getStatus().equals("Available") && agent.get().getState().equals("Waiting")) {
				data.setStatus("Available");
			}

			// ACW
			else if (agent.get().getStatus().equals("Available (On Demand)") && agent.get().getState().equals("Idle")) {
				data.setStatus("ACW");
			}

			else if ((agent.get().getStatus().equals("Available (On Demand)")
					|| agent.get().getStatus().equals("Available"))
					&& agent.get().getState().equals("In a queue call")) {
				data.setStatus("Talk");

			} else if ((agent.get().getStatus().equals("Available (On Demand)")
					|| agent.get().getStatus().equals("Available"))
					&& agent.get().getState().equalsIgnoreCase("Receiving")) {
				data.setStatus("Ring");
			}

			else if (agent.get().getStatus().equals("Off-Hook")) {
				data.setStatus("Off-Hook");

			} else {
				data.setStatus(agent.get().getStatus());
			}

			List<AgentPerformanceSummary> performanceSummaries = agentPerformanceSummaryRepository
					.findByAgentName(name);

			// Get today's date
			LocalDate today = LocalDate.now();

			// Check if there is a summary for the current day

			List<AgentPerformanceSummary> todaysSummaries = performanceSummaries.stream().filter(summary -> {
				LocalDate summaryDate = Instant.ofEpochSecond(summary.getStartDate()).atZone(ZoneId.systemDefault())
						.toLocalDate();
				return summaryDate.isEqual(today);
			}).collect(Collectors.toList());

			if (!todaysSummaries.isEmpty()) {
				AgentPerformanceSummary agentPerformanceSummary = todaysSummaries.get(0);
				data.setTotalAnswered(agentPerformanceSummary.getTotalAnswered());
				data.setTotalConnected(agentPerformanceSummary.getTotalConnected());
				data.setTotalDialed(agentPerformanceSummary.getTotalDialed());
				data.setTotalNoAnswered(agentPerformanceSummary.getTotalNoAnswered());
				data.setTotalNotConnected(agentPerformanceSummary.getTotalNotConnected());
				data.setTotalOffered(agentPerformanceSummary.getTotalOffered());
			} else {
				data.setTotalAnswered(0);
				data.setTotalConnected(0);
				data.setTotalDialed(0);
				data.setTotalNoAnswered(0);
				data.setTotalNotConnected(0);
				data.setTotalOffered(0);
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setData(data);
			logger.info(returnValue.getMessage());
		} else {
			Optional<User> user = userRepository.findByUsername(name);
			if (user.isPresent()) {
				Optional<Agent> agentName = agentRepository.findByName(user.get().getContactNo());

				AgentModel data = new AgentModel();

				if (agentName.get().getStatus().equals("Available (On Demand)")
						&& agentName.get().getState().equals("Waiting")) {
					data.setStatus("Available (On Demand)");
				} else if (agentName.get().getStatus().equals("Available") && agentName.get().getState().equals("Waiting")) {
					data.setStatus("Available");
				}

				// ACW
				else if (agentName.get().getStatus().equals("Available (On Demand)")
						&& agentName.get().getState().equals("Idle")) {
					data.setStatus("ACW");
				}

				else if ((agentName.get().getStatus().equals("Available (On Demand)")
						|| agentName.get().getStatus().equals("Available"))
						&& agentName.get().getState().equals("In a queue call")) {
					data.setStatus("Talk");

				} else if ((agentName.get().getStatus().equals("Available (On Demand)")
						|| agentName.get().getStatus().equals("Available"))
						&& agentName.get().getState().equalsIgnoreCase("Receiving")) {
					data.setStatus("Ring");
				}

				else if (agentName.get().getStatus().equals("Off-Hook")) {
					data.setStatus("Off-Hook");

				} else {
					data.setStatus(agentName.get().getStatus());
				}

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("OK");
				returnValue.setData(data);
				logger.info(returnValue.getMessage());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found in Agent");
				logger.error(returnValue.getMessageDetail());
			}
		}
		return returnValue;
	}

	/**
	 * Creates new Tiers records for given agents and queue.
	 *
	 * @param data The request object containing the list of agent names and the queue name.
	 * @return RequestResponse indicating the success or failure of the operation.
	 */
	public RequestResponse createInTiers(AgentTiersMultipleUpdateModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<String> names = data.getName();
		String queue = data.getQueue();

		try {
			// Create a tier for each name in the list
			for (String name : names) {
				Tiers updatedTier = new Tiers();
				updatedTier.setAgent(name);
				updatedTier.setQueue(queue);
				updatedTier.setLevel(1);
				updatedTier.setPosition(1);
				updatedTier.setState("Ready");
				tiersRepository.save(updatedTier);
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Records Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error");
			returnValue.setMessageDetail("Failed to create records: " + e.getMessage());
			logger.error(returnValue.getMessage(), e);
		}

		return returnValue;
	}

	/**
	 * Updates the tiers and creates agents if necessary for given agents and queue.
	 *
	 * @param data The request object containing the list of agent names and the queue name.
	 * @return RequestResponse indicating the success or failure of the operation.
	 *
	 * This method iterates through a list of agent names and checks if they exist in the system.
	 * If an agent does not exist, it attempts to create the agent with the given queue.
	 * If a tier already exists for an agent in the specified queue, it skips the creation.
	 * Otherwise, it creates a new tier for the agent in the specified queue.
	 * The method returns a response indicating the success or failure of the operation.
	 */
	public synchronized RequestResponse updateInTiersAndAgent(AgentTiersMultipleUpdateModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<String> names = data.getName();
		String queue = data.getQueue();

		try {
			for (String name : names) {
				// Check if agent exists
				Optional<Agent> optionalAgent = agentRepository.findByName(name);
				if (!optionalAgent.isPresent()) {
					try {
						createAgent1(Integer.parseInt(name), queue);
					} catch (NumberFormatException nfe) {
						returnValue.setStatus(Constants.Error.ERROR);
						returnValue.setMessage("Invalid Agent ID");
						returnValue.setMessageDetail("Agent ID must be numeric: " + name);
						return returnValue;
					}
				}

				// Check if tier exists for this agent and queue
				Optional<Tiers> existingTier = tiersRepository.findByAgentAndQueue(name, queue);
				if (existingTier.isPresent()) {
					logger.info("Tier already exists for agent '{}' in queue '{}', skipping creation.", name, queue);
					continue;
				}

				// Create new tier
				Tiers updatedTier = new Tiers();
				updatedTier.setAgent(name);
				updatedTier.setQueue(queue);
				updatedTier.setLevel(1);
				updatedTier.setPosition(1);
				updatedTier.setState("Ready");
				tiersRepository.save(updatedTier);

				// Short delay between tier inserts
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					logger.warn("Thread interrupted during sleep: {}", ie.getMessage(), ie);
				}
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Success");
			returnValue.setMessageDetail("Tiers and agent records updated successfully.");
			logger.info("Tiers and agent records updated for queue '{}': {}", queue, names);

		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error");
			returnValue.setMessageDetail("Failed to update tiers or create agent: " + e.getMessage());
			logger.error("Error in updateInTiersAndAgent for queue '{}': {}", queue, e.getMessage(), e);
		}

		return returnValue;
	}

	/**
	 * Retrieves a list of agents and their assigned queues who are not already assigned to a specific queue.
	 * If the principal is a team leader, it will only retrieve agents who are assigned to the team leader.
	 * @param queueToExclude The name of the queue to exclude from the search.
	 * @param principal The principal object, which may be a team leader.
	 * @return A RequestResponse object containing a list of AgentTiersModel objects.
	 */
	public RequestResponse getAgentUsersDetailsWithoutQueue(String queueToExclude, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		List<AgentTiersModel> addValue = new ArrayList<>();
		List<Agent> agents = agentRepository.findAll();
		List<Tiers> tiers = tiersRepository.findAll();

		boolean isTLUser = userService.checkRoleTL(principal.getName());

		for (Agent agent : agents) {
			if (isValidAgent(agent.getName())) {
				boolean excludeAgent = false;
				String agentQueue = null;

				for (Tiers tier : tiers) {
					if (agent.getName().equals(tier.getAgent())) {
						String tierQueue = tier.getQueue();
						if (tierQueue.equals(queueToExclude)) {
							excludeAgent = true;
							break;
						} else {
							agentQueue = tierQueue;
						}
					}
				}

				if (!excludeAgent) {
					if (isTLUser) {
						if (agent.getReportingHead() != null && agent.getReportingHead().equals(principal.getName())) {
							AgentTiersModel agentUserModel = new AgentTiersModel();
							agentUserModel.setAgentFullName(agent.getAgentFullName());
							agentUserModel.setId(agent.getName());
							agentUserModel.setQueue(agentQueue);
							addValue.add(agentUserModel);
						}
					} else {
						AgentTiersModel agentUserModel = new AgentTiersModel();
						agentUserModel.setAgentFullName(agent.getAgentFullName());
						agentUserModel.setId(agent.getName());
						agentUserModel.setQueue(agentQueue);
						addValue.add(agentUserModel);
					}
				}
			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Size of list:" + addValue.size());
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Retrieves a list of agents along with their tiers associated with a given queue,
	 * sorted by position.
	 *
	 * @param queueToInclude The name of the queue to retrieve agents for.
	 * @return RequestResponse containing an OK status and a list of agents with their tiers.
	 */
	public RequestResponse getAgentUsersDetailsWithQueue(String queueToInclude) {
		RequestResponse returnValue = new RequestResponse();
		List<AgentTiersQueueModel> addValue = new ArrayList<>();

		List<Tiers> tiers = tiersRepository.findByQueue(queueToInclude);
		for (Tiers tier : tiers) {
			Optional<Agent> agent = agentRepository.findByName(tier.getAgent());
			if (agent.isPresent()) {
				Optional<Extension> extensionOptional = extensionsRepository.findByExtension(agent.get().getName());
				AgentTiersQueueModel agentUserModel = new AgentTiersQueueModel();
				agentUserModel.setAgentFullName(agent.get().getAgentFullName());
				agentUserModel.setName(agent.get().getName());
				agentUserModel.setContact(agent.get().getContact());
				agentUserModel.setQueue(tier.getQueue());
				agentUserModel.setId(tier.getId());
				agentUserModel.setPosition(tier.getPosition());
				if (extensionOptional.isPresent())
					agentUserModel.setRecord(extensionOptional.get().getRecord());

				addValue.add(agentUserModel);
			}
		}
		addValue.sort(Comparator.comparing(AgentTiersQueueModel::getPosition));

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Size of list:" + addValue.size());
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Deletes tiers by their IDs, stopping at the first ID that is not found.
	 *
	 * @param data The input object containing the IDs of the tiers to be deleted.
	 * @return RequestResponse indicating the success or failure of the operation.
	 */
	public RequestResponse deleteTiersById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Tiers> addValue = new ArrayList<>();
		for (Integer ids : data.getIntId()) {
			Optional<Tiers> tiers = tiersRepository.findById(ids);
			if (tiers.isPresent()) {
				addValue.add(tiers.get());
				tiersRepository.deleteAll(addValue);
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records Not Found ");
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
	 * Deletes tiers by their IDs and their corresponding agents, if an agent has no
	 * other tiers associated with it.
	 *
	 * @param data The input object containing the IDs of the tiers to be deleted.
	 * @return RequestResponse indicating the success or failure of the operation.
	 */
	public RequestResponse deleteTiersAndAgentById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Integer> ids = data.getIntId();

		// Get all tiers to delete in one batch
		List<Tiers> tiersList = (List<Tiers>) tiersRepository.findAllById(ids);

		if (tiersList.size() != ids.size()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Some records not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		// Agents that have no other tiers after deletion
		List<Agent> agentsToDelete = new ArrayList<>();

		// Collect all agents associated with the tiers to be deleted
		for (Tiers tier : tiersList) {
			agentRepository.findByName(tier.getAgent()).ifPresent(agentsToDelete::add);
		}

		// Check each agent if they have other tiers not in the deletion list
		if (agentsToDelete != null && !agentsToDelete.isEmpty()) {
			Iterator<Agent> iterator = agentsToDelete.iterator();
			while (iterator.hasNext()) {
				Agent agent = iterator.next();
				String agentName = agent.getName();

				// Defensive null check
				if (agentName == null) {
					iterator.remove();
					continue;
				}

				List<Tiers> allTiersForAgent = tiersRepository.findByAgent(agentName);

				// If agent has no tiers at all, keep it in the deletion list
				if (allTiersForAgent == null || allTiersForAgent.isEmpty()) {
					continue;
				}

				// If agent has tiers not in the deletion list, don't delete the agent
				boolean hasOtherQueues = allTiersForAgent.stream().anyMatch(tier -> !(ids.contains(tier.getId())));

				if (hasOtherQueues) {
					iterator.remove();
				}
			}

			// Perform batch deletion for agents with no remaining tiers
			if (!agentsToDelete.isEmpty()) {
				agentRepository.deleteAll(agentsToDelete);
			}
		}

		// Perform batch deletion for tiers
		tiersRepository.deleteAll(tiersList);

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Retrieves a list of queues assigned to an agent.
	 *
	 * If an agentName is specified and found, the queues assigned to that agent are returned.
	 * Otherwise an empty list is returned.
	 *
	 * @param agentName The name of the agent to retrieve the queues for.
	 * @return RequestResponse a response object containing the list of queues assigned to the agent.
	 */
	public RequestResponse getQueueAgainstAgent(String agentName) {
		RequestResponse returnValue = new RequestResponse();
		List<AgentTiersModel> addValue = new ArrayList<>();
		List<Agent> agents = agentRepository.findAll();
		List<Tiers> tiers = tiersRepository.findAll();

		for (Agent agent : agents) {
			// Filter by agentName if provided
			if (agentName == null || agent.getName().equals(agentName)) {
				List<QueueAssignedModel> queuesAssigned = new ArrayList<>();

				for (Tiers tier : tiers) {
					if (agent.getName().equals(tier.getAgent())) {
						String tierQueue = tier.getQueue(); // Get the queue from the tier
						QueueAssignedModel queueAssignedModel = new QueueAssignedModel();
						queueAssignedModel.setQueueName(tierQueue);

						// Fetch the queue's description
						Optional<Queue> queueOptional = queueRepository.findBySystemName(tierQueue);
						if (queueOptional.isPresent()) {
							queueAssignedModel.setQueueFullName(tierQueue + " - " + queueOptional.get().getDescription());
						}

						queuesAssigned.add(queueAssignedModel);
					}
				}

				// If agentName is provided, check if we processed the specific agent
				if (agentName != null && agent.getName().equals(agentName)) {
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("OK");
					returnValue
							.setMessageDetail("Number of queues assigned to " + agentName + ": " + queuesAssigned.size());
					returnValue.setData(queuesAssigned);
					logger.info(returnValue.getMessage());
					return returnValue; // Return immediately after processing the specified agent
				}
			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Size of list:" + addValue.size());
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Retrieves a list of queues assigned to an extension of type "phone".
	 *
	 * If an extensionName is specified, only the queues assigned to that extension will be returned.
	 * If no extensionName is specified, all queues assigned to all phone extensions will be returned.
	 *
	 * @param extensionName The name of the extension to retrieve the queues for. If null, all extensions will be returned.
	 * @return RequestResponse a response object containing the list of queues assigned to the extension.
	 */
	public RequestResponse getQueueAgainstExtension(String extensionName) {
		RequestResponse returnValue = new RequestResponse();
		List<QueueAssignedModel> queuesAssigned = new ArrayList<>();
		List<Extension> extensions = extensionsRepository.findAll().stream()
				.filter(ext -> "phone".equalsIgnoreCase(ext.getExtensionType()))
				.collect(Collectors.toList());
		List<Tiers> tiers = tiersRepository.findAll();

		for (Extension extension : extensions) {
			// Filter by extensionName if provided
			if (extensionName == null || extension.getExtension().equals(extensionName)) {
				for (Tiers tier : tiers) {
					if (extension.getExtension().equals(tier.getAgent())) {
						String tierQueue = tier.getQueue(); // Get the queue from the tier
						QueueAssignedModel queueAssignedModel = new QueueAssignedModel();
						queueAssignedModel.setQueueName(tierQueue);

						// Fetch the queue's description
						Optional<Queue> queueOptional = queueRepository.findBySystemName(tierQueue);
						queueOptional.ifPresent(
								queue -> queueAssignedModel.setQueueFullName(tierQueue + " - " + queue.getDescription()));

						queuesAssigned.add(queueAssignedModel);
					}
				}

				// If a specific extensionName is provided, check if we processed that
				// extension
				if (extensionName != null && extension.getExtension().equals(extensionName)) {
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("OK");
					returnValue.setMessageDetail(
							"Number of queues assigned to " + extensionName + ": " + queuesAssigned.size());
					returnValue.setData(queuesAssigned);
					logger.info(returnValue.getMessage());
					return returnValue; // Return immediately after processing the specified extension
				}
			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("No queues found for the given extension.");
		returnValue.setData(queuesAssigned);
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Deletes an extension and all associated entities from the database.
	 *
	 * @param ext the extension number to delete
	 * @return the result of the deletion operation
	 */
	public RequestResponse deleteSwitchAcd(Integer ext) {
		RequestResponse returnValue = new RequestResponse();
		Optional<Extension> extensionOptional = extensionsRepository.findByExtension(ext.toString());

		if (!extensionOptional.isPresent()) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to delete");
			returnValue.setMessageDetail(String.format("Extension not found : %s", ext));
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		Extension extensionEntity = extensionOptional.get();
		String extension = extensionEntity.getExtension();
		String queueSystemName = extensionEntity.getData();
		if (queueSystemName != null) {
			Optional<Queue> queueOptional = queueRepository.findBySystemName(queueSystemName);
			if (queueOptional.isPresent()) {
				switchAcdTransactionalService.deleteFromCoralApps(queueSystemName, queueOptional.get().getId());
			}
		}
		List<DidMapping> didMappingList = didMappingRepository.findAllByExtNumber(extension);
		if (!didMappingList.isEmpty()) {
			didMappingRepository.deleteAll(didMappingList);
		}

		switchAcdTransactionalService.deleteFromExtensions(extension);

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Deleted");
		returnValue.setMessageDetail("Queue, associated extension, and tiers deleted successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Fetches the list of agents from the repository and returns a response containing the list of agents
	 * with their name and full name.
	 *
	 * @return a response containing the list of agents, with a status code and message, and logs the result.
	 */
	public RequestResponse getAllAgentList() {
		List<Agent> list = agentRepository.findAll();
		List<AgentTiersQueueModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();

		for (Agent agent : list) {
			AgentTiersQueueModel data = new AgentTiersQueueModel();

			if (agent.getAgentFullName() != null) {
				data.setAgentFullName(agent.getName() + "-" + agent.getAgentFullName());
			} else {
				data.setAgentFullName(agent.getName() + "-");
			}
			data.setName(agent.getName());
			addValue.add(data);
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Creates a new agent based on the provided data and saves it to the repository.
	 *
	 * @param data The data to be used to create the new agent.
	 * @return RequestResponse indicating the success or failure of the operation.
	 */

	public RequestResponse createDataInAgent(AgentCreateModel data) {
		logger.debug("create new Agent : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<User> userOptional = userRepository.findByUsername(data.getName());

		try {
			Agent agent = new Agent();
			agent.setAgentFullName(data.getAgentFullName());
			agent.setContact(data.getContact());
			agent.setDefaultQueue(data.getDefaultQueue());
			agent.setInstanceId("single_box");
			agent.setName(data.getName());
			agent.setType("callback");
			agent.setStatus("Logged Out");
			agent.setState("Waiting");
			agent.setMaxNoAnswer(data.getMaxNoAnswer() != null ? data.getMaxNoAnswer() : 0);
			agent.setWrapUpTime(data.getWrapUpTime() != null ? data.getWrapUpTime() : 0);
			agent.setRejectDelayTime(data.getRejectDelayTime() != null ? data.getRejectDelayTime() : 0);
			agent.setBusyDelayTime(data.getBusyDelayTime() != null ? data.getBusyDelayTime() : 0);
			agent.setNoAnswerDelayTime(data.getNoAnswerDelayTime() != null ? data.getNoAnswerDelayTime() : 0);
			if (userOptional.isPresent()) {
				User user = userOptional.get();
				if (Boolean.TRUE.equals(data.getIsOnDemand())) {
					user.setIsOnDemand(true);
				} else {
					user.setIsOnDemand(false);
				}
				userRepository.save(user);
			}

			agentRepository.save(agent);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Agent Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create Agent");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;
	}

	/**
	 * Updates an existing agent with the given data.
	 * @param data The data to be used to update the agent.
	 * @return RequestResponse indicating the success or failure of the operation.
	 */
	public RequestResponse updateById(AgentCreateModel data) {
		logger.debug("Update Agent {}", data);
		RequestResponse returnValue = new RequestResponse();

		// Fetch related entities
		Optional<User> userOptional = userRepository.findByUsername(data.getName());
		Optional<Agent> agentOptional = agentRepository.findById(data.getId());
		Optional<Extension> extensionOptional = extensionsRepository.findByExtension(data.getName());
		Optional<Queue> existingQueue = queueRepository.findBySystemName(data.getDefaultQueue());

		if (!agentOptional.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("Agent not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		// Update Agent
		Agent agent = agentOptional.get();
		if (data.getAgentFullName() != null) {
			agent.setAgentFullName(data.getAgentFullName());
		}
		if (data.getDefaultQueue() != null) {
			if (!existingQueue.isPresent()) {
				queueService.createQueue1(data.getDefaultQueue(), "");
			}
			agent.setDefaultQueue(data.getDefaultQueue());
		}

		{
			agent.setInstanceId("single_box");
		}
		if (data.getType() != null) {
			agent.setType(data.getType());
		}
		if (data.getName() != null) {
			agent.setName(data.getName());

		}
		agent.setMaxNoAnswer(data.getMaxNoAnswer() != null ? data.getMaxNoAnswer() : 0);
		agent.setWrapUpTime(data.getWrapUpTime() != null ? data.getWrapUpTime() : 0);
		agent.setRejectDelayTime(data.getRejectDelayTime() != null ? data.getRejectDelayTime() : 0);
		agent.setBusyDelayTime(data.getBusyDelayTime() != null ? data.getBusyDelayTime() : 0);
		agent.setNoAnswerDelayTime(data.getNoAnswerDelayTime() != null ? data.getNoAnswerDelayTime() : 0);

		if (userOptional.isPresent()) {
			// Update User
			User user = userOptional.get();
			if (Boolean.TRUE.equals(data.getIsOnDemand())) {
				user.setIsOnDemand(true);
				if (agent.getStatus().equals("Available")) {
					agent.setStatus("Available (On Demand)");
				} else if (agent.getStatus().equals("Manual Dial")) {
					agent.setStatus("Available (On Demand) for manual");
				}

			} else {
				user.setIsOnDemand(false);
				if (agent.getStatus().equals("Available (On Demand)")) {
					agent.setStatus("Available");
				} else if (agent.getStatus().equals("Manual Dial")) {
					agent.setStatus("Available for manual");
				}

			}
			if (data.getAgentFullName() != null) {
				user.setDescription(data.getAgentFullName());
			}
			userRepository.save(user);

		}
		agentRepository.save(agent);
		// Update Extension
		if (extensionOptional.isPresent()) {
			Extension extension = extensionOptional.get();
			extension.setName(data.getAgentFullName());
			extensionsRepository.save(extension);
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Agent Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Deletes multiple agents based on the provided agent IDs.
	 *
	 * @param data The input data containing agent IDs to be deleted.
	 * @return RequestResponse indicating the success or failure of the operation.
	 */
	public RequestResponse deleteAgentById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Agent> addValue = new ArrayList<>();
		for (Integer ids : data.getIntId()) {
			Optional<Agent> agent = agentRepository.findById(ids);
			if (agent.isPresent()) {
				String agentDel = agent.get().getName();
				// Handle KamailioExt removal if required
				if (getExtensionCreationAndDeletionTag()) {
					removeKamailioExt(agentDel);
				}

				addValue.add(agent.get());
				agentRepository.deleteAll(addValue);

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
	 * Fetches all agents matching the provided filter and returns it as a SearchResponse.
	 *
	 * @param searchRequestData The input data containing the filter and sort criteria.
	 * @return RequestResponse containing the SearchResponse.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();

		Specification<Agent> filters = AgentSpecification.generateFilters(searchRequestData);

		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "name")
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort
					.by(searchRequestData.getSortBy() != null && !searchRequestData.getSortBy().equals("")
							? searchRequestData.getSortBy()
							: "name")
					.descending();
		}

		Page<Agent> page = null;
		if (sort == null) {
			page = agentRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = agentRepository.findAll(filters,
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
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	/**
	 * Converts a list of Agent entities to AgentCreateModel objects.
	 * This method iterates over provided list and copies each entity to a
	 * corresponding AgentCreateModel object. It also sets the isOnDemand status
	 * based on the associated user information.
	 *
	 * @param agent The list of Agent entities to be converted.
	 * @return A list of AgentCreateModel objects representing the converted agents.
	 */
	public List<AgentCreateModel> entityToModelConversion(List<Agent> agent) {
		List<AgentCreateModel> addValue = new ArrayList<>();

		for (Agent row : agent) {
			AgentCreateModel data = new AgentCreateModel();
			Optional<User> userOptional = userRepository.findByUsername(row.getName());
			data.setId(row.getId());
			data.setAgentFullName(row.getAgentFullName());
			data.setName(row.getName());
			data.setContact(row.getContact());
			data.setDefaultQueue(row.getDefaultQueue());
			data.setInstanceId(row.getInstanceId());
			data.setType(row.getType());
			data.setMaxNoAnswer(row.getMaxNoAnswer());
			data.setBusyDelayTime(row.getBusyDelayTime());
			data.setRejectDelayTime(row.getRejectDelayTime());
			data.setWrapUpTime(row.getWrapUpTime());
			data.setNoAnswerDelayTime(row.getNoAnswerDelayTime());
			if (userOptional.isPresent()) {
				data.setIsOnDemand(userOptional.get().getIsOnDemand());
			}
			addValue.add(data);
		}

		return addValue;

	}

	/**
	 * Creates agents for a range of extensions and, if an existing queue is given, assigns them to it.
	 *
	 * @param extensionRange The range of extensions to be used for the agents.
	 * @param principal The principal creating the agents.
	 * @return A RequestResponse object indicating the success or failure of the operation.
	 *
	 * @throws IOException If there is an error while creating the files in the filesystem.
	 */
	public RequestResponse createAgentByQueue(QueueServicesModel extensionRange, Principal principal)
			throws IOException {

		RequestResponse returnValue = new RequestResponse();

		if (extensionRange.getExistingQueue() == null || !StringUtils.hasText(extensionRange.getExistingQueue())) {
			RequestResponse response = new RequestResponse();
			try {
				response = createExtensionAgentByGivenRange(extensionRange, principal);
			} catch (Exception e) {
				e.printStackTrace();
				response.setStatus(Constants.Error.ERROR);
				response.setMessage("Invalid Data");
				response.setMessageDetail(e.getMessage());
				logger.error(e.getMessage());
			}
			return response;
		}

		try {
			boolean checkExtensionRange = checkExtensionsFromGivenRangeForAgent(extensionRange);
			if (!checkExtensionRange) {
				// call the existing function to create agents
				RequestResponse agentResponse = createExtensionAgentByGivenRange(extensionRange, principal);
				if (!agentResponse.getStatus().equals(Constants.Error.OK)) {
					return agentResponse;
				}

				if (agentResponse.getStatus().equals(Constants.Error.OK)) {
					// assign agents to the given existing Queues
					for (int i = Integer.parseInt(extensionRange.getFrom()); i <= Integer
							.parseInt(extensionRange.getTo()); i++) {
						Tiers tier = new Tiers();
						tier.setAgent(String.valueOf(i));
						tier.setQueue(extensionRange.getExistingQueue());
						tier.setState("Ready");
						tier.setLevel(1);
						tier.setPosition(1);
						tiersRepository.save(tier);
					}
				}

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("agent created successfully ");
				returnValue.setMessageDetail("agents created with selected queue");
				logger.info(returnValue.getMessageDetail());
			} else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Extension already exist");
				returnValue.setMessageDetail("select different extension");
				logger.error("Already exist: " + returnValue.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid data");
			returnValue.setMessageDetail("Unable to complete process" + e.getMessage());
			logger.error("Unknown Error : " + e.getMessage());
		}

		return returnValue;

	}

	/**
	 * Checks whether all extensions in the given range are of type "agent".
	 *
	 * This method iterates through the specified range of extension numbers and retrieves
	 * each extension from the repository. It verifies if the extension exists and whether
	 * its type is "agent". If any extension in the range is not found or is not of type "agent",
	 * the method returns false. If all extensions are present and of type "agent", it returns true.
	 *
	 * @param range The range of extensions to check, containing the 'from' and 'to' values.
	 * @return true if all extensions in the range are of type "agent", false otherwise.
	 */
	public boolean checkExtensionWithTypeAgent(QueueServicesModel range) {
		for (int i = Integer.parseInt(range.getFrom()); i <= Integer.parseInt(range.getTo()); i++) {
			Optional<Extension> extensions = extensionsRepository.findByExtension(String.valueOf(i));

			if (!extensions.isPresent()) {
				return false;
			} else {
				if (!extensions.get().getExtensionType().equals("agent")) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks if an agent is already assigned to a given queue in the system.
	 *
	 * This method queries the tiersRepository to find if the specified agent
	 * is already present in the given queue.
	 *
	 * @param agent The name of the agent to check.
	 * @param queue The name of the queue to check against.
	 * @return true if the agent is already assigned to the queue, false otherwise.
	 */
	public boolean checkTiersExist(String agent, String queue) {
		Optional<Tiers> tiersData = tiersRepository.findByAgentAndQueue(agent, queue);
		return tiersData.isPresent();
	}

	/**
	 * Creates a new agent queue data record and saves it to the repository.
	 *
	 * @param agent The agent associated with the queue.
	 * @param queue The queue assigned to the agent.
	 */
	public void createAgentQueueData(String agent, String queue) {
		AgentQueue record = new AgentQueue();
		record.setAgent(agent);
		record.setAgentQueue(queue);
		agentQueueRepository2.save(record);
	}

	/**
	 * Updates the dialing status of an agent.
	 *
	 * @param data The AgentCreateModel containing the new dialing status.
	 * @param principal The Principal object containing the agent's name.
	 * @return The updated RequestResponse object.
	 */
	public RequestResponse updateDialingStatus(AgentCreateModel data, Principal principal) {
		logger.debug("Update DialingStatus {}", data);
		RequestResponse returnValue = new RequestResponse();

		Optional<Agent> agent = agentRepository.findByName(principal.getName());
		if (!agent.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("Agent not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		} else {
			if (data.getDialingStatus() != null && data.getDialingStatus().equalsIgnoreCase("talk")) {
				agent.get().setDialingStatus("talk");
			} else if (data.getDialingStatus() != null && data.getDialingStatus().equalsIgnoreCase("ring")) {
				agent.get().setDialingStatus("ring");
			} else {
				agent.get().setDialingStatus("");
			}

			agentRepository.save(agent.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated");
			returnValue.setMessageDetail("DialingStatus Updated successfully");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
	}

	/**
	 * Fetches call data associated with an agent.
	 *
	 * This method retrieves all tiers associated with the provided agent,
	 * and then retrieves all members who are in state "Waiting" in those tiers.
	 * The data is then returned in a RequestResponse object with a status of OK.
	 * If an exception occurs, a RequestResponse object with a status of ERROR is
	 * returned.
	 *
	 * @param principal the agent associated with the call data.
	 * @return a RequestResponse object containing the call data.
	 */
	public RequestResponse getAgentCallData(Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		List<RunningCallModel> addValue = new ArrayList<>();

		try {
			List<Tiers> tierList = tiersRepository.findByAgent(principal.getName());

			if (tierList.isEmpty()) {
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Agent not associated with queue");
				logger.error(returnValue.getMessage());
			} else {

				boolean membersFound = false; // Track if any members are found

				// Iterate over the tier list to check in all associated queues
				for (Tiers row : tierList) {
					List<Member> memberList = memberRepository.findByQueueAndStateOrderByJoinedEpochDesc(row.getQueue(),
							"Waiting");

					if (!memberList.isEmpty()) {
						membersFound = true; // Found members in this queue
						for (Member memberData : memberList) {
							RunningCallModel data = new RunningCallModel();
							data.setCidName(memberData.getCidName());
							data.setCidNumber(memberData.getCidNumber());
							data.setUuid(memberData.getUuid());
							data.setQueue(memberData.getQueue());
							data.setState(memberData.getState());
							data.setJoinedEpoch(memberData.getJoinedEpoch());
							addValue.add(data);
						}
					}
				}

				if (!membersFound) {
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("No members found in any queue");
					logger.error(returnValue.getMessage());
				} else {
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("list of records");
					returnValue.setData(addValue);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Something went wrong");
			returnValue.setMessageDetail("Contact the administrator");
		}

		return returnValue;
	}

	/**
	 * Fetches the list of agents that are assigned to a specific team leader.
	 *
	 * This method retrieves all agents from the repository and filters them based on the
	 * provided team leader's name. If an agent's reporting head matches the team leader's name,
	 * the agent is added to the response list.
	 *
	 * @param teamLeader the name of the team leader whose agents are to be fetched
	 * @return a RequestResponse object containing the list of agents under the specified team leader
	 */
	public RequestResponse getAgentWithTeamLeader(String teamLeader) {
		List<Agent> agents = agentRepository.findAll();
		List<AgentTiersModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();

		for (Agent agent : agents) {
			if (agent.getReportingHead() != null && agent.getReportingHead().equals(teamLeader)) {
				AgentTiersModel agentQueue = new AgentTiersModel();
				agentQueue.setId(agent.getName());
				agentQueue.setAgentFullName(agent.getAgentFullName());
				addValue.add(agentQueue);
			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Size of List: " + addValue.size());
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Fetches the list of agents who are not assigned to any team leader.
	 *
	 * This method retrieves all agents from the repository and filters them to find those
	 * that have a blank reporting head or no reporting head at all. Such agents are added
	 * to the response list.
	 *
	 * @return a RequestResponse object containing the list of agents without a team leader
	 */
	public RequestResponse getAgentWithoutTeamLeader() {
		List<Agent> agents = agentRepository.findAll();
		List<AgentTiersModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();

		for (Agent agent : agents) {
			if (agent.getReportingHead() == null || agent.getReportingHead().equals("")) {
				AgentTiersModel agentQueue = new AgentTiersModel();
				agentQueue.setId(agent.getName());
				agentQueue.setAgentFullName(agent.getAgentFullName());
				addValue.add(agentQueue);
			}
		}

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Size of List: " + addValue.size());
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Updates agent and user records by setting the `reportingHead` field to an empty string.
	 *
	 * This method processes a list of agent names from the {@link AgentTiersMultipleUpdateModel}.
	 * For each agent name, it finds the corresponding agent and user records and updates their
	 * `reportingHead` field by setting it to an empty string.
	 *
	 * @param data the {@link AgentTiersMultipleUpdateModel} containing the list of agent names to update.
	 * @return a {@link RequestResponse} indicating the success or failure of the operation.
	 */
	public RequestResponse updateReportingHeadBlank(AgentTiersMultipleUpdateModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<String> names = data.getName();

		try {
			// Iterate through the list of names and update each record
			for (String name : names) {
				Optional<Agent> agent = agentRepository.findByName(name);
				Optional<User> user = userRepository.findByUsername(name);
				agent.get().setReportingHead("");
				user.get().setReportingHead("");
				agentRepository.save(agent.get());
				userRepository.save(user.get());
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Records Updated Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error");
			returnValue.setMessageDetail("Failed to update records: " + e.getMessage());
			logger.error(returnValue.getMessage(), e);
		}

		return returnValue;
	}

	/**
	 * Updates the reporting head for multiple agents in the system.
	 *
	 * This method iterates through a list of agent names provided in the input data and updates
	 * the reporting head for each corresponding agent and user record in the repository. If the
	 * update is successful, it returns a response indicating the success, otherwise it logs
	 * an error and returns an error message.
	 *
	 * @param data The request object containing the list of agent names and the new reporting head.
	 * @return RequestResponse indicating the success or failure of the operation.
	 */
	public RequestResponse updateReportingHead(AgentTiersMultipleUpdateModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<String> names = data.getName();

		try {
			// Iterate through the list of names and update each record
			for (String name : names) {
				Optional<Agent> agent = agentRepository.findByName(name);
				Optional<User> user = userRepository.findByUsername(name);
				agent.get().setReportingHead(data.getReportingHead());
				user.get().setReportingHead(data.getReportingHead());
				agentRepository.save(agent.get());
				userRepository.save(user.get());
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Records Updated Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error");
			returnValue.setMessageDetail("Failed to update records: " + e.getMessage());
			logger.error(returnValue.getMessage(), e);
		}

		return returnValue;
	}

	/**
	 * Reads SBC-PHONE-ENABLE from the CLUSTER section of /etc/default/coral.
	 *
	 * @return true if the value is "true" (case-insensitive), false otherwise or on any error.
	 */
	public static boolean getSbcPhoneEnable() {
		String coralFilePath = "/etc/default/coral";
		try {
			File file = new File(coralFilePath);
			if (!file.exists()) {
				return false;
			}
			Ini ini = new Ini(file);
			if (!ini.containsKey("CLUSTER")) {
				return false;
			}

			Profile.Section cluster = ini.get("CLUSTER");
			if (!cluster.containsKey("SBC-PHONE-ENABLE")) {
				return false;
			}
			String value = cluster.get("SBC-PHONE-ENABLE").trim();

			return value.equalsIgnoreCase("true");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Retrieves the phone extensions that are not in a given queue.
	 *
	 * The extensions of type "phone" are taken from the extensions repository, and those
	 * already assigned to the given queue in the tiers repository are filtered out.
	 * For each remaining extension, the name of the user with that contact number is added if found.
	 *
	 * @param queueToExclude The queue to exclude extensions from.
	 * @param principal The user who is making the request.
	 * @return A RequestResponse object containing the details of the extensions not in the queue.
	 */
	public RequestResponse getAgentUsersDetailsWithoutQueue1(String queueToExclude, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		List<AgentTiersModel> addValue = new ArrayList<>();

		// Fetch all extensions of type 'phone'
		List<Extension> extensions = extensionsRepository.findAll().stream()
				.filter(ext -> "phone".equalsIgnoreCase(ext.getExtensionType())).collect(Collectors.toList());

		// Fetch all agents already in the given queue to exclude them
		Set<String> excludedExtensions = tiersRepository.findAll().stream()
				.filter(tier -> queueToExclude.equals(tier.getQueue())).map(Tiers::getAgent)
				.collect(Collectors.toSet());

		for (Extension ext : extensions) {
			// Skip if the extension is already in the queue to exclude
			if (excludedExtensions.contains(ext.getExtension())) {
				continue;
			}

			// Create a model to hold the extension's data
			AgentTiersModel model = new AgentTiersModel();
			model.setId(ext.getExtension());
			model.setQueue(ext.getData());
			// Fetch the name of the user linked to this extension
			List<User> optionalUser = userRepository.findByContactNo(ext.getExtension());
			if (!optionalUser.isEmpty()) {
				model.setName(optionalUser.get(0).getUsername());
			}

			addValue.add(model);
		}

		// Create and return the response
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Size of list: " + addValue.size());
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Adds an extension to the Kamailio server.
	 *
	 * This method runs the kamctl add command with the provided extension and SIP password
	 * and waits for the process to complete.
	 *
	 * @param ext The extension number to add.
	 * @param sippwd The SIP password associated with the extension.
	 */
	public static void createKamailioExt(String ext, String sippwd) {
		String command = "kamctl add ";
		try {
			command = command + ext;
			// Arguments are passed separately so they are not interpreted by a shell
			String[] cmd = { "kamctl", "add", ext, sippwd };
			logger.debug("sbc command Executed: " + command);
			Process p = Runtime.getRuntime().exec(cmd);
			p.waitFor();
		} catch (Exception e) {
			logger.error("Exception at createKamailioExt Error: " + e.getMessage());
		}
	}

	/**
	 * Removes an extension from the Kamailio server.
	 *
	 * This method runs the kamctl rm command with the provided extension and waits
	 * for the process to complete.
	 *
	 * @param ext The extension number to remove.
	 */
	public static void removeKamailioExt(String ext) {
		String command = "kamctl rm ";
		try {
			command = command + ext;
			// Arguments are passed separately so they are not interpreted by a shell
			String[] cmd = { "kamctl", "rm", ext };
			logger.debug("sbc command Executed: " + command);
			Process p = Runtime.getRuntime().exec(cmd);
			p.waitFor();
		} catch (Exception e) {
			logger.error("Exception at removeKamailioExt Error: " + e.getMessage());
		}
	}

	/**
	 * Returns the value of the voipgateway configuration property.
	 * The value is read from /etc/welrozo/conf/app.config.
	 * Returns true only if the value is "true".
	 * If the value is not found, the file cannot be read, or the value is anything else, returns false.
	 *
	 * @return whether voipgateway is enabled
	 */
	public static boolean getExtensionCreationAndDeletionTag() {
		Properties prop = new Properties();
		String fileName = "/etc/welrozo/conf/app.config";
		try (InputStream input = new FileInputStream(fileName)) {
			prop.load(input);

			String serverCode = prop.getProperty("voipgateway", "").trim();
			if (!serverCode.isEmpty() && serverCode.equals("true")) {
				logger.info("Current ServerCode: {}", serverCode);
				return true;
			} else {
				logger.warn("voipgateway not found in config");
				return false;
			}
		} catch (Exception e) {
			logger.error("Unable to load voipgateway from config", e);
			return false;
		}
	}

	public void reloadXml() {
		String command = "fs_cli -x reloadxml";
		try {
			String[] cmd = { "/bin/bash", "-c", command };
			Process process = Runtime.getRuntime().exec(cmd);

			// Log the command output
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				logger.info("fs_cli output: {}", line);
			}

			int exitCode = process.waitFor();
			if (exitCode == 0) {
				logger.info("reloadxml executed successfully.");
			} else {
				logger.warn("reloadxml exited with code: {}", exitCode);
			}

		} catch (Exception e) {
			logger.error("Exception while executing reloadxml: {}", e.getMessage(), e);
		}
	}

	/**
	 * Checks if the given extension is of type "agent".
	 *
	 * This method retrieves the extension from the database based on the provided
	 * extension string and type "agent". If such an extension is found, it returns
	 * true. Otherwise, it returns false.
	 *
	 * @param extension The extension to be validated.
	 * @return true if the extension exists and is of type "agent", false otherwise.
	 */
	public boolean isValidAgent(String extension) {
		Optional<Extension> extensionOptional = extensionsRepository.findByExtensionAndExtensionType(extension,
				"agent");
		if (extensionOptional.isPresent()) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getDefaultDomain() {
	    return controlRluServerRepository.findAll().get(0).getVirtualIp();
	}
}
