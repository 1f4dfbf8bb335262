/*
 * Maps each row of the database view callcenter.v_calldisposition_lead to an entity whose getters,
 * setters and constructors come from Lombok, carrying agent, campaign, disposition and customer
 * contact details for one call disposition.
 */
package com.welrozo.db.coralapps.callcenter.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "callcenter", name = "v_calldisposition_lead")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CallDispositionLeadView {

    private @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer id;
    private @Column(name = "agentid")
    String agentId;
    private @Column(name = "agentname")
    String agentName;
    private @Column(name = "recordtype")
    String recordType;
    private @Column(name = "queueid")
    Integer queueId;
    /**
     * The view's queuename column is exposed as campaign in Java and in JSON.
     */
    private @Column(name = "queuename")
    String campaign;
    private @Column(name = "dispositionid")
    String dispositionId;
    /**
     * The view's description column is exposed as disposition.
     */
    private @Column(name = "description")
    String disposition;
    private @Column(name = "customername")
    String customerName;
    private @Column(name = "phonenumber")
    String phoneNumber;
    private @Column(name = "emailid")
    String emailId;
    private @Column(name = "remarks")
    String remarks;
    /**
     * Both timestamps serialize to JSON at minute precision, so seconds never appear in the output
     * text.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private @Column(name = "createdon")
    LocalDateTime createdOn;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private @Column(name = "dispositiontime")
    LocalDateTime dispositionTime;
    private @Column(name = "accountno")
    String accountNumber;
}
