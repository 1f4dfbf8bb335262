/*
 * Carries service description, numbers, ACD type, short code and mohSound; Lombok generates
 * constructors and accessors.
 */
package com.welrozo.service.coralApps.callcenter.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class QueueServicesModel {
    private String description;
    private String acdNumber;
    private String didNumber;
    private String dodNumber;
    private Integer acdType;
    private String shortCode;
    private String mohSound;
    /**
     * from and to are plain strings, so no format is enforced on them.
     */
    private String from;
    private String to;

}
