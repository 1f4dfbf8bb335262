/*
 * Request data for a call: its type, target zone and department, and audio-only and broadcast
 * flags.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MCXCallModel {
    // define all entities field name
    private String callType;
    private String zone;
    private String department;
    private Boolean isAudioOnly;
    private Boolean isBroadCast;

}
