/*
 * Queue and name pair with an active flag.
 */
package com.welrozo.service.coralApps.main.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OperatorTiersModel {
    private String queue;
    private String name;
    /**
     * Primitive boolean: the getter is isActive and the default is false.
     */
    private boolean active;
}
