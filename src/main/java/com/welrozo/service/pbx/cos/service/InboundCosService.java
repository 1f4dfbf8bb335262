/*
 * Manages inbound class-of-service records stored through InboundCosRepository: it creates them
 * with a fixed default for each flag, reads one by id, patches one or many, deletes in bulk, pages
 * through filtered results and lists id/cos pairs. Results go back to callers as RequestResponse
 * objects carrying an Error status, so most failures become a status instead of an exception.
 * createInboundCos and updateAll both check the cos value with findByCos and refuse one that
 * another record already holds. Before updateAll changes each record, it calls saveData, which
 * compares the request body with the stored record and writes an audit row through
 * CLIServerCommandLogService.
 */
package com.welrozo.service.pbx.cos.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.InboundCos;
import com.welrozo.db.telephony.pbx.repository.InboundCosRepository;
import com.welrozo.db.telephony.pbx.specification.InboundCosSpecification;
import com.welrozo.helper.Constants.Error;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.CliCommandData;
import com.welrozo.model.InputAction;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.cLIServerCommandLog.service.CLIServerCommandLogService;
import com.welrozo.service.pbx.cos.model.InboundCosModel;
import com.welrozo.service.pbx.cos.model.InboundCosMultipleUpdates;
import com.welrozo.service.pbx.cos.model.SingleCosModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class InboundCosService {

	private static final Logger logger = LogManager.getLogger(InboundCosService.class);

	/**
	 * Every InboundCos lookup, save and delete in this class goes through this repository,
	 * including the re-fetch in saveData.
	 */
	@Autowired
	private InboundCosRepository inboundCosRepository;
	
	/**
	 * Receives the old/new audit rows that saveData builds. No other method here uses it.
	 */
	@Autowired
	private CLIServerCommandLogService cLIServerCommandLogService;

	/**
	 * The answer is just whether a record with cos exactly "0" is present. Pair it with
	 * createInboundCosWithZerosCos, which does no lookup of its own.
	 */
	public boolean checkInboundCosWithZerosCos() {
		Optional<InboundCos> inboundCos = this.inboundCosRepository.findByCos("0");
		if (inboundCos.isPresent()) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Only cos is set. Every other field keeps whatever InboundCos starts with, unlike
	 * createInboundCos, which fills each flag with a default. Calling this twice without checking
	 * first saves a second "0" record.
	 */
	public void createInboundCosWithZerosCos() {
		InboundCos inboundData = new InboundCos();
		inboundData.setCos("0");
		this.inboundCosRepository.save(inboundData);
	}

	public RequestResponse createInboundCos(InboundCosModel data) {

		logger.debug("create new inboundCos : {} ", data);
		RequestResponse returnValue = new RequestResponse();

		try {
			// A record that already uses this cos stops the create with BAD_CREDENTIAL before
			// anything is built or saved.
			Optional<InboundCos> info = inboundCosRepository.findByCos(data.getCos());

			if (info.isPresent()) {
				returnValue.setStatus(Error.BAD_CREDENTIAL);
				returnValue.setMessage("Cos already exists");
				returnValue.setMessageDetail("Please enter different cos");
				return returnValue;
			}

			InboundCos inboundCos = new InboundCos();

			// Each nullable flag from the model is used when present, else it gets a fixed
			// default. The default is true for allowgd, allowTrunkInwardCall, busyIndication,
			// callbackOnBusy, callbackOnNoAnswer, campOn and vm, and false for every other flag.
			if (data.getAcr() != null) {
				inboundCos.setAcr(data.getAcr());
			} else {
				inboundCos.setAcr(false);
			}

			if (data.getAllowgd() != null) {
				inboundCos.setAllowgd(data.getAllowgd());
			} else {
				inboundCos.setAllowgd(true);
			}

			if (data.getAllowTrunkInwardCall() != null) {
				inboundCos.setAllowTrunkInwardCall(data.getAllowTrunkInwardCall());
			} else {
				inboundCos.setAllowTrunkInwardCall(true);
			}

			if (data.getBusyIndication() != null) {
				inboundCos.setBusyIndication(data.getBusyIndication());
			} else {
				inboundCos.setBusyIndication(true);
			}

			if (data.getCFNA() != null) {
				inboundCos.setCFNA(data.getCFNA());
			} else {
				inboundCos.setCFNA(false);
			}

			if (data.getCaf() != null) {
				inboundCos.setCaf(data.getCaf());
			} else {
				inboundCos.setCaf(false);
			}

			if (data.getCallbackOnBusy() != null) {
				inboundCos.setCallbackOnBusy(data.getCallbackOnBusy());
			} else {
				inboundCos.setCallbackOnBusy(true);
			}

			if (data.getCallbackOnNoAnswer() != null) {
				inboundCos.setCallbackOnNoAnswer(data.getCallbackOnNoAnswer());
			} else {
				inboundCos.setCallbackOnNoAnswer(true);
			}

			if (data.getCallbackOnNotRegistered() != null) {
				inboundCos.setCallbackOnNotRegistered(data.getCallbackOnNotRegistered());
			} else {
				inboundCos.setCallbackOnNotRegistered(false);
			}

			if (data.getCampOn() != null) {
				inboundCos.setCampOn(data.getCampOn());
			} else {
				inboundCos.setCampOn(true);
			}

			if (data.getCb() != null) {
				inboundCos.setCb(data.getCb());
			} else {
				inboundCos.setCb(false);
			}

			if (data.getCfa() != null) {
				inboundCos.setCfa(data.getCfa());
			} else {
				inboundCos.setCfa(false);
			}

			if (data.getCfb() != null) {
				inboundCos.setCfb(data.getCfb());
			} else {
				inboundCos.setCfb(false);
			}

			// cos is copied as given, with no null or empty check in this method.
			inboundCos.setCos(data.getCos());

			if (data.getDnd() != null) {
				inboundCos.setDnd(data.getDnd());
			} else {
				inboundCos.setDnd(false);
			}

			if (data.getFm() != null) {
				inboundCos.setFm(data.getFm());
			} else {
				inboundCos.setFm(false);
			}

			if (data.getOverrideIBedTmf() != null) {
				inboundCos.setOverrideIBedTmf(data.getOverrideIBedTmf());
			} else {
				inboundCos.setOverrideIBedTmf(false);
			}

			if (data.getPr() != null) {
				inboundCos.setPr(data.getPr());
			} else {
				inboundCos.setPr(false);
			}

			if (data.getRestrictFeatureAccess() != null) {
				inboundCos.setRestrictFeatureAccess(data.getRestrictFeatureAccess());
			} else {
				inboundCos.setRestrictFeatureAccess(false);
			}

			if (data.getUNMA() != null) {
				inboundCos.setUNMA(data.getUNMA());
			} else {
				inboundCos.setUNMA(false);
			}

			// SNMPTrapEnabledOn has no default: a null in the model is stored as null.
			inboundCos.setSNMPTrapEnabledOn(data.getSNMPTrapEnabledOn());

			if (data.getVm() != null) {
				inboundCos.setVm(data.getVm());
			} else {
				inboundCos.setVm(true);
			}

			if (data.getAllowBossOnly() != null) {
				inboundCos.setAllowBossOnly(data.getAllowBossOnly());
			} else {
				inboundCos.setAllowBossOnly(false);
			}

			if (data.getAutoRepeatDial() != null) {
				inboundCos.setAutoRepeatDial(data.getAutoRepeatDial());
			} else {
				inboundCos.setAutoRepeatDial(false);
			}

			// Save happens only after every field is set, so a failure part-way through the
			// mapping stores nothing.
			inboundCosRepository.save(inboundCos);

			returnValue.setStatus(Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("InboundCos Created Successfully");
			logger.info(returnValue.getMessage());

		} catch (Exception e) {
			returnValue.setStatus(Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to create inboundCos");
			returnValue.setMessageDetail("Contact with administrator");
			logger.info(returnValue.getMessage());
		}

		return returnValue;
	}

	/**
	 * Returns a field-by-field copy in an InboundCosModel, not the entity itself. A missing id and
	 * an exception give different statuses.
	 */
	public RequestResponse getById(int id) {
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<InboundCos> inboundCos = inboundCosRepository.findById(id);

			if (inboundCos.isPresent()) {
				// Each field is copied one by one, so a new entity field shows up in this response
				// only if a line is added here.
				InboundCosModel data = new InboundCosModel();
				data.setId(inboundCos.get().getId());
				data.setAcr(inboundCos.get().getAcr());
				data.setAllowgd(inboundCos.get().getAllowgd());
				data.setAllowTrunkInwardCall(inboundCos.get().getAllowTrunkInwardCall());
				data.setBusyIndication(inboundCos.get().getBusyIndication());
				data.setCFNA(inboundCos.get().getCFNA());
				data.setCaf(inboundCos.get().getCaf());
				data.setCallbackOnBusy(inboundCos.get().getCallbackOnBusy());
				data.setCallbackOnNoAnswer(inboundCos.get().getCallbackOnNoAnswer());
				data.setCallbackOnNotRegistered(inboundCos.get().getCallbackOnNotRegistered());
				data.setCampOn(inboundCos.get().getCampOn());
				data.setCb(inboundCos.get().getCb());
				data.setCfa(inboundCos.get().getCfa());
				data.setCfb(inboundCos.get().getCfb());
				data.setCos(inboundCos.get().getCos());
				data.setDnd(inboundCos.get().getDnd());
				data.setFm(inboundCos.get().getFm());
				data.setOverrideIBedTmf(inboundCos.get().getOverrideIBedTmf());
				data.setPr(inboundCos.get().getPr());
				data.setRestrictFeatureAccess(inboundCos.get().getRestrictFeatureAccess());
				data.setSNMPTrapEnabledOn(inboundCos.get().getSNMPTrapEnabledOn());
				data.setUNMA(inboundCos.get().getUNMA());
				data.setVm(inboundCos.get().getVm());
				data.setAutoRepeatDial(inboundCos.get().getAutoRepeatDial());
				data.setAllowBossOnly(inboundCos.get().getAllowBossOnly());

				returnValue.setStatus(Error.OK);
				returnValue.setMessage("InboundCos Found");
				returnValue.setData(data);
			} else {
				// An absent id gives RECORDS_NOT_FOUND. The catch below gives UNKNOWN_ERROR for
				// exceptions thrown by the repository.
				returnValue.setStatus(Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found");
			}
		} catch (Exception e) {
			returnValue.setStatus(Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("contact with administrator");
		}
		return returnValue;
	}

	/**
	 * Patches one record: a null model field leaves the stored value as it is. There is no
	 * try/catch, so repository exceptions reach the caller.
	 */
	public RequestResponse updateInboundCosById(HttpServletRequest request, InboundCosModel data, Principal principal)
			throws IOException {
		logger.debug("Update InboundCos {}", data);
		RequestResponse returnValue = new RequestResponse();

		// A null id from the model is passed straight to findById.
		Optional<InboundCos> inboundCos = inboundCosRepository.findById(data.getId());

		if (!inboundCos.isPresent()) {
			returnValue.setStatus(Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("InboundCos not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		if (data.getAcr() != null) {
			inboundCos.get().setAcr(data.getAcr());
		}

		if (data.getAllowgd() != null) {
			inboundCos.get().setAllowgd(data.getAllowgd());
		}

		if (data.getAllowTrunkInwardCall() != null) {
			inboundCos.get().setAllowTrunkInwardCall(data.getAllowTrunkInwardCall());
		}

		if (data.getBusyIndication() != null) {
			inboundCos.get().setBusyIndication(data.getBusyIndication());
		}

		if (data.getCFNA() != null) {
			inboundCos.get().setCFNA(data.getCFNA());
		}

		if (data.getCaf() != null) {
			inboundCos.get().setCaf(data.getCaf());
		}

		if (data.getCallbackOnBusy() != null) {
			inboundCos.get().setCallbackOnBusy(data.getCallbackOnBusy());
		}

		if (data.getCallbackOnNoAnswer() != null) {
			inboundCos.get().setCallbackOnNoAnswer(data.getCallbackOnNoAnswer());
		}

		if (data.getCallbackOnNotRegistered() != null) {
			inboundCos.get().setCallbackOnNotRegistered(data.getCallbackOnNotRegistered());
		}

		if (data.getCampOn() != null) {
			inboundCos.get().setCampOn(data.getCampOn());
		}

		if (data.getCb() != null) {
			inboundCos.get().setCb(data.getCb());
		}

		if (data.getCfa() != null) {
			inboundCos.get().setCfa(data.getCfa());
		}

		if (data.getCfb() != null) {
			inboundCos.get().setCfb(data.getCfb());
		}

		// For cos, an empty string also leaves the stored value. For example, "" keeps the current
		// cos, while "5" replaces it.
		if (data.getCos() != null && !data.getCos().equals("")) {
			inboundCos.get().setCos(data.getCos());
		}

		if (data.getDnd() != null) {
			inboundCos.get().setDnd(data.getDnd());
		}

		if (data.getFm() != null) {
			inboundCos.get().setFm(data.getFm());
		}

		if (data.getOverrideIBedTmf() != null) {
			inboundCos.get().setOverrideIBedTmf(data.getOverrideIBedTmf());
		}

		if (data.getPr() != null) {
			inboundCos.get().setPr(data.getPr());
		}

		if (data.getRestrictFeatureAccess() != null) {
			inboundCos.get().setRestrictFeatureAccess(data.getRestrictFeatureAccess());
		}

		// SNMPTrapEnabledOn uses the same null-or-empty rule as cos here.
		if (data.getSNMPTrapEnabledOn() != null && !data.getSNMPTrapEnabledOn().equals("")) {
			inboundCos.get().setSNMPTrapEnabledOn(data.getSNMPTrapEnabledOn());
		}

		if (data.getUNMA() != null) {
			inboundCos.get().setUNMA(data.getUNMA());
		}

		if (data.getVm() != null) {
			inboundCos.get().setVm(data.getVm());
		}

		if (data.getAutoRepeatDial() != null) {
			inboundCos.get().setAutoRepeatDial(data.getAutoRepeatDial());
		}

		if (data.getAllowBossOnly() != null) {
			inboundCos.get().setAllowBossOnly(data.getAllowBossOnly());
		}

		// The merged entity is written back in one save, after all fields are applied.
		inboundCosRepository.save(inboundCos.get());

		returnValue.setStatus(Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("InboundCos Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	public RequestResponse updateAll(HttpServletRequest request, InboundCosMultipleUpdates data, Authentication authentication)
			throws IOException {

		RequestResponse returnValue = new RequestResponse();

		// A cos held by a record outside this call, or given to several records at once, is
		// rejected as in createInboundCos.
		if (data.getCos() != null && !data.getCos().equals("")) {
			Optional<InboundCos> sameCos = inboundCosRepository.findByCos(data.getCos());
			// Example: ids [3] with cos "7" held by record 3 passes, ids [3] with "7" held by
			// record 4 is rejected, and ids [3,4] with any non-empty cos is rejected, since both
			// records would get it.
			if (data.getIds().size() > 1 || (sameCos.isPresent() && !data.getIds().contains(sameCos.get().getId()))) {
				returnValue.setStatus(Error.BAD_CREDENTIAL);
				returnValue.setMessage("Cos already exists");
				returnValue.setMessageDetail("Please enter different cos");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}

		// Records are looked up, patched and saved one at a time. With ids [1,99,2] and 99 absent,
		// record 1 is already saved when the not-found response returns, and record 2 is never
		// touched.
		for (Integer id : data.getIds()) {
			Optional<InboundCos> inboundCos = inboundCosRepository.findById(id);
			if (!inboundCos.isPresent()) {
				returnValue.setStatus(Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("InboundCos not found");
				logger.info(returnValue.getMessage());
				return returnValue;
			}

			// Runs before any setter, so the audit compares the request body with the values
			// stored before this call.
			this.saveData(request, inboundCos.get(), authentication);

			if (data.getAcr() != null) {
				inboundCos.get().setAcr(data.getAcr());
			}

			if (data.getAllowgd() != null) {
				inboundCos.get().setAllowgd(data.getAllowgd());
			}

			if (data.getAllowTrunkInwardCall() != null) {
				inboundCos.get().setAllowTrunkInwardCall(data.getAllowTrunkInwardCall());
			}

			if (data.getBusyIndication() != null) {
				inboundCos.get().setBusyIndication(data.getBusyIndication());
			}

			if (data.getCFNA() != null) {
				inboundCos.get().setCFNA(data.getCFNA());
			}

			if (data.getCallbackOnBusy() != null) {
				inboundCos.get().setCallbackOnBusy(data.getCallbackOnBusy());
			}

			if (data.getCaf() != null) {
				inboundCos.get().setCaf(data.getCaf());
			}

			if (data.getCallbackOnNoAnswer() != null) {
				inboundCos.get().setCallbackOnNoAnswer(data.getCallbackOnNoAnswer());
			}

			if (data.getCallbackOnNotRegistered() != null) {
				inboundCos.get().setCallbackOnNotRegistered(data.getCallbackOnNotRegistered());
			}

			if (data.getCampOn() != null) {
				inboundCos.get().setCampOn(data.getCampOn());
			}

			if (data.getCb() != null) {
				inboundCos.get().setCb(data.getCb());
			}

			if (data.getCfa() != null) {
				inboundCos.get().setCfa(data.getCfa());
			}

			if (data.getCfb() != null) {
				inboundCos.get().setCfb(data.getCfb());
			}

			// As in the single update, an empty cos leaves each record's own cos.
			if (data.getCos() != null && !data.getCos().equals("")) {
				inboundCos.get().setCos(data.getCos());
			}

			if (data.getDnd() != null) {
				inboundCos.get().setDnd(data.getDnd());
			}

			if (data.getFm() != null) {
				inboundCos.get().setFm(data.getFm());
			}

			if (data.getOverrideIBedTmf() != null) {
				inboundCos.get().setOverrideIBedTmf(data.getOverrideIBedTmf());
			}

			if (data.getPr() != null) {
				inboundCos.get().setPr(data.getPr());
			}

			if (data.getRestrictFeatureAccess() != null) {
				inboundCos.get().setRestrictFeatureAccess(data.getRestrictFeatureAccess());
			}

			// Unlike the single-record update, an empty string here replaces the stored
			// SNMPTrapEnabledOn; only null leaves it.
			if (data.getSNMPTrapEnabledOn() != null) {
				inboundCos.get().setSNMPTrapEnabledOn(data.getSNMPTrapEnabledOn());
			}

			if (data.getUNMA() != null) {
				inboundCos.get().setUNMA(data.getUNMA());
			}

			if (data.getVm() != null) {
				inboundCos.get().setVm(data.getVm());
			}

			// Each record is saved inside the loop, right after its own fields are set.
			inboundCosRepository.save(inboundCos.get());

		}
		returnValue.setStatus(Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("InboundCos Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * All ids are resolved first. If any one is missing, the method returns RECORDS_NOT_FOUND and
	 * nothing is deleted.
	 */
	public RequestResponse delete(InputIdModel data) {

		RequestResponse returnValue = new RequestResponse();

		List<InboundCos> addValue = new ArrayList<>();

		for (Long ids : data.getId()) {
			// intValue narrows the Long to the repository's int key. A value beyond the int range
			// wraps; for example, 4294967297 becomes 1.
			Optional<InboundCos> inboundCos = inboundCosRepository.findById(ids.intValue());
			if (inboundCos.isPresent()) {
				addValue.add(inboundCos.get());
			} else {
				returnValue.setStatus(Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}

		// The records found above are removed together in a single deleteAll call.
		inboundCosRepository.deleteAll(addValue);

		returnValue.setStatus(Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records deleted successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Builds one InputAction per key of the request body, holding the sent value and, if the
	 * stored record has a property with the same key, its current value. The list is then logged
	 * as JSON.
	 */
	public void saveData(HttpServletRequest request, InboundCos data, Authentication authentication) throws IOException {

		// findAndRegisterModules lets this mapper convert and serialize types such as java.time
		// values that a plain mapper may reject.
		ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();
		// The whole request body is read here, outside the try, so a read or parse failure is
		// thrown to the caller as an IOException.
		Map<Object, Object> newMap = new ObjectMapper().readValue(request.getInputStream(), Map.class);

		Set entrySet = newMap.entrySet();
		Iterator iterator = entrySet.iterator();
		List<InputAction> addValue = new ArrayList<>();
		CliCommandData cliCommandData = new CliCommandData();

		try {

			// When the id is null or no stored record matches, nothing is logged and the method
			// returns quietly.
			if (data.getId() != null && inboundCosRepository.findById(data.getId()).isPresent()) {
				Optional<InboundCos> oldData = inboundCosRepository.findById(data.getId());
				// The stored entity is turned into a key/value map so that its property names can
				// be matched against the body's keys.
				Map<Object, Object> oldMap = objectMapper.convertValue(oldData.get(), Map.class);
				while (iterator.hasNext()) {
					Map.Entry mapEntry = (Map.Entry) iterator.next();
					InputAction inputValue = new InputAction();
					inputValue.setFieldName(mapEntry.getKey());
					inputValue.setNewValue(mapEntry.getValue());

					// Keys are matched with equals. A body key with no matching property keeps a
					// null old value. For example, body {"k": 2} against stored k = 1 gives one
					// entry {k, old 1, new 2}.
					for (Map.Entry<Object, Object> compare : oldMap.entrySet()) {
						if (mapEntry.getKey().equals(compare.getKey())) {
							inputValue.setOldValue(compare.getValue());
						}
					}

					addValue.add(inputValue);
				}

				cliCommandData.setData(addValue);
				cliCommandData.setEntity("inboundcos");
				
				// The full list of old/new pairs becomes the CLICommand text of a single log row.
				String dataReceived = objectMapper.writeValueAsString(addValue);
				
				CLIServerCommandLog dataLogs = new CLIServerCommandLog();
				dataLogs.setCLICommand(dataReceived);
				dataLogs.setRecordSource("dl");
				dataLogs.setServerCode("");
				// The creator is the authenticated user's name, so authentication must be non-null
				// when a record exists.
				dataLogs.setRecordCreatedBy(authentication.getName());
				dataLogs.setRecordCreatedOn(LocalDateTime.now());
				dataLogs.setOutputFileName("Name");
				dataLogs.setOutputFilePath("");
				
				cLIServerCommandLogService.save(dataLogs);
			}

		} catch (JsonProcessingException e) {
			logger.info(e);
		}
	}

	/**
	 * Filters come from InboundCosSpecification. Paging and sorting come from the same
	 * SearchRequest.
	 */
	public RequestResponse getInboundCosByFilter(SearchRequest searchRequestData) {
		
		RequestResponse returnValue = new RequestResponse();
		Specification<InboundCos> filters = InboundCosSpecification.generateFilters(searchRequestData);

		Sort sort = null;
		// The direction is compared case-sensitively and must be non-null. Anything other than
		// "asc" or "desc", such as "ASC", leaves sort null and gives an unsorted page.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		
		Page<InboundCos> page = null;
		
		if(sort == null) {
			// A page size of 0 becomes 10. For example, currentPage 2 with pageSize 0 asks for
			// PageRequest.of(2, 10), the third page of ten in Spring's zero-based paging.
			page = inboundCosRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue()));
		}else {
			page = inboundCosRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(),
							searchRequestData.getPageSize().intValue() == 0 ? 10
									: searchRequestData.getPageSize().intValue(),
							sort));
		}


		SearchResponse responseData = new SearchResponse();
		// A requested page above the total page count is reported as 0. For example, asking for
		// page 5 when only 3 pages exist returns that page's empty content, labelled page 0.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0
						: searchRequestData.getCurrentPage().intValue());
		// This is the size actually used, so it reads 10 when 0 was sent.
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
	 * Lists only the id and cos of every record, for use as a lightweight choice list.
	 */
	public RequestResponse getAllCos() {

		RequestResponse returnValue = new RequestResponse();
		List<SingleCosModel> addValue = new ArrayList<>();

		List<InboundCos> inboundCos = inboundCosRepository.findAll();

		// When the table is empty, an empty list is still returned. The message set here is
		// overwritten below, so only the error log tells the two cases apart.
		if (inboundCos.isEmpty()) {
			returnValue.setMessage("List is empty");
			logger.error("unable to fetch data: {}", returnValue.getMessage());
		} else {
			for (InboundCos row : inboundCos) {
				SingleCosModel data = new SingleCosModel();
				data.setCos(row.getCos());
				data.setId(row.getId());
				addValue.add(data);
			}
		}
		returnValue.setData(addValue);
		returnValue.setMessage("List of Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

}
