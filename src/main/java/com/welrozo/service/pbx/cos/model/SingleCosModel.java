/*
 * Mutable Lombok-backed holder pairing a text cos with an Integer id.
 */
package com.welrozo.service.pbx.cos.model;

import lombok.Getter;
import lombok.Setter;

public class SingleCosModel {
    @Getter @Setter private String cos;
    @Getter @Setter private Integer id;
}
