/*
 * Carries a room clean/dirty request, identified by id and extension.
 */
package com.welrozo.service.hotel.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class DirtyCleanModel {

    private Integer id;
    private String extension;
    /**
     * Lombok generates getIsFeedBack, so the JSON property is named isFeedBack.
     */
    private Boolean isFeedBack;


}
