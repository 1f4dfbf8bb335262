/*
 * Holds an extension's day mode, night mode and two non-working values as Strings, with
 * Lombok-generated getters, setters and constructors.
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
public class ModeModel {
    String extension;
    String dayMode;
    String nightMode;
    String nonworkingData;
    String nonworkingApp;
}
