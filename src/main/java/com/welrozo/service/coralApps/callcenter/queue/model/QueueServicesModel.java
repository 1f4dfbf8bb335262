/*
 * Request body for /create, handed to queueService.create along with the principal. JSON binding
 * uses the no-arg constructor and setters, so omitted fields stay null, including the boxed record
 * flag and acdType.
 */
package com.welrozo.service.coralApps.callcenter.queue.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class QueueServicesModel {
    private String description;
    private String queueType;
    private String acdNumber;
    private String didNumber;
    private String dodNumber;
    private Integer acdType;
    private String shortCode;
    private String mohSound;
    private String from;
    private String to;
    private String existingQueue;
    private String defaultQueue;
    private Boolean record;
    private String dispositionForm;
}
