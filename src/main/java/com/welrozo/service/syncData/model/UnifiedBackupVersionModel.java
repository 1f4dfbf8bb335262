/*
 * Lombok data holder, buildable empty or with every field; the backup time is kept as plain text,
 * not a time type.
 */
package com.welrozo.service.syncData.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class UnifiedBackupVersionModel {

	
	private Long id;
	private String versionId;
	private String backupTime;
	private List<BackupVersionModel> files;

}
