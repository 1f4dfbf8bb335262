/*
 * Mutable bean holding node identity, address, severity, coordinates, display colours, several
 * URLs and flags. Lombok generates a getter and setter for each field.
 */
package com.welrozo.service.telemetry.coralnms.scada_asset.model;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class SCADAAssetModel {
    private Long id;
    private Integer nodeId,stackId,severity;
    /**
     * xCoordinate and yCoordinate are Strings rather than numbers. Lombok names their accessors
     * getXCoordinate and setXCoordinate.
     */
    private String ipAddress,nodeName,category,oid,location,xCoordinate,yCoordinate;

    /**
     * status is the only field given a default and starts false. The other Boolean fields
     * (control, disableNotification, suppressAggregation) stay null until set, so code that
     * unboxes them must check for null first.
     */
    private Boolean status=false;
    private Integer switchPort;
    private String switchIP;
    private String severityForeGroundColor;
    private String severityBackGroundColor;
    private String managementURL;
    private String liveStatusURL;
    private String backgroundURL;
    private String deviceMessage;
    private String serverGroupId;
    private Boolean control;
    private String cellId;
    private String macAddress;
    private Boolean disableNotification;
    private String productClass;
    private Boolean suppressAggregation;
    private String extensionNumber;
}
