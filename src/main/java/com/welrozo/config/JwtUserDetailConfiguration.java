/*
 * Resolves users for Spring Security from the user repository and, for JWT requests, authorises
 * them. loadUserFromJWT takes the username from the token, looks the user up, and validates the
 * token against that user's stored security UUID. For every user except "admin", it then reads the
 * token's "roles" claim and passes the roles to hasAccess. hasAccess matches the request URL
 * against endpoint-to-role mappings that are loaded from a JSON resource when the bean is built.
 */
package com.welrozo.config;

import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.JsonUtils;
import com.welrozo.helper.JwtUtil;
import com.welrozo.model.UserInfo;
import com.fasterxml.jackson.core.type.TypeReference;

import io.jsonwebtoken.Claims;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class JwtUserDetailConfiguration implements UserDetailsService {

  @Autowired(required = true)
  private UserRepository userRepository;

  @Autowired
  private JwtUtil jwtUtil;

  /**
   * Each entry is expected to hold an "endpoint" string and a "role" list. The list is read once
   * per bean instance and only read by hasAccess.
   */
  private List<Map<String, Object>> apiSecurityMappings = JsonUtils.readListFromJson("default-data/api-security-mapping.json",
      new TypeReference<List<Map<String, Object>>>() {
      });

  @Override
  public UserInfo loadUserByUsername(String username) throws UsernameNotFoundException {

    Optional<User> user = userRepository.findByUsername(username);
    if (user.isPresent()) {
      return new UserInfo(user.get().getUsername(), user.get().getPassword(), new ArrayList<>(), user.get().getUuidSecurity());
    } else {
      throw new UsernameNotFoundException("User not found with username: " + username);
    }
  }

  public UserInfo loadUserFromJWT(String jwtToken, String requestURL) throws UsernameNotFoundException, AccessNotAllowed {

    // The user lookup must come before validation because validateToken needs the stored security
    // UUID.
    String userName = jwtUtil.getUsernameFromToken(jwtToken);
    Optional<User> user = userRepository.findByUsername(userName);
    if (!user.isPresent()) {
      throw new UsernameNotFoundException("User not found with username: " + userName);
    }

    if (!jwtUtil.validateToken(jwtToken, user.get().getUuidSecurity())) {
      throw new UsernameNotFoundException("Invalid JWT Token");
    }

    // The admin user skips the role check and may access all endpoints
    if (!userName.equals("admin")) {

      // Extract roles from JWT token
      Claims claims = jwtUtil.getClaimFromToken(jwtToken, allClaims -> allClaims);

      Object rolesObj = claims.get("roles");
      if (rolesObj == null) {
        throw new AccessNotAllowed("No roles found in JWT token for user: " + userName);
      }

      List<String> userRoles = new ArrayList<String>();
      // A "roles" claim that is not a List leaves userRoles empty, so hasAccess then denies
      // access.
      if (rolesObj instanceof List) {
        userRoles = ((List<?>) rolesObj).stream()
            .map(Object::toString)
            .collect(Collectors.toList());

      }

      // A missing or empty mapping file denies every non-admin request here, before any URL
      // matching is done.
      if (this.apiSecurityMappings == null || this.apiSecurityMappings.isEmpty()) {
        throw new AccessNotAllowed("Unable to load API security mappings");
      }

      if (!hasAccess(userRoles, requestURL)) {
        throw new AccessNotAllowed(
            "User " + userName + " does not have required role(s) to access endpoint: " + requestURL);
      }
    }

    return new UserInfo(user.get().getUsername(), user.get().getPassword(), new ArrayList<>(), user.get().getUuidSecurity());
  }

  /**
   * For example, with mappings "/api/users" then "/api", the URL "/api/users/5" is decided only by
   * the "/api/users" roles. Access is granted only if at least one user role appears in that
   * mapping's role list.
   */
  private boolean hasAccess(List<String> userRoles, String requestURL) {

    boolean hasPermission = false;
    boolean endpointFound = false;
    for (Map<String, Object> mapping : this.apiSecurityMappings) {
      String endpoint = (String) mapping.get("endpoint");
      // Matching is by substring, so the order of mappings in the file decides which entry
      // applies.
      if (requestURL.contains(endpoint)) {
        endpointFound = true;
        List<String> allowedRoles = (List<String>) mapping.get("role");
        if (allowedRoles != null) {
          for (String userRole : userRoles) {
            if (allowedRoles.contains(userRole)) {
              hasPermission = true;
              break;
            }
          }
        }
        // The loop stops at the first matching endpoint, even when that entry denies access.
        break;
      }
    }

    // A URL that matches no mapping is denied.
    return endpointFound && hasPermission;
  }
}
