/*
 * Pairs a list of extension identifiers with one inbound and one outbound class-of-service string
 * and a type string. Lombok adds the accessors and constructors.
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
public class ExtensionCosMultipleUpdate {
    private List<String> extensions;
    private String inboundCos;
    private String outboundCos;
    private String type;
}
