/*
 * Carries a form's fields, type and tabs; formCode is not written to the file but is set by
 * getFormData.
 */
package com.welrozo.service.pbx.formJson.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter

public class DynamicFormModel {
    private String formCode;
    private String formType;

    private List<DynamicFormFieldModel> content;

    private List<DynamicFormTabModel> tabs;
}
