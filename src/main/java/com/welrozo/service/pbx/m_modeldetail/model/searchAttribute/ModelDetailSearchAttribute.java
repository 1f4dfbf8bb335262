/*
 * Holds one modelCode string, with Lombok generating getters, setters, a no-argument constructor
 * and an all-arguments constructor.
 */
package com.welrozo.service.pbx.m_modeldetail.model.searchAttribute;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter @Setter @NoArgsConstructor @AllArgsConstructor
public class ModelDetailSearchAttribute {
    private String modelCode;
}
