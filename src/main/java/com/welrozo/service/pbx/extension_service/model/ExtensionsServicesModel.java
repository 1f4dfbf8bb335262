/*
 * Plain data holder that pairs an extension with a service code and a free-form data string, keyed
 * by an integer id.
 */
package com.welrozo.service.pbx.extension_service.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ExtensionsServicesModel {

    private int id;

    private String extension;

    private String serviceCode;

    private String data;

}
