/*
 * Pairs a current extension value with a new one; Lombok generates the accessors and constructors.
 */
package com.welrozo.service.hotel.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class RoomShiftModel {
    private String extension;
    private String newExtension;
}
