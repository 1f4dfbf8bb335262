/*
 * Stores account-policy settings in m_pwdconfig (attempt count, day counts, password history
 * sizes, timeout and several boolean switches), along with creation and update audit columns.
 * Before the first insert, the JPA provider calls generateUniqueId, which assigns a random UUID.
 * It also fills each null setting with the value its column definition declares, so a row saved
 * through JPA holds no nulls in those settings. Lombok supplies the getters and setters.
 */
package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "m_pwdconfig")
@EntityListeners(UuidUpdateListener.class)
public class PasswordConfig implements UuidUpdatable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "createdby", columnDefinition = "TEXT")
    private String createdBy;

    /**
     * When serialized by Jackson, the timestamp is written as year-month-day hour:minute:second,
     * with no fractional seconds and no zone.
     */
    @Column(name = "createdon")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;

    @Column(name = "updatedon")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updatedOn;

    @Column(name = "updatedby", columnDefinition = "TEXT")
    private String updatedBy;

    /**
     * The DDL default applies only when an insert leaves this column out, and only if Hibernate
     * generated the schema. JPA writes every mapped column, so a null would be stored as null,
     * which is why generateUniqueId sets the same values in code.
     */
    @Column(name = "maxattempt", columnDefinition = "int default 5", nullable = true)
    private Integer maxAttempt;

    @Column(name = "pwdcomplication", columnDefinition = "boolean default false", nullable = true)
    private Boolean pwdComplication;

    @Column(name = "lastlogin", columnDefinition = "int default 90", nullable = true)
    private Integer lastLogin;

    @Column(name = "expiredcredential", columnDefinition = "int default 90", nullable = true)
    private Integer expiredCredential;

    @Column(name = "pwdchangehistory", columnDefinition = "int default 10", nullable = true)
    private Integer pwdChangeHistory;

    @Column(name = "acceptlastpassword", columnDefinition = "int default 3", nullable = true)
    private Integer acceptLastPassword;

    @Column(name = "singlelogin", columnDefinition = "boolean default false", nullable = true)
    private Boolean singleLogin;

    @Column(name = "pwdchangenotice", columnDefinition = "int default 7", nullable = true)
    private Integer pwdChangeNotice;

    @Column(name = "idealtimeout", columnDefinition = "int default 30", nullable = true)
    private Integer idealTimeout;

    @Column(name = "defaultpwd", columnDefinition = "boolean default true", nullable = true)
    private Boolean defaultPwd;

    private String uuid;

    /**
     * This runs once, just before the first insert. A setting that is set back to null later and
     * then merged is not refilled.
     */
    @PrePersist
    public void generateUniqueId() {

        // A uuid supplied by the caller is kept. A missing one becomes a random 36-character UUID
        // string.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        if(maxAttempt==null){
            maxAttempt=5;
        }
        if(pwdComplication==null){
            pwdComplication=false;
        }
        if(lastLogin==null){
            lastLogin=90;
        }
        if(expiredCredential==null){
            expiredCredential=90;
        }
        if(pwdChangeHistory==null){
            pwdChangeHistory=10;
        }
        if(acceptLastPassword==null){
            acceptLastPassword=3;
        }
        if(singleLogin==null){
            singleLogin=false;
        }
        if(pwdChangeNotice==null){
            pwdChangeNotice=7;
        }
        if(idealTimeout==null){
            idealTimeout=30;
        }
        if(defaultPwd==null){
            defaultPwd=true;
        }
    }
}
