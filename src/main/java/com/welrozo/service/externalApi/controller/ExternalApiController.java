/*
 * Handles telephony requests posted under two path prefixes: /callBack and /syncLDAP go straight
 * to ExternalApiService, while /call turns a caller and callee into a command line for
 * Telephony.makeCallBackCall. For a normal call the two numbers are first checked as dial strings,
 * then CLICK_TO_CALL_IP and BACKWARD_COMPATIBILITY pick one of four command forms. The RLU code,
 * virtual IP and profile come from ControlRluServerService, and the callee's extension name,
 * cleaned for quoting, becomes the caller id name. Predefined actions and zone paging use only the
 * callee value, and each handler answers 200 when its status equals Constants.Error.OK and 400
 * otherwise.
 */
package com.welrozo.service.externalApi.controller;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.service.coralApps.pbx.service.CDRService;
import com.welrozo.service.externalApi.model.ClickToCall;
import com.welrozo.service.externalApi.service.ExternalApiService;
import com.welrozo.service.gis.service.GISService;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.extension.service.ExtensionsService;

import java.text.MessageFormat;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Both prefixes map to the same handlers, so /api/v2/externalApi/call and /app/v2/externalApi/call
 * behave the same.
 */
@RequestMapping({"/api/v2/externalApi", "/app/v2/externalApi"})
@RestController
public class ExternalApiController {
    private static final Logger logger = LogManager.getLogger(ExternalApiController.class);

    @Autowired
    private ExternalApiService externalApiService;

    @Autowired
    private ControlRluServerService controlRluServerService;

    @Autowired
    private ExtensionsService extensionsService;

    @Autowired
    private GISService gisService;

    @Autowired
    CDRService cdrService;

    @Autowired
    ExtensionsRepository extensionsRepository;

    // The caller's Authentication is the only input; there is no request body.
    @PostMapping("/callBack")
    public ResponseEntity<RequestResponse> getCallBack(Authentication authentication) {
        RequestResponse returnValue = externalApiService.getCallBack(authentication);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/syncLDAP")
    public ResponseEntity<RequestResponse> getLDAP() {
        RequestResponse returnValue = externalApiService.get();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/call")
    public ResponseEntity<RequestResponse> clickToCall(@RequestBody ClickToCall data) {
        RequestResponse returnValue = new RequestResponse();
        logger.info("initiating clickToCall IP for {} and CLICK_TO_CALL_REMOTE_SERVER: {} Constants.CLICK_TO_CALL_REMOTE_IP : {}", Constants.CLICK_TO_CALL_IP, Constants.CLICK_TO_CALL_REMOTE_SERVER, Constants.CLICK_TO_CALL_REMOTE_IP);
        // A predefined action skips the dial-string check and every lookup, and uses the callee
        // value only to pick a fixed command set.
        if (!data.getPredefinedAction()) {
                // Three outcomes follow. A rejected dial string sends nothing, a CLICK_TO_CALL_IP
                // of "sip-server" or empty takes the originate branch, and any other value takes
                // the dialog-bridge command at the end.
                if (!isSafeDialString(data.getCaller()) || !isSafeDialString(data.getCallee())) {
                    // caller and callee are placed into a shell command line
                    logger.error("invalid caller or callee for clickToCall");
                } else if (Constants.CLICK_TO_CALL_IP != null && (Constants.CLICK_TO_CALL_IP.equals("sip-server") || Constants.CLICK_TO_CALL_IP.isEmpty())) {
                    // BACKWARD_COMPATIBILITY sends the originate to the caller's RLU host with -H.
                    // Otherwise the command runs locally and its target depends on the callee's
                    // extension.
                    if (Constants.BACKWARD_COMPATIBILITY) {
                    String callerRluCode = "";
                    String rluIP = "";
                    // The caller number resolves to an RLU code, and that code resolves to the
                    // virtual IP the command is sent to.
                    callerRluCode = controlRluServerService.getRluCodeFinal(data.getCaller());
                    rluIP = controlRluServerService.getVirtualIp(callerRluCode);
                    String calleeName = toCallerIdName(extensionsService.getExtensionName(data.getCallee()));
                    logger.info("execute clickToCall callerNumber: {} callee : {}  callee_rlu:{} rluip :{}", data.getCaller(), data.getCallee(), callerRluCode, rluIP);
                    // A null or empty name falls back to the callee number, so caller 1001 calling
                    // unnamed callee 2001 shows 2001 as both caller id number and caller id name.
                    if (!StringUtils.hasLength(calleeName) || calleeName == null) {
                        calleeName = data.getCallee();
                    }
                        // The caller's phone is rung with the callee as caller id and the call is
                        // then transferred to the callee. With caller 1001, callee 2001 and RLU IP
                        // h, the command sent to h originates user/1001 with caller id 2001 and
                        // transfers to 2001.
                        String clickToCallRemoteServerCommand = String.format("fs_cli -H %s -x \"bgapi originate {absoulte_codec_string='PCMU,PCMA',origination_caller_id_number=%s,origination_caller_id_name='%s',coral_app=uccall}user/%s &transfer(%s)\""
                        , rluIP, data.getCallee(), calleeName, data.getCaller(), data.getCallee());
                    logger.info("command to execute call :{}", clickToCallRemoteServerCommand);
                    Telephony.makeCallBackCall(clickToCallRemoteServerCommand);
                } else {
                    String sofiaProfile = "";
                    String rluCode = "";
                    // The profile is looked up from the caller number itself, while the virtual IP
                    // comes from the caller's RLU code.
                    rluCode = controlRluServerService.getRluCodeFinal(data.getCaller());
                    sofiaProfile = controlRluServerService.getProfileName(data.getCaller());
                    String rluIP = controlRluServerService.getVirtualIp(rluCode);
                    logger.info("sofiaProfile:{} rluCode:{} rluIP:{}", sofiaProfile,rluCode,rluIP);
                    String calleeName = toCallerIdName(extensionsService.getExtensionName(data.getCallee()));
                        // The callee's extension row decides the target form, and a callee with no
                        // row takes the sofia form.
                        Optional<Extension> extOptional = extensionsRepository.findByExtension(data.getCallee());
                        // sgwUser must be non-null and true; null and false both fall to the sofia
                        // form.
                        if (extOptional.isPresent() && extOptional.get().getSgwUser() != null && extOptional.get().getSgwUser().equals(true)) {
                            logger.info("sgwUser :{}", extOptional.get().getSgwUser());
                            // The caller is reached as a local user/ target, and the call then
                            // goes to the callee in the calltransfer context.
                            String command = String.format("fs_cli -x \"bgapi originate {audio_codec_string='PCMU,H264',origination_caller_id_number=%s,origination_caller_id_name='%s'}user/%s %s XML calltransfer\""
                                    , data.getCallee(), calleeName, data.getCaller(), data.getCallee());
                            logger.info("command to execute call :{}", command);
                            Telephony.makeCallBackCall(command);
                        } else {
                            // With profile p, caller 1001 and IP h, the target is sofia/p/1001@h,
                            // and the callee is then dialled in the calltransfer context.
                            String command = String.format("fs_cli -x \"bgapi originate {audio_codec_string='PCMU,H264',origination_caller_id_number=%s,origination_caller_id_name='%s'}sofia/%s/%s@%s %s XML calltransfer\""
                                    , data.getCallee(), calleeName, sofiaProfile, data.getCaller(), rluIP, data.getCallee());
                            logger.info("command to execute call :{}", command);
                            Telephony.makeCallBackCall(command);
                        }
                    }
                }
                else {
                // Arguments 1 and 3 are both CLICK_TO_CALL_IP, and 2 and 4 are both the callee.
                // Caller 1001, callee 2001 and IP h give sip:1001@h;ucPhone=2001 bridged to
                // sip:2001@h.
                String command = MessageFormat.format("sudo kamcmd dlg.bridge_dlg \"sip:{0}@{1};ucPhone={4}\" sip:{2}@{3}", data.getCaller(), Constants.CLICK_TO_CALL_IP, data.getCallee(), Constants.CLICK_TO_CALL_IP, data.getCallee());
                logger.info("command to execute call :{}", command);
                Telephony.makeCallBackCall(command);
            }
        } else {
            clickToCallPredefined(data);
        }
        // Nothing above changes returnValue, so whichever branch ran, the reply status is the one
        // a new RequestResponse starts with.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/zonePaging")
    public ResponseEntity<RequestResponse> zonePaging(@RequestBody ClickToCall data) {
        RequestResponse returnValue = new RequestResponse();
        // The callee field carries the zone and is passed without the dial-string check.
        gisService.dialZoneWithoutGIS(data.getCallee());
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    // Each matching callee code sends a fixed list of commands in order. 400 and 300 play a
    // recorded file to fixed extensions, 401 and 301 join fixed extensions to conferences with a
    // last leg carrying moderator flags, and any other code sends nothing. A null callee throws on
    // the first equals.
    private ResponseEntity<RequestResponse> clickToCallPredefined(ClickToCall data) {
        RequestResponse returnValue = new RequestResponse();
        if (data.getCallee().equals("400")) {
            Telephony.makeCallBackCall("fs_cli -x \"bgapi originate {origination_caller_id_number=505}sofia/internal_nib1/506@192.168.7.101 &playback('/home/coralswitch/queuesounds/broadcastmsg.wav')\"");
            Telephony.makeCallBackCall("fs_cli -x \"bgapi originate {origination_caller_id_number=505}sofia/internal_nib1/517@192.168.7.101 &playback('/home/coralswitch/queuesounds/broadcastmsg.wav')\"");
            Telephony.makeCallBackCall("fs_cli -x \"bgapi originate {origination_caller_id_number=505}sofia/internal_nib1/514@192.168.7.101 &playback('/home/coralswitch/queuesounds/broadcastmsg.wav')\"");
        }
        // The codes are tested one after another instead of with else-if, but a callee can equal
        // only one of them.
        if (data.getCallee().equals("401")) {
            Telephony.makeCallBackCall("fs_cli -x \"bgapi originate {origination_caller_id_number=505}sofia/internal_nib1/506@192.168.7.101 &conference(pa505)\"");
            Telephony.makeCallBackCall("fs_cli -x \"bgapi originate {origination_caller_id_number=505}sofia/internal_nib1/517@192.168.7.101 &conference(pa505)\"");
            Telephony.makeCallBackCall("fs_cli -x \"bgapi originate {origination_caller_id_number=505}sofia/internal_nib1/514@192.168.7.101 &conference(pa505)\"");
            Telephony.makeCallBackCall("fs_cli -x \"bgapi originate {origination_caller_id_number=505}sofia/internal_nib1/505@192.168.7.101 &conference(nzpa505+flags{nomoh|endconf|moderator})\"");
        }

        if (data.getCallee().equals("300")) {
            Telephony.makeCallBackCall("fs_cli -x \"bgapi originate {origination_caller_id_number=505}sofia/internal_nib1/508@192.168.7.101 &playback('/home/coralswitch/queuesounds/broadcastmsg.wav')\"");
            Telephony.makeCallBackCall("fs_cli -x \"bgapi originate {origination_caller_id_number=505}sofia/internal_nib1/515@192.168.7.101 &playback('/home/coralswitch/queuesounds/broadcastmsg.wav')\"");
        }
        if (data.getCallee().equals("301")) {
            Telephony.makeCallBackCall("fs_cli -x \"bgapi originate {origination_caller_id_number=505}sofia/internal_nib1/508@192.168.7.101 &conference(pa505)\"");
            Telephony.makeCallBackCall("fs_cli -x \"bgapi originate {origination_caller_id_number=505}sofia/internal_nib1/515@192.168.7.101 &conference(pa505)\"");
            Telephony.makeCallBackCall("fs_cli -x \"bgapi originate {origination_caller_id_number=505}sofia/internal_nib1/505@192.168.7.101 &conference(szpa505+flags{nomoh|endconf|moderator})\"");
        }
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    // allows only characters that can appear in a dial string, so nothing can break out of the command line
    private static boolean isSafeDialString(String value) {
        // Null and the empty string both pass, since the pattern allows zero characters; "*97"
        // passes and "100 1" fails on the space.
        return value == null || value.matches("[0-9A-Za-z*#+._-]*");
    }

    // the caller id name is quoted inside the command line, so quotes, expansions and control characters are dropped
    private static String toCallerIdName(String name) {
        // Null stays null, which lets the backward-compatible branch fall back to the callee
        // number; "Desk 'A'" becomes "Desk A".
        return name == null ? null : name.replaceAll("[\"'`$\\\\\\p{Cntrl}]", "");
    }

}
