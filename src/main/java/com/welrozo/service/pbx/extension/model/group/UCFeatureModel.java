/*
 * Mutable holder for an extension's xmpPId, xmpPPassword and assignedUser, with hand-written
 * constructors and Lombok accessors.
 */
package com.welrozo.service.pbx.extension.model.group;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UCFeatureModel {

    /**
     * Arguments are stored as given, in the same order as the fields.
     */
    public UCFeatureModel(final String extension, final String xmpPId, final String xmpPPassword, final String assignedUser) {

        this.extension = extension;
        this.xmpPId = xmpPId;
        this.xmpPPassword = xmpPPassword;
        this.assignedUser = assignedUser;
    }

    public UCFeatureModel() {
    }

    private String extension;

    private String xmpPId;

    private String xmpPPassword;

    private String assignedUser;
}
