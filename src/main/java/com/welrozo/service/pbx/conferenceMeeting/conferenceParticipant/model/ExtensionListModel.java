/*
 * Pairs an id with an extension string; Lombok generates accessors, a no-argument and an
 * all-fields constructor.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class ExtensionListModel {
    private Integer id;
    private String extension;
}
