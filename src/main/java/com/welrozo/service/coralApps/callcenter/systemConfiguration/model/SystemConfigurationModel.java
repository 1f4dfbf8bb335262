/*
 * Carries one system configuration row between the JSON API and the service, as private fields
 * with generated getters, setters and constructors; a null id marks a create and a set id marks an
 * update.
 */
package com.welrozo.service.coralApps.callcenter.systemConfiguration.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@AllArgsConstructor
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
public class SystemConfigurationModel {

    Integer id;
    Boolean startAgentActivity;
    Boolean startAgentSyncAcrossServers;
    String postCallDispositionUrl;
    Integer previewDialingMode;
    Integer realtimeDataDaysCallCenter;
    Integer callCenterAgentMode;

}
