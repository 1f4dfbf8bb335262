/*
 * Mutable bean carrying an id, a node name and a cell id, all null until set.
 */
package com.welrozo.service.telemetry.coralnms.scada_asset.model;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class MediaGatewayModel {
    private Long id;
    private String nodeName;
    private String cellId;
}
