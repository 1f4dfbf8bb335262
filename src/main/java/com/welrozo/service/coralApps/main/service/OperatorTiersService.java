/*
 * Lets a logged-in user list and switch on or off the answer queues (suffixes _AS, _AT, _AV) from
 * their operator-tier assignments. The user is found by the principal's name, and their contact
 * number is the agent key for two tables: operator tiers, holding the queues they may use, and
 * tiers, holding the queues currently active. Listing marks each assigned queue active when a
 * tiers row exists for it. Updating adds tiers rows for requested assigned queues and deletes the
 * unrequested ones that share the request's base prefix. Both methods report their outcome in a
 * RequestResponse instead of throwing.
 */
package com.welrozo.service.coralApps.main.service;

import com.welrozo.db.coralapps.main.entity.OperatorTiers;
import com.welrozo.db.coralapps.main.entity.Tiers;
import com.welrozo.db.coralapps.main.repository.OperatorTiersRepository;
import com.welrozo.db.coralapps.main.repository.TiersRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.coralApps.main.model.OperatorTiersModel;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class OperatorTiersService {
	private static final Logger logger = LogManager.getLogger(OperatorTiersService.class);

	@Autowired
	UserRepository userRepository;

	@Autowired
	OperatorTiersRepository operatorTiersRepository;

	@Autowired
	TiersRepository tiersRepository;

	// get all answer queues of the user's operator tiers
	public RequestResponse getAllQueueByUsername(Principal principal) {
		// If the user is missing, has no contact number or has no operator-tier rows, this method
		// sets no status, message or data on the response before returning it.
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<User> user = userRepository.findByUsername(principal.getName());
			List<OperatorTiersModel> addValue = new ArrayList<>();

			if (user.isPresent() && StringUtils.hasText(user.get().getContactNo())) {
				String contactNo = user.get().getContactNo();
				List<OperatorTiers> operatorList = operatorTiersRepository.findByAgent(contactNo);

				if (!operatorList.isEmpty()) {
					// Collected into a set so each row's active flag is a lookup; a queue active
					// in tiers but absent from operator tiers never appears in the result.
					Set<String> tiersQueues = tiersRepository.findByAgent(contactNo).stream().map(Tiers::getQueue)
							.collect(Collectors.toSet());

					for (OperatorTiers row : operatorList) {
						OperatorTiersModel data = new OperatorTiersModel();
						data.setQueue(row.getQueue());
						data.setActive(tiersQueues.contains(row.getQueue()));

						if (row.getQueue() != null) {
							if (row.getQueue().endsWith("_AS")) {
								data.setName("Answer Station");
							} else if (row.getQueue().endsWith("_AT")) {
								data.setName("Answer Trunk");
							} else if (row.getQueue().endsWith("_AV")) {
								data.setName("Answer VIP");
							}
						}

						// Only the three answer suffixes are returned: "1030_AS" is named "Answer
						// Station" and added, while "1030_XX" or a null queue is dropped.
						if (row.getQueue() != null && (row.getQueue().endsWith("_AS") || row.getQueue().endsWith("_AT")
								|| row.getQueue().endsWith("_AV"))) {
							addValue.add(data);
						}
					}

					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("OK");
					returnValue.setData(addValue);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a repository exception, replaces the result with UNKNOWN_ERROR.
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to get operator details");
			returnValue.setMessageDetail("Contact the administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	// add and delete multiple tiers
	public RequestResponse addAndDeleteQueueInTiers(InputIdModel data, Principal principal) {
	    RequestResponse returnValue = new RequestResponse();

	    try {
	        Optional<User> user = userRepository.findByUsername(principal.getName());
	        if (!user.isPresent()) {
	            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
	            returnValue.setMessage("Invalid User");
	            return returnValue;
	        }

	        String contactNo = user.get().getContactNo();
	        List<String> requestedQueues = data.getStringId(); // e.g. ["1030_AV", "1030_AS"]

	        // An empty request deactivates every answer-suffix tiers row of this agent, across all
	        // prefixes, not just one base queue.
	        if (requestedQueues.isEmpty()) {
	            // If request is empty -> delete all answer-queue tiers for user
	            List<Tiers> allTiers = tiersRepository.findByAgent(contactNo).stream()
	                    .filter(t -> t.getQueue().endsWith("_AS") || t.getQueue().endsWith("_AV") || t.getQueue().endsWith("_AT"))
	                    .collect(Collectors.toList());

	            if (!allTiers.isEmpty()) {
	                tiersRepository.deleteAll(allTiers);
	            }

	            returnValue.setStatus(Constants.Error.OK);
	            returnValue.setMessage("OK");
	            returnValue.setMessageDetail("All queues deactivated successfully");
	            return returnValue;
	        }

	        // Extract base prefix from first requested queue
	        String firstQueue = requestedQueues.get(0);
	        // The base is taken from the first element only, up to its last underscore: "1030_AV"
	        // gives "1030", so the family is 1030_AS, 1030_AV and 1030_AT. Requested queues with
	        // other prefixes can still be added but are never considered for deletion.
	        String baseQueue = firstQueue.contains("_")
	                ? firstQueue.substring(0, firstQueue.lastIndexOf("_"))
	                : firstQueue; // fallback for non-underscore queues

	        List<String> allQueues = Arrays.asList(
	                baseQueue + "_AS",
	                baseQueue + "_AV",
	                baseQueue + "_AT"
	        );

	        Set<String> requestedSet = new HashSet<>(requestedQueues);

	        Set<String> assignedQueues = operatorTiersRepository.findByAgent(contactNo).stream()
	                .map(OperatorTiers::getQueue)
	                .collect(Collectors.toSet());

	        // Add missing queues that belong to the user's operator tiers
	        for (String rq : requestedSet) {
	            // Queues not in the user's operator tiers are skipped without any error, so a
	            // request cannot activate a queue the user is not assigned to.
	            if (!assignedQueues.contains(rq)) {
	                continue;
	            }
	            // The existence check keeps the agent from getting a duplicate row for the same
	            // queue; new rows start at level 1, position 1, state "Ready".
	            Optional<Tiers> existing = tiersRepository.findByQueueAndAgent(rq, contactNo);
	            if (!existing.isPresent()) {
	                Tiers newTiers = new Tiers();
	                newTiers.setAgent(contactNo);
	                newTiers.setQueue(rq);
	                newTiers.setLevel(1);
	                newTiers.setPosition(1);
	                newTiers.setState("Ready");
	                tiersRepository.save(newTiers);
	            }
	        }

	        // If all three types are requested -> just add and finish
	        if (requestedSet.containsAll(allQueues)) {
	            returnValue.setStatus(Constants.Error.OK);
	            returnValue.setMessage("OK");
	            returnValue.setMessageDetail("Queues added successfully");
	            return returnValue;
	        }

	        // Otherwise, delete only the unselected ones from the same base prefix
	        List<String> toDeleteQueues = allQueues.stream()
	                .filter(q -> !requestedSet.contains(q))
	                .collect(Collectors.toList());

	        List<Tiers> toDelete = tiersRepository.findByAgent(contactNo)
	                .stream()
	                .filter(t -> toDeleteQueues.contains(t.getQueue()))
	                .collect(Collectors.toList());

	        if (!toDelete.isEmpty()) {
	            tiersRepository.deleteAll(toDelete);
	        }

	        returnValue.setStatus(Constants.Error.OK);
	        returnValue.setMessage("OK");
	        returnValue.setMessageDetail("Queues Added successfully");

	    } catch (Exception e) {
	        logger.error("Error in deleteTiersById", e);
	        // Failures here are reported with BAD_CREDENTIAL, unlike the listing method, and rows
	        // already saved in the loop above stay saved.
	        returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
	        returnValue.setMessage("Unable to update tiers");
	        returnValue.setMessageDetail("Contact administrator");
	    }

	    return returnValue;
	}

}
