/*
 * Maps a row of callcenter.m_leadmaster to a JPA entity with Lombok accessors and constructors: a
 * phone number tied to an uploaded file's path and name, a campaign id and a unique-upload marker.
 * It also carries creation and modification audit fields.
 */
package com.welrozo.db.coralapps.callcenter.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(schema = "callcenter", name = "m_leadmaster")
public class LeadMaster {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "recordcreatedby")
    private String recordCreatedBy;

    @Column(name = "filepath")
    private String filepath;

    @Column(name = "filename")
    private String filename;

    @Column(name  = "recordlastmodifiedby")
    private String recordLastModifiedBy;

    @Column(name = "phonenumber")
    private String phoneNumber;

    @Column(name = "uniqueleadupload")
    private String uniqueLeadUpload;

    @Column(name="campaign_id")
    private Long campaignId;

    /**
     * Jackson formats this field only to the minute, so JSON output drops seconds and anything
     * finer. Incoming JSON must match this pattern, which has no seconds.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    @Column(name = "recordcreatedon")
    private LocalDateTime recordCreatedOn;
}
