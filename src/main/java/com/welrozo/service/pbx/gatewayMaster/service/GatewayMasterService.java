/*
 * Manages PBX gateway master records. It creates, lists, filters, updates and deletes them, and
 * supplies dropdown lists of gateway codes and groups. Each write first checks the static
 * click-to-call flag on CustomerAccountService. When the flag is set, the change becomes "gateway
 * ..." command text passed to cliServerCommandLog2 and the repository is not written here;
 * otherwise the GatewayMaster entity is saved or deleted directly. Ranges are stored with a hyphen
 * before each comma-separated item, and dial plans are stored as a single dial string.
 * convertWithHyphen and the dial prefixes are applied on the way in, and trimHyphen, getDialPlan
 * and getDialValue undo them on the way out.
 */
package com.welrozo.service.pbx.gatewayMaster.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.GatewayController;
import com.welrozo.db.telephony.pbx.entity.GatewayMaster;
import com.welrozo.db.telephony.pbx.entity.InboundGateway;
import com.welrozo.db.telephony.pbx.repository.GatewayControllerRepository;
import com.welrozo.db.telephony.pbx.repository.GatewayMasterRepository;
import com.welrozo.db.telephony.pbx.repository.InboundGatewayRepository;
import com.welrozo.db.telephony.pbx.specification.GatewayMasterSpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.gatewayMaster.model.GatewayMasterDropdownModel;
import com.welrozo.service.pbx.gatewayMaster.model.GatewayMasterModel;
import com.welrozo.service.uc.service.CustomerAccountService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * Spring service whose four collaborators are field-injected, so the fields are only populated on
 * an instance created by the Spring container.
 */
@Service
public class GatewayMasterService {
	/**
	 * Log4j logger shared by every method; most methods log only their final message, while
	 * create, delete and update also log each command text they build.
	 */
	private static final Logger logger = LogManager.getLogger(GatewayMasterService.class);
	/**
	 * Read and write access to gateway master rows, used by every public method in this class.
	 */
	@Autowired
	GatewayMasterRepository gatewayMasterRepository;
	/**
	 * Read only in getAllGwGroup, where its outbound group values are merged with the gateway
	 * groups.
	 */
	@Autowired
	InboundGatewayRepository inboundGatewayRepository;
	/**
	 * Instance used for cliServerCommandLog2, which receives every command built here;
	 * getClickToCall is static and is called on the class itself, not through this field.
	 */
	@Autowired
	CustomerAccountService customerAccountService;

	/**
	 * Used only by getAllGwCodeByQuery, to look up a controller for each gateway's controller
	 * code.
	 */
	@Autowired
	GatewayControllerRepository gatewayControllerRepository;

	/*********** get list of all GatewayMaster *************/
	public RequestResponse getAll() {
		// Builds the plain dropdown list: each row becomes a model carrying id, group, code, type
		// and name, in findAll order. An empty table still returns OK with an empty list. The cast
		// assumes the repository's findAll result is a List.
		List<GatewayMaster> list = (List<GatewayMaster>) gatewayMasterRepository.findAll();
		List<GatewayMasterDropdownModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (GatewayMaster gatewayMaster : list) {
			GatewayMasterDropdownModel data = new GatewayMasterDropdownModel();
			data.setId(gatewayMaster.getId());
			data.setGwGroup(gatewayMaster.getGwGroup());
			data.setGwCode(gatewayMaster.getGwCode());
			data.setGwType(gatewayMaster.getGwType());
			data.setGwName(gatewayMaster.getGwName());
			addValue.add(data);
		}
		// No path in this method sets an error status; a repository exception would propagate to
		// the caller instead.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/*********** create new GatewayMaster *************/
	public RequestResponse createData(GatewayMasterModel data) {
		// Rejects a code that already exists, then either builds one "gateway create" command or
		// fills and saves a new entity. Any exception inside the try block, including one caused
		// by a missing required field, is caught and becomes a BAD_CREDENTIAL response.
		logger.debug("create new gatewayMaster : {} ", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			// The duplicate check loads every row and compares codes with case-sensitive equals,
			// so "GW1" and "gw1" can coexist. The first match returns ERROR before any command is
			// built or entity saved.
			List<GatewayMaster> list = (List<GatewayMaster>) gatewayMasterRepository.findAll();
			for (GatewayMaster gwCode : list) {
				if (gwCode.getGwCode().equals(data.getGwCode())) {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Unable to Create GatewayMaster");
					returnValue.setMessageDetail("Please Enter Different GwCode");
					return returnValue;
				}
			}
			// In click-to-call mode this method only hands over command text;
			// gatewayMasterRepository is not written here, so no row is created by this branch.
			if (CustomerAccountService.getClickToCall()) {
				logger.info("Saving data using cli command");

				String dialPlan = "";
				String gatewayCode = data.getGwCode();
				String gatewayName = data.getGwName();
				String gatewayType = "";
				// The exact, case-sensitive type value "customType" means the free-text custom
				// type is used instead; any other value, including "CustomType", is used as the
				// type itself.
				if (data.getGwType().equals("customType")) {
					gatewayType = data.getGwTypeCustom();
				} else {
					gatewayType = data.getGwType();
				}
				// The range goes out hyphenated, the same form the direct-save branch stores; for
				// example "1,2" becomes "-1,-2" and a null range becomes "".
				String gatewayRange = convertWithHyphen(data.getGwRange());

				// The dial string is assembled from plan and value. "sip" prefixes
				// "sofia/internal/$1@", "pri" prefixes "freeswitch/a/", and "custom" uses the
				// value alone. A null, empty or unknown plan leaves the dial string empty. For
				// example, plan "pri" with value "7" gives "freeswitch/a/7"; the "$1" is literal
				// text.
				if (data.getDialPlan() != null && !data.getDialPlan().isEmpty()) {
					if (data.getDialPlan().equals("sip")) {
						dialPlan = "sofia/internal/$1@" + data.getDialValue();
					} else if (data.getDialPlan().equals("pri")) {
						dialPlan = "freeswitch/a/" + data.getDialValue();
					} else if (data.getDialPlan().equals("custom")) {
						dialPlan = data.getDialValue();
					}
				}
				// Calling toString requires max channel and call timeout to be present. A null
				// throws NullPointerException, which the catch below reports as BAD_CREDENTIAL
				// with nothing handed over.
				String maxChannel = data.getMaxChannel().toString();
				String callTimeOut = data.getCallTimeout().toString();
				String callStrip = data.getCallerStrip();
				String destinationStrip = data.getNumberStrip();
				String gwGroup = "";
				// "CustomGroup", matched ignoring case, selects the free-text group. getAllGwGroup
				// always includes this value so a form can offer it.
				if (data.getGwGroup().equalsIgnoreCase("CustomGroup")) {
					gwGroup = data.getGwGroupCustom();
				} else {
					gwGroup = data.getGwGroup();
				}
				CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
				// Ten values are joined by single spaces in fixed order: code, name, type, range,
				// dial string, max channel, timeout, caller strip, number strip, group. An empty
				// value leaves two adjacent spaces, and a null string field prints as "null". A
				// value containing spaces splits into extra words in the text.
				cliServerCommandLog.setCLICommand(String.format(
						"gateway create %s %s %s %s %s %s %s %s %s %s",
						gatewayCode,gatewayName,gatewayType,gatewayRange,dialPlan,maxChannel,callTimeOut,callStrip,
						destinationStrip,gwGroup));
				// The command object is passed over with only its text set; any return value from
				// the call is ignored, and the text is then logged.
				customerAccountService.cliServerCommandLog2(cliServerCommandLog);
				logger.info(cliServerCommandLog.getCLICommand());
			} else {
				// Direct-save branch: copies the model into a new entity and substitutes defaults
				// for null wrapper values. Most defaults are 0 or false, but efficiency defaults
				// to 90, failover max try to 3 and priority to 1. String fields, beep interval and
				// max channel are copied as given, nulls included.
				GatewayMaster gatewayMaster = new GatewayMaster();
				if (data.getAllowDTmfTone() != null) {
					gatewayMaster.setAllowDTmfTone(data.getAllowDTmfTone());
				} else {
					gatewayMaster.setAllowDTmfTone(false);
				}
				if (data.getAllowExtendTime() != null) {
					gatewayMaster.setAllowExtendTime(data.getAllowExtendTime());
				} else {
					gatewayMaster.setAllowExtendTime(false);
				}
				gatewayMaster.setBeepInterval(data.getBeepInterval());
				if (data.getCacBandwidth() != null) {
					gatewayMaster.setCacBandwidth(data.getCacBandwidth());
				} else {
					gatewayMaster.setCacBandwidth(0L);
				}
				if (data.getCallTimeout() != null) {
					gatewayMaster.setCallTimeout(data.getCallTimeout());
				} else {
					gatewayMaster.setCallTimeout(0);
				}
				gatewayMaster.setCallerStrip(data.getCallerStrip());
				gatewayMaster.setCliPrefix(data.getCliPrefix());
				gatewayMaster.setCodec(data.getCodec());
				// This branch reads the dial plan without a null check, so a null plan throws and
				// ends in the catch. An unrecognised plan leaves the dial string unset on the new
				// entity.
				if (data.getDialPlan().equals("sip")) {
					gatewayMaster.setDialString("sofia/internal/$1@" + data.getDialValue());
				} else if (data.getDialPlan().equals("pri")) {
					gatewayMaster.setDialString("freeswitch/a/" + data.getDialValue());
				} else if (data.getDialPlan().equals("custom")) {
					gatewayMaster.setDialString(data.getDialValue());
				}
				if (data.getEfficiencyPer() != null) {
					gatewayMaster.setEfficiencyPer(data.getEfficiencyPer());
				} else {
					gatewayMaster.setEfficiencyPer(90);
				}
				if (data.getEnhancedDuration() != null) {
					gatewayMaster.setEnhancedDuration(data.getEnhancedDuration());
				} else {
					gatewayMaster.setEnhancedDuration(0);
				}
				if (data.getMinDuration() != null) {
					gatewayMaster.setMinDuration(data.getMinDuration());
				} else {
					gatewayMaster.setMinDuration(0);
				}
				if (data.getExtFailoverTimeout() != null) {
					gatewayMaster.setExtFailoverTimeout(data.getExtFailoverTimeout());
				} else {
					gatewayMaster.setExtFailoverTimeout(0);
				}
				gatewayMaster.setFailOverGateway(data.getFailOverGateway());
				gatewayMaster.setFailOverNumber(data.getFailOverNumber());
				if (data.getFailOverTry() != null) {
					gatewayMaster.setFailOverTry(data.getFailOverTry());
				} else {
					gatewayMaster.setFailOverTry(0);
				}
				gatewayMaster.setFailoverIsDnCause(data.getFailoverIsDnCause());
				if (data.getFailoverMaxTry() != null) {
					gatewayMaster.setFailoverMaxTry(data.getFailoverMaxTry());
				} else {
					gatewayMaster.setFailoverMaxTry(3);
				}
				gatewayMaster.setGatewayControllerCode(data.getGatewayControllerCode());
				gatewayMaster.setGatewayTestingCli(data.getGatewayTestingCli());
				if (data.getGatewayTestingLastTryEpoch() != null) {
					gatewayMaster.setGatewayTestingLastTryEpoch(data.getGatewayTestingLastTryEpoch());
				} else {
					gatewayMaster.setGatewayTestingLastTryEpoch(0);
				}
				gatewayMaster.setGatewayTestingNumber(data.getGatewayTestingNumber());
				gatewayMaster.setGwCode(data.getGwCode());
				// Same sentinel rules as the command branch: the group sentinel is matched
				// ignoring case, and the type sentinel "customType" is matched exactly.
				if (data.getGwGroup().equalsIgnoreCase("CustomGroup")) {
					gatewayMaster.setGwGroup(data.getGwGroupCustom());
				} else {
					gatewayMaster.setGwGroup(data.getGwGroup());
				}
				gatewayMaster.setGwName(data.getGwName());
				// The range is stored hyphenated; entityToModelConversion strips the hyphens again
				// when filtered rows are read back, so forms see the plain list.
				gatewayMaster.setGwRange(convertWithHyphen(data.getGwRange()));
				if (data.getGwType().equals("customType")) {
					gatewayMaster.setGwType(data.getGwTypeCustom());
				} else {
					gatewayMaster.setGwType(data.getGwType());
				}
				if (data.getHandleIsDnCause() != null) {
					gatewayMaster.setHandleIsDnCause(data.getHandleIsDnCause());
				} else {
					gatewayMaster.setHandleIsDnCause(false);
				}
				if (data.getIsRecording() != null) {
					gatewayMaster.setIsRecording(data.getIsRecording());
				} else {
					gatewayMaster.setIsRecording(false);
				}
				if (data.getLastCallEpoch() != null) {
					gatewayMaster.setLastCallEpoch(data.getLastCallEpoch());
				} else {
					gatewayMaster.setLastCallEpoch(0L);
				}
				gatewayMaster.setMaxChannel(data.getMaxChannel());
				if (data.getMaxOutDigit() != null) {
					gatewayMaster.setMaxOutDigit(data.getMaxOutDigit());
				} else {
					gatewayMaster.setMaxOutDigit(0);
				}
				if (data.getNmsCac() != null) {
					gatewayMaster.setNmsCac(data.getNmsCac());
				} else {
					gatewayMaster.setNmsCac(false);
				}
				gatewayMaster.setNumberStrip(data.getNumberStrip());
				if (data.getPeerToPeer() != null) {
					gatewayMaster.setPeerToPeer(data.getPeerToPeer());
				} else {
					gatewayMaster.setPeerToPeer(false);
				}
				gatewayMaster.setPrefix(data.getPrefix());
				if (data.getPriority() != null) {
					gatewayMaster.setPriority(data.getPriority());
				} else {
					gatewayMaster.setPriority(1);
				}
				if (data.getPulseInSecond() != null) {
					gatewayMaster.setPulseInSecond(data.getPulseInSecond());
				} else {
					gatewayMaster.setPulseInSecond(0);
				}
				if (data.getPulseRate() != null) {
					gatewayMaster.setPulseRate(data.getPulseRate());
				} else {
					gatewayMaster.setPulseRate(0);
				}
				if (data.getQSig() != null) {
					gatewayMaster.setQSig(data.getQSig());
				} else {
					gatewayMaster.setQSig(false);
				}
				gatewayMaster.setTenantCode(data.getTenantCode());
				if (data.getTollFree() != null) {
					gatewayMaster.setTollFree(data.getTollFree());
				} else {
					gatewayMaster.setTollFree(false);
				}
				// The only repository write in this method; the entity is built from scratch, so
				// fields the model does not carry keep the entity's own initial values.
				gatewayMasterRepository.save(gatewayMaster);
			}
			// Both branches reach this point. In click-to-call mode, OK only means the create
			// command was handed over.
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("GatewayMaster Created Successfully");
			logger.info(returnValue.getMessage());
		}

		catch (Exception e) {
			// Every failure is reported as BAD_CREDENTIAL with a generic detail, whatever its
			// cause; the exception and stack trace go only to the error log.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable to Create GatewayMaster");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}
		return returnValue;
	}

	/*********** delete GatewayMaster data by id *************/
	public RequestResponse deleteById(InputIdModel data) {
		// Walks the requested ids in order and stops at the first id without a row, returning
		// RECORDS_NOT_FOUND. Earlier ids have already been deleted or sent as commands by then, so
		// a request like [4, 99, 9] can act on 4 but not 9. An empty id list returns OK with
		// nothing done.
		RequestResponse returnValue = new RequestResponse();
		List<GatewayMaster> addValue = new ArrayList<>();
		for (Integer ids : data.getIntId()) {
			Optional<GatewayMaster> gatewayMaster = gatewayMasterRepository.findById(ids);
			if (gatewayMaster.isPresent()) {
				// In click-to-call mode the delete command names the gateway by its stored code,
				// and the row is left in the table by this method.
				if (CustomerAccountService.getClickToCall()) {
					CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
					cliServerCommandLog.setCLICommand(String.format("gateway delete %s",
							gatewayMaster.get().getGwCode()));
					customerAccountService.cliServerCommandLog2(cliServerCommandLog);
					logger.info(cliServerCommandLog.getCLICommand());
				} else {
					addValue.add(gatewayMaster.get());
					gatewayMasterRepository.deleteAll(addValue);
				}
			} else {
				// Returning here skips the OK status. Deletions or commands already issued for
				// earlier ids in the list are not undone by this method.
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Records not found ");
				logger.info(returnValue.getMessage());
				return returnValue;
			}
		}
		// Reached only when every requested id was found, or when the list was empty.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("GatewayMaster Data Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/*********** update GatewayMaster by id *************/
	public RequestResponse updateById(GatewayMasterModel data) {
		// Loads the stored row by the request id; a null id is passed to findById unchanged. If
		// the row is missing, RECORDS_NOT_FOUND is returned. Otherwise click-to-call mode emits
		// one "gateway update" command per differing field, and direct mode copies non-null fields
		// and saves. OK is returned in both modes without per-field results.
		logger.debug("Update GatewayMaster {}", data);
		RequestResponse returnValue = new RequestResponse();
		Optional<GatewayMaster> gatewayMaster = gatewayMasterRepository.findById(data.getId());

		if (!gatewayMaster.isPresent()) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("GatewayMaster Data not found");
			logger.info(returnValue.getMessage());
			return returnValue;
		} else {
			// Every block below compares the request value with the stored value using
			// Objects.equals, so null on both sides counts as equal and sends nothing. Commands
			// are addressed by the code from the request, not the stored code. Enhanced duration,
			// failover gateway, last call epoch, testing last-try epoch and the code itself never
			// produce a command here.
			if (CustomerAccountService.getClickToCall()) {
				if (!Objects.equals(data.getAllowDTmfTone(), gatewayMaster.get().getAllowDTmfTone())) {
					// Boolean fields become "on" or "off" from their string form. A null request
					// value against a stored true or false yields "off". For example, request true
					// with stored false on gateway G1 emits "gateway update G1 allowdtmftone on".
					if ("true".equalsIgnoreCase(String.valueOf(data.getAllowDTmfTone()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s allowdtmftone on",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getAllowDTmfTone() == null
							|| "false".equalsIgnoreCase(String.valueOf(data.getAllowDTmfTone()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s allowdtmftone off",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				if (!Objects.equals(data.getCliPrefix(), gatewayMaster.get().getCliPrefix())) {
					// Text fields send the new value when it is non-empty and the keyword "reset"
					// when it is null or empty; for example, stored prefix "9" with request ""
					// emits "gateway update G1 cliprefix reset".
					if (data.getCliPrefix() != null && !data.getCliPrefix().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s cliprefix %s",
								data.getGwCode(),data.getCliPrefix()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getCliPrefix() == null || data.getCliPrefix().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s cliprefix reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// The testing number follows the text rule: a changed non-empty number is sent as
				// is, and clearing it sends "reset".
				if (!Objects.equals(data.getGatewayTestingNumber(), gatewayMaster.get().getGatewayTestingNumber())) {
					if (data.getGatewayTestingNumber() != null && !data.getGatewayTestingNumber().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s gatewaytestingnumber %s",
								data.getGwCode(),data.getGatewayTestingNumber()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getGatewayTestingNumber() == null || data.getGatewayTestingNumber().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s gatewaytestingnumber reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// QSIG uses the same on/off rule as the other boolean fields; createData defaults
				// it to false, so a request omitting it against a stored false sends nothing.
				if (!Objects.equals(data.getQSig(), gatewayMaster.get().getQSig())) {
					if ("true".equalsIgnoreCase(String.valueOf(data.getQSig()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s qsig on",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getQSig() == null || "false".equalsIgnoreCase(String.valueOf(data.getQSig()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s qsig off",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				if (!Objects.equals(data.getGwType(), gatewayMaster.get().getGwType())) {
					if (data.getGwType() != null && !data.getGwType().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						// When the type differs, the sentinel "customType", matched ignoring case
						// in this branch, sends the custom type text in place of the sentinel.
						cliServerCommandLog.setCLICommand(String.format("gateway update %s type %s",
								data.getGwCode(),"customType".equalsIgnoreCase(data.getGwType())
										? data.getGwTypeCustom() : data.getGwType()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getGwType() == null || data.getGwType().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s type reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// The extend-time flag is sent under the shorter keyword "allowtime"; the keyword,
				// not the field name, is what appears in the command.
				if (!Objects.equals(data.getAllowExtendTime(), gatewayMaster.get().getAllowExtendTime())) {
					if ("true".equalsIgnoreCase(String.valueOf(data.getAllowExtendTime()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s allowtime on",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getAllowExtendTime() == null
							|| "false".equalsIgnoreCase(String.valueOf(data.getAllowExtendTime()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s allowtime off",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// A changed non-empty codec string is sent as one token; an empty or null codec
				// sends "reset".
				if (!Objects.equals(data.getCodec(), gatewayMaster.get().getCodec())) {
					if (data.getCodec() != null && !data.getCodec().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s codec %s",
								data.getGwCode(),data.getCodec()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getCodec() == null || data.getCodec().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s codec reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// The failover number follows the text rule; it is not validated as digits before
				// being placed in the command.
				if (!Objects.equals(data.getFailOverNumber(), gatewayMaster.get().getFailOverNumber())) {
					if (data.getFailOverNumber() != null && !data.getFailOverNumber().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog
								.setCLICommand(String.format("gateway update %s failovernumber %s",
										data.getGwCode(),data.getFailOverNumber()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getFailOverNumber() == null || data.getFailOverNumber().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s failovernumber reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// The cause-handling flag maps to the keyword "handleisdncause" with on or off.
				if (!Objects.equals(data.getHandleIsDnCause(), gatewayMaster.get().getHandleIsDnCause())) {
					if ("true".equalsIgnoreCase(String.valueOf(data.getHandleIsDnCause()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s handleisdncause on",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getHandleIsDnCause() == null
							|| "false".equalsIgnoreCase(String.valueOf(data.getHandleIsDnCause()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s handleisdncause off",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Pulse rate maps to the keyword "rate", while pulse-in-second further down maps
				// to "pulse". For a non-null number the string form is never empty, so only a null
				// value leads to "reset".
				if (!Objects.equals(data.getPulseRate(), gatewayMaster.get().getPulseRate())) {
					if (data.getPulseRate() != null && !data.getPulseRate().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s rate %s",
								data.getGwCode(),data.getPulseRate()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getPulseRate() == null || data.getPulseRate().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s rate reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// CAC bandwidth is a Long here; createData stores 0 when it is missing, so a later
				// null request differs from the stored 0 and sends "reset".
				if (!Objects.equals(data.getCacBandwidth(), gatewayMaster.get().getCacBandwidth())) {
					if (data.getCacBandwidth() != null && !data.getCacBandwidth().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s cacbandwidth %s",
								data.getGwCode(),data.getCacBandwidth()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getCacBandwidth() == null || data.getCacBandwidth().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s cacbandwidth reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// The prefix field maps to the keyword "dialprefix", which is distinct from the
				// cliprefix handled earlier.
				if (!Objects.equals(data.getPrefix(), gatewayMaster.get().getPrefix())) {
					if (data.getPrefix() != null && !data.getPrefix().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s dialprefix %s",
								data.getGwCode(),data.getPrefix()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getPrefix() == null || data.getPrefix().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s dialprefix reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// The controller code sent here is the same value getAllGwCodeByQuery later uses
				// to look up a GatewayController.
				if (!Objects.equals(data.getGatewayControllerCode(), gatewayMaster.get().getGatewayControllerCode())) {
					if (data.getGatewayControllerCode() != null && !data.getGatewayControllerCode().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s gatewaycontrollercode %s",
								data.getGwCode(),data.getGatewayControllerCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getGatewayControllerCode() == null || data.getGatewayControllerCode().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s gatewaycontrollercode reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// createData needs max channel to be non-null in this mode, but an update with a
				// null value against a stored number sends "maxchannel reset".
				if (!Objects.equals(data.getMaxChannel(), gatewayMaster.get().getMaxChannel())) {
					if (data.getMaxChannel() != null && !data.getMaxChannel().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s maxchannel %s",
								data.getGwCode(),data.getMaxChannel()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getMaxChannel() == null || data.getMaxChannel().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s maxchannel reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Peer-to-peer uses the boolean on/off rule; a missing value against a stored true
				// sends "off".
				if (!Objects.equals(data.getPeerToPeer(), gatewayMaster.get().getPeerToPeer())) {
					if ("true".equalsIgnoreCase(String.valueOf(data.getPeerToPeer()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s peertopeer on",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getPeerToPeer() == null
							|| "false".equalsIgnoreCase(String.valueOf(data.getPeerToPeer()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s peertopeer off",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// The NMS CAC flag maps to "nmscac" with on or off.
				if (!Objects.equals(data.getNmsCac(), gatewayMaster.get().getNmsCac())) {
					if ("true".equalsIgnoreCase(String.valueOf(data.getNmsCac()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s nmscac on",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getNmsCac() == null || "false".equalsIgnoreCase(String.valueOf(data.getNmsCac()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s nmscac off",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Recording maps to the short keyword "rec".
				if (!Objects.equals(data.getIsRecording(), gatewayMaster.get().getIsRecording())) {
					if ("true".equalsIgnoreCase(String.valueOf(data.getIsRecording()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s rec on",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getIsRecording() == null
							|| "false".equalsIgnoreCase(String.valueOf(data.getIsRecording()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s rec off",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// The failover cause text maps to the keyword "failisdncause" and is sent as a
				// single string, for example "gateway update G1 failisdncause 17,34".
				if (!Objects.equals(data.getFailoverIsDnCause(), gatewayMaster.get().getFailoverIsDnCause())) {
					if (data.getFailoverIsDnCause() != null && !data.getFailoverIsDnCause().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog
								.setCLICommand(String.format("gateway update %s failisdncause %s",
										data.getGwCode(),data.getFailoverIsDnCause()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getFailoverIsDnCause() == null || data.getFailoverIsDnCause().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s failisdncause reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Efficiency maps to "gatewayefficiency". createData defaults it to 90, so an
				// update omitting it against a stored 90 sends "reset".
				if (!Objects.equals(data.getEfficiencyPer(), gatewayMaster.get().getEfficiencyPer())) {
					if (data.getEfficiencyPer() != null && !data.getEfficiencyPer().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s gatewayefficiency %s",
								data.getGwCode(),data.getEfficiencyPer()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getEfficiencyPer() == null || data.getEfficiencyPer().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s gatewayefficiency reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Max out-digit uses the numeric rule: any new number is sent, and only null sends
				// "reset".
				if (!Objects.equals(data.getMaxOutDigit(), gatewayMaster.get().getMaxOutDigit())) {
					if (data.getMaxOutDigit() != null && !data.getMaxOutDigit().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s maxoutdigit %s",
								data.getGwCode(),data.getMaxOutDigit()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getMaxOutDigit() == null || data.getMaxOutDigit().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s maxoutdigit reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// createData defaults priority to 1; an update with null priority against that
				// stored 1 sends "priority reset".
				if (!Objects.equals(data.getPriority(), gatewayMaster.get().getPriority())) {
					if (data.getPriority() != null && !data.getPriority().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s priority %s",
								data.getGwCode(),data.getPriority()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getPriority() == null || data.getPriority().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s priority reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// The tenant code maps to the keyword "tenant"; the toString call on this value is
				// a no-op for a String.
				if (!Objects.equals(data.getTenantCode(), gatewayMaster.get().getTenantCode())) {
					if (data.getTenantCode() != null && !data.getTenantCode().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s tenant %s",
								data.getGwCode(),data.getTenantCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getTenantCode() == null || data.getTenantCode().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s tenant reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Call timeout uses the numeric rule; createData stores 0 when it is missing, so a
				// later null request sends "reset".
				if (!Objects.equals(data.getCallTimeout(), gatewayMaster.get().getCallTimeout())) {
					if (data.getCallTimeout() != null && !data.getCallTimeout().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s calltimeout %s",
								data.getGwCode(),data.getCallTimeout()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getCallTimeout() == null || data.getCallTimeout().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s calltimeout reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// The extended failover timeout maps to "failoverexttimeout".
				if (!Objects.equals(data.getExtFailoverTimeout(), gatewayMaster.get().getExtFailoverTimeout())) {
					if (data.getExtFailoverTimeout() != null && !data.getExtFailoverTimeout().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog
								.setCLICommand(String.format("gateway update %s failoverexttimeout %s",
										data.getGwCode(),data.getExtFailoverTimeout()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getExtFailoverTimeout() == null || data.getExtFailoverTimeout().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s failoverexttimeout reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// The testing CLI number maps to "gatewaytestingcli" and follows the text rule.
				if (!Objects.equals(data.getGatewayTestingCli(), gatewayMaster.get().getGatewayTestingCli())) {
					if (data.getGatewayTestingCli() != null && !data.getGatewayTestingCli().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s gatewaytestingcli %s",
								data.getGwCode(),data.getGatewayTestingCli()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getGatewayTestingCli() == null || data.getGatewayTestingCli().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s gatewaytestingcli reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Minimum duration uses the numeric rule with the keyword "minduration".
				if (!Objects.equals(data.getMinDuration(), gatewayMaster.get().getMinDuration())) {
					if (data.getMinDuration() != null && !data.getMinDuration().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s minduration %s",
								data.getGwCode(),data.getMinDuration()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getMinDuration() == null || data.getMinDuration().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s minduration reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Pulse-in-second maps to the keyword "pulse", separate from the "rate" keyword
				// used for pulse rate above.
				if (!Objects.equals(data.getPulseInSecond(), gatewayMaster.get().getPulseInSecond())) {
					if (data.getPulseInSecond() != null && !data.getPulseInSecond().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s pulse %s",
								data.getGwCode(),data.getPulseInSecond()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getPulseInSecond() == null || data.getPulseInSecond().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s pulse reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Toll-free uses the boolean on/off rule.
				if (!Objects.equals(data.getTollFree(), gatewayMaster.get().getTollFree())) {
					if ("true".equalsIgnoreCase(String.valueOf(data.getTollFree()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s tollfree on",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getTollFree() == null || "false".equalsIgnoreCase(String.valueOf(data.getTollFree()))) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s tollfree off",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Caller strip text goes out as given, including any spaces, which become part of
				// the command line.
				if (!Objects.equals(data.getCallerStrip(), gatewayMaster.get().getCallerStrip())) {
					if (data.getCallerStrip() != null && !data.getCallerStrip().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s callerstrip %s",
								data.getGwCode(),data.getCallerStrip()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getCallerStrip() == null || data.getCallerStrip().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s callerstrip reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Number strip maps to "numberstrip" and follows the text rule.
				if (!Objects.equals(data.getNumberStrip(), gatewayMaster.get().getNumberStrip())) {
					if (data.getNumberStrip() != null && !data.getNumberStrip().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s numberstrip %s",
								data.getGwCode(),data.getNumberStrip()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getNumberStrip() == null || data.getNumberStrip().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s numberstrip reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Failover try uses the numeric rule; createData defaults it to 0.
				if (!Objects.equals(data.getFailOverTry(), gatewayMaster.get().getFailOverTry())) {
					if (data.getFailOverTry() != null && !data.getFailOverTry().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s failovertry %s",
								data.getGwCode(),data.getFailOverTry()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getFailOverTry() == null || data.getFailOverTry().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s failovertry reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Beep interval has no default in createData, so a row created without it and an
				// update without it compare equal and send nothing.
				if (!Objects.equals(data.getBeepInterval(), gatewayMaster.get().getBeepInterval())) {
					if (data.getBeepInterval() != null && !data.getBeepInterval().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s beepinterval %s",
								data.getGwCode(),data.getBeepInterval()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getBeepInterval() == null || data.getBeepInterval().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s beepinterval reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// The new range is sent hyphenated via convertWithHyphen; for example "3,4" goes
				// out as "gateway update G1 range -3,-4".
				if (!Objects.equals(data.getGwRange(), gatewayMaster.get().getGwRange())) {
					if (data.getGwRange() != null && !data.getGwRange().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s range %s",
								data.getGwCode(),convertWithHyphen(data.getGwRange())));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getGwRange() == null || data.getGwRange().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s range reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				if (!Objects.equals(data.getGwGroup(), gatewayMaster.get().getGwGroup())) {
					if (data.getGwGroup() != null && !data.getGwGroup().toString().isEmpty()) {
						// A changed group equal to "CustomGroup", ignoring case, sends the custom
						// group text; any other non-empty group is sent as written.
						if (data.getGwGroup() != null && data.getGwGroup().equalsIgnoreCase("CustomGroup")) {
							CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
							cliServerCommandLog.setCLICommand(String.format("gateway update %s gwgroup %s",
									data.getGwCode(),data.getGwGroupCustom()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						} else {
							CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
							cliServerCommandLog.setCLICommand(
									String.format("gateway update %s gwgroup %s",
											data.getGwCode(),data.getGwGroup()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog);
							logger.info(cliServerCommandLog.getCLICommand());
						}
					} else if (data.getGwGroup() == null || data.getGwGroup().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s gwgroup reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// A name containing spaces is inserted as is, so it spans several words in the
				// command text.
				if (!Objects.equals(data.getGwName(), gatewayMaster.get().getGwName())) {
					if (data.getGwName() != null && !data.getGwName().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s name %s",
								data.getGwCode(),data.getGwName()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getGwName() == null || data.getGwName().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s name reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Failover max try defaults to 3 in createData; the numeric rule applies here.
				if (!Objects.equals(data.getFailoverMaxTry(), gatewayMaster.get().getFailoverMaxTry())) {
					if (data.getFailoverMaxTry() != null && !data.getFailoverMaxTry().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s failovermaxtry %s",
								data.getGwCode(),data.getFailoverMaxTry()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getFailoverMaxTry() == null || data.getFailoverMaxTry().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s failovermaxtry reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				// Compares the requested plan keyword with the stored dial string. For a non-empty
				// plan, the dial string is rebuilt with the same prefixes as createData, matching
				// the plan ignoring case; an unknown plan sends nothing. When the plan is null or
				// empty, "dialplan reset" is sent only if the dial value is also null or empty.
				if (!Objects.equals(data.getDialPlan(), gatewayMaster.get().getDialString())) {
					if (data.getDialPlan() != null && !data.getDialPlan().toString().isEmpty()) {
						if (data.getDialPlan().equalsIgnoreCase("sip")) {
							CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
							cliServerCommandLog.setCLICommand(String.format("gateway update %s dialplan %s",
									data.getGwCode(),"sofia/internal/$1@" + data.getDialValue()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog);
							logger.info(cliServerCommandLog.getCLICommand());
						} else if (data.getDialPlan().equalsIgnoreCase("pri")) {
							CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
							cliServerCommandLog.setCLICommand(String.format("gateway update %s dialplan %s",
									data.getGwCode(),"freeswitch/a/" + data.getDialValue()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog);
							logger.info(cliServerCommandLog.getCLICommand());
						} else if (data.getDialPlan().equalsIgnoreCase("custom")) {
							CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
							cliServerCommandLog.setCLICommand(String.format("gateway update %s dialplan %s",
									data.getGwCode(),data.getDialValue()));
							customerAccountService.cliServerCommandLog2(cliServerCommandLog);
							logger.info(cliServerCommandLog.getCLICommand());
						}
					} else if (data.getDialValue() == null || data.getDialValue().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s dialplan reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
				if (!Objects.equals(data.getCallerStrip(), gatewayMaster.get().getCallerStrip())) {
					if (data.getCallerStrip() != null && !data.getCallerStrip().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format(
								"gateway update %s callerstrip %s",
								data.getGwCode(),data.getCallerStrip()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					} else if (data.getCallerStrip() == null || data.getCallerStrip().toString().isEmpty()) {
						CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
						cliServerCommandLog.setCLICommand(String.format("gateway update %s callerstrip reset",
								data.getGwCode()));
						customerAccountService.cliServerCommandLog2(cliServerCommandLog);
						logger.info(cliServerCommandLog.getCLICommand());
					}
				}
			} else {
				// Direct mode is a partial update: a null request field keeps the stored value,
				// while an empty string still overwrites it.
				if (data.getAllowDTmfTone() != null) {
					gatewayMaster.get().setAllowDTmfTone(data.getAllowDTmfTone());
				}
				if (data.getAllowExtendTime() != null) {
					gatewayMaster.get().setAllowExtendTime(data.getAllowExtendTime());
				}
				if (data.getBeepInterval() != null) {
					gatewayMaster.get().setBeepInterval(data.getBeepInterval());
				}
				if (data.getCacBandwidth() != null) {
					gatewayMaster.get().setCacBandwidth(data.getCacBandwidth());
				}
				if (data.getCallTimeout() != null) {
					gatewayMaster.get().setCallTimeout(data.getCallTimeout());
				}
				if (data.getCallerStrip() != null) {
					gatewayMaster.get().setCallerStrip(data.getCallerStrip());
				}
				if (data.getCliPrefix() != null) {
					gatewayMaster.get().setCliPrefix(data.getCliPrefix());
				}
				if (data.getCodec() != null) {
					gatewayMaster.get().setCodec(data.getCodec());
				}
				// The dial string changes only when a non-empty dial value is supplied. The plan
				// is then read without a null check, and an unknown plan leaves the stored dial
				// string unchanged.
				if (data.getDialValue() != null && !data.getDialValue().isEmpty()) {
					if (data.getDialPlan().equals("sip")) {
						gatewayMaster.get().setDialString("sofia/internal/$1@" + data.getDialValue());
					} else if (data.getDialPlan().equals("pri")) {
						gatewayMaster.get().setDialString("freeswitch/a/" + data.getDialValue());
					} else if (data.getDialPlan().equals("custom")) {
						gatewayMaster.get().setDialString(data.getDialValue());
					}
				}
				if (data.getEfficiencyPer() != null) {
					gatewayMaster.get().setEfficiencyPer(data.getEfficiencyPer());
				}
				if (data.getEnhancedDuration() != null) {
					gatewayMaster.get().setEnhancedDuration(data.getEnhancedDuration());
				}
				if (data.getExtFailoverTimeout() != null) {
					gatewayMaster.get().setExtFailoverTimeout(data.getExtFailoverTimeout());
				}
				if (data.getFailOverGateway() != null) {
					gatewayMaster.get().setFailOverGateway(data.getFailOverGateway());
				}
				if (data.getFailOverNumber() != null) {
					gatewayMaster.get().setFailOverNumber(data.getFailOverNumber());
				}
				if (data.getFailOverTry() != null) {
					gatewayMaster.get().setFailOverTry(data.getFailOverTry());
				}
				if (data.getFailoverIsDnCause() != null) {
					gatewayMaster.get().setFailoverIsDnCause(data.getFailoverIsDnCause());
				}
				if (data.getFailoverMaxTry() != null) {
					gatewayMaster.get().setFailoverMaxTry(data.getFailoverMaxTry());
				}
				if (data.getGatewayControllerCode() != null) {
					gatewayMaster.get().setGatewayControllerCode(data.getGatewayControllerCode());
				}
				if (data.getGatewayTestingCli() != null) {
					gatewayMaster.get().setGatewayTestingCli(data.getGatewayTestingCli());
				}
				if (data.getGatewayTestingLastTryEpoch() != null) {
					gatewayMaster.get().setGatewayTestingLastTryEpoch(data.getGatewayTestingLastTryEpoch());
				}
				if (data.getGatewayTestingNumber() != null) {
					gatewayMaster.get().setGatewayTestingNumber(data.getGatewayTestingNumber());
				}
				// Unlike click-to-call mode, the code itself can change here, and createData's
				// duplicate-code check is not repeated for the new value.
				if (data.getGwCode() != null) {
					gatewayMaster.get().setGwCode(data.getGwCode());
				}
				// In this branch the group sentinel must be exactly "CustomGroup", whereas the
				// type sentinel below is matched ignoring case.
				if (data.getGwGroup() != null && data.getGwGroup().equals("CustomGroup")) {
					gatewayMaster.get().setGwGroup(data.getGwGroupCustom());
				} else if (data.getGwGroup() != null){
					gatewayMaster.get().setGwGroup(data.getGwGroup());
				}
				if (data.getGwName() != null) {
					gatewayMaster.get().setGwName(data.getGwName());
				}
				if (data.getGwRange() != null) {
					// The range is stored hyphenated. A blank request range becomes "" because
					// convertWithHyphen returns empty for blank input.
					gatewayMaster.get().setGwRange(convertWithHyphen(data.getGwRange()));
				}
				if (data.getGwType() != null && data.getGwType().equalsIgnoreCase("customType")) {
					gatewayMaster.get().setGwType(data.getGwTypeCustom());
				} else if (data.getGwType() != null){
					gatewayMaster.get().setGwType(data.getGwType());
				}
				if (data.getHandleIsDnCause() != null) {
					gatewayMaster.get().setHandleIsDnCause(data.getHandleIsDnCause());
				}
				if (data.getIsRecording() != null) {
					gatewayMaster.get().setIsRecording(data.getIsRecording());
				}
				if (data.getLastCallEpoch() != null) {
					gatewayMaster.get().setLastCallEpoch(data.getLastCallEpoch());
				}
				// Max channel is copied without a null check, so a request that omits it clears
				// the stored value.
				gatewayMaster.get().setMaxChannel(data.getMaxChannel());
				if (data.getMaxOutDigit() != null) {
					gatewayMaster.get().setMaxOutDigit(data.getMaxOutDigit());
				}
				if (data.getMinDuration() != null) {
					gatewayMaster.get().setMinDuration(data.getMinDuration());
				}
				if (data.getNmsCac() != null) {
					gatewayMaster.get().setNmsCac(data.getNmsCac());
				}
				if (data.getNumberStrip() != null) {
					gatewayMaster.get().setNumberStrip(data.getNumberStrip());
				}
				if (data.getPeerToPeer() != null) {
					gatewayMaster.get().setPeerToPeer(data.getPeerToPeer());
				}
				if (data.getPrefix() != null) {
					gatewayMaster.get().setPrefix(data.getPrefix());
				}
				if (data.getPriority() != null) {
					gatewayMaster.get().setPriority(data.getPriority());
				}
				if (data.getPulseInSecond() != null) {
					gatewayMaster.get().setPulseInSecond(data.getPulseInSecond());
				}
				if (data.getPulseRate() != null) {
					gatewayMaster.get().setPulseRate(data.getPulseRate());
				}
				if (data.getQSig() != null) {
					gatewayMaster.get().setQSig(data.getQSig());
				}
				if (data.getTenantCode() != null) {
					gatewayMaster.get().setTenantCode(data.getTenantCode());
				}
				if (data.getTollFree() != null) {
					gatewayMaster.get().setTollFree(data.getTollFree());
				}
				// Saves the entity that was loaded by id, so the existing row is updated under the
				// same id.
				gatewayMasterRepository.save(gatewayMaster.get());
			}
		}
		// Also reached in click-to-call mode when no field differed, in which case no command was
		// issued at all.
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("GatewayMaster Updated successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/*********** get Data by filter *************/
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		// The filters come from GatewayMasterSpecification for this request. The sort direction
		// must be non-null, because equals is called on it before anything else.
		Specification<GatewayMaster> filters = GatewayMasterSpecification.generateFilters(searchRequestData);

		Sort sort = null;
		// Only the exact values "asc" and "desc" build a sort; any other value, such as "ASC",
		// leaves sort null and the page unsorted. A null or empty sort field falls back to "id".
		if (searchRequestData.getSortDirection().equals("asc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null
					&& !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "id")
					.ascending();
		} else if (searchRequestData.getSortDirection().equals("desc")) {
			sort = Sort.by(searchRequestData.getSortBy() != null
					&& !searchRequestData.getSortBy().equals("") ? searchRequestData.getSortBy() : "id")
					.descending();
		}
		Page<GatewayMaster> page = null;
		// A page size of 0 is replaced by 10. The current page is the zero-based index PageRequest
		// expects, and a negative page or size makes PageRequest.of throw
		// IllegalArgumentException.
		if (sort == null) {
			page = gatewayMasterRepository.findAll(filters, PageRequest.of(
					searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = gatewayMasterRepository.findAll(filters,
					PageRequest.of(searchRequestData.getCurrentPage().intValue(), searchRequestData.getPageSize()
							.intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		}
		SearchResponse responseData = new SearchResponse();
		// The reported current page resets to 0 only when the request exceeds the total page
		// count. With 3 pages, a request for page 5 reports 0, while page 3, an empty page past
		// the last index 2, is reported as 3.
		responseData
				.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
						: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		// Rows are converted to full models, so range and dial fields come back in the plain form
		// that create and update accept.
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/* function for entity to model data conversion */
	public List<GatewayMasterModel> entityToModelConversion(List<GatewayMaster> gatewayMaster) {
		// Produces one model per entity in input order, copying fields directly except for three
		// derived ones. The range is de-hyphenated, and the dial string is split into plan and
		// value while the raw string is kept too. For example, "freeswitch/a/7" gives plan "pri"
		// and value "7". Group and type come back as stored, so a custom group shows its own text,
		// not "CustomGroup".
		List<GatewayMasterModel> addValue = new ArrayList<>();
		for (GatewayMaster data : gatewayMaster) {
			GatewayMasterModel gatewayMasterModel = new GatewayMasterModel();
			gatewayMasterModel.setId(data.getId());
			gatewayMasterModel.setGwCode(data.getGwCode());
			gatewayMasterModel.setGwType(data.getGwType());
			gatewayMasterModel.setGwName(data.getGwName());
			gatewayMasterModel.setGwRange(trimHyphen(data.getGwRange()));
			gatewayMasterModel.setDialPlan(getDialPlan(data.getDialString()));
			gatewayMasterModel.setDialValue(getDialValue(data.getDialString()));
			gatewayMasterModel.setDialString(data.getDialString());
			gatewayMasterModel.setPulseInSecond(data.getPulseInSecond());
			gatewayMasterModel.setPulseRate(data.getPulseRate());
			gatewayMasterModel.setCallTimeout(data.getCallTimeout());
			gatewayMasterModel.setMaxChannel(data.getMaxChannel());
			gatewayMasterModel.setNumberStrip(data.getNumberStrip());
			gatewayMasterModel.setCallerStrip(data.getCallerStrip());
			gatewayMasterModel.setGwGroup(data.getGwGroup());
			gatewayMasterModel.setNmsCac(data.getNmsCac());
			gatewayMasterModel.setIsRecording(data.getIsRecording());
			gatewayMasterModel.setQSig(data.getQSig());
			gatewayMasterModel.setFailOverGateway(data.getFailOverGateway());
			gatewayMasterModel.setFailoverIsDnCause(data.getFailoverIsDnCause());
			gatewayMasterModel.setAllowExtendTime(data.getAllowExtendTime());
			gatewayMasterModel.setMinDuration(data.getMinDuration());
			gatewayMasterModel.setEnhancedDuration(data.getEnhancedDuration());
			gatewayMasterModel.setBeepInterval(data.getBeepInterval());
			gatewayMasterModel.setTenantCode(data.getTenantCode());
			gatewayMasterModel.setLastCallEpoch(data.getLastCallEpoch());
			gatewayMasterModel.setEfficiencyPer(data.getEfficiencyPer());
			gatewayMasterModel.setCodec(data.getCodec());
			gatewayMasterModel.setFailoverMaxTry(data.getFailoverMaxTry());
			gatewayMasterModel.setFailOverTry(data.getFailOverTry());
			gatewayMasterModel.setPriority(data.getPriority());
			gatewayMasterModel.setPeerToPeer(data.getPeerToPeer());
			gatewayMasterModel.setMaxOutDigit(data.getMaxOutDigit());
			gatewayMasterModel.setPrefix(data.getPrefix());
			gatewayMasterModel.setGatewayControllerCode(data.getGatewayControllerCode());
			gatewayMasterModel.setGatewayTestingCli(data.getGatewayTestingCli());
			gatewayMasterModel.setGatewayTestingLastTryEpoch(data.getGatewayTestingLastTryEpoch());
			gatewayMasterModel.setHandleIsDnCause(data.getHandleIsDnCause());
			gatewayMasterModel.setFailOverNumber(data.getFailOverNumber());
			gatewayMasterModel.setExtFailoverTimeout(data.getExtFailoverTimeout());
			gatewayMasterModel.setCacBandwidth(data.getCacBandwidth());
			gatewayMasterModel.setCliPrefix(data.getCliPrefix());
			gatewayMasterModel.setTollFree(data.getTollFree());
			gatewayMasterModel.setAllowDTmfTone(data.getAllowDTmfTone());
			gatewayMasterModel.setGatewayTestingNumber(data.getGatewayTestingNumber());
			addValue.add(gatewayMasterModel);

		}
		return addValue;
	}

	/*********** get list of all gwGroup values from gatewaymaster and inboundgateway table *************/
	public RequestResponse getAllGwGroup() {
		// Collects distinct group names from gateway rows and from inbound gateways' outbound
		// groups, skipping null and empty values.
		List<GatewayMaster> gatewayMasterList = (List<GatewayMaster>) gatewayMasterRepository.findAll();
		List<InboundGateway> inboundGatewayList = (List<InboundGateway>) inboundGatewayRepository.findAll();
		Set<String> uniqueGwGroup = new HashSet<>();
		List<GatewayMasterDropdownModel> addValue = new ArrayList<>();
		// "CustomGroup" is always added, so the list is never empty and a form can always offer
		// the free-text option recognised by create and update.
		uniqueGwGroup.add("CustomGroup");
		for (GatewayMaster gatewayMaster : gatewayMasterList) {
			if (gatewayMaster.getGwGroup() != null && !gatewayMaster.getGwGroup().isEmpty()) {
				uniqueGwGroup.add(gatewayMaster.getGwGroup());
			}
		}
		for (InboundGateway inboundGateway : inboundGatewayList) {
			if (inboundGateway.getOutboundGroupGw() != null && !inboundGateway.getOutboundGroupGw().isEmpty()) {
				uniqueGwGroup.add(inboundGateway.getOutboundGroupGw());
			}
		}
		// HashSet iteration order is unspecified, so the dropdown order can vary between calls;
		// duplicates collapse only on exact, case-sensitive text.
		for (String gwGroup : uniqueGwGroup) {
			GatewayMasterDropdownModel data = new GatewayMasterDropdownModel();
			data.setGwGroup(gwGroup);
			addValue.add(data);
		}
		RequestResponse returnValue = new RequestResponse();
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		// The reported size includes the "CustomGroup" entry, so a database with no groups reports
		// 1.
		returnValue.setMessageDetail("Size of list: " + addValue.size());
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/*********** get list of unique gwCode values from gatewayMaster table *************/
	public RequestResponse getAllGwCode() {
		RequestResponse returnValue = new RequestResponse();
		List<GatewayMasterDropdownModel> addValue = new ArrayList<>();
		// Keeps the first row seen for each code in findAll order; Set.add returns false for a
		// repeat, so later rows with that code are dropped. Range and dial string are returned as
		// stored, so the range is still hyphenated here, unlike in entityToModelConversion.
		List<GatewayMaster> list = (List<GatewayMaster>) gatewayMasterRepository.findAll();
		if (!list.isEmpty()) {
			Set<String> uniqueAccessCodes = new HashSet<>();
			for (GatewayMaster row : list) {
				if (uniqueAccessCodes.add(row.getGwCode())) {
					GatewayMasterDropdownModel data = new GatewayMasterDropdownModel();
					data.setId(row.getId());
					data.setGwName(row.getGwName());
					data.setGwCode(row.getGwCode());
					data.setGwRange(row.getGwRange());
					data.setGwType(row.getGwType());
					data.setDialString(row.getDialString());
					data.setGwGroup(row.getGwGroup());
					addValue.add(data);
				}
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setData(addValue);
			returnValue.setMessage("list of unique gwCode");
		} else {
			// An empty table gives ERROR with an empty list rather than OK, unlike getAll, which
			// returns OK for the same case.
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setData(Collections.emptyList());
			returnValue.setMessage("No any gwCode exist");
			logger.error(returnValue.getMessage());
		}
		return returnValue;
	}

	/*********** get GatewayMaster data by selected gwCode *************/
	public RequestResponse getDataByGwCode(String gwCode) {
		RequestResponse returnValue = new RequestResponse();
		// length of gwCodeList is one or may be more
		List<String> gwCodeList = Arrays.asList(gwCode.split(","));

		logger.info("list of Selected code is:{}", gwCodeList);

		// The split pieces are used without trimming, so "A, B" searches for "A" and " B"; a null
		// gwCode throws before the query. Codes with no row are simply absent from the result.
		List<GatewayMaster> list = gatewayMasterRepository.findByGwCodeIn(gwCodeList);
		// ERROR with "Data not found" is returned only when none of the requested codes match; a
		// partial match still returns OK.
		if (!list.isEmpty()) {
			List<GatewayMasterDropdownModel> addValue = new ArrayList<>();
			for (GatewayMaster row : list) {
				GatewayMasterDropdownModel data = new GatewayMasterDropdownModel();
				data.setId(row.getId());
				data.setGwName(row.getGwName());
				data.setGwCode(row.getGwCode());
				data.setGwRange(row.getGwRange());
				data.setGwType(row.getGwType());
				data.setDialString(row.getDialString());
				data.setGwGroup(row.getGwGroup());
				addValue.add(data);
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("Size of list:" + addValue.size());
			returnValue.setData(addValue);
		} else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Data not found");
			returnValue.setData(Collections.emptyList());
		}
		return returnValue;
	}

	/*********** prefix each comma separated value with a hyphen *************/
	public String convertWithHyphen(String value) {
		// Each piece is trimmed, prefixed with "-" and rejoined with commas and no spaces; for
		// example " 1, 2 ,3" gives "-1,-2,-3". A piece that already starts with "-" gains another,
		// so "-5" gives "--5". An inner empty piece becomes a lone "-", and split drops trailing
		// empties, so "1,2," gives "-1,-2".
		if (value == null || value.trim().isEmpty()) {
			return "";
		}

		// number => 1,2,3
		String[] numbers = value.split(",");
		StringBuilder result = new StringBuilder();
		// -1,-2,-3
		for (int i = 0; i < numbers.length; i++) {
			// The hyphen is added before the trimmed text, so surrounding spaces never end up
			// between the hyphen and the number.
			result.append("-").append(numbers[i].trim());
			if (i < numbers.length - 1) {
				result.append(",");
			}
		}
		return result.toString();
	}

	public String trimHyphen(String value) {
		// Reverses convertWithHyphen by removing at most one leading hyphen from each trimmed
		// piece and rejoining with commas. For example "-1, -2" gives "1,2", "--5" gives "-5", and
		// a piece without a hyphen is kept unchanged.
		if (value == null || value.trim().isEmpty()) {
			return "";
		}
		// => 1,2,3
		String[] numbers = value.split(",");
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < numbers.length; i++) {
			String numStr = numbers[i].trim();
			String convertedNum = (numStr.startsWith("-")) ? numStr.substring(1) : numStr;
			result.append(convertedNum);

			if (i < numbers.length - 1) {
				result.append(",");
			}
		}
		return result.toString();
	}

	/**
	 * Classifies by substring, not prefix, tested in order, so a string containing both markers
	 * yields "sip". Null or empty yields "". Any other non-empty string, including one built from
	 * a "custom" plan, yields "custom".
	 */
	public String getDialPlan(String dialString) {
		if (!(dialString == null || dialString.equals(""))) {
			if (dialString.contains("sofia/internal")) {
				return "sip";
			} else if (dialString.contains("freeswitch/a")) {
				return "pri";
			} else {
				return "custom";
			}
		}
		return "";
	}

	public String getDialValue(String dialString) {
		if (!(dialString == null || dialString.equals(""))) {
			// For the PRI form, the value is everything after the last slash; for example
			// "freeswitch/a/7" gives "7", and "freeswitch/a/x/7" also gives "7".
			if (dialString.contains("freeswitch/a/")) {
				return dialString.substring(dialString.lastIndexOf("/") + 1);
			} else if (dialString.contains("sofia/internal/")) {
				// The pattern is compiled on each call. With find, the match starts at the first
				// "@" and ".+" runs to the end, so "sofia/internal/$1@host1" gives "host1" and
				// "a@b@c" gives "b@c".
				Pattern pattern = Pattern.compile("@(.+)");
				Matcher matcher = pattern.matcher(dialString);
				if (matcher.find()) {
					return matcher.group(1);
				}
			}
			// A SIP-form string with nothing after an "@", or with no "@" at all, and any custom
			// string are returned whole.
			return dialString;
		}
		return "";
	}

	/*********** get gwCode of every GatewayMaster, using the gateway controller code when one is found *************/
	public RequestResponse getAllGwCodeByQuery() {
		// Returns one entry per gateway row, with no deduplication, so two rows sharing a code
		// give two identical entries.
		List<GatewayMaster> list = (List<GatewayMaster>) gatewayMasterRepository.findAll();
		List<GatewayMasterDropdownModel> addValue = new ArrayList<>();
		RequestResponse returnValue = new RequestResponse();
		for (GatewayMaster gatewayMaster : list) {
			GatewayMasterDropdownModel data = new GatewayMasterDropdownModel();
			// One controller query runs per row, so N rows cost N+1 queries. A null controller
			// code is passed to the lookup as it is.
			GatewayController gatewayController = gatewayControllerRepository.findByGatewayCode(gatewayMaster.getGatewayControllerCode());
			// Uses the found controller's gateway code when it is non-null and non-empty, and the
			// row's own code otherwise, including when no controller is found.
			String gwCode = gatewayController == null || gatewayController.getGatewayCode() == null || gatewayController.getGatewayCode().isEmpty() ? gatewayMaster.getGwCode() : gatewayController.getGatewayCode();
			data.setGwCode(gwCode);
			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		// The message carries the entry count, for example "OK 3" for three rows, and the same
		// text is logged.
		returnValue.setMessage("OK " + addValue.size());
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
}
