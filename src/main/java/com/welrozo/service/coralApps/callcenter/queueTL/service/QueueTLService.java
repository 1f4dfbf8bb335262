/*
 * Manages links between queues and team leaders and keeps each agent's reporting head in step with
 * them. Create, update and delete look up the agents serving a queue through the tiers service.
 * For each agent name found, they write the team leader id, or an empty string on delete, into the
 * user record and the agent record where each exists, then persist the queue link. Reads turn
 * stored rows into models that wrap the single queue id in a list, and paged search adds each
 * queue's description. Lookups by team leader turn the leader's queues into system names, numeric
 * ids or agent names.
 */
package com.welrozo.service.coralApps.callcenter.queueTL.service;

import com.welrozo.db.coralapps.callcenter.entity.QueueTL;
import com.welrozo.db.coralapps.callcenter.repository.QueueTLRepository;
import com.welrozo.db.coralapps.callcenter.specification.QueueTLSpecification;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.entity.Tiers;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.coralapps.main.repository.TiersRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.view.TeamLeadUsers;
import com.welrozo.db.users.main.repository.TeamLeadUsersRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.coralApps.callcenter.queue.service.QueueService;
import com.welrozo.service.coralApps.callcenter.queueTL.model.QueueTLInstanceModel;
import com.welrozo.service.coralApps.callcenter.queueTL.model.QueueTLModel;
import com.welrozo.service.coralApps.callcenter.queueTL.model.TeamLeadUserModel;
import com.welrozo.service.coralApps.main.service.TiersService;
import com.welrozo.service.user.service.UserService;

import java.security.Principal;
import java.time.LocalDateTime;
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
import org.springframework.util.StringUtils;

@Service
public class QueueTLService {

	private static final Logger logger = LogManager.getLogger(QueueTLService.class);

	@Autowired
	QueueTLRepository queueTLRepository;

	@Autowired
	TeamLeadUsersRepository teamLeadUsersRepository;

	@Autowired
	QueueService queueService;

	@Autowired
	UserService userService;
	
	@Autowired
	TiersRepository tiersRepository;
	
	@Autowired
	TiersService tiersService;
	
	@Autowired
	UserRepository userRepository;
	
	@Autowired
	AgentRepository agentRepository;

	/**
	 * Validation runs over all queues first, so a duplicate association rejects the request before
	 * anything is written; only then does a second loop save one row per queue. Example: queues
	 * [3, 5] for leader T, with an existing row (5, T), fails with "Error for queue:5,TL:T" and
	 * saves nothing.
	 */
	public RequestResponse create(QueueTLModel data, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
        for(Integer queue:data.getQueue()) {
        	 boolean checkAssociation = checkQueueAssociationOnCreate(queue, data.getTeamLeaderId());
        if (checkAssociation) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Selected queue already Associated");
			returnValue.setMessageDetail("Error for queue:"+queue+",TL:"+data.getTeamLeaderId());
			logger.error(returnValue.getMessageDetail());
			return returnValue;
		}
        }
		// Any exception while saving, for any queue, turns the result into UNKNOWN_ERROR with a
		// generic message. The exception itself is not logged.
		try {
			 for(Integer queue:data.getQueue()) {
			QueueTL queueTL = new QueueTL();
			queueTL.setCreatedOn(LocalDateTime.now());
			queueTL.setCreatedBy(principal.getName());
			queueTL.setQueue(queue);
			queueTL.setTeamLeaderId(data.getTeamLeaderId());

			// Every agent serving this queue gets the new team leader as reporting head in both
			// the user store and the agent store. An agent missing from one store is skipped for
			// that store only.
			List<String> agentList = tiersService.getAgentListByQueueId(queue);
			if(!agentList.isEmpty()) {
				for(String agentName:agentList) {
					
					Optional<User> userData = userRepository.findByUsername(agentName);

					if(userData.isPresent()) {
						userData.get().setReportingHead(data.getTeamLeaderId());
						userRepository.save(userData.get());
					}
					
					Optional<Agent> agentData = agentRepository.findByName(agentName);

					if(agentData.isPresent()) {
						agentData.get().setReportingHead(data.getTeamLeaderId());
						agentRepository.save(agentData.get());
					}
				}
			}

			queueTLRepository.save(queueTL);
			 }
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage(" Registered new data");
			returnValue.setMessageDetail("Data created successfully ");
			logger.info(returnValue.getMessage());

		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to create new data");
			returnValue.setMessageDetail("Contact with administrator");
			logger.error(returnValue.getMessage());
		}
		
		return returnValue;
	}

	/**
	 * Loads the row by id and rejects the change if the new queue is already linked to the row's
	 * current team leader. It then overwrites the queue and the leader only where the request
	 * gives non-null values.
	 */
	public RequestResponse updateById(QueueTLModel data, Principal principal) {
		logger.debug("Update queueTL for: {}", data);

		RequestResponse returnValue = new RequestResponse();

		Optional<QueueTL> queueTL = queueTLRepository.findById(data.getId());

		if (!queueTL.isPresent()) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("selected data not found");
			logger.info(returnValue.getMessage());
			return returnValue;

		}
		
		
		// The check runs against the row as stored, before any field is changed below, so it uses
		// the old team leader id.
		boolean checkAssociation = checkQueueAssociationOnUpdate(data, queueTL.get());
		
		  if (checkAssociation) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Selected queue already Associated");
				returnValue.setMessageDetail("Error for queue:"+data.getQueueData()+",TL:"+data.getTeamLeaderId());
				logger.error(returnValue.getMessageDetail());
				return returnValue;
			}

		if (data.getQueueData() != null) {
			queueTL.get().setQueue(data.getQueueData());
		}
		if (data.getTeamLeaderId() != null) {
			queueTL.get().setTeamLeaderId(data.getTeamLeaderId());
		}
		queueTL.get().setUpdatedBy(principal.getName());
		queueTL.get().setUpdatedOn(LocalDateTime.now());

		// Agents are found by the requested queueData, not by the row's stored queue, and they
		// receive the requested team leader id.
		List<String> agentList = tiersService.getAgentListByQueueId(data.getQueueData());
		if(!agentList.isEmpty()) {
			for(String agentName:agentList) {
				
				Optional<User> userData = userRepository.findByUsername(agentName);

				if(userData.isPresent()) {
					userData.get().setReportingHead(data.getTeamLeaderId());
					userRepository.save(userData.get());
				}
				
				Optional<Agent> agentData = agentRepository.findByName(agentName);

				if(agentData.isPresent()) {
					agentData.get().setReportingHead(data.getTeamLeaderId());
					agentRepository.save(agentData.get());
				}
			}
		}
		queueTLRepository.save(queueTL.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("queueTL updated successfully");
		logger.info("QueueTL updated successfully");
		return returnValue;
	}
	


	/**
	 * Processes ids in order. For each row found, it clears the reporting head of that queue's
	 * agents to an empty string and deletes the rows gathered so far. An unknown id returns
	 * RECORDS_NOT_FOUND at once: with ids [4, 9] where 9 is missing, row 4 is already deleted when
	 * the error comes back.
	 */
	public RequestResponse deleteQueueTL(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();
		List<QueueTL> addValue = new ArrayList<QueueTL>();
		for (Integer ids : data.getIntId()) {
			Optional<QueueTL> queueTL = queueTLRepository.findById(ids);
			if (queueTL.isPresent()) {
				addValue.add(queueTL.get());
				List<String> agentList = tiersService.getAgentListByQueueId(queueTL.get().getQueue());
				if(!agentList.isEmpty()) {
					for(String agentName:agentList) {
						
						Optional<User> userData = userRepository.findByUsername(agentName);

						if(userData.isPresent()) {
							userData.get().setReportingHead("");
							userRepository.save(userData.get());
						}
						
						Optional<Agent> agentData = agentRepository.findByName(agentName);

						if(agentData.isPresent()) {
							agentData.get().setReportingHead("");
							agentRepository.save(agentData.get());
						}
					}
				}
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records Not Found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
			queueTLRepository.deleteAll(addValue);

		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;

	}

	/**
	 * Maps every stored row to a model whose queue list holds exactly one id. A null or empty
	 * result gives an ERROR status with an empty list attached.
	 */
	public RequestResponse getAll() {
		RequestResponse returnValue = new RequestResponse();
		List<QueueTLModel> addValue = new ArrayList<QueueTLModel>();
		List<QueueTL> list = queueTLRepository.findAll();
		if (list != null && !list.isEmpty()) {
			for (QueueTL queueTL : list) {
				QueueTLModel data = new QueueTLModel();
				List<Integer> queue = new ArrayList<Integer>();
				queue.add(queueTL.getQueue());
				data.setId(queueTL.getId());
				data.setQueue(queue);
				data.setTeamLeaderId(queueTL.getTeamLeaderId());
				addValue.add(data);
			}
			logger.info("queue TeamLeader list");
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("list of participants");
			returnValue.setData(addValue);

		} else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Empty list of queueTL!");
			returnValue.setData(addValue);
			logger.error(returnValue.getMessage());
			return returnValue;

		}
		return returnValue;

	}

	/**
	 * Uses the same single-element queue list shape as getAll, for one id; queueData stays null.
	 * An unknown id gives ERROR with no data.
	 */
	public RequestResponse getQueueTL(Integer queueTLId) {

		RequestResponse returnValue = new RequestResponse();
		Optional<QueueTL> data = queueTLRepository.findById(queueTLId);
		List<Integer> queue = new ArrayList<Integer>();

		if (data.isPresent()) {
			QueueTLModel result = new QueueTLModel();
			queue.add(data.get().getQueue());
			result.setId(data.get().getId());
			result.setQueue(queue);
			result.setTeamLeaderId(data.get().getTeamLeaderId());
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("data retrieved successfully");
			returnValue.setData(result);
			logger.info("data get successfully of queueTL");

		} else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("unable to find data");
			logger.info("data notpresent of selected queueTL:{}", queueTLId);
			return returnValue;
		}
		return returnValue;
	}

	/**
	 * Copies id, user name and description from each team-lead view row. No rows gives ERROR with
	 * an empty list.
	 */
	public RequestResponse getAllTeamLead() {
		RequestResponse returnValue = new RequestResponse();
		List<TeamLeadUserModel> addValue = new ArrayList<TeamLeadUserModel>();
		List<TeamLeadUsers> list = teamLeadUsersRepository.findAll();
		if (list != null && !list.isEmpty()) {
			for (TeamLeadUsers teamLeadUsers : list) {
				TeamLeadUserModel data = new TeamLeadUserModel();
				data.setId(teamLeadUsers.getId());
				data.setUserName(teamLeadUsers.getUserName());
				data.setDescription(teamLeadUsers.getDescription());
				addValue.add(data);
			}
			logger.info("TeamLeader list");
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("list of users");
			returnValue.setData(addValue);

		} else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Empty list of team leader!");
			returnValue.setData(addValue);
			logger.error(returnValue.getMessage());
			return returnValue;

		}
		return returnValue;

	}

	/**
	 * Builds filters from the request, then builds a sort only when the direction is exactly "asc"
	 * or "desc"; any other value pages without sorting. A page size of 0 falls back to 10. The
	 * response carries paging totals and converted rows, but this method sets no status or
	 * message.
	 */
	public RequestResponse getList(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		Specification<QueueTL> filters = QueueTLSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy()).ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy()).descending();
		}

		// Defining the page request
		Page<QueueTL> page = null;
		if (sort == null) {
			page = queueTLRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = queueTLRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		}

		
		// Building the paged response
		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total page count is reported as page 0. For example,
		// currentPage 7 with 3 total pages reports 0, while currentPage 3 with 3 pages reports 3
		// even though its content is empty.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages()?0L:searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
		returnValue.setData(responseData);
		logger.info("filter list returned!");
		return returnValue;
	}

	/**
	 * Fills each row's queue description from the queue service and calls it only for rows whose
	 * queue is not null. Output order follows the page content.
	 */
	public List<QueueTLInstanceModel> entityToModelConversion(List<QueueTL> queueTL) {
		List<QueueTLInstanceModel> addValue = new ArrayList<QueueTLInstanceModel>();
		String queueDescription = "";
		for (QueueTL row : queueTL) {
			if (row.getQueue() != null) {
				queueDescription = queueService.getQueueDescription(row.getQueue());
			}

			QueueTLInstanceModel data = new QueueTLInstanceModel();
			data.setId(row.getId());
			data.setQueueDescription(queueDescription);
			data.setQueueId(row.getQueue());
			data.setTeamLeaderId(row.getTeamLeaderId());
			addValue.add(data);
		}
		return addValue;
	}
	
	/**
	 * Scans every row of the given leader and returns true on the first one whose queue equals the
	 * given queue. A leader with no rows returns false.
	 */
	private boolean checkQueueAssociationOnCreate(Integer queue, String teamLeaderId) {
		
		List<QueueTL> teamLeaderList = queueTLRepository.findByTeamLeaderId(teamLeaderId);
		if (!teamLeaderList.isEmpty()) {

			for (QueueTL queueTL : teamLeaderList) {
				if (queue.equals(queueTL.getQueue())) {
					return true;
				}
			}
		}
     return false;
	}
	
	/**
	 * Only a change of queue is checked: when queueData equals the stored queue, it returns false
	 * at once. Otherwise it searches the stored row's team leader, not the requested one, for a
	 * row already on queueData. For example, row (2, T) updated to queue 5 fails if T already has
	 * (5, T).
	 */
	private boolean checkQueueAssociationOnUpdate(QueueTLModel data, QueueTL queueTL) {
		if(!data.getQueueData().equals(queueTL.getQueue())) {
			List<QueueTL> queueTLList = queueTLRepository.findByTeamLeaderId(queueTL.getTeamLeaderId());
			if (!queueTLList.isEmpty()) {
				
				for(QueueTL queueTLData:queueTLList) {
					if (queueTLData.getQueue().equals(data.getQueueData())) {
						return true;
					}
				}
			}
		}
		return false;
     
	}
	
	
	/**
	 * Maps each of the leader's queues to its system name through the queue service, in repository
	 * order. No rows gives an empty list.
	 */
	public List<String> getQueueListByTeamLeader(String teamLeader){
	  
		List<String> result = new ArrayList<String>();
		List<QueueTL> queueList  = queueTLRepository.findByTeamLeaderId(teamLeader);
		if (!queueList.isEmpty()) {
			
			for(QueueTL queueTl:queueList) {
		 
				result.add(queueService.getSystemName(queueTl.getQueue()));
			}
		 
	  }return result;
   }
	
	
	 /**
	  * Works like the string version but keeps only system names that parse as integers. Names
	  * "101", "sales" and "102" give [101, 102], and the parse failure is printed to standard
	  * error. Null rows, null queues and blank names are skipped.
	  */
	 public List<Integer> getQueueListByTeamLeaderInt(String teamLeader) {
		  
		    List<Integer> result = new ArrayList<>();
		    
		    // Retrieve queue list by team leader
		    List<QueueTL> queueList = queueTLRepository.findByTeamLeaderId(teamLeader);
		    
		    // Check if the queue list is not null and not empty
		    if (queueList != null && !queueList.isEmpty()) {
		        // Iterate through the queue list
		        for (QueueTL queueTl : queueList) {
		            // Check if queueTl and queueTl.getQueue() are not null
		            if (queueTl != null && queueTl.getQueue() != null) {
		                // Get system name for the queue ID
		                String systemName = queueService.getSystemName(queueTl.getQueue());
		                
		                // Check if system name is not null and not empty
		                if (systemName != null && !systemName.isEmpty()) {
		                    try {
		                        // Attempt to parse system name to integer and add to result
		                        result.add(Integer.parseInt(systemName));
		                    } catch (NumberFormatException e) {
		                        // Non-numeric system names are skipped
		                        e.printStackTrace();
		                    }
		                }
		            }
		        }
		    }
		    return result;
		}

	 /**
	  * Collects the agent of every tier entry for each of the leader's queues, matching tiers by
	  * queue system name and skipping blank names. Nothing removes duplicates, so an agent serving
	  * two of the leader's queues appears twice.
	  */
	 public List<String> getAgentListByTL(String teamLeader) {
		    List<String> agentList = new ArrayList<>();
		    List<QueueTL> queueList = queueTLRepository.findByTeamLeaderId(teamLeader);
		    
		    if (!queueList.isEmpty()) {
		        for (QueueTL queueTl : queueList) {
		            String systemName = queueService.getSystemName(queueTl.getQueue());
		            
		            // Check if systemName is not null and not empty before proceeding
		            if (systemName != null && StringUtils.hasText(systemName)) {
		                List<Tiers> tiersData = tiersRepository.findByQueue(systemName);
		                
		                if (!tiersData.isEmpty()) {
		                    for (Tiers tiers : tiersData) {
		                        agentList.add(tiers.getAgent());
		                    }
		                }
		            }
		        }
		    }
		    
		    return agentList;
		}

	
}
