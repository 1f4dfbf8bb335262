/*
 * Stores and edits outbound class-of-service records through OutboundCosRepository. Records can be
 * created with per-flag defaults, read as an OutboundCosModel, partly updated one at a time or in
 * bulk, deleted in bulk, searched by page, or listed as id and cos pairs. Before create, single
 * update and bulk update write a cos, they look it up with findByCos so that two rows do not share
 * it. Bulk update calls saveData for each record before changing it, and saveData writes a change
 * log through CLIServerCommandLogService. createOutboundCoswithZerosCos does not look for an
 * existing row itself, so callers that want only one default row test with
 * checkOutboundCosWithZerosCos first.
 */
package com.welrozo.service.pbx.cos.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.OutboundCos;
import com.welrozo.db.telephony.pbx.repository.OutboundCosRepository;
import com.welrozo.db.telephony.pbx.specification.OutboundCosSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.CliCommandData;
import com.welrozo.model.InputAction;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.cLIServerCommandLog.service.CLIServerCommandLogService;
import com.welrozo.service.pbx.cos.model.OutboundCosModel;
import com.welrozo.service.pbx.cos.model.OutboundCosMultipleUpdates;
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

/**
 * A Spring component whose two collaborators are field-injected. It keeps no other instance state,
 * so every method works straight against the repository and the log service.
 */
@Component
public class OutboundCosService {
	
	/**
	 * Results and outcomes are logged at info level, and the create input at debug level.
	 */
	private static final Logger logger = LogManager.getLogger(OutboundCosService.class);
	
	/**
	 * Looks up OutboundCos rows by integer id or by cos string. Every read and write in this class
	 * goes through it.
	 */
	@Autowired
	private OutboundCosRepository outboundCosRepository;
	
	/**
	 * Used only by saveData, which stores one change-log row for each record changed in a bulk
	 * update.
	 */
	@Autowired
	private CLIServerCommandLogService cLIServerCommandLogService;
	
	/**
	 * Gives true exactly when a row with cos "0" exists, which tells a caller whether the default
	 * record still needs to be created.
	 */
	public boolean checkOutboundCosWithZerosCos() {
		Optional<OutboundCos> outboundCos = outboundCosRepository.findByCos("0");
		if (outboundCos.isPresent())
			return true;
		
		return false;
	}
	
	/**
	 * Saves a new row with cos "0" in which only isd, std, loc and ic are set to true. It checks
	 * nothing first, so calling it while checkOutboundCosWithZerosCos returns true tries to add a
	 * second "0" row.
	 */
	public void createOutboundCoswithZerosCos() {
		// creating default cos
		OutboundCos outboundData = new OutboundCos();
		outboundData.setCos("0");
		outboundData.setIsd(true);
		outboundData.setStd(true);
		outboundData.setLoc(true);
		outboundData.setIc(true);
		outboundCosRepository.save(outboundData);
	}
	
	/**
	 * Builds a new entity from the request after rejecting a cos that is already stored. A null
	 * Boolean flag gets a fixed default: true for allowExtensionService, callPark, cb,
	 * cliForwardOnTransfer, longTalkBeep, rdl, trunkFailOver and callForwardExternal, and false
	 * for the rest. cosGroup, allowEmergencyConf, allowPa, allowTenant, gwOutBound,
	 * outBoundGroupGw and sNmpTrapEnabledOn are copied as given, null included.
	 */
	public RequestResponse createOutboundCos(OutboundCosModel data) {
		
		logger.debug("create new OutboundCos : {} ",data);
		RequestResponse returnValue = new RequestResponse();
		
		try {
			
			// The duplicate test runs before any field is copied, so a clash returns at once and
			// nothing is saved.
			Optional<OutboundCos> info = outboundCosRepository.findByCos(data.getCos());
			if (info.isPresent()) {
				// A duplicate cos returns BAD_CREDENTIAL, the same status the catch block uses, so
				// callers tell a duplicate from a failure only by the message text.
				returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
				returnValue.setMessage("Cos already exists");
				returnValue.setMessageDetail("Please enter different cos");
				return returnValue;
			}
			// A new entity is always built here, and its id is not copied from the request, so
			// this method cannot overwrite an existing row by id.
			OutboundCos outboundCos = new OutboundCos();
			
			outboundCos.setCos(data.getCos());
			outboundCos.setCosGroup(data.getCosGroup());
			
			// Example: acdPickup null is stored as false, and acdPickup true is stored as true.
			// Most of the flags below follow this same pattern.
			if(data.getAcdPickup()!=null)
				outboundCos.setAcdPickup(data.getAcdPickup());
			else
				outboundCos.setAcdPickup(false);
			
			
			if(data.getAllowBgm()!=null)
				outboundCos.setAllowBgm(data.getAllowBgm());
			else
				outboundCos.setAllowBgm(false);
			
			if(data.getAllowCallbackAfterHold()!=null)
				outboundCos.setAllowCallbackAfterHold(data.getAllowCallbackAfterHold());
			else
				outboundCos.setAllowCallbackAfterHold(false);
			
			// Copied without a default, so a missing value stays null on the new row.
			outboundCos.setAllowEmergencyConf(data.getAllowEmergencyConf());
			
			// This flag defaults to true when absent, unlike the false default used by most flags.
			if(data.getAllowExtensionService()!=null)
				outboundCos.setAllowExtensionService(data.getAllowExtensionService());
			else
				outboundCos.setAllowExtensionService(true);
			
			outboundCos.setAllowPa(data.getAllowPa());
			
			outboundCos.setAllowTenant(data.getAllowTenant());
			
			if(data.getArb()!=null)
				outboundCos.setArb(data.getArb());
			else
				outboundCos.setArb(false);
			
			if(data.getBgn()!=null)
				outboundCos.setBgn(data.getBgn());
			else
				outboundCos.setBgn(false);
			
			if(data.getCallPark()!=null)
				outboundCos.setCallPark(data.getCallPark());
			else
				outboundCos.setCallPark(true);
			
			if(data.getCb()!=null)
				outboundCos.setCb(data.getCb());
			else
				outboundCos.setCb(true);
			
			if(data.getCampOn()!=null)
				outboundCos.setCampOn(data.getCampOn());
			else
				outboundCos.setCampOn(false);
			
			if(data.getCliExternalBlock()!=null)
				outboundCos.setCliExternalBlock(data.getCliExternalBlock());
			else
				outboundCos.setCliExternalBlock(false);

			if(data.getCliForwardOnTransfer()!=null)
				outboundCos.setCliForwardOnTransfer(data.getCliForwardOnTransfer());
			else
				outboundCos.setCliForwardOnTransfer(true);
			
			if(data.getCliInternalBlock()!=null)
				outboundCos.setCliInternalBlock(data.getCliInternalBlock());
			else
				outboundCos.setCliInternalBlock(false);

			if(data.getConferenceBeep()!=null)
				outboundCos.setConferenceBeep(data.getConferenceBeep());
			else
				outboundCos.setConferenceBeep(false);
			
			if(data.getCpe()!=null)
				outboundCos.setCpe(data.getCpe());
			else
				outboundCos.setCpe(false);
			
			if(data.getCpg()!=null)
				outboundCos.setCpg(data.getCpg());
			else
				outboundCos.setCpg(false);
			
			if(data.getDropCall()!=null)
				outboundCos.setDropCall(data.getDropCall());
			else
				outboundCos.setDropCall(false);
			
			if(data.getExtensionTransfer()!=null)
				outboundCos.setExtensionTransfer(data.getExtensionTransfer());
			else
				outboundCos.setExtensionTransfer(false);
			
			if(data.getGConfCall()!=null)
				outboundCos.setGConfCall(data.getGConfCall());
			else
				outboundCos.setGConfCall(false);

			// Copied as given, with no default.
			outboundCos.setGwOutBound(data.getGwOutBound());

			if(data.getIbe()!=null)
				outboundCos.setIbe(data.getIbe());
			else
				outboundCos.setIbe(false);
			
			if(data.getIc()!=null)
				outboundCos.setIc(data.getIc());
			else
				outboundCos.setIc(false);
			
			if(data.getIsConferenceModerator()!=null)
				outboundCos.setIsConferenceModerator(data.getIsConferenceModerator());
			else
				outboundCos.setIsConferenceModerator(false);
			
			if(data.getIsd()!=null)
				outboundCos.setIsd(data.getIsd());
			else
				outboundCos.setIsd(false);
			
			if(data.getLoc()!=null)
				outboundCos.setLoc(data.getLoc());
			else
				outboundCos.setLoc(false);
			
			if(data.getLongTalkBeep()!=null)
				outboundCos.setLongTalkBeep(data.getLongTalkBeep());
			else
				outboundCos.setLongTalkBeep(true);
			
			if(data.getOutBoundGroupGw()!=null)
				outboundCos.setOutBoundGroupGw(data.getOutBoundGroupGw());
			else
				outboundCos.setOutBoundGroupGw(data.getOutBoundGroupGw());
			
			if(data.getOverRideIBedTmf()!=null)
				outboundCos.setOverRideIBedTmf(data.getOverRideIBedTmf());
			else
				outboundCos.setOverRideIBedTmf(false);
			
			if(data.getPaging()!=null)
				outboundCos.setPaging(data.getPaging());
			else
				outboundCos.setPaging(false);
			
			if(data.getParkConf()!=null)
				outboundCos.setParkConf(data.getParkConf());
			else
				outboundCos.setParkConf(false);
			
			if(data.getRdl()!=null)
				outboundCos.setRdl(data.getRdl());
			else
				outboundCos.setRdl(true);
			
			// Copied as given; a null value is stored as null.
			outboundCos.setSNmpTrapEnabledOn(data.getSNmpTrapEnabledOn());

			if(data.getSecretaryBypass()!=null)
				outboundCos.setSecretaryBypass(data.getSecretaryBypass());
			else
				outboundCos.setSecretaryBypass(false);
			
			if(data.getSep()!=null)
				outboundCos.setSep(data.getSep());
			else
				outboundCos.setSep(false);
			
			if(data.getStd()!=null)
				outboundCos.setStd(data.getStd());
			else
				outboundCos.setStd(false);
			
			if(data.getTac()!=null)
				outboundCos.setTac(data.getTac());
			else
				outboundCos.setTac(false);
			
			if(data.getTransferRecall()!=null)
				outboundCos.setTransferRecall(data.getTransferRecall());
			else
				outboundCos.setTransferRecall(false);
			
			if(data.getTrunkBArgIn()!=null)
				outboundCos.setTrunkBArgIn(data.getTrunkBArgIn());
			else
				outboundCos.setTrunkBArgIn(false);
			
			// Another flag whose default is true when absent.
			if(data.getTrunkFailOver()!=null)
				outboundCos.setTrunkFailOver(data.getTrunkFailOver());
			else
				outboundCos.setTrunkFailOver(true);

			if(data.getTrunkToTrunkTrFr()!=null)
				outboundCos.setTrunkToTrunkTrFr(data.getTrunkToTrunkTrFr());
			else
				outboundCos.setTrunkToTrunkTrFr(false);
			
			if(data.getVMacs()!=null)
				outboundCos.setVMacs(data.getVMacs());
			else
				outboundCos.setVMacs(false);
			
			if(data.getWhisper()!=null)
				outboundCos.setWhisper(data.getWhisper());
			else
				outboundCos.setWhisper(false);
			
			// The last four flags (cf, allowgd, callForwardExternal, forcedDnd and manualDnd among
			// them) come after the others but follow the same null check; only callForwardExternal
			// defaults to true.
			if(data.getCf()!=null)
				outboundCos.setCf(data.getCf());
			else
				outboundCos.setCf(false);
			
			if(data.getAllowgd()!=null)
				outboundCos.setAllowgd(data.getAllowgd());
			else
				outboundCos.setAllowgd(false);
			
			if(data.getCallForwardExternal()!=null)
				outboundCos.setCallForwardExternal(data.getCallForwardExternal());
			else
				outboundCos.setCallForwardExternal(true);
			
			if(data.getForcedDnd()!=null)
				outboundCos.setForcedDnd(data.getForcedDnd());
			else
				outboundCos.setForcedDnd(false);
			
			if(data.getManualDnd()!=null)
				outboundCos.setManualDnd(data.getManualDnd());
			else
				outboundCos.setManualDnd(false);
			
			
			// The row is saved only after every field has been set. Any exception raised inside
			// the try, including one from save, becomes the failure response below instead of
			// being thrown to the caller.
			outboundCosRepository.save(outboundCos);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("OutboundCos Created Successfully");
			logger.info(returnValue.getMessage());
		}catch (Exception e) {
			// The stack trace goes to standard error, while the log records only the generic
			// failure message.
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to create OutboundCos");
			returnValue.setMessageDetail("Contact with administrator");
			logger.info(returnValue.getMessage());
		}
		return returnValue;
		
	}

	/**
	 * Maps one entity to OutboundCosModel by id. A missing row gives RECORDS_NOT_FOUND, and any
	 * exception gives UNKNOWN_ERROR. allowgd, callForwardExternal, forcedDnd and manualDnd are
	 * copied as well.
	 */
	public RequestResponse getById(int id) {
		RequestResponse returnValue = new RequestResponse();
		try {
			// This is the only lookup, and the entity is not changed here; the loaded row is just
			// read field by field.
			Optional<OutboundCos> outboundCos = outboundCosRepository.findById(id);
			if(outboundCos.isPresent()) {
				// The model is filled field by field instead of handing back the entity, so only
				// the fields named here reach the caller.
				OutboundCosModel data = new OutboundCosModel();
				data.setId(outboundCos.get().getId());
				data.setAcdPickup(outboundCos.get().getAcdPickup());
				data.setAllowBgm(outboundCos.get().getAllowBgm());
				data.setAllowCallbackAfterHold(outboundCos.get().getAllowCallbackAfterHold());
				data.setAllowEmergencyConf(outboundCos.get().getAllowEmergencyConf());
				data.setAllowExtensionService(outboundCos.get().getAllowExtensionService());
				data.setAllowPa(outboundCos.get().getAllowPa());
				data.setAllowTenant(outboundCos.get().getAllowTenant());
				data.setArb(outboundCos.get().getArb());
				data.setBgn(outboundCos.get().getBgn());
				data.setCallPark(outboundCos.get().getCallPark());
				data.setCampOn(outboundCos.get().getCampOn());
				data.setCb(outboundCos.get().getCb());
				data.setCf(outboundCos.get().getCf());
				data.setCliExternalBlock(outboundCos.get().getCliExternalBlock());
				data.setCliForwardOnTransfer(outboundCos.get().getCliForwardOnTransfer());
				data.setCliInternalBlock(outboundCos.get().getCliInternalBlock());
				data.setConferenceBeep(outboundCos.get().getConferenceBeep());
				data.setCos(outboundCos.get().getCos());
				data.setCosGroup(outboundCos.get().getCosGroup());
				data.setCpe(outboundCos.get().getCpe());
				data.setCpg(outboundCos.get().getCpg());
				data.setDropCall(outboundCos.get().getDropCall());
				data.setExtensionTransfer(outboundCos.get().getExtensionTransfer());
				data.setGConfCall(outboundCos.get().getGConfCall());
				data.setGwOutBound(outboundCos.get().getGwOutBound());
				data.setIbe(outboundCos.get().getIbe());
				data.setIc(outboundCos.get().getIc());
				data.setIsConferenceModerator(outboundCos.get().getIsConferenceModerator());
				data.setIsd(outboundCos.get().getIsd());
				data.setLoc(outboundCos.get().getLoc());
				data.setLongTalkBeep(outboundCos.get().getLongTalkBeep());
				data.setOutBoundGroupGw(outboundCos.get().getOutBoundGroupGw());
				data.setOverRideIBedTmf(outboundCos.get().getOverRideIBedTmf());
				data.setPaging(outboundCos.get().getPaging());
				data.setParkConf(outboundCos.get().getParkConf());
				data.setRdl(outboundCos.get().getRdl());
				data.setSNmpTrapEnabledOn(outboundCos.get().getSNmpTrapEnabledOn());
				data.setSecretaryBypass(outboundCos.get().getSecretaryBypass());
				data.setSep(outboundCos.get().getSep());
				data.setStd(outboundCos.get().getStd());
				data.setTac(outboundCos.get().getTac());
				data.setTransferRecall(outboundCos.get().getTransferRecall());
				data.setTrunkBArgIn(outboundCos.get().getTrunkBArgIn());
				data.setTrunkFailOver(outboundCos.get().getTrunkFailOver());
				data.setTrunkToTrunkTrFr(outboundCos.get().getTrunkToTrunkTrFr());
				data.setVMacs(outboundCos.get().getVMacs());
				data.setWhisper(outboundCos.get().getWhisper());
				data.setAllowgd(outboundCos.get().getAllowgd());
				data.setCallForwardExternal(outboundCos.get().getCallForwardExternal());
				data.setForcedDnd(outboundCos.get().getForcedDnd());
				data.setManualDnd(outboundCos.get().getManualDnd());

				// On success only status, message and data are set; messageDetail is left unset.
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("OutboundCos Found");
				returnValue.setData(data);
				logger.info(returnValue.getMessage());
				
			}else {
				// A missing id is answered as RECORDS_NOT_FOUND rather than as an exception, so
				// callers test the status.
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Unable to return value");
				returnValue.setMessageDetail("Records not found");
				logger.info(returnValue.getMessage());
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
	 * Partial update of one record. A field is changed only when the request supplies it non-null.
	 * For the string fields allowEmergencyConf, allowPa, cos, gwOutBound and outBoundGroupGw, an
	 * empty string is also ignored, so a string value cannot be cleared through this method. A
	 * new cos already held by another record is rejected, as in createOutboundCos.
	 */
	public RequestResponse updateOutboundCosById(HttpServletRequest request, OutboundCosModel data, Principal principal)
			throws IOException {
		logger.debug("Update OutboundCos {}", data);
		RequestResponse returnValue = new RequestResponse();
		// There is no try block in this method, so an exception from the repository reaches the
		// caller instead of becoming an error response.
		Optional<OutboundCos> outboundCos = outboundCosRepository.findById(data.getId());
		if (!outboundCos.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("OutboundCos not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}
		
		// The uniqueness check runs before any field is touched, so a rejected request leaves the
		// loaded entity unchanged. Example: record 5 sending its own cos "12" passes because the
		// match has id 5, while record 6 sending "12" is rejected.
		if(data.getCos()!=null && !data.getCos().equals("")) {
			Optional<OutboundCos> sameCos = outboundCosRepository.findByCos(data.getCos());
			// Ids are compared with equals, not ==, so boxed values are compared by value.
			if (sameCos.isPresent() && !sameCos.get().getId().equals(outboundCos.get().getId())) {
				returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
				returnValue.setMessage("Cos already exists");
				returnValue.setMessageDetail("Please enter different cos");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		
		// Flags follow null-means-keep: sending false changes a flag, and leaving it out keeps the
		// stored value.
		if(data.getAcdPickup()!=null) 
			outboundCos.get().setAcdPickup(data.getAcdPickup());
		if(data.getAllowBgm()!=null)
			outboundCos.get().setAllowBgm(data.getAllowBgm());
		if(data.getAllowCallbackAfterHold()!=null)
			outboundCos.get().setAllowCallbackAfterHold(data.getAllowCallbackAfterHold());
		if(data.getAllowEmergencyConf()!=null && !data.getAllowEmergencyConf().equals(""))
			outboundCos.get().setAllowEmergencyConf(data.getAllowEmergencyConf());
		if(data.getAllowExtensionService()!=null)
			outboundCos.get().setAllowExtensionService(data.getAllowExtensionService());
		if(data.getAllowgd()!=null)
			outboundCos.get().setAllowgd(data.getAllowgd());
		if(data.getAllowPa()!=null&& !data.getAllowPa().equals("") )
			outboundCos.get().setAllowPa(data.getAllowPa());
		if(data.getAllowTenant()!=null)
			outboundCos.get().setAllowTenant(data.getAllowTenant());
		if(data.getArb()!=null)
			outboundCos.get().setArb(data.getArb());
		if(data.getBgn()!=null)
			outboundCos.get().setBgn(data.getBgn());
		if(data.getCallPark()!=null)
			outboundCos.get().setCallPark(data.getCallPark());
		if(data.getCampOn()!=null)
			outboundCos.get().setCampOn(data.getCampOn());
		if(data.getCb()!=null)
			outboundCos.get().setCb(data.getCb());
		if(data.getCf()!=null)
			outboundCos.get().setCf(data.getCf());
		if(data.getCliExternalBlock()!=null)
			outboundCos.get().setCliExternalBlock(data.getCliExternalBlock());
		if(data.getCliForwardOnTransfer()!=null)
			outboundCos.get().setCliForwardOnTransfer(data.getCliForwardOnTransfer());
		if(data.getCliInternalBlock()!=null)
			outboundCos.get().setCliInternalBlock(data.getCliInternalBlock());
		if(data.getConferenceBeep()!=null)
			outboundCos.get().setConferenceBeep(data.getConferenceBeep());
		// cos is assigned only after the check above has passed for the same non-empty value.
		if(data.getCos()!=null && !data.getCos().equals(""))
			outboundCos.get().setCos(data.getCos());
		if(data.getCosGroup()!=null)
			outboundCos.get().setCosGroup(data.getCosGroup());
		if(data.getCpe()!=null)
			outboundCos.get().setCpe(data.getCpe());
		if(data.getCpg()!=null)
			outboundCos.get().setCpg(data.getCpg());
		if(data.getDropCall()!=null)
			outboundCos.get().setDropCall(data.getDropCall());
		if(data.getExtensionTransfer()!=null)
			outboundCos.get().setExtensionTransfer(data.getExtensionTransfer());
		if(data.getGConfCall()!=null)
			outboundCos.get().setGConfCall(data.getGConfCall());
		if(data.getGwOutBound()!=null && !data.getGwOutBound().equals(""))
			outboundCos.get().setGwOutBound(data.getGwOutBound());
		if(data.getIbe()!=null)
			outboundCos.get().setIbe(data.getIbe());
		if(data.getIc()!=null)
			outboundCos.get().setIc(data.getIc());
		if(data.getIsConferenceModerator()!=null)
			outboundCos.get().setIsConferenceModerator(data.getIsConferenceModerator());
		if(data.getIsd()!=null)
			outboundCos.get().setIsd(data.getIsd());
		if(data.getLoc()!=null)
			outboundCos.get().setLoc(data.getLoc());
		if(data.getLongTalkBeep()!=null)
			outboundCos.get().setLongTalkBeep(data.getLongTalkBeep());
		if(data.getOutBoundGroupGw()!=null && !data.getOutBoundGroupGw().equals(""))
			outboundCos.get().setOutBoundGroupGw(data.getOutBoundGroupGw());
		if(data.getOverRideIBedTmf()!=null)
			outboundCos.get().setOverRideIBedTmf(data.getOverRideIBedTmf());
		if(data.getPaging()!=null)
			outboundCos.get().setPaging(data.getPaging());
		if(data.getParkConf()!=null)
			outboundCos.get().setParkConf(data.getParkConf());
		if(data.getRdl()!=null)
			outboundCos.get().setRdl(data.getRdl());
		if(data.getSNmpTrapEnabledOn()!=null)
			outboundCos.get().setSNmpTrapEnabledOn(data.getSNmpTrapEnabledOn());
		if(data.getSecretaryBypass()!=null)
			outboundCos.get().setSecretaryBypass(data.getSecretaryBypass());
		if(data.getSep()!=null)
			outboundCos.get().setSep(data.getSep());
		if(data.getStd()!=null)
			outboundCos.get().setStd(data.getStd());
		if(data.getTac()!=null)
			outboundCos.get().setTac(data.getTac());
		if(data.getTransferRecall()!=null)
			outboundCos.get().setTransferRecall(data.getTransferRecall());
		if(data.getTrunkBArgIn()!=null)
			outboundCos.get().setTrunkBArgIn(data.getTrunkBArgIn());
		if(data.getTrunkFailOver()!=null)
			outboundCos.get().setTrunkFailOver(data.getTrunkFailOver());
		if(data.getTrunkToTrunkTrFr()!=null)
			outboundCos.get().setTrunkToTrunkTrFr(data.getTrunkToTrunkTrFr());
		if(data.getVMacs()!=null)
			outboundCos.get().setVMacs(data.getVMacs());
		if(data.getWhisper()!=null)
			outboundCos.get().setWhisper(data.getWhisper());
		if(data.getCallForwardExternal()!=null)
			outboundCos.get().setCallForwardExternal(data.getCallForwardExternal());
		if(data.getForcedDnd()!=null)
			outboundCos.get().setForcedDnd(data.getForcedDnd());
		if(data.getManualDnd()!=null)
			outboundCos.get().setManualDnd(data.getManualDnd());
		
		// A single save writes every change gathered above.
		outboundCosRepository.save(outboundCos.get());
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("OutboundCos Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Applies the same partial change to every id in data.getIds(). Only non-null fields are
	 * copied, except cos and cosGroup, which also skip the empty string. Each record is saved on
	 * its own.
	 */
	public RequestResponse updateAll(HttpServletRequest request, OutboundCosMultipleUpdates data,
			Authentication authentication) throws IOException {
		RequestResponse returnValue = new RequestResponse();
		
		// A cos held by a record outside this call, or given to several records at once, is
		// rejected as in createOutboundCos.
		if(data.getCos()!=null && !data.getCos().equals("")) {
			Optional<OutboundCos> sameCos = outboundCosRepository.findByCos(data.getCos());
			// Example: ids [3] with cos "7" owned by record 3 passes. Ids [3, 4] with any
			// non-empty cos is rejected, since both records would end up sharing it. Ids [3] with
			// "7" owned by record 9 is also rejected.
			if (data.getIds().size() > 1 || (sameCos.isPresent() && !data.getIds().contains(sameCos.get().getId()))) {
				returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
				returnValue.setMessage("Cos already exists");
				returnValue.setMessageDetail("Please enter different cos");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		
		// A missing id does not stop the loop; the not-found status is recorded and the loop moves
		// on to the next id.
		for(Integer id : data.getIds()) {
			Optional<OutboundCos> outboundCos = outboundCosRepository.findById(id);
			if (!outboundCos.isPresent()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("outboundCos not found");
			}else {
				// saveData runs before any setter, so the old values it logs are the stored ones
				// before this change. It takes the new values from the request body, not from this
				// entity.
				saveData(request, outboundCos.get(), authentication);
				if(data.getAcdPickup()!=null)
					outboundCos.get().setAcdPickup(data.getAcdPickup());
				if(data.getAllowBgm()!=null)
					outboundCos.get().setAllowBgm(data.getAllowBgm());
				if(data.getAllowCallbackAfterHold()!=null)
					outboundCos.get().setAllowCallbackAfterHold(data.getAllowCallbackAfterHold());
				if(data.getAllowEmergencyConf()!=null)
					outboundCos.get().setAllowEmergencyConf(data.getAllowEmergencyConf());
				if(data.getAllowExtensionService()!=null)
					outboundCos.get().setAllowExtensionService(data.getAllowExtensionService());
				if(data.getAllowPa()!=null)
					outboundCos.get().setAllowPa(data.getAllowPa());
				if(data.getAllowTenant()!=null)
					outboundCos.get().setAllowTenant(data.getAllowTenant());
				if(data.getArb()!=null)
					outboundCos.get().setArb(data.getArb());
				if(data.getBgn()!=null)
					outboundCos.get().setBgn(data.getBgn());
				if(data.getCallPark()!=null)
					outboundCos.get().setCallPark(data.getCallPark());
				if(data.getCampOn()!=null)
					outboundCos.get().setCampOn(data.getCampOn());
				if(data.getCb()!=null)
					outboundCos.get().setCb(data.getCb());
				if(data.getCf()!=null)
					outboundCos.get().setCf(data.getCf());
				if(data.getCliExternalBlock()!=null)
					outboundCos.get().setCliExternalBlock(data.getCliExternalBlock());
				if(data.getCliForwardOnTransfer()!=null)
					outboundCos.get().setCliForwardOnTransfer(data.getCliForwardOnTransfer());
				if(data.getCliInternalBlock()!=null)
					outboundCos.get().setCliInternalBlock(data.getCliInternalBlock());
				if(data.getConferenceBeep()!=null)
					outboundCos.get().setConferenceBeep(data.getConferenceBeep());
				// As in the single-record update, an empty cos leaves each record's own cos.
				if(data.getCos()!=null && !data.getCos().equals(""))
					outboundCos.get().setCos(data.getCos());
				if(data.getCosGroup()!=null && !data.getCosGroup().equals(""))
					outboundCos.get().setCosGroup(data.getCosGroup());
				if(data.getCpe()!=null)
					outboundCos.get().setCpe(data.getCpe());
				if(data.getCpg()!=null)
					outboundCos.get().setCpg(data.getCpg());
				if(data.getDropCall()!=null)
					outboundCos.get().setDropCall(data.getDropCall());
				if(data.getExtensionTransfer()!=null)
					outboundCos.get().setExtensionTransfer(data.getExtensionTransfer());
				if(data.getGConfCall()!=null)
					outboundCos.get().setGConfCall(data.getGConfCall());
				if(data.getGwOutBound()!=null)
					outboundCos.get().setGwOutBound(data.getGwOutBound());
				if(data.getIbe()!=null)
					outboundCos.get().setIbe(data.getIbe());
				if(data.getIc()!=null)
					outboundCos.get().setIc(data.getIc());
				if(data.getIsConferenceModerator()!=null)
					outboundCos.get().setIsConferenceModerator(data.getIsConferenceModerator());
				if(data.getIsd()!=null)
					outboundCos.get().setIsd(data.getIsd());
				if(data.getLoc()!=null)
					outboundCos.get().setLoc(data.getLoc());
				if(data.getLongTalkBeep()!=null)
					outboundCos.get().setLongTalkBeep(data.getLongTalkBeep());
				if(data.getOutBoundGroupGw()!=null)
					outboundCos.get().setOutBoundGroupGw(data.getOutBoundGroupGw());
				if(data.getOverRideIBedTmf()!=null)
					outboundCos.get().setOverRideIBedTmf(data.getOverRideIBedTmf());
				if(data.getPaging()!=null)
					outboundCos.get().setPaging(data.getPaging());
				if(data.getParkConf()!=null)
					outboundCos.get().setParkConf(data.getParkConf());
				if(data.getRdl()!=null)
					outboundCos.get().setRdl(data.getRdl());
				if(data.getSNmpTrapEnabledOn()!=null)
					outboundCos.get().setSNmpTrapEnabledOn(data.getSNmpTrapEnabledOn());
				if(data.getSecretaryBypass()!=null)
					outboundCos.get().setSecretaryBypass(data.getSecretaryBypass());
				if(data.getSep()!=null)
					outboundCos.get().setSep(data.getSep());
				if(data.getStd()!=null)
					outboundCos.get().setStd(data.getStd());
				if(data.getTac()!=null)
					outboundCos.get().setTac(data.getTac());
				if(data.getTransferRecall()!=null)
					outboundCos.get().setTransferRecall(data.getTransferRecall());
				if(data.getTrunkBArgIn()!=null)
					outboundCos.get().setTrunkBArgIn(data.getTrunkBArgIn());
				if(data.getTrunkFailOver()!=null)
					outboundCos.get().setTrunkFailOver(data.getTrunkFailOver());
				if(data.getTrunkToTrunkTrFr()!=null)
					outboundCos.get().setTrunkToTrunkTrFr(data.getTrunkToTrunkTrFr());
				if(data.getVMacs()!=null)
					outboundCos.get().setVMacs(data.getVMacs());
				if(data.getWhisper()!=null)
					outboundCos.get().setWhisper(data.getWhisper());
				outboundCosRepository.save(outboundCos.get());

			}

		}
		// OK is set whatever happened in the loop and replaces any RECORDS_NOT_FOUND recorded for
		// a missing id.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("outboundCos Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * Deletes every id in data.getId(). The Long ids are narrowed with intValue() to match the
	 * repository key. Processing stops at the first id that does not exist and returns
	 * RECORDS_NOT_FOUND before any record is deleted; the found records are deleted together once
	 * every id is found.
	 */
	public RequestResponse delete(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		// Found rows are collected first so that a deletion happens only after every id has been
		// found.
		List<OutboundCos> addValue = new ArrayList<OutboundCos>();
		for(Long ids : data.getId()) {
			// Example: for ids [4, 9] with 9 missing, row 4 is found and held, then 9 returns
			// RECORDS_NOT_FOUND, and row 4 is not deleted.
			Optional<OutboundCos> inboundCos = outboundCosRepository.findById(ids.intValue());
			if(inboundCos.isPresent()) {
				addValue.add(inboundCos.get());
			}else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		// An empty id list leaves the list empty, so nothing is deleted and OK is still reported.
		outboundCosRepository.deleteAll(addValue);
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records deleted successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * Builds a change log for one record. Each top-level key of the JSON request body becomes an
	 * InputAction holding the key, the new value from the body and, when the stored row has a
	 * property of the same name, its old value. The list is serialized and saved as a
	 * CLIServerCommandLog credited to the authenticated user. Nothing is logged when the entity
	 * has no id or no stored row.
	 */
	public void saveData(HttpServletRequest request, OutboundCos data, Authentication authentication) throws IOException {
		// findAndRegisterModules adds modules found on the classpath, so types such as
		// LocalDateTime can be converted when their module is present. The plain mapper on the
		// next line only parses the body.
		ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();
		// Reads the whole request body as a map. An IOException or malformed JSON escapes the
		// method here because this line sits outside the try.
		Map<Object, Object> newMap = new ObjectMapper().readValue(request.getInputStream(), Map.class);

		Set entrySet = newMap.entrySet();
		Iterator iterator = entrySet.iterator();	
		List<InputAction> addValue = new ArrayList<InputAction>();
		CliCommandData cliCommandData = new CliCommandData();
		
		try {
			// Old values come from the stored row, not from the entity passed in; the passed
			// object supplies only the id.
			if(data.getId()!=null && outboundCosRepository.findById(data.getId()).isPresent()) {
			    Optional<OutboundCos> oldData = outboundCosRepository.findById(data.getId()); 
				// convertValue turns the entity into a map keyed by its JSON property names, which
				// is what lets body keys be matched against stored fields.
				Map<Object, Object> oldMap = objectMapper.convertValue(oldData.get(), Map.class);
				
				while (iterator.hasNext()) {
					Map.Entry mapEntry = (Map.Entry) iterator.next();
					InputAction inputValue = new InputAction();
					inputValue.setFieldName(mapEntry.getKey());
					inputValue.setNewValue(mapEntry.getValue());
					// Each body key is matched by a linear scan. A key with no matching property
					// leaves oldValue unset, and the entry is logged with only a new value.
					// Example: a body of {"cb": false} against a stored cb of true gives fieldName
					// cb, newValue false and oldValue true.
					for (Map.Entry<Object, Object> compare : oldMap.entrySet()) {
						if(mapEntry.getKey().equals(compare.getKey()))
							inputValue.setOldValue(compare.getValue());
					}
					addValue.add(inputValue);
				}
				
				cliCommandData.setData(addValue);
				cliCommandData.setEntity("outboundcos");
				
				// The log stores the serialized InputAction list, not the raw request body.
				String dataReceived = objectMapper.writeValueAsString(addValue);
				
				CLIServerCommandLog dataLogs = new CLIServerCommandLog();
				dataLogs.setCLICommand(dataReceived);
				// Source, server code and output-file fields are fixed here; only the command
				// text, creator and time vary from one log row to the next.
				dataLogs.setRecordSource("dl");
				dataLogs.setServerCode("");
				// authentication must be non-null whenever a stored row is found, because its name
				// becomes the creator.
				dataLogs.setRecordCreatedBy(authentication.getName());
				dataLogs.setRecordCreatedOn(LocalDateTime.now());
				dataLogs.setOutputFileName("Name");
				dataLogs.setOutputFilePath("");
				cLIServerCommandLogService.save(dataLogs);
			}
		} catch (JsonProcessingException e) {
			// Serialization failures are only logged; the method then returns normally, so the
			// bulk update goes on and changes the record without a log row.
			logger.info(e);
		}
		
	}
	
	/**
	 * Paged filtered search. A page size of 0 becomes 10, for example pageSize 0 on page 2
	 * requests rows 20 to 29. A sortDirection other than exactly "asc" or "desc", including none,
	 * leaves the result unsorted.
	 */
	public RequestResponse getOutboundCosByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		// Filter building is handed to OutboundCosSpecification; this method adds only paging and
		// sorting.
		Specification<OutboundCos> filters = OutboundCosSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// The direction must match exactly. Example: sortDirection "desc" with sortBy "cos" orders
		// by cos descending, while "DESC" matches neither test and gives an unsorted page.
		if("asc".equals(searchRequestData.sortDirection))
			sort = Sort.by(searchRequestData.getSortBy()).ascending();
		else if ("desc".equals(searchRequestData.sortDirection))
			sort = Sort.by(searchRequestData.getSortBy()).descending();
			
		Page<OutboundCos> page = null;
		
		// currentPage is passed to PageRequest.of, which counts pages from 0, so currentPage 0 is
		// the first page.
		if (sort == null)
			page = outboundCosRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));

		else
	        page = outboundCosRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		
        SearchResponse responseData = new SearchResponse();
        // A requested page past the last one is reported as currentPage 0, while the content is
        // still the empty page that was fetched. Example: with 25 rows and page size 10 there are
        // 3 pages; currentPage 5 returns no rows and reports 0, while currentPage 3 is not greater
        // than 3 and is echoed back.
        responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
        // The size actually used is reported, so a requested 0 comes back as 10.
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
	 * Returns only the id and cos of every row, as SingleCosModel entries in the order the
	 * repository returns them.
	 */
	public RequestResponse getAllCos() {
		RequestResponse returnValue = new RequestResponse();
		List<SingleCosModel> addValue = new ArrayList<SingleCosModel>();
		List<OutboundCos> outboundCos = outboundCosRepository.findAll();
		// With no rows, the data is an empty list and the message set here is replaced by "List of
		// Data" below, so callers detect emptiness from the list rather than the message.
		if (outboundCos.isEmpty()) {
			returnValue.setMessage("List is empty");
			logger.error("unable to fetch data: ", returnValue.getMessage());
		} else  {
			for( OutboundCos row : outboundCos) {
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
