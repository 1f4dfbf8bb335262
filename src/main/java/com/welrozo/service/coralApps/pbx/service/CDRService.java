/*
 * Lists abandoned calls from the call-detail view for a time window, and starts click-to-call
 * calls by building an fs_cli originate command that is run through Telephony. Click-to-call reads
 * the queue's dial-out caller ID and gateway code from the queue and gateway repositories, keyed
 * by the queue system name that the abandoned-call list places in CDRModel.queueName. It reads the
 * SIP target host from an INI file. The two request-facing methods report their outcome in a
 * RequestResponse, catching and logging exceptions instead of throwing.
 */
package com.welrozo.service.coralApps.pbx.service;

import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.callcenter.repository.QueueRepository;
import com.welrozo.db.coralapps.pbx.repository.CDRRepository;
import com.welrozo.db.coralapps.pbx.view.CDR;
import com.welrozo.db.telephony.pbx.entity.GatewayMaster;
import com.welrozo.db.telephony.pbx.repository.GatewayMasterRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.Telephony;
import com.welrozo.service.coralApps.pbx.model.CDRModel;
import com.welrozo.service.coralApps.pbx.model.CDRRequestModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.Profile;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CDRService {
    private static final Logger logger = LogManager.getLogger(CDRService.class);
    // Characters that cannot break out of the fs_cli command or the dial string
    private static final Pattern SAFE_CALL_VALUE = Pattern.compile("[A-Za-z0-9_.@+*#-]*");
    @Autowired
    CDRRepository cdrRepository;
    @Autowired
    QueueRepository queueRepository;
    @Autowired
    GatewayMasterRepository gatewayMasterRepository;

    public RequestResponse getAbandonedCall(CDRRequestModel data) {
        RequestResponse returnValue = new RequestResponse();
        try {
            List<CDRModel> result = new ArrayList<>();

            // Selects rows whose start stamp lies between the request's bounds, whose duration is
            // above 0 and whose hangup cause is not ATTENDED_TRANSFER, with talk time matched
            // against null.
            List<CDR> records = cdrRepository.findByStartStampBetweenAndDurationGreaterThanAndHangupCauseNotAndTalkTimeEquals(
                    data.getFromTime(),
                    data.getToTime(),
                    0,
                    "ATTENDED_TRANSFER",
                    null
            );

            for (CDR row : records) {
                CDRModel currentRow = new CDRModel();
                currentRow.setDialNumber(row.getCallerIdNumber());
                currentRow.setId(row.getId());
                // The view's system name goes into queueName and its queue name into
                // queueDescription, so a queueName that a client sends back to clickToCall is the
                // system name that getQueueCallerID and getGatewayCode look up.
                currentRow.setQueueName(row.getSystemName());
                currentRow.setQueueDescription(row.getQueueName());
                currentRow.setConnectingNumber(row.getDestinationNumber());
                currentRow.setCallStatus("Abandoned");
                result.add(currentRow);
            }
            logger.info("data fetched successfully for CDR");
            returnValue.setData(result);
            returnValue.setMessage("Data Fetch Successfully");

        } catch (Exception e) {
            logger.error("Error" + e.getMessage());
            returnValue.setMessage("Error while fetching records");
            returnValue.setMessageDetail("Something went wrong");
        }
        return returnValue;
    }


    public RequestResponse clickToCall(CDRModel data) {
        RequestResponse returnValue = new RequestResponse();
        try {
            // The caller ID and SIP host are fetched before any validation; the caller ID is ""
            // when no queue matches, and the host is "" when the config file or key is absent.
            String queueCallerID = getQueueCallerID(data);
            String callerNumber = data.getDialNumber();
            String sgwip = getIpFeatureServer();
            String queueSystemName = data.getQueueName();
            String destinationNumber = data.getConnectingNumber();
            // A null dial number throws here and ends in the catch block's "Unable" error, while
            // an empty one gets the invalid-data response.
            if (data.getDialNumber().isEmpty()) {
                logger.error("data is empty", data);
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Unable to make call due to inValid data");
                return returnValue;
            } else if (!isSafeCallValue(callerNumber) || !isSafeCallValue(queueSystemName) || !isSafeCallValue(destinationNumber)) {
                logger.error("call data contains invalid characters");
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Unable to make call due to inValid data");
                return returnValue;
            } else {
                String command;
                // Caller plus queue with no destination: the caller's leg is originated to host h
                // and placed into the callcenter queue under the queue's dial-out caller ID; for
                // example, caller 1001 and queue support give sofia/internal/1001@h
                // &callcenter(support).
                if (StringUtils.hasLength(callerNumber) && StringUtils.hasLength(queueSystemName) && !StringUtils.hasLength(destinationNumber)) {
                    logger.info("data required for making call is: queueCallerID:{},Number:{},sgwip:{},queueSystemName:{}", queueCallerID, callerNumber, sgwip, queueSystemName);
                    command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,sip_h_X-APICALL=Click2Call,origination_caller_id_number=%s}sofia/internal/%s@%s &callcenter(%s)\"", queueCallerID, callerNumber, sgwip, queueSystemName);
                    logger.info("command to execute call is:::{}", command);
                    Telephony.makeCallBackCall(command);
                } else if (StringUtils.hasLength(callerNumber) && StringUtils.hasLength(destinationNumber)) {
                    if (StringUtils.hasLength(queueSystemName)) {
                        logger.info("data required for making call is: queueCallerID:{},Number:{},queueSystemName:{},destinationNumber:{}", queueCallerID, callerNumber, queueSystemName, destinationNumber);
                        String gatewayCode = getGatewayCode(queueSystemName);
                        logger.info("Gateway Code is:{}", gatewayCode);
                        // When the queue has a gateway code, it travels in an X-PREFERGATEWAY SIP
                        // header; otherwise the command is the same as the one for a call with no
                        // queue.
                        if (StringUtils.hasLength(gatewayCode)) {
                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,sip_h_X-APICALL=Click2Call,origination_caller_id_number=%s,sip_h_X-PREFERGATEWAY=%s}sofia/internal/%s@%s %s XML calltransfer\"", destinationNumber, gatewayCode, callerNumber, sgwip, destinationNumber);
                            logger.info("command to execute call is:::{}", command);
                            Telephony.makeCallBackCall(command);
                        } else {
                            command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,sip_h_X-APICALL=Click2Call,origination_caller_id_number=%s}sofia/internal/%s@%s %s XML calltransfer\"", destinationNumber, callerNumber, sgwip, destinationNumber);
                            logger.info("command to execute call is:::{}", command);
                            Telephony.makeCallBackCall(command);
                        }
                    } else {
                        logger.info("data required for making call is: queueCallerID:{},CallerNumber:{},destinationNumber:{}", queueCallerID, callerNumber, destinationNumber);
                        command = String.format("fs_cli -x \"bgapi originate {ignore_early_media=true,sip_h_X-APICALL=Click2Call,origination_caller_id_number=%s}sofia/internal/%s@%s %s XML calltransfer\"", destinationNumber, callerNumber, sgwip, destinationNumber);
                        logger.info("command to execute call is:::{}", command);
                        Telephony.makeCallBackCall(command);
                    }

                }
            }
            // Reached after every branch, including when neither queue nor destination is given
            // and no command is built, so OK here means no exception occurred rather than that a
            // call was placed.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Call execute successfully");
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("error during call initiation:{}", e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable");
        }
        return returnValue;
    }

    /**
     * Null counts as safe; a non-null value must consist entirely of allowed characters, because
     * matches() anchors both ends.
     */
    private static boolean isSafeCallValue(String value) {
        return value == null || SAFE_CALL_VALUE.matcher(value).matches();
    }

    /**
     * Looks up the queue by system name and returns "" when none matches, so the fallback below
     * applies only to known queues.
     */
    public String getQueueCallerID(CDRModel data) {
        Optional<Queue> queueData = queueRepository.findBySystemName(data.getQueueName());
        String number = "";
        if (queueData.isPresent()) {
            number = queueData.get().getCliDialOut();
            // Fallback caller id when the queue has no dial-out CLI configured
            if (number == null || number.isEmpty()) {
                number = "0000";
            }
        }
        return number;
    }

    /**
     * Prefers Constants.DISPATCHER_CALL_IP when it has non-whitespace text, and otherwise reads
     * the same INI key as getIpFeatureServer.
     */
    public String getIpProxyServer() {
        if (StringUtils.hasText(Constants.DISPATCHER_CALL_IP)) {
            return Constants.DISPATCHER_CALL_IP;
        }

        String coralFilePath = "/etc/default/coral";
        String ipFeatureServer = "";

        try {
            File file = new File(coralFilePath);
            if (file.exists()) {
                Ini ini = new Ini(file);
                if (ini.containsKey("CSCF-1")) {
                    Profile.Section cscfSection = ini.get("CSCF-1");
                    if (cscfSection.containsKey("IP-FEATURE-SERVER")) {
                        ipFeatureServer = cscfSection.get("IP-FEATURE-SERVER");
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return ipFeatureServer;
    }

    /**
     * Reads IP-FEATURE-SERVER from section CSCF-1 of /etc/default/coral; a missing file, section
     * or key, or any parse error, leaves the result "", and the caught exception is discarded.
     */
    public String getIpFeatureServer() {
        String coralFilePath = "/etc/default/coral";
        String ipFeatureServer = "";

        try {
            File file = new File(coralFilePath);
            if (file.exists()) {
                Ini ini = new Ini(file);
                if (ini.containsKey("CSCF-1")) {
                    Profile.Section cscfSection = ini.get("CSCF-1");
                    if (cscfSection.containsKey("IP-FEATURE-SERVER")) {
                        ipFeatureServer = cscfSection.get("IP-FEATURE-SERVER");
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return ipFeatureServer;
    }

    /**
     * Follows the queue by system name, then its gateway id, then the gateway row and its code; an
     * empty step anywhere, including a null gateway id, yields "", which clickToCall treats as no
     * preferred gateway.
     */
    public String getGatewayCode(String queueName) {
        return queueRepository.findBySystemName(queueName)
                .map(Queue::getGatewayId)
                .flatMap(gatewayMasterRepository::findById)
                .map(GatewayMaster::getGwCode)
                .orElse("");
    }

}
