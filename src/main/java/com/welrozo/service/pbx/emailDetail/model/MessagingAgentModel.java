/*
 * Plain request body for sendMessage, with Lombok-generated accessors over seven string fields,
 * including separate message and smsText fields.
 */
package com.welrozo.service.pbx.emailDetail.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MessagingAgentModel {
    private String emailCc;
    private String toUser;
    private String subject;
    private String message;
    private String smsText;
    private String destination;
    private String messageType;
}
