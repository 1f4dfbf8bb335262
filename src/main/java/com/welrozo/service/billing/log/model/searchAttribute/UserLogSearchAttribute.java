/*
 * A mutable holder of seven search fields, with getters, setters, a no-argument constructor and an
 * all-arguments constructor generated by Lombok.
 */
package com.welrozo.service.billing.log.model.searchAttribute;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UserLogSearchAttribute {
    private int id;
    private Long changeEpoch;
    private String clientIp;
    private String url;
    private String method;
    private String username;
    private String ipHolder;
}
