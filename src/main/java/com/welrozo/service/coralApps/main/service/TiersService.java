/*
 * Manages tier rows, each assigning an agent name to a queue system name with a level, position
 * and state, and builds a queue-member report for the signed-in user. Creation and update refuse a
 * second tier for the same queue and agent. Listing turns tier rows into models labelled with the
 * agent's full name and the queue's description, and swapOrUpdate exchanges positions within one
 * queue. getCountOfAgent goes from the principal's username to the user's contact number, then to
 * that number's operator tiers, then to the members of each queue, and groups them by queue-name
 * suffix with a rank read from VipMaster. Most public methods answer with a RequestResponse
 * holding messages and, for reads, the data.
 */
package com.welrozo.service.coralApps.main.service;

import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.entity.Member;
import com.welrozo.db.coralapps.main.entity.OperatorTiers;
import com.welrozo.db.coralapps.main.entity.Tiers;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.coralapps.main.repository.MemberRepository;
import com.welrozo.db.coralapps.main.repository.OperatorTiersRepository;
import com.welrozo.db.coralapps.main.repository.TiersRepository;
import com.welrozo.db.coralapps.main.specification.TiersSpecification;
import com.welrozo.db.telephony.pbx.entity.VipMaster;
import com.welrozo.db.telephony.pbx.repository.VipMasterRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.main.model.AgentTiersQueueModel;
import com.welrozo.service.coralApps.main.model.TiersModel;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class TiersService {

	private static final Logger logger = LogManager.getLogger(TiersService.class);

	@Autowired
	TiersRepository tiersRepository;

	@Autowired
	AgentRepository agentRepository;

	@Autowired
	QueueRepository queueRepository;

	@Autowired
	MemberRepository memberRepository;

	@Autowired
	UserRepository userRepository;

	/**
	 * Maps a user's contact number to queues for getCountOfAgent; rows are looked up by their
	 * agent column.
	 */
	@Autowired
	OperatorTiersRepository operatorTiersRepository;

	/**
	 * Read only in getCountOfAgent, where a member's cid number is matched against office
	 * extensions to supply the rank.
	 */
	@Autowired
	VipMasterRepository vipMasterRepository;

	/**
	 * Removes every tier whose agent column equals the given name, across all queues. The lookup
	 * runs before the try block, so only a failure inside deleteAll becomes UNKNOWN_ERROR, and an
	 * exception from findByAgent reaches the caller. An empty or null result gives
	 * RECORDS_NOT_FOUND rather than OK.
	 */
	public RequestResponse deleteTiersAgent(String agent) {
		RequestResponse returnValue = new RequestResponse();
		List<Tiers> tiers = tiersRepository.findByAgent(agent);
		try {
			if (tiers != null && !tiers.isEmpty()) {
				tiersRepository.deleteAll(tiers);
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
	 * Rejects the update if another tier in the same queue already has data.agent. It still
	 * reports OK when the id is not found. Only non-null fields are copied.
	 */
	public RequestResponse updateTier(TiersModel data) {
		RequestResponse returnValue = new RequestResponse();
		Optional<Tiers> tiersData = tiersRepository.findById(data.getId());
		if (tiersData.isPresent()) {
			// The duplicate check uses the stored tier's queue, not data.getQueue, because this
			// method never changes a tier's queue.
			Optional<Tiers> existingTiersWithAgent = tiersRepository.findByQueueAndAgent(tiersData.get().getQueue(), data.getAgent());
			// Comparing ids lets a tier be resubmitted with its own agent. For example, tier 7
			// already holding agent 1001 in that queue passes, while tier 8 asking for 1001 in the
			// same queue is rejected.
			if(existingTiersWithAgent.isPresent() && !Objects.equals(existingTiersWithAgent.get().getId(), tiersData.get().getId())) {
				returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
				returnValue.setMessage("Agent already assigned to the queue");
				returnValue.setMessageDetail("Please choose a different agent");
				return returnValue;
			}
			Tiers tiers = tiersData.get();
			if(data.getLevel() != null) tiers.setLevel(data.getLevel());
			if(data.getPosition() != null) tiers.setPosition(data.getPosition());
			if(data.getAgent() != null) tiers.setAgent(data.getAgent());
			if(data.getState() != null) tiers.setState(data.getState());
			tiersRepository.save(tiers);
			
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("category Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Adds one tier after checking that the queue and agent pair is not already used. Level and
	 * position default to 1 when absent, so a model with only queue and agent is stored at level
	 * 1, position 1. State is copied even when null. Any exception, from the check or the save, is
	 * reported as BAD_CREDENTIAL and logged with its stack trace.
	 */
	public RequestResponse createDataInTiers(TiersModel data) {
		logger.debug("Create new Tiers : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Tiers> existingTiersWithAgent = tiersRepository.findByQueueAndAgent(data.getQueue(), data.getAgent());
			if (existingTiersWithAgent.isPresent()) {
				returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
				returnValue.setMessage("Agent already assigned to the queue");
				returnValue.setMessageDetail("Please choose a different agent or queue.");
				logger.warn(returnValue.getMessageDetail());
				return returnValue;
			}

			Tiers tiers = new Tiers();
			tiers.setAgent(data.getAgent());
			if (data.getLevel() != null) {
				tiers.setLevel(data.getLevel());
			} else {
				tiers.setLevel(1);
			}
			if (data.getPosition() != null) {
				tiers.setPosition(data.getPosition());
			} else {
				tiers.setPosition(1);
			}
			tiers.setQueue(data.getQueue());
			tiers.setState(data.getState());
			tiersRepository.save(tiers);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Tiers Created Successfully");
			logger.info(returnValue.getMessage());
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create Tiers");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessageDetail(), e); // Include exception in log
		}
		return returnValue;
	}

	/**
	 * Runs the specification built from the request as one page of Tiers and wraps it in a
	 * SearchResponse whose rows come from entityToModelConversion. The page index goes to
	 * PageRequest as given, so it is zero-based.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<Tiers> filters = TiersSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// Only the exact strings asc and desc produce a sort; any other direction leaves sort null
		// and the page unsorted. A missing or empty sortBy sorts on id.
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "id"
					: searchRequestData.getSortBy()).ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() == null || searchRequestData.getSortBy().equals("") ? "id"
					: searchRequestData.getSortBy()).descending();
		}
		Page<Tiers> page = null;
		if (sort == null) {
			// A page size of 0 is replaced by 10. For example, pageSize 0 with currentPage 2 asks
			// for rows 20 to 29.
			page = tiersRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = tiersRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
					sort));
		}
		SearchResponse responseData = new SearchResponse();
		// A requested page greater than the page total is reported as 0, so page 5 of 3 shows 0.
		// Because the test is strictly greater, page 3 of 3 is echoed as 3 with empty data.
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
	 * Each row costs an agent lookup and a queue lookup. When no agent has the row's name, the
	 * row's agent name is used. The agent label is "name-fullName", or "name-" when the full name
	 * is empty. A queue that is not found leaves the description null.
	 */
	public List<TiersModel> entityToModelConversion(List<Tiers> tiers) {
		List<TiersModel> addValue = new ArrayList<>();
		for (Tiers row : tiers) {
			TiersModel data = new TiersModel();
			Optional<Agent> agent = agentRepository.findByName(row.getAgent());
			String agentFullName = agent.map(Agent::getAgentFullName).orElse(null);
			if (agentFullName != null && !agentFullName.isEmpty()) {
				// agentFullName is non-null only when the agent was found, so get() here has a
				// value.
				data.setAgent(agent.get().getName()+"-"+agentFullName);
			} else {
				// With no agent found, the stored name is kept, so row agent 1001 with no Agent
				// record becomes 1001-.
				data.setAgent(agent.map(Agent::getName).orElse(row.getAgent())+"-");
			}
			Optional<Queue> queue = queueRepository.findBySystemName(row.getQueue());
			if (queue.isPresent()) {
				data.setQueue(queue.get().getDescription());
			}
			data.setId(row.getId());
			data.setLevel(row.getLevel());
			data.setPosition(row.getPosition());
			data.setState(row.getState());
			addValue.add(data);
		}
		return addValue;
	}

	/**
	 * Deletes the tiers named by data.getIntId in list order and stops at the first id not found,
	 * returning RECORDS_NOT_FOUND. Deletion happens inside the loop, so earlier ids are already
	 * removed by then. For example, ids 4, 9, 5 with 9 missing deletes 4 and leaves 5.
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
	 * Moves tier data.getId to data.getPosition inside queue data.getQueue. If another tier of
	 * that queue holds the requested position, the two positions are exchanged; otherwise only the
	 * moving tier changes. The queue's positions are snapshotted into idWithPosition before any
	 * save, and later steps read that snapshot, not the saved rows.
	 */
	public RequestResponse swapOrUpdate(TiersModel data) {
		RequestResponse returnValue = new RequestResponse();
		List<Tiers> positionList = tiersRepository.findByQueue(data.getQueue());
		Map<Integer, Integer> idWithPosition = new HashMap<>();
		List<Integer> existingPositions = new ArrayList<>();
		
		if (positionList != null && !positionList.isEmpty()) {
			for (Tiers row : positionList) {
				idWithPosition.put(row.getId(), row.getPosition());
				existingPositions.add(row.getPosition());
			}
			
			// Example: tiers 1, 2 and 3 sit at positions 1, 2 and 3. Moving tier 1 to position 3
			// puts tier 3 at 1 and tier 1 at 3.
			if (existingPositions.contains(data.getPosition())) {
				// Find the id associated with old position
				Integer oldTierId = getKeyByValue(idWithPosition, data.getPosition());
				
				// oldTierId is found here because the position was just seen in the snapshot. If
				// several tiers share that position, only the one getKeyByValue meets first is
				// swapped in this block.
				if (oldTierId != null) {			
					Optional<Tiers> getOldTier = tiersRepository.findById(oldTierId);
					Optional<Tiers> currentTier = tiersRepository.findById(data.getId());
					// If data.getId names no tier, the swap is skipped, but the status below is
					// still OK.
					if (getOldTier.isPresent() && currentTier.isPresent()) {
						getOldTier.get().setPosition(currentTier.get().getPosition());
						tiersRepository.save(getOldTier.get());

						currentTier.get().setPosition(data.getPosition());
						tiersRepository.save(currentTier.get());
					}
					logger.info("old queue position swapped with new queue:{},{}",data.getPosition(),idWithPosition.get(data.getPosition()));
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("Position swapped successfully");
				}
			} else {
				// Update the position of the current tier
				Optional<Tiers> assignedNewPosition=tiersRepository.findById(data.getId());
				// A position unused in the queue, such as 5 in a queue using 1 to 3, is simply
				// assigned, and existing gaps are left as they are.
				if(assignedNewPosition.isPresent()) {
					assignedNewPosition.get().setPosition(data.getPosition());
					tiersRepository.save(assignedNewPosition.get());
				}	
				logger.info("new position updated:{}",data.getPosition());
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Position updated successfully");
			}

			// Update positions for other tiers in the queue
			for (Map.Entry<Integer, Integer> entry : idWithPosition.entrySet()) {
				// This pass rewrites each other tier from the snapshot. A tier that held the
				// requested position gets the moving tier's old position, and every other tier is
				// saved with its old value. In the swap example, tier 3 is set to 1 again and tier
				// 2 keeps 2.
				if(!entry.getKey().equals(data.getId())) { // Skip the current tier
				    Tiers tierToUpdate = tiersRepository.findById(entry.getKey()).orElse(null);
				    if (tierToUpdate != null) {
				        int newPosition = entry.getValue().equals(data.getPosition()) 
				                ? idWithPosition.get(data.getId()) 
				                : entry.getValue();
				        tierToUpdate.setPosition(newPosition);
				        tiersRepository.save(tierToUpdate);
				    }
				}

			}
		} else {
			// A queue with no tiers gives ERROR, and nothing is saved.
			logger.error("Selected queue not exist", data.getQueue());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Data not exist");
		}
		return returnValue;
	}

	/**
	 * Linear scan returning the first key whose value equals the argument, compared with
	 * Objects.equals so that null matches a null value. With a HashMap, the first match follows
	 * its unspecified iteration order. Returns null when no entry matches.
	 */
	public Integer getKeyByValue(Map<Integer, Integer> map, Integer value) {
	    for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
	        if (Objects.equals(value, entry.getValue())) {
	            return entry.getKey();
	        }
	    }
	    return null;
	}
	
	/**
	 * For each queue whose acd type is 3, lists its tiers as agent name, full name, queue system
	 * name, tier id and position. Tiers whose agent name has no Agent record are left out. An
	 * empty result, whether from no queues or no matched agents, is reported as ERROR.
	 */
	public RequestResponse getWhatsAppQueueAgentList() {
		RequestResponse returnValue = new RequestResponse();
		List<AgentTiersQueueModel> addValue = new ArrayList<>();
		List<Queue> whatsAppQueueList = queueRepository.findByAcdType(3);
		if (!whatsAppQueueList.isEmpty()) {
			for (Queue queue : whatsAppQueueList) {
				List<Tiers> tiers = tiersRepository.findByQueue(queue.getSystemName());
				if (!tiers.isEmpty()) {
					for (Tiers tier : tiers) {
						Optional<Agent> agent = agentRepository.findByName(tier.getAgent());
						if (agent.isPresent()) {
							AgentTiersQueueModel agentUserModel = new AgentTiersQueueModel();
							agentUserModel.setAgentFullName(agent.get().getAgentFullName());
							agentUserModel.setName(agent.get().getName());
							agentUserModel.setQueue(tier.getQueue());
							agentUserModel.setId(tier.getId());
							agentUserModel.setPosition(tier.getPosition());
							addValue.add(agentUserModel);
						}
					}
				}
			}
		}
		if (!addValue.isEmpty()) {
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("list of queue with agent");
			returnValue.setMessageDetail("records fetched successfully");
			returnValue.setData(addValue);
		} else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Data not found");
			returnValue.setMessageDetail("Not any whatsApp queue present");
			logger.error(returnValue.getMessage());
		}
		return returnValue;
	}

	/**
	 * Returns the agent names of the tiers of the queue with this id, matched through its system
	 * name. An unknown id and a queue without tiers both log the same error and return an
	 * immutable empty list; the filled list is mutable.
	 */
	public List<String> getAgentListByQueueId(Integer queue) {
		List<String> agentList = new ArrayList<>();
		Optional<Queue> queueData = queueRepository.findById(queue);
		if (queueData.isPresent()) {
			List<Tiers> agents = tiersRepository.findByQueue(queueData.get().getSystemName());
			if (!agents.isEmpty()) {
				for (Tiers data : agents) {
					agentList.add(data.getAgent());
				}
				return agentList;
			}
		}
		logger.error("Invalid queue selected for TL Association");
		return Collections.emptyList();
	}

	/**
	 * Counts the members waiting in the queues tied to the principal's user and lists them by
	 * queue suffix. The first pass tallies valid members per distinct queue name. The second pass
	 * reloads the members of the queues that counted and builds one item each with a rank. A
	 * missing user or any exception gives BAD_CREDENTIAL, with count and the five suffix counts at
	 * 0 and no _list keys.
	 */
	public RequestResponse getCountOfAgent(Principal principal) {
	    RequestResponse returnValue = new RequestResponse();
	    try {
	        Optional<User> userOptional = userRepository.findByUsername(principal.getName());

	        if (!userOptional.isPresent()) {
	            Map<String, Object> result = new HashMap<>();
	            result.put("count", 0);
	            result.put("AS", 0);
	            result.put("AV", 0);
	            result.put("AT", 0);
	            result.put("AR", 0);
	            result.put("AB", 0);

	            returnValue.setData(result);
	            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
	            returnValue.setMessage("User not found");
	            returnValue.setMessageDetail(null);
	            return returnValue;
	        }

	        User user = userOptional.get();
	        // Operator tiers are keyed by the user's contact number, not by the username.
	        List<OperatorTiers> list = operatorTiersRepository.findByAgent(user.getContactNo());

	        Set<String> processedQueues = new HashSet<>();
	        long totalCount = 0;
	        long countAS = 0, countAV = 0, countAT = 0, countAR = 0, countAB = 0;

	        for (OperatorTiers row : list) {

	            String queue = row.getQueue() != null ? row.getQueue().trim() : null;

	            // A queue joins processedQueues only after it yields a match, so a repeated queue
	            // that matched nothing is loaded again.
	            if (processedQueues.contains(queue)) continue;

	            logger.info("Checking queue: {}", queue);

	            List<Member> members = memberRepository.findByQueue(queue);

	            if (members != null && !members.isEmpty()) {

	                // Trim the queue names of the loaded members
	                members.stream()
	                        .filter(Objects::nonNull)
	                        .forEach(m -> {
	                            if (m.getQueue() != null)
	                                m.setQueue(m.getQueue().trim());
	                        });

	                long matching = members.stream()
	                        .filter(this::isValidMember)
	                        .count();

	                logger.info("Members for queue {} => {} (matching={}, member.getState())",
	                        queue, members.size(), matching);

	                if (matching > 0) {
	                    // totalCount includes queues that match none of the five suffixes, so it
	                    // can exceed the sum of the five counts. For example, 2 members in Q_AS
	                    // and 3 in Q_X give count 5 and AS 2.
	                    totalCount += matching;

	                    // Order decides overlapping names: the first three tests check the ending
	                    // and the last two check anywhere in the name. So Q_AR_AS counts as AS,
	                    // and Q_AB_X counts as AB.
	                    if (queue.endsWith("_AS")) countAS += matching;
	                    else if (queue.endsWith("_AV")) countAV += matching;
	                    else if (queue.endsWith("_AT")) countAT += matching;
	                    else if (queue.contains("_AR")) countAR += matching;
	                    else if (queue.contains("_AB")) countAB += matching;

	                    processedQueues.add(queue);
	                }
	            }
	        }

	        Map<String, Object> result = new HashMap<>();
	        result.put("count", totalCount);
	        result.put("AS", countAS);
	        result.put("AV", countAV);
	        result.put("AT", countAT);
	        result.put("AR", countAR);
	        result.put("AB", countAB);

	        List<Map<String, Object>> ASList = new ArrayList<>();
	        List<Map<String, Object>> AVList = new ArrayList<>();
	        List<Map<String, Object>> ATList = new ArrayList<>();
	        List<Map<String, Object>> ARList = new ArrayList<>();
	        List<Map<String, Object>> ABList = new ArrayList<>();

	        // Iteration over the HashSet has no fixed order, so items from different queues can
	        // appear in any order within a list.
	        for (String q : processedQueues) {

	            if (q == null) continue;

	            String queueName = q.trim();

	            List<Member> members =
	                    memberRepository.findByQueue(queueName);

	            if (members == null || members.isEmpty()) continue;

	            // Cid numbers are matched as strings against office extensions, in the same
	            // String.valueOf form used for the rank lookup below.
	            List<String> cidList = members.stream()
	                    .map(m -> String.valueOf(m.getCidNumber()))
	                    .collect(Collectors.toList());

	            List<VipMaster> vipList =
	                    vipMasterRepository.findByOfficeExtensionIn(cidList);

	            // A duplicate office extension keeps the first phone, and rows with no phone are
	            // skipped.
	            Map<String, String> vipMap =
	                    vipList.stream()
	                            .filter(v -> v.getPhone() != null)
	                            .collect(Collectors.toMap(
	                                    VipMaster::getOfficeExtension,
	                                    VipMaster::getPhone,
	                                    (a, b) -> a
	                            ));

	            for (Member m : members) {

	                // Members are filtered by the same rule as in the first pass, so each list
	                // matches its count unless the member rows changed between the two queries.
	                if (!isValidMember(m)) continue;

	                // rank is the VIP phone value for the member's extension, or the string 0 when
	                // none matches.
	                String rank = vipMap.getOrDefault(
	                        String.valueOf(m.getCidNumber()), "0");

	                Map<String, Object> item = new HashMap<>();
	                item.put("cid_number", m.getCidNumber());
	                item.put("cid_name", m.getCidName());
	                item.put("queue", queueName);
	                item.put("rank", rank);
	                item.put("joined_epoch", m.getJoinedEpoch());

	                // Routing repeats the first pass's suffix order, so each item lands in the
	                // list whose count it was added to.
	                if (queueName.endsWith("_AS")) ASList.add(item);
	                else if (queueName.endsWith("_AV")) AVList.add(item);
	                else if (queueName.endsWith("_AT")) ATList.add(item);
	                else if (queueName.contains("_AR")) ARList.add(item);
	                else if (queueName.contains("_AB")) ABList.add(item);
	            }
	        }

	        result.put("AS_list", ASList);
	        result.put("AV_list", AVList);
	        result.put("AT_list", ATList);
	        result.put("AR_list", ARList);
	        result.put("AB_list", ABList);

	        returnValue.setData(result);
	        returnValue.setStatus(Constants.Error.OK);
	        returnValue.setMessage("OK");
	        returnValue.setMessageDetail("Records Fetched Successfully");

	    } catch (Exception e) {

	        Map<String, Object> result = new HashMap<>();
	        result.put("count", 0);
	        result.put("AS", 0);
	        result.put("AV", 0);
	        result.put("AT", 0);
	        result.put("AR", 0);
	        result.put("AB", 0);

	        returnValue.setData(result);
	        returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
	        returnValue.setMessage("Unable To Fecth Records");
	        returnValue.setMessageDetail(null);

	        logger.error("Error in getCountOfAgent", e);
	    }

	    return returnValue;
	}

	/**
	 * A member counts when its state is present and, after trimming and lower-casing, contains
	 * none of trying, answered or abandoned. Matching is by substring, so Waiting passes while
	 * Answered or unanswered does not.
	 */
	private boolean isValidMember(Member m) {

	    if (m == null || m.getState() == null)
	        return false;

	    String state = m.getState().trim().toLowerCase();

	    if (state.contains("trying") ||
	        state.contains("answered") ||
	        state.contains("abandoned"))
	        return false;

	    return true;
	}


}
