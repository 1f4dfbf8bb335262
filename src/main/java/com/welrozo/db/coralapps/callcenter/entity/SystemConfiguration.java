/*
 * Maps rows of callcenter.m_systemconfig that hold call center settings: feature flags, a
 * post-call disposition URL, integer mode codes, a day count for realtime data and an archive
 * date. The class implements UuidUpdatable and registers UuidUpdateListener, so that listener's
 * JPA callbacks run during this entity's persistence lifecycle.
 */
package com.welrozo.db.coralapps.callcenter.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDate;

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
@Table(schema = "callcenter", name = "m_systemconfig")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SystemConfiguration implements UuidUpdatable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * The Boolean and Integer wrappers are null when their column is null, so callers must check
     * them before unboxing.
     */
    @Column(name = "startagentactivity")
    private Boolean startAgentActivity;
    @Column(name = "startagentsyncacrossservers")
    private Boolean startAgentSyncAcrossServers;
    @Column(name = "postcalldispositionurl")
    private String postCallDispositionUrl;
    @Column(name = "previewdialingmode")
    private Integer previewDialingMode;
    @Column(name = "realtimedatadayscallcenter")
    private Integer realtimeDataDaysCallCenter;
    /**
     * LocalDate keeps only the calendar day, with no time of day.
     */
    @Column(name = "callcenterarchiveddate")
    private LocalDate callCenterArchivedDate;
    @Column(name = "manageagentloginlogout")
    private Integer manageAgentLoginLogout;
    @Column(name = "callcenteragentmode")
    private Integer callCenterAgentMode;
}
