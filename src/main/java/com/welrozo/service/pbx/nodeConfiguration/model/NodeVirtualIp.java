/*
 * Bundles a list of node IP and name entries with a list of ControlRluServerModel entries into one
 * response object, built through its Lombok builder or constructors.
 */
package com.welrozo.service.pbx.nodeConfiguration.model;

import com.welrozo.service.pbx.controlRluServer.model.ControlRluServerModel;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class NodeVirtualIp {

    private List<NodeConfigurationModel> nodeConfiguration;

    private List<ControlRluServerModel> controlRluServer;
}
