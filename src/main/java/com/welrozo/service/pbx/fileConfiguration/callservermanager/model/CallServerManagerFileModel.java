/*
 * Request body for the update endpoint, holding mail credentials and two flags. Id defaults to 1,
 * and the string fields default to the literal four-character text "null" rather than a Java null.
 */
package com.welrozo.service.pbx.fileConfiguration.callservermanager.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CallServerManagerFileModel {
    private int id = 1;
    private String mailUsername = "null";
    private String mailPassword = "null";
    private String mailServer = "null";
    private String mailPort = "null";
    private boolean mailSmtPAuth = false;
    private boolean mailTTls = false;
    private String mailProtocol = "null";
    private String mailName = "null";
    private String mailFrom = "null";
}
