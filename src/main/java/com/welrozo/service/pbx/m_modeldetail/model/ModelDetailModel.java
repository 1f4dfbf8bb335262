/*
 * Carries one model detail record between clients and the service, with Lombok generating
 * accessors and both empty and all-field constructors.
 */
package com.welrozo.service.pbx.m_modeldetail.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ModelDetailModel {

    /**
     * A primitive, so an omitted id reads as 0, while the wrapper fields below stay null when
     * absent.
     */
    private int id;
    private LocalDateTime createdOn;
    private Integer manufacturerId;
    private String modelCode;
    private String modelDescription;
    private String firmwareXml;
    private String macSip;
    private String macReg;
    private String fileExtension;
    private String filePrefix;
    private Boolean filenameUppercase;
    private Boolean upgrade;
    private Boolean singleSignOn;
}
