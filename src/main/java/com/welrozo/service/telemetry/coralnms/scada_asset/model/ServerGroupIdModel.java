/*
 * Pairs an id with a serverGroupId. Lombok lets it be built empty or with both values in
 * declaration order, id first and then serverGroupId.
 */
package com.welrozo.service.telemetry.coralnms.scada_asset.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ServerGroupIdModel {
   private Long id;
   private String serverGroupId;
}
