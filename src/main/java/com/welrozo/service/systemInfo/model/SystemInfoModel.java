/*
 * One named attribute value with event and received epoch timestamps, using Lombok accessors.
 */
package com.welrozo.service.systemInfo.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SystemInfoModel {
    private String attributeName;
    private String attributeValue;
    private Long eventEpoch;
    private Long receivedEpoch;
}
