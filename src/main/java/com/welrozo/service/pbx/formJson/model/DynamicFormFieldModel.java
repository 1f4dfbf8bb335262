/*
 * Describes one field of a dynamic form as plain public fields; FormJsonService reads tabId and
 * tabName from each field to build the distinct tab list written beside the content.
 */
package com.welrozo.service.pbx.formJson.model;

public class DynamicFormFieldModel {

    public String id;
    public Integer tabId;
    public String tabName;
    public String groupHeading;
    public String Header;
    public String accessor;
    public String defaultValue;
    public Boolean disabled;
    public Boolean displayInList;
    public Boolean allowFilter;
    public Boolean allowInForm;
    public Boolean isMandatory;
    public Boolean hiddenForm;
    public String dataType;

    public String controlType;

    public DynamicFormOptionsModel options;

    public String onChange;

    public Integer rowId;
}
