/*
 * Maps a table named voicemail_msgs, like the one Voicemail selects from, as a JPA entity with
 * Lombok accessors and constructors. Fields without @Column, such as username, domain and flags,
 * bind by field name. Before insert, the @PrePersist callback replaces the null sync counters with
 * 0 and a null remote-data flag with false, matching their column defaults.
 */
package com.welrozo.db.billing.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Getter
@Setter
@NoArgsConstructor
@Table(name = "voicemail_msgs")
@AllArgsConstructor
public class VoicemailMsgs {
    /**
     * The key must be assigned by the caller because nothing here generates it.
     */
    @Id
    @Column(name="uuid")
    private String uuid;

    @Column(name="created_epoch")
    private Integer createdEpoch;

    @Column(name="read_epoch")
    private Long readEpoch;

    private String username;

    private String domain;

    @Column(name="cid_name")
    private String cidName;

    @Column(name="cid_number")
    private String cidNumber;

    @Column(name="in_folder")
    private String inFolder;

    @Column(name="file_path")
    private String filePath;

    @Column(name="message_len")
    private Integer messageLen;

    private String flags;

    @Column(name="read_flags")
    private String readFlags;

    @Column(name="forwarded_by")
    private String forwardedBy;

    @Column(name="isslavedata")
    private Integer isSlaveData;

    @Column(name="nooftry")
    private Integer noOfTry;

    @Column(name="mailsent")
    private Integer mailSent;

    @Column(name="coralid")
    private Integer coralId;

    @Column(name="sourceservercode")
    private String sourceServerCode;

    @Column(name="sourceucuser")
    private String sourceUcUser;

    @Column(name="destinationucuser")
    private String destinationUcUser;

    @Column(name="isnotified")
    private Boolean isNotified;

    @Column(name="isread")
    private Boolean isRead;
    
    /**
     * Although it is public, it is still mapped as a column named remarks and gets Lombok
     * accessors like the other fields.
     */
    public String remarks;


    /**
     * The columnDefinition only affects generated DDL, and setValue supplies the same default on
     * the Java side.
     */
    @Column(name = "remote_server_synced1", columnDefinition = "INTEGER DEFAULT 0")
    private Integer remoteServerSynced1;

    @Column(name = "remote_server_synced2", columnDefinition = "INTEGER DEFAULT 0")
    private Integer remoteServerSynced2;

    @Column(name = "is_remote_data", columnDefinition = "Boolean DEFAULT false")
    private Boolean isRemoteData;

    @PrePersist
    private void setValue() {
        // Each field is checked on its own, so an explicit value such as 1 or true is kept and
        // only nulls are replaced.
        if (this.remoteServerSynced1 == null) {
            this.remoteServerSynced1 = 0; // Set default value before saving to the database
        }
        if (this.remoteServerSynced2 == null) {
            this.remoteServerSynced2 = 0; // Set default value before saving to the database
        }
        if (this.isRemoteData == null) {
            this.isRemoteData = false; // Set default value before saving to the database
        }
    }
}
