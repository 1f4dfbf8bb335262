/*
 * Response entry for one link, combining the stored pair with the destination's Extension details
 * and its looked-up status.
 */
package com.welrozo.service.pbx.blfExtension.model;

import lombok.Data;

@Data
public class BLFExtListModel {
    private String name;
    private String sourceExtension;
    private String destinationExtension;
    private String type;
    private Integer shuntingMode;
    private Boolean isActive;
    private Object status;
}
