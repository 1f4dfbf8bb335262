/*
 * Reports an extension's shunting mode with its type and department, and Lombok adds value-based
 * equals, hashCode and toString over all four fields.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class ShuntingResponseModel {
    private String extension;
    private String extensionType;
    private String department;
    private Integer shuntingMode;
}
