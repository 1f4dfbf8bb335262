/*
 * Describes a call by uuid, queue, cidName, cidNumber, state and joinedEpoch; @Data also generates
 * equals, hashCode and toString over these fields.
 */
package com.welrozo.service.coralApps.main.model;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class RunningCallModel {

    private String uuid;
    private String queue;
    private String cidName;
    private String cidNumber;
    private String state;
    private Integer joinedEpoch;

}
