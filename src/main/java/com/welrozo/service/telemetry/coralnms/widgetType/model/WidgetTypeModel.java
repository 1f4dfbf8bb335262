/*
 * Carries widget-type fields between HTTP requests and the service; on update a null field leaves
 * the stored value unchanged.
 */
package com.welrozo.service.telemetry.coralnms.widgetType.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class WidgetTypeModel {

    private Integer id;
    private String code;
    private String description;
    private Boolean export;
}
