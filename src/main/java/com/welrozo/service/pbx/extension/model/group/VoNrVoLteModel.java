/*
 * Mutable holder for an extension, its subtype and four string values, with hand-written empty and
 * all-fields constructors and Lombok-generated accessors.
 */
package com.welrozo.service.pbx.extension.model.group;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VoNrVoLteModel {

    /**
     * Parameter order matches field order, and all six are strings, so swapped arguments still
     * compile; each value is stored unchecked.
     */
    public VoNrVoLteModel(final String extension, final String extensionSubtype, final String iMsi, final String kValue,
            final String oPopc, final String msiSdn) {
        this.extension = extension;
        this.extensionSubtype = extensionSubtype;
        this.iMsi = iMsi;
        this.kValue = kValue;
        this.oPopc = oPopc;
        this.msiSdn = msiSdn;
    }

    public VoNrVoLteModel(){

    }

    private String extension;

    private String extensionSubtype;

    private String iMsi;

    private String kValue;

    private String oPopc;

    private String msiSdn;
}
