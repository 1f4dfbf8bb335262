/*
 * Mutable data holder for a feature code and description, plus an extension with its own
 * description and a dirty/clean flag; Lombok generates accessors and both constructors.
 */
package com.welrozo.service.hotel.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The Lombok all-args constructor takes parameters in field declaration order, so reordering these
 * fields changes its signature.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class FeatureCodeModel {
    private Long id;
    private String featureCode;
    private String description;
    private String extension;
    private String extensionDescription;
    /**
     * Being a primitive boolean, it defaults to false and gets a Lombok getter named
     * isDirtyCleanMaster.
     */
    private boolean dirtyCleanMaster;
}
