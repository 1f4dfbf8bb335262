/*
 * Holds a list of extension identifiers and one Boolean flag per named codec. Lombok generates the
 * accessors and both constructors.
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
public class CodecMultipleUpdate {
    private List<String> extensions;
    /**
     * Each flag is boxed, so it can be null as well as true or false.
     */
    private Boolean pcma;
    private Boolean pcmu;
    private Boolean g722;
    private Boolean g723;
    private Boolean g726;
    private Boolean g729;
    private Boolean opus;
    private Boolean vp8;
    private Boolean h264;
    private Boolean h263;
}
