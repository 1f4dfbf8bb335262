/*
 * Carries one pulse master record between HTTP bodies and the service, with its from and to times
 * held as strings that the service converts.
 */
package com.welrozo.service.pbx.pulseMaster.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PulseMasterModel {

    private Integer id;
    private String gateway;
    private String fromTime;
    private String toTime;
    private Integer pulse;
    private String pulseCode;
    private String range;
    private String rate;


}
