/*
 * Declares an empty model type with no fields, constructors or methods.
 */
package com.welrozo.service.pbx.pForkExtension.model;

public class PForkExtensionModel {

}
