/*
 * Mutable carrier, with Lombok accessors, for one action-code or code-master entry's four fields.
 */
package com.welrozo.service.pbx.actionCodeList.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ActionCodeListModel {
	
	private Integer id;
	private String shortcode;
	private String description;
	private String codetype;

}
