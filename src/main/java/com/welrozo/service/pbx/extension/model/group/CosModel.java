/*
 * Holds an extension's inbound and outbound COS strings for day and night, in plain, primary and
 * secondary sets; Lombok adds accessors and constructors.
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
public class CosModel {
    String extension;
    /**
     * The all-arguments constructor takes thirteen Strings in field order, so swapped arguments
     * still compile.
     */
    String dayInboundCos;
    String dayOutboundCos;
    String nightInboundCos;
    String nightOutboundCos;
    String primaryDayInboundCos;
    String primaryDayOutboundCos;
    String primaryNightInboundCos;
    String primaryNightOutboundCos;
    String secondaryDayInboundCos;
    String secondaryDayOutboundCos;
    String secondaryNightInboundCos;
    String secondaryNightOutboundCos;
}
