/*
 * Lombok's @Data generates accessors, equals, hashCode and toString over these five event fields.
 */
package com.welrozo.service.user.model;

import lombok.Data;

@Data
public class UserNotifyModel {
    private String username;
    private String eventType;
    private String eventSeverity;
    private Integer eventLevel;
    private String description;
    
}
