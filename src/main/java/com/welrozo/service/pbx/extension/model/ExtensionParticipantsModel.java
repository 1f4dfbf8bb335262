/*
 * Holds a conference number with its extension type, zone, department and participants, the
 * participants kept as a single string rather than a list.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ExtensionParticipantsModel {
 private Integer id;
    private  String  conferenceNumber;
    private String extensionType;
    private String zone ;
    private  String department;
 private  String participants;
}
