/*
 * Carries extension identifiers with twelve class-of-service strings, one for each mix of day or
 * night, inbound or outbound, and plain, primary or secondary. Lombok adds the accessors and
 * constructors.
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
public class CosMultipleUpdate {
    private List<String> extensions;
    /**
     * The all-fields constructor takes these Strings in declaration order, so reordering them
     * silently swaps its arguments.
     */
    private String dayInboundCos;
    private String nightInboundCos;
    private String dayOutboundCos;
    private String nightOutboundCos;
    private String secondaryDayOutboundCos;
    private String secondaryNightOutboundCos;
    private String primaryDayInboundCos;
    private String primaryNightInboundCos;
    private String secondaryDayInboundCos;
    private String secondaryNightInboundCos;
    private String primaryDayOutboundCos;
    private String primaryNightOutboundCos;
}
