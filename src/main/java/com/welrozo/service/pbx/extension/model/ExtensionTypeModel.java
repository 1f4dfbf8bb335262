/*
 * Describes an extension by number, name, rluCode and type, with an optional list of requested
 * extension types alongside.
 */
package com.welrozo.service.pbx.extension.model;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class ExtensionTypeModel {
    private String extensionName;
    private String extensionNo;
    private String rluCode ;
    private String extensionType;
    private List<String> requestExtensionType;

    /**
     * Sets only the four scalar fields, taking the number before the name, and leaves
     * requestExtensionType null.
     */
    public ExtensionTypeModel(String extensionNo, String extensionName, String rluCode, String extensionType) {
        this.extensionNo = extensionNo;
        this.extensionName = extensionName;
        this.rluCode = rluCode;
        this.extensionType = extensionType;
    }
}
