/*
 * Carries id, description and system name with Lombok-generated accessors; the boxed id can be
 * null.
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
public class QueueDropDownModel {
    private Integer id;
    private String description;
    private String systemName;
}
