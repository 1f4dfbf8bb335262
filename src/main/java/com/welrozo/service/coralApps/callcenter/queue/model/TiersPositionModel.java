/*
 * Body of /update/tierPosition; its two nullable ids accompany arrowDirection.
 */
package com.welrozo.service.coralApps.callcenter.queue.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TiersPositionModel {
    private Integer id;
    private Integer id2;
}
