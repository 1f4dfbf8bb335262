/*
 * Names a WAV file to play, along with its target zone, department and announcement type.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PlayFileModel {

    private String wavFile;
    private String zone;
    private String department;
    private String announcementType;
}
