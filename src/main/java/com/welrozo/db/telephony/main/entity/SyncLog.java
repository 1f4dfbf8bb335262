/*
 * Maps one row of db_sync_log: the servers and status of a sync, a version and dbName pair used
 * for lookups, and a backup file name and time used to group rows; JPA lifecycle events go to
 * UuidUpdateListener.
 */
package com.welrozo.db.telephony.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "db_sync_log")
@EntityListeners(UuidUpdateListener.class)
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class SyncLog implements UuidUpdatable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "source_server")
    private String fromServer;

    @Column(name = "destination_server")
    private String toServer;

    @Column(name = "update_id")
    private String updateId;

    @Column(name = "sync_id")
    private String syncId;

    @Column(name = "status")
    private String status;

    @Column(name = "description")
    private String description;

    private Long version;

    private String servers;

    private String backUpFileName;

    /**
     * The repository's native query reads this as column backuptime.
     */
    private Long backUpTime;

    /**
     * Because this is a boxed Boolean, Lombok names the getter getIsSuccess, not isSuccess.
     */
    private Boolean isSuccess;

    private String dbName;

}
