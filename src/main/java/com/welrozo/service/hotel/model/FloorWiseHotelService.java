/*
 * Groups a list of HotelDropDownModel entries under one floor number; Lombok supplies getters,
 * setters and both constructors.
 */
package com.welrozo.service.hotel.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class FloorWiseHotelService {
    private Integer floor;
    private List<HotelDropDownModel> rooms;
}
