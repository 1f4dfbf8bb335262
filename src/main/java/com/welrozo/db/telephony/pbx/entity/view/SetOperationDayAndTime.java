/*
 * Maps each row of the pbx.view_allextensionservice query to an entity keyed by extension that
 * carries a weekly schedule: seven day fields, one shared from/to time pair, seven per-day time
 * pairs, a timezone, a flexible-timings flag and a night ring time. Hibernate runs the @Subselect
 * SQL in place of a table, so every mapped field must name a column that query selects, and a new
 * field needs its column added to the select list too. Lombok supplies the accessors and both
 * constructors, the all-args one taking fields in declaration order.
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
@Subselect("select extension, dsun, dmon, dtue, dwed, dthu, dfri, dsat, fromtime, totime, timezone, flexibletimings, monfromtime, montotime, tuefromtime, tuetotime, wedfromtime, wedtotime, thufromtime, thutotime, frifromtime, fritotime, satfromtime, sattotime, sunfromtime, suntotime, nightringtime from pbx.view_allextensionservice ")
public class SetOperationDayAndTime {

    /**
     * The extension column is the identifier Hibernate uses to tell rows apart and to look one up
     * by key.
     */
    @Id
    private String extension;

    private Integer	dsun;

    /**
     * The explicit column name ties dMon to the lower-case dmon column in the select list rather
     * than leaving it to how the mixed-case field name would be translated.
     */
    @Column(name = "dmon")
    private Integer	dMon;


    @Column(name = "dtue")
    private Integer	dTue;


    @Column(name = "dwed")
    private Integer	dWed;


    @Column(name = "dthu")
    private Integer	dThu;


    @Column(name = "dfri")
    private Integer	dFri;


    @Column(name = "dsat")
    private Integer	dSat;

    /**
     * The STRING shape with this pattern makes JSON carry the time as text, so 6 pm is written and
     * read as 18:00:00.
     */
    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "fromtime")
    private LocalTime fromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "totime")
    private LocalTime toTime;

    /**
     * Held as plain text; nothing here parses or checks it as a zone id.
     */
    private String timezone;

    /**
     * A boxed Boolean keeps a null column as null rather than false; Lombok names its getter
     * getFlexibleTimings.
     */
    @Column(name = "flexibletimings")
    private Boolean flexibleTimings;

    /**
     * Monday's own from/to pair; each day through Sunday has a matching pair below, mapped to the
     * column with the same lower-case name.
     */
    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "monfromtime")
    private LocalTime monFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "montotime")
    private LocalTime monToTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "tuefromtime")
    private LocalTime tueFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "tuetotime")
    private LocalTime tueToTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "wedfromtime")
    private LocalTime wedFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "wedtotime")
    private LocalTime wedToTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "thufromtime")
    private LocalTime thuFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "thutotime")
    private LocalTime thuToTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "frifromtime")
    private LocalTime friFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "fritotime")
    private LocalTime friToTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "satfromtime")
    private LocalTime satFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "sattotime")
    private LocalTime satToTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "sunfromtime")
    private LocalTime sunFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "suntotime")
    private LocalTime sunToTime;


    /**
     * Read as a boxed Integer, so a null column stays null instead of becoming zero.
     */
    @Column(name = "nightringtime")
    private Integer nightRingTime;

}
