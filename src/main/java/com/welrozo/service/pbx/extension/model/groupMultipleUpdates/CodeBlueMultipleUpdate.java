/*
 * Pairs a list of extension identifiers with one WAV file name. Lombok supplies the accessors and
 * both constructors.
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
public class CodeBlueMultipleUpdate {
    private List<String> extensions;
    private String wavFilename;
}
