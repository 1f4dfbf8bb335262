/*
 * One call-detail row, used both in the abandoned-call list and as the click-to-call request body.
 */
package com.welrozo.service.coralApps.pbx.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CDRModel {
    private Integer id;
    private String dialNumber;
    private String connectingNumber;
    private String queueName;
    private String queueDescription;
    private String callStatus;
}
