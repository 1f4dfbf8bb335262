/*
 * Records WhatsApp chat messages and tracks the open session between a customer and the single
 * serving agent "agent31". A customer message first goes through CustomerMsgService, which opens a
 * WhatsAppMember row if that agent has none, and is then saved as a WhatsAppHistory row tagged
 * "customer". Agent replies take the customer, queue and session UUID from the open row and are
 * tagged "agent", and closing deletes that row. History reads return one customer's rows oldest
 * first. Every method answers with a RequestResponse whose status is Constants.Error.OK or
 * Constants.Error.ERROR.
 */
package com.welrozo.service.coralApps.main.whatsAppHistory.service;

import com.welrozo.db.coralapps.main.entity.WhatsAppHistory;
import com.welrozo.db.coralapps.main.entity.WhatsAppMember;
import com.welrozo.db.coralapps.main.repository.WhatsAppHistoryRepository;
import com.welrozo.db.coralapps.main.repository.WhatsAppMemberRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.coralApps.main.whatsAppHistory.model.AgentMsgModel;
import com.welrozo.service.coralApps.main.whatsAppHistory.model.CustomerMsgModel;
import com.welrozo.service.coralApps.main.whatsAppHistory.model.WhatsAppHistoryModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WhatsAppHistoryService {
    private static final Logger logger = LogManager.getLogger(WhatsAppHistoryService.class);
    @Autowired
    WhatsAppHistoryRepository whatsAppHistoryRepository;
    @Autowired
    DateFormatUtility dateFormatUtility;
    @Autowired
    CustomerMsgService customerMsgService;
    @Autowired
    WhatsAppMemberRepository whatsAppMemberRepository;

    /**
     * Maps each stored row to a WhatsAppHistoryModel, keeping the repository's ascending
     * messageEpoch order. The responseType column becomes type and messages becomes message.
     */
    public RequestResponse getByCustomerNumber(String customerNumber) {
        RequestResponse returnValue = new RequestResponse();
        List<WhatsAppHistory> listOfMsg = whatsAppHistoryRepository.findByCustomerNumberOrderByMessageEpochAsc(customerNumber);
        List<WhatsAppHistoryModel> addValue = new ArrayList<>();
        if (!listOfMsg.isEmpty()) {
            for (WhatsAppHistory row : listOfMsg) {
                WhatsAppHistoryModel data = new WhatsAppHistoryModel();
                data.setAgentId(row.getAgentId());
                data.setMessageEpoch(row.getMessageEpoch().longValue());
                data.setMessage(row.getMessages());
                data.setType(row.getResponseType());
                data.setCustomerNumber(row.getCustomerNumber());

                addValue.add(data);
            }
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("data retrieved successfully");
            returnValue.setMessageDetail("list of messages");
            returnValue.setData(addValue);
            logger.info("data get successfully of customer number");
        } else {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("not any message");
            returnValue.setMessageDetail("Records not found");
            logger.info("Record is not present for customer:{}", customerNumber);
        }

return returnValue;
    }

    /**
     * A fresh session UUID is generated first and kept if createSession stores it. If the agent
     * already has a session, its UUID is reused only when it belongs to the same customer number.
     * For a different customer, the message is saved under the fresh UUID, which no member row
     * holds.
     */
    public RequestResponse msgByCustomer(CustomerMsgModel data) {
        RequestResponse returnValue = new RequestResponse();
        String agent = "agent31";
        String sessionId = UUID.randomUUID().toString();
        if (!customerMsgService.createSession(data, sessionId, agent)) {
            Optional<WhatsAppMember> whatsAppMember = whatsAppMemberRepository.findByServingAgent(agent);
            // Objects.equals compares the two numbers without failing when either is null.
            if (whatsAppMember.isPresent() && Objects.equals(whatsAppMember.get().getCustomerNumber(), data.getCustomerNumber())) {
                sessionId = whatsAppMember.get().getSessionUuid();
            }
        }
        WhatsAppHistory record = new WhatsAppHistory();
        record.setAgentName(agent);
        record.setAgentId(agent);
        record.setCustomerNumber(data.getCustomerNumber());
        // Message time is in milliseconds, while member start times are in seconds.
        record.setMessageEpoch(System.currentTimeMillis());
        record.setMessages(data.getMessage());
        record.setResponseType("customer");
        record.setQueue(data.getQueue());
        record.setSessionUuid(sessionId);
        whatsAppHistoryRepository.save(record);
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("message sent successfully");
        logger.info("message sent from:{} ,to:{}", data.getCustomerNumber(), agent);
        return returnValue;
    }

    /**
     * The reply goes to whichever customer holds the agent's open session, and the request
     * supplies only the text through data.getMessage(). Without an open session, nothing is saved
     * and ERROR is returned.
     */
    public RequestResponse msgByAgent(AgentMsgModel data) {
        RequestResponse returnValue = new RequestResponse();
        String agent = "agent31";
        String sessionId = "";
        Optional<WhatsAppMember> whatsAppMember = whatsAppMemberRepository.findByServingAgent(agent);
        if (whatsAppMember.isPresent()) {
            sessionId = whatsAppMember.get().getSessionUuid();
            WhatsAppHistory record = new WhatsAppHistory();
            record.setAgentName(agent);
            record.setAgentId(agent);
            record.setCustomerNumber(whatsAppMember.get().getCustomerNumber());
            record.setMessageEpoch(System.currentTimeMillis());
            record.setMessages(data.getMessage());
            record.setResponseType("agent");
            record.setQueue(whatsAppMember.get().getQueue());
            record.setSessionUuid(sessionId);
            whatsAppHistoryRepository.save(record);
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("message sent successfully");
        } else {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Not any session present");
            logger.error("Not any pending message by customer or session");
        }
        return returnValue;
    }

    /**
     * Finds the open member row for the fixed servingAgent and deletes it, which lets the next
     * customer message open a new session with a fresh UUID.
     */
    public RequestResponse sessionClose(String agent) {
        RequestResponse returnValue = new RequestResponse();
        String servingAgent = "agent31";
        Optional<WhatsAppMember> whatsAppMember = whatsAppMemberRepository.findByServingAgent(servingAgent);
        if (whatsAppMember.isPresent()) {
            whatsAppMemberRepository.delete(whatsAppMember.get());
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("session closed successfully");

        } else {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("No any session present");
            logger.error("Not any pending session");
        }
        return returnValue;
    }
}
