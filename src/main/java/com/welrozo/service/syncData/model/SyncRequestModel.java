/*
 * Lombok data holder pairing a list of database entries with a list of target-server entries.
 */
package com.welrozo.service.syncData.model;

import java.util.List;

import lombok.Data;

@Data
public class SyncRequestModel {
	private List<DatabaseModel> databases;
	private List<TargetServerModel> targetServers;
}
