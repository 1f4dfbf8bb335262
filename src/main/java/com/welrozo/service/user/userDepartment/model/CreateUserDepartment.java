/*
 * Request body for the create endpoint: every username in one list is linked to every department
 * in the other.
 */
package com.welrozo.service.user.userDepartment.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class CreateUserDepartment {

    List<String> username;
    List<String> department;
    
}
