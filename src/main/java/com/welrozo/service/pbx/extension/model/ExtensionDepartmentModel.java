/*
 * Holds an extension with its name and type alongside a department code, its description and a
 * color, plus a serial number; every field is a nullable wrapper or string.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtensionDepartmentModel {
    private Integer id;
    private String extension ;
    private String name ;
    private String extensionType;
    private String department;
    private String departmentDescription;
    private String color;

    private Integer serialNo;



}
