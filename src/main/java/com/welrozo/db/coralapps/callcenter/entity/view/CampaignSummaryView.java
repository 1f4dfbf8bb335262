/*
 * Rolls callcenter.vw_campaignsummary up into one read-only row per campaign name and campaign id
 * through a Hibernate subselect. For each group it takes the latest upload and dial times with max
 * and sums each count column. row_number() runs after grouping, so each group gets one synthetic
 * id.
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

@Entity
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Subselect("select row_number() OVER () AS id,a1.campaign,a1.campaignid,max(a1.leaduploaddate) as leaduploaddate,sum(a1.uploaded) as t_upload,sum(a1.dncl) as t_dncl,sum(a1.duplicate) as t_duplicate,sum(a1.validupload) as \n"
        + " t_validupload,sum(a1.dialingpending) as t_dialpending,sum(a1.answered) as t_answered,sum(a1.abondoned) as t_abondoned,\n"
        + " max(a1.lastdialedon) as lastdialedon from callcenter.vw_campaignsummary a1\n"
        + " group by a1.campaign,a1.campaignid")
public class CampaignSummaryView {

    private @Id
    Long id;
    private @Column(name = "campaignid")
    Long campaignId;
    private String campaign;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private @Column(name = "leaduploaddate")
    LocalDateTime leadUploadDate;
    /**
     * Sum over the group's source rows, so two rows with 100 and 50 uploads give 150; the other t_
     * totals are summed the same way.
     */
    private @Column(name = "t_upload")
    Long upload;
    private @Column(name = "t_dncl")
    Long dnCl;
    private @Column(name = "t_duplicate")
    Long duplicate;
    private @Column(name = "t_validupload")
    Long validUpload;
    private @Column(name = "t_dialpending")
    Long dialPending;
    private @Column(name = "t_answered")
    Long answered;
    private @Column(name = "t_abondoned")
    Long abondoned;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private @Column(name = "lastdialedon")
    LocalDateTime lastDialedOn;
}
