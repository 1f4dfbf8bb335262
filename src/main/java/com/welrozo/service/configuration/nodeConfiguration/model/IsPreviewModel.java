/*
 * Holds one boxed Boolean, so an unset flag stays null, not false.
 */
package com.welrozo.service.configuration.nodeConfiguration.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IsPreviewModel {
    private Boolean isPreview;
}
