/*
 * Carries one message string; Lombok @Data generates its accessors, equality and toString.
 */
package com.welrozo.service.coralApps.main.whatsAppHistory.model;

import lombok.Data;

@Data
public class AgentMsgModel {
    private String message;
}
