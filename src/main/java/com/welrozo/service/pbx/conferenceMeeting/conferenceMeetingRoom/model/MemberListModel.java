/*
 * Same fields as the external participant holder plus a Long id; the all-args constructor takes
 * the id first.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MemberListModel {
    private Long id;
    private String username;
    private String extension;
    private String memberType;
}
