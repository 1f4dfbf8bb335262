/*
 * Mutable holder of the fields for creating an extension; Lombok generates accessors, an empty
 * constructor and one taking every field in declaration order.
 */
package com.welrozo.service.hotel.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class HotelExtensionCreateModel {
    private Integer id;
    private String extensionName;
    private String extension;
    private String extensionType;
    private String extensionSubtype;
    /**
     * A wrapper Boolean, so it can stay null when left unset.
     */
    private Boolean isFeedBack;
    private Integer checkIn;
    private String groupType;
}
