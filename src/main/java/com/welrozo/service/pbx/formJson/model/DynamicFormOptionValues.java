/*
 * Declares an empty class with no fields or methods.
 */
package com.welrozo.service.pbx.formJson.model;

public class DynamicFormOptionValues {
}
