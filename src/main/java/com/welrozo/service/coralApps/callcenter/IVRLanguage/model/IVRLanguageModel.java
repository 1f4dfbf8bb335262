/*
 * Mutable holder of an IVR language's id, name and primary flag.
 */
package com.welrozo.service.coralApps.callcenter.IVRLanguage.model;

import lombok.Data;

@Data
public class IVRLanguageModel {
    private Integer id;
    private String languageName;
    private Boolean isPrimary;
}
