/*
 * Mutable holder of four int fields with Lombok accessors; unset fields read as 0, never null.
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
public class UserRoleMenuModel {

    private int id;

    private int userId;

    private int roleId;

    private int menuEId;

}
