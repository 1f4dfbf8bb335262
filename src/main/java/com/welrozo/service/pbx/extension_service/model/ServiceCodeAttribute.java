/*
 * Mutable bean of mostly string-valued settings plus a few typed fields, with Lombok generating
 * accessors and both constructors. The all-arguments constructor takes its parameters in field
 * declaration order, so reordering or inserting fields changes every positional call to it.
 */
package com.welrozo.service.pbx.extension_service.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ServiceCodeAttribute {
    private String from;
    private String to;
    private String data;
    private String cfa;
    private String ecfa;
    private String cfb;
    private String ecfb;
    private String cfna;
    private String ecfna;
    private String isd;
    private String std;
    private String local;
    private String intercom;
    private String vm;
    private String fm;
    private String dnd;
    private String did;
    private String dod;
    private String videoCall;
    private String cFnaTime;
    private String strategy;
    /**
     * Record, floor and isFeedBack use wrapper types, so they can be null when absent, unlike
     * primitive fields.
     */
    private Boolean record;
    private Integer floor;
    private String extensionSubType;
    private Boolean isFeedBack;
}
