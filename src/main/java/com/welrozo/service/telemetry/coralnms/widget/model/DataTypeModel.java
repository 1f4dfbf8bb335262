/*
 * Mutable single-field holder for a data type string, with Lombok accessors.
 */
package com.welrozo.service.telemetry.coralnms.widget.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DataTypeModel {

    private String dataType;
}
