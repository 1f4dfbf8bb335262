/*
 * Getter/setter holder pairing an integer id with a shortcode and its description text.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CodeMasterModel {
  private Integer id;
  private String shortcode;
  private String description;
}
