/*
 * Keeps the password policy as a single stored record and forces users to log out. createData
 * replaces every stored policy row with one built from the request, and getAll maps whatever rows
 * exist back into models. updateLogout marks each listed user as logged out and sets a matching
 * agent to "Logged Out". For users with a contact number, it also ends their answered calls
 * through a shell command sent by the Telephony helper. createData and updateLogout catch every
 * exception and report it as a BAD_CREDENTIAL status, while getAll lets repository exceptions
 * reach the caller.
 */
package com.welrozo.service.user.passwordConfig.service;

import com.welrozo.db.billing.main.repository.AgentStatusRepository;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.entity.Member;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.coralapps.main.repository.MemberRepository;
import com.welrozo.db.users.main.entity.PasswordConfig;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.PasswordConfigRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.service.billing.main.agentStatus.model.AgentStatusModel;
import com.welrozo.service.user.passwordConfig.model.PasswordConfigModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PasswordConfigService {

	private static final Logger logger = LogManager.getLogger(PasswordConfigService.class);

	@Autowired
	PasswordConfigRepository passwordConfigRepository;

	@Autowired
	UserRepository userRepository;
	
	@Autowired
	AgentStatusRepository statusRepository;
	
	@Autowired
	AgentRepository agentRepository;
	
	@Autowired
	MemberRepository memberRepository;

	/**
	 * Returns OK after saving, or BAD_CREDENTIAL with a generic message if any step throws,
	 * including principal.getName() on a null principal.
	 */
	public RequestResponse createData( PasswordConfigModel data,Principal principal) {

		logger.debug("Create new PasswordConfig : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			// Existing rows are deleted first, so a successful create leaves only the new row, and
			// a second create replaces the first rather than adding to it.
			List<PasswordConfig> list = passwordConfigRepository.findAll();
			if(!list.isEmpty()) {
				passwordConfigRepository.deleteAll(list);
			}
			
			// The request's id, updatedOn and updatedBy are not copied, while createdBy and
			// createdOn come from the principal and the server clock rather than from the request.
			PasswordConfig passwordConfig = new PasswordConfig();
			passwordConfig.setAcceptLastPassword(data.getAcceptLastPassword());
			passwordConfig.setCreatedBy(principal.getName());
			passwordConfig.setCreatedOn(LocalDateTime.now());
			passwordConfig.setDefaultPwd(data.getDefaultPwd());
			passwordConfig.setExpiredCredential(data.getExpiredCredential());
			passwordConfig.setIdealTimeout(data.getIdealTimeout());
			passwordConfig.setLastLogin(data.getLastLogin());
			passwordConfig.setMaxAttempt(data.getMaxAttempt());
			passwordConfig.setPwdChangeHistory(data.getPwdChangeHistory());
			passwordConfig.setPwdChangeNotice(data.getPwdChangeNotice());
			passwordConfig.setPwdComplication(data.getPwdComplication());
			passwordConfig.setSingleLogin(data.getSingleLogin());
		
			passwordConfigRepository.save(passwordConfig);

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("PasswordConfig Created Successfully");

			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create PasswordConfig");
			returnValue.setMessageDetail("Contact With Administrator");

			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;
	}

	/**
	 * An empty table still yields OK with an empty list; updatedOn and updatedBy are not copied
	 * into the models.
	 */
	public RequestResponse getAll() {

		List<PasswordConfig> list = passwordConfigRepository.findAll();
		List<PasswordConfigModel> addValue = new ArrayList<>();

		RequestResponse returnValue = new RequestResponse();
		for(PasswordConfig passwordConfig : list) {
			PasswordConfigModel data = new PasswordConfigModel();
		
			data.setAcceptLastPassword(passwordConfig.getAcceptLastPassword());
			data.setCreatedBy(passwordConfig.getCreatedBy());
			data.setCreatedOn(passwordConfig.getCreatedOn());
			data.setDefaultPwd(passwordConfig.getDefaultPwd());
			data.setExpiredCredential(passwordConfig.getExpiredCredential());
			data.setId(passwordConfig.getId());
			data.setIdealTimeout(passwordConfig.getIdealTimeout());
			data.setLastLogin(passwordConfig.getLastLogin());
			data.setMaxAttempt(passwordConfig.getMaxAttempt());
			data.setPwdChangeHistory(passwordConfig.getPwdChangeHistory());
			data.setPwdChangeNotice(passwordConfig.getPwdChangeNotice());
			data.setPwdComplication(passwordConfig.getPwdComplication());
			data.setSingleLogin(passwordConfig.getSingleLogin());
			
			addValue.add(data);
		}
	
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);

		logger.info(returnValue.getMessage());

		return returnValue;
	}
	
	/**
	 * data.getId() is iterated as a list of user ids, and ids with no matching user are skipped
	 * without error; a null list throws inside the try and yields the BAD_CREDENTIAL response.
	 */
	public RequestResponse updateLogout(AgentStatusModel data) {
		logger.debug("update logout : {} ", data);
		RequestResponse returnValue = new RequestResponse();

		try {
			
			for (Integer row : data.getId()) {
				Optional<User> userInfo = userRepository.findById(row);
				if (userInfo.isPresent()) {
					userInfo.get().setStatus("Logout");
					userInfo.get().setIpAddress("");
					String contactNo = userInfo.get().getContactNo();
					// The agent is looked up by name using the user's contact number, falling back
					// to the username. For example, if the contact number matches no agent but the
					// username does, that agent is set to "Logged Out"; if neither matches, no
					// agent changes.
					Optional<Agent> agentOptional = agentRepository.findByName(contactNo);

					if (agentOptional.isPresent()) {
						agentOptional.get().setStatus("Logged Out");
						agentRepository.save(agentOptional.get());
					} else {
						Optional<Agent> agentNameOptional = agentRepository.findByName(userInfo.get().getUsername());
						if (agentNameOptional.isPresent()) {
							agentNameOptional.get().setStatus("Logged Out");
							agentRepository.save(agentNameOptional.get());
						}
					}
					
					
					
					// Each member served by this contact number in state "Answered" produces one
					// fs_cli uuid_kill command built from its session uuid, so a user with two
					// answered calls triggers two commands.
					if(contactNo != null) {
						List<Member> memberList = memberRepository.findByServingAgentAndState(contactNo,"Answered");
						if(!memberList.isEmpty()) {
							
							for(Member member : memberList) {
								String sessionUuid = member.getSessionUuid();
								logger.info("uuid to kill:{}",sessionUuid);
								String command = String.format("fs_cli -x \"uuid_kill %s\"", sessionUuid);
								logger.info("command to kill uuid :{}",command);
								Telephony.makeCallBackCall(command);
							}
						
						}
					}
					// The user is saved only after the agent and call steps; if one of those
					// throws, this user's changes are not saved, the loop stops and the error
					// response is returned.
					userRepository.save(userInfo.get());

				}
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Logout Successfully");

			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Logout");
			returnValue.setMessageDetail("Contact With Administrator");

			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;
	}
	
	/**
	 * The local date-time is read as UTC, so 1970-01-01T00:01 gives 60.
	 */
	private long getEpochSeconds(LocalDateTime localDateTime) {
		return localDateTime.toEpochSecond(ZoneOffset.UTC);
	}
	
	
}
