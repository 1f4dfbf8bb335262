/*
 * Manages call-center ACD queues across three stores: queues and agent tiers, telephony
 * extensions, and DID/DOD number mappings. It creates an ACD together with its extension, agents,
 * tiers and mappings, updates queue and extension settings, pages, lists and deletes queues, and
 * reorders agent tiers inside a queue. A queue is linked to its ACD extension only because the
 * extension's data field holds the queue's system name. Tiers also refer to a queue by that system
 * name, so renaming or deleting a queue has to touch all three stores. Most public methods report
 * expected failures through a RequestResponse status and message instead of throwing. Uploaded
 * hold music and stored music-on-hold paths use one fixed sounds folder.
 */
package com.welrozo.service.coralApps.callcenter.queue.service;

import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.entity.QueueTL;
import com.welrozo.db.coralapps.callcenter.entity.view.AgentQueueView;
import com.welrozo.db.coralapps.callcenter.repository.AgentQueueViewRepository;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.coralapps.callcenter.repository.QueueTLRepository;
import com.welrozo.db.coralapps.callcenter.specification.AgentQueueSpecification;
import com.welrozo.db.coralapps.callcenter.specification.QueueSpecification;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.entity.Tiers;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.coralapps.main.repository.TiersRepository;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.queue.model.AgentPositionModel;
import com.welrozo.service.coralApps.callcenter.queue.model.AgentQueueModel;
import com.welrozo.service.coralApps.callcenter.queue.model.QueueACDModel;
import com.welrozo.service.coralApps.callcenter.queue.model.QueueDropDownModel;
import com.welrozo.service.coralApps.callcenter.queue.model.QueueModel;
import com.welrozo.service.coralApps.callcenter.queue.model.QueueServicesModel;
import com.welrozo.service.coralApps.callcenter.queue.model.TiersPositionModel;
import com.welrozo.service.coralApps.main.service.AgentService;
import com.welrozo.service.user.service.UserService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.springframework.web.multipart.MultipartFile;

/**
 * A Spring service whose state is only the injected repositories and services, so one instance can
 * be shared across requests.
 */
@Service
public class QueueService {

	private static final Logger logger = LogManager.getLogger(QueueService.class);

	@Autowired
	QueueRepository queueRepository;

	@Autowired
	ExtensionsRepository extensionsRepository;

	@Autowired
	DidMappingRepository didMappingRepository;

	/**
	 * Used only by create, to check whether the agent extension range is already taken and then to
	 * create those agents.
	 */
	@Autowired
	AgentService agentService;

	@Autowired
	TiersRepository tiersRepository;

	/**
	 * Repository over a view joining agents and queues; getListAgentQueue pages through it.
	 */
	@Autowired
	AgentQueueViewRepository agentQueueRepository;

	@Autowired
	AgentRepository agentRepository;

	/**
	 * Maps team leaders to queue ids; getAcdList uses it to limit which queues a non-admin user
	 * sees.
	 */
	@Autowired
	QueueTLRepository queueTLRepository;
	

	/**
	 * Tells getAcdList whether the caller is an admin or manager, and so whether every queue is
	 * returned.
	 */
	@Autowired
	UserService userService;

	/**
	 * Creates an ACD in order: validate the input, pick a free system name, replace any stale
	 * queue and tiers, create agents and tiers, save the extension, map DIDs and DODs, then save
	 * the queue. The steps run in one transaction over the three databases: a failed agent
	 * creation or an exception inside the try is reported as ERROR and rolls back what was saved.
	 */
	@Transactional("queueTransactionManager")
	public RequestResponse create(QueueServicesModel data, Principal principal) throws RuntimeException {
		
		RequestResponse returnValue = new RequestResponse();
		// Rejects the request before any database reads. A missing description is refused, but an
		// empty description is accepted.
		if(data == null || data.getAcdNumber().trim().isEmpty() || data.getAcdNumber() == null || data.getDescription() == null) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("parameter is required.");
			returnValue.setMessageDetail("Please provide a valid ACD Number with description.");
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}if(data.getFrom() != null && data.getTo() != null) {
			
			// The range and ACD number must parse as integers here, or NumberFormatException
			// leaves the method before the try block below.
			Integer from = Integer.parseInt(data.getFrom());
			Integer to = Integer.parseInt(data.getTo());
			Integer acdNumber = Integer.parseInt(data.getAcdNumber());
		
			// The ACD number may not fall inside its own agent range. With From 100 and To 110,
			// ACD 105 is refused and ACD 111 passes, and both ends of the range count as inside.
			if(acdNumber >= from  && acdNumber <= to) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Unable to Create Agents");
				returnValue.setMessageDetail("ACD Number should be different the range of 'From' to 'To'.");
				logger.info("ACD Number should be outside the range of 'From' to 'To'.");
				return returnValue;
			}
		
			//Checking Extensions Exist or not that the agents to be created
			boolean checkExtensionRange = agentService.checkExtensionsFromGivenRangeForAgent(data);   
			// A true result ends the request before anything is written, so no agents are created
			// over extensions that already exist.
			if(checkExtensionRange == true) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Unable to Create Agents");
				returnValue.setMessageDetail("Extension range already exists.");
				logger.info("unable to create agents, already exist");
				return returnValue;
			}
		}

		// Every existing ACD extension is loaded so that the system-name slots already in use,
		// held in each extension's data field, can be excluded below.
		List<Extension> listOfAcd = extensionsRepository.findByExtensionType("acd");
		Optional<Extension> acdExtension = extensionsRepository.findByExtension(data.getAcdNumber());
		List<DidMapping> didMappings = didMappingRepository.findAllByExtNumber(data.getAcdNumber());

		String system = null;
		try {

			/* 1. Create ACD Extension */
			
			if(acdExtension.isPresent()) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Unable to create extension");
				returnValue.setMessageDetail("ACD Number Already Exists");
				logger.info("unable to create extension");
				return returnValue;
			}
			// Any existing DID mapping for this ACD number blocks creation, so mappings never pile
			// up under one extension number.
			if(didMappings.size() >= 1) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Unable to create DidMapping");
				returnValue.setMessageDetail("Already exist");
				logger.info("unable to create DidMapping");
				return returnValue;
			}
			if(data.getAcdNumber() != null) {
				Extension extension = new Extension();
				extension.setExtension(data.getAcdNumber());
				extension.setExtensionType("acd");

				// create system name(data) field
				List<String> possibleValues = new ArrayList<>();
				// The candidate system names are the strings "1" to "50", so at most fifty ACD
				// queues can hold a slot at once.
				for (int i = 1; i <= 50; i++) {
					possibleValues.add(String.valueOf(i));
				}

				// Each slot already used by an ACD extension is removed. If data values "1", "2"
				// and "4" are taken, the first free slot left is "3".
				for (Extension ext : listOfAcd) {
					possibleValues.remove(ext.getData());
				}

				if (possibleValues.isEmpty()) {
					extension.setData("");
					logger.info("Queue list is full,delete old records!!");
				}else {
					extension.setData(possibleValues.get(0));					
				}
				// The queue, tiers and new extension all share this first free slot as their
				// system name.
				system = possibleValues.get(0);

				//Deletion of Queue and Tiers - if previously exists
				
				Optional<Queue> oldQueue = queueRepository.findBySystemName(system);
				// A queue still holding the chosen slot name is deleted so the new queue can take
				// over that name without a duplicate system name.
				if (oldQueue.isPresent()) {
				    queueRepository.delete(oldQueue.get());
				    logger.info("Old queue deleted for system name: {}", system);
				}
				// Tiers are matched by queue system name, so leftover tiers for this slot would
				// otherwise attach their agents to the new queue.
				List<Tiers> oldTiers = tiersRepository.findByQueue(system);
				if (!oldTiers.isEmpty()) {
				    for (Tiers tier : oldTiers) {
				        tiersRepository.delete(tier);
				    }
				    logger.info("Old tiers deleted for queue: {}", system);
				}
				
				
				/* 2. Create Agent using Extension */
				if(data.getFrom() != null && data.getTo() != null) {
					// Agents are created before the extension is saved. If agent creation fails,
					// the deleted old queue and tiers and any agents already saved are rolled back.
					RequestResponse agentResponse = agentService.createExtensionAgentByGivenRange(data, principal);

					// Any status other than OK marks the whole transaction for rollback, which
					// also restores the old queue and tiers deleted above.
					if(!agentResponse.getStatus().equals(Constants.Error.OK)) {
						TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
						returnValue.setStatus(Constants.Error.ERROR);
						returnValue.setMessage("Unable to Create Agents");
						returnValue.setMessageDetail(agentResponse.getMessageDetail());
						logger.info("error during creation of agent: {}", agentResponse.getMessageDetail());
						return returnValue;
					}

					// One tier per agent number across the inclusive range, all in the Ready state
					// at level 1 and position 1. From 100 to 102 gives three tiers, for agents
					// "100", "101" and "102".
					for(int i = Integer.parseInt(data.getFrom()); i<= Integer.parseInt(data.getTo()); i++) {
						Tiers tier = new Tiers();
						tier.setAgent(String.valueOf(i));
						tier.setQueue(system);
						tier.setState("Ready");
						tier.setLevel(1);
						tier.setPosition(1);
						tiersRepository.save(tier);
					}
				}
				// The ACD extension is saved only after the agents and tiers, so an agent failure
				// returns before the extension exists.
				extensionsRepository.save(extension);
			}


			/* 3. Create DID and DOD Mapping */
			if(data.getDidNumber() != null || data.getDodNumber() != null) {
				// A null DID or DOD list is treated as empty, so mappings can be built from only
				// one of the two.
				String joinedDidNumber = data.getDidNumber() != null ? data.getDidNumber() : "";
				String joinedDodNumber = data.getDodNumber() != null ? data.getDodNumber() : "";

				// The comma lists are paired by position and the shorter side is padded with empty
				// strings. DID "111,222,333" with DOD "900" gives (111,900), (222,""), (333,""),
				// each under this ACD number.
				List<String> didNumbers = Arrays.asList(joinedDidNumber.split(","));
				List<String> dodNumbers = Arrays.asList(joinedDodNumber.split(","));

				// Splitting an empty string yields one empty element, so a missing side counts as
				// one entry when choosing how many rows to write.
				int maxSize = Math.max(didNumbers.size(), dodNumbers.size());

				for (int i = 0; i < maxSize; i++) {
					String didNumber = (i < didNumbers.size()) ? didNumbers.get(i) : "";
					String dodNumber = (i < dodNumbers.size()) ? dodNumbers.get(i) : "";

					DidMapping didMapping = new DidMapping();
					didMapping.setDidNumber(didNumber);
					didMapping.setDodNumber(dodNumber);
					didMapping.setExtNumber(data.getAcdNumber());
					didMappingRepository.save(didMapping);
				}
			}

			/* 4. Create Queue */

			Queue queue = new Queue();
			// Apart from the caller's description, record flag, form, type, sound, short code and
			// queue type, the queue gets fixed defaults: longest-idle-agent strategy, 300-second
			// tier wait, abandoned calls discarded after 60 seconds, and pace ratio 1.0.
			queue.setCreatedOn(LocalDateTime.now());
			queue.setDescription(data.getDescription());
			queue.setSystemName(system); 
			queue.setRecord(data.getRecord());       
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
			queue.setAdvertiseDialing(false); 
			queue.setRbTonAgentTrying(false);
			queue.setIsPlayPosition(false);
			queue.setStrategy("longest-idle-agent");
			queue.setDispositionForm(data.getDispositionForm());
			queue.setAcdType(data.getAcdType()); 
			// mohSoundPath throws IllegalArgumentException for a name that resolves outside the
			// sounds folder. The catch below turns that into an ERROR response and rolls back.
			if(data.getMohSound()!=null) {
				queue.setMohSound(mohSoundPath(data.getMohSound()));
			}
			queue.setShortCode(data.getShortCode());
			queue.setQueueType(data.getQueueType());
			queue.setPaceRatio(BigDecimal.valueOf(1.0));
			// A non-zero ACD type marks the queue disabled with dialing active and auto-answer
			// off. A null or zero type leaves those three fields unset.
			if (data.getAcdType() != null && data.getAcdType() != 0) {
				queue.setIsDisabled(true);
				queue.setDialingActive(true);
				queue.setIsAutoAns(false); 
				
			}

			queueRepository.save(queue);

			/*5. create default Queue in DB if missing */

			if(data.getDefaultQueue()!= null && StringUtils.hasText(data.getDefaultQueue())) {
				// The default queue is created with the ACD's settings only when no queue already
				// has that system name, so a shared default queue is never duplicated.
				Optional<Queue> checkDefaultQueue = queueRepository.findBySystemName(data.getDefaultQueue());
				if(!checkDefaultQueue.isPresent()) createQueue(data);
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage(" created");
			returnValue.setMessageDetail("created successfully");
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}catch (Exception ex) {			
			// Marking rollback-only undoes every save made so far in all three stores, while still
			// letting the method return a response instead of rethrowing.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Can't Create ");
			returnValue.setMessageDetail("something went wrong");
			logger.error(returnValue.getMessageDetail(),ex);
			return returnValue;
		}

	}
	
	/**
	 * Partial update: only fields that are non-null in the request are copied onto the stored
	 * queue. Linked extension schedule fields and DID/DOD mappings are updated by ACD number, and
	 * a rename also renames the linked extension slot.
	 */
	public RequestResponse updateById(QueueModel data) {
		logger.debug("Update queue {}",data);


		RequestResponse returnValue = new RequestResponse();
		Optional<Queue> queue = queueRepository.findById(data.getId());

		if(!queue.isPresent()) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("selected data not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		// isQueueExist returns false when the requested name equals the queue's current name, so
		// resubmitting the same system name is not treated as a clash.
		if(StringUtils.hasLength(data.getSystemName()) && isQueueExist(data.getSystemName(),queue.get().getSystemName())) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("selected queue already assigned");
			returnValue.setMessageDetail("select different queue");
			logger.error(returnValue.getMessage());
			return returnValue;
		}

		try {
			if(data.getCreatedBy() != null) {
				queue.get().setCreatedBy(data.getCreatedBy());
			}
			if(data.getDispositionForm() != null) {
				queue.get().setDispositionForm(data.getDispositionForm());
			}
			if(data.getIsDisabled() != null) {
				queue.get().setIsDisabled(data.getIsDisabled());
			}
			if(data.getDialingActive() != null) {
				queue.get().setDialingActive(data.getDialingActive());
			}
			if(data.getDispositionUrl() != null) {
				queue.get().setDispositionUrl(data.getDispositionUrl());
			}
			if(data.getPaceRatio() != null) {
				queue.get().setPaceRatio(data.getPaceRatio());
			}
			if(data.getIsAutoAns() != null) {
				queue.get().setIsAutoAns(data.getIsAutoAns());
			}
			if(data.getTransferMode() != null) {
				queue.get().setTransferMode(data.getTransferMode()); 
			}
			if(data.getTimeOfDay() != null) {
				queue.get().setTimeOfDay(data.getTimeOfDay());
			}
			if(data.getWDay() != null) {
				queue.get().setWDay(data.getWDay());
			}
			if(data.getDialOutNum() != null) {
				queue.get().setDialOutNum(data.getDialOutNum());
			}
			if(data.getCliDialOut() != null) {
				queue.get().setCliDialOut(data.getCliDialOut());
			}
			if(data.getDMon() != null) {
				// The request carries day flags as booleans while the queue stores them as 1 or 0.
				queue.get().setDMon(data.getDMon() ? 1 : 0);
			}
			if(data.getDTue() != null) {
				queue.get().setDTue(data.getDTue() ? 1 : 0);
			}
			if(data.getDWed() != null) {
				queue.get().setDWed(data.getDWed() ? 1 : 0);
			}
			if(data.getDThu() != null) {
				queue.get().setDThu(data.getDThu() ? 1 : 0);
			}
			if(data.getDFri() != null) {
				queue.get().setDFri(data.getDFri() ? 1 : 0);
			}
			if(data.getDSat() != null) {
				queue.get().setDSat(data.getDSat() ? 1 : 0);
			}
			if(data.getDSun() != null) {
				queue.get().setDSun(data.getDSun() ? 1 : 0);
			}
			if(data.getFromTime() != null) {
				queue.get().setFromTime(data.getFromTime());
			}
			if(data.getToTime() != null) {
				queue.get().setToTime(data.getToTime());
			}
			if(data.getNbhCallMode() != null) {
				queue.get().setNbhCallMode(data.getNbhCallMode());
			}
			if(data.getIsDialingNbh() != null) {
				queue.get().setIsDialingNbh(data.getIsDialingNbh());
			}
			if(data.getOutBoundQueue() != null) {
				queue.get().setOutBoundQueue(data.getOutBoundQueue());
			}
			if(data.getAbdScheduler() != null) {
				queue.get().setAbdScheduler(data.getAbdScheduler());
			}
			if(data.getNbhScheduler() != null) {
				queue.get().setNbhScheduler(data.getNbhScheduler());
			}
			if(data.getAdvertiseDialing() != null) {
				queue.get().setAdvertiseDialing(data.getAdvertiseDialing());
			}
			if(data.getStrategy() != null) {
				queue.get().setStrategy(data.getStrategy());
			}
			if(data.getMohSound() != null) {
				// An invalid sound name throws here. The generic catch below reports it, and
				// fields set before this point are not saved because the save comes later.
				queue.get().setMohSound(mohSoundPath(data.getMohSound()));
			}
			if(data.getGreetingMessage() != null) {
				queue.get().setGreetingMessage(data.getGreetingMessage());
			}
			if(data.getNbhMessage() != null) {
				queue.get().setNbhMessage(data.getNbhMessage());
			}
			if(data.getRbTonAgentTrying() != null) {
				queue.get().setRbTonAgentTrying(data.getRbTonAgentTrying());
			}
			if(data.getAllowPickUpCall() != null) {
				queue.get().setAllowPickUpCall(data.getAllowPickUpCall());
			}
			if(data.getScriptPath() != null) {
				queue.get().setScriptPath(data.getScriptPath());
			}
			if(data.getQueueMessage() != null) {
				queue.get().setQueueMessage(data.getQueueMessage());
			}
			if(data.getCallAttendWaitTime() != null) {
				queue.get().setCallAttendWaitTime(data.getCallAttendWaitTime());
			}
			if(data.getCallBackMessage() != null) {
				queue.get().setCallBackMessage(data.getCallBackMessage());
			}
			if(data.getSmsText() != null) {
				queue.get().setSmsText(data.getSmsText());
			}
			if(data.getSendSms() != null) {
				queue.get().setSendSms(data.getSendSms());
			}
			if(data.getIsPlayPosition() != null) {
				queue.get().setIsPlayPosition(data.getIsPlayPosition());
			}
			if(data.getNoAgentMessage() != null) {
				queue.get().setNoAgentMessage(data.getNoAgentMessage());
			}
			if(data.getNoWaitNoIdleAgent() != null) {
				queue.get().setNoWaitNoIdleAgent(data.getNoWaitNoIdleAgent());
			}
			if(data.getThirdPartyUrl() != null) {
				queue.get().setThirdPartyUrl(data.getThirdPartyUrl());
			}
			if(data.getDescription() != null) {
				queue.get().setDescription(data.getDescription());
			}
			if(data.getSystemName() != null) {
				// An empty system name skips the extension rename but still falls through and
				// stores the empty name on the queue.
				if(StringUtils.hasLength(data.getSystemName())) {
					// Extensions are looked up by the current system name, and data is set to
					// the new one.
					List<Extension> extension = extensionsRepository.findByData(queue.get().getSystemName());
					if(!extension.isEmpty()) {
						Extension extensionData = extension.get(0);
						extensionData.setData(data.getSystemName());
						extensionsRepository.save(extensionData);
					}
				}
				queue.get().setSystemName(data.getSystemName());
			}
			if(data.getTimeBaseScore() != null) {
				queue.get().setTimeBaseScore(data.getTimeBaseScore());
			}
			if(data.getMaxWaitTime() != null) {
				queue.get().setMaxWaitTime(data.getMaxWaitTime());
			}
			if(data.getMaxWaitTimeWithNoAgent() != null) {
				queue.get().setMaxWaitTimeWithNoAgent(data.getMaxWaitTimeWithNoAgent());
			}
			if(data.getMaxWaitTimeWithNoAgentTimeReached() != null) {
				queue.get().setMaxWaitTimeWithNoAgentTimeReached(data.getMaxWaitTimeWithNoAgentTimeReached());
			}
			if(data.getTierRulesApply() != null) {
				queue.get().setTierRulesApply(data.getTierRulesApply());
			}
			if(data.getTierRuleWaitSecond() != null) {
				queue.get().setTierRuleWaitSecond(data.getTierRuleWaitSecond());
			}
			if(data.getTierRuleWaitMultiplyLevel() != null) {
				queue.get().setTierRuleWaitMultiplyLevel(data.getTierRuleWaitMultiplyLevel());
			}
			if(data.getTierRuleNoAgentNoWait() != null) {
				queue.get().setTierRuleNoAgentNoWait(data.getTierRuleNoAgentNoWait());
			}
			if(data.getDiscardAbandonedAfter() != null) {
				queue.get().setDiscardAbandonedAfter(data.getDiscardAbandonedAfter());
			}
			if(data.getAbandonedResumeAllowed() != null) {
				queue.get().setAbandonedResumeAllowed(data.getAbandonedResumeAllowed());
			}
			if(data.getRecord() != null) {
				queue.get().setRecord(data.getRecord());
			}
			if(data.getQueueType() != null) {
				queue.get().setQueueType(data.getQueueType());
			}
			if(data.getShortCode() != null) {
				queue.get().setShortCode(data.getShortCode());
			}

			// These fields were already copied above. Copying them again from the same request
			// leaves the result unchanged.
			if(data.getNbhCallMode() != null) {
				queue.get().setNbhCallMode(data.getNbhCallMode());
			}
			if(data.getTransferMode() != null) {
				queue.get().setTransferMode(data.getTransferMode());
			}

			if(data.getNbhMessage() != null) {
				queue.get().setNbhMessage(data.getNbhMessage());
			}
			if(data.getQueueMessage() != null) {
				queue.get().setQueueMessage(data.getQueueMessage());
			}
			if(data.getNoAgentMessage() != null) {
				queue.get().setNoAgentMessage(data.getNoAgentMessage());
			}
			if(data.getCallBackMessage() != null) {
				queue.get().setCallBackMessage(data.getCallBackMessage());
			}						
			if(data.getCallAttendWaitTime() != null) {
				queue.get().setCallAttendWaitTime(data.getCallAttendWaitTime());
			}
			if(data.getAllowPickUpCall() != null) {
				queue.get().setAllowPickUpCall(data.getAllowPickUpCall());
			}
			if(data.getRbTonAgentTrying() != null) {
				queue.get().setRbTonAgentTrying(data.getRbTonAgentTrying());
			}
			if(data.getNoWaitNoIdleAgent() != null) {
				queue.get().setNoWaitNoIdleAgent(data.getNoWaitNoIdleAgent());
			}
			if(data.getAdvertiseDialing() != null) {
				queue.get().setAdvertiseDialing(data.getAdvertiseDialing()); 
			}

			// Schedule and non-working settings live on the extension found by ACD number, not by
			// system name, so they are skipped when the number is missing or has no extension.
			if(data.getAcdNumber()!= null && StringUtils.hasLength(data.getAcdNumber())) {
				Optional<Extension> extension = extensionsRepository.findByExtension(data.getAcdNumber());
				if(extension.isPresent()) {
					if(data.getDFri() != null) {
						extension.get().setDFri(data.getDFri() ? 1 : 0);
					};
					if(data.getDMon() != null) {
						extension.get().setDMon(data.getDMon() ? 1 : 0);
					};
					if(data.getDSat() != null) {
						extension.get().setDSat(data.getDSat() ? 1 : 0);
					};
					if(data.getDSun() != null) {
						extension.get().setDSun(data.getDSun() ? 1 : 0);
					};
					if(data.getDThu() != null) {
						extension.get().setDThu(data.getDThu() ? 1 : 0);
					};
					if(data.getDTue() != null) {
						extension.get().setDTue(data.getDTue() ? 1 : 0);
					};
					if(data.getDWed() != null) {
						extension.get().setDWed(data.getDWed() ? 1 : 0);
					};
					if(data.getFlexibleTimings() != null) {										
						extension.get().setFlexibleTimings(data.getFlexibleTimings());
					};
					if(data.getFriFromTime() != null) {										
						extension.get().setFriFromTime(data.getFriFromTime());
					};
					if(data.getFriToTime() != null) {										
						extension.get().setFriToTime(data.getFriToTime());
					};
					if(data.getFromTime() != null) {										
						extension.get().setFromTime(data.getFromTime());
					};
					if(data.getMonFromTime() != null) {										
						extension.get().setMonFromTime(data.getMonFromTime());
					};
					if(data.getMonToTime() != null) {										
						extension.get().setMonToTime(data.getMonToTime());
					};
					if(data.getSatFromTime() != null) {										
						extension.get().setSatFromTime(data.getSatFromTime());
					};
					if(data.getSatToTime() != null) {										
						extension.get().setSatToTime(data.getSatToTime());
					};
					if(data.getSunFromTime() != null) {										
						extension.get().setSunFromTime(data.getSunFromTime());
					};
					if(data.getSunToTime() != null) {										
						extension.get().setSunToTime(data.getSunToTime());
					};
					if(data.getThuFromTime() != null) {										
						extension.get().setThuFromTime(data.getThuFromTime());
					};
					if(data.getThuToTime() != null) {										
						extension.get().setThuToTime(data.getThuToTime());
					};
					if(data.getTimezone() != null) {										
						extension.get().setTimezone(data.getTimezone());
					};
					if(data.getToTime() != null) {										
						extension.get().setToTime(data.getToTime());
					};
					if(data.getTueFromTime() != null) {										
						extension.get().setTueFromTime(data.getTueFromTime());
					};
					if(data.getTueToTime() != null) {										
						extension.get().setTueToTime(data.getTueToTime());
					};
					if(data.getWedFromTime() != null) {										
						extension.get().setWedFromTime(data.getWedFromTime());
					};
					if(data.getWedToTime() != null) {										
						extension.get().setWedToTime(data.getWedToTime());
					};
					if(data.getNonWorkingApp() != null) {										
						extension.get().setNonworkingApp(data.getNonWorkingApp());
					};
					if(data.getNonWorkingData() != null) {										
						extension.get().setNonworkingData(data.getNonWorkingData());
					};
					extensionsRepository.save(extension.get());
				}
			}
			
			// When a DID or DOD is supplied, every existing mapping for the ACD number is deleted
			// and rebuilt. A null one of the pair is treated as empty.
			if(StringUtils.hasLength(data.getDidNumber()) || StringUtils.hasLength(data.getDodNumber())) {
				if(data.getAcdNumber()!= null && StringUtils.hasLength(data.getAcdNumber())) {
					// Mappings are rebuilt only when the ACD number has an extension. Otherwise
					// the supplied DID and DOD values are ignored.
					Optional<Extension> acdExtension = extensionsRepository.findByExtension(data.getAcdNumber());
					if(acdExtension.isPresent()) {
						List<DidMapping> didMappings = didMappingRepository.findAllByExtNumber(data.getAcdNumber());
						for (DidMapping didMappingData : didMappings) {
							didMappingRepository.delete(didMappingData);
						}
						
						String joinedDidNumber = data.getDidNumber() != null ? data.getDidNumber() : "";
						String joinedDodNumber = data.getDodNumber() != null ? data.getDodNumber() : "";

						List<String> didNumbers = Arrays.asList(joinedDidNumber.split(","));
						List<String> dodNumbers = Arrays.asList(joinedDodNumber.split(","));

						int maxSize = Math.max(didNumbers.size(), dodNumbers.size());

						for (int i = 0; i < maxSize; i++) {
							String didNumber = (i < didNumbers.size()) ? didNumbers.get(i) : "";
							String dodNumber = (i < dodNumbers.size()) ? dodNumbers.get(i) : "";

							DidMapping didMapping = new DidMapping();
							didMapping.setDidNumber(didNumber);
							didMapping.setDodNumber(dodNumber);
							didMapping.setExtNumber(data.getAcdNumber());
							didMappingRepository.save(didMapping);
						}
						
					}


				}	
			}

			// The queue is saved before propagation so the lookup by system name below sees the
			// renamed queue.
			queueRepository.save(queue.get());
			// For each agent tiered in this queue, the agent's default queue is given the same
			// disposition form and URL when those were supplied, so an agent's default queue
			// follows the ACD's form settings.
			if(data.getSystemName() != null && StringUtils.hasLength(data.getSystemName())) {
				Optional<Queue> queueOptional = queueRepository.findBySystemName(data.getSystemName());
				if(queueOptional.isPresent()) {
					String queueValue = queueOptional.get().getSystemName();
					List<Tiers> tiers = tiersRepository.findByQueue(queueValue);
					for(Tiers tier : tiers) {
						// A tier's agent value is matched against the agent's name. Tiers whose
						// agent or default queue cannot be found are skipped.
						Optional<Agent> agent = agentRepository.findByName(tier.getAgent());
						if(agent.isPresent()) {
							String defaultQueue = agent.get().getDefaultQueue();
							Optional<Queue> queueOptional1 = queueRepository.findBySystemName(defaultQueue);
							if(queueOptional1.isPresent()) {
								if(data.getDispositionForm() != null) {
									queueOptional1.get().setDispositionForm(data.getDispositionForm());
								}
								if(data.getDispositionUrl() != null) {
									queueOptional1.get().setDispositionUrl(data.getDispositionUrl());
								}
								queueRepository.save(queueOptional1.get());
							}
						}
					}
				}
			}
		}catch (Exception e) {			
			// Nothing here marks a rollback, and the error is only printed, logged and reported as
			// ERROR.
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error on updating data");
			logger.error("ERROR:{},{}",e.getMessage(), returnValue.getMessage());
			return returnValue;
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("service updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Returns one page of queue entities matching the request's filters, with paging details in a
	 * SearchResponse. Unlike the other responses, this one leaves the status unset.
	 */
	public RequestResponse getList(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();
		Specification<Queue> filters = QueueSpecification.generateFilters(searchRequestData);

		Sort sort = null;
		// Any sort direction other than exactly "asc" or "desc" leaves the result unsorted.
		if(searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy()).ascending();
		}
		else if(searchRequestData.getSortDirection().equals("desc")){
			sort = Sort.by(searchRequestData.getSortBy()).descending();
		}

		Page<Queue> page = null;
		if(sort == null) {
			// A page size of 0 is replaced by 10. Page numbers are zero-based, as PageRequest
			// requires.
			page = queueRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue() ));
		}else {
			page = queueRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort ));
		}

		SearchResponse responseData = new SearchResponse();

		// A requested page past the total page count is reported as 0. With 25 records and size 10
		// there are 3 pages, so page 5 is reported as 0, while page 3, equal to the total, is
		// reported unchanged.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages()? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		logger.info("filter list returned!");
		return returnValue;
	}

	/**
	 * Removes a queue along with its ACD extension, that extension's DID mappings, and the queue's
	 * tiers. A missing id returns BAD_CREDENTIAL status.
	 */
	public RequestResponse deleteQueue(Integer id) {
		RequestResponse returnValue = new RequestResponse();

		Optional<Queue> data = queueRepository.findById(id);
		// Starts empty so that the mapping loop below does nothing when the queue has no ACD
		// extension.
		List<DidMapping> didMapping =  new ArrayList<>();
		if (data.isPresent()) {
			//Extension will be deleted if acd Queue(string) and Extension(data) matched :
			Optional<Extension> extension = extensionsRepository.findByExtensionTypeAndData("acd", data.get().getSystemName());
			if(extension.isPresent()) {
				 // The mappings are keyed by the extension number, so they are read before the
				 // extension row is deleted.
				 didMapping = didMappingRepository.findAllByExtNumber(extension.get().getExtension());
				extensionsRepository.delete(extension.get());
			}
			for (DidMapping didMapping2 : didMapping) {
				didMappingRepository.deleteById(didMapping2.getId());
				
			}

			queueRepository.deleteById(data.get().getId());
			//tiers deletion
			List<Tiers> tiers = tiersRepository.findByQueue(data.get().getSystemName());
			if(!tiers.isEmpty()) {
				for(Tiers tier : tiers) {
					tiersRepository.delete(tier);	
				}
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Deleted");
			returnValue.setMessageDetail("Queue deleted successfully"); 
			logger.info(returnValue.getMessage());

		}else {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to delete");
			returnValue.setMessageDetail(String.format("Queue not found : %s ", id));
			logger.info(returnValue.getMessage());

		}
		return returnValue;

	}

	/**
	 * Builds a QueueModel from the stored queue and its linked extension, including the
	 * comma-joined DID and DOD lists. A queue with no linked extension gives RECORDS_NOT_FOUND.
	 */
	public RequestResponse getById(int id) {
		final RequestResponse returnValue = new RequestResponse();

		try {
			Optional<Queue> queue =  queueRepository.findById(id);
			// get() throws on an unknown id. The catch at the end turns that into UNKNOWN_ERROR.
			String systemName = queue.get().getSystemName();
			List<Extension> extension = extensionsRepository.findByData(systemName);
			if(!extension.isEmpty()) {

				// Only the first extension whose data matches the system name is used.
				Extension record = extension.get(0);

				QueueModel data = new QueueModel();
				data.setFromTime(record.getFromTime());
				data.setToTime(record.getToTime());
				data.setTimezone(record.getTimezone());

				// Stored day values are integers: null or 0 becomes false, and any other value
				// becomes true.
				if(record.getDSun() != null && record.getDSun() != 0) {
					data.setDSun(true);}
				else {
					data.setDSun(false);
				}
				if(record.getDMon() != null && record.getDMon() != 0) {
					data.setDMon(true);
				}else {
					data.setDMon(false);
				}
				if(record.getDTue() != null && record.getDTue() != 0) {
					data.setDTue(true);
				}else {
					data.setDTue(false);
				}
				if(record.getDWed() != null && record.getDWed() != 0) {
					data.setDWed(true);
				}else {
					data.setDWed(false);
				}
				if(record.getDThu() != null && record.getDThu() != 0) {
					data.setDThu(true);
				}else {
					data.setDThu(false);
				}
				if(record.getDFri() != null && record.getDFri() != 0) {
					data.setDFri(true);
				}else {
					data.setDFri(false);
				}
				if(record.getDSat() != null && record.getDSat() != 0) {
					data.setDSat(true);
				}else {
					data.setDSat(false);
				}
				data.setNonWorkingApp(record.getNonworkingApp());
				data.setNonWorkingData(record.getNonworkingData());
				data.setFlexibleTimings(record.getFlexibleTimings());
				data.setSunFromTime(record.getSunFromTime());
				data.setSunToTime(record.getSunToTime());
				data.setMonFromTime(record.getMonFromTime());
				data.setMonToTime(record.getMonToTime());
				data.setTueFromTime(record.getTueFromTime());
				data.setTueToTime(record.getTueToTime());
				data.setWedFromTime(record.getWedFromTime());
				data.setWedToTime(record.getWedToTime());
				data.setThuFromTime(record.getThuFromTime());
				data.setThuToTime(record.getThuToTime());
				data.setFriFromTime(record.getFriFromTime());
				data.setFriToTime(record.getFriToTime());
				data.setSatFromTime(record.getSatFromTime());
				data.setSatToTime(record.getSatToTime());
					
				data.setId(queue.get().getId());;
				data.setCreatedOn(queue.get().getCreatedOn() );;
				data.setCreatedBy(queue.get().getCreatedBy() );;
				data.setIsDisabled(queue.get().getIsDisabled() );
				data.setDialingActive(queue.get().getDialingActive() );
				data.setPaceRatio(queue.get().getPaceRatio() );
				data.setIsAutoAns(queue.get().getIsAutoAns() );;
				data.setTransferMode(queue.get().getTransferMode() );;
				data.setTimeOfDay(queue.get().getTimeOfDay() );;
				data.setWDay(queue.get().getWDay() );;
				data.setDialOutNum(queue.get().getDialOutNum() );;
				data.setCliDialOut(queue.get().getCliDialOut() );;
				// These overwrite the from and to times taken from the extension above, so the
				// queue's own times are the ones returned.
				data.setFromTime(queue.get().getFromTime() );;
				data.setToTime(queue.get().getToTime() );;
				data.setNbhCallMode(queue.get().getNbhCallMode() );
				data.setIsDialingNbh(queue.get().getIsDialingNbh() );
				data.setOutBoundQueue(queue.get().getOutBoundQueue());
				data.setAbdScheduler(queue.get().getAbdScheduler() );;
				data.setNbhScheduler(queue.get().getNbhScheduler() );;
				data.setAdvertiseDialing(queue.get().getAdvertiseDialing() );
				data.setStrategy(queue.get().getStrategy() );
				// Only the file name after the last separator is returned, so a stored path ending
				// in "hold.wav" comes back as "hold.wav". A value with no separator is returned
				// unchanged.
				if(queue.get().getMohSound()!= null) {
					String filePath = queue.get().getMohSound(); 
					int lastIndexOfSeparator = filePath.lastIndexOf(File.separator);
					if (lastIndexOfSeparator != -1) {
						String filename = filePath.substring(lastIndexOfSeparator + 1);
						data.setMohSound(filename);
					} else {
						data.setMohSound(filePath);
					}
				}
				data.setGreetingMessage(queue.get().getGreetingMessage());
				data.setNbhMessage(queue.get().getNbhMessage() );;
				data.setRbTonAgentTrying(queue.get().getRbTonAgentTrying() );
				data.setAllowPickUpCall(queue.get().getAllowPickUpCall() );
				data.setScriptPath(queue.get().getScriptPath());
				data.setQueueMessage(queue.get().getQueueMessage() );
				data.setCallAttendWaitTime(queue.get().getCallAttendWaitTime() );
				data.setCallBackMessage(queue.get().getCallBackMessage() );
				data.setSmsText(queue.get().getSmsText());
				data.setSendSms(queue.get().getSendSms());
				data.setIsPlayPosition(queue.get().getIsPlayPosition());
				data.setNoAgentMessage(queue.get().getNoAgentMessage());
				data.setNoWaitNoIdleAgent(queue.get().getNoWaitNoIdleAgent() );;
				data.setThirdPartyUrl(queue.get().getThirdPartyUrl() );;
				data.setDescription(queue.get().getDescription());
				data.setSystemName(queue.get().getSystemName());
				data.setTimeBaseScore(queue.get().getTimeBaseScore());
				data.setMaxWaitTime(queue.get().getMaxWaitTime() );;
				data.setMaxWaitTimeWithNoAgent(queue.get().getMaxWaitTimeWithNoAgent() );;
				data.setMaxWaitTimeWithNoAgentTimeReached(queue.get().getMaxWaitTimeWithNoAgentTimeReached());
				data.setTierRulesApply(queue.get().getTierRulesApply());
				data.setTierRuleWaitSecond(queue.get().getTierRuleWaitSecond() );;
				data.setTierRuleWaitMultiplyLevel(queue.get().getTierRuleWaitMultiplyLevel() );;
				data.setTierRuleNoAgentNoWait(queue.get().getTierRuleNoAgentNoWait() );;
				data.setDiscardAbandonedAfter(queue.get().getDiscardAbandonedAfter() );;
				data.setAbandonedResumeAllowed(queue.get().getAbandonedResumeAllowed() );;
				data.setRecord(queue.get().getRecord());
				data.setShortCode(queue.get().getShortCode());
				data.setDispositionUrl(queue.get().getDispositionUrl());
				data.setNbhCallMode(queue.get().getNbhCallMode() );;
				data.setTransferMode(queue.get().getTransferMode() );;
				data.setNbhMessage(queue.get().getNbhMessage() );;	
				data.setQueueMessage(queue.get().getQueueMessage() );;	
				data.setNoAgentMessage(queue.get().getNoAgentMessage() );;	
				data.setCallBackMessage(queue.get().getCallBackMessage() );;	
				data.setCallAttendWaitTime(queue.get().getCallAttendWaitTime() );;	
				data.setRbTonAgentTrying(queue.get().getRbTonAgentTrying());
				data.setNoWaitNoIdleAgent(queue.get().getNoWaitNoIdleAgent() );;	
				data.setAdvertiseDialing(queue.get().getAdvertiseDialing() );
				// Both lists come from the mapping rows of the extension linked to this system
				// name, joined in row order.
				data.setDidNumber(this.getDidNumberAndDodNumber(queue.get().getSystemName(),"did"));
				data.setDodNumber(this.getDidNumberAndDodNumber(queue.get().getSystemName(),"dod"));
				data.setDispositionForm(queue.get().getDispositionForm());
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Queue Found");
				returnValue.setData(data);
				
				logger.info(returnValue.getMessage());
		
			}else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found");
				logger.info(returnValue.getMessageDetail());
				return returnValue;
			}		
		}catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("contact with administrator");
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	/**
	 * Lists ACD queues with their extension numbers. Admins and managers see every queue, and
	 * other users see only the queues linked to them as team leader.
	 */
	public RequestResponse getAcdList(Principal principal) {

		RequestResponse returnValue = new RequestResponse();
		
		queueTLRepository.findByTeamLeaderId(principal.getName());
      
		List<QueueACDModel> addValue = new ArrayList<>();
		try {
			List<Queue> queues = null;
			// The caller's name is checked against both roles. Only a user who is neither an admin
			// nor a manager is limited to the queues linked to them.
			if (!userService.checkAdminUser(principal.getName()) && !userService.checkManagerUser(principal.getName())) {
				queues = new ArrayList<>();
				List<QueueTL> queueTLData = queueTLRepository.findByTeamLeaderId(principal.getName());
				if(!queueTLData.isEmpty()) {
					for (QueueTL row : queueTLData) {
						if( row.getQueue() !=  null) {
							// A link row holds the queue id. Rows with no id, and ids with no
							// matching queue, are skipped.
							Optional<Queue> queueData = queueRepository.findById(row.getQueue());
							if(queueData.isPresent()) {
								queues.add(queueData.get());
							}
						}
					}
				}else {
					logger.error("acd-queue list empty, first correct QueueTL association");
				}
			} else {
				queues = queueRepository.findAll();
			}
			// The not-found status depends only on whether any queues were loaded. If every loaded
			// queue lacks an ACD extension, the result is OK with an empty list.
			if (!queues.isEmpty()) {
				for (Queue queue : queues) {
					QueueACDModel data = new QueueACDModel();
					Optional<Extension> extension = extensionsRepository.findByExtensionTypeAndData("acd",queue.getSystemName());
					// Queues whose linked ACD extension is missing or has an empty number are left
					// out of the list.
					if(extension.isPresent() && extension.get().getExtension() != null && !extension.get().getExtension().isEmpty()) {
						data.setAcdNumber(extension.get().getExtension());
						data.setId(queue.getId());
						data.setDescription(queue.getDescription());
						data.setShortCode(queue.getShortCode());
						data.setQueue(queue.getSystemName());
						data.setAcdType(queue.getAcdType());						
						addValue.add(data);
					}
				}
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("ACD List");
				returnValue.setData(addValue);
				logger.info(returnValue.getMessage());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Unable to return list");
				returnValue.setMessageDetail("Currently list is empty");
				logger.info(returnValue.getMessage());
			}
		} catch (Exception e) {
			logger.error("Error retrieving ACD list: {}", e.getMessage());
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("Contact administrator");
		}
		return returnValue;
	}

	/**
	 * Pages the agent-queue view in the same way as getList: only "asc" or "desc" sorts, a page
	 * size of 0 becomes 10, and a page past the end is reported as 0.
	 */
	public RequestResponse getListAgentQueue(SearchRequest searchRequestData) {

		RequestResponse returnValue = new RequestResponse();
		Specification<AgentQueueView> filters = AgentQueueSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if(searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy()).ascending();
		}
		else if(searchRequestData.sortDirection.equals("desc")){
			sort = Sort.by(searchRequestData.getSortBy()).descending();
		}

		Page<AgentQueueView> page = null;
		if(sort == null) {
			page = agentQueueRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue() ));
		}else {
			page = agentQueueRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort ));
		}

		SearchResponse responseData = new SearchResponse();

		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages()? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());

		return returnValue;
	}

	//----------------------------------------
	// TO ADD AGENT TO QUEUE
	//----------------------------------------
	public RequestResponse createTiers(AgentQueueModel data) {
		RequestResponse returnValue = new RequestResponse();

		// An agent or queue value that is null, as opposed to blank, throws NullPointerException
		// at trim.
		if(data == null || data.getAgent().trim().isEmpty() || data.getQueue().trim().isEmpty()) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("parameter is required.");
			returnValue.setMessageDetail("Please provide a existing agent and queue.");
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}

		logger.debug("retrieving agent and queue.");
		Optional<Queue> queue = queueRepository.findBySystemName(data.getQueue());
		Optional<Agent> agent = agentRepository.findByName(data.getAgent());
		// The agent is checked first, so when both are missing the message names the agent.
		if(!agent.isPresent()) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Not found ");
			returnValue.setMessageDetail("this agent not exist :"+ data.getAgent());
			logger.info(returnValue.getMessage());
			return returnValue;
		}else if(!queue.isPresent()){
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Not found ");
			returnValue.setMessageDetail("this queue not exist :"+ data.getQueue());
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		Tiers tiers = new Tiers();
		tiers.setAgent(data.getAgent());
		tiers.setQueue(data.getQueue());
		tiers.setLevel(1);
		tiers.setPosition(1);
		tiers.setState("Ready");

		tiersRepository.save(tiers);

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated ");
		returnValue.setMessageDetail("tier created successfully ");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	//----------------------------------------
	// UPDATE AGENT-QUEUE POSITION
	//----------------------------------------
	public RequestResponse updatePosition(AgentPositionModel data) {
		RequestResponse returnValue = new RequestResponse();

		if(data == null || data.getAgent().trim().isEmpty() || data.getQueue().trim().isEmpty()) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Both parameter is required.");
			returnValue.setMessageDetail("Please provide a existing agent and queue.");
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}

		Optional<Tiers> tier = tiersRepository.findByAgentAndQueue(data.getAgent(), data.getQueue());
		if(!tier.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("record not found");
			returnValue.setMessageDetail("given agent and queue not exist");
			logger.info(returnValue.getMessageDetail());
			return returnValue;
		}

		if( data.getPosition() != null) tier.get().setPosition(data.getPosition());

		tiersRepository.save(tier.get());

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("tier updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	//----------------------------------------
	// Checking Queue is exist or not
	//----------------------------------------
	public boolean isQueueExist(String systemName, String currentQueue) {

		// A null systemName throws NullPointerException here. updateById only calls this after
		// checking that the name has length.
		if(systemName.equals(currentQueue)) {
			return false;
		}
		// Loads every queue and compares names in memory, so the cost grows with the size of the
		// queue table.
		List<Queue> listQueue = queueRepository.findAll();

		for(Queue data : listQueue) {
			if(systemName.equals(data.getSystemName())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Joins the DID or DOD numbers of the extension linked to a system name. Any type other than
	 * "did" returns DOD numbers. Rows (111,900) and (222,"") give "111,222" for "did" and "900,"
	 * for "dod".
	 */
	public String getDidNumberAndDodNumber(String systemName,String type) {

		List<String> data = new ArrayList<>();
		List<Extension> extension = extensionsRepository.findByData(systemName);
		
		if(!extension.isEmpty()) {
			
			String acdNumber = extension.get(0).getExtension();
			List<DidMapping> didMappingData = didMappingRepository.findAllByExtNumber(acdNumber);
			if(!didMappingData.isEmpty()) {
				for(DidMapping record : didMappingData) {
					if(type.equals("did"))data.add(record.getDidNumber()); else data.add(record.getDodNumber());
				}
			}
		}
		// With no linked extension or no mappings the list stays empty and the result is the empty
		// string.
		return (String.join(",",data)); 
	}
	
	/**
	 * Returns id, description and system name for each queue that has an ACD extension with a
	 * number. An empty queue table gives ERROR with an empty list.
	 */
	public RequestResponse getAll() {
		RequestResponse returnValue = new RequestResponse();
		List<QueueDropDownModel> addValue = new ArrayList<>();
		List<Queue> list = queueRepository.findAll();
		if (list != null && !list.isEmpty()) {
			for(Queue queue : list) {
				QueueDropDownModel data = new QueueDropDownModel();
				Optional<Extension> extension = extensionsRepository.findByExtensionTypeAndData("acd", queue.getSystemName());
				if(extension.isPresent() && extension.get().getExtension() != null && !extension.get().getExtension().isEmpty() ) {
					data.setId(queue.getId());
					data.setDescription(queue.getDescription());
					data.setSystemName(queue.getSystemName());
					addValue.add(data);
				}
			}
			logger.info("queue list");
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("list of queue");
			returnValue.setData(addValue);
		}else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Empty list of queue!");
			returnValue.setData(addValue);
			logger.error(returnValue.getMessage());
		}
		return returnValue;
	}
	
	/**
	 * Returns "" both for an unknown id and for a queue whose description is null, so callers
	 * cannot tell the two apart.
	 */
	public String getQueueDescription(Integer id) {
		Optional<Queue> queue = queueRepository.findById(id);
		if(queue.isPresent()) {
			return queue.get().getDescription()==null ?  "" : queue.get().getDescription();
			
		}else {
			return "";
		}
	}
	
    /**
     * Moves a tier by swapping its position value with a neighbour. The swap is taken only over
     * tiers in the same queue. A null arrowDirection throws NullPointerException
     * at the switch.
     */
    public RequestResponse updatePositionInTiers(TiersPositionModel data, String arrowDirection) {
        logger.debug("Update Position {}", data);
        RequestResponse returnValue = new RequestResponse();
        if (data.getId() == null) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Invalid input");
            returnValue.setMessageDetail("id1 must be provided");
            logger.info(returnValue.getMessage());
            return returnValue;
        }

        Optional<Tiers> tiers1 = tiersRepository.findById(data.getId());
        if (!tiers1.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Record not found");
            returnValue.setMessageDetail("Record not found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }

        Tiers currentRecord = tiers1.get();
        // The original position is kept so that the neighbour can take it after the current record
        // takes the neighbour's position.
        Integer currentPosition = currentRecord.getPosition();

        switch (arrowDirection) {
            case "uppermost":
                // Swaps with the lowest-positioned tier in the queue. With positions 1, 3 and 5
                // and the current tier at 5, the current tier becomes 1 and the former top becomes
                // 5.
                List<Tiers> allTiers = tiersRepository.findByQueueOrderByPositionAsc(currentRecord.getQueue());
                if (!allTiers.isEmpty()) {
                    Tiers topRecord = allTiers.get(0);
                    currentRecord.setPosition(topRecord.getPosition());
                    topRecord.setPosition(currentPosition);
                    tiersRepository.save(topRecord);
                }
                break;

            case "up":
                // Finds the nearest tier with a strictly smaller position. Tiers created together
                // by create all share position 1, so for them neither up nor down finds a
                // neighbour.
                List<Tiers> aboveRecords = tiersRepository.findTopByQueueAndPositionLessThanOrderByPositionDesc(currentRecord.getQueue(), currentPosition);
                if (!aboveRecords.isEmpty()) {
                    Tiers above = aboveRecords.get(0);
                    int abovePosition = above.getPosition();
                    above.setPosition(currentPosition);
                    currentRecord.setPosition(abovePosition);
                    tiersRepository.save(above);
                }
                break;

            case "lowermost":
                // Mirrors uppermost, using the highest position in the queue. When the current
                // tier is already last, it is swapped with itself and nothing changes.
                List<Tiers> allTiersDesc = tiersRepository.findByQueueOrderByPositionDesc(currentRecord.getQueue());
                if (!allTiersDesc.isEmpty()) {
                    Tiers bottomRecord = allTiersDesc.get(0);
                    currentRecord.setPosition(bottomRecord.getPosition());
                    bottomRecord.setPosition(currentPosition);
                    tiersRepository.save(bottomRecord);
                }
                break;

            case "down":
                // The nearest strictly greater position is swapped in. With positions 1, 3 and 5
                // and the current tier at 3, the tier at 5 moves to 3 and the current tier moves
                // to 5.
                List<Tiers> belowRecords = tiersRepository.findTopByQueueAndPositionGreaterThanOrderByPositionAsc(currentRecord.getQueue(), currentPosition);
                if (!belowRecords.isEmpty()) {
                    Tiers below = belowRecords.get(0);
                    int belowPosition = below.getPosition();
                    below.setPosition(currentPosition);
                    currentRecord.setPosition(belowPosition);
                    tiersRepository.save(below);
                }
                break;

            default:
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Invalid arrow direction");
                returnValue.setMessageDetail("Arrow direction must be 'uppermost', 'up', 'lowermost', or 'down'");
                logger.info(returnValue.getMessage());
                return returnValue;
        }
        // The current tier is saved after the neighbour. When no neighbour was found, it is saved
        // with its position unchanged and OK is still returned.
        tiersRepository.save(currentRecord);
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("Tiers updated successfully");
        logger.info(returnValue.getMessage());
        return returnValue;
    }
    
    /**
     * Creates a bare queue from a QueueModel, refusing a system name that is already used. Null
     * flags default to false, and only the listed fields are set.
     */
    public RequestResponse createDataInQueue(QueueModel data) {
	    logger.debug("create new Queue : {} ", data);

	    RequestResponse returnValue = new RequestResponse();

	    try {
	        // Check if a queue with the same systemName already exists
	    	Optional<Queue> existingQueueOpt = queueRepository.findBySystemName(data.getSystemName());
	        if (existingQueueOpt.isPresent()) {
	        	Queue existingQueue = existingQueueOpt.get();
	            returnValue.setStatus(Constants.Error.ERROR);
	            // Only the detail is set on a duplicate, so the response message stays empty.
	            returnValue.setMessageDetail("Queue with ACD Queue '" + data.getSystemName() + "' already exists: " + ", Description: " + existingQueue.getDescription());
	            logger.warn("Duplicate queue found for systemName={}", data.getSystemName());
	            return returnValue;
	        }

	        // Create new queue
	        Queue queue = new Queue();
	        queue.setDescription(data.getDescription());
	        queue.setSystemName(data.getSystemName());
	        if(data.getIsDisabled() != null) {
	        	queue.setIsDisabled(data.getIsDisabled());
	        }else {
	        	queue.setIsDisabled(false);
	        }
	        if(data.getDialingActive() != null) {
	        	queue.setDialingActive(data.getDialingActive());
	        }else {
	        	queue.setDialingActive(false);
	        }
	        // Boolean.TRUE.equals maps both null and false to false.
	        queue.setRecord(Boolean.TRUE.equals(data.getRecord()));
	        if(data.getAdvertiseDialing() != null) {
	        	queue.setAdvertiseDialing(data.getAdvertiseDialing());
	        }else {
	        	queue.setAdvertiseDialing(false);
	        }
	        queue.setDispositionUrl(data.getDispositionUrl());
	        queue.setStrategy(data.getStrategy());
	        queue.setShortCode(data.getShortCode());
	        queue.setDispositionForm(data.getDispositionForm());

	        queueRepository.save(queue);

	        returnValue.setStatus(Constants.Error.OK);
	        returnValue.setMessage("OK");
	        returnValue.setMessageDetail("Queue Created Successfully");
	        logger.info(returnValue.getMessage());

	    } catch (Exception e) {
	        // Any failure, including an exception from the duplicate lookup, is reported with
	        // BAD_CREDENTIAL status.
	        returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
	        returnValue.setMessage("Unable to Create Queue");
	        returnValue.setMessageDetail("Contact with Administrator");
	        logger.error(returnValue.getMessageDetail(), e);
	    }

	    return returnValue;
	}
    
    
    
    /**
     * Deletes each queue id in the request. Linked extensions are kept but unlinked by clearing
     * their data field, tiers are deleted, and the queues are removed together at the end. Ids not
     * found are collected and reported without stopping the others: ids 4 and 9 with 9 missing
     * delete queue 4 and return RECORDS_NOT_FOUND with "Some records not found: [9]".
     */
    public RequestResponse deleteQueueById(InputIdModel data) {
        RequestResponse response = new RequestResponse();
        List<Queue> queuesToDelete = new ArrayList<>();
        List<Integer> notFoundIds = new ArrayList<>();

        for (Integer id : data.getIntId()) {
            Optional<Queue> optionalQueue = queueRepository.findById(id);
            if (!optionalQueue.isPresent()) {
                notFoundIds.add(id);
                continue;
            }

            Queue queue = optionalQueue.get();
            String systemName = queue.getSystemName();

            // 1. Clear 'data' field of related extensions
            List<Extension> extensions = extensionsRepository.findByData(systemName);
            if (extensions != null && !extensions.isEmpty()) {
                // Clearing data frees the extension's system-name slot, so create can later offer
                // that slot again.
                extensions.forEach(extension -> extension.setData(null));
                extensionsRepository.saveAll(extensions); // Persist changes
            }
            extensionsRepository.saveAll(extensions);

            // 2. Delete related tiers
            List<Tiers> tiers = tiersRepository.findByQueue(systemName);
            if (!tiers.isEmpty()) {
                tiersRepository.deleteAll(tiers);
            }

            queuesToDelete.add(queue);
        }

        if (!queuesToDelete.isEmpty()) {
            // The queues are deleted in one call after the loop, once each queue's extensions and
            // tiers have been handled.
            queueRepository.deleteAll(queuesToDelete);
        }

        if (!notFoundIds.isEmpty()) {
            response.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            response.setMessage("Some records not found: " + notFoundIds);
        } else {
            response.setStatus(Constants.Error.OK);
            response.setMessage("OK");
        }

        response.setMessageDetail("Queue deletion process completed.");
        logger.info(response.getMessage());

        return response;
    }
    
    /**
     * Full update: most fields are copied even when null, so a field left out of the request is
     * cleared on the stored queue. Only system name and music on hold get special handling.
     */
    public RequestResponse updateQueueById(QueueModel data) {
        logger.debug("Update Queue {}", data);

        RequestResponse returnValue = new RequestResponse();

        Optional<Queue> queueOptional = queueRepository.findById(data.getId());

        if (!queueOptional.isPresent()) {
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("Queue not found");
            returnValue.setMessageDetail("No Queue found with ID: " + data.getId());
            logger.warn(returnValue.getMessageDetail());
            return returnValue;
        }

        Queue queue = queueOptional.get();

        // Check for duplicate systemName if it's being changed
        if (data.getSystemName() != null && !data.getSystemName().equals(queue.getSystemName())) {
            Optional<Queue> existingWithSystemName = queueRepository.findBySystemName(data.getSystemName());
            if (existingWithSystemName.isPresent()) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Duplicate ACD Queue");
                returnValue.setMessageDetail("Queue with ACD Queue '" + data.getSystemName() +
                        "' already exists. Description: " + existingWithSystemName.get().getDescription());
                logger.warn("Duplicate systemName update attempt: {}", data.getSystemName());
                return returnValue;
            }
            queue.setSystemName(data.getSystemName());
        }
        queue.setDescription(data.getDescription());
        queue.setIsDisabled(data.getIsDisabled());
        queue.setDialingActive(data.getDialingActive());
        queue.setDispositionUrl(data.getDispositionUrl());
        queue.setStrategy(data.getStrategy());
        queue.setRecord(Boolean.TRUE.equals(data.getRecord()));
        queue.setShortCode(data.getShortCode());
        queue.setDispositionForm(data.getDispositionForm());
        // An invalid sound name returns ERROR before the save, so none of the field changes above
        // are stored.
        if (data.getMohSound() != null) {
            try {
                queue.setMohSound(mohSoundPath(data.getMohSound()));
            } catch (IllegalArgumentException e) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Invalid file name");
                returnValue.setMessageDetail("Invalid file name");
                logger.error(returnValue.getMessageDetail());
                return returnValue;
            }
        } else {
            // With no sound given, the stored value becomes the sounds folder path with no file
            // name.
            queue.setMohSound("/home/coralswitch/queuesounds/");
        }
        queue.setStrategy(data.getStrategy());
        queue.setTimeBaseScore(data.getTimeBaseScore());
        queue.setMaxWaitTime(data.getMaxWaitTime());
        queue.setMaxWaitTimeWithNoAgent(data.getMaxWaitTimeWithNoAgent());
        queue.setMaxWaitTimeWithNoAgentTimeReached(data.getMaxWaitTimeWithNoAgentTimeReached());
        queue.setTierRuleWaitSecond(data.getTierRuleWaitSecond());
        queue.setTierRulesApply(Boolean.TRUE.equals(data.getTierRulesApply()));
        queue.setTierRuleWaitMultiplyLevel(Boolean.TRUE.equals(data.getTierRuleWaitMultiplyLevel()));
        queue.setTierRuleNoAgentNoWait(Boolean.TRUE.equals(data.getTierRuleNoAgentNoWait()));
        queue.setDiscardAbandonedAfter(data.getDiscardAbandonedAfter());
        queue.setAllowPickUpCall(Boolean.TRUE.equals(data.getAllowPickUpCall()));
        queue.setAbandonedResumeAllowed(Boolean.TRUE.equals(data.getAbandonedResumeAllowed()));
        queue.setExtension(data.getExtension());
        // This replaces the value set above, so a null dialing-active value ends up false rather
        // than null.
        queue.setDialingActive(Boolean.TRUE.equals(data.getDialingActive()));
        queue.setTransferMode(data.getTransferMode());
        queue.setPaceRatio(data.getPaceRatio());
        queue.setNbhCallMode(data.getNbhCallMode());
        queue.setGreetingMessage(data.getGreetingMessage());
        queue.setNbhMessage(data.getNbhMessage());
        queue.setQueueMessage(data.getQueueMessage());
        queue.setDispositionUrl(data.getDispositionUrl());
        queue.setNbhCallMode(data.getNbhCallMode());
        queueRepository.save(queue);
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated");
        returnValue.setMessageDetail("Queue updated successfully");
        logger.info(returnValue.getMessageDetail());
        return returnValue;
    }
    
 // Fetch All Data Based on Filters
 	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {

 		RequestResponse returnValue = new RequestResponse();

 		Specification<Queue> filters = QueueSpecification.generateFilters(searchRequestData);

 		Sort sort = null;
 		if (searchRequestData.getSortDirection().equals("asc")) {
 			// The sort field is compared with "" before the null check, so a null sort field with
 			// a sort direction throws NullPointerException.
 			sort = Sort.by(
 					!searchRequestData.getSortBy().equals("") && searchRequestData.getSortBy() != null
 							? searchRequestData.getSortBy()
 							: "name")
 					.ascending();
 		} else if (searchRequestData.getSortDirection().equals("desc")) {
 			sort = Sort.by(
 					!searchRequestData.getSortBy().equals("") && searchRequestData.getSortBy() != null
 							? searchRequestData.getSortBy()
 							: "name")
 					.descending();
 		}

 		Page<Queue> page = null;
 		if (sort == null) {
 			page = queueRepository.findAll(filters,PageRequest.of(searchRequestData.getCurrentPage().intValue(),searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
 		} else {
 			page = queueRepository.findAll(filters,PageRequest.of(searchRequestData.getCurrentPage().intValue(),searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
 		}

 		SearchResponse responseData = new SearchResponse();

 		responseData.setCurrentPage(
 				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
 						: searchRequestData.getCurrentPage().intValue());
 		responseData.setPageSize(page.getSize());
 		responseData.setTotalPages(page.getTotalPages());
 		responseData.setTotalRecords(page.getTotalElements());
 		// Converts only the current page's rows, not the whole matching set.
 		responseData.setCurrentPageData(this.entityToModelConversion(page.getContent()));
 		returnValue.setData(responseData);
 		returnValue.setMessage("List of Filtered Data");

 		logger.info(returnValue.getMessage());

 		return returnValue;
 	}
 	
 	/**
 	 * Copies id, description, system name, both flags, disposition URL, strategy, record, short
 	 * code and disposition form for each queue. The output keeps the input order, and an empty
 	 * input gives an empty list.
 	 */
 	public List<QueueModel> entityToModelConversion(List<Queue> queue) {
 		List<QueueModel> addValue = new ArrayList<>();
 		for (Queue row : queue) {
 			QueueModel data = new QueueModel();
 			data.setId(row.getId());
 			data.setDescription(row.getDescription());
 			data.setSystemName(row.getSystemName());
 			data.setIsDisabled(row.getIsDisabled());
 			data.setDialingActive(row.getDialingActive());
 			data.setDispositionUrl(row.getDispositionUrl());
 			data.setStrategy(row.getStrategy());
 			data.setRecord(row.getRecord());
 			data.setShortCode(row.getShortCode());
 			data.setDispositionForm(row.getDispositionForm());

 			addValue.add(data);
 		}
 		return addValue;
 	}
    
 // Upload a .wav music-on-hold file into the queue sounds folder
 	public RequestResponse uploadWavFile(MultipartFile musicFile,String fileName) {
 		RequestResponse returnValue = new RequestResponse();
		
		String originalFilename = musicFile.getOriginalFilename();

		// The extension check is case-sensitive, so "hold.WAV" is refused.
		if (musicFile == null || !originalFilename.endsWith(".wav")) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid file format. Only .wav files are allowed.");
			returnValue.setMessageDetail("Empty file or Invalid file selected");
			logger.error(returnValue.getMessageDetail());
			return returnValue;
		}

		String pathToUpload = "/home/coralswitch/queuesounds";

		Path uploadPath = Paths.get(pathToUpload);
		// The folder is created on first use. If creation fails, RECORDS_NOT_FOUND is returned.
		if (!Files.exists(uploadPath)) {
			try {
				Files.createDirectories(uploadPath);
			} catch (Exception e) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Not Found ");
				returnValue.setMessageDetail("path not exist for uploading the file");
				logger.error(returnValue.getMessageDetail()+e.getMessage());
				return returnValue;
			}
		}

		try (InputStream inputStream = musicFile.getInputStream()) {
			// Normalizing resolves ".." segments before the containment check. "../x.wav" leaves
			// the folder and is refused, while "a/../x.wav" stays inside and is written as
			// "x.wav".
			Path filePath = uploadPath.resolve(fileName.trim()).normalize();
			// reject names that would write outside the upload folder
			if (!filePath.startsWith(uploadPath)) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Invalid file name");
				returnValue.setMessageDetail("Invalid file name");
				logger.error(returnValue.getMessageDetail());
				return returnValue;
			}
			// REPLACE_EXISTING means uploading the same name twice overwrites the first file
			// without any warning.
			Files.copy(inputStream, filePath, StandardCopyOption.REPLACE_EXISTING);

			returnValue.setData(fileName);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("wav file uploaded successfully");
			return returnValue;
		} catch (IOException e) {
			// Any IO failure while reading or copying is reported as RECORDS_NOT_FOUND.
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found ");
			returnValue.setMessageDetail("path not exist, for upload file");
			logger.error(returnValue.getMessageDetail(), e.getMessage());
			return returnValue;
		}
	}

 		
    
 // Creates the default queue named by data.getDefaultQueue()
    
 	public void createQueue(QueueServicesModel data) {
 		// Uses the same defaults as the queue built in create, but with defaultQueue as the system
 		// name. It runs inside create's transaction, so a failure here rolls back the ACD as well.
 		Queue queue = new Queue();
 		queue.setCreatedOn(LocalDateTime.now());
 		queue.setDescription(data.getDescription());
 		queue.setSystemName(data.getDefaultQueue()); 
 		queue.setRecord(data.getRecord());       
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
 		queue.setAdvertiseDialing(false); 
 		queue.setRbTonAgentTrying(false);
 		queue.setIsPlayPosition(false);
 		queue.setStrategy("longest-idle-agent");
 		queue.setDispositionForm(data.getDispositionForm());
 		queue.setAcdType(data.getAcdType()); 
 		if(data.getMohSound()!=null) {
 			queue.setMohSound(mohSoundPath(data.getMohSound()));
 		}
 		queue.setShortCode(data.getShortCode());
 		queue.setQueueType(data.getQueueType());
 		queue.setPaceRatio(BigDecimal.valueOf(1.0));
 		if (data.getAcdType() != null && data.getAcdType() != 0) {
 			queue.setIsDisabled(true);
 			queue.setDialingActive(true);
 			queue.setIsAutoAns(false); 
 			
 		}

 		queueRepository.save(queue);
 		
 	}
 	
	/**
	 * Checks that the name resolves inside the sounds folder, then returns the folder path joined
	 * with the name exactly as given. "a/../hold.wav" passes and is returned as written, while
	 * "../hold.wav" or an absolute path outside the folder throws IllegalArgumentException.
	 */
	private String mohSoundPath(String mohSound) {
		Path base = Paths.get("/home/coralswitch/queuesounds");
		Path resolved = base.resolve(mohSound).normalize();
		if (!resolved.startsWith(base)) {
			throw new IllegalArgumentException("Invalid music on hold file name");
		}
		return "/home/coralswitch/queuesounds/" + mohSound;
	}

 	/**
 	 * Returns "" for an unknown id, and otherwise the stored system name.
 	 */
 	public String getSystemName(Integer id) {
 		Optional<Queue> data = queueRepository.findById(id);
 		if(data.isPresent()) {
 			return data.get().getSystemName();
 		}else {
 			return "";
 		}
 	}

	/**
	 * Creates a queue named defaultQueue with description "Queue-" plus that name and the given
	 * disposition form. Unlike createQueue it always sets disabled, dialing active and auto-answer
	 * off even though the ACD type is 0, and it does not look for an existing queue with the same
	 * name.
	 */
	public void createQueue1(String defaultQueue, String formName) {
		Queue queue = new Queue();
 		queue.setCreatedOn(LocalDateTime.now());
 		queue.setDescription("Queue-"+defaultQueue);
 		queue.setSystemName(defaultQueue); 
 		queue.setRecord(false);       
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
 		queue.setAdvertiseDialing(false); 
 		queue.setRbTonAgentTrying(false);
 		queue.setIsPlayPosition(false);
 		queue.setStrategy("longest-idle-agent");
 		queue.setDispositionForm(formName);
 		queue.setAcdType(0); 
 		queue.setShortCode("");
 		queue.setQueueType("");
 		queue.setPaceRatio(BigDecimal.valueOf(1.0));
 		queue.setIsDisabled(true);
 		queue.setDialingActive(true);
 		queue.setIsAutoAns(false); 
		queueRepository.save(queue);
		
	}

	/**
	 * Lists every queue's system name with a display label. A queue described "Sales" with system
	 * name "3" is labelled "Sales (Queue 3)", and a null description appears as "null".
	 */
	public RequestResponse getAllQueue() {
		List<Queue> list = queueRepository.findAll();
		List<QueueModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for(Queue row : list) {
			QueueModel data = new QueueModel();
			data.setSystemName(row.getSystemName());
			data.setDescription(row.getDescription() + " " + "(Queue "+row.getSystemName()+")");
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	}
