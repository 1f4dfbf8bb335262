/*
 * Mutable holder pairing an extension with a feature code and description, plus a createdOn
 * number; Lombok generates accessors and both constructors.
 */
package com.welrozo.service.hotel.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class FeatureHistoryCodeModel {
    private Integer id;
    private String extension;
    private String featureCode;
    private String description;
    private Long createdOn;

}
