/*
 * JSON body for a customer message, holding the queue, sender number and text.
 */
package com.welrozo.service.coralApps.main.whatsAppHistory.model;

import lombok.Data;

@Data
public class CustomerMsgModel {
    private String queue;
    private String customerNumber;
    private String message;
}
