/*
 * Carries an entry's id, description, short code and ACD number, with Lombok constructors and
 * accessors.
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
public class QueueACDModel {
    /**
     * The id is a primitive int, so an absent id reads as 0, not null.
     */
    private int id;
    private String description;
    private String shortCode;
    private String acdNumber;
}
