/*
 * Wraps the single rluCode string in a getter/setter object.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtensionRluCodeModel {
    private String rluCode;
}
