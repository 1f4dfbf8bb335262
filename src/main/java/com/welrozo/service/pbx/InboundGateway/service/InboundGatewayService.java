/*
 * Manages inbound gateway records in one of two modes, chosen on each call by the static
 * CustomerAccountService.getClickToCall() flag. When the flag is true, create, update and delete
 * become space-separated "gwinbound <verb> <code> ..." command texts. These are handed one by one
 * to customerAccountService.cliServerCommandLog2 and logged, and the repository is not written.
 * When it is false, InboundGateway entities are built, copied into or deleted through
 * InboundGatewayRepository. Update compares each submitted field with the stored row, so the
 * stored row is the baseline for what counts as a change, while listing always pages a
 * specification-filtered repository query.
 */
package com.welrozo.service.pbx.InboundGateway.service;

import com.welrozo.db.telephony.pbx.entity.CLIServerCommandLog;
import com.welrozo.db.telephony.pbx.entity.InboundGateway;
import com.welrozo.db.telephony.pbx.repository.InboundGatewayRepository;
import com.welrozo.db.telephony.pbx.specification.InboundGatewaySpecification;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.InboundGateway.model.InboundGatewayModel;
import com.welrozo.service.uc.service.CustomerAccountService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * Spring service whose two collaborators are field-injected, so the instance holds no per-request
 * state and each method works only from its argument, the repository and the static mode flag.
 */
@Service
public class InboundGatewayService {

    /**
     * Shared log4j logger; besides the result messages, each CLI command text is echoed at info
     * level right after it has been handed to cliServerCommandLog2.
     */
    private static final Logger logger = LogManager.getLogger(InboundGatewayService.class);

    /**
     * Used by createData for the duplicate check and by every repository-mode branch; in CLI mode
     * updateById and deleteInboundGateway still use it to look rows up before building commands.
     */
    @Autowired
    InboundGatewayRepository inboundGatewayRepository;

    /**
     * Receives each built CLIServerCommandLog through cliServerCommandLog2; the mode switch itself
     * is the static getClickToCall(), not a call on this instance.
     */
    @Autowired
    CustomerAccountService customerAccountService;

    /**
     * Rejects a gwCode that is already stored, then either sends a create command followed by
     * update commands for the supplied settings, or saves a new entity. Returns OK on success,
     * ERROR for a duplicate code or a rejected token, and BAD_CREDENTIAL for any exception thrown
     * inside the try block.
     */
    public RequestResponse createData(InboundGatewayModel data) {
        // Logs the whole submitted model at debug level through its string form.
        logger.debug("create new inboundGateway : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {
            // Loads every stored gateway to look for the same code; the comparison is exact and
            // case-sensitive, so "GW1" and "gw1" count as different codes and both can exist.
            List<InboundGateway> list = (List<InboundGateway>) inboundGatewayRepository.findAll();
            for (InboundGateway gwCode : list) {
                // equals is called on the stored code with the submitted one as argument, so a
                // null submitted code never matches a stored row here.
                if (gwCode.getGwCode().equals(data.getGwCode())) {
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("Unable to Create InboundGateway");
                    returnValue.setMessageDetail("Please Enter Different GwCode");
                    // Returning here means nothing is sent and nothing is saved for a duplicate
                    // code.
                    return returnValue;
                }
            }
            // Mode switch: true sends CLI commands, false writes the repository; the CLI path
            // never calls save, so no InboundGateway row is created by this method in that mode.
            if (CustomerAccountService.getClickToCall()){
                String code = data.getGwCode();
                String type = "";
                // The literal "customType" means the real type is carried in gwTypeCustom; e.g.
                // gwType "customType" with gwTypeCustom "h323x" yields type "h323x". A null gwType
                // throws at this equals call, and the catch below turns that into the
                // BAD_CREDENTIAL response.
                if (data.getGwType().equals("customType")){
                    type = data.getGwTypeCustom();
                }else {
                    type = data.getGwType();
                }
                String name = data.getGwName();
                String param = data.getGwParam();
                // The create command is split on spaces, so each of the four values must be a
                // single token: isCliToken rejects whitespace and the characters ; & | ` $ < >.
                // Only these four values are checked; the settings below are placed into their
                // commands as given. A rejection returns before any command is sent.
                if (!isCliToken(code) || !isCliToken(type) || !isCliToken(name) || !isCliToken(param)) {
                    returnValue.setStatus(Constants.Error.ERROR);
                    returnValue.setMessage("Unable to Create InboundGateway");
                    returnValue.setMessageDetail("Invalid characters in InboundGateway fields");
                    return returnValue;
                }
                CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                // Example: code "GW1", type "sip", name "Main", param "p1" produce "gwinbound
                // create GW1 sip Main p1"; String.format writes a null argument as the text
                // "null".
                cliServerCommandLog.setCLICommand(String.format("gwinbound create %s %s %s %s", code, type, name, param));
                // The create goes out before any update, and every later command addresses the
                // gateway by this same code.
                customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                logger.info(cliServerCommandLog.getCLICommand());

                CLIServerCommandLog cliServerCommandLog1 = new CLIServerCommandLog();
                // The active flag is sent on every create: !Boolean.FALSE.equals(isEnable) is true
                // for both true and null, so only an explicit false gives "active false"; e.g.
                // isEnable null yields "gwinbound update GW1 active true".
                cliServerCommandLog1.setCLICommand(String.format("gwinbound update %s active %s", data.getGwCode(), !Boolean.FALSE.equals(data.getIsEnable())));
                customerAccountService.cliServerCommandLog2(cliServerCommandLog1);

                logger.info(cliServerCommandLog1.getCLICommand());

                // the other submitted settings, in the words the update sends them
                List<String> settings = new ArrayList<>();
                // Boolean settings become on or off and are skipped when null, so a null Boolean
                // sends nothing during create, whereas updateById sends off for a null that
                // differs from the stored value.
                if (data.getAnonymousCallRejection() != null) settings.add("acr " + (data.getAnonymousCallRejection() ? "on" : "off"));
                // String settings are skipped when null or empty, so an empty field never produces
                // a reset command during create.
                if (data.getCustomDestination() != null && !data.getCustomDestination().isEmpty()) settings.add("customdestination " + data.getCustomDestination());
                // Non-string values are appended through their string form, e.g. maxChannel 30
                // gives "maxchannel 30".
                if (data.getMaxChannel() != null) settings.add("maxchannel " + data.getMaxChannel());
                if (data.getOutboundCos() != null && !data.getOutboundCos().isEmpty()) settings.add("outboundcos " + data.getOutboundCos());
                if (data.getRestrictFeatureAccess() != null) settings.add("rfa " + (data.getRestrictFeatureAccess() ? "on" : "off"));
                // A group of "CustomGroup", in any letter case, is replaced by
                // outboundCustomGroupGw; e.g. "customgroup" with custom group "G7" sends "gwgroup
                // G7", and any other group name is sent as is.
                if (data.getOutboundGroupGw() != null && !data.getOutboundGroupGw().isEmpty())
                    settings.add("gwgroup " + (data.getOutboundGroupGw().equalsIgnoreCase("CustomGroup") ? data.getOutboundCustomGroupGw() : data.getOutboundGroupGw()));
                if (data.getMissCallRedial() != null) settings.add("misscallredial " + (data.getMissCallRedial() ? "on" : "off"));
                if (data.getRingBackTone() != null && !data.getRingBackTone().isEmpty()) settings.add("ringbacktone " + data.getRingBackTone());
                if (data.getCallerStrip() != null && !data.getCallerStrip().isEmpty()) settings.add("callerstrip " + data.getCallerStrip());
                if (data.getDniBasedRouting() != null) settings.add("dnibasedrouting " + (data.getDniBasedRouting() ? "on" : "off"));
                if (data.getHandleIsDnCause() != null) settings.add("handleisdncause " + (data.getHandleIsDnCause() ? "on" : "off"));
                if (data.getPeerToPeer() != null) settings.add("peertopeer " + (data.getPeerToPeer() ? "on" : "off"));
                if (data.getRingReady() != null) settings.add("ringready " + (data.getRingReady() ? "on" : "off"));
                // Routing by caller is sent as the Boolean's own text, "cbr true" or "cbr false",
                // not on/off, matching the words updateById uses for the same setting.
                if (data.getIsCliBaseRouting() != null) settings.add("cbr " + data.getIsCliBaseRouting());
                if (data.getInboundCos() != null && !data.getInboundCos().isEmpty()) settings.add("inboundcos " + data.getInboundCos());
                if (data.getNameReplaceWithCaller() != null) settings.add("nameupdatewithcaller " + (data.getNameReplaceWithCaller() ? "on" : "off"));
                if (data.getQSig() != null) settings.add("qsig " + (data.getQSig() ? "on" : "off"));
                if (data.getTenantCode() != null && !data.getTenantCode().isEmpty()) settings.add("tenant " + data.getTenantCode());
                if (data.getCodec() != null && !data.getCodec().isEmpty()) settings.add("codec " + data.getCodec());
                if (data.getGatewayControllerCode() != null && !data.getGatewayControllerCode().isEmpty()) settings.add("gatewaycontrollercode " + data.getGatewayControllerCode());
                // maxCallerDigit travels under the keyword maxcallerlimit and isCliBaseRouting
                // under cbr; several command words differ from the field names, so any change here
                // needs the matching word in updateById.
                if (data.getMaxCallerDigit() != null) settings.add("maxcallerlimit " + data.getMaxCallerDigit());
                if (data.getNumberStrip() != null && !data.getNumberStrip().isEmpty()) settings.add("numberstrip " + data.getNumberStrip());
                // Recording uses the short keyword rec with on/off, the same word updateById
                // sends.
                if (data.getIsRecording() != null) settings.add("rec " + (data.getIsRecording() ? "on" : "off"));
                if (data.getCutTime() != null) settings.add("cuttime " + data.getCutTime());
                if (data.getDid() != null && !data.getDid().isEmpty()) settings.add("gatewaydid " + data.getDid());
                // The list keeps insertion order, so the updates go out in the order the checks
                // above run, one handoff and one info line per setting, each with its own new log
                // object.
                for (String setting : settings) {
                    CLIServerCommandLog cliServerCommandLog2 = new CLIServerCommandLog();
                    // Example: code "GW1" with the setting "maxchannel 30" produces "gwinbound
                    // update GW1 maxchannel 30".
                    cliServerCommandLog2.setCLICommand(String.format("gwinbound update %s %s", data.getGwCode(), setting));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog2);

                    logger.info(cliServerCommandLog2.getCLICommand());
                }

            }else {
                // Repository mode copies each submitted field straight across, nulls included;
                // outboundGroupGw is stored as submitted, without the CustomGroup substitution the
                // CLI path applies.
                InboundGateway inboundGateway=new InboundGateway();
                inboundGateway.setAnonymousCallRejection(data.getAnonymousCallRejection());
                inboundGateway.setCallerStrip(data.getCallerStrip());
                inboundGateway.setCodec(data.getCodec());
                inboundGateway.setCustomDestination(data.getCustomDestination());
                inboundGateway.setCutTime(data.getCutTime());
                inboundGateway.setDid(data.getDid());
                inboundGateway.setDniBasedRouting(data.getDniBasedRouting());
                inboundGateway.setGatewayControllerCode(data.getGatewayControllerCode());
                inboundGateway.setGwCode(data.getGwCode());
                inboundGateway.setGwName(data.getGwName());
                inboundGateway.setGwOutbound(data.getGwOutbound());
                inboundGateway.setGwParam(data.getGwParam());
                // Same customType rule as the CLI path; a null gwType throws here too and ends in
                // the catch block.
                if (data.getGwType().equals("customType")){
                    inboundGateway.setGwType(data.getGwTypeCustom());
                }else{
                    inboundGateway.setGwType(data.getGwType());
                }
                inboundGateway.setHandleIsDnCause(data.getHandleIsDnCause());
                inboundGateway.setInboundCos(data.getInboundCos());
                inboundGateway.setIsCliBaseRouting(data.getIsCliBaseRouting());
                // isEnable is stored as submitted, so a null stays null here rather than becoming
                // true as in the CLI path.
                inboundGateway.setIsEnable(data.getIsEnable());
                inboundGateway.setIsRecording(data.getIsRecording());
                inboundGateway.setMaxCallerDigit(data.getMaxCallerDigit());
                inboundGateway.setMaxChannel(data.getMaxChannel());
                inboundGateway.setMissCallRedial(data.getMissCallRedial());
                inboundGateway.setNameReplaceWithCaller(data.getNameReplaceWithCaller());
                inboundGateway.setNumberStrip(data.getNumberStrip());
                inboundGateway.setOutboundCos(data.getOutboundCos());
                inboundGateway.setOutboundGroupGw(data.getOutboundGroupGw());
                inboundGateway.setPeerToPeer(data.getPeerToPeer());
                inboundGateway.setQSig(data.getQSig());
                inboundGateway.setRestrictFeatureAccess(data.getRestrictFeatureAccess());
                inboundGateway.setRingBackTone(data.getRingBackTone());
                inboundGateway.setRingReady(data.getRingReady());
                inboundGateway.setTenantCode(data.getTenantCode());

                // No id is set on the new entity before save, so this call inserts a new row
                // rather than overwriting one.
                inboundGatewayRepository.save(inboundGateway);
            }
            // Reached in both modes once nothing has thrown; in CLI mode OK means each command was
            // handed off without an exception, not that any reply was checked.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("InboundGateway Created Successfully");
            logger.info(returnValue.getMessage());
        } catch (Exception e) {
            // Any exception, including one from cliServerCommandLog2 partway through the settings
            // loop, is reported as BAD_CREDENTIAL; commands handed off before the failure are not
            // withdrawn.
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to Create InboundGateway");
            returnValue.setMessageDetail("Contact with Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * True for null or for a string made only of characters outside the set of whitespace and ; &
     * | ` $ < >; the empty string also passes because the pattern uses *. String.matches anchors
     * the whole string, so one bad character anywhere fails it: "sip_trunk-1" passes, "a b" fails
     * on the space, "x;y" fails on the semicolon.
     */
    private static boolean isCliToken(String value) {
        return value == null || value.matches("[^\\s;&|`$<>]*");
    }

    /**
     * Looks the row up by id and, in CLI mode, sends one update command for each field whose
     * submitted value differs from the stored one; in repository mode it overwrites the row and
     * saves it. Returns RECORDS_NOT_FOUND for an unknown id, ERROR for a rejected token, otherwise
     * OK. There is no try block, so an exception from the lookup or a handoff reaches the caller.
     */
    public RequestResponse updateById(InboundGatewayModel data) {
        logger.debug("Update DistortionFile {}",data);
        RequestResponse returnValue = new RequestResponse();

        // The id is required: Spring Data's findById rejects a null id with an exception, which
        // propagates from here.
        Optional<InboundGateway> inboundGateway = inboundGatewayRepository.findById(data.getId());
        // An unknown id returns before the mode switch, so nothing is sent and nothing is saved.
        if(!inboundGateway.isPresent()){
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("not found");
            returnValue.setMessageDetail("InboundGateway not found");
            logger.info(returnValue.getMessage());
            return returnValue;
        }
        // In CLI mode the loaded row is only a baseline for the comparisons and is never saved, so
        // it keeps its old values.
        if (CustomerAccountService.getClickToCall()){
            logger.info("Saving data using cli command");
            // Only these five values are token-checked before any command goes out; gwTypeCustom
            // is included because it becomes the type argument when gwType is "customType".
            if (!isCliToken(data.getGwCode()) || !isCliToken(data.getGwType()) || !isCliToken(data.getGwTypeCustom())
                    || !isCliToken(data.getGwName()) || !isCliToken(data.getGwParam())) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Unable to Update InboundGateway");
                returnValue.setMessageDetail("Invalid characters in InboundGateway fields");
                return returnValue;
            }
            // Boolean fields share one pattern: nothing is sent when submitted and stored values
            // are equal under Objects.equals; otherwise String.valueOf gives "true", "false" or
            // "null", and true sends on while false or null sends off. E.g. stored true, submitted
            // null: they differ, so "gwinbound update GW1 acr off" is sent.
            if (!Objects.equals(data.getAnonymousCallRejection(), inboundGateway.get().getAnonymousCallRejection())) {
                if ("true".equalsIgnoreCase(String.valueOf(data.getAnonymousCallRejection()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    // Every update command names the submitted gwCode, not the stored one, and no
                    // command changes the code itself.
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s acr on", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                } else if (data.getAnonymousCallRejection() == null || "false".equalsIgnoreCase(String.valueOf(data.getAnonymousCallRejection()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s acr off", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // String fields share another pattern: a differing non-empty value is sent, and a
            // differing null or empty value sends the word reset. Objects.equals treats null and
            // "" as different, so a stored null with a submitted "" still sends "customdestination
            // reset".
            if (!Objects.equals(data.getCustomDestination(), inboundGateway.get().getCustomDestination())) {
                if(data.getCustomDestination()!=null && !data.getCustomDestination().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s customdestination %s", data.getGwCode(), data.getCustomDestination()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getCustomDestination()==null || data.getCustomDestination().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s customdestination reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // Non-string fields use their string form for the emptiness test and otherwise follow
            // the string pattern; e.g. stored 30 and submitted 40 sends "maxchannel 40", and
            // submitted null sends "maxchannel reset".
            if (!Objects.equals(data.getMaxChannel(), inboundGateway.get().getMaxChannel())) {
                if(data.getMaxChannel()!=null && !data.getMaxChannel().toString().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s maxchannel %s", data.getGwCode(), data.getMaxChannel()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getMaxChannel()==null || data.getMaxChannel().toString().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s maxchannel reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // Outbound class of service follows the string pattern, with outboundcos as the
            // command word.
            if (!Objects.equals(data.getOutboundCos(), inboundGateway.get().getOutboundCos())) {
                if(data.getOutboundCos()!=null && !data.getOutboundCos().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s outboundcos %s", data.getGwCode(), data.getOutboundCos()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getOutboundCos()==null || data.getOutboundCos().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s outboundcos reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // Same on/off pattern, with rfa as the command word for restrictFeatureAccess.
            if (!Objects.equals(data.getRestrictFeatureAccess(), inboundGateway.get().getRestrictFeatureAccess())) {
                if ("true".equalsIgnoreCase(String.valueOf(data.getRestrictFeatureAccess()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s rfa on", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                } else if (data.getRestrictFeatureAccess() == null || "false".equalsIgnoreCase(String.valueOf(data.getRestrictFeatureAccess()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s rfa off", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // The comparison uses the raw outboundGroupGw, so a submitted "CustomGroup" is
            // compared as that literal against the stored value, while the command carries
            // outboundCustomGroupGw instead; e.g. submitted "CustomGroup" with custom group "G7"
            // sends "gwgroup G7".
            if (!Objects.equals(data.getOutboundGroupGw(), inboundGateway.get().getOutboundGroupGw())) {
                if(data.getOutboundGroupGw()!=null && !data.getOutboundGroupGw().isEmpty()) {
                    // The CustomGroup test ignores letter case, as in createData.
                    if(data.getOutboundGroupGw().equalsIgnoreCase("CustomGroup")) {
                        CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                        cliServerCommandLog.setCLICommand(String.format("gwinbound update %s gwgroup %s", data.getGwCode(), data.getOutboundCustomGroupGw()));
                        customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                        logger.info(cliServerCommandLog.getCLICommand());
                    }else {
                        CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                        cliServerCommandLog.setCLICommand(String.format("gwinbound update %s gwgroup %s", data.getGwCode(), data.getOutboundGroupGw()));
                        customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                        logger.info(cliServerCommandLog.getCLICommand());
                    }
                } else if(data.getOutboundGroupGw()==null || data.getOutboundGroupGw().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s gwgroup reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());                }
            }
            // Same on/off pattern, with misscallredial as the command word.
            if (!Objects.equals(data.getMissCallRedial(), inboundGateway.get().getMissCallRedial())) {
                if ("true".equalsIgnoreCase(String.valueOf(data.getMissCallRedial()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s misscallredial on", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                } else if (data.getMissCallRedial() == null || "false".equalsIgnoreCase(String.valueOf(data.getMissCallRedial()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s misscallredial off", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // The parameter goes out under the word param; as one of the five checked values it
            // has passed isCliToken before reaching here.
            if (!Objects.equals(data.getGwParam(), inboundGateway.get().getGwParam())) {
                if(data.getGwParam()!=null && !data.getGwParam().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s param %s", data.getGwCode(), data.getGwParam()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getGwParam()==null || data.getGwParam().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s param reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());                }
            }
            // Ring-back tone follows the string pattern, resetting when cleared.
            if (!Objects.equals(data.getRingBackTone(), inboundGateway.get().getRingBackTone())) {
                if(data.getRingBackTone()!=null && !data.getRingBackTone().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s ringbacktone %s", data.getGwCode(), data.getRingBackTone()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getRingBackTone()==null || data.getRingBackTone().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s ringbacktone reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // Caller strip follows the string pattern, with callerstrip as the command word.
            if (!Objects.equals(data.getCallerStrip(), inboundGateway.get().getCallerStrip())) {
                if(data.getCallerStrip()!=null && !data.getCallerStrip().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s callerstrip %s", data.getGwCode(), data.getCallerStrip()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getCallerStrip()==null || data.getCallerStrip().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s callerstrip reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // Same on/off pattern, with dnibasedrouting as the command word.
            if (!Objects.equals(data.getDniBasedRouting(), inboundGateway.get().getDniBasedRouting())) {
                if ("true".equalsIgnoreCase(String.valueOf(data.getDniBasedRouting()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s dnibasedrouting on", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                } else if (data.getDniBasedRouting() == null || "false".equalsIgnoreCase(String.valueOf(data.getDniBasedRouting()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s dnibasedrouting off", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // Same on/off pattern, with handleisdncause as the command word.
            if (!Objects.equals(data.getHandleIsDnCause(), inboundGateway.get().getHandleIsDnCause())) {
                if ("true".equalsIgnoreCase(String.valueOf(data.getHandleIsDnCause()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s handleisdncause on", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                } else if (data.getHandleIsDnCause() == null || "false".equalsIgnoreCase(String.valueOf(data.getHandleIsDnCause()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s handleisdncause off", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // Same on/off pattern, with peertopeer as the command word.
            if (!Objects.equals(data.getPeerToPeer(), inboundGateway.get().getPeerToPeer())) {
                if ("true".equalsIgnoreCase(String.valueOf(data.getPeerToPeer()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s peertopeer on", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                } else if (data.getPeerToPeer() == null || "false".equalsIgnoreCase(String.valueOf(data.getPeerToPeer()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s peertopeer off", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // Same on/off pattern, with ringready as the command word.
            if (!Objects.equals(data.getRingReady(), inboundGateway.get().getRingReady())) {
                if ("true".equalsIgnoreCase(String.valueOf(data.getRingReady()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s ringready on", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                } else if (data.getRingReady() == null || "false".equalsIgnoreCase(String.valueOf(data.getRingReady()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s ringready off", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // Routing by caller sends the words true and false rather than on/off, as createData
            // does with its cbr setting.
            if (!Objects.equals(data.getIsCliBaseRouting(), inboundGateway.get().getIsCliBaseRouting())) {
                if ("true".equalsIgnoreCase(String.valueOf(data.getIsCliBaseRouting()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s cbr true", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                } else if (data.getIsCliBaseRouting() == null || "false".equalsIgnoreCase(String.valueOf(data.getIsCliBaseRouting()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s cbr false", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // Inbound class of service follows the string pattern, with inboundcos as the command
            // word.
            if (!Objects.equals(data.getInboundCos(), inboundGateway.get().getInboundCos())) {
                if(data.getInboundCos()!=null && !data.getInboundCos().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s inboundcos %s", data.getGwCode(), data.getInboundCos()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getInboundCos()==null || data.getInboundCos().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s inboundcos reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());                }
            }
            // Same on/off pattern; the field nameReplaceWithCaller travels as
            // nameupdatewithcaller.
            if (!Objects.equals(data.getNameReplaceWithCaller(), inboundGateway.get().getNameReplaceWithCaller())) {
                if ("true".equalsIgnoreCase(String.valueOf(data.getNameReplaceWithCaller()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s nameupdatewithcaller on", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                } else if (data.getNameReplaceWithCaller() == null || "false".equalsIgnoreCase(String.valueOf(data.getNameReplaceWithCaller()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s nameupdatewithcaller off", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // Same on/off pattern, with qsig as the command word.
            if (!Objects.equals(data.getQSig(), inboundGateway.get().getQSig())) {
                if ("true".equalsIgnoreCase(String.valueOf(data.getQSig()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s qsig on", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                } else if (data.getQSig() == null || "false".equalsIgnoreCase(String.valueOf(data.getQSig()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s qsig off", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // Tenant follows the string pattern, with tenant as the command word.
            if (!Objects.equals(data.getTenantCode(), inboundGateway.get().getTenantCode())) {
                if(data.getTenantCode()!=null && !data.getTenantCode().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s tenant %s", data.getGwCode(), data.getTenantCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getTenantCode()==null || data.getTenantCode().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s tenant reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());                }
            }
            // Codec follows the string pattern, with codec as the command word.
            if (!Objects.equals(data.getCodec(), inboundGateway.get().getCodec())) {
                if(data.getCodec()!=null && !data.getCodec().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s codec %s", data.getGwCode(), data.getCodec()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getCodec()==null || data.getCodec().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s codec reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());                }
            }
            // Gateway controller code follows the string pattern under its full name as the
            // command word.
            if (!Objects.equals(data.getGatewayControllerCode(), inboundGateway.get().getGatewayControllerCode())) {
                if(data.getGatewayControllerCode()!=null && !data.getGatewayControllerCode().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s gatewaycontrollercode %s", data.getGwCode(), data.getGatewayControllerCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if (data.getGatewayControllerCode()==null || data.getGatewayControllerCode().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s gatewaycontrollercode reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());                }
            }
            // maxCallerDigit is sent under maxcallerlimit, the same keyword createData uses.
            if (!Objects.equals(data.getMaxCallerDigit(), inboundGateway.get().getMaxCallerDigit())) {
                if(data.getMaxCallerDigit()!=null && !data.getMaxCallerDigit().toString().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s maxcallerlimit %s", data.getGwCode(), data.getMaxCallerDigit()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getMaxCallerDigit()==null || data.getMaxCallerDigit().toString().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s maxcallerlimit reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());                }
            }
            // Number strip follows the string pattern, with numberstrip as the command word.
            if (!Objects.equals(data.getNumberStrip(), inboundGateway.get().getNumberStrip())) {
                if(data.getNumberStrip()!=null && !data.getNumberStrip().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s numberstrip %s", data.getGwCode(), data.getNumberStrip()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getNumberStrip()==null || data.getNumberStrip().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s numberstrip reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());                }
            }
            // Recording follows the on/off pattern under the short word rec.
            if (!Objects.equals(data.getIsRecording(), inboundGateway.get().getIsRecording())) {
                if ("true".equalsIgnoreCase(String.valueOf(data.getIsRecording()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s rec on", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                } else if (data.getIsRecording() == null || "false".equalsIgnoreCase(String.valueOf(data.getIsRecording()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s rec off", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }
            // gwType is compared raw, so "customType" is compared as that literal while the
            // command carries gwTypeCustom; with gwType unchanged, a change of gwTypeCustom alone
            // sends no type command.
            if (!Objects.equals(data.getGwType(), inboundGateway.get().getGwType())) {
                if(data.getGwType()!=null && !data.getGwType().isEmpty()) {
                    if (data.getGwType().equals("customType")){
                        CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                        cliServerCommandLog.setCLICommand(String.format("gwinbound update %s type %s", data.getGwCode(),data.getGwTypeCustom()));
                        customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                        logger.info(cliServerCommandLog.getCLICommand());

                    }else {
                        CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                        cliServerCommandLog.setCLICommand(String.format("gwinbound update %s type %s", data.getGwCode(),data.getGwType()));
                        customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                        logger.info(cliServerCommandLog.getCLICommand());
                    }

                } else if (data.getGwType()==null || data.getGwType().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s type reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());                }
            }
            // Cut time follows the non-string pattern, with cuttime as the command word.
            if (!Objects.equals(data.getCutTime(), inboundGateway.get().getCutTime())) {
                if(data.getCutTime()!=null && !data.getCutTime().toString().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s cuttime %s", data.getGwCode(), data.getCutTime()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getCutTime()==null || data.getCutTime().toString().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s cuttime reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());                }
            }
            // The did field travels as gatewaydid.
            if (!Objects.equals(data.getDid(), inboundGateway.get().getDid())) {
                if(data.getDid()!=null && !data.getDid().toString().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s gatewaydid %s", data.getGwCode(), data.getDid()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getDid()==null || data.getDid().toString().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s gatewaydid reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());                }
            }
            // The name change comes near the end; the order of all these commands is fixed by the
            // order of these blocks, with active sent last.
            if (!Objects.equals(data.getGwName(), inboundGateway.get().getGwName())) {
                if(data.getGwName()!=null && !data.getGwName().toString().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s name %s", data.getGwCode(), data.getGwName()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                } else if(data.getGwName()==null || data.getGwName().toString().isEmpty()) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s name reset", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());                }
            }
            // Active uses the words true and false; unlike createData, a null isEnable that
            // differs from the stored value sends "active false".
            if (!Objects.equals(data.getIsEnable(), inboundGateway.get().getIsEnable())) {
                if ("true".equalsIgnoreCase(String.valueOf(data.getIsEnable()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s active true", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                } else if (data.getIsEnable() == null || "false".equalsIgnoreCase(String.valueOf(data.getIsEnable()))) {
                    CLIServerCommandLog cliServerCommandLog = new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound update %s active false", data.getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());
                }
            }

        }else {
            // Repository mode copies every submitted field onto the loaded entity, nulls included,
            // so an omitted field clears the stored value; gwType is the exception and is kept
            // when null.
            logger.info("Saving data in database");
            inboundGateway.get().setAnonymousCallRejection(data.getAnonymousCallRejection());
            inboundGateway.get().setCallerStrip(data.getCallerStrip());
            inboundGateway.get().setCodec(data.getCodec());
            inboundGateway.get().setCustomDestination(data.getCustomDestination());
            inboundGateway.get().setCutTime(data.getCutTime());
            inboundGateway.get().setDid(data.getDid());
            inboundGateway.get().setDniBasedRouting(data.getDniBasedRouting());
            inboundGateway.get().setGatewayControllerCode(data.getGatewayControllerCode());
            // gwCode is overwritten too, and no duplicate check like the one in createData runs on
            // this path.
            inboundGateway.get().setGwCode(data.getGwCode());
            inboundGateway.get().setGwName(data.getGwName());
            inboundGateway.get().setGwOutbound(data.getGwOutbound());
            inboundGateway.get().setGwParam(data.getGwParam());
            // CustomGroup is matched ignoring case and tolerates a null group, and the custom
            // group name is stored in place of the literal.
            if ("CustomGroup".equalsIgnoreCase(data.getOutboundGroupGw())){
                inboundGateway.get().setOutboundGroupGw(data.getOutboundCustomGroupGw());
            }else {
                inboundGateway.get().setOutboundGroupGw(data.getOutboundGroupGw());
            }
            // A null gwType leaves the stored type unchanged; "customType" stores gwTypeCustom
            // instead of the literal.
            if (data.getGwType()!=null && data.getGwType().equals("customType")){
                inboundGateway.get().setGwType(data.getGwTypeCustom());
            } else if (data.getGwType()!=null) {
                inboundGateway.get().setGwType(data.getGwType());
            }
            inboundGateway.get().setHandleIsDnCause(data.getHandleIsDnCause());
            inboundGateway.get().setInboundCos(data.getInboundCos());
            inboundGateway.get().setIsCliBaseRouting(data.getIsCliBaseRouting());
            inboundGateway.get().setIsEnable(data.getIsEnable());
            inboundGateway.get().setIsRecording(data.getIsRecording());
            inboundGateway.get().setMaxCallerDigit(data.getMaxCallerDigit());
            inboundGateway.get().setMaxChannel(data.getMaxChannel());
            inboundGateway.get().setMissCallRedial(data.getMissCallRedial());
            inboundGateway.get().setNameReplaceWithCaller(data.getNameReplaceWithCaller());
            inboundGateway.get().setNumberStrip(data.getNumberStrip());
            inboundGateway.get().setOutboundCos(data.getOutboundCos());
            inboundGateway.get().setPeerToPeer(data.getPeerToPeer());
            inboundGateway.get().setQSig(data.getQSig());
            inboundGateway.get().setRestrictFeatureAccess(data.getRestrictFeatureAccess());
            inboundGateway.get().setRingBackTone(data.getRingBackTone());
            inboundGateway.get().setRingReady(data.getRingReady());
            inboundGateway.get().setTenantCode(data.getTenantCode());

            // The entity came from findById and keeps its id, so save writes the changes to that
            // existing row.
            inboundGatewayRepository.save(inboundGateway.get());

        }
            // Both modes reach the same OK response; in CLI mode it is returned even when no field
            // differed and no command was sent.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Updated");
            returnValue.setMessageDetail("InboundGateway Updated successfully");
            logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Handles each listed id on its own: unknown ids are skipped without error and the response is
     * OK whatever was found. In CLI mode it sends "gwinbound delete <code>" using the stored code,
     * e.g. id 7 stored with code GW1 sends "gwinbound delete GW1", and the row stays in the
     * repository; otherwise the row is removed with deleteById.
     */
    public RequestResponse deleteInboundGateway(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        // getIntId must be non-null. A repeated id is looked up again: in repository mode the
        // second lookup finds nothing, so the row is deleted once, while in CLI mode the row is
        // still present and the delete command is sent again.
        for (Integer ids : data.getIntId()) {
            Optional<InboundGateway> inboundGateway = inboundGatewayRepository.findById(ids);
            if (inboundGateway.isPresent()) {
                if (CustomerAccountService.getClickToCall()){
                    CLIServerCommandLog cliServerCommandLog=new CLIServerCommandLog();
                    cliServerCommandLog.setCLICommand(String.format("gwinbound delete %s",inboundGateway.get().getGwCode()));
                    customerAccountService.cliServerCommandLog2(cliServerCommandLog);

                    logger.info(cliServerCommandLog.getCLICommand());

                }else {
                    inboundGatewayRepository.deleteById(ids);
                }
            }
        }
        // OK is returned even when the id list was empty or none of the ids matched.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Records Deleted Successfully");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

    /**
     * Builds a specification from the request, an optional sort and a page request, then returns
     * one page of entities; it does not consult getClickToCall, so it lists whatever the
     * repository holds in both modes.
     */
    public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
        RequestResponse returnValue = new RequestResponse();
        Specification<InboundGateway> filters = InboundGatewaySpecification.generateFilters(searchRequestData);
        Sort sort = null;
        // sortDirection must be non-null; it is compared case-sensitively, so "ASC" or any other
        // value leaves sort null and the query runs unsorted.
        if(searchRequestData.sortDirection.equals("asc")) {
            sort=Sort.by(searchRequestData.sortBy).ascending();
        }else if(searchRequestData.sortDirection.equals("desc")) {
            sort=Sort.by(searchRequestData.sortBy).descending();
        }
        Page<InboundGateway> page = null;
        // A pageSize of 0 is replaced by 10, and currentPage is the zero-based index
        // PageRequest.of expects; e.g. currentPage 2 with pageSize 0 requests rows 20 to 29. A
        // negative page or size makes PageRequest.of throw.
        if(sort == null)
            page = inboundGatewayRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), (searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue())));
        else
            page = inboundGatewayRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), (searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()), sort));
        SearchResponse responseData = new SearchResponse();
        // The echoed page falls back to 0 only when currentPage exceeds totalPages: with 3 total
        // pages, a request for 5 is reported as 0, while any value up to 3 is echoed as requested.
        responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue()));
        // getSize reports the size that was actually requested, so a requested 0 comes back as 10.
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // The page content is the InboundGateway entities themselves, not InboundGatewayModel
        // objects.
        responseData.setCurrentPageData(page.getContent());
        // No status is set on this response, so it carries whatever default RequestResponse starts
        // with.
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());

        return returnValue;
    }

}
