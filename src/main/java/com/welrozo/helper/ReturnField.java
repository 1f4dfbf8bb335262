package com.welrozo.helper;

import lombok.Getter;
import lombok.Setter;

/**
 * Id and description of a record, returned after it is saved or used as a reference to it.
 */
@Getter
@Setter
public class ReturnField {

	/**
	 * Both fields stay null until set; nothing here checks them.
	 */
	private Integer id;
	private String description;
}
