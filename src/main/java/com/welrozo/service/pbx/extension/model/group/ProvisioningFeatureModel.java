/*
 * Mutable holder for an extension's provisioning fields; Lombok generates accessors and both an
 * empty and an all-fields constructor in declaration order.
 */
package com.welrozo.service.pbx.extension.model.group;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ProvisioningFeatureModel {

    private String extension;

    private Integer manufacturerId;

    private Integer modelDetailId;

    private String macId;

    private String modelCode;
}
