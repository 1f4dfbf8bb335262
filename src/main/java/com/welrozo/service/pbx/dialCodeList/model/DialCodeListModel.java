/*
 * Holds a record id and four dial code strings copied to and from DialCodeList entities.
 */
package com.welrozo.service.pbx.dialCodeList.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DialCodeListModel {
    private Integer id;
    private String local;
    private String intercom;
    private String isd;
    private String std;
}
