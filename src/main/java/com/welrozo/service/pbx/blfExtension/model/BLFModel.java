/*
 * Request body for creating links from one source extension to several destinations.
 */
package com.welrozo.service.pbx.blfExtension.model;

import java.util.List;

import lombok.Data;

@Data
public class BLFModel {
    private String sourceExtension;
    private List<String> destinationExtension;
}
