/*
 * Lombok data holder with package-private fields, buildable empty or with every field.
 */
package com.welrozo.service.syncData.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class RestoreConfig {

	String dbName;
	/**
	 * Lombok drops the is prefix, so the accessors are isPartial() and setPartial().
	 */
	boolean isPartial;
	List<String> tables;
}
