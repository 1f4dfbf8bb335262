/*
 * Holds the default extension settings that travel as JSON and are saved as one properties entry
 * per field. Lombok generates the accessors, with is-prefixed getters such as isIsd() for the
 * boolean fields.
 */
package com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DefaultConfigurationModel {

    private Integer id = 1;
    private boolean isd = false;
    private boolean std = false;
    private boolean local = false;
    private boolean ic = false;
    private boolean vm = false;
    private boolean dnd = false;
    private boolean videoCall = false;
    private boolean record = false;
    /**
     * Only "0", "1" or "2" is accepted when storing; the service rejects any other value.
     */
    private String callWaitingStatus = "0";
    private Integer ringTime = 30;
    private String dayInboundcos = "null";
    private String nightInboundcos = "null";
    private String dayOutboundcos = "null";
    private String nightOutboundcos = "null";
    private String sipPassword = "1234";
}
