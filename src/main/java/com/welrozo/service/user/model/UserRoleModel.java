/*
 * Pairs a user with a role by id and by name, using Lombok accessors and constructors.
 */
package com.welrozo.service.user.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UserRoleModel {
    /**
     * These int ids default to 0 under the no-args constructor and cannot be null.
     */
    private int id;
    private int userId;
    private String user;
    private int roleId;
    private String role;

}
