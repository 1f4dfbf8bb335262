package com.welrozo.service.pbx.formJson.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One tab of a dynamic form: the tabId and tabName shared by the fields placed on it.
 */
@Getter
@Setter
public class DynamicFormTabModel {
    /**
     * Without a constructor annotation, only the implicit no-argument constructor exists.
     */
    private Integer id;
    private String name;
}
