/*
 * Maps one row of the pbx.emaildetails table to a JPA entity that holds an email's addressing,
 * meeting timing, conference access and send state. Lombok generates the accessors, both
 * constructors and a builder, and the class is registered with UuidUpdateListener as a
 * UuidUpdatable. Before insert, the prePersist hook fills in the send flag.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "pbx", name = "emaildetails")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class EmailDetail implements UuidUpdatable {
    /**
     * The database identity column assigns this value, so it stays null on a new instance until
     * the insert is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    
    @Column(name = "createdtime")
    private LocalDateTime createdTime;
    
    /**
     * The start and end times carry no date; the day comes from meetingDate.
     */
    @Column(name = "meetingfromtime")
    private LocalTime meetingFromTime;
    
    @Column(name = "meetingtotime")
    private LocalTime meetingToTime;
    
    @Column(name = "meetingdate")
    private LocalDate meetingDate;
    
    /**
     * This is a nullable wrapper, so an instance built by the builder or the no-args constructor
     * leaves it null until prePersist runs.
     */
    @Column(name = "issent")
    private Boolean isSent;
    
    @Column(name = "type")
    private String type;
    
    @Column(name = "cli")
    private String cli;
    
    @Column(name = "emailid")
    private String emailId;
    
    @Column(name = "cid_name")
    private String cidName;
    
    @Column(name = "location")
    private String location;
    
    @Column(name = "executiontime")
    private String executionTime;
    
    @Column(name = "status")
    private String status;
    
    @Column(name = "uuid")
    private String uuid;
    
    @Column(name = "codetype")
    private String codeType;
    
    @Column(name = "fromuser")
    private String fromUser;
    
    @Column(name = "touser")
    private String toUser;
    
    @Column(name = "emailcc")
    private String emailCc;
    
    @Column(name = "emailbcc")
    private String emailBcc;
    
    @Column(name = "attatchmentpath")
    private String attachmentPath;
    
    @Column(name = "attatchmentname")
    private String attachmentName;
    
    @Column(name = "participant")
    private String participant;
    
    @Column(name = "accesscode")
    private String accessCode;
    
    @Column(name = "conferencepassword")
    private String conferencePassword;
    
    @Column(name = "mailsubject")
    private String mailSubject;
    
    @Column(name = "remarks")
    private String remarks;

    /**
     * This runs only before the first insert, where a null isSent becomes false and an explicit
     * true or false is kept. A later update that sets it to null is not defaulted here.
     */
    @PrePersist
    public void prePersist() {
        if (isSent == null) {
            isSent = false;
        }
    }
}
