/*
 * Holds a status code, a status message and a data payload that is one String. Lombok names the
 * message accessors getStatus_message and setStatus_message after the underscored field.
 */
package com.welrozo.service.telemetry.coralnms.scada_asset.model;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class MediaGatewayResponseModel {
    private Integer status;
    private String status_message;
    private String data;
}
