package com.welrozo.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One changed field of an edited record, as written to the CLI server command log: the field's
 * name with its value before and after the change. Values keep the JSON types they were read with.
 */
@Getter
@Setter
public class InputAction {

	/**
	 * fieldName is Object too; nothing here restricts it to text.
	 */
	private Object fieldName;
	private Object oldValue;
	private Object newValue;
}
