/*
 * Mutable holder of an id and a callLevel string, with Lombok-generated accessors and
 * constructors.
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
public class HmsConfigModel {
    private Integer id;
    private String callLevel;
}
