package com.welrozo.model;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A code with its display value, plus the designation and user name of the extension it was taken
 * from. Two entries are equal when code and value match, so a list can hold each department or
 * zone once whatever extension it was read from.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(of = { "code", "value" })
public class CodeValue {

	private String code;
	private String value;
	// designation and userName are left out of equals and hashCode, so entries differing only
	// there count as one; in a HashSet the first one added stays.
	private String designation;
	private String userName;
}
