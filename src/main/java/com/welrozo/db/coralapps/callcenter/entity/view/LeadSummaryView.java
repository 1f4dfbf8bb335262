/*
 * Groups the rows of callcenter.vw_leadsummary by upload file and campaign to give one line per
 * lead upload. For each upload it holds totals of uploaded, dncl, duplicate, valid, dialed,
 * pending, answered and abondoned counts. The subselect sorts the rows newest upload first and
 * numbers them to form the id.
 */
package com.welrozo.db.coralapps.callcenter.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * The GROUP BY lists every non-summed column, so two view rows are merged only when all of these
 * columns match, including markasdelete and filepath.
 */
@Getter
@Setter
@Entity
@NoArgsConstructor
@AllArgsConstructor
@Subselect("select row_number() OVER () AS id,leaduploaddate,campaign,filename,campaignfromtime,campaignendtime,status,sum(uploaded) as tupload,sum(dncl) as tdncl,sum(duplicate) as tduplicate,sum(validupload) as tvalid,sum(dialed) tdialed,sum(dialingpending) tpending,sum(answered) as tanswered,sum(abondoned) as tabondoned,markasdelete,filepath,uniqueleadupload from callcenter.vw_leadsummary group by leaduploaddate,campaign,filename,campaignfromtime,campaignendtime,status,markasdelete,filepath,uniqueleadupload order by leaduploaddate desc")
public class LeadSummaryView {
    /**
     * Row position in the result ordered by leaduploaddate descending, so the newest upload gets 1
     * and ids shift whenever a newer upload appears.
     */
    @Id
    private Long id;
    /**
     * Serialized to JSON at minute precision, with seconds dropped.
     */
    @Column(name = "leaduploaddate")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime leadUploadDate;
    private String campaign;
    @Column(name = "filename")
    private String fileName;
    @Column(name = "campaignfromtime")
    private String campaignFromTime;
    @Column(name = "campaignendtime")
    private String campaignEndTime;
    private String status;
    /**
     * This field and the totals below hold SUMs over the grouped view rows. Each Java name drops
     * the t prefix of its column alias.
     */
    @Column(name = "tupload")
    private Long upload;
    /**
     * Holds the summed dncl column, the total of leads counted under dncl for this upload.
     */
    @Column(name = "tdncl")
    private Long call;
    @Column(name = "tduplicate")
    private Long duplicate;
    @Column(name = "tvalid")
    private Long valid;
    @Column(name = "tdialed")
    private Long dialed;
    @Column(name = "tpending")
    private Long pending;
    @Column(name = "tanswered")
    private Long answered;
    /**
     * Maps the view's abondoned column, with its spelling as it stands, onto a field named
     * abandoned.
     */
    @Column(name = "tabondoned")
    private Long abandoned;
    @Column(name = "markasdelete")
    private String markAsDelete;
    @Column(name = "filepath")
    private String filepath;
    @Column(name = "uniqueleadupload")
    private String uniqueLeadUpload;

}
