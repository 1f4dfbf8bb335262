/*
 * JPA entity for a row of pbx.m_groupmaster: a group code, a name, a parent group reference, an
 * active flag, a creation time and two flags. Lombok supplies the accessors and both constructors,
 * and UuidUpdateListener receives the entity's lifecycle callbacks.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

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
@Table(schema = "pbx", name = "m_groupmaster")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class GroupMaster implements UuidUpdatable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @Column(name = "groupcode")
    private String groupCode;
    @Column(name = "groupname")
    private String groupName;
    @Column(name = "parentgroup")
    private String parentGroup;
    private Boolean active;

    /**
     * The pattern only shapes JSON output and input, with whole seconds and no zone. The database
     * mapping is unaffected.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "createdon")
    private LocalDateTime createdOn;
    @Column(name = "canmulticast")
    private  Boolean canMultiCast;
    @Column(name = "canbroadcast")
    private Boolean canBroadCast;

}
