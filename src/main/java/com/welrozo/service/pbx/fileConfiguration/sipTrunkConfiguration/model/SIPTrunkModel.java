package com.welrozo.service.pbx.fileConfiguration.sipTrunkConfiguration.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One key of a SIP trunk (ISP section of the cluster file) as stored in the trunk's JSON file:
 * the key name, its value and whether the key may be deleted (the fixed keys may not).
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SIPTrunkModel {

    private String name;

    private String value;

    /**
     * A Boolean wrapper, so Lombok generates getIsDelete and setIsDelete and JSON names it
     * isDelete.
     */
    private Boolean isDelete;
}
