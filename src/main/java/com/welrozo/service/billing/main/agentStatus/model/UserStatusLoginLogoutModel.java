/*
 * Holds one user status record: numeric id, username and full name, status text, separate date and
 * time, and extension number, with Lombok accessors.
 */
package com.welrozo.service.billing.main.agentStatus.model;

import java.time.LocalDate;
import java.time.LocalTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserStatusLoginLogoutModel {
    private Integer id;
    private String username;
    private String status;
    private LocalDate date;
    private LocalTime time;
    private String extensionNo;
    private String userFullname;
}
