package com.welrozo.helper;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Turns a list of values into the comma-separated text that the message tables store, for example
 * [4, 7, 9] into "4,7,9".
 */
@Component
public class ObjectTraverse {

	/**
	 * Null entries are left out; a null or empty list gives "".
	 */
	public String conversion(List<?> values) {
		if (values == null) {
			return "";
		}
		// [4, null, 9] gives "4,9", and an all-null list gives "". Each value is written with
		// String.valueOf.
		return values.stream().filter(Objects::nonNull).map(String::valueOf).collect(Collectors.joining(","));
	}
}
