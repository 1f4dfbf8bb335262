/*
 * One node of a recursive IVR tree: its properties plus child nodes.
 */
package com.welrozo.service.pbx.autoAttendant.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IVRNodeTree extends IVRNode {
    private IVRNodeProperty properties;
    private IVRNodeTree[] children;
}
