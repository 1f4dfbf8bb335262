/*
 * Getter/setter holder pairing an extension number with an extension name, with no validation of
 * either.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtensionNameUpdateModel {

    private String extensionNo;
    private String extensionName;


}
