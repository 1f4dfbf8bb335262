/*
 * Groups provisioning values (manufacturer and model identifiers, MAC and model code) with the
 * extensions they target; Lombok supplies the accessors and both constructors.
 */
package com.welrozo.service.pbx.extension.model.groupMultipleUpdates;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ProvisioningFeaturesMultipleUpdate {
    private List<String> extensions;
    private Integer manufacturerId;
    private Integer modelDetailId;
    private String macId;
    private String modelCode;

}
