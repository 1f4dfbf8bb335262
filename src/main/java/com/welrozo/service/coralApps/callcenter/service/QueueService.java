/*
 * Manages call-center queues and the telephony rows tied to them through one shared value: a
 * queue's system name equals the data field of an extension of type "acd", and DID mappings point
 * at that extension's number. create writes agents, tiers, the extension, DID mappings and the
 * queue in one transaction; deleteQueue and getAcdList follow the same link from the queue back to
 * its extension. Tiers pair an agent name with a queue system name; they are added in bulk by
 * create or singly by createTiers, and updatePosition reorders them. Outcomes are reported through
 * RequestResponse status and message fields, and two methods return filtered, paged listings.
 */
package com.welrozo.service.coralApps.callcenter.service;

import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.entity.view.AgentQueue;
import com.welrozo.db.coralapps.callcenter.repository.AgentQueueRepository;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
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
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.model.AgentPositionModel;
import com.welrozo.service.coralApps.callcenter.model.AgentQueueModel;
import com.welrozo.service.coralApps.callcenter.model.QueueACDModel;
import com.welrozo.service.coralApps.callcenter.model.QueueModel;
import com.welrozo.service.coralApps.callcenter.model.QueueServicesModel;
import com.welrozo.service.coralApps.main.service.AgentService;

import java.math.BigDecimal;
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

/**
 * Spring creates this as a singleton bean and injects the repository and service fields below; the
 * methods keep no state of their own between calls.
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
	 * Used only by create: first to test whether the requested extension range is free, then to
	 * create the agents for that range.
	 */
	@Autowired
	AgentService agentService;

	/**
	 * Tier rows link an agent name to a queue system name; create, createTiers and updatePosition
	 * are the methods here that write them.
	 */
	@Autowired
	TiersRepository tiersRepository;

	/**
	 * Backs the paged agent-to-queue listing in getListAgentQueue; this class only reads from it.
	 */
	@Autowired
	AgentQueueRepository agentQueueRepository;

	@Autowired
	AgentRepository agentRepository;

	/**
	 * Creates an ACD queue together with its extension, optional agents and tiers for a numeric
	 * range, and optional DID mappings. The queue's system name is the ACD slot taken from the
	 * extension's data. Every failure comes back as a RequestResponse status rather than a thrown
	 * exception, and rolls back what the create had saved.
	 */
	@Transactional("queueTransactionManager")
	public RequestResponse create(QueueServicesModel data) throws RuntimeException {
		RequestResponse returnValue = new RequestResponse();
		// Both the ACD number and the description must be supplied, and the ACD number must not be
		// blank; a null model or a failed guard skips all work and falls through to the
		// UNKNOWN_ERROR response at the end.
		if (data != null && data.getAcdNumber() != null && !data.getAcdNumber().trim().isEmpty()
				&& data.getDescription() != null) {
			if (data.getFrom() != null && data.getTo() != null) {
				// The range check runs only when both bounds are present; a true result means part
				// of the range is already in use, so the method stops before anything is written.
				boolean checkExtensionRange = agentService.checkExtensionsFromGivenRangeForAgent(data);
				if (checkExtensionRange == true) {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Unable to Create Agents");
					returnValue.setMessageDetail("Extension range already exists.");
					logger.info("unable to create agents, already exist");
					return returnValue;
				}
			}
			// Read before the new extension is saved, so the list holds only the ACD slots already
			// taken by other extensions.
			List<Extension> listOfAcd = extensionsRepository.findByExtensionType("acd");
			Optional<Extension> acdExtension = extensionsRepository.findByExtension(data.getAcdNumber());
			List<DidMapping> didMappings = didMappingRepository.findAllByExtNumber(data.getAcdNumber());
			// Holds the chosen ACD slot, which becomes the extension's data, the queue field of
			// every tier and the queue's system name, so all three stay linked.
			String system = null;
			try {
				// An existing extension with this number, or any DID mapping already pointing at
				// it, stops the create before any row is written.
				if (acdExtension.isPresent()) {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Unable to create extension");
					returnValue.setMessageDetail("Already exist");
					logger.info("unable to create extension");
					return returnValue;
				} else if (didMappings.size() >= 1) {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Unable to create DidMapping");
					returnValue.setMessageDetail("Already exist");
					logger.info("unable to create DidMapping");
					return returnValue;
				}
				if (data.getAcdNumber() != null) {
					Extension extension = new Extension();
					extension.setExtension(data.getAcdNumber());
					extension.setExtensionType("acd");

					// the first ACD slot (1-63) not yet taken becomes the queue's system name
					List<String> possibleValues = new ArrayList<>();
					// Worked example: if existing acd extensions hold data "1", "2" and "4",
					// removing those leaves a list that starts with "3", so slot 3 is used. remove
					// drops the first equal string, and data values outside "1" to "63" remove
					// nothing.
					for (int i = 1; i <= 63; i++) {
						possibleValues.add(String.valueOf(i));
					}
					for (Extension ext : listOfAcd) {
						possibleValues.remove(ext.getData());
					}

					if (possibleValues.isEmpty()) {
						extension.setData(null);
					}
					// When all 63 slots are in use, get(0) throws IndexOutOfBoundsException, which
					// the catch block below turns into the generic error with the transaction
					// marked rollback-only.
					extension.setData(possibleValues.get(0));
					system = possibleValues.get(0);
					if (data.getFrom() != null && data.getTo() != null) {
						// Agents and their tiers are written before the extension and queue rows.
						// If agent creation fails, this method returns before any extension, DID
						// or queue row is saved, and the agents already saved are rolled back.
						RequestResponse agentResponse = agentService.createExtensionAgentByGivenRange(data);
						if (agentResponse.getStatus() != Constants.Error.OK) {
							TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
							returnValue.setStatus(Constants.Error.ERROR);
							returnValue.setMessage("Unable to Create Agents");
							returnValue.setMessageDetail(agentResponse.getMessageDetail());
							logger.info("error during creation of agent: {}", agentResponse.getMessageDetail());
							return returnValue;
						}
						// Both bounds are parsed as ints and the loop includes both ends; for from
						// "100" and to "102" it saves tiers for agents "100", "101" and "102" on
						// queue system, each at level 1, position 1, state Ready. A non-numeric
						// bound throws NumberFormatException, which the catch below handles.
						for (int i = Integer.parseInt(data.getFrom()); i <= Integer.parseInt(data.getTo()); i++) {
							Tiers tier = new Tiers();
							tier.setAgent(String.valueOf(i));
							tier.setQueue(system);
							tier.setState("Ready");
							tier.setLevel(1);
							tier.setPosition(1);
							tiersRepository.save(tier);
						}

					}
					// Saved only after the agents and tiers succeed, so a failed agent step leaves
					// no extension row behind.
					extensionsRepository.save(extension);
				}
				// DID and DOD numbers arrive as comma-separated strings paired by index. For DID
				// "111,222" and DOD "900" this saves (111, 900) and (222, null); extra DOD entries
				// are ignored. Parts are not trimmed, so "111, 222" stores " 222".
				if (data.getDidNumber() != null) {
					String joinedDidNumber = data.getDidNumber();
					String joinedDodNumber = data.getDodNumber();

					List<String> didNumbers = Arrays.asList(joinedDidNumber.split(","));
					List<String> dodNumbers = joinedDodNumber != null ? Arrays.asList(joinedDodNumber.split(","))
							: null;
					for (int i = 0; i < didNumbers.size(); i++) {
						String dodNumber = (dodNumbers != null && i < dodNumbers.size()) ? dodNumbers.get(i) : null;
						DidMapping didMapping = new DidMapping();
						didMapping.setDidNumber(didNumbers.get(i));
						didMapping.setDodNumber(dodNumber);
						didMapping.setExtNumber(data.getAcdNumber());
						didMappingRepository.save(didMapping);
					}
				}

				// The new queue starts from fixed defaults; only the description, ACD type,
				// hold-music sound and short code come from the request. Its system name is the
				// slot chosen above, which later lookups use to find the extension.
				Queue queue = new Queue();
				queue.setCreatedOn(LocalDateTime.now());
				queue.setDescription(data.getDescription());
				queue.setSystemName(system);
				queue.setRecord(true);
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
				queue.setStrategy("Longest Ideal Agent");
				queue.setAcdType(data.getAcdType());
				queue.setMohSound(data.getMohSound());
				queue.setShortCode(data.getShortCode());
				queue.setPaceRatio(BigDecimal.valueOf(1.00));
				// A non-zero ACD type marks the queue disabled with dialing active and auto-answer
				// off; a null or zero type leaves those three fields unset on the new row.
				if (data.getAcdType() != null && data.getAcdType() != 0) {
					queue.setIsDisabled(true);
					queue.setDialingActive(true);
					queue.setIsAutoAns(false);
				}
				queueRepository.save(queue);
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage(" created");
				returnValue.setMessageDetail("created successfully");
				logger.info(returnValue.getMessageDetail());
				return returnValue;

			} catch (Exception ex) {
				TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Can't Create ");
				returnValue.setMessageDetail("something went wrong");
				logger.error(returnValue.getMessageDetail(), ex);
				return returnValue;
			}
		}
		returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
		returnValue.setMessage("parameter is required.");
		returnValue.setMessageDetail("Please provide a valid ACD Number with description.");
		logger.info(returnValue.getMessageDetail());
		return returnValue;
	}

	/**
	 * Partial update: each non-null field on the model overwrites the stored queue and a null
	 * field keeps the current value, so a field cannot be cleared to null through this method. The
	 * id and creation time are never changed here.
	 */
	public RequestResponse updateById(QueueModel data) {
		logger.debug("Update queue {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<Queue> queue = queueRepository.findById(data.getId());
		// An unknown id returns ERROR and saves nothing.
		if (queue.isPresent() == false) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("location not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		if (data.getCreatedBy() != null) {
			queue.get().setCreatedBy(data.getCreatedBy());
		}
		if (data.getIsDisabled() != null) {
			queue.get().setIsDisabled(data.getIsDisabled());
		}
		if (data.getDialingActive() != null) {
			queue.get().setDialingActive(data.getDialingActive());
		}
		if (data.getDispositionUrl() != null) {
			queue.get().setDispositionUrl(data.getDispositionUrl());
		}
		if (data.getPaceRatio() != null) {
			queue.get().setPaceRatio(data.getPaceRatio());
		}
		if (data.getIsAutoAns() != null) {
			queue.get().setIsAutoAns(data.getIsAutoAns());
		}
		if (data.getTransferMode() != null) {
			queue.get().setTransferMode(data.getTransferMode());
		}
		if (data.getTimeOfDay() != null) {
			queue.get().setTimeOfDay(data.getTimeOfDay());
		}
		if (data.getWDay() != null) {
			queue.get().setWDay(data.getWDay());
		}
		if (data.getDialOutNum() != null) {
			queue.get().setDialOutNum(data.getDialOutNum());
		}
		if (data.getCliDialOut() != null) {
			queue.get().setCliDialOut(data.getCliDialOut());
		}
		if (data.getDMon() != null) {
			queue.get().setDMon(data.getDMon());
		}
		if (data.getDTue() != null) {
			queue.get().setDTue(data.getDTue());
		}
		if (data.getDWed() != null) {
			queue.get().setDWed(data.getDWed());
		}
		if (data.getDThu() != null) {
			queue.get().setDThu(data.getDThu());
		}
		if (data.getDFri() != null) {
			queue.get().setDFri(data.getDFri());
		}
		if (data.getDSat() != null) {
			queue.get().setDSat(data.getDSat());
		}
		if (data.getDSun() != null) {
			queue.get().setDSun(data.getDSun());
		}
		if (data.getFromTime() != null) {
			queue.get().setFromTime(data.getFromTime());
		}
		if (data.getToTime() != null) {
			queue.get().setToTime(data.getToTime());
		}
		if (data.getNbhCallMode() != null) {
			queue.get().setNbhCallMode(data.getNbhCallMode());
		}
		if (data.getIsDialingNbh() != null) {
			queue.get().setIsDialingNbh(data.getIsDialingNbh());
		}
		if (data.getOutBoundQueue() != null) {
			queue.get().setOutBoundQueue(data.getOutBoundQueue());
		}
		if (data.getAbdScheduler() != null) {
			queue.get().setAbdScheduler(data.getAbdScheduler());
		}
		if (data.getNbhScheduler() != null) {
			queue.get().setNbhScheduler(data.getNbhScheduler());
		}
		if (data.getAdvertiseDialing() != null) {
			queue.get().setAdvertiseDialing(data.getAdvertiseDialing());
		}
		if (data.getStrategy() != null) {
			queue.get().setStrategy(data.getStrategy());
		}
		if (data.getMohSound() != null) {
			queue.get().setMohSound(data.getMohSound());
		}
		if (data.getGreetingMessage() != null) {
			queue.get().setGreetingMessage(data.getGreetingMessage());
		}
		if (data.getNbhMessage() != null) {
			queue.get().setNbhMessage(data.getNbhMessage());
		}
		if (data.getRbTonAgentTrying() != null) {
			queue.get().setRbTonAgentTrying(data.getRbTonAgentTrying());
		}
		if (data.getAllowPickUpCall() != null) {
			queue.get().setAllowPickUpCall(data.getAllowPickUpCall());
		}
		if (data.getScriptPath() != null) {
			queue.get().setScriptPath(data.getScriptPath());
		}
		if (data.getQueueMessage() != null) {
			queue.get().setQueueMessage(data.getQueueMessage());
		}
		if (data.getCallAttendWaitTime() != null) {
			queue.get().setCallAttendWaitTime(data.getCallAttendWaitTime());
		}
		if (data.getCallBackMessage() != null) {
			queue.get().setCallBackMessage(data.getCallBackMessage());
		}
		if (data.getSmsText() != null) {
			queue.get().setSmsText(data.getSmsText());
		}
		if (data.getSendSms() != null) {
			queue.get().setSendSms(data.getSendSms());
		}
		if (data.getIsPlayPosition() != null) {
			queue.get().setIsPlayPosition(data.getIsPlayPosition());
		}
		if (data.getNoAgentMessage() != null) {
			queue.get().setNoAgentMessage(data.getNoAgentMessage());
		}
		if (data.getNoWaitNoIdleAgent() != null) {
			queue.get().setNoWaitNoIdleAgent(data.getNoWaitNoIdleAgent());
		}
		if (data.getThirdPartyUrl() != null) {
			queue.get().setThirdPartyUrl(data.getThirdPartyUrl());
		}
		if (data.getDescription() != null) {
			queue.get().setDescription(data.getDescription());
		}
		// Changing the system name here does not touch the acd extension's data or any tier's
		// queue value, so deleteQueue and getAcdList, which match on that name, will no longer
		// find the old extension.
		if (data.getSystemName() != null) {
			queue.get().setSystemName(data.getSystemName());
		}
		if (data.getTimeBaseScore() != null) {
			queue.get().setTimeBaseScore(data.getTimeBaseScore());
		}
		if (data.getMaxWaitTime() != null) {
			queue.get().setMaxWaitTime(data.getMaxWaitTime());
		}
		if (data.getMaxWaitTimeWithNoAgent() != null) {
			queue.get().setMaxWaitTimeWithNoAgent(data.getMaxWaitTimeWithNoAgent());
		}
		if (data.getMaxWaitTimeWithNoAgentTimeReached() != null) {
			queue.get().setMaxWaitTimeWithNoAgentTimeReached(data.getMaxWaitTimeWithNoAgentTimeReached());
		}
		if (data.getTierRulesApply() != null) {
			queue.get().setTierRulesApply(data.getTierRulesApply());
		}
		if (data.getTierRuleWaitSecond() != null) {
			queue.get().setTierRuleWaitSecond(data.getTierRuleWaitSecond());
		}
		if (data.getTierRuleWaitMultiplyLevel() != null) {
			queue.get().setTierRuleWaitMultiplyLevel(data.getTierRuleWaitMultiplyLevel());
		}
		if (data.getTierRuleNoAgentNoWait() != null) {
			queue.get().setTierRuleNoAgentNoWait(data.getTierRuleNoAgentNoWait());
		}
		if (data.getDiscardAbandonedAfter() != null) {
			queue.get().setDiscardAbandonedAfter(data.getDiscardAbandonedAfter());
		}
		if (data.getAbandonedResumeAllowed() != null) {
			queue.get().setAbandonedResumeAllowed(data.getAbandonedResumeAllowed());
		}
		if (data.getRecord() != null) {
			queue.get().setRecord(data.getRecord());
		}
		if (data.getShortCode() != null) {
			queue.get().setShortCode(data.getShortCode());
		}
		// All changed fields are written back in one save after the checks above.
		queueRepository.save(queue.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("service updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Filters come from QueueSpecification built from the same request. Only the exact strings
	 * "asc" and "desc" sort by the requested field; any other direction leaves the page unsorted.
	 */
	public RequestResponse getList(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<Queue> filters = QueueSpecification.generateFilters(searchRequestData);
		Sort sort = null;

		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy()).ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy()).descending();
		}

		Page<Queue> page = null;
		if (sort == null) {
			// Page numbers are zero-based and a page size of 0 falls back to 10; for example,
			// current page 2 with size 0 asks for rows 20 to 29.
			page = queueRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = queueRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();

		// If the requested page is past the last page, the response reports page 0 while the
		// content is still the empty page that was fetched; for 3 total pages, a request for page
		// 5 reports 0, while page 3 is reported as 3.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());

		returnValue.setData(responseData);
		logger.info("filter list returned!");
		return returnValue;
	}

	/**
	 * Deletes in reverse of create: it finds the acd extension whose data equals the queue's
	 * system name, collects DID mappings by that extension's number, deletes the extension, then
	 * each mapping, then the queue.
	 */
	public RequestResponse deleteQueue(Integer id) {
		RequestResponse returnValue = new RequestResponse();
		Optional<Queue> data = queueRepository.findById(id);
		List<DidMapping> didMapping = new ArrayList<>();
		if (data.isPresent()) {
			Optional<Extension> extension = extensionsRepository.findByExtensionTypeAndData("acd",
					data.get().getSystemName());
			// With no matching extension the DID list stays empty, so only the queue row is
			// deleted.
			if (extension.isPresent()) {
				didMapping = didMappingRepository.findAllByExtNumber(extension.get().getExtension());
				extensionsRepository.delete(extension.get());
			}
			for (DidMapping didMapping2 : didMapping) {
				didMappingRepository.deleteById(didMapping2.getId());
			}
			queueRepository.deleteById(data.get().getId());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Deleted");
			returnValue.setMessageDetail("Queue deleted successfully");
			logger.info(returnValue.getMessage());
		} else {
			// A missing queue is reported with the BAD_CREDENTIAL status and the requested id in
			// the detail text.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to delete");
			returnValue.setMessageDetail(String.format("Queue not found : %s ", id));
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	/**
	 * Copies the stored queue field by field into a QueueModel so callers receive the model type
	 * rather than the entity.
	 */
	public RequestResponse getById(int id) {
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Queue> queue = queueRepository.findById(id);
			if (queue.isPresent()) {
				QueueModel data = new QueueModel();
				data.setId(queue.get().getId());
				data.setCreatedOn(queue.get().getCreatedOn());
				data.setCreatedBy(queue.get().getCreatedBy());
				data.setIsDisabled(queue.get().getIsDisabled());
				data.setDialingActive(queue.get().getDialingActive());
				data.setPaceRatio(queue.get().getPaceRatio());
				data.setIsAutoAns(queue.get().getIsAutoAns());
				data.setTransferMode(queue.get().getTransferMode());
				data.setTimeOfDay(queue.get().getTimeOfDay());
				data.setWDay(queue.get().getWDay());
				data.setDialOutNum(queue.get().getDialOutNum());
				data.setCliDialOut(queue.get().getCliDialOut());
				data.setDMon(queue.get().getDMon());
				data.setDTue(queue.get().getDTue());
				data.setDWed(queue.get().getDWed());
				data.setDThu(queue.get().getDThu());
				data.setDFri(queue.get().getDFri());
				data.setDSat(queue.get().getDSat());
				data.setDSun(queue.get().getDSun());
				data.setFromTime(queue.get().getFromTime());
				data.setToTime(queue.get().getToTime());
				data.setNbhCallMode(queue.get().getNbhCallMode());
				data.setIsDialingNbh(queue.get().getIsDialingNbh());
				data.setOutBoundQueue(queue.get().getOutBoundQueue());
				data.setAbdScheduler(queue.get().getAbdScheduler());
				data.setNbhScheduler(queue.get().getNbhScheduler());
				data.setAdvertiseDialing(queue.get().getAdvertiseDialing());
				data.setStrategy(queue.get().getStrategy());
				data.setMohSound(queue.get().getMohSound());
				data.setGreetingMessage(queue.get().getGreetingMessage());
				data.setNbhMessage(queue.get().getNbhMessage());
				data.setRbTonAgentTrying(queue.get().getRbTonAgentTrying());
				data.setAllowPickUpCall(queue.get().getAllowPickUpCall());
				data.setScriptPath(queue.get().getScriptPath());
				data.setQueueMessage(queue.get().getQueueMessage());
				data.setCallAttendWaitTime(queue.get().getCallAttendWaitTime());
				data.setCallBackMessage(queue.get().getCallBackMessage());
				data.setSmsText(queue.get().getSmsText());
				data.setSendSms(queue.get().getSendSms());
				data.setIsPlayPosition(queue.get().getIsPlayPosition());
				data.setNoAgentMessage(queue.get().getNoAgentMessage());
				data.setNoWaitNoIdleAgent(queue.get().getNoWaitNoIdleAgent());
				data.setThirdPartyUrl(queue.get().getThirdPartyUrl());
				data.setDescription(queue.get().getDescription());
				data.setSystemName(queue.get().getSystemName());
				data.setTimeBaseScore(queue.get().getTimeBaseScore());
				data.setMaxWaitTime(queue.get().getMaxWaitTime());
				data.setMaxWaitTimeWithNoAgent(queue.get().getMaxWaitTimeWithNoAgent());
				data.setMaxWaitTimeWithNoAgentTimeReached(queue.get().getMaxWaitTimeWithNoAgentTimeReached());
				data.setTierRulesApply(queue.get().getTierRulesApply());
				data.setTierRuleWaitSecond(queue.get().getTierRuleWaitSecond());
				data.setTierRuleWaitMultiplyLevel(queue.get().getTierRuleWaitMultiplyLevel());
				data.setTierRuleNoAgentNoWait(queue.get().getTierRuleNoAgentNoWait());
				data.setDiscardAbandonedAfter(queue.get().getDiscardAbandonedAfter());
				data.setAbandonedResumeAllowed(queue.get().getAbandonedResumeAllowed());
				data.setRecord(queue.get().getRecord());
				data.setShortCode(queue.get().getShortCode());

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Queue Found");
				returnValue.setData(data);
				logger.info(returnValue.getMessage());
			} else {
				// A missing id returns RECORDS_NOT_FOUND with no data, while any exception during
				// the lookup or copy is reported as UNKNOWN_ERROR.
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found");
				logger.info(returnValue.getMessageDetail());
			}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("contact with administrator");
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	/**
	 * Builds the list of queues that have a dialable ACD number by looking up, for each queue, the
	 * acd extension whose data equals its system name; this runs one extension query per queue.
	 */
	public RequestResponse getAcdList() {
		RequestResponse returnValue = new RequestResponse();
		List<QueueACDModel> addValue = new ArrayList<>();
		try {
			List<Queue> queues = queueRepository.findAll();
			if (!queues.isEmpty()) {
				for (Queue queue : queues) {
					QueueACDModel data = new QueueACDModel();
					Optional<Extension> extension = extensionsRepository.findByExtensionTypeAndData("acd",
							queue.getSystemName());
					// Queues with no matching extension, or with a null or empty extension number,
					// are left out, so the status can be OK with an empty list when no queue has a
					// usable extension.
					if (extension.isPresent()) {
						if (extension.get().getExtension() != null && !extension.get().getExtension().isEmpty()) {
							data.setAcdNumber(extension.get().getExtension());
							data.setId(queue.getId());
							data.setDescription(queue.getDescription());
							data.setShortCode(queue.getShortCode());
							addValue.add(data);
						}
					}
				}
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("ACD List");
				returnValue.setData(addValue);
				logger.info(returnValue.getMessage());
			} else {
				// RECORDS_NOT_FOUND is returned only when the queue table itself has no rows.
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
	 * Same paging rules as getList, applied to the agent-queue records with filters from
	 * AgentQueueSpecification: "asc" or "desc" choose sorting, a page size of 0 becomes 10, and an
	 * out-of-range page is reported as 0.
	 */
	public RequestResponse getListAgentQueue(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<AgentQueue> filters = AgentQueueSpecification.generateFilters(searchRequestData);
		Sort sort = null;

		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy()).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy()).descending();
		}

		Page<AgentQueue> page = null;
		if (sort == null) {
			page = agentQueueRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		} else {
			page = agentQueueRepository.findAll(filters,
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
		responseData.setCurrentPageData(page.getContent());

		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Adds one tier linking an agent to a queue, using the same level 1, position 1 and Ready
	 * defaults that create uses for ranges. Blank agent or queue text returns UNKNOWN_ERROR before
	 * any lookup.
	 */
	public RequestResponse createTiers(AgentQueueModel data) {
		RequestResponse returnValue = new RequestResponse();
		if (data != null && !data.getAgent().trim().isEmpty() && !data.getQueue().trim().isEmpty()) {
			logger.debug("retrieving agent and queue.");
			// The queue is found by system name and the agent by name, so the tier stores the same
			// kind of values as the tiers written by create.
			Optional<Queue> queue = queueRepository.findBySystemName(data.getQueue());
			Optional<Agent> agent = agentRepository.findByName(data.getAgent());
			// The agent is checked first, so when both are missing the message names the agent.
			if (!agent.isPresent()) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Not found ");
				returnValue.setMessageDetail("this agent not exist :" + data.getAgent());
				logger.info(returnValue.getMessage());
				return returnValue;
			}
			if (!queue.isPresent()) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Not found ");
				returnValue.setMessageDetail("this queue not exist :" + data.getQueue());
				logger.info(returnValue.getMessage());
				return returnValue;
			}
			Tiers tiers = new Tiers();
			tiers.setAgent(data.getAgent());
			tiers.setQueue(data.getQueue());
			tiers.setLevel(1);
			tiers.setPosition(1);
			tiers.setState("Ready");
			// Existing tiers for the same agent and queue are not looked up first.
			tiersRepository.save(tiers);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Updated ");
			returnValue.setMessageDetail("tier created successfully ");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
		returnValue.setMessage("parameter is required.");
		returnValue.setMessageDetail("Please provide a existing agent and queue.");
		logger.info(returnValue.getMessageDetail());
		return returnValue;
	}

	/**
	 * Changes only the position of the tier that matches the given agent name and queue system
	 * name; a missing tier returns RECORDS_NOT_FOUND.
	 */
	public RequestResponse updatePosition(AgentPositionModel data) {
		RequestResponse returnValue = new RequestResponse();
		if (data != null && !data.getAgent().trim().isEmpty() && !data.getQueue().trim().isEmpty()) {
			Optional<Tiers> tier = tiersRepository.findByAgentAndQueue(data.getAgent(), data.getQueue());
			if (!tier.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("record not found");
				returnValue.setMessageDetail("given agent and queue not exist");
				logger.info(returnValue.getMessageDetail());
				return returnValue;
			}
			// A null position leaves the tier unchanged, but it is still saved and reported as
			// updated.
			if (data.getPosition() != null) {
				tier.get().setPosition(data.getPosition());
			}
			tiersRepository.save(tier.get());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("tier updated successfully");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
		returnValue.setMessage("Both parameter is required.");
		returnValue.setMessageDetail("Please provide a existing agent and queue.");
		logger.info(returnValue.getMessageDetail());
		return returnValue;
	}

}
