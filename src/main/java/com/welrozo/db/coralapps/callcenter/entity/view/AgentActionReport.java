/*
 * Exposes a read-only report of preview dialing rows whose agentaction is 'S', giving the phone
 * number, campaign description, agent flow and action time of each, built from a Hibernate
 * @Subselect query instead of a mapped table.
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
@Subselect("SELECT row_number() OVER () AS id,\n" +
        "               a.phonenumber, \n" +
        "                b.description AS campaign, \n" +
        "                 a.agentflow, \n" +
        "                 a.agentactiontime \n" +
        "           FROM callcenter.m_previewdialingdata a\n" +
        "           LEFT JOIN callcenter.m_campaign b ON a.campaign = b.id\n" +
        "           WHERE a.agentaction = 'S'")
public class AgentActionReport {

    @Id
    private Long id;

    @Column(name = "phonenumber")
    private String phoneNumber;

    private String campaign;

    @Column(name = "agentflow")
    private String agentFlow;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "agentactiontime")
    private LocalDateTime agentActionTime;
}
