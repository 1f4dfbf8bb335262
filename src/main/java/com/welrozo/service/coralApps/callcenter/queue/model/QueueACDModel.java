/*
 * Holds a queue's id, description, short code, ACD number and type; the int id defaults to 0 while
 * the boxed acdType can be null.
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
public class QueueACDModel {

    private int id;
    private String description;
    private String shortCode;
    private String acdNumber;
    private Integer acdType;
    private String queue;

}
