/*
 * Request body for masked-number create and update; only update reads id.
 */
package com.welrozo.service.pbx.maskedNumber.model;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class MaskedNumberModel {
    private Integer id;
    private String phoneNumber;
    private String numberStrip;

}
