/*
 * Holds three password strings and two Boolean flags for a list of extensions, as a bean whose
 * getters, setters and constructors Lombok generates.
 */
package com.welrozo.service.pbx.extension.model.groupMultipleUpdates;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class SecurityMultipleUpdate {
    private List<String> extensions;
    private String password;
    private String sipPassword;
    private String vmPassword;
    private Boolean srtP;
    private Boolean zrtP;
}
