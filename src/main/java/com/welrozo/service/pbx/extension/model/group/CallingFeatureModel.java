/*
 * Carries calling-feature settings for an extension as private fields, with Lombok-generated
 * accessors and constructors.
 */
package com.welrozo.service.pbx.extension.model.group;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class CallingFeatureModel {
    String extension;
    /**
     * Boxed types leave an unset value as null, so callers must not unbox cfnatime or videoCall
     * without a check.
     */
    Integer cfnatime;
    Boolean videoCall;
    String cfa;
    String ecfa;
    String cfb;
    String ecfb;
    String cfna;
    String ecfna;
    String isd;
    String std;
    String local;
    String ic;
    String vm;
    String dnd;
    String intercom;
    String didNo;
    String dodNo;
}
