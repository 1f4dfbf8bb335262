/*
 * Builds a report of codeblue calls from pbx.t_cdr. Each row with coral_app 'codeblue' is joined
 * to the codeblueivr row sharing its coral_dialid, and to the smsdetails record matching its
 * feature code, destination and dial id. Both joins are outer, so a call still appears when it has
 * no IVR leg or SMS, with those fields null. The row_number column supplies the entity key, since
 * the joined rows carry none of their own.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.time.LocalDateTime;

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
@Subselect(value = "SELECT row_number() OVER () AS id, *\n"
		+ "FROM (\n"
		+ "    SELECT \n"
		+ "        a.ani AS caller_id_number,\n"
		+ "        a.userremarks AS codebluetype,\n"
		+ "        a.coral_featurecode AS accesscode,\n"
		+ "        a.destination_number AS dialnumber,\n"
		+ "        a.start_stamp AS starttime,\n"
		+ "        a.answer_stamp AS answertime,\n"
		+ "        a.end_stamp::timestamp(0) AS endtime,\n"
		+ "        a.billsec AS duration,\n"
		+ "        a.hangup_cause AS hangupcause,\n"
		+ "        b.start_stamp AS ivrstarttime,\n"
		+ "        b.end_stamp::timestamp(0) AS ivrendtime,\n"
		+ "        b.duration AS ivrduration,\n"
		+ "        a.coral_dialid,\n"
		+ "        c.smstext,\n"
		+ "        c.status,\n"
		+ "        c.executiontime\n"
		+ "    FROM pbx.t_cdr a\n"
		+ "    LEFT OUTER JOIN pbx.t_cdr b \n"
		+ "        ON a.coral_dialid = b.coral_dialid AND b.coral_app = 'codeblueivr'\n"
		+ "    LEFT OUTER JOIN pbx.smsdetails c \n"
		+ "        ON a.coral_featurecode = c.accesscode \n"
		+ "        AND a.destination_number = c.destination \n"
		+ "        AND a.coral_dialid = c.dial_refid\n"
		+ "    WHERE a.coral_app = 'codeblue'\n"
		+ ") AS final_result\n")
public class CodeBlueReportView {
	 	/**
	 	 * row_number() OVER () has no ORDER BY, so numbers follow the order rows come back in; an
	 	 * id is unique within one result but need not name the same call in another query.
	 	 */
	 	@Id
	    private Long id;
	 	
	 	@Column(name = "caller_id_number")
	    private String callerIdNumber;
	    
	 	@Column(name = "codebluetype")
	    private String codeBlueType;
	    
	    @Column(name = "accesscode")
	    private String accessCode;
	    
	    @Column(name = "dialnumber")
	    private String dialNumber;
	    
	    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	    @Column(name = "starttime")
	    private LocalDateTime startTime;
	    
	    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	    @Column(name = "answertime")
	    private LocalDateTime answerTime;
	    
	    /**
	     * The query casts end_stamp to timestamp(0), dropping fractional seconds, while start and
	     * answer times keep theirs.
	     */
	    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	    @Column(name = "endtime")
	    private LocalDateTime endtime;
	    
	    @Column(name = "duration")
	    private BigDecimal duration;
	    
	    @Column(name = "hangupcause")
	    private String hangupCause;
	    
	    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	    @Column(name = "ivrstarttime")
	    private LocalDateTime ivrStarttime;
	    
	    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	    @Column(name = "ivrendtime")
	    private LocalDateTime ivrEndtime;
	    
	    @Column(name = "ivrduration")
	    private BigDecimal ivrDuration;
	    
	    /**
	     * One call can match several IVR rows or SMS rows on this id, and each match yields its
	     * own report row.
	     */
	    @Column(name = "coral_dialid")
	    private Long coralDialId;
	    
	    @Column(name = "smstext")
	    private String smsText;
	    
	    @Column(name = "status")
	    private String status;
	    
	    @Column(name = "executiontime")
	    private String executionTime;
}
