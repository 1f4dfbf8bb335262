/*
 * Exposes extensions of type switchacd from pbx.extensions, left-joined to pbx.didmapping so each
 * mapped DID adds a row, as entities keyed by a generated row number. The query carries the day
 * flags and time window, failover and non-working targets, day and night inbound and outbound cos
 * values, overridemoh, chime settings, strategy, ring time and two flags. Hibernate runs this SQL
 * in place of a table.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Subselect("select row_number() over (order by a.extension, b.did_number) as rowid, a.extension ,b.did_number,a.dsun,a.dmon,a.data,a.failover,\n" +
        "a.dtue,a.dwed,a.dthu,a.dfri,a.dsat,a.fromtime,a.totime,a.timezone,a.nonworkingapp,a.nonworkingdata,\n" +
        " a.dayinboundcos,a.nightinboundcos,a.dayoutboundcos,a.nightoutboundcos,a.overridemoh,a.chimepath,a.chimeinterval,a.strategy,a.ringtime,\n" +
        "a.isextensionbasedacd,a.autolift\n" +
        "from pbx.extensions a LEFT OUTER JOIN pbx.didmapping b ON a.extension=b.ext_number\n" +
        " where a.extension_type='switchacd' order by extension")

public class SwitchACDView {

    /**
     * The left join can return one row per mapped DID, so an extension with several DIDs has
     * several rows; each row is its own entity.
     */
    private String extension;
    /**
     * Null when the extension has no didmapping row, since the left outer join still returns the
     * extension once.
     */
    @Column(name = "did_number")
    private String didNumber;
    private String data;

    /**
     * Unlike dsun in SetOperationDayAndTime, the Sunday field here is dSun, so its getter is
     * getDSun.
     */
    @Column(name = "dsun")
    private Integer dSun;

    @Column(name = "dmon")
    private Integer dMon;

    @Column(name = "dtue")
    private Integer dTue;

    @Column(name = "dwed")
    private Integer dWed;

    @Column(name = "dthu")
    private Integer dThu;

    @Column(name = "dfri")
    private Integer dFri;

    @Column(name = "dsat")
    private Integer dSat;

    @Column(name = "failover")
    private String failOver;

    /**
     * Only a pattern is set here, with no shape as in SetOperationDayAndTime; the pattern is
     * HH:mm:ss, so 6 pm reads 18:00:00.
     */
    @JsonFormat(pattern = "HH:mm:ss")
    @Column(name = "fromtime")
    private LocalTime fromTime;

    @JsonFormat(pattern = "HH:mm:ss")
    @Column(name = "totime")
    private LocalTime toTime;

    @Column(name = "timezone")
    private String timezone;

    @Column(name = "nonworkingdata")
    private String nonworkingData;

    @Column(name = "nonworkingapp")
    private String nonworkingApp;

    @Column(name = "dayinboundcos")
    private String dayInboundCos;

    @Column(name = "nightinboundcos")
    private String nightInboundCos;

    @Column(name = "dayoutboundcos")
    private String dayOutboundCos;

    @Column(name = "nightoutboundcos")
    private String nightOutboundCos;

    @Column(name = "overridemoh")
    private String overrideMoh;

    @Column(name = "chimepath")
    private String chimePath;

    @Column(name = "chimeinterval")
    private Integer chimeInterval;

    @Column(name = "strategy")
    private String strategy;

    @Column(name = "ringtime")
    private Integer ringTime;

    /**
     * For a boxed Boolean, Lombok generates getIsExtensionBasedAcd and setIsExtensionBasedAcd
     * rather than isExtensionBasedAcd.
     */
    @Column(name = "isextensionbasedacd")
    private Boolean isExtensionBasedAcd;

    @Column(name = "autolift")
    private Boolean autoLift;

    /**
     * row_number() over extension then DID numbers the joined rows 1, 2, 3 and so on, giving each
     * extension and DID row its own key; extension 500 with DIDs A and B, sorted first, gets
     * rowids 1 and 2. The numbers are recomputed on every query, so a row's id shifts when rows
     * sorting before it are added or removed.
     */
    @Id
    @Column(name = "rowid")
    private Long rowId;
}
