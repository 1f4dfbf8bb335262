/*
 * Pairs a level id with a name; the constructor takes them in that order.
 */
package com.welrozo.service.pbx.autoAttendant.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class LTSModel {
    private String  levelId;
    private String  name;
}
