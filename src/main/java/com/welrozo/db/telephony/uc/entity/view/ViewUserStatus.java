/*
 * Read-only entity over the view uc.view_user_status, pairing a profile id with a numeric status,
 * its description and a current-status text.
 */
package com.welrozo.db.telephony.uc.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

@Immutable
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Subselect("select * from uc.view_user_status")
public class ViewUserStatus {

    @Id
    private Long id;
    /**
     * This is a String rather than a key, and ViewUserStatusRepository.findByProfileId returns a
     * list for it.
     */
    @Column(name = "profileid")
    private String profileId;
    private Integer status;
    private String description;
    @Column(name = "current_status")
    private String currentStatus;

}
