/*
 * Getter/setter holder for an extension's id, number, name and type, with no validation or default
 * values.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtensionNumberModel {
    private Integer id;
    private String extension ;
    private String name ;
    private String extensionType;

}
