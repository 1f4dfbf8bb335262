/*
 * Two-string holder with a builder and constructors; the all-arguments constructor takes virtualIp
 * first, then rluCode.
 */
package com.welrozo.service.pbx.controlRluServer.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ControlRluServerModel {

    private String virtualIp;
    private String rluCode;


}
