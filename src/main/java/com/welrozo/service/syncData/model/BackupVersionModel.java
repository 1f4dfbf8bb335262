package com.welrozo.service.syncData.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One database file of a backup version: the database name, the file's path on disk and its size
 * as readable text ("N/A" when the file is gone).
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BackupVersionModel {

	private String dbName;
	/**
	 * Base folder, database name and file name joined with "/". The file may no longer exist.
	 */
	private String path;
	private String size;

}
