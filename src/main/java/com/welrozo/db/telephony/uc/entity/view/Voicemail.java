/*
 * Read model built from select * from uc.getvoicemaildetails, giving each voicemail's parties,
 * uploaded file id and path, transfer details, message type, notification and read flags, and
 * login id. Hibernate places the query as a subquery in each load, so every mapped column must
 * appear in its result.
 */
package com.welrozo.db.telephony.uc.entity.view;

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

@AllArgsConstructor
@NoArgsConstructor
@Setter
@Getter
@Entity
@Subselect("select * from uc.getvoicemaildetails")
public class Voicemail {

    /**
     * No generator: ids come from the query result, and duplicate ids collapse into one instance
     * within a persistence context.
     */
    @Id
    private Integer id;

    @Column(name = "rowid")
    private Long rowId;

    @Column(name = "serialno")
    private Long serialNo;

    /**
     * Written to JSON to the second with no fraction, so a time of 08:15:42.900 appears as
     * 08:15:42.
     */
    @Column(name = "recorddate")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime recordDate;

    @Column(name = "sourcenumber")
    private String sourceNumber;

    @Column(name = "sourcename")
    private String sourceName;

    @Column(name = "destinationnumber")
    private String destinationNumber;

    @Column(name = "destinationname")
    private String destinationName;

    @Column(name = "uploadedfileid")
    private String uploadedFileId;

    @Column(name = "filepath")
    private String filepath;

    @Column(name = "transferby")
    private String transferBy;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss.SSS")
    @Column(name = "transferredon")
    private String transferredOn;

    private String remarks;

    @Column(name = "messagetype")
    private String messageType;

    /**
     * Wrapper types, so a null in the result stays null rather than false.
     */
    @Column(name = "ismessagenotified")
    private Boolean isMessageNotified;

    @Column(name = "ismessageread")
    private Boolean isMessageRead;

    @Column(name = "loginid")
    private String loginId;

}
