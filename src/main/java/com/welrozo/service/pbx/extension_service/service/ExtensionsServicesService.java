/*
 * Manages per-extension PBX service settings, which are stored as ExtensionsServices rows that
 * pair an extension number with a service code such as fwd-all or dnd, plus optional data. Web
 * input arrives as a ServiceCodeAttribute. createCheckedExtensionService turns each set field into
 * a row, and getCheckedServiceCode reads the rows back as ServiceCodeModel entries with short
 * labels. When CustomerAccountService.getClickToCall() is true, createCheckedExtensionService2
 * sends one text command per setting through customerAccountService instead of writing rows;
 * otherwise it wipes the extension's rows and rebuilds them. The other methods check ranges,
 * update data in place, delete rows by code, remove VipMaster entries and log field-level changes
 * to the CLI command log.
 */
package com.welrozo.service.pbx.extension_service.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;
import com.welrozo.db.telephony.pbx.entity.VipMaster;
import com.welrozo.db.telephony.pbx.repository.CLIServerCommandLogRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsServicesRepository;
import com.welrozo.db.telephony.pbx.repository.VipMasterRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.CliCommandData;
import com.welrozo.model.InputAction;
import com.welrozo.service.pbx.cLIServerCommandLog.service.CLIServerCommandLogService;
import com.welrozo.service.pbx.extension_service.model.ServiceCodeAttribute;
import com.welrozo.service.pbx.extension_service.model.ServiceCodeModel;
import com.welrozo.service.uc.service.CustomerAccountService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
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
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

/**
 * Spring singleton whose fields are only injected collaborators, so each method depends only on
 * its arguments and the repositories.
 */
@Component
public class ExtensionsServicesService {

	private static final Logger logger = LogManager.getLogger(ExtensionsServicesService.class);
	
	/**
	 * Every ExtensionsServices row read, saved or deleted here goes through this repository. Rows
	 * are looked up by extension string, so numbers are passed as decimal text such as "201".
	 */
	@Autowired
	private ExtensionsServicesRepository extensionsServicesRepository;
	
	/**
	 * Used only by saveData to persist the change-log record it builds.
	 */
	@Autowired
	private CLIServerCommandLogService cLIServerCommandLogService;
	
	/**
	 * Used only by deleteVipMaster.
	 */
	@Autowired
	VipMasterRepository vipMasterRepository;
	
	@Autowired
	CLIServerCommandLogRepository cLIServerCommandLogRepository;
	
	/**
	 * Receives each command built in click-to-call mode; the static getClickToCall on the same
	 * class chooses that mode.
	 */
	@Autowired
	CustomerAccountService customerAccountService;
	
	
	/**
	 * Returns true as soon as one extension in the inclusive from..to range has no service rows.
	 * It returns false when every number has rows or when from is greater than to. For from "100"
	 * and to "102" with rows only for 100 and 101, it checks 100, 101, then 102 and returns true
	 * there. A non-numeric or null bound makes Integer.parseInt throw NumberFormatException, and
	 * the upper bound is parsed again on every pass.
	 */
	public boolean checkExtensionsServicesFromGivenRange(ServiceCodeAttribute range) {		
        	for (int i = Integer.parseInt(range.getFrom()); i <= Integer.parseInt(range.getTo()); i++) {						        		
				List<ExtensionsServices> extensionsServices = extensionsServicesRepository.findByExtension(String.valueOf(i));
				if(extensionsServices.isEmpty()) {					
					return true;
				}
		}
	    return false;	
	}
	
	
	/**
	 * Mirror of the check above. It returns true as soon as one extension in the inclusive range
	 * already has at least one stored row, and false when none do or the range is empty.
	 */
	public boolean checkExtensionsServicesFromGivenRange1(ServiceCodeAttribute range) {		
        	for (int i = Integer.parseInt(range.getFrom()); i <= Integer.parseInt(range.getTo()); i++) {						        		
				List<ExtensionsServices> extensionsServices = extensionsServicesRepository.findByExtension(String.valueOf(i));
				if(extensionsServices.size() > 0 ) {					
					return true;
				}
		}
	    return false;	
	}
	
	/**
	 * True means findAllByExtension found no service rows at all for this extension.
	 */
	public boolean isExtensionEmpty(String extension) {
		return extensionsServicesRepository.findAllByExtension(extension).isEmpty();
	}

	/**
	 * Appends one row per requested service for extension i and never reads or removes existing
	 * rows, so two calls for the same extension store each code twice;
	 * createCheckedExtensionService2 calls deleteAllExtension before it. Text services (cfa, ecfa,
	 * cfb, ecfb, cfna, fm) are stored with their value as data only when non-null and non-empty.
	 * Toggles (isd, std, local, dnd, intercom) need exactly the string "true", compared
	 * case-sensitively.
	 */
	public void createCheckedExtensionService(ServiceCodeAttribute extensionRange, int i) {
		if (extensionRange.getCfa()!= null && !extensionRange.getCfa().isEmpty()) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
                extensionsServices.setData(extensionRange.getCfa());
                extensionsServices.setServiceCode("fwd-all");
				extensionsServicesRepository.save(extensionsServices);
		}		
		if (extensionRange.getEcfa()!= null && !extensionRange.getEcfa().isEmpty()) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
                extensionsServices.setServiceCode("ext-fwd-all");
                extensionsServices.setData(extensionRange.getEcfa());
				extensionsServicesRepository.save(extensionsServices);
		}		
		if (extensionRange.getCfb()!= null && !extensionRange.getCfb().isEmpty()) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
                extensionsServices.setData(extensionRange.getCfb());
                extensionsServices.setServiceCode("fwd-busy");
				extensionsServicesRepository.save(extensionsServices);
		}	
		if (extensionRange.getEcfb()!= null && !extensionRange.getEcfb().isEmpty()) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
                extensionsServices.setServiceCode("ext-fwd-busy");
                extensionsServices.setData(extensionRange.getEcfb());
				extensionsServicesRepository.save(extensionsServices);
		}	
		// Unlike the other text services, ecfna is checked only for null, so an empty string still
		// stores an ext-fwd-no-ans row with empty data.
		if (extensionRange.getEcfna() != null) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
                extensionsServices.setServiceCode("ext-fwd-no-ans");
                extensionsServices.setData(extensionRange.getEcfna());
				extensionsServicesRepository.save(extensionsServices);
		}	
		// Toggle rows carry no data; the row's presence alone marks the service as on, which is
		// how getCheckedServiceCode reads it back.
		if (extensionRange.getIsd()!= null && extensionRange.getIsd().equals("true")) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
				extensionsServices.setServiceCode("dialing-isd");
				extensionsServicesRepository.save(extensionsServices);
		}	
		if (extensionRange.getStd()!= null && extensionRange.getStd().equals("true")) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
				extensionsServices.setServiceCode("dialing-std");
				extensionsServicesRepository.save(extensionsServices);
		}	
		if (extensionRange.getLocal()!= null && extensionRange.getLocal().equals("true")) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
				extensionsServices.setServiceCode("dialing-local");
				extensionsServicesRepository.save(extensionsServices);
		}
		if (extensionRange.getFm() != null && !extensionRange.getFm().isEmpty()) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
                extensionsServices.setData(extensionRange.getFm());
				extensionsServices.setServiceCode("follow-me");
				extensionsServicesRepository.save(extensionsServices);
		}	
		if (extensionRange.getDnd()!= null && extensionRange.getDnd().equals("true")) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
				extensionsServices.setServiceCode("dnd");				
				extensionsServicesRepository.save(extensionsServices);
		}	
		// did, dod and videoCall are stored whenever the field is non-null, whatever its text, so
		// "false" also creates a row. getCheckedServiceCode does not report these three codes.
		if (extensionRange.getDid() != null) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
				extensionsServices.setServiceCode("did");			
				extensionsServicesRepository.save(extensionsServices);
		}	
		if (extensionRange.getDod() != null) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
				extensionsServices.setServiceCode("dod");								
				extensionsServicesRepository.save(extensionsServices);
		}	
		if (extensionRange.getVideoCall() != null) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
				extensionsServices.setServiceCode("videoCall");															
				extensionsServicesRepository.save(extensionsServices);
		}	
		if (extensionRange.getCfna() != null && !extensionRange.getCfna().isEmpty()) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
                extensionsServices.setData(extensionRange.getCfna());
                extensionsServices.setServiceCode("fwd-no-ans");
				extensionsServicesRepository.save(extensionsServices);
		}
		if (extensionRange.getIntercom()!= null && extensionRange.getIntercom().equals("true")) {			
				ExtensionsServices extensionsServices = new ExtensionsServices();
				extensionsServices.setExtension(String.valueOf(i));
				extensionsServices.setServiceCode("dialing-intercom");
				extensionsServicesRepository.save(extensionsServices);
		}	
	}
	
	/**
	 * Applies a full settings set to extension i in one of two modes. In click-to-call mode it
	 * sends at most one command per setting and leaves stored rows untouched; settings missing
	 * from the input are switched off or reset rather than kept. In the other mode it deletes
	 * every row for the extension and rebuilds the rows from the same input.
	 */
	public void createCheckedExtensionService2(ServiceCodeAttribute extensionRange, int i) {
	
	// Static call, so the mode does not depend on this instance or on the arguments.
	if(CustomerAccountService.getClickToCall()) {		
		// Toggles map "true" to on and null or "false" to off. Any other text, such as "TRUE" or
		// "yes", matches neither branch and sends no command for that setting.
		if(extensionRange.getIntercom()!= null && extensionRange.getIntercom().equals("true")) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			// For i = 201 this builds "extension update 201 dial intercom on"; %d formats the int
			// directly.
			cliServerCommandLog.setCLICommand(String.format("extension update %d dial intercom on", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} dial intercom on", i);
		}else if (extensionRange.getIntercom() ==null || extensionRange.getIntercom().equals("false")) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d dial intercom off", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} dial intercom off", i);
		}
		
		if(extensionRange.getDnd()!= null && extensionRange.getDnd().equals("true")) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d dnd on", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} dnd on", i);
		}else if (extensionRange.getDnd() ==null || extensionRange.getDnd().equals("false")) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d dnd off", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} dnd off", i);
		}
		
		if(extensionRange.getLocal()!= null && extensionRange.getLocal().equals("true")) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d dial local on", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} dial local on", i);
		}else if (extensionRange.getLocal() ==null || extensionRange.getLocal().equals("false")) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d dial local off", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} dial local off", i);
		}
		
		if(extensionRange.getStd()!= null && extensionRange.getStd().equals("true")) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d dial std on", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} dial std on", i);
		}else if (extensionRange.getStd() ==null || extensionRange.getStd().equals("false")) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d dial std off", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} dial std off", i);
		}
		//dial isd on/off
		if(extensionRange.getIsd()!= null && extensionRange.getIsd().equals("true")) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d dial isd on", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} dial isd on", i);
		}else if (extensionRange.getIsd() ==null || extensionRange.getIsd().equals("false")) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d dial isd off", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} dial isd off", i);
		}
		
		// Text settings always produce exactly one command, because the else-if tests the exact
		// complement of the first condition. A non-empty value is sent as is: cfa "300" for
		// extension 201 gives "extension update 201 cfa 300". A null or empty value gives "cfa
		// reset".
		if(extensionRange.getCfa() != null && !extensionRange.getCfa().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d cfa %s",i, extensionRange.getCfa()));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} cfa {}",i, extensionRange.getCfa());
		}else if (extensionRange.getCfa() ==null || extensionRange.getCfa().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d cfa reset", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} cfa reset", i);
		}
				
		if(extensionRange.getEcfa() != null && !extensionRange.getEcfa().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d ecfa %s",i, extensionRange.getEcfa()));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} ecfa {}",i, extensionRange.getEcfa());
		}else if (extensionRange.getEcfa() ==null || extensionRange.getEcfa().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d ecfa reset", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} ecfa reset", i);
		}		
		
		if(extensionRange.getCfb() != null && !extensionRange.getCfb().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d cfb %s",i, extensionRange.getCfb()));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} cfb {}",i, extensionRange.getCfb());
			
		}else if (extensionRange.getCfb() ==null || extensionRange.getCfb().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d cfb reset", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} cfb reset", i);
		}
		
		
		if(extensionRange.getEcfb() != null && !extensionRange.getEcfb().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d ecfb %s",i, extensionRange.getEcfb()));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} ecfb {}",i, extensionRange.getEcfb());			
		}else if (extensionRange.getEcfb() ==null || extensionRange.getEcfb().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d ecfb reset", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} ecfb reset", i);
		}
		
		// Here an empty ecfna resets the setting like the other text fields, whereas the row-based
		// path still stores an empty ext-fwd-no-ans row for it.
		if(extensionRange.getEcfna() != null && !extensionRange.getEcfna().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d ecfna %s",i, extensionRange.getEcfna()));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} ecfna {}",i, extensionRange.getEcfna());	
		}else if (extensionRange.getEcfna() ==null || extensionRange.getEcfna().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d ecfna reset", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} ecfna reset", i);
		}
		
		if(extensionRange.getFm() != null && !extensionRange.getFm().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d fm %s",i, extensionRange.getFm()));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} fm {}",i, extensionRange.getFm());	
		}else if (extensionRange.getFm() ==null || extensionRange.getFm().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d fm reset", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} fm reset", i);
		}
		
		if (extensionRange.getCfna() != null && !extensionRange.getCfna().isEmpty()) {			
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d cfna %s",i, extensionRange.getCfna()));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} cfna {}",i, extensionRange.getCfna());	
		}else if (extensionRange.getCfna() ==null || extensionRange.getCfna().isEmpty()) {
			CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
			cliServerCommandLog.setCLICommand(String.format("extension update %d cfna reset", i));
			customerAccountService.cliServerCommandLog2(cliServerCommandLog);
			logger.info("extension update {} cfna reset", i);
		}
		
	}else {	
		//Delete all data
		deleteAllExtension(String.valueOf(i));			
		//Create Extension
		createCheckedExtensionService(extensionRange, i);
		
	}				
	}

	/**
	 * Logs the input at debug level and applies it to one extension through the mode-dependent
	 * path.
	 */
	public void createSingleExtensionService2(ServiceCodeAttribute extensionRange, int i) {
		logger.debug("Create extension {}",extensionRange);	
		this.createCheckedExtensionService2(extensionRange, i);
	}

	/**
	 * Single-extension form of the row-only path, which adds rows without clearing the old ones.
	 */
	public void createSingleExtensionService(ServiceCodeAttribute extensionRange, int i) {
		logger.debug("Create extension {}",extensionRange);	
		this.createCheckedExtensionService(extensionRange, i);
	}
	
	
	/**
	 * @param extensionRange (from to and for webpage)
	 */
	public void createMultipleExtensionServices(ServiceCodeAttribute extensionRange) {
		logger.debug("Create extension {}",extensionRange);	
		// Creates rows for each number in the inclusive range: from "100" to "102" gives three
		// calls, for 100, 101 and 102. It never clears existing rows and ignores click-to-call
		// mode, and from greater than to does nothing.
		for (int i = Integer.parseInt(extensionRange.getFrom()); i <= Integer.parseInt(extensionRange.getTo()); i++) {	
				this.createCheckedExtensionService(extensionRange,i);				
		}
	}
	

	/**
	 * Deletes all rows of one extension. With no rows it changes nothing and returns
	 * Constants.Error.BAD_CREDENTIAL with "Unable to delete"; otherwise it returns
	 * Constants.Error.OK.
	 */
	public RequestResponse deleteByExtension(String extension) {
		logger.debug("Delete extension {}",extension);	
		RequestResponse returnValue = new RequestResponse();
		List<ExtensionsServices> list = extensionsServicesRepository.findAllByExtension(extension);
		if(list.isEmpty()) {
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to delete");
			returnValue.setMessageDetail(String.format("Data not found in extensionServices : %s ", extension));
			logger.info(returnValue.getMessage());
		}else {		
			// The list is fully loaded before any delete, so removing rows by id does not disturb
			// the loop. Each row costs one repository call.
			for(ExtensionsServices id : list){
			extensionsServicesRepository.deleteById(id.getId());			
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Deleted");
			returnValue.setMessageDetail("Data deleted successfully");
			logger.info(returnValue.getMessage());
		}
		return returnValue;	
	}
	
	/**
	 * Silent form of deleteByExtension: no result and no log, and an extension with no rows is
	 * simply left alone.
	 */
	public void deleteAllExtension(String extension) {
		List<ExtensionsServices> list = extensionsServicesRepository.findAllByExtension(extension);
		if(!list.isEmpty()) {
			for(ExtensionsServices id : list){
			extensionsServicesRepository.deleteById(id.getId());			
			}
		}			
	
	}

	/**
	 * Translates stored rows into labelled ServiceCodeModel entries in the order the repository
	 * returns them, matching codes case-insensitively. Text services put the stored code in value
	 * and the row's data in data: a fwd-all row with data "300" becomes CFA, value "fwd-all", data
	 * "300". Other codes, including did, dod and videoCall, add nothing. An extension with no rows
	 * yields an empty list, never null. Each row's service code must be non-null, since
	 * equalsIgnoreCase is called on it.
	 */
	public List<ServiceCodeModel> getCheckedServiceCode(String extension) {
		List<ServiceCodeModel> returnData = new ArrayList<>();
		List<ExtensionsServices> list = extensionsServicesRepository.findAllByExtension(extension);
		if(!list.isEmpty()) {
			for(ExtensionsServices row : list) {
				ServiceCodeModel data = new ServiceCodeModel();
				if(row.getServiceCode().equalsIgnoreCase("fwd-all")) {			
					data.setServiceCode("CFA");
					data.setValue(row.getServiceCode());
					data.setData(row.getData());
					returnData.add(data);
				}else
				if(row.getServiceCode().equalsIgnoreCase("ext-fwd-all")) {					
					data.setServiceCode("ECFA");
					data.setValue(row.getServiceCode());
					data.setData(row.getData());					
					returnData.add(data);
				}else
				if(row.getServiceCode().equalsIgnoreCase("fwd-busy")) {					
					data.setServiceCode("CFB");
					data.setValue(row.getServiceCode());
					data.setData(row.getData());					
					returnData.add(data);
				}else
				if(row.getServiceCode().equalsIgnoreCase("ext-fwd-busy")) {					
					data.setServiceCode("ECFB");
					data.setValue(row.getServiceCode());
					data.setData(row.getData());					
					returnData.add(data);
				}else
				if(row.getServiceCode().equalsIgnoreCase("fwd-no-ans")) {					
					data.setServiceCode("CFNA");
					data.setValue(row.getServiceCode());
					data.setData(row.getData());					
					returnData.add(data);
				}else
				if(row.getServiceCode().equalsIgnoreCase("ext-fwd-no-ans")) {					
					data.setServiceCode("ECFNA");
					data.setValue(row.getServiceCode());
					data.setData(row.getData());					
					returnData.add(data);
				}else
				if(row.getServiceCode().equalsIgnoreCase("dialing-isd")) {					
					// Toggle entries get value true and no data, because a stored toggle row
					// always means the service is on.
					data.setServiceCode("ISD");
					data.setValue(true);					
					returnData.add(data);
				}else
				if(row.getServiceCode().equalsIgnoreCase("dialing-std")) {					
					data.setServiceCode("STD");
					data.setValue(true);					
					returnData.add(data);
				}else
				if(row.getServiceCode().equalsIgnoreCase("dialing-local")) {					
					data.setServiceCode("LOCAL");
					data.setValue(true);					
					returnData.add(data);
				}else
				if(row.getServiceCode().equalsIgnoreCase("VM")) {					
					data.setServiceCode("VM");
					data.setValue(row.getServiceCode());
					data.setData(row.getData());					
					returnData.add(data);
				}else
				if(row.getServiceCode().equalsIgnoreCase("follow-me")) {					
					data.setServiceCode("FM");
					data.setValue(row.getServiceCode());
					data.setData(row.getData());					
					returnData.add(data);
				}else
				if(row.getServiceCode().equalsIgnoreCase("dnd")) {					
					data.setServiceCode("DND");
					data.setValue(true);					
					returnData.add(data);
				}else
				if(row.getServiceCode().equalsIgnoreCase("dialing-intercom")) {					
					data.setServiceCode("Intercom");
					data.setValue(true);					
					returnData.add(data);
				}
			}
		}
		return returnData;
	}
	
	/**
	 * Writes a field-by-field change log for an existing ExtensionsServices row; data supplies
	 * only the id, and the row itself is not saved. The raw request body is parsed as a JSON
	 * object, so the stream must still be unread when this runs, and a read failure propagates as
	 * IOException.
	 */
	public void saveData(HttpServletRequest request, ExtensionsServices data, Authentication authentication) throws IOException {
		// findAndRegisterModules registers Jackson modules found on the classpath, so convertValue
		// and writeValueAsString can handle types such as java.time values when such a module is
		// present.
		ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();     
		Map<Object, Object> newMap = (Map<Object, Object>) new ObjectMapper().readValue(request.getInputStream(), Map.class);							
	    Set entrySet=newMap.entrySet();
	    Iterator iterator=entrySet.iterator();
	    List<InputAction> addValue = new ArrayList<>();
	    CliCommandData cliCommandData = new CliCommandData(); 	
		try {
			// Nothing is logged when the id is null or no stored row has it.
			if(data.getId() != null && extensionsServicesRepository.findById(data.getId()).isPresent()) {
				Optional<ExtensionsServices> oldData = extensionsServicesRepository.findById(data.getId());
				// The stored row becomes a property-name map so that posted JSON keys can be
				// matched against it with equals. Posted keys must therefore use the entity's
				// serialized property names.
				Map<Object, Object> oldMap = (Map<Object, Object>) objectMapper.convertValue(oldData.get(), Map.class);			
		    	
		    	// Each posted key becomes one InputAction holding the new value and, when the
		    	// stored row has the same key, the old value. For a body {"data":"300"} against
		    	// stored data "200", the entry is data with new 300 and old 200. A key with no
		    	// stored counterpart leaves oldValue unset.
		    	while(iterator.hasNext()){
			        Map.Entry mapEntry=(Map.Entry)iterator.next();							        
			        InputAction inputValue = new InputAction();
			        inputValue.setFieldName(mapEntry.getKey());
			        inputValue.setNewValue(mapEntry.getValue());
			        for (Map.Entry<Object, Object> compare : oldMap.entrySet()) {
			        	if (mapEntry.getKey().equals(compare.getKey())){
			        		inputValue.setOldValue(compare.getValue());			        		
			            }
					}
			        addValue.add(inputValue);		        		        		        			    			
				}
		    	cliCommandData.setData(addValue);
			    cliCommandData.setEntity("extensions_services");
			    // The whole list is serialized to JSON and stored as the command text of a log
			    // record. The record carries the authenticated user's name and the current local
			    // time, so authentication must be non-null.
			    String dataReceived = objectMapper.writeValueAsString(addValue);
				CLIServerCommandLog dataLogs = new CLIServerCommandLog();		    
				dataLogs.setCLICommand(dataReceived);
				dataLogs.setRecordSource("dl");
				dataLogs.setServerCode("");
				dataLogs.setRecordCreatedBy(authentication.getName());
				dataLogs.setRecordCreatedOn(LocalDateTime.now());
				dataLogs.setOutputFileName("Name");
				dataLogs.setOutputFilePath("");
				cLIServerCommandLogService.save(dataLogs);
			}
		}catch (JsonProcessingException e) {}					
	}
	
	
	/**
	 * Changes the data of rows that already exist for the extension; it creates no rows for
	 * services not yet stored and removes none. With no rows it returns RECORDS_NOT_FOUND.
	 * Otherwise it returns OK, even when no row matched. Codes are compared with equals, so
	 * matching is case-sensitive, unlike in getCheckedServiceCode.
	 */
	public RequestResponse updateServiceCode( String extension, ServiceCodeAttribute data) {
		RequestResponse returnValue = new RequestResponse();
		List<ExtensionsServices> list = extensionsServicesRepository.findAllByExtension(extension);
			if(list.isEmpty()) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage(" Unable To Update");
				returnValue.setMessageDetail("ServiceCode Data Not Found From ExtensionServices");
			}else {					
				for(ExtensionsServices row : list) {				
					// The checks are independent ifs, but each tests a different code, so a row
					// takes at most one branch. Setting the code to the value it already holds
					// leaves it unchanged; only data actually changes.
					if(row.getServiceCode().equals("fwd-all")  &&  data.getCfa() != null && !data.getCfa().isEmpty()) {
							row.setServiceCode("fwd-all");
							row.setData(data.getCfa());
							extensionsServicesRepository.save(row);
							}
					if(row.getServiceCode().equals("ext-fwd-all") && data.getEcfa() != null && !data.getEcfa().isEmpty()) {
								row.setServiceCode("ext-fwd-all");
								row.setData(data.getEcfa());
								extensionsServicesRepository.save(row);
							}										
					if(row.getServiceCode().equals("fwd-busy") &&  data.getCfb() != null && !data.getCfb().isEmpty()) {
								row.setServiceCode("fwd-busy");
								row.setData(data.getCfb());
								extensionsServicesRepository.save(row);
							}										
					if(row.getServiceCode().equals("ext-fwd-busy") && data.getEcfb() != null && !data.getEcfb().isEmpty()) {
								row.setServiceCode("ext-fwd-busy");
								row.setData(data.getEcfb());
								extensionsServicesRepository.save(row);
							}
				
					if(row.getServiceCode().equals("fwd-no-ans") &&  data.getCfna() != null && !data.getCfna().isEmpty()) {
							row.setServiceCode("fwd-no-ans");
							row.setData(data.getCfna());
							extensionsServicesRepository.save(row);
							}										
					if(row.getServiceCode().equals("ext-fwd-no-ans") && data.getEcfna() != null && !data.getEcfna().isEmpty()) {
								row.setServiceCode("ext-fwd-no-ans");
								row.setData(data.getEcfna());
								extensionsServicesRepository.save(row);
							}					
					// Toggle rows have no data, so for isd, local, VM, dnd and intercom a
					// non-empty input only re-saves the row as it was. Rows with codes not tested
					// here, such as dialing-std, did and dod, are left untouched.
					if(row.getServiceCode().equals("dialing-isd")  && data.getIsd() != null && !data.getIsd().isEmpty()) {
							row.setServiceCode("dialing-isd");
							extensionsServicesRepository.save(row);
							}
					if(row.getServiceCode().equals("dialing-local") && data.getLocal() != null && !data.getLocal().isEmpty()) {
							row.setServiceCode("dialing-local");
							extensionsServicesRepository.save(row);
							}							
					if(row.getServiceCode().equals("VM")  && data.getVm() != null && !data.getVm().isEmpty()) {
							row.setServiceCode("VM");
							extensionsServicesRepository.save(row);
							}
					if(row.getServiceCode().equals("follow-me")  && data.getFm() != null && !data.getFm().isEmpty()) {
							row.setServiceCode("follow-me");
							row.setData(data.getFm());
							extensionsServicesRepository.save(row);
							}
					if(row.getServiceCode().equals("dnd")  && data.getDnd() != null && !data.getDnd().isEmpty()) {
							row.setServiceCode("dnd");
							extensionsServicesRepository.save(row);
							}
					if(row.getServiceCode().equals("dialing-intercom")  && data.getIntercom() != null && !data.getIntercom().isEmpty()) {
							row.setServiceCode("dialing-intercom");
							extensionsServicesRepository.save(row);
							}																				
				}							
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage(" Successful ");
				returnValue.setMessageDetail("Data Updated For ServiceCode");
			}
		return returnValue;		
	}


	/**
	 * Removes every VipMaster entry with the given office extension; both values of confUser run
	 * the same lookup and delete. Any exception is caught and logged, so the caller carries on
	 * whether or not the delete succeeded.
	 */
	public void deleteVipMaster(boolean confUser, String extension) {
		try {
			if(confUser) {				
				List<VipMaster> vipMaster = vipMasterRepository.findByOfficeExtension(extension);
				if(!vipMaster.isEmpty()) {				
					vipMasterRepository.deleteAll(vipMaster);
				}				
			}else {
				List<VipMaster> vipMaster = vipMasterRepository.findByOfficeExtension(extension);
				if(!vipMaster.isEmpty()) {				
					vipMasterRepository.deleteAll(vipMaster);
				}	
			}
		}catch (Exception e) {
			e.printStackTrace();
			logger.error("Error on delete vipMaster:{}", e.getMessage());					
		}
		
	}


	/**
	 * Deletes only rows whose code is vm in any letter case, leaving the extension's other
	 * services in place; an extension with no rows is left alone.
	 */
	public void deleteVm(String extension) {
		List<ExtensionsServices> list = extensionsServicesRepository.findAllByExtension(extension);
		if(!list.isEmpty()) {
			for(ExtensionsServices id : list){
				if(id.getServiceCode().equalsIgnoreCase("vm")) {
					extensionsServicesRepository.deleteById(id.getId());	
				}
				
			}
		}			
		
	}


	/**
	 * Same pattern as deleteVm, applied to the dnd code.
	 */
	public void deleteDnd(String extension) {
		List<ExtensionsServices> list = extensionsServicesRepository.findAllByExtension(extension);
		if(!list.isEmpty()) {
			for(ExtensionsServices id : list){
				if(id.getServiceCode().equalsIgnoreCase("dnd")) {
					extensionsServicesRepository.deleteById(id.getId());	
				}
			
			}
		}		
		
	}


	/**
	 * Deletes every row except VM and dnd ones, compared case-insensitively. For example, rows
	 * fwd-all, VM and dnd leave only VM and dnd.
	 */
	public void deleteAllExtensionExceptVmAndDnd(String extension) {
		List<ExtensionsServices> list = extensionsServicesRepository.findAllByExtension(extension);
		if(!list.isEmpty()) {
			for(ExtensionsServices id : list){
			if(!id.getServiceCode().equalsIgnoreCase("VM") && !id.getServiceCode().equalsIgnoreCase("dnd")) {
				extensionsServicesRepository.deleteById(id.getId());	
			}
			
			}
		}	
		
	}
}
