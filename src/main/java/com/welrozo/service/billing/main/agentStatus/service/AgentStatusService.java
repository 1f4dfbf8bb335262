/*
 * Records agent status changes as history rows and copies each change onto the matching user,
 * agent and queue-tier records. createData does the main work for the signed-in principal. It
 * builds a timestamped AgentStatus row, ties it to the session UUID of the latest Login row, and
 * links it to the time of the newest earlier row. It then updates the user's status and IP and
 * maps the requested status onto the agent's status and state, and for Manual Dial or Auto Dial
 * onto tier states. createStatusData is a narrower path that maps three status strings onto an
 * agent found by name. getAgentList keeps only the users that UserService reports as agents.
 * getClientIp picks the client address from the request.
 */
package com.welrozo.service.billing.main.agentStatus.service;

import com.welrozo.db.billing.main.entity.AgentStatus;
import com.welrozo.db.billing.main.repository.AgentStatusRepository;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.entity.Tiers;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.coralapps.main.repository.TiersRepository;
import com.welrozo.db.telephony.pbx.repository.AgentQueueRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserRole;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.db.users.main.repository.UserRoleRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.billing.main.agentStatus.model.AgentStatusModel;
import com.welrozo.service.billing.main.agentStatus.model.AgentStatusReturn;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AgentStatusService {
	private static final Logger logger = LogManager.getLogger(AgentStatusService.class);
	@Autowired
	AgentStatusRepository statusRepository;
	@Autowired
	UserRepository userRepository;
	@Autowired
	AgentRepository agentRepository;
	@Autowired
	AgentQueueRepository agentQueueRepository;
	@Autowired
	TiersRepository tiersRepository;
	@Autowired
	UserRoleRepository userRoleRepository;
	@Autowired
	private UserService userService;

	/**
	 * Finds the agent by name and maps "Log-out", "Logged-In" and "On-Break", ignoring case, to a
	 * status and state pair. Any other status leaves the agent unchanged, but it is still saved
	 * and reported OK. A missing agent gives RECORDS_NOT_FOUND, and any exception gives
	 * BAD_CREDENTIAL.
	 */
	public RequestResponse createStatusData(String agent, AgentStatusModel data) {
		logger.debug("Create new AgentStatus for agent {}: {} ", agent, data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Agent> agentInfo = agentRepository.findByName(agent);
			if (agentInfo.isPresent()) {
				// A null status throws here, and the catch block below turns it into the
				// BAD_CREDENTIAL response.
				if (data.getStatus().equalsIgnoreCase("Log-out") ) {
					agentInfo.get().setStatus("Logged Out");
					agentInfo.get().setState("Waiting");
				} else if (data.getStatus().equalsIgnoreCase("Logged-In") ) {
					agentInfo.get().setStatus("Logged In");
					agentInfo.get().setState("Idle");
				}else if (data.getStatus().equalsIgnoreCase("On-Break")) {
					agentInfo.get().setStatus("On Break");
					agentInfo.get().setState("Waiting");
				} 
				agentRepository.save(agentInfo.get());

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("OK");
				returnValue.setMessageDetail("AgentStatus Created Successfully for agent " + agent);

				logger.info(returnValue.getMessage());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Not Found");
				returnValue.setMessageDetail("Agent not found with name " + agent);
			}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create AgentStatus for agent " + agent);
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/**
	 * Writes one history row per call, except for Auto Dial, and then updates the user and agent.
	 * Earlier steps are saved before later ones run, so an early return or an exception leaves the
	 * saves already made by this call in place.
	 */
	public RequestResponse createData(AgentStatusModel data, Principal principal, HttpServletRequest request) {
		logger.debug("Create new AgentStatus : {} ", data);
		logger.info("status: {} ", data.getStatus());
		RequestResponse returnValue = new RequestResponse();
		try {
			AgentStatus status = new AgentStatus();
			Optional<User> userInfo = userRepository.findByUsername(principal.getName());
			status.setUsername(principal.getName());
			status.setStatus(data.getStatus());
			// The local wall-clock time is read as if it were UTC, so no zone offset is applied to
			// the stored epoch seconds.
			status.setCurrentTime(LocalDateTime.now());
			status.setCurrentTimeEpoch(this.getEpochSeconds(status.getCurrentTime()));
			
			String clientIp = getClientIp(request);
			
			if (userInfo.isPresent()) {
				
				// Login stores the caller's IP, and Logout clears both the IP and uuidSecurity.
				// For any other status the user is saved unchanged.
				if("Login".equalsIgnoreCase(data.getStatus())) {
                    userInfo.get().setIpAddress(clientIp);
                } else if("Logout".equalsIgnoreCase(data.getStatus())) {
                	
                    userInfo.get().setIpAddress("");
                    userInfo.get().setUuidSecurity("");
                }
                userRepository.save(userInfo.get());
                
                
            }
			// Each role overwrites showInReport, so the last role in the list decides. For
			// example, roles [ROLE_AGENT, ROLE_USER] end with "N". With no roles the flag stays
			// unset.
			List<UserRole> userRole = userRoleRepository.findByUser(userInfo.get());
			if (!userRole.isEmpty()) {
				for (UserRole row : userRole) {
					if (row.getRole().getShortCode().equalsIgnoreCase("ROLE_AGENT") || row.getRole().getShortCode().equalsIgnoreCase("ROLE_OCADMIN")) {
						status.setShowInReport("Y");
					} else {
						status.setShowInReport("N");
					}

				}
			}
			
			if (userInfo.get().getContactNo() != null) {
				status.setExtensionNo(userInfo.get().getContactNo());
			}
			if (userInfo.get().getDescription() != null) {
				status.setUserFullname(userInfo.get().getDescription());
			}
			// Login opens a new session UUID with no previous time. Every other status reuses the
			// UUID of the newest Login row and takes its previous time from the newest row of any
			// status.
			if (data.getStatus().equalsIgnoreCase("Login")) {
				
				
				status.setUuid(UUID.randomUUID());
				status.setPreviousTime(null);

			} else {
				List<AgentStatus> previousDataTime = statusRepository.findByUsernameOrderByIdDesc(principal.getName());
				List<AgentStatus> uuid = statusRepository
						.findByUsernameAndStatusOrderByIdDesc(principal.getName(), "Login");
				// When the user has no earlier rows, the UUID and the previous times stay unset.
				if (previousDataTime.size() != 0) {
					AgentStatus pastData = previousDataTime.get(0);
					status.setUuid(uuid.get(0).getUuid());
					
					status.setPreviousTime(pastData.getCurrentTime());
					status.setPreviousTimeEpoch(pastData.getCurrentTimeEpoch());
				}
			}
			// isDataSynced defaults to 0 when the request omits it.
			if (data.getIsDataSynced() != null) {
				status.setIsDataSynced(data.getIsDataSynced());
			} else {
				status.setIsDataSynced(0);
			}
			// Auto Dial is never written to history, although the user, agent and tiers are still
			// updated below.
			if (!"Auto Dial".equalsIgnoreCase(data.getStatus())) {
				statusRepository.save(status);
			}

			// The user is read again and given the raw requested status string, whatever branch
			// follows.
			Optional<User> user = userRepository.findByUsername(principal.getName());
			if (data.getStatus() != null) {
				user.get().setStatus(data.getStatus());
			}
			userRepository.save(user.get());
			// The agent is looked up first by the principal's name. The else branch below retries
			// with the user's contact number.
			Optional<Agent> agent = agentRepository.findByName(principal.getName());
			if (agent.isPresent()) {
				if (data.getStatus().equalsIgnoreCase("Login")) {
					agent.get().setStatus("Logged In");
					agent.get().setState("Idle");
				} else if ((data.getStatus().equals("Start Call"))) {
					// Any non-null isOnDemand other than false selects the On Demand status.
					if (user.get().getIsOnDemand() != null && !user.get().getIsOnDemand().equals(false)) {
						agent.get().setStatus("Available (On Demand)");
					} else {
						agent.get().setStatus("Available");
					}
					agent.get().setState("Waiting");
				} else if ((data.getStatus().equals("Available For Call"))) {
					agent.get().setStatus("Available");
					agent.get().setState("Waiting");
				} else if (data.getStatus().equalsIgnoreCase("Logout")) {
					agent.get().setStatus("Logged Out");
					agent.get().setState("Waiting");
				} else if (data.getStatus().equalsIgnoreCase("Off-Hook")) {
					agent.get().setStatus("Off-Hook");
					
				} else if ((data.getStatus().equals("Manual Dial"))) {
					// Manual Dial needs a default queue. Without one the call returns
					// RECORDS_NOT_FOUND after the history row and the user have already been
					// saved, and the agent is not saved.
					String defaultQueue = agent.get().getDefaultQueue();
					logger.info("defaultQueue:{}", defaultQueue);
					if (!StringUtils.hasText(defaultQueue)) {
						returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
						returnValue.setMessage("Not Found");
						returnValue.setMessageDetail("Default Queue is not assigned to Agent");
						return returnValue;
					}
					// Tiers are matched by contact number. The default queue's tier becomes Ready
					// and every other tier becomes Standby; for example, queues A (default) and B
					// give A Ready and B Standby. The agent's status changes only when at least
					// one tier exists.
					List<Tiers> list = tiersRepository.findByAgent(userInfo.get().getContactNo());
					if (!list.isEmpty()) {
						for (Tiers tiers : list) {
							if (tiers.getQueue().equals(defaultQueue)) {
								tiers.setState("Ready");
							} else {
								tiers.setState("Standby");
							}
							tiersRepository.save(tiers);
						}
						if (user.get().getIsOnDemand() != null && user.get().getIsOnDemand().equals(true)) {
							agent.get().setStatus("Available (On Demand) for manual");
						} else {
							agent.get().setStatus("Available for manual");
						}
						agent.get().setState("Waiting");
					}
				} else if ((data.getStatus().equals("Auto Dial"))) {
					String defaultQueue = agent.get().getDefaultQueue();
					logger.info("defaultQueue:{}", defaultQueue);
					if (!StringUtils.hasText(defaultQueue)) {
						returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
						returnValue.setMessage("Not Found");
						returnValue.setMessageDetail("Default Queue is not assigned to Agent");
						return returnValue;
					}
					// Auto Dial sets every non-default tier to Ready and leaves the default
					// queue's tier in its current state. For example, tiers A (default, Standby)
					// and B (Standby) end as A Standby and B Ready. The agent's status and state
					// are not changed.
					List<Tiers> list = tiersRepository.findByAgent(userInfo.get().getContactNo());
					if (!list.isEmpty()) {
						for (Tiers tiers : list) {
							if (!tiers.getQueue().equals(defaultQueue)) {
								tiers.setState("Ready");
							}
							tiersRepository.save(tiers);
						}
					}
				} else {
					agent.get().setStatus("On Break");
					agent.get().setState("Waiting");
				}
				agentRepository.save(agent.get());

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("OK");
				returnValue.setMessageDetail("AgentStatus Created Successfully");
			} else {
				// This fallback repeats the same status mapping for an agent named by the user's
				// contact number, so tiers are looked up by that same number.
				Optional<Agent> agentName = agentRepository.findByName(user.get().getContactNo());
				if (agentName.isPresent()) {
					if (data.getStatus().equalsIgnoreCase("Login")) {
						agentName.get().setStatus("Logged In");
						agentName.get().setState("Idle");
					} else if ((data.getStatus().equals("Start Call"))) {

						if (user.get().getIsOnDemand() != null && !user.get().getIsOnDemand().equals(false)) {
							agentName.get().setStatus("Available (On Demand)");
						} else {
							agentName.get().setStatus("Available");
						}
						agentName.get().setState("Waiting");
					} else if ((data.getStatus().equals("Available For Call"))) {

						agentName.get().setStatus("Available");
						agentName.get().setState("Waiting");
					} else if (data.getStatus().equalsIgnoreCase("Logout")) {
						agentName.get().setStatus("Logged Out");
						agentName.get().setState("Waiting");
					} else if (data.getStatus().equalsIgnoreCase("Off-Hook")) {
						
						agentName.get().setStatus("Off-Hook");

					} else if ((data.getStatus().equals("Manual Dial"))) {
						String defaultQueue = agentName.get().getDefaultQueue();
						logger.info("defaultQueue:{}", defaultQueue);
						if (!StringUtils.hasText(defaultQueue)) {
							returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
							returnValue.setMessage("Not Found");
							returnValue.setMessageDetail("Default Queue is not assigned to Agent");
							return returnValue;
						}
						List<Tiers> list = tiersRepository.findByAgent(agentName.get().getName());
						if (!list.isEmpty()) {
							for (Tiers tiers : list) {
								if (tiers.getQueue().equals(defaultQueue)) {
									tiers.setState("Ready");
								} else {
									tiers.setState("Standby");
								}
								tiersRepository.save(tiers);
							}
							if (user.get().getIsOnDemand() != null && user.get().getIsOnDemand().equals(true)) {
								agentName.get().setStatus("Available (On Demand) for manual");
							} else {
								agentName.get().setStatus("Available for manual");
							}
							agentName.get().setState("Waiting");
						}
					} else if ((data.getStatus().equals("Auto Dial"))) {
						String defaultQueue = agentName.get().getDefaultQueue();
						logger.info("defaultQueue:{}", defaultQueue);
						if (!StringUtils.hasText(defaultQueue)) {
							returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
							returnValue.setMessage("Not Found");
							returnValue.setMessageDetail("Default Queue is not assigned to Agent");
							return returnValue;
						}
						List<Tiers> list = tiersRepository.findByAgent(agentName.get().getName());
						if (!list.isEmpty()) {
							for (Tiers tiers : list) {
								if (!tiers.getQueue().equals(defaultQueue)) {
									tiers.setState("Ready");
								}
								tiersRepository.save(tiers);
							}
						}
					} else {
						agentName.get().setStatus("On Break");
						agentName.get().setState("Waiting");
					}
					agentRepository.save(agentName.get());
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("OK");
					returnValue.setMessageDetail("AgentStatus Created Successfully");
				} else {
					// A user with no agent record under either name still gets OK, because the
					// history row and the user were already saved.
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("OK");
					returnValue.setMessageDetail("AgentStatus Created Successfully");
				}
			}
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			// Any exception, including a missing user, is reported as BAD_CREDENTIAL rather than
			// thrown.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create AgentStatus");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	private long getEpochSeconds(LocalDateTime localDateTime) {
		return localDateTime.toEpochSecond(ZoneOffset.UTC);
	}

	/**
	 * Lists the usernames of users, in id order, for which UserService.checkAgentUser is true. On
	 * failure it returns ERROR with the exception message and null data.
	 */
	public RequestResponse getAgentList() {
		RequestResponse response = new RequestResponse();
		try {
			List<User> users = userRepository.findAllByOrderById();
			List<AgentStatusReturn> agentList = new ArrayList<>();
			for (User user : users) {
				if(userService.checkAgentUser(user.getUsername())) {
					agentList.add(new AgentStatusReturn(user.getUsername()));
				}
			}
			response.setStatus(Constants.Error.OK);
			response.setMessage("Agent list fetched successfully.");
			response.setData(agentList);
		} catch (Exception e) {
			response.setStatus(Constants.Error.ERROR);
			response.setMessage("Failed to fetch agent list: " + e.getMessage());
			response.setData(null);
		}
		return response;
	}
	
	/**
	 * Uses the X-Forwarded-For header as given, so a proxy chain's comma-separated list is
	 * returned whole. It falls back to the socket's remote address when the header is absent,
	 * empty or "unknown".
	 */
	public static String getClientIp(HttpServletRequest request) {
	    String clientIp = request.getHeader("X-Forwarded-For");
	    if (clientIp == null || clientIp.isEmpty() || "unknown".equalsIgnoreCase(clientIp)) {
	        clientIp = request.getRemoteAddr();
	    }
	    return clientIp;
	}


}
