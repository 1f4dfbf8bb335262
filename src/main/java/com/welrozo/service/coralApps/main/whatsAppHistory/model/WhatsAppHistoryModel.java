/*
 * One message in the history reply, copied field by field from a stored WhatsAppHistory row.
 */
package com.welrozo.service.coralApps.main.whatsAppHistory.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WhatsAppHistoryModel {
    private String agentId;
    private String customerNumber;
    private String type;
    private Long messageEpoch;
    private String message;

}
