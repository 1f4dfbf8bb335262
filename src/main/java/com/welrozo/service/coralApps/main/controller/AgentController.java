/*
 * Exposes agent management over HTTP. Every handler here is a POST under /api/v2/agent, including
 * those that only fetch data. Each one passes its path variable, JSON body or authenticated
 * Principal to a single AgentService method. It then checks the status of the returned
 * RequestResponse: Constants.Error.OK yields 200 and any other status yields 400, with the same
 * RequestResponse as the body either way. The controller keeps no state of its own between
 * requests and imposes no call order.
 */
package com.welrozo.service.coralApps.main.controller;

import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.queue.model.QueueServicesModel;
import com.welrozo.service.coralApps.main.model.AgentContactModel;
import com.welrozo.service.coralApps.main.model.AgentCreateModel;
import com.welrozo.service.coralApps.main.model.AgentTiersMultipleUpdateModel;
import com.welrozo.service.coralApps.main.model.AgentUserModel;
import com.welrozo.service.coralApps.main.service.AgentService;
import com.welrozo.service.pbx.extension.service.ExtensionsService;

import java.io.IOException;
import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/agent")
public class AgentController {

	/**
	 * Every handler below calls this service. Its RequestResponse status alone decides whether the
	 * caller gets 200 or 400.
	 */
	@Autowired
	AgentService agentCreateService;

	@Autowired
	ExtensionsService extensionsService;

	@Autowired
	AgentRepository agentRepository;

	/**
	 * Delegates to createAgentByQueue with the caller's Principal, which Spring fills from the
	 * authenticated request. An IOException from the service is not caught here, so it leaves the
	 * handler instead of becoming a 400 RequestResponse.
	 */
	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> createExtensionAgentByGivenRange(@RequestBody QueueServicesModel data,
			Principal principal) throws IOException {
		RequestResponse returnValue = agentCreateService.createAgentByQueue(data, principal);
		// The service must set a status, because getStatus() is dereferenced before equals and a
		// null status throws instead of picking either branch. Any non-OK status value, whatever
		// it is, is reported as 400.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The id segment is bound to an int, so a non-numeric value such as /delete/abc fails
	 * conversion and is rejected by Spring before deleteAgent runs.
	 */
	@PostMapping(value = "/delete/{id}")
	public ResponseEntity<RequestResponse> delete(@PathVariable(value = "id") int id) {
		RequestResponse returnValue = agentCreateService.deleteAgent(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Spring prefers literal patterns over template variables, so POST /list reaches this handler
	 * rather than /{name} with name "list".
	 */
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAgentUserList() {
		RequestResponse returnValue = agentCreateService.getAgentUsersDetail();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateAgent(@RequestBody AgentUserModel data) {
		RequestResponse returnValue = agentCreateService.updateAgentUser(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Catches any single-segment path not claimed by a literal mapping in this class. For example,
	 * POST /api/v2/agent/1001 calls getByName("1001"), while /api/v2/agent/list still goes to
	 * getAgentUserList. Adding a new single-segment literal mapping removes that name from what
	 * this handler can receive.
	 */
	@PostMapping(value = "/{name}")
	public ResponseEntity<RequestResponse> getByName(@PathVariable(value = "name") String name) {
		RequestResponse returnValue = agentCreateService.getByName(name);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Shares its prefix with /list/agentWithoutTL, and the literal wins, so a queue named
	 * agentWithoutTL cannot be requested through this path. The Principal is handed to the service
	 * along with the queue name.
	 */
	@PostMapping(value = "/list/{queue}")
	public ResponseEntity<RequestResponse> getAgentUsersDetailsWithoutQueue(@PathVariable(value = "queue") String queue,
			Principal principal) {
		RequestResponse returnValue = agentCreateService.getAgentUsersDetailsWithoutQueue(queue, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Takes the same queue and Principal inputs as /list/{queue}, but calls
	 * getAgentUsersDetailsWithoutQueue1, a separate service method.
	 */
	@PostMapping(value = "/listOfExtensionPhone/{queue}")
	public ResponseEntity<RequestResponse> getAgentUsersDetailsWithoutQueue1(
			@PathVariable(value = "queue") String queue, Principal principal) {
		RequestResponse returnValue = agentCreateService.getAgentUsersDetailsWithoutQueue1(queue, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Unlike the /list/{queue} variant, only the queue name is passed to the service; no Principal
	 * is given.
	 */
	@PostMapping(value = "/listQueue/{queue}")
	public ResponseEntity<RequestResponse> getAgentUsersDetailsWithQueue(@PathVariable(value = "queue") String queue) {
		RequestResponse returnValue = agentCreateService.getAgentUsersDetailsWithQueue(queue);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The /updateTiers route calls createInTiers on the service. /updateTiersAndAgent below takes
	 * the same AgentTiersMultipleUpdateModel body but calls updateInTiersAndAgent.
	 */
	@PostMapping(value = "/updateTiers")
	public ResponseEntity<RequestResponse> updateInTiers(@RequestBody AgentTiersMultipleUpdateModel data) {
		RequestResponse returnValue = agentCreateService.createInTiers(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The id arrives wrapped in an InputIdModel JSON body rather than in the path, unlike
	 * /delete/{id}.
	 */
	@PostMapping(value = "/deleteTiers")
	public ResponseEntity<RequestResponse> deleteTiersById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = agentCreateService.deleteTiersById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/updateTiersAndAgent")
	public ResponseEntity<RequestResponse> updateInTiersAndAgent(@RequestBody AgentTiersMultipleUpdateModel data) {
		RequestResponse returnValue = agentCreateService.updateInTiersAndAgent(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/deleteTiersAndAgent")
	public ResponseEntity<RequestResponse> deleteTiersAndAgentById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = agentCreateService.deleteTiersAndAgentById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * A non-OK result goes out through ResponseEntity.badRequest().body. This produces the same
	 * 400 status with the RequestResponse body as the explicit constructor used by the other
	 * handlers.
	 */
	@PostMapping(value = "/updateAgentContact")
	public ResponseEntity<RequestResponse> updateAgentContact(@RequestBody AgentContactModel agentContactModel) {
		RequestResponse response = agentCreateService.updateAgentContact(agentContactModel);
		if (response.getStatus() == Constants.Error.OK)
			return ResponseEntity.ok(response);
		else
			return ResponseEntity.badRequest().body(response);

	}

	/**
	 * The pattern has no leading slash. Spring joins it with the class-level /api/v2/agent, so it
	 * resolves to /api/v2/agent/queueByAgent/{name} just like the slashed mappings.
	 */
	@PostMapping("queueByAgent/{name}")
	public ResponseEntity<RequestResponse> getQueueAgainstAgent(@PathVariable(value = "name") String name) {
		RequestResponse returnValue = agentCreateService.getQueueAgainstAgent(name);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/queueByExtension/{name}")
	public ResponseEntity<RequestResponse> getQueueAgainstExtension(@PathVariable(value = "name") String name) {
		RequestResponse returnValue = agentCreateService.getQueueAgainstExtension(name);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Uses the same unslashed pattern style as queueByAgent. ext is bound as an int, so a
	 * non-numeric segment is rejected by Spring before deleteSwitchAcd is called.
	 */
	@PostMapping("deleteSwitchAcd/{ext}")
	public ResponseEntity<RequestResponse> deleteSwitchAcd(@PathVariable(value = "ext") int ext) {
		RequestResponse returnValue = agentCreateService.deleteSwitchAcd(ext);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/listAll")
	public ResponseEntity<RequestResponse> getAllAgentList() {
		RequestResponse returnValue = agentCreateService.getAllAgentList();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * /createAgent and /updateAgent both bind an AgentCreateModel body. Only the path decides
	 * whether createDataInAgent or updateById runs.
	 */
	@PostMapping(value = "/createAgent")
	public ResponseEntity<RequestResponse> create(@RequestBody AgentCreateModel data) {
		RequestResponse returnValue = agentCreateService.createDataInAgent(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/updateAgent")
	public ResponseEntity<RequestResponse> updateById(@RequestBody AgentCreateModel data) {
		RequestResponse returnValue = agentCreateService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The /deleteAgent route takes the id in an InputIdModel body and calls deleteAgentById, a
	 * different service method from the path-based /delete/{id}.
	 */
	@PostMapping(value = "/deleteAgent")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = agentCreateService.deleteAgentById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The SearchRequest body is handed as is to getAllByFilter, and the handler adds no filtering
	 * of its own.
	 */
	@PostMapping(value = "/filteredList")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = agentCreateService.getAllByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

	/**
	 * Passes both the AgentCreateModel body and the authenticated caller's Principal to
	 * updateDialingStatus.
	 */
	@PostMapping(value = "/updateDialingStatus")
	public ResponseEntity<RequestResponse> updateDialingStatus(@RequestBody AgentCreateModel data, Principal principal) {
		RequestResponse returnValue = agentCreateService.updateDialingStatus(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

	/**
	 * Reads no body and no path segment; the Principal is the only input passed to
	 * getAgentCallData.
	 */
	@PostMapping(value = "/checkCallStatus")
	public ResponseEntity<RequestResponse> getByAgent(Principal principal) {
		RequestResponse returnValue = agentCreateService.getAgentCallData(principal);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * The teamLeader segment is passed as a plain String. /list/agentWithoutTL is served by
	 * getAgentWithoutTeamLeader, a separate method, not by this handler with an empty value.
	 */
	@PostMapping(value = "/listTL/{teamLeader}")
	public ResponseEntity<RequestResponse> getAgentWithTeamLeader(@PathVariable(value = "teamLeader") String teamLeader) {
		RequestResponse returnValue = agentCreateService.getAgentWithTeamLeader(teamLeader);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping(value = "/list/agentWithoutTL")
	public ResponseEntity<RequestResponse> getAgentWithoutTeamLeader() {
		RequestResponse returnValue = agentCreateService.getAgentWithoutTeamLeader();
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * /update/reportingHeadBlank and /update/reportingHead bind the same
	 * AgentTiersMultipleUpdateModel body type. The path alone picks updateReportingHeadBlank or
	 * updateReportingHead.
	 */
	@PostMapping(value = "/update/reportingHeadBlank")
	public ResponseEntity<RequestResponse> updateReportingHeadBlank(@RequestBody AgentTiersMultipleUpdateModel data) {
		RequestResponse returnValue = agentCreateService.updateReportingHeadBlank(data);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping(value = "/update/reportingHead")
	public ResponseEntity<RequestResponse> updateReportingHead(@RequestBody AgentTiersMultipleUpdateModel data) {
		RequestResponse returnValue = agentCreateService.updateReportingHead(data);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

}
