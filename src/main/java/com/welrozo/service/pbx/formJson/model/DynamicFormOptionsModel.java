/*
 * Holds a field's option settings: key and description names, values of any JSON shape, and a url.
 */
package com.welrozo.service.pbx.formJson.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DynamicFormOptionsModel {
    private String keyField;
    private String keyDescription;

    private Object values;

    private String url;
}
