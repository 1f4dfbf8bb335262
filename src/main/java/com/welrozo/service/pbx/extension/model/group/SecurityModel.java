/*
 * Mutable holder of an extension's passwords and two flags, with Lombok-generated accessors and
 * constructors.
 */
package com.welrozo.service.pbx.extension.model.group;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class SecurityModel {

    private String extension;

    private String password;

    private String sipPassword;

    private String vmPassword;

    /**
     * Boxed, so an unset flag is null, not false.
     */
    private Boolean srtP;

    private Boolean zrtP;
}
