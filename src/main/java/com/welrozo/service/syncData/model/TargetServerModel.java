package com.welrozo.service.syncData.model;

import lombok.Data;

/**
 * A target server of a sync request (SyncRequestModel.targetServers). No code reads its fields
 * yet, so it holds none.
 */
@Data
public class TargetServerModel {

}
