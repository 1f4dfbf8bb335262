/*
 * Wrapper holding one username, with Lombok accessors and both constructors.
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
public class UserListNewModel {
    private String username;
}
