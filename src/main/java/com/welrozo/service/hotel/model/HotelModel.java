/*
 * Mutable holder of per-extension hotel and guest data; Lombok generates accessors, an empty
 * constructor and one taking every field in declaration order.
 */
package com.welrozo.service.hotel.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class HotelModel {
    private Integer id;
    private String extension;
    private String name;
    private String extensionSubType;
    private String groupType;
    /**
     * Wrapper types let each numeric field stay null when unset.
     */
    private Integer budget;
    private Boolean premiumCustomer;
    private Integer checkIn;
    private Long checkInEpoch;
    private Integer level;
    private String guestUniqueId;
}
