/*
 * Read model whose rows come from select * from uc.getmessageldetails rather than a table.
 * Hibernate places that query as a subquery in each load of this entity, so every mapped column
 * must appear in its result.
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
@Subselect("select * from uc.getmessageldetails")
public class MessageDetail {
    
    /**
     * No generator: ids come straight from the query result, and rows sharing an id collapse into
     * one instance within a persistence context.
     */
    @Id
    private Long id;

    @Column(name = "serialno")
    private Long serialNo;

    @Column(name = "rowid")
    private Long rowId;

    /**
     * Written to JSON to the second with no fraction, so a time of 14:03:09.500 appears as
     * 14:03:09.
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

    @Column(name = "message")
    private String message;

    /**
     * Boolean wrappers, so a null in the result stays null instead of becoming false.
     */
    @Column(name = "ismessagenotified")
    private Boolean isMessageNotified;

    @Column(name = "ismessageread")
    private Boolean isMessageRead;

    @Column(name = "loginid")
    private String loginId;
    
}
