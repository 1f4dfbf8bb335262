/*
 * Holds a queue's short name and full name.
 */
package com.welrozo.service.coralApps.main.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueueAssignedModel {
    private String queueName;
    private String queueFullName;

}
