/*
 * Extends Spring Security's User with an extra security UUID string, set once by the constructor
 * and readable only through its getter.
 */
package com.welrozo.model;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

public class UserInfo extends User {

    private String uuidSecurity;

    public UserInfo(String username, String password, Collection<? extends GrantedAuthority> authorities, String uuid) {
        // Spring's User constructor throws IllegalArgumentException for a null or empty username
        // or a null password.
        super(username, password, authorities);
        this.uuidSecurity = uuid;
    }

    /**
     * Retrieves the UUID for Security.
     * @return - String value of UUID
     */
    public String getUuidSecurity() {
        return uuidSecurity;
    }
}
