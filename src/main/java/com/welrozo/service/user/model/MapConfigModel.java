/*
 * Bundles map settings: a URL, a center given as a list of numbers, and default, minimum and
 * maximum zoom levels.
 */
package com.welrozo.service.user.model;

import java.util.List;

import lombok.Data;

@Data
public class MapConfigModel {

    private String mapURL;
    private List<Double> mapCenter;
    private Integer mapDefaultZoom;
    private Integer mapMinZoom;
    private Integer mapMaxZoom;
}
