/*
 * Holds a service code with a value of any object type and an accompanying data string.
 */
package com.welrozo.service.pbx.extension_service.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ServiceCodeModel {

    private String serviceCode;
    private Object value;
    private String data;
}
