/*
 * Request body for creating a broadcast, bound from JSON by the controller.
 */
package com.welrozo.service.billing.main.broadcastMessageDetail.model;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class BroadcastMessageDetailModel {

    private Integer id;

    private Long createdBy;

    private LocalDateTime createdOn;

    private String description;

    private String sourceUser;

    /**
     * Customer account IDs. The service looks each one up and rejects the whole request at the
     * first ID it cannot find.
     */
    private List<Integer> destinationUser;

    private String message;

    private String broadcastType;

}
