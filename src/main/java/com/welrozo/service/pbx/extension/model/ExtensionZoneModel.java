/*
 * Mutable holder for an extension's identity and placement, with Lombok generating every getter
 * and setter.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtensionZoneModel {
    private Integer id;
    private String extension;
    private String name;
    private String extensionType;
    private String zone;
    private String department;
    private String designation;

    /**
     * An empty constructor lets callers build an instance and then fill it through setters.
     */
    public ExtensionZoneModel() {
    }
}
