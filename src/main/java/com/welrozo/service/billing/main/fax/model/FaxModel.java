/*
 * Carries a fax record's id and its received time as text.
 */
package com.welrozo.service.billing.main.fax.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FaxModel {
    private Integer id;
    private String receivedOn;
}
