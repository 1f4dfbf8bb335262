/*
 * Carries one form's registry entry (id, name, code, menu) in requests and in getList results.
 */
package com.welrozo.service.pbx.formJson.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class JsonFormModel {
    private Integer id;
    private String formName;
    private String formCode;

    private String menuName;

}
