/*
 * Holds the day mode, night mode and non-working values to apply to a list of extensions, with
 * Lombok-generated accessors and constructors.
 */
package com.welrozo.service.pbx.extension.model.groupMultipleUpdates;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ModeMultipleUpdate {
    private List<String> extensions;
    private String dayMode;
    private String nightMode;
    private String nonworkingData;
    private String nonworkingApp;
}
