/*
 * Holds one Boolean flag per named codec for an extension, with Lombok-generated getters, setters
 * and constructors.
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
public class CodecModel {
    String extension;
    /**
     * Each flag is a Boolean, so a codec left unset reads as null rather than false.
     */
    Boolean pcma;
    Boolean pcmu;
    Boolean g722;
    Boolean g723;
    Boolean g726;
    Boolean g729;
    Boolean opus;
    Boolean vp8;
    Boolean h264;
    Boolean h263;
}
