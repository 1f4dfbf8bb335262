/*
 * Pairs an extension with a WAV file name as private fields; Lombok supplies getters, setters, a
 * no-argument constructor and an (extension, wavFilename) constructor.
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
public class CodeBlueModel {
    String extension;
    String wavFilename;

}
