/*
 * Root of an IVR tree: group label, root properties, nested children and a separate flat node
 * array.
 */
package com.welrozo.service.pbx.autoAttendant.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class IVRTree extends IVRNode {
    private String ivrGroup;
    private IVRNodeProperty properties;
    private IVRNodeTree[] children;
    private IVRNode[] ivrNodes;

}
