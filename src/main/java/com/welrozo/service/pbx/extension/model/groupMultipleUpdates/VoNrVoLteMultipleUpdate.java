/*
 * Groups a list of extension names with single extensionSubtype, iMsi, kValue, oPopc and msiSdn
 * values; Lombok generates accessors plus the empty and all-field constructors.
 */
package com.welrozo.service.pbx.extension.model.groupMultipleUpdates;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class VoNrVoLteMultipleUpdate {
    private List<String> extensions;
    private String extensionSubtype;
    private String iMsi;
    private String kValue;
    private String oPopc;
    private String msiSdn;
}
