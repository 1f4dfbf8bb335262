/*
 * Carries one DND record's id, phone number and reference number between callers.
 */
package com.welrozo.service.coralApps.callcenter.dnd.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DNDModel {

    private Integer id;

    private String phoneNo;

    private String refNo;
}
