/*
 * Bundles a list of extension identifiers with one set of calling-feature values. Lombok generates
 * the getters, setters, an empty constructor and an all-fields constructor.
 */
package com.welrozo.service.pbx.extension.model.groupMultipleUpdates;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class CallingFeatureMultipleUpdate {
    private List<String> extensions;
    /**
     * The boxed Integer and Boolean fields can hold null, which a primitive int or boolean could
     * not.
     */
    private Integer cfnatime;
    private Boolean videoCall;
    private String cfa;
    private String ecfa;
    private String cfb;
    private String ecfb;
    private String cfna;
    private String ecfna;
    private String isd;
    private String std;
    private String local;
    private String ic;
    private String vm;
    private String fm;
    private String dnd;
    private String intercom;
    private String didNo;
    private String dodNo;
}
