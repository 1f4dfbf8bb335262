/*
 * Exposes POST endpoints under /api/v2/sendMsg that pass a customer message, an agent reply or a
 * session close to WhatsAppHistoryService and turn its RequestResponse into an HTTP reply. The
 * handlers keep no state of their own. The service decides success: a status of Constants.Error.OK
 * becomes 200, and any other status becomes 400 with the same body. A customer message has to come
 * first, because both the agent reply and the close act on the member session that the customer
 * message opens.
 */
package com.welrozo.service.coralApps.main.whatsAppHistory.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.coralApps.main.whatsAppHistory.model.AgentMsgModel;
import com.welrozo.service.coralApps.main.whatsAppHistory.model.CustomerMsgModel;
import com.welrozo.service.coralApps.main.whatsAppHistory.service.WhatsAppHistoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/sendMsg")
public class SendMessageController {

    @Autowired
    WhatsAppHistoryService whatsAppHistoryService;

    /**
     * The JSON body is bound into CustomerMsgModel. The service sets OK on every path of
     * msgByCustomer, so this endpoint answers 200 unless a call throws.
     */
    @PostMapping(value = "/byCustomer")
    public ResponseEntity<RequestResponse> sentByCustomer(@RequestBody CustomerMsgModel data) {
        RequestResponse returnValue;
        returnValue = whatsAppHistoryService.msgByCustomer(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Answers 400 when the service finds no open session for its serving agent.
     */
    @PostMapping(value = "/byAgent")
    public ResponseEntity<RequestResponse> sendByAgent(@RequestBody AgentMsgModel data) {
        RequestResponse returnValue;
        returnValue = whatsAppHistoryService.msgByAgent(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
    /**
     * The service chooses which session row to delete, and a 400 here means it found none open.
     */
    @PostMapping(value = "/close/{agentId}")
    public ResponseEntity<RequestResponse> closedById(
            @PathVariable(value = "agentId") String agent){
        RequestResponse returnValue;
        returnValue=whatsAppHistoryService.sessionClose(agent);
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
        else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
