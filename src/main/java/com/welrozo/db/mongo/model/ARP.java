/*
 * Holds three integer settings of a QOS entry, each stored under the snake_case key given by
 * @Field; all start null.
 */
package com.welrozo.db.mongo.model;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
public class ARP {
    @Field("priority_level")
    private Integer priorityLevel;
        
    @Field("pre_emption_capability")
    private Integer preemptionCapability;

    @Field("pre_emption_vulnerability")
    private Integer preemptionVulnerability;
}
