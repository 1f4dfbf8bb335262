/*
 * Integer value and unit pair used for each BitRate direction; both start null.
 */
package com.welrozo.db.mongo.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UnitValue {
    private Integer value;
    private Integer unit;
}
