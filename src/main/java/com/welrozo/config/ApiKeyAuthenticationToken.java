/*
 * Spring Security token that carries an API key as its principal and is marked authenticated as
 * soon as it is built.
 */
package com.welrozo.config;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.Transient;

@Transient
public class ApiKeyAuthenticationToken extends AbstractAuthenticationToken {

    private String apiKey;

    public ApiKeyAuthenticationToken(String apiKey, Collection<? extends GrantedAuthority> authorities) {
        super(authorities);
        this.apiKey = apiKey;
        // Building the token is enough to mark it authenticated, so the key must be checked before
        // this constructor is called.
        setAuthenticated(true);
    }

    @Override
    public Object getCredentials() {
        // No credential is kept; the key is exposed only through getPrincipal.
        return null;
    }

    @Override
    public Object getPrincipal() {
        return apiKey;
    }

}
