/*
 * Lombok data holder: a database name, a partial flag and a list of table names.
 */
package com.welrozo.service.syncData.model;

import java.util.List;

import lombok.Data;

@Data
public class DatabaseModel {
	
	private String name;
	private boolean partial;
	private List<String> tables;

}
