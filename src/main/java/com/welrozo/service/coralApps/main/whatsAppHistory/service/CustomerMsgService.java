/*
 * Opens a session for a serving agent by saving one WhatsAppMember row that links the agent to a
 * customer number, queue and session UUID. WhatsAppHistoryService calls it before logging a
 * customer message and reads the boolean result to learn whether its proposed session id was
 * stored.
 */
package com.welrozo.service.coralApps.main.whatsAppHistory.service;

import com.welrozo.db.coralapps.main.entity.WhatsAppMember;
import com.welrozo.db.coralapps.main.repository.WhatsAppMemberRepository;
import com.welrozo.service.coralApps.main.whatsAppHistory.model.CustomerMsgModel;

import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerMsgService {
    private static final Logger logger = LogManager.getLogger(CustomerMsgService.class);
    @Autowired
    WhatsAppMemberRepository whatsAppMemberRepository;


    /**
     * When the agent already has a member row, nothing is written and false is returned. This path
     * therefore gives an agent at most one session row.
     */
    public boolean createSession(CustomerMsgModel data,String sessionId,String agent) {
        Optional<WhatsAppMember> whatsAppMember = whatsAppMemberRepository.findByServingAgent(agent);
        if(!whatsAppMember.isPresent()) {
            WhatsAppMember record = new WhatsAppMember();
            record.setCustomerNumber(data.getCustomerNumber());
            record.setQueue(data.getQueue());
            record.setServingAgent(agent);
            record.setUuid(UUID.randomUUID().toString());
            record.setSessionUuid(sessionId);
            // Start time is stored in whole seconds and cast to int, whereas history message times
            // are in milliseconds.
            record.setStartEpoch((int) (System.currentTimeMillis() / 1000L));
            record.setState("msg");
            whatsAppMemberRepository.save(record);
            return true;
        }
        return false;
    }

}
