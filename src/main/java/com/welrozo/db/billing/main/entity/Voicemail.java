/*
 * Exposes voicemail message rows through a @Subselect query over public.voicemail_msgs instead of
 * a table mapping, so Hibernate reads each row from that select's result set. Its columns are
 * renamed into fields such as createdOn, sourceNumber and sentTo.
 */
package com.welrozo.db.billing.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Entity
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Subselect("select * from public.voicemail_msgs")
public class Voicemail {
    @Id
    @Column(name = "uuid")
    private String id;

    @Column(name = "created_epoch")
    private Long createdOn;

    @Column(name = "read_epoch")
    private Long readOn;

    @Column(name = "username")
    private String userName;

    @Column(name = "cid_number")
    private String sourceNumber;

    @Column(name = "cid_name")
    private String sourceName;

    @Column(name = "destinationucuser")
    private String sentTo;

    @Column(name = "file_path")
    private String filepath;

    private String remarks;
}
